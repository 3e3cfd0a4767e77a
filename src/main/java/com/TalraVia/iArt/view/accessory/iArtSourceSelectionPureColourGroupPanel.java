package com.TalraVia.iArt.view.accessory;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewTool;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

/** A {@link iArtSourceSelectionGroupPanel} implementation for the pure colour group.
  */
public class iArtSourceSelectionPureColourGroupPanel extends iArtSourceSelectionGroupPanel {
  /**
   * Used as both the group name and the display name.
   */
  public static final String PURE_COLOUR_GROUP_NAME = "Solid Colours";
  
  private static final int PURE_COLOUR_GROUP_COUNT = 1;          // Number of views displayed on this panel.
  private static final int THUMBNAIL_PANEL_BORDER = 10;
  
  /** iArt application instance.
    */
  private iArt App;

  /** Main image viewing panel.
    */
  private JImageView VwPanel;

  /** The fixed height of the display area.
    */
  private int DispHeight;
  
  /** The size of the preview, to be calculated internally by {@link #getPreferredSize()}
    * and returned.
    */
  private Dimension PrvSize;
  
  /** The size of the display, to be calculated internally by {@link #getPreferredSize()}
    * and returned.
    */
  private Dimension DispSize;

  /** Listener called back on any change to the selected colour.
    */
  private ActionListener SelectionListener;

  /** The Colour Picker!
    */
  private iArtColourPicker Picker;

  /** Preview panel, displays currently selected colour.
    */
  private JPanel Preview;

  /** Colour chosen in the colour picker
    */
  protected Color PickedColour;

  /** Red value label
    */
  private JLabel RedValueLabel;

  /** Green value label
    */
  private JLabel GreenValueLabel;

  /** Blue value label
    */
  private JLabel BlueValueLabel;

  /** Panel to hold tool buttons
    */
  private JPanel ToolPanel;

  /** Only used to measure the horizontal scroll bar height.
    */
  private JScrollPane ThmbButtonScrollPane;

  /** Action to activate the canvas colour picker
    */
  private AbstractStandardAction ColourPickerAction;

  /** Action to open the colour chooser
    */
  private AbstractStandardAction ColourDialogAction;

  /** Canvas colour picker JImageViewTool implementation
    */
  protected CanvasColourPickerTool PickerTool;


  /**
   * Canvas tool. Moving the mouse previews the pixel under the cursor, and releasing it picks that
   * pixel and restores the tool that was active before picking started.
   */
  protected class CanvasColourPickerTool extends MouseInputAdapter implements JImageViewTool {
    /** The new cursor position.
      */
    protected Point2D NewRealPoint;
  
    /** The new cursor position in the viewing canvas.
      */
    protected Point NewCnvsPoint  = new Point();
  
    /** Last cursor position in the viewing canvas.
      */
    protected Point OldCnvsPoint = new Point();
  
    /** New cursor position on the view
      */
    protected Point NewPoint;
  
    /** Last cursor position on the view
      */
    protected Point OldPoint;
  
    /** Enabled state.
      */
    protected boolean Enabled;
  
    /** Action to cancel a colour pick
      */
    protected AbstractStandardAction CancelAction;
  
    /** Contains the controls for this drawing tool
      */
    protected JPanel PickerControls;
    
    /**  The colour to default the pixel picker to.
      */
    protected Color PickerDefaultColour;
  
    /** The current colour under the cursor
      */
    protected Color PickerPreviewColour;
    
    /** The current tool the canvas tool-box has active.
      */
    protected JImageViewTool CurrentTool;
  
    
    protected void pickerMoved(MouseEvent e) {
      NewPoint.setLocation(e.getX(), e.getY());
      NewRealPoint.setLocation(e.getX(), e.getY());
      // The inverse view transform maps view coordinates to image coordinates, transforming in
      // place into NewRealPoint.
      NewRealPoint = VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint, NewRealPoint);
      // Point.setLocation(double, double) rounds to the nearest pixel.
      NewCnvsPoint.setLocation(NewRealPoint.getX(), NewRealPoint.getY());  
      // Pixels are read only inside the image. Outside it the last preview colour is kept.
      if ( (NewCnvsPoint.x>=0)
          &&(NewCnvsPoint.x<VwPanel.VwImageWidth)
          &&(NewCnvsPoint.y>=0)
          &&(NewCnvsPoint.y<VwPanel.VwImageHeight) ) {
        PickerPreviewColour = new Color(VwPanel.VwImage.getRGB(NewCnvsPoint.x, NewCnvsPoint.y));
      }
      VwPanel.repaintView();
        
      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
    }
  
  
    /**
     * Runs on mouse release. A release outside the image only repaints and leaves this tool
     * active.
     */
    protected void pickerClicked(MouseEvent e) {
      NewPoint.setLocation(e.getX(), e.getY());
      NewRealPoint.setLocation(e.getX(), e.getY());
      NewRealPoint = VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint, NewRealPoint);
      NewCnvsPoint.setLocation(NewRealPoint.getX(), NewRealPoint.getY());  
  
