/*
 * A menu bar whose setEnabled also enables or disables every menu it currently holds.
 */
package com.TalraVia.iArt;

import javax.swing.JMenuBar;

public class iArtMenuBar extends JMenuBar 
	{
	public iArtMenuBar(iArt art)
		{
		super();
		}
	
	public final void setEnabled(boolean bool)
		{
		super.setEnabled(bool);
		for(int i = 0; i < getMenuCount(); ++i)
			{
			getMenu(i).setEnabled(bool);
			}
		}
	}
