package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.BlendEngineFactory;
import com.TalraVia.blendengine.BlendEnginePreview;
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
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.filefilter.WizardFldrFilter;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtMenu;
import com.TalraVia.iArt.iArtPickerBase;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.imageprocessors.ImageFactory;
import com.TalraVia.lang.FileUtils;
import com.TalraVia.lang.util.Arrays;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.sourcelibrary.SourceLibraryFactory;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.AbstractProgressDialogAction;
import com.TalraVia.swing.AbstractStandardAction;
import com.TalraVia.swing.AbstractToggleAction;
import com.TalraVia.swing.JProgressDialog;
import com.TalraVia.swing.event.ProgressListener;
import com.TalraVia.util.ClipVector;
import com.TalraVia.xmlio.XMLIO;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeModel;

abstract class iArtControllerImplStudioBase extends iArtControllerImplBase implements iArtController {
    
     //Current studio mode.
     protected int StudioMode;
     //Current studio Wizard Apply mode.
     protected int WizardApplyMode;
     //Current studio Wizard Display mode.
     protected int WizardDisplayMode;
     //Current studio Wizard Paint Display mode.
     protected int WizardPaintDisplayMode;
     //Rectangle accumulating all dirty Regions.
     protected Rectangle UpdateRect;
     //List of opinfo's used to undo and redo canvas creation events.
     protected ClipVector StudioCreationOpList;
     //current creation operation index.
     protected int StudioCreationOpListIdx;
     //List of current canvas content.
     protected ClipVector CreationContentList;
     //current creation content index.
     protected int CreationContentListIdx;
     //List of current canvas content fragments.
     protected ClipVector CreationContentFragmentList;
     //current creation content fragment index.
     protected int CreationContentFragmentListIdx;
     //Configuration file for this controller.
     protected iArtControllerImplStudioConfig Config;
          
     // <editor-fold defaultstate="collapsed" desc=" Fold Here(Controls)"> 
     
     //Backup Library Action
     protected AbstractStandardAction BackupLibraryAction;
     //Restore Library Action
     protected AbstractStandardAction RestoreLibraryAction;
     //Refresh Wizard List Action
     protected AbstractProgressDialogAction RefreshWizardListAction;
     //Wizard Action
     protected AbstractStandardAction WizardAction;
     //Apply Default Action
     protected AbstractStandardAction WizardDefaultAction;
     //Apply Previous Session Action
     protected AbstractProgressDialogAction ApplyPreviousAction;
     //Default Action
     protected AbstractStandardAction DefaultAction;
     //Continue Action
     protected AbstractStandardAction ContinueAction;
     //ContinueDefault Action
     protected AbstractStandardAction ContinueDefaultAction;
     //Continue Skip Action
     protected AbstractStandardAction ContinueSkipAction;
     //Repeat Action
     protected AbstractStandardAction RepeatAction;
     //Finish Action
     protected AbstractStandardAction FinishAction;
     //Manual Action
     protected AbstractStandardAction ManualAction;
     //Record Action
     protected AbstractToggleAction RecordAction;
     //Fix Action
     protected AbstractStandardAction FixAction;
     //Refresh Wizard Action
     protected AbstractStandardAction RefreshWizardAction;
     //DisplayMode Action
     protected AbstractToggleAction DisplayModeAction;
     //PaintDisplayMode Action
     protected AbstractToggleAction PaintDisplayModeAction;
     //AnimationMode Action
     protected AbstractToggleAction AnimationModeAction;
     //TipMode Action
     protected AbstractToggleAction TipModeAction;
     //TipToggle Action
     protected AbstractToggleAction TipToggleAction;
     //AccessoryMode Action
     protected AbstractToggleAction AccessoryModeAction;
     //AccessoryToggle Action
     protected AbstractToggleAction AccessoryToggleAction;
     //AccessoryAutoHide Action
     protected AbstractToggleAction AccessoryAutoHideAction;
     //Fill Action
     protected AbstractStandardAction FillAction;
     //Clear Action
     protected AbstractStandardAction ClearAction;
     //ColSource Transformation Flip Action
     protected AbstractToggleAction ColSrcTrnsFlipYAction;
     //ColSource Transformation Mirror Action
     protected AbstractToggleAction ColSrcTrnsFlipXAction;
     //ColSource Transformation Invert Action
     protected AbstractToggleAction ColSrcTrnsInvertAction;
     //Reset ColourSource Transformation Action
     protected AbstractStandardAction ColSrcResetAction;
     //MskSource Transformation Flip Action
     protected AbstractToggleAction MskSrcTrnsFlipYAction;
     //MskSource Transformation Mirror Action
     protected AbstractToggleAction MskSrcTrnsFlipXAction;
     //MskSource Transformation Invert Action
     protected AbstractToggleAction MskSrcTrnsInvertAction;
     //Reset MaskSource Transformation Action
     protected AbstractStandardAction MskSrcResetAction;
     
     // </editor-fold>
     
     // <editor-fold defaultstate="collapsed" desc=" Fold Here(Layout)">
     
     //Studio List Menu
     protected iArtMenu StudioMenu;
     //Wizard selector tree model
     protected DefaultTreeModel WizardSelectorModel;
     //Wizard List Selection Box
     protected iArtWizardSelectionBox WizardSelector;
     //Study Panel Source Selection Box
     protected iArtSourceSelectionBox SourceSelector;
     //ColSource Brightness Slider
     protected iArtSlider ColSrcBrtnsSlider;
     //ColSource Contrast Slider
     protected iArtSlider ColSrcCtrstSlider;
     //ColSource Hue Slider
     protected iArtSlider ColSrcHueSlider;
     //ColSource Saturation Slider
     protected iArtSlider ColSrcSatSlider;
     //MskSource Brightness Slider
     protected iArtSlider MskSrcBrtnsSlider;
     //MskSource Contrast Slider
     protected iArtSlider MskSrcCtrstSlider;
     //Blend Amount Slider
     protected iArtSlider BlndSlider;
     //Blend Opacity Slider
     protected iArtSlider AmntSlider;
     //ColSource Hue Saturation Picker
     protected iArtPickerBase ColSrcHueSatPicker;
     //ColSource Brightness Contrast Picker
     protected iArtPickerBase ColSrcBrtnsCtrstPicker;
     //MskSource Hue Saturation Picker
     protected iArtPickerBase MskSrcHueSatPicker;
     //MskSource Brightness Contrast Picker
     protected iArtPickerBase MskSrcBrtnsCtrstPicker;
     //Blend Picker
     protected iArtPickerBase BlndPicker;
     //StudioPanel canvas preview.
     protected JPanel StudioPrvPanel;
     //StudioPanel Wizard Selection Preview
     protected JPanel WizardPrvPanel;
     //StudioPanel ColSource Preview.
     protected JPanel ColSrcPrvPanel;
     //StudioPanel MskSource Preview.
     protected JPanel MskSrcPrvPanel;
        
     // </editor-fold>
      
     // <editor-fold defaultstate="collapsed" desc=" Fold Here(Engine)">
     
     //Factory creating the source library.
     protected SourceLibraryFactory LibraryFactory;
     //SourceLibrary to maintain image sources and perform file based image processing operations
     protected SourceLibrary Library;
     //Preview of the BlendEngine.
     protected BlendEnginePreview BlenderPrv;
     //BlendEngine for performing image processing operations.
     protected BlendEngine Blender;
     //Application image ID which BlendPreview belongs. used for verifying if can still use BlendPreview.
     protected String BlenderID;
     //ColSource Offsets.
     protected Point ColSrcBrtnsCtrst;
     //ColSource Offsets.
     protected Point ColSrcHueSat;
     //ColSource Transformation.
     protected int ColSrcTrns;
     //MskSource Offsets.
     protected Point MskSrcBrtnsCtrst;
     //MskSource Transformation.
     protected int MskSrcTrns;
     //Blend Offsets.
     protected Point Blnd;
     
