/*
 * Mouse press handler for the blend control. A press sets Blnd from the clamped mouse position and
 * refreshes the studio preview, and a release restarts BlndTimer.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IArtControllerImplStudioLayoutClosure14 extends MouseAdapter {

    public final void mouseReleased(MouseEvent e) {
        layout.BlndTimer.restart();
    }

    public final void mousePressed(MouseEvent e) {
        // The axes are swapped: Blnd's x comes from the mouse y and its y from the mouse x, each
        // clamped to 0..100.
        layout.Blnd.
                setLocation(Math.max(Math.min(e.getY(),
                                100),
                        0),
                        Math.max(Math.min(e.getX(),
                                        100),
                                0));
        layout.BlenderPrv.prvBlnd(layout.Blnd,
                null);
        layout.refreshStudioPrv();
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure14(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
