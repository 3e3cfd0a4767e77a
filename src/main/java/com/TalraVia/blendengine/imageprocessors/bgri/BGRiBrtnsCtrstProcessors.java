/*
 * Adjusts the brightness and contrast of an image stored as one byte bank of interleaved
 * three-byte pixels, writing into a second buffer with the same layout. setTrgts must run first to
 * store both banks, which the inner processors then read directly. Each request is routed to a
 * plain copy, a black-and-white threshold, or one of two table-driven curves split at contrast 50.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBrtnsCtrstProcessors implements BrtnsCtrstProcessors
{
  // Bytes per interleaved pixel and the offset of each channel within it
  public static final int CHLS  = 3;
  public static final int CHO_R = 2;
  public static final int CHO_G = 1;
  public static final int CHO_B = 0;

  class RGBiBrtnsCtrstCpyImpl implements BrtnsCtrstProcessor
  {
    @Override
    public void processImage(double Brtns, double Ctrst)
    {
      // Selected only when Brtns is exactly 1.00 and Ctrst is exactly 50.00, so any nearby value
      // still takes a curve path.
      System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
    }
  }

  class RGBiBrtnsCtrst0_50Impl implements BrtnsCtrstProcessor
  {
    @Override
    public final void processImage(double Brtns, double Ctrst)
    {
      // Ctrst is truncated toward zero to index the gamma table, so it must lie within that
      // table's bounds; the gamma value then selects a row of Table0_50.
      int Gamma = ImageProcessorTables.Gamma0_50[(int)Ctrst];

      for ( int i = 0; i < SrcB.length ; i+=CHLS )
      {
        // The byte is masked to 0..255 for the lookup, then the table value is scaled by Brtns,
        // capped at 1.0 and multiplied by 255. A product of 0.5 gives 127.5, which casts to 127.
        DstB[i+CHO_R] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_R] & 0xFF]));
        DstB[i+CHO_G] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_G] & 0xFF]));
        DstB[i+CHO_B] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table0_50[Gamma][SrcB[i+CHO_B] & 0xFF]));
      }
    }
  }

  class RGBiBrtnsCtrst50_100Impl implements BrtnsCtrstProcessor
  {
    @Override
    public void processImage(double Brtns, double Ctrst)
    {
      // Takes the same steps as the 0-50 path but uses the tables for contrast 50 and above.
      int Gamma = ImageProcessorTables.Gamma50_100[(int)Ctrst];

      for ( int i = 0; i < SrcB.length ; i+=CHLS )
      {
        DstB[i+CHO_R] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_R] & 0xFF]));
        DstB[i+CHO_G] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_G] & 0xFF]));
        DstB[i+CHO_B] = (byte)( 255.0 * Math.min(1.0,Brtns * ImageProcessorTables.Table50_100[Gamma][SrcB[i+CHO_B] & 0xFF]));
      }
    }
  }

  class RGBiBrtnsCtrstThhldImpl implements BrtnsCtrstProcessor
  {
    @Override
    public void processImage(double Brtns, double Ctrst)
    {
      // Higher Ctrst lowers the threshold; Ctrst 0 gives a threshold of 255, so only pixels with a
      // channel at 255 turn white.
      int threshold = 255 - (int)(Ctrst*2.55);

      for (int i=0; i < SrcB.length ; i+=CHLS )
      {
        // A pixel turns black only when all three channels are below the threshold; a single
        // channel at or above it turns the whole pixel white.
        if ((SrcB[i+CHO_R] & 0xFF) < threshold && (SrcB[i+CHO_G] & 0xFF) < threshold && (SrcB[i+CHO_B] & 0xFF) < threshold )
        {
          DstB[i+CHO_R] = 0x00;
          DstB[i+CHO_G] = 0x00;
          DstB[i+CHO_B] = 0x00;
        }
        else
        {
          DstB[i+CHO_R] = (byte)0xFF;
          DstB[i+CHO_G] = (byte)0xFF;
          DstB[i+CHO_B] = (byte)0xFF;
        }
      }
    }
  }

  private final BrtnsCtrstProcessor BrtnsCtrstCpy      = new RGBiBrtnsCtrstCpyImpl();
  private final BrtnsCtrstProcessor BrtnsCtrst0_50     = new RGBiBrtnsCtrst0_50Impl();
  private final BrtnsCtrstProcessor BrtnsCtrst50_100   = new RGBiBrtnsCtrst50_100Impl();
  private final BrtnsCtrstProcessor BrtnsCtrstThhld    = new RGBiBrtnsCtrstThhldImpl();

  protected DataBufferByte SrcDB = null;
  protected DataBufferByte DstDB = null;

  protected byte[] SrcB = null;
  protected byte[] DstB = null;

  @Override
  public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
  {
    SrcDB = (DataBufferByte)Src;
    DstDB = (DataBufferByte)Dst;

    SrcB = SrcDB.getData(0);
    DstB = DstDB.getData(0);
  }

  @Override
  public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val,double Brtns,double Ctrst)
  {
    // These are exact double comparisons, and Val 100 selects the threshold before contrast is
    // checked.
    if(Brtns == 1.00 && Ctrst == 50.00) return BrtnsCtrstCpy;
    if(Val == 100) return BrtnsCtrstThhld;
    if(Ctrst < 50.00) return BrtnsCtrst0_50;
    return BrtnsCtrst50_100;
  }

  @Override
  public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, double Brtns, double Ctrst)
  {
    // Works on the arrays stored by setTrgts, and chooses the threshold when Brtns exceeds 1.85
    // rather than by Val as getBrtnsCtrstProcessor does.
    if(Brtns == 1.00 && Ctrst == 50.00) BrtnsCtrstCpy.processImage(Brtns,Ctrst);
    else {
      if (Brtns > 1.85) BrtnsCtrstThhld.processImage(Brtns, Ctrst);
      else {
        if(Ctrst < 50.00) BrtnsCtrst0_50.processImage(Brtns,Ctrst);
        else BrtnsCtrst50_100.processImage(Brtns,Ctrst);
      }
    }
  }

}
