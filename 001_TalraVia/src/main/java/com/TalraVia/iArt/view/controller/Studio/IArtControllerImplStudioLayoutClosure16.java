/*
 * Tabbed pane whose preferred, minimum and maximum sizes are all the layout's current width by 200
 * pixels, so a layout manager can neither stretch nor shrink it. The one Size instance is
 * rewritten on each call.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

class IArtControllerImplStudioLayoutClosure16 extends JTabbedPane {

    public final Dimension getPreferredSize() {
        Size.setSize(layout.getWidth(), 200);
        return Size;
    }

    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    Dimension Size;
    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure16(iArtControllerImplStudioLayout studiolayout) {
        super();
        layout = studiolayout;
        Size = new Dimension();
    }
}
