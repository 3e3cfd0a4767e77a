package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors {

    private static final double[][] BlndCoeffLookup = new double[256][101];
    private static final double[] ClrCoeffLookup = new double[256];

    interface BlndTrgts extends BlndProcessor {

        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);
        void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }

    static class HrdLtIdntyProcessor implements BlndTrgts {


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
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {

            this.ColSrcDB = (DataBufferByte) Src;
            this.ColSrcB = ColSrcDB.getData(0);
            this.ColSrcWidth = SrcSize.width;
            this.ColSrcHeight = SrcSize.height;

        }

        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {

            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = StnclSrcDB.getData(0);
            this.StnclSrcWidth = SrcSize.width;
            this.StnclSrcHeight = SrcSize.height;

        }

        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {

            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = BlndCnvsDB.getData(0);
            this.FxdCnvsB = FxdCnvsDB.getData(0);

            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = SelMskDB.getData(0);

            this.CnvsWidth = CnvsSize.width;
            this.CnvsHeight = CnvsSize.height;

        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {


            double mp00 = ColSrcTrns[0]; double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2]; double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4]; double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0]; double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2]; double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4]; double ms12 = StnclSrcTrns[5];

            int s = 0; double cf1 = 0;

            int y = 0;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (int i = 0; y < this.CnvsHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, i = y * this.CnvsWidth) {
                int x = 0;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                for (int mi = i, ci = i * 3; x < this.CnvsWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, mi = i + x, ci = i * 3 + x * 3) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);
                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0)) ? 255 : (StnclSrcB[((((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth))] & 255);

                    double cf0 = BlndCoeffLookup[Math.min(s,(SelMskB[mi] & 255))][DfltCoef];

                    if(cf0 > 0 &&
                            (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {

                        cf1 = 1 - cf0;

                        int pi = ((((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + ((((px + ColSrcWidth) % ColSrcWidth) * 3)));

                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;

                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;

                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Hard light per channel: multiply below mid-grey, screen above it
                        if (BlndSrcRdd < 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsRdd * 2  * BlndSrcRdd * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd > 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcRdd - 0.5) + ((FxdCnvsRdd) * (1 - (2 * (BlndSrcRdd - 0.5))))) * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd == 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsB[ci + 2]));

                        }

                        if (BlndSrcGnd < 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsGnd * 2  * BlndSrcGnd * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd > 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcGnd - 0.5) + ((FxdCnvsGnd) * (1 - (2 * (BlndSrcGnd - 0.5))))) * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd == 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsB[ci + 1]));

                        }

                        if (BlndSrcBld < 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsBld * 2  * BlndSrcBld * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld > 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcBld - 0.5) + ((FxdCnvsBld) * (1 - (2 * (BlndSrcBld - 0.5))))) * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld == 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsB[ci + 0]));

                        }

                    } else {

                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    }
                }
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            double mp00 = ColSrcTrns[0]; double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2]; double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4]; double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0]; double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2]; double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4]; double ms12 = StnclSrcTrns[5];

            int s = 0; double cf1 = 0;

            // SelWidth and SelHeight become the exclusive right and bottom bounds
            SelWidth = (SelWidth + SelX) > this.CnvsWidth ? this.CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > this.CnvsHeight ? this.CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0; SelY = SelY >= 0 ? SelY : 0;

            int y = SelY;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (int i = (SelY) * this.CnvsWidth; y < SelHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, i = y * this.CnvsWidth) {
                int x = SelX;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                for (int mi = i + (SelX), ci = i * 3 + (SelX * 3); x < SelWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, mi = i + x, ci = i * 3 + x * 3) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);
                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0)) ? 255 : (StnclSrcB[((((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth))] & 255);

                    double cf0 = BlndCoeffLookup[Math.min(s,(SelMskB[mi] & 255))][DfltCoef];

                    if(cf0 > 0 &&
                            (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {

                        cf1 = 1 - cf0;

                        int pi = ((((py + ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3) + ((((px + ColSrcWidth) % ColSrcWidth) * 3)));

                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;

                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;

                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Hard light per channel: multiply below mid-grey, screen above it
                        if (BlndSrcRdd < 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsRdd * 2  * BlndSrcRdd * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd > 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcRdd - 0.5) + ((FxdCnvsRdd) * (1 - (2 * (BlndSrcRdd - 0.5))))) * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd == 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsB[ci + 2]));

                        }

                        if (BlndSrcGnd < 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsGnd * 2  * BlndSrcGnd * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd > 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcGnd - 0.5) + ((FxdCnvsGnd) * (1 - (2 * (BlndSrcGnd - 0.5))))) * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd == 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsB[ci + 1]));

                        }

                        if (BlndSrcBld < 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsBld * 2  * BlndSrcBld * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld > 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcBld - 0.5) + ((FxdCnvsBld) * (1 - (2 * (BlndSrcBld - 0.5))))) * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld == 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsB[ci + 0]));

                        }

                    } else {

                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    }
                }
            }
        }
    }
}
