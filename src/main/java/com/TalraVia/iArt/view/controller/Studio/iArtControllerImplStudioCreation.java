/*
 * Drives the studio's editing workflow. Actions move StudioMode between selection, manual or
 * wizard creation and edit, and wizard automation, while nested edits on the session document
 * (root, fragment container, fragment) record the user's work. The blend engine is kept in step
 * with the document by undoing it back to a change index and then replaying the document ops that
 * lie past its current op index. Slow rebuilds run on worker threads and hand UI refreshes back
 * through SwingUtilities.invokeLater; CommitThread lets a save wait for a commit that Finish
 * started. Documents are saved either as a plain .f2d with side files or as a zipped .f2dz built
 * in a scratch folder.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.BlendEnginePreview;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentBlendOpGroupFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFileInfo;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentManualFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentManualFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentRootElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentWizardFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentWizardFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.documentIO.XMLBlendDocumentIO;
import com.TalraVia.iArt.view.controller.Studio.operation.EditOp;
import com.TalraVia.iArt.view.controller.Studio.operation.RootElementEdit;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptBlock;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptBlocksProcessor;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.io.util.Files;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Abstract layer that adds mode-specific actions, undo and redo routing, and document save and
 * load on top of the base controller. Most methods read and reassign the shared fields StudioMode,
 * the three open edits and SelectedWizardHeader. Some of them, such as editFragment and
 * deleteFragmentContainer, assign those fields from worker threads.
 */
public abstract class iArtControllerImplStudioCreation extends iArtControllerImplStudioCreationBase {

    /** The last edit commit that Finish started; a save waits for it */
    protected Thread CommitThread;

