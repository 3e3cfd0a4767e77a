/*
 * Drives the studio's creation workflow: undo, redo and reset for each studio mode, the manual
 * flood-fill creation path, and wizard automation that hands blocks of OpInfo operations to a
 * background processor. StudioMode selects the behaviour. The public undo, redo and reset handlers
 * dispatch on 0, 1 and 3. Value 2 is set while a processor runs, and the interaction handlers act
 * only in 3. Recorded operations sit in nested lists: StudioCreationOpList holds StudioCreationOp
 * entries, each entry's Content is the fragment list, and each fragment's Content is the
 * CreationContentList that addOpInfoCreationContent appends to. Each list has an index field
 * marking its current entry. In undo and redo, every index move is paired with a matching Blender
 * undo or redo, followed by a refresh and control synchronisation.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.script.BlendScriptFixInteraction;
import com.TalraVia.blendengine.script.BlendScriptFloodFillInteraction;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.blendengine.script.BlendScriptPaintInteraction;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.swing.JProgressDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

/**
 * Uses fields and helpers inherited from the base controller (Blender, App, VwPanel, the content
 * lists and their indices), so every method here reads and changes that shared state.
 */
public class iArtControllerImplStudioCreation extends iArtControllerImplStudioCreationBase
{
    /**
     * Steps the current creation content back one entry and undoes Blender's last operation to
     * match. Example, if emptyIndex() is -1: with the index at 1, one call leaves 0 with Undo
     * still enabled; a second call leaves -1 and disables Undo.
     */
    protected final void undoOp()
    {
        // With nothing left to undo, only the Undo action is disabled. The display is not
        // refreshed and Redo keeps its state.
        if(CreationContentListIdx > CreationContentList.emptyIndex())
        {
            // The list index and Blender's undo stack move together, so the content list always
            // names the step Blender now shows.
            CreationContentListIdx -= 1;
            Blender.undoLstOp(UpdateRect, null);
        }
        else
        {
            App.UndoAction.setEnabled(false);
            
            return;
        }
        
        // Refresh and synch
        refresh();
        // Preview and control values are resynchronised after the canvas refresh, so they show the
        // state Blender was rolled back to.
        synchPrv();
        refreshPrv(0);
        synchControlValues();
        
        // Redo becomes available because the step just undone can be reapplied. Undo stays on only
        // while entries remain above emptyIndex().
        App.RedoAction.setEnabled(true);
        if(CreationContentListIdx > CreationContentList.emptyIndex()) {App.UndoAction.setEnabled(true);} else {App.UndoAction.setEnabled(false);}
    }

    /**
     * Undo for a paused wizard interaction. It first undoes the entries recorded in the current
     * interaction. Once those run out, it moves to the previous interaction fragment, two slots
     * back, and undoes Blender down to that interaction's end blend index.
     */
    protected final void undoWizardInteractionOp()
    {
        if(CreationContentListIdx > CreationContentList.emptyIndex()) // Undo current interaction op content
        {
            undoOp();
            
            // Undo stays available if the content still has entries or an earlier interaction slot
            // exists. A fragment index above 1 means index minus 2 is still valid; for example, 2
            // can step to 0.
            if(CreationContentListIdx > CreationContentList.emptyIndex() || CreationContentFragmentListIdx > 1) {App.UndoAction.setEnabled(true);} else {App.UndoAction.setEnabled(false);}
        }
        else // Otherwise, undo previous interaction op (based on temporary snapshots)
        {
            // Fragment slots are stepped in pairs and the slot reached is cast to
            // StudioCreationOpInteraction, so the entry two positions back must be an interaction.
            // Below 2 there is no such slot, and Undo is disabled.
            if(CreationContentFragmentListIdx >= 2) // Undo previous interaction op (based on temporary snapshots)
            {
                CreationContentFragmentListIdx -= 2;
                // The fragment list is re-read from the current StudioCreationOp, so the changed
                // index refers to that op's Content.
                CreationContentFragmentList = ((StudioCreationOp)StudioCreationOpList.get(StudioCreationOpListIdx)).Content;
                StudioCreationOpInteraction interaction = (StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx);
                CreationContentList = interaction.Content;
                // The content index goes to the last entry, so later undos first walk back through
                // that interaction's own recorded entries one by one via undoOp.
                CreationContentListIdx = interaction.Content.lastIndex();
                // Blender is undone back to the point where that interaction ended, which matches
                // the content list now being fully applied.
                Blender.undoLstOps(interaction.getEndBlendIndex(), UpdateRect, null);
                
                // Refresh and synch
                refresh();
                synchPrv();
                refreshPrv(0);
                synchControlValues();
                
                // Tigger the interaction reset procedure
                interaction.interactionStartedAction();

                // Update action states
                App.RedoAction.setEnabled(true);
                // Same availability rule as after undoOp above, evaluated for the newly selected
                // interaction.
                if(CreationContentListIdx > CreationContentList.emptyIndex() || CreationContentFragmentListIdx > 1) {App.UndoAction.setEnabled(true);} else {App.UndoAction.setEnabled(false);}
            }
            else { App.UndoAction.setEnabled(false); }
        }
    }

