/*
 * Calls updateWidth on the simple resize dialog each time text is inserted into or removed from
 * the watched document. The catchDocEvents guard keeps rewrites made with the flag cleared from
 * feeding back into the calculation.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class IArtControllerImplAdjustClosure18 implements DocumentListener {
    private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

    IArtControllerImplAdjustClosure18(iArtControllerImplAdjust.AdjustResizeSimpleDialog adjustResizeSimpleDialog) {
        this.dialog = adjustResizeSimpleDialog;
    }

    public final void insertUpdate(DocumentEvent documentEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateWidth();
        }
    }

    public final void removeUpdate(DocumentEvent documentEvent) {
        if (this.dialog.catchDocEvents) {
            this.dialog.updateWidth();
        }
    }

    /**
     * Left empty because attribute changes do not alter the text, so there is nothing to
     * recompute.
     */
    public final void changedUpdate(DocumentEvent documentEvent) {
    }
}
