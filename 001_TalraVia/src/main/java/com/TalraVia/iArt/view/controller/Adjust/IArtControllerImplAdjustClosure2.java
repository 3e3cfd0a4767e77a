/*
 * Applies the PointTwoMPSize preset to the simple resize dialog. It checks the constrain box,
 * passes the preset's width and height to setRealSize, then disables both value fields, both unit
 * lists and the checkbox so the values cannot be edited by hand.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure2 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure2(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // The box is already selected by the time setRealSize runs.
        this.dialog.ConstrainCheck.setSelected(true);
        this.dialog.setRealSize(this.dialog.PointTwoMPSize.width, this.dialog.PointTwoMPSize.height);
        this.dialog.WidthVal.setEnabled(false);
        this.dialog.WidthList.setEnabled(false);
        this.dialog.HeightVal.setEnabled(false);
        this.dialog.HeightList.setEnabled(false);
        this.dialog.ConstrainCheck.setEnabled(false);
    }
}
