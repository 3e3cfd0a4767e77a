package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Contains a set of static pixel processors for BGRi images.
 *
 */
public class BGRiBlndStaticProcessors implements BlndProcessors {
    private static final double[][] BlndCoeffLookup = new double[256][101];
    interface BlndTrgts extends BlndProcessor {
        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer  Src);
        void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer  SelMsk);
    }

    public static final int CHLS = 3;
    public static final int CHO_R   = 2;
    public static final int CHO_G   = 1;
    public static final int CHO_B   = 0;

    //*************************************************//
    //*** Pure Color Byte Blend Processor
    //*************************************************//
    static class PureClrProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB =null;
        protected DataBufferByte ColSrcDB=null;
        protected DataBufferByte StnclSrcDB=null;
        protected DataBufferByte BlndCnvsDB=null, FxdCnvsDB=null;

        protected byte[] ColSrcB=null;
        protected int ColSrcWidth=0, ColSrcHeight=0;
        protected byte[] StnclSrcB=null;
        protected int StnclSrcWidth=0, StnclSrcHeight=0;
        protected byte[] SelMskB;
        protected byte[] BlndCnvsB, FxdCnvsB;

        protected int CnvsWidth=0, CnvsHeight=0;

        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight= SrcSize.height;
        }
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight= SrcSize.height;
        }
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer  SelMsk) {
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = CnvsSize.width;
            CnvsHeight= CnvsSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00=ColSrcTrns[0], mp10=ColSrcTrns[1], mp01=ColSrcTrns[2], mp11=ColSrcTrns[3], mp02=ColSrcTrns[4], mp12=ColSrcTrns[5];
            double ms00=StnclSrcTrns[0], ms10=StnclSrcTrns[1], ms01=StnclSrcTrns[2], ms11=StnclSrcTrns[3], ms02=StnclSrcTrns[4], ms12=StnclSrcTrns[5];
            int s = 0, x, y, i, ci, mi, sx, sy, px, py, pi;
            double V, H, S, R, G, B, cf0, cf1, CnvsRdi, CnvsGni, CnvsBli, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            double mp11y = (0 * mp11), mp01y = (0 * mp01), ms11y = (0 * ms11), ms01y = (0 * ms01);
            for (y = 0, i = 0; y < CnvsHeight; y++, mp11y = (y * mp11), mp01y = (y * mp01), ms11y = (y * ms11), ms01y = (y * ms01), i = y * CnvsWidth) {
                double mp00x = (0 * mp00), mp10x = (0 * mp10), ms00x = (0 * ms00), ms10x = (0 * ms10);

                for (x = 0, mi = i, ci = i * CHLS; x < CnvsWidth; x++, mp00x = (x * mp00), mp10x = (x * mp10), ms00x = (x * ms00), ms10x = (x * ms10), mi = i + x, ci = (i * CHLS) + (x * CHLS)) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5); py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5); sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((px >= StnclSrcWidth) || (px < 0) || (py >= StnclSrcHeight) || (py < 0)))
                            ? 255
                            : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 255;
                    cf0 = BlndCoeffLookup[Math.min(s,  (SelMskB[mi] & 255))][DfltCoef] ;

                    if ( (cf0 <= 0)
                    || (!ColSrcWrap && ((px >= ColSrcWidth) || (px < 0) || (py >= ColSrcHeight) || (py < 0)))
                    ) {

                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }

                    // common blend terms
                    cf1 = 1-cf0;
                    // int to double & separate channels of the bgri src image
                    pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * CHLS) + (((px + ColSrcWidth) % ColSrcWidth) * CHLS);
                    CnvsRdi = ((ColSrcB[pi + CHO_R] & 255) / 255.0);
                    CnvsGni = ((ColSrcB[pi + CHO_G] & 255) / 255.0);
                    CnvsBli = ((ColSrcB[pi + CHO_B] & 255) / 255.0);

                    // rgb to yiq conversion for HS ops.
                    V = 0.299f * CnvsRdi + 0.587f * CnvsGni + 0.114f * CnvsBli; if (((V<0.04) || (V>=0.98)) ) {
                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }
                    H = 0.596f * CnvsRdi + -0.274f * CnvsGni + -0.322f * CnvsBli;
                    S = 0.211f * CnvsRdi + -0.523f * CnvsGni + 0.312f * CnvsBli;

                    // Fxd cnvs to double.
                    FxdCnvsRdi = ((FxdCnvsB[ci + CHO_R] & 255) / 255.0);
                    FxdCnvsGni = ((FxdCnvsB[ci + CHO_G] & 255) / 255.0);
                    FxdCnvsBli = ((FxdCnvsB[ci + CHO_B] & 255) / 255.0);

                    // combine chroma from src with luma from fxdcnvs.
                    V = 0.299f * FxdCnvsRdi + 0.587f * FxdCnvsGni + 0.114f * FxdCnvsBli;
                    R = 1*V + 0.956f*H + 0.621f*S;
                    G = 1*V + -0.272f*H + -0.647f*S;
                    B = 1*V + -1.106f*H + 1.703f*S;

                    // clamp negatives and scale down if any channel exceeds 1.
                    R = Math.max(R,0); G = Math.max(G,0); B = Math.max(B,0);
                    if (R>1 || G>1 || B>1) {
                        double temp=Math.max(Math.max(R,G),B); R/=temp; G/=temp; B/=temp;
                    }

                    BlndCnvsB[ci + CHO_R] = (byte) (int) ((cf0 * R + cf1 * FxdCnvsRdi)*255);
                    BlndCnvsB[ci + CHO_G] = (byte) (int) ((cf0 * G + cf1 * FxdCnvsGni)*255);
                    BlndCnvsB[ci + CHO_B] = (byte) (int) ((cf0 * B + cf1 * FxdCnvsBli)*255);

                }
            }
        }
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00=ColSrcTrns[0], mp10=ColSrcTrns[1], mp01=ColSrcTrns[2], mp11=ColSrcTrns[3], mp02=ColSrcTrns[4], mp12=ColSrcTrns[5];
            double ms00=StnclSrcTrns[0], ms10=StnclSrcTrns[1], ms01=StnclSrcTrns[2], ms11=StnclSrcTrns[3], ms02=StnclSrcTrns[4], ms12=StnclSrcTrns[5];
            int s = 0, x, y, i, ci, mi, sx, sy, px, py, pi;
            double V, H, S, R, G, B, cf0, cf1, SrcRdi, SrcGni, SrcBli, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            SelWidth = ((SelX + SelWidth)>CnvsWidth) ? CnvsWidth : (SelWidth+SelX);
            SelHeight = ((SelY + SelHeight)>CnvsHeight) ? CnvsHeight : (SelHeight+SelY);
            SelX = (SelX>=0) ? SelX : 0;
            SelY = (SelY>=0) ? SelY : 0;

            double mp11y = (SelY * mp11), mp01y = (SelY * mp01), ms11y = (SelY * ms11), ms01y = (SelY * ms01);
            for (y = SelY, i = (SelY * CnvsWidth); y < SelHeight; y++, mp11y = (y * mp11), mp01y = (y * mp01), ms11y = (y * ms11), ms01y = (y * ms01), i = y * CnvsWidth) {
                double mp00x = (SelX * mp00), mp10x = (SelX * mp10), ms00x = (SelX * ms00), ms10x = (SelX * ms10);

                for (x = SelX, mi = i+SelX, ci = (i * CHLS)+(SelX * CHLS); x < SelWidth; x++, mp00x = (x * mp00), mp10x = (x * mp10), ms00x = (x * ms00), ms10x = (x * ms10), mi = i + x, ci = (i * CHLS) + (x * CHLS)) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5); py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5); sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((px >= StnclSrcWidth) || (px < 0) || (py >= StnclSrcHeight) || (py < 0)))
                            ? 255
                            : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 255;
                    cf0 = BlndCoeffLookup[Math.min(s,  (SelMskB[mi] & 255))][DfltCoef] ;

                    if ( (cf0 <= 0)
                    || (!ColSrcWrap && ((px >= ColSrcWidth) || (px < 0) || (py >= ColSrcHeight) || (py < 0)))
                    ) {

                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }

                    // common blend terms
                    cf1 = 1-cf0;
                    // int to double & separate channels of the bgri src image
                    pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * CHLS) + (((px + ColSrcWidth) % ColSrcWidth) * CHLS);
                    SrcRdi = ((ColSrcB[pi + CHO_R] & 255) / 255.0);
                    SrcGni = ((ColSrcB[pi + CHO_G] & 255) / 255.0);
                    SrcBli = ((ColSrcB[pi + CHO_B] & 255) / 255.0);

                    // rgb to yiq conversion for HS ops.
                    V = 0.299f * SrcRdi + 0.587f * SrcGni + 0.114f * SrcBli; if (((V<0.04) || (V>=0.98)) ) {
                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }
                    H = 0.596f * SrcRdi + -0.274f * SrcGni + -0.322f * SrcBli;
                    S = 0.211f * SrcRdi + -0.523f * SrcGni + 0.312f * SrcBli;

                    // Fxd cnvs to double.
                    FxdCnvsRdi = ((FxdCnvsB[ci + CHO_R] & 255) / 255.0);
                    FxdCnvsGni = ((FxdCnvsB[ci + CHO_G] & 255) / 255.0);
                    FxdCnvsBli = ((FxdCnvsB[ci + CHO_B] & 255) / 255.0);

                    // combine chroma from src with luma from fxdcnvs.
                    V = 0.299f * FxdCnvsRdi + 0.587f * FxdCnvsGni + 0.114f * FxdCnvsBli;
                    R = 1*V + 0.956f*H + 0.621f*S;
                    G = 1*V + -0.272f*H + -0.647f*S;
                    B = 1*V + -1.106f*H + 1.703f*S;
                    // clamp negatives and scale down if any channel exceeds 1.
                    R = Math.max(R,0); G = Math.max(G,0); B = Math.max(B,0);
                    if (R>1 || G>1 || B>1) {
                        double temp=Math.max(Math.max(R,G),B); R/=temp; G/=temp; B/=temp;
                    }

                    BlndCnvsB[ci + CHO_R] = (byte) (int) ((cf0 * R + cf1 * FxdCnvsRdi)*255);
                    BlndCnvsB[ci + CHO_G] = (byte) (int) ((cf0 * G + cf1 * FxdCnvsGni)*255);
                    BlndCnvsB[ci + CHO_B] = (byte) (int) ((cf0 * B + cf1 * FxdCnvsBli)*255);

                }
            }
        }
    }
}
