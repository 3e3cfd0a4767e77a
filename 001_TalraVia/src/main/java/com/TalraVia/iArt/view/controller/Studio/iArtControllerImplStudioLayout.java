/*
 * Builds and drives the Swing surface of the studio controller: a wizard tree with its action
 * buttons, placed on a higher layer of a JLayeredPane above an interaction panel that holds the
 * palette and stencil source panels, the pickers and the blend picker, with a tabbed preview
 * below. Slider changes flow through three change listeners that share one throttle timestamp.
 * Each accepted change pushes a preview through BlenderPrv, brings the Studio tab forward and
 * restarts a 200 ms single-shot Swing timer whose action commits the change and refreshes the
 * view. synchControls rebuilds the studio menu and sets the enabled state of actions, pickers and
 * undo/redo for the current StudioMode. buildLayout must run before initLibraryLayout, which fills
 * the target box and the target-to-panel map that buildManualInteractionLayout reads.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.script.BlendScriptFolderInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtPickerComplexZonedReversedY;
import com.TalraVia.iArt.iArtPickerSimpleZoned;
import com.TalraVia.iArt.iArtPickerSimpleZonedReversedY;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.sourcelibrary.SourceLibraryTargetInfo;
import com.TalraVia.swing.JFixedWidthLabel;
import com.TalraVia.swing.JToolbarToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {        
    /**
     * Reacts to a change of any of the four colour source sliders (brightness, contrast, hue and
     * saturation all register this one instance) by previewing the new values. Changes that arrive
     * while the throttle window is open are dropped, not queued, so a burst of slider movement
     * yields at most one preview per EventDelay milliseconds.
     */
    protected class StudioColSrcModListener implements ChangeListener {
        public final void stateChanged(ChangeEvent e) {
            // Previews are throttled to one per configured event delay
            if(System.currentTimeMillis() > NextStudioEvent) {
                // Packs the slider pairs into Points: in the first, x holds brightness and y
                // contrast; in the second, x holds hue and y saturation. The preview call below
                // receives these Points rather than the slider values.
                ColSrcBrtnsCtrst.setLocation(ColSrcBrtnsSlider.getValue(), ColSrcCtrstSlider.getValue());
                ColSrcHueSat.setLocation(ColSrcHueSlider.getValue(), ColSrcSatSlider.getValue());
                // The readouts echo the Point coordinates, so they show exactly the values handed
                // to the preview; with the sliders built at 0..100, a centred slider reads 50.
                ColSrcBrtnsSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.x));
                ColSrcCtrstSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.y));
                ColSrcHueSliderValue.setText(String.valueOf(ColSrcHueSat.x));
                ColSrcSatSliderValue.setText(String.valueOf(ColSrcHueSat.y));
                // Index 2 is the Studio tab, added third in buildPreviewLayout, so every accepted
                // change brings the live studio preview to the front.
                PrvPanel.setSelectedIndex(2);
                // The preview is computed from both Points together with ColSrcTrns, and the two
                // refresh calls then redraw the colour source preview before the overall studio
                // preview.
                BlenderPrv.prvColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, null);
                refreshColSrcPrv();
                refreshStudioPrv();
                // NextStudioEvent is shared with the mask and blend listeners, so an accepted
                // colour change also blocks mask and blend changes until the window closes.
                // Example: with EventDelay 100, a change accepted at t=1000 sets the field to
                // 1100, and any slider event from any of the three groups is ignored until the
                // clock passes 1100; the test is strictly greater, so t=1100 itself is still
                // ignored.
                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                // Restarting the single-shot timer pushes its 200 ms countdown back to this
                // moment, so the commit in ColSrcModTimer fires only 200 ms after the last
                // accepted change, not once per change.
                ColSrcModTimer.restart();
            }
        }
    }
    
    /**
     * Mask source counterpart of the colour listener, registered on the two mask sliders. It
     * follows the same throttle and shares the same NextStudioEvent, but the mask has only
     * brightness and contrast.
     */
    protected class StudioMskSrcModListener implements ChangeListener {
        public final void stateChanged(ChangeEvent e) {
            if(System.currentTimeMillis() > NextStudioEvent) {
                // x is brightness and y contrast, the same order used for the colour source Point.
                MskSrcBrtnsCtrst.setLocation(MskSrcBrtnsSlider.getValue(), MskSrcCtrstSlider.getValue());
                MskSrcBrtnsSliderValue.setText(String.valueOf(MskSrcBrtnsCtrst.x));
                MskSrcCtrstSliderValue.setText(String.valueOf(MskSrcBrtnsCtrst.y));
                PrvPanel.setSelectedIndex(2);
                // MskSrcTrns travels with the Point. Only the mask preview and the studio preview
                // are redrawn; the colour source preview is left untouched.
                BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, null);
                refreshMskSrcPrv();
                refreshStudioPrv();
                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                // Restarts MskSrcModTimer, whose action commits the mask change once 200 ms pass
                // with no further accepted event.
                MskSrcModTimer.restart();
            }
        }
    }
    
    /**
     * Handles both the blend and amount sliders with one instance. A move of either slider rereads
     * both, so the preview gets a matching pair each time.
     */
    protected class StudioBlndListener implements ChangeListener {
        public final void stateChanged(ChangeEvent e) {
            if(System.currentTimeMillis() > NextStudioEvent) {
                // x carries the blend value and y the amount value.
                Blnd.setLocation(BlndSlider.getValue(), AmntSlider.getValue());
                BlndSliderValue.setText(String.valueOf(Blnd.x));
                AmntSliderValue.setText(String.valueOf(Blnd.y));
                PrvPanel.setSelectedIndex(2);
                // Unlike the source listeners, only the studio preview is refreshed after prvBlnd.
                BlenderPrv.prvBlnd(Blnd, null);
                refreshStudioPrv();
                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                // BlndTimer, created in the constructor, commits the blend 200 ms after the last
                // accepted change.
                BlndTimer.restart();
            }
        }
    }
    
    /**
     * Layered container holding InteractionPanel on the default layer and SelectionPanel on the
     * popup layer; the show and hide methods move SelectionPanel horizontally inside it.
     */
    protected JLayeredPane StudioPanel;
    /**
     * Tabbed preview built in buildPreviewLayout with tabs Original (0), Adjusted (1), Studio (2)
     * and Wizard (3). Code throughout this class selects tabs by these indices, so the add order
     * there must not change.
     */
    protected JTabbedPane PrvPanel;
    protected JPanel SelectionPanel;
    protected JPanel SelectionUpperButtonPanel;
    protected JPanel SelectionLowerButtonPanel;
    protected JPanel SelectionUpperLeftButtonPanel;
    protected JPanel SelectionUpperRightButtonPanel;
    protected JPanel SelectionLowerLeftButtonPanel;
    protected JPanel SelectionLowerRightButtonPanel;
    protected JPanel InteractionPanel;
    protected JPanel InteractionContentPanel;
    protected JPanel InteractionUpperButtonPanel;
    protected JPanel InteractionLowerButtonPanel;
    protected JPanel InteractionUpperLeftButtonPanel;
    protected JPanel InteractionUpperRightButtonPanel;
    protected JPanel InteractionLowerLeftButtonPanel;    
    protected JPanel InteractionLowerRightButtonPanel;
    /**
     * One constraints object shared by every managed button added to the selection and interaction
     * button panels; it puts each button at cell 0,0, filling the small panel it goes into.
     * buildLayout creates it before buildSelectionLayout, which already needs it.
     */
    protected GridBagConstraints ButtonPanelConstraints;
    protected JLabel SourceSelectorTargetBoxLabel;
    protected JPanel SourceSelectorTargetBoxPanel;
    /**
     * Combo box obtained from SourceSelector in initLibraryLayout. Item 0 is the palette target
     * and item 1 the stencil target, and its selection decides which source panel the manual
     * layout shows.
     */
    protected iArtComboBox SourceSelectorTargetBox;
    /**
     * Container for the colour source preview, its transform buttons and its two pickers; shown
     * when target item 0 is selected.
     */
    protected JPanel ColSrcPanel;
    /**
     * Mask source counterpart of ColSrcPanel, shown when target item 1 is selected.
     */
    protected JPanel MskSrcPanel;
    
    protected JLabel ColSrcLabel;
    protected JLabel MskSrcLabel;
    protected JLabel CnvsLabel;
    protected JLabel BrtnsLabel;
    protected JLabel CtrstLabel;
    protected JLabel HueLabel;
    protected JLabel SatLabel;
    protected JLabel MskBrtnsLabel;
    protected JLabel MskCtrstLabel;
    protected JLabel BlendLabel;
    protected JLabel AmountLabel;
    /**
     * Fixed-width readouts beside each slider; they start at the slider's initial value and are
     * rewritten by the listeners.
     */
    protected JLabel ColSrcBrtnsSliderValue;
    protected JLabel ColSrcCtrstSliderValue;
    protected JLabel ColSrcHueSliderValue;
    protected JLabel ColSrcSatSliderValue;
    protected JLabel MskSrcBrtnsSliderValue;
    protected JLabel MskSrcCtrstSliderValue;
    protected JLabel BlndSliderValue;
    protected JLabel AmntSliderValue;
    protected JPanel ColSrcTrnsButtonPanel;
    protected JPanel MskSrcTrnsButtonPanel;
    /**
     * These buttons mirror the target combo box. Clicking one sets the combo index, while
     * initLibraryLayout and ManualAction set them from the combo side.
     */
    protected JRadioButton ColSrcRadioButton;
    protected JRadioButton MskSrcRadioButton;
    /**
     * Area repainted synchronously during the selection panel slide; created as an empty Rectangle
     * in buildLayout.
     */
    protected Rectangle StudioPanelRepaintBounds;
    /**
     * Maps each target combo item to the panel shown for it. It is created in the constructor and
     * filled with the two target entries in initLibraryLayout.
     */
    protected HashMap SourceSelectorTargetPanelMap;
    
    /**
     * Earliest time in milliseconds at which the next slider event is accepted. It starts at the
     * Java default of 0, so the first event passes the check.
     */
    protected long NextStudioEvent;
    /**
     * Single-shot commit timers for mask and blend changes, both created in the constructor;
     * ColSrcModTimer is the field declared further down.
     */
    protected Timer MskSrcModTimer;
    protected Timer BlndTimer;
    
    /**
     * Repaints the status bar and menu bar, this controller, the view's controls and the view
     * itself, so the enable-state changes made by synchControls become visible.
     */
    protected final void repaintController() {
        App.Statusbar.repaint();
        App.Menubar.repaint();
        repaint();
        VwPanel.repaintControls();
        VwPanel.repaint();
    }
    
    /**
     * Each transform action runs the inherited behaviour first and then brings the Studio tab
     * (index 2) forward, matching the slider listeners. The five overrides below follow the same
     * pattern.
     */
    protected final void ColSrcTrnsFlipXAction(ActionEvent event) {
        super.ColSrcTrnsFlipXAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    protected final void ColSrcTrnsFlipYAction(ActionEvent event) {
        super.ColSrcTrnsFlipYAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    protected final void ColSrcTrnsInvertAction(ActionEvent event) {
        super.ColSrcTrnsInvertAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    protected final void MskSrcTrnsFlipXAction(ActionEvent event) {
        super.MskSrcTrnsFlipXAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    protected final void MskSrcTrnsFlipYAction(ActionEvent event) {
        super.MskSrcTrnsFlipYAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    protected final void MskSrcTrnsInvertAction(ActionEvent event) {
        super.MskSrcTrnsInvertAction(event);        
        PrvPanel.setSelectedIndex(2);
    }
    
    /**
     * After the inherited manual setup, selects the palette radio button and target index 0 so
     * manual editing begins on the colour source. Both are set because setSelected on a radio
     * button does not fire its action listener, and that listener is what normally keeps the combo
     * in step.
     */
    protected final void ManualAction(ActionEvent event) {
        super.ManualAction(event);
        ColSrcRadioButton.setSelected(true);
        SourceSelectorTargetBox.setSelectedIndex(0);            
    }
    
    /**
     * Removes the menu items of all twelve creation actions from StudioMenu. This lets
     * synchControls insert only the items its mode needs, at fixed positions, without leaving
     * earlier items behind.
     */
    protected final void clearCreationStudioMenu() {
        WizardAction.removeManagedComponent(StudioMenu);
        WizardDefaultAction.removeManagedComponent(StudioMenu);
        ApplyPreviousAction.removeManagedComponent(StudioMenu);
        DefaultAction.removeManagedComponent(StudioMenu);
        ContinueAction.removeManagedComponent(StudioMenu);
        ContinueSkipAction.removeManagedComponent(StudioMenu);
        ContinueDefaultAction.removeManagedComponent(StudioMenu);
        RepeatAction.removeManagedComponent(StudioMenu);
        FinishAction.removeManagedComponent(StudioMenu);
        ManualAction.removeManagedComponent(StudioMenu);
        RecordAction.removeManagedComponent(StudioMenu);
        FixAction.removeManagedComponent(StudioMenu);
        // validate lays out the emptied menu before any mode-specific items are added.
        StudioMenu.validate();    
    }
    
    /**
     * Brings the studio menu, the application actions, the transform actions, the radio buttons,
     * the pickers, the status bar progress and undo/redo into the state for StudioMode, then
     * repaints. Call it after any change of StudioMode or of the undo list indices so the enabled
     * states follow.
     */
    protected final void synchControls() {
        clearCreationStudioMenu();
        
        // A StudioMode outside 0..3 matches no case, leaving only the cleared menu and the
        // repaint.
        switch(StudioMode) {
            // Mode 0 puts Wizard, WizardDefault and ApplyPrevious in the menu, plus Manual and
            // Record when configured. It disables every transform action, both radio buttons and
            // the four pickers, and bases undo/redo on StudioCreationOpList.
            case 0:
                    PrvPanel.setEnabled(true);

                    // Menu positions are fixed: 0, 1 and 2 for the three unconditional items, then
                    // 3 for Manual and 4 for Record.
                    WizardAction.addManagedMenuItem(0, StudioMenu);
                    WizardDefaultAction.addManagedMenuItem(1, StudioMenu);
                    ApplyPreviousAction.addManagedMenuItem(2, StudioMenu);

                    if(Config.ManualEnabled)
                        ManualAction.addManagedMenuItem(3, StudioMenu);

                    if(Config.RecordEnabled)
                        RecordAction.addManagedMenuItem(4, StudioMenu);

                    StudioMenu.revalidate();

                    App.ResetAction.setEnabled(true);
                    App.CancelAction.setEnabled(false);
                    App.OpenAction.setEnabled(true);
                    App.RecentMenu.setEnabled(true);
                    App.StudioAction.setEnabled(true);
                    App.AdjustAction.setEnabled(true);
                    App.LayoutAction.setEnabled(true);
                    App.SaveAction.setEnabled(true);
                    ColSrcTrnsFlipYAction.setEnabled(false);
                    ColSrcTrnsFlipXAction.setEnabled(false);
                    ColSrcTrnsInvertAction.setEnabled(false);
                    ColSrcResetAction.setEnabled(false);
                    MskSrcTrnsFlipYAction.setEnabled(false);
                    MskSrcTrnsFlipXAction.setEnabled(false);
                    MskSrcTrnsInvertAction.setEnabled(false);
                    MskSrcResetAction.setEnabled(false);
                    ColSrcRadioButton.setEnabled(false);
                    MskSrcRadioButton.setEnabled(false);
                    ManualAction.setEnabled(true);
                    RecordAction.setEnabled(true);                    

                    // Wizard and WizardDefault are usable only while a wizard header is selected.
                    if(SelectedWizardHeader == null) {
                        WizardAction.setEnabled(false);
                        WizardDefaultAction.setEnabled(false);
                    }
                    else {
                        WizardAction.setEnabled(true);
                        WizardDefaultAction.setEnabled(true);
                    }

                    ColSrcHueSatPicker.setEnabled(false);
                    ColSrcBrtnsCtrstPicker.setEnabled(false);
                    MskSrcBrtnsCtrstPicker.setEnabled(false);
                    BlndPicker.setEnabled(false);
                    App.Menubar.setEnabled(true);
                    // Progress is reset to 0 and the bar disabled here; only mode 2 enables the
                    // bar.
                    App.Statusbar.setProgressValue(0);
                    App.Statusbar.setProgressBarEnabled(false);

                    // Undo needs the index above the list's empty index, and redo needs it below
                    // the last index. Example: for a list whose emptyIndex is -1 and lastIndex is
                    // 3, index 1 enables both, index -1 enables only redo, and index 3 enables
                    // only undo.
                    if(StudioCreationOpListIdx > StudioCreationOpList.emptyIndex())
                        App.UndoAction.setEnabled(true);
                    else
                        App.UndoAction.setEnabled(false);

                    if(StudioCreationOpListIdx < StudioCreationOpList.lastIndex())
                        App.RedoAction.setEnabled(true);
                    else
                        App.RedoAction.setEnabled(false);
                break;
            // Mode 1 puts Finish and FixAction in the menu. It enables every transform action,
            // both radio buttons and the four active pickers, and bases undo/redo on
            // CreationContentList instead of the operation list.
            case 1:
                    PrvPanel.setEnabled(true);
                    PrvPanel.setSelectedIndex(2);

                    FinishAction.addManagedMenuItem(0, StudioMenu);
                    FixAction.addManagedMenuItem(1, StudioMenu);

                    StudioMenu.revalidate();

                    App.ResetAction.setEnabled(true);
                    App.CancelAction.setEnabled(true);
                    App.OpenAction.setEnabled(false);
                    App.RecentMenu.setEnabled(false);
                    App.StudioAction.setEnabled(true);
                    App.AdjustAction.setEnabled(true);
                    App.LayoutAction.setEnabled(true);
                    App.SaveAction.setEnabled(true);
                    ColSrcTrnsFlipYAction.setEnabled(true);
                    ColSrcTrnsFlipXAction.setEnabled(true);
                    ColSrcTrnsInvertAction.setEnabled(true);
                    ColSrcResetAction.setEnabled(true);
                    MskSrcTrnsFlipYAction.setEnabled(true);
                    MskSrcTrnsFlipXAction.setEnabled(true);
                    MskSrcTrnsInvertAction.setEnabled(true);
                    MskSrcResetAction.setEnabled(true);
                    ColSrcRadioButton.setEnabled(true);
                    MskSrcRadioButton.setEnabled(true);

                    FixAction.setEnabled(true);
                    FinishAction.setEnabled(true);
                    ColSrcHueSatPicker.setEnabled(true);
                    ColSrcBrtnsCtrstPicker.setEnabled(true);
                    MskSrcBrtnsCtrstPicker.setEnabled(true);
                    BlndPicker.setEnabled(true);
                    App.Menubar.setEnabled(true);
                    App.Statusbar.setProgressValue(0);
                    App.Statusbar.setProgressBarEnabled(false);

                    // Same empty/last rule as in mode 0, applied to CreationContentListIdx.
                    if(CreationContentListIdx > CreationContentList.emptyIndex())
                        App.UndoAction.setEnabled(true);
                    else
                        App.UndoAction.setEnabled(false);

                    if(CreationContentListIdx < CreationContentList.lastIndex())
                        App.RedoAction.setEnabled(true);
                    else
                        App.RedoAction.setEnabled(false);
                break;
            // Mode 2 locks the studio. The preview tabs and menu bar are disabled. Reset, Open,
            // Studio, Adjust, Layout, Save, Undo and Redo are turned off while Cancel stays on.
            // The transform actions, radio buttons, continue and finish actions and pickers are
            // all disabled, and the progress bar is enabled at 0. No menu items are added, so
            // StudioMenu keeps none of the creation actions.
            case 2:
                    PrvPanel.setEnabled(false);
                    PrvPanel.setSelectedIndex(2);

                    App.ResetAction.setEnabled(false);
                    App.CancelAction.setEnabled(true);
                    App.OpenAction.setEnabled(false);
                    App.StudioAction.setEnabled(false);
                    App.AdjustAction.setEnabled(false);
                    App.LayoutAction.setEnabled(false);
                    App.SaveAction.setEnabled(false);
                    ColSrcTrnsFlipYAction.setEnabled(false);
                    ColSrcTrnsFlipXAction.setEnabled(false);
                    ColSrcTrnsInvertAction.setEnabled(false);
                    ColSrcResetAction.setEnabled(false);
                    MskSrcTrnsFlipYAction.setEnabled(false);
                    MskSrcTrnsFlipXAction.setEnabled(false);
                    MskSrcTrnsInvertAction.setEnabled(false);
                    MskSrcResetAction.setEnabled(false);
                    ColSrcRadioButton.setEnabled(false);
                    MskSrcRadioButton.setEnabled(false);

                    ContinueAction.setEnabled(false);
                    ContinueSkipAction.setEnabled(false);
                    ContinueDefaultAction.setEnabled(false);
                    FinishAction.setEnabled(false);
                    ColSrcHueSatPicker.setEnabled(false);
                    ColSrcBrtnsCtrstPicker.setEnabled(false);
                    MskSrcBrtnsCtrstPicker.setEnabled(false);
                    BlndPicker.setEnabled(false);
                    App.Menubar.setEnabled(false);
                    App.Statusbar.setProgressValue(0);
                    App.Statusbar.setProgressBarEnabled(true);
                    App.UndoAction.setEnabled(false);
                    App.RedoAction.setEnabled(false);
                break;
            // Mode 3 lists Finish, ContinueSkip, Continue and ContinueDefault at positions 0 to 3,
            // with Repeat at 4 when RepeatEnabled. It enables the same application actions,
            // transforms, radio buttons and pickers as mode 1, plus the three continue actions.
            case 3:
                    PrvPanel.setEnabled(true);
                    PrvPanel.setSelectedIndex(2);

                    FinishAction.addManagedMenuItem(0, StudioMenu);
                    ContinueSkipAction.addManagedMenuItem(1, StudioMenu);
                    ContinueAction.addManagedMenuItem(2, StudioMenu);
                    ContinueDefaultAction.addManagedMenuItem(3, StudioMenu);
                    if(Config.RepeatEnabled)
                        RepeatAction.addManagedMenuItem(4, StudioMenu);

                    StudioMenu.revalidate();

                    App.ResetAction.setEnabled(true);
                    App.CancelAction.setEnabled(true);
                    App.OpenAction.setEnabled(false);
                    App.RecentMenu.setEnabled(false);
                    App.StudioAction.setEnabled(true);
                    App.AdjustAction.setEnabled(true);
                    App.LayoutAction.setEnabled(true);
                    App.SaveAction.setEnabled(true);
                    ColSrcTrnsFlipYAction.setEnabled(true);
                    ColSrcTrnsFlipXAction.setEnabled(true);
                    ColSrcTrnsInvertAction.setEnabled(true);
                    ColSrcResetAction.setEnabled(true);
                    MskSrcTrnsFlipYAction.setEnabled(true);
                    MskSrcTrnsFlipXAction.setEnabled(true);
                    MskSrcTrnsInvertAction.setEnabled(true);
                    MskSrcResetAction.setEnabled(true);
                    ColSrcRadioButton.setEnabled(true);
                    MskSrcRadioButton.setEnabled(true);

                    ContinueAction.setEnabled(true);
                    ContinueSkipAction.setEnabled(true);
                    ContinueDefaultAction.setEnabled(true);
                    FinishAction.setEnabled(true);
                    ColSrcHueSatPicker.setEnabled(true);
                    ColSrcBrtnsCtrstPicker.setEnabled(true);
                    MskSrcBrtnsCtrstPicker.setEnabled(true);
                    BlndPicker.setEnabled(true);
                    App.Menubar.setEnabled(true);
                    App.Statusbar.setProgressValue(0);
                    App.Statusbar.setProgressBarEnabled(false);

                    // Undo is also available within the current content entry while the fragment
                    // index is above 1, and redo while it is below the fragment list's last index
                    // minus 1. Example: with a fragment lastIndex of 6, index 5 fails 5 < 5 and
                    // gives no fragment redo, while index 4 enables it; a fragment index of 1 does
                    // not by itself enable undo.
                    if(CreationContentListIdx > CreationContentList.emptyIndex() || 
                            CreationContentFragmentListIdx > 1)
                        App.UndoAction.setEnabled(true);
                    else
                        App.UndoAction.setEnabled(false);

                    if(CreationContentListIdx < CreationContentList.lastIndex() || 
                            CreationContentFragmentListIdx < CreationContentFragmentList.lastIndex() - 1)
                        App.RedoAction.setEnabled(true);
                    else
                        App.RedoAction.setEnabled(false);
                break;
        }
        
        // Repaints last so every enable change made above is drawn together.
        repaintController();
    }
    
    /**
     * Runs the inherited layout initialisation, then applies synchControls so the controls start
     * in the state for the current StudioMode.
     */
    protected final void initLayout() throws IOException {
        super.initLayout();
        
        synchControls();
    }
    
    /**
     * Prepares the source library for this studio. It builds the palette and stencil targets,
     * creates SourceSelector with its library, target and view switches off, wires the target
     * combo to the manual layout and fills SourceSelectorTargetPanelMap. It reads
     * ColSrcRadioButton, ColSrcPanel and MskSrcPanel, so buildInteractionControls must have run
     * first.
     */
    protected final void initLibraryLayout() throws IOException {
        super.initLibraryLayout();
        
        // Shows the Adjusted tab (index 1).
        PrvPanel.setSelectedIndex(1);
        ArrayList targetList = new ArrayList();
        // The target order defines the combo indices: palette first (index 0, green), stencil
        // second (index 1, blue). The radio buttons and the panel map rely on this order.
        targetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), null, Color.GREEN));
        targetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), null, Color.BLUE));
        // A single library named "Lib", shown in red, built over Library with the two targets.
        SourceLibraryInfo libList[] = {new SourceLibraryInfo("Lib", null, Color.RED, Library, targetList)};
        SourceSelector = new IArtControllerImplStudioLayoutClosure2(this, App, VwPanel, new Dimension(80, 80), libList, 0, null);

        // The radio buttons built in buildInteractionControls set the combo's index directly.
        SourceSelector.setLibrarySelectionEnabled(false);
        SourceSelector.setLibraryTargetSelectionEnabled(false);
        SourceSelector.setLibraryViewSelectionEnabled(false);
        SourceSelector.setAutoHide(AccessoryAutoHide);

        SourceSelectorTargetBox = SourceSelector.getTargetSelectionBox();
        // Each selection change of the combo rebuilds the manual interaction content, which picks
        // the panel mapped to the new item. It then validates and repaints so the swap shows at
        // once.
        SourceSelectorTargetBox.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                buildManualInteractionLayout();
                InteractionContentPanel.validate();
                InteractionContentPanel.repaint();
            }
        });

        // The initial radio state copies the combo: index 0 selects palette, and any other index
        // selects stencil.
        if(SourceSelectorTargetBox.getSelectedIndex() == 0)
            ColSrcRadioButton.setSelected(true);
        else
            MskSrcRadioButton.setSelected(true);

        // The map is cleared first so a repeated call replaces the entries instead of adding to
        // them. The keys are the combo items themselves, so buildManualInteractionLayout can look
        // up the panel from getSelectedItem.
        SourceSelectorTargetPanelMap.clear();
        SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(0), ColSrcPanel);
        SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(1), MskSrcPanel);

        SelectedWizardHeaderCreationMap.clear();
    }
    
    // Commits the previewed colour source change once the sliders have been idle
    protected Timer ColSrcModTimer = new Timer(200, new ActionListener() {
        // Runs on the event dispatch thread, as Swing timer actions do, 200 ms after the last
        // restart by StudioColSrcModListener; setRepeats(false) in the constructor limits it to
        // one firing per burst.
        public final void actionPerformed(ActionEvent e) {
            Rectangle rfrshBnds = new Rectangle();
            // The value returned by synchColSrcMod is handed to addOpInfoCreationContent. The main
            // Blender's colour source is then refreshed and refreshVw redraws the view, so the
            // committed change reaches the main display and not only the preview.
            addOpInfoCreationContent(BlenderPrv.synchColSrcMod(false, rfrshBnds, null));
            Blender.rfrshColSrc(null);
            refreshVw();
        }
    });
    
    /**
     * Lays one labelled slider row into panel at the row the caller has already put in
     * constraints.gridy. The description goes right-aligned in column 0, the slider is stretched
     * across column 1 (the only column with horizontal weight), and the value goes left-aligned in
     * column 2. It overwrites the caller's gridx, weights, gridwidth, fill and anchor, leaving
     * gridx 2, fill NONE and anchor WEST behind.
     */
    protected final void buildSliderLayout(JLabel description, JSlider slider, JLabel value, JPanel panel, GridBagConstraints constraints) {
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        
        panel.add(description, constraints);
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;
                        
        panel.add(slider, constraints);
        
        constraints.gridx = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
                        
        panel.add(value, constraints);
    }
    
    /**
     * Places the selection buttons into the four slot panels: Record lower left and Manual upper
     * left when configured, Wizard upper right. All use ButtonPanelConstraints.
     */
    protected final void buildSelectionButtonLayout() {
        if(Config.RecordEnabled) {
            RecordAction.addManagedButton(SelectionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);  
            SelectionUpperLeftButtonPanel.validate();
        }
        if(Config.ManualEnabled) {
            ManualAction.addManagedButton(SelectionUpperLeftButtonPanel, ButtonPanelConstraints, true, false);
            SelectionLowerLeftButtonPanel.validate();
        }
        
        WizardAction.addManagedButton(SelectionUpperRightButtonPanel, ButtonPanelConstraints, true, false);
        SelectionLowerRightButtonPanel.validate();
        SelectionUpperButtonPanel.validate();
        SelectionLowerButtonPanel.validate();
        SelectionPanel.validate();
        // paintImmediately draws the panel synchronously instead of waiting for a queued repaint.
        SelectionPanel.paintImmediately(0,0,SelectionPanel.getWidth(),SelectionPanel.getHeight());
    }
    
    /**
     * Wizard tree for the selection panel. The class is static, so it keeps its controller
     * explicitly in layout rather than as an enclosing instance.
     */
    protected static class StudioWizardSelector extends iArtWizardSelectionBox {
        final iArtControllerImplStudioLayout layout;
        
        /**
         * Allows one selected node at a time and registers the tree with the shared
         * ToolTipManager, since a JTree shows no tooltips otherwise. It then attaches the
         * selection listener.
         */
        protected final void initTree() {
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            ToolTipManager.sharedInstance().registerComponent(this);

            addTreeSelectionListener(new IArtControllerImplStudioLayoutClosure(this));
        }
        
        public StudioWizardSelector(iArtControllerImplStudioLayout layout, TreeModel model) {
            super(model);
            this.layout = layout;
            initTree();
        }

        /**
         * Returns the description of the node under the mouse. A leaf must hold a
         * BlendScriptHeader, and any inner node other than the root a BlendScriptFolderInfo, or
         * the cast throws. The root, an empty spot, a null description and a null event all fall
         * back to the default tree tooltip.
         */
        public final String getToolTipText(MouseEvent event) {
            if (event != null) {
                Point p = event.getPoint();
                int selRow = getRowForLocation(p.x, p.y);
                TreePath selPath = getPathForLocation(p.x, p.y);

                // getRowForLocation gives -1 where no row lies under the point; otherwise selPath
                // is the path of that same row.
                if(selRow != -1) {
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();

                    if (selectedNode != null) {
                        Object userObject = null;
                        String description;

                        if(selectedNode.isLeaf()) {
                            if(((description = ((BlendScriptHeader)selectedNode.getUserObject()).Description)) != null)
                                return description;
                        }
                        else if(!selectedNode.isRoot()) {
                            if(((description = ((BlendScriptFolderInfo)selectedNode.getUserObject()).Description)) != null)
                                return description;
                        }
                    }
                }
            }

            return super.getToolTipText(event);
        }
    }
    
    /**
     * Builds SelectionPanel's column: a title row, the scrolling wizard tree taking all spare
     * height, a 5 pixel gap, the upper buttons, a 2 pixel strut and the lower buttons.
     * buildSelectionButtonLayout then fills the four slot panels.
     */
    protected final void buildSelectionLayout() {
        JPanel selectionTitlePanel = new JPanel();
        selectionTitlePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
        selectionTitlePanel.setLayout(new BoxLayout(selectionTitlePanel, BoxLayout.X_AXIS));
        selectionTitlePanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_WIZARDS")));
        selectionTitlePanel.setFont(selectionTitlePanel.getFont().deriveFont(Font.BOLD));
        selectionTitlePanel.add(Box.createHorizontalGlue());
        
        // The refresh button is added after the glue, which pushes it to the right end of the
        // title row.
        if(Config.RecordEnabled)
            RefreshWizardListAction.addManagedButton(selectionTitlePanel, false, true);
        
        SelectionUpperLeftButtonPanel = new JPanel();
        SelectionUpperLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionUpperLeftButtonPanel.setLayout(new GridBagLayout());
        
        SelectionUpperRightButtonPanel = new JPanel();
        SelectionUpperRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionUpperRightButtonPanel.setLayout(new GridBagLayout());
        
        SelectionLowerLeftButtonPanel = new JPanel();
        SelectionLowerLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionLowerLeftButtonPanel.setLayout(new GridBagLayout());
        
        SelectionLowerRightButtonPanel = new JPanel();
        SelectionLowerRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionLowerRightButtonPanel.setLayout(new GridBagLayout());
        
        SelectionUpperButtonPanel = new JPanel();
        SelectionUpperButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionUpperButtonPanel.setLayout(new GridLayout());
        
        SelectionLowerButtonPanel = new JPanel();
        SelectionLowerButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SelectionLowerButtonPanel.setLayout(new GridLayout());
        
        // Each GridLayout row splits its width evenly between a left and a right GridBag panel,
        // giving four button slots.
        SelectionUpperButtonPanel.add(SelectionUpperLeftButtonPanel);
        SelectionUpperButtonPanel.add(SelectionUpperRightButtonPanel);
        SelectionLowerButtonPanel.add(SelectionLowerLeftButtonPanel);
        SelectionLowerButtonPanel.add(SelectionLowerRightButtonPanel);
                        
        GridBagConstraints selectionConstraints = new GridBagConstraints();
        
        selectionConstraints.gridx = 0;
        selectionConstraints.gridy = 0;
        selectionConstraints.weightx = 1.0;
        selectionConstraints.weighty = 0.0;
        selectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        SelectionPanel.add(selectionTitlePanel, selectionConstraints);
        
        selectionConstraints.gridx = 0;
        selectionConstraints.gridy++;
        selectionConstraints.weightx = 1.0;
        selectionConstraints.weighty = 1.0;
        selectionConstraints.fill = GridBagConstraints.BOTH;
        // The tree is created here and stored in WizardSelector as it is added.
        SelectionPanel.add(new JScrollPane(WizardSelector = new StudioWizardSelector(this, WizardSelectorModel)), selectionConstraints);
        
        selectionConstraints.gridx = 0;
        selectionConstraints.gridy++;
        selectionConstraints.weightx = 1.0;
        selectionConstraints.weighty = 0.0;
        selectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        SelectionPanel.add(Box.createRigidArea(new Dimension(5,5)), selectionConstraints);
        
        selectionConstraints.gridy++;
        // gridwidth 3 is not reset afterwards, so the strut and lower button rows also span three
        // columns.
        selectionConstraints.gridwidth = 3;
        selectionConstraints.weightx = 1.0;
        selectionConstraints.weighty = 0.0;
        selectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        SelectionPanel.add(SelectionUpperButtonPanel, selectionConstraints);
    
        selectionConstraints.gridy++;
        SelectionPanel.add(Box.createVerticalStrut(2), selectionConstraints);
        
        selectionConstraints.gridx = 0;
        selectionConstraints.gridy++;
        selectionConstraints.weightx = 1.0;
        selectionConstraints.weighty = 0.0;
        selectionConstraints.fill = GridBagConstraints.HORIZONTAL;
        SelectionPanel.add(SelectionLowerButtonPanel, selectionConstraints);
        
        buildSelectionButtonLayout();
    }
    
    /**
     * Creates every interaction control: the target label and radio buttons, the transform button
     * rows, the colour and mask source panels with their pickers, the blend picker, and the
     * sliders with their value labels and listeners. It also builds the InteractionPanel frame of
     * a content area plus two button rows. The content is placed later by the layout methods.
     */
    protected final void buildInteractionControls() {        
        // Every slider spans 0 to 100 and starts at 50; the value labels below are primed with the
        // same initial numbers.
        int BRTNS_MIN  = 0;
        int BRTNS_MAX  = 100;
        int BRTNS_INIT = 50;
         
        int CTRST_MIN  = 0;
        int CTRST_MAX  = 100;
        int CTRST_INIT = 50;
        
        int HUE_MIN  = 0;
        int HUE_MAX  = 100;
        int HUE_INIT = 50;
        
        int SAT_MIN  = 0;
        int SAT_MAX  = 100;
        int SAT_INIT = 50;
        
        int BLND_MIN  = 0;
        int BLND_MAX  = 100;
        int BLND_INIT = 50;
        
        int AMNT_MIN  = 0;
        int AMNT_MAX  = 100;
        int AMNT_INIT = 50;
        
        ClassLoader cl = getClass().getClassLoader();
        BufferedImage blndOnImg;
        BufferedImage blndOffImg;
        BufferedImage colSrcHueSatOnImg;
        BufferedImage colSrcHueSatOffImg;
        BufferedImage colSrcBrtnsCtrstOnImg;
        BufferedImage colSrcBrtnsCtrstOffImg;
        BufferedImage colSrcHueSatDisabledImg;

        // One try covers all seven images, so if any one read throws, every image is left null and
        // the pickers are built with null images. A missing resource makes getResource return
        // null, and ImageIO.read rejects a null URL with an exception.
        try { 
            blndOnImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/Blnd_On.png")); 
            blndOffImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/Blnd_Off.png"));	
            colSrcHueSatOnImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/HueSat_On.png")); 
            colSrcHueSatOffImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/HueSat_Off.png"));
            colSrcBrtnsCtrstOnImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/BrtnsCtrst_On.png")); 
            colSrcBrtnsCtrstOffImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/BrtnsCtrst_Off.png"));
            colSrcHueSatDisabledImg = ImageIO.read(cl.getResource("com/TalraVia/iArt/images/HueSat_Disabled.png"));
        }catch(Exception exception) {
            blndOnImg = null; 
            blndOffImg = null;
            colSrcHueSatOnImg = null;
            colSrcHueSatOffImg = null;
            colSrcBrtnsCtrstOnImg = null;
            colSrcBrtnsCtrstOffImg = null;
            colSrcHueSatDisabledImg = null;
        }        
        
        // One listener instance per group is shared by that group's sliders, so any slider in a
        // group triggers the same full reread of the group.
        StudioColSrcModListener colSrcModListener = new StudioColSrcModListener();
        StudioMskSrcModListener mskSrcModListener = new StudioMskSrcModListener();
        StudioBlndListener blndListener = new StudioBlndListener();
        
        SourceSelectorTargetBoxLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SOURCE"));
        SourceSelectorTargetBoxLabel.setHorizontalTextPosition(JLabel.LEFT);
        SourceSelectorTargetBoxLabel.setFont(SourceSelectorTargetBoxLabel.getFont().deriveFont(Font.BOLD));
        SourceSelectorTargetBoxPanel = new JPanel();
        SourceSelectorTargetBoxPanel.setFont(SourceSelectorTargetBoxPanel.getFont().deriveFont(Font.BOLD));
        SourceSelectorTargetBoxPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SourceSelectorTargetBoxPanel.setLayout(new GridBagLayout());
        ColSrcRadioButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE")); 
        // The radio buttons only steer the combo box; the combo's listener, added in
        // initLibraryLayout, rebuilds the panel.
        ColSrcRadioButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SourceSelectorTargetBox.setSelectedIndex(0);
            }
        });
        MskSrcRadioButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL")); 
        MskSrcRadioButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                SourceSelectorTargetBox.setSelectedIndex(1);
            }
        });
        
        GridBagConstraints sourceSelectorTargetBoxPanelConstraints = new GridBagConstraints();
        
        // The ButtonGroup keeps at most one of the two radio buttons selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(ColSrcRadioButton);
        buttonGroup.add(MskSrcRadioButton);
                
        sourceSelectorTargetBoxPanelConstraints.gridx = 0;
        sourceSelectorTargetBoxPanelConstraints.weightx = 0.0;
        sourceSelectorTargetBoxPanelConstraints.weighty = 0.0;
        sourceSelectorTargetBoxPanelConstraints.gridwidth = 1;
        sourceSelectorTargetBoxPanelConstraints.fill = GridBagConstraints.NONE;

        SourceSelectorTargetBoxPanel.add(SourceSelectorTargetBoxLabel, sourceSelectorTargetBoxPanelConstraints);
        
        sourceSelectorTargetBoxPanelConstraints.gridx = 1;
        sourceSelectorTargetBoxPanelConstraints.weightx = 0.0;
        sourceSelectorTargetBoxPanelConstraints.weighty = 0.0;
        sourceSelectorTargetBoxPanelConstraints.gridwidth = 1;
        sourceSelectorTargetBoxPanelConstraints.fill = GridBagConstraints.NONE;
        
        SourceSelectorTargetBoxPanel.add(Box.createHorizontalStrut(5), sourceSelectorTargetBoxPanelConstraints);

        sourceSelectorTargetBoxPanelConstraints.gridx = 2;
        sourceSelectorTargetBoxPanelConstraints.weightx = 0.0;
        sourceSelectorTargetBoxPanelConstraints.weighty = 0.0;
        sourceSelectorTargetBoxPanelConstraints.gridwidth = 1;
        sourceSelectorTargetBoxPanelConstraints.fill = GridBagConstraints.NONE;
        
        SourceSelectorTargetBoxPanel.add(ColSrcRadioButton, sourceSelectorTargetBoxPanelConstraints);
        
        sourceSelectorTargetBoxPanelConstraints.gridx = 3;
        sourceSelectorTargetBoxPanelConstraints.weightx = 0.0;
        sourceSelectorTargetBoxPanelConstraints.weighty = 0.0;
        sourceSelectorTargetBoxPanelConstraints.gridwidth = 1;
        sourceSelectorTargetBoxPanelConstraints.fill = GridBagConstraints.NONE;

        SourceSelectorTargetBoxPanel.add(MskSrcRadioButton, sourceSelectorTargetBoxPanelConstraints);
        
        ColSrcTrnsButtonPanel = new JPanel();
        ColSrcTrnsButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        ColSrcTrnsButtonPanel.setLayout(new BoxLayout(ColSrcTrnsButtonPanel, BoxLayout.X_AXIS));
        
        // FlipX, FlipY and Invert become toggle buttons separated by 5 pixel struts, and the glue
        // before Reset pushes it to the right edge of the row. The mask row below repeats this
        // pattern.
        ColSrcTrnsFlipXAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
        ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
        ColSrcTrnsFlipYAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
        ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
        ColSrcTrnsInvertAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
        ColSrcTrnsButtonPanel.add(Box.createHorizontalGlue());        
        ColSrcResetAction.addManagedButton(ColSrcTrnsButtonPanel, false, true);
        
        MskSrcTrnsButtonPanel = new JPanel();
        MskSrcTrnsButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        MskSrcTrnsButtonPanel.setLayout(new BoxLayout(MskSrcTrnsButtonPanel, BoxLayout.X_AXIS));
        
        MskSrcTrnsFlipXAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
        MskSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
        MskSrcTrnsFlipYAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
        MskSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
        MskSrcTrnsInvertAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
        MskSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
        MskSrcResetAction.addManagedButton(MskSrcTrnsButtonPanel, false, true);

        // The colour source preview is created here. ColSrcPanel stacks it on row 0, a 5 pixel
        // strut on row 1, the transform buttons on row 2 and the picker pair on row 3; MskSrcPanel
        // uses the same rows.
        ColSrcPrvPanel = new IArtControllerImplStudioLayoutClosure6(this);
        
        ColSrcPanel = new JPanel();
        ColSrcPanel.setLayout(new GridBagLayout());
        ColSrcPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        
        ColSrcBrtnsCtrstPicker = new iArtPickerSimpleZonedReversedY(80,8, new Color(255,150,150), "B", "C", colSrcBrtnsCtrstOnImg, colSrcBrtnsCtrstOffImg);
        ColSrcBrtnsCtrstPicker.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        // Each active picker gets a mouse listener and a mouse motion listener, each built with
        // this controller.
        ColSrcBrtnsCtrstPicker.addMouseListener(new IArtControllerImplStudioLayoutClosure7(this));
        ColSrcBrtnsCtrstPicker.addMouseMotionListener(new IArtControllerImplStudioLayoutClosure8(this));
        
        ColSrcHueSatPicker = new iArtPickerSimpleZoned(80,8, new Color(255,150,150), "H", "S", colSrcHueSatOnImg, colSrcHueSatOffImg, colSrcHueSatDisabledImg);
        ColSrcHueSatPicker.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        ColSrcHueSatPicker.addMouseListener(new IArtControllerImplStudioLayoutClosure9(this));
        ColSrcHueSatPicker.addMouseMotionListener(new IArtControllerImplStudioLayoutClosure10(this));
        
        // The hue/saturation picker sits on the left and the brightness/contrast picker on the
        // right, 10 pixels apart.
        JPanel colSrcSliderPanel = new JPanel();
        colSrcSliderPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        colSrcSliderPanel.setLayout(new BoxLayout(colSrcSliderPanel, BoxLayout.X_AXIS));
        colSrcSliderPanel.add(ColSrcHueSatPicker);
        colSrcSliderPanel.add(Box.createHorizontalStrut(10));
        colSrcSliderPanel.add(ColSrcBrtnsCtrstPicker);
                
        GridBagConstraints colSrcPanelConstraints = new GridBagConstraints();
        
        colSrcPanelConstraints.gridx = 0;
        colSrcPanelConstraints.gridy = 0;
        colSrcPanelConstraints.weightx = 1.0;
        colSrcPanelConstraints.weighty = 0.0;
        colSrcPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

        ColSrcPanel.add(ColSrcPrvPanel, colSrcPanelConstraints);
        
        colSrcPanelConstraints.gridx = 0;
        colSrcPanelConstraints.gridy = 1;
        colSrcPanelConstraints.weightx = 0.0;
        colSrcPanelConstraints.weighty = 0.0;
        colSrcPanelConstraints.fill = GridBagConstraints.NONE;
                
        ColSrcPanel.add(Box.createVerticalStrut(5), colSrcPanelConstraints);
        
        colSrcPanelConstraints.gridx = 0;
        colSrcPanelConstraints.gridy = 2;
        colSrcPanelConstraints.weightx = 0.0;
        colSrcPanelConstraints.weighty = 0.0;
        colSrcPanelConstraints.anchor = GridBagConstraints.WEST;
        colSrcPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        ColSrcPanel.add(ColSrcTrnsButtonPanel, colSrcPanelConstraints);
        
        colSrcPanelConstraints.gridx = 0;
        colSrcPanelConstraints.gridy = 3;
        colSrcPanelConstraints.weightx = 1.0;
        colSrcPanelConstraints.weighty = 0.0;
        colSrcPanelConstraints.anchor = GridBagConstraints.CENTER;
        colSrcPanelConstraints.fill = GridBagConstraints.NONE;
        
        ColSrcPanel.add(colSrcSliderPanel, colSrcPanelConstraints);
        
        MskSrcPrvPanel = new IArtControllerImplStudioLayoutClosure11(this);
        
        MskSrcPanel = new JPanel();
        MskSrcPanel.setLayout(new GridBagLayout());
        MskSrcPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        
        GridBagConstraints mskSrcPanelConstraints = new GridBagConstraints();
        
        mskSrcPanelConstraints.gridx = 0;
        mskSrcPanelConstraints.gridy = 0;
        mskSrcPanelConstraints.weightx = 1.0;
        mskSrcPanelConstraints.weighty = 0.0;
        mskSrcPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

        MskSrcPanel.add(MskSrcPrvPanel, mskSrcPanelConstraints);
        
        mskSrcPanelConstraints.gridx = 0;
        mskSrcPanelConstraints.gridy = 1;
        mskSrcPanelConstraints.weightx = 0.0;
        mskSrcPanelConstraints.weighty = 0.0;
        mskSrcPanelConstraints.fill = GridBagConstraints.NONE;
                
        MskSrcPanel.add(Box.createVerticalStrut(5), mskSrcPanelConstraints);
        
        mskSrcPanelConstraints.gridx = 0;
        mskSrcPanelConstraints.gridy = 2;
        mskSrcPanelConstraints.weightx = 0.0;
        mskSrcPanelConstraints.weighty = 0.0;
        mskSrcPanelConstraints.anchor = GridBagConstraints.WEST;
        mskSrcPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        MskSrcPanel.add(MskSrcTrnsButtonPanel, mskSrcPanelConstraints);
        
        // The mask brightness/contrast picker reuses the colour source brightness/contrast images.
        MskSrcBrtnsCtrstPicker = new iArtPickerSimpleZonedReversedY(80,8, new Color(255,150,150), "B", "C", colSrcBrtnsCtrstOnImg, colSrcBrtnsCtrstOffImg);
        MskSrcBrtnsCtrstPicker.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        MskSrcBrtnsCtrstPicker.addMouseListener(new IArtControllerImplStudioLayoutClosure12(this));
        MskSrcBrtnsCtrstPicker.addMouseMotionListener(new IArtControllerImplStudioLayoutClosure13(this));
        
        // The mask source has no hue/saturation, so this picker is shown disabled
        MskSrcHueSatPicker = new iArtPickerSimpleZoned(80,8, new Color(255,150,150), "H", "S", colSrcHueSatOnImg, colSrcHueSatOffImg, colSrcHueSatDisabledImg);
        MskSrcHueSatPicker.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        MskSrcHueSatPicker.setVisibleEnabled(false);
        MskSrcHueSatPicker.setEnabled(false);
        
        JPanel mskSrcSliderPanel = new JPanel();
        mskSrcSliderPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        mskSrcSliderPanel.setLayout(new BoxLayout(mskSrcSliderPanel, BoxLayout.X_AXIS));
        mskSrcSliderPanel.add(MskSrcHueSatPicker);
        mskSrcSliderPanel.add(Box.createHorizontalStrut(10));
        mskSrcSliderPanel.add(MskSrcBrtnsCtrstPicker);
        
        mskSrcPanelConstraints.gridx = 0;
        mskSrcPanelConstraints.gridy = 3;
        mskSrcPanelConstraints.weightx = 0.0;
        mskSrcPanelConstraints.weighty = 0.0;
        mskSrcPanelConstraints.anchor = GridBagConstraints.CENTER;
        mskSrcPanelConstraints.fill = GridBagConstraints.NONE;
        
        MskSrcPanel.add(mskSrcSliderPanel, mskSrcPanelConstraints);
        
        // The blend picker is not placed in either source panel; buildManualInteractionLayout adds
        // it under whichever source panel is showing.
        BlndPicker = new iArtPickerComplexZonedReversedY(80,8, new Color(255,150,150), "A", "B", blndOnImg, blndOffImg);
        BlndPicker.setAlignmentX(JSlider.LEFT_ALIGNMENT);
        BlndPicker.addMouseListener(new IArtControllerImplStudioLayoutClosure14(this));
        BlndPicker.addMouseMotionListener(new IArtControllerImplStudioLayoutClosure15(this));
        
        ColSrcLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_COLOUR_SOURCE"));
        ColSrcLabel.setHorizontalTextPosition(JLabel.LEFT);
        ColSrcLabel.setFont(ColSrcLabel.getFont().deriveFont(Font.BOLD));
        MskSrcLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE"));
        MskSrcLabel.setHorizontalTextPosition(JLabel.LEFT);
        MskSrcLabel.setFont(MskSrcLabel.getFont().deriveFont(Font.BOLD));
        CnvsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));  
        CnvsLabel.setHorizontalTextPosition(JLabel.LEFT);
        CnvsLabel.setFont(CnvsLabel.getFont().deriveFont(Font.BOLD));
        BrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS")); 
        // Sliders are created disabled and listen through addQuietChangeListener with their
        // group's shared listener.
        ColSrcBrtnsSlider = new iArtSlider(BRTNS_MIN, BRTNS_MAX, BRTNS_INIT);
        ColSrcBrtnsSlider.addQuietChangeListener(colSrcModListener);    
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcBrtnsSliderValue = new JFixedWidthLabel(20);
        ColSrcBrtnsSliderValue.setText(String.valueOf(BRTNS_INIT));
        CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));    
        ColSrcCtrstSlider = new iArtSlider(CTRST_MIN, CTRST_MAX, CTRST_INIT);
        ColSrcCtrstSlider.addQuietChangeListener(colSrcModListener);
        ColSrcCtrstSlider.setEnabled(false);        
        ColSrcCtrstSliderValue = new JFixedWidthLabel(20);
        ColSrcCtrstSliderValue.setText(String.valueOf(CTRST_INIT));
        HueLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_HUE"));  
        ColSrcHueSlider = new iArtSlider(HUE_MIN, HUE_MAX, HUE_INIT);
        ColSrcHueSlider.addQuietChangeListener(colSrcModListener);
        ColSrcHueSlider.setEnabled(false);
        ColSrcHueSliderValue = new JFixedWidthLabel(20);        
        ColSrcHueSliderValue.setText(String.valueOf(HUE_INIT));
        SatLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SATURATION"));  
        ColSrcSatSlider = new iArtSlider(SAT_MIN, SAT_MAX, SAT_INIT);
        ColSrcSatSlider.addQuietChangeListener(colSrcModListener);
        ColSrcSatSlider.setEnabled(false);
        ColSrcSatSliderValue = new JFixedWidthLabel(20);
        ColSrcSatSliderValue.setText(String.valueOf(SAT_INIT));
        MskBrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE_BRIGHTNESS")); 
        MskSrcBrtnsSlider = new iArtSlider(BRTNS_MIN, BRTNS_MAX, BRTNS_INIT);
        MskSrcBrtnsSlider.addQuietChangeListener(mskSrcModListener);    
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcBrtnsSliderValue = new JFixedWidthLabel(20);
        MskSrcBrtnsSliderValue.setText(String.valueOf(BRTNS_INIT));
        MskCtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE_CONTRAST"));    
        MskSrcCtrstSlider = new iArtSlider(CTRST_MIN, CTRST_MAX, CTRST_INIT);
        MskSrcCtrstSlider.addQuietChangeListener(mskSrcModListener);
        MskSrcCtrstSlider.setEnabled(false);        
        MskSrcCtrstSliderValue = new JFixedWidthLabel(20);
        MskSrcCtrstSliderValue.setText(String.valueOf(CTRST_INIT));
        BlendLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BLEND"));  
        BlndSlider = new iArtSlider(BLND_MIN, BLND_MAX, BLND_INIT);
        BlndSlider.addQuietChangeListener(blndListener);
        BlndSlider.setEnabled(false);
        BlndSliderValue = new JFixedWidthLabel(20);        
        BlndSliderValue.setText(String.valueOf(BLND_INIT));
        AmountLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_AMOUNT"));  
        AmntSlider = new iArtSlider(AMNT_MIN, AMNT_MAX, AMNT_INIT);
        AmntSlider.addQuietChangeListener(blndListener);
        AmntSlider.setEnabled(false);
        AmntSliderValue = new JFixedWidthLabel(20);
        AmntSliderValue.setText(String.valueOf(AMNT_INIT));
        
        // InteractionContentPanel starts empty and is refilled by the interaction layout methods.
        // InteractionPanel stacks it on row 0 with all spare height, then the upper button row, a
        // 2 pixel strut and the lower button row.
        InteractionContentPanel = new JPanel();
        InteractionContentPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionContentPanel.setLayout(new GridBagLayout());
        
        InteractionUpperButtonPanel = new JPanel();
        InteractionUpperButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionUpperButtonPanel.setLayout(new GridLayout());
        
        InteractionLowerButtonPanel = new JPanel();
        InteractionLowerButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionLowerButtonPanel.setLayout(new GridLayout());
        
        InteractionUpperLeftButtonPanel = new JPanel();
        InteractionUpperLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionUpperLeftButtonPanel.setLayout(new GridBagLayout());
        
        InteractionUpperRightButtonPanel = new JPanel();
        InteractionUpperRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionUpperRightButtonPanel.setLayout(new GridBagLayout());
        
        InteractionLowerLeftButtonPanel = new JPanel();
        InteractionLowerLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionLowerLeftButtonPanel.setLayout(new GridBagLayout());
        
        InteractionLowerRightButtonPanel = new JPanel();
        InteractionLowerRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        InteractionLowerRightButtonPanel.setLayout(new GridBagLayout());

        InteractionUpperButtonPanel.add(InteractionUpperLeftButtonPanel);
        InteractionUpperButtonPanel.add(InteractionUpperRightButtonPanel);
        InteractionLowerButtonPanel.add(InteractionLowerLeftButtonPanel);
        InteractionLowerButtonPanel.add(InteractionLowerRightButtonPanel);
        
        GridBagConstraints interactionConstraints = new GridBagConstraints();
        
        interactionConstraints.gridx = 0;
        interactionConstraints.gridy = 0;
        interactionConstraints.gridwidth = 3;
        interactionConstraints.weightx = 1.0;
        interactionConstraints.weighty = 1.0;
        interactionConstraints.fill = GridBagConstraints.BOTH;
        InteractionPanel.add(InteractionContentPanel, interactionConstraints);  
        
        interactionConstraints.gridy++;
        interactionConstraints.gridwidth = 3;
        interactionConstraints.weightx = 1.0;
        interactionConstraints.weighty = 0.0;
        interactionConstraints.fill = GridBagConstraints.HORIZONTAL;
        InteractionPanel.add(InteractionUpperButtonPanel, interactionConstraints);
    
        interactionConstraints.gridy++;
        InteractionPanel.add(Box.createVerticalStrut(2), interactionConstraints);
        
        interactionConstraints.gridy++;
        interactionConstraints.gridwidth = 3;
        interactionConstraints.weightx = 1.0;
        interactionConstraints.weighty = 0.0;
        interactionConstraints.fill = GridBagConstraints.HORIZONTAL;
        InteractionPanel.add(InteractionLowerButtonPanel, interactionConstraints);
    }
    
    /**
     * Rebuilds the interaction button slots for wizard use after the inherited version. The four
     * managed actions lose their old buttons first, so repeated builds do not stack copies;
     * placement then follows the configuration.
     */
    protected final void buildWizardInteractionButtonLayout() {
        super.buildWizardInteractionButtonLayout();
        
        FinishAction.removeAllManagedButtonComponents();
        RepeatAction.removeAllManagedButtonComponents();
        ContinueAction.removeAllManagedButtonComponents();
        FixAction.removeAllManagedButtonComponents();
        
        // With Continue and Repeat enabled: Repeat upper left, Continue upper right, Finish lower
        // left. With Continue only: Finish lower left, Continue lower right. Without Continue:
        // Finish alone, lower right.
        if(Config.ContinueEnabled) {
            if(Config.RepeatEnabled) {
                RepeatAction.addManagedButton(InteractionUpperLeftButtonPanel, ButtonPanelConstraints, true, false);
                InteractionUpperLeftButtonPanel.validate();

                ContinueAction.addManagedButton(InteractionUpperRightButtonPanel, ButtonPanelConstraints, true, false);
                InteractionUpperRightButtonPanel.validate();

                FinishAction.addManagedButton(InteractionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerLeftButtonPanel.validate();        
            }
            else {
                FinishAction.addManagedButton(InteractionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerLeftButtonPanel.validate();
                ContinueAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerRightButtonPanel.validate();                    
            }
        }
        else {
            FinishAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
            InteractionLowerRightButtonPanel.validate();
        }            
        
        InteractionPanel.validate();
        // A synchronous repaint, so the new buttons appear immediately.
        InteractionPanel.paintImmediately(0,0,InteractionPanel.getWidth(),InteractionPanel.getHeight());
    }
    
    /**
     * Manual counterpart: after the same four actions are cleared, FixAction goes to the lower
     * right slot and Finish to the lower left; Repeat and Continue get no button.
     */
    protected final void buildManualInteractionButtonLayout() {
        super.buildManualInteractionButtonLayout();
                
        FinishAction.removeAllManagedButtonComponents();
        RepeatAction.removeAllManagedButtonComponents();
        ContinueAction.removeAllManagedButtonComponents();
        FixAction.removeAllManagedButtonComponents();
        
        FixAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
        InteractionLowerLeftButtonPanel.validate();
        FinishAction.addManagedButton(InteractionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);
        InteractionLowerLeftButtonPanel.validate();
        
        InteractionPanel.validate();
        InteractionPanel.paintImmediately(0,0,InteractionPanel.getWidth(),InteractionPanel.getHeight());
    }
    
    protected final void buildWizardInteractionLayout() {
        // The condition always holds, so the manual layout is used for wizards as well
        if(Config.ManualEnabled || !Config.ManualEnabled)
            buildManualInteractionLayout();
        else {
            super.buildWizardInteractionLayout();
        
            InteractionContentPanel.removeAll();
            GridBagConstraints interactionContentConstraints = new GridBagConstraints();

            interactionContentConstraints.gridy = 0;
            interactionContentConstraints.gridwidth = 3;
            interactionContentConstraints.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(ColSrcLabel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(BrtnsLabel, ColSrcBrtnsSlider, ColSrcBrtnsSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(CtrstLabel, ColSrcCtrstSlider, ColSrcCtrstSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(HueLabel, ColSrcHueSlider, ColSrcHueSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(SatLabel, ColSrcSatSlider, ColSrcSatSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);
                        
            interactionContentConstraints.gridx = 0;
            interactionContentConstraints.gridy++;
            interactionContentConstraints.gridwidth = 3;
            interactionContentConstraints.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(10), interactionContentConstraints);
            
            interactionContentConstraints.gridy++;
            interactionContentConstraints.gridwidth = 3;
            InteractionContentPanel.add(MskSrcLabel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(MskCtrstLabel, MskSrcCtrstSlider, MskSrcCtrstSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);
            
            interactionContentConstraints.gridx = 0;
            interactionContentConstraints.gridy++;
            interactionContentConstraints.gridwidth = 3;
            interactionContentConstraints.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(10), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            interactionContentConstraints.gridwidth = 3;
            InteractionContentPanel.add(CnvsLabel, interactionContentConstraints);

            interactionContentConstraints.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), interactionContentConstraints);

            interactionContentConstraints.gridy++;
            buildSliderLayout(AmountLabel, AmntSlider, AmntSliderValue, InteractionContentPanel, interactionContentConstraints);

            interactionContentConstraints.gridx = 0;
            interactionContentConstraints.gridy++;
            interactionContentConstraints.gridwidth = 3;
            interactionContentConstraints.weightx = 1.0;
            interactionContentConstraints.weighty = 1.0;
            interactionContentConstraints.fill = GridBagConstraints.BOTH;
            InteractionContentPanel.add(Box.createGlue(), interactionContentConstraints);
        }
    }
    
    /**
     * Refills InteractionContentPanel for manual editing with the target chooser row, a 5 pixel
     * strut, the source panel looked up from SourceSelectorTargetPanelMap by the combo's selected
     * item, the blend picker and glue. Because it starts with removeAll, it can run on every
     * target change to swap ColSrcPanel and MskSrcPanel.
     */
    protected final void buildManualInteractionLayout() {
        super.buildManualInteractionLayout();
        
        InteractionContentPanel.removeAll();
        GridBagConstraints interactionContentConstraints = new GridBagConstraints();
               
        interactionContentConstraints.gridy = 0;
        interactionContentConstraints.gridwidth = 4;
        interactionContentConstraints.fill = GridBagConstraints.NONE;
                
        InteractionContentPanel.add(SourceSelectorTargetBoxPanel);
        
        interactionContentConstraints.gridx = 0;
        interactionContentConstraints.gridy++;
        interactionContentConstraints.gridwidth = 4;
        interactionContentConstraints.weightx = 1.0;
        interactionContentConstraints.weighty = 0.0;
        interactionContentConstraints.fill = GridBagConstraints.HORIZONTAL;
        InteractionContentPanel.add(Box.createVerticalStrut(5),interactionContentConstraints);
        
        interactionContentConstraints.gridx = 0;
        interactionContentConstraints.gridy++;
        interactionContentConstraints.gridwidth = 4;
        interactionContentConstraints.weightx = 1.0;
        interactionContentConstraints.weighty = 0.0;
        interactionContentConstraints.fill = GridBagConstraints.HORIZONTAL;                        
        // The lookup depends on initLibraryLayout having put both combo items in the map.
        InteractionContentPanel.add((JPanel)SourceSelectorTargetPanelMap.get(SourceSelectorTargetBox.getSelectedItem()),interactionContentConstraints);
                
        interactionContentConstraints.gridx = 0;
        interactionContentConstraints.gridy++;
        interactionContentConstraints.weightx = 0.0;
        interactionContentConstraints.weighty = 0.0;
        interactionContentConstraints.fill = GridBagConstraints.NONE;
        InteractionContentPanel.add(BlndPicker, interactionContentConstraints);
        
        interactionContentConstraints.gridx = 0;
        // The glue sits at row 5 with all the weight, so the rows above keep their preferred
        // heights and gather at the top; row 4 is left empty.
        interactionContentConstraints.gridy = 5;
        interactionContentConstraints.weightx = 1.0;
        interactionContentConstraints.weighty = 1.0;
        interactionContentConstraints.fill = GridBagConstraints.BOTH;
        InteractionContentPanel.add(Box.createGlue(), interactionContentConstraints);
    }
    
    /**
     * Builds the controller surface in dependency order: ButtonPanelConstraints before the
     * selection layout that uses it, and SelectionPanel and InteractionPanel before the builders
     * that fill them. It then adds the layered studio panel inside a bevelled title panel and
     * finally the preview tabs.
     */
    protected final void buildLayout() {
        super.buildLayout();
        
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        
        JPanel studioTitlePanel = new JPanel();
        studioTitlePanel.setLayout(new GridBagLayout());
        studioTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0,0,0,0)));
        
        // A JLayeredPane has no layout manager by default, so its children keep whatever bounds
        // other code gives them.
        StudioPanel = new JLayeredPane();
        StudioPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        StudioPanel.addComponentListener(new IArtControllerImplStudioLayoutClosure21(this));
        StudioPanelRepaintBounds = new Rectangle();
        
        ButtonPanelConstraints = new GridBagConstraints();
        ButtonPanelConstraints.gridx = 0;
        ButtonPanelConstraints.gridy = 0;
        ButtonPanelConstraints.weightx = 1.0;
        ButtonPanelConstraints.weighty = 1.0;
        ButtonPanelConstraints.fill = GridBagConstraints.BOTH;
        
        SelectionPanel = new JPanel();
        SelectionPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        SelectionPanel.setLayout(new GridBagLayout());
        SelectionPanel.setLocation(0, 0);
        buildSelectionLayout();
        
        InteractionPanel = new JPanel();
        InteractionPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        InteractionPanel.setLayout(new GridBagLayout());
        InteractionPanel.setLocation(0, 0);
        buildInteractionControls();
        
        // The selection panel slides over the interaction panel
        StudioPanel.add(InteractionPanel, JLayeredPane.DEFAULT_LAYER);
        StudioPanel.add(SelectionPanel, JLayeredPane.POPUP_LAYER);
        
        GridBagConstraints studioPanelConstraints = new GridBagConstraints();
        
        studioPanelConstraints.gridy = 0;
        studioPanelConstraints.gridx = 0;
        studioPanelConstraints.weightx = 1.0;
        studioPanelConstraints.weighty = 1.0;
        studioPanelConstraints.fill = GridBagConstraints.BOTH;
        studioTitlePanel.add(StudioPanel, studioPanelConstraints);
        
        // The same constraints put the title panel at row 0 of this controller, where it takes all
        // spare space.
        add(studioTitlePanel, studioPanelConstraints);
        
        buildPreviewLayout();
    }
    
    /**
     * Slides SelectionPanel into view from its current x position in 15 steps of one fifteenth of
     * its width, painting each step at once, then snaps it to x 0. It expects the panel to start
     * hidden at minus its width, which is where hideSelectionLayout leaves it.
     */
    protected final void showSelectionLayout() {
        int selectionY = SelectionPanel.getY();
            
        if(PanelAnimationEnabled) {
            int iterations = 15;
            int selectionX = SelectionPanel.getX();
            // Integer division can leave a remainder: a width of 310 gives steps of 20, so the
            // loop ends at -10 from a start of -310, and the final setLocation makes up the
            // difference. A width under 15 gives steps of 0, so only the final jump moves the
            // panel.
            int incr = SelectionPanel.getWidth()/iterations;

            for(int iteration = 0; iteration < iterations; iteration++) {
                SelectionPanel.setLocation(selectionX += incr, selectionY);
                StudioPanel.paintImmediately(StudioPanelRepaintBounds);
            }
        }
        
        SelectionPanel.setLocation(0, selectionY);
        StudioPanel.paintImmediately(StudioPanelRepaintBounds);
    }
    
    /**
     * Reverse slide: 15 steps to the left, then a snap to minus the panel width. That puts the
     * panel fully past the layered pane's left edge and uncovers InteractionPanel.
     */
    protected final void hideSelectionLayout() {
        int selectionY = SelectionPanel.getY();
            
        if(PanelAnimationEnabled) {
            int iterations = 15;
            int selectionX = SelectionPanel.getX();
            int incr = SelectionPanel.getWidth()/iterations;

            for(int iteration = 0; iteration < iterations; iteration++) {
                SelectionPanel.setLocation(selectionX -= incr, selectionY);
                StudioPanel.paintImmediately(StudioPanelRepaintBounds);
            }
        }
        
        SelectionPanel.setLocation(-SelectionPanel.getWidth(), selectionY);
        StudioPanel.paintImmediately(StudioPanelRepaintBounds);
    }
    
    /**
     * Builds PrvPanel with four tabs, each holding one preview component padded by a 5 pixel
     * border, and adds it to this controller below the studio panel.
     */
    protected final void buildPreviewLayout() {
        PrvPanel = new IArtControllerImplStudioLayoutClosure16(this);
                
        GridBagConstraints prvPanelConstraints = new GridBagConstraints();
        
        prvPanelConstraints.fill = GridBagConstraints.BOTH;
        prvPanelConstraints.weightx = 1.0;
        prvPanelConstraints.weighty = 1.0;
        
        JPanel originalPrvPanel = new JPanel();
        originalPrvPanel.setLayout(new GridBagLayout());
        originalPrvPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        OriginalPrvPanel = new IArtControllerImplStudioLayoutClosure17(this);
        
        OriginalPrvPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        originalPrvPanel.add(OriginalPrvPanel, prvPanelConstraints);
        
        JPanel adjustedPrvPanel = new JPanel();
        adjustedPrvPanel.setLayout(new GridBagLayout());
        adjustedPrvPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        AdjustedPrvPanel = new IArtControllerImplStudioLayoutClosure18(this);
        
        AdjustedPrvPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        adjustedPrvPanel.add(AdjustedPrvPanel, prvPanelConstraints);
        
        JPanel studioPrvPanel = new JPanel();
        studioPrvPanel.setLayout(new GridBagLayout());
        studioPrvPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        StudioPrvPanel = new IArtControllerImplStudioLayoutClosure19(this);
        
        StudioPrvPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        studioPrvPanel.add(StudioPrvPanel, prvPanelConstraints);
        
        JPanel wizardPrvPanel = new JPanel();
        wizardPrvPanel.setLayout(new GridBagLayout());
        wizardPrvPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        WizardPrvPanel = new IArtControllerImplStudioLayoutClosure20(this);
        
        WizardPrvPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        wizardPrvPanel.add(WizardPrvPanel, prvPanelConstraints);
        
        // The tab order fixes the indices used elsewhere: Original 0, Adjusted 1, Studio 2, Wizard
        // 3.
        PrvPanel.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        PrvPanel.add("Original", originalPrvPanel);
        PrvPanel.add("Adjusted", adjustedPrvPanel);
        PrvPanel.add("Studio", studioPrvPanel);
        PrvPanel.add("Wizard", wizardPrvPanel);
        // The Wizard tab starts disabled.
        PrvPanel.setEnabledAt(3, false);
        
        GridBagConstraints panel2Constraints = new GridBagConstraints();
        
        // Row 2, with no weight and no fill, so the tabs keep their preferred size below the
        // studio panel row.
        panel2Constraints.gridx = 0;
        panel2Constraints.gridy = 2;
        panel2Constraints.weightx = 0.0;
        panel2Constraints.weighty = 0.0;
        panel2Constraints.fill = GridBagConstraints.NONE;
        
        add(PrvPanel, panel2Constraints);
    }
    
    /**
     * The superclass constructor runs first. ColSrcModTimer already exists when this body runs,
     * because field initialisers run right after super returns, while the mask and blend timers
     * are created here.
     */
    public iArtControllerImplStudioLayout(iArt iart, iArtView view) {
        super(iart, view);
        
        // Single-shot: the timer fires once per restart instead of every 200 ms.
        ColSrcModTimer.setRepeats(false);
        
        // Commits the mask change, then refreshes the main Blender's mask source and the view,
        // mirroring the colour source timer.
        MskSrcModTimer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                Rectangle rfrshBnds = new Rectangle();
                addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(false, rfrshBnds, null));
                Blender.rfrshMskSrc(null);
                refreshVw();
            }
        });
        MskSrcModTimer.setRepeats(false);

        // Unlike the source timers, this one refreshes no source, only the view.
        BlndTimer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                Rectangle rfrshBnds = new Rectangle();
                addOpInfoCreationContent(BlenderPrv.synchBlnd(false, rfrshBnds, null));
                refreshVw();
            }
        });
        BlndTimer.setRepeats(false);
                
        // Created here so it exists before initLibraryLayout clears and fills it.
        SourceSelectorTargetPanelMap = new HashMap();
    }
}
