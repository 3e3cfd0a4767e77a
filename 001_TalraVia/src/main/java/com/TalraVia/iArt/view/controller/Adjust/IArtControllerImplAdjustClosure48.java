/*
 * Toggle action that passes its label, description, icon and mnemonic to AbstractToggleAction and,
 * when triggered, hands the event to the controller's flipHorizontalAction.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;

class IArtControllerImplAdjustClosure48 extends com.TalraVia.swing.AbstractToggleAction {
    private final iArtControllerImplAdjust controller;

    IArtControllerImplAdjustClosure48(iArtControllerImplAdjust controller, java.lang.String label, java.lang.String description, javax.swing.Icon icon, int mnemonicKey) {
        super(label, description, icon, mnemonicKey);
        this.controller=controller;
    }

    public final void actionPerformed(ActionEvent e) {
        controller.flipHorizontalAction(e);
    }
}
