/*
 * Adjusts brightness and contrast of a single-bank byte image, using one of four inner processors
 * picked from the brightness and contrast values. setTrgts must run first, because it stores the
 * source and destination byte arrays in fields that every inner processor reads. Brightness 50
 * with contrast 1 copies the bytes unchanged. Contrast above 1.85 maps each byte to 0 or 255.
 * Otherwise a lookup table chosen by brightness below 50, or 50 and above, shapes each byte before
 * contrast scales it.
 */
package com.TalraVia.imageprocessors.m;

import com.TalraVia.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.ImageProcessorTables;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MBrtnsCtrstProcessors
 implements BrtnsCtrstProcessors {

  private final BrtnsCtrstProcessor BrtnsCtrstCpy = new GBrtnsCtrstCpyImpl();
  private final BrtnsCtrstProcessor BrtnsCtrst0_50 = new GBrtnsCtrst0_50Impl();
  private final BrtnsCtrstProcessor BrtnsCtrst50_100 = new GBrtnsCtrst50_100Impl();
  private final BrtnsCtrstProcessor BrtnsCtrstThhld = new GBrtnsCtrstThhldImpl();

  protected DataBufferByte SrcDB = null;
  protected DataBufferByte DstDB = null;
  protected byte [] SrcB = null;
  protected byte [] DstB = null;

  /**
   * Casts both buffers to byte buffers, so any other DataBuffer type throws ClassCastException,
   * and keeps bank 0 of each as the flat pixel arrays.
   */
  public final void setTrgts(final Rectangle SrcRctn,
                             final DataBuffer SrcDtaBffr,
                             final DataBuffer DstDtaBffr,
                             final ProgressListener PrgrssLstnr){
    SrcDB = (DataBufferByte)SrcDtaBffr;
    DstDB = (DataBufferByte)DstDtaBffr;
    SrcB = SrcDB.getData(0);
    DstB = DstDB.getData(0);
  }//setTrgts

  public final BrtnsCtrstProcessor
    getBrtnsCtrstProcessor(final int IMGTYPE,
                           final double CTRST, final double BRTNS,
                           final ProgressListener PrgrssLstnr) {
    // Exact equality is required, so brightness 50.0001 or contrast 0.999 falls through to the
    // table paths instead of a copy.
    if (BRTNS == 50d && CTRST == 1d) {
      return BrtnsCtrstCpy;
    }//if
    if (CTRST > 1.85d) {//very high contrast turns into a threshold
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
    }
  }//process


  class GBrtnsCtrstCpyImpl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
    }//processImage
  }//GBrtnsCtrstCpyImpl

  class GBrtnsCtrst0_50Impl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      // The gamma row comes from the brightness truncated to an int, so 37.9 selects
      // Gamma0_50[37]. Each byte is masked with 0xff so that values 128 to 255 index the table
      // instead of going negative.
      final int TABLVAL = ImageProcessorTables.Gamma0_50[(int)BRTNS];
      for (int xy=0;xy<SrcB.length;xy++){//process
        // Capping contrast times the table entry at 1 keeps the result at most 255 before the byte
        // cast.
        DstB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table0_50[TABLVAL][SrcB[xy]&0xff]));
      }//for
    }//processImage
  }//GBrtnsCtrst0_50Impl

  class GBrtnsCtrst50_100Impl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS) {
      final int TABLVAL = ImageProcessorTables.Gamma50_100[(int)BRTNS];
      for (int xy=0;xy<SrcB.length;xy++){//process
        DstB[xy] = (byte)(255d*Math.min(1, CTRST*ImageProcessorTables.Table50_100[TABLVAL][SrcB[xy]&0xff]));
      }//for
    }//processImage
  }//GBrtnsCtrst50_100Impl

  class GBrtnsCtrstThhldImpl
    implements BrtnsCtrstProcessor {
    public final void processImage(final double CTRST, final double BRTNS){
      // Higher brightness lowers the cut. Brightness 50 gives 255 - (int)127.5 = 128, so bytes
      // 0..127 become black and 128..255 white; brightness 100 gives 0, making every pixel white.
      final int THRSHLD = 255 - (int)(BRTNS/100d * 255d);

      for (int xy=0;xy<SrcB.length;xy++){//process
        if ((SrcB[xy]&0xff)<THRSHLD){
          DstB[xy] = (byte)0;
        }//if
        else{
          DstB[xy] = (byte)255;
        }
      }//for
    }//processImage
  }//GBrtnsCtrstThhldImpl

}//MBrtnsCtrstProcessors
