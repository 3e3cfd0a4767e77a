/*
 * Contract for brightness and contrast over a rectangle of a canvas buffer and a second buffer.
 * setTrgts binds them, getBrtnsCtrstProcessor picks an implementation by type, and process applies
 * values directly.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface BrtnsCtrstProcessors {
    
    public void setTrgts(Rectangle area, DataBuffer cnvsData, DataBuffer shdwtData, ProgressListener progressListener);
    public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int type,double brtns, double crst, ProgressListener progressListener);
    public void process(Rectangle area, DataBuffer cnvsData, DataBuffer shdwtData, double brtns, double crst);
}
