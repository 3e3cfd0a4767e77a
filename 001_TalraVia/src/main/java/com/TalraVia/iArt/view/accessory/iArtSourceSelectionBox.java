/*
 * Swing accessory panel that lets the user pick a source library, a target within it and a view,
 * then a group tab whose image or solid-colour buttons choose the source for that target. The
 * constructor wraps each SourceLibraryInfo in a SourceLibraryPanelListInfo, which builds every
 * group panel per view plus the target and view selectors; buildLayout then installs the library
 * combo and the tab pane. Selection state lives in the chosen library's SelectedTarget,
 * SelectedGrpPanel and SelectedGrpButton, and refresh rebuilds the tabs and re-marks the stored
 * group and image from that state. The library, target and view selectors update this state
 * through listeners and call refresh when GrpAutoRefreshEnabled is set. A one-shot timer delays a
 * group's thumbnail processing after each tab change.
 */
package com.TalraVia.iArt.view.accessory;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.lang.util.Arrays;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.sourcelibrary.SourceLibraryTargetInfo;
import com.TalraVia.swing.JFixedWidthComboBox;
import com.TalraVia.swing.JProgressDialog;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Abstract: subclasses supply imageSelected and ColourSelected, while every concrete method here
 * is final.
 */
public abstract class iArtSourceSelectionBox extends JPanel implements iArtAccessory {

  protected iArt VwFrame;
  protected iArtView VwPanel;
  protected Dimension ThmbSize;
  /**
   * Thumbnail pool handed to every image group panel of every library, so they all share one list.
   */
  protected ArrayList ThmbImgPool;
  /**
   * Placeholder image read from the class path in the constructor and passed to each image group
   * panel.
   */
  protected BufferedImage ThmbLoadImg;

  /**
   * Library whose panels are installed; set by librarySelected and read by refresh and the
   * setters, so it must be non-null before they run.
   */
  protected SourceLibraryPanelListInfo SelectedLibPnlListInfo;

  /**
   * One shared solid-colour panel; every library reuses this same instance for its "Solid Colours"
   * group.
   */
  protected iArtSourceSelectionPureColourGroupPanel PureColGroupPanel;

  /**
   * Library wrappers keyed by library name, where a duplicate name keeps only the last wrapper;
   * LibPnlListInfoList keeps all of them in supply order and feeds the library combo.
   */
  protected HashMap LibPnlListInfoNameMap;
  protected ArrayList LibPnlListInfoList;

  protected JPanel LibInfoPanel;
  protected JPanel LibInfoSelPanel;
  protected JPanel LibGrpInfoPanel;
  protected JTabbedPane LibGrpPanel;
  protected JComboBox LibInfoSelList;
  protected JLabel LibInfoSelListLabel;
  protected JPanel LibGrpInfoSelLabelPanel;

  /**
   * Debounce for thumbnail loading: each tab change restarts it, and it stops itself after firing
   * once.
   */
  protected Timer GrpThmbUpdateTimer;

  protected boolean AutoHideEnabled;
  /**
   * When true, the library, target and view selectors call refresh straight after changing the
   * selection.
   */
  protected boolean GrpAutoRefreshEnabled;
  protected boolean GrpThmbUpdateEnabled;

  /**
   * Set by checkSelectedGrpButton when an image button click is accepted; while it is true,
   * further image button clicks are refused.
   */
  protected boolean ProcessingSelectionFlag;
  protected JProgressDialog ProcessingSelectionDialog;
  protected boolean LibrarySelectionEnabled;
  /**
   * Group selection type given to the constructor and stored here.
   */
  protected int LibraryGroupSelectionType;

