/*
 * Edits the image held by the inherited view panel through four 0–100 sliders, three toggle bits
 * kept in Transform, and rotate, crop and resize operations, and shows the result both in the view
 * and in a small preview. VwBuffer keeps an unadjusted working copy of the view image. Slider and
 * toggle changes only reconvert values and rerun the processors bound by setTrgts, while geometry
 * operations replace VwBuffer and the view image, rebind every processor and rebuild the preview
 * buffers. While a slider is dragged only the preview is refreshed, throttled by
 * App.Config.EventDelay, and once dragging stops a 200 ms one-shot timer refreshes the view and
 * records an op. Every recorded change is inserted into OpList at ++OpListIdx, which undoAction
 * and redoAction step through; openController builds the buffers, reseeds OpList and sets Active,
 * which both refresh methods check.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.view.controller.Studio.legacy.iArtControllerImplBase;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.iArt.view.tool.iArtTool;
import com.TalraVia.iArt.view.tool.iArtToolImplCrop;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.HueSatProcessors;
import com.TalraVia.imageprocessors.ImageFactory;
import com.TalraVia.imageprocessors.ImageProcessorFactory;
import com.TalraVia.imageprocessors.TrnsProcessors;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.AbstractStandardAction;
import com.TalraVia.swing.AbstractToggleAction;
import com.TalraVia.swing.JFixedWidthLabel;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Fields used below but not declared in this class come from the superclass, such as VwPanel, App,
 * Active, ColMdl, ColSpc, Statusbar, PreviewPanel, OriginalPreviewPanel, CurrentPreviewPanel and
 * the Undo, Redo, Reset and Restore actions. The constructor passes App1 and pView1 to the
 * superclass before anything here uses them.
 */
