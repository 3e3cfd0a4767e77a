/*
 * Action that forwards its event to the crop tool's CommitCrop action, so another control triggers
 * the same commit; constructor arguments pass straight to the superclass.
 */
package com.TalraVia.iArt.view.tool;

import com.TalraVia.swing.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtToolImplCropClosure3 extends AbstractStandardAction
{
	private final iArtToolImplCrop crop;
	
    IArtToolImplCropClosure3(iArtToolImplCrop crop, String s, String s1, Icon icon, int i)
    {
        super(s, s1, icon, i);
        this.crop= crop;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        crop.CommitCrop.actionPerformed(actionevent);
    }
}