    /**
     * Mirror of undoOp. It advances the content index by one and redoes the next Blender
     * operation, and disables Redo without refreshing once lastIndex() is reached.
     */
    protected final void redoOp()
    {
        if(CreationContentListIdx < CreationContentList.lastIndex())
        {
            // Index and Blender redo stack advance together, as in undoOp.
            CreationContentListIdx += 1;
            Blender.redoLstOp(UpdateRect, null);
        }
        else
        {
            App.RedoAction.setEnabled(false);
            
            return;
        }
        
        // Refresh and synch
        refresh();
        synchPrv();
        refreshPrv(0);
        synchControlValues();
        
        App.UndoAction.setEnabled(true);
        // Example: with lastIndex() at 3 and the index now at 2, Redo stays on. One more call
        // reaches 3 and turns it off.
        if(CreationContentListIdx < CreationContentList.lastIndex()) {App.RedoAction.setEnabled(true);} else {App.RedoAction.setEnabled(false);}
    }

    /**
     * Redo counterpart of undoWizardInteractionOp. It first replays the remaining entries of the
     * current interaction, then moves forward two fragment slots to the next interaction and
     * redoes Blender from that interaction's start blend index.
     */
    protected final void redoWizardInteractionOp()
    {
        if(CreationContentListIdx < CreationContentList.lastIndex()) // Redo current interaction op content
        {
            redoOp();
            
            // Redo stays available if the content has entries past the index or a fragment exists
            // two slots ahead. For example, with lastIndex() at 4, a fragment index of 2 qualifies
            // and 3 does not.
            if(CreationContentListIdx < CreationContentList.lastIndex() || CreationContentFragmentListIdx <= (CreationContentFragmentList.lastIndex() - 2)) {App.RedoAction.setEnabled(true);} else {App.RedoAction.setEnabled(false);}
        }
        else // Otherwise, redo next interaction op (based on temporary snapshots)
        {
            // The slot two ahead is cast to StudioCreationOpInteraction, so it must hold an
            // interaction, as in the undo path.
            if(CreationContentFragmentListIdx <= (CreationContentFragmentList.lastIndex() - 2)) // Redo next interaction op (based on temporary snapshots)
            {
                CreationContentFragmentListIdx += 2;
                CreationContentFragmentList = ((StudioCreationOp)StudioCreationOpList.get(StudioCreationOpListIdx)).Content;
                StudioCreationOpInteraction interaction = (StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx);
                CreationContentList = interaction.Content;
                // The content index starts at emptyIndex() because the next interaction is entered
                // at its beginning. Its own entries are then replayed one at a time through
                // redoOp.
                CreationContentListIdx = interaction.Content.emptyIndex();
                // Blender is redone only up to where that interaction started, matching the empty
                // content index.
                Blender.redoLstOps(interaction.getStartBlendIndex(), UpdateRect, null);
                
                // Refresh and synch
                refresh();
                synchPrv();
                refreshPrv(0);
                synchControlValues();
                
                // Tiger the interaction reset procedure
                interaction.interactionStartedAction();
                
                // Update action states
                App.UndoAction.setEnabled(true);
                if(CreationContentListIdx < CreationContentList.lastIndex() || CreationContentFragmentListIdx <= (CreationContentFragmentList.lastIndex() - 2)) {App.RedoAction.setEnabled(true);} else {App.RedoAction.setEnabled(false);}
            }
            else { App.RedoAction.setEnabled(false); }
        }
    }

