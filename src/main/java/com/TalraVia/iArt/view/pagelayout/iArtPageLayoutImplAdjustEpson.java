/*
 * Lets the user adjust brightness, contrast, hue and saturation of the view image, and toggle
 * invert and flip transforms, with a live thumbnail preview and undoable steps. The static
 * processors and buffers are shared by every instance. One trio of processors works on the full
 * view image and is the only one given VwBuffer, the copy taken when the layout opens. A second
 * trio works on a pair of thumbnail buffers. Slider changes refresh the preview at once and, once
 * the sliders settle, start a one-shot timer that refreshes the view and records a
 * PageLayoutOpAdjust. The required order is: initAdjust, initBuffers (from reset when the size
 * changes), initProcessors, then the copies made in openPageLayout.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewTool;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class iArtPageLayoutImplAdjustEpson extends iArtPageLayoutImplBase
{
    private static final long   serialVersionUID         = 3572140522925180479L;
    private static final double MajorVersion             = 1.0;

    /**
     * Shared by all four sliders. It reads every slider on each event, whichever one fired, so the
     * stored settings always match all four controls. While a drag is in progress, only the
     * preview is refreshed, and no more often than the NextEvent throttle allows. The view image
     * and the undo list are updated only after the sliders stop adjusting.
     */
    protected class AdjustModListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            // Update the controls
            PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);
            // The refresh methods read the settings from these points and not from the sliders, so
            // the points must be updated before either refresh runs.
            HueSat.setLocation(HueSlider.getValue(), SatSlider.getValue());
            BrtnsCtrst.setLocation(BrtnsSlider.getValue(),
                    CtrstSlider.getValue());
            BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
            CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
            HueSliderValue.setText(String.valueOf(HueSat.x));
            SatSliderValue.setText(String.valueOf(HueSat.y));

            // Update the view image buffer.
            if ((!BrtnsSlider.getValueIsAdjusting() && !CtrstSlider
                    .getValueIsAdjusting() && !HueSlider.getValueIsAdjusting() && !SatSlider
                    .getValueIsAdjusting()) || (System.currentTimeMillis() > NextEvent))
            {
                // The outer test passes in two cases: every slider has settled, or a drag is still
                // running but the throttle time has passed. This inner test tells the two cases
                // apart.
                if (!BrtnsSlider.getValueIsAdjusting()
                        && !CtrstSlider.getValueIsAdjusting()
                        && !HueSlider.getValueIsAdjusting()
                        && !SatSlider.getValueIsAdjusting())
                {
                    // Settled case. The preview updates now, while the slower view refresh and the
                    // undo op wait for VwBufferTimer. Restarting the timer means several settled
                    // changes inside its 200 ms window produce a single refreshVw and a single op.
                    refreshPrv();
                    VwBufferTimer.restart();
                }
                else
                {
                    // Mid-drag case. Stopping the timer keeps a pending view refresh and undo op
                    // from firing halfway through the drag. NextEvent pushes the next allowed
                    // preview refresh forward by EventDelay from now.
                    VwBufferTimer.stop();
                    refreshPrv();
                    NextEvent = System.currentTimeMillis()
                            + App.Config.EventDelay;
                }
            }
        }
    }

    /**
     * A view tool whose only content is a left-aligned label in a panel padded by 5 pixels. It has
     * no icon and no default action, reports itself disabled, and does nothing when asked to
     * paint, revalidate or change its enabled state. openPageLayout installs it on the view and
     * closePageLayout clears it.
     */
    public class OptimalPrintResTool extends MouseInputAdapter implements
            JImageViewTool
    {
        JLabel WarningLabel;
        JPanel WarningPanel;

        public OptimalPrintResTool(String newWarningText)
        {
            WarningLabel = new JLabel(newWarningText, SwingConstants.LEFT);
            WarningPanel = new JPanel();
            WarningPanel.setLayout(new BoxLayout(WarningPanel, BoxLayout.X_AXIS));
            WarningPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            WarningPanel.add(WarningLabel);
        }

        public AbstractStandardAction getDefaultAction()
        {
            return null;
        }

        public Icon getToolIcon()
        {
            return null;
        }

        public JLabel getLabel()
        {
            return WarningLabel;
        }
        public JComponent getToolControlPanel()
        {
            return WarningPanel;
        }
        public boolean initialiseTool()
        {
            return true;
        }
        public boolean closeTool()
        {
            return true;
        }
        public void paintTool(Graphics2D g2d)
        {
        }
        public void revalidateTool()
        {
        }
        public boolean isToolEnabled()
        {
            // Always false; setToolEnabled below ignores its argument, so this never changes.
            return false;
        }
        public void setToolEnabled(boolean newValue)
        {
        }
    }

    // Parent utility objects.
    protected JImageViewTool          PrintResTool                = new OptimalPrintResTool(App.Config.APP_STRINGS.getString("APP_OPTIMAL_PRINT_RES"));

    // Quick Controls
    protected AbstractToggleAction    Invert                     = null;
    /**
     * The three toggle actions are created in buildActions and start disabled. synchControls
     * enables them, and synchControlValues sets their selected state from the bits of Transform.
     */
    protected AbstractToggleAction    FlipH                       = null;
    protected AbstractToggleAction    FlipV                       = null;

    // Slider Controls
    protected iArtSlider              BrtnsSlider                 = null;
    /**
     * Each value label shows its slider's number. AdjustModListener and synchControlValues both
     * write to them.
     */
    protected JLabel                  BrtnsSliderValue            = null;
    protected iArtSlider              CtrstSlider                 = null;
    protected JLabel                  CtrstSliderValue            = null;
    protected iArtSlider              HueSlider                   = null;
    protected JLabel                  HueSliderValue              = null;
    protected iArtSlider              SatSlider                   = null;
    protected JLabel                  SatSliderValue              = null;

    // Adjusted image only used for Preview.
    protected JPanel                  AdjustPreviewBorderPanel    = null;
    /**
     * A square panel that paints AdjustPrvImage. It sits inside AdjustPreviewBorderPanel, which
     * openPageLayout adds as the last preview tab.
     */
    protected JPanel                  AdjustPreviewPanel          = null;

    // Controls
    protected JPanel                  SliderPanel                 = null;

    // High level settings
    protected Point                   HueSat                      = new Point(50, 50);
    /**
     * x holds brightness and y holds contrast; in HueSat, x is hue and y is saturation. Each is 0
     * to 100 from the slider range, with 50 as the neutral value that getResetOp restores. These
     * points are what the refresh methods read and what each undo op stores.
     */
    protected Point                   BrtnsCtrst                  = new Point(50, 50);
    /**
     * A bit set of transforms. The action methods toggle bits with XOR, and synchControlValues
     * maps the values 0 to 7 back onto the toggle buttons.
     */
    protected int                     Transform                   = 0;

    // Image processors
    protected static transient HueSatProcessors         HS   = null;
    /**
     * Static, so shared by all instances. initAdjust creates them for the configured colour model.
     * The trio without the Prv suffix is targeted at the view image, and the Prv trio at the
     * thumbnail buffers.
     */
    protected static transient BrtnsCtrstProcessors     BC   = null;
    protected static transient TrnsProcessors           T    = null;
    protected static transient HueSatProcessors         HSPrv   = null;
    protected static transient BrtnsCtrstProcessors     BCPrv   = null;
    protected static transient TrnsProcessors           TPrv    = null;

    // Adjust buffers
    protected static transient BufferedImage            VwBuffer    = null;
    /**
     * VwBuffer is the copy of the view image made in openPageLayout. It is the buffer T is given,
     * the image getSaveImage returns, and the image closePageLayout draws back into the view. The
     * processors are given its DataBuffer rather than the image.
     */
    protected static transient DataBuffer               VwBufferDB  = null;
    /**
     * Because the constructor calls setRepeats(false), this fires only once, 200 ms after the last
     * restart. It refreshes the full view first, then records an undo op from the current slider
     * values and Transform, linked to the previous OpAdjust.
     */
    protected Timer                   VwBufferTimer       = new Timer(200, new ActionListener()
                                                                          {
                                                                              public void actionPerformed(
                                                                                      ActionEvent e)
                                                                              {
                                                                                  // Update the view image buffer and create a new Adjust Op.
                                                                                  refreshVw();

                                                                                  // Create a new undo op.
                                                                                  PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()),
                                                                                                                                    new Point(HueSlider.getValue(), SatSlider.getValue()),
                                                                                                                                    Transform,
                                                                                                                                    OpAdjust);
                                                                                  // The new op goes into the slot after the current
                                                                                  // index, which then becomes current. For example,
                                                                                  // with OpListIdx at 3 the op is added at 4 and
                                                                                  // OpListIdx becomes 4. Redo is disabled right after,
                                                                                  // because the new op starts a new future.
                                                                                  OpList.add(++OpListIdx, newOp);
                                                                                  // Caching the new op lets the next one take it as
                                                                                  // its LastOp. undoOp follows that chain back to the
                                                                                  // previous settings.
                                                                                  OpAdjust = newOp;

                                                                                  // Invalidate future (if necessary).
                                                                                  App.UndoAction.setEnabled(true);
                                                                                  App.RedoAction.setEnabled(false);
                                                                                  App.ResetAction.setEnabled(true);
                                                                              }
                                                                          });
    /**
     * AdjustPrvBfrImage holds the unadjusted thumbnail copied in openPageLayout. AdjustPrvImage
     * receives the adjusted result that the preview panel paints.
     */
    protected static transient BufferedImage            AdjustPrvImage             = null;
    protected static transient DataBuffer               AdjustPrvImageDB           = null;
    protected static transient BufferedImage            AdjustPrvBfrImage          = null;
    protected static transient DataBuffer               AdjustPrvBfrImageDB        = null;
    /**
     * Created once in initAdjust. initBuffers then sizes it to the thumbnail and passes it to the
     * Prv processors, which is why refreshPrv can pass null rectangles.
     */
    protected static transient Rectangle                AdjustPrvImageRect         = null;

    // Current operation cached for performance.
    protected PageLayoutOpAdjust OpAdjust                 = null;

    // Clear the shared buffers and create the image processors.
    protected static final void initAdjust(iArt newApp)
    {
        // Clear any previous shared resources.
        VwBuffer = null;
        VwBufferDB = null;

        AdjustPrvImage = null;
        AdjustPrvImageDB = null;
        AdjustPrvBfrImage = null;
        AdjustPrvBfrImageDB = null;

        // Create the image processors.
        T = ImageProcessorFactory.getTrnsProcessor(newApp.Config.ColMdl);
        HS = ImageProcessorFactory.getHueSatProcessor(newApp.Config.ColMdl);
        BC = ImageProcessorFactory.getBrtnsCtrstProcessor(newApp.Config.ColMdl);

        // A second, independent trio for the same colour model, so the preview and the view can
        // keep their own targets at the same time.
        TPrv = ImageProcessorFactory.getTrnsProcessor(newApp.Config.ColMdl);
        HSPrv = ImageProcessorFactory.getHueSatProcessor(newApp.Config.ColMdl);
        BCPrv = ImageProcessorFactory.getBrtnsCtrstProcessor(newApp.Config.ColMdl);

        // Create the rectangle used to locate the preview image.
        AdjustPrvImageRect = new Rectangle();
    }
    
    /**
     * Allocates VwBuffer at the size of the view image and both preview buffers at the size of the
     * reset thumbnail, all filled with white. It then targets the Prv processors at them.
     * initAdjust must have run first, because AdjustPrvImageRect and the Prv processors are
     * dereferenced here. reset calls this when VwBuffer is missing or its size no longer matches
     * the view.
     */
    protected static final void initBuffers(iArt newApp, JImageView newVwPanel)
    {
        // Create the view buffer which allows undo.
        VwBuffer = Images.getImage(new Dimension(newVwPanel.VwImage.getWidth(),
                newVwPanel.VwImage.getHeight()), Color.WHITE, newApp.Config.ColMdl, 
                newApp.Config.ColSpc);
        VwBufferDB = VwBuffer.getRaster().getDataBuffer();

        // Create the preview buffers.
        AdjustPrvBfrImage = Images.getImage(
                newVwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
                newVwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(),
                Color.WHITE, newApp.Config.ColMdl, newApp.Config.ColSpc);
        AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
        AdjustPrvImage = Images.getImage(
                newVwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
                newVwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(),
                Color.WHITE, newApp.Config.ColMdl, newApp.Config.ColSpc);
        AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();

        // Create the preview image lookup rectangle.
        AdjustPrvImageRect.setBounds(0, 0, AdjustPrvImage.getWidth(), AdjustPrvImage.getHeight());
        // TPrv is the only preview processor given the thumbnail copy. HSPrv and BCPrv get the
        // result buffer as both targets.
        TPrv.setTrgts(AdjustPrvImageRect, AdjustPrvBfrImageDB, AdjustPrvImageDB);
        HSPrv.setTrgts(AdjustPrvImageRect, AdjustPrvImageDB, AdjustPrvImageDB);
        BCPrv.setTrgts(AdjustPrvImageRect, AdjustPrvImageDB, AdjustPrvImageDB);
    }

    // Point the view image processors at the view buffers.
    protected static final void initProcessors(JImageView newVwPanel)
    {
        // Reads the static VwBufferDB, so initBuffers must already have allocated VwBuffer. T is
        // the only view processor given the saved copy; HS and BC get the view's own buffer for
        // both targets.
        T.setTrgts(newVwPanel.VwImageSizeRect, VwBufferDB, newVwPanel.VwImageDB);
        HS.setTrgts(newVwPanel.VwImageSizeRect, newVwPanel.VwImageDB, newVwPanel.VwImageDB);
        BC.setTrgts(newVwPanel.VwImageSizeRect, newVwPanel.VwImageDB, newVwPanel.VwImageDB);
    }

    /**
     * Undoing an adjust op brings back the settings of the op it was built on, reached through
     * LastOp. The base class then handles its part, and both images are re-rendered from the
     * restored fields.
     */
    protected void undoOp(PageLayoutOp newUndoOp)
    {
        switch (newUndoOp.Type)
        {
            case PageLayoutOp.OP_ADJUST:
                // LastOp is the op that was current before the undone one, so its values are the
                // ones to show now.
                OpAdjust = ((PageLayoutOpAdjust) newUndoOp).LastOp;
                Transform = OpAdjust.Trns;
                HueSat.setLocation(OpAdjust.HueSat.x, OpAdjust.HueSat.y);
                BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst.x, OpAdjust.BrtnsCtrst.y);
                PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);
                break;
            default:
        }
        // The refreshes run after the fields are restored, so the preview and the view both show
        // the earlier settings.
        super.undoOp(newUndoOp);
        refreshPrv();
        refreshVw();
    }

    protected void redoOp(PageLayoutOp newRedoOp)
    {
        switch (newRedoOp.Type)
        {
            case PageLayoutOp.OP_ADJUST:
                // Redo applies the op's own values, where undo applies those of its predecessor.
                OpAdjust = ((PageLayoutOpAdjust) newRedoOp);
                Transform = OpAdjust.Trns;
                HueSat.setLocation(OpAdjust.HueSat.x, OpAdjust.HueSat.y);
                BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst.x, OpAdjust.BrtnsCtrst.y);
                PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);
                break;
            default:
        }
        super.redoOp(newRedoOp);
        refreshPrv();
        refreshVw();
    }

    /**
     * Maps the stored 0 to 100 settings to processor values, then applies the transform,
     * hue/saturation and brightness/contrast to the view in that order, and repaints. Brightness 0
     * to 49 maps linearly from 0.3 up to 1.0: 0 gives 0.3 and 49 gives 1.0. A value of 50 matches
     * neither branch and keeps 1.0. From 51 to 100 it rises from 1.0, and 100 gives 1 + 49/51,
     * about 1.96. The whole method is skipped while the view has no image.
     */
    protected void refreshVw()
    {
        if (VwPanel.VwImage != null)
        {
            // CtrstVal's initial 1.0 is always overwritten below. BrtnsVal's initial 1.0 is kept
            // for x = 50 and for any value outside 0 to 100.
            double BrtnsVal = 1.0;
            double CtrstVal = 1.0;

            // Brightness processing. 50 is the default.
            if ((BrtnsCtrst.x >= 0) && (BrtnsCtrst.x <= 49))
                BrtnsVal = 0.3 + (((double) BrtnsCtrst.x / (double) 49) * 0.7);
            else if (((BrtnsCtrst.x >= 51) && (BrtnsCtrst.x <= 100)))
                BrtnsVal = 1.0 + (((double) BrtnsCtrst.x - (double) 51) / (double) 51);

            // Contrast processing. (Set the contrast.)
            // N.B. Following formula ramps the contrast up and down. 
            if (BrtnsCtrst.y == 50)
                // Default value.
                CtrstVal = (double) 50;
            else
            {
                // Contrast 0 to 49 maps to 0 up to 50, and 51 to 100 maps to 50 up to 100, so 49,
                // 50 and 51 all give 50. For example, 25 gives 25/49 × 50, about 25.5, and 75
                // gives 50 + 24/49 × 50, about 74.5. A value outside 0 to 100 falls into the upper
                // formula.
                if ((BrtnsCtrst.y >= 0) && (BrtnsCtrst.y <= 49))
                    // Values 0 to 49.
                    CtrstVal = ((double) BrtnsCtrst.y / (double) 49) * (double) 50;
                else
                    // Values 51 to 100.
                    CtrstVal = ((double) 50 + (((double) BrtnsCtrst.y - (double) 51) /
                            (double) 49) * (double) 50);
            }

            // Apply the transforms.
            T.process(Transform);

            // Hue / Saturation processing.
            HS.process(VwPanel.VwImageSizeRect,
                    null,
                    null,
                    HueSat.x,
                    HueSat.y);

            // Brightness / Contrast processing.
            BC.process(VwPanel.VwImageSizeRect,
                    null,
                    null,
                       BrtnsVal,
                       CtrstVal);

            // Refresh the image.
            VwPanel.repaintView();
        }
    }

    /**
     * Applies the same mapping as refreshVw through the Prv processors, then repaints only the
     * preview panel. The two mappings must stay identical, or the preview and the view will
     * disagree. Null rectangles are passed because initBuffers already set the targets. Nothing
     * runs until both preview buffers exist.
     */
    protected void refreshPrv()
    {
        if ((AdjustPrvImage != null) &&
                (AdjustPrvBfrImage != null))
        {
            double BrtnsVal = 1.0;
            double CtrstVal = 1.0;

            // Brightness processing. 50 is the default.
            if ((BrtnsCtrst.x >= 0) && (BrtnsCtrst.x <= 49))
                BrtnsVal = 0.3 + (((double) BrtnsCtrst.x / (double) 49) * 0.7);
            else if (((BrtnsCtrst.x >= 51) && (BrtnsCtrst.x <= 100)))
                BrtnsVal = 1.0 + (((double) BrtnsCtrst.x - (double) 51) / (double) 51);

            // Contrast processing. (Set the contrast.)
            // N.B. Following formula ramps the contrast up and down. 
            if (BrtnsCtrst.y == 50)
                // Default value.
                CtrstVal = (double) 50;
            else
            {
                // The same contrast mapping as in refreshVw: 0 to 49 maps to 0 to 50, and 51 to
                // 100 maps to 50 to 100.
                if ((BrtnsCtrst.y >= 0) && (BrtnsCtrst.y <= 49))
                    // Values 0 to 49.
                    CtrstVal = ((double) BrtnsCtrst.y / (double) 49) * (double) 50;
                else
                    // Values 51 to 100.
                    CtrstVal = ((double) 50 + (((double) BrtnsCtrst.y - (double) 51) /
                            (double) 49) * (double) 50);
            }

            // Apply the transforms.
            TPrv.process(Transform);

            // Hue / Saturation processing.
            HSPrv.process(null,
                    null,
                    null,
                    HueSat.x,
                    HueSat.y);

            // Brightness / Contrast processing.
            BCPrv.process(null,
                    null,
                    null,
                          BrtnsVal,
                          CtrstVal);

            // Refresh the image.
            AdjustPreviewPanel.repaint();
        }
    }

    /**
     * setEnabled(true) reaches this, and it turns on every slider and toggle that
     * buildSliderLayout and buildActions created disabled.
     */
    protected void synchControls()
    {
        // Enable the quick controls.
        super.synchControls();

        // Enable the slider controls.
        BrtnsSlider.setEnabled(true);
        CtrstSlider.setEnabled(true);
        HueSlider.setEnabled(true);
        SatSlider.setEnabled(true);

        FlipH.setEnabled(true);
        FlipV.setEnabled(true);
        Invert.setEnabled(true);
    }

    protected void synchControlValues()
    {
        super.synchControlValues();

        // Pushes the model into the controls, the reverse of what AdjustModListener does.
        BrtnsSlider.setValueSilently(BrtnsCtrst.x);
        CtrstSlider.setValueSilently(BrtnsCtrst.y);
        HueSlider.setValueSilently(HueSat.x);
        SatSlider.setValueSilently(HueSat.y);
        
        BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
        CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
        HueSliderValue.setText(String.valueOf(HueSat.x));
        SatSliderValue.setText(String.valueOf(HueSat.y));

        // Transform bits: 1 = invert, 2 = flip horizontal, 4 = flip vertical.
        switch (Transform)
        {
            // Each case selects exactly the bits set in Transform; for example, 5 = 4 + 1 selects
            // FlipV and Invert. Any value outside 0 to 7 clears all three toggles.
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
        }
    }

    /**
     * Creates four sliders with range 0 to 100 and default 50, all sharing one AdjustModListener,
     * each with a fixed-width label showing its value. All four start disabled. The grid runs: a
     * bold canvas label, then each slider row with a 5-pixel strut before it. Any exception is
     * printed and swallowed, so layout stops at the failing step and later controls may never be
     * created.
     */
    protected void buildSliderLayout(JPanel SliderPanel)
    {
        try
        {
            int MinSldrVal = 0;
            int MaxSldrVal = 100;
            int DfltSldrVal = 50;

            // One listener for all four sliders, which works because it reads every slider on each
            // event.
            ChangeListener SliderListener = new AdjustModListener();

            // Add the controls
            JLabel CnvsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));
            CnvsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            CnvsLabel.setFont(CnvsLabel.getFont().deriveFont(Font.BOLD));

            JLabel BrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS"));
            BrtnsSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            BrtnsSlider.addQuietChangeListener(SliderListener);
            BrtnsSliderValue = new JFixedWidthLabel(25);
            BrtnsSliderValue.setText(String.valueOf(DfltSldrVal));

            JLabel CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
            // These literals match MinSldrVal, MaxSldrVal and DfltSldrVal, so all four sliders
            // share the same range and default.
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

            // Set the initial enabled state.
            BrtnsSlider.setEnabled(false);
            CtrstSlider.setEnabled(false);
            HueSlider.setEnabled(false);
            SatSlider.setEnabled(false);

            // Add the canvas label and the brightness slider
            GridBagConstraints sc = new GridBagConstraints();
            sc.gridx = 0;
            sc.gridy = 0;
            sc.weightx = 1.0;
            sc.weighty = 0.0;
            sc.gridwidth = 6;
            sc.fill = GridBagConstraints.HORIZONTAL;
            SliderPanel.add(CnvsLabel, sc);
            // Advancing gridy before each add gives every strut and slider row its own grid row.
            sc.gridy++;
            SliderPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(BrtnsLabel,
                    BrtnsSlider,
                    BrtnsSliderValue,
                    SliderPanel,
                    sc);

            // Add the contrast slider
            sc.gridy++;
            SliderPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(CtrstLabel,
                    CtrstSlider,
                    CtrstSliderValue,
                    SliderPanel,
                    sc);

            // Add the hue slider
            sc.gridy++;
            SliderPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(HueLabel,
                    HueSlider,
                    HueSliderValue,
                    SliderPanel,
                    sc);

            // Add the saturation slider
            sc.gridy++;
            SliderPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(SatLabel,
                    SatSlider,
                    SatSliderValue,
                    SliderPanel,
                    sc);

            SliderPanel.validate();
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    /**
     * Builds the slider panel and the preview tab panel. The preview panel is only built here;
     * openPageLayout adds it to PreviewPanel.
     */
    protected void buildControls()
    {
        // Build the basic controls.
        super.buildControls();

        // Build the brightness, contrast, hue and saturation slider controls.
        SliderPanel = new JPanel();
        SliderPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        SliderPanel.setLayout(new GridBagLayout());
        buildSliderLayout(SliderPanel);

        // Build the adjust preview tab.
        GridBagConstraints p = new GridBagConstraints();
        p.fill = GridBagConstraints.BOTH;
        p.weightx = 1.0;
        p.weighty = 1.0;
        AdjustPreviewBorderPanel = new JPanel();
        AdjustPreviewBorderPanel.setLayout(new GridBagLayout());
        AdjustPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        AdjustPreviewPanel = new JPanel()
        {
            Dimension Size = new Dimension();

            // Keep the preview square.
            public Dimension getPreferredSize()
            {
                // Height follows the current width, which keeps the panel square. For example, a
                // width of 180 gives 180 × 180. Before the first layout the width is 0, so the
                // preferred height is 0 too.
                Size.setSize(super.getPreferredSize().width, getWidth());
                return Size;
            }

            public Dimension getMaximumSize()
            {
                return getPreferredSize();
            }

            public Dimension getMinimumSize()
            {
                return getPreferredSize();
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // Paints AdjustPrvImage, the adjusted thumbnail, at the panel's current size.
                iArtUtils.drawPreview((Graphics2D) g,
                        AdjustPrvImage,
                        AdjustPreviewPanel.getWidth(),
                        AdjustPreviewPanel.getHeight());
            }
        };
        AdjustPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        AdjustPreviewBorderPanel.add(AdjustPreviewPanel, p);
    }

    /**
     * XOR toggles the invert bit, so a second press restores the earlier value; for example, 2
     * becomes 3 and 3 becomes 2. Unlike slider changes, both images refresh at once and the undo
     * op is recorded straight away, with no timer.
     */
    protected void invertAction(ActionEvent e)
    {
        Transform ^= ImageProcessorFactory.TRNS_INVRT;
        refreshPrv();
        refreshVw();

        // Create a new undo op.
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()),
                new Point(HueSlider.getValue(), SatSlider.getValue()),
                Transform,
                OpAdjust);
        OpList.add(++OpListIdx, newOp);
        OpAdjust = newOp;

        // Invalidate future (if necessary).
        App.UndoAction.setEnabled(true);
        App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    protected void flipHorizontalAction(ActionEvent e)
    {
        // The bit toggled here must be the one synchControlValues reads back for the horizontal
        // flip toggle.
        Transform ^= ImageProcessorFactory.TRNS_FLPX;
        refreshPrv();
        refreshVw();

        // Create a new undo op.
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()),
                new Point(HueSlider.getValue(), SatSlider.getValue()),
                Transform,
                OpAdjust);
        OpList.add(++OpListIdx, newOp);
        OpAdjust = newOp;

        // Invalidate future (if necessary).
        App.UndoAction.setEnabled(true);
        App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    protected void flipVerticalAction(ActionEvent e)
    {
        // The bit toggled here must be the one synchControlValues reads back for the vertical flip
        // toggle.
        Transform ^= ImageProcessorFactory.TRNS_FLPY;
        refreshPrv();
        refreshVw();

        // Create a new undo op.
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(), CtrstSlider.getValue()),
                new Point(HueSlider.getValue(), SatSlider.getValue()),
                Transform,
                OpAdjust);
        OpList.add(++OpListIdx, newOp);
        OpAdjust = newOp;

        // Invalidate future (if necessary).
        App.UndoAction.setEnabled(true);
        App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    /**
     * Builds the three toggle actions from the action resource strings and icons loaded through
     * the class loader. Each one hands off to its action method, and all three start disabled.
     */
    protected void buildActions()
    {
        super.buildActions();

        // Create the actions from the label and icon in the resource bundle and
        // icon folder. (We specify one icon for all states at present).
        ClassLoader Loader = this.getClass().getClassLoader();

        // Invert
        Invert = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")),
                1)
        {
            public void actionPerformed(ActionEvent e)
            {
                invertAction(e);
            }
        };

        // Flip Horizontal
        FlipH = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR_TIP"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")),
                1)
        {
            public void actionPerformed(ActionEvent e)
            {
                flipHorizontalAction(e);
            }
        };

        // Flip Vertical
        FlipV = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP_TIP"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")),
                1)
        {
            public void actionPerformed(ActionEvent e)
            {
                flipVerticalAction(e);
            }
        };

        // Set the initial activation state.
        FlipH.setEnabled(false);
        FlipV.setEnabled(false);
        Invert.setEnabled(false);
    }

    /**
     * A reset is also needed when VwBuffer has not been allocated or its size differs from the
     * view image. VwPanel.VwImage is dereferenced here, so the view must hold an image.
     */
    protected boolean isResetRequired()
    {
        if (super.isResetRequired() ||
                (VwBuffer == null) ||
                (VwBuffer.getWidth() != VwPanel.VwImage.getWidth()) ||
                (VwBuffer.getHeight() != VwPanel.VwImage.getHeight()))
            return true;
        else
            return false;
    }

    /**
     * Returns every setting to neutral (50, 50 and no transform) and wraps the base reset op in an
     * adjust op that has no LastOp. That op is cached as the current OpAdjust.
     */
    protected PageLayoutOp getResetOp()
    {
        Transform = 0;
        HueSat.setLocation(50, 50);
        BrtnsCtrst.setLocation(50, 50);

        // Create the new op.
        PageLayoutOpAdjust newResetOp = new PageLayoutOpAdjust(new Point(BrtnsCtrst.x, BrtnsCtrst.y),
                new Point(HueSat.x, HueSat.y),
                Transform,
                null,
                super.getResetOp());
        OpAdjust = newResetOp;

        return newResetOp;
    }

    /**
     * Uses the same size test as isResetRequired, so the buffers are reallocated only when the
     * view image size has changed.
     */
    protected void reset(PageLayoutOp newResetOp)
    {
        super.reset(newResetOp);

        if ((VwBuffer == null) ||
                (VwBuffer.getWidth() != VwPanel.VwImage.getWidth()) ||
                (VwBuffer.getHeight() != VwPanel.VwImage.getHeight()))
            // Init the buffers.
            initBuffers(App, VwPanel);
    }

    /**
     * initAdjust must run before super.init, because it clears the static buffers and creates the
     * processors and the rectangle that initBuffers relies on.
     */
    protected void init(ProgressListener newProgressListener)
    {
        initAdjust(App);
        super.init(newProgressListener);
    }

    // Get the saved image 
    public BufferedImage getSaveImage()
    {
        // Hands out the shared static buffer itself, so later writes to VwBuffer are visible to
        // the caller.
        return VwBuffer;
    }

    /**
     * With repeats off, each restart of VwBufferTimer yields a single tick.
     */
    public iArtPageLayoutImplAdjustEpson(iArt newApp, JImageView newVw, iArtTabbedPane newPreviewPanel)
    {
        super(newApp, newVw, newPreviewPanel);

        // The view refresh timer fires once per change.
        VwBufferTimer.setRepeats(false);
    }

    /**
     * Targets the processors at the view, then copies the view image into VwBuffer and the reset
     * thumbnail into AdjustPrvBfrImage. Both copies must exist before the first refresh reads
     * them. It then adds the adjust tab, installs the warning tool and renders both images.
     */
    public void openPageLayout(ProgressListener newProgressListener)
    {
        super.openPageLayout(newProgressListener);

        // Initialise the image processors.
        initProcessors(VwPanel);

        // Copy the view buffer (allows undo).
        Graphics2D g2D = VwBuffer.createGraphics();
        g2D.drawImage(VwPanel.VwImage, null, 0, 0);

        // Copy the original source buffer.
        Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
        g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(), null, 0, 0);
        
        // Show and focus the adjust tab.
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_LAYOUT"), AdjustPreviewBorderPanel);
        // The tab just added is last, so getTabCount() - 1 selects it. The slider listener, undoOp
        // and redoOp all select the same index.
        PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);

        // Show the print resolution warning label.
        VwPanel.setTool(PrintResTool, null);

        // Refresh the preview image and view.
        refreshPrv();
        refreshVw();
    }

    /**
     * Draws VwBuffer back into the view image, so the view loses the adjustments shown while the
     * layout was open. It then removes the adjust tab, selects whichever tab is now last and
     * clears the warning tool.
     */
    public void closePageLayout(ProgressListener newProgressListener)
    {
        super.closePageLayout(newProgressListener);

        // Restore the saved state.
        Graphics2D g2D = VwPanel.VwImage.createGraphics();
        g2D.drawImage(VwBuffer, null, 0, 0);

        PreviewPanel.remove(AdjustPreviewBorderPanel);
        PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);

        // Hide print resolution warning label.
        VwPanel.clearTool(null);
    }

    /**
     * After the base controls, adds two rows on the caller's constraints: a 10-pixel strut, then
     * SliderPanel spanning 6 columns. gridy is left on the last row used, so any later additions
     * continue below.
     */
    public void addControls(JPanel newControlPanel,
                            JLabel newPageLabel,
                            JLabel newPageLayoutComboLabel,
                            JComboBox newPageLayoutCombo,
                            JLabel newPageFormatComboLabel,
                            JComboBox newPageFormatCombo,
                            GridBagConstraints newConstraints)
    {
        // Add the layout controls
        super.addControls(newControlPanel,
                newPageLabel,
                newPageLayoutComboLabel,
                newPageLayoutCombo,
                newPageFormatComboLabel,
                newPageFormatCombo,
                newConstraints);

        // Add the slider controls
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 6;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newControlPanel.add(Box.createVerticalStrut(10), newConstraints);
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 6;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newControlPanel.add(SliderPanel, newConstraints);
    }

    /**
     * Ends the control panel with glue added by iArtUtils.buildGlue after the rows above.
     */
    public void finishControls(JPanel newControlPanel,
                               GridBagConstraints newConstraints)
    {
        // Add the glue to the bottom
        iArtUtils.buildGlue(newControlPanel, newConstraints);
    }

    /**
     * Does nothing while VwPanel is null.
     */
    public void validatePageLayout()
    {
        // Update the view.
        if (VwPanel != null)
            VwPanel.revalidateView();
    }

    /**
     * Disabling passes false to the base class and turns off every slider and toggle. Enabling
     * goes through synchControls instead, which calls super.synchControls rather than
     * super.setEnabled(true).
     */
    public void setEnabled(boolean newValue)
    {
        // Disable all components if image is not selected.
        if (!newValue)
        {
            super.setEnabled(newValue);
            BrtnsSlider.setEnabled(false);
            CtrstSlider.setEnabled(false);
            HueSlider.setEnabled(false);
            SatSlider.setEnabled(false);
            FlipH.setEnabled(false);
            FlipV.setEnabled(false);
            Invert.setEnabled(false);
        }
        else
            synchControls();
    }

    /**
     * Re-renders both images after the base reset so they show the neutral values set by
     * getResetOp.
     */
    public void resetAction(ActionEvent newEvent)
    {
        super.resetAction(newEvent);
        refreshPrv();
        refreshVw();
    }

    public String getID()
    {
        // With the fields as declared, this gives "Basic Epson:1.0:3572140522925180479"; changing
        // MajorVersion or serialVersionUID changes the ID.
        return "Basic Epson" + ":" + String.valueOf(MajorVersion) +
                ":" + String.valueOf(serialVersionUID);
    }
}
