/*
 * Applies one of eight flip and invert transforms to a single-bank byte image, stored row by row
 * with Width bytes per row. setTrgts binds the source and destination arrays and the size in outer
 * fields that every inner processor reads. A transform code selects the processor: bit 1 inverts,
 * bit 2 mirrors horizontally, bit 4 mirrors vertically, and any other value copies. setTrgts must
 * run before process or processImage.
 */
package com.TalraVia.blendengine.imageprocessors.m;

import com.TalraVia.blendengine.imageprocessors.TrnsProcessor;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MTrnsProcessors implements TrnsProcessors
{
	class GTrnsCpyImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			// Copies SrcB.length bytes, so DstB must be at least that long.
			System.arraycopy(MTrnsProcessors.this.SrcB, 0, MTrnsProcessors.this.DstB, 0, MTrnsProcessors.this.SrcB.length);
		}
	}

	class GTrnsFlpXImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			// ii walks the destination in order, and iii is the source index computed for each
			// destination pixel.
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					// Reverses the column within the same row. With Width 4, row 1, j 0: iii = 3+4
					// = 7, the last pixel of that row.
					iii=MTrnsProcessors.this.Width-1-j+MTrnsProcessors.this.Width*i;
					// Source and destination must be different arrays. Writing in place would
					// overwrite pixels before they are read.
					MTrnsProcessors.this.DstB[ii]=MTrnsProcessors.this.SrcB[iii];
					ii++;
				}
		}
	}

	class GTrnsFlpXYImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					// Reverses both row and column, which reverses the whole array. With Width 3
					// and Height 2, ii 0 reads iii = 2+3*1 = 5, the last byte.
					iii=MTrnsProcessors.this.Width-1-j+MTrnsProcessors.this.Width*(MTrnsProcessors.this.Height-1-i);
					MTrnsProcessors.this.DstB[ii]=MTrnsProcessors.this.SrcB[iii];
					ii++;
				}
		}
	}

	class GTrnsFlpYImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					// Keeps the column and reverses the row, so the last row is written first.
					iii=j+MTrnsProcessors.this.Width*(MTrnsProcessors.this.Height-1-i);
					MTrnsProcessors.this.DstB[ii]=MTrnsProcessors.this.SrcB[iii];
					ii++;
				}
		}
	}

	class GTrnsInvFlpXImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					iii=MTrnsProcessors.this.Width-1-j+MTrnsProcessors.this.Width*i;
					// Without &255, the cast still keeps only the low 8 bits. A byte 0x80, read as
					// -128, gives 255+128 = 383, which stores 0x7F = 127 = 255-128. A byte 0 gives
					// 255, stored as 0xFF.
					MTrnsProcessors.this.DstB[ii]=(byte)(255-(MTrnsProcessors.this.SrcB[iii]));
					ii++;
				}
		}
	}

	class GTrnsInvFlpXYImpl implements TrnsProcessor
	{
		/**
		 * Does the same transform as the no-argument version, but on the arrays and size passed
		 * in, without touching the outer fields.
		 */
		public void processImage
		(
				Rectangle Size,
				byte[] Src,
				byte[] Dst
		)
		{
			int ii=0;
			int iii=0;
			int width=Size.width;
			int height=Size.height;
			for(int i=0; i<height;i++)
				for(int j=0; j<width;j++)
				{
					// Src and Dst must hold at least width*height bytes, laid out row by row with
					// no padding.
					iii=width-1-j+width*(height-1-i);
					Dst[ii]=(byte)(255-(Src[iii]));
					ii++;
				}
		}

		@Override
		public void processImage()
		{
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					iii=MTrnsProcessors.this.Width-1-j+MTrnsProcessors.this.Width*(MTrnsProcessors.this.Height-1-i);
					MTrnsProcessors.this.DstB[ii]=(byte)(255-(MTrnsProcessors.this.SrcB[iii]));
					ii++;
				}
		}
	}

	class GTrnsInvFlpYImpl implements TrnsProcessor
	{
		@Override
		public void processImage()
		{
			int ii=0;
			int iii=0;
			for(int i=0; i<MTrnsProcessors.this.Height;i++)
				for(int j=0; j<MTrnsProcessors.this.Width;j++)
				{
					iii=j+MTrnsProcessors.this.Width*(MTrnsProcessors.this.Height-1-i);
					MTrnsProcessors.this.DstB[ii]=(byte)(255-(MTrnsProcessors.this.SrcB[iii]));
					ii++;
				}
		}
	}

	class GTrnsInvImpl implements TrnsProcessor
	{
		public void processImage
		(
				Rectangle Size,
				byte[] Src,
				byte[] Dst
		)
		{
			// Loops over Src.length, so Dst must be at least that long. In-place use, where Src
			// and Dst are the same array, works here because each byte is read before it is
			// written.
			for(int i=0; i<Src.length;i++) Dst[i]=(byte)(255-(Src[i]));
		}

		@Override
		public void processImage()
		{
			// 255 minus the signed byte, truncated to 8 bits, equals 255 minus its unsigned value.
			for(int i=0; i<MTrnsProcessors.this.SrcB.length;i++) MTrnsProcessors.this.DstB[i]=(byte)(255-(MTrnsProcessors.this.SrcB[i]));
		}
	}

	private final TrnsProcessor TrnsCpy=new GTrnsCpyImpl();
	private final TrnsProcessor TrnsInv=new GTrnsInvImpl();
	private final TrnsProcessor TrnsFlpX=new GTrnsFlpXImpl();
	private final TrnsProcessor TrnsFlpY=new GTrnsFlpYImpl();
	private final TrnsProcessor TrnsFlpXY=new GTrnsFlpXYImpl();
	private final TrnsProcessor TrnsInvFlpX=new GTrnsInvFlpXImpl();
	private final TrnsProcessor TrnsInvFlpY=new GTrnsInvFlpYImpl();
	private final TrnsProcessor TrnsInvFlpXY=new GTrnsInvFlpXYImpl();

	protected DataBufferByte SrcDB=null;
	protected DataBufferByte DstDB=null;
	protected byte[] SrcB=null;
	protected byte[] DstB=null;
	/**
	 * Width and Height come from the Size rectangle, not from the buffer. The flip loops trust
	 * that Width*Height fits both arrays.
	 */
	protected int Width=0;
	protected int Height=0;

	@Override
	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
	{
		// Non-byte buffers fail the cast. Only bank 0 is used.
		this.SrcDB=(DataBufferByte)Src;
		this.DstDB=(DataBufferByte)Dst;
		this.SrcB=this.SrcDB.getData(0);
		this.DstB=this.DstDB.getData(0);
		this.Width=Size.width;
		this.Height=Size.height;
	}

	@Override
	public TrnsProcessor getTrnsProcessor(int Trns)
	{
		// The code is a bit set: 3 is invert plus horizontal mirror, 6 is both mirrors, and 7 is
		// all three. Zero, negative values and values above 7 fall to copy.
		switch(Trns)
		{
		case 1: return this.TrnsInv;
		case 2: return this.TrnsFlpX;
		case 3: return this.TrnsInvFlpX;
		case 4: return this.TrnsFlpY;
		case 5: return this.TrnsInvFlpY;
		case 6: return this.TrnsFlpXY;
		case 7: return this.TrnsInvFlpXY;
		default: return this.TrnsCpy;
		}
	}

	@Override
	public void process(int Trns)
	{
		// Runs the same mapping as getTrnsProcessor on the arrays and size from the last setTrgts
		// call.
		switch(Trns)
		{
		case 1: this.TrnsInv.processImage(); break;
		case 2: this.TrnsFlpX.processImage(); break;
		case 3: this.TrnsInvFlpX.processImage(); break;
		case 4: this.TrnsFlpY.processImage(); break;
		case 5: this.TrnsInvFlpY.processImage(); break;
		case 6: this.TrnsFlpXY.processImage(); break;
		case 7: this.TrnsInvFlpXY.processImage(); break;
		default: this.TrnsCpy.processImage();
		}
	}
}
