/*
 * Source selection box that applies a chosen image or a plain colour either to the colour source
 * or to the mask source of the blender. The layerid is compared with the localised
 * LABEL_TARGET_PALETTE label to pick the target; any other value goes to the mask. Each branch
 * follows the same order: load into the preview blender, synch it and record the result with
 * addOpInfoCreationContent, refresh the main blender, then redraw that source's preview.
 * Afterwards, preview tab 2 is shown, the studio preview and the view are refreshed, Undo is
 * enabled, Redo is disabled, and true is returned.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.swing.JProgressDialog;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

class IArtControllerImplStudioLayoutClosure2 extends iArtSourceSelectionBox {

    public final boolean imageSelected(String layerid,
                                       String imagepath,
                                       JProgressDialog progressoverlay) {
        // layerid must not be null, since equals is called on it.
        if (layerid.equals(layout.App.Config.APP_LABEL_STRINGS.
                getString("LABEL_TARGET_PALETTE"))) {
            layout.BlenderPrv.prvColSrc(layout.Library,
                    "Lib",
                    imagepath,
                    null);
            // The synch result, made with false and UpdateRect, is recorded before
            // Blender.rfrshColSrc runs; every branch keeps this order between the preview blender
            // and the main blender.
            layout.
                    addOpInfoCreationContent(layout.BlenderPrv.synchColSrc(false,
                            layout.UpdateRect,
                            null));
            layout.Blender.rfrshColSrc(null);
            layout.refreshColSrcPrv();
        } else {
            layout.BlenderPrv.prvMskSrc(layout.Library,
                    "Lib",
                    imagepath,
                    null);
            layout.
                    addOpInfoCreationContent(layout.BlenderPrv.synchMskSrc(false,
                            layout.UpdateRect,
                            null));
            layout.Blender.rfrshMskSrc(null);
            layout.refreshMskSrcPrv();
            // Choosing an image as the mask always marks the stencil as active in the status bar.
            layout.App.Statusbar.setStencilActive(true);
        }
        layout.PrvPanel.setSelectedIndex(2);
        layout.refreshStudioPrv();
        layout.refreshVw();
        layout.App.UndoAction.setEnabled(true);
        // Redo is disabled after every source change made here, while Undo is enabled.
        layout.App.RedoAction.setEnabled(false);
        return true;
    }

    public final boolean ColourSelected(String layerid,
                                        Color colour,
                                        JProgressDialog progressoverlay) {
        if (layerid.equals(layout.App.Config.APP_LABEL_STRINGS.
                getString("LABEL_TARGET_PALETTE"))) {
            layout.BlenderPrv.prvColSrc(colour,
                    null);
            layout.
                    addOpInfoCreationContent(layout.BlenderPrv.synchColSrc(false,
                            layout.UpdateRect,
                            null));
            layout.Blender.rfrshColSrc(null);
            layout.refreshColSrcPrv();
        } else {
            // Only the red channel of the colour feeds the mask, so pure red (255, 0, 0) and white
            // give the same mask value.
            layout.BlenderPrv.prvMskSrc(colour.getRed(),
                    null);
            layout.
                    addOpInfoCreationContent(layout.BlenderPrv.synchMskSrc(false,
                            layout.UpdateRect,
                            null));
            layout.Blender.rfrshMskSrc(null);
            layout.refreshMskSrcPrv();
            // A red value of 255 turns the stencil indicator off; any other value leaves the
            // indicator as it was, so this path never turns it on.
            if (colour.getRed() == 255) layout.App.Statusbar.setStencilActive(false);
        }
        layout.PrvPanel.setSelectedIndex(2);
        layout.refreshStudioPrv();
        layout.refreshVw();
        layout.App.UndoAction.setEnabled(true);
        layout.App.RedoAction.setEnabled(false);
        return true;
    }

    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure2(iArtControllerImplStudioLayout studiolayout,
                                           iArt root,
                                           iArtView view,
                                           Dimension bounds,
                                           SourceLibraryInfo libinfo[],
                                           int selectoroptions,
                                           ProgressListener progresslistener)
            throws IOException {
        super(root,
                view,
                bounds,
                libinfo,
                selectoroptions,
                progresslistener);
        layout = studiolayout;
    }
}
