/*
 * Swing controller for the image adjust mode. It keeps VwBuffer, a working copy of the picture
 * without the colour adjustments, and on each refresh it runs a transform step, a hue/saturation
 * step and a brightness/contrast step from that copy into the view image. A second set of
 * processors of the same kinds drives a small preview. Sliders and toggle buttons change the
 * shared HueSat, BrtnsCtrst and Transform state, while rotate, crop and resize rebuild VwBuffer
 * and retarget both processor sets. Every edit is recorded in OpList at OpListIdx: mod steps link
 * back to the previous mod step, and geometric steps are undone from one stored image. Two nested
 * modal dialogs collect a new size, one from megapixel presets and one from paper sizes at 180
 * pixels per inch, and openController seeds the operation list and buffers that the edit and undo
 * methods rely on.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtConfig;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.tool.iArtToolImplCrop;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.JToolbarButton;
import com.mivavik.swing.JToolbarToggleButton;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import java.awt.BorderLayout;
import java.awt.Color;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implementation of the iArtController
 * interface.
 *
 */

/**
 * Controller for the adjust mode: hue, saturation, brightness and contrast,
 * transforms, rotation, cropping and resizing of the image.
 */
public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {

    // Handy Global References
	// UI Construction variables
    protected iArt App;                     // Reference to the Main Application

    /**
     * Earliest System.currentTimeMillis() value at which a slider drag may refresh the preview
     * again. AdjustModListener moves it forward by App.Config.EventDelay after each throttled
     * refresh, and the starting value of 0 lets the first drag event through.
     */
    protected long NextAdjustEvent = 0;
  // Adjust parameters.
	// Sliders
	/** The brightness slider. */
    protected iArtSlider BrtnsSlider;
    /**
     * Numeric readout beside the brightness slider, rewritten from BrtnsCtrst.x when the slider
     * moves and when undo, redo or reset restore values through synchControlValues.
     */
    protected JLabel BrtnsSliderValue;
	/** The contrast slider. */
    protected iArtSlider CtrstSlider;
    /**
     * Readout for the contrast slider, showing BrtnsCtrst.y.
     */
    protected JLabel CtrstSliderValue;
	/** The hue slider. */
    protected iArtSlider HueSlider;
    /**
     * Readout for the hue slider, showing HueSat.x.
     */
    protected JLabel HueSliderValue;
	/** The saturation slider. */
    protected iArtSlider SatSlider;
    /**
     * Readout for the saturation slider, showing HueSat.y.
     */
    protected JLabel SatSliderValue;
  /**
   * Panel in the last preview tab that paints AdjustPrvImage; refreshPrv repaints it after the
   * preview processors have run.
   */
  protected JPanel AdjustPreviewPanel;
  /**
   * Square panel beside the Resize button that paints BottomButtonWarningIcon only while
   * ShowLargeImageWarning is true; it is placed in the layout only when SimpleAdjust is off.
   */
  protected JPanel BottomButtonWarningPanel;
  /**
   * Loaded once in the constructor from the class loader's icon resources.
   */
  protected Icon BottomButtonWarningIcon;

  // Adjust action buttons.
	// Actions
	/** The Invert action. */
  protected AbstractToggleAction Invert;
	/** The Flip H action. */
  protected AbstractToggleAction FlipH;
	/** The Flip V action. */
  protected AbstractToggleAction FlipV;
	/** The Rotate Right action. */
  protected AbstractStandardAction RotateR;
	/** The Rotate Left action. */
  protected AbstractStandardAction RotateL;
	/** The Resize action. */
  protected AbstractStandardAction Resize;
	/** The Crop action. */
  protected AbstractStandardAction Crop;
   /**
    * Crop overlay that cropAction installs on the view; on commit its rectangle, angle and centre
    * are copied into an AdjustOpCrop, so redo never needs the tool again.
    */
   protected iArtToolImplCrop CropTool;
   /**
    * Enabled state of the application Undo action, captured before the crop tool or the resize
    * dialog takes over and put back when that step is discarded, cancelled or fails. resizeAction
    * reuses all three of these fields.
    */
   protected boolean CropUndoState;
   /**
    * Saved enabled state of the Redo action, handled like CropUndoState.
    */
   protected boolean CropRedoState;
   /**
    * Saved enabled state of the Reset action, handled like CropUndoState.
    */
   protected boolean CropResetState;
	/** Flag indicating if a Large Image warning should be shown. */
  protected boolean ShowLargeImageWarning;

  /******************/
  /*  Adjust Code   */
  /******************/

  // Current adjustment buffers.
    protected Point HueSat;
    /**
     * With HueSat, holds raw slider positions from 0 to 100 with 50 as neutral: brightness in x
     * and contrast in y here, hue in x and saturation in y in HueSat. refreshVw and refreshPrv map
     * them to processor factors.
     */
    protected Point BrtnsCtrst;
	// Bit flags:
    // Inv: 1
    // FLH: 2
    // FLV: 4
  protected int Transform;
   /**
    * Image size recorded when the controller opens or loads project data. isVolatileSession and
    * closeController compare it with the view's size to tell whether a crop or resize happened.
    */
   protected Dimension CurrentSize;
   /**
    * The Saved fields hold the adjustment state at the last save or at opening; closingController
    * skips its automatic save when all four still match the current values.
    */
   protected Point SavedHueSat;
   protected Point SavedBrtnsCtrst;
   protected int SavedTransform;
   protected Dimension SavedSize;
	// Image Handling
	// Image Processors
   protected HueSatProcessors HS;
   /**
    * The main processors are retargeted to VwBuffer and the view image after every geometric edit;
    * the Prv set below does the same work on the reduced preview buffers.
    */
   protected BrtnsCtrstProcessors BC;
   protected TrnsProcessors T;
   /**
    * Preview processors, targeted by initialiseBuffers or initiaisePreviewBuffers from
    * AdjustPrvBfrImage into AdjustPrvImage.
    */
   protected HueSatProcessors HSPrv;
   protected BrtnsCtrstProcessors BCPrv;
   protected TrnsProcessors TPrv;
	// Main Buffers
   protected BufferedImage VwBuffer;
   /**
    * Data buffer of VwBuffer's raster. It is reassigned every time VwBuffer is replaced, because
    * the transform processor is targeted at this data buffer and not at the image.
    */
   protected DataBuffer VwBufferDB;
  // Image drawn in the adjust preview.
   protected BufferedImage AdjustPrvImage;
   /**
    * Data buffer of AdjustPrvImage, the target the preview processors write into.
    */
   protected DataBuffer AdjustPrvImageDB;
   /**
    * Reduced copy of the source that the preview transform reads; AdjustPrvImage receives the
    * adjusted result that is painted in the Adjust tab.
    */
   protected BufferedImage AdjustPrvBfrImage;
   protected DataBuffer AdjustPrvBfrImageDB;
   /**
    * Reset source captured by closeController, together with the image ID and zoom below, so that
    * reopening on the same image ID restores the previous zoom.
    */
   protected File ImageStateSrc;
   protected String ImageStateSrcID;
   /**
    * Stays -1.0 until a close has stored a zoom; openController only uses it when ImageStateSrcID
    * matches the current image.
    */
   protected double ImageStateZoom;
   /**
    * Bounds of the preview buffers, shared as the target rectangle of all three preview
    * processors.
    */
   protected Rectangle BufferRect;

	// Undo Buffer and Operations list:
    protected Timer AdjustTimer;
	// Operation Queue
   protected ArrayList OpList;
   /**
    * Index of the current step in OpList. Entry 0 is the neutral mod step seeded by
    * openController, entries from 1 up to this index can be undone, and entries past it can be
    * redone.
    */
   protected int OpListIdx;
   /**
    * Index of the latest AdjustOpMod at or below the current step. Each new AdjustOpMod stores
    * this value as its back link, so undoing it jumps to the previous slider state and skips any
    * geometric steps in between.
    */
   protected int OpModListIdx;
	// Single Edit Operation Buffers
   protected BufferedImage OpUndoImage;

    /**
     * getID writes this same number as a literal.
     */
    private static final long serialVersionUID = -3880507265415930417L;
    /**
     * getID writes the same 1.0 as a literal.
     */
    private static final double majorVersion = 1.0;
    /**
     * Dialog size used to centre the simple resize dialog over its parent; show() later moves the
     * dialog to the screen centre.
     */
    protected static final int RESIZE_DIALOG_WIDTH = 350;
    protected static final int RESIZE_DIALOG_HEIGHT = 260;

	/**
	 * Builds the controls and the processors. App is set first because both build methods read
	 * App.Config strings, and buildActions runs before buildLayout because the button layout
	 * attaches buttons to those actions.
	 */
	public iArtControllerImplAdjust(iArt newApp, JImageView newView) {
		super(newView);

		App = newApp;

		// The sliders run from 0 to 100 with 50 as neutral, so 50,50 is the unadjusted state for
		// both pairs.
		HueSat = new Point(50,50);
		BrtnsCtrst = new Point(50,50);
		Transform = 0;
		SavedHueSat = new Point();
		SavedBrtnsCtrst = new Point();
		SavedSize = new Dimension();
		VwBuffer = null;
		VwBufferDB = null;
		AdjustPrvImage = null;
		AdjustPrvImageDB = null;
		AdjustPrvBfrImage = null;
		AdjustPrvBfrImageDB = null;

		buildActions();
		buildLayout();


		// Two independent processor sets for the configured colour model. The first works on the
		// full-size view buffers and the Prv set works on the reduced preview, so each set keeps
		// its own targets.
		T = ImageProcessorFactory.getTrnsProcessor(App.Config.ColMdl);
		HS = ImageProcessorFactory.getHueSatProcessor(App.Config.ColMdl);
		BC = ImageProcessorFactory.getBrtnsCtrstProcessor(App.Config.ColMdl);
		TPrv = ImageProcessorFactory.getTrnsProcessor(App.Config.ColMdl);
		HSPrv = ImageProcessorFactory.getHueSatProcessor(App.Config.ColMdl);
		BCPrv = ImageProcessorFactory.getBrtnsCtrstProcessor(App.Config.ColMdl);

		ClassLoader Loader=getClass().getClassLoader();

		BottomButtonWarningIcon=new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Warning16.gif"));
		ShowLargeImageWarning=false;

		// The first action given to the crop tool calls CropDiscardAction and the second calls
		// CropCommitAction; the tool also receives the application and the shared view panel.
		CropTool=new iArtToolImplCrop(
			new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"),
									   App.Config.APP_ACTION_STRINGS.getString("ACTION_OK_TIP"),
									   new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
									   1) {
						public void actionPerformed(ActionEvent e) {
							CropDiscardAction(e);
						}
					},
					new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"),
									   App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"),
									   new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
									   1) {
						public void actionPerformed(ActionEvent e) {
							CropCommitAction(e);
						}
					},
					App,
					VwPanel);




		// Undo buffer and operations list:
		OpUndoImage=null;
		// Raw list of AdjustOp entries; openController clears it and seeds it before any edit is
		// recorded.
		OpList=new ArrayList();
		ImageStateSrc = null;
		ImageStateSrcID=null;
		// -1.0 marks that no zoom has been stored yet.
		ImageStateZoom=-1.0;

		BufferRect=new Rectangle();
		CurrentSize=new Dimension();

		// One-shot 200 ms timer that each slider release restarts. The full-size view is refreshed
		// and one AdjustOpMod is recorded only when the timer finally fires, so a burst of slider
		// changes becomes a single undo step.
		AdjustTimer=new Timer(200,new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshVw();
				// Add op
				OpList.add(++OpListIdx,new AdjustOpMod(
					new Point(BrtnsCtrst),
					new Point(HueSat),
					Transform,
					OpModListIdx));
				// The new entry becomes the latest mod step; the entry itself kept the previous
				// OpModListIdx as its back link.
				OpModListIdx=OpListIdx;

				// A fresh edit makes undo and reset available and leaves nothing to redo.
				App.UndoAction.setEnabled(true);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(true);
			}
		});
		AdjustTimer.setRepeats(false);
	}

 /**
  * Re-renders the full-size view from VwBuffer with the current Transform, hue/saturation and
  * brightness/contrast values; it does nothing while the view has no image.
  */
 protected void refreshVw() {
  if (VwPanel.VwImage!=null) {
   //map the slider values (0-100, 50 being neutral) to brightness and contrast factors
   double BrtnsVal;
   // Brightness: 0 to 49 maps linearly onto 0.3 to 1.0 (0 gives 0.3, 49 gives 1.0), and 51 to 100
   // maps onto 1.0 to about 1.96 (75 gives 1 + 24/51, about 1.47). 50 and any out-of-range value
   // give 1.0.
   if (BrtnsCtrst.x>=0 && BrtnsCtrst.x<=49) {
    BrtnsVal = ((double)BrtnsCtrst.x/(double)49)*0.7 + 0.3;
   } else if (BrtnsCtrst.x>=51 && BrtnsCtrst.x<=100) {
    BrtnsVal = (((double)BrtnsCtrst.x-(double)51)/(double)51)+(double)1;
   } else {
    BrtnsVal = 1.0;
   }
   double CtrstVal;
   // Contrast stays on the 0 to 100 slider scale. 50 stays 50, 0 to 49 spreads over 0 to 50, and
   // 51 and above map to 50 + (y - 51) / 49 * 50, so 75 gives about 74.5 and 100 gives 100. Values
   // below 0 also take this last branch.
   if (BrtnsCtrst.y==50) {
    CtrstVal = 50;
   } else if (BrtnsCtrst.y>=0 && BrtnsCtrst.y<=49) {
    CtrstVal = ((double)BrtnsCtrst.y/(double)49)*(double)50;
   } else {
    CtrstVal = 50 + ((((double)BrtnsCtrst.y-(double)51)/(double)49)*(double)50);
   }
   // The transform processor is targeted from VwBuffer into the view image, while hue/saturation
   // and brightness/contrast are targeted in place on the view image. That makes the order matter:
   // a colour step run before the transform would be overwritten when the transform writes the
   // view image.
   T.process(Transform); /*filter transform*/
   HS.process(VwPanel.VwImageSizeRect, null,null, HueSat.x, HueSat.y); /*filter huesat*/
   BC.process(VwPanel.VwImageSizeRect, null,null, BrtnsVal, CtrstVal); /*filter brtns ctrst*/
   VwPanel.repaintView();
  }
 }

  /**
   * Runs the same slider-to-factor mapping and processor order on the reduced preview buffers and
   * repaints the Adjust tab; it is skipped until both preview images exist.
   */
  protected void refreshPrv() {
   if (AdjustPrvImage!=null && AdjustPrvBfrImage!=null) {
	 //map the slider values (0-100, 50 being neutral) to brightness and contrast factors
	 double BrtnsVal;
	 // This mapping repeats refreshVw's, so a change to one must be made in both to keep the
	 // preview and the view in agreement.
	 if (BrtnsCtrst.x>=0 && BrtnsCtrst.x<=49) {
      BrtnsVal = ((double)BrtnsCtrst.x/(double)49)*0.7 + 0.3;
     } else if (BrtnsCtrst.x>=51 && BrtnsCtrst.x<=100) {
      BrtnsVal = (((double)BrtnsCtrst.x-(double)51)/(double)51)+(double)1;
     } else {
      BrtnsVal = 1.0;
     }
     double CtrstVal;
	 if (BrtnsCtrst.y==50) {
      CtrstVal = 50;
     } else if (BrtnsCtrst.y>=0 && BrtnsCtrst.y<=49) {
      CtrstVal = ((double)BrtnsCtrst.y/(double)49)*(double)50;
     } else {
      CtrstVal = 50 + ((((double)BrtnsCtrst.y-(double)51)/(double)49)*(double)50);
     }
     TPrv.process(Transform); /*filter transform*/
	 HSPrv.process(null,null,null, HueSat.x, HueSat.y); /*filter huesat*/
	 BCPrv.process(null,null,null, BrtnsVal, CtrstVal); /*filter brtns ctrst*/
     AdjustPreviewPanel.repaint();
   }
 }

  /**
   * Sets undo, redo and reset from the position in OpList and re-enables every other application
   * action and adjust control; setEnabled(true) routes here.
   */
  protected void synchControls() {
   // Example: with three entries and OpListIdx at 1, redo is enabled because entry 2 is still
   // ahead.
   if (OpListIdx<OpList.size()-1) { //make redo button enabled only when there are redo steps
    App.RedoAction.setEnabled(true);
   } else {
    App.RedoAction.setEnabled(false);
   }
   if (OpListIdx>0) { //make undo button enabled only when there are undo steps
    App.UndoAction.setEnabled(true);
   } else {
    App.UndoAction.setEnabled(false);
   }
   if (OpListIdx!=0) { //make reset button enabled only when the buffer is "dirty"
    App.ResetAction.setEnabled(true);
   } else {
    App.ResetAction.setEnabled(false);
   }
   // Cancel is always left disabled in this mode.
   App.CancelAction.setEnabled(false);
   App.RestoreAction.setEnabled(true);
   App.OpenAction.setEnabled(true);
   App.SaveAction.setEnabled(true);
   App.PageAction.setEnabled(true);
   App.PrintAction.setEnabled(true);
   App.ExitAction.setEnabled(true);
   App.CopyAction.setEnabled(true);
   App.PasteAction.setEnabled(true);
   App.AboutAction.setEnabled(true);
   App.HelpAction.setEnabled(true);
   App.AdjustAction.setEnabled(true);
   App.StudioAction.setEnabled(true);
   App.LayoutAction.setEnabled(true); //enable the ability to change layout
   App.Menubar.setEnabled(true);
   PreviewPanel.setEnabled(true);
   BrtnsSlider.setEnabled(true);
   CtrstSlider.setEnabled(true);
   HueSlider.setEnabled(true);
   SatSlider.setEnabled(true);
   FlipH.setEnabled(true);
   FlipV.setEnabled(true);
   Invert.setEnabled(true);
   RotateR.setEnabled(true);
   RotateL.setEnabled(true);
   Crop.setEnabled(true);
   Resize.setEnabled(true);
  }

  // Action to synchronise the GUI components to the image adjustment parameters.
  protected void synchControlValues()
  {
    // Synchronise image information.
    App.Statusbar.setImageInfo(App.Config.APP_STRINGS.getString("APP_IMAGESIZE_MESSAGE") + " " + VwPanel.VwImageWidth + " x " + VwPanel.VwImageHeight + " (" + VwPanel.VwImageWidth * VwPanel.VwImageHeight * 3 / 1000 / 1000.0 + " MB) " + "sRGB");

    // Update the GUI Slider Values.
    BrtnsSlider.setValueSilently(BrtnsCtrst.x);
    CtrstSlider.setValueSilently(BrtnsCtrst.y);
    HueSlider.setValueSilently(HueSat.x);
    SatSlider.setValueSilently(HueSat.y);

    // Update the GUI Side Values.
    BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
    CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
    HueSliderValue.setText(String.valueOf(HueSat.x));
    SatSliderValue.setText(String.valueOf(HueSat.y));

    // Update the transformation buttons.
    switch (Transform)
    {
      // Transform is read as bit flags: 1 for invert, 2 for horizontal flip and 4 for vertical
      // flip. Any value outside 0 to 7 falls to the default case and clears all three toggles.
      case 0: // No Transformation.
      default:
      {
        FlipV.setSelected(false);
        FlipH.setSelected(false);
        Invert.setSelected(false);
        break;
      }
      case 1: // Invert.
      {
        FlipV.setSelected(false);
        FlipH.setSelected(false);
        Invert.setSelected(true);
        break;
      }
      case 2: // HFlip.
      {
        FlipV.setSelected(false);
        FlipH.setSelected(true);
        Invert.setSelected(false);
        break;
      }
      case 3: // HFlip | Invert.
      {
        FlipV.setSelected(false);
        FlipH.setSelected(true);
        Invert.setSelected(true);
        break;
      }
      case 4: // VFlip.
      {
        FlipV.setSelected(true);
        FlipH.setSelected(false);
        Invert.setSelected(false);
        break;
      }
      case 5: // VFlip | Invert
      {
        FlipV.setSelected(true);
        FlipH.setSelected(false);
        Invert.setSelected(true);
        break;
      }
      case 6: // VFlip | HFlip.
      {
        FlipV.setSelected(true);
        FlipH.setSelected(true);
        Invert.setSelected(false);
        break;
      }
      case 7: // VFlip | HFlip | Invert.
      {
        FlipV.setSelected(true);
        FlipH.setSelected(true);
        Invert.setSelected(true);
        break;
      }
    }
  }

  /**
   * Removes the tip overlay and any installed tool, such as the crop overlay, from the shared
   * view; closeController calls it when leaving the mode.
   */
  protected void clearLayout()
  {
    VwPanel.clearTipOverlayPanel(null);
    VwPanel.clearTool(null);
  }

  // Initialises the buffers and refreshes the previews and the view.
  protected void initAdjust() throws IOException
  {
    // initialiseBuffers must come first, because refreshPrv returns early until the preview images
    // exist and refreshVw needs processors targeted at the new buffers.
    try
    {
      // Initialise all buffers for the adjust panel.
      initialiseBuffers();

      // Redraw the previews with the current parameters.
      refreshPrv();
      
      // Refresh the image and GUI.
      refreshVw();
    }
    catch (Exception Ex)
    {
      // Rethrow the exception.
      IOException ChainEx = new IOException(Ex.getMessage());
      // The original exception is kept as the cause, so its stack trace survives the wrap into the
      // declared IOException.
      ChainEx.initCause(Ex);
      throw ChainEx;
    }
  }

  // Action to create the slider layout.
  protected void buildSliderLayout(JPanel SliderPanel)
  {
    // Any exception while building the sliders is printed and swallowed, and the remaining layout
    // steps are skipped.
    try
    {
      // Declare storage for the GUI values.
      int MinSldrVal = 0;
      int MaxSldrVal = 100;
      int DfltSldrVal = 50;

      // Initialise Change Listeners.
      ChangeListener SliderListener = new AdjustModListener();

      // Adjust panel components.
      JLabel CnvsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));
      CnvsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      CnvsLabel.setFont(CnvsLabel.getFont().deriveFont(Font.BOLD));

      JLabel BrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS"));
      BrtnsSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
      // All four sliders share one AdjustModListener instance, which reads every slider on each
      // change, so it does not matter which slider fired.
      BrtnsSlider.addQuietChangeListener(SliderListener);
      BrtnsSliderValue = new JFixedWidthLabel(25);
      BrtnsSliderValue.setText(String.valueOf(DfltSldrVal));

      JLabel CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
      // Contrast, hue and saturation use the literals 0, 100 and 50, equal to MinSldrVal,
      // MaxSldrVal and DfltSldrVal; a range change has to be made in both places.
      CtrstSlider = new iArtSlider(0, 100, 50);
      CtrstSlider.addQuietChangeListener(SliderListener);
      CtrstSliderValue = new JFixedWidthLabel(25);
      CtrstSliderValue.setText(String.valueOf(DfltSldrVal));

      JLabel HueLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_HUE"));
      HueSlider = new iArtSlider(0, 100, 50);
      HueSlider.addQuietChangeListener(SliderListener);
      HueSliderValue = new JFixedWidthLabel(25);
      HueSliderValue.setText(String.valueOf(DfltSldrVal));

      JLabel SatLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SATURATION"));
      SatSlider = new iArtSlider(0, 100, 50);
      SatSlider.addQuietChangeListener(SliderListener);
      SatSliderValue = new JFixedWidthLabel(25);
      SatSliderValue.setText(String.valueOf(DfltSldrVal));

      // Add the components to the main panel.
      GridBagConstraints sc = new GridBagConstraints();
      // Canvas Label.
      sc.gridy = 0;
      sc.gridwidth = 3;
      sc.fill = GridBagConstraints.HORIZONTAL;
      SliderPanel.add(CnvsLabel, sc);
      // gridy is advanced before each add, so the title, every strut and every slider row land on
      // rows of their own.
      sc.gridy++;
      SliderPanel.add(Box.createVerticalStrut(5), sc);
      // Brightness Slider.
      sc.gridy++;
      iArtUtils.buildSliderLayout(BrtnsLabel, BrtnsSlider, BrtnsSliderValue, SliderPanel, sc);
      sc.gridy++;
      SliderPanel.add(Box.createVerticalStrut(5), sc);
      // Contrast Slider.
      sc.gridy++;
      iArtUtils.buildSliderLayout(CtrstLabel, CtrstSlider, CtrstSliderValue, SliderPanel, sc);
      sc.gridy++;
      SliderPanel.add(Box.createVerticalStrut(5), sc);
      // Hue Slider.
      sc.gridy++;
      iArtUtils.buildSliderLayout(HueLabel, HueSlider, HueSliderValue, SliderPanel, sc);
      sc.gridy++;
      SliderPanel.add(Box.createVerticalStrut(5), sc);
      // Saturation Slider.
      sc.gridy++;
      iArtUtils.buildSliderLayout(SatLabel, SatSlider, SatSliderValue, SliderPanel, sc);

      // Disable the panel components.
      BrtnsSlider.setEnabled(false);
      CtrstSlider.setEnabled(false);
      HueSlider.setEnabled(false);
      SatSlider.setEnabled(false);

      // Fire validate to notify changes.
      SliderPanel.validate();
    }
    catch (Exception Ex)
    {
      Ex.printStackTrace();
    }
  }

  // Action to create the button layout.
  protected void buildButtonLayout(JPanel ButtonPanel)
  {
    // Create a panel for the buttons.
    JPanel TransformButtonPanel = new JPanel();
    TransformButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    TransformButtonPanel.setLayout(new BoxLayout(TransformButtonPanel, BoxLayout.X_AXIS));
    // Create a panel for the buttons.
    JPanel RotateButtonPanel = new JPanel();
    RotateButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    RotateButtonPanel.setLayout(new BoxLayout(RotateButtonPanel, BoxLayout.X_AXIS));
    // Create a panel for the buttons.
    JPanel ResizeButtonPanel = new JPanel();
    ResizeButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    ResizeButtonPanel.setLayout(new BoxLayout(ResizeButtonPanel, BoxLayout.X_AXIS));
    // Create a panel for the warning icon.
    BottomButtonWarningPanel = new JPanel()
    {
      // Reused Dimension. getPreferredSize returns a square as tall as the parent, for example 24
      // by 24 in a row 24 high.
      Dimension Size = new Dimension();

      @Override
      public Dimension getPreferredSize()
      {
        Size.setSize(getParent().getHeight(), getParent().getHeight());
        return Size;
      }

      @Override
      public void paintComponent(Graphics g)
      {
        // Draws the icon at the left edge, centred vertically: an icon 16 high in a panel 24 high
        // is drawn at y 4.
        if (ShowLargeImageWarning)
          BottomButtonWarningIcon.paintIcon(this, g, 0, (getHeight() - BottomButtonWarningIcon.getIconHeight()) / 2);
      }
    };
    BottomButtonWarningPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Build the transformation buttons.
    if (App.Config.SimpleAdjust)
    {
      // Adjust the layout of the button panel.
      TransformButtonPanel.setLayout(new GridBagLayout());
      // In simple mode each rotate button fills a full-width grid cell in a row of its own; the
      // flip, invert and resize buttons are not added, and neither is the warning panel.
      RotateButtonPanel.setLayout(new GridBagLayout());

      // Declare the constraints object.
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 1;

      // Add the buttons.
      RotateL.addManagedButton(JToolbarButton.class, TransformButtonPanel, gc, true, true);
      RotateR.addManagedButton(JToolbarButton.class, RotateButtonPanel, gc, true, true);

    }
    else
    {
      // Full mode: flip and invert are toggle buttons because they are on/off bits of Transform;
      // the trailing glue keeps them packed to the left.
      FlipH.addManagedButton(JToolbarToggleButton.class, TransformButtonPanel, false, true);
      TransformButtonPanel.add(Box.createHorizontalStrut(5));
      FlipV.addManagedButton(JToolbarToggleButton.class, TransformButtonPanel, false, true);
      TransformButtonPanel.add(Box.createHorizontalStrut(5));
      Invert.addManagedButton(JToolbarToggleButton.class, TransformButtonPanel, false, true);
      TransformButtonPanel.add(Box.createHorizontalGlue());
    }

    // Build the resize buttons and warning icon panel.
    if (App.Config.SimpleAdjust)
    {
      // Adjust the layout of the button panel.
      ResizeButtonPanel.setLayout(new GridBagLayout());

      // Declare the constraints object.
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.weightx = 1;

      // Add the buttons.
      Crop.addManagedButton(JToolbarButton.class, ResizeButtonPanel, gc, true, true);
    }
    else
    {
      // Rotations and resizes are one-shot actions, so they get plain toolbar buttons; the warning
      // panel sits after Resize only in this mode.
      RotateL.addManagedButton(JToolbarButton.class, RotateButtonPanel, false, true);
      RotateButtonPanel.add(Box.createHorizontalStrut(5));
      RotateR.addManagedButton(JToolbarButton.class, RotateButtonPanel, false, true);
      RotateButtonPanel.add(Box.createHorizontalGlue());

      Crop.addManagedButton(JToolbarButton.class, ResizeButtonPanel, false, true);
      ResizeButtonPanel.add(Box.createHorizontalStrut(5));
      Resize.addManagedButton(JToolbarButton.class, ResizeButtonPanel, false, true);
      ResizeButtonPanel.add(Box.createHorizontalStrut(5));
      ResizeButtonPanel.add(BottomButtonWarningPanel);
      ResizeButtonPanel.add(Box.createHorizontalGlue());
    }

    // Add the panels to the main panel.
    GridBagConstraints bc = new GridBagConstraints();
    // Rows from the top: the flip buttons, a spacer, the rotate buttons, a glue row with weighty 1
    // that absorbs spare height, and then crop and resize pinned to the bottom.
    bc.gridy = 0;
    bc.weightx = 1;
    bc.weighty = 0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    ButtonPanel.add(TransformButtonPanel, bc);
    bc.gridy = 1;
    bc.weightx = 1;
    bc.weighty = 0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    ButtonPanel.add(Box.createVerticalStrut(5), bc);
    bc.gridy = 2;
    bc.weightx = 1;
    bc.weighty = 0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    ButtonPanel.add(RotateButtonPanel, bc);
    bc.gridy = 3;
    bc.weightx = 1;
    bc.weighty = 1;
    bc.fill = GridBagConstraints.BOTH;
    ButtonPanel.add(Box.createGlue(), bc);
    bc.gridy = 4;
    bc.weightx = 1;
    bc.weighty = 0;
    bc.fill = GridBagConstraints.HORIZONTAL;
    ButtonPanel.add(ResizeButtonPanel, bc);

    // Disable the buttons.
    RotateL.setEnabled(false);
    RotateR.setEnabled(false);
    Crop.setEnabled(false);
    Invert.setEnabled(false);
    FlipH.setEnabled(false);
    FlipV.setEnabled(false);
    Resize.setEnabled(false);

    // Fire validate to notify changes.
    ButtonPanel.validate();
  }

  // Action to create the preview layout.
  protected void buildPreviewLayout()
  {
    // Create a preview panel.
    PreviewPanel = new iArtTabbedPane()
    {
      // The tab pane takes the controller's current width and a fixed height of 200, and reports
      // that same size as minimum and maximum so the layout cannot stretch it.
      Dimension Size = new Dimension();

      @Override
      public Dimension getPreferredSize()
      {
        Size.setSize(iArtControllerImplAdjust.this.getWidth(), 200);
        return Size;
      }

      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }

      @Override
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }
    };

    // Initialise constraints object.
    GridBagConstraints p = new GridBagConstraints();
    p.fill = GridBagConstraints.BOTH;
    p.weightx = 1;
    p.weighty = 1;

    // Create original preview panels.
    JPanel OriginalPreviewBorderPanel = new JPanel();
    OriginalPreviewBorderPanel.setLayout(new GridBagLayout());
    OriginalPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Original tab: paints the image tracker's restore-source thumbnail.
    OriginalPrvPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      @Override
      public Dimension getPreferredSize()
      {
        // The height follows the panel's current width, which keeps the preview square once it is
        // laid out; the width comes from the default preferred size.
        Size.setSize(super.getPreferredSize().width, getWidth());
        return Size;
      }

      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }

      @Override
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }

      @Override
      public void paintComponent(Graphics g)
      {
        // The background is cleared first, then iArtUtils.drawPreview paints the thumbnail into
        // the panel's current size.
        super.paintComponent(g);

        // Paint original preview.
        iArtUtils.drawPreview((Graphics2D) g, VwPanel.VwImageTracker.getImageRestoreSrcThumbnail(), OriginalPrvPanel.getWidth(),
              OriginalPrvPanel.getHeight());

      }
    };
    OriginalPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    OriginalPreviewBorderPanel.add(OriginalPrvPanel, p);

    // Create adjusted preview panels.
    JPanel CurrentPreviewBorderPanel = new JPanel();
    CurrentPreviewBorderPanel.setLayout(new GridBagLayout());
    CurrentPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Adjusted tab: paints the image tracker's reset-source thumbnail.
    AdjustedPrvPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      @Override
      public Dimension getPreferredSize()
      {
        Size.setSize(super.getPreferredSize().width, getWidth());
        return Size;
      }

      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }

      @Override
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }

      @Override
      public void paintComponent(Graphics g)
      {
        super.paintComponent(g);

        // Paint current preview.
        iArtUtils.drawPreview((Graphics2D) g, VwPanel.VwImageTracker.getImageResetSrcThumbnail(), AdjustedPrvPanel.getWidth(),
              AdjustedPrvPanel.getHeight());

      }
    };
    AdjustedPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    CurrentPreviewBorderPanel.add(AdjustedPrvPanel, p);

    // Create adjust preview panels.
    JPanel AdjustPreviewBorderPanel = new JPanel();
    AdjustPreviewBorderPanel.setLayout(new GridBagLayout());
    AdjustPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Adjust tab: paints AdjustPrvImage, which refreshPrv fills. drawPreview receives null here
    // while no image is open, because openController clears the preview buffers in that case.
    AdjustPreviewPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      @Override
      public Dimension getPreferredSize()
      {
        Size.setSize(super.getPreferredSize().width, getWidth());
        return Size;
      }

      @Override
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }

      @Override
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }

      @Override
      public void paintComponent(Graphics g)
      {
        super.paintComponent(g);

        // Paint current adjustment.
        iArtUtils.drawPreview((Graphics2D) g, AdjustPrvImage, AdjustPreviewPanel.getWidth(),
              AdjustPreviewPanel.getHeight());

      }
    };
    AdjustPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    AdjustPreviewBorderPanel.add(AdjustPreviewPanel, p);

    // Create the Preview Tabbed Pane.
    PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ORIGINAL"), OriginalPreviewBorderPanel);

    // Add the Adjusted tab only when SimpleAdjust is off.
    if (!App.Config.SimpleAdjust)
      PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ADJUSTED"), CurrentPreviewBorderPanel);

    // Add the Adjust Tabbed Pane.
    PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ADJUST"), AdjustPreviewBorderPanel);

    // Disable the panel.
    PreviewPanel.setEnabled(false);

    // Add the components to the main panel.
    GridBagConstraints m = new GridBagConstraints();
    // Row 2 of the controller, below the control panel at row 0, with no fill or weight so the
    // pane keeps its own fixed size. The Adjust tab is always added last, so every
    // setSelectedIndex(getTabCount()-1) in this class selects it in both modes.
    m.gridx = 0;
    m.gridy = 2;
    m.weightx = 0;
    m.weighty = 0;
    m.fill = GridBagConstraints.NONE;
    add(PreviewPanel, m);
  }

  // Action to create the layout.
  protected void buildLayout()
  {
    // The controller uses a grid: the bevelled control panel at row 0 takes all spare space, and
    // buildPreviewLayout adds the previews at row 2.
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Create a panel to hold the controller components.
    JPanel MainControllerBorderPanel = new JPanel();
    MainControllerBorderPanel.setLayout(new GridBagLayout());
    MainControllerBorderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
          .createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));

    // Create a panel for the slider components.
    JPanel SliderPanel = new JPanel();
    SliderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    SliderPanel.setLayout(new GridBagLayout());
    buildSliderLayout(SliderPanel);

    // Create a panel for the button components.
    JPanel ButtonPanel = new JPanel();
    ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    ButtonPanel.setLayout(new GridBagLayout());
    buildButtonLayout(ButtonPanel);

    // Add the components to the main panel.
    GridBagConstraints lc = new GridBagConstraints();
    // Slider Panel.
    lc.gridx = 0;
    lc.gridy = 0;
    // The sliders keep their natural height, while the button panel below gets weighty 1 so that
    // its glue row can push crop and resize to the bottom.
    lc.weightx = 1;
    lc.weighty = 0;
    lc.fill = GridBagConstraints.HORIZONTAL;
    MainControllerBorderPanel.add(SliderPanel, lc);
    // Button Panel.
    lc.gridx = 0;
    lc.gridy = 1;
    lc.weightx = 1;
    lc.weighty = 1;
    lc.fill = GridBagConstraints.BOTH;
    MainControllerBorderPanel.add(ButtonPanel, lc);

    // Add the border panel.
    lc.gridx = 0;
    // lc is reused for the outer grid, so every field is set again instead of carried over from
    // the button panel.
    lc.gridy = 0;
    lc.weightx = 1;
    lc.weighty = 1;
    lc.fill = GridBagConstraints.BOTH;
    add(MainControllerBorderPanel, lc);

    // Add the preview components to the main panel.
    buildPreviewLayout();
  }

	// Build Actions
	protected void buildActions()
	{	ClassLoader Loader = this.getClass().getClassLoader();
		// Each action is an anonymous subclass whose actionPerformed forwards to the matching
		// method. The rotations pass Replay as false; redoAction is the caller that passes true.
		RotateL = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/RotateLeft16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { rotateLeftAction(e,false); } };
		RotateR = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/RotateRight16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { rotateRightAction(e,false); } };
		Crop = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { cropAction(e); } };
		// Invert and the two flips are toggle actions, so their buttons show the state of the
		// Transform bits; synchControlValues sets that state after undo, redo and reset.
		Invert = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { invertAction(e); } };
		FlipH = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e){flipHorizontalAction(e);} };
		FlipV = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e){ flipVerticalAction(e); } };
		Resize = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Resize16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { resizeAction(e); } };
		// Initially inactive
		FlipH.setEnabled(false); FlipV.setEnabled(false);
		Invert.setEnabled(false);
		RotateR.setEnabled(false); RotateL.setEnabled(false);
		Crop.setEnabled(false); Resize.setEnabled(false);
	}
	
	// Rotate Right: ie Rotate 90Deg Clockwise
	protected void rotateRightAction(ActionEvent e, boolean Replay)
	{	// Setup UNDO Image
		// Draws VwBuffer over the current view image and keeps that image object as OpUndoImage.
		// The view is given a new image further down, so this object remains as the single undo
		// snapshot, holding the picture before the rotation and without the colour adjustments. An
		// exception here is only printed, and the rotation still goes ahead.
		try
		{	Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
			VwImageGraphics.drawImage(VwBuffer,null,0,0);
			OpUndoImage = VwPanel.VwImage;
		} catch(Exception Ex) { Ex.printStackTrace(); }
		
		// Set New Size
		VwPanel.VwImageWidth = VwBuffer.getHeight();
		VwPanel.VwImageHeight = VwBuffer.getWidth();
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		// Rotate Main Image Buffer into a fresh image
		BufferedImage bi = Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D g2d = bi.createGraphics();
		// Starting from the graphics' own transform, a translation by the old height followed by a
		// 90 degree rotation sends a source point (x, y) to (oldHeight - y, x). The top-left
		// corner therefore lands at the top-right, which is a clockwise turn.
		AffineTransform at = g2d.getTransform();
		at.translate(VwBuffer.getHeight(),0);
		at.rotate(Math.toRadians(90),0,0);
		g2d.transform(at);
		g2d.drawImage(VwBuffer,null,0,0);
		// Reset Colour Buffer: Edit BC,HS,T
		VwBuffer = bi;
		VwBufferDB = bi.getRaster().getDataBuffer();
		// Reset Image + transform and draw...
		VwPanel.setImage( Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		
		// Reset Targets
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		// All three processors are retargeted because VwBuffer and the view image are both new
		// objects with new data buffers.
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		// Reset Preview
		initiaisePreviewBuffers();
		// The preview is rebuilt from the rotated VwBuffer, then both refreshes run with the
		// unchanged slider values.
		refreshPrv();
		refreshVw();
		// The zoom is reset and the view revalidated because the image dimensions changed.
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		// Revalidate Status Bar
		App.Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth + " x " + VwPanel.VwImageHeight +
				" (" + ((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0) + " MB) sRGB" );
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpRotate(AdjustOpRotate.ROTATE_RIGHT));
		
		// A rotation is not an AdjustOpMod, so OpModListIdx is left unchanged and still points at
		// the last slider state.
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Rotate Left: ie 90Deg Counter Clockwise
	protected void rotateLeftAction(ActionEvent e, boolean Replay)
	{	// Setup UNDO Image
		// Same snapshot, resize, retarget and record sequence as rotateRightAction; only the
		// transform differs.
		try {
			Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
			VwImageGraphics.drawImage(VwBuffer,null,0,0);
			OpUndoImage = VwPanel.VwImage;
		} catch(Exception Ex) { Ex.printStackTrace(); }
		
		// Set New Size
		VwPanel.VwImageWidth = VwBuffer.getHeight();
		VwPanel.VwImageHeight = VwBuffer.getWidth();
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		// Rotate Main Image Buffer into a fresh image
		BufferedImage bi = Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D g2d = bi.createGraphics();
		AffineTransform at = g2d.getTransform();
		// A translation by the old width followed by a -90 degree rotation sends (x, y) to (y,
		// oldWidth - x). The top-left corner therefore lands at the bottom-left, which is a
		// counter-clockwise turn; a 400 x 300 image becomes 300 x 400.
		at.translate(0,VwBuffer.getWidth());
		at.rotate(Math.toRadians(-90),0,0);
		g2d.transform(at);
		g2d.drawImage(VwBuffer,null,0,0);
		// Reset Colour Buffer: Edit BC,HS,T
		VwBuffer = bi;
		VwBufferDB = bi.getRaster().getDataBuffer();
		// Reset Image + transform and draw...
		VwPanel.setImage( Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		
		// Reset Targets
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		// Reset Preview
		initiaisePreviewBuffers();
		refreshPrv();
		refreshVw();
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		// Revalidate Status Bar
		App.Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth + " x " + VwPanel.VwImageHeight +
				" (" + ((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0) + " MB) sRGB" );
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpRotate(AdjustOpRotate.ROTATE_LEFT));
		
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Invert Action
	protected void invertAction(ActionEvent e)
	{	Transform = Transform^ImageProcessorFactory.TRNS_INVRT; //xor invert
		// XOR with the factory's invert constant toggles that bit alone and keeps the flip bits,
		// so two presses return Transform to its earlier value.
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		// The step is recorded at once, without the timer, so each click is its own undo step; its
		// slider values are read straight from the four sliders.
		OpModListIdx = OpListIdx;
			
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// FlipHorizontal Action
	protected void flipHorizontalAction(ActionEvent e)
	{	Transform = Transform^ImageProcessorFactory.TRNS_FLPX; //xor flip
		// Toggles the horizontal-flip bit and records a mod step at once, as invertAction does.
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		OpModListIdx = OpListIdx;
				
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// FlipVertical Action
	protected void flipVerticalAction(ActionEvent e)
	{	Transform = Transform^ImageProcessorFactory.TRNS_FLPY; //xor flip
		// Toggles the vertical-flip bit and records a mod step at once, as invertAction does.
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		OpModListIdx = OpListIdx;
				
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Crop Action - Launch CropTool
	protected void cropAction(ActionEvent e)
	{	BrtnsSlider.setEnabled(false);
		// Every adjust control stays locked while the crop tool owns the view, until
		// CropDiscardAction or CropCommitAction unlocks them.
		CtrstSlider.setEnabled(false);
		HueSlider.setEnabled(false);
		SatSlider.setEnabled(false);
		Invert.setEnabled(false);
		FlipH.setEnabled(false);
		FlipV.setEnabled(false);
		RotateR.setEnabled(false);
		RotateL.setEnabled(false);
		Resize.setEnabled(false);
		Crop.setEnabled(false);
		// Backup current undo redo and reset states
		CropUndoState = App.UndoAction.isEnabled();
		CropRedoState = App.RedoAction.isEnabled();
		CropResetState = App.ResetAction.isEnabled();
		App.UndoAction.setEnabled(false);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(false);
		App.OpenAction.setEnabled(false);
		App.AdjustAction.setEnabled(false);
		App.StudioAction.setEnabled(false);
		App.LayoutAction.setEnabled(false);
		App.SaveAction.setEnabled(false);
		
		// Installs the crop overlay on the shared view panel.
		VwPanel.setTool( CropTool, null);
		VwPanel.revalidate();
		
	}
	
	/**
	 * Removes and resets the crop tool, unlocks the controls and restores the saved undo, redo and
	 * reset states, leaving the image unchanged. The tip overlay is shown again when its message
	 * exists, and its size string must then parse as an integer.
	 */
	protected void CropDiscardAction(ActionEvent e)
	{	VwPanel.clearTool(null);
		VwPanel.revalidate();
		CropTool.resetTool();
		BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		App.UndoAction.setEnabled(CropUndoState);
		App.RedoAction.setEnabled(CropRedoState);
		App.ResetAction.setEnabled(CropResetState);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		// Reset AdjustTip
		if( App.Config.checkString(App.Config.APP_STRINGS,"APP_ADJUST_TIP_MESSAGE"))
			VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"),
				Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);
	}
	
	/**
	 * Snapshots the unadjusted image for undo, applies the crop the tool describes, records it and
	 * unlocks everything. On any exception the controls come back with the saved undo states, and
	 * the crop is not recorded because the list insert comes after processing.
	 */
	protected void CropCommitAction(ActionEvent e)
	{	try
	{	// Setup UNDO Image
		Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
		VwImageGraphics.drawImage(VwBuffer,null,0,0);
		OpUndoImage = VwPanel.VwImage;
		
		// Redo operation in image buffer
		Rectangle rect = CropTool.getRectangle();
		// The tool's angle and centre go into the operation with the rectangle, so redo can replay
		// the same crop without the tool.
		double theta = CropTool.getTheta();
		Point2D Centre = CropTool.getCentrePoint();
	
		AdjustOpCrop newCropOp = new AdjustOpCrop( rect,Centre,theta );
		CropProcessAction(newCropOp);
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,newCropOp);
		BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		// A new step now ends the history, so undo and reset are enabled and redo is disabled.
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		// The zoom resets because the image size changed.
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		refreshPrv();
		refreshVw();
		
		
	}
	catch(Exception Ex)
	{	BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		App.UndoAction.setEnabled(CropUndoState);
		App.RedoAction.setEnabled(CropRedoState);
		App.ResetAction.setEnabled(CropResetState);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		System.out.println("Crop Failed");
	Ex.printStackTrace(); }
	}
	
	/**
	 * Applies an AdjustOpCrop to VwBuffer. Both the commit path and redo use it, and it takes the
	 * crop geometry only from the operation.
	 */
	protected void CropProcessAction( AdjustOpCrop newCropOp )
	{	Rectangle rect = newCropOp.Crop;
		double theta = newCropOp.CropAngle;
		Point2D Centre = newCropOp.CropPoint;
		
		// Setup Transform ThetaTrnsOp
		AffineTransform ThetaTrns = new AffineTransform();
		// A rotation by -theta about the crop centre, with bilinear interpolation, is applied
		// while drawing, before the offset below.
		ThetaTrns.setToRotation(-theta,Centre.getX(),Centre.getY());	
		BufferedImageOp ThetaTrnsOp = new AffineTransformOp(ThetaTrns,AffineTransformOp.TYPE_BILINEAR);
		// Setup Crop Buffer 
		BufferedImage CanvasBufferCrop = Images.getImage(new Dimension(rect.width,rect.height), Color.WHITE,
			App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D CanvasBufferCropg2d = CanvasBufferCrop.createGraphics();
		CanvasBufferCropg2d.setClip(0,0,rect.width,rect.height);
		// Drawing at (-rect.x, -rect.y) puts the rectangle's top-left corner at the origin of the
		// new buffer, and the clip drops everything else. For a crop at (100, 50) sized 400 x 300,
		// the rotated source pixel (100, 50) lands at (0, 0) and the result is 400 x 300, white
		// wherever the rotation leaves no source.
		CanvasBufferCropg2d.drawImage(VwBuffer,ThetaTrnsOp,-rect.x,-rect.y);
		// Reset VwImage Dimensions and Buffer(s)
		VwPanel.VwImageWidth = rect.width;
		VwPanel.VwImageHeight = rect.height;
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		// VwBuffer and its data buffer switch to the cropped image before the processors are
		// retargeted.
		VwBuffer = CanvasBufferCrop;
		VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		VwPanel.setImage( Images.getImage(new Dimension(rect.width,rect.height), Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		// The MB figure divides by 1000 as an integer before dividing by 1000.0: 400 x 300 x 3 =
		// 360000, / 1000 = 360, / 1000.0 = 0.36.
		App.Statusbar.setImageInfo("Image Size: "+rect.width + " x " + rect.height +
			" (" + ((rect.width*rect.height*3)/1000/1000.0) + " MB) sRGB" );
		// Reset Colour Adjusters
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		// Clears the large-image flag until openController computes it again.
		ShowLargeImageWarning = false;
		// Reset Preview
		initiaisePreviewBuffers();
		// Remove Crop Image Overlay
		VwPanel.clearTool(null);
		CropTool.resetTool();
		
		// Reset AdjustTip
		if( App.Config.checkString(App.Config.APP_STRINGS,"APP_ADJUST_TIP_MESSAGE"))
			VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"),
				Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);
	}

	/**
	 * Shows the resize dialog chosen by App.Config.ResizeType and applies the size if it differs
	 * from the current one. It returns false only when the dialog was cancelled or the resize
	 * threw, and closingController relies on that result.
	 */
	protected boolean resizeAction(ActionEvent e) {
		BrtnsSlider.setEnabled(false);
		CtrstSlider.setEnabled(false);
		HueSlider.setEnabled(false);
		SatSlider.setEnabled(false);
		Invert.setEnabled(false);
		FlipH.setEnabled(false);
		FlipV.setEnabled(false);
		RotateR.setEnabled(false);
		RotateL.setEnabled(false);
		// this.Resize names the action field, because inside the branches below a local dialog
		// variable called Resize hides it.
		this.Resize.setEnabled(false);
		Crop.setEnabled(false);
		// The Crop*State fields are reused to hold the undo, redo and reset states across the
		// dialog.
		CropUndoState = App.UndoAction.isEnabled();
		CropRedoState = App.RedoAction.isEnabled();
		CropResetState = App.ResetAction.isEnabled();
		App.UndoAction.setEnabled(false);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(false);
		App.OpenAction.setEnabled(false);
		App.AdjustAction.setEnabled(false);
		App.StudioAction.setEnabled(false);
		App.LayoutAction.setEnabled(false);
		App.SaveAction.setEnabled(false);

		boolean Cancelled;
		Dimension ResizeDim;
		boolean ResizeCanvas;
		// Both dialogs are modal, so show() blocks until OK, Cancel or closing the window hides
		// the dialog, and the results are read afterwards.
		if (App.Config.ResizeType == iArtConfig.GUI_TYPE_SIMPLE) {
			AdjustResizeSimpleDialog Resize = new AdjustResizeSimpleDialog(App, VwPanel.VwImageSize);
			Resize.show();
			Cancelled = Resize.Cancelled;
			ResizeDim = Resize.getDimension();
			ResizeCanvas = Resize.getResizeCanvas();
		} else {
			AdjustResizeDialog Resize = new AdjustResizeDialog(App, VwPanel.VwImageSize);
			Resize.show();
			Cancelled = Resize.Cancelled;
			ResizeDim = Resize.getDimension();
			ResizeCanvas = Resize.getResizeCanvas();
		}

		// A cancelled dialog reports the original size and so skips this branch with nothing
		// recorded; an unchanged size is not recorded either.
		if (!ResizeDim.equals(VwPanel.VwImageSize)) {
			try {
				// Same undo snapshot as for a rotation: the unadjusted picture is drawn over the
				// view image and that image object is kept.
				Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
				VwImageGraphics.drawImage(VwBuffer, null, 0, 0);
				OpUndoImage = VwPanel.VwImage;

				// The canvas check box decides whether the picture is scaled or the canvas is
				// padded or trimmed around it.
				AdjustOpResize newResizeOp = new AdjustOpResize(ResizeCanvas ? AdjustOpResize.RESIZE_CANVAS : AdjustOpResize.RESIZE_IMAGE, ResizeDim);
				resizeProcessAction(newResizeOp);
				OpList.add(++OpListIdx, newResizeOp);

				BrtnsSlider.setEnabled(true);
				CtrstSlider.setEnabled(true);
				HueSlider.setEnabled(true);
				SatSlider.setEnabled(true);
				Invert.setEnabled(true);
				FlipH.setEnabled(true);
				FlipV.setEnabled(true);
				RotateR.setEnabled(true);
				RotateL.setEnabled(true);
				this.Resize.setEnabled(true);
				Crop.setEnabled(true);
				App.UndoAction.setEnabled(true);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(true);
				App.OpenAction.setEnabled(true);
				App.AdjustAction.setEnabled(true);
				App.StudioAction.setEnabled(true);
				App.LayoutAction.setEnabled(true);
				App.SaveAction.setEnabled(true);
				return true;
			} catch (Exception Ex) {
				// Restore the controls and the previous undo/redo/reset states
				BrtnsSlider.setEnabled(true);
				CtrstSlider.setEnabled(true);
				HueSlider.setEnabled(true);
				SatSlider.setEnabled(true);
				Invert.setEnabled(true);
				FlipH.setEnabled(true);
				FlipV.setEnabled(true);
				RotateR.setEnabled(true);
				RotateL.setEnabled(true);
				this.Resize.setEnabled(true);
				Crop.setEnabled(true);
				App.UndoAction.setEnabled(CropUndoState);
				App.RedoAction.setEnabled(CropRedoState);
				App.ResetAction.setEnabled(CropResetState);
				App.OpenAction.setEnabled(true);
				App.AdjustAction.setEnabled(true);
				App.StudioAction.setEnabled(true);
				App.LayoutAction.setEnabled(true);
				App.SaveAction.setEnabled(true);
				System.out.println("Failed to resize");
				Ex.printStackTrace();
				return false;
			}
		}
		// setEnabled(true) re-enables the controls through synchControls, whose undo, redo and
		// reset choices are then overwritten with the states saved before the dialog.
		setEnabled(true);
		App.UndoAction.setEnabled(CropUndoState);
		App.RedoAction.setEnabled(CropRedoState);
		App.ResetAction.setEnabled(CropResetState);
		if (!Cancelled) {
			return true;
		}
		return false;
	}

	/**
	 * Applies an AdjustOpResize to VwBuffer, for both a new resize and a redo, then retargets the
	 * processors, rebuilds the preview and refreshes; it returns true whenever it completes.
	 */
	protected boolean resizeProcessAction(AdjustOpResize newResizeOp) {
		Dimension ResizeDim = newResizeOp.Resize;
		boolean ResizeCanvas = newResizeOp.ResizeType == AdjustOpResize.RESIZE_CANVAS;
		Dimension DisplayDim = new Dimension(ResizeDim);
		// The old size is kept for centring in canvas mode before the panel fields take the new
		// size.
		int w = VwPanel.VwImageWidth;
		int h = VwPanel.VwImageHeight;
		VwPanel.VwImageWidth = ResizeDim.width;
		VwPanel.VwImageHeight = ResizeDim.height;
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);

		// Image mode scales the whole picture with SCALE_SMOOTH into a fresh white buffer of
		// exactly the requested size, so the picture is stretched if the requested ratio differs.
		if (!ResizeCanvas) {
			// Scale the image to the new size
			Image Scaled = VwBuffer.getScaledInstance(VwPanel.VwImageWidth, VwPanel.VwImageHeight, Image.SCALE_SMOOTH);
			VwBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
					App.Config.ColMdl, App.Config.ColSpc);
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
			Graphics2D g2d = VwBuffer.createGraphics();
			g2d.drawImage(Scaled, 0, 0, this);
		} else {
			// Resize the canvas, keeping the image centred
			BufferedImage newBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight),
					Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
			// Canvas mode centres the old picture on the new canvas. Going from 800 x 600 to 1000
			// x 600 gives an offset of (100, 0) with white margins, and going from 800 to 600 wide
			// gives -100, which cuts 100 pixels from each side. Integer division truncates odd
			// differences toward zero.
			int x = (VwPanel.VwImageWidth - w) / 2;
			int y = (VwPanel.VwImageHeight - h) / 2;
			Graphics2D g2d = newBuffer.createGraphics();
			g2d.setClip(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
			g2d.drawImage(VwBuffer, x, y, this);
			VwBuffer = newBuffer;
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		}

		// The view receives a blank image of the new size, which refreshVw fills from VwBuffer at
		// the end.
		VwPanel.setImage(Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
				App.Config.ColMdl, App.Config.ColSpc));
		// Example: 1000 x 600 reports 1.8 MB (1800000 / 1000 = 1800, then / 1000.0).
		App.Statusbar.setImageInfo("Image Size: " + DisplayDim.width + " x " + DisplayDim.height + " ("
				+ DisplayDim.width * DisplayDim.height * 3 / 1000 / 1000.0 + " MB) sRGB");

		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		ShowLargeImageWarning = false;
		initiaisePreviewBuffers();
		VwPanel.clearTool(null);
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		refreshPrv();
		refreshVw();
		return true;
	}

	/**
	 * Rebuilds the preview buffers from VwBuffer after a geometric edit, scaled so that the
	 * picture fits inside 300 x 300 without ever being enlarged, and retargets the preview
	 * processors at them.
	 */
	protected void initiaisePreviewBuffers() {
		// Fit the preview into 300x300 pixels, never enlarging it
		double PrvZmTo = 0.0;
		double ScaleWidth = 300.0 / VwBuffer.getWidth();
		double ScaleHeight = 300.0 / VwBuffer.getHeight();
		// The smaller scale decides. 1200 x 600 gives 0.25 and 0.5, so 0.25 and a 300 x 150
		// preview; 200 x 100 gives 1.5 and 3, capped at 1, so it stays 200 x 100.
		if (ScaleWidth == 1.0 && ScaleHeight == 1.0) {
			PrvZmTo = 1.0;
		} else if (ScaleWidth < ScaleHeight) {
			PrvZmTo = Math.min(ScaleWidth, 1.0);
		} else {
			PrvZmTo = Math.min(ScaleHeight, 1.0);
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel.
		int newWidth = (int) (VwBuffer.getWidth() * PrvZmTo + 0.5);
		int newHeight = (int) (VwBuffer.getHeight() * PrvZmTo + 0.5);
		BufferRect.setBounds(0, 0, newWidth, newHeight);
		AdjustPrvBfrImage = Images.getImage(newWidth, newHeight, Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
		AdjustPrvImage = Images.getImage(newWidth, newHeight, Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
		// Only the buffer image receives the scaled picture; AdjustPrvImage stays white until
		// refreshPrv runs the preview processors.
		Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
		g2d.drawImage(VwBuffer.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH), 0, 0, this);
		// As in the main chain, only the transform reads from the buffer image, while the other
		// two work in place on AdjustPrvImage.
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB);
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
	}

	/**
	 * Copies the current view image into a new VwBuffer and retargets the main processors. It then
	 * builds the preview buffers from the image tracker's reset-source thumbnail, whereas
	 * initiaisePreviewBuffers builds them from VwBuffer.
	 */
	protected void initialiseBuffers() {
		VwBuffer = Images.getImage(new Dimension(VwPanel.VwImage.getWidth(), VwPanel.VwImage.getHeight()), Color.WHITE,
				App.Config.ColMdl, App.Config.ColSpc);
		VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		Graphics2D g2D = VwBuffer.createGraphics();
		g2D.drawImage(VwPanel.VwImage, null, 0, 0);
		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);

		// Preview buffers are built from the reset source thumbnail
		AdjustPrvBfrImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
				VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl,
				App.Config.ColSpc);
		AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
		AdjustPrvImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
				VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl,
				App.Config.ColSpc);
		AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
		Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
		g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(), null, 0, 0);
		// BufferRect must match the thumbnail size because it bounds all three preview processors.
		BufferRect.setBounds(0, 0, AdjustPrvImage.getWidth(), AdjustPrvImage.getHeight());
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB);
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
	}

	/**
	 * Undoes a rotation, resize or crop by putting OpUndoImage back into the view and rebuilding
	 * VwBuffer, the processors and the preview from it. Each geometric step overwrites that one
	 * snapshot, and failures are only printed.
	 */
	protected void loadUndoImage() {
		try {
			VwPanel.setImage(OpUndoImage);
			// VwBuffer is sized from the panel's width and height fields as they stand after
			// setImage.
			VwBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
					App.Config.ColMdl, App.Config.ColSpc);
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
			Graphics2D g2D = VwBuffer.createGraphics();
			g2D.drawImage(VwPanel.VwImage, null, 0, 0);
			T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
			HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
			BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
			initiaisePreviewBuffers();
			// The sliders and toggles are resynchronised before the refresh, so they match the
			// Transform and slider values kept across the undo.
			synchControlValues();
			refreshPrv();
			refreshVw();
			VwPanel.revalidateView();
		} catch (Exception Ex) {
			System.out.println("Failed to restore undo buffer");
			Ex.printStackTrace();
		}
	}

	/**
	 * All three project-data queries give the same answer: project data is handled only while
	 * SimpleView is off.
	 */
	@Override
	public boolean canLoadProjectData() {
		return !App.Config.SimpleView;
	}

	@Override
	public boolean canSaveProjectData() {
		return !App.Config.SimpleView;
	}

	@Override
	public boolean isProjectSaveData() {
		return !App.Config.SimpleView;
	}

	/**
	 * Resets the adjustment state to neutral and takes the view's current size as the size
	 * baseline.
	 */
	@Override
	public void loadProjectData(String newID, InputStream newDataStream, ProgressListener newProgressListener) {
		// Resets:
		Transform = 0;
		HueSat.setLocation(50, 50);
		BrtnsCtrst.setLocation(50, 50);
		CurrentSize.setSize(VwPanel.VwImageSize);
	}

	/**
	 * Returns VwBuffer, which carries rotations, crops and resizes but not the transform and
	 * colour adjustments; those are written only into the view image.
	 */
	@Override
	public BufferedImage getProjectSaveImage() {
		return VwBuffer;
	}

	/**
	 * True when anything differs from the opened state: the size, any slider away from 50, any
	 * Transform bit or any recorded step. resetAction asks for confirmation only when this is
	 * true.
	 */
	@Override
	public boolean isVolatileSession() {
		return !CurrentSize.equals(VwPanel.VwImageSize) || HueSat.x != 50 || HueSat.y != 50 || BrtnsCtrst.x != 50 ||
			   BrtnsCtrst.y != 50 || Transform != 0 || OpListIdx != 0;
	}

	/**
	 * Asks before entering the mode only when an image is open and some controller reports a
	 * volatile session. OK returns true, because OK_OPTION and YES_OPTION are both 0, while Cancel
	 * or closing the dialog returns false.
	 */
	@Override
	public boolean openingController() {
		if (VwPanel.VwImage != null && ControllerTracker.getVolatileControllerSessionCount() > 0) {
			switch (JOptionPane.showConfirmDialog(null,
							App.Config.APP_STRINGS.getString("APP_VOLATILESESSION_MESSAGE"),
							App.Config.APP_STRINGS.getString("APP_VOLATILESESSIONDIALOG_NAME"),
							JOptionPane.OK_CANCEL_OPTION)) {
				case JOptionPane.YES_OPTION: {
					return true;
				}
				case JOptionPane.CLOSED_OPTION:
				case JOptionPane.CANCEL_OPTION: {
					return false;
				}
				case JOptionPane.NO_OPTION: {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Open adjustments.
	 *
	 * @param newProgressListener the progress listener
	 * @throws Exception the exception
	 */
	public void openController(ProgressListener newProgressListener) throws Exception {
		
		// The progress text is optional; a null listener is skipped.
		if (newProgressListener!=null) newProgressListener.progressEvent(App.Config.APP_STRINGS.getString("APP_OPENING_ADJUST") + "...");

		// Every adjustment value, its saved copy and both size baselines go back to neutral, so a
		// reopened controller starts unmodified and closingController finds nothing to save until
		// an edit is made.
		Transform = 0;
		HueSat.setLocation(50, 50);
		BrtnsCtrst.setLocation(50, 50);
		CurrentSize.setSize(VwPanel.VwImageSize);
		SavedTransform = 0;
		SavedHueSat.setLocation(50, 50);
		SavedBrtnsCtrst.setLocation(50, 50);
		SavedSize.setSize(VwPanel.VwImageSize);
		OpList.clear();
		// OpList is seeded with one neutral AdjustOpMod whose back link is -1. Undo stops at index
		// 0 and never pops it, and undoing the first mod step restores these neutral values
		// through the back link.
		OpList.add(new AdjustOpMod(new Point(50, 50), new Point(50, 50), 0, -1));
		OpListIdx=0;
		OpModListIdx=OpListIdx;
		
		if (VwPanel.VwImage != null) {
			// Large-image status is computed once here; a crop or resize clears it.
			ShowLargeImageWarning = iArtUtils.getIsLargeImage(App, App.Config, VwPanel.VwImage);
			// The zoom stored by closeController is reused only when the tracker still reports the
			// same image ID; otherwise the zoom is reset.
			if (ImageStateSrcID!= null && ImageStateSrcID.equals(VwPanel.VwImageTracker.getImageID())) {
				VwPanel.setZoom(ImageStateZoom, null);
			} else {
				VwPanel.setZoom(null);
			}
			// initAdjust builds the buffers and renders, then setEnabled(true) enables the
			// controls through synchControls.
			initAdjust();
			setEnabled(true);
		} else {
			// Without an image the preview buffers are cleared, so refreshPrv does nothing.
			AdjustPrvImage = null;
			AdjustPrvImageDB = null;
			AdjustPrvBfrImage = null;
			AdjustPrvBfrImageDB = null;
		}
		
		// Swing components may only be touched on the event dispatch thread, so the control sync,
		// tab selection and tip overlay are posted there when this runs on another thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable () {
				public void run() {
					synchControlValues();
					PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
					if (App.Config.checkString(App.Config.APP_STRINGS, "APP_ADJUST_TIP_MESSAGE")) VwPanel.showTipOverlayPanel(
						App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"), 
						Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);																		
					
				}
			});
		} else {
			synchControlValues();
			PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
			if (App.Config.checkString(App.Config.APP_STRINGS, "APP_ADJUST_TIP_MESSAGE")) VwPanel.showTipOverlayPanel(
					App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"), 
					Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);																		
		} 
	}
	
	/**
	 * Validated the Adjust controller
	 */
	public void validateController() {
		// Re-renders the preview and the view from the current state.
		refreshPrv();
		refreshVw();
	}

	/**
	 * Decides whether the mode may close. A large image is first scaled down (simple mode) or
	 * passed through the resize dialog, then any change since the last save is saved automatically
	 * next to the source. It returns false only when that resize dialog is cancelled or fails.
	 */
	public boolean closingController() {
		if (iArtUtils.getIsLargeImage(App, App.Config, VwPanel.VwImage)) {
			if (App.Config.SimpleAdjust) {
				// Both limits come from the same configuration choice, so the image is fitted into
				// a square box of IMAGE_SIZE_SPEED_MAX or IMAGE_SIZE_QUALITY_MAX.
				int maxWidth = (App.Config.ImageSize==iArtConfig.IMAGE_SIZE_SPEED)?iArtConfig.IMAGE_SIZE_SPEED_MAX:iArtConfig.IMAGE_SIZE_QUALITY_MAX;
			    int maxHeight = (App.Config.ImageSize==iArtConfig.IMAGE_SIZE_SPEED)?iArtConfig.IMAGE_SIZE_SPEED_MAX:iArtConfig.IMAGE_SIZE_QUALITY_MAX;
			    double ZmTo = 0;
			    double ImageWidth = VwPanel.VwImage.getWidth();
			    double ImageHeight = VwPanel.VwImage.getHeight();
			    
			    double widthScale = (maxWidth / ImageWidth);
			    double heightScale = (maxHeight /  ImageHeight);
			
			    // The smaller ratio wins: with a limit of 2000, a 4000 x 3000 image gives 0.5 and
			    // about 0.667, so 0.5 and 2000 x 1500. ZmTo is not capped at 1 here.
			    if ((widthScale == 1.0) && (heightScale == 1.0)) ZmTo = 1.0;
			    else if (widthScale < heightScale) ZmTo = widthScale;
			    else ZmTo = heightScale;
	
			    // 	Resize ImageWidth and ImageHeight
				ImageWidth = (ImageWidth * ZmTo);				    
				ImageHeight = (ImageHeight * ZmTo);
				// The old view image is kept in a local so it can be drawn scaled into the new,
				// smaller one; this branch returns without the automatic save below.
				BufferedImage VwImage = VwPanel.VwImage;
				VwPanel.setImage(Images.getImage(new Dimension((int) ImageWidth, (int) ImageHeight), Color.WHITE, App.Config.ColMdl, App.Config.ColSpc));					
				Graphics2D g2d = (Graphics2D) VwPanel.VwImage.getGraphics();
				g2d.drawImage(VwImage, 0, 0, (int)ImageWidth, (int)ImageHeight, 0, 0, VwImage.getWidth(), VwImage.getHeight(), this);
				App.Statusbar.setImageInfo("Image Size: " + ImageWidth + " x " + ImageHeight + " (" + (ImageWidth * ImageHeight * 3d / 1000d / 1000d) + " MB) sRGB");
				return true;
			}
			// In full mode the user must pick a size, and cancelling or a failed resize keeps the
			// controller open.
			if (!resizeAction(new ActionEvent(this, 0, "Resize")))
				return false;
		}
		// There is nothing to save when the size, both slider pairs and Transform still match the
		// values recorded by the last save or by openController.
		if ((SavedSize.equals(VwPanel.VwImageSize))
				&& SavedHueSat.equals(HueSat) 
				&& SavedBrtnsCtrst.equals(BrtnsCtrst)
				&& SavedTransform == Transform)
				return true;
		// The top of the recent-image stack names the source. Unless it is the literal clipboard
		// path, the output goes into the same folder, named with the text before the last dot,
		// then _Studio., then the extension from Files.getExtension; for example photo.jpg yields
		// photo_Studio. followed by that extension.
		File CurrentFile = App.Config.RecentImageStack.peek();
		String CurrentFileString = CurrentFile.toString();
		if (!CurrentFileString.equals("C:\\Clipboard")) {
			File CurrentParentPath = CurrentFile.getParentFile();
			String CurrentFileName = CurrentFile.getName();
			File newFile = new File(CurrentParentPath, CurrentFileName.substring(0, CurrentFileName.lastIndexOf('.')) + "_Studio." + com.mivavik.io.util.Files.getExtension(CurrentFile));
			App.saveImage(newFile);
			return true;
		} else {
			// An image from the clipboard path is saved as AdjustedClipboard.png in the configured
			// images folder.
			File CurrentParentPath = App.Config.ImagesFolder;
			String CurrentFileName = "AdjustedClipboard.png";
			File newFile = new File(CurrentParentPath, CurrentFileName);
			App.saveImage(newFile);
			return true;		
		}		
	}

	/**
	 * Closes the Adjust controller, clearing the image reset source if the image was modified
	 * and storing the image state (reset source, image ID and zoom) for reopening.
	 * @param newProgressListener the progress listener to update on progress
	 */
	public void closeController(ProgressListener newProgressListener) {
		// The tracker's reset source is set to null when a size change, a slider offset or a
		// Transform bit remains; unlike isVolatileSession, the step count is not checked here.
		try {
			if (!CurrentSize.equals(VwPanel.VwImageSize) 
					|| HueSat.x != 50
					|| HueSat.y != 50
					|| BrtnsCtrst.x != 50
					|| BrtnsCtrst.y != 50
					|| Transform != 0) 
				VwPanel.VwImageTracker.setImageResetSrc(null);
			
			// The reset source, image ID and zoom are stored for openController, which compares
			// the ID before restoring the zoom.
			ImageStateSrc = VwPanel.VwImageTracker.getImageResetSrc();
			ImageStateSrcID = VwPanel.VwImageTracker.getImageID();
			ImageStateZoom = VwPanel.getZoom();
			clearLayout();
		} catch (Exception Ex) {
			System.out.println("Failed to close Adjust properly...");
			Ex.printStackTrace();
		}
	}

	/**
	 * Records the current state as saved so that closingController skips its automatic save,
	 * pushes the file onto the recent-image stack and shows its path in the window title.
	 */
	public void saveAction(File newFile) {
		SavedSize.setSize(VwPanel.VwImageSize);
		SavedBrtnsCtrst.setLocation(BrtnsCtrst);
		SavedHueSat.setLocation(HueSat);
		SavedTransform = Transform;
		App.Config.RecentImageStack.push(newFile);
		App.setTitle(App.Config.APP_STRINGS.getString("APP_NAME") + " " + App.Config.MajorVersion + " - [" + newFile.toString() + "]");
	}
	
	/**
	 * false disables every application action, the menu bar and all adjust controls; true
	 * delegates to synchControls, which re-enables them and sets undo, redo and reset from OpList.
	 */
	public void setEnabled(boolean newEnabled) {
		if (!newEnabled) {
			App.UndoAction.setEnabled(false);
			App.RedoAction.setEnabled(false);
			App.ResetAction.setEnabled(false);
			App.RestoreAction.setEnabled(false);
			App.CancelAction.setEnabled(false);
			App.OpenAction.setEnabled(false);
			App.SaveAction.setEnabled(false);
			App.PageAction.setEnabled(false);
			App.PrintAction.setEnabled(false);			
			App.ExitAction.setEnabled(false);
			App.CopyAction.setEnabled(false);
			App.PasteAction.setEnabled(false);
			App.AboutAction.setEnabled(false);
			App.HelpAction.setEnabled(false);
			App.AdjustAction.setEnabled(false);
			App.StudioAction.setEnabled(false);
			App.LayoutAction.setEnabled(false);
			App.Menubar.setEnabled(false);

			PreviewPanel.setEnabled(false);
			BrtnsSlider.setEnabled(false);
			CtrstSlider.setEnabled(false);
			HueSlider.setEnabled(false);
			SatSlider.setEnabled(false);

			FlipH.setEnabled(false);
			FlipV.setEnabled(false);
			Invert.setEnabled(false);
			RotateR.setEnabled(false);
			RotateL.setEnabled(false);
			Crop.setEnabled(false);
			Resize.setEnabled(false);
			
		} else
			synchControls();
	}
	
	/**
	 * Load previous Adjusted image.
	 *
	 * @param newEvent the action event
	 */
	public void undoAction(ActionEvent newEvent) 
	{
		// The wait cursor is set on the top-level window while the step is undone, and App's
		// default cursor is set at the end.
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Entry 0 is never undone. The entry at OpListIdx is read and the index moves down by one,
		// leaving the entry in the list for redo.
		if (OpListIdx > 0) {
			AdjustOp CurrentOp = (AdjustOp) OpList.get(OpListIdx--);
			switch (CurrentOp.Type) {
			case AdjustOp.OP_MOD:
				// A mod step stores the index of the mod step before it, and that entry's values
				// become current, so undoing past a rotation still restores the right slider
				// values. Example: with mods at 1 and 3 and a rotation at 2, undoing entry 3
				// follows its link to 1.
				int NewModListIdx = ((AdjustOpMod) CurrentOp).Idx;
				OpModListIdx = NewModListIdx;
				AdjustOpMod CurrentModOp = (AdjustOpMod) OpList.get(OpModListIdx);
				Transform = CurrentModOp.Trns;
				HueSat.setLocation(CurrentModOp.HueSat.x, CurrentModOp.HueSat.y);
				BrtnsCtrst.setLocation(CurrentModOp.BrtnsCtrst.x, CurrentModOp.BrtnsCtrst.y);
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
				synchControlValues();
				refreshPrv();
				refreshVw();
				break;
			case AdjustOp.OP_ROTATE:
			case AdjustOp.OP_RESIZE:
			case AdjustOp.OP_CROP:
				// Rotate, resize and crop are undone by reloading the stored image
				loadUndoImage();
				break;
			}
			// Only one step can be undone in a row: undo is disabled here, and only redo or a new
			// edit turns it back on.
			App.UndoAction.setEnabled(false);
			App.RedoAction.setEnabled(true);
			// Reset is switched off only when the history is back at its starting entry.
			if (OpListIdx == 0) App.ResetAction.setEnabled(false);	
			// In simple mode the zoom is reset after every undo.
			if (App.Config.SimpleAdjust) VwPanel.setZoom(null);
		}
		VwPanel.revalidateView();
		App.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Load previous Undone image.
	 *
	 * @param newEvent the action event
	 */
	public void redoAction(ActionEvent newEvent) {
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Redo runs only while entries remain past OpListIdx; the next one is replayed and becomes
		// current.
		if (OpListIdx < OpList.size()-1) {
			AdjustOp CurrentOp = (AdjustOp) OpList.get(++OpListIdx);
			switch (CurrentOp.Type) {
			case AdjustOp.OP_ROTATE:
				AdjustOpRotate CurrentRotateOp = (AdjustOpRotate) CurrentOp;
				// A rotation is replayed through the rotate action itself, which also takes a
				// fresh undo snapshot and inserts a duplicate rotate entry one place further on.
				// Removing that entry and stepping back leaves OpListIdx on the original entry: at
				// index 2 the action inserts at 3, entry 3 is removed, and the index returns to 2.
				if (CurrentRotateOp.Rotation == AdjustOpRotate.ROTATE_LEFT)
					rotateLeftAction(new ActionEvent(this, 0, "Undo"), true);
				else
					rotateRightAction(new ActionEvent(this, 0, "Undo"), true);			
				// keep the already recorded rotate op as the current step
				OpList.remove(OpListIdx--);
				break;
			case AdjustOp.OP_CROP:
				// Crops and resizes are replayed from their recorded parameters, without the tool
				// or the dialog.
				AdjustOpCrop CurrentCropOp = (AdjustOpCrop) CurrentOp;
				CropProcessAction(CurrentCropOp);			
				break;
			case AdjustOp.OP_RESIZE:
				AdjustOpResize CurrentResizeOp = (AdjustOpResize) CurrentOp;
				resizeProcessAction(CurrentResizeOp);			
				break;
			case AdjustOp.OP_MOD:
				// A redone mod step becomes the latest mod step again, and its stored values are
				// applied directly.
				OpModListIdx = OpListIdx;
				AdjustOpMod CurrentModOp = (AdjustOpMod) CurrentOp;
				Transform = CurrentModOp.Trns;
				HueSat.setLocation(CurrentModOp.HueSat.x, CurrentModOp.HueSat.y);
				BrtnsCtrst.setLocation(CurrentModOp.BrtnsCtrst.x, CurrentModOp.BrtnsCtrst.y);
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);			
				synchControlValues();
				refreshPrv();
				refreshVw();
				break;
			}				
			// Like undo, redo allows one step and then waits for an undo to enable it again.
			App.UndoAction.setEnabled(true);
			App.RedoAction.setEnabled(false);
			App.ResetAction.setEnabled(true);
		}
		if (App.Config.SimpleAdjust) VwPanel.setZoom(null);					
		
		VwPanel.revalidateView();
		// Both outputs are refreshed again after any redo, even when nothing was replayed.
		refreshPrv();
		refreshVw();	
		App.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Resets the adjustments of the selected image after confirmation.
	 *
	 * @param newEvent the action event
	 */
	public void resetAction(ActionEvent newEvent) {
		
		// Returns to the tracker's reset image. There is no prompt and no change when the session
		// is unmodified; otherwise the reset happens only on OK.
		try {
			boolean Ok = false;
			if (isVolatileSession())
				if (JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_RESET_MESSAGE"), App.Config.APP_STRINGS.getString("APP_RESETDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)	Ok = true;
			
			if (Ok) {
				HueSat.setLocation(50, 50);
				BrtnsCtrst.setLocation(50, 50);
				Transform=0;
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
				// The tracker restores the reset image first; initialiseBuffers then copies it
				// into VwBuffer and rebuilds the preview.
				VwPanel.VwImageTracker.resetImage(null);					
				VwPanel.setZoom(null);
				VwPanel.revalidateView();
				initialiseBuffers();
				synchControlValues(); 
				refreshPrv();
				refreshVw();
				App.UndoAction.setEnabled(false);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(false);
				OpList.subList(1, OpList.size()).clear();	// the opened picture again: no recorded step
				// Both indexes return to the seeded entry 0.
				OpListIdx = OpModListIdx = 0;
			}
			
		} catch (Exception Ex) {
			System.out.println("Failed to load reset image");
			Ex.printStackTrace();
		}
	}	
	
	/**
	 * Restore reverts back to the original image.
	 *
	 * @param newEvent the action event
	 */
	public void restoreAction(ActionEvent newEvent) {
		
		// Works like resetAction but returns to the tracker's restore image, and it also asks when
		// the tracker reports a volatile restore image.
		try {
			if (isVolatileSession() || VwPanel.VwImageTracker.isVolatileRestoreImage()) {
				// The default label comes first and falls through into the empty cancel labels. OK
				// (0) reaches the default and runs the restore, while Cancel (2) and closing (-1)
				// match their own empty labels and do nothing.
				switch (JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_RESTORE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_RESTOREDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION)) {	
				default:
					HueSat.setLocation(50, 50);
					BrtnsCtrst.setLocation(50, 50);
					Transform=0;
					PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
					VwPanel.VwImageTracker.restoreImage(null);					
					VwPanel.revalidateView();
					initialiseBuffers();
					synchControlValues(); 
					refreshPrv();
					refreshVw();
					App.UndoAction.setEnabled(false);
					App.RedoAction.setEnabled(false);
					App.ResetAction.setEnabled(false);
					OpList.subList(1, OpList.size()).clear();
					OpListIdx = OpModListIdx = 0;
				case JOptionPane.CLOSED_OPTION:
				case JOptionPane.CANCEL_OPTION:
				}
			}
		} catch (Exception Ex) {
			// Failures print only a message.
			System.out.println("Failed to load restore image");
		}
	}
	
	/**
	 * Builds an identifier from the localised controller name, 1.0 and the serial number, joined
	 * by colons, for example name:1.0:-3880507265415930417.
	 */
	public String getID() {
		return App.Config.APP_STRINGS.getString("APP_CONTROLLER_NAME_ADJUST") + ":" + String.valueOf(1.0) + ":" + String.valueOf(-3880507265415930417L);
	}

    /**
     * Listener shared by all four sliders. It copies every slider into HueSat, BrtnsCtrst and the
     * readouts, throttles preview refreshes while a slider is dragged, and leaves the full-size
     * refresh and the undo record to AdjustTimer.
     */
    protected class AdjustModListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Selects the Adjust tab, so the preview being changed is the one shown.
            PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);
            HueSat.setLocation(HueSlider.getValue(), SatSlider.getValue());
            BrtnsCtrst.setLocation(BrtnsSlider.getValue(), CtrstSlider.getValue());
            BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
            CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
            HueSliderValue.setText(String.valueOf(HueSat.x));
            SatSliderValue.setText(String.valueOf(HueSat.y));
            // Once no slider is dragged, let the timer refresh; while dragging, refresh at most once per EventDelay
            if (!BrtnsSlider.getValueIsAdjusting() && !CtrstSlider.getValueIsAdjusting() && !HueSlider.getValueIsAdjusting() && !SatSlider.getValueIsAdjusting()) {
                // Once no slider is being dragged, the preview updates at once, and restarting the
                // timer delays the full-size refresh and the step record by 200 ms, merging quick
                // successive changes.
                refreshPrv();
                AdjustTimer.restart();
            } else if (System.currentTimeMillis() > NextAdjustEvent) {
                // While dragging, the timer is stopped so no step is recorded mid-drag, and the
                // preview refreshes at most once per EventDelay. With EventDelay 100, events at 0,
                // 40 and 120 ms refresh at 0 and 120.
                AdjustTimer.stop();
                refreshPrv();
                NextAdjustEvent = System.currentTimeMillis() + App.Config.EventDelay;
            }
        }
    }

    /**
     * Simple Resize window. Lets the user
     * pick a preset size or enter a custom
     * image dimension.
     */
    protected class AdjustResizeSimpleDialog extends JDialog {

        JLabel ConstrainLabel;

		/** Button to accept resizing of the image */
        JButton OKButton;                   // Button - OK
		/** Button to cancel resizing of the image */
        JButton CancelButton;               // Button - Cancel
		/** Label displaying "Width" */
        JLabel WidthLabel;                  // Label - Width
		/** Text field allowing user to input desired image width */
        JTextField WidthVal;                // Value - Width Value
		/** Drop-down box allowing user to specify units for {@link #WidthVal} */
        JComboBox WidthList;                // Value - Width % or # of pixels
        String[] WidthStrings;              // Array strings for WidthList Options
		/** Label displaying "Height" */
        JLabel HeightLabel;                 // Label - Height
		/** Text field allowing user to input desired image height */
        JTextField HeightVal;               // Value - Height Value
		/** Drop-down box allowing user to specify units for {@link #HeightVal} */
        JComboBox HeightList;               // Value - Height % or # of pixels
        String[] HeightStrings;             // Array strings for HeightList Options
		/** Check box allowing user to decide whether or not to constrain proportions upon resizing */
        JCheckBox ConstrainCheck;           // Checkbox - Keep aspect ratio
		/** Check box allowing user to decide whether to resize the canvas */
        JCheckBox CanvasResizeCheck;        // Checkbox - Allow Canvas Resizing
        /**
         * Index of the pixel and percent entries in the two unit combo boxes.
         */
        protected static final int PIXEL = 0;
        protected static final int PERCENTAGE = 1;
		/** Current unit of measure used in the width dimension */
        int WidthState;                     // State of WidthList. 0 = Pixels, 1 = Percent
		/** Current unit of measure used in the height dimension */
        int HeightState;                    // State of HeightList. 0 = Pixels, 1 = Percent
		/** Actual width of the current image */
        double actualWidth;                 // Width of original size
		/** Actual height of the current image */
        double actualHeight;                // Height of original size
		/** Current percentage of the actual width contained in the value currently in {@link #WidthVal} */
        double WidthPercentage;             // New Percentage Width
		/** Current percentage of the actual height contained in the value currently in {@link #HeightVal} */
        double HeightPercentage;            // New Percentage Height
		/** Cleared while the dialog itself changes the value fields */
        boolean catchDocEvents;             // Allow document listener to perform methods
		/** Specifies whether the cancel dialog button has been pressed */
        boolean Cancelled;                  // True if Cancelled selected

        //Model Resize Option
        JRadioButton PointTwoMPButton;      // Model size 0.2MP
        JRadioButton PointFiveMPButton;     // Model size 0.5MP
        JRadioButton OneMPButton;           // Model size 1MP
        JRadioButton TwoMPButton;           // Model size 2MP
        JRadioButton FourMPButton;          // Model size 4MP
        JRadioButton EightMPButton;         // Model size 8MP
        JRadioButton CustomSizeButton;      // Lets the user enter the desired size; aspect ratio can be constrained
        Dimension PointTwoMPSize;           // 0.2MP in dimension form
        Dimension PointFiveMPSize;          // 0.5MP in dimension form
        Dimension OneMPSize;                // 1MP in dimension form
        Dimension TwoMPSize;                // 2MP in dimension form
        Dimension FourMPSize;               // 4MP in dimension form
        Dimension EightMPSize;              // 8MP in dimension form

        /**
         * Construct the simple resize dialog for an image of the given size
         *
         * @param owner the Frame from which the dialog is displayed
         * @param actualSize the current size of the image
         */
        public AdjustResizeSimpleDialog(Frame owner, Dimension actualSize) {
            // Modal, so show() blocks the caller until the dialog is hidden.
            super(owner, App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);
            // Sizes are truncated to whole pixels and then kept as doubles for the ratio
            // arithmetic.
            actualWidth = (int) actualSize.getWidth();
            actualHeight = (int) actualSize.getHeight();
            // Calculate Model Sizes according to given actual size
            PointTwoMPSize = getFixedSize(248640.0);
            PointFiveMPSize = getFixedSize(503024.0);
            OneMPSize = getFixedSize(997920.0);
            TwoMPSize = getFixedSize(1995840.0);
            FourMPSize = getFixedSize(3991680.0);
            EightMPSize = getFixedSize(8000000.0);

            // Closing the window counts as cancelling
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    Cancelled = true;
                    setVisible(false);
                }
            });

            // Area of the original image; presets larger than it are disabled.
            int ActualArea = (int) (actualWidth * actualHeight);

            // Create Views and Interface (Construct GUI)
            // Size Option Panel - Allows user to choose either set sizes or create custom sizes.
            PointTwoMPButton = new JRadioButton("0.2 MegaPixel (" + PointTwoMPSize.width + "," + PointTwoMPSize.height + ")");
            // Choosing a preset forces constrained proportions and writes the preset's longer side
            // into its field; the document listener then derives the other side, and the fields
            // are locked so the preset cannot be edited.
            PointTwoMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(PointTwoMPSize.width, PointTwoMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            PointFiveMPButton = new JRadioButton("0.5 MegaPixel (" + PointFiveMPSize.width + "," + PointFiveMPSize.height + ")");
            PointFiveMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(PointFiveMPSize.width, PointFiveMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            // A preset is disabled when the image has fewer pixels than the preset, so presets can
            // only shrink the image; the 0.2 MP preset has no such check. These threshold literals
            // repeat the areas passed to getFixedSize.
            if (ActualArea < 503024) {
                PointFiveMPButton.setEnabled(false);
            }
            OneMPButton = new JRadioButton("1 MegaPixel (" + OneMPSize.width + "," + OneMPSize.height + ")");
            OneMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(OneMPSize.width, OneMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 997920) {
                OneMPButton.setEnabled(false);
            }
            TwoMPButton = new JRadioButton("2 MegaPixel (" + TwoMPSize.width + "," + TwoMPSize.height + ")");
            TwoMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(TwoMPSize.width, TwoMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 1995840) {
                TwoMPButton.setEnabled(false);
            }
            FourMPButton = new JRadioButton("4 MegaPixel (" + FourMPSize.width + "," + FourMPSize.height + ")");
            FourMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(FourMPSize.width, FourMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 3991680) {
                FourMPButton.setEnabled(false);
            }
            EightMPButton = new JRadioButton("8 MegaPixel (" + EightMPSize.width + "," + EightMPSize.height + ")");
            EightMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(EightMPSize.width, EightMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 8000000) {
                EightMPButton.setEnabled(false);
            }


            // Custom Size Option - This allows user to create their own size configuration.
            // Selecting it re-enables the size fields and the constrain checkbox.
            CustomSizeButton = new JRadioButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
            // Custom unlocks the fields and the constrain box and writes the original longer side
            // back in pixels.
            CustomSizeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    if (actualWidth > actualHeight) {
                        WidthVal.setText(String.valueOf(actualWidth));
                        WidthList.setSelectedIndex(PIXEL);
                    } else {
                        HeightVal.setText(String.valueOf(actualHeight));
                        HeightList.setSelectedIndex(PIXEL);
                    }
                    WidthVal.setEnabled(true);
                    WidthList.setEnabled(true);
                    HeightVal.setEnabled(true);
                    HeightList.setEnabled(true);
                    ConstrainCheck.setEnabled(true);

                }
            });

            // The group keeps one size choice selected at a time.
            ButtonGroup SizeGroup = new ButtonGroup();
            SizeGroup.add(PointTwoMPButton);
            SizeGroup.add(PointFiveMPButton);
            SizeGroup.add(OneMPButton);
            SizeGroup.add(TwoMPButton);
            SizeGroup.add(FourMPButton);
            SizeGroup.add(EightMPButton);
            SizeGroup.add(CustomSizeButton);

            // Constrain starts ticked, so typing one side updates the other.
            ConstrainCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
            ConstrainCheck.setEnabled(true);
            ConstrainCheck.setSelected(true);

            CanvasResizeCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
            CanvasResizeCheck.setSelected(false);
            CanvasResizeCheck.setEnabled(true);

            // Set Defaults
            WidthLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
            WidthStrings = new String[2];
            WidthStrings[0] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE");
            WidthStrings[1] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE");
            WidthList = new JComboBox(WidthStrings);
            WidthVal = new JTextField(8) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(100, super.getPreferredSize().height);
                }

                @Override
                public Dimension getMaximumSize() {
                    return getPreferredSize();
                }

                @Override
                public Dimension getMinimumSize() {
                    return getPreferredSize();
                }
            };
            // The fields start at the original size in pixels, which is 100 percent on both axes.
            WidthVal.setText("" + (int) actualWidth);
            WidthList.setSelectedIndex(PIXEL);
            WidthPercentage = 100;
            WidthState = PIXEL;
            HeightPercentage = 100;
            HeightState = PIXEL;
            // catchDocEvents is cleared around every programmatic setText, so writing one field
            // does not fire that field's listener and write back into the first, which would
            // recurse.
            catchDocEvents = true;
            Cancelled = false;
            // Typing, focus loss and Enter in the width field all lead to updateHeight.
            WidthVal.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }
            });
            WidthVal.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }

                // Attribute changes are ignored; only inserted or removed text matters.
                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            WidthVal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }
            });
            WidthList.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Switching to percent converts the pixel value: 400 on an 800-wide image
                    // gives 50. Switching back uses the stored percentage: 800 / 100 * 50 + 0.5 =
                    // 400.5, written as 400.
                    if (WidthList.getSelectedIndex() == PERCENTAGE && WidthState != PERCENTAGE) {
                        WidthState = PERCENTAGE;
                        WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
                        catchDocEvents = false;
                        WidthVal.setText("" + (int) WidthPercentage);
                        catchDocEvents = true;
                    } else if (WidthList.getSelectedIndex() == PIXEL) {
                        WidthState = PIXEL;
                        catchDocEvents = false;
                        WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage + 0.5));
                        catchDocEvents = true;
                    }
                }
            });
            HeightLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
            HeightStrings = new String[2];
            HeightStrings[0] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE");
            HeightStrings[1] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE");
            HeightList = new JComboBox(HeightStrings);
            HeightVal = new JTextField(8) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(100, super.getPreferredSize().height);
                }

                @Override
                public Dimension getMaximumSize() {
                    return getPreferredSize();
                }

                @Override
                public Dimension getMinimumSize() {
                    return getPreferredSize();
                }
            };
            HeightVal.setText("" + (int) actualHeight);
            HeightList.setSelectedIndex(PIXEL);
            // Height edits lead to updateWidth, the mirror image of the width side.
            HeightVal.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }
            });
            HeightVal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }
            });
            HeightVal.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            // Same unit conversion as the width list, using actualHeight.
            HeightList.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (HeightList.getSelectedIndex() == PERCENTAGE && HeightState != PERCENTAGE) {
                        HeightState = PERCENTAGE;
                        HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
                        catchDocEvents = false;
                        HeightVal.setText("" + (int) HeightPercentage);
                        catchDocEvents = true;
                    } else if (HeightList.getSelectedIndex() == PIXEL) {
                        HeightState = PIXEL;
                        catchDocEvents = false;
                        HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage + 0.5));
                        catchDocEvents = true;
                    }
                }
            });
            OKButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));
            OKButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // OK only hides the dialog; Cancelled stays false, so getDimension reports the
                    // entered size.
                    setVisible(false);
                }
            });
            CancelButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));
            CancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Cancelled = true;
                    setVisible(false);
                }
            });

            // Preselect the model size matching the original size, otherwise the custom option
            if (this.actualWidth == PointTwoMPSize.width
                    && this.actualHeight == PointTwoMPSize.height) {
                // A preset is preselected only when it reproduces the current size exactly, and
                // Custom otherwise. setSelected does not fire action listeners, so the fields stay
                // enabled.
                PointTwoMPButton.setSelected(true);

            } else if (this.actualWidth == PointFiveMPSize.width
                    && this.actualHeight == PointFiveMPSize.height) {
                PointFiveMPButton.setSelected(true);

            } else if (this.actualWidth == OneMPSize.width
                    && this.actualHeight == OneMPSize.height) {
                OneMPButton.setSelected(true);

            } else if (this.actualWidth == TwoMPSize.width
                    && this.actualHeight == TwoMPSize.height) {
                TwoMPButton.setSelected(true);

            } else if (this.actualWidth == FourMPSize.width
                    && this.actualHeight == FourMPSize.height) {
                FourMPButton.setSelected(true);

            } else if (this.actualWidth == EightMPSize.width
                    && this.actualHeight == EightMPSize.height) {
                EightMPButton.setSelected(true);

            } else {
                CustomSizeButton.setSelected(true);
            }

            // Ticking constrain again resets both fields to 100 percent of the original in
            // whichever unit each shows; unticking leaves the values as they are.
            ConstrainCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    boolean val = ConstrainCheck.isSelected();
                    if (val == true) {
                        WidthPercentage = 100;
                        HeightPercentage = 100;
                        if (WidthState == PIXEL) {
                            WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage + 0.5));
                        }
                        if (WidthState == PERCENTAGE) {
                            WidthVal.setText("" + (int) WidthPercentage);
                        }
                        if (HeightState == PIXEL) {
                            HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage + 0.5));
                        }
                        if (HeightState == PERCENTAGE) {
                            HeightVal.setText("" + (int) HeightPercentage);
                        }
                    }
                    if (val == false) {
                        ConstrainCheck.setEnabled(true);
                    }
                }
            });

            // The layout reads the buttons and fields, so it must run after they all exist.
            buildLayout();    // Lay out the UI subcomponents of this dialog
            pack();           // Size the dialog box to its preferred dimensions
        }

        /**
         * Solves w * h = newArea with w / h equal to the original ratio: w = sqrt(ratio *
         * newArea), h = w / ratio, each rounded half up.
         */
        protected Dimension getFixedSize(double newArea) {
            double ratio = actualWidth / actualHeight;
            double newWidth = Math.sqrt(ratio * newArea);
            double newHeight = newWidth / ratio;
            return new Dimension((int) (newWidth + 0.5), (int) (newHeight + 0.5));
        }

        /**
         * Largest size with the original ratio that fits in the given box and is never larger than
         * the original; 1200 x 600 into 300 x 300 gives 0.25 and 0.5, so 300 x 150.
         */
        protected Dimension getFixedSize(double newMaxWidth, double newMaxHeight) {
            double PrvZmTo = 0;
            double ScaleWidth = newMaxWidth / actualWidth;
            double ScaleHeight = newMaxHeight / actualHeight;
            if (ScaleWidth == 1 && ScaleHeight == 1) {
                PrvZmTo = 1;
            } else {
                if (ScaleWidth < ScaleHeight) {
                    PrvZmTo = Math.min(ScaleWidth, 1);
                } else {
                    PrvZmTo = Math.min(ScaleHeight, 1);
                }
            }
            return new Dimension((int) (actualWidth * PrvZmTo + 0.5), (int) (actualHeight * PrvZmTo + 0.5));
        }

        /**
         * Writes only the longer side in pixels and leaves the listener to derive the other side
         * while constrain is ticked.
         */
        protected void setFixedSize(double newArea) {
            Dimension newSize = getFixedSize(newArea);
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newSize.width));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newSize.height));
                HeightList.setSelectedIndex(PIXEL);
            }
        }

        protected void setFixedSize(double newMaxWidth, double newMaxHeight) {
            Dimension newSize = getFixedSize(newMaxWidth, newMaxHeight);
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newSize.width));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newSize.height));
                HeightList.setSelectedIndex(PIXEL);
            }
        }

        /**
         * Writes only the side that is longer in the original, so a portrait or square image gets
         * its height written; the other side follows through updateHeight or updateWidth while
         * constrain is ticked.
         */
        protected void setRealSize(int newWidth, int newHeight) {
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newWidth));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newHeight));
                HeightList.setSelectedIndex(PIXEL);
            }
        }

		public boolean getResizeCanvas() {
			return CanvasResizeCheck.isSelected();
		}

		@Override
		public void show() {
			// Centres on the screen's centre point, replacing the parent-relative position set in
			// buildLayout; pack has already set getWidth and getHeight.
			Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			Point DialogPos = new Point(CentrePoint.x - getWidth() / 2, CentrePoint.y - getHeight() / 2);
			setLocation(DialogPos);

			super.show();
		}

		/** Updates the value of the height value box according to that of the width value box */
		public void updateHeight() {
			// Keeps the height field proportional to the width field while constrain is ticked,
			// and otherwise only recomputes WidthPercentage. OK is enabled only when both fields
			// parse to non-zero numbers.
			try {
				if (ConstrainCheck.isSelected()) {
					// The comparisons use AdjustResizeDialog's PIXEL and PERCENTAGE, which hold
					// the same 0 and 1 as this dialog's own constants.
					if (WidthState == AdjustResizeDialog.PIXEL) {
						// proportional pixel
						WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;

						if (HeightState == AdjustResizeDialog.PIXEL) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage + 0.5));
							catchDocEvents = true;
						} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) HeightPercentage);
							catchDocEvents = true;
						}
					}

					if (WidthState == AdjustResizeDialog.PERCENTAGE) {
						// proportional percentage
						WidthPercentage = Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;

						catchDocEvents = false;
						if (HeightState == AdjustResizeDialog.PIXEL) {
							HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage + 0.5));
						} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
							HeightVal.setText("" + (int) HeightPercentage);
						}

						catchDocEvents = true;
					}
				} else if (!ConstrainCheck.isSelected()) {
					// non-proportional pixel
					if (WidthState == AdjustResizeDialog.PIXEL) {
						WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
					} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
						// non-proportional percentage
						WidthPercentage = Double.parseDouble(WidthVal.getText());
					}
				}

				// Empty or non-numeric text throws NumberFormatException, which lands in the catch
				// and disables OK.
				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				} else {
					OKButton.setEnabled(false);
				}

			} catch (NumberFormatException E) {
				OKButton.setEnabled(false);
			}
		}

		/** Updates the value of the width value box according to that of the height value box */
		public void updateWidth() {
			// Mirror of updateHeight with the axes swapped: a height of 300 on an 800 x 600
			// original gives 50 percent and a width of 400.
			try {
				if (ConstrainCheck.isSelected()) {
					if (HeightState == AdjustResizeDialog.PIXEL) {
						// proportional pixel
						HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;

						if (WidthState == AdjustResizeDialog.PIXEL) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage + 0.5));
							catchDocEvents = true;
						} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) WidthPercentage);
							catchDocEvents = true;
						}
					}

					if (HeightState == AdjustResizeDialog.PERCENTAGE) {
						// proportional percentage
						HeightPercentage = Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;

						catchDocEvents = false;
						if (WidthState == AdjustResizeDialog.PIXEL) {
							WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage + 0.5));
						} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
							WidthVal.setText("" + (int) WidthPercentage);
						}

						catchDocEvents = true;
					}
				} else if (!ConstrainCheck.isSelected()) {
					if (HeightState == AdjustResizeDialog.PIXEL) {
						// non-proportional pixel
						HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
					} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
						// non-proportional percentage
						HeightPercentage = Double.parseDouble(HeightVal.getText());
					}
				}

				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				} else {
					OKButton.setEnabled(false);
				}

			} catch (NumberFormatException E) {
				OKButton.setEnabled(false);
			}
		}

		/** Creates a Dimension object which corresponds to the dimensions of the object as specified in the dialog box
		 * @return Dimension dim where dim.width and dim.height hold integer values of the width and height of the image as specified in the dialog box
		 */
		public Dimension getDimension() {
			// Note that widths are calculated by scaling the new expected
			// percentage to the actual image width.

			if (Cancelled) {
				// Cancel yields the original size, which resizeAction treats as no change.
				return new Dimension((int) actualWidth, (int) actualHeight);
			}

			int newWidth = 0, newHeight = 0;

			// width in pixels

			if (WidthState == AdjustResizeDialog.PIXEL) {
				// given in pixels
				// calculate the necessary percentage scaling factor
				WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
				// Pixel entries are used as typed, through Integer.parseInt, while WidthPercentage
				// is still updated from them.
				newWidth = (int) ((actualWidth / 100) * WidthPercentage);
				newWidth = Integer.parseInt(WidthVal.getText());
			}

			// Example: 50 percent of 800 gives 800 / 100 * 50 + 0.5 = 400.5, truncated to 400.
			if (WidthState == AdjustResizeDialog.PERCENTAGE) {
				// otherwise, we already have a percentage
				WidthPercentage = Double.parseDouble(WidthVal.getText());
				// and we can use it to scale appropriately
				newWidth = (int) ((actualWidth / 100) * WidthPercentage + 0.5);
			}

			// height in pixels

			if (HeightState == AdjustResizeDialog.PIXEL) {
				// given in pixels
				// calculate the necessary percentage scaling factor
				HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
				newHeight = (int) ((actualHeight / 100) * HeightPercentage);
				newHeight = Integer.parseInt(HeightVal.getText());
			}

			if (HeightState == AdjustResizeDialog.PERCENTAGE) {
				// otherwise, we already have a percentage
				HeightPercentage = Double.parseDouble(HeightVal.getText());
				// and we can use it to scale appropriately
				newHeight = (int) ((actualHeight / 100) * HeightPercentage + 0.5);
			}

			return new Dimension(newWidth, newHeight);
		}

		private void buildCanvasResizeLayout(JPanel CanvasResizePanel) {
		}

		/**
		 * Four-column grid of label, value field, one-pixel spacer and unit list: width on row 0,
		 * a spacer row, height on row 2, and both check boxes side by side across row 3.
		 */
		private void buildUnlimitedLayout(JPanel UnlimitedControlPanel) {
			GridBagConstraints uc = new GridBagConstraints();

			// add width prompt label
			uc.gridy = 0;
			uc.gridx = 0;
			UnlimitedControlPanel.add(WidthLabel, uc);

			// add width setting text box
			uc.gridx = 1;
			UnlimitedControlPanel.add(WidthVal, uc);

			uc.gridx = 2;
			JPanel WidthSpacer = new JPanel();
			WidthSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(WidthSpacer, uc);

			uc.gridx = 3;
			UnlimitedControlPanel.add(WidthList, uc);

			uc.gridy = 1;
			JPanel VerticalSpacer = new JPanel();
			VerticalSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(VerticalSpacer, uc);

			// add height prompt label
			uc.gridy = 2;
			uc.gridx = 0;
			UnlimitedControlPanel.add(HeightLabel, uc);

			// add height setting text box
			uc.gridx = 1;
			UnlimitedControlPanel.add(HeightVal, uc);

			uc.gridx = 2;
			JPanel HeightSpacer = new JPanel();
			HeightSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(HeightSpacer, uc);

			uc.gridx = 3;
			UnlimitedControlPanel.add(HeightList, uc);

			// draw constrain checkbox
			ConstrainCheck.setBounds(20, 100, 180, 18);

			uc.gridx = 0;
			uc.gridy = 3;
			uc.gridwidth = 4;
			JPanel pan = new JPanel();
			pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
			pan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pan.add(ConstrainCheck);
			pan.add(CanvasResizeCheck);

			UnlimitedControlPanel.add(pan, uc);
		}

		/**
		 * Centres the dialog over its parent using the fixed RESIZE_DIALOG sizes, then lays out
		 * the description and note, a header row, rows for the 0.5 to 8 MP presets, the custom
		 * option, the size fields and OK and Cancel.
		 */
		private void buildLayout() {
			setResizable(false);

			// getParent is the owner frame given to the constructor. A 1000 x 800 window at (100,
			// 50) puts the 350 x 260 dialog at (425, 320).
			int WindowWidth = getParent().getWidth();
			int WindowHeight = getParent().getHeight();
			Point WindowPos = getParent().getLocation();
			int DialogPosX = ((WindowWidth - RESIZE_DIALOG_WIDTH) / 2) + WindowPos.x;
			int DialogPosY = ((WindowHeight - RESIZE_DIALOG_HEIGHT) / 2) + WindowPos.y;
			setLocation(DialogPosX, DialogPosY);

			JPanel BorderPanel = new JPanel();
			BorderPanel.setLayout(new BoxLayout(BorderPanel, BoxLayout.Y_AXIS));
			BorderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
			getContentPane().add(BorderPanel);

			JPanel ContentPanel = new JPanel();
			ContentPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 3;
			ContentPanel.add(new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION")), c);

			c.gridx = 1;
			c.gridy++;
			c.gridwidth = 3;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE")), c);
			c.gridy++;
			ContentPanel.add(Box.createVerticalStrut(5), c);

			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZESIZE")), c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZENOFOLD")), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEONEFOLD")), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZETWOFOLD")), c);

			// A6
			c.gridx = 0;
			// Each preset row puts the button in column 0 and three fixed paper-size labels in
			// columns 1 to 3, each weighted 0.33.
			c.gridy++;
			c.gridwidth = 1;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(PointFiveMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A6 (105 \u00D7 148 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A5 (148 \u00D7 210 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			// A5
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(OneMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A5 (148 \u00D7 210 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			// A4
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(TwoMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			// A3
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(FourMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A1 (594 \u00D7 841 mm)"), c);

			// A2
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(EightMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A1 (594 \u00D7 841 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A0 (841 x 1189 mm)"), c);

			// custom size button
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(CustomSizeButton, c);

			// The field panel spans all four columns below the custom option.
			JPanel UnlimitedControlPanel = new JPanel();
			UnlimitedControlPanel.setLayout(new GridBagLayout());
			UnlimitedControlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			buildUnlimitedLayout(UnlimitedControlPanel);
			buildCanvasResizeLayout(UnlimitedControlPanel);

			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(UnlimitedControlPanel, c);

			JPanel ButtonPanel = new JPanel();
			ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
			ButtonPanel.add(OKButton);
			ButtonPanel.add(CancelButton);

			BorderPanel.add(ContentPanel);
			BorderPanel.add(ButtonPanel);

			// For a large image the 1 MP preset is clicked, not just selected, so its listener
			// fills and locks the fields before the dialog appears.
			if (ShowLargeImageWarning) {
				OneMPButton.doClick();
			}
		}
    }

	/**
	 * Class for handling the creation of the resize dialog
	 *
	 */
    protected class AdjustResizeDialog extends JDialog {

    	/** Image is to be resized in pixels. [INT:{@value AdjustResizeDialog#PIXEL}] */
    	protected static final int PIXEL = 0;

    	/** Image is to be resized as a percentage. [INT:{@value AdjustResizeDialog#PERCENTAGE}] */
    	protected static final int PERCENTAGE = 1;

    	/** Paper orientation is Portrait. [INT:{@value AdjustResizeDialog#PORTRAIT}] */
		protected static final int PORTRAIT = 0;

		/** Paper orientation is Landscape. [INT:{@value AdjustResizeDialog#LANDSCAPE}] */
		protected static final int LANDSCAPE = 1;
		/**
		 * Shares its value with PIXEL and is used in its place for the unit lists and the
		 * WidthState and HeightState fields.
		 */
		final static int ACTUAL_SIZE = 0;

        /** Label describing the function of "Constrain Proportions" option */
		JLabel ConstrainLabel;

		/** Button to accept resizing of the image */
		JButton OKButton;

		/** Button to cancel resizing of the image */
		JButton CancelButton;

		/** Label displaying "Width" */
		JLabel WidthLabel;

		/** Text field allowing user to input desired image width */
		JTextField WidthVal;

		/** Drop-down box allowing user to specify units for {@link #WidthVal} */
		JComboBox WidthList;

		/** Unit list representing the values in {@link #WidthList} */
		String[] WidthStrings;

		/** Label displaying "Height" */
		JLabel HeightLabel;

		/** Text field allowing user to input desired image Height */
		JTextField HeightVal;

		/** Drop-down box allowing user to specify units for {@link #HeightVal} */
		JComboBox HeightList;

		/** Unit list representing the values in {@link #HeightList} */
		String[] HeightStrings;

		/** Check box allowing user to decide whether or not to constrain proportions upon resizing */
		JCheckBox ConstrainCheck;

		/** Check box allowing user to decide whether to resize the canvas */
		JCheckBox CanvasResizeCheck;

		/** Orientation of the paper being used */
		int Orientation;

		/** Current unit of measure used in the width dimension */
		int WidthState;

		/** Current unit of measure used in the height dimension */
		int HeightState;

		/** Actual width of the current image */
		double actualWidth;

		/** Actual height of the current image */
		double actualHeight;

		//Reset to 100% as the default for the resize percent fields
		/** Current percentage of the actual width contained in the value currently in {@link #WidthVal} */
		double WidthPercentage;

		/** Current percentage of the actual height contained in the value currently in {@link #HeightVal} */
		double HeightPercentage;

		/** Cleared while the dialog itself changes the value fields */
		boolean catchDocEvents;

		/** Specifies whether the cancel dialog button has been pressed */
		boolean Cancelled;

		/**
		 * One preset button per paper size; A6Size to A2Size hold their pixel sizes.
		 */
		JRadioButton A6Button;

		JRadioButton A5Button;

		JRadioButton A4Button;

		JRadioButton A3Button;

		JRadioButton A2Button;

		/** Radio button allowing selection of a custom 'real size' */
		JRadioButton CustomSizeButton;

		/** Radio button allowing selection of a resize to the largest possible image size */
		JRadioButton MaxSizeButton;

		//Pixel values at 180 PPI
		/** Pixel size for an A6 print */
		Dimension A6Size;

		/** Pixel size for an A5 print */
		Dimension A5Size;

		/** Pixel size for an A4 print */
		Dimension A4Size;

		/** Pixel size for an A3 print */
		Dimension A3Size;

		/** Pixel size for an A2 print */
		Dimension A2Size;

		//Metric values
		/** Pixel size of an A6 sheet */
		Dimension A6PaperSize;

		/** Pixel size of an A5 sheet */
		Dimension A5PaperSize;

		/** Pixel size of an A4 sheet */
		Dimension A4PaperSize;

		/** Pixel size of an A3 sheet */
		Dimension A3PaperSize;

		/** Pixel size of an A2 sheet */
		Dimension A2PaperSize;

		/**
		* Class constructor - builds the paper-size presets, the width and height fields and their listeners
		*/
		
		public AdjustResizeDialog(Frame owner, Dimension actualSize)
			{
			// Modal, like the simple dialog.
			super(owner, App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);			
			actualWidth = (int)actualSize.getWidth();
			actualHeight = (int)actualSize.getHeight();
			
			// A square image counts as landscape, so the paper sizes below are then given long
			// side first.
			if(actualWidth >= actualHeight)
				Orientation = LANDSCAPE;
			else
				Orientation = PORTRAIT;
			
			//Now set up this definitive list of paper sizes in mm
			A6PaperSize = (Orientation == PORTRAIT)? new Dimension(105,148): new Dimension(148,105);
			// Landscape swaps each sheet so its long side is the width, matching the image's
			// longer side.
			A5PaperSize = (Orientation == PORTRAIT)? new Dimension(148,210): new Dimension(210,148);
			A4PaperSize = (Orientation == PORTRAIT)? new Dimension(210,297): new Dimension(297,210);
			A3PaperSize = (Orientation == PORTRAIT)? new Dimension(297,420): new Dimension(420,297);
			A2PaperSize = (Orientation == PORTRAIT)? new Dimension(420,594): new Dimension(594,420);
			
			//Convert mm into pixels at 180 PPI
			A6Size = getFixedSize((A6PaperSize.width / 25.4) * (double)180, (A6PaperSize.height / 25.4) * (double)180);
			// Millimetres become pixels at 180 per inch through / 25.4 * 180, so A4 portrait, 210
			// x 297 mm, becomes a box of about 1488.2 x 2104.7 pixels; getFixedSize then fits the
			// image's own ratio into that box.
			A5Size = getFixedSize((A5PaperSize.width / 25.4) * (double)180, (A5PaperSize.height / 25.4) * (double)180);
			A4Size = getFixedSize((A4PaperSize.width / 25.4) * (double)180, (A4PaperSize.height / 25.4) * (double)180);
			A3Size = getFixedSize((A3PaperSize.width / 25.4) * (double)180, (A3PaperSize.height / 25.4) * (double)180);
			A2Size = getFixedSize((A2PaperSize.width / 25.4) * (double)180, (A2PaperSize.height / 25.4) * (double)180);
	
			addWindowListener(new WindowAdapter() 
				{                
				public void windowClosing(WindowEvent e) 
					{        
		            Cancelled = true;
					setVisible(false);
					}
	            }
				);
				
			// Preset areas are compared with the image's pixel count, and a preset bigger than the
			// image is disabled.
			int ActualArea = (int)(actualWidth * actualHeight);
			int A6Area = A6Size.width * A6Size.height;
			int A5Area = A5Size.width * A5Size.height;
			int A4Area = A4Size.width * A4Size.height;
			int A3Area = A3Size.width * A3Size.height;
			int A2Area = A2Size.width * A2Size.height;
			//See how many buttons we need to disable
			MaxSizeButton = CustomSizeButton;
			// Buttons are labelled with their pixel size; the paper name is a separate label added
			// in buildLayout.
			A6Button = new JRadioButton(A6Size.width + " x " + A6Size.height + " pixels");
			
			A6Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					// As in the simple dialog, a preset forces constrain, writes its longer side
					// and locks the fields.
					ConstrainCheck.setSelected(true);
					setRealSize(A6Size.width, A6Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A6Area)
				A6Button.setEnabled(false);
			else
				MaxSizeButton = A6Button;
				
			A5Button = new JRadioButton(A5Size.width + " x " + A5Size.height + " pixels");
			
			A5Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A5Size.width, A5Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A5Area)
				A5Button.setEnabled(false);
			else
				MaxSizeButton = A5Button;
				
			A4Button = new JRadioButton(A4Size.width + " x " + A4Size.height + " pixels");
			
			A4Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A4Size.width, A4Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A4Area)
				A4Button.setEnabled(false);
			else
				MaxSizeButton = A4Button;
				
			A3Button = new JRadioButton(A3Size.width + " x " + A3Size.height + " pixels");
			
			A3Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A3Size.width, A3Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A3Area)
				A3Button.setEnabled(false);
			else
				MaxSizeButton = A3Button;
				
			A2Button = new JRadioButton(A2Size.width + " x " + A2Size.height + " pixels");
			
			A2Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A2Size.width, A2Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A2Area)
				A2Button.setEnabled(false);
			else
				MaxSizeButton = A2Button;			
	
			// Custom restores the original longer side in pixels and unlocks the fields.
			CustomSizeButton = new JRadioButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
			
			CustomSizeButton.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					//Make it the maximum practical value of the actual size
					if(actualWidth > actualHeight)
						{
						WidthVal.setText(String.valueOf(actualWidth));
						WidthList.setSelectedIndex(ACTUAL_SIZE);
						}
					else
						{
						HeightVal.setText(String.valueOf(actualHeight));
						HeightList.setSelectedIndex(ACTUAL_SIZE);
						}
					WidthVal.setEnabled(true);
					WidthList.setEnabled(true);
					HeightVal.setEnabled(true);
					HeightList.setEnabled(true);
					ConstrainCheck.setEnabled(true);
					}
                }
				);
			//Now set up the group reference to the buttons
			ButtonGroup SizeGroup = new ButtonGroup();			
			// The group keeps one size choice selected at a time.
			SizeGroup.add(A6Button);
			SizeGroup.add(A6Button);
			SizeGroup.add(A5Button);
			SizeGroup.add(A4Button);
			SizeGroup.add(A3Button);
			SizeGroup.add(A2Button);			
			SizeGroup.add(CustomSizeButton);

			//Now clean up the rest
			ConstrainCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
			ConstrainCheck.setEnabled(true);
			ConstrainCheck.setSelected(true);
			CanvasResizeCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
			CanvasResizeCheck.setSelected(false);
			CanvasResizeCheck.setEnabled(true);			
			WidthLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
			WidthStrings = new String[] {App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
			WidthList = new JComboBox(WidthStrings);
			WidthVal = new JTextField(8){
            public Dimension getPreferredSize() {
                return new Dimension(100,super.getPreferredSize().height);
            }
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
			WidthVal.setText("" + (int)actualWidth);
			// Both axes start at the original size in pixels, which is 100 percent.
			WidthList.setSelectedIndex(ACTUAL_SIZE);
			WidthPercentage = 100.00;
			WidthState = ACTUAL_SIZE;
			HeightLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
			HeightPercentage = 100.00;
			HeightState = ACTUAL_SIZE;
			catchDocEvents = true;
			Cancelled = false;
			
			WidthVal.addFocusListener(new FocusAdapter()
				{
				public void focusLost(FocusEvent e)
					{
					//Keep the height in step with the width
					if(catchDocEvents == true)
						updateHeight();
					}
                }
				);

			// Typing in the width field updates the height; catchDocEvents keeps the height
			// field's own listener quiet while it is rewritten.
			WidthVal.getDocument().addDocumentListener(new DocumentListener()
				{			
				public void insertUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateHeight();
					}

				public void removeUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateHeight();
					}

				public void changedUpdate(DocumentEvent e)
					{
					//Dont be bothered to register any restyling events of the same length
					}
					});				

			WidthVal.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//Keep the height in step with the width
					if(catchDocEvents == true)
						updateHeight();
					}
                }
				);

			// Switching to percent converts the typed pixels with 100.00 / actualWidth. Switching
			// back sets the state to ACTUAL_SIZE, equal to PIXEL, and writes the stored percentage
			// back as pixels: 50 percent of 1201 is 600.5 + 0.5 = 601, and 50 percent of 1200 is
			// 600.5, written as 600.
			WidthList.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//We'll just handle the one change event from this list end
					if(WidthList.getSelectedIndex() == PERCENTAGE && WidthState != PERCENTAGE)
						{
						WidthState = PERCENTAGE;
						WidthPercentage = (100.00 / actualWidth) * Double.parseDouble(WidthVal.getText());
						catchDocEvents = false;
						WidthVal.setText("" + (int)WidthPercentage);
						catchDocEvents = true;
						}
					else if(WidthList.getSelectedIndex() == PIXEL)
						{
						WidthState = ACTUAL_SIZE;
						catchDocEvents = false;
						WidthVal.setText("" + (int)((actualWidth / 100.00) * WidthPercentage + 0.5));
						catchDocEvents = true;
						}
					}
					}
					);
							
			HeightStrings = new String[] {App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
			HeightList = new JComboBox(HeightStrings);
			HeightVal = new JTextField(8){
            public Dimension getPreferredSize() {
                return new Dimension(100,super.getPreferredSize().height);
            }
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
			HeightVal.setText("" + (int)actualHeight);
			HeightList.setSelectedIndex(ACTUAL_SIZE);

			HeightVal.addFocusListener(new FocusAdapter()
				{
				public void focusLost(FocusEvent e)
					{
					//Keep the width in step with the height
					if(catchDocEvents == true)
						updateWidth();
					}
	                }
					);	
					
			HeightVal.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//Keep the width in step with the height
					if(catchDocEvents == true)
						updateWidth();
					}
					}
					);
			
			HeightVal.getDocument().addDocumentListener(new DocumentListener()
				{			
				public void insertUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateWidth();					
					}

				public void removeUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateWidth();
					}

				public void changedUpdate(DocumentEvent e)
					{
					//Dont be bothered to register any restyling events of the same length
					}
					});	
					

			// Same unit conversion as the width list, using actualHeight.
			HeightList.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//We'll just handle the one change event from this list end
					if(HeightList.getSelectedIndex() == PERCENTAGE && HeightState != PERCENTAGE)
						{
						HeightState = PERCENTAGE;
						HeightPercentage = (100.00 / actualHeight) * Double.parseDouble(HeightVal.getText());
						catchDocEvents = false;
						HeightVal.setText("" + (int)HeightPercentage);
						catchDocEvents = true;
						}
					else if(HeightList.getSelectedIndex() == PIXEL)
						{
						HeightState = ACTUAL_SIZE;
						catchDocEvents = false;
						HeightVal.setText("" + (int)((actualHeight / 100.00) * HeightPercentage + 0.5));
						catchDocEvents = true;
						}
					}
					}
					);
			
			OKButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));

			OKButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					// OK validates before closing. Without canvas resizing, a size larger than the
					// image on either axis shows an error and keeps the dialog open; for an 800 x
					// 600 image, 1000 x 750 is refused and 600 x 450 is accepted.
					Dimension newSize = getDimension();
					if(CanvasResizeCheck.isSelected() == false && (actualWidth < newSize.width || actualHeight < newSize.height))
						{
						//The new size exceeds the image while the canvas may not grow
						JOptionPane.showMessageDialog(App, App.Config.APP_STRINGS.getString("APP_IMAGE_SIZE_TOO_BIG_MESSAGE"), App.Config.APP_STRINGS.getString("APP_ERROR_MESSAGE"), JOptionPane.ERROR_MESSAGE );
						}
					else
						setVisible(false);
					}
                }
				);
			CancelButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));

			CancelButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					Cancelled = true;
					setVisible(false);
					}
                }
				);
				
			//If the actual size is equal to any of the preset paper sizes, mark it
			if(actualWidth == A6Size.width && actualHeight == A6Size.height)
				A6Button.setSelected(true);
			else if(actualWidth == A5Size.width && actualHeight == A5Size.height)
				A5Button.setSelected(true);
			else if(actualWidth == A4Size.width && actualHeight == A4Size.height)
				A4Button.setSelected(true);
			else if(actualWidth == A3Size.width && actualHeight == A3Size.height)
				A3Button.setSelected(true);
			else if(actualWidth == A2Size.width && actualHeight == A2Size.height)
				A2Button.setSelected(true);
			else
				{
				// A larger image with no exact preset match gets the A2 preset clicked, which
				// fills and locks the fields; a smaller one starts on Custom with its original
				// size.
				if(actualWidth * actualHeight > A2Area)
					A2Button.doClick();
				else	
					CustomSizeButton.setSelected(true);				
				}

			ConstrainCheck.addActionListener(new ActionListener()
				{                    
				public void actionPerformed(ActionEvent e)
					{
					//Reinstate the width / height values at time of resetting		
					boolean val = ConstrainCheck.isSelected();
					
					if(val)
						{
						// Ticking constrain again resets both fields to 100 percent of the
						// original in their current units.
						WidthPercentage = 100.00;
						HeightPercentage = 100.00;						
						
						if(WidthState == ACTUAL_SIZE)
							WidthVal.setText("" + (int)((actualWidth / 100.00) * WidthPercentage + 0.5));

						if(WidthState == PERCENTAGE)
							WidthVal.setText("" + (int)WidthPercentage);

						if(HeightState == ACTUAL_SIZE)
							HeightVal.setText("" + (int)((actualHeight / 100.00) * HeightPercentage + 0.5));

						if(HeightState == PERCENTAGE)
							HeightVal.setText("" + (int)HeightPercentage);
						}

					if(!val)
						ConstrainCheck.setEnabled(true);
					}
					}
					);
					
			
			buildLayout();
			pack();
			}

		/** Returns maximum 'fixed' size of the current image within the constraints
		 * @param  newMaxWidth Maximum accepted width for the resized image
		 * @param  newMaxHeight Maximum accepted height for the resized image
		 */
		protected Dimension getFixedSize(double newMaxWidth, double newMaxHeight) {
			// Fits the image's ratio into the given box and, unlike the simple dialog, can also
			// enlarge. A 3000 x 2000 image in the A4 landscape box of about 2104.7 x 1488.2 gives
			// scales of about 0.7016 and 0.7441, so 0.7016 and 2105 x 1403.
			double PrvZmTo = 0;

			// Get scale factors in both width and height dims
			double ScaleWidth = (newMaxWidth / actualWidth);
			double ScaleHeight = (newMaxHeight / actualHeight);

			if (ScaleWidth == 1 && ScaleHeight == 1) {
				PrvZmTo = 1;
			} else {
				if (ScaleWidth < ScaleHeight) {
					// Width is the limiting dimension
					PrvZmTo = ScaleWidth;
				} else {
					// Height is the limiting dimension
					PrvZmTo = ScaleHeight;
				}
			}

			return new Dimension((int) (actualWidth * PrvZmTo + 0.5), (int) (actualHeight * PrvZmTo + 0.5));
		}

		/**
		 * Writes only the original's longer side, in pixels, taken from the fitted size.
		 */
		protected void setFixedSize(double newMaxWidth, double newMaxHeight) {
			Dimension newSize = getFixedSize(newMaxWidth, newMaxHeight);
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(newSize.width));
				WidthList.setSelectedIndex(PIXEL);
			} else {
				HeightVal.setText(String.valueOf(newSize.height));
				HeightList.setSelectedIndex(PIXEL);
			}
		}

		/** Sets the new 'real size' of the image (in pixels)
		 * @param  newWidth New image width
		 * @param  newHeight New image height
		 */
		protected void setRealSize(int newWidth, int newHeight) {
			// set the longer side's length in pixels
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(newWidth));
				WidthList.setSelectedIndex(PIXEL);
			} else {
				HeightVal.setText(String.valueOf(newHeight));
				HeightList.setSelectedIndex(PIXEL);
			}
		}

   public boolean getResizeCanvas() {
    return CanvasResizeCheck.isSelected();
   }

    /**
     * Same proportional logic as the simple dialog's updateHeight, with the OK test written the
     * other way round: either field equal to 0 disables OK, and unparsable text disables it
     * through the catch.
     */
    public void updateHeight() {
     try {
      if (ConstrainCheck.isSelected()) { //if constrain proportions is ticked
       if (WidthState==PIXEL) { //scale by pixels
        WidthPercentage = 100/actualWidth*Double.parseDouble(WidthVal.getText()); //work out percentage scale factor
        HeightPercentage=WidthPercentage; //set the height scale factor to the same value as width
        if (HeightState==PIXEL) { //work out height scale in pixels
         catchDocEvents=false;
         HeightVal.setText(""+(int)((actualHeight/(double)100)*HeightPercentage+0.5));
         catchDocEvents=true;
        } else if (HeightState==PERCENTAGE) { //work out height scale as percent
         catchDocEvents=false;
         HeightVal.setText(""+(int)HeightPercentage);
         catchDocEvents=true;
        }
       }
       if (WidthState==PERCENTAGE) { //scale by percentage
        WidthPercentage = Double.parseDouble(WidthVal.getText()); //set scale factors
        HeightPercentage=WidthPercentage; //set the height scale factor to the same value as width
        catchDocEvents=false;
        if (HeightState==PIXEL) { //work out height in pixels
         HeightVal.setText(""+(int)((actualHeight/(double)100)*HeightPercentage+0.5));
        } else if (HeightState==PERCENTAGE) { //work out height as percent
         HeightVal.setText(""+(int)HeightPercentage);
        }
        catchDocEvents=true;
       }
      } else if (!ConstrainCheck.isSelected()) { //if constrain proportions is unticked
       if (WidthState==PIXEL) { //work out width scale factor from pixels
        WidthPercentage = 100/actualWidth*Double.parseDouble(WidthVal.getText());
       } else if (WidthState==PERCENTAGE) {
        WidthPercentage = Double.parseDouble(WidthVal.getText());
       }
      }
      if (Double.parseDouble(WidthVal.getText())==0 || Double.parseDouble(HeightVal.getText())==0) {
       OKButton.setEnabled(false);
      } else {
       OKButton.setEnabled(true);
      }
     } catch (NumberFormatException E) { //if the conversion from String to double fails
       OKButton.setEnabled(false); //disable OK button
     }
    }

   /**
    * Mirror of updateHeight with the axes swapped; a height given in percent is copied to the
    * width percentage unchanged.
    */
   public void updateWidth() {
    try {
	  if (ConstrainCheck.isSelected()) { //if constrain proportions is ticked
       if (HeightState==PIXEL) { //height value is in pixels
        HeightPercentage = 100/actualHeight*Double.parseDouble(HeightVal.getText()); //work out value in percentage
        WidthPercentage=HeightPercentage; //constrain proportions by using the height percentage as the width percentage
		if (WidthState==PIXEL) {
         catchDocEvents = false;
         WidthVal.setText(""+(int)((actualWidth/(double)100)*WidthPercentage+0.5));
         catchDocEvents = true;
        } else if (WidthState==PERCENTAGE) {
         catchDocEvents = false;
         WidthVal.setText(""+(int)WidthPercentage);
		 catchDocEvents = true;
        }
       }
       if (HeightState==PERCENTAGE) { //height value is in percentage
        HeightPercentage = Double.parseDouble(HeightVal.getText()); //set value in percent
		WidthPercentage=HeightPercentage; //constrain proportions by using the height percentage as the width percentage
        catchDocEvents = false;
        if (WidthState==PIXEL) {
         WidthVal.setText(""+(int)((actualWidth/(double)100)*WidthPercentage+0.5));
        } else if (WidthState==PERCENTAGE) {
         WidthVal.setText(""+(int)WidthPercentage);
        }
		catchDocEvents = true;
	   }
	  } else if (!ConstrainCheck.isSelected()) {
       if (HeightState==PIXEL) {
        HeightPercentage = 100/actualHeight*Double.parseDouble(HeightVal.getText());
       } else if (HeightState==PERCENTAGE) {
        HeightPercentage = Double.parseDouble(HeightVal.getText());
       }
	  }
	  if (Double.parseDouble(WidthVal.getText())==0 || Double.parseDouble(HeightVal.getText())==0) {
       OKButton.setEnabled(false);
      } else {
       OKButton.setEnabled(true);
      }
    } catch (NumberFormatException E) { //if the conversion from String to double fails
     OKButton.setEnabled(false); //disable OK button
    }
   }

   /**
    * Cancel returns the original size. Otherwise pixel entries are used as typed through
    * Integer.parseInt, and percentage entries become pixels rounded half up: 25 percent of 2000 is
    * 500.5, written as 500.
    */
   public Dimension getDimension() {
	if (Cancelled)
	  return new Dimension((int)actualWidth, (int)actualHeight);
	else {
	 int newWidth = 0;
	 int newHeight = 0;
	 if (WidthState==PIXEL) { //width value is in pixels
	  WidthPercentage = 100/actualWidth*Double.parseDouble(WidthVal.getText()); //set scale factor
	  newWidth = (int)((actualWidth/(double)100)*WidthPercentage);
	  newWidth = Integer.parseInt(WidthVal.getText()); //set width to value explicitly set into text field
	 }
	 if (WidthState==PERCENTAGE) { //width value is in percentage
	  WidthPercentage = Double.parseDouble(WidthVal.getText()); //set scale factor
	  newWidth = (int)((actualWidth/(double)100)*WidthPercentage+0.5);
	 }
	 if (HeightState==PIXEL) {
	  HeightPercentage = 100/actualHeight*Double.parseDouble(HeightVal.getText());
	  newHeight = (int)((actualHeight/(double)100)*HeightPercentage);
	  newHeight = Integer.parseInt(HeightVal.getText());
	  }
	  if (HeightState==PERCENTAGE) {
	   HeightPercentage = Double.parseDouble(HeightVal.getText());
	   newHeight = (int)((actualHeight/(double)100)*HeightPercentage+0.5);
	  }
	  return new Dimension(newWidth,newHeight);
	 }

	}

   private void buildCanvasResizeLayout(JPanel CanvasResizePanel) {
   }

   /**
    * Same four-column field grid as the simple dialog, but the bottom row holds only the constrain
    * box.
    */
   private void buildUnlimitedLayout(JPanel UnlimitedControlPanel) {
   GridBagConstraints uc = new GridBagConstraints();
   uc.gridy=0;
   uc.gridx=0;
   UnlimitedControlPanel.add(WidthLabel, uc);
   uc.gridx=1;
   UnlimitedControlPanel.add(WidthVal, uc);
   uc.gridx=2;
   JPanel WidthSpacer = new JPanel();
   WidthSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(WidthSpacer,uc);
   uc.gridx=3;
   UnlimitedControlPanel.add(WidthList,uc);
   uc.gridy=1;
   JPanel VerticalSpacer = new JPanel();
   VerticalSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(VerticalSpacer,uc);
   uc.gridy=2;
   uc.gridx=0;
   UnlimitedControlPanel.add(HeightLabel,uc);
   uc.gridx=1;
   UnlimitedControlPanel.add(HeightVal,uc);
   uc.gridx=2;
   JPanel HeightSpacer = new JPanel();
   HeightSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(HeightSpacer,uc);
   uc.gridx=3;
   UnlimitedControlPanel.add(HeightList,uc);
   ConstrainCheck.setBounds(20,100,180,18);
   uc.gridx=0;
   uc.gridy=3;
   uc.gridwidth=4;
   JPanel pan = new JPanel();
   pan.setLayout(new BorderLayout());
   pan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   pan.add(ConstrainCheck);
   UnlimitedControlPanel.add(pan,uc);
  }

  private void buildLayout() {
   setResizable(false); //disable resize
   JPanel BorderPanel = new JPanel();
   BorderPanel.setLayout(new BoxLayout(BorderPanel,BoxLayout.Y_AXIS));
   BorderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5),BorderFactory.createTitledBorder(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
   getContentPane().add(BorderPanel);
   JPanel ContentPanel = new JPanel();
   ContentPanel.setLayout(new GridBagLayout());
   GridBagConstraints c = new GridBagConstraints();
   // c.gridy starts at GridBagConstraints.RELATIVE, which is -1, so the first increment puts the
   // A6 row on row 0. Each row holds the button, a strut added without constraints and the paper
   // label with its size in millimetres spanning two columns.
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A6Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A6 ("+A6PaperSize.width+" \u00D7 "+A6PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A5Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A5 ("+A5PaperSize.width+" \u00D7 "+A5PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A4Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A4 ("+A4PaperSize.width+" \u00D7 "+A4PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A3Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A3 ("+A3PaperSize.width+" \u00D7 "+A3PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A2Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A2 ("+A2PaperSize.width+" \u00D7 "+A2PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(CustomSizeButton, c);
   JPanel UnlimitedControlPanel = new JPanel();
   UnlimitedControlPanel.setLayout(new GridBagLayout());
   UnlimitedControlPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
   buildUnlimitedLayout(UnlimitedControlPanel);
   JPanel ButtonPanel = new JPanel();
   ButtonPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
   ButtonPanel.setLayout(new BoxLayout(ButtonPanel,BoxLayout.X_AXIS));
   ButtonPanel.add(OKButton);
   ButtonPanel.add(CancelButton);
   // The title puts the orientation chosen in the constructor before the description.
   String TitleString;
   if (Orientation==PORTRAIT) {
	TitleString = App.Config.APP_STRINGS.getString("APP_PORTRAIT")+" "+App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
   } else {
	TitleString = App.Config.APP_STRINGS.getString("APP_LANDSCAPE")+" "+App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
   }
   JLabel Title = new JLabel(TitleString);
   Title.setAlignmentX(JLabel.CENTER_ALIGNMENT);
   JLabel NoteLabel = new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE"));
   NoteLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
   BorderPanel.add(Title);
   BorderPanel.add(NoteLabel);
   BorderPanel.add(Box.createVerticalStrut(5));
   BorderPanel.add(ContentPanel);
   BorderPanel.add(UnlimitedControlPanel);
   BorderPanel.add(Box.createVerticalStrut(5));
   BorderPanel.add(ButtonPanel);
  }

  /**
   * Centres on the screen centre using the size from pack; unlike the simple dialog, no
   * parent-relative position is set first.
   */
  public void show() {
   Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint(); //work out the centre point of the user's screen
   Point DialogPos = new Point(CentrePoint.x - (getWidth()/2), CentrePoint.y - (getHeight()/2)); //find out the top left corner that should be used to centre the dialog
   setLocation(DialogPos); //centre the dialog on screen
   super.show();
  }
	}
}
