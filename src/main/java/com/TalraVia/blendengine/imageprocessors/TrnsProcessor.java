package com.TalraVia.blendengine.imageprocessors;

public interface TrnsProcessor
{
    /**
     * Takes no arguments, so the transform is fixed when the processor is obtained.
     */
    public void processImage();
}
