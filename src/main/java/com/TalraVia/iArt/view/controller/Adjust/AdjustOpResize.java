/*
 * Immutable resize operation tagged OP_RESIZE, holding a target Dimension and a ResizeType that
 * chooses what is resized.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

/**
 * Resize operation data for iArtControllerImplAdjust.
 */
public class AdjustOpResize
        extends AdjustOp
{

    /**
     * Intended values for ResizeType; the constructor stores any int without checking it against
     * these.
     */
    public static final int RESIZE_IMAGE = 0;
    public static final int RESIZE_CANVAS = 1;

    // Data
    public final int ResizeType;
    public final Dimension Resize;

    // Constructor
    public AdjustOpResize(int newResizeType, Dimension newResize)
    {
        super(OP_RESIZE);

        ResizeType = newResizeType;
        Resize = newResize;
    }

}
