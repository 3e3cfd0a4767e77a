/*
 * Press and release handler for the colour source brightness/contrast control. A press applies the
 * point immediately, and a release restarts ColSrcModTimer.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IArtControllerImplStudioLayoutClosure7 extends MouseAdapter {

    public final void mouseReleased(MouseEvent e) {
        layout.ColSrcModTimer.restart();
    }

    public final void mousePressed(MouseEvent e) {
        // Both axes are clamped into 0..100 before the point is passed to prvColSrcBrtnsCtrstMod;
        // for example, (-3, 140) becomes (0, 100).
        layout.ColSrcBrtnsCtrst.
                setLocation(Math.max(Math.min(e.getX(),
                                100),
                        0),
                        Math.max(Math.min(e.getY(),
                                        100),
                                0));
        layout.BlenderPrv.prvColSrcBrtnsCtrstMod(layout.ColSrcBrtnsCtrst,
                null);
        layout.refreshColSrcPrv();
        layout.refreshStudioPrv();
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure7(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