  // This method builds all the layouts and adds listeners
  protected final void buildLayout( )
  {
    // Must run after LibPnlListInfoList is filled, because the library combo is built from it; it
    // ends by selecting the combo's first library so refresh has a SelectedLibPnlListInfo to read.
    this.setLayout( new GridBagLayout( ) );
    this.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

    LibInfoPanel = new JPanel( );
    LibInfoPanel.setLayout( new BoxLayout( LibInfoPanel, BoxLayout.X_AXIS ) );
    LibInfoPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

    LibInfoSelPanel = new JPanel( );
    LibInfoSelPanel.setLayout( new BoxLayout( LibInfoSelPanel, BoxLayout.X_AXIS ) );
    LibInfoSelPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

    LibGrpInfoPanel = new JPanel( );
    LibGrpInfoPanel.setLayout( new BoxLayout( LibGrpInfoPanel, BoxLayout.X_AXIS ) );
    LibGrpInfoPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

    LibGrpInfoSelLabelPanel = new JPanel( );
    LibGrpInfoSelLabelPanel.setLayout( new BoxLayout( LibGrpInfoSelLabelPanel, BoxLayout.X_AXIS ) );
    LibGrpInfoSelLabelPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

    LibInfoSelListLabel = new JLabel( "Library" );

    // Items are the SourceLibraryPanelListInfo wrappers, shown through their toString, which is
    // the library name.
    LibInfoSelList = new JFixedWidthComboBox( 150, LibPnlListInfoList.toArray( ) );
    LibInfoSelList.addItemListener( new ItemListener( )
    {
      public final void itemStateChanged( ItemEvent ie )
      {
        // Swaps in the new library's info panel first; refresh then reloads that library's tabs
        // from its own SelectedTarget state.
        librarySelected( (SourceLibraryPanelListInfo)LibInfoSelList.getSelectedItem( ) );
        if( GrpAutoRefreshEnabled ) refresh( );
      }
    } );

    LibGrpPanel = new JTabbedPane( );
    LibGrpPanel.setTabLayoutPolicy( JTabbedPane.WRAP_TAB_LAYOUT );
    LibGrpPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
    LibGrpPanel.addChangeListener( new ChangeListener( )
    {
      public final void stateChanged( ChangeEvent ce )
      {
        // Stops background work in the panel being left before the new tab's panel becomes the
        // selected one.
        if( SelectedLibPnlListInfo.SelectedGrpPanel != null )
          SelectedLibPnlListInfo.SelectedGrpPanel.stopProcessingGroup( );

        iArtSourceSelectionGroupPanel p = (iArtSourceSelectionGroupPanel)LibGrpPanel.getSelectedComponent( );
        // getSelectedComponent is null when the tab pane has no selection, for example after
        // removeAll in refresh, and then the stored state is left as it is.
        if( p != null )
        {
          // Store the name of this group in the library so that
          // when we change views we can keep the user's place.
          SelectedLibPnlListInfo.SelectedTarget.TargetGroup = p.getGroupName( );
          SelectedLibPnlListInfo.SelectedGrpPanel = p;
          SelectedLibPnlListInfo.SelectedGrpPanel.refresh( );
          // Restarting rather than starting means several quick tab changes begin processing only
          // for the last one, 250 ms after it.
          if( GrpThmbUpdateEnabled ) GrpThmbUpdateTimer.restart( );
        }
      }
    } );

    LibGrpInfoSelLabelPanel.add( Box.createHorizontalStrut( 5 ) );
    LibGrpInfoSelLabelPanel.add( LibInfoSelListLabel );
    LibGrpInfoSelLabelPanel.add( Box.createHorizontalStrut( 5 ) );

    LibInfoPanel.add( LibInfoSelPanel );
    LibInfoPanel.add( LibGrpInfoPanel );
    LibInfoPanel.add( Box.createHorizontalGlue( ) );

    // Two rows: the selector strip at gridy 0 and the tab pane at gridy 1, both stretched
    // horizontally.
    GridBagConstraints c = new GridBagConstraints( );
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add( LibInfoPanel, c );

    c.gridy = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    this.add( LibGrpPanel, c );

    // Initiate the library as the first library in the list.
    // Further selection changes in the library list will be handled
    // by the anonymous ItemStateChanged Listener added above.
    librarySelected( (SourceLibraryPanelListInfo)LibInfoSelList.getSelectedItem( ) );

    // Update the library selection panels to show if required or not.
    setLibrarySelectionEnabled( LibrarySelectionEnabled );
  }

  /**
   * Makes LibInfo the current library: stops the old group's processing, installs the new
   * library's GrpInfoPanel in the selector strip and clears its SelectedGrpPanelView so the next
   * refresh in mode 0 rebuilds the tabs. It does not refresh by itself; the combo listener and the
   * constructor do that.
   */
  protected final void librarySelected( SourceLibraryPanelListInfo LibInfo )
  {
    // First off stop any loading progress in the
    // currently selected group.
    if(
      SelectedLibPnlListInfo != null &&
      SelectedLibPnlListInfo.SelectedGrpPanel != null
    )
      SelectedLibPnlListInfo.SelectedGrpPanel.stopProcessingGroup( );

    // Remove everything...
    LibGrpInfoPanel.removeAll( );

    // Set the new library.
    SelectedLibPnlListInfo = LibInfo;
    SelectedLibPnlListInfo.SelectedGrpPanelView = null;

    // just add the Group Info panel for now as that's all
    // we need.  The other sections are dynamic based on the
    // users desired view.
    LibGrpInfoPanel.add( SelectedLibPnlListInfo.GrpInfoPanel );

    // Re-validate the components.
    this.LibGrpInfoPanel.validate( );
    this.LibGrpInfoPanel.repaint( );
  }

