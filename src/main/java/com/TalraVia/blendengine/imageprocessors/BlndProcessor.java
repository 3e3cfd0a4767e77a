package com.TalraVia.blendengine.imageprocessors;

public interface BlndProcessor
{
    public void processPixels(double Op, double iOp, int Blnd, double[] stnclA, boolean clA, double[] trgtArry, boolean alphaPreMlt);

    public void processPixels(int clStn, int clTrgt, int colorBandCount, int alphaBnd, double iAlpha, double iOp, int Blnd, double[] stnclA, boolean clA, double[] trgtArry, boolean alphaPreMlt);
}
