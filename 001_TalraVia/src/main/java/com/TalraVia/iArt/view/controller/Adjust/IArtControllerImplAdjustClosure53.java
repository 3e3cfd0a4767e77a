/*
 * Preview panel that asks to be as tall as it is wide and paints the restore-source thumbnail
 * through the controller's drawPreview. Minimum and maximum return the preferred size, so layouts
 * keep this shape.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class IArtControllerImplAdjustClosure53 extends JPanel {
    Dimension Size;
    private final iArtControllerImplAdjust controller;

    IArtControllerImplAdjustClosure53(iArtControllerImplAdjust controller) {
        this.controller=controller;
        Size=new Dimension();
    }

    public final Dimension getPreferredSize() {
        // The height comes from the panel's current width, so before the first layout, when
        // getWidth is 0, the preferred height is 0.
        Size.setSize(super.getPreferredSize().width,getWidth());
        return Size;
    }

    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        // The image is fitted to OriginalPreviewPanel's size rather than this panel's, so the two
        // must refer to the same component for the preview to fill it.
        controller.drawPreview((Graphics2D)g, controller.VwPanel.getImageRestoreSrcThumbnail(), controller.OriginalPreviewPanel.getWidth(), controller.OriginalPreviewPanel.getHeight());
    }
}
