/*
 * Holds three final ints set once by the constructor, so an instance cannot change after creation.
 */
package com.TalraVia.blendengine.tool;

import java.io.Serializable;

public
class BrushPoint
implements Serializable
{
    public final int x;
    public final int y;
    public final int a;

    public BrushPoint(int newx, int newy, int newa)
    {
        x = newx;
        y = newy;
        a = newa;
    }
}
