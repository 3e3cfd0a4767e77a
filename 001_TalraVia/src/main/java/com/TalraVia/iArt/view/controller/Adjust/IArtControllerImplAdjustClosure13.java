/*
 * Reacts to the simple dialog's constrain checkbox. When the box is checked, both stored
 * percentages reset to 100 and each field is rewritten in its current unit, so both sizes return
 * to the actual image dimensions. When the box is not checked, the handler only calls
 * setEnabled(true) on the box.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure13 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure13(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        boolean isSelected = this.dialog.ConstrainCheck.isSelected();
        if (isSelected) {
            // Example: with WidthState 0 and actualWidth 640, the width field becomes (640 / 100)
            // * 100 = 640. With WidthState 1 it shows 100.
            this.dialog.WidthPercentage = this.dialog.HeightPercentage = 100.0d;
            if (this.dialog.WidthState == 0) {
                // catchDocEvents is not cleared around these setText calls, so listeners guarded
                // by it still run.
                this.dialog.WidthVal.setText(new StringBuffer().append("").append((int) ((this.dialog.actualWidth / 100.0d) * this.dialog.WidthPercentage)).toString());
            }
            if (this.dialog.WidthState == 1) {
                this.dialog.WidthVal.setText(new StringBuffer().append("").append((int) this.dialog.WidthPercentage).toString());
            }
            if (this.dialog.HeightState == 0) {
                this.dialog.HeightVal.setText(new StringBuffer().append("").append((int) ((this.dialog.actualHeight / 100.0d) * this.dialog.HeightPercentage)).toString());
            }
            if (this.dialog.HeightState == 1) {
                this.dialog.HeightVal.setText(new StringBuffer().append("").append((int) this.dialog.HeightPercentage).toString());
            }
        }
        if (isSelected) {
            return;
        }
        this.dialog.ConstrainCheck.setEnabled(true);
    }
}