      if ( (NewCnvsPoint.x>=0)
          &&(NewCnvsPoint.x<VwPanel.VwImageWidth)
          &&(NewCnvsPoint.y>=0)
          &&(NewCnvsPoint.y<VwPanel.VwImageHeight) ) {
        PickerPreviewColour = new Color(VwPanel.VwImage.getRGB(NewCnvsPoint.x, NewCnvsPoint.y));
        PickedColour = PickerPreviewColour;
        Picker.setColour(PickedColour);
        RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
        GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
        BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
  
        // Restores the tool saved by ColourPickerAction before the overlay panel is shown again.
        VwPanel.clearTool(null);
        VwPanel.setTool(CurrentTool, null);
  
        VwPanel.showAccessoryOverlayPanel();
  
        SelectionListener.actionPerformed(new ActionEvent(iArtSourceSelectionPureColourGroupPanel.this, 0, "poo"));
      }
      VwPanel.repaintView();
      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
    }

    protected void buildActions() {
      CancelAction = new AbstractStandardAction(
        App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"),
        App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"),
        (Icon)null, 1
        ) {
          // Leaves the picker like a successful pick does, but keeps the current colour.
          public void actionPerformed(ActionEvent e) {
            VwPanel.clearTool(null);
            VwPanel.setTool(CurrentTool, null);
            VwPanel.showAccessoryOverlayPanel();
          }
        };
    }

    protected void buildLayout() {
      PickerControls = new JPanel();
      PickerControls.setLayout(new BoxLayout(PickerControls, BoxLayout.X_AXIS));
      CancelAction.addManagedButton(PickerControls, true, true);
    }

    /**
     * buildActions must run before buildLayout, which adds CancelAction's button.
     */
    protected CanvasColourPickerTool() {
      NewPoint = new Point();
      OldPoint = new Point();
      NewRealPoint = new Point2D.Double();
      CurrentTool = null;
      Enabled = true;
      PickerDefaultColour = Color.WHITE;
      PickerPreviewColour = Color.WHITE;
      buildActions();
      buildLayout();
    }

    public void setDefaultColour(Color newDefaultColour) {
      PickerDefaultColour = newDefaultColour;
    }

    public void setCurrentTool(JImageViewTool newCurrentTool) {
      CurrentTool = newCurrentTool;
    }

    
    /** From MouseListener
      */
    public void mouseReleased(MouseEvent e) {
      pickerClicked(e);
    }

    
    /** From MouseMotionListener
      */
    public void mouseMoved(MouseEvent e) {
      pickerMoved(e);
    }

    
    /** From MouseMotionListener
      */
    public void mouseDragged(MouseEvent e) {
      pickerMoved(e);
    }

    
    /** From JImageViewTool
      */
    public JComponent getToolControlPanel() {
      return PickerControls;
    }

    
    /** From JImageViewTool
      */
    public javax.swing.Icon getToolIcon() {
      return null;
    }

    
    /** From JImageViewTool
      */
    public boolean initialiseTool() {
      return true;
    }

    
    /** From JImageViewTool
      */
    public boolean closeTool() {
      return true;
    }

    
    /** From JImageViewTool
      */
    public boolean isToolEnabled() {
      return Enabled;
    }

    
    /** From JImageViewTool
      */
    public void paintTool(Graphics2D g2d) {
      // Overlay is an 80x40 box whose bottom edge is 5 pixels above the cursor. It holds a 30x30
      // swatch inset by 5 and RGB text starting at x+40.
      if ( (NewCnvsPoint.x>=0)
          &&(NewCnvsPoint.x<VwPanel.VwImageWidth)
          &&(NewCnvsPoint.y>=0)
          &&(NewCnvsPoint.y<VwPanel.VwImageHeight) ) {
        g2d.setColor(SystemColor.control);
        g2d.fillRect(NewPoint.x, NewPoint.y-45, 80, 40);
        g2d.setColor(PickerPreviewColour);
        g2d.fillRect(NewPoint.x+5, NewPoint.y-40, 30, 30);
        g2d.setColor(Color.BLACK);
        g2d.drawRect(NewPoint.x, NewPoint.y-45, 80, 40);
        g2d.drawRect(NewPoint.x+5, NewPoint.y-40, 30, 30);
        g2d.drawString("r: "+PickerPreviewColour.getRed(), NewPoint.x+40, NewPoint.y-30);
        g2d.drawString("g: "+PickerPreviewColour.getGreen(), NewPoint.x+40, NewPoint.y-20);
        g2d.drawString("b: "+PickerPreviewColour.getBlue(), NewPoint.x+40, NewPoint.y-10);
      }
      g2d.dispose();
    }

    
    /** From JImageViewTool
      */
    public void revalidateTool() {
    }

    
    /** From JImageViewTool
      */
    public void setToolEnabled(boolean newValue) {
      Enabled = newValue;
    }
  }
  

  
  /** Builds the panel layout.
    */
  protected void buildLayout() {
    // Requires PickedColour, ColourDialogAction and ColourPickerAction to be set beforehand.
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    ToolPanel = new JPanel();
    ToolPanel.setLayout(new BoxLayout(ToolPanel, BoxLayout.X_AXIS));
    ToolPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    Preview = new JPanel() {
      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(PickedColour);
        g.fillRect(0, 0, getWidth(), getHeight());
      }

      
      public Dimension getPreferredSize() {
        // The preview square's side is ToolPanel's height minus its 5-pixel top and bottom border.
        // For example, a height of 34 gives a 24x24 preview.
        PrvSize.setSize(ToolPanel.getHeight()-10, ToolPanel.getHeight()-10);
        return PrvSize;
      }

      
      public Dimension getMaximumSize() {
        return getPreferredSize();
      }

      
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }

    };
    Preview.setLayout(new GridBagLayout());
    Preview.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    JLabel RedLabel = new JLabel("Red");
    RedValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getRed()));

    JLabel GreenLabel = new JLabel("Green");
    GreenValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getGreen()));

    JLabel BlueLabel = new JLabel("Blue");
    BlueValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getBlue()));

    Picker = new iArtColourPicker() {
      public Dimension getPreferredSize() {
        Dimension PreferredSize;
        PreferredSize = super.getPreferredSize();
        // Picker width follows this panel's width.
        PreferredSize.width = iArtSourceSelectionPureColourGroupPanel.this.getWidth();
        return PreferredSize;
      }

      
      public Dimension getMaximumSize() {
        return getPreferredSize();
      }

      
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }

    };
    Picker.addMouseListener(
      new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          // Pressing and dragging update the labels and preview only. SelectionListener is
          // notified on release. A press passes false and a drag passes true.
          PickedColour = Picker.getColour(e.getX(), e.getY(), false);
          RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
          GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
          BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
          Preview.repaint();
        }


        public void mouseReleased(MouseEvent e) {
          SelectionListener.actionPerformed(new ActionEvent(iArtSourceSelectionPureColourGroupPanel.this, 0, "poo"));
        }
      }
      );

    Picker.addMouseMotionListener(
      new MouseMotionAdapter() {
        public void mouseDragged(MouseEvent e) {
          PickedColour = Picker.getColour(e.getX(), e.getY(), true);
          RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
          GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
          BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
          Preview.repaint();
        }
      }
      );


    ToolPanel.add(Preview);
    ToolPanel.add(Box.createHorizontalStrut(5));
    ToolPanel.add(RedLabel);
    ToolPanel.add(Box.createHorizontalStrut(2));
    ToolPanel.add(RedValueLabel);
    ToolPanel.add(Box.createHorizontalStrut(5));
    ToolPanel.add(GreenLabel);
    ToolPanel.add(Box.createHorizontalStrut(2));
    ToolPanel.add(GreenValueLabel);
    ToolPanel.add(Box.createHorizontalStrut(5));
    ToolPanel.add(BlueLabel);
    ToolPanel.add(Box.createHorizontalStrut(2));
    ToolPanel.add(BlueValueLabel);

    // The glue pushes the two action buttons to the right edge.
    ToolPanel.add(Box.createHorizontalGlue());

    ColourDialogAction.addManagedButton(ToolPanel, null, true, false);
    ColourPickerAction.addManagedButton(ToolPanel, null, true, false);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(ToolPanel, c);

    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(Picker, c);
  }



  
  /** Inserts pure colour group name into a group list.
    */
  protected String[] insertPureColourGroup(int newViewCount, String newViewName, String[] newViewGroupList) {
    // A new array is appended only when newViewCount is below 1; otherwise the given array is
    // returned unchanged. For example, ["A","B"] with a count of 0 gives ["A","B","Solid
    // Colours"], and the input array is left unmodified.
    if (newViewCount<1) {
      String[] ExpandedGroupList = new String[newViewGroupList.length+1];
      System.arraycopy(newViewGroupList, 0, ExpandedGroupList, 0, newViewGroupList.length);
      ExpandedGroupList[newViewGroupList.length] = PURE_COLOUR_GROUP_NAME;
      newViewGroupList = ExpandedGroupList;
    }
    return newViewGroupList;
  }


  
  /**
   * The active view tool is saved before being replaced, so that a pick or a cancel can restore
   * it. The overlay panel stays hidden while picking.
   */
  protected void ColourPickerAction(ActionEvent e) {
    PickerTool.setCurrentTool(VwPanel.getTool());
    PickerTool.setDefaultColour(PickedColour);
    VwPanel.hideAccessoryOverlayPanel();
    VwPanel.clearTool(null);
    VwPanel.setTool(PickerTool, null);
  }


  protected void ColourDialogAction(ActionEvent e) {
    // A cancelled dialog returns null and keeps the current colour.
    Color ChosenColour = JColorChooser.showDialog(
      VwPanel,
      App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"),
      PickedColour
      );

    if (ChosenColour!=null) {
      PickedColour = ChosenColour;
      Picker.setColour(PickedColour);
      RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
      GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
      BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
      SelectionListener.actionPerformed(new ActionEvent(iArtSourceSelectionPureColourGroupPanel.this, 0, "poo"));
    }
  }


  
  iArtSourceSelectionPureColourGroupPanel(
    iArt           newApp,
    JImageView     newVw,
    SourceLibrary  Library,
    ActionListener newActionListener
    ) {
    // App must be set before the CanvasColourPickerTool is built, because its actions read
    // App.Config.
    App = newApp;
    VwPanel = newVw;
    PickerTool = new CanvasColourPickerTool();

    ClassLoader Loader = this.getClass().getClassLoader(); // For loading icons
    ColourPickerAction = new AbstractStandardAction(
      App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER"),
      App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER_TIP"),
      new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ColourPicker16.gif")),
      1
      ) { public void actionPerformed(ActionEvent e) { ColourPickerAction(e); } };
    ColourDialogAction = new AbstractStandardAction(
      App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURCHOOSER"),
      App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURCHOOSER_TIP"),
      new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ColourDialog16.gif")),
      1
      ) { public void actionPerformed(ActionEvent e) { ColourDialogAction(e); } };

    // PickedColour and both actions must exist before buildLayout, which reads the colour into the
    // labels and adds the action buttons.
    PickedColour = Color.RED;
    PrvSize = new Dimension();
    DispSize = new Dimension();
    SelectionListener = newActionListener;

    ThmbButtonScrollPane = new JScrollPane(); // Only used to measure the scroll bar height.

    // Work out display size
    Dimension ThmbFullSize = Library.getSrcSize(null, new Dimension(80, 80), 0, null);
    Dimension ThmbDispSize = new Dimension(Math.min(ThmbFullSize.width, ThmbFullSize.height), Math.min(ThmbFullSize.width, ThmbFullSize.height));
    DispHeight = iArtSourceSelectionGroupPanelButton.getDisplaySize(ThmbDispSize).height + ThmbButtonScrollPane.getHorizontalScrollBar().getPreferredSize().height + THUMBNAIL_PANEL_BORDER;

    // Do all the layout creation which will finalise component creation.
    buildLayout();

    revalidate();
  }


  /**
   * Unlike the user-driven paths, this does not notify SelectionListener.
   */
  public void setSelectedColour(Color newColour) {
    PickedColour = newColour;
    Picker.setColour(PickedColour);
    RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
    GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
    BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
  }


  public Color getSelectedColour() {
    return PickedColour;
  }


  /** Returns the group name.
    */
  public String getGroupName() {
    return PURE_COLOUR_GROUP_NAME;
  }
  
  
  /** Returns the group display name.
   */
  public String getGroupDisplayName() {
    return PURE_COLOUR_GROUP_NAME;
  }

  
  /** Refresh.
    */
  public void refresh() {
    Picker.refresh();
  }
  
  
  /** Tell the viewer we're done with it,
    * allowing any resources to be released
    * cleanly.
    */
  public void dispose() {
  }
  
  
  /** Tell the view page to start processing
    * the page.
    */
  public void startProcessingGroup() {
  }
  
  
  /** Tell the view page to stop
    * any processing it's doing.
    */
  public void stopProcessingGroup() {
  }
  
  
  /** Tell the view page to pause
    * any processing it's doing.
    */
  public void pauseProcessingGroup() {
  }
  
  
  /** Gets the group's preferred size.
    * The height is fixed.
   */
  public Dimension getPreferredSize() {
    // Width comes from the layout and height is fixed at DispHeight, and the max and min sizes
    // match it. The same Dimension instance is returned on every call.
    DispSize.setSize(super.getPreferredSize().width, DispHeight);
    return DispSize;
  }
  
  
  /** We don't want to have this panel resized.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
  
  /** We don't want to have this panel resized.
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
  
  
  /** Convert to a printable form.
    */
  public String toString() {
    return PURE_COLOUR_GROUP_NAME;
  }
}
