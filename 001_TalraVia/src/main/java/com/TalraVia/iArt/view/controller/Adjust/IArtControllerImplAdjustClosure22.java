/*
 * Treats closing the full resize dialog's window as a cancel: it sets Cancelled to true and then
 * hides the dialog.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IArtControllerImplAdjustClosure22 extends WindowAdapter {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure22(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog) {
        this.dialog = adjustResizeDialog;
    }

    public final void windowClosing(WindowEvent windowEvent) {
        this.dialog.Cancelled = true;
        this.dialog.setVisible(false);
    }
}
