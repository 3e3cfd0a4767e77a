package com.TalraVia.iArt.view.pagelayout;

import java.awt.Point;

/**
 * One adjustment step. LastOp links to the previous adjustment, so steps chain only through
 * adjustments.
 */
public class PageLayoutOpAdjust extends PageLayoutOp
{
    /** Image Balance - Brightness (B) and Contrast (C) */
    public final Point BrtnsCtrst;
    /** Image Balance - Hue (H) and Saturation (S) Adjustment Vector */
    public final Point HueSat;
    /** Image Balance - Transparency */
    public final int Trns;

    /** Last Operation */
    public final PageLayoutOpAdjust LastOp;

    /** Creates New PageLayoutOpAdjust */
    public PageLayoutOpAdjust(Point newBrtnsCtrst, Point newHueSat,int newTrns, PageLayoutOpAdjust newLastOp)
    {
        super(OP_ADJUST);
        // Point is mutable and stored by reference, so later changes to the caller's Point alter
        // this operation.
        BrtnsCtrst = newBrtnsCtrst;
        HueSat = newHueSat;
        Trns = newTrns;
        LastOp = newLastOp;
    }

    /** Creates New PageLayoutOpAdjust */
    public PageLayoutOpAdjust(Point newBrtnsCtrst, Point newHueSat,int newTrns, PageLayoutOpAdjust newLastOp, PageLayoutOp newInnerOp)
    {
        // Same as above, but also wraps an inner operation of any type.
        super(OP_ADJUST,newInnerOp);
        BrtnsCtrst = newBrtnsCtrst;
        HueSat = newHueSat;
        Trns = newTrns;
        LastOp = newLastOp;
    }
}