    /**
     * Starts a fresh op container and paints a clean white background. It inserts a new
     * StudioCreationOp(1) after the current op index and gives it a first StudioCreationOp(2)
     * fragment, so addOpInfoCreationContent has a list to record into. It then runs the background
     * sequence and detaches the content lists and indices again.
     */
    protected final void resetSelectionMode()
    {
        App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // Initialise the operation containers
        StudioCreationOp newScOp = new StudioCreationOp(1);
        // Pre-increment places the new op right after the one that was current.
        StudioCreationOpList.add(++StudioCreationOpListIdx, newScOp);
        CreationContentListIdx = -1;
        CreationContentList = newScOp.Content;
        // Both lists briefly point at the new op's Content, so the first fragment can be added to
        // it.
        CreationContentFragmentListIdx = -1;
        CreationContentFragmentList = newScOp.Content;
        // Add first operation
        StudioCreationOp newScOp1 = new StudioCreationOp(2);
        // Pre-increment from -1 puts this fragment at slot 0, and its Content becomes the list the
        // reset op is recorded into.
        CreationContentFragmentList.add(++CreationContentFragmentListIdx, newScOp1);
        CreationContentListIdx = -1;
        CreationContentList = newScOp1.Content;

        // Reset black canvas and background
        //**************************************************************************************************************//
        // Set the clipping region (empty, no snapshot kept)
        Rectangle cliparea = new Rectangle();
        // Set the colour source operation
        ColSrcBrtnsCtrst.setLocation(50,50);
        ColSrcHueSat.setLocation(50,50);
        // Controller values are reset before the Blender calls, so synchControlValues later shows
        // the values Blender was given.
        ColSrcTrns = 0;
        // Only this colour-source step is recorded: it passes false and its returned OpInfo is
        // kept. Each following call passes true, and any value it returns is not recorded.
        OpInfo op1 = Blender.setColSrc(Color.WHITE, 
                                       false, 
                                       cliparea, 
                                       null);
        //****************************************************
        addOpInfoCreationContent(op1);
        // Apply mods
        Blender.setColSrcMod(ColSrcBrtnsCtrst, 
                             ColSrcHueSat, 
                             ColSrcTrns, 
                             true, // fully clip, no snapshot
                             cliparea, 
                             null);
        // Set the mask source operation
        MskSrcBrtnsCtrst.setLocation(50,50);
        MskSrcTrns = 0;
        // The mask source is set to 255, with its controller values reset just above.
        Blender.setMskSrc(255, 
                          true, // fully clip, no snapshot
                          cliparea, 
                          null);
        // Apply mods
        Blender.setMskSrcMod(MskSrcBrtnsCtrst, 
                             MskSrcTrns, 
                             true, // fully clip, no snapshot
                             cliparea, 
                             null);
        // Refresh source buffers
        Blender.rfrshColSrc(null);
        // Both source buffers are refreshed before blending, so the fill below uses the new white
        // colour and mask.
        Blender.rfrshMskSrc(null);
        // Set the background operation
        Blnd.setLocation(50,100);
        // The blend is set to (50,100) only for the background fill. After the canvas is fixed and
        // the selection cleared, it goes back to (50,50).
        Blender.setBlnd(Blnd, 
                        true, // fully clip, no snapshot
                        cliparea, 
                        null);
        // Fill the SelectionArea manualy with the background colour
        Blender.fllSelArea(true, // fully clip, no snapshot
                           null);
        // Synchronise the canvas with the background
        Blender.rfrshCnvs();
        // Fix everything onto the canvas
        Blender.fixCnvs(true, // fully clip, no snapshot
                        null);
        // Clear the selection area
        Blender.clrSelArea(true, // fully clip, no snapshot
                           null);
        // Bring back the default blend setting
        Blnd.setLocation(50,50);
        // Apply to buffer
        Blender.setBlnd(Blnd, 
                        true, // fully clip, no snapshot
                        cliparea, 
                        null);
        // Refresh canvas buffer
        Blender.rfrshCnvs();
        //**************************************************************************************************************//

        // Reset main content lists reference & pointers
        CreationContentList = null;
        CreationContentFragmentList = null;
        // Once the reset content is recorded, the lists are detached and both indices return to
        // -1. Undo in StudioMode 0 goes through undoCreationOp, not these lists.
        CreationContentListIdx = -1;
        CreationContentFragmentListIdx = -1;
        
        // Synchronise the controllers and repaint
        synchControlValues();
        synchPrv();

        // The undo action must be enabled, and the redo action must be disabled
        App.UndoAction.setEnabled(true);
        App.RedoAction.setEnabled(false);

        // Restores the cursor this method set to wait at its start.
        App.setCursor(Cursor.getDefaultCursor());

        // Reset backup checkpoint values
        SessionBackupOpIdx = Blender.getUndoCnt(false, null);

        // Quick refresh
        VwPanel.repaint();
    }

