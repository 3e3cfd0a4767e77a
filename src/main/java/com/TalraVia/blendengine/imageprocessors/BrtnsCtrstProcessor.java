/*
 * Declares one processImage call that receives the Brtns and Ctrst values for a single pass.
 */
package com.TalraVia.blendengine.imageprocessors;

public interface BrtnsCtrstProcessor
{
    public void processImage(double Brtns, double Ctrst);
}
