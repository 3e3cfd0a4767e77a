package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface TrnsProcessors
{
    public void setTrgts(Rectangle Size, DataBuffer SrcDB, DataBuffer DstDB);
    /**
     * Trns is meant to be built from the TRNS_ bit values.
     */
    public TrnsProcessor getTrnsProcessor(int Trns);
    public void process(int Trns);
}
