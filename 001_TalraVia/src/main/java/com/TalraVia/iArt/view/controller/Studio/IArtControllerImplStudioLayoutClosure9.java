/*
 * Handles mouse input on a hue/saturation picker in the studio layout. A press moves the layout's
 * marker, updates the blender preview and redraws both previews. A release restarts the layout's
 * modification timer.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IArtControllerImplStudioLayoutClosure9 extends MouseAdapter
{
    private final iArtControllerImplStudioLayout layout;
    
    IArtControllerImplStudioLayoutClosure9(iArtControllerImplStudioLayout layout){
    	this.layout = layout;
    }

    public final void mouseReleased(MouseEvent e)
    {
        layout.ColSrcModTimer.restart();
    }

    public final void mousePressed(MouseEvent e)
    {
        // Each coordinate is clamped to the range 0 to 100, so a press at (130, -5) puts the
        // marker at (100, 0).
        layout.ColSrcHueSat.setLocation(Math.max(Math.min(e.getX(), 100), 0), Math.max(Math.min(e.getY(), 100), 0));
        layout.BlenderPrv.prvColSrcHueSatMod(layout.ColSrcHueSat, null);
        layout.refreshColSrcPrv();
        layout.refreshStudioPrv();
    }
}