    /**
     * Repaints the white background inside the current manual session without creating a new op
     * container. The colour-source OpInfo is appended to the current content list, so the reset
     * can be undone like any other step. The sequence otherwise matches resetSelectionMode.
     */
    protected final void resetCreationManualMode()
    {
        // Reset black canvas and background
        //**************************************************************************************************************//
        // Set the clipping region (no snapshot kept)
        Rectangle cliparea = new Rectangle();
        // Set the colour source operation
        ColSrcBrtnsCtrst.setLocation(50,50);
        ColSrcHueSat.setLocation(50,50);
        ColSrcTrns = 0;
        // Recorded step; the later calls pass true and are not added to the content list.
        OpInfo op1 = Blender.setColSrc(Color.WHITE, 
                                       false, 
                                       cliparea, 
                                       null);
        //****************************************************
        addOpInfoCreationContent(op1);
        // Apply mods
        Blender.setColSrcMod(ColSrcBrtnsCtrst, 
                             ColSrcHueSat, 
                             ColSrcTrns, 
                             true, // fully clip, no snapshot
                             cliparea, 
                             null);
        // Set the mask source operation
        MskSrcBrtnsCtrst.setLocation(50,50);
        MskSrcTrns = 0;
        Blender.setMskSrc(255, 
                          true, // fully clip, no snapshot
                          cliparea, 
                          null);
        // Apply mods
        Blender.setMskSrcMod(MskSrcBrtnsCtrst, 
                             MskSrcTrns, 
                             true, // fully clip, no snapshot
                             cliparea, 
                             null);
        // Refresh source buffers
        Blender.rfrshColSrc(null);
        Blender.rfrshMskSrc(null);
        // Set the background operation
        Blnd.setLocation(50,100);
        // Temporary (50,100) blend for the background fill, restored to (50,50) below.
        Blender.setBlnd(Blnd, 
                        true, // fully clip, no snapshot
                        cliparea, 
                        null);
        // Fill the SelectionArea manualy with the background colour
        Blender.fllSelArea(true, // fully clip, no snapshot
                           null);
        // Synchronise the canvas with the background
        Blender.rfrshCnvs();
        // Fix everything onto the canvas
        Blender.fixCnvs(true, // fully clip, no snapshot
                        null);
        // Clear the selection area
        Blender.clrSelArea(true, // fully clip, no snapshot
                           null);
        // Bring back the default blend setting
        Blnd.setLocation(50,50);
        // Apply to buffer
        Blender.setBlnd(Blnd, 
                        true, // fully clip, no snapshot
                        cliparea, 
                        null);
        // Refresh canvas buffer
        Blender.rfrshCnvs();
        //**************************************************************************************************************//
        
        // Synchronise the controllers and repaint
        synchControlValues();
        // Visualise on canvas
        synchPrv(0);
        
        // The undo action must be enabled, and the redo action must be disabled
        App.UndoAction.setEnabled(true);
        App.RedoAction.setEnabled(false);
        
        // Fill on and Clear off, the same state ManualAction and FixAction leave.
        FillAction.setEnabled(true);
        ClearAction.setEnabled(false);

        // resetAction sets the wait cursor before calling this and sets the default cursor again
        // afterwards.
        App.setCursor(Cursor.getDefaultCursor());

        // Reset backup checkpoint values
        SessionBackupOpIdx = Blender.getUndoCnt(false, null);

        // Quick refresh
        refreshVw();
    }

