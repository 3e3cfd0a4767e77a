/*
 * Adjustment operation tagged with type code 2, holding an integer resize kind and a target
 * Dimension that is stored by reference.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

public class AdjustOpResize extends AdjustOp
{
    public final int ResizeType;
    
    public final Dimension Resize;
    
    public AdjustOpResize( int resizetype, Dimension resize )
    {
        super( 2 );
        
        ResizeType = resizetype;
        Resize = resize;
    }
}
