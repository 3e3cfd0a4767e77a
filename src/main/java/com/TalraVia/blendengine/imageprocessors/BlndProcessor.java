/*
 * Declares two processPixels overloads that take the same coefficient, transform-array and
 * wrap-flag arguments; the second also takes a SelX, SelY, SelWidth, SelHeight region.
 */
package com.TalraVia.blendengine.imageprocessors;

public interface BlndProcessor
{
    public void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap);

    public void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap);
}
