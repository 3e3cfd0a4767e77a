package com.TalraVia.iArt;

import com.TalraVia.swing.JFixedWidthComboBox;

import java.util.Vector;

/**
 * A JFixedWidthComboBox, implemented effectivly to provide the functionl ComboBox necessary in iArt.
 */
public class iArtComboBox extends JFixedWidthComboBox
	{
	/**
	 * Each constructor forwards its arguments unchanged to the matching JFixedWidthComboBox
	 * constructor.
	 */
	public iArtComboBox(int maxsize, Object[] items)
		{
		super(maxsize, items);
		}
	
	public iArtComboBox(Vector items)
		{
		super(items);
		}
	
	public iArtComboBox()
		{
		super();
		}
	}