    /**
     * Empty, so in StudioMode 3 resetAction only toggles the cursor.
     */
    protected final void resetCreationWizardInteractionMode()
    {
        // No reset in wizard interaction mode
    }
    /** *> Return a block descriptor containing the next block content to be processed
     *************************************************************************/
    protected final StudioWizardBlockDescriptor getNextWizardBlock()
    {
        // Walks SelectedWizard.OpList from SelectedWizardIdx. In WizardApplyMode 1 it gathers ops
        // up to the first one with an entry in InteractionLookup and returns the listener for that
        // interaction. That op is not included, and SelectedWizardIdx stays on it. Its lookup
        // entry is removed, so the next call adds it as the first op of the following block.
        // Example: OpList [a,b,c,d] with only c interactive returns [a,b] with c's interaction,
        // then [c,d] via WizardCompletedListener.
        StudioWizardBlockDescriptor nextWizardBlock;

        ArrayList<OpInfo> nextContent = new ArrayList();
        
        if(WizardApplyMode == 1)
        {
            OpInfo nextOp;
            BlendScriptInteraction nextInteraction = null;
            while(SelectedWizardIdx < SelectedWizard.OpList.length)
            {
                nextOp = SelectedWizard.OpList[SelectedWizardIdx];
                if(!SelectedWizard.InteractionLookup.containsKey(nextOp)) // No interaction needed, add to the current block
                {
                    nextContent.add(nextOp);
                    ++SelectedWizardIdx;
                    continue;
                }
                // The progress range is sized by the ops gathered for this block, before the block
                // is handed over.
                App.Statusbar.pushProgressRange(0, nextContent.size(), 5000);
                App.Statusbar.setProgressValue(1);
                // Removing the entry both fetches and consumes the interaction. This is why the
                // same op is not stopped at again on the next call.
                nextInteraction = (BlendScriptInteraction)SelectedWizard.InteractionLookup.remove(nextOp);
                // Interaction required
                if(nextOp.Type == 10)
                {
                    // Type 10 ops are cast to OpInfoEdtSelArea. MskEdtType 2 selects the paint
                    // listener, other values the flood-fill listener, and any other op type the
                    // fix listener. Each cast requires the stored interaction to be of the
                    // matching script class.
                    if(((OpInfoEdtSelArea)nextOp).MskEdtType == 2)
                    {
                        OpInfo[] content = new OpInfo[nextContent.size()];
                        nextContent.toArray(content);
                        WizardPaintInteractionListener.setContent(content);
                        WizardPaintInteractionListener.setInteraction((BlendScriptPaintInteraction)nextInteraction);
                        // The listeners are long-lived fields, so each call overwrites the content
                        // of any block returned earlier from the same listener.
                        nextWizardBlock = WizardPaintInteractionListener;
                    }
                    else
                    {
                        OpInfo[] content = new OpInfo[nextContent.size()];
                        nextContent.toArray(content);
                        WizardFloodFillInteractionListener.setContent(content);
                        WizardFloodFillInteractionListener.setInteraction((BlendScriptFloodFillInteraction)nextInteraction);
                        nextWizardBlock = WizardFloodFillInteractionListener;
                    }
                }
                else
                {
                    OpInfo[] content = new OpInfo[nextContent.size()];
                    nextContent.toArray(content);
                    WizardFixInteractionListener.setContent(content);
                    WizardFixInteractionListener.setInteraction((BlendScriptFixInteraction)nextInteraction);
                    nextWizardBlock = WizardFixInteractionListener;
                }
                    
                return nextWizardBlock;
            }
            // Reached when no interactive op remains: every op left becomes the final block.
            App.Statusbar.pushProgressRange(0, nextContent.size(), 5000);
            App.Statusbar.setProgressValue(1);
            OpInfo[] content = new OpInfo[nextContent.size()];
            nextContent.toArray(content);
            WizardCompletedListener.setContent(content);
            nextWizardBlock = WizardCompletedListener;
        }
        else
        {
            // In any other apply mode, interactions are ignored and all remaining ops go into one
            // completed block. If the index is already at the end, the block is empty.
            while(SelectedWizardIdx < SelectedWizard.OpList.length)
            {
                nextContent.add(SelectedWizard.OpList[SelectedWizardIdx++]);                    
            }
            App.Statusbar.pushProgressRange(0, nextContent.size(), 5000);
            App.Statusbar.setProgressValue(1);
            OpInfo[] content = new OpInfo[nextContent.size()];
            nextContent.toArray(content);
            WizardCompletedListener.setContent(content);
            nextWizardBlock = WizardCompletedListener;
        }
        
        return nextWizardBlock;
    }

