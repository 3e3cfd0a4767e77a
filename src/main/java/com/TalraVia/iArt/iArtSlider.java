/*
 * Slider offering JSlider's constructor forms on top of JSilentSlider; forms without bounds
 * default to 0..100 starting at 50.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JSilentSlider;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class iArtSlider extends JSilentSlider
{
    //===============
    //= Constructor =
    //===============

    public iArtSlider()
    {
        // Horizontal unless an orientation is given.
        this(JSlider.HORIZONTAL, 0, 100, 50);
    }
    
    public iArtSlider(int orientation)
    {
        this(orientation, 0, 100, 50);
    }

    public iArtSlider(int min, int max)
    {
        // Starts at the integer midpoint, so (0, 9) begins at 4.
        this(JSlider.HORIZONTAL, min, max, (min+max)/2);
    }

    public iArtSlider(int min, int max, int value)
    {
        this(JSlider.HORIZONTAL, min, max, value);
    }

    public iArtSlider(int orientation, int min, int max, int value)
    {
        super(orientation, min, max, value);
    }

    public iArtSlider(BoundedRangeModel brm)
    {
        // Range and value come from the supplied model.
        super(brm);
    }
}
