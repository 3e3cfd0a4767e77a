/*
 * When the watched component loses focus, this recomputes the full dialog's height through
 * updateHeight. It is skipped while catchDocEvents is false, the flag cleared during programmatic
 * text rewrites.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class IArtControllerImplAdjustClosure30 extends FocusAdapter {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure30(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog) {
        this.dialog = adjustResizeDialog;
    }

    public final void focusLost(FocusEvent focusEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateHeight();
        }
    }
}
