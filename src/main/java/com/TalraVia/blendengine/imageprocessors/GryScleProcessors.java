/*
 * Declares source and destination binding, lookup of a GryScleProcessor by an int GrySclMode, and
 * a process(mode) call.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface GryScleProcessors
{
    public void setTrgts(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB);
    public GryScleProcessor getGryScleProcessor(int GrySclMode);
    public void process(int GrySclMode);
}
