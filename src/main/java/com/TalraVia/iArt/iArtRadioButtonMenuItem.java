/*
 * Radio-button menu item whose constructors each pass straight to JRadioButtonMenuItem, giving the
 * application its own type without changing behaviour.
 */
package com.TalraVia.iArt;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

public class iArtRadioButtonMenuItem extends JRadioButtonMenuItem
{
    /**
     * Leaves the item with JRadioButtonMenuItem's defaults: no text, icon or action.
     */
    public iArtRadioButtonMenuItem()
    {
    }

    public iArtRadioButtonMenuItem(Action a)
    {
        super(a);
    }

    public iArtRadioButtonMenuItem(Icon icon)
    {
        super(icon);
    }

    public iArtRadioButtonMenuItem(String text)
    {
        super(text);
    }

    public iArtRadioButtonMenuItem(String text, boolean state)
    {
        super(text, state);
    }

    public iArtRadioButtonMenuItem(String text, Icon icon)
    {
        super(text, icon);
    }

    public iArtRadioButtonMenuItem(String text, Icon icon, boolean state)
    {
        super(text, icon, state);
    }
}