  /**
   * Order matters: PureColGroupPanel is created before the library wrappers because their
   * constructors insert it into each view's group list, the wrappers exist before buildLayout
   * because the library combo lists them, and refresh runs last once a library is selected. The
   * colour panel is built from the first library's data, so LibInfo needs at least one entry.
   */
  public iArtSourceSelectionBox(
    iArt ViewFrame,
    iArtView ViewPanel,
    Dimension ThumbSize,
    SourceLibraryInfo[] LibInfo,
    int GroupSelectionType,
    ProgressListener Listener
  ) throws IOException
  {
    super( );

    VwFrame = ViewFrame;
    VwPanel = ViewPanel;
    ThmbSize = ThumbSize;
    GrpAutoRefreshEnabled = true;
    ThmbImgPool = new ArrayList( );
    SelectedLibPnlListInfo = null;

    // Initialy We'll allow selection of the library
    // ( this can be turned on and off using the
    //   setLibrarySelectionEnabled( boolean ) method
    //   once we've finished setting up the library
    //   panel ).
    LibrarySelectionEnabled = true;

    // Store the type the group selection should be in.
    LibraryGroupSelectionType = GroupSelectionType;

    // Create a single panel to hold all the pure colour in
    // which ever library we're in.
    PureColGroupPanel = new iArtSourceSelectionPureColourGroupPanel(
      VwFrame,
      VwPanel,
      LibInfo[ 0 ].LibData,
      new ActionListener( )
      {
        public final void actionPerformed( ActionEvent ae )
        {
          // Solid-colour clicks go straight to the processing dialog, without the repeat-click
          // check that image buttons use.
          ProcessingSelectionDialog.show( ae );
        };
      }
    );

    // ImageIO.read decodes the hourglass resource or throws IOException, which the constructor
    // passes on.
    ThmbLoadImg = ImageIO.read( getClass( ).getClassLoader( ).getResource( "com/TalraVia/iArt/images/HourGlass.gif" ) );

    LibPnlListInfoNameMap = new HashMap( );
    LibPnlListInfoList = new ArrayList( );

    GrpThmbUpdateEnabled = true;
    GrpThmbUpdateTimer = new Timer(
      250,
      new ActionListener( )
      {
        public final void actionPerformed( ActionEvent ae )
        {

          // Fires 250 ms after the last restart and starts processing only for the panel current
          // at that moment; stopping here keeps the timer one-shot.
          if( SelectedLibPnlListInfo.SelectedGrpPanel != null )
            SelectedLibPnlListInfo.SelectedGrpPanel.startProcessingGroup( );
          GrpThmbUpdateTimer.stop( );
        }
      }
    );

    ProcessingSelectionFlag = false;
    // Created before any library wrapper, whose image button listeners open this dialog when
    // clicked.
    ProcessingSelectionDialog = new IArtSourceSelectionBoxClosure9(
      this,
      ViewFrame,
      "Processing Selected Source"
    );

    // Create a library panel for each library we've been supplied with
    for( int x=0 ; x<LibInfo.length ; x++ )
    {
      SourceLibraryPanelListInfo p = new SourceLibraryPanelListInfo( LibInfo[ x ], ThmbSize, Listener );

      // Each wrapper is registered by name and in order; the list order decides which library the
      // combo shows first.
      LibPnlListInfoNameMap.put( p.LibInfo.LibName, p );
      LibPnlListInfoList.add( p );
    }

    this.buildLayout( );
    this.refresh( );
  }

  /**
   * Shows or hides the library label and combo by rebuilding LibInfoSelPanel; hiding leaves the
   * selected library unchanged. buildLayout calls it once with the constructor's default of true.
   */
  public final void setLibrarySelectionEnabled( boolean Enabled )
  {
    LibrarySelectionEnabled = Enabled;

    LibInfoSelPanel.removeAll( );

    if( LibrarySelectionEnabled )
    {
      LibInfoSelPanel.add( LibGrpInfoSelLabelPanel );
      LibInfoSelPanel.add( LibInfoSelList );
    }

    LibInfoPanel.validate( );

    if( LibGrpPanel.isAncestorOf( PureColGroupPanel ) )
      System.out.println( "We contain the colour panel" );
  }

  /**
   * Affects only the current library's wrapper; each library keeps its own flag, which shows again
   * when that library is selected.
   */
  public final void setLibraryTargetSelectionEnabled( boolean Enabled )
  {
    SelectedLibPnlListInfo.setLibraryTargetSelectionEnabled( Enabled );
  }

  public final void setLibraryViewSelectionEnabled( boolean Enabled )
  {
    SelectedLibPnlListInfo.setLibraryViewSelectionEnabled( Enabled );
  }

  /**
   * Stores the mode for the next refresh: 0 shows every group of the target's view as tabs, 1
   * shows only the target's group, and other values leave the tabs untouched.
   */
  public final void setLibraryViewMode( int Mode )
  {
    SelectedLibPnlListInfo.DisplayMode = Mode;
  }

  /**
   * Records the group for a target of the current library without refreshing; unknown target names
   * are ignored. In mode 0 the group is used only if the displayed view contains it, otherwise
   * refresh falls back to the first tab.
   */
  public final void setSelectedGroup( String Target, String Group )
  {
    System.out.println( "Setting Group Name <" + Group + ">" );

    SourceLibraryTargetInfo t = (SourceLibraryTargetInfo)
      SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get( Target );

    if( t != null )
      t.TargetGroup = Group;
  }

  /**
   * GroupIndex indexes GrpList, which holds each group id once in first-seen order across all
   * views; e.g. views with groups [g1, g2] and [g2, g3] give [g1, g2, g3], so index 2 selects g3
   * and index 3 is ignored.
   */
  public final void setSelectedGroup( String Target, int GroupIndex )
  {
    SourceLibraryTargetInfo t = (SourceLibraryTargetInfo)
      SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get( Target );

    if( t != null && GroupIndex < SelectedLibPnlListInfo.GrpList.size( ) )
      t.TargetGroup = (String)SelectedLibPnlListInfo.GrpList.get( GroupIndex );
  }

  // Stores the selected image for the target without refreshing the view.
  public final void setSelectedImageSilently( String Target, String Image )
  {
    SourceLibraryTargetInfo t = (SourceLibraryTargetInfo)
      SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get( Target );

    // Backslashes become forward slashes, e.g. "wood\oak.png" is stored as "wood/oak.png"; refresh
    // later looks this name up in PnlButtonNameMap.
    if( t != null )
      t.TargetSelection = Image.replace( '\\', '/' );
  }

