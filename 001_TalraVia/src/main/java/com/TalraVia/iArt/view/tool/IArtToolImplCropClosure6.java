/*
 * Action that resets the crop tool. It zeroes state, rotation and both offsets, sets both scale
 * factors back to 1, and sets the working and base crop transforms to identity. It then asks the
 * active canvas to repaint with the reset values.
 */
package com.TalraVia.iArt.view.tool;

import com.TalraVia.swing.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtToolImplCropClosure6 extends AbstractStandardAction
{
	private final iArtToolImplCrop crop;
	
    IArtToolImplCropClosure6(iArtToolImplCrop iartplugincrop, String s, Icon icon, int i)
    {
        super(s, icon, i);
        crop = iartplugincrop;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        crop.state = 0;
        crop.Rotation = 0;
        crop.offsetX = 0;
        crop.offsetY = 0;
        crop.ScaleX = 1.0D;
        crop.ScaleY = 1.0D;
        crop.WorkingCropTransform.setToIdentity();
        crop.BaseCropTransform.setToIdentity();
        crop.ActiveCanvasPanel.repaintView();
    }
}
