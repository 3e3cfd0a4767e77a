/*
 * Immutable bundle of colour-modification settings tagged with the OP_MOD type: two Point values,
 * BrtnsCtrst and HueSat, and two ints, Trns and Idx, all fixed at construction.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Point;

/**
 * Cut down options class containing colour modification data.
 */
public class AdjustOpMod
        extends AdjustOp
{

    // Data
    public final Point BrtnsCtrst;
    public final Point HueSat;
    public final int Trns;
    public final int Idx;

    // Constructors
    public AdjustOpMod(Point newBrtnsCtrst, Point newHueSat, int newTrns, int newIdx)
    {
        super(OP_MOD);

        BrtnsCtrst = newBrtnsCtrst;
        HueSat = newHueSat;
        Trns = newTrns;
        Idx = newIdx;
    }

}
