/*
 * Throttled drag handler for the colour source brightness/contrast point; it is the drag
 * counterpart of the press handler and writes the same ColSrcBrtnsCtrst field.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IArtControllerImplStudioLayoutClosure8 extends MouseMotionAdapter {


    public final void mouseDragged(MouseEvent e) {
        // The check is strict, so an event arriving exactly at NextStudioEvent is skipped. Skipped
        // drags are not queued, so the last position shown is that of the last accepted event.
        if (System.
                currentTimeMillis() >
                layout.NextStudioEvent) {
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
            // The deadline is computed after the refreshes, so time spent redrawing does not count
            // toward EventDelay.
            layout.NextStudioEvent =
                    System.currentTimeMillis() +
                            layout.App.Config.EventDelay;
        }
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure8(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
