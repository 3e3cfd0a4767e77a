/*
 * Wraps the fixed-width combo box from com.mivavik.swing under this package's naming and adds no
 * behaviour of its own. Each constructor passes its width, items or model unchanged to the
 * matching superclass constructor, so sizing and item handling belong wholly to the parent.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JFixedWidthComboBox;

import java.util.Vector;

import javax.swing.ComboBoxModel;

public class iArtFixedWidthComboBox extends JFixedWidthComboBox {
	public iArtFixedWidthComboBox(int newWidth)
	{
		super(newWidth);
	}

	public iArtFixedWidthComboBox(int newWidth, Object items[])
	{
		super(newWidth, items);
	}

	public iArtFixedWidthComboBox(int newWidth, Vector items)
	{
		super(newWidth, items);
	}

	public iArtFixedWidthComboBox(int newWidth, ComboBoxModel aModel)
	{
		super(newWidth, aModel);
	}

    public iArtFixedWidthComboBox(ComboBoxModel aModel)
    {
    	super(aModel);
    }
    
    public iArtFixedWidthComboBox(Object[] items)
    {
    	super(items);
    }

    public iArtFixedWidthComboBox(Vector items)
    {
    	super(items);
    }
    
    public iArtFixedWidthComboBox()
    {
    	super();
    }
}
