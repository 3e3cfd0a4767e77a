package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.BlendEngineFactory;
import com.TalraVia.blendengine.BlendEnginePreview;
import com.TalraVia.blendengine.BlendProgressListener;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.filefilter.WizardFldrFilter;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtCheckBoxMenuItem;
import com.TalraVia.iArt.iArtMenu;
import com.TalraVia.iArt.iArtPickerBase;
import com.TalraVia.iArt.iArtProgressDialogAction;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFileInfo;
import com.TalraVia.iArt.view.controller.Studio.operation.FragmentContainerElementEdit;
import com.TalraVia.iArt.view.controller.Studio.operation.FragmentElementEdit;
import com.TalraVia.iArt.view.controller.Studio.operation.RootElementEdit;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.sourcelibrary.SourceLibraryFactory;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.io.util.Files;
import com.mivavik.net.util.URLs;
import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.action.AbstractProgressDialogAction;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import com.mivavik.xml.io.XMLIO;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Abstract: subclasses supply the layout, repaint, init and every action handler declared below.
 * The constructor is package-private, so only classes in this package can extend it.
 */
abstract class iArtControllerImplStudioBase extends iArtControllerImplBase implements iArtController {

	/**
	 * Also embedded in the string built by getID, so changing it changes the controller ID.
	 */
	private final static long serialVersionUID = -3439254670340897882L;
	/**
	 * Formatted by String.valueOf into getID, giving the text 1.0.
	 */
	private final static double majorVersion = 1.0;

	/**
	 * Passed by the two highlights actions to HighlightsAction to pick the small or large variant.
	 */
	protected final static int HIGHLIGHTS_TYPE_SMALL = 0;
	protected final static int HIGHLIGHTS_TYPE_LARGE = 1;

	/**
	 * Passed by the two lowlights actions to LowlightsAction in the same way.
	 */
	protected final static int LOWLIGHTS_TYPE_SMALL = 0;
	protected final static int LOWLIGHTS_TYPE_LARGE = 1;

	/**
	 * STEP is passed by WizardAction and ContinueAction, COMPLETE by WizardDefaultAction and
	 * ContinueDefaultAction, as the mode argument of the abstract handlers.
	 */
	public final static int WIZARD_PROCESS_TYPE_DEFAULT = 0;
	public final static int WIZARD_PROCESS_TYPE_STEP = 1;
	public final static int WIZARD_PROCESS_TYPE_COMPLETE  = 2;

	protected final static int WIZARD_SOURCE_CREATION_MODE_INLINE = 0;
	protected final static int WIZARD_SOURCE_CREATION_MODE_UPFRONT = 1;

    /**
     * Values for StudioMode; both the constructor and openController put the controller back into
     * STUDIO_MODE_SELECTION.
     */
    protected final static int STUDIO_MODE_SELECTION = 0;
    protected final static int STUDIO_MODE_CREATION_MANUAL = 1;
    protected final static int STUDIO_MODE_EDIT_MANUAL = 2;
    protected final static int STUDIO_MODE_CREATION_WIZARD_INTERACTION = 3;
    protected final static int STUDIO_MODE_EDIT_WIZARD_INTERACTION = 4;
    protected final static int STUDIO_MODE_CREATION_WIZARD_AUTOMATION = 5;

    protected final static int DEFAULT_SNAPSHOT_FIX_COUNT_TRIGGER = 4;

	/**
	 * Handed to XMLIO.getXMLIODecoder when the constructor reads the studio config.
	 */
	protected final static int CONFIG_ENCRYPTION = 0;

	/**
	 * The application window: used as dialog parent, as source of string bundles and config, and
	 * for its menubar and statusbar.
	 */
	protected iArt App;
	/**
	 * Read once in the constructor and written back in dispose; menu items and actions update its
	 * fields directly.
	 */
	protected iArtControllerImplStudioConfig Config;

	/**
	 * Each action is created in buildActions and forwards to the handler of the same or a similar
	 * name; most start disabled.
	 */
	protected AbstractStandardAction WizardAction;
	protected AbstractStandardAction WizardDefaultAction;
	protected AbstractStandardAction WizardHighlightsSmallAction;
	protected AbstractStandardAction WizardHighlightsLargeAction;
	protected AbstractStandardAction WizardLowlightsSmallAction;
	protected AbstractStandardAction WizardLowlightsLargeAction;
	protected AbstractStandardAction MoreWizardsAction;
	protected AbstractProgressDialogAction RefreshWizardListAction;
	protected AbstractStandardAction DefaultAction;
	protected AbstractStandardAction ContinueAction;
	protected AbstractStandardAction ContinueDefaultAction;
	protected AbstractStandardAction FinishAction;
	protected AbstractStandardAction ManualAction;
	protected AbstractStandardAction FixClearAction;
	protected AbstractStandardAction FixNoClearAction;
	/**
	 * Toggle that starts and stops recording of engine operations into a wizard file, see
	 * RecordAction below.
	 */
	protected AbstractToggleAction RecordAction;
	protected AbstractStandardAction FillAction;
	protected AbstractStandardAction ClearAction;
	protected AbstractStandardAction InvertAction;
	protected AbstractStandardAction CnvsResetAction;
	protected AbstractToggleAction ColSrcTrnsFlipYAction;
	protected AbstractToggleAction ColSrcTrnsFlipXAction;
	protected AbstractToggleAction ColSrcTrnsInvertAction;
	protected AbstractStandardAction ColSrcResetAction;
	protected AbstractStandardAction ColSrcPshAction;
	protected AbstractStandardAction ColSrcPopAction;
	protected AbstractStandardAction ColSrcTrnsAction;
	protected AbstractToggleAction MskSrcTrnsFlipYAction;
	protected AbstractToggleAction MskSrcTrnsFlipXAction;
	protected AbstractToggleAction MskSrcTrnsInvertAction;
	protected AbstractStandardAction MskSrcResetAction;
	protected AbstractStandardAction MskSrcPshAction;
	protected AbstractStandardAction MskSrcPopAction;
	protected AbstractStandardAction MskSrcTrnsAction;
	protected AbstractStandardAction ClearMetadataStoreAction;

	/**
	 * These document actions are placed in StudioMenu by buildStudioMenu and are not disabled at
	 * start.
	 */
	protected AbstractStandardAction ShowDocumentTreeAction;
	protected AbstractToggleAction UseDocumentBinaryAction;
	protected AbstractToggleAction UseDocumentPaintIncludesAction;
	protected AbstractToggleAction UseCompressedDocumentsAction;
	
	/**
	 * Inserted into the menubar by openController and removed again by clearLayout unless the
	 * simple studio is configured.
	 */
	protected iArtMenu StudioMenu;
	protected iArtMenu DocumentMenu;

	protected iArtWizardSelectionBox WizardSelector;
	/**
	 * Set to null by the constructor and not assigned in this class, so a subclass must provide it
	 * before any synch...ControlValues method runs.
	 */
	protected iArtSourceSelectionBox SourceSelector;
	/**
	 * Sliders, value labels and pickers are filled from engine state by the synch...ControlValues
	 * methods using their silent setters.
	 */
	protected iArtSlider ColSrcBrtnsSlider;
	protected iArtSlider ColSrcCtrstSlider;
	protected iArtSlider ColSrcHueSlider;
	protected iArtSlider ColSrcSatSlider;
	protected iArtSlider MskSrcBrtnsSlider;
	protected iArtSlider MskSrcCtrstSlider;
	protected iArtSlider BlndSlider;
	protected iArtSlider AmntSlider;
	protected JLabel ColSrcBrtnsSliderValue;
	protected JLabel ColSrcCtrstSliderValue;
	protected JLabel ColSrcHueSliderValue;
	protected JLabel ColSrcSatSliderValue;
	protected JLabel MskSrcBrtnsSliderValue;
	protected JLabel MskSrcCtrstSliderValue;
	protected JLabel BlndSliderValue;
	protected JLabel AmntSliderValue;
	protected iArtPickerBase ColSrcHueSatPicker;
	protected iArtPickerBase ColSrcBrtnsCtrstPicker;
	protected iArtPickerBase MskSrcHueSatPicker;
	protected iArtPickerBase MskSrcBrtnsCtrstPicker;
	protected iArtPickerBase BlndPicker;

