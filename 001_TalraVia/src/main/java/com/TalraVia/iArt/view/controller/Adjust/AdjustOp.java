/*
 * Base for adjustment operations; each subclass fixes Type to a distinct code from 0 to 3.
 */
package com.TalraVia.iArt.view.controller.Adjust;

public class AdjustOp
{
    public final int Type;
    
    public AdjustOp( int type )
    {
        Type = type;
    }
}
