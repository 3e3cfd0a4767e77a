/*
 * Provides page layouts with brightness, contrast, hue and saturation sliders plus invert, mirror
 * and flip toggles, applied to both a small preview thumbnail and the full view image. Slider
 * changes land in HueSat and BrtnsCtrst and toggles flip bits in Transform; refreshPrv and
 * refreshVw then run the transform, hue/saturation and brightness/contrast processors in that
 * order. A debounce timer records settled slider changes, and each toggle records its change at
 * once, as PageLayoutOpAdjust entries chained through OpAdjust for undo and redo. The processors
 * and image buffers are static, so every instance shares them; initAdjust, initBuffers and
 * initProcessors must run before a refresh can draw.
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
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.JToolbarToggleButton;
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
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Specification of a page layout implementations that support color adjustment features.
 */
public abstract class iArtPageLayoutImplBaseAdjust extends iArtPageLayoutImplBase
{
    protected AbstractToggleAction Invert, FlipH, FlipV;
    protected iArtSlider BrtnsSlider, CtrstSlider, HueSlider, SatSlider;
    protected JLabel BrtnsSliderValue, CtrstSliderValue, HueSliderValue, SatSliderValue;
    protected JPanel AdjustPreviewBorderPanel, AdjustPreviewPanel, SliderPanel;
    /**
     * HueSat holds hue in x and saturation in y, and BrtnsCtrst holds brightness in x and contrast
     * in y; 50 is the slider midpoint and the neutral value that getResetOp restores.
     */
    protected Point HueSat = new Point(50,50), BrtnsCtrst = new Point(50,50);
    // Bit flags: 1 = invert, 2 = mirror (horizontal flip), 4 = vertical flip
    protected int Transform = 0;

    /**
     * These processors and the buffers below are static, so they are shared by every instance. The
     * unsuffixed processors work on the full-size view image, and the Prv ones work on the preview
     * thumbnail.
     */
    protected static transient HueSatProcessors HS;
    protected static transient BrtnsCtrstProcessors BC;
    protected static transient TrnsProcessors T;
    protected static transient HueSatProcessors HSPrv;
    protected static transient BrtnsCtrstProcessors BCPrv;
    protected static transient TrnsProcessors TPrv;
    protected static transient BufferedImage VwBuffer;
    protected static transient DataBuffer VwBufferDB;

