/*
 * Contract that binds an area, a canvas buffer, a second buffer and a listener, then runs the
 * greyscale function selected by an index.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface GryScleProcessors {
    
    public void setTrgts(Rectangle area, DataBuffer cnvsData, DataBuffer shdwtData, ProgressListener progressListener);
    public void process(int functionIndex, ProgressListener progressListener);

}
