/*
 * Action that calls realign on the crop tool it was built with; the label, icon and integer pass
 * unchanged to the superclass.
 */
package com.TalraVia.iArt.view.tool;

import com.TalraVia.swing.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtToolImplCropClosure2 extends AbstractStandardAction
{
	private final iArtToolImplCrop crop;
	
    IArtToolImplCropClosure2(iArtToolImplCrop crop, String s, Icon icon, int i)
    {
        super(s, icon, i);
        this.crop = crop;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        crop.realign();
    }
}
