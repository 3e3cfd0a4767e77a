/*
 * A plain JMenuItem created from its label text.
 */
package com.TalraVia.iArt;

import javax.swing.JMenuItem;

public class iArtMenuItem extends JMenuItem
	{
	public iArtMenuItem(String nme)
		{
		super(nme);
		}
	}
