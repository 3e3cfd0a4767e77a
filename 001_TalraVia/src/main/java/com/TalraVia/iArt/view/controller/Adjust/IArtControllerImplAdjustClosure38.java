/*
 * Document listener that reruns updateWidth after each text insertion or removal in the watched
 * field. Edits are ignored while catchDocEvents is false, which the unit-switch handlers set
 * around their own setText calls.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class IArtControllerImplAdjustClosure38 implements DocumentListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure38(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void insertUpdate(DocumentEvent e) {
        if (dialog.catchDocEvents) {
            dialog.updateWidth();
        }
    }

    public final void removeUpdate(DocumentEvent e) {
        if (dialog.catchDocEvents) {
            dialog.updateWidth();
        }
    }

    /**
     * Left empty because attribute changes do not alter the field's text.
     */
    public final void changedUpdate(DocumentEvent e) {
    }
}
