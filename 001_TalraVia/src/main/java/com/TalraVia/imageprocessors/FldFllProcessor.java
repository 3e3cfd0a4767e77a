/*
 * Contract for a flood-fill pass over a target byte array, starting from a click point.
 */
package com.TalraVia.imageprocessors;

import java.awt.Rectangle;

public interface FldFllProcessor {
    
    public void process(int clickPoint, int fllPoint, int edgeDeltaType, boolean fldFllCompareColor, byte[] trgtPxls, int fldFllTimrThrshld, int region, int[] fldFllClrPxlCntr, Rectangle fldFllPrcssAretngl);
}
