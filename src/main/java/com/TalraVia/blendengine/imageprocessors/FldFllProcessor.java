/*
 * Declares two process overloads, one started at x0, y0 with an RltdMode flag and one keyed by a
 * Color, both taking Thrshhld, SelMsk data and an EdtRct.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.awt.Color;
import java.awt.Rectangle;

public interface FldFllProcessor
{
    public void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);
    public void process(Color Col, int Thrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);
}
