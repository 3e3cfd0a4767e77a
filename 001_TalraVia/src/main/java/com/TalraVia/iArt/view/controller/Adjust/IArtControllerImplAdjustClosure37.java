/*
 * Action listener that calls the dialog's updateWidth on each action event, skipping it while
 * catchDocEvents is false so programmatic text rewrites do not trigger a recalculation.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure37 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure37(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialog.catchDocEvents) {
            dialog.updateWidth();
        }
    }
}
