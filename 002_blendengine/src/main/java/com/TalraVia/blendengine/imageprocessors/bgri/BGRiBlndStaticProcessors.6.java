package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

// Blending lookup tables, the target-binding interface and blending processors
// that compute blended BGR pixels over the canvas or a selected region.
public class BGRiBlndStaticProcessors implements BlndProcessors {
    private static final double[][] BlndCoeffLookup = new double[256][101];
    private static final double[] ClrCoeffLookup = new double[256];

    interface BlndTrgts extends BlndProcessor {
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }

    static class IdntyProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null, StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null, FxdCnvsDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;

        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) { ColSrcDB = (DataBufferByte)Src; ColSrcB = ColSrcDB.getData(0); ColSrcWidth = SrcSize.width; ColSrcHeight = SrcSize.height; }
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) { StnclSrcDB = (DataBufferByte)Src; StnclSrcB = StnclSrcDB.getData(0); StnclSrcWidth = SrcSize.width; StnclSrcHeight = SrcSize.height; }
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) { BlndCnvsDB = (DataBufferByte)BlndCnvs; FxdCnvsDB = (DataBufferByte)FxdCnvs; BlndCnvsB = BlndCnvsDB.getData(0); FxdCnvsB = FxdCnvsDB.getData(0); SelMskDB = (DataBufferByte)SelMsk; SelMskB = SelMskDB.getData(0); CnvsWidth = CnvsSize.width; CnvsHeight = CnvsSize.height; }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            y = 0; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = y * CnvsWidth;
            while(y < CnvsHeight) {
                x = 0;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i; ci = i * 3; while(x < CnvsWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 255 : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        BlndCnvsB[ci + 2] = (byte)((cf0 * (ColSrcB[pi + 2] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 2] & 0xFF)));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * (ColSrcB[pi + 1] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 1] & 0xFF)));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * (ColSrcB[pi + 0] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 0] & 0xFF)));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            // SelWidth and SelHeight become the exclusive right and bottom bounds, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            y = SelY; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = SelY * CnvsWidth;
            while(y < SelHeight) {
                x = SelX; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + SelX; ci = (i * 3) + (SelX * 3); while(x < SelWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 255 : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        BlndCnvsB[ci + 2] = (byte)((cf0 * (ColSrcB[pi + 2] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 2] & 0xFF)));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * (ColSrcB[pi + 1] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 1] & 0xFF)));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * (ColSrcB[pi + 0] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 0] & 0xFF)));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = (i * 3) + (x * 3);
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }
    }

    static class IdntyMultProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null, StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null, FxdCnvsDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;

        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) { ColSrcDB = (DataBufferByte)Src; ColSrcB = ColSrcDB.getData(0); ColSrcWidth = SrcSize.width; ColSrcHeight = SrcSize.height; }
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) { StnclSrcDB = (DataBufferByte)Src; StnclSrcB = StnclSrcDB.getData(0); StnclSrcWidth = SrcSize.width; StnclSrcHeight = SrcSize.height; }
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) { BlndCnvsDB = (DataBufferByte)BlndCnvs; FxdCnvsDB = (DataBufferByte)FxdCnvs; BlndCnvsB = BlndCnvsDB.getData(0); FxdCnvsB = FxdCnvsDB.getData(0); SelMskDB = (DataBufferByte)SelMsk; SelMskB = SelMskDB.getData(0); CnvsWidth = CnvsSize.width; CnvsHeight = CnvsSize.height; }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            y = 0; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = y * CnvsWidth;
            while(y < CnvsHeight) {
                x = 0;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * mp10; si = i; ci = i * 3; while(x < CnvsWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 255 : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF; FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF; FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;
                        // Source colour weighted by MjrCoef plus the multiplied colour weighted by MnrCoef
                        BlndCnvsB[ci + 2] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 2] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 0xFF)))) + (cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 1] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 0xFF)))) + (cf1 * FxdCnvsGni));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 0] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 0xFF)))) + (cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            // SelWidth and SelHeight become the exclusive right and bottom bounds, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            y = SelY; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = SelY * CnvsWidth;
            while(y < SelHeight) {
                x = SelX;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + SelX; ci = i * 3 + SelX * 3;
                while(x < SelWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 255 : StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF; FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF; FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;
                        // Source colour weighted by MjrCoef plus the multiplied colour weighted by MnrCoef
                        BlndCnvsB[ci + 2] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 2] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 0xFF)))) + (cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 1] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 0xFF)))) + (cf1 * FxdCnvsGni));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 0] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 0xFF)))) + (cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }
    }
}
