/*
 * Adjusts brightness and contrast of an image stored as one interleaved byte array with three
 * bytes per pixel, writing into a destination with the same layout. setTrgts caches bank 0 of both
 * buffers, and every inner processor reads those arrays, so it must run before any processImage.
 * The choice is a plain copy, a black-and-white threshold, or one of two lookup-table paths split
 * at brightness 50. The table paths map the integer part of brightness through a gamma array to a
 * row of a 2D table indexed by byte value, then scale the result by contrast, cap it at 1 and
 * multiply by 255.
 */
package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.ImageProcessorTables;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBiBrtnsCtrstProcessors implements BrtnsCtrstProcessors
{
  private final BrtnsCtrstProcessor BrtnsCtrstCpy = new RGBiBrtnsCtrstCpyImpl();
  private final BrtnsCtrstProcessor BrtnsCtrst0_50 = new RGBiBrtnsCtrst0_50Impl();
  private final BrtnsCtrstProcessor BrtnsCtrst50_100 = new RGBiBrtnsCtrst50_100Impl();
  private final BrtnsCtrstProcessor BrtnsCtrstThhld = new RGBiBrtnsCtrstThhldImpl();

  protected DataBufferByte SrcDB = null;
  protected DataBufferByte DstDB = null;

  protected byte[] SrcB = null, DstB = null;

  public final void setTrgts(Rectangle BounDs, DataBuffer SrcDb,
  DataBuffer DstDb, ProgressListener PrgL)
  {
    SrcDB = (DataBufferByte)SrcDb; DstDB = (DataBufferByte)DstDb;
    SrcB = SrcDB.getData(0); DstB = DstDB.getData(0);
  }

  public final BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Trhshld,
  double Contrst, double Brightness, ProgressListener PrgL)
  {
    // These are exact double comparisons, and the check comes first, so the identity settings give
    // a copy even when Trhshld is 100.
    if((Contrst == 1.0) && (Brightness == 50.0)) return BrtnsCtrstCpy;

    // Only a Trhshld of exactly 100 selects the black-and-white path here.
    if(Trhshld == 100) return BrtnsCtrstThhld;

    if(Brightness < 50.0) return BrtnsCtrst0_50;

    return BrtnsCtrst50_100;
  }

  public final void process(Rectangle BounDs, DataBuffer SrcDb, DataBuffer DstDb,
  double Contrst, double Brightness)
  {
    // This method works on the arrays cached by setTrgts and does not read BounDs, SrcDb or DstDb.
    if((Contrst == 1.0) && (Brightness == 50.0))
    {
      BrtnsCtrstCpy.processImage(Contrst, Brightness); return;
    }

    // Here a contrast above 1.85 picks the threshold path, and this check comes before the
    // brightness split.
    if(Contrst > 1.85)
    {
      BrtnsCtrstThhld.processImage(Contrst, Brightness); return;
    }

    if(Brightness < 50.0) BrtnsCtrst0_50.processImage(Contrst, Brightness); else
    BrtnsCtrst50_100.processImage(Contrst, Brightness);
  }

  class RGBiBrtnsCtrstCpyImpl implements BrtnsCtrstProcessor
  {
    public final void processImage(double Contrst, double Brightness)
    { System.arraycopy(SrcB, 0, DstB, 0, SrcB.length); }
  }

  class RGBiBrtnsCtrst0_50Impl implements BrtnsCtrstProcessor
  {
    public final void processImage(double Contrst, double Brightness)
    {
      // The cast truncates, so a brightness of 37.9 uses index 37, which must be a valid index
      // into Gamma0_50.
      int GmAidX = ImageProcessorTables.Gamma0_50[(int)Brightness];

      // Each step reads SpOs + 2, so the array length is expected to be a multiple of three.
      for(int SpOs = 0; SpOs < SrcB.length; SpOs += 3)
      {
        // Masking with 0xFF turns the signed byte into an index from 0 to 255. If the table value
        // times contrast is 0.6, the result is 255 * 0.6 = 153, and Math.min caps any larger
        // product at 255.
        DstB[SpOs + 2] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table0_50[GmAidX][SrcB[SpOs + 2] & 0x000000FF])));
        DstB[SpOs + 1] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table0_50[GmAidX][SrcB[SpOs + 1] & 0x000000FF])));
        DstB[SpOs + 0] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table0_50[GmAidX][SrcB[SpOs + 0] & 0x000000FF])));
      }
    }
  }

  class RGBiBrtnsCtrst50_100Impl implements BrtnsCtrstProcessor
  {
    public final void processImage(double Contrst, double Brightness)
    {
      int GmAidX = ImageProcessorTables.Gamma50_100[(int)Brightness];

      for(int SpOs = 0; SpOs < SrcB.length; SpOs += 3)
      {
        DstB[SpOs + 2] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table50_100[GmAidX][SrcB[SpOs + 2] & 0x000000FF])));
        DstB[SpOs + 1] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table50_100[GmAidX][SrcB[SpOs + 1] & 0x000000FF])));
        DstB[SpOs + 0] = (byte)(255 * Math.min(1,
        Contrst * (ImageProcessorTables.Table50_100[GmAidX][SrcB[SpOs + 0] & 0x000000FF])));
      }
    }
  }

  class RGBiBrtnsCtrstThhldImpl implements BrtnsCtrstProcessor
  {
    public final void processImage(double Contrst, double Brightness)
    {
      // A brightness of 0 gives a threshold of 255, and a higher brightness lowers it, so more
      // pixels turn white.
      int TxTrshD = 255 - (int)(2.55 * Brightness);

      // Pixels below the threshold in every channel become black, all others white
      for(int SpOs = 0; SpOs < SrcB.length; SpOs += 3)
      {
        if(((SrcB[SpOs + 2] & 0x000000FF) < TxTrshD) &&
        ((SrcB[SpOs + 1] & 0x000000FF) < TxTrshD) &&
        ((SrcB[SpOs + 0] & 0x000000FF) < TxTrshD))
        { DstB[SpOs + 2] = 0; DstB[SpOs + 1] = 0; DstB[SpOs + 0] = 0; }
        else
        { DstB[SpOs + 2] = -1; DstB[SpOs + 1] = -1; DstB[SpOs + 0] = -1; }
      }
    }
  }
}
