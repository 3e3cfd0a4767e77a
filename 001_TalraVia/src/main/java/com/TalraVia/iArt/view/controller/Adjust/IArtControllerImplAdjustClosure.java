/*
 * Treats closing the simple resize dialog's window as a cancel: it sets Cancelled to true and
 * hides the dialog, the same two steps the cancel button handler takes.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IArtControllerImplAdjustClosure extends WindowAdapter {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void windowClosing(WindowEvent windowEvent) {
        this.dialog.Cancelled = true;
        this.dialog.setVisible(false);
    }
}
