/*
 * Contract for a blend step that reads a double source array and writes a double target array,
 * switched by alpha and button flags. The two overloads differ in how positions are given.
 */
package com.TalraVia.imageprocessors;

public interface BlndProcessor {

    public void processPixels(double sourcePixelsButtons, double sourcePixelsTransparency, int targetPixelsLocations, double[] sourcePixels, boolean drawAlpha, double[] targetPixels, boolean drawButton);
    
    public void processPixels(int maxRow, int maxCol, int numberChangedPixels, int startPixelLocation, double channelZeroDifference, double iterativeAxisRatio, int outGoingPixelLocation, double[] sourcePixels, boolean drawAlpha, double[] targetPixels, boolean drawButton);
}
