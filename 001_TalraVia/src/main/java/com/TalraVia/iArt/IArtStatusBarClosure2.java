/*
 * Fixes a status-bar panel's preferred width at 100 pixels and keeps the inherited height,
 * returning one reused Dimension on every call.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;

class IArtStatusBarClosure2 extends iArtStatusBar.JStatusBarInnerPanel
{
	
	Dimension Size;
	
	IArtStatusBarClosure2(iArtStatusBar iArtstatusbar)
	{
		iArtstatusbar.super();
		Size = new Dimension();
	}
	
	public final Dimension getPreferredSize()
	{
		Size.setSize(100, super.getPreferredSize().height);
		return Size;
	}
}