    /**
     * Opens a new StudioCreationOp(2) fragment to record the next block into, then starts a
     * processor on that block. getNextWizardBlock runs on the calling thread before start(), so
     * SelectedWizardIdx has already advanced when the processor begins.
     */
    protected final void WizardAction()
    {
        // The wizard is loaded on first use only.
        if(SelectedWizard == null) {loadWizard();}
        // *********************************************************
        // Initialise main content list reference & pointers and add the first operation on the list
        StudioCreationOp newScOp = new StudioCreationOp(2);
        // Pre-increment puts the new fragment right after the current one. The content list is
        // pointed at its empty Content, so ops recorded while this block runs land there.
        CreationContentFragmentList.add(++CreationContentFragmentListIdx, newScOp);
        CreationContentListIdx = -1;
        CreationContentList = newScOp.Content;
        
        // Start the automation process
        //Queue a first job
        if(WizardDisplayMode == 0)
        {
            // WizardDisplayMode 0 chooses the full-update processor, which also receives
            // WizardPaintDisplayMode. Any other value runs the silent processor.
            AutomationProcessor = new StudioFullUpdateWizardBlockProcessor(getNextWizardBlock(), 0, WizardPaintDisplayMode);
        }
        else
        {
            AutomationProcessor = new StudioSilentWizardBlockProcessor(getNextWizardBlock(), 0);
        }
        // The processor runs concurrently with the UI thread that called this method.
        AutomationProcessor.start();
    }

    /**
     * Interactive wizard run, allowed only from StudioMode 0 with a wizard header selected.
     * WizardApplyMode 1 makes getNextWizardBlock stop at each interaction.
     */
    protected final void WizardAction(ActionEvent event)
    {
        if(StudioMode == 0 && SelectedWizardHeader != null)
        {   
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            WizardApplyMode = 1;
            // StudioMode becomes 2 before the processor starts, so cancelAction interrupts the
            // processor instead of cancelling creation mode.
            StudioMode = 2;
            openCreationMode(1);
            WizardAction();
        }
    }

    /**
     * Same entry as WizardAction(ActionEvent), but WizardApplyMode 0 sends every op as one block
     * with no interaction stops.
     */
    protected final void WizardDefaultAction(ActionEvent event)
    {
        if(StudioMode == 0 && SelectedWizardHeader != null)
        {   
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            WizardApplyMode = 0;
            StudioMode = 2;
            openCreationMode(1);
            WizardAction();
        }
    }

    /**
     * Replays the operations stored in SessionScratchFile as one silent block, bypassing
     * getNextWizardBlock and SelectedWizard. It requires StudioMode 0 and an existing file.
     */
    protected final void ApplyPreviousAction(ActionEvent event, JProgressDialog progressBox)
    {
        if(StudioMode == 0 && SessionScratchFile.isFile())
        {
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            WizardApplyMode = 0;
            StudioMode = 2;
            openCreationMode(1);

            OpInfo[] prevSession = loadSession(SessionScratchFile);
            // Progress is sized by the number of loaded operations.
            App.Statusbar.pushProgressRange(0, prevSession.length, 5000);
            App.Statusbar.setProgressValue(1);
            WizardCompletedListener.setContent(prevSession);

            // Initialise global content list reference & pointers and add the first operation on the list
            StudioCreationOp newScOp = new StudioCreationOp(2);
            // Same fragment setup as WizardAction: a fresh StudioCreationOp(2) receives the
            // replayed ops.
            CreationContentFragmentList.add(++CreationContentFragmentListIdx, newScOp);
            CreationContentListIdx = -1;
            CreationContentList = newScOp.Content;

            // Start the automation process
            //Queue a first job
            AutomationProcessor = new StudioSilentWizardBlockProcessor(WizardCompletedListener, 1);
            // The processor gets 1 as its second argument here, where WizardAction passes 0.
            AutomationProcessor.start();
        }
    }

