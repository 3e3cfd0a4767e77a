/*
 * Declares a single processImage pass taking integer Hue and Sat values.
 */
package com.TalraVia.blendengine.imageprocessors;

public interface HueSatProcessor
{
    public void processImage(int Hue, int Sat);
}
