/*
 * Inverts and/or mirrors a single-bank byte image whose pixels lie row by row, one byte each.
 * setTrgts stores the source and destination arrays plus the rectangle's width and height in
 * fields shared by the eight inner processors, so it must run before process or any processImage
 * call. A numeric code picks the processor: adding 1 adds inversion, 2 a horizontal mirror and 4 a
 * vertical mirror, so 7 does all three. Any other code copies.
 */
package com.TalraVia.imageprocessors.m;

import com.TalraVia.imageprocessors.TrnsProcessor;
import com.TalraVia.imageprocessors.TrnsProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MTrnsProcessors
 implements TrnsProcessors {

  private final TrnsProcessor TrnsCpy = new GTrnsCpyImpl();
  private final TrnsProcessor TrnsInv = new GTrnsInvImpl();
  private final TrnsProcessor TrnsFlpX = new GTrnsFlpXImpl();
  private final TrnsProcessor TrnsFlpY = new GTrnsFlpYImpl();
  private final TrnsProcessor TrnsFlpXY = new GTrnsFlpXYImpl();
  private final TrnsProcessor TrnsInvFlpX = new GTrnsInvFlpXImpl();
  private final TrnsProcessor TrnsInvFlpY = new GTrnsInvFlpYImpl();
  private final TrnsProcessor TrnsInvFlpXY = new GTrnsInvFlpXYImpl();

  protected DataBufferByte SrcDB = null;
  protected DataBufferByte DstDB = null;
  protected byte [] SrcB = null;
  protected byte [] DstB = null;
  protected int Width = 0;
  protected int Height = 0;

  public final void setTrgts(final Rectangle SrcRctn,
                             final DataBuffer SrcDtaBffr,
                             final DataBuffer DstDtaBffr,
                             final ProgressListener PrgrssLstnr){
    SrcDB = (DataBufferByte)SrcDtaBffr;
    DstDB = (DataBufferByte)DstDtaBffr;
    SrcB = SrcDB.getData(0);
    DstB = DstDB.getData(0);
    Width = SrcRctn.width;
    Height = SrcRctn.height;
  }//setTrgts

  public final TrnsProcessor
    getTrnsProcessor(final int TYPE,
                     final ProgressListener PrgrssLstnr) {
    // Codes outside 0 to 7 fall through to the copy processor, as the default branch of process
    // also does.
    switch (TYPE) {
      case 1:
        return TrnsInv;
      case 2:
        return TrnsFlpX;
      case 3:
        return TrnsInvFlpX;
      case 4:
        return TrnsFlpY;
      case 5:
        return TrnsInvFlpY;
      case 6:
        return TrnsFlpXY;
      case 7:
        return TrnsInvFlpXY;
      case 0:
        return TrnsCpy;
    }//switch
    return TrnsCpy;
  }//getTrnsProcessor

  //codes
  //invers 1, flip-x 2, invers flip-x 3, flip-y 4, invflip-y 5, flip xy 6, invflip xy 7
  public final void process(final int TYPE,
                            final ProgressListener PrgrssLstnr) {
    switch (TYPE) {
      case 1:
        TrnsInv.processImage();
        break;
      case 2:
        TrnsFlpX.processImage();
        break;
      case 3:
        TrnsInvFlpX.processImage();
        break;
      case 4:
        TrnsFlpY.processImage();
        break;
      case 5:
        TrnsInvFlpY.processImage();
        break;
      case 6:
        TrnsFlpXY.processImage();
        break;
      case 7:
        TrnsInvFlpXY.processImage();
        break;
      default:
        TrnsCpy.processImage();
    }//switch
  }//process


  class GTrnsCpyImpl
    implements TrnsProcessor {
    public final void processImage(){
      System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
    }//processImage
  }//GTrnsCpyImpl

  class GTrnsInvImpl
    implements TrnsProcessor {
    public final void processImage(){//do inversion
      for (int xy=0;xy<SrcB.length;xy++){//process
        // Byte arithmetic is signed, but 255 minus the signed value is congruent modulo 256 to 255
        // minus the unsigned value, so the cast still inverts. For example, 0xFF is -1 and 255 -
        // (-1) = 256, which casts to 0; 0x80 is -128, giving 383, which casts to 0x7F.
        DstB[xy] = (byte)(255-SrcB[xy]);
      }//for
    }//processImage
  }//GTrnsInvImpl

  class GTrnsFlpXImpl
    implements TrnsProcessor {
    public final void processImage(){//do flip-x
      // dst starts at -1 and is pre-incremented, so the destination is written strictly in order
      // from index 0 to Width*Height-1. Both arrays must hold at least that many bytes.
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {
        while (x<Width) {
          // Reads row y from its right end: with Width 4, x = 0 on row 1 reads index 3 + 4 = 7,
          // the last pixel of that row.
          src = (Width-1 - x) + Width*y;
          DstB[++dst] = SrcB[src];
          x++;
        }//while
        // x must be reset here because the inner loop leaves it at Width, which would skip every
        // later row.
        x = 0;
        y++;
      }//while
    }//processImage
  }//GTrnsFlpXImpl

  class GTrnsFlpYImpl
    implements TrnsProcessor {
    public final void processImage(){//do flip-y
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {
        while (x<Width) {
          // Keeps the column but reads rows from the bottom: with Width 4 and Height 3,
          // destination row 0 reads source indices 8 to 11.
          src =   x + Width*(Height-1 - y);
          DstB[++dst] = SrcB[src];
          x++;
        }//while
        x = 0;
        ++y;
      }//while
    }//processImage
  }//GTrnsFlpYImpl

  class GTrnsFlpXYImpl
    implements TrnsProcessor {
    public final void processImage(){//do flip-xy
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {//rows
        while (x<Width) {//columns
          // Mirrors both axes, which is a 180-degree turn: with Width 4 and Height 3, the first
          // destination byte comes from index 3 + 8 = 11, the last source pixel.
          src =  (Width-1 - x)
              + (Width *
                 (Height-1 - y));
          DstB[++dst] = SrcB[src];
          x++;
        }//while
        x = 0;
        ++y;
      }//while
    }//processImage
  }//GTrnsFlpXYImpl

  class GTrnsInvFlpXImpl
    implements TrnsProcessor {
    public final void processImage(){//do inverted flip-x
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {
        while (x<Width) {
          src = (Width-1 - x) + Width*y;
          // Combines the flip-x read with the same signed-byte inversion as the plain invert
          // processor.
          DstB[++dst] = (byte)(255 - SrcB[src]);
          x++;
        }//while
        x = 0;
        y++;
      }//while
    }//processImage
  }//GTrnsInvFlpXImpl

  class GTrnsInvFlpYImpl
    implements TrnsProcessor {
    public final void processImage(){//do inverted flip-y
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {
        while (x<Width) {
          src =   x + Width*(Height-1 - y);
          DstB[++dst] = (byte)(255 - SrcB[src]);
          x++;
        }//while
        x = 0;
        ++y;
      }//while
    }//processImage
  }//GTrnsInvFlpYImpl

  class GTrnsInvFlpXYImpl
    implements TrnsProcessor {
    public final void processImage(){//do inverted flip-xy
      int x = 0, y = 0, dst = -1, src;
      while (y<Height) {
        while (x<Width) {
          src =   (Width-1 - x)
              + Width *
                (Height-1 - y);
          DstB[++dst] = (byte)(255 - SrcB[src]);
          x++;
        }//while
        x = 0;
        ++y;
      }//while
    }//processImage
  }//GTrnsInvFlpXYImpl

}//MTrnsProcessors
