/*
 * Adjusts brightness and contrast of a three-bank byte image, treating banks 0, 1 and 2 as red,
 * green and blue planes of equal length. setTrgts must run first, because the four inner
 * processors read the six plane arrays it stores. Each processor handles the three channels of one
 * pixel index together. The table paths transform each channel on its own, while the threshold
 * path sets all three channels of a pixel to the same 0 or 255.
 */
package com.TalraVia.imageprocessors.rgbb;

import com.TalraVia.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.ImageProcessorTables;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBbBrtnsCtrstProcessors
 implements BrtnsCtrstProcessors {

  private final BrtnsCtrstProcessor BrtnsCtrstCpy = new RGBbBrtnsCtrstCpyImpl();
  private final BrtnsCtrstProcessor BrtnsCtrst0_50 = new RGBbBrtnsCtrst0_50Impl();
  private final BrtnsCtrstProcessor BrtnsCtrst50_100 = new RGBbBrtnsCtrst50_100Impl();
  private final BrtnsCtrstProcessor BrtnsCtrstThhld = new RGBbBrtnsCtrstThhldImpl();

  protected DataBufferByte SrcDB = null;
  protected DataBufferByte DstDB = null;
  protected byte [] SrcRdB = null;
  protected byte [] SrcGnB = null;
  protected byte [] SrcBlB = null;
  protected byte [] DstRdB = null;
  protected byte [] DstGnB = null;
  protected byte [] DstBlB = null;

  public final void setTrgts(final Rectangle SrcRctn,
                             final DataBuffer SrcDtaBffr,
                             final DataBuffer DstDtaBffr,
                             final ProgressListener PrgrssLstnr){
    // The casts throw ClassCastException for non-byte buffers, and getData(1) and getData(2) need
    // each buffer to have at least three banks.
    SrcDB = (DataBufferByte)SrcDtaBffr;
    DstDB = (DataBufferByte)DstDtaBffr;
    SrcRdB = SrcDB.getData(0);
    SrcGnB = SrcDB.getData(1);
    SrcBlB = SrcDB.getData(2);
    DstRdB = DstDB.getData(0);
    DstGnB = DstDB.getData(1);
    DstBlB = DstDB.getData(2);
  }//setTrgts

  public final BrtnsCtrstProcessor
    getBrtnsCtrstProcessor(final int IMGTYPE,
                           final double CTRST, final double BRTNS,
                           final ProgressListener PrgrssLstnr) {
    if (BRTNS == 50d && CTRST == 1d) {
      return BrtnsCtrstCpy;
    }//if
    if (CTRST > 1.88d) {//very high contrast turns into a threshold
      return BrtnsCtrstThhld;
    }//if

    if (BRTNS < 50d) {//brightness from 0 to 50%
      return BrtnsCtrst0_50;
    }//if
    return BrtnsCtrst50_100;
  }//getBrtnsCtrstProcessor

  public final void process(final Rectangle SrcRctn,
                            final DataBuffer SrcDtaBffr,
                            final DataBuffer DstDtaBffr,
                            final double CTRST,
                            final double BRTNS) {
    // Branches are tested in order, so brightness 50 with contrast 1 copies, even though it would
    // also reach the 50-and-above branch.
    if (BRTNS == 50d && CTRST == 1d) {
      BrtnsCtrstCpy.processImage(CTRST, BRTNS);
    }
    else if (CTRST > 1.85d) {//very high contrast turns into a threshold
      BrtnsCtrstThhld.processImage(CTRST, BRTNS);
    }
    else if (BRTNS < 50d) {//brightness from 0 to 50%
      BrtnsCtrst0_50.processImage(CTRST, BRTNS);
    }
    else {//50+
      BrtnsCtrst50_100.processImage(CTRST, BRTNS);
    }//if
  }//process


  class RGBbBrtnsCtrstCpyImpl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      System.arraycopy(SrcRdB, 0, DstRdB, 0, SrcRdB.length);
      System.arraycopy(SrcGnB, 0, DstGnB, 0, SrcGnB.length);
      System.arraycopy(SrcBlB, 0, DstBlB, 0, SrcBlB.length);
    }//processImage
  }//RGBbBrtnsCtrstCpyImpl

  class RGBbBrtnsCtrst0_50Impl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      // One gamma row, picked by the truncated brightness, is shared by all three channels. Each
      // channel byte is masked to 0..255 to index the table, and contrast times the entry is
      // capped at 1 so no channel exceeds 255.
      final int TABLVAL = ImageProcessorTables.Gamma0_50[(int)BRTNS];
      // The loop length comes from the red plane alone, so the green, blue and destination planes
      // must be at least as long.
      for (int xy=0;xy<SrcRdB.length;xy++){//process
        DstRdB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table0_50[TABLVAL][SrcRdB[xy]&0xff]));
        DstGnB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table0_50[TABLVAL][SrcGnB[xy]&0xff]));
        DstBlB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table0_50[TABLVAL][SrcBlB[xy]&0xff]));
      }//for
    }//processImage
  }//RGBbBrtnsCtrst0_50Impl

  class RGBbBrtnsCtrst50_100Impl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS) {
      final int TABLVAL = ImageProcessorTables.Gamma50_100[(int)BRTNS];
      for (int xy=0;xy<SrcRdB.length;xy++){//process
        DstRdB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table50_100[TABLVAL][SrcRdB[xy]&0xff]));
        DstGnB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table50_100[TABLVAL][SrcGnB[xy]&0xff]));
        DstBlB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table50_100[TABLVAL][SrcBlB[xy]&0xff]));
      }//for
    }//processImage
  }//RGBbBrtnsCtrst50_100Impl

  class RGBbBrtnsCtrstThhldImpl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      // Brightness 80 gives 255 - (int)204.0 = 51.
      final int THRSHLD = 255 - (int)(BRTNS/100d * 255d);

      for (int xy=0;xy<SrcRdB.length;xy++){//process
        // A pixel turns black only when all three channels fall below the cut. One channel at or
        // above it, such as red 200 with green and blue 0 at cut 128, makes the whole pixel white.
        if ((SrcRdB[xy]&0xff)<THRSHLD&&
            (SrcGnB[xy]&0xff)<THRSHLD&&
            (SrcBlB[xy]&0xff)<THRSHLD
            ){
          DstRdB[xy] = DstGnB[xy] = DstBlB[xy] = (byte)0;
        }//if
        else{
          DstRdB[xy] = DstGnB[xy] = DstBlB[xy] = (byte)255;
        }
      }//for
    }//processImage
  }//RGBbBrtnsCtrstThhldImpl

}//RGBbBrtnsCtrstProcessors