  // Stores the selected colour for the target without refreshing the view.
  public final void setSelectedColourSilently( String Target, Color C )
  {
    SourceLibraryTargetInfo t = (SourceLibraryTargetInfo)
      SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get( Target );

    if( t != null )
    {
      t.TargetSelection = null; // We should never have an image here
      t.TargetColourSelection = C;

      // If this target is the one on screen, its selected image button is cleared now; refresh
      // then sees a null image and keeps the selection cleared.
      if( t.equals( SelectedLibPnlListInfo.SelectedTarget ) )
      {
        // Make sure the current button doesn't respond to this!
        if( SelectedLibPnlListInfo.SelectedGrpButton != null )
        {
          SelectedLibPnlListInfo.SelectedGrpButton.setSelected( false );
          SelectedLibPnlListInfo.SelectedGrpButton = null;
        }
      }
    }
  }

  /**
   * Returns the current library's target combo, so a different box is returned after the library
   * changes.
   */
  public final iArtComboBox getTargetSelectionBox( )
  {
    return SelectedLibPnlListInfo.GrpInfoTargetBox;
  }

  public final JPanel getAccessoryPanel( )
  {
    return this;
  }

  /**
   * Rebuilds the tab pane for the current library and target from the stored view, group, image
   * and colour, then re-marks the stored image button. Mode 1 shows one tab for the target group
   * and disables the view combo; mode 0 shows every group of the view as tabs and enables it.
   */
  public final void refresh( )
  {
    // Get the current target views and selected groups...
    String TrgtVw = SelectedLibPnlListInfo.SelectedTarget.TargetView;
    String TrgtGrp = SelectedLibPnlListInfo.SelectedTarget.TargetGroup;
    String TrgtImg = SelectedLibPnlListInfo.SelectedTarget.TargetSelection;
    Color TrgtCol = SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection;

    System.out.println( "GROUP NAME = <" + TrgtGrp + ">" );

    // The colour is pushed to the shared colour panel in every mode, even when that panel is not
    // shown.
    PureColGroupPanel.setSelectedColour( TrgtCol );

    switch( SelectedLibPnlListInfo.DisplayMode )
    {
      case 1:

        ( (JComboBox)SelectedLibPnlListInfo.GrpInfoTargetVwBoxNameMap.get( SelectedLibPnlListInfo.SelectedTarget.TargetName ) ).setEnabled( false );

        // If no group has been specified then use the group of the first panel.
        if( TrgtGrp == null )
          TrgtGrp = ( (iArtSourceSelectionGroupPanel)SelectedLibPnlListInfo.PnlList.get( 0 ) ).getGroupName( );

        LibGrpPanel.removeAll( );
        // Cleared so that a later switch back to mode 0 rebuilds the tab list.
        SelectedLibPnlListInfo.SelectedGrpPanelView = null;

        // PnlNameMap is keyed by group id, the same ids the tab listener stores in TargetGroup.
        iArtSourceSelectionGroupPanel p = (iArtSourceSelectionGroupPanel)SelectedLibPnlListInfo.PnlNameMap.get( TrgtGrp );
        LibGrpPanel.addTab( p.getGroupDisplayName( ), p );
        p.validate( );

        LibGrpPanel.validate( );
        VwPanel.revalidateAccessoryOverlayPanel( );

        if( TrgtImg == null )
        {
          // Locks the library wrapper, the same monitor checkSelectedGrpButton holds as a
          // synchronized method, so button bookkeeping does not change during that check.
          synchronized( SelectedLibPnlListInfo )
          {
            if( SelectedLibPnlListInfo.SelectedGrpButton != null )
              SelectedLibPnlListInfo.SelectedGrpButton.setSelected( false );
            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
            SelectedLibPnlListInfo.SelectedGrpButton = null;
          }
        }
        else
        {
          if( SelectedLibPnlListInfo.PnlButtonNameMap != null )
          {
            synchronized( SelectedLibPnlListInfo )
            {
              if( SelectedLibPnlListInfo.SelectedGrpButton != null )
                SelectedLibPnlListInfo.SelectedGrpButton.setSelected( false );
              // TargetSelection is re-read from the button so it matches the button's own image
              // name, and the button is marked with the target's colour.
              iArtSourceSelectionGroupPanelButton TrgtImgBtn = (iArtSourceSelectionGroupPanelButton)SelectedLibPnlListInfo.PnlButtonNameMap.get( TrgtImg );
              SelectedLibPnlListInfo.SelectedTarget.TargetSelection = TrgtImgBtn.getImageName( );
              SelectedLibPnlListInfo.SelectedGrpButton = TrgtImgBtn;
              SelectedLibPnlListInfo.SelectedGrpButton.setSelected(
                true,
                SelectedLibPnlListInfo.SelectedTarget.TargetColour
              );
            }
          }
        }
      break;

      case 0:

        ( (JComboBox)SelectedLibPnlListInfo.GrpInfoTargetVwBoxNameMap.get( SelectedLibPnlListInfo.SelectedTarget.TargetName ) ).setEnabled( true );
        // make sure we have a view!
if( TrgtVw == null ) TrgtVw = "All";
        // VwPnlLstNameMap holds one panel array per view name, built in the wrapper's constructor.
        iArtSourceSelectionGroupPanel[] Target = (iArtSourceSelectionGroupPanel[])SelectedLibPnlListInfo.VwPnlLstNameMap.get( TrgtVw );

        // Arrays inherit Object.equals, which compares identity: tabs are rebuilt only when a
        // different view's array is fetched, and showing the same view again keeps the existing
        // tabs.
        if( !Target.equals( SelectedLibPnlListInfo.SelectedGrpPanelView ) )
        {
          LibGrpPanel.removeAll( );
          SelectedLibPnlListInfo.SelectedGrpPanelView = Target;

          // Now populate the view
          for( int y=0 ; y<Target.length ; y++ )
          {
            iArtSourceSelectionGroupPanel TrgtPanel = Target[ y ];
            LibGrpPanel.addTab( TrgtPanel.toString( ), TrgtPanel );
            TrgtPanel.validate( );
          }
          LibGrpPanel.validate( );
          VwPanel.revalidateAccessoryOverlayPanel( );
        }

        // The result of Arrays.contains is used as the tab index, with a negative value meaning
        // the group is absent from this view; e.g. group g3 with view [g1, g2] falls back to tab
        // 0.
        int y = -1;
        if( TrgtGrp != null )
          y = Arrays.contains(
            Target,
            SelectedLibPnlListInfo.PnlNameMap.get( TrgtGrp )
          );

        if( y < 0 )
        {
          y = 0;
          iArtSourceSelectionGroupPanel TargetPanel = Target[ y ];
          // Only the local copy changes here; the stored TargetGroup is updated by the tab
          // listener when setSelectedIndex changes the selection.
          TrgtGrp = TargetPanel.getGroupName( );
        }

        if( LibGrpPanel.getSelectedIndex( ) != y )
        {
          // Changing the tab triggers the change listener,
          // which refreshes the selected group panel.
          LibGrpPanel.setSelectedIndex( y );
        }

        // Same image re-selection as in mode 1, done after the tab selection is settled.
        if( TrgtImg == null )
        {
          synchronized( SelectedLibPnlListInfo )
          {
            if( SelectedLibPnlListInfo.SelectedGrpButton != null )
              SelectedLibPnlListInfo.SelectedGrpButton.setSelected( false );
            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
            SelectedLibPnlListInfo.SelectedGrpButton = null;
          }
        }
        else
        {
          if( SelectedLibPnlListInfo.PnlButtonNameMap != null )
          {
            synchronized( SelectedLibPnlListInfo )
            {
              if( SelectedLibPnlListInfo.SelectedGrpButton != null )
                SelectedLibPnlListInfo.SelectedGrpButton.setSelected( false );
              iArtSourceSelectionGroupPanelButton TrgtImgBtn = (iArtSourceSelectionGroupPanelButton)SelectedLibPnlListInfo.PnlButtonNameMap.get( TrgtImg );
              SelectedLibPnlListInfo.SelectedTarget.TargetSelection = TrgtImgBtn.getImageName( );
              SelectedLibPnlListInfo.SelectedGrpButton = TrgtImgBtn;
              SelectedLibPnlListInfo.SelectedGrpButton.setSelected(
                true,
                SelectedLibPnlListInfo.SelectedTarget.TargetColour
              );
            }
          }
        }
        repaint( );
      break;
    }

    // Runs for every mode, including values other than 0 and 1, for which no tabs are changed.
    validate( );
    repaint( );
    VwPanel.revalidateAccessoryOverlayPanel( );
  }

