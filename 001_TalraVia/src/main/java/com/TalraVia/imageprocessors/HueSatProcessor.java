/*
 * Contract for applying two integer hue and saturation change values to an image.
 */
package com.TalraVia.imageprocessors;

public interface HueSatProcessor {
    
    public void processImage(int chngOne, int chngNEqOne);
}
