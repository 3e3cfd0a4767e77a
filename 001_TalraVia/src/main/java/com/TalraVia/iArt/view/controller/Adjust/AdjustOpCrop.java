/*
 * Crop operation tagged with type code 3, holding a rectangle, a point and an angle; the rectangle
 * and point are stored by reference.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class AdjustOpCrop extends AdjustOp
{
    public final Rectangle Crop;
    
    public final Point2D CropPoint;
    
    public final double CropAngle;
    
    public AdjustOpCrop( Rectangle crop, Point2D croppoint, double cropangle )
    {
        super( 3 );
        
        Crop = crop;
        CropPoint = croppoint;
        CropAngle = cropangle;
    }
}