  public final void setAutoHide( boolean AutoHide )
  {
    AutoHideEnabled = AutoHide;
  }

  /**
   * Maximum and minimum both equal the preferred size, so enclosing layouts neither stretch nor
   * shrink this panel.
   */
  public final Dimension getMaximumSize( )
  {
    return this.getPreferredSize( );
  }

  public final Dimension getMinimumSize( )
  {
    return this.getPreferredSize( );
  }

  /**
   * Implemented by subclasses; receives the target name, the image name and the processing dialog.
   */
  public abstract boolean imageSelected(
    String TrgtName,
    String Image,
    JProgressDialog ProcessingDialog
  );

  /**
   * Implemented by subclasses; receives the target name, the chosen colour and the processing
   * dialog.
   */
  public abstract boolean ColourSelected(
    String TrgtName,
    Color Col,
    JProgressDialog ProcessingDialog
  );

  /**
   * Per-library state: every group panel built once and indexed by id and by view, the target and
   * view selector widgets, and the current target, panel, view array and button. One instance
   * exists per supplied library and keeps its selections while another library is shown.
   */
  protected class SourceLibraryPanelListInfo
  {

    public SourceLibraryInfo LibInfo;
    public HashMap           PnlButtonNameMap;   // Refference to all the buttons indexed by button name
    public HashMap           VwPnlLstNameMap;    // Refference to all the panels foreach view
    public HashMap           PnlNameMap;         // Refference to all the panels within this library indexed by panels name
    public ArrayList         PnlList;            // Refference to all the panels in this library
    public ArrayList         GrpList;            // Refference to all the group names in this library
    public ArrayList         VwList;             // Refference to all the view names in this library
    /**
     * 0 for whole-view tabs and 1 for a single group tab, as read by refresh; starts at 0.
     */
    public int               DisplayMode;

