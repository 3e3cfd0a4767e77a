/*
 * Contract that binds an area and two buffers, then picks or runs a transform by index. setTrgts
 * takes the second buffer before the canvas buffer, the reverse of the other setTrgts contracts.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface TrnsProcessors {

    public void setTrgts(Rectangle area, DataBuffer shdwtData, DataBuffer cnvsData, ProgressListener progressLisener);
    public TrnsProcessor getTrnsProcessor(int transformIndex, ProgressListener progressLisener);
    public void process(int transformIndex, ProgressListener progressLisener);
}
