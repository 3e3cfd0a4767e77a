/*
 * Lets the user choose a solid colour from a colour picker, a standard colour chooser dialog or by
 * sampling pixels on the view's canvas, and keeps PickedColour, a preview swatch and three RGB
 * labels in step. Every committed choice (picker release, accepted dialog, canvas click) ends with
 * an ActionEvent sent to the listener passed to the constructor, while setSelectedColour updates
 * silently. The canvas route swaps a CanvasColourPickerTool into the view, remembering the tool it
 * replaced. On a click inside the image it copies the pixel colour back into the panel's fields,
 * restores that tool and notifies the listener.
 */
package com.TalraVia.iArt.view.accessory;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.iArt.view.tool.iArtTool;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.swing.AbstractStandardAction;
import com.TalraVia.swing.JFixedWidthLabel;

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
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

  public class iArtSourceSelectionPureColourGroupPanel extends iArtSourceSelectionGroupPanel {

    /** The size to use for the preview panel. */
    Dimension PrvSize;

    /** The size to return from getPref,Min and Max functions. */
    private Dimension DispSize;

    /** The height of the display.  Based on thumbnail sizes. */
    private int DispHeight;

    /** Used to measure the height of a horizontal scroll bar. */
    private JScrollPane ThmbButtonScrollPane;

    /**
     * Notified after each committed colour change, with this panel as source, id 0 and the same
     * command string in every case.
     */
    ActionListener newListener;

    private iArt App;

    iArtView VwPanel;

    JPanel ToolPanel;

    JPanel Preview;

    iArtColourPicker Picker;

    /**
     * Starts as red; every label, the preview and the canvas tool's default read from here.
     */
    protected Color PickedColour;

    JLabel RedValueLabel;
    JLabel GreenValueLabel;
    JLabel BlueValueLabel;

    private AbstractStandardAction ColourPickerAction;
    private AbstractStandardAction ColourDialogAction;

    protected CanvasColourPickerTool PickerTool;


    /**
     * The actions and PickedColour must exist before this runs, because the labels read
     * PickedColour and the tool row adds the actions' buttons.
     */
    protected final void buildLayout() {

      // Set the layout
      int R = 0;
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      ToolPanel = new JPanel();
      ToolPanel.setLayout(new BoxLayout(ToolPanel, BoxLayout.X_AXIS));
      ToolPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      // Square swatch painted entirely in PickedColour, sized from the tool row's current height.
      Preview = new JPanel() {
        public final void paintComponent(Graphics g) {

          super.paintComponent(g);
          g.setColor(PickedColour);
          g.fillRect(0, 0, getWidth(), getHeight());
        }

        public final Dimension getPreferredSize() {

          // The row has a 5 pixel empty border top and bottom, so subtracting 10 fits the row's
          // inner height; a 40 pixel row gives a 30 by 30 swatch.
          PrvSize.setSize(ToolPanel.getHeight() - 10, ToolPanel.getHeight() - 10);
          return PrvSize;
        }

        public final Dimension getMaximumSize() {

          return getPreferredSize();
        }

        public final Dimension getMinimumSize() {

          return getPreferredSize();
        }
      };

      Preview.setLayout(new GridBagLayout());
      Preview.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      JLabel redLabel = new JLabel("Red");
      RedValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getRed()));
      JLabel greenLabel = new JLabel("Green");
      GreenValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getGreen()));
      JLabel blueLabel = new JLabel("Blue");
      BlueValueLabel = new JFixedWidthLabel(25, String.valueOf(PickedColour.getBlue()));

      Picker = new iArtColourPicker() {

        // Width follows the enclosing panel so the picker spans the whole group; the height stays
        // the picker's own.
        public final Dimension getPreferredSize() {

          Dimension Prsze = super.getPreferredSize();
          Prsze.width = iArtSourceSelectionPureColourGroupPanel.this.getWidth();
          return Prsze;
        }

        public final Dimension getMaximumSize() {

          return getPreferredSize();
        }

        public final Dimension getMinimumSize() {

          return getPreferredSize();
        }
      };

      Picker.addMouseListener(new MouseAdapter() {

        // A press selects the colour under the pointer and refreshes labels and preview without
        // notifying; the listener hears only on release.
        public final void mousePressed(MouseEvent e) {

          PickedColour = Picker.getColour(e.getX(), e.getY(), false);
          RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
          GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
          BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
          Preview.repaint();
        }

        // Fires on every release, so one press-drag-release gesture produces a single notification
        // carrying the last colour.
        public final void mouseReleased(MouseEvent e) {

          newListener.actionPerformed(new ActionEvent(iArtSourceSelectionPureColourGroupPanel.this, 0, "poo"));
        }
      });

      Picker.addMouseMotionListener(new MouseMotionAdapter() {

        public final void mouseDragged(MouseEvent e) {

          PickedColour = Picker.getColour(e.getX(), e.getY(), true);
          RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
          GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
          BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
          Preview.repaint();
        }
      });


      ToolPanel.add(Preview);
      ToolPanel.add(Box.createHorizontalStrut(5));
      ToolPanel.add(redLabel);
      ToolPanel.add(Box.createHorizontalStrut(2));
      ToolPanel.add(RedValueLabel);
      ToolPanel.add(Box.createHorizontalStrut(5));
      ToolPanel.add(greenLabel);
      ToolPanel.add(Box.createHorizontalStrut(2));
      ToolPanel.add(GreenValueLabel);
      ToolPanel.add(Box.createHorizontalStrut(5));
      ToolPanel.add(blueLabel);
      ToolPanel.add(Box.createHorizontalStrut(2));
      ToolPanel.add(BlueValueLabel);
      ToolPanel.add(Box.createHorizontalGlue());
      // Glue pushes the two action buttons to the right end of the row.
      ColourDialogAction.addManagedButton(ToolPanel, null, true, false);
      ColourPickerAction.addManagedButton(ToolPanel, null, true, false);



      GridBagConstraints gbCoStr = new GridBagConstraints();

      gbCoStr.gridx = 0;
      gbCoStr.gridy = R;
      gbCoStr.weightx = 1.0;
      gbCoStr.fill = GridBagConstraints.HORIZONTAL;
      add(ToolPanel, gbCoStr);
      R++;


      // Row 1 takes all spare vertical space (weighty 1.0), so the picker grows while the tool row
      // keeps its preferred height.
      gbCoStr.gridx = 0;
      gbCoStr.gridy = R;
      gbCoStr.weightx = 1.0;
      gbCoStr.weighty = 1.0;
      gbCoStr.fill = GridBagConstraints.BOTH;
      add(Picker, gbCoStr);
      R++;
    }


    /**
     * Returns GrpNmes unchanged when Stng is 1 or more; otherwise a new array with "Solid Colours"
     * appended, so {"A","B"} with Stng 0 becomes {"A","B","Solid Colours"} and the input array is
     * left untouched.
     */
    protected final String[] insertPureColourGroup(int Stng, String ColrGrpNme, String[] GrpNmes) {
  
      String[] SnggrvOrdrdGrps = GrpNmes;
      if(Stng<1){
        
        SnggrvOrdrdGrps = new String[GrpNmes.length+1];
        System.arraycopy(GrpNmes, 0, SnggrvOrdrdGrps, 0, GrpNmes.length);
        SnggrvOrdrdGrps[SnggrvOrdrdGrps.length-1] = "Solid Colours";
      }
      return SnggrvOrdrdGrps;
    }


    /**
     * The current view tool is stored before clearTool replaces it, so the picker tool can restore
     * it after a pick or a cancel.
     */
    protected final void ColourPickerAction(ActionEvent e) {

      PickerTool.setCurrentTool(VwPanel.getTool());
      PickerTool.setDefaultColour(PickedColour);
      // The accessory overlay is hidden while sampling so the canvas underneath can be reached;
      // the picker tool shows it again when it finishes.
      VwPanel.hideAccessoryOverlayPanel();
      VwPanel.clearTool(null);
      VwPanel.setTool(PickerTool, null);
    }


    protected final void ColourDialogAction(ActionEvent e) {

      // showDialog returns null when the user cancels, leaving the current colour and listener
      // untouched.
      Color PckdColr = JColorChooser.showDialog(VwPanel, App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"), PickedColour);
      if(PckdColr!=null) {
        
        PickedColour = PckdColr;
        Picker.setColour(PickedColour);
        RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
        GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
        BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
        
        newListener.actionPerformed(new ActionEvent(this, 0, "poo"));
      }
    }




    iArtSourceSelectionPureColourGroupPanel(iArt App, iArtView Panel, SourceLibrary Measure, ActionListener newListener) {

      // App must be set before the picker tool is built, because the tool's cancel action reads
      // its strings through ColourPanel.App.
      this.App = App;
      VwPanel = Panel;
      
      PickerTool = new CanvasColourPickerTool(this);
      
      ClassLoader cl = getClass().getClassLoader();
      // The actions are built before buildLayout, which adds their buttons to the tool row.
      ColourPickerAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/ColourPicker16.gif")), 1){

        public final void actionPerformed(ActionEvent e) {

          ColourPickerAction(e);
        }
      };
      
      ColourDialogAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURCHOOSER"), App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURCHOOSER_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/ColourDialog16.gif")), 1){

        public final void actionPerformed(ActionEvent e) {

          ColourDialogAction(e);
        }
      };
      
      PickedColour = Color.RED;

      PrvSize = new Dimension();
      DispSize = new Dimension();
      this.newListener = newListener;
      ThmbButtonScrollPane = new JScrollPane();


      // The thumbnail side is the smaller of the measured width and height; an 80 by 60 result
      // gives a 60 by 60 button size for the height calculation.
      Dimension TmbnlDmsn = Measure.getSrcSize(null, new Dimension(80, 80), SwingConstants.HORIZONTAL, null);
      int Tmbnlsze = Math.min(TmbnlDmsn.width, TmbnlDmsn.height);
      DispHeight = iArtSourceSelectionGroupPanelButton.getDisplaySize( new Dimension(Tmbnlsze, Tmbnlsze)).height+ThmbButtonScrollPane.getHorizontalScrollBar().getPreferredSize().height+10;


      buildLayout();
      revalidate();
    }


    /**
     * Updates picker, labels and field without sending an event to the listener.
     */
    public final void setSelectedColour(Color newClr) {

      PickedColour = newClr;
      Picker.setColour(PickedColour);
      RedValueLabel.setText(String.valueOf(PickedColour.getRed()));
      GreenValueLabel.setText(String.valueOf(PickedColour.getGreen()));
      BlueValueLabel.setText(String.valueOf(PickedColour.getBlue()));
    }

    public final Color getSelectedColour() {
      
      return PickedColour;
    }

    public final String getGroupName() {

      return "Solid Colours";
    }

    public final String getGroupDisplayName() {

      return getGroupName();
    }

    /**
     * Only the picker is redrawn; labels and preview keep their current values.
     */
    public final void refresh() {

      Picker.refresh();
    }


    /**
     * Empty: this group has no work to start, stop or pause.
     */
    public final void startProcessingGroup() {
    }


    public final void stopProcessingGroup() {
    }


    public final void pauseProcessingGroup() {
    }


    /**
     * Width comes from the layout's own preference, height is fixed to DispHeight; min and max
     * return the same shared Dimension.
     */
    public final Dimension getPreferredSize() {

      DispSize.setSize(super.getPreferredSize().width, DispHeight);
      return DispSize;
    }


    public final Dimension getMaximumSize() {

      return getPreferredSize();
    }


    public final Dimension getMinimumSize() {

      return getPreferredSize();
    }

    public final String toString() {

      return getGroupName();
    }
    
    
    /**
     * View tool that previews the canvas pixel under the pointer and, on release inside the image,
     * writes it into the owning panel and hands control back to the tool that was active before.
     */
    protected static class CanvasColourPickerTool extends MouseInputAdapter implements iArtTool {

      /** The panel that receives the picked colour. */
      final iArtSourceSelectionPureColourGroupPanel ColourPanel;

      /**
       * Mouse position turned into image coordinates, reused across events to avoid allocation.
       */
      protected Point2D NewRealPoint;

      protected Point NewPoint;

      protected Point OldPoint;

      /**
       * Image pixel under the pointer; paintTool reads it to decide whether to draw the preview
       * box.
       */
      protected Point NewCnvsPoint;
      
      protected Point OldCnvsPoint;

      protected boolean Enabled;
      
      protected AbstractStandardAction CancelAction;
      
      protected JPanel PickerControls;
      
      protected Color PickerDefaultColour;
      
      /**
       * Keeps the last in-image sample, so it holds its old value while the pointer is outside the
       * image.
       */
      protected Color PickerPreviewColour;
      
      /**
       * The tool to reinstall on pick or cancel; set by the panel before this tool is installed.
       */
      protected iArtTool CurrentTool;

      
      public final void setDefaultColour(Color newClr) {
        
        PickerDefaultColour = newClr;
      }
      
      
      public final void setCurrentTool(iArtTool Tool) {
        
        CurrentTool = Tool;
      }

      
      /**
       * Maps the mouse through the view's inverse transform to find the image pixel; with a zoom
       * of 2 and no offset, pointer (50,30) maps to (25,15).
       */
      protected final void pickerMoved(MouseEvent e) {
        
        NewPoint.setLocation(e.getX(), e.getY());
        NewRealPoint.setLocation(e.getX(), e.getY());
        
        // We have to convert the real point to the canvas point.
        NewRealPoint = ColourPanel.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint, NewRealPoint);
        // Point.setLocation(double,double) rounds to the nearest integer, so 12.6 lands on pixel
        // 13.
        NewCnvsPoint.setLocation(NewRealPoint.getX(), NewRealPoint.getY());
        
        // Only pixels inside the image are sampled; outside, the previous preview colour is kept
        // and paintTool draws nothing.
        if(NewCnvsPoint.x>=0 && NewCnvsPoint.x<ColourPanel.VwPanel.VwImageWidth && NewCnvsPoint.y>=0 && NewCnvsPoint.y<ColourPanel.VwPanel.VwImageHeight) {
          
          PickerPreviewColour = new Color(ColourPanel.VwPanel.VwImage.getRGB(NewCnvsPoint.x, NewCnvsPoint.y));
        }
        
        ColourPanel.VwPanel.repaintView();
        
        OldPoint.setLocation(NewPoint);
        OldCnvsPoint.setLocation(NewCnvsPoint);
      }
      
      
      /**
       * Picking happens on release, so a drag across the canvas only previews and commits where
       * the button is let go.
       */
      public final void mouseReleased(MouseEvent e) {
        
        pickerClicked(e);
      }
      
      
      protected final void pickerClicked(MouseEvent e) {
        
        NewPoint.setLocation(e.getX(), e.getY());
        NewRealPoint.setLocation(e.getX(), e.getY());
        
        // We have to convert the real point to the canvas point.
        NewRealPoint = ColourPanel.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint, NewRealPoint);
        NewCnvsPoint.setLocation(NewRealPoint.getX(), NewRealPoint.getY());
        
        // A release outside the image leaves the tool active and the colour unchanged, so the user
        // can try again or cancel.
        if(NewCnvsPoint.x>=0 && NewCnvsPoint.x<ColourPanel.VwPanel.VwImageWidth && NewCnvsPoint.y>=0 && NewCnvsPoint.y<ColourPanel.VwPanel.VwImageHeight) {
          
          // Pick the colour.
          PickerPreviewColour = new Color(ColourPanel.VwPanel.VwImage.getRGB(NewCnvsPoint.x, NewCnvsPoint.y));
          ColourPanel.PickedColour = PickerPreviewColour;
          ColourPanel.Picker.setColour(ColourPanel.PickedColour);
          ColourPanel.RedValueLabel.setText(String.valueOf(ColourPanel.PickedColour.getRed()));
          ColourPanel.GreenValueLabel.setText(String.valueOf(ColourPanel.PickedColour.getGreen()));
          ColourPanel.BlueValueLabel.setText(String.valueOf(ColourPanel.PickedColour.getBlue()));
          
          // Send back to the main canvas and restore the old tool.
          ColourPanel.VwPanel.clearTool(null);
          ColourPanel.VwPanel.setTool(CurrentTool, null);
          ColourPanel.VwPanel.showAccessoryOverlayPanel();
          
          ColourPanel.newListener.actionPerformed(new ActionEvent(ColourPanel, 0, "poo"));
        }
        
        ColourPanel.VwPanel.repaintView();
        
        OldPoint.setLocation(NewPoint);
        OldCnvsPoint.setLocation(NewCnvsPoint);
      }
      
      
      protected final void buildActions() {
        
        // Cancel restores the previous tool and overlay without touching the panel's colour or
        // notifying the listener.
        CancelAction = new AbstractStandardAction(ColourPanel.App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"), ColourPanel.App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"), null, 1){
          
          public final void actionPerformed(ActionEvent e) {
            
            ColourPanel.VwPanel.clearTool(null);
            ColourPanel.VwPanel.setTool(CurrentTool, null);
            ColourPanel.VwPanel.showAccessoryOverlayPanel();
          }
        };
      }
      
      
      /**
       * Must run after buildActions, since it adds CancelAction's button to the controls.
       */
      protected final void buildLayout() {
        
        PickerControls = new JPanel();
        PickerControls.setLayout(new BoxLayout(PickerControls, BoxLayout.X_AXIS));
        CancelAction.addManagedButton(PickerControls, true, true);
      }
      
      
      public final void mouseMoved(MouseEvent e) {
        
        pickerMoved(e);
      }
      
      
      public final void mouseDragged(MouseEvent e) {
        
        pickerMoved(e);
      }
      
      
      public final JComponent getToolControlPanel() {
        
        return PickerControls;
      }
      
      
      /**
       * The points are allocated here because the mouse handlers only overwrite them in place.
       */
      protected CanvasColourPickerTool(iArtSourceSelectionPureColourGroupPanel Panel) {
        
        ColourPanel = Panel;

        NewCnvsPoint = new Point();
        OldCnvsPoint = new Point();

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
      
      
      public final boolean initialiseTool() {
        
        return true;
      }
      
      
      public final boolean closeTool() {
        
        return true;
      }
      
      
      public final boolean isToolEnabled() {
        
        return Enabled;
      }
      
      
      /**
       * Draws an 80 by 40 box whose bottom edge sits 5 pixels above the pointer, holding a 30 by
       * 30 swatch and the sampled red, green and blue values.
       */
      public final void paintTool(Graphics2D Grphcs2D) {
        
        if(NewCnvsPoint.x>=0 && NewCnvsPoint.x<ColourPanel.VwPanel.VwImageWidth && NewCnvsPoint.y>=0 && NewCnvsPoint.y<ColourPanel.VwPanel.VwImageHeight) {
          
          Grphcs2D.setColor(SystemColor.control);
          Grphcs2D.fillRect(NewPoint.x, NewPoint.y-45, 80, 40);
          Grphcs2D.setColor(PickerPreviewColour);
          Grphcs2D.fillRect(NewPoint.x+5, NewPoint.y-40, 30, 30);
          Grphcs2D.setColor(Color.BLACK);
          Grphcs2D.drawRect(NewPoint.x, NewPoint.y-45, 80, 40);
          Grphcs2D.drawRect(NewPoint.x+5, NewPoint.y-40, 30, 30);
          Grphcs2D.drawString("r: "+PickerPreviewColour.getRed(), NewPoint.x+40, NewPoint.y-30);
          Grphcs2D.drawString("g: "+PickerPreviewColour.getGreen(), NewPoint.x+40, NewPoint.y-20);
          Grphcs2D.drawString("b: "+PickerPreviewColour.getBlue(), NewPoint.x+40, NewPoint.y-10);
        }

        Grphcs2D.dispose();
      }
      
      
      public final void revalidateTool() {
      }
      
    }
    
    
  }