     // </editor-fold>
     
     // <editor-fold defaultstate="collapsed" desc=" Fold Here(Misc)"> 
     
     //Default Backup Folder.
     protected java.io.File BackupFolder;
     //Default Scratch Folder.
     protected java.io.File ScratchFolder;
     //Default SessionSourceFile.
     protected java.io.File SessionSourceFile;
     //Default SessionScratchFile.
     protected java.io.File SessionScratchFile;
     //Stack position of last session save.
     protected int SessionBackupOpIdx;
     //Stack position where recording started.
     protected int SessionRecordOpIdx;
     //Controllers current source snapshot
     protected BufferedImage AdjustedPrvImage;
     //Controllers current canvas snapshot
     protected BufferedImage StudioPrvImage;
     //Controllers current wizard snapshot
     protected BufferedImage WizardPrvImage;
     //Controllers current colour source snapshot
     protected BufferedImage ColSrcPrvImage;
     //Controllers current mask source snapshot
     protected BufferedImage MskSrcPrvImage;
     //Panel animation flag.
     protected boolean PanelAnimationEnabled;
     //Autohide accessory panels when the stencil is activated.
     protected boolean AccessoryAutoHide;
     //Accessory panel visibility flag.
     protected boolean AccessoryVisible;
     //Accessory panel toggle flag.
     protected boolean AccessoryToggle;
     //Tip panel visibility flag.
     protected boolean TipVisible;
     //Tip panel toggle flag.
     protected boolean TipToggle;
     //Number of fixes since the last snapshot.
     protected int SnapShotFixCount;
     //Snapshot frequency trigger.
     protected int SnapShotFixCountTrigger;
     
     // </editor-fold>
     
     // <editor-fold defaultstate="collapsed" desc=" Fold Here(ctor)">
     
