/*
 * On an action event from its source, asks the simple dialog to recompute its height with
 * updateHeight. This is skipped while catchDocEvents is false during a programmatic field rewrite.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure12 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure12(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateHeight();
        }
    }
}
