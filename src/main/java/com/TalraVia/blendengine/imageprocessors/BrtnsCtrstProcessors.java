/*
 * Declares binding of source and destination buffers, choice of a BrtnsCtrstProcessor from Brtns
 * and Ctrst, and a single process call that runs a pass.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface BrtnsCtrstProcessors
{
    public void setTrgts(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB);
    public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val, double Brtns, double Ctrst);
    public void process(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB, double Brtns, double Ctrst);
}
