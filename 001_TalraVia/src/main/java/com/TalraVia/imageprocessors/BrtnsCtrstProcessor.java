/*
 * Contract for applying one brightness and one contrast value to an image.
 */
package com.TalraVia.imageprocessors;

public interface BrtnsCtrstProcessor {
    
    public void processImage(double brtns, double crst);
}
