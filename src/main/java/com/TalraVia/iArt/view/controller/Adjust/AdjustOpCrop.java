/*
 * Immutable record of one crop: a rectangle, a point and an angle, tagged with the crop operation
 * type so it can travel as a plain AdjustOp.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Crop operation data for iArtControllerImplAdjust.
 */
public class AdjustOpCrop
        extends AdjustOp
{

    // Data
    public final Rectangle Crop;
    public final Point2D CropPoint;
    public final double CropAngle;

    // Constructor
    public AdjustOpCrop(Rectangle newCrop, Point2D newCropPoint, double newCropAngle)
    {
        // Fixes the inherited Type to OP_CROP, the value that marks this subclass among the
        // AdjustOp kinds.
        super(OP_CROP);

        Crop = newCrop;
        CropPoint = newCropPoint;
        CropAngle = newCropAngle;
    }

}
