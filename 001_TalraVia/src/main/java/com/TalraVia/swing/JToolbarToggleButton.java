package com.TalraVia.swing;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class JToolbarToggleButton extends JToggleButton
{
    // Protected member variables
    protected Dimension Size;

    public JToolbarToggleButton()
    {
        super();
        // Initialize the temporary object which will hold getPreferredSize()'s
        // returned values
        Size = new Dimension();
    }
    // Forcibly return the same value for width and height ("square button")
    public final Dimension getPreferredSize()
    {
        // Same rule as JToolbarButton: only exactly empty text makes the button square, and null
        // text keeps the default size.
        if("".equals(getText()))
        {
            // Height 22 gives 22x22. The returned Size object is shared and reused.
            Size.setSize(super.getPreferredSize().height, super.getPreferredSize().height);
            return(Size);
        }
        else
            return(super.getPreferredSize());
    }
    public final Dimension getMinimumSize()
    {
        // Returning the preferred size for both min and max keeps an icon-only toggle fixed in
        // size.
        if("".equals(getText()))
            return(getPreferredSize());
        else
            return(super.getMinimumSize());
    }
    public final Dimension getMaximumSize()
    {
        if("".equals(getText()))
            return(getPreferredSize());
        else
            return(super.getMaximumSize());
    }
}
