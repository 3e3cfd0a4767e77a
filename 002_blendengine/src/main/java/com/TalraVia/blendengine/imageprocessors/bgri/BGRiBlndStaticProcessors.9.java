package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors  {
    private static final double[] ClrCoeffLookup = new double[256];
    private static final double[][] BlndCoeffLookup = new double[256][101];

    interface BlndTrgts extends BlndProcessor {
        void setColSrcTrgt( Rectangle  SrcSize, DataBuffer  Src );
        void setStnclSrcTrgt( Rectangle  SrcSize, DataBuffer  Src );
        void setCnvsTrgt( Rectangle  CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk );

    }

    // Screen-blends the colour source onto the fixed canvas, weighted by the stencil and the selection mask.
    static class ScrnProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected byte[] SelMskB = null;
        protected DataBufferByte ColSrcDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0;
        protected int ColSrcHeight = 0;
        protected DataBufferByte StnclSrcDB = null;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0;
        protected int StnclSrcHeight = 0;
        protected DataBufferByte BlndCnvsDB = null;
        protected byte[] BlndCnvsB = null;
        protected DataBufferByte FxdCnvsDB = null;
        protected byte[] FxdCnvsB = null;
        protected int CnvsWidth = 0;
        protected int CnvsHeight = 0;

        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.ColSrcDB = (DataBufferByte) Src;
            this.ColSrcB = this.ColSrcDB.getData(0);
            this.ColSrcWidth = (int) SrcSize.width;
            this.ColSrcHeight = (int) SrcSize.height;
        }

        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = this.StnclSrcDB.getData(0);
            this.StnclSrcWidth = (int) SrcSize.width;
            this.StnclSrcHeight = (int) SrcSize.height;
        }

        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk ) {
            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = this.BlndCnvsDB.getData(0);
            this.FxdCnvsB = this.FxdCnvsDB.getData(0);
            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = this.SelMskDB.getData(0);
            this.CnvsWidth = (int) CnvsSize.width;
            this.CnvsHeight = (int) CnvsSize.height;
        }

        public final void processPixels(double MjrCoef, double MnrCoef,  int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap){
            int i = 0;
            int mi = i;
            int ci = i * 3;
            int pi = 0;
            double cf0 = 0;
            double cf1 = 0;

            double mp00 = (double) ColSrcTrns[0];
            double mp10 = (double) ColSrcTrns[1];
            double mp01 = (double) ColSrcTrns[2];
            double mp11 = (double) ColSrcTrns[3];
            double mp02 = (double) ColSrcTrns[4];
            double mp12 = (double) ColSrcTrns[5];

            double ms00 = (double) StnclSrcTrns[0];
            double ms10 = (double) StnclSrcTrns[1];
            double ms01 = (double) StnclSrcTrns[2];
            double ms11 = (double) StnclSrcTrns[3];
            double ms02 = (double) StnclSrcTrns[4];
            double ms12 = (double) StnclSrcTrns[5];

            int sx = 0;
            int sy = 0;
            int s = 0;
            int px = 0;
            int py = 0;

            double ms00x = 0;
            double ms01y = 0;
            double ms10x = 0;
            double ms11y = 0;

            double mp00x = 0;
            double mp01y = 0;
            double mp10x = 0;
            double mp11y = 0;

            for (int y = 0; y < this.CnvsHeight; y++, i = y * this.CnvsWidth) {
                mp11y = y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                for (int x = 0; x < this.CnvsWidth; x++) {
                    mp00x = x * mp00;

                    mp10x = x * mp10;

                    ms00x = x * ms00;

                    ms10x = x * ms10;

                    mi = i + x;
                    ci = (i * 3) + (x * 3);
                    px=(int)(mp00x + mp01y + mp02 + 0.5);
                    py=(int)(mp10x + mp11y + mp12 + 0.5);
                    sx=(int)(ms00x + ms01y + ms02 + 0.5);
                    sy=(int)(ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && ( sx >= this.StnclSrcWidth || sx < 0 || sy >= this.StnclSrcHeight || sy < 0 ))? 255 : (int) this.StnclSrcB[ ( (sy + this.StnclSrcHeight) % this.StnclSrcHeight) * this.StnclSrcWidth + ( (sx + this.StnclSrcWidth) % this.StnclSrcWidth) ] & 0xff;

                    cf0 = BlndCoeffLookup[ Math.min(s, (int) this.SelMskB[mi] & 0xff) ][DfltCoef];

                    if( cf0 > 0 && ( ColSrcWrap || ( px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0  ) ) ){
                        cf1 = 1 - cf0;
                        pi = ( ( (py + this.ColSrcHeight) % this.ColSrcHeight ) * this.ColSrcWidth * 3) + ( ( (px + this.ColSrcWidth) % this.ColSrcWidth  ) * 3 ) ;

                        int FxdCnvsRdi = (int) this.FxdCnvsB[ci + 2] & 0xff;
                        int FxdCnvsGni = (int) this.FxdCnvsB[ci + 1] & 0xff;
                        int FxdCnvsBli = (int) this.FxdCnvsB[ci + 0] & 0xff;

                        double BlndSrcRdd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 2] & 0xff] ;
                        double BlndSrcGnd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 1] & 0xff] ;
                        double BlndSrcBld = ClrCoeffLookup[ (int) this.ColSrcB[pi + 0] & 0xff] ;

                        this.BlndCnvsB[ci + 2] =  (byte) (int) (        cf0  * (           (BlndSrcRdd + ClrCoeffLookup[ FxdCnvsRdi] * (1.0-BlndSrcRdd)) * 255.0 ) + cf1 * FxdCnvsRdi );
                        this.BlndCnvsB[ci + 1] =  (byte) (int) (        cf0  * (           (BlndSrcGnd + ClrCoeffLookup[ FxdCnvsGni] * (1.0-BlndSrcGnd)) * 255.0 ) + cf1 * FxdCnvsGni );
                        this.BlndCnvsB[ci + 0] =  (byte) (int) (        cf0  * (           (BlndSrcBld + ClrCoeffLookup[ FxdCnvsBli] * (1.0-BlndSrcBld)) * 255.0 ) + cf1 * FxdCnvsBli );

                    } else {
                        this.BlndCnvsB[ci + 2] = this.FxdCnvsB[ci + 2];
                        this.BlndCnvsB[ci + 1] = this.FxdCnvsB[ci + 1];
                        this.BlndCnvsB[ci + 0] = this.FxdCnvsB[ci + 0];
                    }
                }
            }
        }

        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            int i = 0;
            int mi = i;
            int ci = i * 3;
            int pi = 0;
            double cf0 = 0;
            double cf1 = 0;

            double mp00 = (double) ColSrcTrns[0];
            double mp10 = (double) ColSrcTrns[1];
            double mp01 = (double) ColSrcTrns[2];
            double mp11 = (double) ColSrcTrns[3];
            double mp02 = (double) ColSrcTrns[4];
            double mp12 = (double) ColSrcTrns[5];

            double ms00 = (double) StnclSrcTrns[0];
            double ms10 = (double) StnclSrcTrns[1];
            double ms01 = (double) StnclSrcTrns[2];
            double ms11 = (double) StnclSrcTrns[3];
            double ms02 = (double) StnclSrcTrns[4];
            double ms12 = (double) StnclSrcTrns[5];

            int sx = 0;
            int sy = 0;
            int s = 0;
            int px = 0;
            int py = 0;

            double ms00x = 0;
            double ms01y = 0;
            double  ms10x = 0;
            double  ms11y = 0;

            double  mp00x = 0;
            double  mp01y = 0;
            double  mp10x = 0;
            double  mp11y = 0;

            // SelWidth and SelHeight become the exclusive end coordinates, clipped to the canvas
            SelWidth = ( SelWidth + SelX > this.CnvsWidth )? this.CnvsWidth: SelWidth + SelX;
            SelHeight = ( SelHeight + SelY > this.CnvsHeight )? this.CnvsHeight: SelHeight + SelY;

            SelX = (SelX >= 0)? SelX : 0;
            SelY = (SelY >= 0)? SelY : 0;

            i = SelY * this.CnvsWidth;

            for (int y = SelY; y < SelHeight; y++, i = y * this.CnvsWidth) {
                mp11y = y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;

                for (int x = SelX; x < SelWidth; x++) {

                    mp00x = x * mp00;

                    mp10x = x * mp10;

                    ms00x = x * ms00;

                    ms10x = x * ms10;

                    mi = i + x;
                    ci = ( i * 3 ) + ( x * 3 );
                    px=(int)(mp00x + mp01y + mp02 + 0.5);
                    py=(int)(mp10x + mp11y + mp12 + 0.5);
                    sx=(int)(ms00x + ms01y + ms02 + 0.5);
                    sy=(int)(ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && ( sx >= this.StnclSrcWidth || sx < 0 || sy >= this.StnclSrcHeight || sy < 0 ))? 255 : (int) this.StnclSrcB[ ( (sy + this.StnclSrcHeight) % this.StnclSrcHeight) * this.StnclSrcWidth + ( (sx + this.StnclSrcWidth) % this.StnclSrcWidth) ] & 0xff;

                    cf0 = BlndCoeffLookup[ Math.min(s, (int) this.SelMskB[mi] & 0xff) ][DfltCoef];

                    if( cf0 > 0 && ( ColSrcWrap || ( px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0 ) ) ) {
                        cf1 = 1 - cf0;
                        pi = ( ( (py + this.ColSrcHeight) % this.ColSrcHeight ) * this.ColSrcWidth * 3) + ( ( (px + this.ColSrcWidth) % this.ColSrcWidth  ) * 3 ) ;

                        int FxdCnvsRdi = (int) this.FxdCnvsB[ci + 2] & 0xff;
                        int FxdCnvsGni = (int) this.FxdCnvsB[ci + 1] & 0xff;
                        int FxdCnvsBli = (int) this.FxdCnvsB[ci + 0] & 0xff;

                        double BlndSrcRdd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 2] & 0xff] ;
                        double BlndSrcGnd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 1] & 0xff] ;
                        double BlndSrcBld = ClrCoeffLookup[ (int) this.ColSrcB[pi + 0] & 0xff] ;

                        this.BlndCnvsB[ci + 2] =  (byte) (int) (        cf0  * (           (BlndSrcRdd + ClrCoeffLookup[ FxdCnvsRdi] * (1.0-BlndSrcRdd)) * 255.0 ) + cf1 * FxdCnvsRdi );
                        this.BlndCnvsB[ci + 1] =  (byte) (int) (        cf0  * (           (BlndSrcGnd + ClrCoeffLookup[ FxdCnvsGni] * (1.0-BlndSrcGnd)) * 255.0 ) + cf1 * FxdCnvsGni );
                        this.BlndCnvsB[ci + 0] =  (byte) (int) (        cf0  * (           (BlndSrcBld + ClrCoeffLookup[ FxdCnvsBli] * (1.0-BlndSrcBld)) * 255.0 ) + cf1 * FxdCnvsBli );

                    } else {
                        this.BlndCnvsB[ci + 2] = this.FxdCnvsB[ci + 2];
                        this.BlndCnvsB[ci + 1] = this.FxdCnvsB[ci + 1];
                        this.BlndCnvsB[ci + 0] = this.FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }

}