    /**
     * Fires 200 ms after the last settled slider change; the constructor makes it non-repeating.
     * It renders the full view and pushes one undo entry built from the current slider values and
     * Transform, linked to the previous OpAdjust. Undo is enabled and redo disabled.
     */
    protected Timer VwBufferTimer = new Timer(200,new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshVw();
                PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(),
                        CtrstSlider.getValue()),new Point(HueSlider.getValue(),SatSlider.getValue()),
                        Transform,OpAdjust);
                OpList.add(++OpListIdx,newOp); OpAdjust = newOp;
                App.UndoAction.setEnabled(true); App.RedoAction.setEnabled(false);
                App.ResetAction.setEnabled(true);
            }
        });

    protected static transient BufferedImage AdjustPrvImage;
    protected static transient DataBuffer AdjustPrvImageDB;
    protected static transient BufferedImage AdjustPrvBfrImage;
    protected static transient DataBuffer AdjustPrvBfrImageDB;
    protected static transient Rectangle AdjustPrvImageRect;
    /**
     * The most recent adjustment entry; each new entry stores it as its predecessor so undoOp can
     * step back through the chain.
     */
    protected PageLayoutOpAdjust OpAdjust;

    /**
     * Shared by all four sliders. It copies their values into HueSat and BrtnsCtrst, updates the
     * number labels and selects the last tab, where openPageLayout put the adjustment preview.
     */
    protected class AdjustModListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
            HueSat.setLocation(HueSlider.getValue(),SatSlider.getValue());
            BrtnsCtrst.setLocation(BrtnsSlider.getValue(),CtrstSlider.getValue());
            BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
            CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
            HueSliderValue.setText(String.valueOf(HueSat.x));
            SatSliderValue.setText(String.valueOf(HueSat.y));
            // When no slider is being dragged, the change is final: the preview refreshes and the
            // timer restarts. Several quick settled changes, such as key presses, therefore
            // produce one full render and one undo entry 200 ms after the last.
            if (!BrtnsSlider.getValueIsAdjusting() && !CtrstSlider.getValueIsAdjusting() &&
                    !HueSlider.getValueIsAdjusting() && !SatSlider.getValueIsAdjusting())
            {
                refreshPrv();
                VwBufferTimer.restart();
            }
            else if (System.currentTimeMillis() > NextEvent)
            {
                VwBufferTimer.stop();
                refreshPrv();
                NextEvent = System.currentTimeMillis()+App.Config.EventDelay;
            }
        }
    }

    /**
     * Creates all six processors for the configured colour model and clears the buffers, so
     * refreshPrv and refreshVw skip drawing until initBuffers allocates them.
     */
    protected final static void initAdjust(iArt app)
    {
        VwBuffer = null;
        VwBufferDB = null;
        AdjustPrvImage = null; AdjustPrvImageDB = null;
        AdjustPrvBfrImage = null; AdjustPrvBfrImageDB = null;

        T = ImageProcessorFactory.getTrnsProcessor(app.Config.ColMdl);
        HS = ImageProcessorFactory.getHueSatProcessor(app.Config.ColMdl);
        BC = ImageProcessorFactory.getBrtnsCtrstProcessor(app.Config.ColMdl);
        TPrv = ImageProcessorFactory.getTrnsProcessor(app.Config.ColMdl);
        HSPrv = ImageProcessorFactory.getHueSatProcessor(app.Config.ColMdl);
        BCPrv = ImageProcessorFactory.getBrtnsCtrstProcessor(
                app.Config.ColMdl);
        AdjustPrvImageRect = new Rectangle();
    }

    /**
     * Sizes VwBuffer to the view image and both preview buffers to the reset-source thumbnail,
     * then binds the preview processors. AdjustPrvImageRect must already exist, so initAdjust has
     * to run first.
     */
    protected final static void initBuffers(iArt app, JImageView vwPanel)
    {
        VwBuffer = Images.getImage(new Dimension(
                vwPanel.VwImage.getWidth(),vwPanel.VwImage.getHeight()),
                Color.WHITE,app.Config.ColMdl,app.Config.ColSpc);
        VwBufferDB = VwBuffer.getRaster().getDataBuffer();
        AdjustPrvBfrImage = Images.getImage(
                vwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
                vwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(),
                Color.WHITE,app.Config.ColMdl,app.Config.ColSpc);
        AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
        AdjustPrvImage = Images.getImage(
                vwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
                vwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(),
                 Color.WHITE,app.Config.ColMdl,app.Config.ColSpc);
        AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
        AdjustPrvImageRect.setBounds(0,0,AdjustPrvImage.getWidth(),AdjustPrvImage.getHeight());
        // TPrv is given the thumbnail copy and the displayed preview as its two buffers, while
        // HSPrv and BCPrv get the displayed preview in both slots.
        TPrv.setTrgts(AdjustPrvImageRect,AdjustPrvBfrImageDB,AdjustPrvImageDB);
        HSPrv.setTrgts(AdjustPrvImageRect,AdjustPrvImageDB,AdjustPrvImageDB);
        BCPrv.setTrgts(AdjustPrvImageRect,AdjustPrvImageDB,AdjustPrvImageDB);
    }

    /**
     * Binds the full-size processors to the current view image. It needs VwBufferDB from
     * initBuffers and must be called again whenever the view image's buffer changes.
     */
    protected final static void initProcessors(JImageView vwPanel)
    {
        T.setTrgts(vwPanel.VwImageSizeRect,VwBufferDB,vwPanel.VwImageDB);
        HS.setTrgts(vwPanel.VwImageSizeRect,vwPanel.VwImageDB,vwPanel.VwImageDB);
        BC.setTrgts(vwPanel.VwImageSizeRect,vwPanel.VwImageDB,vwPanel.VwImageDB);
    }

    /**
     * An adjustment entry is undone by adopting its predecessor's settings, then the base class
     * handles its own part and both images are redrawn.
     */
    protected void undoOp(PageLayoutOp op)
    {
        switch (op.Type)
        {
            case PageLayoutOp.OP_ADJUST:
                OpAdjust = ((PageLayoutOpAdjust)op).LastOp;
                Transform = OpAdjust.Trns;
                HueSat.setLocation(OpAdjust.HueSat.x,OpAdjust.HueSat.y);
                BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst.x,OpAdjust.BrtnsCtrst.y);
                PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
                break;
        }
        super.undoOp(op);
        refreshPrv(); refreshVw();
    }

    /**
     * Redo adopts the settings stored in the entry itself rather than its predecessor.
     */
    protected void redoOp(PageLayoutOp op)
    {
        switch (op.Type)
        {
            case PageLayoutOp.OP_ADJUST:
                OpAdjust = (PageLayoutOpAdjust)op;
                Transform = OpAdjust.Trns;
                HueSat.setLocation(OpAdjust.HueSat.x,OpAdjust.HueSat.y);
                BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst.x,OpAdjust.BrtnsCtrst.y);
                PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
                break;
        }
        super.redoOp(op);
        refreshPrv(); refreshVw();
    }

    /**
     * Does nothing until the view image exists.
     */
    protected void refreshVw()
    {
        if (VwPanel.VwImage != null)
        {
            // Maps the 0–100 brightness slider to a factor. For example, 0 gives 0.3, 49 gives
            // 1.0, 51 gives 1.0 and 100 gives 1 + 49/51 ≈ 1.96; 50 and out-of-range values give
            // 1.0.
            double BrtnsVal = (BrtnsCtrst.x >= 0 && BrtnsCtrst.x <= 49)?
                    0.3d + 0.7d*(((double)BrtnsCtrst.x)/49):
                    (BrtnsCtrst.x >= 51 && BrtnsCtrst.x <= 100)?
                    1d + (((double)(BrtnsCtrst.x-51))/51):1d;
            // Maps the contrast slider to 0–100 with 50 as neutral. For example, 0 gives 0, 49
            // gives 50, 50 gives 50, 51 gives 50 and 100 gives 100.
            double CtrstVal = (BrtnsCtrst.y == 50)?50d:(BrtnsCtrst.y >= 0 && BrtnsCtrst.y <= 49)?
                    (((double)BrtnsCtrst.y)/49)*50d:(50d + (((double)(BrtnsCtrst.y-51))/49)*50d);
            // T runs before HS and BC because those two use the view image's buffer as both of
            // their targets.
            T.process(Transform);
            HS.process(VwPanel.VwImageSizeRect,null,null,HueSat.x,HueSat.y);
            BC.process(VwPanel.VwImageSizeRect,null,null,BrtnsVal,CtrstVal);
            VwPanel.repaintView();
        }
    }

    /**
     * Same mapping and order as refreshVw, applied to the preview thumbnail; skipped until
     * initBuffers has allocated both preview images.
     */
    protected void refreshPrv()
    {
        if (AdjustPrvImage != null && AdjustPrvBfrImage != null)
        {
            double BrtnsVal = (BrtnsCtrst.x >= 0 && BrtnsCtrst.x <= 49)?
                    0.3d + 0.7d*(((double)BrtnsCtrst.x)/49):
                    (BrtnsCtrst.x >= 51 && BrtnsCtrst.x <= 100)?
                    1d + (((double)(BrtnsCtrst.x-51))/51):1d;
            double CtrstVal = (BrtnsCtrst.y == 50)?50d:(BrtnsCtrst.y >= 0 && BrtnsCtrst.y <= 49)?
                    (((double)BrtnsCtrst.y)/49)*50d:(50d + (((double)(BrtnsCtrst.y-51))/49)*50d);
            TPrv.process(Transform);
            HSPrv.process(null,null,null,HueSat.x,HueSat.y);
            BCPrv.process(null,null,null,BrtnsVal,CtrstVal);
            AdjustPreviewPanel.repaint();
        }
    }

    /**
     * Enables the sliders and all three toggles, which start disabled in buildSliderLayout and
     * buildActions.
     */
    protected void synchControls()
    {
        super.synchControls();

        BrtnsSlider.setEnabled(true); CtrstSlider.setEnabled(true);
        HueSlider.setEnabled(true); SatSlider.setEnabled(true);
        FlipH.setEnabled(true); FlipV.setEnabled(true); Invert.setEnabled(true);
    }

    /**
     * Pushes the stored values into the sliders with setValueSilently and writes the labels
     * directly.
     */
    protected void synchControlValues()
    {
        super.synchControlValues();

        BrtnsSlider.setValueSilently(BrtnsCtrst.x); CtrstSlider.setValueSilently(BrtnsCtrst.y);
        HueSlider.setValueSilently(HueSat.x); SatSlider.setValueSilently(HueSat.y);
        BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
        CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
        HueSliderValue.setText(String.valueOf(HueSat.x));
        SatSliderValue.setText(String.valueOf(HueSat.y));

        // Decodes each combination of the bits listed at Transform into toggle states; for
        // example, 5 (4 + 1) selects FlipV and Invert. Any value outside 0–7 clears all three.
        switch (Transform)
        {
            case 0:
                FlipV.setSelected(false); FlipH.setSelected(false); Invert.setSelected(false);
                break;
            case 1:
                FlipV.setSelected(false); FlipH.setSelected(false); Invert.setSelected(true);
                break;
            case 2:
                FlipV.setSelected(false); FlipH.setSelected(true); Invert.setSelected(false);
                break;
            case 3:
                FlipV.setSelected(false); FlipH.setSelected(true); Invert.setSelected(true);
                break;
            case 4:
                FlipV.setSelected(true); FlipH.setSelected(false); Invert.setSelected(false);
                break;
            case 5:
                FlipV.setSelected(true); FlipH.setSelected(false); Invert.setSelected(true);
                break;
            case 6:
                FlipV.setSelected(true); FlipH.setSelected(true); Invert.setSelected(false);
                break;
            case 7:
                FlipV.setSelected(true); FlipH.setSelected(true); Invert.setSelected(true);
                break;
            default:
                FlipV.setSelected(false); FlipH.setSelected(false); Invert.setSelected(false);
                break;
        }
    }

    /**
     * Lays out rows for the canvas heading, the four sliders separated by 5-pixel struts, and then
     * the toggle button panel. It uses FlipH, FlipV and Invert, so buildActions must have run
     * first; any exception is printed and the rest of the layout is skipped.
     */
    protected void buildSliderLayout(JPanel sliderPanel)
    {
        try
        {
            int MinSldrVal = 0;
            int MaxSldrVal = 100;
            int DfltSldrVal = 50;

            ChangeListener SliderListener = new AdjustModListener();

            JLabel CnvsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));
            CnvsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            CnvsLabel.setFont(CnvsLabel.getFont().deriveFont(Font.BOLD));

            JLabel BrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS"));
            // Only the brightness slider uses these constants; the other three repeat 0, 100 and
            // 50 as literals, so changing the constants alone affects brightness only.
            BrtnsSlider = new iArtSlider(MinSldrVal,MaxSldrVal,DfltSldrVal);
            BrtnsSlider.addQuietChangeListener(SliderListener);
            BrtnsSliderValue = new JFixedWidthLabel(25);
            BrtnsSliderValue.setText(String.valueOf(DfltSldrVal));

            JLabel CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
            CtrstSlider = new iArtSlider(0,100,50);
            CtrstSlider.addQuietChangeListener(SliderListener);
            CtrstSliderValue = new JFixedWidthLabel(25);
            CtrstSliderValue.setText(String.valueOf(DfltSldrVal));

            JLabel HueLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_HUE"));
            HueSlider = new iArtSlider(0,100,50);
            HueSlider.addQuietChangeListener(SliderListener);
            HueSliderValue = new JFixedWidthLabel(25);
            HueSliderValue.setText(String.valueOf(DfltSldrVal));

            JLabel SatLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SATURATION"));
            SatSlider = new iArtSlider(0,100,50);
            SatSlider.addQuietChangeListener(SliderListener);
            SatSliderValue = new JFixedWidthLabel(25);
            SatSliderValue.setText(String.valueOf(DfltSldrVal));

            // The sliders stay disabled until synchControls enables them.
            BrtnsSlider.setEnabled(false);
            CtrstSlider.setEnabled(false);
            HueSlider.setEnabled(false);
            SatSlider.setEnabled(false);

            GridBagConstraints sc = new GridBagConstraints();
            sc.gridx = 0; sc.gridy = 0; sc.weightx = 1; sc.weighty = 0; sc.gridwidth = 6;
            sc.fill = GridBagConstraints.HORIZONTAL;
            sliderPanel.add(CnvsLabel,sc); sc.gridy++; sliderPanel.add(Box.createVerticalStrut(5),sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(BrtnsLabel,BrtnsSlider,BrtnsSliderValue,sliderPanel,sc);
            sc.gridy++; sliderPanel.add(Box.createVerticalStrut(5),sc); sc.gridy++;
            iArtUtils.buildSliderLayout(CtrstLabel,CtrstSlider,CtrstSliderValue,sliderPanel,sc);
            sc.gridy++; sliderPanel.add(Box.createVerticalStrut(5),sc); sc.gridy++;
            iArtUtils.buildSliderLayout(HueLabel,HueSlider,HueSliderValue,sliderPanel,sc);
            sc.gridy++; sliderPanel.add(Box.createVerticalStrut(5),sc); sc.gridy++;
            iArtUtils.buildSliderLayout(SatLabel,SatSlider,SatSliderValue,sliderPanel,sc);
            sc.gridy++; sliderPanel.add(Box.createVerticalStrut(5),sc); sc.gridy++;
            JPanel TransformButtonPanel = new JPanel();
            TransformButtonPanel.setLayout(new BoxLayout(TransformButtonPanel,BoxLayout.X_AXIS));
            FlipH.addManagedButton(JToolbarToggleButton.class,TransformButtonPanel,false,true);
            FlipV.addManagedButton(JToolbarToggleButton.class,TransformButtonPanel,false,true);
            Invert.addManagedButton(JToolbarToggleButton.class,TransformButtonPanel,false,true);
            // The toggle buttons are placed from the second column, below the last slider.
            sc.gridx = 1; sliderPanel.add(TransformButtonPanel,sc);
            sliderPanel.validate();
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    /**
     * Builds the slider panel and the square preview panel that openPageLayout later adds as a
     * tab.
     */
    protected void buildControls()
    {
        super.buildControls();

        SliderPanel = new JPanel();
        SliderPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        SliderPanel.setLayout(new GridBagLayout());
        buildSliderLayout(SliderPanel);

        GridBagConstraints p = new GridBagConstraints();
        p.fill = GridBagConstraints.BOTH; p.weightx = 1.0; p.weighty = 1.0;
        AdjustPreviewBorderPanel = new JPanel();
        AdjustPreviewBorderPanel.setLayout(new GridBagLayout());
        AdjustPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        AdjustPreviewPanel = new JPanel()
            {
                Dimension Size = new Dimension();
                public Dimension getPreferredSize()
                {
                    // The preferred height equals the current width, which keeps the preview
                    // square; minimum and maximum return the same value, and one Dimension
                    // instance is reused on every call.
                    Size.setSize(super.getPreferredSize().width,getWidth());
                    return(Size);
                }
                public Dimension getMaximumSize()
                { return(getPreferredSize()); }
                public Dimension getMinimumSize()
                { return(getPreferredSize()); }
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    // AdjustPrvImage is the processed thumbnail, scaled to the panel's size by
                    // drawPreview.
                    iArtUtils.drawPreview((Graphics2D)g,AdjustPrvImage,
                            AdjustPreviewPanel.getWidth(),AdjustPreviewPanel.getHeight());
                }
            };
        AdjustPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        AdjustPreviewBorderPanel.add(AdjustPreviewPanel,p);
   }

    /**
     * Flips the invert bit with XOR, so a second press undoes the first. Unlike slider changes, it
     * redraws both images and records an undo entry immediately, without the timer.
     */
    protected void invertAction(ActionEvent e)
    {
        Transform ^= ImageProcessorFactory.TRNS_INVRT; refreshPrv(); refreshVw();
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(),
                CtrstSlider.getValue()),new Point(HueSlider.getValue(),SatSlider.getValue()),
                Transform,OpAdjust);
        OpList.add(++OpListIdx,newOp); OpAdjust = newOp;
        App.UndoAction.setEnabled(true); App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    /**
     * Same flow as invertAction, for the horizontal mirror bit.
     */
    protected void flipHorizontalAction(ActionEvent e)
    {
        Transform ^= ImageProcessorFactory.TRNS_FLPX; refreshPrv(); refreshVw();
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(),
                CtrstSlider.getValue()),new Point(HueSlider.getValue(),SatSlider.getValue()),
                Transform,OpAdjust);
        OpList.add(++OpListIdx,newOp); OpAdjust = newOp;
        App.UndoAction.setEnabled(true); App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    /**
     * Same flow as invertAction, for the vertical flip bit.
     */
    protected void flipVerticalAction(ActionEvent e)
    {
        Transform ^= ImageProcessorFactory.TRNS_FLPY; refreshPrv(); refreshVw();
        PageLayoutOpAdjust newOp = new PageLayoutOpAdjust(new Point(BrtnsSlider.getValue(),
                CtrstSlider.getValue()),new Point(HueSlider.getValue(),SatSlider.getValue()),
                Transform,OpAdjust);
        OpList.add(++OpListIdx,newOp); OpAdjust = newOp;
        App.UndoAction.setEnabled(true); App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(true);
    }

    /**
     * Creates the three toggle actions with localized names, tooltips and icons loaded through the
     * class loader. They stay disabled until synchControls enables them.
     */
    protected void buildActions()
    {
        super.buildActions();

        ClassLoader Loader = getClass().getClassLoader();
        Invert = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"),new ImageIcon(
                Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")),1)
        { public void actionPerformed(ActionEvent e) { invertAction(e); }};
        FlipH = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR_TIP"),new ImageIcon(
                Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")),1)
        { public void actionPerformed(ActionEvent e) { flipHorizontalAction(e); }};
        FlipV = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP_TIP"),new ImageIcon(
                Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")),1)
        { public void actionPerformed(ActionEvent e) { flipVerticalAction(e); }};

        FlipH.setEnabled(false); FlipV.setEnabled(false); Invert.setEnabled(false);
    }

    /**
     * A reset is needed when the base class asks for one, when no view buffer exists, or when its
     * size no longer matches the view image.
     */
    protected boolean isResetRequired()
    {
        if (super.isResetRequired() || VwBuffer == null ||
                VwBuffer.getWidth() != VwPanel.VwImage.getWidth() ||
                VwBuffer.getHeight() != VwPanel.VwImage.getHeight())
        {
            return(true);
        }
        else
        {
            return(false);
        }
    }

    /**
     * Returns every setting to neutral (50/50 sliders, no transform) and builds an entry with no
     * predecessor that wraps the base reset entry, so later adjustments chain from it.
     */
    protected PageLayoutOp getResetOp()
    {
        Transform = 0; HueSat.setLocation(50,50); BrtnsCtrst.setLocation(50,50);
        PageLayoutOpAdjust resetOp = new PageLayoutOpAdjust(
                new Point(BrtnsCtrst.x,BrtnsCtrst.y),new Point(HueSat.x,HueSat.y),
                Transform,null,super.getResetOp());
        OpAdjust = resetOp;
        return(resetOp);
    }

    /**
     * Reallocates the buffers only when they are missing or the view image's size has changed.
     */
    protected void reset(PageLayoutOp resetOp)
    {
        super.reset(resetOp);
        if (VwBuffer == null || VwBuffer.getWidth() != VwPanel.VwImage.getWidth() ||
                VwBuffer.getHeight() != VwPanel.VwImage.getHeight())
        {
            initBuffers(App,VwPanel);
        }
    }

    /**
     * Creates the static processors and clears the buffers before the base initialisation runs.
     */
    protected void init(ProgressListener progressListener)
    { initAdjust(App); super.init(progressListener); }

    /**
     * Returns the shared VwBuffer object itself.
     */
    public BufferedImage getSaveImage()
    { return(VwBuffer); }

    public iArtPageLayoutImplBaseAdjust(iArt app, JImageView vw, iArtTabbedPane previewPanel)
    {
        super(app,vw,previewPanel);

        // Non-repeating, so each restart produces at most one render and one undo entry.
        VwBufferTimer.setRepeats(false);
    }

    /**
     * Needs VwBuffer and AdjustPrvBfrImage to be allocated already, since both are drawn into
     * here.
     */
    public void openPageLayout(ProgressListener progressListener)
    {
        super.openPageLayout(progressListener);

        initProcessors(VwPanel);

        // Copies the current view image into VwBuffer and the reset-source thumbnail into the
        // preview copy buffer before the first refresh.
        Graphics2D g2D = VwBuffer.createGraphics();
        g2D.drawImage(VwPanel.VwImage,null,0,0);
        Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
        g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(),null,0,0);

        // The preview tab becomes the last tab, which is why the listener, undo and redo select
        // getTabCount()-1.
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_LAYOUT"),
                AdjustPreviewBorderPanel);
        PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
        refreshPrv();
        refreshVw();
    }

    /**
     * Draws VwBuffer back over the view image and removes the preview tab.
     */
    public void closePageLayout(ProgressListener progressListener)
    {
        super.closePageLayout(progressListener);

        Graphics2D g2D = VwPanel.VwImage.createGraphics();
        g2D.drawImage(VwBuffer,null,0,0);
        PreviewPanel.remove(AdjustPreviewBorderPanel);
        PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
    }

    public void addControls(JPanel controlPanel, JLabel pageLabel, JLabel pageLayoutComboLabel,
            JComboBox pageLayoutCombo, JLabel pageFormatComboLabel, JComboBox pageFormatCombo,
            GridBagConstraints constraints)
    {
        super.addControls(controlPanel,pageLabel,pageLayoutComboLabel,pageLayoutCombo,
                pageFormatComboLabel,pageFormatCombo,constraints);

        // Adds a 10-pixel spacer row and then the slider panel, each spanning six columns below
        // the base controls.
        constraints.gridx = 0; constraints.gridy++; constraints.weightx = 1; constraints.weighty = 0;
        constraints.gridwidth = 6; constraints.fill = GridBagConstraints.HORIZONTAL;
        controlPanel.add(Box.createVerticalStrut(10),constraints);
        constraints.gridx = 0; constraints.gridy++; constraints.weightx = 1; constraints.weighty = 0;
        constraints.gridwidth = 6; constraints.fill = GridBagConstraints.HORIZONTAL;
        controlPanel.add(SliderPanel,constraints);
    }

    public void validatePageLayout()
    {
        if (VwPanel != null)
        {
            VwPanel.revalidateView();
        }
    }

    /**
     * Disabling turns off the base controls, the four sliders and the three toggles; enabling goes
     * through synchControls, which turns them all back on.
     */
    public void setEnabled(boolean value)
    {
        if (!value)
        {
            super.setEnabled(value);

            BrtnsSlider.setEnabled(false); CtrstSlider.setEnabled(false);
            HueSlider.setEnabled(false); SatSlider.setEnabled(false);
            FlipH.setEnabled(false); FlipV.setEnabled(false); Invert.setEnabled(false);
        }
        else
        {
            synchControls();
        }
    }

    /**
     * Redraws both images after the base reset so they show the restored settings.
     */
    public void resetAction(ActionEvent event)
    {
        super.resetAction(event);

        refreshPrv();
        refreshVw();
    }
}
