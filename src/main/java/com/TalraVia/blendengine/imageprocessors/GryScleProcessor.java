/*
 * Declares a single parameterless processImage pass.
 */
package com.TalraVia.blendengine.imageprocessors;

public interface GryScleProcessor
{
    public void processImage();
}