    public JPanel GrpInfoPanel;
    public JPanel GrpInfoTargetBoxPanel;
    public JPanel GrpInfoTargetVwBoxPanel;
    public JLabel LibInfoSelTrgtListLabel;
    public JPanel LibGrpInfoSelTrgtLabelPanel;
    public iArtComboBox GrpInfoTargetBox;
    public ArrayList GrpInfoTargetVwBoxPanelList;
    public ArrayList GrpInfoTargetVwBoxRadioPanelList;
    public HashMap GrpInfoTargetVwBoxRadioPanelNameMap;
    public HashMap GrpInfoTargetVwBoxPanelNameMap;
    public HashMap GrpInfoTargetVwBoxNameMap;             // The displayed box may be changed by using the radio button.
    public SourceLibraryTargetInfo SelectedTarget;
    public iArtSourceSelectionGroupPanel[] SelectedGrpPanelView;   // Refences the panels of the currently displayed view
    public iArtSourceSelectionGroupPanel SelectedGrpPanel;     // Refences the currently selected panel and also installed panel
    public iArtSourceSelectionGroupPanelButton SelectedGrpButton;    // Refences the currently selected Button in the currently selected panel
    public boolean LibraryTargetSelectionEnabled;
    public boolean LibraryTragetViewSelectionEnabled;
    /**
     * Picks the view combo rows (true) or the radio rows (false, the default) in
     * setLibraryViewSelectionEnabled.
     */
    public boolean DropDownComboEnabled;

    // This method builds all the layouts and adds listeners
    protected final void buildLayout( )
    {
      // Must run after the constructor has filled VwList, since every target's view combo and
      // radio row list those views; it ends by selecting the first target, whose name keys the
      // selector rows.
      SelectedGrpPanel = null;
      SelectedGrpButton = null;
      SelectedGrpPanelView = null;
      GrpInfoTargetVwBoxNameMap = new HashMap( );
      GrpInfoTargetVwBoxPanelList = new ArrayList( );
      GrpInfoTargetVwBoxPanelNameMap = new HashMap( );
      GrpInfoTargetVwBoxRadioPanelList = new ArrayList( );
      GrpInfoTargetVwBoxRadioPanelNameMap = new HashMap( );

      GrpInfoPanel = new JPanel( );
      GrpInfoPanel.setLayout( new BoxLayout( GrpInfoPanel, BoxLayout.X_AXIS ) );
      GrpInfoPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

      GrpInfoTargetBoxPanel = new JPanel( );
      GrpInfoTargetBoxPanel.setLayout( new BoxLayout( GrpInfoTargetBoxPanel, BoxLayout.X_AXIS ) );
      GrpInfoTargetBoxPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

      GrpInfoTargetVwBoxPanel = new JPanel( );
      GrpInfoTargetVwBoxPanel.setLayout( new BoxLayout( GrpInfoTargetVwBoxPanel, BoxLayout.X_AXIS ) );
      GrpInfoTargetVwBoxPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

      LibGrpInfoSelTrgtLabelPanel = new JPanel( );
      LibGrpInfoSelTrgtLabelPanel.setLayout( new BoxLayout( LibGrpInfoSelTrgtLabelPanel, BoxLayout.X_AXIS ) );
      LibGrpInfoSelTrgtLabelPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

      LibInfoSelTrgtListLabel = new JLabel( "Target" );

      LibGrpInfoSelTrgtLabelPanel.add( Box.createHorizontalStrut( 5 ) );
      LibGrpInfoSelTrgtLabelPanel.add( LibInfoSelTrgtListLabel );
      LibGrpInfoSelTrgtLabelPanel.add( Box.createHorizontalStrut( 5 ) );

      JPanel BoxPanel = null;

      JPanel RPanel = null;
      ButtonGroup thisBG = null;
      // Each target gets its own combo row and radio row, both keyed by target name, so switching
      // targets only swaps which rows are installed.
      for( int x=0 ; x<LibInfo.LibTargetList.size( ) ; x++ )
      {
        BoxPanel = new JPanel( );
        BoxPanel.setLayout( new BoxLayout( BoxPanel, BoxLayout.X_AXIS ) );
        BoxPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        JComboBox b;
        b = new JFixedWidthComboBox( 150, VwList.toArray( ) );
        // Every target starts on the first view, which is copied into its TargetView below.
        b.setSelectedIndex( 0 );
        b.addActionListener( new ActionListener( )
        {
          public final void actionPerformed( ActionEvent ae )
          {
            JComboBox Cmb = (JComboBox)ae.getSource( );
            // Updates the current target rather than the target that built this combo; only the
            // current target's rows are installed.
            SelectedTarget.TargetView = (String)Cmb.getSelectedItem( );
            if( GrpAutoRefreshEnabled ) refresh( );
          }
        } );

        BoxPanel.add( Box.createHorizontalStrut( 5 ) );
        BoxPanel.add( new JLabel( "View" ) );
        BoxPanel.add( Box.createHorizontalStrut( 5 ) );
        BoxPanel.add( b );

        RPanel = new JPanel( );
        RPanel.setLayout( new BoxLayout( RPanel, BoxLayout.X_AXIS ) );
        RPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );

        JRadioButton rb;
        JLabel TrgtLbl = new JLabel( ( (SourceLibraryTargetInfo)LibInfo.LibTargetList.get( x ) ).TargetName + " Tabs and Sources" );
        TrgtLbl.setFont( TrgtLbl.getFont( ).deriveFont( Font.BOLD ) );
        RPanel.add( Box.createHorizontalStrut( 5 ) );
        RPanel.add( TrgtLbl );
        RPanel.add( Box.createHorizontalStrut( 5 ) );

        thisBG = new ButtonGroup( );
        for( int y=0 ; y<VwList.size( ) ; y++ )
        {
          rb = new JRadioButton( ( (String)VwList.get( y ) ) );
          rb.setActionCommand( (String)VwList.get( y ) );
          rb.addActionListener( new ActionListener( )
          {
            public final void actionPerformed( ActionEvent ae )
            {
              JRadioButton rb = (JRadioButton)ae.getSource( );
              // The action command holds the view name, select it
              // in the view box of the current target.
              ( (JComboBox)GrpInfoTargetVwBoxNameMap.get( SelectedTarget.TargetName ) ).setSelectedItem( rb.getActionCommand( ) );
            }
          } );

          // The first view's radio starts selected, matching the combo's index 0.
          if( y == 0 ) rb.setSelected( true );

          RPanel.add( rb );
          RPanel.add( Box.createHorizontalStrut( 5 ) );

          // A fresh ButtonGroup per target keeps radio selections independent between targets;
          // setSelectedItem on the combo fires its action listener, which applies the view.
          thisBG.add( rb );
        }

        GrpInfoTargetVwBoxPanelList.add( BoxPanel );
        ( (SourceLibraryTargetInfo)LibInfo.LibTargetList.get( x ) ).TargetView = (String)b.getSelectedItem( );
        GrpInfoTargetVwBoxNameMap.put( ( (SourceLibraryTargetInfo)LibInfo.LibTargetList.get( x ) ).TargetName, b );
        GrpInfoTargetVwBoxPanelNameMap.put( ( (SourceLibraryTargetInfo)LibInfo.LibTargetList.get( x ) ).TargetName, BoxPanel );

        GrpInfoTargetVwBoxRadioPanelList.add( RPanel );
        GrpInfoTargetVwBoxRadioPanelNameMap.put( ( (SourceLibraryTargetInfo)LibInfo.LibTargetList.get( x ) ).TargetName, RPanel );
      }

