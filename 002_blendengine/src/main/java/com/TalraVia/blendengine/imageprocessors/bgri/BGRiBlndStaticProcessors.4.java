package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors {
    // Blend coefficient by mask/stencil value and default coefficient
    private static final double[][] BlndCoeffLookup = new double[256][101];
    private static final double[] ClrCoeffLookup = new double[256];
    
    interface BlndTrgts extends BlndProcessor {
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }
    
    static class HrdLtProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null;
        protected DataBufferByte StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null;
        protected DataBufferByte FxdCnvsDB = null;
        
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        
        protected byte[] SelMskB = null, BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;
        
        
        
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src){
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = (int)SrcSize.width;
            ColSrcHeight = (int)SrcSize.height;
        }
        
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src){
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = (int) SrcSize.width;
            StnclSrcHeight = (int) SrcSize.height;
        }
        
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk){
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            
            // SelMskB is the selection mask for the canvas
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            
            CnvsWidth = (int)CnvsSize.width;
            CnvsHeight = (int)CnvsSize.height;
        }

        @Override
        public final void processPixels(final double MjrCoef, final double MnrCoef, final int DfltCoef,
                /* Source Color Layer to be Blended (Normal Source - it will be blended against fixed surface) */
                final double[] ColSrcTrns, final boolean ColSrcWrap,
                /* Source Stencil Layer to be Blended (Normal Stencil - it will be blended against fixed surface) */
                final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            
            // THIS METHOD ASSUMES THAT USER IS OPERATING ON WHOLE CANVAS
            
            // Color Source Transformation Setup
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            
            // Stencil Source Transformation Setup
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            
            int s = 0;
            double cf0, cf1 = 0;
            int px, py, sx, sy;
            int y=0, x=0;
            
            // Movement for Color Source Pixels
            double mp11y= y*mp11, mp01y= y*mp01;
            // Movement for Stencil Source Pixels
            double ms11y= y*ms11, ms01y= y*ms01;
            
            for (int i = 0, mi, ci; y < CnvsHeight; i = y * CnvsWidth) {
                // Move X On Source Movement
                x = 0;
                double mp00x = x*mp00, mp10x = x*mp10;
                double ms00x = x*ms00, ms10x = x*ms10;
                mi = i;
                // Current Destination Pixel Movement (I = y*Width), (C = i*3)
                ci = i * 3;
                for (; x < CnvsWidth; mi = i + x, ci = i * 3 + x * 3) {
                    // Find Source Pixel In Color Layer Rotated
                    px = (int)(mp00x+mp01y+mp02+ 0.5);
                    py = (int)(mp10x+mp11y+mp12+ 0.5);
                    
                    // Find Source Pixel In Stencil Layer Rotated
                    sx = (int)(ms00x+ms01y+ms02+ 0.5);
                    sy = (int)(ms10x+ms11y+ms12+ 0.5);
                    
                    // Source Pixel Must Be In Surface Bounds
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)) 
                            ?(StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight)*StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF)
                            :255;
                    
                    // Reveal Canvas
                    cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){
                        cf1 = 1.0 - cf0;
                        // Source Pixel Read Index
                        int pi = ((py + ColSrcHeight) % ColSrcHeight)*ColSrcWidth*3 + ((px + ColSrcWidth) % ColSrcWidth)*3;

                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF;
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi]; double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni]; double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; int BlndSrcGni = ColSrcB[pi+1] & 0xFF; int BlndSrcBli = ColSrcB[pi+0] & 0xFF;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi]; double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni]; double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        
                        // Hard Light Blend
                        if(BlndSrcRdd < 0.5) BlndCnvsB[ci+2] = (byte)(cf0*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd > 0.5) BlndCnvsB[ci+2] = (byte)(cf0*((2.0*(BlndSrcRdd-0.5)+FxdCnvsRdd*(1-2*(BlndSrcRdd-0.5)))*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd == 0.5) BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        
                        if(BlndSrcGnd < 0.5) BlndCnvsB[ci+1] = (byte)(cf0*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd > 0.5) BlndCnvsB[ci+1] = (byte)(cf0*((2.0*(BlndSrcGnd-0.5)+FxdCnvsGnd*(1-2*(BlndSrcGnd-0.5)))*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd == 0.5) BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        
                        if(BlndSrcBld < 0.5) BlndCnvsB[ci+0] = (byte)(cf0*(FxdCnvsBld*2.0*BlndSrcBld*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld > 0.5) BlndCnvsB[ci+0] = (byte)(cf0*((2.0*(BlndSrcBld-0.5)+FxdCnvsBld*(1-2*(BlndSrcBld-0.5)))*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld == 0.5) BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    else{
                        // Offsite Pixels In No Wrap will be plain
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    
                    ++x;
                    mp00x = x*mp00;
                    mp10x = x*mp10;
                    ms00x = x*ms00;
                    ms10x = x*ms10;
                }
                
                ++y;
                mp11y= y*mp11;
                mp01y= y*mp01;
                ms11y= y*ms11;
                ms01y= y*ms01;
            }
        }
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, final double MjrCoef, final double MnrCoef, final int DfltCoef,
                /* Source Color Layer to be Blended (Normal Source - it will be blended against fixed surface) */
                final double[] ColSrcTrns, final boolean ColSrcWrap,
                /* Source Stencil Layer to be Blended (Normal Stencil - it will be blended against fixed surface) */
                final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
        
            // Color Source Transformation Setup
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            
            // Stencil Source Transformation Setup
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            
            int s = 0;
            double cf0, cf1 = 0;
            int px, py, sx, sy;
            
            int y, x;
            
            SelWidth = (SelWidth+SelX>CnvsWidth)?CnvsWidth:SelWidth+SelX;
            SelHeight = (SelHeight+SelY>CnvsHeight)?CnvsHeight:SelHeight+SelY;
            SelX = (SelX>=0)?SelX:0;
            SelY = (SelY>=0)?SelY:0;
            
            
            // Movement for Color Source Pixels
            y = SelY;
            double mp11y= y*mp11, mp01y= y*mp01;
            
            // Movement for Stencil Source Pixels
            double ms11y= y*ms11, ms01y= y*ms01;
            
            for (int i = SelY*CnvsWidth, mi, ci; y < SelHeight; i = y * CnvsWidth) {
                // Move X On Source Movement
                x = SelX;
                double mp00x = x*mp00, mp10x = x*mp10;
                double ms00x = x*ms00, ms10x = x*ms10;
                mi = i+SelX;
                
                // Current Destination Pixel Movement (I = y*Width), (C = i*3)
                ci = i * 3+SelX*3;
                for (; x < SelWidth; mi=i+x, ci = i * 3 + x * 3) {
                    // Find Source Pixel In Color Layer Rotated
                    px = (int)(mp00x+mp01y+mp02+ 0.5);
                    py = (int)(mp10x+mp11y+mp12+ 0.5);
                    
                    // Find Source Pixel In Stencil Layer Rotated
                    sx = (int)(ms00x+ms01y+ms02+ 0.5);
                    sy = (int)(ms10x+ms11y+ms12+ 0.5);

                    // Source Pixel Must Be In Surface Bounds
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)) 
                            ?(StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight)*StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF)
                            :255;
                    
                    // Reveal Canvas
                    cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){
                        cf1 = 1.0 - cf0;
                        // Source Pixel Read Index
                        int pi = ((py + ColSrcHeight) % ColSrcHeight)*ColSrcWidth*3 + ((px + ColSrcWidth) % ColSrcWidth)*3;

                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF;
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi]; double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni]; double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; int BlndSrcGni = ColSrcB[pi+1] & 0xFF; int BlndSrcBli = ColSrcB[pi+0] & 0xFF;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi]; double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni]; double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        
                        
                        // Hard Light Blend
                        if(BlndSrcRdd < 0.5) BlndCnvsB[ci+2] = (byte)(cf0*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd > 0.5) BlndCnvsB[ci+2] = (byte)(cf0*((2.0*(BlndSrcRdd-0.5)+FxdCnvsRdd*(1-2*(BlndSrcRdd-0.5)))*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd == 0.5) BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        
                        if(BlndSrcGnd < 0.5) BlndCnvsB[ci+1] = (byte)(cf0*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd > 0.5) BlndCnvsB[ci+1] = (byte)(cf0*((2.0*(BlndSrcGnd-0.5)+FxdCnvsGnd*(1-2*(BlndSrcGnd-0.5)))*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd == 0.5) BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        
                        if(BlndSrcBld < 0.5) BlndCnvsB[ci+0] = (byte)(cf0*(FxdCnvsBld*2.0*BlndSrcBld*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld > 0.5) BlndCnvsB[ci+0] = (byte)(cf0*((2.0*(BlndSrcBld-0.5)+FxdCnvsBld*(1-2*(BlndSrcBld-0.5)))*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld == 0.5) BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    else{
                        // Offsite Pixels In No Wrap will be plain
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    
                    ++x;
                    mp00x = x*mp00;
                    mp10x = x*mp10;
                    ms00x = x*ms00;
                    ms10x = x*ms10;
                }
                
                ++y;
                mp11y= y*mp11;
                mp01y= y*mp01;
                ms11y= y*ms11;
                ms01y= y*ms01;
            }
        }
    }
}