    /**
     * Enters manual creation (StudioMode 1) from StudioMode 0. It configures the flood-fill paint
     * tool and brush and shows the source selector overlay. It then installs the tool, enables
     * Fill and disables Clear, and shows the tip.
     */
    protected void ManualAction(ActionEvent event)
    {
        System.out.println("Manual");
        if(StudioMode == 0)
        {
            StudioMode = 1;
            openCreationMode(0);

            // Set the FloodFill tool brush
            FloodFillPaintTool.setPaintBrush(Brush.getBrush(60,30,10,45,null));
            FloodFillPaintTool.setPaintBrushMode(0);
            SourceSelector.setLibraryViewSelectionEnabled(true);
            SourceSelector.setLibraryViewMode(0);


            // Selects the groups named by the localised palette and stencil labels.
            SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), 0);
            SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), 0);
            VwPanel.showAccessoryOverlayPanel(SourceSelector, null);
            VwPanel.showAccessoryOverlayPanel();


            // Set the FloodFill tool
            VwPanel.setTool(FloodFillPaintTool, null);

            // Disable clear, enable fill
            ClearAction.setEnabled(false);
            // Manual creation starts with Fill on and Clear off.
            FillAction.setEnabled(true);

            // Add instructions
            VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_MANUAL_TIP_MESSAGE"), Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_MAUNAL_TIP_MESSAGE_SIZE")), null);
        }
    }

    /**
     * Acts only in StudioMode 3 and forwards to the current interaction fragment, which the cast
     * requires to be a StudioCreationOpInteraction.
     */
    protected final void DefaultAction(ActionEvent event)
    {
        if(StudioMode == 3)
        {
            ((StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx)).interactionDefaultAction();
        }
    }

    /**
     * Like ContinueAction, but it first records a selection-area clear as a content op. Here false
     * is passed, where the reset code passes true for no snapshot. The interaction's selection is
     * therefore discarded before automation resumes.
     */
    protected final void ContinueSkipAction(ActionEvent event)
    {
        if(StudioMode == 3)
        {
            addOpInfoCreationContent(Blender.clrSelArea(false, null));

            ((StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx)).interactionCompletedAction();
            
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Back to automation mode and clear the overlay panels
            StudioMode = 2;
            VwPanel.clearTool(null);
            VwPanel.clearTipOverlayPanel(null);
            VwPanel.clearAccessoryOverlayPanel(null);

            // All three continue handlers set this trigger to 4 before resuming.
            setSnapShotFixCountTrigger(4);

            // Synchronise controllers
            synchControls();

            // Keep fixing (applying)
            WizardAction();
        }
    }

    /**
     * Completes the paused interaction and resumes automation. StudioMode goes back to 2, the tool
     * and overlays are cleared, and WizardAction opens a new fragment and processes the next block
     * with the current WizardApplyMode.
     */
    protected final void ContinueAction(ActionEvent event)
    {
        if(StudioMode == 3)
        {
            ((StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx)).interactionCompletedAction();
            
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Back to automation mode and clear the overlay panels
            StudioMode = 2;
            VwPanel.clearTool(null);
            VwPanel.clearTipOverlayPanel(null);
            VwPanel.clearAccessoryOverlayPanel(null);

            setSnapShotFixCountTrigger(4);

            // Synchronise controllers
            synchControls();

            // Keep fixing (applying)
            WizardAction();
        }
    }

    /**
     * Completes the interaction like ContinueAction, but sets WizardApplyMode 0.
     * getNextWizardBlock then returns every remaining op in one completed block with no further
     * stops.
     */
    protected final void ContinueDefaultAction(ActionEvent event)
    {
        if(StudioMode == 3)
        {
            ((StudioCreationOpInteraction)CreationContentFragmentList.get(CreationContentFragmentListIdx)).interactionCompletedAction();
            
            App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Back to automation mode and clear the overlay panels
            StudioMode = 2;
            WizardApplyMode = 0;
            VwPanel.clearTool(null);
            VwPanel.clearTipOverlayPanel(null);
            VwPanel.clearAccessoryOverlayPanel(null);

            setSnapShotFixCountTrigger(4);

            // Synchronise controllers
            synchControls();

            // Keep fixing (applying)
            WizardAction();
        }
    }

    /**
     * Ends manual (1) or interaction (3) creation: it records a final fix(false, false), then
     * closes creation mode. In StudioMode 0 or 2 nothing happens.
     */
    protected final void FinishAction(ActionEvent event)
    {
        System.out.println("Finish");
        switch(StudioMode)
        {
            case 1:
            case 3:
            {
                addOpInfoCreationContent(fix(false, false));

                // Close creation mode
                closeCreationMode();

                App.UndoAction.setEnabled(true);
                App.RedoAction.setEnabled(false);
                break;
            }
        }
    }
    /** * Repeate action */
    protected final void RepeatAction(ActionEvent event)
    {
        // Stays in the interaction: it records fix(false, true) and refreshes the view and studio
        // preview, so the same interaction can be applied again.
        if(StudioMode == 3)
        {
            addOpInfoCreationContent(fix(false, true));
            
            // Manualy trigger a refresh
            refreshVw();
            synchStudioPrv(0);
        }
    }
    /** * Fix action */
    protected final void FixAction(ActionEvent event)
    {
        System.out.println("Fix");
        // Fix the area onto the current background
        if(StudioMode == 1)
        {
            addOpInfoCreationContent(fix(false, true));
            
            // Bring back FloodFill Paint Tool
            VwPanel.setTool(FloodFillPaintTool, null);
            // Manualy trigger a refresh
            refreshVw();
            synchStudioPrv(0);
            
            // Disable clear, enable fill
            ClearAction.setEnabled(false);
            FillAction.setEnabled(true);
        }
    }

    /**
     * Dispatches undo by StudioMode. In StudioMode 2, while automation runs, no branch matches and
     * only the cursor is toggled.
     */
    public final void undoAction(ActionEvent event)
    {
        App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        switch(StudioMode)
        {
            case 0:
            {
                undoCreationOp();
                break;
            }
            case 1:
            {
                undoOp();
                break;
            }
            case 3:
            {
                undoWizardInteractionOp();
                break;
            }
        }
        
        App.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Redo dispatch mirrors undoAction. StudioMode 2 again does nothing but toggle the cursor.
     */
    public final void redoAction(ActionEvent event)
    {
        App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        switch(StudioMode)
        {
            case 0:
            {
                redoCreationOp();
                break;
            }
            case 1:
            {
                redoOp();
                break;
            }
            case 3:
            {
                redoWizardInteractionOp();
                break;
            }
        }
        
        App.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Reset dispatch. StudioMode 0 starts a new op container, 1 repaints within the session, and 3
     * does nothing.
     */
    public final void resetAction(ActionEvent event)
    {
        App.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        switch(StudioMode)
        {
            case 0:
            {
                resetSelectionMode();
                break;
            }
            case 1:
            {
                resetCreationManualMode();
                break;
            }
            case 3:
            {
                resetCreationWizardInteractionMode();
                break;
            }
        }
        
        App.setCursor(Cursor.getDefaultCursor());
    }

    public final void cancelAction(ActionEvent event)
    {
        // With StudioMode 2 and the processor still alive, the processor is interrupted.
        // Otherwise, including StudioMode 2 after the processor has finished, creation mode is
        // cancelled.
        if(StudioMode == 2 && AutomationProcessor.isAlive())
        {
            AutomationProcessor.interrupt();
        }
        else
        {
            cancelCreationMode();
        }
    }
    
    /**
     * Passes model and view to the base controller, which supplies the state used throughout this
     * class.
     */
    public iArtControllerImplStudioCreation(iArt model, iArtView view) {super(model, view);}
}
