/*
 * Square panel that paints StudioPrvImage through drawPreview, using StudioPrvPanel's width and
 * height.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class IArtControllerImplStudioLayoutClosure19 extends JPanel {

    public final Dimension getPreferredSize() {
        // The height tracks the current width, so a panel 240 pixels wide prefers 240 pixels high.
        // The minimum and maximum sizes reuse this value, so layout cannot change the aspect
        // ratio.
        Size.setSize(super.getPreferredSize().width,
                getWidth());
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
        layout.drawPreview((Graphics2D) g,
                layout.StudioPrvImage,
                layout.StudioPrvPanel.getWidth(),
                layout.StudioPrvPanel.getHeight());
    }

    Dimension Size;
    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure19(iArtControllerImplStudioLayout studiolayout) {
        super();
        layout = studiolayout;
        Size = new Dimension();
    }
}