     iArtControllerImplStudioBase(iArt App, iArtView VwPanel){
       super(App, VwPanel);
       //configure studio wizardlist
       Config = iArtControllerImplStudioConfig.readConfig(App, VwPanel, getClass().getClassLoader().getResource("com/TalraVia/iArt/view/controller/config/Studio.cfg"), XMLIO.getXMLIODecoder(1));
       WizardSelectorModel = new DefaultTreeModel(Config.WizardTree);
       //set the default class update rectangle.
       UpdateRect = new Rectangle();
       //initialise system scratch folder.
       java.io.File TempFolder = new java.io.File(System.getProperty("java.io.tmpdir"));
         if(!TempFolder.isDirectory()){
           TempFolder.mkdir();
         }
         java.io.File ScratchTempFolder = new java.io.File(TempFolder, "scratch");
         if(!ScratchTempFolder.isDirectory()){
           ScratchTempFolder.mkdir();
         }
         ScratchFolder = new java.io.File(ScratchTempFolder, "studioscratch");
         if(!ScratchFolder.isDirectory()){
           ScratchFolder.mkdir();
         }
       //initialise session scratch folder.
       SessionScratchFile = new java.io.File(ScratchTempFolder, "session.dmp");      
       SessionSourceFile = new java.io.File(ScratchTempFolder, "sessionSrc.dmp");
       // <editor-fold defaultstate="collapsed" desc=" Fold Here(Actions)">
        ClassLoader CL = getClass().getClassLoader();
        RecordAction = new IArtControllerImplStudioBaseClosure(this, "Record", "Record", null, 1);
        BackupLibraryAction = new IArtControllerImplStudioBaseClosure2(this, "Save This Session Sources", "Save This Session Sources", null, 1);
        RestoreLibraryAction = new IArtControllerImplStudioBaseClosure3(this, "Restore Old Session Sources", "Restore Old Session Sources", null, 1);
        ColSrcResetAction = new IArtControllerImplStudioBaseClosure4(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_PALETTE_RESET"), App.Config.APP_ACTION_STRINGS.getString("ACTION_PALETTE_RESET_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Reset16.gif")), 1);
        MskSrcResetAction = new IArtControllerImplStudioBaseClosure5(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_STENCIL_RESET"), App.Config.APP_ACTION_STRINGS.getString("ACTION_STENCIL_RESET_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Reset16.gif")), 1);
        FillAction = new IArtControllerImplStudioBaseClosure6(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_FILL"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FILL_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/FillAll16.gif")), 1);
        ClearAction = new IArtControllerImplStudioBaseClosure7(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CLEAR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CLEAR_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/ClearAll16.gif")), 1);
        DisplayModeAction = new IArtControllerImplStudioBaseClosure8(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWCHANGES"), App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWCHANGES_TIP"), null, 1);
        PaintDisplayModeAction = new IArtControllerImplStudioBaseClosure9(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWBRUSHSTROKES"), App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWBRUSHSTROKES_TIP"), null, 1);
        ApplyPreviousAction = new IArtControllerImplStudioBaseClosure10(this, App, App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLYLASTSESSION"), null);
        RefreshWizardListAction = new IArtControllerImplStudioBaseClosure11(this, App, "Reloading Wizards", new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Reset16.gif")));
        WizardDefaultAction = new IArtControllerImplStudioBaseClosure12(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLYDEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLYDEFAULT_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), 1);
        ManualAction = new IArtControllerImplStudioBaseClosure13(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_NEW"), App.Config.APP_ACTION_STRINGS.getString("ACTION_NEW_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK), 1);
        FixAction = new IArtControllerImplStudioBaseClosure14(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FIX_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1);
        RefreshWizardAction = new IArtControllerImplStudioBaseClosure15(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_REFRESH_WIZARD"), App.Config.APP_ACTION_STRINGS.getString("ACTION_REFRESH_WIZARD_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.CTRL_DOWN_MASK), 1);
        WizardAction  = new IArtControllerImplStudioBaseClosure16(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLY"), App.Config.APP_ACTION_STRINGS.getString("ACTION_APPLY_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1);
        DefaultAction = new IArtControllerImplStudioBaseClosure17(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_DEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_DEFAULT_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Default16.gif")), 1);
        ContinueSkipAction = new IArtControllerImplStudioBaseClosure18(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_SKIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_SKIP_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), 1);
        ContinueAction = new IArtControllerImplStudioBaseClosure19(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1);
        ContinueDefaultAction = new IArtControllerImplStudioBaseClosure20(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_DEFAULT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CONTINUE_DEFAULT_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), 1);
        RepeatAction = new IArtControllerImplStudioBaseClosure21(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_REPEAT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_REPEAT_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK), 1);
        FinishAction = new IArtControllerImplStudioBaseClosure22(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_FINISH"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FINISH_TIP"), null, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK), 1);
        AnimationModeAction = new IArtControllerImplStudioBaseClosure23(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_PANELANIMATION"), App.Config.APP_ACTION_STRINGS.getString("ACTION_PANELANIMATION_TIP"), null, 1);
        TipModeAction = new IArtControllerImplStudioBaseClosure24(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_TIPSVISIBLE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_TIPSVISIBLE_TIP"), null, 1);
        TipToggleAction = new IArtControllerImplStudioBaseClosure25(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_TIPSTOGGLE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_TIPSTOGGLE_TIP"), null, 1);
        AccessoryModeAction = new IArtControllerImplStudioBaseClosure26(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYVISIBLE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYVISIBLE_TIP"), null, 1);
       AccessoryToggleAction = new IArtControllerImplStudioBaseClosure27(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYTOGGLE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYTOGGLE_TIP"), null, 1);
       AccessoryAutoHideAction = new IArtControllerImplStudioBaseClosure28(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYAUTOHIDE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_ACCESSORYAUTOHIDE_TIP"), null, 1);
       ColSrcTrnsFlipYAction = new IArtControllerImplStudioBaseClosure29(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_MIRROR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_MIRROR_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Flip16.gif")), 1);
       ColSrcTrnsFlipXAction = new IArtControllerImplStudioBaseClosure30(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_FLIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_FLIP_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Mirror16.gif")), 1);
       ColSrcTrnsInvertAction = new IArtControllerImplStudioBaseClosure31(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOUR_SOURCE_INVERT_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1);
       MskSrcTrnsFlipYAction = new IArtControllerImplStudioBaseClosure32(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_MIRROR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_MIRROR_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Flip16.gif")), 1);
       MskSrcTrnsFlipXAction = new IArtControllerImplStudioBaseClosure33(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_FLIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_FLIP_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Mirror16.gif")), 1);
       MskSrcTrnsInvertAction = new IArtControllerImplStudioBaseClosure34(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MASK_SOURCE_INVERT_TIP"), new ImageIcon(CL.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1);
        
        // </editor-fold>
        
       // <editor-fold defaultstate="collapsed" desc=" Fold Here(Layout)">
       
       StudioMenu = new iArtMenu(App.Config.APP_STRINGS.getString("APP_STUDIO_MENU"));
       buildLayout();
       
       // </editor-fold>
      
       // <editor-fold defaultstate="collapsed" desc=" Fold Here(Misc [read file?])">
       
       //get application Preferences object for reading and storing application preferences.
        Preferences RootPreferences = Preferences.userNodeForPackage(getClass());
        //set Default Backup folder
        BackupFolder = new java.io.File(RootPreferences.get("backup_folder", System.getProperty("user.dir")));
        //set default WizardPaintDisplayMode.
        WizardPaintDisplayMode = RootPreferences.getInt("paint_display_mode", 1); 
        //set default WizardDisplayMode.
        WizardDisplayMode = RootPreferences.getInt("display_mode", 0);
       //set default PNLAnimationMode.
        PanelAnimationEnabled = RootPreferences.getBoolean("panel_animation_mode", true);
       //set default AutoHide flag.
        AccessoryAutoHide = RootPreferences.getBoolean("accessory_autohide_mode", true);
       //set default accessory visibility.
        AccessoryVisible = RootPreferences.getBoolean("accessory_display_mode", true);
       //set default accessory toggle flag.
        AccessoryToggle = RootPreferences.getBoolean("accessory_toggle_mode", true); 
        //set default TipDisplayMode.
        TipVisible = RootPreferences.getBoolean("tip_display_mode", true); 
        //set default tip toggle flag.
        TipToggle = RootPreferences.getBoolean("tip_toggle_mode", true);
        //initialise settings
        WizardApplyMode = 1;
        StudioMode = 0;
        //Animation visible
        VwPanel.setAccessoryOverlayPanelAnimated(PanelAnimationEnabled);
        VwPanel.setTipOverlayPanelAnimated(PanelAnimationEnabled);
        //AccessoryVisible Panels
        VwPanel.setAccessoryOverlayPanelVisible(AccessoryVisible);
        VwPanel.setAccessoryOverlayPanelToggle(AccessoryToggle);
        //tipvisible Panels
        VwPanel.setTipOverlayPanelVisible(TipVisible);
        VwPanel.setTipOverlayPanelToggle(TipToggle);
      
       // </editor-fold>
      
      //create editor source library factory.
      LibraryFactory = SourceLibraryLocater.getSourceLibraryFactory(ScratchFolder, App.Config.InProcessEnabled?null:"localhost", null);
      //defaultCtor editor source library, blendengine and blend preview to null because session not created yet.
      SourceSelector = null;
      Library = null;
      BlenderPrv = null;
      Blender = null;
      BlenderID = null;
      ColSrcBrtnsCtrst = new Point();
      ColSrcHueSat = new Point();
      ColSrcTrns = 0;
      MskSrcBrtnsCtrst = new Point();
      MskSrcTrns = 0;
      Blnd = new Point();
      //default Ctor image buffers
      AdjustedPrvImage = null;
      StudioPrvImage = null;
      WizardPrvImage = null;
      ColSrcPrvImage = null;
      MskSrcPrvImage = null;
      //default Ctor the studio operation histories
      StudioCreationOpList = new ClipVector();
      StudioCreationOpListIdx = -1;
      CreationContentList = null;
      CreationContentListIdx = -1;
      CreationContentFragmentListIdx = -1;
     }
     
     //Reads the operation scriptlist from the apps session storage file.
     protected final OpInfo[] loadSession(java.io.File StorageFile){
       OpInfo[] opList = null;
        try {
            if(SessionScratchFile.isFile()){
              //create fileinputstream to read session from session scratch file.
              java.io.FileInputStream File = new java.io.FileInputStream(StorageFile);
              ObjectInputStream ObjectReader = new ObjectInputStream(File); 
              //read back only the classes a saved session holds.
              ObjectReader.setObjectInputFilter(java.io.ObjectInputFilter.Config.createFilter("com.TalraVia.blendengine.operation.*;com.TalraVia.blendengine.tool.*;com.TalraVia.awt.**;java.awt.Point;java.awt.Dimension;java.awt.Color;java.util.ArrayList;java.lang.*;!*"));
              opList = (OpInfo[])ObjectReader.readObject();
              ObjectReader.close();
              File.close();
            }
        } catch (Exception ex) {
          System.out.println("Failed to load session dump...");
          return null;
        }
        return opList;
     }
      
     //Writes the operation scriptlist to the apps session storage file.
     protected final void saveSession(java.io.File StorageFile){
        try {
          //get history thats relavent to the latest save.
          OpInfo[] opList = Blender.getUndoList(SessionBackupOpIdx - 1, null);
          //create fileoutputstream to write session to the storage file.
          java.io.FileOutputStream File = new java.io.FileOutputStream(StorageFile);
          ObjectOutputStream ObjectWriter = new ObjectOutputStream(File);
          ObjectWriter.writeObject(opList);
          //flush the buffer and write contents to the underlying backing store
          ObjectWriter.flush();
          ObjectWriter.close();
          File.close();
        } catch (Exception ex) {
          System.out.println("Failed to save session dump...");
          //delete session scratch file, as it cannot be trusted.
          SessionScratchFile.delete();
        }
     }
     
     //sets the repaint trigger for snapshots
     protected final void setSnapShotFixCountTrigger(int TriggerValue){
       SnapShotFixCountTrigger = TriggerValue;
       SnapShotFixCount = 0;
     }
     
     protected final void refreshVw(Rectangle ImageChangeBounds, Rectangle VserRepaintBounds){
      Blender.rfrshCnvs(ImageChangeBounds);
      VwPanel.repaintView(VserRepaintBounds, ImageChangeBounds);
     }
     
     protected final void refreshVw(){
      Blender.rfrshCnvs();
      VwPanel.repaintView();
     }
    
     protected final void refresh(){
      Blender.rfrshColSrc(null);
      Blender.rfrshMskSrc(null);
      refreshVw();
     }
     
     protected final void refreshColSrcPrv(){
         BlenderPrv.rfrshColSrcPrv(null);
         ColSrcPrvPanel.repaint();
     }
     
     protected final void refreshMskSrcPrv(){
         BlenderPrv.rfrshMskSrcPrv(null);
         MskSrcPrvPanel.repaint();
     }
     
     protected final void refreshStudioPrv(){
         BlenderPrv.rfrshCnvsPrv();
         StudioPrvPanel.repaint();
     }
     
     protected final void refreshStudioPrv(int radius){
         BlenderPrv.rfrshBlndMskPrv(radius);
         refreshStudioPrv();
     }
     
     protected final void refreshPrv(){
         BlenderPrv.rfrshColSrcPrv(null);
         BlenderPrv.rfrshMskSrcPrv(null);
         BlenderPrv.rfrshCnvsPrv(); 
         ColSrcPrvPanel.repaint();
         MskSrcPrvPanel.repaint();
         StudioPrvPanel.repaint();
     }
     
     protected final void refreshPrv(int radius){
         BlenderPrv.rfrshBlndMskPrv(radius);
         refreshPrv();
     }
     
     protected final void synchColSrcPrv(){
        BlenderPrv.synchColSrcPrv(null);
        BlenderPrv.synchColSrcModPrv(null);
        refreshColSrcPrv();
        refreshStudioPrv();
     }
     
     protected final void synchMskSrcPrv(){
        BlenderPrv.synchMskSrcPrv(null);
        BlenderPrv.synchMskSrcModPrv(null);
        refreshMskSrcPrv();
        refreshStudioPrv();
     }
     
     protected final void synchStudioPrv(){
        BlenderPrv.synchBlndPrv(null);
        BlenderPrv.rfrshFxdCnvsPrv();
        refreshStudioPrv();
     }
     
     protected final void synchStudioPrv(int radius){
        BlenderPrv.synchBlndPrv(null);
        BlenderPrv.rfrshFxdCnvsPrv();
        refreshStudioPrv(radius);
     }
     
     protected final void synchPrv(){
        BlenderPrv.synchColSrcPrv(null);
        BlenderPrv.synchColSrcModPrv(null);
        BlenderPrv.synchMskSrcPrv(null);
        BlenderPrv.synchMskSrcModPrv(null);
        BlenderPrv.synchBlndPrv(null);
        BlenderPrv.rfrshFxdCnvsPrv();
        refreshPrv();
     }
     
     protected final void synchPrv(int radius){
        BlenderPrv.synchColSrcPrv(null);
        BlenderPrv.synchColSrcModPrv(null);
        BlenderPrv.synchMskSrcPrv(null);
        BlenderPrv.synchMskSrcModPrv(null);
        BlenderPrv.synchBlndPrv(null);
        BlenderPrv.rfrshFxdCnvsPrv();
        refreshPrv(radius);
     }
     
     //Updates accessory colour source controls.
     protected final void synchColSrcControlValues(){ 
        //get the current source operation.
	OpInfoSetColSrc ColSrc = Blender.getColSrc(null);
        //source type 1 is a pure colour source.
        if(ColSrc.SetSrcType == 1){
          //get the pure image source operation.
          OpInfoSetColSrcPure ColSrcPure = (OpInfoSetColSrcPure)ColSrc;
          //set source selectionbox current selection.
          SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"),"Solid Colours");
          SourceSelector.setSelectedColourSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"),ColSrcPure.SrcCol);
        }else{
          //get the library image source operation.
          OpInfoSetColSrcLib ColSrcLib = (OpInfoSetColSrcLib)ColSrc;
          //set source selectionbox current selection.
          SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"),Library.getSrcGrp(ColSrcLib.SrcID,null));
          SourceSelector.setSelectedImageSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"),ColSrcLib.SrcID);
        }
     }
    
     //Updates accessory stencil source controls.
     protected final void synchMskSrcControlValues(){
        //get the current stencil operation.
	OpInfoSetMskSrc MskSrc = Blender.getMsklSrc(null);
        //source type 1 is a pure colour source.
        if(MskSrc.SetSrcType == 1){
          //get the pure image source operation.
          OpInfoSetMskSrcPure MskSrcPure = (OpInfoSetMskSrcPure)MskSrc;
          //set source selectionbox current selection.
          SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"),"Solid Colours");
          SourceSelector.setSelectedColourSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"),MskSrcPure.SrcCol);
          //stencil is active unless it is pure white.
          if(MskSrcPure.SrcCol.getRed() != 255){
           App.Statusbar.setStencilActive(true);
          }else{
           App.Statusbar.setStencilActive(false);
          }    
       }else{
          //get the library image source operation.
          OpInfoSetMskSrcLib MskSrcLib = (OpInfoSetMskSrcLib)MskSrc;
          //set source selectionbox current selection.
          SourceSelector.setSelectedGroup(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"),Library.getSrcGrp(MskSrcLib.SrcID,null));
          SourceSelector.setSelectedImageSilently(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"),MskSrcLib.SrcID);
          App.Statusbar.setStencilActive(true);
       } 
     }
     
     protected final void synchColSrcModControlValues(){ 
        //get the current source operation.
	OpInfoSetColSrcMod ColSrcMod = Blender.getColSrcMod(null);
        //set the local intances of public transform variables.
        ColSrcBrtnsCtrst.setLocation(ColSrcMod.BrtnsCtrst);
        ColSrcHueSat.setLocation(ColSrcMod.HueSat);
        ColSrcTrns = ColSrcMod.Trns;
        //set sliders to current values for studio canvas blend.
        ColSrcBrtnsSlider.setValueSilently(ColSrcBrtnsCtrst.x);
        ColSrcCtrstSlider.setValueSilently(ColSrcBrtnsCtrst.y);
        ColSrcBrtnsCtrstPicker.setValueSilently(ColSrcBrtnsCtrst.x, ColSrcBrtnsCtrst.y);
        ColSrcHueSlider.setValueSilently(ColSrcHueSat.x);
        ColSrcSatSlider.setValueSilently(ColSrcHueSat.y);
        ColSrcHueSatPicker.setValueSilently(ColSrcHueSat.x, ColSrcHueSat.y); 
        //set transformations (bit 1 invert, bit 2 flip x, bit 4 flip y).
        switch(ColSrcTrns){
            case 0:{
              ColSrcTrnsFlipYAction.setSelected(false);
              ColSrcTrnsFlipXAction.setSelected(false);
              ColSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 1:{
              ColSrcTrnsFlipYAction.setSelected(false);
              ColSrcTrnsFlipXAction.setSelected(false);
              ColSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 2:{
              ColSrcTrnsFlipYAction.setSelected(false);
              ColSrcTrnsFlipXAction.setSelected(true);
              ColSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 3:{
              ColSrcTrnsFlipYAction.setSelected(false);
              ColSrcTrnsFlipXAction.setSelected(true);
              ColSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 4:{
              ColSrcTrnsFlipYAction.setSelected(true);
              ColSrcTrnsFlipXAction.setSelected(false);
              ColSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 5:{
              ColSrcTrnsFlipYAction.setSelected(true);
              ColSrcTrnsFlipXAction.setSelected(false);
              ColSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 6:{
              ColSrcTrnsFlipYAction.setSelected(true);
              ColSrcTrnsFlipXAction.setSelected(true);
              ColSrcTrnsInvertAction.setSelected(false); 
              break;  
            }
            case 7:{
              ColSrcTrnsFlipYAction.setSelected(true);
              ColSrcTrnsFlipXAction.setSelected(true);
              ColSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            default:{
              ColSrcTrnsFlipYAction.setSelected(false);
              ColSrcTrnsFlipXAction.setSelected(false);
              ColSrcTrnsInvertAction.setSelected(false); 
              break;
            }
         }
     }
    
     //Updates sliders and pickers with the values of the latest performed ops.
     protected final void synchMskSrcModControlValues(){
        //get the current stencil operation.
	OpInfoSetMskSrcMod MskSrcMod = Blender.getMskSrcMod(null);
        //set the local intances of public transform variables.
        MskSrcBrtnsCtrst.setLocation(MskSrcMod.BrtnsCtrst);
        MskSrcTrns = MskSrcMod.Trns;
        //set sliders to current values for studio canvas blend.
        MskSrcBrtnsSlider.setValueSilently(MskSrcBrtnsCtrst.x);
        MskSrcCtrstSlider.setValueSilently(MskSrcBrtnsCtrst.y);
        MskSrcBrtnsCtrstPicker.setValueSilently(MskSrcBrtnsCtrst.x, MskSrcBrtnsCtrst.y); 
        //set transformations (bit 1 invert, bit 2 flip x, bit 4 flip y).
        switch(MskSrcTrns){
            case 0:{
              MskSrcTrnsFlipYAction.setSelected(false);
              MskSrcTrnsFlipXAction.setSelected(false);
              MskSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 1:{
              MskSrcTrnsFlipYAction.setSelected(false);
              MskSrcTrnsFlipXAction.setSelected(false);
              MskSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 2:{
              MskSrcTrnsFlipYAction.setSelected(false);
              MskSrcTrnsFlipXAction.setSelected(true);
              MskSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 3:{
              MskSrcTrnsFlipYAction.setSelected(false);
              MskSrcTrnsFlipXAction.setSelected(true);
              MskSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 4:{
              MskSrcTrnsFlipYAction.setSelected(true);
              MskSrcTrnsFlipXAction.setSelected(false);
              MskSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 5:{
              MskSrcTrnsFlipYAction.setSelected(true);
              MskSrcTrnsFlipXAction.setSelected(false);
              MskSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            case 6:{
              MskSrcTrnsFlipYAction.setSelected(true);
              MskSrcTrnsFlipXAction.setSelected(true);
              MskSrcTrnsInvertAction.setSelected(false); 
              break;
            }
            case 7:{
              MskSrcTrnsFlipYAction.setSelected(true);
              MskSrcTrnsFlipXAction.setSelected(true);
              MskSrcTrnsInvertAction.setSelected(true); 
              break;
            }
            default:{
              MskSrcTrnsFlipYAction.setSelected(false);
              MskSrcTrnsFlipXAction.setSelected(false);
              MskSrcTrnsInvertAction.setSelected(false); 
              break;
           }
        }
     }

     //Updates sliders and pickers with the values of the latest performed ops.
     protected final void synchBlndControlValues(){
	OpInfoSetBlnd opBlnd = Blender.getBlnd(null);
        //set the local intance of Blend offsets.
        Blnd.setLocation(opBlnd.Blnd);
        //set sliders to current values for studio canvas blend.
        BlndSlider.setValueSilently(Blnd.x);
        AmntSlider.setValueSilently(Blnd.y);
        BlndPicker.setValueSilently(Blnd.y, Blnd.x);
     }

     //Updates all controls with the values of the latest performed ops.
     protected final void synchControlValues(){
        synchColSrcControlValues();
        synchColSrcModControlValues();
        synchMskSrcControlValues();
        synchMskSrcModControlValues();
        synchBlndControlValues();
     }
     
     //Executes a reset filter operation on the BlendEngine ColSrcPane.
     protected final OpInfoSetColSrc resetColSrc(boolean EngineUpdate){
      Rectangle ResetUpdateRect = new Rectangle();
      //set the local intace of offsets..
      ColSrcBrtnsCtrst.setLocation(50, 50);
      ColSrcHueSat.setLocation(50, 50);
      ColSrcTrns = 0;
      //set the source to pure white.
      BlenderPrv.prvColSrc(Color.white, null);
      BlenderPrv.prvColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, null);
      //actionPerformed set source preview class.
      OpInfoSetColSrc Op = BlenderPrv.synchColSrc(EngineUpdate, ResetUpdateRect, null);
      BlenderPrv.synchColSrcMod(true, ResetUpdateRect, null);
      return Op;
     }
     
     //Executes a reset filter operation on the BlendEngine MskSrcPane.
     protected final OpInfoSetMskSrc resetMskSrc(boolean EngineUpdate){
      Rectangle ResetUpdateRect = new Rectangle();
      //set the local intance of offsets.
      MskSrcBrtnsCtrst.setLocation(50, 50);
      MskSrcTrns = 0;
      //set the source to pure white.
      BlenderPrv.prvMskSrc(255, null);
      BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, null);
      //actionPerformed set source preview class.
      OpInfoSetMskSrc Op = BlenderPrv.synchMskSrc(EngineUpdate, ResetUpdateRect, null);
      BlenderPrv.synchMskSrcMod(true, ResetUpdateRect, null);
      return Op;
     }
     
     protected final OpInfo reset(boolean EngineUpdate){  
     //set the local intances of offsets transforms.
     ColSrcBrtnsCtrst.setLocation(50, 50);
     ColSrcHueSat.setLocation(50, 50);
     ColSrcTrns = 0;
     MskSrcBrtnsCtrst.setLocation(50, 50);
     MskSrcTrns = 0;
     Blnd.setLocation(50, 50);
      //create and refresh standby images
      BlenderPrv.prvColSrc(Color.white, null);
      BlenderPrv.prvColSrcMod(ColSrcBrtnsCtrst, ColSrcHueSat, ColSrcTrns, null);
      OpInfoSetColSrc opCS = BlenderPrv.synchColSrc(EngineUpdate, UpdateRect, null);
      BlenderPrv.synchColSrcMod(true, UpdateRect, null);
      BlenderPrv.prvMskSrc(255, null);
      BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, null);
      BlenderPrv.synchMskSrc(true, UpdateRect, null); 
      BlenderPrv.synchMskSrcMod(true, UpdateRect, null);
      BlenderPrv.prvBlnd(Blnd, null);
      BlenderPrv.synchBlnd(true, UpdateRect, null); 
      //deactivate mask!      
      App.Statusbar.setStencilActive(false);
      return opCS;                          
     }
     
     //Fixes current studio session. (standby modifiers are applied to the canvas and the mask is cleared.)
     protected final OpInfoFixCnvs fix(boolean EngineUpdate, boolean SnapShot){
        OpInfoFixCnvs Op = Blender.fixCnvs(EngineUpdate, null);
        //clear the selection area if the canvas was fixed.
        if(Op != null){
          Blender.clrSelArea(true, null);
          //take snapshot if appropriate.
          ++SnapShotFixCount;
          if(SnapShotFixCount == SnapShotFixCountTrigger){
            Blender.createSnapShot(null);
            SnapShotFixCount = 0;
          }
          if(SnapShot){
           VwPanel.showAccessoryOverlayPanel();
          }
        }        
        return Op;
     }
     
     /**
     * Responsible for constructing the controllers WizardSelected interaction button Layout. <br>
     * Event handlers for these controls can be overridden for each implemented studio controller to allow the buttons functionality to be extendable.
     */
     protected void buildWizardInteractionButtonLayout(){

     }
     
      /**
     * Responsible for constructing the controllers Manual interaction button Layout. <br>
     * Event handlers for these controls can be overridden for each implemented studio controller to allow the buttons functionality to be extendable.
     */
     protected void buildManualInteractionButtonLayout(){

     }
     
     /**
     * Responsible for constructing the controllers WizardSelected interaction panel Layout. <br>
     * These are layout panels whose components are the interaction buttons.
     */
     protected void buildWizardInteractionLayout(){
     }
     
     /**
     * Responsible for constructing the controllers Manual interaction panel Layout. <br>
     * These are layout panels whose components are the components that need to be auto-hidden. 
     */
     protected void buildManualInteractionLayout(){
     }
     
     /**
     * Responsible for attaching all the controllers selector components to the largevwPanel Layout panel.<br>
     */
     protected void showSelectionLayout(){
     }
     
     /**
     * Responsible for removing all the controllers selector components to the largevwPanel Layout.<br>
     */
     protected void hideSelectionLayout(){
     }
     
     //Responsibe for clearing view tip and menu components for the IDE app layout.
     protected final void clearLayout(){  
         App.Menubar.remove(StudioMenu);
         App.Menubar.validate();
         App.Menubar.repaint();
         VwPanel.clearTipOverlayPanel(null);  
     }
     
     /**
     * Called by subclass to initialise event handlers associated with any controls implemented for the controller.
     */
     protected void synchControls(){
     }
    
     /**
     * Responsible for constructing the controllers background library Layout.<br> 
     * The default implementation builds the library Layout for a studio controller and is to be extended by more specific implementations of the controller library Layout.
     */
     protected void initLibraryLayout() throws IOException{
      StudioPrvImage = BlenderPrv.rfrshCnvsPrv();
      ColSrcPrvImage = BlenderPrv.rfrshColSrcPrv(null);
      MskSrcPrvImage = BlenderPrv.rfrshMskSrcPrv(null);
      AdjustedPrvImage = ImageFactory.getBufferedImage(App.Config.ColMdl, App.Config.ColSpc, VwPanel.getImageResetSrcThumbnail().getWidth(), VwPanel.getImageResetSrcThumbnail().getHeight(), Color.white, null);
      AdjustedPrvImage.createGraphics().drawImage(VwPanel.getImageResetSrcThumbnail(), null, 0, 0);
      VwPanel.setOverlayImage(SessionSourceFile, null);
      VwPanel.setImage(Blender.rfrshCnvs(), null);
      if(SessionScratchFile.isFile()){
        ApplyPreviousAction.setEnabled(true);
      }else{
        ApplyPreviousAction.setEnabled(false);
        }
     }
     
     /**
     * Responsible for constructing the controllers background Layout.<br> 
     * The default implementation builds the Layout for a studio controller and is to be extended by more specific implementations of the controller Layout.
     */
     protected void initLayout() throws IOException{
      //switch the view to view mode.
      VwPanel.setViewMode(0, null); 
      //Display StudioMenu.
      App.Menubar.add(StudioMenu, (App.Menubar.getMenuCount() - 1));
      App.Menubar.validate();
      App.Menubar.repaint();
      if(WizardDisplayMode == 0){
        DisplayModeAction.setSelected(true);
        PaintDisplayModeAction.setEnabled(true);
      }else{
        DisplayModeAction.setSelected(false);
        PaintDisplayModeAction.setEnabled(false);
      }
      if(WizardPaintDisplayMode == 0){
        PaintDisplayModeAction.setSelected(true);
      }else{
        PaintDisplayModeAction.setSelected(false);
      }
      //set panel animated state.
      AnimationModeAction.setSelected(PanelAnimationEnabled);
      //set panel auto hide state.
      AccessoryAutoHideAction.setSelected(AccessoryAutoHide);
      //set panel visibility state.
      TipModeAction.setSelected(TipVisible);
      TipToggleAction.setSelected(TipToggle); 
      AccessoryModeAction.setSelected(AccessoryVisible);
      AccessoryToggleAction.setSelected(AccessoryToggle); 
      App.RestoreAction.setEnabled(false);
     }

     //Attaches menubar
     protected final void buildStudioMenu(){
      StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
      DisplayModeAction.addManagedMenuItem(StudioMenu);
      PaintDisplayModeAction.addManagedMenuItem(StudioMenu);
      StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
      AnimationModeAction.addManagedMenuItem(StudioMenu);
      StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
      TipModeAction.addManagedMenuItem(StudioMenu);
      TipToggleAction.addManagedMenuItem(StudioMenu);
      if(Config.ColSrcSelEnabled||Config.ManualEnabled){
        StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        AccessoryModeAction.addManagedMenuItem(StudioMenu);
        AccessoryToggleAction.addManagedMenuItem(StudioMenu);
        AccessoryAutoHideAction.addManagedMenuItem(StudioMenu);
      }
      StudioMenu.add(new JSeparator(JSeparator.HORIZONTAL));
      BackupLibraryAction.addManagedMenuItem(StudioMenu);
      RestoreLibraryAction.addManagedMenuItem(StudioMenu);
     }
     
        /**
     * Responsible for constructing the controllers Layout. <br>
     * The default implementation builds the Layout for a studio controller and is to be extended by more specific implementations of the controller Layout.
     */
     protected void buildLayout(){
         buildStudioMenu();    
     }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Fold Here(Action Handlers/Listeners [read file?])">   

     protected final void SaveWizardAction(ActionEvent Action) throws Exception{
       OpInfo[] UndoList = Blender.getUndoList(SessionRecordOpIdx, null);
       java.util.Vector ScriptList = new java.util.Vector();
       for(int s=0; s<UndoList.length; ++s){
         ScriptList.add(UndoList[s]);
       }
       //take out unnesssasry ops from recording
       BlendScript.filterOpList(ScriptList);
       // run the file save as dialog to get the File object for the selected file to save to.
       JFileChooser SaveFileDialog = new JFileChooser();
       //only show wizard files in the default wizard folder.
       SaveFileDialog.setFileFilter(new WizardFldrFilter());
       SaveFileDialog.setCurrentDirectory(new java.io.File(System.getProperty("user.dir"), "Wizards"));
       // This can return 3 different values, depending on whether the user chose   
       // a file, canceled, or there was an error, but we only need to deal with   
       // success
       if (SaveFileDialog.showSaveDialog(App) == JFileChooser.APPROVE_OPTION)   
         {  
           String WizardFileName  = SaveFileDialog.getSelectedFile().toString();
           if(!WizardFileName.endsWith(".f2p")){
              //append the wizard suffix if the user hasnt given it.
               WizardFileName += (".f2p");
           }       
           java.io.File WizardFile = new java.io.File(WizardFileName);
           if(WizardFile.exists()){  
              //request confirmation from user to overwrite file.
              if(JOptionPane.showConfirmDialog(App, App.Config.APP_STRINGS.getString("APP_FILEOVERWRITE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION){       
               //if user does not allow overwrite, ask for another file.
               SaveWizardAction(Action);
               //fall through to return                  
              }else{
              //encode script with the configured script encoder.
               XMLBlendScriptIO.writeOpList(WizardFile, (OpInfo[])ScriptList.toArray(new OpInfo[ScriptList.size()]), Config.ScriptEncoder);
               //Re-Reads the folder contents.
               RefreshWizardListAction.doClick();
              }
            }else{
             //encode script with the configured script encoder.
             XMLBlendScriptIO.writeOpList(WizardFile, (OpInfo[])ScriptList.toArray(new OpInfo[ScriptList.size()]), Config.ScriptEncoder);
             //Re-Reads the folder contents.
             RefreshWizardListAction.doClick();
            }
          }
     }
     
     //Starts recording, or stops it and saves the recorded operations as a wizard.
     protected final void RecordAction(ActionEvent Action){
     if(RecordAction.isSelected()){
        App.Statusbar.setRecordActive(true);
        SessionRecordOpIdx = Blender.getUndoCnt(false, null);
     }else{
      try{
         if(Blender.getUndoCnt(false, null) > SessionRecordOpIdx){
          SaveWizardAction(Action);
         }
         App.Statusbar.setRecordActive(false);
         }catch(Exception Ex){
           Ex.printStackTrace();
      }
       
     }
     }

     //Applies the selected wizard, overridden by subclasses.
     protected void WizardAction(ActionEvent Action){
     }
     
     //Applies the selected wizard with defaults, overridden by subclasses.
     protected void WizardDefaultAction(ActionEvent Action){
     }
     
     //Reapplies the previous studio session 
     protected void ApplyPreviousAction(ActionEvent Action, JProgressDialog ProgressDialog ){
     }
     
     //Re-Reads wizard scripts for current StylePack
     protected final void RefreshWizardListAction(ActionEvent Action, JProgressDialog ProgressDialog ){
       //Read config again;
      Config = iArtControllerImplStudioConfig.readConfig(App, VwPanel, getClass().getClassLoader().getResource("com/TalraVia/iArt/view/controller/config/Studio.cfg"), XMLIO.getXMLIODecoder(1));
      WizardSelectorModel.setRoot(Config.WizardTree);
      WizardSelectorModel.reload();
    
     }
     
     protected void DefaultAction(ActionEvent Action){

     } 
     
     protected void ContinueSkipAction(ActionEvent Action){
     }
     
     protected void ContinueAction(ActionEvent Action){
     }
     
     protected void ContinueDefaultAction(ActionEvent Action){
     }

     protected void RepeatAction(ActionEvent Action){

     }
     
     //Completes the studio animation events.
     protected void FinishAction(ActionEvent Action){

     }
     
     protected void ManualAction(ActionEvent Action){
     }

     //Fixes current background canvas. 
     protected void FixAction(ActionEvent Action){

     }
     
     //Sets the wizard display mode.
     protected final void DisplayModeAction(ActionEvent Action){ 
       //set default display mode.
       if(DisplayModeAction.isSelected()){
        WizardDisplayMode = 0;
        PaintDisplayModeAction.setEnabled(true);
       }else{
        WizardDisplayMode = 1;
        PaintDisplayModeAction.setEnabled(false);
       }
     }

     //Sets the wizard paint display mode.
     protected final void PaintDisplayModeAction(ActionEvent Action){  
       //set default paint display mode.
       if(PaintDisplayModeAction.isSelected()){
        WizardPaintDisplayMode = 0;
       }else{
        WizardPaintDisplayMode = 1;
       }
     }
     
     //Sets panel animationmode.
     protected final  void AnimationModeAction(ActionEvent Action){
        PanelAnimationEnabled = AnimationModeAction.isSelected();
        VwPanel.setTipOverlayPanelAnimated(PanelAnimationEnabled);
        VwPanel.setAccessoryOverlayPanelAnimated(PanelAnimationEnabled);
     }

     //Sets tip visible state.
     protected final void TipModeAction(ActionEvent Action){
        TipVisible = TipModeAction.isSelected();
        VwPanel.setTipOverlayPanelVisible(TipVisible);
     }

     //Sets tip toggle state.
     protected final void TipToggleAction(ActionEvent Action){
        TipToggle = TipToggleAction.isSelected();
        VwPanel.setTipOverlayPanelToggle(TipToggle);
     }

     //Sets accessory visible state.
     protected final void AccessoryModeAction(ActionEvent Action){
        AccessoryVisible = AccessoryModeAction.isSelected();
        VwPanel.setAccessoryOverlayPanelVisible(AccessoryVisible);
     }

     //Sets accessory toggle state.
     protected final void AccessoryToggleAction(ActionEvent Action){
        AccessoryToggle = AccessoryToggleAction.isSelected();
        VwPanel.setAccessoryOverlayPanelToggle(AccessoryToggle);
     }
     
     //Sets accessory auto hide state.
     protected final void AccessoryAutoHideAction(ActionEvent Action){
      AccessoryAutoHide = AccessoryAutoHideAction.isSelected();
      SourceSelector.setAutoHide(AccessoryAutoHide);
     }
     
     //Refresh wizard action.
     protected final void RefreshWizardAction(ActionEvent Action){
      
     }

     //Fill surface.
     protected void FillAction(ActionEvent Action){
     }

     //Clear surface.
     protected void ClearAction(ActionEvent Action){
     }

     //Flip Y ColSource Action
     protected void ColSrcTrnsFlipYAction(ActionEvent Action){
      
     }
     
     //Mirror X ColSource Action
     protected void ColSrcTrnsFlipXAction(ActionEvent Action){
      
     }
     
     //Invert ColSource Action
     protected void ColSrcTrnsInvertAction(ActionEvent Action){
     
     }
     
     //Reset ColSource Action
     protected void ColSrcResetAction(ActionEvent Action){
      
     }
     
     //Flip Y MskSource Action
     protected void MskSrcTrnsFlipYAction(ActionEvent Action){
        
     }
     
     //Mirror X MskSource Action
     protected void MskSrcTrnsFlipXAction(ActionEvent Action){
        
     }
     
     //Invert MskSource Action
     protected void MskSrcTrnsInvertAction(ActionEvent Action){
      
     }
     
     //Reset MskSource Action
     protected void MskSrcResetAction(ActionEvent Action){
      
     }

     //Adds an operation to the creation content list.
     protected final void addOpInfoCreationContent(OpInfo Info){
       if(CreationContentList != null && Info != null){
         CreationContentList.add(++CreationContentListIdx, Info);
       }
     }
    
    // </editor-fold>
  
    // <editor-fold defaultstate="collapsed" desc=" Fold Here(iArtController Abstract Implementation)">
     @Override
     public void undoAction(ActionEvent Action){
     }

     @Override
     public void redoAction(ActionEvent Action){
     }

     @Override
     public void cancelAction(ActionEvent Action){
     }

     @Override
     public void resetAction(ActionEvent Action){
     }
     
     public final void restoreAction(ActionEvent Action){
        
     }
     
     /**
    * Default implementation for backing up the studio session file to a user specified file location:
    * backs up the source library and stores the scriptlist for this studio session in the selected folder location.
    */
    public final void BackupLibraryAction(ActionEvent Action){
      JFileChooser FolderChooser = new JFileChooser("Backup Folder...");
      FolderChooser.setCurrentDirectory(BackupFolder);
      FolderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if(FolderChooser.showOpenDialog(App) == JFileChooser.APPROVE_OPTION){
          System.out.println("BACKUP");
          java.io.File SelectedFolder  = FolderChooser.getSelectedFile();
          java.io.File[] BackupFolderList = null;
          //check if can proceed.
          if(((BackupFolderList = SelectedFolder.listFiles()) != null)&&
              (BackupFolderList.length != 0)){
                switch(JOptionPane.showConfirmDialog(App, App.Config.APP_STRINGS.getString("APP_DELETE_FOLDERCONTENTS_MESSAGE"), App.Config.APP_STRINGS.getString("APP_WARNING_MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)){
                  case JOptionPane.YES_OPTION: FileUtils.deleteFolderContents(SelectedFolder);
                    break;
                  case JOptionPane.NO_OPTION: return;
                }
            }
          //backup the source library.
          Library.backup(SelectedFolder, null);
          //save the current session file to the new folder.
          saveSession(new java.io.File(SelectedFolder, "Session.dat"));
          //set backup folder as default.
          BackupFolder = FolderChooser.getCurrentDirectory();
     }
   } 
    
   public final void RestoreLibraryAction(ActionEvent Action){
      try{
        //Confirm cancel
        if(JOptionPane.showConfirmDialog(App, App.Config.APP_STRINGS.getString("APP_CHANGES_LOST_MESSAGE"), App.Config.APP_STRINGS.getString("APP_WARNING_MESSAGE"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)!= 0){
        return;
      }
          //reset the studio first.
          resetAction(Action);
        //! BEING OPTIMISTIC(assume the users backup folder contains a source library)!
        JFileChooser FolderChooser = new JFileChooser("Backup Folder...");
        FolderChooser.setCurrentDirectory(BackupFolder);
        FolderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if(FolderChooser.showOpenDialog(App) != JFileChooser.APPROVE_OPTION){
           return;//cancel restore.
        }
        java.io.File SelectedFolder  = FolderChooser.getSelectedFile();
        java.io.File LibraryBufferFile = new java.io.File(SelectedFolder, "keepbuffer." + SourceLibraryLocater.LIBRARY_IMAGE_FORMAT);
        int W, H;
        java.io.File[] BackupFolderList = null;
          //!BEING PESSIMISTIC!
          if(((BackupFolderList = SelectedFolder.listFiles()) == null)||
              (BackupFolderList.length == 0)||
              (Arrays.contains(BackupFolderList, LibraryBufferFile) == -1)){
                //inform user that the selected folder doesnt contain the saved library.
                JOptionPane.showMessageDialog(App, App.Config.APP_STRINGS.getString("APP_INVALID_LIBRARY_BACKUP_FOLDER_MESSAGE"), App.Config.APP_STRINGS.getString("APP_ERROR_MESSAGE"), JOptionPane.ERROR_MESSAGE);
                return;        
          }
          //read the library buffer dimensions, directly for bmp and pmp, otherwise through an ImageIO reader.
          if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")){
              W = BasicBMPImageIO.getWidth(LibraryBufferFile);
              H = BasicBMPImageIO.getHeight(LibraryBufferFile);
          }else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")){
             W = BasicPMPImageIO.getWidth(LibraryBufferFile);
             H = BasicPMPImageIO.getHeight(LibraryBufferFile); 
          }else{
            InputStream ISS = new java.io.BufferedInputStream(new java.io.FileInputStream(LibraryBufferFile));
            ImageReader Reader = (ImageReader)javax.imageio.ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
            ImageInputStream ISSS = javax.imageio.ImageIO.createImageInputStream(ISS);
            Reader.setInput(ISSS, true);
            W = Reader.getWidth(0);
            H = Reader.getHeight(0);
            ISSS.close();
            ISS.close();
          }
          //finally confirm dimensions
          if((W != VwPanel.VwImageWidth)||
             (H != VwPanel.VwImageHeight)){
             //inform user that the saved library has a different size.
             JOptionPane.showMessageDialog(App, App.Config.APP_STRINGS.getString("APP_INVALID_LIBRARY_BACKUP_SIZE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_ERROR_MESSAGE"), JOptionPane.ERROR_MESSAGE);
             return;            
          }
          //restore library backup over current library.
          Library.restore(SelectedFolder, null);
          //load session script from the restored folder
          loadSession(new java.io.File(SelectedFolder, "Session.dat"));
          //set backup folder as default.
          BackupFolder = FolderChooser.getCurrentDirectory(); 
        }catch(Exception Ex){
         Ex.printStackTrace();
        } 
   }
     
    /**
     * True if operations were performed since the last session save.
     */
    public final boolean getIsVolatileSession(){
       if(SessionBackupOpIdx != Blender.getUndoCnt(false, null)){
         return true;
       }
       return false;
    }
    
    //The controller does not wrap another controllerinterface, returns itself.
    public final JComponent getControllerInterface(){
      return this;
    }
      
     public final boolean openingController(){
       return true;
     }
     
     //opens the controller
     public void openController(ProgressListener Listener) throws IOException{
       if(!Active){    
          initLayout();
          //create a new session if the view image changed since the last session.
          if(!VwPanel.getImageID().equals(BlenderID)){
            if(Blender != null){
               Blender.dispose();
            }
            if(Library != null){
              System.out.println("");
              System.out.println("*******CLOSING PREVIOUS SESSION********");
              System.out.println("");
              Library.close(null);
              System.out.println("");
              System.out.println("*******CLOSED PREVIOUS SESSION********");
              System.out.println("");
            }
            VwPanel.setZoom(null);
            FileUtils.deleteFolderContents(ScratchFolder);
            java.io.File SrcFile = VwPanel.getImageResetSrc();
            FileUtils.copyFile(SrcFile, SessionSourceFile);
            //set creation vectors to original size.
            StudioCreationOpList.clear();
            StudioCreationOpListIdx = -1;
            //reset creation content containers.
            CreationContentList = null;
            CreationContentListIdx = -1;
            CreationContentFragmentListIdx = -1;
            //reset preview image containers to allow gc.
            AdjustedPrvImage = null;
            StudioPrvImage = null;
            WizardPrvImage = null;
            ColSrcPrvImage = null;
            MskSrcPrvImage = null;
            Library = null;
            Blender = null;
            BlenderPrv = null;
            System.out.println("");
            System.out.println("*******CREATING NEW SESSION********");
            System.out.println("");
            //prompt collection.
            System.gc();
            Library = LibraryFactory.getSourceLibrary(VwPanel.getImageResetSrc(), null);
            Blender = BlendEngineFactory.getBlendEngine(VwPanel.VwImageSize, ScratchFolder, null);
            BlenderPrv = Blender.getBlndEngnePrv(getPreviewSize(VwPanel.VwImage, 300, 300), null);
            synchPrv(1);
            initLibraryLayout();
            //reset the session stack positions.
            SessionBackupOpIdx = 0;
            SessionRecordOpIdx = 0;
            System.out.println("");
            System.out.println("*******CREATED NEW SESSION********");
            System.out.println("");
         }else{
          //re-apply Zoom
          VwPanel.setZoom(Zoom, null);
         }
          Active = true;
          refreshPrv();
          refreshVw();
          //show tip for this controller
          VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE"), Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE_SIZE")), null);
     } 
     }
     
     public final boolean closingController(){
        //check for unconfirmed operations and contents, if there are offer to recover the session next time the user uses the controller.
       if(StudioCreationOpListIdx == StudioCreationOpList.emptyIndex()){
        //no volatile session to recover.
        VwPanel.setVolatileControllerSession(null);
       }else{
        //set this controller as the volatile controller session, means the Vw image wont be reset and future work can be recovered on revist.
        VwPanel.setVolatileControllerSession(this);
       }
       return true;
     }
      
     //closes the controller
     public final void closeController(ProgressListener Listener) throws IOException{
       if(Active){  
          //sets current zoom state
          Zoom = VwPanel.getZoom();
          //finishes any current action
          FinishAction(new ActionEvent(this, 0, "Close"));
          //clean up if no operations where performed.
          if(StudioCreationOpListIdx == StudioCreationOpList.emptyIndex()){
            //resets the onscreen image.
            VwPanel.resetImage(null);
          }else{
            //save session to allow restarting/extracting later.
            saveSession(SessionScratchFile);
            //close the session by setting the reset image to null.
            VwPanel.setImageResetSrc(null);
            BlenderID = VwPanel.getImageID();
          }
          clearLayout();
          Active = false;
          }
    }
     
     public final void validateController(){
       refreshPrv();
       refreshVw();
     }
     
     //stores preferences and disposes the studio session
     public final void dispose(){
        try{
          //get application Preferences object for storing application preferences      
          Preferences RootPreferences = Preferences.userNodeForPackage(getClass());
          //Writes current backup file to preferences
          RootPreferences.put("backup_folder", BackupFolder.toString());
          //store default preferences.
          RootPreferences.putInt("paint_display_mode", WizardPaintDisplayMode);
          RootPreferences.putInt("display_mode", WizardDisplayMode);
          RootPreferences.putBoolean("panel_animation_mode", PanelAnimationEnabled);
          RootPreferences.putBoolean("tip_display_mode", TipVisible);
          RootPreferences.putBoolean("tip_toggle_mode", TipToggle);
          RootPreferences.putBoolean("accessory_display_mode", AccessoryVisible);
          RootPreferences.putBoolean("accessory_toggle_mode", AccessoryToggle);
          RootPreferences.putBoolean("accessory_autohide_mode", AccessoryAutoHide);
          //store preferences to file.
          RootPreferences.flush();
          //dispose Studio Session.
          if(Blender!=null){
            Blender.dispose();
          }
          if(Library!=null){
            Library.close(null);
          }
          //delete scratch files created for the library.
          FileUtils.deleteFolderContents(ScratchFolder);
        }catch(BackingStoreException StoreEx){
          StoreEx.printStackTrace();
       }
     }
    
    // </editor-fold>
   
}
