package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

public class BGRiBlndProcessors implements BlndProcessors {

    private final double BlndCoeffLookup[][] = new double[256][101];
    private final double ClrCoeffLookup[] = new double[256];

    protected byte SelMskB[] = null;

    protected byte ColSrcB[] = null;
    protected byte StnclSrcB[] = null;

    protected byte BlndCnvsB[] = null;
    protected byte FxdCnvsB[] = null;

    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;

    /**
     * Blends the colour source onto the canvas as a weighted mix of multiply
     * (MjrCoef) and screen (MnrCoef).
     */
    class MultScrnProcessor implements BlndProcessor {

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                double ColSrcTrns[], boolean ColSrcWrap, double StnclSrcTrns[], boolean StnclSrcWrap) {

            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            double cf0, cf1;
            int s = 0;

            int y = 0;
            double mp11y = 0 * mp11;
            double mp01y = 0 * mp01;
            double ms11y = 0 * ms11;
            double ms01y = 0 * ms01;
            int i = 0, ci, mi;
            while (y < CnvsHeight) {
                int x = 0;
                double mp00x = 0 * mp00;
                double mp10x = 0 * mp10;
                double ms00x = 0 * ms00;
                double ms10x = 0 * ms10;
                mi = i;
                ci = i * 3;
                while (x < CnvsWidth) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);

                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    if (StnclSrcWrap || !(px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0)) {
                        s = StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    } else {
                        s = 255;
                    }
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];

                    if (cf0 > 0) {

                        if (ColSrcWrap == true
                                || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                            cf1 = 1.0 - cf0;

                            int ix = (px + ColSrcWidth) % ColSrcWidth;
                            int iy = (py + ColSrcHeight) % ColSrcHeight;
                            int pi = (iy) * ColSrcWidth * 3 + ix * 3;

                            int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF;
                            int FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF;
                            int FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;

                            double BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                            double BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                            double BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                            BlndCnvsB[ci + 2] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255) + MnrCoef * (255 * (BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)))) + cf1 * (FxdCnvsRdi));
                            BlndCnvsB[ci + 1] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255) + MnrCoef * (255 * (BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)))) + cf1 * (FxdCnvsGni));
                            BlndCnvsB[ci + 0] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255) + MnrCoef * (255 * (BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)))) + cf1 * (FxdCnvsBli));
                        } else {
                            BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                            BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                            BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    mp00x = ++x * mp00;
                    mp10x = x * mp10;
                    ms00x = x * ms00;
                    ms10x = x * ms10;
                    ci = i * 3 + x * 3;
                    mi = i + x;
                }

                mp11y = ++y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                i = y * CnvsWidth;
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef,
                double MnrCoef, int DfltCoef, double ColSrcTrns[],
                boolean ColSrcWrap, double StnclSrcTrns[], boolean StnclSrcWrap) {

            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            double cf0, cf1;
            int s = 0;

            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            int y = SelY;
            double mp11y = SelY * mp11;
            double mp01y = SelY * mp01;
            double ms11y = SelY * ms11;
            double ms01y = SelY * ms01;
            int i = SelY * CnvsWidth, ci, mi;
            while (y < SelHeight) {
                int x = SelX;
                double mp00x = SelX * mp00;
                double mp10x = SelX * mp10;
                double ms00x = SelX * ms00;
                double ms10x = SelX * ms10;
                mi = i + SelX;
                ci = i * 3 + SelX * 3;
                while (x < SelWidth) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);

                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    if (StnclSrcWrap || !(px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0)) {
                        s = StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xFF;
                    } else {
                        s = 255;
                    }
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];

                    if (cf0 > 0) {

                        if (ColSrcWrap == true || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                            cf1 = 1.0 - cf0;

                            int ix = (px + ColSrcWidth) % ColSrcWidth;
                            int iy = (py + ColSrcHeight) % ColSrcHeight;
                            int pi = (iy) * ColSrcWidth * 3 + ix * 3;

                            int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF;
                            int FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF;
                            int FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;

                            double BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                            double BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                            double BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                            BlndCnvsB[ci + 2] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255) + MnrCoef * (255 * (BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)))) + cf1 * (FxdCnvsRdi));
                            BlndCnvsB[ci + 1] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255) + MnrCoef * (255 * (BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)))) + cf1 * (FxdCnvsGni));
                            BlndCnvsB[ci + 0] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255) + MnrCoef * (255 * (BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)))) + cf1 * (FxdCnvsBli));
                        } else {
                            BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                            BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                            BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    mp00x = ++x * mp00;
                    mp10x = x * mp10;
                    ms00x = x * ms00;
                    ms10x = x * ms10;
                    ci = i * 3 + x * 3;
                    mi = i + x;
                }

                mp11y = ++y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                i = y * CnvsWidth;
            }
        }
    }

}
