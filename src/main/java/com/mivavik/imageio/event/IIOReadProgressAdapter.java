/*
 * No-op IIOReadProgressListener, so subclasses override only what they need. Only the three
 * per-image callbacks can be overridden; the sequence, thumbnail and abort callbacks are final and
 * do nothing.
 */
package com.mivavik.imageio.event;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

public class IIOReadProgressAdapter implements IIOReadProgressListener {

    @Override
    public final void sequenceStarted(ImageReader src, int minIndex) {
    }

    @Override
    public final void sequenceComplete(ImageReader src) {
    }

    @Override
    public void imageStarted(ImageReader src, int imageIndex) {
    }

    /**
     * ImageIO readers report percentageDone as a value from 0 to 100.
     */
    @Override
    public void imageProgress(ImageReader src, float percentageDone) {
    }

    @Override
    public void imageComplete(ImageReader src) {
    }

    @Override
    public final void thumbnailStarted(ImageReader src, int imageIndex, int thumbnailIndex) {
    }

    @Override
    public final void thumbnailProgress(ImageReader src, float percentageDone) {
    }

    @Override
    public final void thumbnailComplete(ImageReader src) {
    }

    @Override
    public final void readAborted(ImageReader src) {
    }

}
