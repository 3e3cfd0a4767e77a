/*
 * On an action event from its source, asks the full dialog to recompute its height with
 * updateHeight. This is skipped while catchDocEvents is false during a programmatic field rewrite.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure32 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure32(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog) {
        this.dialog = adjustResizeDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateHeight();
        }
    }
}