	/**
	 * Built in the constructor; it receives the scratch folder and makes the library for each new
	 * session.
	 */
	protected SourceLibraryFactory LibraryFactory;
	/**
	 * Library, preview engine and engine are null until the first createSession and are then
	 * replaced together on each new session.
	 */
	protected SourceLibrary Library;
	protected BlendEnginePreview BlenderPrv;
	protected BlendEngine Blender;
	/**
	 * Null until the first session, which makes openController run init; after a close it holds
	 * the view's image ID so the next open can tell whether the same image is still shown.
	 */
	protected String BlenderID;
	/**
	 * Local copies of engine modifier values: for the colour source x feeds brightness and y
	 * contrast, hue/saturation likewise as x/y; Blnd x feeds the blend slider and y the amount
	 * slider. reset sets every pair to 50,50.
	 */
	protected Point ColSrcBrtnsCtrst;
	protected Point ColSrcHueSat;
	/**
	 * Transform flags as a number from 0 to 7, decoded into the three toggle actions by the synch
	 * methods.
	 */
	protected int ColSrcTrns;
	protected Point MskSrcBrtnsCtrst;
	protected int MskSrcTrns;
	protected Point Blnd;

	/**
	 * Lives at tmpdir/scratch/studioscratch; its contents are deleted at every new session and at
	 * dispose, and it is shared by the engine and the library factory.
	 */
	protected File ScratchFolder;
	/**
	 * Engine undo count taken as the saved point; isVolatileSession compares against it, and
	 * createSession sets it to 0.
	 */
	protected int SessionBackupOpIdx;
	/**
	 * Engine undo count when recording began; operations from this index onward are what
	 * SaveWizardAction writes out.
	 */
	protected int SessionRecordOpIdx;

	protected BufferedImage AdjustedPrvImage;
	protected BufferedImage StudioPrvImage;
	protected BufferedImage WizardPrvImage;
	protected BufferedImage ColSrcPrvImage;
	protected BufferedImage MskSrcPrvImage;
	
	/**
	 * Holds one of the STUDIO_MODE_* values.
	 */
	protected int StudioMode;
	/**
	 * Created empty in the constructor and passed to the preview synch calls in reset.
	 */
	protected Rectangle UpdateRect;

	/**
	 * Whether this document is empty decides, on close, whether the session is kept as volatile
	 * and whether the view image is reset.
	 */
	protected Document SessionDocument;
	/**
	 * Cleared to null at each new session.
	 */
	protected Vector<String> SessionDocumentSourceList;
	/**
	 * createSession clears the two fragment edits but leaves OpenRootElementEdit as it was.
	 */
	protected RootElementEdit OpenRootElementEdit;
	protected FragmentContainerElementEdit OpenFragmentContainerElementEdit;
	protected FragmentElementEdit OpenFragmentElementEdit;
	
	/**
	 * Counts fixes since the last snapshot; fix compares it with SnapShotFixCountTrigger and
	 * resets it to 0 on a match.
	 */
	protected int SnapShotFixCount;
	protected int SnapShotFixCountTrigger;
	/**
	 * Starts at -1; closeController stores the view zoom here and restoreSession reapplies it.
	 */
	protected double StudioZoom;
	
	/**
	 * Document options mirrored by the three toggle actions; the constructor defaults are true,
	 * true and false.
	 */
	protected boolean UseDocumentPaintIncludes;
	protected boolean UseDocumentBinary;
	protected boolean UseCompressedDocuments;
	
	
	/**
	 * Layout and repaint hooks for subclasses; initLayout is called inside createSession for each
	 * new session and may throw IOException out of it.
	 */
	abstract protected void repaintController();
	abstract protected void repaintControllerImmediately();
	abstract protected void synchControls();
	abstract protected void buildWizardInteractionButtonLayout();
    abstract protected void buildManualInteractionButtonLayout();
	abstract protected void buildWizardInteractionLayout();
    abstract protected void buildManualInteractionLayout();
	abstract protected void showSelectionLayout();
	abstract protected void hideSelectionLayout();
	abstract protected void initLayout() throws IOException;

	/**
	 * Handlers that the actions built in buildActions forward to; their int and boolean arguments
	 * come from those actions, for example FixClearAction passes true and FixNoClearAction false
	 * to FixAction.
	 */
	abstract protected void SimpleInteractionAction(BlendScriptInteraction newInteraction);
	abstract protected void HighlightsAction(ActionEvent newEvent, int newType);
	abstract protected void LowlightsAction(ActionEvent newEvent, int newType);
	abstract protected void WizardAction(ActionEvent newEvent, int newMode);
	abstract protected void DefaultAction(ActionEvent newEvent);
	abstract protected void ContinueAction(ActionEvent newEvent, int newMode);
	abstract protected void FinishAction(ActionEvent newEvent);
    abstract protected void ManualAction(ActionEvent newEvent);
    abstract protected void FixAction(ActionEvent newEvent, boolean newClear);
    abstract protected void FillAction(ActionEvent newEvent);
    abstract protected void ClearAction(ActionEvent newEvent);
    abstract protected void InvertAction(ActionEvent newEvent);
    abstract protected void CnvsResetAction(ActionEvent newEvent);
    abstract protected void ColSrcTrnsFlipYAction(ActionEvent newEvent);
    abstract protected void ColSrcTrnsFlipXAction(ActionEvent newEvent);
    abstract protected void ColSrcTrnsInvertAction(ActionEvent newEvent);
    abstract protected void ColSrcPushAction(ActionEvent newEvent);
    abstract protected void ColSrcPopAction(ActionEvent newEvent);
    abstract protected void ColSrcTranslateAction(ActionEvent newEvent);
    abstract protected void ColSrcResetAction(ActionEvent newEvent);
    abstract protected void MskSrcTrnsFlipYAction(ActionEvent newEvent);
    abstract protected void MskSrcTrnsFlipXAction(ActionEvent newEvent);
    abstract protected void MskSrcTrnsInvertAction(ActionEvent newEvent);
    abstract protected void MskSrcPushAction(ActionEvent newEvent);
    abstract protected void MskSrcPopAction(ActionEvent newEvent);
    abstract protected void MskSrcTranslateAction(ActionEvent newEvent);
    abstract protected void MskSrcResetAction(ActionEvent newEvent);
	abstract protected void showDocumentTreeAction(ActionEvent newEvent);
	/**
	 * Called by openController only while BlenderID is null, that is before the first session
	 * exists.
	 */
	abstract protected void init(ProgressListener newProgressListener);
	abstract protected void refreshDocumentMenu();
	/**
	 * Its listener is given to the engine only when createSession rebuilds a session from document
	 * file info.
	 */
	abstract protected BlendProgressListener getBlendProgressListener();

	
	
	/**
	 * Resetting the count makes the next snapshot come exactly newSnapShotFixCountTrigger fixes
	 * from now: with a trigger of 4, the fourth following call to fix takes the snapshot.
	 */
	protected void setSnapShotFixCountTrigger(int newSnapShotFixCountTrigger) {
		SnapShotFixCountTrigger = newSnapShotFixCountTrigger;
		SnapShotFixCount = 0;
	}
	
    /**
     * The engine refreshes only newUpdateRect of its canvas first, then the view panel repaints
     * newRepaintRect at once; refreshVw below does the same through the non-immediate repaintView.
     */
    protected void refreshVwImmediately(Rectangle newUpdateRect, Rectangle newRepaintRect) { 
    	Blender.rfrshCnvs(newUpdateRect);
		VwPanel.repaintViewImmediately(newRepaintRect, newUpdateRect);
    }
    
    protected void refreshVw(Rectangle newUpdateRect, Rectangle newRepaintRect) { 
    	Blender.rfrshCnvs(newUpdateRect);
		VwPanel.repaintView(newRepaintRect, newUpdateRect);
    }
    
