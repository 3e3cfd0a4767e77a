/*
 * Adjusts brightness and contrast of a single-bank byte image, one byte per sample. setTrgts binds
 * the source and destination byte arrays, and four inner processors read and write those shared
 * arrays directly. getBrtnsCtrstProcessor and process make the same four-way choice from
 * brightness and contrast. One hands back the chosen processor and the other runs it at once.
 * setTrgts must be called first, or the arrays are null.
 */
package com.TalraVia.blendengine.imageprocessors.m;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MBrtnsCtrstProcessors implements BrtnsCtrstProcessors
{
	class GBrtnsCtrstCpyImpl implements BrtnsCtrstProcessor
	{
		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// Copies SrcB.length bytes, so DstB must be at least as long as SrcB.
			System.arraycopy(MBrtnsCtrstProcessors.this.SrcB, 0, MBrtnsCtrstProcessors.this.DstB, 0, MBrtnsCtrstProcessors.this.SrcB.length);
		}
	}

	class GBrtnsCtrst0_50Impl implements BrtnsCtrstProcessor
	{
		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// Contrast is truncated to index the gamma table. Each byte is masked with &255 to a
			// 0..255 index, and its table value is scaled by brightness and capped at 1, so any
			// product of 1.0 or more writes 255.
			int Gamma=ImageProcessorTables.Gamma0_50[(int)Ctrst];
			for(int i = 0; i < MBrtnsCtrstProcessors.this.SrcB.length; i++)
				MBrtnsCtrstProcessors.this.DstB[i] = (byte)(255*Math.min(1,Brtns*ImageProcessorTables.Table0_50[Gamma][MBrtnsCtrstProcessors.this.SrcB[i]&255]));
		}
	}

	class GBrtnsCtrst50_100Impl implements BrtnsCtrstProcessor
	{
		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// The table is indexed with the truncated contrast itself, not contrast minus 50.
			int Gamma=ImageProcessorTables.Gamma50_100[(int)Ctrst];
			for(int i = 0; i < MBrtnsCtrstProcessors.this.SrcB.length; i++)
				MBrtnsCtrstProcessors.this.DstB[i] = (byte)(255*Math.min(1,Brtns*ImageProcessorTables.Table50_100[Gamma][MBrtnsCtrstProcessors.this.SrcB[i]&255]));
		}
	}

	class GBrtnsCtrstThhldImpl implements BrtnsCtrstProcessor
	{
		@Override
		public void processImage(double Brtns, double Ctrst)
		{
			// Contrast 50 gives 255-(int)127.5 = 128, so bytes below 128 become 0 and the rest
			// 255. Contrast 100 gives a threshold of 0, so every byte becomes 255. Only contrast
			// affects the result.
			int threshold=255-(int)((Ctrst/100)*255);
			for(int i = 0; i < MBrtnsCtrstProcessors.this.SrcB.length; i++)
				if((MBrtnsCtrstProcessors.this.SrcB[i]&255)<threshold) MBrtnsCtrstProcessors.this.DstB[i]=0; 
				else MBrtnsCtrstProcessors.this.DstB[i]=(byte)255;
		}
	}

	private final BrtnsCtrstProcessor BrtnsCtrstCpy=new GBrtnsCtrstCpyImpl();
	private final BrtnsCtrstProcessor BrtnsCtrst0_50=new GBrtnsCtrst0_50Impl();
	private final BrtnsCtrstProcessor BrtnsCtrst50_100=new GBrtnsCtrst50_100Impl();
	private final BrtnsCtrstProcessor BrtnsCtrstThhld=new GBrtnsCtrstThhldImpl();

	protected DataBufferByte SrcDB=null;
	protected DataBufferByte DstDB=null;
	protected byte[] SrcB=null;
	protected byte[] DstB=null;

	@Override
	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
	{
		this.SrcDB=(DataBufferByte)Src;
		this.DstDB=(DataBufferByte)Dst;
		this.SrcB=this.SrcDB.getData(0);
		this.DstB=this.DstDB.getData(0);
	}

	@Override
	public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val, double Brtns, double Ctrst)
	{
		// The order of tests matters. The exact pair 1 and 50 copies. After that, any brightness
		// above 1.85 thresholds whatever the contrast, for example 2.0 with contrast 20. Otherwise
		// contrast below 50 takes the low table, and 50 or more, including 50 at other brightness,
		// takes the high one.
		if(Brtns==1&&Ctrst==50) return this.BrtnsCtrstCpy;
		if(Brtns>1.85) return this.BrtnsCtrstThhld;
		if(Ctrst<50) return this.BrtnsCtrst0_50;
		else return this.BrtnsCtrst50_100;
	}

	@Override
	public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, double Brtns, double Ctrst)
	{
		// Works on the arrays bound by the last setTrgts call.
		if(Brtns==1&&Ctrst==50) this.BrtnsCtrstCpy.processImage(Brtns,Ctrst);
		else if(Brtns>1.85) this.BrtnsCtrstThhld.processImage(Brtns,Ctrst);
		else if(Ctrst<50) this.BrtnsCtrst0_50.processImage(Brtns,Ctrst);
		else this.BrtnsCtrst50_100.processImage(Brtns,Ctrst);
	}
}
