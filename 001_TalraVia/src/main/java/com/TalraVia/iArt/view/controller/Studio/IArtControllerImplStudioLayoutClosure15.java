/*
 * Throttled drag handler for the blend control. It updates Blnd with the same swapped, clamped
 * axes as the press handler and refreshes only the studio preview.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IArtControllerImplStudioLayoutClosure15 extends MouseMotionAdapter {

    public final void mouseDragged(MouseEvent e) {
        if (System.
                currentTimeMillis() >
                layout.NextStudioEvent) {
            layout.Blnd.setLocation(Math.max(Math.min(e.getY(),
                            100),
                    0),
                    Math.max(Math.min(e.getX(),
                                    100),
                            0));
            layout.BlenderPrv.prvBlnd(layout.Blnd,
                    null);
            layout.refreshStudioPrv();
            layout.NextStudioEvent =
                    System.currentTimeMillis() +
                            layout.App.Config.EventDelay;
            // BlndTimer is restarted after each accepted drag step, not only on release, so its
            // countdown starts over while the drag continues.
            layout.BlndTimer.restart();
        }
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure15(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
