/*
 * Contract for a greyscale step that takes no arguments.
 */
package com.TalraVia.imageprocessors;

public interface GryScleProcessor {

    public void processImage();
}
