package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Holds the blending target interface and a processor that blends colour source pixels
 * with a stencil onto a canvas, using precomputed coefficient tables.
 */
public class BGRiBlndStaticProcessors
  implements BlndProcessors
{
  /** Blending coefficient by mask value (0-255) and default coefficient (0-100). */
  private static final double[][] BlndCoeffLookup = new double[256][101];
  /** Normalised coefficient by colour channel value (0-255). */
  private static final double[] ClrCoeffLookup = new double[256];

  /** Defines methods to set the blending targets of a processor. */
  interface BlndTrgts
    extends BlndProcessor
  {
    /** Set the colour source target.
     * @param SrcSize Size of this colour source target.
     * @param Src Target colour source data buffer. */
    abstract public void setColSrcTrgt( Rectangle SrcSize, DataBuffer Src );
    
    /** Set the stencil source target.
     * @param SrcSize Size of this stencil source target.
     * @param Src Target stencil source data buffer. */
    abstract public void setStnclSrcTrgt( Rectangle SrcSize, DataBuffer Src );
    
    /** Set the canvas target.
     * @param CnvsSize Size of this canvas target.
     * @param FxdCnvs Target fixed canvas (being blended over) data buffer.
     * @param BlndCnvs Target blend-out canvas (being blended onto) data buffer.
     * @param SelMsk Target selection mask data buffer. */
    abstract public void setCnvsTrgt( Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk );
  }
  
  
  static class SftLtHrdLtProcessor
    implements BlndTrgts
  {
    protected DataBufferByte SelMskDB = null;
    protected DataBufferByte ColSrcDB = null;
    protected DataBufferByte StnclSrcDB = null;
    protected DataBufferByte BlndCnvsDB = null;
    protected DataBufferByte FxdCnvsDB = null;
    
    protected byte[] ColSrcB = null;
    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    
    protected byte[] StnclSrcB = null;
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    
    protected byte[] SelMskB = null;
    protected byte[] BlndCnvsB = null;
    protected byte[] FxdCnvsB = null;
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;
    
    @Override
    public void setColSrcTrgt( Rectangle SrcSize, DataBuffer Src )
    {
      ColSrcDB = (DataBufferByte)Src;
      ColSrcB = ColSrcDB.getData( 0 );
      ColSrcWidth = SrcSize.width;
      ColSrcHeight = SrcSize.height;
    }
    
    @Override
    public void setStnclSrcTrgt( Rectangle SrcSize, DataBuffer Src )
    {
      StnclSrcDB = (DataBufferByte)Src;
      StnclSrcB = StnclSrcDB.getData( 0 );
      StnclSrcWidth = SrcSize.width;
      StnclSrcHeight = SrcSize.height;
    }
    
    @Override
    public void setCnvsTrgt( Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk )
    {
      BlndCnvsDB = (DataBufferByte)BlndCnvs;
      FxdCnvsDB = (DataBufferByte)FxdCnvs;
      BlndCnvsB = BlndCnvsDB.getData( 0 );
      FxdCnvsB = FxdCnvsDB.getData( 0 );
      SelMskDB = (DataBufferByte)SelMsk;
      SelMskB = SelMskDB.getData( 0 );
      CnvsWidth = CnvsSize.width;
      CnvsHeight = CnvsSize.height;
    }

    @Override
    public final void processPixels(
                                  double MjrCoef,  double MnrCoef, int DfltCoef,
                                  double[] ColSrcTrns, boolean ColSrcWrap,
                                  double[] StnclSrcTrns, boolean StnclSrcWrap
                                 )
    {
      int[] SftLt0 = ImageProcessorTables.SftLt0;
      int[][] SftLt1 = ImageProcessorTables.SftLt1;

      // cache frequently used values
      double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1]; // colour source transform
      double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; // from "canvas-space" to "source-space"
      double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
      double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1]; // stencil source transform
      double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; // from "canvas-space" to "source-space"
      double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
      int s = 0;
      double cf0 = 0, cf1 = 0;

      // begin final composition processing
      for ( int y = 0, i = 0; y < CnvsHeight; y++, i = y * CnvsWidth ) {
        double mp01y = y * mp01, mp11y = y * mp11;
        double ms01y = y * ms01, ms11y = y * ms11;
        for ( int x = 0, mi = i, ci = i * 3; x < CnvsWidth; x++, mi = i + x, ci = i * 3 + x * 3 ) {
          // transform "canvas-space" to "source-space"
          int rX = (int)(x * mp00 + mp01y + mp02 + 0.5);
          int rY = (int)(x * mp10 + mp11y + mp12 + 0.5);
          int mx = (int)(x * ms00 + ms01y + ms02 + 0.5);
          int my = (int)(x * ms10 + ms11y + ms12 + 0.5);

          // stencil pixels outside an unwrapped stencil count as fully opaque
          if ( ! StnclSrcWrap && ( mx >= StnclSrcWidth || mx < 0 || my >= StnclSrcHeight || my < 0 ) ) {
            s = 255;
          } else {
            s = (int)StnclSrcB[ (my + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth + (mx + StnclSrcWidth) % StnclSrcWidth] & 0xFF;
          }
          // calculate the blending coefficient
          cf0 = BlndCoeffLookup[ Math.min( s, ( SelMskB[ mi ] & 0xff ) ) ][DfltCoef];
          
          // process pixels only if they are not completely transparent (optimization step)
          if ( cf0 > 0 && ( ColSrcWrap || rX < ColSrcWidth && rX >= 0 && rY < ColSrcHeight && rY >= 0 ) ) {
            cf1 = 1 - cf0;
            
            // cyclic target look-up
            int pi =  ( rY + ColSrcHeight ) % ColSrcHeight * ColSrcWidth * 3 + ( rX + ColSrcWidth ) % ColSrcWidth * 3;
            // prepare pixels (load/store operations)
            int FxdCnvsRdi; double FxdCnvsRdd; int FxdCnvsGni; double FxdCnvsGnd; int FxdCnvsBli; double FxdCnvsBld; 
            FxdCnvsRdi = FxdCnvsB[ ci + 2 ] & 0xff;
            FxdCnvsGni = FxdCnvsB[ ci + 1 ] & 0xff;
            FxdCnvsBli = FxdCnvsB[ ci + 0 ] & 0xff;
            
            FxdCnvsRdd = ClrCoeffLookup[ FxdCnvsRdi ];
            FxdCnvsGnd = ClrCoeffLookup[ FxdCnvsGni ];
            FxdCnvsBld = ClrCoeffLookup[ FxdCnvsBli ];
            
            int BlndSrcRdi; double BlndSrcRdd; int BlndSrcGni; double BlndSrcGnd; int BlndSrcBli; double BlndSrcBld;
            BlndSrcRdi = ColSrcB[ pi + 2 ] & 0xff;
            BlndSrcGni = ColSrcB[ pi + 1 ] & 0xff;
            BlndSrcBli = ColSrcB[ pi + 0 ] & 0xff;
            
            BlndSrcRdd = ClrCoeffLookup[ BlndSrcRdi ];
            BlndSrcGnd = ClrCoeffLookup[ BlndSrcGni ];
            BlndSrcBld = ClrCoeffLookup[ BlndSrcBli ];
            
            // blend pixels
            if ( BlndSrcRdd < 0.5 ) {
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                            MnrCoef * ( FxdCnvsRdd * 2 * BlndSrcRdd * 255.0 ) ) +
                                                            cf1 * FxdCnvsRdi 
                                                          );
            } else if ( BlndSrcRdd > 0.5 ) {
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcRdd - 0.5 ) + FxdCnvsRdd * ( 1 - 2 * ( BlndSrcRdd - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsRdi 
                                                          );
            } else if ( BlndSrcRdd == 0.5 ) {
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 2 ] 
                                                          );
            } 
            
            if ( BlndSrcGnd < 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                            MnrCoef * ( FxdCnvsGnd * 2 * BlndSrcGnd * 255.0 ) ) +
                                                            cf1 * FxdCnvsGni 
                                                          );
            } else if ( BlndSrcGnd > 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcGnd - 0.5 ) + FxdCnvsGnd * ( 1 - 2 * ( BlndSrcGnd - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsGni 
                                                          );
            } else if ( BlndSrcGnd == 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 1 ] 
                                                          );
            } 

            if ( BlndSrcBld < 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                            MnrCoef * ( FxdCnvsBld * 2 * BlndSrcBld * 255.0 ) ) +
                                                            cf1 * FxdCnvsBli 
                                                          );
            } else if ( BlndSrcBld > 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcBld - 0.5 ) + FxdCnvsBld * ( 1 - 2 * ( BlndSrcBld - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsBli
                                                          );
            } else if ( BlndSrcBld == 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 0 ] 
                                                          );
            } 
          } // end optimization step
          else { // pass-through pixels that are not affected because of optimization (default)
            BlndCnvsB[ ci + 2 ] = FxdCnvsB[ ci + 2 ];
            BlndCnvsB[ ci + 1 ] = FxdCnvsB[ ci + 1 ];
            BlndCnvsB[ ci + 0 ] = FxdCnvsB[ ci + 0 ];
          }
        } // end x (X) loop
      } // end y (Y) loop
      // end final composition processing

      return;
    }



    @Override
    public final void processPixels(
                                  int SelX, int SelY, int SelWidth, int SelHeight,
                                  double MjrCoef,  double MnrCoef, int DfltCoef,
                                  double[] ColSrcTrns, boolean ColSrcWrap,
                                  double[] StnclSrcTrns, boolean StnclSrcWrap
                                 )
    {
      int[] SftLt0 = ImageProcessorTables.SftLt0;
      int[][] SftLt1 = ImageProcessorTables.SftLt1;

      // cache frequently used values
      double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1]; // colour source transform
      double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; // from "canvas-space" to "source-space"
      double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
      double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1]; // stencil source transform
      double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; // from "canvas-space" to "source-space"
      double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
      int s = 0;
      double cf0 = 0, cf1 = 0;

          // handle overshoot (SelWidth and SelHeight become the end coordinates)
          SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
          SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

          // handle undershoot
          SelX = SelX >= 0 ? SelX : 0;
          SelY = SelY >= 0 ? SelY : 0;
          
          
          // begin final composition processing
          for ( int y = SelY, i = SelY * CnvsWidth; y < SelHeight; y++, i = y * CnvsWidth ) {
            double mp01y = y * mp01, mp11y = y * mp11;
            double ms01y = y * ms01, ms11y = y * ms11;
            for ( int x = SelX, mi = i + SelX, ci = i * 3 + SelX * 3; x < SelWidth; x++, mi = i + x, ci = i * 3 + x * 3 ) {
              // transform "canvas-space" to "source-space"
              int rX = (int)(x * mp00 + mp01y + mp02 + 0.5);
              int rY = (int)(x * mp10 + mp11y + mp12 + 0.5);
              int mx = (int)(x * ms00 + ms01y + ms02 + 0.5);
              int my = (int)(x * ms10 + ms11y + ms12 + 0.5);

              // stencil pixels outside an unwrapped stencil count as fully opaque
              if ( ! StnclSrcWrap && ( mx >= StnclSrcWidth || mx < 0 || my >= StnclSrcHeight || my < 0 ) ) {
                s = 255;
              } else {
                s = (int)StnclSrcB[ (my + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth + (mx + StnclSrcWidth) % StnclSrcWidth] & 0xFF;
              }
              // calculate the blending coefficient
              cf0 = BlndCoeffLookup[ Math.min( s, ( SelMskB[ mi ] & 0xff ) ) ][DfltCoef];
              
              // process pixels only if they are not completely transparent (optimization step)
              if ( cf0 > 0 && ( ColSrcWrap || rX < ColSrcWidth && rX >= 0 && rY < ColSrcHeight && rY >= 0 ) ) {
                cf1 = 1 - cf0;
                
                
                // cyclic target look-up
                int pi =  ( rY + ColSrcHeight ) % ColSrcHeight * ColSrcWidth * 3 + ( rX + ColSrcWidth ) % ColSrcWidth * 3;
                // prepare pixels (load/store operations)
                int FxdCnvsRdi; double FxdCnvsRdd; int FxdCnvsGni; double FxdCnvsGnd; int FxdCnvsBli; double FxdCnvsBld; 
                FxdCnvsRdi = FxdCnvsB[ ci + 2 ] & 0xff;
                FxdCnvsGni = FxdCnvsB[ ci + 1 ] & 0xff;
                FxdCnvsBli = FxdCnvsB[ ci + 0 ] & 0xff;
                
                FxdCnvsRdd = ClrCoeffLookup[ FxdCnvsRdi ];
                FxdCnvsGnd = ClrCoeffLookup[ FxdCnvsGni ];
                FxdCnvsBld = ClrCoeffLookup[ FxdCnvsBli ];
                
                int BlndSrcRdi; double BlndSrcRdd; int BlndSrcGni; double BlndSrcGnd; int BlndSrcBli; double BlndSrcBld;
                BlndSrcRdi = ColSrcB[ pi + 2 ] & 0xff;
                BlndSrcGni = ColSrcB[ pi + 1 ] & 0xff;
                BlndSrcBli = ColSrcB[ pi + 0 ] & 0xff;
                
                BlndSrcRdd = ClrCoeffLookup[ BlndSrcRdi ];
                BlndSrcGnd = ClrCoeffLookup[ BlndSrcGni ];
                BlndSrcBld = ClrCoeffLookup[ BlndSrcBli ];
                
                // blend pixels
                if ( BlndSrcRdd < 0.5 ) {
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                                MnrCoef * ( FxdCnvsRdd * 2 * BlndSrcRdd * 255.0 ) ) +
                                                                cf1 * FxdCnvsRdi 
                                                              );
                } else if ( BlndSrcRdd > 0.5 ) {
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcRdd - 0.5 ) + FxdCnvsRdd * ( 1 - 2 * ( BlndSrcRdd - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsRdi 
                                                              );
                } else if ( BlndSrcRdd == 0.5 ) {
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 2 ] 
                                                              );
                } 
                
                if ( BlndSrcGnd < 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                                MnrCoef * ( FxdCnvsGnd * 2 * BlndSrcGnd * 255.0 ) ) +
                                                                cf1 * FxdCnvsGni 
                                                              );
                } else if ( BlndSrcGnd > 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcGnd - 0.5 ) + FxdCnvsGnd * ( 1 - 2 * ( BlndSrcGnd - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsGni 
                                                              );
                } else if ( BlndSrcGnd == 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 1 ] 
                                                              );
                } 

                if ( BlndSrcBld < 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                                MnrCoef * ( FxdCnvsBld * 2 * BlndSrcBld * 255.0 ) ) +
                                                                cf1 * FxdCnvsBli 
                                                              );
                } else if ( BlndSrcBld > 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcBld - 0.5 ) + FxdCnvsBld * ( 1 - 2 * ( BlndSrcBld - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsBli
                                                              );
                } else if ( BlndSrcBld == 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 0 ] 
                                                              );
                } 
                
                
              } // end optimization step
              else { // pass-through pixels that are not affected because of optimization (default)
                  BlndCnvsB[ ci + 2 ] = FxdCnvsB[ ci + 2 ];
                  BlndCnvsB[ ci + 1 ] = FxdCnvsB[ ci + 1 ];
                  BlndCnvsB[ ci + 0 ] = FxdCnvsB[ ci + 0 ];
              }
            } // end x (X) loop
          } // end y (Y) loop
          // end final composition processing
          return;
    }

  }
  

}
