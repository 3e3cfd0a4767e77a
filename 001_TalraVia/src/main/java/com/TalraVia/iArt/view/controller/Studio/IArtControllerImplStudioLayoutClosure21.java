/*
 * Resize handler that keeps InteractionPanel and SelectionPanel sized to the whole StudioPanel.
 * Each of the two panels keeps its current x and y but takes StudioPanel's new width and height.
 * StudioPanelRepaintBounds is reset to the same full area starting at the origin, and then
 * StudioPanel is revalidated and repainted.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class IArtControllerImplStudioLayoutClosure21 extends ComponentAdapter {

    public final void componentResized(ComponentEvent e) {
        int interactionX = layout.InteractionPanel.getX();
        int interactionY = layout.InteractionPanel.getY();
        int selectionX = layout.SelectionPanel.getX();
        int selectionY = layout.SelectionPanel.getY();
        int width = layout.StudioPanel.getWidth();
        int height = layout.StudioPanel.getHeight();
        layout.StudioPanelRepaintBounds.setBounds(0,
                0,
                width,
                height);
        layout.InteractionPanel.setBounds(interactionX,
                interactionY,
                width,
                height);
        layout.SelectionPanel.setBounds(selectionX,
                selectionY,
                width,
                height);
        // validate runs after the child bounds are set, so the container is laid out with the new
        // sizes before the repaint.
        layout.StudioPanel.validate();
        layout.StudioPanel.repaint();
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure21(iArtControllerImplStudioLayout studiolayout) {
        layout = studiolayout;
    }
}
