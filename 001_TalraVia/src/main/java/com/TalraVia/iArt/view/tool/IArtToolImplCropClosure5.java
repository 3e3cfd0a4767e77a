/*
 * Panel holding a crop tool reference whose minimum and maximum sizes both equal its preferred
 * size, so layout managers neither grow nor shrink it.
 */
package com.TalraVia.iArt.view.tool;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtToolImplCropClosure5 extends JPanel
{
	private final iArtToolImplCrop crop;
	
    IArtToolImplCropClosure5(iArtToolImplCrop crop)
    {
        this.crop = crop;
    }

    public final Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize()
    {
        return getPreferredSize();
    }
}
