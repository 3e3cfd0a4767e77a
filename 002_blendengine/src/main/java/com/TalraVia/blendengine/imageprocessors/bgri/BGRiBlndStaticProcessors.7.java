package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors
{
    private static final double[][] BlndCoeffLookup = new double[256][101];
    private static final double[] ClrCoeffLookup = new double[256];

    interface BlndTrgts extends BlndProcessor
    {
        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }

    static class MultProcessor implements BlndTrgts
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
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src)
        {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight = SrcSize.height;
        }

        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src)
        {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight = SrcSize.height;
        }

        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk)
        {
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = CnvsSize.width;
            CnvsHeight = CnvsSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap,
                                        double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
            /* "prefetches" */
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0;
            double cf1 = 0, cf0;

            double mp11y = 0*mp11, mp01y = 0*mp01, ms11y = 0*ms11, ms01y = 0*ms01;
            for (int y = 0, i = 0;
                 y < CnvsHeight; i = (++y)*CnvsWidth, mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                double mp00x = 0*mp00, mp10x = 0*mp10, ms00x = 0*ms00, ms10x = 0*ms10;
                for (int x = 0, mi = i, ci = i*3;
                     x < CnvsWidth; mi = (i+(++x)), ci = (i*3+(x*3)), mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10)
                {
                    int px = (int)(mp00x+mp01y+mp02+0.5), py = (int)(mp10x+mp11y+mp12+0.5);
                    int sx = (int)(ms00x+ms01y+ms02+0.5), sy = (int)(ms10x+ms11y+ms12+0.5);

                    // stencil coordinates outside the stencil count as fully opaque unless wrapping
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0) ? StnclSrcB[(((sy+StnclSrcHeight)%StnclSrcHeight)*StnclSrcWidth+((sx+StnclSrcWidth)%StnclSrcWidth))]&0x0ff : 0xff);

                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi]&0xff)][DfltCoef];

                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)))
                    {
                        cf1 = (1-cf0);

                        int pi = (((py+ColSrcHeight)%ColSrcHeight)*ColSrcWidth*3+(((px+ColSrcWidth)%ColSrcWidth)*3));
                        int FxdCnvsRdi = FxdCnvsB[ci+2]&0xff;
                        int FxdCnvsGni = FxdCnvsB[ci+1]&0xff;
                        int FxdCnvsBli = FxdCnvsB[ci+0]&0xff;

                        BlndCnvsB[ci+2] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255)+(cf1*FxdCnvsRdi));
                        BlndCnvsB[ci+1] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255)+(cf1*FxdCnvsGni));
                        BlndCnvsB[ci+0] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255)+(cf1*FxdCnvsBli));
                    }
                    else
                    {
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                }
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap,
                                        double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
            /* "prefetches" */
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0;
            double cf1 = 0, cf0;

            SelWidth = (SelWidth+SelX > CnvsWidth ? CnvsWidth : SelWidth+SelX);
            SelHeight = (SelHeight+SelY > CnvsHeight ? CnvsHeight : SelHeight+SelY);
            SelX = (SelX >= 0 ? SelX : 0);
            SelY = (SelY >= 0 ? SelY : 0);

            double mp11y = SelY*mp11, mp01y = SelY*mp01, ms11y = SelY*ms11, ms01y = SelY*ms01;
            for (int y = SelY, i = SelY*CnvsWidth;
                 y < SelHeight; i = (++y)*CnvsWidth, mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                double mp00x = SelX*mp00, mp10x = SelX*mp10, ms00x = SelX*ms00, ms10x = SelX*ms10;
                for (int x = SelX, mi = i+SelX, ci = i*3+SelX*3;
                     x < SelWidth; mi = (i+(++x)), ci = (i*3+(x*3)), mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10)
                {
                    int px = (int)(mp00x+mp01y+mp02+0.5), py = (int)(mp10x+mp11y+mp12+0.5);
                    int sx = (int)(ms00x+ms01y+ms02+0.5), sy = (int)(ms10x+ms11y+ms12+0.5);

                    // stencil coordinates outside the stencil count as fully opaque unless wrapping
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0) ? StnclSrcB[(((sy+StnclSrcHeight)%StnclSrcHeight)*StnclSrcWidth+((sx+StnclSrcWidth)%StnclSrcWidth))]&0x0ff : 0xff);

                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi]&0xff)][DfltCoef];

                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)))
                    {
                        cf1 = (1-cf0);

                        int pi = (((py+ColSrcHeight)%ColSrcHeight)*ColSrcWidth*3+(((px+ColSrcWidth)%ColSrcWidth)*3));
                        int FxdCnvsRdi = FxdCnvsB[ci+2]&0xff;
                        int FxdCnvsGni = FxdCnvsB[ci+1]&0xff;
                        int FxdCnvsBli = FxdCnvsB[ci+0]&0xff;

                        BlndCnvsB[ci+2] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255)+(cf1*FxdCnvsRdi));
                        BlndCnvsB[ci+1] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255)+(cf1*FxdCnvsGni));
                        BlndCnvsB[ci+0] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255)+(cf1*FxdCnvsBli));
                    }
                    else
                    {
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                }
            }
        }
    }
}
