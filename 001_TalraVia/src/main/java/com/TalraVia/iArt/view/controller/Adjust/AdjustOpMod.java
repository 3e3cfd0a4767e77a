/*
 * Adjustment operation tagged with type code 0, holding two Point values and two ints in final
 * fields; both Points are stored by reference.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Point;

public class AdjustOpMod extends AdjustOp
{
    public final Point BrtnsCtrst;
    
    public final Point HueSat;
    
    public final int Trns;
    
    public final int Idx;
    
    public AdjustOpMod( Point brtnsctrst, Point huesat, int trns, int idx )
    {
        super( 0 );
        
        BrtnsCtrst = brtnsctrst;
        HueSat = huesat;
        Trns = trns;
        Idx = idx;
    }
}
