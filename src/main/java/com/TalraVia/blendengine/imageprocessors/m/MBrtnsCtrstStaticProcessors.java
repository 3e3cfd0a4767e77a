/*
 * Adjusts brightness and contrast of a single-bank byte image with four static nested processors,
 * one each for copying, low-contrast, high-contrast and thresholding. Each processor keeps its own
 * references to the source and destination arrays and the size. The outer setTrgts pushes the same
 * values into all four, so they must be bound before any processImage call. Selection follows the
 * same rules as the processors that share outer fields: an exact brightness 1 and contrast 50
 * copies, brightness above 1.85 thresholds, and otherwise contrast picks a lookup table.
 */
package com.TalraVia.blendengine.imageprocessors.m;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MBrtnsCtrstStaticProcessors implements BrtnsCtrstProcessors
{
	/**
	 * Being static, this class reaches no outer fields. It reads only what its own setTrgts
	 * stored.
	 */
	static class GBrtnsCtrstCpyImpl implements BrtnsCtrstProcessor
	{
		/**
		 * Width and Height are stored with the arrays, but the loops here walk the whole array by
		 * length.
		 */
		protected byte[] SrcB=null;
		protected byte[] DstB=null;
		protected int Width=0;
		protected int Height=0;

		/**
		 * Only stores references, so later changes to the arrays' contents are seen by the next
		 * processImage call.
		 */
		protected void setTrgts
		(
				byte[] newSrcB,
				byte[] newDstB,
				int newWidth,
				int newHeight 
		)
		{
			this.SrcB=newSrcB;
			this.DstB=newDstB;
			this.Width=newWidth;
			this.Height=newHeight;
		}

		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// DstB must be at least SrcB.length long, or arraycopy throws.
			System.arraycopy(this.SrcB, 0, this.DstB, 0, this.SrcB.length);
		}
	}

	static class GBrtnsCtrst0_50Impl implements BrtnsCtrstProcessor
	{
		protected byte[] SrcB=null;
		protected byte[] DstB=null;
		protected int Width=0;
		protected int Height=0;

		protected void setTrgts
		(
				byte[] newSrcB,
				byte[] newDstB,
				int newWidth,
				int newHeight
		)
		{
			this.SrcB=newSrcB;
			this.DstB=newDstB;
			this.Width=newWidth;
			this.Height=newHeight;
		}

		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// Contrast is truncated to pick the gamma row. Each byte is masked with &255 to a
			// 0..255 column, and the table value times brightness is capped at 1, so the written
			// byte never exceeds 255.
			int Gamma=ImageProcessorTables.Gamma0_50[(int)Ctrst];
			for(int i = 0; i < this.SrcB.length; i++)
				this.DstB[i] = (byte)(255*Math.min(1,Brtns*ImageProcessorTables.Table0_50[Gamma][this.SrcB[i]&255]));
		}
	}

	static class GBrtnsCtrst50_100Impl implements BrtnsCtrstProcessor
	{
		protected byte[] SrcB=null;
		protected byte[] DstB=null;
		protected int Width=0;
		protected int Height=0;

		protected void setTrgts
		(
				byte[] newSrcB,
				byte[] newDstB,
				int newWidth,
				int newHeight
		)
		{
			this.SrcB=newSrcB;
			this.DstB=newDstB;
			this.Width=newWidth;
			this.Height=newHeight;
		}

		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// Contrast is used directly as the index here, for example 75.9 reads entry 75.
			int Gamma=ImageProcessorTables.Gamma50_100[(int)Ctrst];
			for(int i = 0; i < this.SrcB.length; i++)
				this.DstB[i] = (byte)(255*Math.min(1,Brtns*ImageProcessorTables.Table50_100[Gamma][this.SrcB[i]&255]));
		}
	}

	static class GBrtnsCtrstThhldImpl implements BrtnsCtrstProcessor
	{
		protected byte[] SrcB=null;
		protected byte[] DstB=null;
		protected int Width=0;
		protected int Height=0;

		protected void setTrgts
		(
				byte[] newSrcB,
				byte[] newDstB,
				int newWidth,
				int newHeight 
		)
		{
			this.SrcB=newSrcB;
			this.DstB=newDstB;
			this.Width=newWidth;
			this.Height=newHeight;
		}

		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// For contrast 40: 0.4*255 = 102, so the threshold is 153. Bytes 0..152 become 0 and
			// 153..255 become 255.
			int threshold=255-(int)((Ctrst/100)*255);
			for(int i = 0; i < this.SrcB.length; i++)
				if((this.SrcB[i]&255)<threshold) this.DstB[i]=0; 
				else this.DstB[i]=(byte)255;
		}
	}

	/**
	 * The fields are typed as the concrete classes so that their package-level setTrgts can be
	 * called. Callers of getBrtnsCtrstProcessor get the same instances back, and those instances
	 * follow any later setTrgts call.
	 */
	private final GBrtnsCtrstCpyImpl BrtnsCtrstCpy=new GBrtnsCtrstCpyImpl();
	private final GBrtnsCtrst0_50Impl BrtnsCtrst0_50=new GBrtnsCtrst0_50Impl();
	private final GBrtnsCtrst50_100Impl BrtnsCtrst50_100=new GBrtnsCtrst50_100Impl();
	private final GBrtnsCtrstThhldImpl BrtnsCtrstThhld=new GBrtnsCtrstThhldImpl();

	protected DataBufferByte SrcDB=null;
	protected DataBufferByte DstDB=null;

	@Override
	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
	{
		// The buffers must be DataBufferByte, or the cast throws ClassCastException. Only bank 0
		// is used.
		this.SrcDB=(DataBufferByte)Src;
		this.DstDB=(DataBufferByte)Dst;
		byte[] SrcB=this.SrcDB.getData(0);
		byte[] DstB=this.DstDB.getData(0);
		int Width=Size.width;
		int Height=Size.height;
		// All four processors are rebound on every call, whichever one will be run.
		this.BrtnsCtrstCpy.setTrgts(SrcB, DstB, Width, Height);
		this.BrtnsCtrst0_50.setTrgts(SrcB, DstB, Width, Height);
		this.BrtnsCtrst50_100.setTrgts(SrcB, DstB, Width, Height);
		this.BrtnsCtrstThhld.setTrgts(SrcB, DstB, Width, Height);
	}

	@Override
	public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val, double Brtns, double Ctrst)
	{
		// The copy test needs both values exactly equal, so brightness 1.0000001 already goes to a
		// lookup table.
		if(Brtns==1&&Ctrst==50) return this.BrtnsCtrstCpy;
		if(Brtns>1.85) return this.BrtnsCtrstThhld;
		if(Ctrst<50) return this.BrtnsCtrst0_50;
		else return this.BrtnsCtrst50_100;
	}

	@Override
	public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, double Brtns, double Ctrst)
	{
		// Uses whatever arrays the last setTrgts call stored in the processors.
		if(Brtns==1&&Ctrst==50) this.BrtnsCtrstCpy.processImage(Brtns,Ctrst);
		else if(Brtns>1.85) this.BrtnsCtrstThhld.processImage(Brtns,Ctrst);
		else if(Ctrst<50) this.BrtnsCtrst0_50.processImage(Brtns,Ctrst);
		else this.BrtnsCtrst50_100.processImage(Brtns,Ctrst);
	}
}
