/*
 * Tabbed pane subclass whose constructors only pass their arguments on to JTabbedPane, adding no
 * behaviour of their own.
 */
package com.TalraVia.iArt;

import javax.swing.JTabbedPane;

public class iArtTabbedPane extends JTabbedPane {

	public iArtTabbedPane() {
		
	}
	public iArtTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}
	public iArtTabbedPane(int tabPlacement, int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
	}

}
