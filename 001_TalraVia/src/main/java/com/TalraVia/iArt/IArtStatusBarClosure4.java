/*
 * Fixes a status-bar panel's preferred width at 35 pixels and keeps the inherited height,
 * returning one reused Dimension on every call.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;

class IArtStatusBarClosure4 extends iArtStatusBar.JStatusBarInnerPanel
{
	
	Dimension Size;
	
	IArtStatusBarClosure4(iArtStatusBar iArtstatusbar)
	{
		iArtstatusbar.super();
		Size = new Dimension();
	}
	
	public final Dimension getPreferredSize()
	{
		Size.setSize(35, super.getPreferredSize().height);
		return Size;
	}
}
