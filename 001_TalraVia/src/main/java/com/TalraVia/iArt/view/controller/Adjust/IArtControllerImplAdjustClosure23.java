/*
 * Applies the A6Size preset to the full resize dialog. It checks the constrain box, hands the
 * preset's width and height to setRealSize, and then disables both value fields, both unit lists
 * and the checkbox so the size cannot be changed by hand.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure23 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure23(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog) {
        this.dialog = adjustResizeDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // The box is checked first, so it is already selected by the time setRealSize runs.
        this.dialog.ConstrainCheck.setSelected(true);
        this.dialog.setRealSize(this.dialog.A6Size.width, this.dialog.A6Size.height);
        this.dialog.WidthVal.setEnabled(false);
        this.dialog.WidthList.setEnabled(false);
        this.dialog.HeightVal.setEnabled(false);
        this.dialog.HeightList.setEnabled(false);
        this.dialog.ConstrainCheck.setEnabled(false);
    }
}
