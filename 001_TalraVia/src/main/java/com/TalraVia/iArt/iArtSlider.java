package com.TalraVia.iArt;

import com.TalraVia.swing.JSilentSlider;

/**
 * Every constructor forwards to JSilentSlider unchanged.
 */
public class iArtSlider extends JSilentSlider
{	
	/**
	 * Creates a horizontal slider with the range 0 to 100 and
	 * an initial value of 50.
	 */
	public iArtSlider()
	{
		this(HORIZONTAL, 0, 100, 50);
	}

	/**
	 * Creates a horizontal slider using the specified min and max
	 * with an initial value equal to the average of the min plus max.
	 */
	public iArtSlider(int min, int max)
	{
		// Integer division truncates toward zero: (0, 5) starts at 2 and (-5, 0) at -2. min + max
		// can overflow for extreme ranges.
		this(HORIZONTAL, min, max, (min + max) / 2);
	}

	/**
	 * Creates a horizontal slider with the specified
	 * min, max and value.
	 */
	public iArtSlider(int min, int max, int value)
	{
		this(HORIZONTAL, min, max, value);
	}

	/**
	 * Creates a slider with the specified orientation and the specified
	 * minimum, maximum, and initial values.
	 *
	 * @param orientation  the orientation of the slider.
	 * @param min          the minimum value of the slider.
	 * @param max          the maximum value of the slider.
	 * @param value        the initial value of the slider.
	 */
	public iArtSlider(int orientation, int min, int max, int value)
	{
		super(orientation, min, max, value);
	}
}
