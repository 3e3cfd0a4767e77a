/*
 * Fixes a status-bar panel's preferred width at 235 pixels and keeps the inherited height,
 * returning one reused Dimension on every call.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;

class IArtStatusBarClosure extends iArtStatusBar.JStatusBarInnerPanel
{
	
	Dimension Size;
	
	IArtStatusBarClosure(iArtStatusBar iArtstatusbar)
	{
		iArtstatusbar.super();
		Size = new Dimension();
	}
	
	public final Dimension getPreferredSize()
	{
		Size.setSize(235, super.getPreferredSize().height);
		return Size;
	}
}
