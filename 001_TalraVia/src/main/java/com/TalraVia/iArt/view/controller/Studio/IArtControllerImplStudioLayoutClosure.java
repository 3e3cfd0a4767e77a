/*
 * Reacts to selection changes in the wizard tree by updating the layout's selected script header,
 * the wizard preview image, preview tab 3 and the two wizard actions. A leaf node supplies a
 * BlendScriptHeader as its user object. When that header has a thumbnail that reads without error,
 * the thumbnail is loaded into WizardPrvImage and tab 3 is enabled and shown. A null or non-leaf
 * node clears the header and the image and disables both actions. Whenever tab 3 is disabled while
 * it is selected, tab 2 is selected first, so the pane is not left on a disabled tab.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.imageio.BasicBMPImageIO;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

class IArtControllerImplStudioLayoutClosure
        implements TreeSelectionListener {

    public final void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        if (node == null) {
            layout.WizardPrvImage = null;
            layout.SelectedWizardHeader = null;
            if (layout.PrvPanel.getSelectedIndex() == 3) layout.PrvPanel.setSelectedIndex(2);
            layout.PrvPanel.setEnabledAt(3, false);
            layout.PrvPanel.repaint();
            layout.WizardAction.setEnabled(false);
            layout.WizardDefaultAction.setEnabled(false);
        } else if (node.isLeaf()) {
            // The cast assumes every leaf holds a BlendScriptHeader; a leaf with any other user
            // object throws ClassCastException here.
            layout.SelectedWizardHeader = (BlendScriptHeader) node.getUserObject();
            if (layout.SelectedWizardHeader.ThumbnailResource != null)
                try {
                    // The current WizardPrvImage is passed in along with the resource. On any
                    // exception the image is cleared and tab 3 is disabled, but the actions below
                    // are still enabled because a header remains selected.
                    layout.WizardPrvImage = BasicBMPImageIO.read(layout.WizardPrvImage,
                            layout.SelectedWizardHeader.ThumbnailResource);
                    layout.PrvPanel.setSelectedIndex(3);
                    layout.PrvPanel.setEnabledAt(3, true);
                    layout.PrvPanel.repaint();
                } catch (Exception ex) {
                    layout.WizardPrvImage = null;
                    if (layout.PrvPanel.getSelectedIndex() == 3) layout.PrvPanel.setSelectedIndex(2);
                    layout.PrvPanel.setEnabledAt(3, false);
                    layout.PrvPanel.repaint();
                }
            else {
                layout.WizardPrvImage = null;
                if (layout.PrvPanel.getSelectedIndex() == 3) layout.PrvPanel.setSelectedIndex(2);
                layout.PrvPanel.setEnabledAt(3, false);
                layout.PrvPanel.repaint();
            }
            layout.WizardAction.setEnabled(true);
            layout.WizardDefaultAction.setEnabled(true);
        } else {
            layout.WizardPrvImage = null;
            layout.SelectedWizardHeader = null;
            if (layout.PrvPanel.getSelectedIndex() == 3) layout.PrvPanel.setSelectedIndex(2);
            layout.PrvPanel.setEnabledAt(3, false);
            layout.PrvPanel.repaint();
            layout.WizardAction.setEnabled(false);
            layout.WizardDefaultAction.setEnabled(false);
        }
    }

    private final iArtControllerImplStudioLayout.StudioWizardSelector selector;
    // outer layout of the selector
    private final iArtControllerImplStudioLayout layout;

    IArtControllerImplStudioLayoutClosure(
            iArtControllerImplStudioLayout.StudioWizardSelector studiowizardselector) {
        super();
        selector = studiowizardselector;
        // The layout is taken from the selector, so this listener writes to the same layout object
        // the selector belongs to.
        layout = studiowizardselector.layout;
    }
}
