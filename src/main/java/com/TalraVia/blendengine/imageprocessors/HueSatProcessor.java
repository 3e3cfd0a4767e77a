package com.TalraVia.blendengine.imageprocessors;

public interface HueSatProcessor
{
    public void processImage(int ColorAdjustment, int Bands);
}
