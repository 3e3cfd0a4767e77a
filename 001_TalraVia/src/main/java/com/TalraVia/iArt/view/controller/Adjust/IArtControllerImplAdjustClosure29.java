/*
 * Width stays at 100 pixels under any layout, because the minimum and maximum sizes both return
 * the preferred size. The height comes from the text field's own preferred size, and the column
 * count goes to JTextField.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

import javax.swing.JTextField;

// Text field with a fixed width of 100 pixels.
class IArtControllerImplAdjustClosure29 extends JTextField {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure29(iArtControllerImplAdjust.AdjustResizeDialog adjustResizeDialog, int columns) {
        super(columns);
        this.dialog = adjustResizeDialog;
    }

    public final Dimension getPreferredSize() {
        return new Dimension(100, super.getPreferredSize().height);
    }

    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