    /**
     * Whole-canvas forms of the two methods above, with the same immediate and non-immediate
     * split.
     */
    protected void refreshCnvsImmediately() {
    	Blender.rfrshCnvs();
    	VwPanel.repaintViewImmediately();
    }

    protected void refreshCnvs() {
    	Blender.rfrshCnvs();
    	VwPanel.repaintView();
    }
    
    /**
     * Re-reads the colour and mask sources, reporting progress to the statusbar, then refreshes
     * and repaints the whole canvas.
     */
    protected void refresh() {
    	Blender.rfrshColSrc(App.Statusbar);
    	Blender.rfrshMskSrc(App.Statusbar);
    	refreshCnvs();
    }
    
    protected void refreshColSrcPrv() {
 		BlenderPrv.rfrshColSrcPrv(App.Statusbar);
    }
    
    protected void refreshMskSrcPrv() {
    	BlenderPrv.rfrshMskSrcPrv(App.Statusbar);
    }

    protected void refreshCnvsPrv() {
    	BlenderPrv.rfrshCnvsPrv();
    }

    /**
     * Updates the blend mask preview in the given mode before the canvas preview is refreshed, so
     * the canvas preview is built from it.
     */
    protected void refreshCnvsPrv(int newSelPrvMode) {
    	BlenderPrv.rfrshBlndMskPrv(newSelPrvMode);
    	refreshCnvsPrv();
    }

    /**
     * Refreshes colour source, mask source and canvas previews in that order.
     */
    protected void refreshPrv() {
    	BlenderPrv.rfrshColSrcPrv(App.Statusbar);
    	BlenderPrv.rfrshMskSrcPrv(App.Statusbar);
    	BlenderPrv.rfrshCnvsPrv();
    }

    /**
     * Sets the blend mask preview mode first, then runs the full preview refresh.
     */
    protected void refreshPrv(int newSelPrvMode) {
    	BlenderPrv.rfrshBlndMskPrv(newSelPrvMode);
    	refreshPrv();
    }

    /**
     * Pushes the engine's colour source and its modifiers into the preview engine, then refreshes
     * the colour preview and, since the canvas preview depends on it, the canvas preview too.
     */
    protected void synchColSrcPrv() {
    	BlenderPrv.synchColSrcPrv(App.Statusbar);
    	BlenderPrv.synchColSrcModPrv(App.Statusbar);
		refreshColSrcPrv();
		refreshCnvsPrv();
    }

    /**
     * Same sequence as synchColSrcPrv for the mask source.
     */
    protected void synchMskSrcPrv() {
    	BlenderPrv.synchMskSrcPrv(App.Statusbar);
    	BlenderPrv.synchMskSrcModPrv(App.Statusbar);
		refreshMskSrcPrv();
		refreshCnvsPrv();
    }

