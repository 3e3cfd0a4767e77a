package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndProcessors implements BlndProcessors {

    // Value Processor: keeps the luma of the colour source and the chroma of the fixed canvas
    class PureValProcessor implements BlndProcessor {

        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Do Blending operation
            int S = 0; // Selection value
            double CoefDst = 0; // Coefficient for the Fixed Canvas data
            double CoefSrc = 0; // Coefficient for the Moving Canvas data
            double HiSrc = 0; // Luma (Y) of the colour source
            double MdSrc = 0; // Chroma (I) of the fixed canvas
            double LoSrc = 0; // Chroma (Q) of the fixed canvas
            double HiDst = 0; // Output red value
            double MdDst = 0; // Output green value
            double LoDst = 0; // Output blue value
            double T = 0;
            int DistY = 0, DistX = 0;
            // Set colsrc and stnclsrc
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int i = 0; // index of the first pixel of the current row
            for(int y = 0, x; y < CnvsHeight; y++) {
                for(x = 0; x < CnvsWidth; x++) {
                    // map x,y to source pixel coordinates
                    DistX = (int)(mp00*x+mp01*y+mp02+0.5);
                    DistY = (int)(mp10*x+mp11*y+mp12+0.5);
                    int DistX2 = (int)(ms00*x+ms01*y+ms02+0.5);
                    int DistY2 = (int)(ms10*x+ms11*y+ms12+0.5);
                    // Receive the Stencil Data and generate Color coefficients
                    S = StnclSrcWrap || (DistX < StnclSrcWidth && DistX >= 0 && DistY < StnclSrcHeight && DistY >= 0) ? ((int)StnclSrcB[((DistY2+StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((DistX2+StnclSrcWidth) % StnclSrcWidth)] & 0xFF) : 0xFF;
                    // Apply Blending Operation only on places designated by the selection
                    CoefSrc = BlndCoeffLookup[Math.min(S, SelMskB[i+x] & 0xFF)][DfltCoef];
                    if(CoefSrc <= 0 || !(ColSrcWrap || (DistX < ColSrcWidth && DistX >= 0 && DistY < ColSrcHeight && DistY >= 0))) {
                        // no blending required, just copy the pixel data of the fixed canvas
                        BlndCnvsB[i*3+x*3+2] = FxdCnvsB[i*3+x*3+2];
                        BlndCnvsB[i*3+x*3+1] = FxdCnvsB[i*3+x*3+1];
                        BlndCnvsB[i*3+x*3] = FxdCnvsB[i*3+x*3];
                        continue;
                    }
                    CoefDst = 1.0-CoefSrc;
                    DistX = (DistX+ColSrcWidth) % ColSrcWidth;
                    DistY = (DistY+ColSrcHeight) % ColSrcHeight;
                    final int spx = DistY*ColSrcWidth*3+DistX*3;
                    final double CnvsRdi = (((int)ColSrcB[spx+2]) & 0xFF) / 255.0;
                    final double CnvsGni = (((int)ColSrcB[spx+1]) & 0xFF) / 255.0;
                    final double CnvsBli = (((int)ColSrcB[spx]) & 0xFF) / 255.0;
                    final double FxdCnvsRdi = (((int)FxdCnvsB[i*3+x*3+2]) & 0xFF) / 255.0;
                    final double FxdCnvsGni = (((int)FxdCnvsB[i*3+x*3+1]) & 0xFF) / 255.0;
                    final double FxdCnvsBli = (((int)FxdCnvsB[i*3+x*3]) & 0xFF) / 255.0;

                    // define conversion matrix from YIQ back to RGB
                    final double Conv1_00 = 1.0F, Conv1_10 = 0.956F, Conv1_20 = 0.621F;
                    final double Conv1_01 = 1.0F, Conv1_11 = -0.272F, Conv1_21 = -0.647F;
                    final double Conv1_02 = 1.0F, Conv1_12 = -1.106F, Conv1_22 = 1.703F;

                    // define conversion matrix from RGB to YIQ
                    final double Conv0_00 = 0.299F, Conv0_10 = 0.587F, Conv0_20 = 0.114F;
                    final double Conv0_01 = 0.596F, Conv0_11 = -0.274F, Conv0_21 = -0.322F;
                    final double Conv0_02 = 0.211F, Conv0_12 = -0.523F, Conv0_22 = 0.312F;

                    // convert to YIQ: luma from the colour source, chroma from the fixed canvas
                    HiSrc = Conv0_00*CnvsRdi + Conv0_10*CnvsGni + Conv0_20*CnvsBli;
                    MdSrc = Conv0_01*FxdCnvsRdi + Conv0_11*FxdCnvsGni + Conv0_21*FxdCnvsBli;
                    LoSrc = Conv0_02*FxdCnvsRdi + Conv0_12*FxdCnvsGni + Conv0_22*FxdCnvsBli;

                    // convert back to rgb
                    HiDst = Conv1_00*HiSrc + Conv1_10*MdSrc + Conv1_20*LoSrc;
                    MdDst = Conv1_01*HiSrc + Conv1_11*MdSrc + Conv1_21*LoSrc;
                    LoDst = Conv1_02*HiSrc + Conv1_12*MdSrc + Conv1_22*LoSrc;

                    // normalize output
                    HiDst = Math.max(HiDst, 0);
                    MdDst = Math.max(MdDst, 0);
                    LoDst = Math.max(LoDst, 0);
                    if(HiDst > 1.0 || MdDst > 1.0 || LoDst > 1.0) {
                        T = Math.max(Math.max(HiDst, MdDst), LoDst);
                        HiDst /= T;
                        MdDst /= T;
                        LoDst /= T;
                    }

                    BlndCnvsB[i*3+x*3+2] = (byte)(255*(CoefSrc * HiDst + CoefDst * FxdCnvsRdi));
                    BlndCnvsB[i*3+x*3+1] = (byte)(255*(CoefSrc * MdDst + CoefDst * FxdCnvsGni));
                    BlndCnvsB[i*3+x*3] = (byte)(255*(CoefSrc * LoDst + CoefDst * FxdCnvsBli));
                }
                i += x;
            }
        }

        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Do Blending operation
            int S = 0; // Selection value
            double CoefDst = 0; // Coefficient for the Fixed Canvas data
            double CoefSrc = 0; // Coefficient for the Moving Canvas data
            double HiSrc = 0; // Luma (Y) of the colour source
            double MdSrc = 0; // Chroma (I) of the fixed canvas
            double LoSrc = 0; // Chroma (Q) of the fixed canvas
            double HiDst = 0; // Output red value
            double MdDst = 0; // Output green value
            double LoDst = 0; // Output blue value
            double T = 0;
            int DistY = 0, DistX = 0;
            // Set colsrc and stnclsrc
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            // define conversion matrix from YIQ back to RGB
            final double Conv1_00 = 1.0F, Conv1_10 = 0.956F, Conv1_20 = 0.621F;
            final double Conv1_01 = 1.0F, Conv1_11 = -0.272F, Conv1_21 = -0.647F;
            final double Conv1_02 = 1.0F, Conv1_12 = -1.106F, Conv1_22 = 1.703F;

            // define conversion matrix from RGB to YIQ
            final double Conv0_00 = 0.299F, Conv0_10 = 0.587F, Conv0_20 = 0.114F;
            final double Conv0_01 = 0.596F, Conv0_11 = -0.274F, Conv0_21 = -0.322F;
            final double Conv0_02 = 0.211F, Conv0_12 = -0.523F, Conv0_22 = 0.312F;

            SelWidth = SelX + SelWidth > CnvsWidth ? CnvsWidth : SelX + SelWidth;
            SelHeight = SelY + SelHeight > CnvsHeight ? CnvsHeight : SelY + SelHeight;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            int i = SelY * CnvsWidth; // index of the first pixel of the current row
            for(int y = SelY, x; y < SelHeight; y++) {
                for(x = SelX; x < SelWidth; x++) {
                    // map x,y to source pixel coordinates
                    DistX = (int)(mp00*x+mp01*y+mp02+0.5);
                    DistY = (int)(mp10*x+mp11*y+mp12+0.5);
                    int DistX2 = (int)(ms00*x+ms01*y+ms02+0.5);
                    int DistY2 = (int)(ms10*x+ms11*y+ms12+0.5);
                    // Receive the Stencil Data and generate Color coefficients
                    S = StnclSrcWrap || (DistX < StnclSrcWidth && DistX >= 0 && DistY < StnclSrcHeight && DistY >= 0) ? ((int)StnclSrcB[((DistY2+StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((DistX2+StnclSrcWidth) % StnclSrcWidth)] & 0xFF) : 0xFF;
                    // Apply Blending Operation only on places designated by the selection
                    CoefSrc = BlndCoeffLookup[Math.min(S, SelMskB[i+x] & 0xFF)][DfltCoef];
                    if(CoefSrc <= 0 || !(ColSrcWrap || (DistX < ColSrcWidth && DistX >= 0 && DistY < ColSrcHeight && DistY >= 0))) {
                        // no blending required, just copy the pixel data of the fixed canvas
                        BlndCnvsB[i*3+x*3+2] = FxdCnvsB[i*3+x*3+2];
                        BlndCnvsB[i*3+x*3+1] = FxdCnvsB[i*3+x*3+1];
                        BlndCnvsB[i*3+x*3] = FxdCnvsB[i*3+x*3];
                        continue;
                    }
                    CoefDst = 1.0-CoefSrc;
                    DistX = (DistX+ColSrcWidth) % ColSrcWidth;
                    DistY = (DistY+ColSrcHeight) % ColSrcHeight;
                    final int spx = DistY*ColSrcWidth*3+DistX*3;
                    final double CnvsRdi = (((int)ColSrcB[spx+2]) & 0xFF) / 255.0;
                    final double CnvsGni = (((int)ColSrcB[spx+1]) & 0xFF) / 255.0;
                    final double CnvsBli = (((int)ColSrcB[spx]) & 0xFF) / 255.0;
                    final double FxdCnvsRdi = (((int)FxdCnvsB[i*3+x*3+2]) & 0xFF) / 255.0;
                    final double FxdCnvsGni = (((int)FxdCnvsB[i*3+x*3+1]) & 0xFF) / 255.0;
                    final double FxdCnvsBli = (((int)FxdCnvsB[i*3+x*3]) & 0xFF) / 255.0;

                    // convert to YIQ: luma from the colour source, chroma from the fixed canvas
                    HiSrc = Conv0_00*CnvsRdi + Conv0_10*CnvsGni + Conv0_20*CnvsBli;
                    MdSrc = Conv0_01*FxdCnvsRdi + Conv0_11*FxdCnvsGni + Conv0_21*FxdCnvsBli;
                    LoSrc = Conv0_02*FxdCnvsRdi + Conv0_12*FxdCnvsGni + Conv0_22*FxdCnvsBli;

                    // convert back to rgb
                    HiDst = Conv1_00*HiSrc + Conv1_10*MdSrc + Conv1_20*LoSrc;
                    MdDst = Conv1_01*HiSrc + Conv1_11*MdSrc + Conv1_21*LoSrc;
                    LoDst = Conv1_02*HiSrc + Conv1_12*MdSrc + Conv1_22*LoSrc;

                    // normalize output
                    HiDst = Math.max(HiDst, 0);
                    MdDst = Math.max(MdDst, 0);
                    LoDst = Math.max(LoDst, 0);
                    if(HiDst > 1.0 || MdDst > 1.0 || LoDst > 1.0) {
                        T = Math.max(Math.max(HiDst, MdDst), LoDst);
                        HiDst /= T;
                        MdDst /= T;
                        LoDst /= T;
                    }

                    BlndCnvsB[i*3+x*3+2] = (byte)(255*(CoefSrc * HiDst + CoefDst * FxdCnvsRdi));
                    BlndCnvsB[i*3+x*3+1] = (byte)(255*(CoefSrc * MdDst + CoefDst * FxdCnvsGni));
                    BlndCnvsB[i*3+x*3] = (byte)(255*(CoefSrc * LoDst + CoefDst * FxdCnvsBli));
                }
                i += CnvsWidth;
            }
        }
    }

    // Variables that reference common fields, so it is not necessary to pass them every time
    private final BlndProcessor[] BlndPs = {new PureClrProcessor(), new SftLtProcessor(), new SftLtHrdLtProcessor(), new HrdLtProcessor(), new HrdLtIdntyProcessor(), new IdntyProcessor(), new IdntyMultProcessor(), new MultProcessor(), new MultScrnProcessor(), new ScrnProcessor(), new PureValProcessor()};
    private final double[][] BlndCoeffLookup = new double[256][101];
    private final double[] ClrCoeffLookup = new double[256];
    protected DataBufferByte SelMskDB = null, ColSrcDB = null, StnclSrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;
    protected byte[] SelMskB = null, ColSrcB = null, StnclSrcB = null, BlndCnvsB = null, FxdCnvsB = null;
    protected int ColSrcWidth = 0, ColSrcHeight = 0;
    protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
    protected int CnvsWidth = 0, CnvsHeight = 0;

    /** Constructor to pre-compute coefficients. */
    public BGRiBlndProcessors() {
        for(int i = 0; i < 256; i++) {
            ClrCoeffLookup[i] = (i / 255.0);
            for(int j = 0; j < 101; j++) {
                BlndCoeffLookup[i][j] = (i / 255.0) * (j / 100.0);
            }
        }
    }

    public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        ColSrcDB = (DataBufferByte)Src;
        ColSrcB = ColSrcDB.getData(0);
        ColSrcWidth = SrcSize.width;
        ColSrcHeight = SrcSize.height;
    }

    public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        StnclSrcDB = (DataBufferByte)Src;
        StnclSrcB = StnclSrcDB.getData(0);
        StnclSrcWidth = SrcSize.width;
        StnclSrcHeight = SrcSize.height;
    }

    // Register Canvasses at the Processor
    public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
        BlndCnvsDB = (DataBufferByte)BlndCnvs;
        FxdCnvsDB = (DataBufferByte)FxdCnvs;
        BlndCnvsB = BlndCnvsDB.getData(0);
        FxdCnvsB = FxdCnvsDB.getData(0);
        SelMskDB = (DataBufferByte)SelMsk;
        SelMskB = SelMskDB.getData(0);
        CnvsWidth = CnvsSize.width;
        CnvsHeight = CnvsSize.height;
    }

    public BlndProcessor getBlndProcessor(int BlndProcess) {
        return BlndPs[BlndProcess];
    }

}
