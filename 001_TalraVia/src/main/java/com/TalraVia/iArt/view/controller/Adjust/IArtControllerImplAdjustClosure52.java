/*
 * Tabbed pane fixed at the controller's current width and 200 pixels high; minimum and maximum
 * return the same size, so layouts cannot resize it.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

class IArtControllerImplAdjustClosure52 extends JTabbedPane {
    Dimension Size;
    private final iArtControllerImplAdjust controller;

    IArtControllerImplAdjustClosure52(iArtControllerImplAdjust controller) {
        this.controller=controller;
        Size=new Dimension();
    }

    public final Dimension getPreferredSize() {
        // The shared Size object is overwritten on each call, so the width follows the
        // controller's width at the moment layout asks for it.
        Size.setSize(controller.getWidth(),200);
        return Size;
    }

    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
