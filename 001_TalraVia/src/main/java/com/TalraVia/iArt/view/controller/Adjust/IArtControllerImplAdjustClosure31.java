/*
 * Calls updateHeight on the full resize dialog each time text is inserted into or removed from the
 * watched document. The catchDocEvents guard keeps rewrites made with the flag cleared from
 * feeding back.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class IArtControllerImplAdjustClosure31 implements DocumentListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure31(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog) {
        this.dialog = adjustResizeDialog;
    }

    public final void insertUpdate(DocumentEvent documentEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateHeight();
        }
    }

    public final void removeUpdate(DocumentEvent documentEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateHeight();
        }
    }

    /**
     * Left empty because attribute changes do not alter the text, so there is nothing to
     * recompute.
     */
    public final void changedUpdate(DocumentEvent documentEvent) {
    }
}
