package com.TalraVia.iArt.view.controller.Adjust;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.JToolbarButton;
import com.mivavik.swing.JToolbarToggleButton;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController
{
  // Adjust parameters.
  protected iArt App;
  protected iArtSlider BrtnsSlider;
  protected JLabel BrtnsSliderValue;
  protected iArtSlider CtrstSlider;
  protected JLabel CtrstSliderValue;
  protected iArtSlider HueSlider;
  protected JLabel HueSliderValue;
  protected iArtSlider SatSlider;
  protected JLabel SatSliderValue;
  protected JPanel AdjustPreviewPanel;
  protected JPanel BottomButtonWarningPanel;
  protected Icon BottomButtonWarningIcon;

  // Adjust action buttons.
  protected AbstractToggleAction Invert;

  protected AbstractToggleAction FlipH;

  protected AbstractToggleAction FlipV;

  protected AbstractStandardAction RotateR;
  protected AbstractStandardAction RotateL;

  protected AbstractStandardAction Resize;
  protected AbstractStandardAction Crop;
  protected boolean ShowLargeImageWarning;

  /******************/
  /*  Adjust Code   */
  /******************/

  // Current adjustment buffers.
  protected Point HueSat;
  protected Point BrtnsCtrst;
  protected int Transform;

  // Image drawn in the adjust preview.
  protected BufferedImage AdjustPrvImage;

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

  protected void clearLayout()
  {
    VwPanel.clearTipOverlayPanel(null);
    VwPanel.clearTool(null);
  }

  // Initialises the buffers and refreshes the previews and the view.
  protected void initAdjust() throws IOException
  {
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
      ChainEx.initCause(Ex);
      throw ChainEx;
    }
  }

  // Action to create the slider layout.
  protected void buildSliderLayout(JPanel SliderPanel)
  {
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
      BrtnsSlider.addQuietChangeListener(SliderListener);
      BrtnsSliderValue = new JFixedWidthLabel(25);
      BrtnsSliderValue.setText(String.valueOf(DfltSldrVal));

      JLabel CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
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
    OriginalPrvPanel = new JPanel()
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
    lc.gridy = 0;
    lc.weightx = 1;
    lc.weighty = 1;
    lc.fill = GridBagConstraints.BOTH;
    add(MainControllerBorderPanel, lc);

    // Add the preview components to the main panel.
    buildPreviewLayout();
  }
}
