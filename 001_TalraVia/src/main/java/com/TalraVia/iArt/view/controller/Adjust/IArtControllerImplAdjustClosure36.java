/*
 * Focus listener that recomputes the width through updateWidth when the field loses focus, unless
 * catchDocEvents has been cleared for a programmatic text change.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class IArtControllerImplAdjustClosure36 extends FocusAdapter {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure36(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void focusLost(FocusEvent e) {
        if (dialog.catchDocEvents) {
            dialog.updateWidth();
        }
    }
}
