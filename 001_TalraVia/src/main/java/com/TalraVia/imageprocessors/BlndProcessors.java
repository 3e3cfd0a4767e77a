/*
 * Factory contract for blending. Each setter binds an area, a target data buffer and a progress
 * listener, and the canvas setter also takes canvas and source buffers. getBlndProcessor returns a
 * processor for an integer type.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public interface BlndProcessors {

    public void setColSrcTrgt(Rectangle area, DataBuffer targetData, ProgressListener progressListener);

    public void setStnclSrcTrgt(Rectangle area, DataBuffer targetData, ProgressListener progressListener);

    public void setCnvsTrgt(Rectangle area, DataBuffer canvasData, DataBuffer sourceData, DataBuffer targetData, ProgressListener progressListener);

    public BlndProcessor getBlndProcessor(int type, ProgressListener processor);
}