    /**
     * Syncs the blend, rebuilds the fixed canvas preview in FXD_CNVS_PRV_SCALE mode, then
     * refreshes the canvas preview.
     */
    protected void synchCnvsPrv() {
    	BlenderPrv.synchBlndPrv(App.Statusbar);
    	BlenderPrv.rfrshFxdCnvsPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE);
		refreshCnvsPrv();
    }

    protected void synchCnvsPrv(int newFxdCnvsPrvMode, int newBlndMskPrvMode) {
    	BlenderPrv.synchBlndPrv(App.Statusbar);
    	BlenderPrv.rfrshFxdCnvsPrv(newFxdCnvsPrvMode);
		refreshCnvsPrv(newBlndMskPrvMode);
    }

    /**
     * Gives the same result as synchPrv(FXD_CNVS_PRV_SCALE, SEL_AREA_PRV_SCALE), the call
     * createSession makes for a new session.
     */
    protected void synchPrv() {
    	BlenderPrv.synchColSrcPrv(App.Statusbar);
    	BlenderPrv.synchColSrcModPrv(App.Statusbar);
    	BlenderPrv.synchMskSrcPrv(App.Statusbar);
    	BlenderPrv.synchMskSrcModPrv(App.Statusbar);
    	BlenderPrv.synchBlndPrv(App.Statusbar);
    	BlenderPrv.rfrshFxdCnvsPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE);
    	BlenderPrv.rfrshBlndMskPrv(BlendEnginePreview.SEL_AREA_PRV_SCALE);
		refreshPrv();
    }

    protected void synchPrv(int newFxdCnvsPrvMode, int newBlndMskPrvMode) {
    	BlenderPrv.synchColSrcPrv(App.Statusbar);
    	BlenderPrv.synchColSrcModPrv(App.Statusbar);
    	BlenderPrv.synchMskSrcPrv(App.Statusbar);
    	BlenderPrv.synchMskSrcModPrv(App.Statusbar);
    	BlenderPrv.synchBlndPrv(App.Statusbar);
    	BlenderPrv.rfrshFxdCnvsPrv(newFxdCnvsPrvMode);
		refreshPrv(newBlndMskPrvMode);
    }

	/**
	 * Reads the engine's current colour source and selects the matching entry under the palette
	 * label of SourceSelector: a pure colour selects the Solid Colours group and that colour, a
	 * library source selects the group the library reports for its SrcID and then the image, and
	 * any other source type clears the palette selection.
	 */
	protected void synchColSrcControlValues() {
		OpInfoSetColSrc CurrentColSrc = Blender.getColSrc(null);

		// source type 1: solid colour, 0: library image
		if (CurrentColSrc.SetSrcType == BlendEngine.OP_SET_COL_SRC_PURE) {
			OpInfoSetColSrcPure CurrentColSrcPure = (OpInfoSetColSrcPure)CurrentColSrc;
			SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), "Solid Colours");
			SourceSelector.setSelectedColourSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), CurrentColSrcPure.SrcCol);
		} else
		if (CurrentColSrc.SetSrcType == BlendEngine.OP_SET_COL_SRC_LIB) {
			OpInfoSetColSrcLib CurrentColSrcLib = (OpInfoSetColSrcLib)CurrentColSrc;
			SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), Library.getSrcGrp(CurrentColSrcLib.SrcID, null));
			SourceSelector.setSelectedImageSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), CurrentColSrcLib.SrcID);
		} else {
			SourceSelector.clearTargetSelectedImage(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"));
		}
	}

	/**
	 * Mirrors synchColSrcControlValues for the stencil label and also sets the statusbar's stencil
	 * indicator: on for every library source, off when no source type matches, and for a pure
	 * colour decided by its red channel.
	 */
	protected void synchMskSrcControlValues() {
		OpInfoSetMskSrc CurrentMskSrc = Blender.getMskSrc(null);

		if (CurrentMskSrc.SetSrcType == BlendEngine.OP_SET_MSK_SRC_PURE) {
			OpInfoSetMskSrcPure CurrentMskSrcPure = (OpInfoSetMskSrcPure)CurrentMskSrc;
			SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), "Solid Colours");
			SourceSelector.setSelectedColourSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), CurrentMskSrcPure.SrcCol);
			// Only red is tested: a pure colour with red 255, such as white or 255,0,0, leaves the
			// stencil inactive, while red 0 makes it active.
			if (CurrentMskSrcPure.SrcCol.getRed() != 255) {
				App.Statusbar.setStencilActive(true);
			} else {
				App.Statusbar.setStencilActive(false);
			}
		} else
		if (CurrentMskSrc.SetSrcType == BlendEngine.OP_SET_MSK_SRC_LIB) {
			OpInfoSetMskSrcLib CurrentMskSrcLib = (OpInfoSetMskSrcLib)CurrentMskSrc;
			SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), Library.getSrcGrp(CurrentMskSrcLib.SrcID, null));
			SourceSelector.setSelectedImageSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), CurrentMskSrcLib.SrcID);
			App.Statusbar.setStencilActive(true);
		} else {
			SourceSelector.clearTargetSelectedImage(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"));
			App.Statusbar.setStencilActive(false);
		}
	}

	/**
	 * Copies the engine's colour modifiers into the local fields, then sets each slider silently
	 * and fills its label from the slider's resulting value, then the matching picker.
	 */
	protected void synchColSrcModControlValues() {
		OpInfoSetColSrcMod CurrentColSrcMod = Blender.getColSrcMod(null);

		ColSrcBrtnsCtrst.setLocation(CurrentColSrcMod.BrtnsCtrst);
		ColSrcHueSat.setLocation(CurrentColSrcMod.HueSat);
		ColSrcTrns = CurrentColSrcMod.Trns;

		ColSrcBrtnsSlider.setValueSilently(ColSrcBrtnsCtrst.x);
		ColSrcBrtnsSliderValue.setText(String.valueOf(ColSrcBrtnsSlider.getValue()));
		// The contrast slider shows the inverted value while the picker gets the raw one: y 30
		// puts 70 on the slider and 30 on the picker.
		ColSrcCtrstSlider.setValueSilently(100 - ColSrcBrtnsCtrst.y);
		ColSrcCtrstSliderValue.setText(String.valueOf(ColSrcCtrstSlider.getValue()));
		ColSrcBrtnsCtrstPicker.setValueSilently(ColSrcBrtnsCtrst.x, ColSrcBrtnsCtrst.y);

		ColSrcHueSlider.setValueSilently(ColSrcHueSat.x);
		ColSrcHueSliderValue.setText(String.valueOf(ColSrcHueSlider.getValue()));
		ColSrcSatSlider.setValueSilently(ColSrcHueSat.y);
		ColSrcSatSliderValue.setText(String.valueOf(ColSrcSatSlider.getValue()));
		ColSrcHueSatPicker.setValueSilently(ColSrcHueSat.x, ColSrcHueSat.y);

		// transform bits: 4 = flip Y, 2 = flip X, 1 = invert
		switch (ColSrcTrns) {
			case 0: ColSrcTrnsFlipYAction.setSelected(false); ColSrcTrnsFlipXAction.setSelected(false); ColSrcTrnsInvertAction.setSelected(false); break;
			case 1: ColSrcTrnsFlipYAction.setSelected(false); ColSrcTrnsFlipXAction.setSelected(false); ColSrcTrnsInvertAction.setSelected(true); break;
			case 2: ColSrcTrnsFlipYAction.setSelected(false); ColSrcTrnsFlipXAction.setSelected(true); ColSrcTrnsInvertAction.setSelected(false); break;
			case 3: ColSrcTrnsFlipYAction.setSelected(false); ColSrcTrnsFlipXAction.setSelected(true); ColSrcTrnsInvertAction.setSelected(true); break;
			case 4: ColSrcTrnsFlipYAction.setSelected(true); ColSrcTrnsFlipXAction.setSelected(false); ColSrcTrnsInvertAction.setSelected(false); break;
			case 5: ColSrcTrnsFlipYAction.setSelected(true); ColSrcTrnsFlipXAction.setSelected(false); ColSrcTrnsInvertAction.setSelected(true); break;
			case 6: ColSrcTrnsFlipYAction.setSelected(true); ColSrcTrnsFlipXAction.setSelected(true); ColSrcTrnsInvertAction.setSelected(false); break;
			case 7: ColSrcTrnsFlipYAction.setSelected(true); ColSrcTrnsFlipXAction.setSelected(true); ColSrcTrnsInvertAction.setSelected(true); break;
			default: ColSrcTrnsFlipYAction.setSelected(false); ColSrcTrnsFlipXAction.setSelected(false); ColSrcTrnsInvertAction.setSelected(false); break;
		}
	}

	/**
	 * Same pattern as the colour modifiers without hue and saturation.
	 */
	protected void synchMskSrcModControlValues() {
		OpInfoSetMskSrcMod CurrentMskSrcMod = Blender.getMskSrcMod(null);

		MskSrcBrtnsCtrst.setLocation(CurrentMskSrcMod.BrtnsCtrst);
		MskSrcTrns = CurrentMskSrcMod.Trns;

		MskSrcBrtnsSlider.setValueSilently(MskSrcBrtnsCtrst.x);
		MskSrcBrtnsSliderValue.setText(String.valueOf(MskSrcBrtnsSlider.getValue()));
		// Here the inversion is the other way round from the colour source: y 30 puts 30 on the
		// contrast slider and 70 as the picker's second value.
		MskSrcCtrstSlider.setValueSilently(MskSrcBrtnsCtrst.y);
		MskSrcCtrstSliderValue.setText(String.valueOf(MskSrcCtrstSlider.getValue()));
		MskSrcBrtnsCtrstPicker.setValueSilently(MskSrcBrtnsCtrst.x, 100 - MskSrcBrtnsCtrst.y);

		switch (MskSrcTrns) {
			case 0: MskSrcTrnsFlipYAction.setSelected(false); MskSrcTrnsFlipXAction.setSelected(false); MskSrcTrnsInvertAction.setSelected(false); break;
			case 1: MskSrcTrnsFlipYAction.setSelected(false); MskSrcTrnsFlipXAction.setSelected(false); MskSrcTrnsInvertAction.setSelected(true); break;
			case 2: MskSrcTrnsFlipYAction.setSelected(false); MskSrcTrnsFlipXAction.setSelected(true); MskSrcTrnsInvertAction.setSelected(false); break;
			case 3: MskSrcTrnsFlipYAction.setSelected(false); MskSrcTrnsFlipXAction.setSelected(true); MskSrcTrnsInvertAction.setSelected(true); break;
			case 4: MskSrcTrnsFlipYAction.setSelected(true); MskSrcTrnsFlipXAction.setSelected(false); MskSrcTrnsInvertAction.setSelected(false); break;
			case 5: MskSrcTrnsFlipYAction.setSelected(true); MskSrcTrnsFlipXAction.setSelected(false); MskSrcTrnsInvertAction.setSelected(true); break;
			case 6: MskSrcTrnsFlipYAction.setSelected(true); MskSrcTrnsFlipXAction.setSelected(true); MskSrcTrnsInvertAction.setSelected(false); break;
			case 7: MskSrcTrnsFlipYAction.setSelected(true); MskSrcTrnsFlipXAction.setSelected(true); MskSrcTrnsInvertAction.setSelected(true); break;
			default: MskSrcTrnsFlipYAction.setSelected(false); MskSrcTrnsFlipXAction.setSelected(false); MskSrcTrnsInvertAction.setSelected(false); break;
		}
	}

	/**
	 * Copies the engine's blend point and updates blend slider, amount slider and picker.
	 */
	protected void synchBlndControlValues() {
		OpInfoSetBlnd CurrentBlnd = Blender.getBlnd(null);

		Blnd.setLocation(CurrentBlnd.Blnd);

		BlndSlider.setValueSilently(Blnd.x);
		BlndSliderValue.setText(String.valueOf(BlndSlider.getValue()));
		AmntSlider.setValueSilently(Blnd.y);
		AmntSliderValue.setText(String.valueOf(AmntSlider.getValue()));
		// The picker takes the pair swapped: Blnd 20,80 sets the picker to 80,20.
		BlndPicker.setValueSilently(Blnd.y, Blnd.x);
	}

	/**
	 * Refreshes every source, modifier and blend control from the engine, colour side before mask
	 * side and blend last.
	 */
	protected void synchControlValues() {
		synchColSrcControlValues();
		synchColSrcModControlValues();
		synchMskSrcControlValues();
		synchMskSrcModControlValues();
		synchBlndControlValues();
	}

	/**
	 * Returns the engine's canvas buffer as the image to store when the project is saved.
	 */
	public BufferedImage getProjectSaveImage() {
		return Blender.getCnvsBfr();
	}

	/**
	 * True whenever the engine's undo count differs from the saved index; with SessionBackupOpIdx
	 * 0 and an undo count of 3 the session counts as volatile.
	 */
	public boolean isVolatileSession() {
		return (SessionBackupOpIdx != Blender.getUndoCnt(null));
	}

	public boolean openingController() {
		return true;
	}

	/**
	 * Runs init on the first open, then either keeps the existing session or builds a new one,
	 * adds the studio menu, sets selection mode and redraws controls, previews, canvas and
	 * document menu.
	 */
	public void openController(ProgressListener newProgressListener) throws Exception {
		if (BlenderID == null) { init(newProgressListener); }
		if (newProgressListener != null) { newProgressListener.progressEvent(App.Config.APP_STRINGS.getString("APP_OPENING_STUDIO") + "."); }

		// The same image as at the last close only gets its zoom back; any other image starts a
		// new session from the view's reset source with an empty Document and no file info.
		if (VwPanel.VwImageTracker.getImageID().equals(BlenderID)) {
			restoreSession(newProgressListener);
		} else {
			createSession(VwPanel.VwImageTracker.getImageResetSrc(), new Document(null), null, newProgressListener);
		}

		// Places the studio menu just before the last menu on the bar.
		App.Menubar.add(StudioMenu, App.Menubar.getMenuCount() - 1);
		App.Menubar.repaint();

		StudioMode = STUDIO_MODE_SELECTION;

		synchControls();
		refreshPrv();
		refreshCnvs();
		refreshDocumentMenu();
	}

	/**
	 * Registers the session with ControllerTracker as volatile when the document has content and
	 * removes it otherwise; always returns true, so closing is never refused here.
	 */
	public boolean closingController() {
		if (SessionDocument.isEmpty()) {
			ControllerTracker.removeVolatileControllerSession(this);
		} else {
			ControllerTracker.addVolatileControllerSession(this);
		}
		return true;
	}

	/**
	 * Stores the zoom, finishes any open interaction, updates the image tracker and clears menus
	 * and tools; any exception is printed and not passed on.
	 */
	public void closeController(ProgressListener newProgressListener) {
		try {
			StudioZoom = VwPanel.getZoom();

			// A synthetic event with command Close drives the subclass's finish handler so pending
			// work is ended before the image state is changed.
			FinishAction(new ActionEvent(this, 0, "Close"));

			// An empty document resets the view image, otherwise the reset source is cleared; in
			// both cases BlenderID takes the image ID that results, which openController later
			// compares.
			if (SessionDocument.isEmpty()) {
				VwPanel.VwImageTracker.resetImage(null);
				BlenderID = VwPanel.VwImageTracker.getImageID();
			} else {
				VwPanel.VwImageTracker.setImageResetSrc(null);
				BlenderID = VwPanel.VwImageTracker.getImageID();
			}

			VwPanel.setF7DownListener(null);
			clearLayout();
		} catch (Exception Ex) {
			System.out.println("Failed to close Studio properly...");
			Ex.printStackTrace();
		}
	}

	/**
	 * Refreshes previews and the canvas without rebuilding the session.
	 */
	public void validateController() {
		refreshPrv();
		refreshCnvs();
	}

	/**
	 * Engine and library are released if they exist, the scratch folder is emptied and the studio
	 * config is saved, in that order.
	 */
	public void dispose() {
		if (Blender != null) { Blender.dispose(); }
		if (Library != null) { Library.close(null); }

		Files.deleteFolderContents(ScratchFolder);

		Config.save(App);
	}


    /**
     * Joins controller name, major version and serialVersionUID with colons, for example
     * name:1.0:-3439254670340897882.
     */
    public String getID() {
    	return App.Config.APP_STRINGS.getString("APP_CONTROLLER_NAME_STUDIO") + ":" + String.valueOf(majorVersion) + ":" + String.valueOf(serialVersionUID);
    }

    
	/**
	 * With the simple studio the menus are left on the bar; the view's tool and tip overlay are
	 * cleared in both cases.
	 */
	protected void clearLayout() {
		if (!App.Config.SimpleStudio) {
			App.Menubar.remove(StudioMenu);
			App.Menubar.remove(DocumentMenu);
			App.Menubar.validate();
			App.Menubar.repaint();
		}

		VwPanel.clearTool(null);
		VwPanel.clearTipOverlayPanel(null);
	}

	/**
	 * Adds display options, accessory options when colour source selection or manual mode is
	 * enabled, the layout option when manual mode is enabled, then the document actions.
	 */
	protected void buildStudioMenu() {
		StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));

		// The check box starts selected when the configured wizard display mode is SHOW; toggling
		// it writes SHOW or HIDE back to the config.
		JMenuItem DisplayModeItem = new iArtCheckBoxMenuItem(App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWCHANGES"), Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW);
		DisplayModeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (((iArtCheckBoxMenuItem)e.getSource()).isSelected()) {
					Config.WizardDisplayMode = iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW;
				} else {
					Config.WizardDisplayMode = iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_HIDE;
				}
			}
		});
		StudioMenu.add(DisplayModeItem);

		JMenuItem PaintDisplayModeItem = new iArtCheckBoxMenuItem(App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWBRUSHSTROKES"), Config.WizardPaintDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW, (iArtCheckBoxMenuItem)DisplayModeItem);
		PaintDisplayModeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (((iArtCheckBoxMenuItem)e.getSource()).isSelected()) {
					Config.WizardPaintDisplayMode = iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW;
				} else {
					Config.WizardPaintDisplayMode = iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_HIDE;
				}
			}
		});
		StudioMenu.add(PaintDisplayModeItem);

		// Accessory items appear when either colour source selection or manual mode is enabled;
		// each writes its flag to the config and applies it at once to the view panel or
		// SourceSelector.
		if (Config.ColSrcSelEnabled || Config.ManualEnabled) {
			StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
	
			JMenuItem WizardSelectorModeItem = new iArtCheckBoxMenuItem(App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYVISIBLE"), Config.WizardSelectorVisible);
			WizardSelectorModeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Config.WizardSelectorVisible = ((iArtCheckBoxMenuItem)e.getSource()).isSelected();
					VwPanel.setAccessoryOverlayPanelVisible(Config.WizardSelectorVisible);
				}
			});
	
			JMenuItem WizardSelectorToggleItem = new iArtCheckBoxMenuItem(App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYTOGGLE"), Config.WizardSelectorToggle);
			WizardSelectorToggleItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Config.WizardSelectorToggle = ((iArtCheckBoxMenuItem)e.getSource()).isSelected();
					VwPanel.setAccessoryOverlayPanelToggle(Config.WizardSelectorToggle);
				}
			});
	
			JMenuItem WizardSelectorAutoHideItem = new iArtCheckBoxMenuItem(App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYAUTOHIDE"), Config.WizardSelectorAutoHide);
			WizardSelectorAutoHideItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Config.WizardSelectorAutoHide = ((iArtCheckBoxMenuItem)e.getSource()).isSelected();
					SourceSelector.setAutoHide(Config.WizardSelectorAutoHide);
				}
			});
	
			// Menu order is visible, auto-hide, toggle, which differs from the order the items are
			// created in.
			StudioMenu.add(WizardSelectorModeItem);
			StudioMenu.add(WizardSelectorAutoHideItem);
			StudioMenu.add(WizardSelectorToggleItem);
		}

		if (Config.ManualEnabled) {
			StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));

			JMenuItem ManualLayoutModeItem = new iArtCheckBoxMenuItem("Show Palette & Stencil", Config.ManualLayoutScroll);
			ManualLayoutModeItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Rebuilds the manual layout with the new setting, then revalidates and
					// repaints so the new layout shows.
					Config.ManualLayoutScroll = ((iArtCheckBoxMenuItem)e.getSource()).isSelected();
					buildManualInteractionLayout();
					revalidate();
					repaint();
				}
			});

			StudioMenu.add(ManualLayoutModeItem);
		}
		
		StudioMenu.addSeparator();
		
		// Managed menu items let the toggle actions and the menu share one selected state.
		UseDocumentPaintIncludesAction.addManagedMenuItem(StudioMenu);		
		UseCompressedDocumentsAction.addManagedMenuItem(StudioMenu);		
		UseDocumentBinaryAction.addManagedMenuItem(StudioMenu);		
		ShowDocumentTreeAction.addManagedMenuItem(StudioMenu);
		ClearMetadataStoreAction.addManagedMenuItem(StudioMenu);
		
		// Paint includes and compressed documents start selected, matching the constructor
		// defaults; the binary option follows UseDocumentBinary, which is still false when this
		// runs from the constructor.
		UseDocumentPaintIncludesAction.setSelected(true);
		UseCompressedDocumentsAction.setSelected(true);
		UseDocumentBinaryAction.setSelected(UseDocumentBinary);
	}


	/**
	 * Runs during the base constructor, so the subclass's refreshDocumentMenu executes before any
	 * field initialisers of the subclass have run.
	 */
	protected void buildLayout() {
		StudioMenu = new iArtMenu(App.Config.APP_STRINGS.getString("APP_STUDIO_MENU"));
		buildStudioMenu();
		
		DocumentMenu = new iArtMenu("Document");
		refreshDocumentMenu();
	}

	/**
	 * Creates every action with its label, tip, icon and optional key stroke from the action
	 * string bundle, then disables most of them until the subclass enables them. The document,
	 * metadata, Invert and Translate actions are not in the disable list.
	 */
	protected void buildActions() {
		ClassLoader Loader = this.getClass().getClassLoader();

		WizardHighlightsSmallAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_HIGHLIGHTS_SMALL"), App.Config.APP_ACTION_STRINGS.getString("ACTION_HIGHLIGHTS_SMALL_TIP"), null, 1) {
			public void actionPerformed(ActionEvent newEvent) { HighlightsAction(newEvent, HIGHLIGHTS_TYPE_SMALL); }
		};
		WizardHighlightsLargeAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_HIGHLIGHTS_LARGE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_HIGHLIGHTS_LARGE_TIP"), null, 1) {
			public void actionPerformed(ActionEvent newEvent) { HighlightsAction(newEvent, HIGHLIGHTS_TYPE_LARGE); }
		};
		WizardLowlightsSmallAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_LOWLIGHTS_SMALL"), App.Config.APP_ACTION_STRINGS.getString("ACTION_LOWLIGHTS_SMALL_TIP"), null, 1) {
			public void actionPerformed(ActionEvent newEvent) { LowlightsAction(newEvent, LOWLIGHTS_TYPE_SMALL); }
		};
		WizardLowlightsLargeAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_LOWLIGHTS_LARGE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_LOWLIGHTS_LARGE_TIP"), null, 1) {
			public void actionPerformed(ActionEvent newEvent) { LowlightsAction(newEvent, LOWLIGHTS_TYPE_LARGE); }
		};
		MoreWizardsAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MORE_WIZARDS"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MORE_WIZARDS_TIP"), null, 1) {
			public void actionPerformed(ActionEvent actionEvent) { iArtControllerImplStudioBase.this.MoreWizardsAction(actionEvent); }
		};
		
		RecordAction = new AbstractToggleAction("Record", "Record", null, 1) {
			public void actionPerformed(ActionEvent e) { RecordAction(e); }
		};
		
		ColSrcResetAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_PALETTE_RESET"), App.Config.APP_ACTION_STRINGS.getString("ACTION_PALETTE_RESET_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { ColSrcResetAction(newEvent); }
		};
		MskSrcResetAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_STENCIL_RESET"), App.Config.APP_ACTION_STRINGS.getString("ACTION_STENCIL_RESET_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { MskSrcResetAction(newEvent); }
		};
		
		FillAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FILL"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FILL_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { FillAction(newEvent); }
		};
		ClearAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CLEAR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CLEAR_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ClearAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { ClearAction(newEvent); }
		};
		InvertAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { InvertAction(newEvent); }
		};
		CnvsResetAction = new AbstractStandardAction("Reset Canvas", "Reset Canvas", new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { CnvsResetAction(newEvent); }
		};

		// Runs the wizard reload inside a progress dialog, passing that dialog to
		// RefreshWizardListAction as its progress listener.
		RefreshWizardListAction = new iArtProgressDialogAction(App, "Reloading Wizards", new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif"))) {
			public void actionPerformedDialog(ActionEvent newEvent, JProgressDialog newProgressProc) {
				RefreshWizardListAction(newEvent, newProgressProc);
			}
		};

		// Key strokes used by these actions: Enter for Wizard, Continue and FixClear; menu
		// shortcut plus Enter for WizardDefault and ContinueDefault; Shift plus Enter for
		// FixNoClear; menu shortcut plus Shift plus Enter for Finish; menu shortcut plus M for
		// Manual.
		WizardDefaultAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLYDEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLYDEFAULT_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 1) {
			public void actionPerformed(ActionEvent newEvent) { WizardAction(newEvent, WIZARD_PROCESS_TYPE_COMPLETE); }
		};
		ManualAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_NEW"), App.Config.APP_ACTION_STRINGS.getString("ACTION_NEW_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 1) {
			public void actionPerformed(ActionEvent newEvent) { ManualAction(newEvent); }
		};
		FixClearAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1) {
			public void actionPerformed(ActionEvent newEvent) { FixAction(newEvent, true); }
		};
		FixNoClearAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX_NO_CLEAR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX_NO_CLEAR_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), 1) {
			public void actionPerformed(ActionEvent newEvent) { FixAction(newEvent, false); }
		};
		WizardAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLY"), App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLY_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1) {
			public void actionPerformed(ActionEvent newEvent) { WizardAction(newEvent, WIZARD_PROCESS_TYPE_STEP); }
		};
		DefaultAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_DEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_DEFAULT_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Default16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { DefaultAction(newEvent); }
		};
		ContinueAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1) {
			public void actionPerformed(ActionEvent newEvent) { ContinueAction(newEvent, WIZARD_PROCESS_TYPE_STEP); }
		};
		ContinueDefaultAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_DEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_DEFAULT_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 1) {
			public void actionPerformed(ActionEvent newEvent) { ContinueAction(newEvent, WIZARD_PROCESS_TYPE_COMPLETE); }
		};
		FinishAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FINISH"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FINISH_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.SHIFT_DOWN_MASK), 1) {
			public void actionPerformed(ActionEvent newEvent) { FinishAction(newEvent); }
		};

		ColSrcTrnsFlipYAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_MIRROR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_MIRROR_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { ColSrcTrnsFlipYAction(e); }
		};
		ColSrcTrnsFlipXAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_FLIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_FLIP_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { ColSrcTrnsFlipXAction(e); }
		};
		ColSrcTrnsInvertAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_INVERT_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { ColSrcTrnsInvertAction(e); }
		};
		// Push, pop and translate actions for both sources reuse the ACTION_COPY_TIP tooltip.
		ColSrcPshAction  = new AbstractStandardAction("Push", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ClearAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { ColSrcPushAction(newEvent); }
		};
		ColSrcPopAction  = new AbstractStandardAction("Pop", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { ColSrcPopAction(newEvent); }
		};
		ColSrcTrnsAction  = new AbstractStandardAction("Translate", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { ColSrcTranslateAction(newEvent); }
		};
		MskSrcTrnsFlipYAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_MIRROR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_MIRROR_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { MskSrcTrnsFlipYAction(e); }
		};
		MskSrcTrnsFlipXAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_FLIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_FLIP_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { MskSrcTrnsFlipXAction(e); }
		};
		MskSrcTrnsInvertAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_INVERT_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1) {
			public void actionPerformed(ActionEvent e) { MskSrcTrnsInvertAction(e); }
		};
		MskSrcPshAction = new AbstractStandardAction("Push", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ClearAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { MskSrcPushAction(newEvent); }
		};
		MskSrcPopAction = new AbstractStandardAction("Pop", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { MskSrcPopAction(newEvent); }
		};
		MskSrcTrnsAction = new AbstractStandardAction("Translate", App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1) {
			public void actionPerformed(ActionEvent newEvent) { MskSrcTranslateAction(newEvent); }
		};

		ClearMetadataStoreAction = new AbstractStandardAction("Clear Metadata Store", "Clear Metadata Store", null, 1) {
			public void actionPerformed(ActionEvent actionEvent) {
				iArtControllerImplStudioBase.this.Config.clearMetaDataStore(iArtControllerImplStudioBase.this.App);
			}
		};
		
		// Each document toggle only copies its selected state into the matching flag, which other
		// code reads when documents are written.
		UseDocumentPaintIncludesAction = new AbstractToggleAction("Use Document Paint Includes", "Use Document Paint Includes", null, 1) {
			public void actionPerformed(ActionEvent actionEvent) {
				UseDocumentPaintIncludes = UseDocumentPaintIncludesAction.isSelected();
			}
		};
		UseDocumentBinaryAction = new AbstractToggleAction("Save Document Binary Data", "Save Document Binary Data", null, 1) {
			public void actionPerformed(ActionEvent actionEvent) {
				UseDocumentBinary = UseDocumentBinaryAction.isSelected();
			}
		};
		UseCompressedDocumentsAction = new AbstractToggleAction("Use Compressed Documents", "Use Compressed Documents", null, 1) {
			public void actionPerformed(ActionEvent actionEvent) {
				UseCompressedDocuments = UseCompressedDocumentsAction.isSelected();
			}
		};
		ShowDocumentTreeAction = new AbstractStandardAction("Show Document Tree", "Show Document Tree", null, 1) {
			public void actionPerformed(ActionEvent actionEvent) {
				showDocumentTreeAction(actionEvent);
			}
		};
		
		// These actions stay disabled until the subclass turns them on for the current mode.
		WizardAction.setEnabled(false); 
		WizardDefaultAction.setEnabled(false); 
		WizardHighlightsSmallAction.setEnabled(false); 
		WizardHighlightsLargeAction.setEnabled(false); 
		WizardLowlightsSmallAction.setEnabled(false); 
		WizardLowlightsLargeAction.setEnabled(false); 
		MoreWizardsAction.setEnabled(false);
		RefreshWizardListAction.setEnabled(false);
		DefaultAction.setEnabled(false); 
		ContinueAction.setEnabled(false); 
		ContinueDefaultAction.setEnabled(false); 
		FinishAction.setEnabled(false); 
		ManualAction.setEnabled(false); 
		FixClearAction.setEnabled(false); 
		FixNoClearAction.setEnabled(false);
		RecordAction.setEnabled(false);
		FillAction.setEnabled(false);
		ClearAction.setEnabled(false);
		CnvsResetAction.setEnabled(false);
		ColSrcTrnsFlipYAction.setEnabled(false);
		ColSrcTrnsFlipXAction.setEnabled(false);
		ColSrcTrnsInvertAction.setEnabled(false);
		ColSrcPshAction.setEnabled(false);
		ColSrcPopAction.setEnabled(false);
		ColSrcResetAction.setEnabled(false);
		MskSrcTrnsFlipYAction.setEnabled(false);
		MskSrcTrnsFlipXAction.setEnabled(false);
		MskSrcTrnsInvertAction.setEnabled(false);
		MskSrcPshAction.setEnabled(false);
		MskSrcPopAction.setEnabled(false);
		MskSrcResetAction.setEnabled(false);
	}

	/**
	 * Turning recording on stores the current undo count and lights the statusbar indicator.
	 * Turning it off saves a wizard only if operations were added since then, e.g. started at 5
	 * and now at 8; if saving throws, the exception is printed and the indicator is left on.
	 */
	protected void RecordAction(ActionEvent newEvent) {
		if (RecordAction.isSelected() != true) {
	        try {
	        	if (Blender.getUndoCnt(null) > SessionRecordOpIdx) {
	        		SaveWizardAction(newEvent);
	        	}
	        	App.Statusbar.setRecordActive(false);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
		} else {
			App.Statusbar.setRecordActive(true);
			SessionRecordOpIdx = Blender.getUndoCnt(null);
		}
	}
	
	/**
	 * Asks for a target file, with an AWT FileDialog when App.Config.Platform is 1 and a
	 * JFileChooser filtered to wizard folders otherwise, both starting in the user wizard root. A
	 * missing .f2p ending is appended, so sunset becomes sunset.f2p; cancelling writes nothing.
	 */
	protected void SaveWizardAction(ActionEvent newEvent) throws Exception {
		if (App.Config.Platform == 1) {
    		FileDialog fd = new FileDialog(App);
    		fd.setMode(FileDialog.SAVE);
    		fd.setDirectory(Config.getUserWizardRoot().toString());
    		fd.show();
    		String newFile = fd.getFile();
    		if (newFile != null) {
    			if (!newFile.endsWith(".f2p")) { newFile = newFile + ".f2p"; }
    			File TargetFile = new File(fd.getDirectory(), newFile);
    			// An existing file is written only after the user confirms; answering No reopens
    			// the dialog through a recursive call.
    			if (!TargetFile.exists() || (JOptionPane.showConfirmDialog(App, App.Config.APP_STRINGS.getString("APP_FILEOVERWRITE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)) {
    				// Takes the undo operations from the recording start, filters them into a
    				// script, writes them with their default interactions through the configured
    				// wizard encoder, then reloads the wizard list so the new file appears.
    				OpInfo[] UndoList = Blender.getUndoList(SessionRecordOpIdx, null);
    				OpInfo[] WizardList = BlendScript.filterOpList(UndoList);
    				XMLBlendScriptIO.writeOpList(TargetFile, WizardList, BlendScript.getOpListDefaultInteractions(WizardList), false, null, null, Config.WizardEncoder, null);
    		    	RefreshWizardListAction.doClick();
    			} else {
    				SaveWizardAction(newEvent);
    			}
    		}
		} else {
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new WizardFldrFilter());
			fc.setCurrentDirectory(Config.getUserWizardRoot());
			int returnVal = fc.showSaveDialog(App);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String TargetFileName = fc.getSelectedFile().toString();
				if (!TargetFileName.endsWith(".f2p")) { TargetFileName = TargetFileName + ".f2p"; }
		        File TargetFile = new File(TargetFileName);
				if (!TargetFile.exists() || (JOptionPane.showConfirmDialog(App, App.Config.APP_STRINGS.getString("APP_FILEOVERWRITE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)) {
		        	OpInfo[] UndoList = Blender.getUndoList(SessionRecordOpIdx, null);
					OpInfo[] WizardList = BlendScript.filterOpList(UndoList);
					XMLBlendScriptIO.writeOpList(TargetFile, WizardList, BlendScript.getOpListDefaultInteractions(WizardList), false, null, null, Config.WizardEncoder, null);
			    	RefreshWizardListAction.doClick();
		        } else {
    				SaveWizardAction(newEvent);
		        }
			}
		}
	}
	
	protected void MoreWizardsAction(ActionEvent actionEvent) {
		URLs.openLink(App.Config.APP_STRINGS.getString("APP_WIZARDSITE"));					
	}
	
	/**
	 * Sets ClearWizardCacheKeyDown only for the duration of refreshWizards; if refreshWizards
	 * throws, the flag stays true.
	 */
	protected void RefreshWizardListAction(ActionEvent newEvent, ProgressListener newProgressProc) {
		Config.ClearWizardCacheKeyDown = true;
		WizardSelector.refreshWizards(newProgressProc);
		Config.ClearWizardCacheKeyDown = false;
	}

	/**
	 * Reuses the existing engine and library unchanged and only reapplies the zoom stored at
	 * close, -1 if never stored.
	 */
	protected void restoreSession(ProgressListener newProgressListener) throws IOException {
		VwPanel.setZoom(StudioZoom, null);
	}

	/**
	 * Builds a new session: old engine and library are released, scratch and fragment edits
	 * cleared, then a library, an engine and a preview engine are created in that order, previews
	 * synced, indices reset and the subclass layout rebuilt. Progress gets a dot appended after
	 * each stage.
	 */
	protected void createSession(File newSourceImage, Document newDocument, DocumentFileInfo newFileInfo, ProgressListener newProgressListener) throws IOException {
		if (newProgressListener != null) { newProgressListener.progressEvent(App.Config.APP_STRINGS.getString("APP_CREATING_NEW_SESSION") + "."); }

		// The old engine and library are released first so they do not hold resources while their
		// replacements are made.
		if (Blender != null) { Blender.dispose(); }
		if (Library != null) {
			System.out.println("");
			System.out.println("*******CLOSING PREVIOUS SESSION********");
			System.out.println("");
			Library.close(null);
			System.out.println("");
			System.out.println("*******CLOSED PREVIOUS SESSION********");
			System.out.println("");
		}

		VwPanel.setZoom(null);

		// The scratch folder is emptied before the new library and engine use it.
		Files.deleteFolderContents(ScratchFolder);

		// Only the fragment edits are cleared; OpenRootElementEdit keeps its value.
		OpenFragmentContainerElementEdit = null;
		OpenFragmentElementEdit = null;

		SessionDocument = newDocument;

		System.out.println("");
		System.out.println("*******CREATING NEW SESSION********");
		System.out.println("");

		if (newProgressListener != null) { newProgressListener.progressEvent(newProgressListener.getProgressMessage() + "."); }
		System.gc();
		Library = LibraryFactory.getSourceLibrary(newSourceImage, newProgressListener);
		if (newProgressListener != null) { newProgressListener.progressEvent(newProgressListener.getProgressMessage() + "."); }
		// Without file info a fresh engine is sized from a library source; with it, the engine is
		// rebuilt from the document's op list and binary file, using the view image only when
		// ResultImage is an existing file.
		if (newFileInfo == null) {
			Blender = BlendEngineFactory.getBlendEngine(Library.getSrcSize("z_0/x0/1_P_16_", newProgressListener), ScratchFolder, newProgressListener);
		} else {
			Blender = BlendEngineFactory.getBlendEngine(Library.getSrcSize("z_0/x0/1_P_16_", newProgressListener), (newFileInfo.ResultImage != null && newFileInfo.ResultImage.isFile()? VwPanel.VwImage: null), ScratchFolder, newFileInfo.BinaryFile, Library, newDocument.getOpList(), newProgressListener, getBlendProgressListener());
		}
		if (newProgressListener != null) { newProgressListener.progressEvent(newProgressListener.getProgressMessage() + "."); }
		// The preview engine is sized by iArtUtils.getPreviewSize from the new canvas size and
		// must exist before synchPrv runs.
		BlenderPrv = Blender.getBlndEngnePrv(iArtUtils.getPreviewSize(Blender.getCnvsSize(), 300, 300), newProgressListener);
		if (newProgressListener != null) { newProgressListener.progressEvent(newProgressListener.getProgressMessage() + "."); }
		synchPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE, BlendEnginePreview.SEL_AREA_PRV_SCALE);

		// A new session starts with both indices at 0, so the backup and recording points are the
		// session start.
		SessionBackupOpIdx = 0;
		SessionRecordOpIdx = 0;

		// initLayout runs after the engines exist, so the subclass layout can read their state.
		initLayout();
		if (newProgressListener != null) { newProgressListener.progressEvent(newProgressListener.getProgressMessage() + "."); }

		SessionDocumentSourceList = null;

		System.out.println("");
		System.out.println("*******CREATED NEW SESSION********");
		System.out.println("");
	}
	
	/**
	 * Fixes the canvas and returns the operations produced: the fix always first, then a selection
	 * clear when newClear is true.
	 */
	protected Vector<OpInfo> fix(boolean newClear, boolean newShowAccessory) {
    	Vector<OpInfo> FixList = new Vector<OpInfo>();
    			
		OpInfoFixCnvs Fix = Blender.fixCnvs(null);
		FixList.add(Fix);

		if (newClear) {
			FixList.add(Blender.clrSelArea(null));
		}

		// With a trigger of 4 the fourth, eighth and later every fourth fix takes a snapshot; a
		// trigger of 0 or below never matches, since the count is at least 1 when compared.
		SnapShotFixCount++;
		if (SnapShotFixCount == SnapShotFixCountTrigger) {
			Blender.createSnapShot(null);
			SnapShotFixCount = 0;
		}

		if (newShowAccessory) {
			VwPanel.showAccessoryOverlayPanel();
		}
		
		return FixList;
    }


	/**
	 * Resets the local modifier copies, previews white sources and neutral modifiers, and collects
	 * the five sync operations in the order colour source, colour modifiers, mask source, mask
	 * modifiers, blend; the stencil indicator is switched off to match.
	 */
	protected Vector<OpInfo> reset() {
		Vector<OpInfo> ResetLeadIn = new Vector<OpInfo>();

		ColSrcBrtnsCtrst.setLocation(50,50);
		ColSrcHueSat.setLocation(50,50);
		ColSrcTrns = 0;
		MskSrcBrtnsCtrst.setLocation(50,50);
		MskSrcTrns = 0;
		Blnd.setLocation(50,50);

		BlenderPrv.prvColSrc(Color.white, null);
		BlenderPrv.prvColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, null);
		ResetLeadIn.add(BlenderPrv.synchColSrc(UpdateRect, null));
		ResetLeadIn.add(BlenderPrv.synchColSrcMod(UpdateRect, null));
		BlenderPrv.prvMskSrc(Color.white, null);
		BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, null);
		ResetLeadIn.add(BlenderPrv.synchMskSrc(UpdateRect, null));
		ResetLeadIn.add(BlenderPrv.synchMskSrcMod(UpdateRect, null));
		BlenderPrv.prvBlnd(Blnd, null);
		ResetLeadIn.add(BlenderPrv.synchBlnd(UpdateRect, null));

		App.Statusbar.setStencilActive(false);
		
		return ResetLeadIn;
	}

	/**
	 * Reads the studio config from the classpath resource named by App.Config.StudioConfig,
	 * prepares the scratch folder, builds actions before the menus that use them, and creates the
	 * library factory; engine state stays null until openController.
	 */
	iArtControllerImplStudioBase(iArt newApp, JImageView newView) {
		super(newView);

		App = newApp;
		Config = iArtControllerImplStudioConfig.readConfig(App, newView, this.getClass().getClassLoader().getResource(App.Config.StudioConfig), XMLIO.getXMLIODecoder(CONFIG_ENCRYPTION), null);

		UpdateRect = new Rectangle();
		StudioZoom = -1;

		// mkdir makes one level at a time, so each folder is created in turn before its child.
		File TempFolder = new File(System.getProperty("java.io.tmpdir"));
		if (!TempFolder.isDirectory()) { TempFolder.mkdir(); }
		File ScratchRoot = new File(TempFolder, "scratch");
		if (!ScratchRoot.isDirectory()) { ScratchRoot.mkdir(); }
		ScratchFolder = new File(ScratchRoot, "studioscratch");
		if (!ScratchFolder.isDirectory()) { ScratchFolder.mkdir(); }

		buildActions();
		buildLayout();

		StudioMode = STUDIO_MODE_SELECTION;
		// With in-process mode enabled the factory gets null as host, otherwise localhost.
		LibraryFactory = SourceLibraryLocater.getSourceLibraryFactory(ScratchFolder, ( App.Config.InProcessEnabled? null: "localhost" ), null);

		SourceSelector = null;
		Library = null;
		BlenderPrv = null;
		Blender = null;

		// A null BlenderID makes the first openController call init.
		BlenderID = null;
		// Fresh Point objects are needed because the synch and reset methods call setLocation on
		// them rather than replacing them.
		ColSrcBrtnsCtrst = new Point();
		ColSrcHueSat = new Point();
		ColSrcTrns = 0;
		MskSrcBrtnsCtrst = new Point();
		MskSrcTrns = 0;
		Blnd = new Point();

		AdjustedPrvImage = null;
		StudioPrvImage = null;
		WizardPrvImage = null;
		ColSrcPrvImage = null;
		MskSrcPrvImage = null;

		SessionDocument = null;
		OpenRootElementEdit = null;
		OpenFragmentContainerElementEdit = null;
		OpenFragmentElementEdit = null;
		
		// Defaults for the document options, matching what buildStudioMenu shows on the toggle
		// actions.
		UseDocumentPaintIncludes = true;
		UseCompressedDocuments = true;
		UseDocumentBinary = false;
	}

}
