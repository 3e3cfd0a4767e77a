/*
 * Declares setters that bind a Rectangle and DataBuffers for the ColSrc, StnclSrc and Cnvs
 * targets, and getBlndProcessor, which maps an int to a BlndProcessor.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface BlndProcessors
{
    public void setColSrcTrgt(Rectangle Size, DataBuffer TrgtDB);
    public void setStnclSrcTrgt(Rectangle Size, DataBuffer StnclDB);
    public void setCnvsTrgt(Rectangle Size, DataBuffer CnvsDB, DataBuffer StnclDB, DataBuffer TrgtDB);
    public BlndProcessor getBlndProcessor(int Blnd);
}
