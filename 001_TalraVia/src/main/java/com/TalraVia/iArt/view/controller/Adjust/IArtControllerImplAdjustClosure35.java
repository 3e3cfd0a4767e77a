/*
 * Text field whose preferred size is always 100 pixels wide, with the height taken from the
 * default preferred height; minimum and maximum return the same size, so layouts can neither
 * stretch nor shrink it.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

import javax.swing.JTextField;

class IArtControllerImplAdjustClosure35 extends JTextField {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure35(iArtControllerImplAdjust.AdjustResizeDialog dialog, int columns) {
        super(columns);
        this.dialog=dialog;
    }

    public final Dimension getPreferredSize() {
        Dimension d=new Dimension(100, super.getPreferredSize().height);
	return d;
    }

    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
