/*
 * Contract that binds a target rectangle and data buffer, then returns a flood-fill processor
 * chosen by an integer type.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface FldFllProcessors {
    
    public void setTrgt(Rectangle trgt, DataBuffer trgtData);
    
    public FldFllProcessor getFldFllProcessor(int type, ProgressListener progressListener);
}
