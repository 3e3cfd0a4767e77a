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

    // Hard light blend of the color source over the fixed canvas, weighted by stencil and selection mask.
                class HrdLtIdntyProcessor implements BlndProcessor {
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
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
            int s = 0;
            double cf1 = 0.0;
            int y = 0;
            double mp11y = (double)y * mp11;
            double mp01y = (double)y * mp01;
            double ms11y = (double)y * ms11;
            double ms01y = (double)y * ms01;
            int i = 0;

            while(y < CnvsHeight) {
                int x = 0;
                double mp00x = (double)x * mp00;
                double mp10x = (double)x * mp10;
                double ms00x = (double)x * ms00;
                double ms10x = (double)x * ms10;
                int mi = i;
                int ci = i * 3;

                while(x < CnvsWidth) {
                    int px = (int)(mp00x + mp01y + mp02 + 0.5);
                    int py = (int)(mp10x + mp11y + mp12 + 0.5);
                    int sx = (int)(ms00x + ms01y + ms02 + 0.5);
                    int sy = (int)(ms10x + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[(sy + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth + (sx + StnclSrcWidth) % StnclSrcWidth] & 255;
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 255))][DfltCoef];
                    double FxdCnvsRdd;
                    double FxdCnvsGnd;
                    double FxdCnvsBld;

                    if (cf0 > 0.0 && (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                        cf1 = 1.0 - cf0;
                        int pi = (py + ColSrcHeight) % ColSrcHeight * ColSrcWidth * 3 + (px + ColSrcWidth) % ColSrcWidth * 3;
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;
                        FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        if (BlndSrcRdd < 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * (FxdCnvsRdd * 2.0 * BlndSrcRdd * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd > 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcRdd - 0.5) + FxdCnvsRdd * (1.0 - 2.0 * (BlndSrcRdd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd == 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsB[ci + 2]);
                        }

                        if (BlndSrcGnd < 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * (FxdCnvsGnd * 2.0 * BlndSrcGnd * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd > 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcGnd - 0.5) + FxdCnvsGnd * (1.0 - 2.0 * (BlndSrcGnd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd == 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsB[ci + 1]);
                        }

                        if (BlndSrcBld < 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * (FxdCnvsBld * 2.0 * BlndSrcBld * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld > 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcBld - 0.5) + FxdCnvsBld * (1.0 - 2.0 * (BlndSrcBld - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld == 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsB[ci + 0]);
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }

                    ++x;
                    mp00x = (double)x * mp00;
                    mp10x = (double)x * mp10;
                    ms00x = (double)x * ms00;
                    ms10x = (double)x * ms10;
                    mi = i + x;
                    ci = i * 3 + x * 3;
                }

                ++y;
                mp11y = (double)y * mp11;
                mp01y = (double)y * mp01;
                ms11y = (double)y * ms11;
                ms01y = (double)y * ms01;
                i = y * CnvsWidth;
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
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
            int s = 0;
            double cf1 = 0.0;
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            int y = SelY;
            double mp11y = (double)y * mp11;
            double mp01y = (double)y * mp01;
            double ms11y = (double)y * ms11;
            double ms01y = (double)y * ms01;
            int i = SelY * CnvsWidth;

            while(y < SelHeight) {
                int x = SelX;
                double mp00x = (double)x * mp00;
                double mp10x = (double)x * mp10;
                double ms00x = (double)x * ms00;
                double ms10x = (double)x * ms10;
                int mi = i + SelX;
                int ci = i * 3 + SelX * 3;

                while(x < SelWidth) {
                    int px = (int)(mp00x + mp01y + mp02 + 0.5);
                    int py = (int)(mp10x + mp11y + mp12 + 0.5);
                    int sx = (int)(ms00x + ms01y + ms02 + 0.5);
                    int sy = (int)(ms10x + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[(sy + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth + (sx + StnclSrcWidth) % StnclSrcWidth] & 255;
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 255))][DfltCoef];
                    double FxdCnvsRdd;
                    double FxdCnvsGnd;
                    double FxdCnvsBld;

                    if (cf0 > 0.0 && (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                        cf1 = 1.0 - cf0;
                        int pi = (py + ColSrcHeight) % ColSrcHeight * ColSrcWidth * 3 + (px + ColSrcWidth) % ColSrcWidth * 3;
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;
                        FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        if (BlndSrcRdd < 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * (FxdCnvsRdd * 2.0 * BlndSrcRdd * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd > 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcRdd - 0.5) + FxdCnvsRdd * (1.0 - 2.0 * (BlndSrcRdd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd == 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsB[ci + 2]);
                        }

                        if (BlndSrcGnd < 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * (FxdCnvsGnd * 2.0 * BlndSrcGnd * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd > 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcGnd - 0.5) + FxdCnvsGnd * (1.0 - 2.0 * (BlndSrcGnd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd == 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsB[ci + 1]);
                        }

                        if (BlndSrcBld < 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * (FxdCnvsBld * 2.0 * BlndSrcBld * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld > 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcBld - 0.5) + FxdCnvsBld * (1.0 - 2.0 * (BlndSrcBld - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld == 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsB[ci + 0]);
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }

                    ++x;
                    mp00x = (double)x * mp00;
                    mp10x = (double)x * mp10;
                    ms00x = (double)x * ms00;
                    ms10x = (double)x * ms10;
                    mi = i + x;
                    ci = i * 3 + x * 3;
                }

                ++y;
                mp11y = (double)y * mp11;
                mp01y = (double)y * mp01;
                ms11y = (double)y * ms11;
                ms01y = (double)y * ms01;
                i = y * CnvsWidth;
            }
        }
    }
}
