package com.TalraVia.iArt.view.pagelayout;

import java.io.Serializable;

public class PageLayoutOp implements Serializable
{
    /** Image Scaling Operation */
    public static final int OP_IMAGE_SCALE = 0;
    /** Image Adjustment Operation  */
    public static final int OP_ADJUST = 1;
    /** Greeting Card Operation */
    public static final int OP_CARD = 2;
    /** Invitation Operation  */
    public static final int OP_INVITE = 3;
    /** The only classes a saved operation is read back as */
    public static final String SAVED_CLASSES = "com.TalraVia.iArt.view.pagelayout.PageLayoutOp*;java.awt.Color;java.awt.Point;java.lang.String;!*";

    /** Operation Type */
    public final int Type;
    /** Inner Operation */
    public final PageLayoutOp InnerOp;

    /** Creates New PageLayoutOp */
    public PageLayoutOp(int newType, PageLayoutOp newInnerOp)
    {
        Type = newType;
        InnerOp = newInnerOp;
    }

    /** Creates New PageLayoutOp */
    public PageLayoutOp(int newType)
    {
        Type = newType;
        InnerOp = null;
    }
}
