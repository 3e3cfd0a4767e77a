/*
 * A JMenu whose add places each item's text to the right of its icon before adding it.
 */
package com.TalraVia.iArt;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

public class iArtMenu extends JMenu
	{
	public iArtMenu()
		{
		super();
		}
	
	public iArtMenu(String nme)
		{
		super(nme);
		}
	
	public final JMenuItem add(JMenuItem item)
		{		
		item.setHorizontalTextPosition(SwingConstants.RIGHT);
		return super.add(item);
		}
	}
