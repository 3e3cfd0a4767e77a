/*
 * Builds the page-layout screen: a control panel whose contents come from the active page layout,
 * above a tabbed preview of the original and adjusted image. The constructor registers three page
 * layouts, makes the first active, then builds the controls and preview; combo box listeners later
 * swap the active layout or page orientation and push the change to VwPanel. openController and
 * closeController bracket each use, installing a passive tool and saving or reusing the zoom per
 * image ID. The reset and restore actions hand their work to the active layout and to VwPanel.
 */
package com.TalraVia.iArt.view.controller.Layout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.controller.Studio.legacy.iArtControllerImplBase;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayout;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplNoFold;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplOneFold;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplTwoFold;
import com.TalraVia.iArt.view.tool.iArtTool;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

  public class iArtControllerImplLayout
    extends iArtControllerImplBase
    implements iArtController
  {
    /**
     * Field initialisers run after the base constructor and before the constructor body, so App
     * must already be set when this tool is built.
     */
    protected iArtTool PrintResTool = new OptimalPrintResTool(this, null, App.Config.APP_STRINGS.getString("APP_OPTIMAL_PRINT_RES"));
    /**
     * The page layout that drives VwPanel and fills ControllerPanel; starts as the first
     * PageLayoutList entry.
     */
    protected iArtPageLayout ActivePrintTemplate;
    /**
     * Choices shown in PageLayoutCombo; the constructor fills it before buildControls copies it
     * into the combo box.
     */
    protected ArrayList PageLayoutList;
    protected JLabel PageLabel;
    protected JLabel PageLayoutLabel;
    protected JLabel PageOrientationLabel;
    protected JComboBox PageLayoutCombo;
    protected JComboBox PageOrientationCombo;
    /**
     * Emptied and refilled each time a page layout becomes active, using the one shared
     * ControllerConstraints reset to cell 0,0 first.
     */
    protected JPanel ControllerPanel;
    protected GridBagConstraints ControllerConstraints;
    /**
     * Set by closeController so the next openController can tell whether the same image is still
     * loaded and reuse its zoom.
     */
    protected File ImageStateSrc;
    protected String ImageStateSrcID;
    protected double ImageStateZoom;
    
    /**
     * Passive tool installed while this controller is open: it shows a warning panel, draws
     * nothing, accepts every open and close, and reports itself disabled.
     */
    public static class OptimalPrintResTool
      extends MouseInputAdapter
      implements iArtTool
    {
      JLabel WarningLabel;
      JPanel WarningPanel;
      
      public OptimalPrintResTool(iArtControllerImplLayout layout, Icon iconImg, String title)
      {
        // Alignment 2 is SwingConstants.LEFT, and BoxLayout axis 0 below is X_AXIS, so the label
        // sits at the left of a horizontal row with a 5 pixel margin.
        this.WarningLabel = new JLabel(title, 2);
        this.WarningPanel = new JPanel();
        this.WarningPanel.setLayout(new BoxLayout(this.WarningPanel, 0));
        this.WarningPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.WarningPanel.add(this.WarningLabel);
      }
      
      public final JComponent getToolControlPanel()
      {
        return this.WarningPanel;
      }
      
      public final boolean initialiseTool()
      {
        return true;
      }
      
      public final boolean closeTool()
      {
        return true;
      }
      
      public final void paintTool(Graphics2D g)
      {
      }
      
      public final void revalidateTool()
      {
      }
      
      public final boolean isToolEnabled()
      {
        return false;
      }
    }
    
    /**
     * Creates the shared labels, both combo boxes and the still empty control panel; controls
     * reach the panel only through a page layout's addControls.
     */
    protected final void buildControls()
    {
      this.PageLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_PAGE"));
      // Text position 2 is SwingConstants.LEFT and style 1 is Font.BOLD.
      this.PageLabel.setHorizontalTextPosition(2);
      this.PageLabel.setFont(this.PageLabel.getFont().deriveFont(1));
      
      this.PageLayoutLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT"));
      // Combo entries are the page layout objects themselves, so the selected item can be cast
      // straight back to iArtPageLayout.
      this.PageLayoutCombo = new JComboBox(this.PageLayoutList.toArray());
      this.PageLayoutCombo.addItemListener(new ItemListener()
      {
        public final void itemStateChanged(ItemEvent ie)
        {
          // A combo box change fires DESELECTED for the old item before SELECTED for the new one;
          // the state is not checked, so both run this body and the later event leaves the newly
          // chosen layout active.
          Object sel = ie.getItem();
          if (sel != null)
          {
            iArtControllerImplLayout.this.ActivePrintTemplate = ((iArtPageLayout)sel);
            iArtControllerImplLayout.this.VwPanel.setPageLayout(iArtControllerImplLayout.this.ActivePrintTemplate, null);
            iArtControllerImplLayout.this.VwPanel.revalidateView();
            
            // Clears the previous layout's controls and resets the constraints to a single
            // unfilled cell at 0,0 so each layout starts its grid from the same origin.
            iArtControllerImplLayout.this.ControllerPanel.removeAll();
            
            iArtControllerImplLayout.this.ControllerConstraints.gridx = 0;
            iArtControllerImplLayout.this.ControllerConstraints.gridy = 0;
            iArtControllerImplLayout.this.ControllerConstraints.weightx = 0.0D;
            iArtControllerImplLayout.this.ControllerConstraints.weightx = 0.0D;
            iArtControllerImplLayout.this.ControllerConstraints.gridwidth = 1;
            iArtControllerImplLayout.this.ControllerConstraints.gridheight = 1;
            iArtControllerImplLayout.this.ControllerConstraints.fill = 0;
            
            // The layout receives the shared page label, layout label and combo box, so each
            // layout decides where these appear among its own controls.
            iArtControllerImplLayout.this.ActivePrintTemplate.addControls(iArtControllerImplLayout.this.ControllerPanel, iArtControllerImplLayout.this.PageLabel, iArtControllerImplLayout.this.PageLayoutLabel, iArtControllerImplLayout.this.PageLayoutCombo, iArtControllerImplLayout.this.ControllerConstraints);
            
            // The panel is already on screen, so validate and repaint are needed for the removed
            // and added controls to be laid out and drawn.
            iArtControllerImplLayout.this.ControllerPanel.validate();
            iArtControllerImplLayout.this.ControllerPanel.repaint();
          }
        }
      });
      this.PageOrientationLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_ORIENTATION"));
      this.PageOrientationCombo = new JComboBox(new String[] { App.Config.APP_ACTION_STRINGS.getString("ACTION_PORTRAIT"), App.Config.APP_ACTION_STRINGS.getString("ACTION_LANDSCAPE") });
      this.PageOrientationCombo.addItemListener(new ItemListener()
      {
        public final void itemStateChanged(ItemEvent ie)
        {
          Object sel = ie.getItem();
          if (sel != null)
          {
            // The view's own PageFormat is changed in place, then passed back through setPage and
            // followed by revalidateView.
            PageFormat format = iArtControllerImplLayout.this.VwPanel.VwPage;
            // Entries are matched by their localised text ignoring case; PageFormat orientation 1
            // is PORTRAIT and 0 is LANDSCAPE, so any text other than portrait selects landscape.
            if (((String)sel).equalsIgnoreCase(iArtControllerImplLayout.this.App.Config.APP_ACTION_STRINGS.getString("ACTION_PORTRAIT"))) {
              format.setOrientation(1);
            } else {
              format.setOrientation(0);
            }
            iArtControllerImplLayout.this.VwPanel.setPage(format, null);
            iArtControllerImplLayout.this.VwPanel.revalidateView();
          }
        }
      });
      // Created after the listeners that use it; those listeners run only on later selection
      // changes.
      this.ControllerPanel = new JPanel();
      this.ControllerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.ControllerPanel.setLayout(new GridBagLayout());
      this.ControllerConstraints = new GridBagConstraints();
    }
    
    /**
     * Arranges the controller with GridBagLayout: the control panel inside a lowered bevel at cell
     * 0,0 taking all spare space, then the preview tabs below. buildControls has to run here
     * before ControllerPanel is added.
     */
    protected final void buildLayout()
    {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      
      JPanel cntrlOuter = new JPanel();
      
      cntrlOuter.setLayout(new GridBagLayout());
      cntrlOuter.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
      
      buildControls();
      
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 1.0D;
      // Fill 1 is GridBagConstraints.BOTH; the same constraints place ControllerPanel inside
      // cntrlOuter and cntrlOuter inside this controller.
      gridBagConstraints.fill = 1;
      cntrlOuter.add(this.ControllerPanel, gridBagConstraints);
      
      add(cntrlOuter, gridBagConstraints);
      
      buildPreviewLayout();
      
      setEnabled(false);
    }
    
    /**
     * Builds the preview tabs: index 0 holds the Original pane and index 1 the Adjusted pane,
     * which openController and restoreAction select by index 1.
     */
    protected final void buildPreviewLayout()
    {
      this.PreviewPanel = new PreviewTabs(this);
      
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = 1;
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 1.0D;
      
      JPanel OriginalPreviewOuter = new JPanel();
      OriginalPreviewOuter.setLayout(new GridBagLayout());
      OriginalPreviewOuter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.OriginalPreviewPanel = new OriginalPreviewPane(this);
      this.OriginalPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      OriginalPreviewOuter.add(this.OriginalPreviewPanel, gridBagConstraints);
      
      JPanel CurrentPreviewOuter = new JPanel();
      CurrentPreviewOuter.setLayout(new GridBagLayout());
      CurrentPreviewOuter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.CurrentPreviewPanel = new CurrentPreviewPane(this);
      this.CurrentPreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      CurrentPreviewOuter.add(this.CurrentPreviewPanel, gridBagConstraints);
      
      this.PreviewPanel.add("Original", OriginalPreviewOuter);
      this.PreviewPanel.add("Adjusted", CurrentPreviewOuter);
      
      // Row 2 with zero weight and fill 0 (NONE), so the tabs keep exactly the size PreviewTabs
      // reports instead of stretching with the window.
      GridBagConstraints PreviewPaneConstraints = new GridBagConstraints();
      PreviewPaneConstraints.gridx = 0;
      PreviewPaneConstraints.gridy = 2;
      PreviewPaneConstraints.weightx = 0.0D;
      PreviewPaneConstraints.weighty = 0.0D;
      PreviewPaneConstraints.fill = 0;
      add(this.PreviewPanel, PreviewPaneConstraints);
    }
    
    /**
     * Order matters: the layout list and active template must exist before buildLayout builds the
     * combo from them, and the controls must exist before the default layout fills the panel.
     */
    public iArtControllerImplLayout(iArt app, iArtView vw)
    {
      super(app, vw);
      
      this.PageLayoutList = new ArrayList();
      this.PageLayoutList.add(new iArtPageLayoutImplNoFold(this.App, this.VwPanel));
      this.PageLayoutList.add(new iArtPageLayoutImplOneFold(this.App, this.VwPanel));
      this.PageLayoutList.add(new iArtPageLayoutImplTwoFold(this.App, this.VwPanel));
      this.ActivePrintTemplate = ((iArtPageLayout)this.PageLayoutList.get(0));
      this.VwPanel.setPageLayout(this.ActivePrintTemplate, null);
      
      buildLayout();
      
      // Same refill as the layout combo's listener, done here once for the default layout because
      // building the combo fires no selection event to do it.
      this.ControllerPanel.removeAll();
      
      this.ControllerConstraints.gridx = 0;
      this.ControllerConstraints.gridy = 0;
      this.ControllerConstraints.weightx = 0.0D;
      this.ControllerConstraints.weightx = 0.0D;
      this.ControllerConstraints.gridwidth = 1;
      this.ControllerConstraints.gridheight = 1;
      this.ControllerConstraints.fill = 0;
      
      this.ActivePrintTemplate.addControls(this.ControllerPanel, this.PageLabel, this.PageLayoutLabel, this.PageLayoutCombo, this.ControllerConstraints);
      
      this.ControllerPanel.validate();
      this.ControllerPanel.repaint();
      
      // Drawing fields start at zero with an identity transform.
      this.DrawScale = 0.0D;
      this.DrawScaleX = 0.0D;
      this.DrawScaleY = 0.0D;
      this.DrawWidth = 0;
      this.DrawHeight = 0;
      this.ImageStateSrc = null;
      // Records the image loaded now; openController reuses ImageStateZoom only while VwPanel
      // still reports this ID.
      this.ImageStateSrcID = this.VwPanel.getImageID();
      this.DrawTrns = new AffineTransform();
    }
    
    /**
     * Does nothing when already open. Otherwise puts the view in mode 1 with the warning tool,
     * disables undo and redo, enables reset and restore, picks the zoom and shows the Adjusted
     * tab.
     */
    public final void openController(ProgressListener pl)
    {
      if (!this.Active)
      {
        this.VwPanel.setViewMode(1, null);
        this.VwPanel.setTool(this.PrintResTool, null);
        
        this.Undo.setEnabled(false);
        this.Redo.setEnabled(false);
        this.Reset.setEnabled(true);
        this.Restore.setEnabled(true);
        // A null saved ID or a different current image calls setZoom(null); only when the ID
        // equals the one saved at the last close is that saved zoom reapplied.
        if ((this.ImageStateSrcID == null) || (!this.ImageStateSrcID.equals(this.VwPanel.getImageID()))) {
          this.VwPanel.setZoom(null);
        } else {
          this.VwPanel.setZoom(this.ImageStateZoom, null);
        }
        this.PreviewPanel.setSelectedIndex(1);
        
        setEnabled(true);
        
        this.Active = true;
      }
    }
    
    public final boolean closingController()
    {
      return true;
    }
    
    /**
     * Saves the reset source, image ID and zoom before removing the tool, so reopening on the same
     * image gets its zoom back; closing while inactive does nothing.
     */
    public final void closeController(ProgressListener pl)
      throws IOException
    {
      if (this.Active)
      {
        this.ImageStateSrc = this.VwPanel.getImageResetSrc();
        this.ImageStateSrcID = this.VwPanel.getImageID();
        this.ImageStateZoom = this.VwPanel.getZoom();
        
        this.VwPanel.clearTool(null);
        setEnabled(false);
        this.Active = false;
      }
    }
    
    public final void undoAction(ActionEvent ae) {}
    
    public final void redoAction(ActionEvent ae) {}
    
    public final void cancelAction(ActionEvent ae) {}
    
    /**
     * Only the active page layout is reset, not the image; a null template is skipped.
     */
    public final void resetAction(ActionEvent ae)
    {
      if (this.ActivePrintTemplate != null) {
        this.ActivePrintTemplate.reset();
      }
    }
    
    public final void restoreAction(ActionEvent ae)
    {
      try
      {
        // Option type 2 is OK_CANCEL_OPTION; a result of -1 means the dialog was closed and 2
        // means Cancel, and both leave everything untouched.
        int opt = JOptionPane.showConfirmDialog(null, this.App.Config.APP_STRINGS.getString("APP_RESET_MESSAGE"), this.App.Config.APP_STRINGS.getString("APP_RESETDIALOG_NAME"), 2);
        switch (opt)
        {
        case -1: 
        case 2: 
          break;
        case 0: 
        case 1: 
        // OK (0) and any other result restore the image, refresh the view, show the Adjusted tab,
        // repaint it and reset the active layout, in that order.
        default: 
          this.VwPanel.restoreImage(null);
          this.VwPanel.revalidateView();
          this.PreviewPanel.setSelectedIndex(1);
          this.PreviewPanel.repaint();
          if (this.ActivePrintTemplate != null) {
            this.ActivePrintTemplate.reset();
          }
          break;
        }
      }
      catch (Exception e)
      {
        // Any exception from the dialog or the restore ends here as this console message and is
        // not rethrown, so steps after the failing one are skipped.
        System.out.println("Failed to load restore image");
      }
    }
    
    public final void dispose() {}
    
    public final void setEnabled(boolean state) {}
    
    public final boolean getIsVolatileSession()
    {
      return false;
    }
    
    /**
     * The controller itself is the Swing component shown for this mode.
     */
    public final JComponent getControllerInterface()
    {
      return this;
    }
    
    /**
     * Opening is never vetoed, just as closingController never vetoes closing.
     */
    public final boolean openingController()
    {
      return true;
    }
    
    public final void validateController() {}
  }
