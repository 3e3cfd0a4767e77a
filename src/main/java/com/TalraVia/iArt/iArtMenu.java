/*
 * Places the text of each item added through add(JMenuItem) to the right of its icon before
 * handing it to JMenu; the constructors only forward their arguments.
 */
package com.TalraVia.iArt;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

public class iArtMenu extends JMenu {

    public iArtMenu() {
		super();
	}

    public iArtMenu(String s) {
    	super(s);
	}

    public iArtMenu(Action a) {
    	super(a);
	}
    
	public iArtMenu(String s, boolean b) {
		super(s, b);
	}

	public JMenuItem add(JMenuItem newItem) {
		newItem.setHorizontalTextPosition(SwingConstants.RIGHT);
		return super.add(newItem);
    }
}
