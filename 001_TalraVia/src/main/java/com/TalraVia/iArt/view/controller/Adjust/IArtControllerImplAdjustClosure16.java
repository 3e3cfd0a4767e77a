/*
 * When the watched component loses focus, this recomputes the simple dialog's width through
 * updateWidth. It is skipped while catchDocEvents is false, the flag that the unit-switch handlers
 * clear during their own text rewrites.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class IArtControllerImplAdjustClosure16 extends FocusAdapter {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure16(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void focusLost(FocusEvent focusEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateWidth();
        }
    }
}
