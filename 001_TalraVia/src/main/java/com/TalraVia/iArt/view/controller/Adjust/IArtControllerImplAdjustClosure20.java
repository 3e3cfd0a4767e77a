/*
 * Hides the simple resize dialog without touching Cancelled, unlike the close and cancel handlers,
 * which set it to true.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure20 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure20(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        this.dialog.setVisible(false);
    }
}
