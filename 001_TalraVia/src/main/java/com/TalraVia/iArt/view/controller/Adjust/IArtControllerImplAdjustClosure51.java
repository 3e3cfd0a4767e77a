/*
 * Square panel sized by its parent's height that draws the controller's warning icon at its left
 * edge, only while ShowLargeImageWarning is set.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class IArtControllerImplAdjustClosure51 extends JPanel {
    Dimension Size;
    private final iArtControllerImplAdjust controller;

    IArtControllerImplAdjustClosure51(iArtControllerImplAdjust controller) {
        this.controller=controller;
        Size = new Dimension();
    }

    public final Dimension getPreferredSize() {
        // The one Size object is reused and overwritten on every call, so callers get the same
        // instance each time; a parent is required here.
        Size.setSize(getParent().getHeight(),getParent().getHeight());
        return Size;
    }

    public final void paintComponent(Graphics g) {
        if (controller.ShowLargeImageWarning) {
            // The icon is centred vertically: a 24-pixel-high panel and a 16-pixel icon give y =
            // (24-16)/2 = 4.
            controller.BottomButtonWarningIcon.paintIcon(this,g,0,(getHeight()-controller.BottomButtonWarningIcon.getIconHeight())/2);
        }
    }
}