public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {
    /** Events */
    protected long NextAdjustEvent = 0;

/**
 * Control Panels:
 */
    /** Adjustment Sliders */
    protected iArtSlider BrtnsSlider;
	/**
	 * Shows the brightness slider's raw position, 0 to 100, rather than the derived factor.
	 * AdjustModListener, undoAction and redoAction each rewrite it from the slider.
	 */
	protected JLabel BrtnsSliderValue;
	
	/**
	 * Contrast slider. refreshView and refreshPreview map its 0–100 position onto CtrstVal, and 50
	 * is the neutral setting that getIsVolatileSession looks for.
	 */
	protected iArtSlider CtrstSlider;
	protected JLabel CtrstSliderValue;
	
	/**
	 * Hue slider. Its position goes unchanged into HueVal, so 50 here is the untouched value that
	 * getIsVolatileSession and closeController test against.
	 */
	protected iArtSlider HueSlider;
	protected JLabel HueSliderValue;
	
	/**
	 * Saturation slider, handled like hue: the raw position becomes SatVal, with 50 as neutral.
	 */
	protected iArtSlider SatSlider;
	protected JLabel SatSliderValue;
	
	/**
	 * Repainted by refreshPreview once the preview processors have run. buildPreviewLayout adds it
	 * as the third preview entry, index 2, which openController, resetAction and every slider
	 * change select.
	 */
	protected JPanel AdjustPreviewPanel;
	
	/**
	 * Sits at the end of the edit button row, after the crop and resize buttons, as laid out by
	 * buildButtonLayout.
	 */
	protected JPanel BottomButtonWarningPanel;
	/**
	 * Loaded once in the constructor from the class path and handed to SizeWarningTool.
	 */
	protected Icon BottomButtonWarningIcon;
	
	/**
	 * Toggle whose selection mirrors bit 1 of Transform. invertAction flips the bit, and
	 * undoAction and redoAction set the selection back from a recorded Transform.
	 */
	protected AbstractToggleAction Invert;
	/**
	 * Selection mirrors bit 2 of Transform, which flipHorizontalAction toggles.
	 */
	protected AbstractToggleAction FlipH;
	/**
	 * Selection mirrors bit 4 of Transform, which flipVerticalAction toggles.
	 */
	protected AbstractToggleAction FlipV;
	/**
	 * Quarter-turn actions. rotateRightAction records AdjustOpRotate(1) and rotateLeftAction
	 * records AdjustOpRotate(0), which is how redoAction tells them apart when replaying.
	 */
	protected AbstractStandardAction RotateR;
	protected AbstractStandardAction RotateL;
	/**
	 * Begins a crop by installing CropTool on the view through cropAction. The image does not
	 * change until CropCommitAction runs.
	 */
	protected AbstractStandardAction Crop;
	/**
	 * Both crop-finishing actions are passed to CropTool's constructor, discard first and commit
	 * second, and both use the crop icon.
	 */
	protected AbstractStandardAction CropCommit;
	protected AbstractStandardAction CropDiscard;
	/**
	 * openController installs this as the view tool when getIsLargeImage reports more than
	 * 4,000,000 pixels. It stays there until the view's tool is cleared or replaced.
	 */
	protected AdjustWarningTool SizeWarningTool;
	/**
	 * Supplies the rectangle, angle and centre point that CropCommitAction reads. It is reset
	 * after a discard and after each CropProcessAction.
	 */
	protected iArtToolImplCrop CropTool;
	
	/**
	 * Resize action. resizeAction shows a size dialog and resizeProcessAction applies the chosen
	 * size.
	 */
	protected AbstractStandardAction Resize;
	
/**
 * Control Data:
 */	
	/** Enables handling of slider changes */
	protected boolean SliderListenerEnabled;
	
    /** Warning State */
    protected boolean ShowLargeImageWarning = false;
    
/**
 * Image Processing:
 */

	/** Adjustment Variables */
	protected int HueVal;
    /**
     * Like HueVal, SatVal is the raw slider position, not a converted value. Both refresh methods
     * copy it straight from the slider.
     */
    protected int SatVal;
    /**
     * Brightness factor derived from the slider: 0.3 at position 0, exactly 1.0 at position 50,
     * and about 1.96 at position 100.
     */
    protected double BrtnsVal;
    /**
     * Contrast on a 0–100 scale derived from the slider. 50 is neutral, and the two slider ends
     * reach 0 and 100.
     */
    protected double CtrstVal;
    /**
     * Bit mask of the three toggles: 1 invert, 2 horizontal flip, 4 vertical flip. Under the
     * toggle actions it stays within 0 to 7, and undo and redo copy it back from recorded ops.
     */
    protected int Transform;
    /** View Panel Data */
    protected Dimension CurrentSize;
    
    /** Image Processors */
    protected HueSatProcessors HS;
    protected BrtnsCtrstProcessors BC;
    protected TrnsProcessors T;
    /**
     * initialiseBuffers and initiaisePreviewBuffers bind the Prv processors to BufferRect and the
     * two preview buffers, and only refreshPreview runs them.
     */
    protected HueSatProcessors HSPrv;
    protected BrtnsCtrstProcessors BCPrv;
    protected TrnsProcessors TPrv;

    /** Unadjusted working copy of the view image */
    protected BufferedImage VwBuffer = null;
    /**
     * DataBuffer of VwBuffer. Every place that replaces VwBuffer also reassigns this, because
     * setTrgts takes the data buffer rather than the image.
     */
    protected DataBuffer VwBufferDB = null;
    
    /** Image Buffers */
    protected BufferedImage AdjustPrvImage;
    /**
     * Output image of the preview. refreshPreview does nothing while this or AdjustPrvBfrImage is
     * null, which openController arranges when the view has no image.
     */
    protected DataBuffer AdjustPrvImageDB;
    /**
     * Unadjusted preview source, the preview's counterpart of VwBuffer. Its data buffer is the
     * second argument given to TPrv.setTrgts.
     */
    protected BufferedImage AdjustPrvBfrImage;
    protected DataBuffer AdjustPrvBfrImageDB;
    
    /** The reset source of the image when the controller last closed */
    protected File ImageStateSrc;
    /** The ID of the image in the View Buffer */
    protected String ImageStateSrcID;
    /** The zoom of the previous image */
    protected double ImageStateZoom;
    
    /** The bounds needed to process the View buffers */
    protected Rectangle BufferRect;
    /** The Adjust View Redraw Timer */
    protected Timer AdjustTimer;
    
    /** Undo Buffers */
    protected ArrayList OpList = new ArrayList();
    /**
     * Index of the current step in OpList. openController puts a neutral entry at 0, each recorded
     * change is inserted at ++OpListIdx, undo decrements the index and redo increments it.
     */
    protected int OpListIdx;
    /**
     * Index in OpList of the AdjustOpMod now in effect. Each new AdjustOpMod stores the previous
     * value of this index, chaining mod ops backwards, so undo can find the settings that came
     * before one even when rotate, crop or resize entries lie in between.
     */
    protected int OpModListIdx;
    /**
     * Single slot holding the image saved just before the latest rotate, crop or resize.
     * loadUndoImage puts it back on the view when undo reaches such an op, and each new geometry
     * change overwrites it.
     */
    protected BufferedImage OpUndoImage;
    protected File OpUndoFile;
/***
 *  Interface Implementation:
 */
	/** Adjust and refresh view image from the supplied View Buffer. */
	protected final void refreshView() {
		// Convert slider positions to processing values
		// Calculate Brightness from Slider
		if (VwPanel.VwImage != null && Active) {
			// Brightness: positions 0–49 rise linearly from 0.3 to 1.0, positions 51–100 rise from
			// 1.0 to about 1.96, and 50 falls to the else branch and gives exactly 1.0. For
			// example, position 75 gives (75 − 51) / 51 + 1 ≈ 1.47, and position 25 gives 25 / 49
			// × 0.7 + 0.3 ≈ 0.66.
			double BrtnsVal1 = BrtnsSlider.getValue();
			if (BrtnsVal1 >= 0 && BrtnsVal1 <= 49) {
				BrtnsVal = (((BrtnsVal1)/49.0) * 0.7) + 0.3;
			}
			else if (BrtnsVal1 >= 51 && BrtnsVal1 <= 100) {
				BrtnsVal = (((BrtnsVal1-51)/51.0F)) + 1.0F;
			}
			else {
				BrtnsVal = 1.0F;
			}

			// Calculate Contrast from Slider
			double CtrstVal1 = CtrstSlider.getValue();
			// Contrast: 50 stays 50, positions 0–49 scale onto 0–50, and positions 51–100 scale
			// onto 50–100. For example, position 25 gives 25 / 49 × 50 ≈ 25.5, and position 75
			// gives 50 + 24 / 49 × 50 ≈ 74.5.
			if (CtrstVal1 == 50) {
				CtrstVal = 50.0F;
			}
			else if (CtrstVal1 >= 0 && CtrstVal1 <= 49) {
				CtrstVal = (((CtrstVal1)/49) * 50);
			}
			else {
				CtrstVal = (50+(((CtrstVal1-51)/49) * 50));
			}
			
			// Hue and saturation need no conversion; the raw positions go straight into the
			// processor call.
			HueVal = HueSlider.getValue();
			SatVal = SatSlider.getValue();
			
			// Apply transform, then hue/saturation and brightness/contrast
			T.process(Transform, null);
			
			// The order follows the bindings made by setTrgts: the preceding call was bound with
			// VwBufferDB and VwPanel.VwImageDB, and this call and the next were bound with
			// VwPanel.VwImageDB in both places. Keep this order when changing the calls, since
			// only the first binding names VwBufferDB.
			HS.process(VwPanel.VwImageSizeRect, null, null, HueVal, SatVal);
			BC.process(VwPanel.VwImageSizeRect, null, null, BrtnsVal, CtrstVal);
			VwPanel.repaintView();
		}
	}
	/** Adjust and refresh Preview from the supplied Preview Buffer. */
	protected final void refreshPreview() {
		// Repeats refreshView's slider mapping. Both methods write the shared BrtnsVal, CtrstVal,
		// HueVal and SatVal fields, so whichever ran last leaves them current. refreshView passes
		// VwPanel.VwImageSizeRect to its processors, but these get null; the rectangle given to
		// them at binding time is BufferRect.
		if (AdjustPrvImage != null && AdjustPrvBfrImage != null && Active) {

			// Convert slider positions to processing values
			// Calculate Brightness from Slider
			double BrtnsVal1 = BrtnsSlider.getValue();
			if (BrtnsVal1 >= 0 && BrtnsVal1 <= 49) {
				BrtnsVal = (((BrtnsVal1)/49.0) * 0.7) + 0.3;
			}
			else if (BrtnsVal1 >= 51 && BrtnsVal1 <= 100) {
				BrtnsVal = (((BrtnsVal1-51)/51.0)) + 1.0;
			}
			else {
				BrtnsVal = 1;
			}
			
			// Calculate Contrast from Slider
			double CtrstVal1 = CtrstSlider.getValue();
			if (CtrstVal1 == 50) {
				CtrstVal = 50.0F;
			}
			else if (CtrstVal1 >= 0 && CtrstVal1 <= 49) {
				CtrstVal = (((CtrstVal1)/49) * 50);
			}
			else {
				CtrstVal = (50+(((CtrstVal1-51)/49) * 50));
			}
			HueVal = HueSlider.getValue();
			SatVal = SatSlider.getValue();
			
			// Apply transform, then hue/saturation and brightness/contrast
			TPrv.process(Transform, null);
			
			HSPrv.process(null, null, null, HueVal, SatVal);
			BCPrv.process(null, null, null, BrtnsVal, CtrstVal);
			// Only the adjust preview is repainted here; the view is repainted by refreshView.
			AdjustPreviewPanel.repaint();
		}
	}
	
    /**
     * Creates the nine actions from App.Config.APP_ACTION_STRINGS labels and tips, with icons
     * loaded through this class's class loader. Must run before buildLayout, whose
     * buildButtonLayout adds buttons for these actions and whose final setEnabled call switches
     * them. It must also run before the constructor builds CropTool from CropDiscard and
     * CropCommit.
     */
    protected final void buildActions() {
        // ClassLoader.getResource resolves the icon paths from the class-path root, so the paths
        // carry no leading slash.
        ClassLoader l = getClass().getClassLoader();        
                
        RotateL = new IArtControllerImplAdjustClosure42(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/RotateLeft16.gif")), 1);
        RotateR = new IArtControllerImplAdjustClosure43(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/RotateRight16.gif")), 1);
        Crop = new IArtControllerImplAdjustClosure44(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Crop16.gif")), 1);
        CropDiscard = new IArtControllerImplAdjustClosure45(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"), App.Config.APP_ACTION_STRINGS.getString("ACTION_OK_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Crop16.gif")), 1);
        CropCommit = new IArtControllerImplAdjustClosure46(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"), App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Crop16.gif")), 1);
                
        Invert = new IArtControllerImplAdjustClosure47(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Invert16.gif")), 1);
        FlipH = new IArtControllerImplAdjustClosure48(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR"), App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Mirror16.gif")), 1);
        FlipV = new IArtControllerImplAdjustClosure49(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP"), App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Flip16.gif")), 1);

        Resize = new IArtControllerImplAdjustClosure50(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE"), App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE_TIP"), new ImageIcon(l.getResource("com/TalraVia/iArt/icons/Resize16.gif")), 1);
        
    }
    
	/**
	 * Lays out one slider row across three grid columns: the label right-aligned in column 0, the
	 * slider stretched horizontally in column 1, and the value label left-aligned in column 2. The
	 * caller owns c and sets gridy. This method overwrites gridx, gridwidth, the weights, fill and
	 * anchor, so the caller sees those values changed afterwards.
	 */
	protected final void buildSliderLayout(JLabel SliderLabel,
										   JSlider Slider,
										   JLabel SliderValue,
										   JPanel TargetPanel,
										   GridBagConstraints c) {
		// Add slider label
	    c.gridx = 0;
	    c.gridwidth = 1;
	    c.weightx = 0;
	    c.weighty = 0;
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.EAST;
	    TargetPanel.add(SliderLabel, c);
	    
	    // Add slider
	    c.gridx = 1;
	    c.gridwidth = 1;
	    // Only the slider column gets horizontal weight, so any extra panel width goes entirely to
	    // the slider.
	    c.weightx = 1.0;
	    c.weighty = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.CENTER;
	    TargetPanel.add(Slider, c);
	    
	    // Add slider value label
	    c.gridx = 2;
	    c.weightx = 0;
	    c.weighty = 0;
	    c.gridwidth = 1;
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.WEST;
	    TargetPanel.add(SliderValue, c);
	}
    
    /**
     * Creates the four sliders, with value labels starting at 50, and stacks them under a bold
     * heading, one row each with 5-pixel struts between, by advancing c.gridy after every
     * component. Exceptions are printed and not rethrown.
     */
    protected final void buildSliderLayout(JPanel SliderPanel) {
        try {
            int SliderMin = 0;
            int SliderMax = 100;
            int SliderDef = 50;
            // One listener instance serves all four sliders; it reads every slider's value on each
            // event, so it never needs to know which one fired. SliderListenerEnabled is set just
            // below, and while it is false the listener only updates the value labels.
            AdjustModListener L = new AdjustModListener();
            
            // set flag for listener enabled
            SliderListenerEnabled = true;
                            
            /**
             * Adjust Slider Panel:
             */
            
            // Section heading
            JLabel AdjustLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));
            AdjustLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            AdjustLabel.setFont(AdjustLabel.getFont().deriveFont(Font.BOLD));
            
            // Create Brightness Slider
            JLabel BrtnsSliderLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS"));
            BrtnsSlider = new iArtSlider(SliderMin, SliderMax, SliderDef);
            BrtnsSlider.addQuietChangeListener(L);
            BrtnsSliderValue = new JFixedWidthLabel(20);
			BrtnsSliderValue.setText(String.valueOf(SliderDef));
									
            // Create Contrast Slider
            JLabel CtrstSliderLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
            // The other three sliders use the literals 0, 100 and 50, which equal SliderMin,
            // SliderMax and SliderDef. Changing those locals alone affects only brightness,
            // although every value label starts from SliderDef.
            CtrstSlider = new iArtSlider(0, 100, 50);
            CtrstSlider.addQuietChangeListener(L);
			CtrstSliderValue = new JFixedWidthLabel(20);
			CtrstSliderValue.setText(String.valueOf(SliderDef));
            
            // Create Hue Slider
            JLabel HueSliderLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_HUE"));
            HueSlider = new iArtSlider(0, 100, 50);
            HueSlider.addQuietChangeListener(L);
			HueSliderValue = new JFixedWidthLabel(20);
			HueSliderValue.setText(String.valueOf(SliderDef));

            // Create Saturation Slider
            JLabel SatSliderLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SATURATION"));
            SatSlider = new iArtSlider(0, 100, 50);
            SatSlider.addQuietChangeListener(L);
			SatSliderValue = new JFixedWidthLabel(20);
			SatSliderValue.setText(String.valueOf(SliderDef));

			/**
			 * Add Slider Layout
			 */
	        GridBagConstraints c = new GridBagConstraints();
	        
	        // Rows come out as heading 0, strut 1, brightness 2, strut 3, contrast 4, strut 5, hue
	        // 6, strut 7 and saturation 8.
	        c.gridy = 0;

	        // Section heading
	        c.gridwidth = 3;
	        // With gridwidth 3 the heading spans the label, slider and value columns, and the
	        // first strut keeps that width.
	        c.fill = GridBagConstraints.HORIZONTAL;
	        SliderPanel.add(AdjustLabel, c);
	        c.gridy = c.gridy+1;
	        SliderPanel.add(Box.createVerticalStrut(5), c);
	        c.gridy = c.gridy+1;
	        
	        // Add layout to slider rows
	        buildSliderLayout(BrtnsSliderLabel, BrtnsSlider, BrtnsSliderValue, SliderPanel, c);
	        c.gridy = c.gridy+1;
	        SliderPanel.add(Box.createVerticalStrut(5), c);
	        c.gridy = c.gridy+1;
	        buildSliderLayout(CtrstSliderLabel, CtrstSlider, CtrstSliderValue, SliderPanel, c);
	        c.gridy = c.gridy+1;
	        SliderPanel.add(Box.createVerticalStrut(5), c);
	        c.gridy = c.gridy+1;
	        buildSliderLayout(HueSliderLabel, HueSlider, HueSliderValue, SliderPanel, c);
	        c.gridy = c.gridy+1;
	        SliderPanel.add(Box.createVerticalStrut(5), c);
	        c.gridy = c.gridy+1;
	        buildSliderLayout(SatSliderLabel, SatSlider, SatSliderValue, SliderPanel, c);
	        
			SliderPanel.validate();            

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds three horizontal rows: the mirror, flip and invert toggles; rotate left and right;
     * and crop, resize and the warning panel. They go into ButtonPanel on grid rows 0, 2 and 4,
     * with a 5-pixel strut on row 1 and glue on row 3. Must run after buildActions, since every
     * button comes from addManagedButton on one of those actions.
     */
    protected final void buildButtonLayout(JPanel ButtonPanel) {
		/**
		 * Adjustment Button SubPanels:
		 */
            
        JPanel Toggle = new JPanel();
        Toggle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        Toggle.setLayout(new BoxLayout(Toggle, BoxLayout.X_AXIS));        
        JPanel Rotate = new JPanel();
        Rotate.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        Rotate.setLayout(new BoxLayout(Rotate, BoxLayout.X_AXIS));
        JPanel Edit = new JPanel();
        Edit.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        Edit.setLayout(new BoxLayout(Edit, BoxLayout.X_AXIS));
        		
        BottomButtonWarningPanel = new IArtControllerImplAdjustClosure51(this);
        BottomButtonWarningPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // The toggle button class is looked up by name the first time and cached in the static
        // field, so later buttons here and in other instances reuse it. A missing class surfaces
        // as NoClassDefFoundError from classForName.
        FlipH.addManagedButton(toolbarToggleButtonClass == null ? (toolbarToggleButtonClass = classForName("com.TalraVia.swing.JToolbarToggleButton")) : toolbarToggleButtonClass, Toggle, false, true);
        Toggle.add(Box.createHorizontalStrut(5));
        FlipV.addManagedButton(toolbarToggleButtonClass == null ? (toolbarToggleButtonClass = classForName("com.TalraVia.swing.JToolbarToggleButton")) : toolbarToggleButtonClass, Toggle, false, true);
        Toggle.add(Box.createHorizontalStrut(5));
        Invert.addManagedButton(toolbarToggleButtonClass == null ? (toolbarToggleButtonClass = classForName("com.TalraVia.swing.JToolbarToggleButton")) : toolbarToggleButtonClass, Toggle, false, true);
        // Trailing glue takes the spare width, which keeps the buttons packed at the left of the
        // row.
        Toggle.add(Box.createHorizontalGlue());
        
        // Plain toolbar buttons use the second cached class, which is resolved the same lazy way.
        RotateL.addManagedButton(toolbarButtonClass == null ? (toolbarButtonClass = classForName("com.TalraVia.swing.JToolbarButton")) : toolbarButtonClass, Rotate, false, true);
        Rotate.add(Box.createHorizontalStrut(5));
        RotateR.addManagedButton(toolbarButtonClass == null ? (toolbarButtonClass = classForName("com.TalraVia.swing.JToolbarButton")) : toolbarButtonClass, Rotate, false, true);
        Rotate.add(Box.createHorizontalGlue());

        Crop.addManagedButton(toolbarButtonClass == null ? (toolbarButtonClass = classForName("com.TalraVia.swing.JToolbarButton")) : toolbarButtonClass, Edit, false, true);
        Edit.add(Box.createHorizontalStrut(5));
        Resize.addManagedButton(toolbarButtonClass == null ? (toolbarButtonClass = classForName("com.TalraVia.swing.JToolbarButton")) : toolbarButtonClass, Edit, false, true);
        Edit.add(Box.createHorizontalStrut(5));
		Edit.add(BottomButtonWarningPanel);

        Edit.add(Box.createHorizontalGlue());

		GridBagConstraints c = new GridBagConstraints();

		// Toggle buttons row
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		ButtonPanel.add(Toggle, c);
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		ButtonPanel.add(Box.createVerticalStrut(5), c);		
		
	    // Rotate buttons row
		c.weightx = 1.0;
		c.weighty = 0;
	    c.gridy = 2;
	    c.fill = GridBagConstraints.HORIZONTAL;
        ButtonPanel.add(Rotate, c);

        c.gridy = 3;
        c.weightx = 1.0;
		// Only this glue row has vertical weight, so spare height collects between the rotate row
		// and the edit row, which pushes the edit row to the bottom.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
	    ButtonPanel.add(Box.createGlue(), c);		

	    // Edit buttons row
		c.weightx = 1.0;
		c.weighty = 0;
	    c.gridy = 4;
	    c.fill = GridBagConstraints.HORIZONTAL;
        ButtonPanel.add(Edit, c);
		

		ButtonPanel.validate();
    }
    
    /**
     * Creates PreviewPanel with three entries named Original, Adjusted and Adjust. Each holds a
     * custom panel inside a GridBagLayout wrapper with a 5-pixel empty border. PreviewPanel is
     * then added to this controller at grid row 2, and its third entry holds AdjustPreviewPanel,
     * which refreshPreview repaints.
     */
    protected final void buildPreviewLayout() {
		PreviewPanel = new IArtControllerImplAdjustClosure52(this);
        GridBagConstraints c = new GridBagConstraints();
        
        // Create Preview Panel
        c.fill = GridBagConstraints.BOTH;
        // One constraints object serves all three inner panels; fill BOTH with weight 1 makes each
        // panel fill its wrapper.
        c.weightx = 1.0;
        c.weighty = 1.0;
        
        // Create Original Preview Panel
        JPanel OriginalPreviewOuterPanel = new JPanel();
        OriginalPreviewOuterPanel.setLayout(new GridBagLayout());
        OriginalPreviewOuterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        OriginalPreviewPanel = new IArtControllerImplAdjustClosure53(this);
	    OriginalPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    OriginalPreviewOuterPanel.add(OriginalPreviewPanel, c);
        
        // Create Current Preview Panel
        JPanel AdjustPreviewOuterPanel = new JPanel();
        AdjustPreviewOuterPanel.setLayout(new GridBagLayout());
        AdjustPreviewOuterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        CurrentPreviewPanel = new IArtControllerImplAdjustClosure54(this);
	    CurrentPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    AdjustPreviewOuterPanel.add(CurrentPreviewPanel, c);
        
        // Create Adjust Preview Panel
        JPanel AdjustPanelPrvOuter = new JPanel();
        AdjustPanelPrvOuter .setLayout(new GridBagLayout());
        AdjustPanelPrvOuter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        AdjustPreviewPanel = new IArtControllerImplAdjustClosure55(this);
	    AdjustPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    AdjustPanelPrvOuter.add(AdjustPreviewPanel, c);
	    
	    // Add Preview Panes
	    PreviewPanel.add("Original", OriginalPreviewOuterPanel);
	    PreviewPanel.add("Adjusted", AdjustPreviewOuterPanel);
	    PreviewPanel.add("Adjust", AdjustPanelPrvOuter);
		
        // Add Preview Panel to Layout.
        GridBagConstraints cl = new GridBagConstraints();
        // Cell (0, 2) with no weight or fill, so the preview keeps its preferred size below the
        // filters panel that buildLayout puts at row 0.
        cl.gridx = 0;
        cl.gridy = 2;
        cl.weightx = 0;
        cl.weighty = 0;
        cl.fill = GridBagConstraints.NONE;
        add(PreviewPanel, cl);
        
    }
    
    /**
     * Assembles the controller. A bevel-bordered filters panel fills grid cell (0, 0), with the
     * sliders on top and the buttons below taking any spare height, and the preview panel follows.
     * The method ends with everything disabled; openController enables it only when the view holds
     * an image.
     */
    protected final void buildLayout() {
		/**
		 * Adjustment Panel:
		 */
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		/**
		 * Filters Panel:
		 */
		JPanel FiltersPanel = new JPanel();
        FiltersPanel.setLayout(new GridBagLayout());
        FiltersPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        
        JPanel SlidersPanel = new JPanel();
        SlidersPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        SlidersPanel.setLayout(new GridBagLayout());
		// The sliders are created inside this call, so they exist when setEnabled runs at the end
		// of buildLayout.
		buildSliderLayout(SlidersPanel);

		JPanel ButtonsPanel = new JPanel();
		ButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ButtonsPanel.setLayout(new GridBagLayout());
		buildButtonLayout(ButtonsPanel);
        
        /**
         * Adjustment Panel Layout:
         */
        GridBagConstraints c = new GridBagConstraints();

        // Add Sliders Panel
	    c.gridx = 0;
	    c.gridy = 0;
	    c.weightx = 1.0;
	    c.weighty = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    FiltersPanel.add(SlidersPanel, c);
        
        // Add Buttons Panel.
	    c.gridx = 0;
	    c.gridy = 1;
	    c.weightx = 1.0;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    FiltersPanel.add(ButtonsPanel, c);
        
        // Add Adjustment Panes to Panel Layout
        c.gridx = 0;
        // c is reused from the inner layout, so every field is set again for the outer one.
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(FiltersPanel, c);

        /**
         * Preview Panel:
         */
        buildPreviewLayout();
        
        // This class's setEnabled switches the sliders, the actions and PreviewPanel, so it must
        // come after buildPreviewLayout has created PreviewPanel.
        setEnabled(false);
    }
    
    /**
     * Turns VwBuffer a quarter turn clockwise into a new buffer with width and height swapped and
     * gives the view a fresh image of that size. It then rebinds the view processors, rebuilds the
     * preview, refreshes both and records AdjustOpRotate(1). redoAction also calls this and
     * removes the extra op it records.
     */
    protected final void rotateRightAction(ActionEvent e, boolean OkToRemember) {
		
		try {
			// keep the unadjusted buffer as the undo image
			((Graphics2D)(VwPanel.VwImage.getGraphics())).drawImage(VwBuffer, null, 0, 0);
			// Only a reference to the view image is kept, taken after VwBuffer has been drawn over
			// it, so the saved picture is the unadjusted image without slider or toggle effects.
			// The setImage call below gives the view a newly created image.
			OpUndoImage = VwPanel.VwImage;			
		} catch (Exception f) {f.printStackTrace();};
		
		/** Update Image Buffer and Panel Size */
		VwPanel.VwImageWidth = VwBuffer.getHeight();
	    // A quarter turn swaps the sides, so the new width is the old height. All four view size
	    // fields are updated together because different methods read different ones.
	    VwPanel.VwImageHeight = VwBuffer.getWidth();
	    VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
        
	    /** Create Combined Rotate Operation */
		BufferedImage BufferSrc = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null);
		Graphics2D BufferSrcG = BufferSrc.createGraphics();
		AffineTransform QuadrantRotate = BufferSrcG.getTransform();
		// Translate right by the old height, then rotate 90 degrees, which is clockwise in the
		// y-down image space. For example, a 400×300 source gives a 300×400 buffer: source pixel
		// (0, 0) lands at (300, 0), the top-right corner, and (0, 299) lands at (1, 0).
		QuadrantRotate.translate(VwBuffer.getHeight(), 0);
		QuadrantRotate.rotate(java.lang.Math.toRadians(90), 0, 0);		
		BufferSrcG.transform(QuadrantRotate);
		BufferSrcG.drawImage(VwBuffer, null, 0, 0);
		// VwBuffer and VwBufferDB are replaced together; the bindings below take the data buffer,
		// so both must refer to the new buffer.
		VwBuffer = BufferSrc;
		VwBufferDB = BufferSrc.getRaster().getDataBuffer();
		VwPanel.setImage(ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null), null);
		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);

		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);

		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);

        // The preview is rebuilt from the rotated VwBuffer before either refresh, so the preview
        // and the view show the same orientation.
        initiaisePreviewBuffers();
        refreshPreview();
        refreshView();
		VwPanel.revalidateView();
	    // The size estimate assumes 3 bytes per pixel. The integer product is divided by 1000 in
	    // int arithmetic and then by 1000.0; for example, 300×400 gives 360000 / 1000 = 360, then
	    // 0.36 MB.
	    Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth+" x "+VwPanel.VwImageHeight+" ("+((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0)+" MB) sRGB");
		
		// remember op
		OpList.add(++OpListIdx, new AdjustOpRotate(1));
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	    
	}

    /**
     * Same steps as rotateRightAction, turning the other way, and the op recorded is
     * AdjustOpRotate(0).
     */
    protected final void rotateLeftAction(ActionEvent e, boolean OkToRemember) {

		try {
			// keep the unadjusted buffer as the undo image
			((Graphics2D)(VwPanel.VwImage.getGraphics())).drawImage(VwBuffer, null, 0, 0);
			OpUndoImage = VwPanel.VwImage;
		} catch (Exception f) {f.printStackTrace();};
		
		/** Update Image Buffer and Panel Size */
		VwPanel.VwImageWidth = VwBuffer.getHeight();
	    VwPanel.VwImageHeight = VwBuffer.getWidth();
	    VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
        
	    /** Create Combined Rotate Operation */
		BufferedImage BufferSrc = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null);
		Graphics2D BufferSrcG = BufferSrc.createGraphics();
		AffineTransform QuadrantRotate = BufferSrcG.getTransform();
		// Translate down by the old width, then rotate −90 degrees, which is counter-clockwise on
		// screen. For example, a 400×300 source gives a 300×400 buffer: source pixel (0, 0) lands
		// at (0, 400), the bottom-left corner, and (399, 0) lands at (0, 1).
		QuadrantRotate.translate(0, VwBuffer.getWidth());
		QuadrantRotate.rotate(java.lang.Math.toRadians(-90), 0, 0);		

		BufferSrcG.transform(QuadrantRotate);
		BufferSrcG.drawImage(VwBuffer, null, 0, 0);

		VwBuffer = BufferSrc;
		VwBufferDB = BufferSrc.getRaster().getDataBuffer();
		VwPanel.setImage(ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null), null);
		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);

		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);

		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);

        initiaisePreviewBuffers();
	    
        refreshPreview();
        refreshView();
		VwPanel.revalidateView();
	    Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth+" x "+VwPanel.VwImageHeight+" ("+((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0)+" MB) sRGB");
	    
		// remember op
		OpList.add(++OpListIdx, new AdjustOpRotate(0));
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	    
    }
    
    /**
     * Only installs CropTool on the view; VwBuffer and OpList stay unchanged until
     * CropCommitAction runs.
     */
    protected final void cropAction(ActionEvent e) {
        VwPanel.setTool(CropTool, null);
        VwPanel.revalidate();
    }
    
    /**
     * Leaves VwBuffer and OpList untouched. It removes the tool from the view, revalidates, and
     * resets the tool for the next use.
     */
    protected final void CropDiscardAction(ActionEvent e) {
        VwPanel.clearTool(null);
        VwPanel.revalidate();
        CropTool.resetTool();        
    }
    
    /**
     * Saves the undo image, reads the selection from CropTool, applies it with CropProcessAction,
     * and only then records the op. If an exception is thrown it is printed and no op is recorded,
     * though OpUndoImage may already hold the new undo image.
     */
    protected final void CropCommitAction(ActionEvent e) {
        try {
			// keep the unadjusted buffer as the undo image
			((Graphics2D)(VwPanel.VwImage.getGraphics())).drawImage(VwBuffer, null, 0, 0);
			OpUndoImage = VwPanel.VwImage;
			
			// get crop information
			Rectangle CropRect = CropTool.getRectangle();
			double CropAngle = CropTool.getTheta();
			Point2D CropPoint = CropTool.getCentrePoint();
			
		    // The op carries the rectangle, centre and angle, so redoAction can replay it through
		    // CropProcessAction without CropTool.
		    AdjustOpCrop cropOp = new AdjustOpCrop(CropRect, CropPoint, CropAngle);
            // Process Crop Action
            CropProcessAction(cropOp);
		    
            // remember op
		    OpList.add(++OpListIdx, cropOp);
			App.UndoAction.setEnabled(true);
			App.RedoAction.setEnabled(false);
			App.ResetAction.setEnabled(true);
		    
        }
        catch (Exception f) {
            System.out.println("Crop Failed");
            f.printStackTrace();
        }
    }
    
    /**
     * Rotates VwBuffer about the crop centre by minus the tool's angle, with bilinear
     * interpolation. It draws the result offset by (−x, −y) into a buffer the size of the crop,
     * clipped to that size, so only the chosen rectangle remains. For example, rectangle (50, 20,
     * 200, 100) with angle 0 gives a 200×100 image whose (0, 0) is source pixel (50, 20). It then
     * replaces the view image, rebinds the processors, clears the warning flag and the tool, and
     * refreshes.
     */
    protected final void CropProcessAction(AdjustOpCrop CropOp) {
		// crop down to selection
        Rectangle CropRect = CropOp.Crop;
        double CropAngle = CropOp.CropAngle;
        Point2D CropPoint = CropOp.CropPoint;
		
		AffineTransform tx = new AffineTransform();
        // setToRotation takes an angle in radians and an anchor point; the negated angle turns the
        // image opposite to the angle the tool reports.
        tx.setToRotation(-CropAngle, CropPoint.getX(), CropPoint.getY());        
        AffineTransformOp opr = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);

        // draw the rotated buffer into a crop-sized image
		BufferedImage BufferSrc = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(CropRect.width, CropRect.height), Color.WHITE, null);
		Graphics2D BufferSrcG = BufferSrc.createGraphics();
		BufferSrcG.setClip(0, 0, CropRect.width, CropRect.height);
		BufferSrcG.drawImage(VwBuffer, opr, -CropRect.x, -CropRect.y);

        
        // replace the view buffer with the cropped image
        /** Update Image Buffer and Panel Size */
        VwPanel.VwImageWidth = CropRect.width;
        VwPanel.VwImageHeight = CropRect.height;
        VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
        VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
        VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
        
        VwBuffer = BufferSrc;
        VwBufferDB = VwBuffer.getRaster().getDataBuffer();
        VwPanel.setImage(ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(CropRect.width, CropRect.height), Color.WHITE, null), null);
        Statusbar.setImageInfo("Image Size: "+CropRect.width+" x "+CropRect.height+" ("+((CropRect.width*CropRect.height*3)/1000/1000.0)+" MB) sRGB");
        
        T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);
    	
    	HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
    	
    	BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
        
        // Once cropped, the image no longer counts as large for AdjustResizeSimpleDialog, which
        // reads this flag to preselect 1 MegaPixel. resizeProcessAction clears the flag the same
        // way.
        ShowLargeImageWarning = false;
        initiaisePreviewBuffers();
        VwPanel.clearTool(null);
        VwPanel.revalidateView();
        // The tool is reset after it has been cleared from the view, ready for the next crop.
        CropTool.resetTool();        
        refreshPreview();
        refreshView();
    }
    
    /**
     * XOR toggles bit 1 and leaves the flip bits alone, so 6 becomes 7 and then 6 again. After
     * refreshing, the op records all four slider positions, the new Transform and the previous
     * OpModListIdx, and OpModListIdx then moves to this op.
     */
    protected final void invertAction(ActionEvent e) {
        // Toggle Invert
        Transform^=1;
        refreshPreview();
        refreshView();

		// remember op
        OpList.add(++OpListIdx, new AdjustOpMod(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()), 
												new Point(HueSlider.getValue(), SatSlider.getValue()), 
												Transform,
												OpModListIdx));
		OpModListIdx = OpListIdx;
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
    }
    
    /**
     * XOR toggles bit 2 only, so with invert already on, 1 becomes 3. The op is recorded the same
     * way as in invertAction.
     */
    protected final void flipHorizontalAction(ActionEvent e) {
        // Toggle HFlip
        Transform^=2;
        refreshPreview();
        refreshView();

		// remember op
        OpList.add(++OpListIdx, new AdjustOpMod(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()), 
												new Point(HueSlider.getValue(), SatSlider.getValue()), 
												Transform,
												OpModListIdx));
		OpModListIdx = OpListIdx;
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
    }
    
    /**
     * XOR toggles bit 4 only: 3 becomes 7, and 7 goes back to 3. The op is recorded the same way
     * as in invertAction.
     */
    protected final void flipVerticalAction(ActionEvent e) {
        // Toggle VFlip
        Transform^=4;
        refreshPreview();
        refreshView();

		// remember op
        OpList.add(++OpListIdx, new AdjustOpMod(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()), 
												new Point(HueSlider.getValue(), SatSlider.getValue()), 
												Transform,
												OpModListIdx));
		OpModListIdx = OpListIdx;
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
    }
    
    /**
     * Applies a resize op. Type 1 keeps the pixels at their size and centres the old image on a
     * new canvas; any other type scales the whole image smoothly to the new size. The view then
     * gets a fresh image, the processors are rebound, the warning flag and tool are cleared, and
     * the preview and view refresh. It returns true, and exceptions go to the caller, which is
     * either resizeAction's catch or redoAction.
     */
    protected final boolean resizeProcessAction(AdjustOpResize ResizeOp) {
        Dimension NewDim = ResizeOp.Resize;
        // ResizeType 1 resizes the canvas, otherwise the image is scaled
        boolean ResizeCanvas = ResizeOp.ResizeType == 1 ? true:false;
        // resize
		Dimension OpNewDim = new Dimension(NewDim);
		// The old size is saved before the view fields are overwritten, because the canvas branch
		// needs it to centre the old image.
		int VI_X1 = VwPanel.VwImageWidth, VI_Y1 = VwPanel.VwImageHeight;
	    VwPanel.VwImageWidth = NewDim.width;
	    VwPanel.VwImageHeight = NewDim.height;
	    VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
	    
	    /** Create Combined Resize Operation */
		if (!ResizeCanvas) {
			// getScaledInstance returns a plain Image, so it is drawn into a new buffer in the
			// controller's colour model to get a BufferedImage with a raster.
			Image ImageScaled = VwBuffer.getScaledInstance(VwPanel.VwImageWidth, VwPanel.VwImageHeight, Image.SCALE_SMOOTH);
		    VwBuffer = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null);
		    VwBufferDB = VwBuffer.getRaster().getDataBuffer();
	        VwBuffer.createGraphics().drawImage(ImageScaled, 0, 0, this);			
		}
		else {
			BufferedImage BufferSrc = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null);
			// Centring offsets: growing 400×300 to 500×400 gives (50, 50), and shrinking to
			// 300×200 gives (−50, −50), which cuts equal margins off each side. Integer division
			// truncates toward zero, so a one-pixel change gives 0.
			int x = (VwPanel.VwImageWidth - VI_X1)/2;
			int y = (VwPanel.VwImageHeight - VI_Y1)/2;
			
			Graphics2D G = BufferSrc.createGraphics();
			G.setClip(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
			G.drawImage(VwBuffer, x, y, this);
			VwBuffer = BufferSrc;
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		}
        VwPanel.setImage(ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null), null);
        // Reports the requested size from the op's copy, using the same 3-bytes-per-pixel estimate
        // as elsewhere.
        Statusbar.setImageInfo("Image Size: "+OpNewDim.width+" x "+OpNewDim.height+" ("+((OpNewDim.width*OpNewDim.height*3)/1000/1000.0)+" MB) sRGB");
		
		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);
		
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);

		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
	    
        ShowLargeImageWarning = false;
        initiaisePreviewBuffers();
        VwPanel.clearTool(null);
        VwPanel.revalidateView();
        refreshPreview();
        refreshView();
        return true;
    }
    
    /**
     * Shows one modal size dialog: the paper-size one when App.Config.ResizeType is non-zero, the
     * megapixel one when it is 0. It reads back the chosen size and canvas flag, and resizes only
     * if the size differs. Returns true if a resize ran or the dialog was confirmed unchanged, and
     * false on cancel or a failed resize; closingController lets the controller close only on
     * true.
     */
    protected final boolean resizeAction(ActionEvent e) {
        // Get new Image Dimensions
        boolean Cancelled = true;
        Dimension NewDim = null;
        boolean ResizeCanvas = false;
        
        if (App.Config.ResizeType != 0) {
            // App is passed as the dialog's owner Frame.
            AdjustResizeDialog d = new AdjustResizeDialog(this, App, VwPanel.VwImageSize);
            // Both dialogs are modal, so show returns only after the dialog closes, and the values
            // read next are final.
            d.show();
            Cancelled = d.Cancelled;
            NewDim = d.getDimension();
            ResizeCanvas = d.getResizeCanvas();
        }
        else {
            AdjustResizeSimpleDialog d = new AdjustResizeSimpleDialog(this, App, VwPanel.VwImageSize);
            d.show();
            Cancelled = d.Cancelled;
            NewDim = d.getDimension();
            ResizeCanvas = d.getResizeCanvas();
        }
        
        // Process Resize
        boolean NoResize = NewDim.equals(VwPanel.VwImageSize);
        // A cancelled dialog's getDimension returns the original size, so NoResize is true and the
        // method ends on the cancelled branch, returning false.
        if (!NoResize) {
            try {
                // keep the unadjusted buffer as the undo image
                ((Graphics2D)(VwPanel.VwImage.getGraphics())).drawImage(VwBuffer, null, 0, 0);
                // Saves the undo image. The op built next encodes the canvas check as ResizeType 1
                // and scaling as 0, and the same op object is stored for redo.
                OpUndoImage = VwPanel.VwImage;                
                
                // Build Resize Op
                AdjustOpResize ResizeOp = new AdjustOpResize(ResizeCanvas ? 1:0, NewDim);
                // Process resize Action
                resizeProcessAction(ResizeOp);
                // remember op
                OpList.add(++OpListIdx, ResizeOp);
                App.UndoAction.setEnabled(true);
                App.RedoAction.setEnabled(false);
                App.ResetAction.setEnabled(true);

                return true;
            }
            catch (Exception f) {
            	System.out.println("Failed to resize");
                f.printStackTrace();
                return false;
            }        
        }
        else if (!Cancelled) return true;
        else return false;
    }
        
    
    /**
     * Fits VwBuffer inside a 300-pixel square without enlarging it: the smaller of the two ratios,
     * capped at 1, scales both sides, rounded to the nearest pixel. For example, 1200×800 gives
     * ratios 0.25 and 0.375, so 0.25 and a 300×200 preview; 200×100 gives 1.5 and 3, capped to 1,
     * keeping 200×100. It then creates fresh source and output preview images, draws the scaled
     * VwBuffer into the source, and rebinds the Prv processors.
     */
    protected final void initiaisePreviewBuffers() {
    	
        // Create PreDraw Buffer at Previews Dimensions
    	double PreviewSize = 300;
    	double WRatio = PreviewSize/VwBuffer.getWidth();
    	double HRatio = PreviewSize/VwBuffer.getHeight();
    	double Ratio = 0;
    	if (WRatio == 1 && HRatio == 1) {
    		Ratio = 1;
    	}
    	else if (WRatio < HRatio) {
    		Ratio = Math.min(WRatio, 1);
    	}
    	else {
    		Ratio = Math.min(HRatio, 1);    		
    	}
    	int Width = (int)((VwBuffer.getWidth()*Ratio)+0.5F);
    	int Height = (int)((VwBuffer.getHeight()*Ratio)+0.5F);
    	// The same Rectangle object is resized in place and passed to every Prv setTrgts call, so
    	// BufferRect must already exist, which the constructor ensures.
    	BufferRect.setBounds(0, 0, Width, Height);
    	AdjustPrvBfrImage = ImageFactory.getBufferedImage(ColMdl, ColSpc, Width, Height, Color.WHITE, null);
        AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
    	AdjustPrvImage = ImageFactory.getBufferedImage(ColMdl, ColSpc, Width, Height, Color.WHITE, null);
    	AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer(); 
    	Graphics G = AdjustPrvBfrImage.createGraphics();
        // SCALE_SMOOTH picks the smoother scaling algorithm for the downscale, and this controller
        // is passed as the image observer.
        G.drawImage(VwBuffer.getScaledInstance(Width, Height, Image.SCALE_SMOOTH), 0, 0, this);
        
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB, null);
        
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB, null);
        
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB, null);
    }
    
    /**
     * Copies the current view image into a new VwBuffer and binds the view processors. It then
     * builds the preview pair at the size of the view panel's reset-source thumbnail and draws
     * that thumbnail, not VwBuffer, into the preview source before binding the Prv processors.
     * Needs VwPanel.VwImage to be non-null, which openController checks before calling.
     */
    protected final void initialiseBuffers() {
        // Copy Current image (PreDraw Buffer) to Buffer
        VwBuffer = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImage.getWidth(), VwPanel.VwImage.getHeight()), Color.WHITE, null);
        VwBufferDB = VwBuffer.getRaster().getDataBuffer();
        // drawImage with a null BufferedImageOp copies the pixels as they are, so VwBuffer starts
        // as a pixel copy held in its own new buffer.
        VwBuffer.createGraphics().drawImage(VwPanel.VwImage, null, 0, 0);

		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);
        
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
        
		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
        
        // Copy Current Image thumb to Buffer
        AdjustPrvBfrImage = ImageFactory.getBufferedImage(ColMdl, ColSpc, VwPanel.getImageResetSrcThumbnail().getWidth(), VwPanel.getImageResetSrcThumbnail().getHeight(), Color.WHITE, null);
        AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();

        // Copy Present Image Preview and create Preview Buffer
        AdjustPrvImage = ImageFactory.getBufferedImage(ColMdl, ColSpc, VwPanel.getImageResetSrcThumbnail().getWidth(), VwPanel.getImageResetSrcThumbnail().getHeight(), Color.WHITE, null);
        AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
        AdjustPrvBfrImage.createGraphics().drawImage(VwPanel.getImageResetSrcThumbnail(), null, 0, 0);
        BufferRect.setBounds(0, 0, AdjustPrvImage.getWidth(), AdjustPrvImage.getHeight());
        
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB, null);
        
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB, null);
        
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB, null);

    }
  
    /**
     * Large means strictly more than 4,000,000 pixels: 2000×2000 is exactly that and is not large,
     * while 2001×2000 is. openController uses this to show the warning tool, and closingController
     * uses it to require a resize.
     */
    protected final boolean getIsLargeImage(BufferedImage PixelImage) {
        // Check if the image has more than 4 million pixels
        if ((PixelImage.getWidth()*PixelImage.getHeight()) > (4000000)) {
            return true;
        }
        else return false;    
    }
    
    /**
     * Puts OpUndoImage back on the view and copies it into a new VwBuffer sized from
     * VwPanel.VwImageWidth and VwImageHeight as they stand after setImage. It then rebinds the
     * processors, rebuilds the preview and refreshes. Slider values and Transform are left as they
     * are, so the current adjustments are reapplied over the restored image; exceptions are
     * printed, and state stays as far as the method got.
     */
    protected final void loadUndoImage() {
        try {
			// load op image into preview
			VwPanel.setImage(OpUndoImage, null);
            VwBuffer = ImageFactory.getBufferedImage(ColMdl, ColSpc, new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE, null);
            VwBufferDB = VwBuffer.getRaster().getDataBuffer();
            VwBuffer.createGraphics().drawImage(VwPanel.VwImage, null, 0, 0);
    
    		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB, null);
    		
    		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
    		
    		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB, null);
    		
            initiaisePreviewBuffers();
            refreshPreview();
            refreshView();
            VwPanel.revalidateView();
            Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth+" x "+VwPanel.VwImageHeight+" ("+((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0)+" MB) sRGB");
        }
        catch (Exception IO) {
        	System.out.println("Failed to restore undo buffer");
            IO.printStackTrace();
        }        
    }
    
    /**
     * Order matters. The actions come first, then the layout that uses them and ends by disabling
     * everything, then the six processors, the icon, the tools, BufferRect and the timer, all of
     * which must exist before openController. The starting values equal the neutral slider
     * positions: hue and saturation 50, brightness 1.0, contrast 50, no transform.
     */
    public iArtControllerImplAdjust(iArt App1, iArtView pView1) {
        super(App1, pView1);
        
        HueVal = 50;
        SatVal = 50;
        BrtnsVal = 1.0;
        CtrstVal = 50.0;
        Transform = 0;
        // openController fills this with the view size, and getIsVolatileSession compares against
        // it to detect a rotate, crop or resize.
        CurrentSize = new Dimension();
        
        // Build Controller Layout
        buildActions();
        buildLayout();
        
        // Image processors for the view and the preview
        HS = ImageProcessorFactory.getHueSatProcessor(ColMdl, null);
        BC = ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl, null);
        T = ImageProcessorFactory.getTrnsProcessor(ColMdl, null);
        // The three Prv instances are later bound to the preview buffers and the three above to
        // the view buffers, all in the controller's colour model.
        HSPrv = ImageProcessorFactory.getHueSatProcessor(ColMdl, null);
        BCPrv = ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl, null);
        TPrv = ImageProcessorFactory.getTrnsProcessor(ColMdl, null);
        
        BottomButtonWarningIcon = new ImageIcon(getClass().getClassLoader().getResource("com/TalraVia/iArt/icons/Warning16.gif"));
            
        // The crop tool receives the discard and commit actions, together with App and the view
        // panel.
        CropTool = new iArtToolImplCrop(CropDiscard, CropCommit, App, VwPanel);
        SizeWarningTool = new AdjustWarningTool(this, BottomButtonWarningIcon, "Large Image Warning");
		
        ImageStateSrc = null;
        // openController compares this ID with the view's current one to choose between restoring
        // ImageStateZoom and calling setZoom(null).
        ImageStateSrcID = VwPanel.getImageID();
        
        BufferRect = new Rectangle();

        // Build Timer
        AdjustTimer = new Timer(200, new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                /**
                 * Apply the slider settings to the view and record them as an undo step
                 */
                refreshView();
                OpList.add(++OpListIdx, new AdjustOpMod(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()), 
                        new Point(HueSlider.getValue(), SatSlider.getValue()), 
                        Transform,
                        OpModListIdx));
                OpModListIdx = OpListIdx;
                App.UndoAction.setEnabled(true);
                App.RedoAction.setEnabled(false);
                App.ResetAction.setEnabled(true);
            }
        });
        // Otherwise the Swing timer would repeat, refreshing and recording an op every 200 ms.
        AdjustTimer.setRepeats(false);

        
        OpUndoFile = new File(App.ScratchFolder, "ArtWrk_Tmp."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT);
        OpUndoImage = null;
        
    }
    
    
    /**
     * True when anything differs from the opening state: the view size has changed since
     * openController, or any value is off neutral. For example, rotating 400×300 gives 300×400,
     * which differs from CurrentSize, whereas rotating a square image leaves the size equal, so
     * only the other tests can report that change. Slider position 50 gives exactly 1.0 brightness
     * and 50 contrast, so the exact comparisons hold at the centre.
     */
    public final boolean getIsVolatileSession() {
        // Return if Volatile Session if any modifications
        return !CurrentSize.equals(VwPanel.VwImageSize) || HueVal != 50 || SatVal != 50 || BrtnsVal != 1 || CtrstVal != 50 || Transform != 0;
    }
    
    public final JComponent getControllerInterface() {
        return this;
    }
        
    /**
     * Returns false only when the view has an image, VwPanel reports a controller with a volatile
     * session, and the user cancels or closes the confirmation. OK or any other answer lets this
     * controller open, and so does an empty view.
     */
    public final boolean openingController() {
        // Check for Attempt to open controller
        if (VwPanel.VwImage != null) {
            iArtController C = null;
            if ((C = VwPanel.getVolatileControllerSession()) != null) {
                int Result = JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_VOLATILESESSION_MESSAGE"), App.Config.APP_STRINGS.getString("APP_VOLATILESESSIONDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION);
                switch (Result) {
                    case JOptionPane.OK_OPTION:
                    
                        return true;
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.CANCEL_OPTION:
                        // Let parent know controller not supported.
                        return false;
                }
                return true;
            }
            else return true;
        }
        else return true;
    }
    
    /**
     * Runs only while inactive. It resets the values, sliders and toggles and disables the
     * inherited Undo, Redo, Reset and Restore actions. With an image it shows or clears the
     * large-image warning tool, restores the saved zoom if the image ID matches the one stored at
     * the last close, records CurrentSize, selects the adjust preview, builds the buffers,
     * refreshes and enables the controls. Without an image it nulls the preview buffers, so
     * refreshPreview skips and the controls stay disabled; OpList is then reseeded and Active set.
     */
    public final void openController(ProgressListener C) {
        if (!Active) {
            VwPanel.setViewMode(0, null);
            
            // Initialise UI Controls
            HueVal = 50;
            SatVal = 50;
            BrtnsVal = 1;
            CtrstVal = 50;
            Transform = 0;
            BrtnsSlider.setValue(50);
            CtrstSlider.setValue(50);
            HueSlider.setValue(50);
            SatSlider.setValue(50);
            Invert.setSelected(false);
            FlipH.setSelected(false);
            FlipV.setSelected(false);
            Undo.setEnabled(false);
            Redo.setEnabled(false);
            Reset.setEnabled(false);
            Restore.setEnabled(false);
            
            if (VwPanel.VwImage != null) {
                
                if (getIsLargeImage(VwPanel.VwImage)) {
                    ShowLargeImageWarning = true;
                    // The warning takes the view's tool slot. cropAction later replaces it with
                    // CropTool, and crop and resize processing clear it.
                    VwPanel.setTool(SizeWarningTool, null);
                    VwPanel.revalidateView();
                    
                }
                else {
                    ShowLargeImageWarning = false;
                    VwPanel.clearTool(null);
                    VwPanel.revalidateView();
                }
                
                // The zoom is restored only for the same image that was open at the last close;
                // any other image gets setZoom(null).
                if (ImageStateSrcID != null && ImageStateSrcID.equals(VwPanel.getImageID())) {
                    VwPanel.setZoom(ImageStateZoom, null);
                }
                else VwPanel.setZoom(null);
                
                Reset.setEnabled(false);
                Restore.setEnabled(true);
                CurrentSize.setSize(VwPanel.VwImageSize);
                // Index 2 is the Adjust entry, the last one added in buildPreviewLayout.
                PreviewPanel.setSelectedIndex(2);
                
                // Set up Buffers
                initialiseBuffers();
                refreshPreview();
                refreshView();
                setEnabled(true);
            } 
            else {
                AdjustPrvImage = null;
                AdjustPrvImageDB = null;
                AdjustPrvBfrImage = null;
                AdjustPrvBfrImageDB = null;
                
                setEnabled(false);
            }
            
            // Clear Op list and parameters
            OpList.clear();
            // The index-0 entry is the undo floor. undoAction never pops index 0, and a mod op
            // whose stored previous index is 0 restores these neutral positions; this entry's own
            // previous index of −1 is never followed.
            OpList.add(new AdjustOpMod(new Point(50, 50), new Point(50, 50), 0, -1));
            OpListIdx = 0;
            OpModListIdx = OpListIdx;
            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(false);
            
            Active = true;
        }
    }
    
    /**
     * Refreshes the preview and then the view from the current slider values; both refreshes need
     * Active.
     */
    public final void validateController() {
        // Validate Actual Preview with small Previews
        refreshPreview();
        refreshView();
    }
    
    /**
     * An image over 4,000,000 pixels must go through resizeAction. Closing proceeds if the user
     * resizes or confirms the dialog unchanged, and cancelling keeps the controller open; smaller
     * images close at once.
     */
    public final boolean closingController() {
        // Offer a resize when the image is large
        if (getIsLargeImage(VwPanel.VwImage)) {
            if (resizeAction(new ActionEvent(this, 0, "Resize"))) {
                return true;
            }
            else return false;
        }
        else return true;

    }
    
    /**
     * Runs only while active. The same test as getIsVolatileSession decides whether the view's
     * reset source is cleared, and ImageStateSrc is read back after that. The image ID and zoom
     * are kept for the next openController; then the tool is cleared, the controls are disabled
     * and Active is reset.
     */
    public final void closeController(ProgressListener Listener) throws IOException {
        if (Active) {
            if (!CurrentSize.equals(VwPanel.VwImageSize) || HueVal != 50 || SatVal != 50 || BrtnsVal != 1 || CtrstVal != 50 || Transform != 0) {
                VwPanel.setImageResetSrc(null);
            }

            
            // Remember the image state for the next opening
            ImageStateSrc = VwPanel.getImageResetSrc();
            ImageStateSrcID = VwPanel.getImageID();
            ImageStateZoom = VwPanel.getZoom();
            VwPanel.clearTool(null);
            setEnabled(false);
            Active = false;
        }
    }
    
    /**
     * Replaces the component's setEnabled without calling the superclass. It switches the four
     * sliders, seven actions (all except crop commit and crop discard) and PreviewPanel.
     */
    public final void setEnabled(boolean Enabled) {
        BrtnsSlider.setEnabled(Enabled);
        CtrstSlider.setEnabled(Enabled);
        HueSlider.setEnabled(Enabled);
        SatSlider.setEnabled(Enabled);
        FlipH.setEnabled(Enabled);
        FlipV.setEnabled(Enabled);
        Invert.setEnabled(Enabled);
        RotateR.setEnabled(Enabled);
        RotateL.setEnabled(Enabled);
        Crop.setEnabled(Enabled);
        Resize.setEnabled(Enabled);
        PreviewPanel.setEnabled(Enabled);

    }
    
    /**
     * Under a wait cursor, steps OpListIdx back one and reverts the op that was current, provided
     * the index is above 0. A mod op is reverted by following its stored previous-mod index. For
     * example, with [neutral, mod A (prev 0), rotate, mod B (prev 1)] at index 3, undo moves to 2,
     * sets OpModListIdx to 1 and restores A's sliders and Transform. Rotate, resize and crop ops
     * (types 1–3) reload OpUndoImage instead.
     */
    public final void undoAction(ActionEvent e) {
        // Step back one operation
        App.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (OpListIdx > 0) {
            
            AdjustOp AOp = (AdjustOp)OpList.get(OpListIdx--);
            // Op types: 0 adjustment, 1 rotate, 2 resize, 3 crop
            switch (AOp.Type) {
                case 0:
                    // recall mod op settings
                    AdjustOpMod ModOp = (AdjustOpMod)AOp;
                    // Restore to Previous Op Position
                    OpModListIdx = ModOp.Idx;
                    ModOp = (AdjustOpMod)OpList.get(OpModListIdx);
                    
                                    // Update sliders
                    BrtnsSlider.setValueSilently(ModOp.BrtnsCtrst.x);
                    CtrstSlider.setValueSilently(ModOp.BrtnsCtrst.y);
                    HueSlider.setValueSilently(ModOp.HueSat.x);
                    SatSlider.setValueSilently(ModOp.HueSat.y);
                    BrtnsSliderValue.setText(String.valueOf(BrtnsSlider.getValue()));
	                CtrstSliderValue.setText(String.valueOf(CtrstSlider.getValue()));
	                HueSliderValue.setText(String.valueOf(HueSlider.getValue()));
	                SatSliderValue.setText(String.valueOf(SatSlider.getValue()));                    
	                // Update action and ui settings:
                    Transform = ModOp.Trns;
                    // Decodes the Transform bits into toggle selections: 4 is vertical flip, 2
                    // horizontal flip and 1 invert. For example, 5 selects FlipV and Invert, and
                    // values outside 0–7 clear all three.
                    switch (Transform) {
                    case 0:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                        break;
                    case 1:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(true);
                        break;
                    case 2:
                        FlipV.setSelected(false);
                        FlipH.setSelected(true);
                        Invert.setSelected(false);
                        break;
                    case 3:
                        FlipV.setSelected(false);
                        FlipH.setSelected(true);
                        Invert.setSelected(true);
                        break;
                    case 4:
                        FlipV.setSelected(true);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                        break;
                    case 5:
                        FlipV.setSelected(true);
                        FlipH.setSelected(false);
                        Invert.setSelected(true);
                        break;
                    case 6:
                        FlipV.setSelected(true);
                        FlipH.setSelected(true);
                        Invert.setSelected(false);
                        break;
                    case 7:
                        FlipV.setSelected(true);
                        FlipH.setSelected(true);
                        Invert.setSelected(true);
                        break;
                    default:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                    };

                    // update preview and view
                	refreshPreview();
	                refreshView();
                    
                    break;
                case 1:
                case 2:
                case 3:
                    loadUndoImage();
                    break;
                default:
                    break;
            };            
            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(true);
			// Back at the neutral entry there is nothing left to reset from, so Reset is disabled.
			if (OpListIdx == 0){
				App.ResetAction.setEnabled(false);
				}
        }
    	App.setCursor(Cursor.getDefaultCursor());

    }
    
    /**
     * Advances OpListIdx and reapplies that op, provided one lies beyond the current index. A mod
     * op reloads its own sliders and Transform and becomes the current mod op. A rotate op reruns
     * the rotate method, and resize and crop ops replay their stored parameters.
     */
    public final void redoAction(ActionEvent e) {
        // Re-apply the next operation
        App.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (OpListIdx < (OpList.size()-1)) {
            AdjustOp AOp = (AdjustOp)OpList.get(++OpListIdx);
            // Op types: 0 adjustment, 1 rotate, 2 resize, 3 crop
            switch (AOp.Type) {
                case 0:
                    // Update Slider Positions
                    AdjustOpMod ModOp = (AdjustOpMod)AOp;
                    OpModListIdx = OpListIdx;

	                // Update sliders
                    BrtnsSlider.setValueSilently(ModOp.BrtnsCtrst.x);
                    CtrstSlider.setValueSilently(ModOp.BrtnsCtrst.y);
                    HueSlider.setValueSilently(ModOp.HueSat.x);
                    SatSlider.setValueSilently(ModOp.HueSat.y);
					BrtnsSliderValue.setText(String.valueOf(BrtnsSlider.getValue()));
	                CtrstSliderValue.setText(String.valueOf(CtrstSlider.getValue()));
	                HueSliderValue.setText(String.valueOf(HueSlider.getValue()));
	                SatSliderValue.setText(String.valueOf(SatSlider.getValue()));                    
                    
                    Transform = ModOp.Trns;
                    // Same bit decoding as in undoAction: 4 is vertical flip, 2 horizontal flip
                    // and 1 invert.
                    switch (Transform) {
                    case 0:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                        break;
                    case 1:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(true);
                        break;
                    case 2:
                        FlipV.setSelected(false);
                        FlipH.setSelected(true);
                        Invert.setSelected(false);
                        break;
                    case 3:
                        FlipV.setSelected(false);
                        FlipH.setSelected(true);
                        Invert.setSelected(true);
                        break;
                    case 4:
                        FlipV.setSelected(true);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                        break;
                    case 5:
                        FlipV.setSelected(true);
                        FlipH.setSelected(false);
                        Invert.setSelected(true);
                        break;
                    case 6:
                        FlipV.setSelected(true);
                        FlipH.setSelected(true);
                        Invert.setSelected(false);
                        break;
                    case 7:
                        FlipV.setSelected(true);
                        FlipH.setSelected(true);
                        Invert.setSelected(true);
                        break;
                    default:
                        FlipV.setSelected(false);
                        FlipH.setSelected(false);
                        Invert.setSelected(false);
                    };
                    
                    // Update Actual Preview
                	refreshPreview();
	                refreshView();
                    
                    break;
                case 1:
                    // Rotation 0 was recorded by rotateLeftAction and 1 by rotateRightAction. The
                    // rotate method records its own copy at ++OpListIdx: redoing index 3 inserts a
                    // copy at 4, and the removal below deletes index 4 and returns OpListIdx to 3.
                    if (((AdjustOpRotate)AOp).Rotation == 0) {
                        rotateLeftAction(new ActionEvent(this, 0, "Undo"), true);
                    }
                    else {
                        rotateRightAction(new ActionEvent(this, 0, "Undo"), true);
                    }
                    // keep the already recorded rotate op as the current step
                    OpList.remove(OpListIdx--);
                    break;
                // Resize and crop replays call the processing methods directly, so nothing is
                // added to OpList and OpUndoImage keeps its value.
                case 2:
                    // Resize Previous Op for Image and Buffers
                    resizeProcessAction((AdjustOpResize)AOp);
                    break;
                case 3:
                    // Process last crop action
                    CropProcessAction((AdjustOpCrop)AOp);
                    break;
                default:
                    break;
                    
            };
            App.UndoAction.setEnabled(true);
            App.RedoAction.setEnabled(false);
	        App.ResetAction.setEnabled(true);

            
        }
    	App.setCursor(Cursor.getDefaultCursor());
    }
    
    public final void cancelAction(ActionEvent e) {
        // Not Used
    }
    /**
     * Acts only when getIsVolatileSession reports a change and the user confirms. It then resets
     * the values and controls, selects the adjust preview, has the view panel reset its image, and
     * rebuilds the buffers from that image. Finally it refreshes, updates the status bar and
     * disables undo, redo and reset; exceptions are printed.
     */
    public final void resetAction(ActionEvent e) {
        try {
            if (getIsVolatileSession()) {
                int result = JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_RESET_MESSAGE"), App.Config.APP_STRINGS.getString("APP_RESETDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION);
    		    switch (result) {
    		        case JOptionPane.OK_OPTION:
    		            break;
    		        case JOptionPane.CLOSED_OPTION:
    		        case JOptionPane.CANCEL_OPTION:
    		            return;
    		    }
            }
            else return;
            
            // Initialise UI Controls
            HueVal = 50;
            SatVal = 50;
            BrtnsVal = 1;
            CtrstVal = 50;
            Transform = 0;
            BrtnsSlider.setValue(50);
            CtrstSlider.setValue(50);
            HueSlider.setValue(50);
            SatSlider.setValue(50);
            Invert.setSelected(false);
            FlipH.setSelected(false);
            FlipV.setSelected(false);
            PreviewPanel.setSelectedIndex(2);
            
            // Restore image and dimensions
            VwPanel.resetImage(null);
            VwPanel.revalidateView();
            
        	// Set up Preview and image buffers
        	initialiseBuffers();
        	refreshPreview();
        	refreshView();
        	
            App.Statusbar.setImageInfo(App.Config.APP_STRINGS.getString("APP_IMAGESIZE_MESSAGE")+" "+VwPanel.VwImageWidth+" x "+VwPanel.VwImageHeight+" ("+((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0)+" MB) sRGB");
            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(false);
            App.ResetAction.setEnabled(false);
        }
        catch (Exception IO) {
        	System.out.println("Failed to load resetController image");
            IO.printStackTrace();
        }
        
    }
    
    /**
     * Acts when either this session or the view's image is volatile, and any dialog answer other
     * than cancel or close goes ahead. The values and controls are reset as in resetAction, but
     * the view calls restoreImage instead of resetImage, and the status bar is not updated.
     * Exceptions print only a message.
     */
    public final void restoreAction(ActionEvent e) {
        try {
            if (!getIsVolatileSession() && !VwPanel.getIsVolatileImage()) return;
            int result = JOptionPane.showConfirmDialog(null,
                                                       App.Config.APP_STRINGS.getString("APP_RESTORE_MESSAGE"),
                                                       App.Config.APP_STRINGS.getString("APP_RESTOREDIALOG_NAME"),
                                                       JOptionPane.OK_CANCEL_OPTION);
    		switch (result) {
    		    case JOptionPane.CLOSED_OPTION:
    		    case JOptionPane.CANCEL_OPTION:
    		        break;
    		    default:
    		        // Initialise UI Controls
    		        HueVal = 50;
    		        SatVal = 50;
    		        BrtnsVal = 1;
    		        CtrstVal = 50;
    		        Transform = 0;
    		        BrtnsSlider.setValue(50);
    		        CtrstSlider.setValue(50);
    		        HueSlider.setValue(50);
    		        SatSlider.setValue(50);
    		        Invert.setSelected(false);
    		        FlipH.setSelected(false);
    		        FlipV.setSelected(false);
    		        PreviewPanel.setSelectedIndex(2);
	
    		        // Restore image and dimensions
    		        VwPanel.restoreImage(null);
					VwPanel.revalidateView();
	
    		    	// Set up Preview and image buffers
    		    	initialiseBuffers();
    		    	refreshPreview();
    		    	refreshView();
	
    		        App.UndoAction.setEnabled(false);
    		        App.RedoAction.setEnabled(false);
    		        App.ResetAction.setEnabled(false);
    		        break;
    		}
            
        }
        catch (Exception IO) {
        	System.out.println("Failed to load restore image");
        }
        
        
    }
    
    public final void dispose() {
        
    }

    // Lazily resolved toolbar button classes
    static Class toolbarToggleButtonClass;
    /**
     * Because these are static, the first buildButtonLayout in the process fills them and every
     * later instance reuses them.
     */
    static Class toolbarButtonClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the conditional
     * expressions in buildButtonLayout need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Shared by all four sliders. The value labels update on every event. When
     * SliderListenerEnabled is set, it also selects the adjust preview, then either refreshes only
     * the preview during a drag, throttled by App.Config.EventDelay, or restarts AdjustTimer once
     * no slider is adjusting, so the view refresh and op recording happen 200 ms after the last
     * change.
     */
    protected class AdjustModListener implements ChangeListener {
        
        public final void stateChanged(ChangeEvent e) {
            /**
             * Start Timer on state changed.
             */
            // Update Slider Value Labels
            BrtnsSliderValue.setText(String.valueOf(BrtnsSlider.getValue()));
            CtrstSliderValue.setText(String.valueOf(CtrstSlider.getValue()));
            HueSliderValue.setText(String.valueOf(HueSlider.getValue()));
            SatSliderValue.setText(String.valueOf(SatSlider.getValue()));
            
            if (SliderListenerEnabled) {
                
                PreviewPanel.setSelectedIndex(2);

                // getValueIsAdjusting is true while a slider is being dragged; a drag on any of
                // the four counts.
                if (BrtnsSlider.getValueIsAdjusting() || CtrstSlider.getValueIsAdjusting() || HueSlider.getValueIsAdjusting() || SatSlider.getValueIsAdjusting()) {
                    // refresh only the preview while dragging, at most once per event delay
                    if (System.currentTimeMillis() > NextAdjustEvent) {
                        // Throttle example with an EventDelay of 100: a refresh at time t sets the
                        // next allowed time to t + 100, so events at t + 40 and t + 90 are
                        // skipped, and the first event later than t + 100 refreshes again.
                        // Stopping the timer makes a pending view refresh and op record wait until
                        // the drag ends.
                        AdjustTimer.stop();
                        refreshPreview();
                        NextAdjustEvent = System.currentTimeMillis()+App.Config.EventDelay;
                    }
                }
                else AdjustTimer.restart();
            }
        }
    }
  
    /**
     * View tool installed while a large image is open. None of its methods does any work: there is
     * no control panel, initialise and close report success, nothing is painted, and isToolEnabled
     * returns false.
     */
    public static class AdjustWarningTool extends MouseInputAdapter implements iArtTool {
		JLabel WarningLabel;
        private final iArtControllerImplAdjust controller;
		
		public AdjustWarningTool(iArtControllerImplAdjust controller1, Icon ImageToolIcon, String StringTipAman) {
		    controller = controller1;
			WarningLabel = new JLabel(StringTipAman, ImageToolIcon, SwingConstants.LEFT);
		}
		
		public final JComponent getToolControlPanel() {
		    return null;
		}
		public final boolean initialiseTool() {
			return true;
		}
		public final boolean closeTool() {
			return true;
		}
				
		public final void paintTool(Graphics2D g) {}
		public final void revalidateTool() {}
		public final boolean isToolEnabled() {return false;}
		
	}

	/**
	 * Modal dialog offering ISO A6 to A2 paper sizes at 180 pixels per inch, each fitted to the
	 * image's aspect ratio, plus free width and height entry in pixels or percent with an aspect
	 * lock. Presets with more pixels than the image are disabled. resizeAction reads Cancelled,
	 * getDimension and getResizeCanvas after show returns.
	 */
	protected static class AdjustResizeDialog extends JDialog {
	    
		JButton OKButton;
		JButton CancelButton;
		
		JLabel WidthLabel;
		JTextField WidthVal;
		JComboBox WidthList;
		String[] WidthStrings;
		
		JLabel HeightLabel;
		JTextField HeightVal;
		JComboBox HeightList;
		String[] HeightStrings;
		
		JCheckBox ConstrainCheck;
		JCheckBox CanvasResizeCheck;
		
		/**
		 * 1 when width is at least height, otherwise 0; it picks landscape or portrait paper so
		 * the presets follow the image's shape.
		 */
		int Orientation;
		/**
		 * 0 when the width field holds pixels and 1 when it holds a percentage; updateHeight,
		 * updateWidth and getDimension read it to interpret the text. HeightState works the same
		 * way for height.
		 */
		int WidthState;
		int HeightState;
		
		/**
		 * Image size at opening, truncated to whole pixels; it is the divisor for every
		 * percentage.
		 */
		double actualWidth;
		double actualHeight;
		
		double WidthPercentage;
		double HeightPercentage;
		
		/**
		 * False only during the setText calls that updateHeight and updateWidth make on the
		 * opposite field.
		 */
		boolean catchDocEvents;
		
		/**
		 * Starts false; getDimension returns the original size while it is true.
		 */
		boolean Cancelled;
		JRadioButton A6Button;
		JRadioButton A5Button;
		JRadioButton A4Button;
		JRadioButton A3Button;
		JRadioButton A2Button;
		JRadioButton CustomSizeButton;
		JRadioButton MaxSizeButton;
		
		Dimension A6Size;
		Dimension A5Size;
		Dimension A4Size;
		Dimension A3Size;
		Dimension A2Size;
		
		Dimension A6PaperSize;
		Dimension A5PaperSize;
		Dimension A4PaperSize;
		Dimension A3PaperSize;
		Dimension A2PaperSize;
		
		final iArtControllerImplAdjust controller;
		
		/**
		 * Fits the image inside a target box while keeping its aspect ratio: the smaller of the
		 * two scale factors wins and the result is rounded. For example, 4000×3000 against A4
		 * landscape, about 2104.7×1488.2 pixels, gives scales 0.526 and 0.496, so 0.496 wins and
		 * the result is 1984×1488.
		 */
		protected final Dimension getFixedSize(double Width, double Height) {
			double Scale = 0;
			double WidthScale = Width/actualWidth;
			double HeightScale = Height/actualHeight;
			
			if (WidthScale == 1 && HeightScale == 1) {Scale = 1;}
			else if (WidthScale > HeightScale) {Scale = HeightScale;}
			else Scale = WidthScale;            
			
			return new Dimension((int)((actualWidth*Scale)+0.5), (int)((actualHeight*Scale)+0.5));
		}

		/**
		 * Writes one side in pixels into its field and switches that side's unit to pixels: width
		 * for landscape images, height for portrait or square ones.
		 */
		protected final void setRealSize(int Width, int Height) {
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(Width));
				WidthList.setSelectedIndex(0);				
			}
			else {
				HeightVal.setText(String.valueOf(Height));
				HeightList.setSelectedIndex(0);
			}
		}

		/**
		 * Computes the presets and creates the controls with starting values: the current size in
		 * pixels, 100 percent, aspect lock on and canvas resize off. It then wires the listeners
		 * and builds the layout. Sz is the view image size passed in by resizeAction.
		 */
		public AdjustResizeDialog(iArtControllerImplAdjust controller1, Frame F, Dimension Sz) {
			super(F, controller1.App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);
			controller = controller1;
			
			actualWidth = (int)Sz.getWidth();
			actualHeight = (int)Sz.getHeight();
			
			// 1: landscape, 0: portrait
			if (actualWidth >= actualHeight) Orientation = 1;
			else Orientation = 0;
			
			// Paper sizes in millimetres, given as width by height for portrait and swapped for
			// landscape images.
			A6PaperSize = Orientation == 0 ? new Dimension(105, 148):new Dimension(148, 105);
			A5PaperSize = Orientation == 0 ? new Dimension(148, 210):new Dimension(210, 148);
			A4PaperSize = Orientation == 0 ? new Dimension(210, 297):new Dimension(297, 210);
			A3PaperSize = Orientation == 0 ? new Dimension(297, 420):new Dimension(420, 297);
			A2PaperSize = Orientation == 0 ? new Dimension(420, 594):new Dimension(594, 420);
			
			// Paper sizes in mm at 180 pixels per inch
			A6Size = getFixedSize((A6PaperSize.width/25.4)*180, (A6PaperSize.height/25.4)*180);
			// Millimetres divided by 25.4 give inches, and inches times 180 give pixels. A5
			// portrait, 148×210 mm, becomes about 1048.8×1488.2 pixels before fitting to the
			// image's ratio.
			A5Size = getFixedSize((A5PaperSize.width/25.4)*180, (A5PaperSize.height/25.4)*180);
			A4Size = getFixedSize((A4PaperSize.width/25.4)*180, (A4PaperSize.height/25.4)*180);
			A3Size = getFixedSize((A3PaperSize.width/25.4)*180, (A3PaperSize.height/25.4)*180);
			A2Size = getFixedSize((A2PaperSize.width/25.4)*180, (A2PaperSize.height/25.4)*180);
			
	        addWindowListener(new IArtControllerImplAdjustClosure22(this));
			
	        // Build Widget Panel.
			int ImgSz = (int)(actualWidth*actualHeight);
			
	        // ABytes is reused as each preset's pixel count. A preset is disabled when the image
	        // has fewer pixels, and otherwise becomes MaxSizeButton. The presets grow from A6 to
	        // A2, so MaxSizeButton ends on the largest enabled one.
	        int ABytes = A6Size.width*A6Size.height;
			MaxSizeButton = CustomSizeButton;
			A6Button = new JRadioButton(A6Size.width+" x "+A6Size.height+" pixels");
			A6Button.addActionListener(new IArtControllerImplAdjustClosure23(this));
			if (ImgSz < ABytes) A6Button.setEnabled(false);
			else MaxSizeButton = A6Button;
			ABytes = A5Size.width*A5Size.height;
			A5Button = new JRadioButton(A5Size.width+" x "+A5Size.height+" pixels");
			A5Button.addActionListener(new IArtControllerImplAdjustClosure24(this));
			if (ImgSz < ABytes) A5Button.setEnabled(false);
			else MaxSizeButton = A5Button;
			ABytes = A4Size.width*A4Size.height;
			A4Button = new JRadioButton(A4Size.width+" x "+A4Size.height+" pixels");
			A4Button.addActionListener(new IArtControllerImplAdjustClosure25(this));
			if (ImgSz < ABytes) A4Button.setEnabled(false);
			else MaxSizeButton = A4Button;
			ABytes = A3Size.width*A3Size.height;
			A3Button = new JRadioButton(A3Size.width+" x "+A3Size.height+" pixels");
			A3Button.addActionListener(new IArtControllerImplAdjustClosure26(this));
			if (ImgSz < ABytes) A3Button.setEnabled(false);
			else MaxSizeButton = A3Button;
			ABytes = A2Size.width*A2Size.height;
			A2Button = new JRadioButton(A2Size.width+" x "+A2Size.height+" pixels");
			A2Button.addActionListener(new IArtControllerImplAdjustClosure27(this));
			if (ImgSz < ABytes) A2Button.setEnabled(false);
			else MaxSizeButton = A2Button;
			
			CustomSizeButton = new JRadioButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
			CustomSizeButton.addActionListener(new IArtControllerImplAdjustClosure28(this));
			
			// Selects the preset that exactly matches the current size. An image with more pixels
			// than the A2 preset gets doClick on A2, which also fires A2's action listener, and
			// any other image selects the custom entry.
			if (actualWidth == A6Size.width && actualHeight == A6Size.height) A6Button.setSelected(true);
			else if (actualWidth == A5Size.width && actualHeight == A5Size.height) A5Button.setSelected(true);
			else if (actualWidth == A4Size.width && actualHeight == A4Size.height) A4Button.setSelected(true);
			else if (actualWidth == A3Size.width && actualHeight == A3Size.height) A3Button.setSelected(true);
			else if (actualWidth == A2Size.width && actualHeight == A2Size.height) A2Button.setSelected(true);
			else if ((actualWidth*actualHeight) > (A2Size.width*A2Size.height)) {
			    A2Button.doClick();
			}
			else CustomSizeButton.setSelected(true);
			
			ButtonGroup group = new ButtonGroup();
			group.add(A6Button);
			group.add(A6Button);
			group.add(A5Button);
			group.add(A4Button);
			group.add(A3Button);
			group.add(A2Button);
			group.add(CustomSizeButton);
			
			ConstrainCheck = new JCheckBox(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
			ConstrainCheck.setEnabled(true);
			ConstrainCheck.setSelected(true);
	        
			CanvasResizeCheck = new JCheckBox(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
			CanvasResizeCheck.setSelected(false);
			CanvasResizeCheck.setEnabled(true);
			
			WidthLabel = new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
			WidthStrings = new String[] {controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
	        WidthList = new JComboBox(WidthStrings);
	        
	        // Create a field 8 columns wide.
	        WidthVal = new IArtControllerImplAdjustClosure29(this, 8);
			// The fields start at the current size in pixels, which matches both percentages at
			// 100 and both states at 0.
			WidthVal.setText(""+(int)actualWidth);
	        WidthList.setSelectedIndex(0);
			WidthPercentage = 100;
			WidthState = 0;
			
			HeightPercentage = 100;
			HeightState = 0;
			
			catchDocEvents = true;
			
	        Cancelled = false;

	        WidthVal.addFocusListener(new IArtControllerImplAdjustClosure30(this));

			WidthVal.getDocument().addDocumentListener(new IArtControllerImplAdjustClosure31(this));
			
			WidthVal.addActionListener(new IArtControllerImplAdjustClosure32(this));

			ConstrainCheck.addActionListener(new IArtControllerImplAdjustClosure33(this));
			
			WidthList.addActionListener(new IArtControllerImplAdjustClosure34(this));
			
	        HeightLabel = new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
			HeightStrings = new String[] {controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
	        HeightList = new JComboBox(HeightStrings);
	        
	        // Create a field 8 columns wide.
	        HeightVal = new IArtControllerImplAdjustClosure35(this, 8);
	        HeightVal.setText(""+(int)actualHeight);
	        HeightList.setSelectedIndex(0);
	        
	        HeightVal.addFocusListener(new IArtControllerImplAdjustClosure36(this));

			HeightVal.addActionListener(new IArtControllerImplAdjustClosure37(this));

			HeightVal.getDocument().addDocumentListener(new IArtControllerImplAdjustClosure38(this));

			HeightList.addActionListener(new IArtControllerImplAdjustClosure39(this));
			
			buildLayout();
			pack();
		}
		
		public final boolean getResizeCanvas() {
		    return CanvasResizeCheck.isSelected();
		}
		
		/**
		 * With the aspect lock on, turns the width text into a percentage of the original width
		 * (or reads it directly in percent mode), copies it to height, and writes height in its
		 * own unit with catchDocEvents off during setText. Without the lock only WidthPercentage
		 * changes. For example, an original 4000×3000 with width 2000 pixels gives 50 percent and
		 * a height of 1500. OK is enabled only when both fields parse to non-zero numbers.
		 */
		public final void updateHeight() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (WidthState == 0) {
						WidthPercentage = (100.0 / actualWidth) * Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;
						if (HeightState == 0) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) (actualHeight / 100.0 * HeightPercentage));
							catchDocEvents = true;
						}
						else if (HeightState == 1) {
							catchDocEvents = false;
							HeightVal.setText("" + (int)HeightPercentage);
							catchDocEvents = true;
						}
					}
					if (WidthState == 1) {
						WidthPercentage = Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;
						catchDocEvents = false;

						if (HeightState == 0) {
							HeightVal.setText("" + (int) (actualHeight / 100.0 * HeightPercentage));
						}
						else if (HeightState == 1) {
							HeightVal.setText("" + (int)HeightPercentage);
						}
						catchDocEvents = true;
					}
				}
				else if (!ConstrainCheck.isSelected()) {
					if (WidthState == 0) {
						WidthPercentage = (100.0/actualWidth) * Double.parseDouble(WidthVal.getText());	
					}
					else if (WidthState == 1) {
						WidthPercentage = Double.parseDouble(WidthVal.getText());	
					}
				}			
				
				// Blank or non-numeric text makes parseDouble throw NumberFormatException, which
				// is caught below and disables OK.
				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				}
				else {
					OKButton.setEnabled(false);
				}
			}
			catch (NumberFormatException f) {
				OKButton.setEnabled(false);
			}
			
		}
		
		/**
		 * Mirror of updateHeight, driven by the height field. For example, an original 4000×3000
		 * with height 1000 pixels gives 33.33 percent and a width of (int) 1333.33 = 1333.
		 */
		public final void updateWidth() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (HeightState == 0) {
						HeightPercentage = (100.0 / actualHeight) * Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;
						if (WidthState == 0) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) (actualWidth / 100.0 * WidthPercentage));
							catchDocEvents = true;
						}
						else if (WidthState == 1) {
							catchDocEvents = false;
							WidthVal.setText("" + (int)WidthPercentage);
							catchDocEvents = true;
						}
					}

					if (HeightState == 1) {
						HeightPercentage = Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;
						catchDocEvents = false;

						if (WidthState == 0) {
							WidthVal.setText("" + (int) (actualWidth / 100.0 * WidthPercentage));
						}
						else if (WidthState == 1) {
							WidthVal.setText("" + (int)WidthPercentage);
						}
						catchDocEvents = true;
					}
				}
				else if (!ConstrainCheck.isSelected()) {
					if (HeightState == 0) {
						HeightPercentage = (100.0/actualHeight) * Double.parseDouble(HeightVal.getText());	
					}
					else if (HeightState == 1) {
						HeightPercentage = Double.parseDouble(HeightVal.getText());	
					}
				}
				
				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				}
				else {
					OKButton.setEnabled(false);
				}	
			}
			catch (NumberFormatException f) {
				OKButton.setEnabled(false);    
			}
			
		}
		
		/**
		 * Returns the original size when cancelled. Otherwise pixel-mode text is parsed with
		 * Integer.parseInt as the final value, so it must be a whole number, and percent-mode text
		 * is converted and truncated; for example, 50 percent of 3001 gives 1500.
		 */
		public final Dimension getDimension() {
			if (Cancelled) return new Dimension((int)actualWidth, (int)actualHeight);
			else {
				int newWidth = 0;
				int newHeight = 0;
				if (WidthState == 0) {
					WidthPercentage = (100.0/actualWidth) * Double.parseDouble(WidthVal.getText());
					newWidth = (int)(actualWidth / 100.0 * WidthPercentage);	
					newWidth = Integer.parseInt(WidthVal.getText());
				}
				if (WidthState == 1) {
					WidthPercentage = Double.parseDouble(WidthVal.getText());
					newWidth = (int)(actualWidth / 100.0 * WidthPercentage);	
				}
				if (HeightState == 0) {
					HeightPercentage = (100.0/actualHeight) * Double.parseDouble(HeightVal.getText());
					newHeight = (int)(actualHeight / 100.0 * HeightPercentage);	
					newHeight = Integer.parseInt(HeightVal.getText());
				}
				if (HeightState == 1) {
					HeightPercentage = Double.parseDouble(HeightVal.getText());
					newHeight = (int)(actualHeight / 100.0 * HeightPercentage);	
				}

				return new Dimension(newWidth, newHeight);
			}
		}
		
		/**
		 * Grid rows: row 0 holds the width label, field, spacer and unit list; row 1 a spacer; row
		 * 2 the same for height; row 3 the aspect-lock check spanning four columns.
		 */
		private final void buildUnlimitedLayout(JPanel PixelDefinitionPanel) {
			/**
			 * Viewer PixelDefinitionPanel Layout Setup:
			 */
			GridBagConstraints sizeC = new GridBagConstraints();
			sizeC.gridy = 0;
			
			sizeC.gridx = 0;
			PixelDefinitionPanel.add(WidthLabel, sizeC);
			sizeC.gridx = 1;
			PixelDefinitionPanel.add(WidthVal, sizeC);
			sizeC.gridx = 2;
			JPanel Spacer0 = new JPanel();
			Spacer0.setMinimumSize(new Dimension(1, 1));
			PixelDefinitionPanel.add(Spacer0, sizeC);
			sizeC.gridx = 3;
			PixelDefinitionPanel.add(WidthList, sizeC);
			sizeC.gridy = 1;
			Spacer0 = new JPanel();
			Spacer0.setMinimumSize(new Dimension(1, 1));
			PixelDefinitionPanel.add(Spacer0, sizeC);
			sizeC.gridy = 2;
			
	        sizeC.gridx = 0;
			PixelDefinitionPanel.add(HeightLabel, sizeC);
			sizeC.gridx = 1;
			PixelDefinitionPanel.add(HeightVal, sizeC);
			sizeC.gridx = 2;
			Spacer0 = new JPanel();
			Spacer0.setMinimumSize(new Dimension(1, 1));
			PixelDefinitionPanel.add(Spacer0, sizeC);
			sizeC.gridx = 3;
			PixelDefinitionPanel.add(HeightList, sizeC);
			
	        ConstrainCheck.setBounds(20 ,100 ,180 ,18);
			sizeC.gridx = 0;
			sizeC.gridy = 3;
			sizeC.gridwidth = 4;
			JPanel Spacer1 = new JPanel();
	        Spacer1.setLayout(new BorderLayout());
			Spacer1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			Spacer1.add(ConstrainCheck);
			
			PixelDefinitionPanel.add(Spacer1, sizeC);
			
		}

		/**
		 * Builds OK and Cancel, then a titled box holding the orientation text, the note, a preset
		 * grid with a button and paper label per row, the custom-size panel and the buttons. It
		 * runs last in the constructor, after every control exists and before pack.
		 */
		private final void buildLayout() {
		    
		    setResizable(false);
		    
		    // Create Buttons
		    OKButton = new JButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));
		    OKButton.addActionListener(new IArtControllerImplAdjustClosure40(this));
            CancelButton = new JButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));
            CancelButton.addActionListener(new IArtControllerImplAdjustClosure41(this));
		    
			JPanel AdvancedLayout = new JPanel();
	        AdvancedLayout.setLayout(new BoxLayout(AdvancedLayout, BoxLayout.Y_AXIS));
	        AdvancedLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), BorderFactory.createTitledBorder(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
            getContentPane().add(AdvancedLayout);
            
			JPanel MainLayout = new JPanel();
	        MainLayout.setLayout(new GridBagLayout());

	        GridBagConstraints sizeC = new GridBagConstraints();
			
			// Create PixelSize Panel

			sizeC.gridx = 0;
			// A new GridBagConstraints starts gridy at RELATIVE, which is −1, so this first
			// increment gives row 0.
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(A6Button, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			MainLayout.add(Box.createHorizontalStrut(5));
			sizeC.gridx = 2;
			sizeC.gridwidth = 2;
			MainLayout.add(new JLabel("A6 ("+A6PaperSize.width+" \u00D7 "+A6PaperSize.height+" mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(A5Button, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			MainLayout.add(Box.createHorizontalStrut(5));
			sizeC.gridx = 2;
			sizeC.gridwidth = 2;
			MainLayout.add(new JLabel("A5 ("+A5PaperSize.width+" \u00D7 "+A5PaperSize.height+" mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(A4Button, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			MainLayout.add(Box.createHorizontalStrut(5));
			sizeC.gridx = 2;
			sizeC.gridwidth = 2;
			MainLayout.add(new JLabel("A4 ("+A4PaperSize.width+" \u00D7 "+A4PaperSize.height+" mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(A3Button, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			MainLayout.add(Box.createHorizontalStrut(5));
			sizeC.gridx = 2;
			sizeC.gridwidth = 2;
			MainLayout.add(new JLabel("A3 ("+A3PaperSize.width+" \u00D7 "+A3PaperSize.height+" mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(A2Button, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			MainLayout.add(Box.createHorizontalStrut(5));
			sizeC.gridx = 2;
			sizeC.gridwidth = 2;
			MainLayout.add(new JLabel("A2 ("+A2PaperSize.width+" \u00D7 "+A2PaperSize.height+" mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(CustomSizeButton, sizeC);
			
			JPanel CustomSizePanel = new JPanel();
	        CustomSizePanel.setLayout(new GridBagLayout());
			CustomSizePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			buildUnlimitedLayout(CustomSizePanel);

			JPanel Buttons = new JPanel();
	        Buttons.setAlignmentX(Component.CENTER_ALIGNMENT);
	        Buttons.setLayout(new BoxLayout(Buttons, BoxLayout.X_AXIS));
	        Buttons.add(OKButton);
	        Buttons.add(CancelButton);

			String OrientationString = null;
			// Portrait text for Orientation 0 and landscape text otherwise, each followed by the
			// shared resize description.
			if (Orientation == 0) OrientationString = controller.App.Config.APP_STRINGS.getString("APP_PORTRAIT") + " " + controller.App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
			else OrientationString = controller.App.Config.APP_STRINGS.getString("APP_LANDSCAPE") + " " + controller.App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
			JLabel DescriptorLabel = new JLabel(OrientationString);
			DescriptorLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			JLabel DescriptorLabel2 = new JLabel(controller.App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE"));
			DescriptorLabel2.setAlignmentX(Component.CENTER_ALIGNMENT);
			AdvancedLayout.add(DescriptorLabel);
			AdvancedLayout.add(DescriptorLabel2);
			AdvancedLayout.add(Box.createVerticalStrut(5));
			AdvancedLayout.add(MainLayout);
			AdvancedLayout.add(CustomSizePanel);
			AdvancedLayout.add(Box.createVerticalStrut(5));
			AdvancedLayout.add(Buttons);
		}

		/**
		 * Centres the dialog on the screen's centre point using its packed size, then shows it
		 * modally.
		 */
		public final void show() {
	        Point Centrepoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			setLocation(new Point(Centrepoint.x - (int)(getWidth()/2), Centrepoint.y - (int)(getHeight()/2)));
			super.show();
		}

	}
	
	/**
	 * Modal dialog offering presets by pixel count, from 0.2 to 8 megapixels, each shaped to the
	 * image's ratio and shown with a table of paper sizes. It also offers free entry with an
	 * aspect lock and a canvas-resize check. Field handling matches AdjustResizeDialog, and
	 * resizeAction uses this dialog when App.Config.ResizeType is 0.
	 */
	protected static class AdjustResizeSimpleDialog extends JDialog {
	    
		JButton OKButton;
		JButton CancelButton;
		
		JLabel WidthLabel;
		JTextField WidthVal;
		JComboBox WidthList;
		String[] WidthStrings;
		
		JLabel HeightLabel;
		JTextField HeightVal;
		JComboBox HeightList;
		String[] HeightStrings;
		
		JCheckBox ConstrainCheck;
		JCheckBox CanvasResizeCheck;
		
		int WidthState;
		int HeightState;
		
		double actualWidth;
		double actualHeight;
		
		double WidthPercentage;
		double HeightPercentage;
		
		boolean catchDocEvents;
		
		boolean Cancelled;
		JRadioButton PointTwoMPButton;
		JRadioButton PointFiveMPButton;
		JRadioButton OneMPButton;
		JRadioButton TwoMPButton;
		JRadioButton FourMPButton;
		JRadioButton EightMPButton;
		JRadioButton CustomSizeButton;
		
		Dimension PointTwoMPSize;
		Dimension PointFiveMPSize;
		Dimension OneMPSize;
		Dimension TwoMPSize;
		Dimension FourMPSize;
		Dimension EightMPSize;
		
		private final iArtControllerImplAdjust controller;
		
		/**
		 * Solves width × height = PixelCount at the image's ratio: width = √(ratio × count) and
		 * height = width / ratio, each rounded. For example, 4000×3000 with 997920 gives width ≈
		 * 1153.499, which becomes 1153, and height ≈ 865.12, which becomes 865.
		 */
		protected final Dimension getFixedSize(double PixelCount) {
			double WHRatio = (actualWidth/actualHeight);
			PixelCount = Math.sqrt(WHRatio*PixelCount);
			return new Dimension((int)(PixelCount+0.5), (int)((PixelCount/WHRatio)+0.5));
        }

		/**
		 * Same as the paper dialog: the long side, or the height when the image is square, is
		 * written in pixels.
		 */
		protected final void setRealSize(int Width, int Height) {
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(Width));
				WidthList.setSelectedIndex(0);				
			}
			else {
				HeightVal.setText(String.valueOf(Height));
				HeightList.setSelectedIndex(0);
			}
		}

		public AdjustResizeSimpleDialog(iArtControllerImplAdjust controller1, Frame F, Dimension Sz) {
			super(F, controller1.App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);
			controller = controller1;
			
			actualWidth = (int)Sz.getWidth();
			actualHeight = (int)Sz.getHeight();
			
			
			
			// Preset pixel counts. The enable checks below compare the image's pixel count with
			// the same numbers written as integers.
			PointTwoMPSize = getFixedSize(248640.0);
			PointFiveMPSize = getFixedSize(503024.0);
			OneMPSize = getFixedSize(997920.0);
			TwoMPSize = getFixedSize(1.99584E06);
			FourMPSize = getFixedSize(3.99168E06);
			EightMPSize = getFixedSize(8E06);
			
	        addWindowListener(new IArtControllerImplAdjustClosure1(this));
			
	        // Build Widget Panel.
			int ImgSz = (int)(actualWidth*actualHeight);
			String BName = "0.2 MegaPixel";
			PointTwoMPButton = new JRadioButton(BName+" ("+PointTwoMPSize.width+","+PointTwoMPSize.height+")");
			PointTwoMPButton.addActionListener(new IArtControllerImplAdjustClosure2(this));
			BName = "0.5 MegaPixel";
			PointFiveMPButton = new JRadioButton(BName+" ("+PointFiveMPSize.width+","+PointFiveMPSize.height+")");
			PointFiveMPButton.addActionListener(new IArtControllerImplAdjustClosure3(this));
			// Presets larger than the image are disabled, so only reductions are offered; the 0.2
			// preset has no such check.
			if (ImgSz < 503024) PointFiveMPButton.setEnabled(false);
			BName = "1 MegaPixel";
			OneMPButton = new JRadioButton(BName+" ("+OneMPSize.width+","+OneMPSize.height+")");
			OneMPButton.addActionListener(new IArtControllerImplAdjustClosure4(this));
			if (ImgSz < 997920) OneMPButton.setEnabled(false);
			BName = "2 MegaPixel";
			TwoMPButton = new JRadioButton(BName+" ("+TwoMPSize.width+","+TwoMPSize.height+")");
			TwoMPButton.addActionListener(new IArtControllerImplAdjustClosure5(this));
			if (ImgSz < 1995840) TwoMPButton.setEnabled(false);
			BName = "4 MegaPixel";
			FourMPButton = new JRadioButton(BName+" ("+FourMPSize.width+","+FourMPSize.height+")");
			FourMPButton.addActionListener(new IArtControllerImplAdjustClosure6(this));
			if (ImgSz < 3991680) FourMPButton.setEnabled(false);
			BName = "8 MegaPixel";
			EightMPButton = new JRadioButton(BName+" ("+EightMPSize.width+","+EightMPSize.height+")");
			EightMPButton.addActionListener(new IArtControllerImplAdjustClosure7(this));
			if (ImgSz < 8000000) EightMPButton.setEnabled(false);
			
			CustomSizeButton = new JRadioButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
			CustomSizeButton.addActionListener(new IArtControllerImplAdjustClosure8(this));
			
			// Selects the preset whose fitted size equals the current size, or else the custom
			// entry; buildLayout may later click the 1 MegaPixel preset instead.
			if (actualWidth == PointTwoMPSize.width && actualHeight == PointTwoMPSize.height) PointTwoMPButton.setSelected(true);
			else if (actualWidth == PointFiveMPSize.width && actualHeight == PointFiveMPSize.height) PointFiveMPButton.setSelected(true);
			else if (actualWidth == OneMPSize.width && actualHeight == OneMPSize.height) OneMPButton.setSelected(true);
			else if (actualWidth == TwoMPSize.width && actualHeight == TwoMPSize.height) TwoMPButton.setSelected(true);
			else if (actualWidth == FourMPSize.width && actualHeight == FourMPSize.height) FourMPButton.setSelected(true);
			else if (actualWidth == EightMPSize.width && actualHeight == EightMPSize.height) EightMPButton.setSelected(true);
			else CustomSizeButton.setSelected(true);
			
			ButtonGroup group = new ButtonGroup();
			group.add(PointTwoMPButton);
			group.add(PointFiveMPButton);
			group.add(OneMPButton);
			group.add(TwoMPButton);
			group.add(FourMPButton);
			group.add(EightMPButton);
			group.add(CustomSizeButton);
			
			ConstrainCheck = new JCheckBox(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
			ConstrainCheck.setEnabled(true);
			ConstrainCheck.setSelected(true);
	        
			CanvasResizeCheck = new JCheckBox(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
			CanvasResizeCheck.setSelected(false);
			CanvasResizeCheck.setEnabled(true);
			
			WidthLabel = new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
			WidthStrings = new String[] {controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
	        WidthList = new JComboBox(WidthStrings);

	        // Create a field 8 columns wide.
	        WidthVal = new IArtControllerImplAdjustClosure9(this, 8);
	        
			WidthVal.setText(""+(int)actualWidth);
	        WidthList.setSelectedIndex(0);
			WidthPercentage = 100;
			WidthState = 0;
			
			HeightPercentage = 100;
			HeightState = 0;
			
			catchDocEvents = true;
			
	        Cancelled = false;

	        WidthVal.addFocusListener(new IArtControllerImplAdjustClosure10(this));

			WidthVal.getDocument().addDocumentListener(new IArtControllerImplAdjustClosure11(this));
			
			WidthVal.addActionListener(new IArtControllerImplAdjustClosure12(this));

			ConstrainCheck.addActionListener(new IArtControllerImplAdjustClosure13(this));
			
			WidthList.addActionListener(new IArtControllerImplAdjustClosure14(this));
			
	        HeightLabel = new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
			HeightStrings = new String[] {controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
	        HeightList = new JComboBox(HeightStrings);
	        
	        // Create a field 8 columns wide.
	        HeightVal = new IArtControllerImplAdjustClosure15(this, 8);
	        HeightVal.setText(""+(int)actualHeight);
	        HeightList.setSelectedIndex(0);
	        
	        HeightVal.addFocusListener(new IArtControllerImplAdjustClosure16(this));

			HeightVal.addActionListener(new IArtControllerImplAdjustClosure17(this));

			HeightVal.getDocument().addDocumentListener(new IArtControllerImplAdjustClosure18(this));

			HeightList.addActionListener(new IArtControllerImplAdjustClosure19(this));
			
			buildLayout();
			pack();
		}
		
		public final boolean getResizeCanvas() {
		    return CanvasResizeCheck.isSelected();
		}
		
		/**
		 * Same logic as AdjustResizeDialog.updateHeight: the width text becomes a percentage that
		 * is copied to height under the aspect lock, and OK is enabled only for two non-zero
		 * numbers.
		 */
		public final void updateHeight() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (WidthState == 0) {
						WidthPercentage = (100.0 / actualWidth) * Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;
						if (HeightState == 0) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) (actualHeight / 100.0 * HeightPercentage));
							catchDocEvents = true;
						}
						else if (HeightState == 1) {
							catchDocEvents = false;
							HeightVal.setText("" + (int)HeightPercentage);
							catchDocEvents = true;
						}
					}
					if (WidthState == 1) {
						WidthPercentage = Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;
						catchDocEvents = false;

						if (HeightState == 0) {
							HeightVal.setText("" + (int) (actualHeight / 100.0 * HeightPercentage));
						}
						else if (HeightState == 1) {
							HeightVal.setText("" + (int)HeightPercentage);
						}
						catchDocEvents = true;
					}
				}
				else if (!ConstrainCheck.isSelected()) {
					if (WidthState == 0) {
						WidthPercentage = (100.0/actualWidth) * Double.parseDouble(WidthVal.getText());	
					}
					else if (WidthState == 1) {
						WidthPercentage = Double.parseDouble(WidthVal.getText());	
					}
				}			
				
				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				}
				else {
					OKButton.setEnabled(false);
				}
			}
			catch (NumberFormatException f) {
				OKButton.setEnabled(false);
			}
			
		}
		
		/**
		 * Same as AdjustResizeDialog.updateWidth, driven by the height field.
		 */
		public final void updateWidth() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (HeightState == 0) {
						HeightPercentage = (100.0 / actualHeight) * Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;
						if (WidthState == 0) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) (actualWidth / 100.0 * WidthPercentage));
							catchDocEvents = true;
						}
						else if (WidthState == 1) {
							catchDocEvents = false;
							WidthVal.setText("" + (int)WidthPercentage);
							catchDocEvents = true;
						}
					}

					if (HeightState == 1) {
						HeightPercentage = Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;
						catchDocEvents = false;

						if (WidthState == 0) {
							WidthVal.setText("" + (int) (actualWidth / 100.0 * WidthPercentage));
						}
						else if (WidthState == 1) {
							WidthVal.setText("" + (int)WidthPercentage);
						}
						catchDocEvents = true;
					}
				}
				else if (!ConstrainCheck.isSelected()) {
					if (HeightState == 0) {
						HeightPercentage = (100.0/actualHeight) * Double.parseDouble(HeightVal.getText());	
					}
					else if (HeightState == 1) {
						HeightPercentage = Double.parseDouble(HeightVal.getText());	
					}
				}
				
				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				}
				else {
					OKButton.setEnabled(false);
				}	
			}
			catch (NumberFormatException f) {
				OKButton.setEnabled(false);    
			}
			
		}
		
		/**
		 * Same rules as AdjustResizeDialog.getDimension: the original size when cancelled, pixel
		 * text parsed as a whole number, and percentages converted and truncated.
		 */
		public final Dimension getDimension() {
			if (Cancelled) return new Dimension((int)actualWidth, (int)actualHeight);
			else {
				int newWidth = 0;
				int newHeight = 0;
				if (WidthState == 0) {
					WidthPercentage = (100.0/actualWidth) * Double.parseDouble(WidthVal.getText());
					newWidth = (int)(actualWidth / 100.0 * WidthPercentage);	
					newWidth = Integer.parseInt(WidthVal.getText());
				}
				if (WidthState == 1) {
					WidthPercentage = Double.parseDouble(WidthVal.getText());
					newWidth = (int)(actualWidth / 100.0 * WidthPercentage);	
				}
				if (HeightState == 0) {
					HeightPercentage = (100.0/actualHeight) * Double.parseDouble(HeightVal.getText());
					newHeight = (int)(actualHeight / 100.0 * HeightPercentage);	
					newHeight = Integer.parseInt(HeightVal.getText());
				}
				if (HeightState == 1) {
					HeightPercentage = Double.parseDouble(HeightVal.getText());
					newHeight = (int)(actualHeight / 100.0 * HeightPercentage);	
				}

				return new Dimension(newWidth, newHeight);
			}
		}
		
		private final void buildCanvasResizeLayout(JPanel PixelDefinitionPanel) {
			
		}
		
		/**
		 * Same grid as the paper dialog's version, except that row 3 places the aspect-lock and
		 * canvas-resize checks side by side in a horizontal BoxLayout.
		 */
		private final void buildUnlimitedLayout(JPanel PixelDefinitionPanel) {
			
			/**
			 * Viewer PixelDefinitionPanel Layout Setup:
			 */
	        GridBagConstraints sizeC = new GridBagConstraints();
	        sizeC.gridy = 0;
	        
	        sizeC.gridx = 0;
	        PixelDefinitionPanel.add(WidthLabel, sizeC);
	        sizeC.gridx = 1;
	        PixelDefinitionPanel.add(WidthVal, sizeC);
	        sizeC.gridx = 2;
	        JPanel Spacer0 = new JPanel();
	        Spacer0.setMinimumSize(new Dimension(1, 1));
	        PixelDefinitionPanel.add(Spacer0, sizeC);
	        sizeC.gridx = 3;
	        PixelDefinitionPanel.add(WidthList, sizeC);
	        sizeC.gridy = 1;
	        Spacer0 = new JPanel();
	        Spacer0.setMinimumSize(new Dimension(1, 1));
	        PixelDefinitionPanel.add(Spacer0, sizeC);
	        sizeC.gridy = 2;
	        
	        sizeC.gridx = 0;
	        PixelDefinitionPanel.add(HeightLabel, sizeC);
	        sizeC.gridx = 1;
	        PixelDefinitionPanel.add(HeightVal, sizeC);
	        sizeC.gridx = 2;
	        Spacer0 = new JPanel();
	        Spacer0.setMinimumSize(new Dimension(1, 1));
	        PixelDefinitionPanel.add(Spacer0, sizeC);
	        sizeC.gridx = 3;
	        PixelDefinitionPanel.add(HeightList, sizeC);
	        ConstrainCheck.setBounds(20 ,100 ,180 ,18);
	        sizeC.gridx = 0;
	        sizeC.gridy = 3;
	        sizeC.gridwidth = 4;
	        JPanel Spacer1 = new JPanel();
	        Spacer1.setLayout(new BoxLayout(Spacer1, BoxLayout.X_AXIS));
	        Spacer1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        Spacer1.add(ConstrainCheck);
	        Spacer1.add(CanvasResizeCheck);
	        
	        PixelDefinitionPanel.add(Spacer1, sizeC);
			
		}
		
		/**
		 * Sets an initial location centred on the parent, assuming a 350×260 dialog; show later
		 * moves it to the screen centre before display. For example, a 1000×800 parent at (100,
		 * 50) gives (425, 320).
		 */
		private final void buildLayout() {
		    
		    setResizable(false);
			/**
			 * Dialog Layout Setup:
			 */
	        int paneAWidth = getParent().getWidth();
	        int paneAHeight = getParent().getHeight();
	        Point P = getParent().getLocation();
	        setLocation(((paneAWidth - 350)/2)+P.x, ((paneAHeight - 260)/2)+P.y);
		    
		    // Create Buttons
		    OKButton = new JButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));
		    OKButton.addActionListener(new IArtControllerImplAdjustClosure20(this));
            CancelButton = new JButton(controller.App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));
            CancelButton.addActionListener(new IArtControllerImplAdjustClosure21(this));
		    
			JPanel AdvancedLayout = new JPanel();
	        AdvancedLayout.setLayout(new BoxLayout(AdvancedLayout, BoxLayout.Y_AXIS));
	        AdvancedLayout.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5), BorderFactory.createTitledBorder(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
            getContentPane().add(AdvancedLayout);
	        
            
			JPanel MainLayout = new JPanel();
	        MainLayout.setLayout(new GridBagLayout());

	        GridBagConstraints sizeC = new GridBagConstraints();
			
			// Create PixelSize Panel

			sizeC.gridx = 1;
			// Rows: 0 the description, 1 the note, 2 a strut, 3 the column headers, 4 to 8 the
			// 0.5, 1, 2, 4 and 8 megapixel presets each with three paper labels, 9 the custom
			// entry and 10 the custom-size panel.
			sizeC.gridy = 0;
			sizeC.gridwidth = 3;
			MainLayout.add(new JLabel(controller.App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION")), sizeC);
			sizeC.gridx = 1;
			sizeC.gridy++;
			sizeC.gridwidth = 3;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel(controller.App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE")), sizeC);
			sizeC.gridy++;
			MainLayout.add(Box.createVerticalStrut(5), sizeC);
			
			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZESIZE")), sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZENOFOLD")), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEONEFOLD")), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel(controller.App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZETWOFOLD")), sizeC);
			
			
			// A weight of 0.33 on each paper column shares spare width evenly among them, while
			// the button column keeps weight 0.
			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(PointFiveMPButton, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A6 (105 \u00D7 148 mm)"), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A5 (148 \u00D7 210 mm)"), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A4 (210 \u00D7 297 mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(OneMPButton, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A5 (148 \u00D7 210 mm)"), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A4 (210 \u00D7 297 mm)"), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A3 (297 \u00D7 420 mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(TwoMPButton, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A4 (210 \u00D7 297 mm)"), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A3 (297 \u00D7 420 mm)"), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A2 (420 \u00D7 594 mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(FourMPButton, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A3 (297 \u00D7 420 mm)"), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A2 (420 \u00D7 594 mm)"), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A1 (594 \u00D7 841 mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(EightMPButton, sizeC);
			sizeC.gridx = 1;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A2 (420 \u00D7 594 mm)"), sizeC);
			sizeC.gridx = 2;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A1 (594 \u00D7 841 mm)"), sizeC);
			sizeC.gridx = 3;
			sizeC.gridwidth = 1;
			sizeC.weightx = 0.33;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(new JLabel("A0 (841 x 1189 mm)"), sizeC);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.weightx = 0;
			sizeC.anchor = GridBagConstraints.WEST;
			MainLayout.add(CustomSizeButton, sizeC);
			
			JPanel CustomSizePanel = new JPanel();
	        CustomSizePanel.setLayout(new GridBagLayout());
			CustomSizePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			buildUnlimitedLayout(CustomSizePanel);
			buildCanvasResizeLayout(CustomSizePanel);

			sizeC.gridx = 0;
			sizeC.gridy++;
			sizeC.gridwidth = 4;
			sizeC.anchor = GridBagConstraints.CENTER;
			MainLayout.add(CustomSizePanel, sizeC);

	        JPanel Buttons = new JPanel();
	        Buttons.setLayout(new BoxLayout(Buttons, BoxLayout.X_AXIS));
	        Buttons.add(OKButton);
	        Buttons.add(CancelButton);

			AdvancedLayout.add(MainLayout);
			AdvancedLayout.add(Buttons);
			
			// Preselect 1 MegaPixel for large images
			if (controller.ShowLargeImageWarning) {
			    // openController sets ShowLargeImageWarning for images over 4,000,000 pixels, and
			    // crop or resize processing clears it. doClick selects 1 MegaPixel and fires its
			    // listener as if the user had clicked it.
			    OneMPButton.doClick();
			}
		}
		
		/**
		 * Centres the dialog on the screen before the modal show, replacing the location set in
		 * buildLayout.
		 */
		public final void show() {
	        Point C = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			setLocation(new Point(C.x - (int)(getWidth()/2), C.y - (int)(getHeight()/2)));
			super.show();
		}

	}

}
