package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

/*****************************************************
 * <p>Blending Processors class.
 ****************************************************/

public class BGRiBlndProcessors implements BlndProcessors {

    private final double[][] BlndCoeffLookup = new double[256][101];

    protected byte[] SelMskB = null;
    protected byte[] ColSrcB = null;
    protected byte[] StnclSrcB = null;
    protected byte[] BlndCnvsB = null, FxdCnvsB = null;

    protected int ColSrcWidth = 0, ColSrcHeight = 0;
    protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
    protected int CnvsWidth = 0, CnvsHeight = 0;

    /*************************************************************************
     *<p>SFT_LT BLEND. 
     ************************************************************************/
    
    class SftLtProcessor implements BlndProcessor {

        @Override
        public final void processPixels(final double MjrCoef, final double MnrCoef, final int DfltCoef, final double[] ColSrcTrns, final boolean ColSrcWrap, final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int stnclVal = 0, px, py, sx, sy;
            double blendCoef, complement = 0.0;
            int y = 0, rowBase = 0;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (; y < CnvsHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, rowBase = y * CnvsWidth) {
                int x = 0, selIdx = rowBase, cnvsIdx = rowBase * 3;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                for (; x < CnvsWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, selIdx = rowBase + x, cnvsIdx = rowBase * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    stnclVal = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 0xff : (0xff & StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)]);
                    blendCoef = BlndCoeffLookup[Math.min(stnclVal, 0xff & SelMskB[selIdx])][DfltCoef];
                    if (blendCoef > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        complement = 1 - blendCoef;
                        final int colSrcIdx = (py + ColSrcHeight) % ColSrcHeight * ColSrcWidth * 3 + ((px + ColSrcWidth) % ColSrcWidth) * 3;
                        int FxdCnvsRdi = 0xff & FxdCnvsB[cnvsIdx + 2], FxdCnvsGni = 0xff & FxdCnvsB[cnvsIdx + 1], FxdCnvsBli = 0xff & FxdCnvsB[cnvsIdx + 0];
                        BlndCnvsB[cnvsIdx + 2] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[0xff & ColSrcB[colSrcIdx + 2]]] + complement * FxdCnvsRdi);
                        BlndCnvsB[cnvsIdx + 1] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[0xff & ColSrcB[colSrcIdx + 1]]] + complement * FxdCnvsGni);
                        BlndCnvsB[cnvsIdx + 0] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[0xff & ColSrcB[colSrcIdx + 0]]] + complement * FxdCnvsBli);
                    } else {
                        BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                        BlndCnvsB[cnvsIdx + 0] = FxdCnvsB[cnvsIdx + 0];
                    }
                }
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, final double MjrCoef, final double MnrCoef, final int DfltCoef, final double[] ColSrcTrns, final boolean ColSrcWrap, final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int stnclVal = 0, px, py, sx, sy;
            double blendCoef, complement = 0.0;
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            int y = SelY, rowBase = SelY * CnvsWidth;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (; y < SelHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, rowBase = y * CnvsWidth) {
                int x = SelX, selIdx = rowBase + SelX, cnvsIdx = rowBase * 3 + SelX * 3;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                for (; x < SelWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, selIdx = rowBase + x, cnvsIdx = rowBase * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    stnclVal = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 0xff : (0xff & StnclSrcB[((sy + StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth + ((sx + StnclSrcWidth) % StnclSrcWidth)]);
                    blendCoef = BlndCoeffLookup[Math.min(stnclVal, 0xff & SelMskB[selIdx])][DfltCoef];
                    if (blendCoef > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        complement = 1 - blendCoef;
                        final int colSrcIdx = (py + ColSrcHeight) % ColSrcHeight * ColSrcWidth * 3 + ((px + ColSrcWidth) % ColSrcWidth) * 3;
                        int FxdCnvsRdi = 0xff & FxdCnvsB[cnvsIdx + 2], FxdCnvsGni = 0xff & FxdCnvsB[cnvsIdx + 1], FxdCnvsBli = 0xff & FxdCnvsB[cnvsIdx + 0];
                        BlndCnvsB[cnvsIdx + 2] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[0xff & ColSrcB[colSrcIdx + 2]]] + complement * FxdCnvsRdi);
                        BlndCnvsB[cnvsIdx + 1] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[0xff & ColSrcB[colSrcIdx + 1]]] + complement * FxdCnvsGni);
                        BlndCnvsB[cnvsIdx + 0] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[0xff & ColSrcB[colSrcIdx + 0]]] + complement * FxdCnvsBli);
                    } else {
                        BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                        BlndCnvsB[cnvsIdx + 0] = FxdCnvsB[cnvsIdx + 0];
                    }
                }
            }
        }
    }
    

}
