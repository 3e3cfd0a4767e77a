/*
 * A combo box type whose only addition to JComboBox is a shared static empty EventListenerList;
 * its three constructors pass an item array, a Vector or nothing straight to the superclass.
 */
package com.TalraVia.swing;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;

public class JSilentComboBox extends JComboBox
{
    public static final EventListenerList EmptyListenerList = new EventListenerList();
 
    public JSilentComboBox(Object[] items)
    {
        super(items);
    }
    public JSilentComboBox(Vector items)
    {
        super(items);
    }
    public JSilentComboBox()
    {
        super();
    }
}
