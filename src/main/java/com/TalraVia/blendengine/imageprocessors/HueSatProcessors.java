/*
 * Declares source and destination binding, selection of a HueSatProcessor from Hue and Sat, and a
 * process call that takes the buffers and values together.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface HueSatProcessors
{
    public void setTrgts(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB);
    public HueSatProcessor getHueSatProcessor(int Hue, int Sat);
    public void process(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB, int Hue, int Sat);
}
