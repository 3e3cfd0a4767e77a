/*
 * Preset button handler that forces the aspect constraint on and sets the size to TwoMPSize
 * through setRealSize. It then disables the width and height fields, their unit lists and the
 * constrain check box, so the preset cannot be edited by hand.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure5 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure5(iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
	dialog.ConstrainCheck.setSelected(true);
	dialog.setRealSize(dialog.TwoMPSize.width, dialog.TwoMPSize.height);
	dialog.WidthVal.setEnabled(false);
	dialog.WidthList.setEnabled(false);
	dialog.HeightVal.setEnabled(false);
	dialog.HeightList.setEnabled(false);
	dialog.ConstrainCheck.setEnabled(false);
    }
}
