/*
 * Menu bar whose setEnabled passes the same flag on to each menu it currently holds.
 */
package com.TalraVia.iArt;

import javax.swing.JMenuBar;

public class iArtMenuBar extends JMenuBar {

	public iArtMenuBar(iArt newApp)
	{
		super();
	}
	
	public void setEnabled(boolean newValue)
	{
		int i;
		
		super.setEnabled(newValue);
		
		for (i = 0; i < getMenuCount(); i++)
			getMenu(i).setEnabled(newValue);
	}
}