      // Lists the library's SourceLibraryTargetInfo entries; choosing one makes it SelectedTarget
      // and swaps in its view rows.
      GrpInfoTargetBox = new iArtComboBox( 150, LibInfo.LibTargetList.toArray( ) );
      GrpInfoTargetBox.addActionListener( new ActionListener( )
        {
          // Switch to the newly selected target.
          public final void actionPerformed( ActionEvent ae )
          {
            targetSelected( (SourceLibraryTargetInfo)GrpInfoTargetBox.getSelectedItem( ) );
            if( GrpAutoRefreshEnabled ) refresh( );
          }
        } );

      // add the group name panel as the first panel
      GrpInfoPanel.add( GrpInfoTargetBoxPanel );
      GrpInfoPanel.add( GrpInfoTargetVwBoxPanel );
      GrpInfoPanel.add( Box.createHorizontalGlue( ) );

      // Update the first target options.
      targetSelected( (SourceLibraryTargetInfo)GrpInfoTargetBox.getSelectedItem( ) );

      // Show or hide the target selection box as specified
      // by LibraryTargetSelectionEnabled.
      setLibraryTargetSelectionEnabled( LibraryTargetSelectionEnabled );
    }

    /**
     * Deselects the current image button but leaves SelectedGrpButton set, since refresh clears or
     * replaces it; then swaps the view selector rows to the new target's.
     */
    protected final void targetSelected( SourceLibraryTargetInfo Target )
    {
      // Immediatly count this button as non-selected.
      if( SelectedGrpButton != null )
      {
        SelectedGrpButton.setSelected( false );
      }

      // Set the target information for updating purposes...
      SelectedTarget = Target;

      // Update the view selection panel for the new target.
      setLibraryViewSelectionEnabled( LibraryTragetViewSelectionEnabled );
    }

