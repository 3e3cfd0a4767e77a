/*
 * Immutable rotate operation tagged OP_ROTATE that carries a single Rotation value.
 */
package com.TalraVia.iArt.view.controller.Adjust;

/**
 * Rotate operation data for iArtControllerImplAdjust.
 */
public class AdjustOpRotate
        extends AdjustOp
{

    /**
     * Intended values for Rotation; the constructor accepts any int unchecked.
     */
    public static final int ROTATE_LEFT = 0;
    public static final int ROTATE_RIGHT = 1;

    // Data
    public final int Rotation;

    // Constructor
    public AdjustOpRotate(int newRotation)
    {
        super(OP_ROTATE);

        Rotation = newRotation;
    }

}
