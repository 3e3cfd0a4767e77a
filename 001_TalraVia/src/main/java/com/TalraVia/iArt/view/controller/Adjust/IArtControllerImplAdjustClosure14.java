/*
 * Switches the simple dialog's width field between an absolute value (list index 0, WidthState 0)
 * and a percentage of actualWidth (index 1, WidthState 1), converting the number shown.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure14 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure14(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.WidthList.getSelectedIndex() == 1 && this.dialog.WidthState != 1) {
            this.dialog.WidthState = 1;
            // Example: actualWidth 800 and text 200 give (100 / 800) * 200 = 25.0, shown as 25.
            // Text that is not a number makes parseDouble throw NumberFormatException.
            this.dialog.WidthPercentage = (100.0d / this.dialog.actualWidth) * Double.parseDouble(this.dialog.WidthVal.getText());
            // Clearing the flag makes guarded listeners skip updateWidth while the field is
            // rewritten.
            this.dialog.catchDocEvents = false;
            this.dialog.WidthVal.setText(new StringBuffer().append("").append((int) this.dialog.WidthPercentage).toString());
            this.dialog.catchDocEvents = true;
            return;
        }
        if (this.dialog.WidthList.getSelectedIndex() != 0) {
            return;
        }
        // Unlike the percent branch, this runs even when WidthState is already 0 and rebuilds the
        // value from the stored, untruncated percentage.
        this.dialog.WidthState = 0;
        this.dialog.catchDocEvents = false;
        this.dialog.WidthVal.setText(new StringBuffer().append("").append((int) ((this.dialog.actualWidth / 100.0d) * this.dialog.WidthPercentage)).toString());
        this.dialog.catchDocEvents = true;
    }
}
