package com.TalraVia.iArt;

import com.mivavik.swing.JSilentComboBox;

import java.util.Vector;

import javax.swing.ComboBoxModel;

/**
 * Adds nothing of its own; each constructor passes its argument unchanged to the matching
 * JSilentComboBox constructor.
 */
public class iArtComboBox extends JSilentComboBox
{ /* A Combo box very specfically is just like a JComboBox but has the option
   * to suppress itemStateChange events. This is essential when the system
   * changes states and the GUI is updated, but no further events are required.
   * Simply suppress the events and there is no problem
   */

/*******************************************************************************
 * Constructors 
 */
    public iArtComboBox(final ComboBoxModel aModel)
    {   super(aModel);
    }

    public iArtComboBox(final Object[] items)
    {   super(items);
    }

    /**
     * The raw Vector leaves element types unchecked at compile time.
     */
    public iArtComboBox(Vector items)
    {   super(items);
    }

    public iArtComboBox()
    {   super();
    }
}
