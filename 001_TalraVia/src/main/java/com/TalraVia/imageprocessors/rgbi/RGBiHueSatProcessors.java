package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.HueSatProcessor;
import com.TalraVia.imageprocessors.HueSatProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBiHueSatProcessors implements HueSatProcessors
{
 /**
  * Maps a slider position 0..100 to -1.0..+1.0 in steps of 0.02, with 50 giving 0; for example
  * index 25 holds -0.5 and index 75 holds 0.5, and an index outside 0..100 throws
  * ArrayIndexOutOfBoundsException.
  */
 public static final float[] HueSatModVal = new float[101];
 private final HueSatProcessor HueSatCpy,HueSatHS,HueSatH,HueSatS;
 protected DataBufferByte SrcDB,DstDB;
 /**
  * Set by setTrgts and read by every inner processor; they are null until then, so processing
  * before setTrgts throws NullPointerException.
  */
 protected byte[] SrcB,DstB;

	public RGBiHueSatProcessors()
	{
		HueSatCpy = new RGBiHueSatCpyImpl();
		HueSatHS = new RGBiHueSatHSImpl();
		HueSatH = new RGBiHueSatHImpl();
		HueSatS = new RGBiHueSatSImpl();
		
		SrcDB=null;
		DstDB=null;
		SrcB=null;
		DstB=null;
	}
	
// initilaise constants
	static
	{
		// The loop fills both halves from the ends inward and never reaches the centre: i=0 writes
		// index 0 as -1.0 and index 100 as 1.0, and i=49 writes indexes 49 and 51.
		HueSatModVal[50]=0;
		for (int i=0;i<50;i++)
		{
			HueSatModVal[i]=(float)(-0.02*(50-i));//-1 +0.02*i
			HueSatModVal[100-i]=(float)(0.02*(50-i));//1 - 0.02*i
		}
	}

	// ------------------------------------------------------------------------
	// HueSatProcessors Interface implementation
	// ------------------------------------------------------------------------
	public final void setTrgts(Rectangle rect,DataBuffer src, DataBuffer dst,ProgressListener pl)
	{
		// The casts require byte-backed buffers and only bank 0 of each is used; the destination
		// must be at least as long as the source, since processors index both with the same offset
		// up to SrcB.length.
		SrcDB=(DataBufferByte) src;
		DstDB=(DataBufferByte) dst;
		SrcB=SrcDB.getData(0);
		DstB=DstDB.getData(0);
	}

	/**
	 * Position 50 leaves a setting unchanged, so the cases go from most to least specific: both at
	 * 50 copies, hue at 50 needs only the saturation pass, saturation at 50 only the hue pass,
	 * otherwise both.
	 */
	public final HueSatProcessor getHueSatProcessor(int hue, int sat, ProgressListener pl)
	{
		// test for best case and return
		if ( (hue==50) && (sat==50)) return HueSatCpy;
		if ( (hue==50)) return HueSatS;
		if ( (sat==50)) return HueSatH;
		return HueSatHS;
	}

	public final void process(Rectangle rect,DataBuffer src, DataBuffer dst,int hue,int sat)
	{
		// Runs the same selection as getHueSatProcessor on the arrays from the last setTrgts call.
		if ( (hue==50)&&(sat==50)) HueSatCpy.processImage(hue,sat);
		else if (hue==50) HueSatS.processImage(hue,sat);
		else if (sat==50) HueSatH.processImage(hue,sat);
		else HueSatHS.processImage(hue,sat);
	}
	// ------------------------------------------------------------------------
	// HueSatCpy interface implementation
	class RGBiHueSatCpyImpl implements HueSatProcessor
	{
		/**
		 * Copies the whole source array, so the result is byte-identical to the input.
		 */
		public final void processImage(int hue,int sat)
		{System.arraycopy(SrcB,0,DstB,0,SrcB.length);}
	}
	
// ------------------------------------------------------------------------
	// HueSatHS interface implementation
	class RGBiHueSatHSImpl implements HueSatProcessor
	{
	 /**
	  * Per-pixel working values are kept as fields, so one instance must not process two images at
	  * the same time.
	  */
	 int red,green,blue,sector;
	 float redc,greenc,bluec,hue,saturation,brightness,fF,p,q,t,yLuma,yiqI,yiqQ,hueOffset,satFactor;
		public final void processImage(int pos,int psc)
		{
			// Halving limits the hue shift to half a turn either way: position 75 gives 0.5 and
			// then 0.25, a quarter of the colour wheel.
			hueOffset=HueSatModVal[pos];
			satFactor=HueSatModVal[psc];
			// Cubing (v+1) turns the slider into a chroma multiplier from 0 to 8: position 0 gives
			// 0 (grey), 50 gives 1, 75 gives 1.5^3 = 3.375 and 100 gives 8.
			satFactor=(satFactor+1)*(satFactor+1)*(satFactor+1);
			hueOffset/=2.0;
			for (int i=0;i<SrcB.length;i+=3)
			{
			// Each pixel is three bytes in blue, green, red order; masking with 0xff turns the
			// signed byte into 0..255.
			red=SrcB[i+2]&0x000000ff;
			green=SrcB[i+1]&0x000000ff;
			blue=SrcB[i+0]&0x000000ff;
			redc=(float)red/255.0f;
			greenc=(float)green/255.0f;
			bluec=(float)blue/255.0f;

			// get the max and min rgb components
			int cmax=(red>green)?red:green;
			if (blue>cmax) cmax=blue;
			int cmin=(red<green)?red:green;
			if (blue<cmin) cmin=blue;
			// Brightness is the largest channel and saturation the spread relative to it; a black
			// pixel (cmax 0) or any grey pixel gets saturation 0 and hue 0.
			brightness=((float)cmax)/255.0f;
			if (cmax!=0) saturation=((float)(cmax-cmin))/((float)cmax);
			else saturation=0.0f;
			if (saturation==0.0f) hue=0.0f;
			else
			{
				// These distances from the maximum place the hue within the part of the wheel
				// belonging to the dominant channel; for pure red (255,0,0) greenc and bluec are
				// both 1, so hue is 0.
				redc=(float)(cmax-red)/(float)(cmax-cmin);
				greenc=(float)(cmax-green)/(float)(cmax-cmin);
				bluec=(float)(cmax-blue)/(float)(cmax-cmin);
				if (cmax==red) hue=bluec-greenc;
				else if (cmax==green) hue=2+redc-bluec;
				else hue=4+greenc-redc;
				hue=hue/6.0f;
				// A red-dominant pixel with more blue than green gives a negative value, so it is
				// wrapped into 0..1.
				if (hue<0.0f) hue+=1.0f;
			}// sat range
			// The offset is at most 0.5 either way, so a single add or subtract of 1 brings the
			// shifted hue back into range.
			hue+=hueOffset;
			if (hue<0.0f) hue+=1.0f;
			else if (hue>1.0f) hue-=1.0f;

			// now we have the h,s,b components of the rgb image
			// convert them back from here - using the floating point values
			if (saturation==0.0f) redc=bluec=greenc=redc=brightness;
			else
			{
				// get floor and alt components			
				fF=(float)((float)hue-Math.floor(hue));
				// Splits the hue into one of six 60-degree sectors and the fraction fF within it;
				// a hue of exactly 1.0 becomes 0 through the floor above and lands in sector 0.
				fF*=6.0f;
				sector=(int)fF;
				fF=(float)((float)fF-Math.floor(fF));
				// calculate p q t
				p=brightness*(1.0f-saturation);
				// p, q and t are the lowest, falling and rising channel values for the sector, and
				// the switch assigns them with brightness to red, green and blue.
				q=brightness*(1.0f-(saturation*fF));
				t=brightness*(1.0f-(saturation*(1.0f-fF)));
				switch (sector)
				{case 0: redc=brightness;greenc=t;bluec=p;break;
				case 1: redc=q;greenc=brightness;bluec=p;break;
				case 2: redc=p;greenc=brightness;bluec=t;break;
				case 3: redc=p;greenc=q;bluec=brightness;break;
				case 4: redc=t;greenc=p;bluec=brightness;break;
				case 5: redc=brightness;greenc=p;bluec=q;break;
				}// switch end
			}// else

			// preform the saturation operation here
			yLuma=0.299f*redc+0.587f*greenc+0.114f*bluec;
			yiqI=0.596f*redc-0.274f*greenc-0.322f*bluec;
			yiqQ=0.211f*redc-0.523f*greenc+0.312f*bluec;
			yiqI*=satFactor;
			yiqQ*=satFactor;
			// back to rgb
			redc=1.0f*yLuma+0.956f*yiqI+0.621f*yiqQ;
			greenc=1.0f*yLuma-0.272f*yiqI-0.647f*yiqQ;
			bluec=1.0f*yLuma-1.106f*yiqI+1.703f*yiqQ;
			// Large factors can push channels outside 0..1, so negatives are clipped to zero
			// first.
			redc=Math.max(redc,0.0f);
			greenc=Math.max(greenc,0.0f);
			bluec=Math.max(bluec,0.0f);
			// Instead of clipping each channel at 1, all three are divided by the largest so the
			// ratios between them are kept: (1.2, 0.6, 0.3) becomes (1.0, 0.5, 0.25).
			if ((redc>1.0f)||(greenc>1.0f)||(bluec>1.0f))
			{float div=Math.max(Math.max(redc,greenc),bluec);
			redc/=div;greenc/=div;bluec/=div;
			}
			// go back to int rgb
			red=(int)((255.0f*redc)+0.5f);
			green=(int)((255.0f*greenc)+0.5f);	
			blue=(int)((255.0f*bluec)+0.5f);

			// write the image back into the array
			DstB[i+2]=(byte)red;
			// Rounded values lie in 0..255; the byte cast keeps the low 8 bits, so 200 is stored
			// as -56 and reads back as 200 after the 0xff mask.
			DstB[i+1]=(byte)green;
			DstB[i+0]=(byte)blue;
			}
		}
	}

// ------------------------------------------------------------------------
	// HueSatH interface implementation
	class RGBiHueSatHImpl implements HueSatProcessor
	{
	 /**
	  * Hue-only pass: the same HSB round trip as the combined processor without the YIQ step, so
	  * the output differs from the input only by the hue shift and rounding.
	  */
	 int red,green,blue,sector;
	 float redc,greenc,bluec,hue,saturation,brightness,fF,p,q,t,hueOffset;
		public final void processImage(int pos,int psc)
		{
			hueOffset=HueSatModVal[pos];
			hueOffset/=2.0;
			for (int i=0;i<SrcB.length;i+=3)
			{
			red=SrcB[i+2]&0x000000ff;
			green=SrcB[i+1]&0x000000ff;
			blue=SrcB[i+0]&0x000000ff;
			redc=(float)red/255.0f;
			greenc=(float)green/255.0f;
			bluec=(float)blue/255.0f;

			// get the max and min rgb components
			int cmax=(red>green)?red:green;
			if (blue>cmax) cmax=blue;
			int cmin=(red<green)?red:green;
			if (blue<cmin) cmin=blue;
			brightness=((float)cmax)/255.0f;
			if (cmax!=0) saturation=((float)(cmax-cmin))/((float)cmax);
			else saturation=0.0f;
			if (saturation==0.0f) hue=0.0f;
			else
			{
				redc=(float)(cmax-red)/(float)(cmax-cmin);
				greenc=(float)(cmax-green)/(float)(cmax-cmin);
				bluec=(float)(cmax-blue)/(float)(cmax-cmin);
				if (cmax==red) hue=bluec-greenc;
				else if (cmax==green) hue=2+redc-bluec;
				else hue=4+greenc-redc;
				hue=hue/6.0f;
				if (hue<0.0f) hue+=1.0f;
			}// sat range
			hue+=hueOffset;
			if (hue<0.0f) hue+=1.0f;
			else if (hue>1.0f) hue-=1.0f;

			// now we have the h,s,b components of the rgb image
			// convert them back from here - using the floating point values
			if (saturation==0.0f) redc=bluec=greenc=redc=brightness;
			else
			{
				// get floor and alt components			
				fF=(float)((float)hue-Math.floor(hue));
				fF*=6.0f;
				sector=(int)fF;
				fF=(float)((float)fF-Math.floor(fF));
				// calculate p q t
				p=brightness*(1.0f-saturation);
				q=brightness*(1.0f-(saturation*fF));
				t=brightness*(1.0f-(saturation*(1.0f-fF)));
				switch (sector)
				{case 0: redc=brightness;greenc=t;bluec=p;break;
				case 1: redc=q;greenc=brightness;bluec=p;break;
				case 2: redc=p;greenc=brightness;bluec=t;break;
				case 3: redc=p;greenc=q;bluec=brightness;break;
				case 4: redc=t;greenc=p;bluec=brightness;break;
				case 5: redc=brightness;greenc=p;bluec=q;break;
				}// switch end
			}// else

			// go back to int rgb
			red=(int)((255.0f*redc)+0.5f);
			green=(int)((255.0f*greenc)+0.5f);	
			blue=(int)((255.0f*bluec)+0.5f);

			// write the image back into the array
			DstB[i+2]=(byte)red;
			DstB[i+1]=(byte)green;
			DstB[i+0]=(byte)blue;
			}

		}
	}

// ------------------------------------------------------------------------
	// HueSatS interface implementation
	class RGBiHueSatSImpl implements HueSatProcessor
	{
	 /**
	  * Saturation-only pass: the YIQ chroma scaling of the combined processor applied straight to
	  * the input channels, with no HSB conversion.
	  */
	 int red,green,blue;
	 float redc,greenc,bluec,yLuma,yiqI,yiqQ,satFactor,hueOffset;

		public final void processImage(int pos,int psc)
		{
			hueOffset=HueSatModVal[pos];
			satFactor=HueSatModVal[psc];
			satFactor=(satFactor+1)*(satFactor+1)*(satFactor+1);
			hueOffset/=2.0;
			for (int i=0;i<SrcB.length;i+=3)
			{
			red=SrcB[i+2]&0x000000ff;
			green=SrcB[i+1]&0x000000ff;
			blue=SrcB[i+0]&0x000000ff;
			redc=(float)red/255.0f;
			greenc=(float)green/255.0f;
			bluec=(float)blue/255.0f;

			// preform the saturation operation here
			yLuma=0.299f*redc+0.587f*greenc+0.114f*bluec;
			yiqI=0.596f*redc-0.274f*greenc-0.322f*bluec;
			yiqQ=0.211f*redc-0.523f*greenc+0.312f*bluec;
			yiqI*=satFactor;
			yiqQ*=satFactor;
			// back to rgb
			redc=1.0f*yLuma+0.956f*yiqI+0.621f*yiqQ;
			greenc=1.0f*yLuma-0.272f*yiqI-0.647f*yiqQ;
			bluec=1.0f*yLuma-1.106f*yiqI+1.703f*yiqQ;
			redc=Math.max(redc,0.0f);
			greenc=Math.max(greenc,0.0f);
			bluec=Math.max(bluec,0.0f);
			if ((redc>1.0f)||(greenc>1.0f)||(bluec>1.0f))
			{float div=Math.max(Math.max(redc,greenc),bluec);
			redc/=div;greenc/=div;bluec/=div;
			}
			// go back to int rgb ... round to nearest
			red=(int)((255.0f*redc)+0.5f);
			green=(int)((255.0f*greenc)+0.5f);	
			blue=(int)((255.0f*bluec)+0.5f);

			// write the image back into the array
			DstB[i+2]=(byte)red;
			DstB[i+1]=(byte)green;
			DstB[i+0]=(byte)blue;
			}
		}
	}

}// class
