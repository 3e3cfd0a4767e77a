/*
 * Cancel handler that sets the dialog's Cancelled flag before hiding it, so the flag is already
 * true by the time the dialog is no longer visible.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure41 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure41(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.Cancelled=true;
        dialog.setVisible(false);
    }
}
