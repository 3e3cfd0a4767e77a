/*
 * Contract for a transform step that takes no arguments.
 */
package com.TalraVia.imageprocessors;

public interface TrnsProcessor {

    public void processImage();
}
