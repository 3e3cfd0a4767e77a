/*
 * Throttled drag handler for the mask source brightness/contrast point. It matches the press
 * handler but updates only once the shared NextStudioEvent deadline has passed.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IArtControllerImplStudioLayoutClosure13 extends MouseMotionAdapter {

    public final void mouseDragged(MouseEvent e) {
        // NextStudioEvent is the same layout field that the other drag handlers read and write, so
        // a drag here also delays their next update by EventDelay.
        if (System.
                currentTimeMillis() >
                layout.NextStudioEvent) {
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
            layout.NextStudioEvent =
                    System.currentTimeMillis() +
                            layout.App.Config.EventDelay;
        }
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure13(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
