/*
 * Declares binding of one target DataBuffer and lookup of a FldFllProcessor by an int.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface FldFllProcessors
{
    public void setTrgt(Rectangle Size, DataBuffer TrgtDB);
    public FldFllProcessor getFldFllProcessor(int Blnd);
}
