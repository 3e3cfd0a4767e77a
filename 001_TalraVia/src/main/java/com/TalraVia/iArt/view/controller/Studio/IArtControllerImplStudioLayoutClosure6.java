/*
 * Panel that paints the colour source preview image through drawPreview at ColSrcPrvPanel's size.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class IArtControllerImplStudioLayoutClosure6 extends JPanel {

    /**
     * The preferred height follows OriginalPrvPanel's height, so this preview matches the
     * original-image preview in height as that preview grows; the width keeps the JPanel default.
     */
    public final Dimension getPreferredSize() {
        Size.setSize(super.getPreferredSize().width,
                layout.OriginalPrvPanel.getHeight());
        return Size;
    }

    /**
     * The minimum height is fixed at 127 pixels; unlike the square previews, this panel does not
     * override its maximum size.
     */
    public final Dimension getMinimumSize() {
        Size.setSize(super.getPreferredSize().width,
                127);
        return Size;
    }

    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        layout.drawPreview((Graphics2D) g,
                layout.ColSrcPrvImage,
                layout.ColSrcPrvPanel.getWidth(),
                layout.ColSrcPrvPanel.getHeight());
    }

    Dimension Size;
    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure6(iArtControllerImplStudioLayout studiolayout) {
        super();
        layout = studiolayout;
        Size = new Dimension();
    }
}
