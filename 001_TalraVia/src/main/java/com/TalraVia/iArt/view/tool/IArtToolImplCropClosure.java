/*
 * Panel holding a crop tool reference whose maximum size is pinned to its preferred size, so
 * layouts never stretch it.
 */
package com.TalraVia.iArt.view.tool;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtToolImplCropClosure extends JPanel
{
	private final iArtToolImplCrop crop;
	
    IArtToolImplCropClosure(iArtToolImplCrop crop)
    {
        this.crop = crop;
    }

    public final Dimension getMaximumSize()
    {
        return getPreferredSize();
    }
}
