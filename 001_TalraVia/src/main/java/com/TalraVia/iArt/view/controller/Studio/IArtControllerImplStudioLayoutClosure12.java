/*
 * Mouse press handler for the mask source brightness/contrast control. A press applies the clamped
 * position at once, without the drag throttle, and a release restarts MskSrcModTimer.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IArtControllerImplStudioLayoutClosure12 extends MouseAdapter {

    public final void mouseReleased(MouseEvent e) {
        layout.MskSrcModTimer.restart();
    }

    public final void mousePressed(MouseEvent e) {
        // Coordinates are clamped to 0..100, so a press at (130, -5) stores (100, 0).
        layout.MskSrcBrtnsCtrst.
                setLocation(Math.max(Math.min(e.getX(),
                                100),
                        0),
                        Math.max(Math.min(e.getY(),
                                        100),
                                0));
        layout.BlenderPrv.prvMskSrcBrtnsCtrstMod(layout.MskSrcBrtnsCtrst,
                null);
        layout.refreshMskSrcPrv();
        layout.refreshStudioPrv();
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure12(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