    /**
     * Builds every group panel of the library up front. For each view the group ids come from the
     * library data with the pure colour group inserted; each distinct id gets one panel, shared by
     * every view that lists it, and each view's panels are stored as an array in list order.
     * buildLayout runs last because the selectors need VwList.
     */
    public SourceLibraryPanelListInfo( SourceLibraryInfo LibInfo, Dimension ThumbSize, ProgressListener Listener )
    {
      this.LibInfo = LibInfo;

      DisplayMode = 0;
      PnlButtonNameMap = new HashMap( );
      VwPnlLstNameMap = new HashMap( );
      PnlNameMap = new HashMap( );
      PnlList = new ArrayList( );
      GrpList = new ArrayList( );
      VwList = new ArrayList( );

      DropDownComboEnabled = false;

      LibraryTargetSelectionEnabled = true;
      LibraryTragetViewSelectionEnabled = true;

      ArrayList Panels = new ArrayList( );
      String[] View;
      View = LibInfo.LibData.getVwList( Listener );
      for( int x=0 ; x<View.length ; x++ )
      {
        Panels.clear( );

        // Get the group list of this view with the pure colour group inserted.
        String[] PngList = iArtSourceSelectionBox.this.PureColGroupPanel.insertPureColourGroup( x, View[ x ], LibInfo.LibData.getGrpList( View[ x ], Listener ) );

        // for each required panel add it to the library and name list if not already present
        for( int y=0 ; y<PngList.length ; y++ )
        {
          // The display name is fetched for every listed id, including ids whose panel already
          // exists.
          String GroupDispName = LibInfo.LibData.getGrpName( PngList[ y ], Listener );

          // and link in the actual set of panels.
          if( !PnlNameMap.containsKey( PngList[ y ] ) )
          {
            iArtSourceSelectionGroupPanel p;
            // A group whose display name equals "Solid Colours", ignoring case, reuses the shared
            // colour panel instead of a new image panel.
            if( GroupDispName.equalsIgnoreCase( "Solid Colours" ) )
            {
              p = iArtSourceSelectionBox.this.PureColGroupPanel;
            }
            else
            {
              // Every image panel of this library shares PnlButtonNameMap, so refresh can find any
              // image button by name whatever tab it sits on.
              p = new iArtSourceSelectionImageListGroupPanel(
                LibInfo.LibData,
                PngList[ y ],
                PnlButtonNameMap,
                ThumbSize,
                iArtSourceSelectionBox.this.ThmbImgPool,
                iArtSourceSelectionBox.this.ThmbLoadImg,
                new ActionListener( )
                {
                  public final void actionPerformed( ActionEvent ae )
                  {
                    // Only a click on a button other than the selected one, while no selection is
                    // being processed, opens the processing dialog; other clicks are dropped.
                    if( checkSelectedGrpButton( ae.getSource( ) ) )
                    {
                      if( SelectedGrpPanel != null )
                        SelectedGrpPanel.pauseProcessingGroup( );
                      ProcessingSelectionDialog.show( ae );
                      if( SelectedGrpPanel != null )
                        SelectedGrpPanel.pauseProcessingGroup( );
                    }
                  }
                }
              );
            }
            PnlList.add( p );
            GrpList.add( PngList[ y ] );
            PnlNameMap.put( PngList[ y ], p );
          }

          // Ids already built reuse their existing panel, so one panel object can appear in
          // several views' arrays.
          Panels.add( PnlNameMap.get( PngList[ y ] ) );
        }

        iArtSourceSelectionGroupPanel[] PnlLst = (iArtSourceSelectionGroupPanel[])Panels.toArray( new iArtSourceSelectionGroupPanel[ Panels.size( ) ] );
        // A repeated view name replaces the earlier array in the map while VwList gets a second
        // entry.
        VwPnlLstNameMap.put( View[ x ], PnlLst );
        VwList.add( View[ x ] );
      }

      this.buildLayout( );
    }

    /**
     * Rebuilds the target label and combo area; the combo keeps its selection while hidden.
     */
    public final void setLibraryTargetSelectionEnabled( boolean Enabled )
    {
      LibraryTargetSelectionEnabled = Enabled;

      GrpInfoTargetBoxPanel.removeAll( );

      if( LibraryTargetSelectionEnabled )
      {
        GrpInfoTargetBoxPanel.add( LibGrpInfoSelTrgtLabelPanel );
        GrpInfoTargetBoxPanel.add( GrpInfoTargetBox );
      }

      GrpInfoTargetBoxPanel.validate( );
    }

    /**
     * Installs the current target's combo row or radio row depending on DropDownComboEnabled, so
     * SelectedTarget must already be set.
     */
    public final void setLibraryViewSelectionEnabled( boolean Enabled )
    {
      LibraryTragetViewSelectionEnabled = Enabled;

      GrpInfoTargetVwBoxPanel.removeAll( );

      if( LibraryTragetViewSelectionEnabled )
      {
        if( DropDownComboEnabled )
        {
          GrpInfoTargetVwBoxPanel.add( (JPanel)GrpInfoTargetVwBoxPanelNameMap.get( SelectedTarget.TargetName ) );
        }
        else
        {
          GrpInfoTargetVwBoxPanel.add( (JPanel)GrpInfoTargetVwBoxRadioPanelNameMap.get( SelectedTarget.TargetName ) );
        }
      }

      GrpInfoTargetVwBoxPanel.validate( );
    }

    /**
     * Returns true and sets ProcessingSelectionFlag only if Src is not the selected button and no
     * selection is in progress; e.g. a second click on the already selected image returns false.
     */
    public final synchronized boolean checkSelectedGrpButton( Object Src )
    {
      if(
        ( !Src.equals( SelectedGrpButton ) ) &&
        !ProcessingSelectionFlag
      )
      {
        ProcessingSelectionFlag = true;
        return true;
      }
      return false;
    }

    /**
     * The library combo shows this text for each wrapper.
     */
    public final String toString( )
    {
      return LibInfo.LibName;
    }
  }
}
