package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors {
    private static final double[] ClrCoeffLookup = new double[256];

    private static final double[][] BlndCoeffLookup = new double[256][101];

    interface BlndTrgts extends BlndProcessor {
        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setCnvsTrgt(Rectangle TrgtSize, DataBuffer DstFrZn, DataBuffer DstBlnd, DataBuffer SelMsk);

    }

    /**
     * Blends a colour source onto the canvas as a weighted mix of multiply (MjrCoef) and
     * screen (MnrCoef). Pixels are 3 interleaved bytes in B, G, R order.
     */
    static class MultScrnProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null, ColSrcDB = null, StnclSrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;
        protected byte[] ColSrcB = null, StnclSrcB = null, SelMskB = null, BlndCnvsB = null, FxdCnvsB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0, StnclSrcWidth = 0, StnclSrcHeight = 0, CnvsWidth = 0, CnvsHeight = 0;

        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight = SrcSize.height;
        }

        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight = SrcSize.height;
        }

        @Override
        public void setCnvsTrgt(Rectangle TrgtSize, DataBuffer DstFrZn, DataBuffer DstBlnd, DataBuffer SelMsk) {
            BlndCnvsDB = (DataBufferByte) DstBlnd;
            FxdCnvsDB = (DataBufferByte) DstFrZn;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = TrgtSize.width;
            CnvsHeight = TrgtSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Affine transform coefficients in the order m00, m10, m01, m11, m02, m12
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2],
                    mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5],
                    ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2],
                    ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int px, py, s = 0, sx, sy, pi;
            double cf0, cf1 = 0;
            double BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;
            double mp11y = 0 * mp11, mp01y = 0 * mp01, ms11y = 0 * ms11, ms01y = 0 * ms01;
            for (int y = 0, i = 0; y < CnvsHeight; y++, i = y * CnvsWidth) {
                double mp00x = 0 * mp00, mp10x = 0 * mp10, ms00x = 0 * ms00, ms10x = 0 * ms10;
                for (int x = 0, mi0 = i, ci0 = i * 3; x < CnvsWidth; x++, mi0 = i + x, ci0 = i * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth || sx < 0)
                            || (sy >= StnclSrcHeight || sy < 0))) ? 255
                            : (StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth
                            + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF);
                    if (((cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi0] & 0xFF)][(DfltCoef)]) > 0)
                            && (ColSrcWrap || (((px < ColSrcWidth && px >= 0) && (py < ColSrcHeight && py >= 0))))) {
                        cf1 = 1. - cf0;
                        pi = ((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3
                                + ((px + ColSrcWidth) % ColSrcWidth) * 3;
                        FxdCnvsRdi = FxdCnvsB[ci0 + 2] & 0xFF;
                        FxdCnvsGni = FxdCnvsB[ci0 + 1] & 0xFF;
                        FxdCnvsBli = FxdCnvsB[ci0 + 0] & 0xFF;
                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                        BlndCnvsB[ci0 + 2] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF]) * ClrCoeffLookup[FxdCnvsRdi] * 255))
                                + MnrCoef * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255))
                                + cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci0 + 1] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF]) * ClrCoeffLookup[FxdCnvsGni] * 255))
                                + MnrCoef * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255))
                                + cf1 * FxdCnvsGni));
                        BlndCnvsB[ci0 + 0] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF]) * ClrCoeffLookup[FxdCnvsBli] * 255))
                                + MnrCoef * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255))
                                + cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci0 + 2] = FxdCnvsB[ci0 + 2];
                        BlndCnvsB[ci0 + 1] = FxdCnvsB[ci0 + 1];
                        BlndCnvsB[ci0 + 0] = FxdCnvsB[ci0 + 0];
                    }
                    mp00x = (x + 1) * mp00;
                    mp10x = (x + 1) * mp10;
                    ms00x = (x + 1) * ms00;
                    ms10x = (x + 1) * ms10;
                }
                mp11y = (y + 1) * mp11;
                mp01y = (y + 1) * mp01;
                ms11y = (y + 1) * ms11;
                ms01y = (y + 1) * ms01;
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Affine transform coefficients in the order m00, m10, m01, m11, m02, m12
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2],
                    mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5],
                    ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2],
                    ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int px, py, s = 0, sx, sy, pi;
            double cf0, cf1 = 0;
            double BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;
            // SelWidth and SelHeight become the exclusive end coordinates, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            double mp11y = SelY * mp11, mp01y = SelY * mp01, ms11y = SelY * ms11, ms01y = SelY * ms01;
            for (int y = SelY, i = SelY * CnvsWidth; y < SelHeight; y++, i = y * CnvsWidth) {
                double mp00x = SelX * mp00, mp10x = SelX * mp10, ms00x = SelX * ms00, ms10x = SelX * ms10;
                for (int x = SelX, mi0 = i + SelX, ci0 = i * 3 + SelX * 3; x < SelWidth; x++, mi0 = i + x, ci0 = i * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth || sx < 0)
                            || (sy >= StnclSrcHeight || sy < 0))) ? 255
                            : (StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth
                            + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF);
                    if (((cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi0] & 0xFF)][(DfltCoef)]) > 0)
                            && (ColSrcWrap || (((px < ColSrcWidth && px >= 0) && (py < ColSrcHeight && py >= 0))))) {
                        cf1 = 1. - cf0;
                        pi = ((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3
                                + ((px + ColSrcWidth) % ColSrcWidth) * 3;
                        FxdCnvsRdi = FxdCnvsB[ci0 + 2] & 0xFF;
                        FxdCnvsGni = FxdCnvsB[ci0 + 1] & 0xFF;
                        FxdCnvsBli = FxdCnvsB[ci0 + 0] & 0xFF;
                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                        BlndCnvsB[ci0 + 2] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF]) * ClrCoeffLookup[FxdCnvsRdi] * 255))
                                + MnrCoef * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255))
                                + cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci0 + 1] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF]) * ClrCoeffLookup[FxdCnvsGni] * 255))
                                + MnrCoef * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255))
                                + cf1 * FxdCnvsGni));
                        BlndCnvsB[ci0 + 0] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF]) * ClrCoeffLookup[FxdCnvsBli] * 255))
                                + MnrCoef * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255))
                                + cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci0 + 2] = FxdCnvsB[ci0 + 2];
                        BlndCnvsB[ci0 + 1] = FxdCnvsB[ci0 + 1];
                        BlndCnvsB[ci0 + 0] = FxdCnvsB[ci0 + 0];
                    }
                    mp00x = (x + 1) * mp00;
                    mp10x = (x + 1) * mp10;
                    ms00x = (x + 1) * ms00;
                    ms10x = (x + 1) * ms10;
                }
                mp11y = (y + 1) * mp11;
                mp01y = (y + 1) * mp01;
                ms11y = (y + 1) * ms11;
                ms01y = (y + 1) * ms01;
            }
        }
    }
}
