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

    class ScrnProcessor implements BlndProcessor {
        /**
         * This class is an implementation of BlndProcessor using Screen blending mode.
         */

        /**
         * Blends all pixels on the canvas with respect to given parameters.
         *
         * @param MjrCoef - Major coefficient, not used by this blending mode.
         * @param MnrCoef - Minor coefficient, not used by this blending mode.
         * @param DfltCoef - Value between [0 - 100]. Column of the blend coefficient lookup.
         * @param ColSrcTrns - Transformation matrices of colour source in order to, scaling, rotation, flipping, etc.
         * @param ColSrcWrap - Wraps image, when image is out of borders of the source image.
         * @param StnclSrcTrns - Transformation matrices of stencil source in order to, scaling, rotation, flipping, etc.
         * @param StnclSrcWrap - Wraps stencil, when stencil is out of borders of the source image.
         *
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int px, py, sx, sy, pi, s;
            double mp11y, mp01y, ms11y, ms01y;
            double mp00x, mp10x, ms00x, ms10x;
            double cf0 = 0, cf1 = 0, BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            int i, mi;
            int ci;

            for (int y = 0; y < CnvsHeight; ++y) {
                mp11y = y * mp11; mp01y = y * mp01;
                ms11y = y * ms11; ms01y = y * ms01;
                i = y * CnvsWidth;
                for (int x = 0; x < CnvsWidth; ++x) {
                    mi = i + x;
                    ci = 3 * mi;
                    mp00x = x * mp00; mp10x = x * mp10;
                    ms00x = x * ms00; ms10x = x * ms10;
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 :
                            (StnclSrcB[
                                    ((( sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) +
                                            ((( sx + StnclSrcWidth) % StnclSrcWidth) )
                                    ] & 0xff)) ;

                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xff)][DfltCoef];
                    if (cf0 <= 0 || !ColSrcWrap && (px >= ColSrcWidth || px < 0 || py >= ColSrcHeight || py < 0)) {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    } else {

                        cf1 = 1 - cf0;
                        pi = 3*(((( py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth) +
                                (( px + ColSrcWidth) % ColSrcWidth) );

                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;
                        FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;
                        FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;

                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xff];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xff];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xff];

                        // Screen: a + b * (1 - a), mixed with the fixed canvas by cf0 / cf1
                        BlndCnvsB[ci + 2] = (byte) (cf0 * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255) + cf1 * FxdCnvsRdi);
                        BlndCnvsB[ci + 1] = (byte) (cf0 * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255) + cf1 * FxdCnvsGni);
                        BlndCnvsB[ci + 0] = (byte) (cf0 * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255) + cf1 * FxdCnvsBli);

                    }

                }
            }

        }

        /**
         * Blends all pixels on the selected rectangle with respect to given parameters.
         *
         * @param SelX - X coordinate of the upper left corner of the placed selection area.
         * @param SelY - Y coordinate of the upper left corner of the placed selection area.
         * @param SelWidth - Width of the placed selection area.
         * @param SelHeight - Height of the placed selection area.
         * @param MjrCoef - Major coefficient, not used by this blending mode.
         * @param MnrCoef - Minor coefficient, not used by this blending mode.
         * @param DfltCoef - Value between [0 - 100]. Column of the blend coefficient lookup.
         * @param ColSrcTrns - Transformation matrices of colour source in order to, scaling, rotation, flipping, etc.
         * @param ColSrcWrap - Wraps image, when image is out of borders of the source image.
         * @param StnclSrcTrns - Transformation matrices of stencil source in order to, scaling, rotation, flipping, etc.
         * @param StnclSrcWrap - Wraps stencil, when stencil is out of borders of the source image.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int px, py, sx, sy, pi, s;
            double mp11y, mp01y, ms11y, ms01y;
            double mp00x, mp10x, ms00x, ms10x;
            double cf0 = 0, cf1 = 0, BlndSrcRdd= 0, BlndSrcGnd= 0, BlndSrcBld= 0;
            int FxdCnvsRdi=0, FxdCnvsGni=0, FxdCnvsBli=0;

            int i, mi;
            int ci;


            // SelWidth / SelHeight become the exclusive right / bottom bounds
            SelWidth = (SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX);
            SelHeight = (SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY);
            SelX = (SelX >= 0 ? SelX : 0);
            SelY = (SelY >= 0 ? SelY : 0);

            for (int y = SelY; y < SelHeight; ++y) {
                mp11y = y * mp11; mp01y = y * mp01;
                ms11y = y * ms11; ms01y = y * ms01;
                i = y * CnvsWidth;
                for (int x = SelX; x < SelWidth; ++x) {
                    mi = i + x;
                    ci = 3 * mi;
                    mp00x = x * mp00; mp10x = x * mp10;
                    ms00x = x * ms00; ms10x = x * ms10;

                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);

                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 :
                            (StnclSrcB[
                                    ((( sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) +
                                            ((( sx + StnclSrcWidth) % StnclSrcWidth) )
                                    ] & 0xff)) ;


                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xff)][DfltCoef];
                    if (cf0 <= 0 || !ColSrcWrap && (px >= ColSrcWidth || px < 0 || py >= ColSrcHeight || py < 0)) {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    } else {

                        cf1 = 1 - cf0;
                        pi = 3*(((( py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth) +
                                (( px + ColSrcWidth) % ColSrcWidth) );

                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;
                        FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;
                        FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;

                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xff];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xff];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xff];

                        // Screen: a + b * (1 - a), mixed with the fixed canvas by cf0 / cf1
                        BlndCnvsB[ci + 2] = (byte) (cf0 * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255) + cf1 * FxdCnvsRdi);
                        BlndCnvsB[ci + 1] = (byte) (cf0 * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255) + cf1 * FxdCnvsGni);
                        BlndCnvsB[ci + 0] = (byte) (cf0 * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255) + cf1 * FxdCnvsBli);
                    }
                }
            }

        }

    }
}