    /**
     * Opens a root edit and calls removeAll starting at index 0, then commits it. The commit's
     * result goes to refreshBlenderOpStream so the engine matches the edited document. The view
     * and controls are refreshed afterwards, all under a wait cursor.
     */
    protected void resetSelectionMode() {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        OpenRootElementEdit = SessionDocument.newEdit();
        OpenRootElementEdit.removeAll(0);
        refreshBlenderOpStream(OpenRootElementEdit.commit(null));

        // The three open-edit fields are cleared only after the commit, because the commit runs
        // through OpenRootElementEdit. Clearing them stops any later action from reusing an edit
        // that is already committed.
        OpenRootElementEdit = null;
        OpenFragmentElementEdit = null;
        OpenFragmentContainerElementEdit = null;
        refreshCnvs();
        synchPrv();
        refreshDocumentMenu();
        synchControls();
        // Taken after the engine has been realigned, so the backup index reflects the state after
        // the reset, not the old op stream.
        SessionBackupOpIdx = Blender.getUndoCnt(null);
        VwPanel.repaint();
        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Returns manual work to a blank start. The controls go back to their midpoints with zero
     * transparency, and white colour and mask sources are set. The selection area is filled and
     * fixed into the canvas, then the selection is cleared. Every op produced on the way is
     * collected, in call order, into one content group named "Reset".
     */
    protected void resetCreationManualMode() {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        //Clear Document Manual Op Sequence
        Rectangle newUpdateRect = new Rectangle();
        // A single empty update rectangle is passed to every set call in this method.
        ColSrcBrtnsCtrst.setLocation(50, 50);
        ColSrcHueSat.setLocation(50, 50);
        ColSrcTrns = 0;
        MskSrcBrtnsCtrst.setLocation(50, 50);
        MskSrcTrns = 0;
        // The ops are added in the order the Blender calls are made, and that is the order the
        // Reset group records them.
        Vector<OpInfo> newOpList
                = new Vector<>();
        newOpList.add(Blender.setColSrc(Color.WHITE, newUpdateRect, null));
        newOpList.add(Blender.setColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, newUpdateRect, null));
        newOpList.add(Blender.setMskSrc(Color.WHITE, newUpdateRect, null));
        newOpList.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, newUpdateRect, null));
        // Both sources are refreshed after their source and modifier ops are recorded, and before
        // the blend and fill steps.
        Blender.rfrshColSrc(null);
        Blender.rfrshMskSrc(null);
        // The blend point is (50, 100) only for the fill, fix and clear steps, and it is set back
        // to (50, 50) afterwards. Both settings are recorded, so a replay passes through the same
        // two values.
        Blnd.setLocation(50, 100);
        newOpList.add(Blender.setBlnd(Blnd, newUpdateRect, null));
        newOpList.add(Blender.fllSelArea(null));
        Blender.rfrshCnvs();
        newOpList.add(Blender.fixCnvs(null));
        newOpList.add(Blender.clrSelArea(null));
        Blnd.setLocation(50, 50);
        newOpList.add(Blender.setBlnd(Blnd, newUpdateRect, null));
        Blender.rfrshCnvs();
        // Runs only after every value is final, so the controls show the (50, 50) blend rather
        // than the temporary (50, 100).
        synchControlValues();
        synchControls();
        synchPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE, BlendEnginePreview.SEL_AREA_PRV_ALL);
        // The clear step above has already emptied the selection, so only Fill is offered after a
        // reset.
        FillAction.setEnabled(true);
        ClearAction.setEnabled(false);
        // Wraps the collected op list under the label "Reset". addOpInfoCreationContent then adds
        // it to the creation content.
        DocumentBlendOpGroupFragmentContentElement ResetGroup
                = SessionDocument.createBlendOpGroupFragmentContentElement("Reset",
                newOpList);
        addOpInfoCreationContent(ResetGroup);

        // This baseline undo count is taken after the Reset group has been added.
        SessionBackupOpIdx = Blender.getUndoCnt(null);
        refreshCnvs();
        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    }

    protected void resetCreationWizardInteractionMode() {

    }

    /**
     * Runs one of two fixed wizards from the config's wizard map. It swaps the wizard into
     * SelectedWizardHeader for one complete WizardAction, then puts the previous header back. If
     * the map has no entry for the name, the header is null and WizardAction does nothing;
     * WizardAction also does nothing outside selection mode. The header is restored as soon as
     * WizardAction returns, which is after the processor has been started, not after the blocks
     * finish.
     */
    @Override
    protected void HighlightsAction(ActionEvent newEvent, int newType) {
        BlendScriptHeader SelectedHeader = SelectedWizardHeader;
        // Any type other than HIGHLIGHTS_TYPE_SMALL picks the larger variant.
        if (newType == HIGHLIGHTS_TYPE_SMALL) {
            SelectedWizardHeader = (BlendScriptHeader) Config.getWizardTreeNameMap().get("C-Smaller White Highlights.f2p");
        } else {
            SelectedWizardHeader = (BlendScriptHeader) Config.getWizardTreeNameMap().get("C-Larger White Highlights.f2p");
        }
        WizardAction(newEvent, WIZARD_PROCESS_TYPE_COMPLETE);
        SelectedWizardHeader = SelectedHeader;
    }

    /**
     * Same swap, run and restore pattern as HighlightsAction, using the two lowlight wizards. Any
     * type other than LOWLIGHTS_TYPE_SMALL picks the larger one.
     */
    @Override
    protected void LowlightsAction(ActionEvent newEvent, int newType) {
        BlendScriptHeader SelectedHeader = SelectedWizardHeader;
        if (newType == LOWLIGHTS_TYPE_SMALL) {
            SelectedWizardHeader = (BlendScriptHeader) Config.getWizardTreeNameMap().get("C-Smaller Dark Lowlights.f2p");
        } else {
            SelectedWizardHeader = (BlendScriptHeader) Config.getWizardTreeNameMap().get("C-Larger Dark Lowlights.f2p");
        }
        WizardAction(newEvent, WIZARD_PROCESS_TYPE_COMPLETE);
        SelectedWizardHeader = SelectedHeader;
    }

    /**
     * Starts manual creation, and only from selection mode. It appends a new manual fragment
     * container to the document root and opens a first fragment whose content resets the sources,
     * modifiers and blend. The root, container and fragment edits are left open for later Fix and
     * Finish calls. It then sets up the flood-fill tool, the source selector and the tip.
     */
    @Override
    protected void ManualAction(ActionEvent newEvent) {
        if (StudioMode == STUDIO_MODE_SELECTION) {
            StudioMode = STUDIO_MODE_CREATION_MANUAL;

            //Initialize Controls
            ColSrcBrtnsCtrst.setLocation(50, 50);
            ColSrcHueSat.setLocation(50, 50);
            ColSrcTrns = 0;
            MskSrcBrtnsCtrst.setLocation(50, 50);
            MskSrcTrns = 0;
            // Manual mode starts with the blend at (50, 50), whereas WizardAction starts it at
            // (50, 100).
            Blnd.setLocation(50, 50);

            //Clear Document Manual Op Sequence
            Rectangle ResetUpdateRect = new Rectangle();
            // Unlike the wizard reset list, this one has no fix of the canvas or clear of the
            // selection; it only sets sources, modifiers and blend.
            Vector<OpInfo> ResetList = new Vector<>();
            ResetList.add(Blender.setColSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setBlnd(Blnd, ResetUpdateRect, null));

            // Each edit is created from its parent edit: root, then container, then fragment.
            // Inserting at getTarget().size() appends, so the new container goes after all
            // existing ones and the new fragment after all of its siblings.
            OpenRootElementEdit = SessionDocument.newEdit();
            DocumentManualFragmentContainerElement newContainerOp
                    = SessionDocument.createManualFragmentContainerElement();
            OpenRootElementEdit.insert(OpenRootElementEdit.getTarget().size(), newContainerOp);
            OpenFragmentContainerElementEdit = newContainerOp.newEdit(OpenRootElementEdit);
            DocumentManualFragmentElement newFragmentElement
                    = SessionDocument.createManualFragmentElement(ResetList);
            OpenFragmentContainerElementEdit.insert(OpenFragmentContainerElementEdit.getTarget().size(), newFragmentElement);
            OpenFragmentElementEdit = newFragmentElement.newEdit(OpenFragmentContainerElementEdit);

            //Setup View
            FloodFillPaintManualTool.setPaintBrush(Brush.getDefaultBrush());
            FloodFillPaintManualTool.setPaintBrushMode(BlendEngine.BRUSH_TYPE_STANDARD);
            VwPanel.setTool(FloodFillPaintManualTool, null);
            // Throughout this class, mode 0 is used for manual work and mode 1 for wizard work.
            openCreationMode(0);

            SourceSelector.setLibraryViewSelectionEnabled(true);
            SourceSelector.setLibraryViewMode(iArtSourceSelectionBox.SOURCE_LIBRARY_DISPLAY_MODE_MULTIPLE);
            // Both the palette group and the stencil group are reset to their entry 0.
            SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), 0);
            SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), 0);
            VwPanel.showAccessoryOverlayPanel(SourceSelector, null);
            VwPanel.showAccessoryOverlayPanel();

            //Set Enablings
            ClearAction.setEnabled(false);
            FillAction.setEnabled(true);
            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(false);

            //Display Tip
            VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_MANUAL_TIP_MESSAGE"),
                    Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_MAUNAL_TIP_MESSAGE_SIZE")), null);
        }
    }

    /**
     * Starts wizard automation. It needs selection mode, a selected wizard header, and a block
     * list from getWizardBlocks for the requested type. The assignment inside the condition runs
     * only when the first two tests pass, and an empty list is accepted here. A wizard fragment
     * container, given a reset list and the header, is appended to the root. Root and container
     * edits are opened, but no fragment edit. The wait cursor set here is not cleared within this
     * method.
     */
    @Override
    protected void WizardAction(ActionEvent newEvent, int newWizardBlockType) {
        Vector<ScriptBlock> newBlocks;
        if ((StudioMode == STUDIO_MODE_SELECTION)
                && (SelectedWizardHeader != null)
                && ((newBlocks = getWizardBlocks(newWizardBlockType)) != null)) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StudioMode = STUDIO_MODE_CREATION_WIZARD_AUTOMATION;
            //Initialize Controls
            ColSrcBrtnsCtrst.setLocation(50, 50);
            ColSrcHueSat.setLocation(50, 50);
            ColSrcTrns = 0;
            MskSrcBrtnsCtrst.setLocation(50, 50);
            MskSrcTrns = 0;
            Blnd.setLocation(50, 100);

            //Clear Document Op Sequence
            Rectangle ResetUpdateRect = new Rectangle();
            // The wizard reset first fixes the canvas and clears the selection area. It then sets
            // white sources, the modifiers, and the blend at (50, 100). The list is passed to the
            // new container rather than to a fragment.
            Vector<OpInfo> ResetList = new Vector<>();
            ResetList.add(Blender.fixCnvs(null));
            ResetList.add(Blender.clrSelArea(null));
            ResetList.add(Blender.setColSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setBlnd(Blnd, ResetUpdateRect, null));

            OpenRootElementEdit = SessionDocument.newEdit();
            DocumentWizardFragmentContainerElement newContainerOp
                    = SessionDocument.createWizardFragmentContainerElement(ResetList, SelectedWizardHeader);
            OpenRootElementEdit.insert(OpenRootElementEdit.getTarget().size(),
                    newContainerOp);
            OpenFragmentContainerElementEdit = newContainerOp.newEdit(OpenRootElementEdit);
            openCreationMode(1);

            // A new processor replaces any earlier one held in the shared BlocksProcessor field.
            // It receives the engine, the library, the blocks and the status bar.
            BlocksProcessor = new ScriptBlocksProcessor(ScriptBlocksProcessor.SCRIPT_BLOCKS_PROCESSOR_TYPE_ASYNCHRONOUS, Blender, Library, newBlocks, App.Statusbar);
            BlocksProcessor.start();
        }
    }

    /**
     * Resumes automation from creation wizard interaction, using the block list for the given
     * type. The interaction tool, tip and accessory overlay are removed and the controls resynced
     * before a new asynchronous processor starts. Nothing happens when no header is selected or no
     * block list comes back.
     */
    @Override
    protected void ContinueAction(ActionEvent newEvent, int newWizardBlockType) {
        Vector<ScriptBlock> newBlocks = null;
        if ((StudioMode == STUDIO_MODE_CREATION_WIZARD_INTERACTION)
                && (SelectedWizardHeader != null)
                && ((newBlocks = getWizardBlocks(newWizardBlockType)) != null)) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StudioMode = STUDIO_MODE_CREATION_WIZARD_AUTOMATION;
            VwPanel.clearTool(null);
            VwPanel.clearTipOverlayPanel(null);
            VwPanel.clearAccessoryOverlayPanel(null);
            synchControls();
            synchControlValues();

            BlocksProcessor = new ScriptBlocksProcessor(ScriptBlocksProcessor.SCRIPT_BLOCKS_PROCESSOR_TYPE_ASYNCHRONOUS, Blender, Library, newBlocks, App.Statusbar);
            BlocksProcessor.start();
        }
    }

    /**
     * Works like ContinueAction, with three differences. It always requests
     * WIZARD_PROCESS_TYPE_DEFAULT blocks, it also accepts edit wizard interaction, and it requires
     * the list to be non-empty. From either interaction mode it switches to
     * STUDIO_MODE_CREATION_WIZARD_AUTOMATION.
     */
    @Override
    protected void DefaultAction(ActionEvent newEvent) {
        Vector<ScriptBlock> newBlocks = null;
        if (((StudioMode == STUDIO_MODE_CREATION_WIZARD_INTERACTION)
                || (StudioMode == STUDIO_MODE_EDIT_WIZARD_INTERACTION))
                && (SelectedWizardHeader != null)
                && ((newBlocks = getWizardBlocks(WIZARD_PROCESS_TYPE_DEFAULT)) != null) && !newBlocks.isEmpty()) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StudioMode = STUDIO_MODE_CREATION_WIZARD_AUTOMATION;
            VwPanel.clearTool(null);
            VwPanel.clearTipOverlayPanel(null);
            VwPanel.clearAccessoryOverlayPanel(null);
            synchControls();
            synchControlValues();

            BlocksProcessor = new ScriptBlocksProcessor(ScriptBlocksProcessor.SCRIPT_BLOCKS_PROCESSOR_TYPE_ASYNCHRONOUS, Blender, Library, newBlocks, App.Statusbar);
            BlocksProcessor.start();
        }
    }

    /**
     * Ends the current creation or edit, and what it does depends on the mode. In the two creation
     * modes it closes out synchronously on the calling thread. In the two edit modes it commits
     * and rebuilds on CommitThread, then closes creation mode on the event thread. In any other
     * mode it does nothing.
     */
    @Override
    protected void FinishAction(ActionEvent newEvent) {
        if ((StudioMode != STUDIO_MODE_CREATION_MANUAL)
                && (StudioMode != STUDIO_MODE_CREATION_WIZARD_INTERACTION)) {
            if ((StudioMode == STUDIO_MODE_EDIT_MANUAL)
                    || (StudioMode == STUDIO_MODE_EDIT_WIZARD_INTERACTION)) {
                // The component is disabled and the tool and overlays are removed before the
                // worker starts, so no interaction runs during the commit.
                setEnabled(false);
                VwPanel.clearTool(null);
                VwPanel.clearTipOverlayPanel(null);
                VwPanel.clearAccessoryOverlayPanel(null);
                // The worker commits the whole root edit, then replays the document ops that lie
                // past the engine's op index. For example, with getOpIdx() at 9 and an op list of
                // size 14 it calls getOpList(10, 14). The range is copied into a new Vector before
                // blendOps, and Config.WizardDisplayMode chooses between the Loud and Quiet
                // progress listeners.
                CommitThread = new Thread() {
                    @Override
                    public void run() {
                        OpenRootElementEdit.commit(null);
                        Vector<OpInfo> newRebuildList;
                        if ((newRebuildList = new Vector<>(SessionDocument.getOpList(Blender.getOpIdx() + 1,
                                SessionDocument.getOpList().size()))).size() > 0) {
                            Blender.blendOps(newRebuildList, Library,
                                    (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW)
                                            ? LoudBlendProgressListener : QuietBlendProgressListener);
                        }
                        // closeCreationMode is queued on the event thread only after the rebuild
                        // has finished.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                closeCreationMode();
                            }
                        });
                    }
                };
                // Kept in the CommitThread field so saveAction can join it before writing the
                // document.
                CommitThread.start();
            }
        } else {
            // In the creation modes, the open fragment is read first so that an empty manual
            // fragment can be dropped before the root is committed.
            DocumentFragmentElement LastFragment = OpenFragmentElementEdit.getTarget();
            // A manual fragment with no content is removed. Its start op index is read before the
            // commit and the removal, the engine is undone back to that index, and the fragment is
            // then taken out of the container by its index.
            if ((StudioMode == STUDIO_MODE_CREATION_MANUAL)
                    && (LastFragment.getContent().size() == 0)) {
                Rectangle EditRect = new Rectangle();
                int OpListIndex = LastFragment.getStartOpListIndex();
                OpenFragmentElementEdit.commit(null);
                Blender.undoLstOps(OpListIndex, EditRect, null);
                OpenFragmentContainerElementEdit.remove(LastFragment.getIndex());
            }
            setEnabled(false);
            // The reset ops fix the canvas and clear the selection, then set white sources
            // together with the controls' current modifier and blend values. The list is passed to
            // the root commit.
            Rectangle ResetUpdateRect = new Rectangle();
            Vector<OpInfo> ResetList = new Vector<>();
            ResetList.add(Blender.fixCnvs(null));
            ResetList.add(Blender.clrSelArea(null));
            ResetList.add(Blender.setColSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrc(Color.WHITE, ResetUpdateRect, null));
            ResetList.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, ResetUpdateRect, null));
            ResetList.add(Blender.setBlnd(Blnd, ResetUpdateRect, null));
            OpenRootElementEdit.commit(ResetList);
            // Invariant: after this commit, no document op may lie past the engine's op index. If
            // getOpList from getOpIdx() + 1 to the end is non-empty, IllegalStateException is
            // thrown before closeCreationMode runs.
            if (SessionDocument.getOpList(Blender.getOpIdx() + 1, SessionDocument.getOpList().size()).size() > 0) {
                throw new IllegalStateException("Ilegal Op Rebuild Stream");
            }
            closeCreationMode();
        }
    }

    /**
     * Works only in manual creation; it closes the current fragment and opens the next one. fix
     * returns lead-out ops, which are committed with the closing fragment. The next fragment is
     * seeded with the engine's current colour source, mask source, their modifiers and the blend,
     * each passed through blendOp, so it records the state the closed fragment left behind.
     */
    @Override
    protected void FixAction(ActionEvent newEvent, boolean newClear) {
        if (StudioMode == STUDIO_MODE_CREATION_MANUAL) {
            // Close Old Fragment Edit
            Vector<OpInfo> newLeadOut = fix(newClear, true);
            OpenFragmentElementEdit.commit(newLeadOut);
            Vector<OpInfo> RefillList = new Vector<>();
            RefillList.add(Blender.blendOp(Blender.getColSrc(null), Library));
            RefillList.add(Blender.blendOp(Blender.getColSrcMod(null), Library));
            RefillList.add(Blender.blendOp(Blender.getMskSrc(null), Library));
            RefillList.add(Blender.blendOp(Blender.getMskSrcMod(null), Library));
            RefillList.add(Blender.blendOp(Blender.getBlnd(null), Library));

            //Add Next Fragemnt
            DocumentManualFragmentElement newFragmentElement
                    = SessionDocument.createManualFragmentElement(RefillList);
            // Appends the new fragment after its siblings. Its edit replaces
            // OpenFragmentElementEdit, so later fills and Finish work on it.
            OpenFragmentContainerElementEdit.insert(OpenFragmentContainerElementEdit.getTarget().size(), newFragmentElement);
            OpenFragmentElementEdit = newFragmentElement.newEdit(OpenFragmentContainerElementEdit);
            refreshCnvs();
            synchCnvsPrv();
            // After a clearing fix, Clear is disabled; after a plain fix it stays available. Fill
            // is offered in both cases.
            if (newClear) {
                ClearAction.setEnabled(false);
            } else {
                ClearAction.setEnabled(true);
            }
            FillAction.setEnabled(true);
        }
    }

    /**
     * Removes a whole fragment container on a worker thread. The engine is undone to the
     * container's start op index while the container is still in the document. The container is
     * then removed in a fresh root edit, which is committed, and the remaining document ops past
     * the engine's index are replayed. The view refresh is queued on the event thread, while
     * re-enabling and the cursor reset run on the worker right after that queueing.
     */
    protected void deleteFragmentContainer(DocumentFragmentContainerElement newContainer) {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setEnabled(false);
        Thread newEditThread = new Thread() {
            @Override
            public void run() {
                Rectangle EditRect = new Rectangle();
                int OpListIndex = newContainer.getStartOpListIndex();
                Blender.undoLstOps(OpListIndex, EditRect, App.Statusbar);
                OpenRootElementEdit = SessionDocument.newEdit();
                OpenRootElementEdit.remove(newContainer.getIndex());
                OpenRootElementEdit.commit(null);
                Vector<OpInfo> newRebuildList;
                // After the undo and the removal, whatever the document holds past the engine's op
                // index is replayed with blendOps, using the same listener choice as Finish.
                if ((newRebuildList = new Vector<>(SessionDocument.getOpList(Blender.getOpIdx() + 1,
                        SessionDocument.getOpList().size()))).size() > 0) {
                    Blender.blendOps(newRebuildList, Library,
                            (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW)
                                    ? LoudBlendProgressListener : QuietBlendProgressListener);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        refreshCnvs();
                        synchPrv();
                        refreshDocumentMenu();
                        synchControls();
                    }
                });
                setEnabled(true);
                getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
            }
        };
        newEditThread.start();
    }

    protected void deleteFragment(DocumentFragmentContainerElement newContainer,
                                  DocumentFragmentElement newFragment) {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Reopens an existing fragment for editing. On a worker thread it opens the root, container
     * and fragment edits in that order, each from its parent, and undoes the engine back to the op
     * index for the end of the fragment's content. The mode switch and tool setup then run on the
     * event thread. setEnabled(false) is not reversed within this method.
     */
    protected void editFragment(
            final DocumentFragmentContainerElement newContainer,
            final DocumentFragmentElement newFragment) {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setEnabled(false);
        Thread newEditThread = new Thread() {
            @Override
            public void run() {
                OpenRootElementEdit = SessionDocument.newEdit();
                OpenFragmentContainerElementEdit = newContainer.newEdit(OpenRootElementEdit);
                OpenFragmentElementEdit = newFragment.newEdit(OpenFragmentContainerElementEdit);
                Rectangle EditRect = new Rectangle();
                // The edit position is the end of the fragment's content. For example, with 3
                // content elements EditIndex is 3, and getEditOpListChangeIndex(3) gives the
                // op-list index the engine is undone to.
                int EditIndex = OpenFragmentElementEdit.getTarget().size();
                int OpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(EditIndex);
                Blender.undoLstOps(OpListIndex, EditRect, App.Statusbar);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // For a wizard fragment, the wizard script is reloaded only when none is
                        // loaded, using the header stored on the container. The container must
                        // then be a DocumentWizardFragmentContainerElement, or the cast throws
                        // ClassCastException. After that, the fragment's stored Interaction is run
                        // again.
                        if (newFragment instanceof DocumentWizardFragmentElement) {
                            StudioMode = STUDIO_MODE_EDIT_WIZARD_INTERACTION;
                            if (SelectedWizard == null) {
                                SelectedWizardInteractionIndex = -1;
                                SelectedWizardHeader
                                        = ((DocumentWizardFragmentContainerElement) newContainer).WizardHeader;
                                SelectedWizard
                                        = XMLBlendScriptIO.readScript(SelectedWizardHeader,
                                        Config.WizardDecoder);
                                XMLBlendScriptIO.clearIncludeCache();
                                App.Statusbar.setProgressText(
                                        App.Config.APP_STRINGS.getString("APP_APPLYING") + " "
                                                + SelectedWizardHeader.Name);
                            }
                            openCreationMode(1);
                            StandardInteractionAction(((DocumentWizardFragmentElement) newFragment).Interaction);
                        } else {
                            // A manual fragment gets the same tool and source-selector setup as
                            // ManualAction, except that Clear starts out enabled.
                            StudioMode = STUDIO_MODE_EDIT_MANUAL;
                            SourceSelector.setLibraryViewSelectionEnabled(true);

                            SourceSelector.setLibraryViewMode(iArtSourceSelectionBox.SOURCE_LIBRARY_DISPLAY_MODE_MULTIPLE);
                            SourceSelector.setSelectedGroup(
                                    App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"),
                                    0);
                            SourceSelector.setSelectedGroup(
                                    App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"),
                                    0);

                            FloodFillPaintManualTool.setPaintBrush(Brush.getDefaultBrush());
                            FloodFillPaintManualTool.setPaintBrushMode(BlendEngine.BRUSH_TYPE_STANDARD);
                            VwPanel.setTool(FloodFillPaintManualTool, null);
                            openCreationMode(0);
                            VwPanel.showAccessoryOverlayPanel(SourceSelector, null);
                            VwPanel.showAccessoryOverlayPanel();
                            //Set Enablings
                            ClearAction.setEnabled(true);
                            FillAction.setEnabled(true);
                            App.UndoAction.setEnabled(false);
                            App.RedoAction.setEnabled(false);
                            VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_MANUAL_TIP_MESSAGE"),
                                    Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_MAUNAL_TIP_MESSAGE_SIZE")), null);
                        }
                        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
                    }
                });
            }
        };
        newEditThread.start();
    }

    /**
     * Steps back one interaction. Inside the open fragment, it recalls the last edit op and
     * rebuilds the engine from that op's change index. At the fragment's start it moves to the
     * previous fragment instead, but only when the container edit reports more than one previous
     * inner edit. It then recalls the current fragment edit and the container's last edit op,
     * switches to the previous inner edit, and recalls that edit's lead-out too when one exists.
     * When neither case applies, only the refreshes run.
     */
    protected void undoInteractionMode() {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setEnabled(false);

        if (OpenFragmentElementEdit.isLastEditOp()) {
            EditOp<DocumentFragmentContentElement> lastEditOp
                    = OpenFragmentElementEdit.recallLastEditOp();
            refreshBlenderOpStream(lastEditOp.EditOpListChangeIndex);
        } else {
            if (OpenFragmentContainerElementEdit.getPreviousInnerEditCount() > 1) {
                OpenFragmentElementEdit.recall();
                int ChangeIndex = OpenFragmentContainerElementEdit.recallLastEditOp().EditOpListChangeIndex;
                OpenFragmentElementEdit = OpenFragmentContainerElementEdit.getLastInnerEdit();
                // A lead-out exists when a fragment was closed with lead-out ops, as FixAction
                // does. The rebuild starts from the earlier of the two indexes; for example, a
                // container change at 40 and a lead-out at 37 give 37.
                if (OpenFragmentElementEdit.isLeadOutEdit()) {
                    ChangeIndex = Math.min(ChangeIndex, OpenFragmentElementEdit.recallLeadOutEdit());
                }
                refreshBlenderOpStream(ChangeIndex);
            }
        }
        refresh();
        synchPrv();
        refreshDocumentMenu();
        synchControls();
        // When the fragment now open is a wizard fragment, its interaction is started again.
        if (OpenFragmentElementEdit.getTarget() instanceof DocumentWizardFragmentElement) {
            StandardInteractionAction(
                    ((DocumentWizardFragmentElement) OpenFragmentElementEdit.getTarget()).Interaction);
        }
        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Mirror of undoInteractionMode. It redoes the next edit op inside the open fragment. When
     * there is none and the container has at least one later inner edit, it restores the current
     * fragment edit and the container's next edit op. It then moves to the next inner edit and
     * rebuilds from the smaller change index.
     */
    protected void redoInteractionMode() {
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setEnabled(false);
        if (OpenFragmentElementEdit.isNextEditOp()) {
            EditOp<DocumentFragmentContentElement> nextEditOp
                    = OpenFragmentElementEdit.restoreNextEditOp();
            refreshBlenderOpStream(nextEditOp.EditOpListChangeIndex);
        } else {
            if (OpenFragmentContainerElementEdit.getsubsequentInnerEditCount() >= 1) {
                int ChangeIndex = OpenFragmentElementEdit.restore();
                // Math.min keeps the rebuild start at the earliest op either restore touched; for
                // example, 52 and 48 give 48.
                ChangeIndex = Math.min(ChangeIndex, OpenFragmentContainerElementEdit.restoreNextEditOp().EditOpListChangeIndex);
                OpenFragmentElementEdit = OpenFragmentContainerElementEdit.getNextInnerEdit();
                refreshBlenderOpStream(ChangeIndex);
            }
        }

        refresh();
        synchPrv();
        refreshDocumentMenu();
        synchControls();
        if (OpenFragmentElementEdit.getTarget() instanceof DocumentWizardFragmentElement) {
            StandardInteractionAction(
                    ((DocumentWizardFragmentElement) OpenFragmentElementEdit.getTarget()).Interaction);
        }
        getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    }

    public iArtControllerImplStudioCreation(iArt newApp, JImageView newView) {
        super(newApp, newView);
    }

    /**
     * In selection mode with a root edit available, recalls that edit and rebuilds the engine on
     * the calling thread. The engine is undone to the change index if it sits elsewhere, then the
     * document ops past its op index are replayed. For example, with the engine at 25 and a change
     * index of 18, it undoes to 18 and then replays getOpList(19, size). Any other case except
     * wizard automation goes to undoInteractionMode.
     */
    @Override
    public void undoAction(ActionEvent newEvent) {
        if ((StudioMode == STUDIO_MODE_SELECTION)
                && (SessionDocument.isLastRootEdit())) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setEnabled(false);
            RootElementEdit lastEdit = SessionDocument.getLastRootEdit(App.Statusbar);
            Rectangle ChangeRect = new Rectangle();
            int ChangeIndex = lastEdit.recall();
            int CurrentIndex = Blender.getOpIdx();
            // The undo is skipped when the engine already sits at the change index; the replay
            // below runs either way.
            if (CurrentIndex != ChangeIndex) {
                Blender.undoLstOps(ChangeIndex, ChangeRect, App.Statusbar);
            }
            Vector<OpInfo> newRebuildList;
            if ((newRebuildList = new Vector<>(SessionDocument.getOpList(Blender.getOpIdx() + 1,
                    SessionDocument.getOpList().size()))).size() > 0) {
                Blender.blendOps(newRebuildList, Library,
                        (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW)
                                ? LoudBlendProgressListener : QuietBlendProgressListener);
            }
            refreshCnvs();
            synchPrv();
            refreshDocumentMenu();
            synchControls();
            getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
        } else {
            if (StudioMode != STUDIO_MODE_CREATION_WIZARD_AUTOMATION) {
                undoInteractionMode();
            }
        }
    }

    /**
     * Same rebuild as undoAction, but driven by restore() on the next root edit; the lastEdit
     * variable here holds that next edit.
     */
    @Override
    public void redoAction(ActionEvent newEvent) {
        if ((StudioMode == STUDIO_MODE_SELECTION)
                && (SessionDocument.isNextRootEdit())) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setEnabled(false);
            RootElementEdit lastEdit = SessionDocument.getNextRootEdit(App.Statusbar);
            Rectangle ChangeRect = new Rectangle();
            int ChangeIndex = lastEdit.restore();
            int CurrentIndex = Blender.getOpIdx();
            if (CurrentIndex != ChangeIndex) {
                Blender.undoLstOps(ChangeIndex, ChangeRect, App.Statusbar);
            }
            Vector<OpInfo> newRebuildList;
            if ((newRebuildList = new Vector<>(SessionDocument.getOpList(Blender.getOpIdx() + 1,
                    SessionDocument.getOpList().size()))).size() > 0) {
                Blender.blendOps(newRebuildList, Library,
                        (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW)
                                ? LoudBlendProgressListener : QuietBlendProgressListener);
            }
            refreshCnvs();
            synchPrv();
            refreshDocumentMenu();
            synchControls();
            getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
        } else {
            if (StudioMode != STUDIO_MODE_CREATION_WIZARD_AUTOMATION) {
                redoInteractionMode();
            }
        }
    }

    /**
     * Ignored in selection mode. Every other mode, wizard automation included, is handed to
     * cancelCreationMode under a wait cursor.
     */
    @Override
    public void cancelAction(ActionEvent newEvent) {
        if (StudioMode != STUDIO_MODE_SELECTION) {
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            cancelCreationMode();
            getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Asks for confirmation and, only on Yes, resets according to the mode. Wizard automation
     * matches no case, so in that mode only the cursor changes. Both resetSelectionMode and
     * resetCreationManualMode also set and clear the wait cursor themselves.
     */
    @Override
    public void resetAction(ActionEvent newEvent) {
        switch (JOptionPane.showConfirmDialog(App, "Are you sure you want to Reset", "Reset",
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) {
            case JOptionPane.YES_OPTION:
                getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                switch (StudioMode) {
                    case STUDIO_MODE_SELECTION: {
                        resetSelectionMode();
                        break;
                    }
                    case STUDIO_MODE_CREATION_MANUAL:
                    case STUDIO_MODE_EDIT_MANUAL: {
                        resetCreationManualMode();
                        break;
                    }
                    case STUDIO_MODE_CREATION_WIZARD_INTERACTION:
                    case STUDIO_MODE_EDIT_WIZARD_INTERACTION: {
                        resetCreationWizardInteractionMode();
                        break;
                    }
                }
                getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
                break;
        }
    }

    /**
     * Saves the edit document next to a result image, and does nothing during wizard automation.
     * Any open creation or edit is finished first. Because Finish commits the edit modes on
     * CommitThread, that thread is joined before writing. The document is written only if the root
     * has elements and the user answers Yes. Exceptions, including one from a result path without
     * a dot, are printed and not rethrown.
     */
    @Override
    public void saveAction(File newResultImageFile) {
        try {
            if (StudioMode != STUDIO_MODE_CREATION_WIZARD_AUTOMATION) {
                if ((StudioMode == STUDIO_MODE_CREATION_MANUAL)
                        || (StudioMode == STUDIO_MODE_EDIT_MANUAL)
                        || (StudioMode == STUDIO_MODE_CREATION_WIZARD_INTERACTION)
                        || (StudioMode == STUDIO_MODE_EDIT_WIZARD_INTERACTION)) {
                    FinishAction(new ActionEvent(this, 0, "Finish"));
                }
                DocumentRootElement newOps = SessionDocument.getRootElement();
                if ((newOps.size() > 0)
                        && (JOptionPane.showConfirmDialog(App, "Save Image Document?", "Image Document",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)) {
                    // The source image is whatever sits on top of the recent-image stack, which
                    // loadDocument pushes after loading.
                    File SourceImageFile = App.Config.RecentImageStack.peek();
                    String ResultImageString = newResultImageFile.toString();
                    // The document path is the result image path with its extension swapped. For
                    // example, /out/pic.png becomes /out/pic.f2dz when UseCompressedDocuments is
                    // set, and /out/pic.f2d otherwise.
                    File DocFile
                            = (UseCompressedDocuments)
                            ? new File(
                            ResultImageString.substring(0, ResultImageString.lastIndexOf('.')) + ".f2dz")
                            : new File(ResultImageString.substring(0, ResultImageString.lastIndexOf('.')) + ".f2d");
                    // join returns at once for a thread that has already ended. CommitThread may
                    // hold the thread of an earlier Finish.
                    if (CommitThread != null) CommitThread.join();
                    saveDocument(newOps, SourceImageFile, DocFile, newResultImageFile);
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Reads, with the wizard decoder, the source image file that a saved document names.
     */
    public File getDocumentSourceImage(File newDocumentFile) {
        return XMLBlendDocumentIO.getDocumentSourceImage(Config.WizardDecoder, newDocumentFile);
    }

    /**
     * Reads, with the wizard decoder, the result image file that a saved document names.
     */
    public File getDocumentResultImage(File newDocumentFile) {
        return XMLBlendDocumentIO.getDocumentResultImage(Config.WizardDecoder, newDocumentFile);
    }

    /**
     * Unpacks a .f2dz into Config.DocumentScratch and returns the extracted document, or returns
     * null after printing any exception. If the document names a result image, the image with that
     * name beside the compressed file is copied over the extracted one. That way the scratch copy
     * matches the file next to the archive.
     */
    public File extractDocumentFiles(File newCompressedDocumentFile) {
        try {
            File newExtractedDoc = XMLBlendDocumentIO.extractCompressedDocumentFile(Config.DocumentScratch, newCompressedDocumentFile);
            File newExtractedResultImage = XMLBlendDocumentIO.getDocumentResultImage(Config.WizardDecoder, newExtractedDoc);
            if (newExtractedResultImage != null) {
                String newResultImageName = newExtractedResultImage.getName();
                File newResultImage = new File(newCompressedDocumentFile.getParentFile(), newResultImageName);
                Files.copyFile(newResultImage, newExtractedResultImage);
            }
            return newExtractedDoc;
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        return null;
    }

    /**
     * Re-saves a document to a new location, returning true on success and false after printing
     * any exception. The engine is initialised first when BlenderID is null, and a .f2dz source is
     * extracted first. The document is loaded into a local Document that shadows the session
     * field, so the open session is not touched.
     */
    public boolean transferDocument(File newSourceDocFile, File newTargetDocFile,
                                    File newImageFile, ProgressListener newProgressListener) {
        try {
            if (BlenderID == null) {
                init(newProgressListener);
            }
            if (Files.getExtension(newSourceDocFile).equalsIgnoreCase("f2dz")) {
                newSourceDocFile = extractDocumentFiles(newSourceDocFile);
            }
            Document SessionDocument = new Document(null);
            // Without an explicit image, the document's own source image is used.
            newImageFile = newImageFile != null ? newImageFile : getDocumentSourceImage(newSourceDocFile);
            String newTargetDocFileString = newTargetDocFile.toString();
            // The target image path is the target document path with the image's extension; for
            // example, /t/doc.f2d with a .jpg image gives /t/doc.jpg. An existing file there is
            // deleted, and this method writes nothing in its place.
            File newTargetImageFile = new File(
                    newTargetDocFileString.substring(0, newTargetDocFileString.lastIndexOf('.'))
                            + "." + Files.getExtension(newImageFile));
            if (newTargetImageFile.exists() && newTargetImageFile.isFile()) {
                newTargetImageFile.delete();
            }
            // Relative names inside the document are resolved against the source document's
            // directory.
            SessionDocument.loadDocumentData(Config.WizardTree,
                    Config.WizardDecoder,
                    newSourceDocFile.getParentFile(),
                    newSourceDocFile);
            // With a null ResultImageFile, saveDocument records no result image name and writes no
            // binary data.
            saveDocument(SessionDocument.getRootElement(), newImageFile,
                    newTargetDocFile, null);
            return true;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the document and its side files, all named from the document's stem. These are a
     * <stem>_Source.<ext> copy of the source image, <stem>_Data.bin engine data, a <stem>.f2dpaint
     * include file, and the XML document. For an .f2dz target (in any letter case), the files are
     * built in Config.DocumentScratch and zipped into ResultDocFile. Otherwise they sit beside
     * ResultDocFile, which receives the XML directly.
     */
    public void saveDocument(DocumentRootElement Ops, File SourceImageFile, File ResultDocFile,
                             File ResultImageFile) throws Exception {
        try {
            if (Files.getExtension(ResultDocFile).equalsIgnoreCase("f2dz")) {
                // Only the result image's file name is recorded, not its directory.
                String RelativeResultImageNameString = (ResultImageFile != null)
                        ? ResultImageFile.getName() : null;
                String ResultNameString = ResultDocFile.getName();
                ResultNameString
                        = ResultNameString.substring(0, ResultNameString.lastIndexOf('.'));
                // For example, ResultDocFile art.f2dz with source photo.jpg gives art_Source.jpg,
                // art_Data.bin, art.f2dpaint and art.f2d. These names are also used as the zip
                // entry names.
                String RelativeResultSourceImageString
                        = ResultNameString + "_Source." + Files.getExtension(SourceImageFile);
                String RelativeResultBinString
                        = ResultNameString + "_Data.bin";
                String RelativeResultIncludeString
                        = ResultNameString + ".f2dpaint";
                String RelativeResultDocString
                        = ResultNameString + ".f2d";
                //Copy Source Image
                File ResultSourceFile
                        = new File(Config.DocumentScratch, RelativeResultSourceImageString);
                Files.copyFile(SourceImageFile, ResultSourceFile);
                //Save Binary Data
                File ResultBinFile = null;
                // In this branch, binary data needs both a result image and UseDocumentBinary.
                if ((ResultImageFile != null) && UseDocumentBinary) {
                    ResultBinFile = new File(Config.DocumentScratch, RelativeResultBinString);
                    Blender.saveBinaryData(ResultBinFile, null);
                }
                //Save Include File
                File ResultIncludeFile
                        = new File(Config.DocumentScratch, RelativeResultIncludeString);
                // The include file is created whether or not UseDocumentPaintIncludes is set. When
                // it is not set, saveDocumentData gets null for both its name and its stream, yet
                // the file is still created and zipped.
                OutputStream ResultIncludeStream = new FileOutputStream(ResultIncludeFile);
                //Save Document Data   
                File DocFile = new File(Config.DocumentScratch, RelativeResultDocString);
                OutputStream newDocStream = new FileOutputStream(DocFile);
                // The document refers to its side files by these relative names, and it is given
                // the pixel size read from the source image.
                XMLBlendDocumentIO.saveDocumentData(Config.WizardEncoder,
                        RelativeResultSourceImageString,
                        RelativeResultImageNameString,
                        RelativeResultBinString,
                        newDocStream,
                        (UseDocumentPaintIncludes) ? RelativeResultIncludeString : null,
                        (UseDocumentPaintIncludes) ? ResultIncludeStream : null,
                        Ops,
                        Images.readImageSize(SourceImageFile));
                // Both streams are flushed and closed before zipping, so the scratch files are
                // complete when they are copied into the archive.
                ResultIncludeStream.flush();
                ResultIncludeStream.close();
                newDocStream.flush();
                newDocStream.close();
                //Create Zipped File
                ZipOutputStream newZipStream
                        = new ZipOutputStream(new FileOutputStream(ResultDocFile));
                //Write Source
                ZipEntry SourceEntry = new ZipEntry(RelativeResultSourceImageString);

                // Entries are written in a fixed order: source image, document, include file, and
                // then binary data when it was written.
                newZipStream.putNextEntry(SourceEntry);
                Files.copyFile(ResultSourceFile, newZipStream);
                newZipStream.closeEntry();
                //Write Document
                ZipEntry DocEntry = new ZipEntry(RelativeResultDocString);
                newZipStream.putNextEntry(DocEntry);
                Files.copyFile(DocFile, newZipStream);
                newZipStream.closeEntry();
                //Write Includes
                ZipEntry IncludeEntry = new ZipEntry(RelativeResultIncludeString);
                newZipStream.putNextEntry(IncludeEntry);
                Files.copyFile(ResultIncludeFile, newZipStream);
                newZipStream.closeEntry();
                //Write Binary Data
                if (ResultBinFile != null) {
                    ZipEntry BinEntry = new ZipEntry(RelativeResultBinString);
                    newZipStream.putNextEntry(BinEntry);
                    Files.copyFile(ResultBinFile, newZipStream);
                    newZipStream.closeEntry();
                }
                // Closing the ZipOutputStream finishes the archive and closes the underlying file
                // stream.
                newZipStream.close();
            } else {
                // Plain layout: the same relative names are used, but the files are written into
                // the document's own directory.
                String RelativeResultImageNameString = (ResultImageFile != null)
                        ? ResultImageFile.getName() : null;
                String ResultNameString = ResultDocFile.getName();
                ResultNameString
                        = ResultNameString.substring(0, ResultNameString.lastIndexOf('.'));
                String RelativeResultSourceImageString
                        = ResultNameString + "_Source." + Files.getExtension(SourceImageFile);
                String RelativeResultBinString
                        = ResultNameString + "_Data.bin";
                String RelativeResultIncludeString
                        = ResultNameString + ".f2dpaint";

                //Copy Source Image
                File ResultSourceFile = new File(ResultDocFile.getParentFile(),
                        ResultNameString + "_Source." + Files.getExtension(SourceImageFile));
                Files.copyFile(SourceImageFile, ResultSourceFile);
                //Save Binary Data
                if (ResultImageFile != null) {
                    // In this branch, the binary file depends only on a result image being given;
                    // UseDocumentBinary is not checked.
                    File ResultBinFile = new File(ResultDocFile.getParentFile(),
                            ResultNameString + "_Data.bin");
                    Blender.saveBinaryData(ResultBinFile, null);
                }
                //Save Include File
                File ResultIncludeFile = new File(ResultDocFile.getParentFile(),
                        ResultNameString + ".f2dpaint");
                OutputStream ResultIncludeStream = new FileOutputStream(ResultIncludeFile);
                //Save Document Data
                OutputStream newDocStream = new FileOutputStream(ResultDocFile);

                // The XML goes straight into ResultDocFile, with the same include handling as the
                // compressed branch.
                XMLBlendDocumentIO.saveDocumentData(Config.WizardEncoder,
                        RelativeResultSourceImageString,
                        RelativeResultImageNameString,
                        RelativeResultBinString,
                        newDocStream,
                        (UseDocumentPaintIncludes) ? RelativeResultIncludeString : null,
                        (UseDocumentPaintIncludes) ? ResultIncludeStream : null,
                        Ops,
                        Images.readImageSize(SourceImageFile));
                ResultIncludeStream.flush();
                ResultIncludeStream.close();
                newDocStream.flush();
                newDocStream.close();
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
            // Rethrown after printing, so callers such as saveAction and the re-save in
            // loadDocument handle the failure in their own catch blocks.
            throw Ex;
        }
    }

    /**
     * Loads a document into a new session. The extracted .f2d file defaults to newFile with its
     * extension replaced. After createSession, if the document's binary data file is missing, the
     * current view image is written next to newDocumentFile. The document is then re-saved with
     * that image as its result image, and a failure there is printed without stopping the load.
     * Finally BlenderID takes the view's image ID, and the source image is pushed onto the recent
     * stack.
     */
    public void loadDocument(File newFile,
                             File newDocumentFile,
                             File newExtractedDocumentFile,
                             ProgressListener newProgressListener)
            throws Exception {
        if (newExtractedDocumentFile == null) {
            String newFileString = newFile.toString();
            // For example, /docs/art.f2dz gives /docs/art.f2d.
            newExtractedDocumentFile
                    = new File(newFileString.substring(0, newFileString.lastIndexOf('.')) + ".f2d");
        }
        // The engine is set up only on first use; BlenderID is assigned at the end of this method.
        if (BlenderID == null) {
            init(newProgressListener);
        }
        // A local Document, not the SessionDocument field, is loaded here and then handed to
        // createSession.
        Document SessionDocument = new Document(null);
        DocumentFileInfo newFileInfo
                = SessionDocument.loadDocumentData(Config.WizardTree,
                Config.WizardDecoder,
                newExtractedDocumentFile.getParentFile(),
                newExtractedDocumentFile);
        createSession(newFileInfo.SourceImage, SessionDocument,
                newFileInfo, newProgressListener);
        if (!newFileInfo.BinaryFile.exists()) {
            try {
                //Create proper document image file
                String newDocumentFileString = newDocumentFile.toString();
                // The image is named from the document path with the source image's extension; for
                // example, /docs/art.f2dz with a .png source gives /docs/art.png.
                File newTargetFile
                        = new File(newDocumentFileString.substring(0, newDocumentFileString.lastIndexOf('.'))
                        + "." + Files.getExtension(newFileInfo.SourceImage));
                // The first ImageIO writer for that extension is used. If there is none, next()
                // throws NoSuchElementException, which the surrounding catch prints.
                ImageWriter Writer
                        = ImageIO.getImageWritersByFormatName(Files.
                        getExtension(newTargetFile)).next();
                ImageWriteParam WriterParam = Writer.getDefaultWriteParam();
                // For JPEG targets that support compression, explicit mode with the first
                // compression type and quality 1.0 asks the writer for its highest quality.
                if (WriterParam.canWriteCompressed() &&
                        (Files.getExtension(newTargetFile).equalsIgnoreCase("jpg")
                                || (Files.getExtension(newTargetFile).equalsIgnoreCase("jpeg")))) {
                    WriterParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    WriterParam.setCompressionType(WriterParam.getCompressionTypes()[0]);
                    WriterParam.setCompressionQuality(1.0f);
                }
                FileImageOutputStream WriterImageStream = new FileImageOutputStream(newTargetFile);
                IIOImage WriterImage = new IIOImage(VwPanel.VwImage, null, null);
                Writer.setOutput(WriterImageStream);
                // Stream metadata is null; the compression settings travel in the write param.
                Writer.write(null, WriterImage, WriterParam);
                WriterImageStream.close();
                //Save Document
                saveDocument(SessionDocument.getRootElement(),
                        getDocumentSourceImage(newExtractedDocumentFile),
                        newDocumentFile, newTargetFile);
            } catch (Exception Ex) {
                Ex.printStackTrace();
                System.out.println("Failed to Save Document");
            }
        }
        // Set only after the session and any re-save are done, from the view's image tracker.
        BlenderID = VwPanel.VwImageTracker.getImageID();
        PreviewPanel.setSelectedIndex(2);
        refreshCnvs();
        refreshPrv(BlendEnginePreview.SEL_AREA_PRV_SCALE);
        System.gc();
        // saveAction peeks this entry as the source image of the next save.
        App.Config.RecentImageStack.push(newFileInfo.SourceImage);
    }

}
