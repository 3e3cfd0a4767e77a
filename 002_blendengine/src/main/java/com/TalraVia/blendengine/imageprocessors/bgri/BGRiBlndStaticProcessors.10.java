package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors {
    /**
     * *******************************************************************************************
     *
     * @Purpose: BGRi pure value processor
     * Takes the luma of the colour source pixel, keeps the chroma of the fixed canvas pixel
     * and then blends the resulting pixels with the fixed canvas.
     * This processor can also run over a range of pixels.
     *
     * *******************************************************************************************
     */
    static class PureValProcessor implements BlndTrgts {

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
            this.ColSrcB = this.ColSrcDB.getData(0);
            this.ColSrcWidth = SrcSize.width;
            this.ColSrcHeight = SrcSize.height;
        }

        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = this.StnclSrcDB.getData(0);
            this.StnclSrcWidth = SrcSize.width;
            this.StnclSrcHeight = SrcSize.height;
        }

        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = this.BlndCnvsDB.getData(0);
            this.FxdCnvsB = this.FxdCnvsDB.getData(0);
            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = this.SelMskDB.getData(0);

            this.CnvsWidth = CnvsSize.width;
            this.CnvsHeight = CnvsSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns,
                                        boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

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

            int s = 0x00;
            double cf0 = 0d, cf1 = 0d;

            int px = 0, py = 0;
            int sx = 0, sy = 0;

            int mi = 0;
            int pi = 0, ci = 0;
            int i = 0;

            double CnvsRdi = 0.0;
            double CnvsGni = 0.0;
            double CnvsBli = 0.0;

            double FxdCnvsRdi = 0.0;
            double FxdCnvsGni = 0.0;
            double FxdCnvsBli = 0.0;

            double R = 0.0;
            double G = 0.0;
            double B = 0.0;

            double H = 0.0;
            double V = 0.0;
            double S = 0.0;

            double mp00x = 0d;
            double mp10x = 0d;
            double mp11y = 0d;
            double mp01y = 0d;

            double ms00x = 0d;
            double ms10x = 0d;
            double ms11y = 0d;
            double ms01y = 0d;

            for (int y = 0; y < CnvsHeight; y++) {
                mp11y = y * mp11;
                mp01y = y * mp01;

                ms11y = y * ms11;
                ms01y = y * ms01;

                i = y * CnvsWidth;

                for (int x = 0; x < CnvsWidth; x++) {
                    mp00x = x * mp00;
                    mp10x = x * mp10;

                    ms00x = x * ms00;
                    ms10x = x * ms10;

                    mi = i + x;
                    ci = (i * 3) + (x * 3);

                    // Convert the coordinates from floating point to ints
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Are the coordinates out of range?
                    s = StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)
                            ? this.StnclSrcB[
                            ((sy + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth) + (sx + StnclSrcWidth) % StnclSrcWidth]
                            & 0xFF
                            : 0xFF;

                    // Calculate the required blend coefficient based on the coefficients and the stencil source pixel value
                    cf0 = BlndCoeffLookup[Math.min(s, this.SelMskB[mi] & 0xFF)][DfltCoef];

                    // Blend mode process
                    if (cf0 > 0.0 && (ColSrcWrap || (px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0))) {
                        cf1 = 1.0 - cf0;

                        /**************************************
                         * Blend mode stage 0 - Colour source pixel (w/ canvas op)
                         */

                        // Retrieve the colour source pixel and convert it to floating points values
                        pi = (((py + this.ColSrcHeight) % this.ColSrcHeight) * this.ColSrcWidth * 3) + (((px + this.ColSrcWidth) % this.ColSrcWidth) * 3);

                        CnvsRdi = (this.ColSrcB[pi + 2] & 0xFF) / 255.0;
                        CnvsGni = (this.ColSrcB[pi + 1] & 0xFF) / 255.0;
                        CnvsBli = (this.ColSrcB[pi + 0] & 0xFF) / 255.0;

                        // Retrieve the canvas pixel and convert it to floating points values
                        FxdCnvsRdi = (FxdCnvsB[ci + 2] & 0xFF) / 255.0;
                        FxdCnvsGni = (FxdCnvsB[ci + 1] & 0xFF) / 255.0;
                        FxdCnvsBli = (FxdCnvsB[ci + 0] & 0xFF) / 255.0;

                        // Chroma (I and Q) of the fixed canvas pixel
                        H = (FxdCnvsRdi * 0.596f) + (FxdCnvsGni * -0.274f) + (FxdCnvsBli * -0.322f);
                        S = (FxdCnvsRdi * 0.211f) + (FxdCnvsGni * -0.523f) + (FxdCnvsBli * 0.312f);

                        // Luma (Y) of the colour source pixel
                        V = (CnvsRdi * 0.299f) + (CnvsGni * 0.587f) + (CnvsBli * 0.114f);

                        // Now transfer the Luma from Colour and then convert back to RGB
                        R = (V * 1.0f) + (H * 0.956f) + (S * 0.621f);
                        G = (V * 1.0f) + (H * -0.272f) + (S * -0.647f);
                        B = (V * 1.0f) + (H * -1.106f) + (S * 1.703f);

                        // Is value out of range
                        R = Math.max(R, 0.0);
                        G = Math.max(G, 0.0);
                        B = Math.max(B, 0.0);

                        if (R > 1.0 || G > 1.0 || B > 1.0) {
                            double temp = Math.max(Math.max(R, G), B);
                            R = R / temp;
                            G = G / temp;
                            B = B / temp;
                        }

                        /**************************************
                         * Blend mode stage 1 - Blend with fixed canvas
                         */

                        // Blend this pixel with the fixed canvas pixel
                        BlndCnvsB[ci + 2] = (byte) (((cf0 * R) + (cf1 * FxdCnvsRdi)) * 255.0);
                        BlndCnvsB[ci + 1] = (byte) (((cf0 * G) + (cf1 * FxdCnvsGni)) * 255.0);
                        BlndCnvsB[ci + 0] = (byte) (((cf0 * B) + (cf1 * FxdCnvsBli)) * 255.0);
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

            int s = 0x00;
            double cf0 = 0d, cf1 = 0d;

            int px = 0, py = 0;
            int sx = 0, sy = 0;

            int mi = 0;
            int pi = 0, ci = 0;
            int i = 0;

            double CnvsRdi = 0.0;
            double CnvsGni = 0.0;
            double CnvsBli = 0.0;

            double FxdCnvsRdi = 0.0;
            double FxdCnvsGni = 0.0;
            double FxdCnvsBli = 0.0;

            double R = 0.0;
            double G = 0.0;
            double B = 0.0;

            double H = 0.0;
            double V = 0.0;
            double S = 0.0;

            double mp00x = 0d;
            double mp10x = 0d;
            double mp11y = 0d;
            double mp01y = 0d;

            double ms00x = 0d;
            double ms10x = 0d;
            double ms11y = 0d;
            double ms01y = 0d;

            // Limit the width and height to the rectangle size
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            for (int y = SelY; y < SelHeight; y++) {
                mp11y = y * mp11;
                mp01y = y * mp01;

                ms11y = y * ms11;
                ms01y = y * ms01;

                i = y * CnvsWidth;

                for (int x = SelX; x < SelWidth; x++) {
                    mp00x = x * mp00;
                    mp10x = x * mp10;

                    ms00x = x * ms00;
                    ms10x = x * ms10;

                    mi = i + x;
                    ci = (i * 3) + (x * 3);

                    // Convert the coordinates from floating point to ints
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Are the coordinates out of range?
                    s = StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)
                            ? this.StnclSrcB[
                            ((sy + StnclSrcHeight) % StnclSrcHeight * StnclSrcWidth) + (sx + StnclSrcWidth) % StnclSrcWidth]
                            & 0xFF
                            : 0xFF;

                    // Calculate the required blend coefficient based on the coefficients and the stencil source pixel value
                    cf0 = BlndCoeffLookup[Math.min(s, this.SelMskB[mi] & 0xFF)][DfltCoef];

                    // Blend mode process
                    if (cf0 > 0.0 && (ColSrcWrap || (px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0))) {
                        cf1 = 1.0 - cf0;

                        /**************************************
                         * Blend mode stage 0 - Colour source pixel (w/ canvas op)
                         */

                        // Retrieve the colour source pixel and convert it to floating points values
                        pi = (((py + this.ColSrcHeight) % this.ColSrcHeight) * this.ColSrcWidth * 3) + (((px + this.ColSrcWidth) % this.ColSrcWidth) * 3);

                        CnvsRdi = (this.ColSrcB[pi + 2] & 0xFF) / 255.0;
                        CnvsGni = (this.ColSrcB[pi + 1] & 0xFF) / 255.0;
                        CnvsBli = (this.ColSrcB[pi + 0] & 0xFF) / 255.0;

                        // Retrieve the canvas pixel and convert it to floating points values
                        FxdCnvsRdi = (FxdCnvsB[ci + 2] & 0xFF) / 255.0;
                        FxdCnvsGni = (FxdCnvsB[ci + 1] & 0xFF) / 255.0;
                        FxdCnvsBli = (FxdCnvsB[ci + 0] & 0xFF) / 255.0;

                        // Chroma (I and Q) of the fixed canvas pixel
                        H = (FxdCnvsRdi * 0.596f) + (FxdCnvsGni * -0.274f) + (FxdCnvsBli * -0.322f);
                        S = (FxdCnvsRdi * 0.211f) + (FxdCnvsGni * -0.523f) + (FxdCnvsBli * 0.312f);

                        // Luma (Y) of the colour source pixel
                        V = (CnvsRdi * 0.299f) + (CnvsGni * 0.587f) + (CnvsBli * 0.114f);

                        // Now transfer the Luma from Colour and then convert back to RGB
                        R = (V * 1.0f) + (H * 0.956f) + (S * 0.621f);
                        G = (V * 1.0f) + (H * -0.272f) + (S * -0.647f);
                        B = (V * 1.0f) + (H * -1.106f) + (S * 1.703f);

                        // Is value out of range
                        R = Math.max(R, 0.0);
                        G = Math.max(G, 0.0);
                        B = Math.max(B, 0.0);

                        if (R > 1.0 || G > 1.0 || B > 1.0) {
                            double temp = Math.max(Math.max(R, G), B);
                            R = R / temp;
                            G = G / temp;
                            B = B / temp;
                        }

                        /**************************************
                         * Blend mode stage 1 - Blend with fixed canvas
                         */

                        // Blend this pixel with the fixed canvas pixel
                        BlndCnvsB[ci + 2] = (byte) (((cf0 * R) + (cf1 * FxdCnvsRdi)) * 255.0);
                        BlndCnvsB[ci + 1] = (byte) (((cf0 * G) + (cf1 * FxdCnvsGni)) * 255.0);
                        BlndCnvsB[ci + 0] = (byte) (((cf0 * B) + (cf1 * FxdCnvsBli)) * 255.0);
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }

    private final BlndTrgts[] BlndPs = {
            new PureClrProcessor(),
            new SftLtProcessor(),
            new SftLtHrdLtProcessor(),
            new HrdLtProcessor(),
            new HrdLtIdntyProcessor(),
            new IdntyProcessor(),
            new IdntyMultProcessor(),
            new MultProcessor(),
            new MultScrnProcessor(),
            new ScrnProcessor(),
            new PureValProcessor()
    };

    private static final double[][] BlndCoeffLookup = new double[256][101]; // Values from 0-255, multiplied by opacity 0-100
    private static final double[] ClrCoeffLookup = new double[256]; // Values from 0-255

    static {
        for (int i = 0; i < 256; i++) {
            ClrCoeffLookup[i] = i / 255d;
            for (int j = 0; j < 101; j++) {
                BlndCoeffLookup[i][j] = (i / 255d) * (j / 100d);
            }
        }
    }

    @Override
    public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setColSrcTrgt(SrcSize, Src);
        }
    }

    @Override
    public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setStnclSrcTrgt(SrcSize, Src);
        }
    }

    @Override
    public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setCnvsTrgt(CnvsSize, FxdCnvs, BlndCnvs, SelMsk);
        }
    }

    @Override
    public BlndProcessor getBlndProcessor(int BlndProcess) {
        return BlndPs[BlndProcess];
    }

    interface BlndTrgts extends BlndProcessor {

        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }
}
