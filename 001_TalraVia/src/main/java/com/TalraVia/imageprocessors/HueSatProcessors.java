/*
 * Contract for hue and saturation work over a rectangle of two data buffers. setTrgts binds them,
 * getHueSatProcessor picks an implementation by type and function index, and process applies two
 * change values directly.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface HueSatProcessors {
    
    public void setTrgts(Rectangle area, DataBuffer cnvsData, DataBuffer shdwtData, ProgressListener progressListener);
    
    public HueSatProcessor getHueSatProcessor(int type, int functionIndex, ProgressListener progressListener);
    
    public void process(Rectangle area, DataBuffer cnvsData, DataBuffer shdwtData, int chngOne, int chngTwo);
}
