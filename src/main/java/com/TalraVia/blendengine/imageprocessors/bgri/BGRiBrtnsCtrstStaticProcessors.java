package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Brightness & Contrast processors for BGRi data image
 * (B,G,R,Indexed) storage ran in one thread.
 */
public class BGRiBrtnsCtrstStaticProcessors
implements BrtnsCtrstProcessors{

	/** Number of channels. */
	public static final int CHLS=3;

	// channels offets
	public static final int CHO_R = 2;
	/**
	 * With B at offset 0, each pixel is stored as B, G, R.
	 */
	public static final int CHO_G = 1;
	public static final int CHO_B = 0;

	/**
	 * Brightness Brtns Contrast Ctrst Copy.
	 */
	static class RGBiBrtnsCtrstCpyImpl
	implements BrtnsCtrstProcessor{

		// Source and Destination images data buffers
		protected byte [] SrcB = null;
		protected byte [] DstB = null;
		protected int Width = 0;
		protected int Height = 0;

		/**
		 * Set source and target images.
		 */
		protected void setTrgts(byte [] newSrcB,byte [] newDstB, int newWidth, int newHeight) {
			SrcB = newSrcB;
			DstB = newDstB;
			Width = newWidth;
			Height = newHeight;
		}

		/**
		 *  Copy source to destination.
		 *  @param Brtns (not used)
		 *  @param Ctrst (not used)
		 */
		public void processImage(double Brtns, // no brightness adjustment necessary
								 double Ctrst)
		{
			// Brtns & Ctrst are neutral,
			// we use fast copy
			System.arraycopy(SrcB, 0,
							 DstB, 0,
						     SrcB.length);
		}
	}

	/**
	 * Brightness Brtns Contrast Ctrst
	 * for contrast parameter < 50
	 */
	static class RGBiBrtnsCtrst0_50Impl
	implements BrtnsCtrstProcessor{

		// Source and Destination images data buffers
		protected byte [] SrcB = null;
		protected byte [] DstB = null;
		protected int Width = 0;
		protected int Height = 0;

		/**
		 * Set source and target images.
		 */
		protected void setTrgts(byte [] newSrcB,byte [] newDstB, int newWidth, int newHeight) {
			SrcB = newSrcB;
			DstB = newDstB;
			Width = newWidth;
			Height = newHeight;
		}

		/**
		 *  Processor to apply brightness and contrast.
		 *
		 *  @param Brtns brightness power
		 *  @param Ctrst contrast power
		 */
		public final void processImage(double Brtns, double Ctrst){
			// Ctrst is truncated to pick the table row, e.g. 37.9 uses entry 37. It must be a
			// valid index of Gamma0_50 or an ArrayIndexOutOfBoundsException is thrown.
			int Gamma = ImageProcessorTables.Gamma0_50[(int)Ctrst];
			// The loop steps one pixel of CHLS bytes at a time, so the buffer length is expected
			// to be a multiple of 3. setTrgts must run first or SrcB is null.
			for(int i=0; i < SrcB.length; i+=CHLS) {
				// The &0xFF turns the signed byte into an index from 0 to 255. The min clamps the
				// scaled value to 1.0, so the result never exceeds 255. For example, a table value
				// of 0.6 with Brtns 1.5 gives 0.9, which stores 229.
				DstB[i+CHO_R]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_R]&0xFF]));
				DstB[i+CHO_G]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_G]&0xFF]));
				DstB[i+CHO_B]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_B]&0xFF]));

			}
		}
	}

	/**
	 * Brightness Brtns Contrast Ctrst
	 * for contrast parameter >= 50
	 */
	static class RGBiBrtnsCtrst50_100Impl
	implements BrtnsCtrstProcessor{

		// Source and Destination images data buffers
		protected byte [] SrcB = null;
		protected byte [] DstB = null;
		protected int Width = 0;
		protected int Height = 0;

		/**
		 * Set source and target images.
		 */
		protected void setTrgts(byte [] newSrcB,byte [] newDstB, int newWidth, int newHeight) {
			SrcB = newSrcB;
			DstB = newDstB;
			Width = newWidth;
			Height = newHeight;
		}
		
		/**
		 *  Processor to apply brightness and contrast.
		 *
		 *  @param Brtns brightness power
		 *  @param Ctrst contrast power
		 */
		public void processImage(double Brtns, double Ctrst){
			// Ctrst is truncated the same way, and must be a valid index of Gamma50_100.
			int Gamma = ImageProcessorTables.Gamma50_100[(int)Ctrst];
			for(int i=0; i < SrcB.length; i+=CHLS) {
				DstB[i+CHO_R]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_R]&0xFF]));
				DstB[i+CHO_G]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_G]&0xFF]));
				DstB[i+CHO_B]=(byte)(255.0*Math.min(1.0,Brtns*ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_B]&0xFF]));

			}
		}
	}

	/**
	 * Brightness Brtns Contrast Ctrst Threshold.
	 */
	static class RGBiBrtnsCtrstThhldImpl
	implements BrtnsCtrstProcessor{

		// Source and Destination images data buffers
		protected byte [] SrcB = null;
		protected byte [] DstB = null;
		protected int Width = 0;
		protected int Height = 0;

		/**
		 * Set source and target images.
		 */
		protected void setTrgts(byte [] newSrcB,byte [] newDstB, int newWidth, int newHeight) {
			SrcB = newSrcB;
			DstB = newDstB;
			Width = newWidth;
			Height = newHeight;
		}

		/**
		 * Process threshold: pixels with all channels below the
		 * threshold become black, the others white.
		 */
		public void processImage(double Brtns, // not used
			                     double Ctrst) // sets the threshold
		{
			// Higher Ctrst lowers the threshold. For example, Ctrst 50 gives 255-127=128, and
			// Ctrst 100 gives 0, so every pixel turns white.
			int threshold=255-(int)(Ctrst*2.55);
			for(int i=0; i < SrcB.length; i+=CHLS) {
				// A pixel goes black only when all three channels are below the threshold.
				if ( (	(SrcB[i+CHO_R]&0xFF) < threshold)
					&&
					 (	(SrcB[i+CHO_G]&0xFF) < threshold)
					&&
					 (	(SrcB[i+CHO_B]&0xFF) < threshold)
				   ){
					DstB[i+CHO_R]=
					DstB[i+CHO_G]=
					DstB[i+CHO_B]=0x00;
				}else{
					DstB[i+CHO_R]=
					DstB[i+CHO_G]=
					DstB[i+CHO_B]=(byte)0xFF;
				}
			}
		}
	}

	/** Brightness & Contrast Processors. */
	private final RGBiBrtnsCtrstCpyImpl BrtnsCtrstCpy=
		new RGBiBrtnsCtrstCpyImpl();
	private final RGBiBrtnsCtrst0_50Impl BrtnsCtrst0_50=
		new RGBiBrtnsCtrst0_50Impl();
	private final RGBiBrtnsCtrst50_100Impl BrtnsCtrst50_100=
		new RGBiBrtnsCtrst50_100Impl();
	private final RGBiBrtnsCtrstThhldImpl BrtnsCtrstThhld=
		new RGBiBrtnsCtrstThhldImpl();

	// Source and Destination images data buffers
	protected DataBufferByte SrcDB = null;
	protected DataBufferByte DstDB = null;

	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst){
		// These casts throw ClassCastException unless both buffers are DataBufferByte. Only bank 0
		// is used.
		SrcDB = (DataBufferByte)Src;
		DstDB = (DataBufferByte)Dst;
		byte[] SrcB = SrcDB.getData(0);
		byte[] DstB = DstDB.getData(0);
		int Width = Size.width;
		int Height = Size.height;
		// All four processors share the same arrays.
		BrtnsCtrstCpy.setTrgts(SrcB, DstB, Width, Height);
		BrtnsCtrst0_50.setTrgts(SrcB, DstB, Width, Height);
		BrtnsCtrst50_100.setTrgts(SrcB, DstB, Width, Height);
		BrtnsCtrstThhld.setTrgts(SrcB, DstB, Width, Height);
	}

	@Override
	public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val, double Brtns, double Ctrst){
		// Exact double equality is used, so only the exact neutral pair takes the copy path. It is
		// checked before Val, so it wins even when Val is 100.
		if(((Brtns == 1.0) && (Ctrst == 50.0))){
			return BrtnsCtrstCpy;
		}
		if (Val == 100){
			return BrtnsCtrstThhld;
		}
		if (Ctrst < 50){
			return BrtnsCtrst0_50;
		}
		return BrtnsCtrst50_100;
	}

	@Override
	public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst,
									double Brtns, double Ctrst)
	{
		// This picks the threshold processor by Brtns > 1.85, not by Val. It works on the buffers
		// from the last setTrgts call.
		if(((Brtns == 1.0) && (Ctrst == 50.0))){
			BrtnsCtrstCpy.processImage(Brtns,Ctrst);
		}else if (Brtns > 1.85){
			BrtnsCtrstThhld.processImage(Brtns,Ctrst);
		}else{
		// Contrast
		if (Ctrst < 50){
			BrtnsCtrst0_50.processImage(Brtns,Ctrst);
		}else{
			BrtnsCtrst50_100.processImage(Brtns,Ctrst);
		}
		}
	}
}
