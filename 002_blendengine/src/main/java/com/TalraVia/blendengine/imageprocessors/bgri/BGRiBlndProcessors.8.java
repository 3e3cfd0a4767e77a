package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

public class BGRiBlndProcessors implements BlndProcessors {
    private final double[][] BlndCoeffLookup = new double[256][101];
    private final double[] ClrCoeffLookup = new double[256];

    protected byte[] SelMskB = null;
    protected byte[] ColSrcB = null;
    protected byte[] StnclSrcB = null;
    protected byte[] BlndCnvsB = null;
    protected byte[] FxdCnvsB = null;

    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;

    /*
     * Multiply blend: each BGR channel of the color source is multiplied with the fixed canvas
     * and mixed into the blend canvas by a coefficient taken from the stencil and selection mask.
     */
    class MultProcessor implements BlndProcessor {
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int s = 0; double cf1 = 0;
            double mp11y = 0, mp01y = 0, ms11y = 0, ms01y = 0;

            for (int y = 0, i = 0, mi, ci, px, py, sx, sy; y < CnvsHeight; y ++, i = y * CnvsWidth) {
                {
                    mp11y = y * mp11;
                    mp01y = y * mp01;
                    ms11y = y * ms11;
                    ms01y = y * ms01;
                }
                for (int x = 0; x < CnvsWidth; x ++) {
                    mi = i + x;
                    ci = mi * 3;
                    px = (int)(x * mp00 + mp01y + mp02 + 0.5);
                    py = (int)(x * mp10 + mp11y + mp12 + 0.5);
                    sx = (int)(x * ms00 + ms01y + ms02 + 0.5);
                    sy = (int)(x * ms10 + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : (StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) +
                        ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF);
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        int pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF,
                            FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF,
                            FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF,
                            BlndCnvsRdi = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255)) + cf1 * FxdCnvsRdi),
                            BlndCnvsGni = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255)) + cf1 * FxdCnvsGni),
                            BlndCnvsBli = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255)) + cf1 * FxdCnvsBli);
                        BlndCnvsB[ci + 2] = (byte)BlndCnvsRdi; BlndCnvsB[ci + 1] = (byte)BlndCnvsGni; BlndCnvsB[ci + 0] = (byte)BlndCnvsBli;
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2]; BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1]; BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int s = 0; double cf1 = 0;
            double mp11y = 0, mp01y = 0, ms11y = 0, ms01y = 0;

            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            for (int y = SelY, x, i = SelY * CnvsWidth, mi, ci, px, py, sx, sy; y < SelHeight; y ++, i = y * CnvsWidth) {
                {
                    mp11y = y * mp11;
                    mp01y = y * mp01;
                    ms11y = y * ms11;
                    ms01y = y * ms01;
                }
                for (x = SelX; x < SelWidth; x ++) {
                    mi = i + x;
                    ci = (i * 3) + (x * 3);
                    px = (int)(x * mp00 + mp01y + mp02 + 0.5);
                    py = (int)(x * mp10 + mp11y + mp12 + 0.5);
                    sx = (int)(x * ms00 + ms01y + ms02 + 0.5);
                    sy = (int)(x * ms10 + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : (StnclSrcB[(((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) +
                        ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF);
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        int pi = (((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + (((px + ColSrcWidth) % ColSrcWidth) * 3);
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF,
                            FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF,
                            FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF,
                            BlndCnvsRdi = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255)) + cf1 * FxdCnvsRdi),
                            BlndCnvsGni = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255)) + cf1 * FxdCnvsGni),
                            BlndCnvsBli = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255)) + cf1 * FxdCnvsBli);
                        BlndCnvsB[ci + 2] = (byte)BlndCnvsRdi; BlndCnvsB[ci + 1] = (byte)BlndCnvsGni; BlndCnvsB[ci + 0] = (byte)BlndCnvsBli;
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2]; BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1]; BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }
}
