package com.TalraVia.blendengine.imageprocessors;

import java.awt.Color;
import java.awt.Rectangle;

public interface FldFllProcessor
{
    public void process(int clStn, int clTrgt, int colorBandCount, boolean Trnpr, byte[] StnclD, int StnclScnlPtr, int TrgtScnlPtr, int[] MskD, Rectangle RoiR);
    public void process(Color FrgdClr, int colorBandCount, byte[] MskD, int MskScnlPtr, int TrgtScnlPtr, int[] Spps, Rectangle RoiR);
}
