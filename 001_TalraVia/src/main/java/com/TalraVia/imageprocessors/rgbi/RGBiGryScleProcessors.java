package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.GryScleProcessor;
import com.TalraVia.imageprocessors.GryScleProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * RGB gray convert filters.<br>
 *<br><br>
 * Formula-wise (NTSC): W[GrayValue] = R[Red] * 0.299 + G[Green] * 0.587 + B[Blue] * 0.114
 */

public class RGBiGryScleProcessors implements GryScleProcessors{

	private final GryScleProcessor GryScleCpy=new RGBiGryScleCpyImpl();
	private final GryScleProcessor GryScleLin=new RGBiGryScleLinImpl();
	private final GryScleProcessor GryScleNTSC=new RGBiGryScleNTSCImpl();

//---Canvas-Fields------------------------------------------------------------------------------------------------------------

/**Primary image used to create the gray-scale.*/
	protected DataBufferByte SrcDB= null;
/**Image to fill with gray-scale.*/
	protected DataBufferByte DstDB= null;
/**Source image as a bytes-array.*/
	protected byte[] SrcB= null;
/**Image-data, to fill the gray-scale image.*/
	protected byte[] DstB= null;
/**Width of canvas (canvas equals image in this rectangle).*/
	protected int Width= 0;
/**Height of canvas (canvas equals image in this rectangle).*/
	protected int Height= 0;

	/**Set drawing area and canvas buffer.
	 @param bounds Drawing area.
	 @param srcBuffer Primary image
	 @param dstBuffer Destination image
	 @param listener Not used.
	*/
	public final void setTrgts(Rectangle bounds, DataBuffer srcBuffer, DataBuffer dstBuffer, ProgressListener listener){
		this.SrcDB=(DataBufferByte)srcBuffer;
		this.DstDB=(DataBufferByte)dstBuffer;
		this.SrcB=this.SrcDB.getData(0);
		this.DstB=this.DstDB.getData(0);
		this.Width=bounds.width;
		this.Height=bounds.height;
	}

	/**Run the filter with the given ID.
	 @param filterID ID of filter to use.<br>
	 @param listener Not used.
	*/
	public final void process(int filterID, ProgressListener listener){

		switch(filterID){
			// ID 0 copies the source unchanged. Unknown IDs fall back to the linear filter.
			case 0:	GryScleCpy.processImage();
					break;
			case 1:	GryScleLin.processImage();
					break;
			case 2:	GryScleNTSC.processImage();
					break;
			default:GryScleLin.processImage();//pre-defined is lin
		}

	}

//----Internal Classes---------------------------------------------------------------------------------------------

	class RGBiGryScleLinImpl implements GryScleProcessor{

		byte grey;

		public final void processImage(){

			// The loop follows SrcB's length only, at three bytes per pixel. DstB must be at least
			// as long.
			for(int i=0; i<SrcB.length; i+=3){
				// The sum is at most 765, so /3 stays within 0..255. E.g. 30,60,90 gives 60; the
				// division truncates.
				grey=(byte)(((SrcB[i + 2]&255)+(SrcB[i + 1]&255)+(SrcB[i + 0]&255))/3);
				DstB[i + 2]=grey;
				DstB[i + 1]=grey;
				DstB[i + 0]=grey;
			}
		}
	}

	class RGBiGryScleCpyImpl implements GryScleProcessor{

		public final void processImage(){

			System.arraycopy(SrcB,0,DstB,0,SrcB.length);
		}
	}

	class RGBiGryScleNTSCImpl implements GryScleProcessor{

		double weightedR,weightedG,weightedB,sum;
		byte grey;

		public final void processImage(){

			for(int i = 0; i<SrcB.length; i+=3){
					weightedR=(SrcB[i + 2]&255)*0.299;
					weightedG=(SrcB[i + 1]&255)*0.587;
					weightedB=(SrcB[i + 0]&255)*0.114;

					sum= weightedR+weightedG+weightedB;
					// The weights sum to 1.0, so the sum stays within 0..255. Pure red 255 gives
					// 76.245.
					sum= sum<=255d?sum:255d;
					sum= sum>=0d?sum:0d;

					// The cast truncates, so 200.7 becomes 200. It is stored as -56 and reads back
					// as 200 with &255.
					grey=(byte)sum;
					DstB[i + 2]=grey;
					DstB[i + 1]=grey;
					DstB[i + 0]=grey;
			}
		}
	}
}
