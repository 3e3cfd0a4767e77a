/*
 * OK handler for the resize dialog that reads the requested size from getDimension. It shows an
 * error box and keeps the dialog open when the request is not allowed; otherwise it hides the
 * dialog.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class IArtControllerImplAdjustClosure40 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure40(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        Dimension d = dialog.getDimension();
        // The request is refused only when canvas resize is unchecked and either requested side
        // exceeds the actual size. For example, actual 800x600 with a request of 1024x600 fails on
        // the width, while 800x600 passes.
        if (!dialog.CanvasResizeCheck.isSelected() && (dialog.actualWidth < d.width || dialog.actualHeight < d.height)) {
            JOptionPane.showMessageDialog(dialog.controller.App,
                                          dialog.controller.App.Config.APP_STRINGS.getString("APP_IMAGE_SIZE_TOO_BIG_MESSAGE"),
                                          dialog.controller.App.Config.APP_STRINGS.getString("APP_ERROR_MESSAGE"),
                                          javax.swing.JOptionPane.ERROR_MESSAGE);
        } else {
            // Hiding without touching Cancelled tells the caller apart from the cancel handler,
            // which sets that flag first.
            dialog.setVisible(false);
        }
    }
}
