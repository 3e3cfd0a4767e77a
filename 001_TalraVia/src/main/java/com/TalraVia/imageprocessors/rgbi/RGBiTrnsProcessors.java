/*
 * Produces a copy of a packed image of three bytes per pixel that may be colour-inverted, mirrored
 * left to right, mirrored top to bottom, or a mix of these. setTrgts must run first: it stores the
 * source and destination byte arrays and the width and height from the rectangle in fields that
 * every inner processor reads. A mode number from 0 to 7 selects the processor, both through
 * getTrnsProcessor and process, and any other value falls back to a plain copy. Flipping
 * processors read the source at a mirrored position and write the destination in plain row order.
 */
package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.TrnsProcessor;
import com.TalraVia.imageprocessors.TrnsProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBiTrnsProcessors  implements TrnsProcessors
{
 // trns interface's objects
 private final TrnsProcessor TrnsCpy;
 private final TrnsProcessor TrnsInv;
 private final TrnsProcessor TrnsFlpX,TrnsFlpY,TrnsFlpXY;
 private final TrnsProcessor TrnsInvFlpX,TrnsInvFlpY,TrnsInvFlpXY;
 
 // DataBuffer objects and image array
 protected DataBufferByte SrcDB,DstDB;
 protected byte[] SrcB,DstB;
 /**
  * Pixel counts from the rectangle; the flip loops treat the arrays as Height rows of Width*3
  * bytes with no padding, so both buffers must hold at least Width*Height*3 bytes.
  */
 protected int Width,Height;
 // --------------------------------------------
 // constructor creates the various trnsform and adjustment interfaces
 public RGBiTrnsProcessors()
 {
  TrnsCpy= new RGBiTrnsCpyImpl();
  TrnsInv= new RGBiTrnsInvImpl();
  TrnsFlpX= new RGBiTrnsFlpXImpl();
  TrnsFlpY = new RGBiTrnsFlpYImpl();
  TrnsFlpXY = new RGBiTrnsFlpXYImpl();
  TrnsInvFlpX = new RGBiTrnsInvFlpXImpl();
  TrnsInvFlpY = new RGBiTrnsInvFlpYImpl();
  TrnsInvFlpXY = new RGBiTrnsInvFlpXYImpl();
  
  SrcDB=null;DstDB=null;
  SrcB=null;DstB=null;
 }
// ****************************************************************************
	// TrnsProcessors Interface implementation
	// ----------------------------------------------------------------------------
	// set the target arrays and size
	public final void setTrgts(Rectangle rect,DataBuffer src, 
		DataBuffer dst,ProgressListener pl)
	{
	 // get the data buffers and images
	 SrcDB=(DataBufferByte) src;
	 DstDB=(DataBufferByte) dst;
	 // Only bank 0 of each buffer is used; a buffer that is not byte-backed fails the cast with
	 // ClassCastException.
	 SrcB=SrcDB.getData(0);
	 DstB=DstDB.getData(0);

	 // set the image width and height
	 Width=rect.width;
	 Height=rect.height;
	}
	
	// --------------------------------------------
	// get a specific adjustment interface
	public final TrnsProcessor getTrnsProcessor(int mode, ProgressListener pl)
	{
	 // The mode is a sum of flags: 1 inverts, 2 mirrors horizontally, 4 mirrors vertically; mode 3
	 // is 1+2, an inverted horizontal mirror.
	 switch (mode)
	 {
	 case 0: return TrnsCpy;
	 case 1: return TrnsInv;
	 case 2: return TrnsFlpX;
	 case 3: return TrnsInvFlpX;
	 case 4: return TrnsFlpY;
	 case 5: return TrnsInvFlpY;
	 case 6: return TrnsFlpXY;
	 case 7: return TrnsInvFlpXY;
	 }
	 // Negative values and values above 7 fall through to the copy, matching the default branch of
	 // process.
	 return TrnsCpy;
	}
	// --------------------------------------------
	// call process on the image
	public final void process(int mode, ProgressListener pl)
	{
	 // Dispatches by the same mode table as getTrnsProcessor, on the arrays from the last setTrgts
	 // call.
	 switch (mode)
	 {
	 default: TrnsCpy.processImage(); break;
	 case 1: TrnsInv.processImage(); break;
	 case 2: TrnsFlpX.processImage(); break;
	 case 3: TrnsInvFlpX.processImage(); break;
	 case 4: TrnsFlpY.processImage(); break;
	 case 5: TrnsInvFlpY.processImage(); break;
	 case 6: TrnsFlpXY.processImage(); break;
	 case 7: TrnsInvFlpXY.processImage(); break;
	 }
	}
	
	// --------------------------------------------
	// creates a plain copy of the image
	class RGBiTrnsCpyImpl implements TrnsProcessor
	{public final void processImage()
	 {System.arraycopy(SrcB,0,DstB,0,SrcB.length);}
	}
	// --------------------------------------------
	// creates an inverted copy of the image
	class RGBiTrnsInvImpl implements TrnsProcessor
	{public final void processImage()
	 {for (int i=0;i<SrcB.length;i+=3)
	  {DstB[i+2]=(byte)(255-SrcB[i+2]);
	   // Subtracting the signed byte from 255 still inverts the unsigned value because only the
	   // low 8 bits survive the cast: a stored 200 (-56 as a byte) gives 311, which casts to 55 =
	   // 255-200. Like the copy, this covers the whole array whatever Width and Height are.
	   DstB[i+1]=(byte)(255-SrcB[i+1]);
	   DstB[i+0]=(byte)(255-SrcB[i+0]);
	  }
	 }
	}
	// --------------------------------------------
	// creates an flipped copy of the image
	class RGBiTrnsFlpXImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  // The destination offset pos advances by 3 per pixel in row order while the source column is
	  // mirrored: with Width 4, xPos 0 in row yPos reads column 3, byte offset 9 + yPos*12.
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=(Width-1-xPos)*3+yPos*Width*3;
	    // The three bytes keep their offsets within the pixel, so a flip leaves the channel order
	    // unchanged.
	    DstB[pos+2]=SrcB[sPos+2];
	    DstB[pos+1]=SrcB[sPos+1];
	    DstB[pos+0]=SrcB[sPos+0];
	    pos+=3;
	   }
	  }
	 }
	}
	// --------------------------------------------
	// creates an inverted flipped copy of the image
	class RGBiTrnsInvFlpXImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=(Width-1-xPos)*3+yPos*Width*3;
	    // Same mirrored read as the horizontal flip, with each byte inverted as in the invert
	    // processor.
	    DstB[pos+2]=(byte)(255-SrcB[sPos+2]);
	    DstB[pos+1]=(byte)(255-SrcB[sPos+1]);
	    DstB[pos+0]=(byte)(255-SrcB[sPos+0]);
	    pos+=3;
	   }
	  }
	 }
	}
	// --------------------------------------------
	// creates an flipped copy of the image
	class RGBiTrnsFlpYImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  // Keeps the column but reads row Height-1-yPos: with Height 3, destination row 0 comes from
	  // source row 2 and row 1 stays in place.
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=xPos*3+Width*(Height-1-yPos)*3;
	    DstB[pos+2]=SrcB[sPos+2];
	    DstB[pos+1]=SrcB[sPos+1];
	    DstB[pos+0]=SrcB[sPos+0];
	    pos+=3;
	   }
	  }
	 }
	}
	// --------------------------------------------
	// creates an inverted flipped copy of the image
	class RGBiTrnsInvFlpYImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=xPos*3+Width*(Height-1-yPos)*3;
	    DstB[pos+2]=(byte)(255-SrcB[sPos+2]);
	    DstB[pos+1]=(byte)(255-SrcB[sPos+1]);
	    DstB[pos+0]=(byte)(255-SrcB[sPos+0]);
	    pos+=3;
	   }
	  }
	 }
	}	
	// --------------------------------------------
	// creates an flipped copy of the image
	class RGBiTrnsFlpXYImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  // Mirroring both axes reads pixel (Width-1-x, Height-1-y), a 180-degree turn, so destination
	  // pixel 0 takes the source's last pixel.
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=(Width-1-xPos)*3+Width*(Height-1-yPos)*3;
	    DstB[pos+2]=SrcB[sPos+2];
	    DstB[pos+1]=SrcB[sPos+1];
	    DstB[pos+0]=SrcB[sPos+0];
	    pos+=3;
	   }
	  }
	 }
	}
	// --------------------------------------------
	// creates an inverted flipped copy of the image
	class RGBiTrnsInvFlpXYImpl implements TrnsProcessor
	{public final void processImage()
	 {int pos=0,sPos=0;
	  // Mode 7 = 1+2+4: the 180-degree read combined with per-byte inversion.
	  for (int yPos=0;yPos<Height;yPos++)
	  {for (int xPos=0;xPos<Width;xPos++)
	   {sPos=(Width-1-xPos)*3+Width*(Height-1-yPos)*3;
	    DstB[pos+2]=(byte)(255-SrcB[sPos+2]);
	    DstB[pos+1]=(byte)(255-SrcB[sPos+1]);
	    DstB[pos+0]=(byte)(255-SrcB[sPos+0]);
	    pos+=3;
	   }
	  }
	 }
	}	
	
}// class RGBiTrnsProcessors
