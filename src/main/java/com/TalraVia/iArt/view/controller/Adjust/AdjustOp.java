package com.TalraVia.iArt.view.controller.Adjust;

/**
 * Enumeration class defining the types of operation for
 * iArtControllerImplAdjust.
 */
public class AdjustOp
{

    /**
     * Type codes held in Type; each subclass passes its own constant to super, never a caller.
     */
    public static final int OP_MOD = 0;
    public static final int OP_ROTATE = 1;
    public static final int OP_RESIZE = 2;
    public static final int OP_CROP = 3;

    // Data
    public final int Type;

    // Constructor
    public AdjustOp(int newType)
    {
        Type = newType;
    }

}
