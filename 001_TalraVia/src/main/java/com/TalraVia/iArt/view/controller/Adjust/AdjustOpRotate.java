/*
 * Adjustment operation tagged with type code 1, holding only an integer rotation.
 */
package com.TalraVia.iArt.view.controller.Adjust;

public class AdjustOpRotate extends AdjustOp
{
    public final int Rotation;
    
    public AdjustOpRotate( int rotation )
    {
        super( 1 );
        
        Rotation = rotation;
    }
}
