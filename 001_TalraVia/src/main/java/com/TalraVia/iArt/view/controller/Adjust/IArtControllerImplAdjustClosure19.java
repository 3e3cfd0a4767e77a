/*
 * Switches the simple dialog's height field between an absolute value (list index 0, HeightState
 * 0) and a percentage of actualHeight (index 1, HeightState 1), converting the shown number.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure19 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure19(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.HeightList.getSelectedIndex() == 1) {
            // When already in percent mode, the handler returns so the percentage is not
            // recomputed from a percent value as if it were absolute.
            if (this.dialog.HeightState == 1) {
                return;
            }
            this.dialog.HeightState = 1;
            // Example: actualHeight 600 and text 200 give 33.33…, shown as 33, while
            // HeightPercentage keeps the fraction.
            this.dialog.HeightPercentage = (100.0d / this.dialog.actualHeight) * Double.parseDouble(this.dialog.HeightVal.getText());
            this.dialog.catchDocEvents = false;
            this.dialog.HeightVal.setText(new StringBuffer().append("").append((int) this.dialog.HeightPercentage).toString());
            this.dialog.catchDocEvents = true;
            return;
        }
        if (this.dialog.HeightList.getSelectedIndex() != 0) {
            return;
        }
        // This runs even when HeightState is already 0.
        this.dialog.HeightState = 0;
        this.dialog.catchDocEvents = false;
        this.dialog.HeightVal.setText(new StringBuffer().append("").append((int) ((this.dialog.actualHeight / 100.0d) * this.dialog.HeightPercentage)).toString());
        this.dialog.catchDocEvents = true;
    }
}
