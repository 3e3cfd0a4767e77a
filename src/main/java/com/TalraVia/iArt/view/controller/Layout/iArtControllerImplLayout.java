/*
 * Swing controller panel that lets the user pick a page layout and a page format for the shared
 * image view, shows original and adjusted thumbnail previews, and stores those choices in a
 * project. The constructor builds the controls and previews first, then registers the three
 * layouts and four formats, and finally lets the active layout place its controls into
 * ControllerPanel. Every later layout or format switch removes the active layout's controls,
 * resets the shared ControllerConstraints and has the layout add them again. The project ID
 * written by getID records the active format and layout plus which of them save data, and save and
 * load walk those same lists in the same order so that stream contents line up. openController and
 * closeController switch the view between page and image mode and remember the zoom for the image
 * that was shown.
 */
package com.TalraVia.iArt.view.controller.Layout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtIDUtils;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewBase;
import com.TalraVia.iArt.swing.JImageViewPageFormat;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.pageformat.iArtPageFormatImplOneUp;
import com.TalraVia.iArt.view.pageformat.iArtPageFormatImplThreeXThree;
import com.TalraVia.iArt.view.pageformat.iArtPageFormatImplTwoUp;
import com.TalraVia.iArt.view.pageformat.iArtPageFormatImplTwoXTwo;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayout;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplBasicAdjust;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplCardAdjustText;
import com.TalraVia.iArt.view.pagelayout.iArtPageLayoutImplInviteAdjustText;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.util.StringTable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Layout controller built on the shared controller base, whose VwPanel, PreviewPanel,
 * OriginalPrvPanel and AdjustedPrvPanel fields this class fills and uses.
 */
public class iArtControllerImplLayout extends iArtControllerImplBase implements iArtController
{
    // Serializable VERSION Constant
    private static final long serialVersionUID = -7592205945763325338L;

    // Major VERSION Constant
    private static final double majorVersion = 1.0;

    
    /**
     * Application object whose Config supplies every label and message string and the SimpleLayout
     * flag, and whose Adjust and Studio actions synchControls toggles.
     */
    protected iArt App;
    
    /**
     * Looks up a page layout by the key String.valueOf(iArtIDUtils.getUniqueID(layout.getID()));
     * the load and check methods use it to resolve IDs read back from a project.
     */
    protected Map PageLayoutIDMap;
    /**
     * Fixed order of page layouts: it sets the combo order and the save order, and its first entry
     * is the default layout.
     */
    protected ArrayList PageLayoutList;
    /**
     * Layout currently installed in the view; its controls are the ones currently inside
     * ControllerPanel, and undo, redo, cancel, reset and the save image all go to it.
     */
    protected iArtPageLayout ActivePageLayout;
    
    /**
     * Looks up a page format by String.valueOf(iArtIDUtils.getUniqueID(format.getID())), built the
     * same way as PageLayoutIDMap.
     */
    protected Map PageFormatIDMap;
    /**
     * Fixed order of page formats, used for the combo, the saved ID list and the save order; the
     * first entry is the default.
     */
    protected ArrayList PageFormatList;
    /**
     * Format currently set on the view; its ID is written first in the inner controller ID.
     */
    protected JImageViewPageFormat ActivePageFormat;
    
    
    
    /**
    iArt Standard Layout Variables
    **/
    
    protected JLabel PageLabel;
    /**
     * These labels and combos belong to the controller, but the active layout decides where they
     * go, because they are passed to its addControls on every rebuild.
     */
    protected JLabel PageLayoutLabel;
    protected iArtComboBox PageLayoutCombo;
    protected JLabel PageFormatLabel;
    protected iArtComboBox PageFormatCombo;
    
    /**
     * GridBag panel whose whole content is torn down and rebuilt by the active layout on each
     * layout or format change.
     */
    protected JPanel ControllerPanel;
    /**
     * One constraints object shared by every rebuild; layouts receive and change it, so each
     * rebuild first resets it to column 0, row 0, no weight, a single cell and no fill.
     */
    protected GridBagConstraints ControllerConstraints;
    
    
    /**
     * Set from the tracker's reset source when the controller closes.
     */
    protected File ImageStateSrc;
    /**
     * ID of the image shown when the controller was last closed, or at construction; initControls
     * compares it with the current image to decide whether to restore LayoutZoom.
     */
    protected String ImageStateSrcID;
    /**
     * Zoom the view had at the last close; it starts at -1 and is reapplied only when the same
     * image is shown again.
     */
    protected double LayoutZoom;
    

    /**
     * Build Simple Layout Controller Layout Controls.
     **/
    protected void buildControls()
    {
        PageLabel = new JLabel( App.Config.APP_LABEL_STRINGS.getString( "LABEL_PAGE" ) );
        PageLabel.setHorizontalTextPosition( SwingConstants.LEFT );
        // Bold is derived from the label's current font, so the look-and-feel family and size are
        // kept.
        PageLabel.setFont( PageLabel.getFont().deriveFont( Font.BOLD ) );
        
        PageLayoutLabel = new JLabel( App.Config.APP_LABEL_STRINGS.getString( "LABEL_LAYOUT" ) );
        PageLayoutCombo = new iArtComboBox();
        // Handles a user pick of a new layout; the building and loading code adds and selects
        // items through the combo's silent calls and does its own switching.
        PageLayoutCombo.addQuietItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                try
                {
                    Object Item = e.getItem();
                    if( Item != null )
                    {
                        // The whole controller is disabled for the switch, which turns off both
                        // combos and the outgoing layout.
                        iArtControllerImplLayout.this.setEnabled( false );
                        if( iArtControllerImplLayout.this.ActivePageLayout != null )
                        {
                            iArtControllerImplLayout.this.ActivePageLayout.setEnabled( false );
                            // The outgoing layout is disabled and closed before the new one is
                            // opened, so two layouts are never open at the same time here.
                            iArtControllerImplLayout.this.ActivePageLayout.closePageLayout( null );
                        }
                        // The old layout is kept so its controls can be removed from
                        // ControllerPanel after the view already holds the new layout.
                        iArtPageLayout LastLayout = iArtControllerImplLayout.this.ActivePageLayout;
                        iArtControllerImplLayout.this.ActivePageLayout = (iArtPageLayout)Item;
                        iArtControllerImplLayout.this.ActivePageLayout.openPageLayout( null );
                        iArtControllerImplLayout.this.VwPanel.setPageLayout( iArtControllerImplLayout.this.ActivePageLayout, null );
                        if( LastLayout != null )
                        {
                            LastLayout.removeControls( iArtControllerImplLayout.this.ControllerPanel );
                        }
                        // Constraints go back to their start values because the previous layout's
                        // addControls and finishControls left them changed.
                        iArtControllerImplLayout.this.ControllerConstraints.gridx = 0;
                        iArtControllerImplLayout.this.ControllerConstraints.gridy = 0;
                        iArtControllerImplLayout.this.ControllerConstraints.weightx = 0.0;
                        iArtControllerImplLayout.this.ControllerConstraints.weighty = 0.0;
                        iArtControllerImplLayout.this.ControllerConstraints.gridwidth = 1;
                        iArtControllerImplLayout.this.ControllerConstraints.gridheight = 1;
                        iArtControllerImplLayout.this.ControllerConstraints.fill = GridBagConstraints.NONE;
                        // The new layout receives the shared page label, both labels and both
                        // combos, so it decides their placement next to its own controls.
                        iArtControllerImplLayout.this.ActivePageLayout.addControls( iArtControllerImplLayout.this.ControllerPanel, iArtControllerImplLayout.this.PageLabel, iArtControllerImplLayout.this.PageLayoutLabel, iArtControllerImplLayout.this.PageLayoutCombo, iArtControllerImplLayout.this.PageFormatLabel, iArtControllerImplLayout.this.PageFormatCombo, iArtControllerImplLayout.this.ControllerConstraints );
                        iArtControllerImplLayout.this.ActivePageLayout.finishControls( iArtControllerImplLayout.this.ControllerPanel, iArtControllerImplLayout.this.ControllerConstraints );
                        // The panel must be validated after its children change, otherwise
                        // GridBagLayout keeps the old arrangement until the next layout pass.
                        iArtControllerImplLayout.this.ControllerPanel.validate();
                        iArtControllerImplLayout.this.ControllerPanel.repaint();
                        iArtControllerImplLayout.this.VwPanel.revalidateView();
                        // Re-enabling goes through synchControls, which turns the combos back on
                        // and sets the Adjust and Studio actions according to SimpleLayout.
                        iArtControllerImplLayout.this.setEnabled( true );
                        iArtControllerImplLayout.this.ActivePageLayout.setEnabled( true );
                    }
                }
                catch( Exception Ex )
                {
                    Ex.printStackTrace();
                    System.out.println( "Failed to change PageLayout." );
                }
            }
        });
        PageLayoutCombo.setEnabled( false );
        
        PageFormatLabel = new JLabel( App.Config.APP_LABEL_STRINGS.getString( "LABEL_FORMAT" ) );
        PageFormatCombo = new iArtComboBox();
        // Handles a user pick of a new page format; the view gets the format first, then the
        // active layout's controls are rebuilt with the same reset sequence as a layout switch.
        PageFormatCombo.addQuietItemListener( new ItemListener()
        {
            public void itemStateChanged( ItemEvent e )
            {
                Object Item = e.getItem();
                if( Item != null )
                {
                    iArtControllerImplLayout.this.ActivePageFormat = (JImageViewPageFormat)Item;
                    iArtControllerImplLayout.this.VwPanel.setPageFormat( iArtControllerImplLayout.this.ActivePageFormat, null );
                    iArtControllerImplLayout.this.VwPanel.revalidateView();
                    if( iArtControllerImplLayout.this.ActivePageLayout != null )
                    {
                        iArtControllerImplLayout.this.ActivePageLayout.removeControls( iArtControllerImplLayout.this.ControllerPanel );
                    }
                    iArtControllerImplLayout.this.ControllerConstraints.gridx = 0;
                    iArtControllerImplLayout.this.ControllerConstraints.gridy = 0;
                    iArtControllerImplLayout.this.ControllerConstraints.weightx = 0.0;
                    iArtControllerImplLayout.this.ControllerConstraints.weighty = 0.0;
                    iArtControllerImplLayout.this.ControllerConstraints.gridwidth = 1;
                    iArtControllerImplLayout.this.ControllerConstraints.gridheight = 1;
                    iArtControllerImplLayout.this.ControllerConstraints.fill = GridBagConstraints.NONE;
                    iArtControllerImplLayout.this.ActivePageLayout.addControls( iArtControllerImplLayout.this.ControllerPanel, iArtControllerImplLayout.this.PageLabel, iArtControllerImplLayout.this.PageLayoutLabel, iArtControllerImplLayout.this.PageLayoutCombo, iArtControllerImplLayout.this.PageFormatLabel, iArtControllerImplLayout.this.PageFormatCombo, iArtControllerImplLayout.this.ControllerConstraints );
                    iArtControllerImplLayout.this.ActivePageLayout.finishControls( iArtControllerImplLayout.this.ControllerPanel, iArtControllerImplLayout.this.ControllerConstraints );
                    iArtControllerImplLayout.this.ControllerPanel.validate();
                    iArtControllerImplLayout.this.ControllerPanel.repaint();
                    
                    // Zoom is reset by passing null after the format changes, and the view is
                    // revalidated once more so it reflects that zoom.
                    iArtControllerImplLayout.this.VwPanel.setZoom( null );
                    iArtControllerImplLayout.this.VwPanel.revalidateView();
                }
            }
        });
        PageFormatCombo.setEnabled( false );
        
        // ControllerPanel is created here and not in buildLayout, because the listeners above and
        // buildLayout both refer to it.
        ControllerPanel = new JPanel();
        ControllerPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        ControllerPanel.setLayout( new GridBagLayout() );
        ControllerConstraints = new GridBagConstraints();
    }
    
    protected void buildPreviewLayout()
    {
        // Preview tabs stay a fixed 200 pixels high and track the controller's width: with a
        // controller 320 wide, preferred, minimum and maximum size are all 320 by 200.
        PreviewPanel = new iArtTabbedPane()
            {
                // One Dimension is reused and overwritten on each size query, so callers get the
                // same object back every time.
                Dimension Size = new Dimension();
                                
                public Dimension getPreferredSize()
                {
                    Size.setSize( iArtControllerImplLayout.this.getWidth(), 200 );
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
            };
      
        GridBagConstraints gc = new GridBagConstraints();
        
        JPanel OriginalPreviewBorderPanel = new JPanel();
        OriginalPreviewBorderPanel.setLayout( new GridBagLayout() );
        OriginalPreviewBorderPanel.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
        // Square preview: its height is set to its current width, so a panel laid out 180 wide
        // asks for 180 by 180, while the preferred width comes from the normal JPanel calculation.
        OriginalPrvPanel = new JPanel()
            {
                Dimension Size = new Dimension();
                
                public Dimension getPreferredSize()
                {
                    Size.setSize( super.getPreferredSize().width, getWidth() );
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
                
                public void paintComponent( Graphics g )
                {
                    super.paintComponent( g );
                    // Paints the tracker's restore-source thumbnail scaled to the panel's current
                    // size; this is the "original" tab.
                    iArtUtils.drawPreview( (Graphics2D)g, iArtControllerImplLayout.this.VwPanel.VwImageTracker.getImageRestoreSrcThumbnail(), iArtControllerImplLayout.this.OriginalPrvPanel.getWidth(), iArtControllerImplLayout.this.OriginalPrvPanel.getHeight() );
                }       
            };
        OriginalPrvPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        OriginalPreviewBorderPanel.add( OriginalPrvPanel, gc );
        
        
        JPanel CurrentPreviewBorderPanel = new JPanel();
        CurrentPreviewBorderPanel.setLayout( new GridBagLayout() );
        CurrentPreviewBorderPanel.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
        // Same square sizing as the original preview, but it paints the reset-source thumbnail for
        // the "adjusted" tab.
        AdjustedPrvPanel = new JPanel()
            {
                Dimension Size = new Dimension();
                
                public Dimension getPreferredSize()
                {
                    Size.setSize( super.getPreferredSize().width, getWidth() );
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
                
                public void paintComponent( Graphics g )
                {
                    super.paintComponent( g );
                    iArtUtils.drawPreview( (Graphics2D)g, iArtControllerImplLayout.this.VwPanel.VwImageTracker.getImageResetSrcThumbnail(), iArtControllerImplLayout.this.AdjustedPrvPanel.getWidth(), iArtControllerImplLayout.this.AdjustedPrvPanel.getHeight() );
                }
            };
        AdjustedPrvPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        CurrentPreviewBorderPanel.add( AdjustedPrvPanel, gc );
      
        // Tab order is original then adjusted; initControls selects the last tab, so the adjusted
        // preview is the one shown when the controller opens.
        PreviewPanel.add( App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ORIGINAL"), OriginalPreviewBorderPanel );
        PreviewPanel.add( App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ADJUSTED"), CurrentPreviewBorderPanel );
        // The preview strip goes in row 2 with zero weight, so the controller panel in row 0 takes
        // all spare space; gc still holds the fill and weights of the inner panels, so those are
        // overwritten here.
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        add( PreviewPanel, gc );
    }

    protected void buildLayout()
    {
        // Controls must exist before the panel is assembled, since ControllerPanel is added just
        // below.
        buildControls();
        setLayout( new GridBagLayout() );
        setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
      
        // Place Controller Panel
        JPanel MainControllerBorderPanel = new JPanel();
        MainControllerBorderPanel.setLayout( new GridBagLayout() );
        // Lowered bevel frames the controller area; the empty inner border adds no padding.
        MainControllerBorderPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) ) );
        GridBagConstraints cc = new GridBagConstraints();
        // The same cell settings are used twice: ControllerPanel fills its bordered wrapper, and
        // the wrapper fills row 0 of this controller.
        cc.gridx = 0;
        cc.gridy = 0;
        cc.weightx = 1.0;
        cc.weighty = 1.0;
        cc.fill = GridBagConstraints.BOTH;
        MainControllerBorderPanel.add( ControllerPanel, cc );
        cc.gridx = 0;
        cc.gridy = 0;
        cc.weightx = 1.0;
        cc.weighty = 1.0;
        cc.fill = GridBagConstraints.BOTH;
        add( MainControllerBorderPanel, cc );

        // The preview tabs are built last, and they must exist before buildPageLayoutList, which
        // passes PreviewPanel to every layout.
        buildPreviewLayout();
    }
    
    protected void buildPageLayoutList()
    {
        PageLayoutIDMap = new HashMap();
        PageLayoutList = new ArrayList();
        // Three layouts are built in a fixed order, each given the app, the view and the preview
        // tabs; list and map receive the same object, and a second layout with the same unique ID
        // would replace the first in the map but stay in the list.
        iArtPageLayout newLayout = new iArtPageLayoutImplBasicAdjust( App, VwPanel, PreviewPanel );
        PageLayoutList.add( newLayout );
        PageLayoutIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newLayout.getID() ) ), newLayout );
        newLayout = new iArtPageLayoutImplCardAdjustText( App, VwPanel, PreviewPanel );
        PageLayoutList.add( newLayout );
        PageLayoutIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newLayout.getID() ) ), newLayout );
        newLayout = new iArtPageLayoutImplInviteAdjustText( App, VwPanel, PreviewPanel );
        PageLayoutList.add( newLayout );
        PageLayoutIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newLayout.getID() ) ), newLayout );
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            // Items are added silently so filling the combo does not trigger the layout-switch
            // handler.
            PageLayoutCombo.addItemSilently( PageLayoutList.get( i ) );
        }
        // The first layout becomes active and is set on the view without being opened;
        // openController opens it later.
        ActivePageLayout = (iArtPageLayout)PageLayoutList.get( 0 );
        VwPanel.setPageLayout( ActivePageLayout, null );
    }
    
    protected void buildPageFormatList()
    {
        // Formats get their own string table built from fixed resource bundle paths and a British
        // English locale, separate from the application's Config tables.
        StringTable newTable = new StringTable( "com/TalraVia/iArt/language/App_Strings", "com/TalraVia/iArt/language/App_Label_Strings", "com/TalraVia/iArt/language/App_Action_Strings", "com/TalraVia/iArt/language/App_Error_Strings", new Locale( "en", "GB" ) );
        PageFormatIDMap = new HashMap();
        PageFormatList = new ArrayList();
        // Four formats are registered in a fixed order with the same keying rule as the layouts;
        // the order decides the combo order and the save order.
        JImageViewPageFormat newFormat = new iArtPageFormatImplOneUp( VwPanel, newTable );
        PageFormatIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newFormat.getID() ) ), newFormat );
        PageFormatList.add( newFormat );
        newFormat = new iArtPageFormatImplTwoUp( VwPanel, newTable );
        PageFormatIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newFormat.getID() ) ), newFormat );
        PageFormatList.add( newFormat );
        newFormat = new iArtPageFormatImplTwoXTwo( VwPanel, newTable );
        PageFormatIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newFormat.getID() ) ), newFormat );
        PageFormatList.add( newFormat );
        newFormat = new iArtPageFormatImplThreeXThree( VwPanel, newTable );
        PageFormatIDMap.put( String.valueOf( iArtIDUtils.getUniqueID( newFormat.getID() ) ), newFormat );
        PageFormatList.add( newFormat );
        for( int i=0; i<PageFormatList.size(); i++ )
        {
            PageFormatCombo.addItemSilently( PageFormatList.get( i ) );
        }
        // The first format becomes active and the view is revalidated so the page area is sized
        // for it before the controls are shown.
        ActivePageFormat = (JImageViewPageFormat)PageFormatList.get( 0 );
        VwPanel.setPageFormat( ActivePageFormat, null );
        VwPanel.revalidateView();
        ControllerPanel.validate();
        ControllerPanel.repaint();
    }
    
    protected void synchControls()
    {
        // Both combos are enabled on each call, while the Adjust and Studio actions are off when
        // SimpleLayout is set and on otherwise.
        PageLayoutCombo.setEnabled( true );
        PageFormatCombo.setEnabled( true );
        if( App.Config.SimpleLayout )
        {
            App.AdjustAction.setEnabled( false );
            App.StudioAction.setEnabled( false );
        }
        else
        {
            App.AdjustAction.setEnabled( true );
            App.StudioAction.setEnabled( true );
        }
    }
    
    protected void initControls( final ProgressListener newProgressListener )
    {
        // Opening always switches the shared view to page mode; closeController switches it back
        // to image mode.
        VwPanel.setViewMode( JImageViewBase.VIEW_MODE_PAGE, null );
        // Selects the last tab, which is the adjusted preview.
        PreviewPanel.setSelectedIndex( PreviewPanel.getTabCount()-1 );
        // Zoom is restored only for the same image as at the last close: the constructor records
        // the current image ID with LayoutZoom -1, so a first open on that image calls
        // setZoom(-1.0, null), while a different image gets setZoom(null).
        if( ( ImageStateSrcID != null ) && ( ImageStateSrcID.equals( VwPanel.VwImageTracker.getImageID() ) ) )
        {
            VwPanel.setZoom( LayoutZoom, null );
        }
        else
        {
            VwPanel.setZoom( null );
        }
        // Check Standard Tooltip Messages
        if( App.Config.checkString( App.Config.APP_STRINGS, "APP_LAYOUT_TIP_MESSAGE" ) )
        {
            VwPanel.showTipOverlayPanel
            (
                App.Config.APP_STRINGS.getString( "APP_LAYOUT_TIP_MESSAGE" ), 
                Integer.parseInt( App.Config.APP_STRINGS.getString( "APP_LAYOUT_TIP_MESSAGE_SIZE" ) ), 
                null
            );
        }
        setEnabled( true );
    }
    
    /**
     * Encodes the active format, the formats that save data, the active layout and the layouts
     * that save data; with formats F1 to F4 where F2 and F3 save, F2 active and layout L1 active
     * with none saving, the result is "F2!F2,F3&L1".
     */
    protected String buildInnerControllerID()
    {
        int count = 0;
        StringBuffer IDBuffer = new StringBuffer();
        IDBuffer.append( ActivePageFormat.getID() );
        for( int i=0; i<PageFormatList.size(); i++ )
        {
            JImageViewPageFormat newFormat = (JImageViewPageFormat)PageFormatList.get( i );
            // The first saved ID is preceded by "!" and each later one by ","; when nothing saves,
            // no "!" is written and the part holds only the active ID.
            if( newFormat.isSaveData() )
            {
                if( count > 0 )
                {
                    IDBuffer.append( "," );
                }
                else
                {
                    IDBuffer.append( "!" );
                }
                IDBuffer.append( newFormat.getID() ); 
                count++;
            }
        }
        // "&" separates the format part from the layout part, and checkInnerControllerID and
        // loadProjectData both split on it.
        IDBuffer.append( "&" );
        IDBuffer.append( ActivePageLayout.getID() );
        // The layout part starts its own saved ID list
        count = 0;
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            iArtPageLayout newLayout = (iArtPageLayout)PageLayoutList.get( i );
            if( newLayout.isSaveData() )
            {
                if( count > 0 )
                {
                    IDBuffer.append( "," );
                }
                else
                {
                    IDBuffer.append( "!" );
                }
                IDBuffer.append( newLayout.getID() ); 
                count++;
            }
        }
        return IDBuffer.toString();
    }
    
    protected boolean checkInnerControllerID( String newID )
    {
        // The known keys of both maps are printed before checking, so a rejected ID can be
        // compared with them on the console.
        System.out.println( "Checking Inner Controller ID " + newID );
        
        System.out.println( "Using PageFormat KeyList:-" );
        String[] KeyList = (String[])PageFormatIDMap.keySet().toArray( new String[ PageFormatIDMap.size() ] );
        for( int i=0; i<KeyList.length; i++ )
        {
            System.out.println( "Key: " + KeyList[ i ] );
        }
        
        System.out.println( "Using PageLayout KeyList:-" );
        KeyList = (String[])PageLayoutIDMap.keySet().toArray( new String[ PageLayoutIDMap.size() ] );
        for( int i=0; i<KeyList.length; i++ )
        {
            System.out.println( "Key: " + KeyList[ i ] );
        }
        
        // For "F2!F2,F3&L1" this yields ["F2!F2,F3", "L1"]; a string with no "&" gives one
        // element, and reading SplitID[1] then throws ArrayIndexOutOfBoundsException.
        String[] SplitID = iArtIDUtils.getInnerControllerID( newID ).split( "&" );
        int SavedFormatIDListIdx = SplitID[0].indexOf( '!' );
        int SavedLayoutIDListIdx = SplitID[1].indexOf( '!' );
        
        // A positive index means a saved-ID list follows the active format ID; the active ID and
        // every listed ID must map to a registered format, or the check returns false.
        if( SavedFormatIDListIdx > 0 )
        {
            String[] SplitPageFormatIDList = SplitID[0].split( "!" );
            System.out.println();
            System.out.println( "Found Active PageFormat: " + SplitPageFormatIDList[ 0 ] );
            if( !PageFormatIDMap.containsKey(  String.valueOf( iArtIDUtils.getUniqueID( SplitPageFormatIDList[ 0 ] ) ) ) ) { return false; }
            String[] PageFormatIDList = SplitPageFormatIDList[ 1 ].split( "," );
            for( int i=0; i<PageFormatIDList.length; i++ )
            {
                System.out.println( "Found PageFormat:-" );
                System.out.println( "PageFormat Key: " + iArtIDUtils.getUniqueID( PageFormatIDList[ i ] ) );
                System.out.println( "PageFormat ID: " + PageFormatIDList[ i ] );
                if( !PageFormatIDMap.containsKey( String.valueOf( iArtIDUtils.getUniqueID( PageFormatIDList[ i ] ) ) ) ) { return false; }
            }
        }
        else
        {
            System.out.println();
            System.out.println( "Found Active PageFormat: " + SplitID[0] );
            if( !PageFormatIDMap.containsKey( String.valueOf( iArtIDUtils.getUniqueID( SplitID[0]) ) ) ) { return false; }
        }
        // The layout part gets the same treatment against PageLayoutIDMap, and the whole ID is
        // accepted only if every format and layout ID resolves.
        if( SavedLayoutIDListIdx > 0 )
        {
            String[] SplitPageLayoutIDList = SplitID[1].split( "!" );
            System.out.println();
            System.out.println( "Found Active PageLayout: " + SplitPageLayoutIDList[ 0 ] );
            if( !PageLayoutIDMap.containsKey(  String.valueOf( iArtIDUtils.getUniqueID( SplitPageLayoutIDList[ 0 ] ) ) ) ) { return false; }
            String[] PageLayoutIDList = SplitPageLayoutIDList[ 1 ].split( "," );
            for( int i=0; i<PageLayoutIDList.length; i++ )
            {
                System.out.println( "Found PageLayout:-" );
                System.out.println( "PageLayout Key: " + iArtIDUtils.getUniqueID( PageLayoutIDList[ i ] ) );
                System.out.println( "PageLayout ID: " + PageLayoutIDList[ i ] );
                if( !PageLayoutIDMap.containsKey( String.valueOf( iArtIDUtils.getUniqueID( PageLayoutIDList[ i ] ) ) ) ) { return false; }
            }
        }
        else
        {
            System.out.println();
            System.out.println( "Found Active PageLayout: " + SplitID[1] );
            if( !PageLayoutIDMap.containsKey( String.valueOf( iArtIDUtils.getUniqueID( SplitID[1]) ) ) ) { return false; }
        }
        return true;
    }
    
    
    /**
    iArt Simple Layout Constructor
    **/
    public iArtControllerImplLayout( iArt newApp, JImageView newView )
    {
        // The base constructor takes the view, which the build steps below use as VwPanel;
        // building layout before lists matters because the lists need PreviewPanel and the combos.
        super( newView );
        App = newApp;
        buildLayout();
        buildPageLayoutList();
        buildPageFormatList();
        // The constraints are reset before the first layout places its controls, since
        // buildPageLayoutList and buildPageFormatList did not touch ControllerPanel's content.
        ControllerConstraints.gridx = 0;
        ControllerConstraints.gridy = 0;
        ControllerConstraints.weightx = 0.0;
        ControllerConstraints.weighty = 0.0;
        ControllerConstraints.gridwidth = 1;
        ControllerConstraints.gridheight = 1;
        ControllerConstraints.fill = GridBagConstraints.NONE;
        ActivePageLayout.addControls( ControllerPanel, PageLabel, PageLayoutLabel, PageLayoutCombo, PageFormatLabel, PageFormatCombo, ControllerConstraints );
        ActivePageLayout.finishControls( ControllerPanel, ControllerConstraints );
        ControllerPanel.validate();
        ControllerPanel.repaint();
        // -1 marks that no zoom has been saved yet.
        LayoutZoom = -1.0f;
        ImageStateSrc = null;
        ImageStateSrcID = VwPanel.VwImageTracker.getImageID();
    }
    
    
    /**
    iArt Simple Layout ID Retrieval Method
    **/
    public String getID()
    {
        // Produces "<controller name>:1.0:-7592205945763325338\" followed by the inner ID, for
        // example ending in "\F2!F2,F3&L1"; the Java string "\\" is one backslash.
        return App.Config.APP_STRINGS.getString( "APP_CONTROLLER_NAME_LAYOUT" ) + ":" + String.valueOf( iArtControllerImplLayout.majorVersion ) + ":" + String.valueOf( iArtControllerImplLayout.serialVersionUID ) + "\\" + buildInnerControllerID();
    }
    
    
    /**
    iArt Simple Layout Load Data Method.
    **/
    public void loadProjectData( String newID, InputStream newDataStream, ProgressListener newProgressListener )
    {
        System.out.println( "Loading Layout: " + newID );
        // Parses the same format as buildInnerControllerID; a negative index means that part has
        // no saved-ID list.
        String[] SplitID = iArtIDUtils.getInnerControllerID( newID ).split( "&" );
        int SavedFormatIDListIdx = SplitID[0].indexOf( '!' );
        int SavedLayoutIDListIdx = SplitID[1].indexOf( '!' );
        String ActiveFormatID = null;
        String ActiveLayoutID = null;
        String[] SavedFormatIDs = null;
        String[] SavedLayoutIDs = null;
        if( SavedFormatIDListIdx < 0 )
        {
            ActiveFormatID = SplitID[0];
        }
        else
        {
            String[] SplitFormatID = SplitID[0].split( "!" );
            ActiveFormatID = SplitFormatID[ 0 ];
            SavedFormatIDs = SplitFormatID[ 1 ].split( "," );
        }
        if( SavedLayoutIDListIdx < 0 )
        {
            ActiveLayoutID = SplitID[1];
        }
        else
        {
            String[] SplitLayoutID = SplitID[1].split( "!" );
            ActiveLayoutID = SplitLayoutID[ 0 ];
            SavedLayoutIDs = SplitLayoutID[ 1 ].split( "," );
        }
        System.out.println();
        System.out.println( "Selected PageFormat ID: " + ActiveFormatID );
        // IDs are resolved through the same getUniqueID keying as registration; an ID that is not
        // in the map gives null here, and checkInnerControllerID checks the same IDs against the
        // same maps.
        ActivePageFormat = (JImageViewPageFormat)PageFormatIDMap.get(  String.valueOf( iArtIDUtils.getUniqueID( ActiveFormatID ) ) );
        // Selection is set silently, so the combo listener does not run and this method does the
        // switch itself.
        PageFormatCombo.setSelectedItemSilently( ActivePageFormat );
        VwPanel.setPageFormat( ActivePageFormat, null );
        if( SavedFormatIDs != null )
        {
            // Format data is read from the stream in the order the IDs appear, which matches
            // saveProjectData writing formats in list order before any layout.
            for( int i=0; i<SavedFormatIDs.length; i++ )
            {
                ((JImageViewPageFormat)PageFormatIDMap.get( String.valueOf( iArtIDUtils.getUniqueID( SavedFormatIDs[ i ] ) ) )).loadData( newDataStream );
            }
        }
        System.out.println();
        System.out.println( "Selected PageLayout ID: " + ActiveLayoutID );
        if( ActivePageLayout != null )
        {
            // The old layout's controls are removed before the active layout is replaced,
            // following the same rebuild steps as the combo handler.
            ActivePageLayout.removeControls( ControllerPanel );
        }
        ActivePageLayout = (iArtPageLayout)PageLayoutIDMap.get( String.valueOf( iArtIDUtils.getUniqueID( ActiveLayoutID ) ) );
        PageLayoutCombo.setSelectedItemSilently( ActivePageLayout );
        VwPanel.setPageLayout( ActivePageLayout, null );
        ControllerConstraints.gridx = 0;
        ControllerConstraints.gridy = 0;
        ControllerConstraints.weightx = 0.0;
        ControllerConstraints.weighty = 0.0;
        ControllerConstraints.gridwidth = 1;
        ControllerConstraints.gridheight = 1;
        ControllerConstraints.fill = GridBagConstraints.NONE;
        ActivePageLayout.addControls( ControllerPanel, PageLabel, PageLayoutLabel, PageLayoutCombo, PageFormatLabel, PageFormatCombo, ControllerConstraints );
        ActivePageLayout.finishControls( ControllerPanel, ControllerConstraints );
        ControllerPanel.validate();
        ControllerPanel.repaint();
        // Layout data is read only after all format data, again matching the save order.
        if( SavedLayoutIDs != null )
        {
            for( int i=0; i<SavedLayoutIDs.length; i++ )
            {
                ((iArtPageLayout)PageLayoutIDMap.get( String.valueOf( iArtIDUtils.getUniqueID( SavedLayoutIDs[ i ] ) ) )).loadData( newDataStream );
            }
        }
    }
    
    
    /**
     iArt Simple Layout Save Data Method.
     **/
    public void saveProjectData( OutputStream newDataStream )
    {
        System.out.println( "Saving Layout..." );
        // Writes every format that reports save data, then every layout that does, each in list
        // order; buildInnerControllerID lists the same items in the same order, so load can read
        // them back in sequence.
        for( int i=0; i<PageFormatList.size(); i++ )
        {
            if( ((JImageViewPageFormat)PageFormatList.get( i ) ).isSaveData() )
            {
                ((JImageViewPageFormat)PageFormatList.get( i ) ).saveData( newDataStream );
            }
        }
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            if( ((iArtPageLayout)PageLayoutList.get( i ) ).isSaveData() )
            {
                ((iArtPageLayout)PageLayoutList.get( i ) ).saveData( newDataStream );
            }
        }
    }    
    
    
    /*
     Save Data Capability Methods.
     */
    public boolean canSaveProjectData()
    {
        // Only the page layouts are consulted: the result is true as soon as one of them can save,
        // and false for none.
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            if( ((iArtPageLayout)PageLayoutList.get( i ) ).canSaveData() )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when any page layout can load data; formats are not consulted.
     */
    public boolean canLoadProjectData()
    {
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            if( ((iArtPageLayout)PageLayoutList.get( i ) ).canLoadData() )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when any page layout reports save data; formats with save data do not count here,
     * though they are still written and listed in the ID.
     */
    public boolean isProjectSaveData()
    {
        for( int i=0; i<PageLayoutList.size(); i++ )
        {
            if( ((iArtPageLayout)PageLayoutList.get( i ) ).isSaveData() )
            {
                return true;
            }
        }
        return false;
    }
    
    public BufferedImage getProjectSaveImage()
    {
        // The image saved with the project comes from whichever layout is active.
        return ActivePageLayout.getSaveImage();
    }
    
    public boolean isVolatileSession()
    {
        // This controller always reports a volatile session.
        return true;
    }
    
    
    /**
     iArt Simple Layout Open Controller Method
     **/
    public void openController( final ProgressListener newProgressListener ) throws Exception
    {
        if( newProgressListener != null )
        {
            // A progress message is sent only when a listener was given; a null listener is also
            // passed on to the layout and to initControls.
            newProgressListener.progressEvent( App.Config.APP_STRINGS.getString( "APP_OPENING_LAYOUT" ) + "..." );
        }
        // The layout is opened on the calling thread, while control setup runs on the event
        // dispatch thread.
        ActivePageLayout.openPageLayout( newProgressListener );
        if( !SwingUtilities.isEventDispatchThread() )
        {
            // invokeAndWait blocks until initControls has finished, so the controller is fully set
            // up when this method returns; interrupt and invocation exceptions propagate through
            // the throws clause.
            SwingUtilities.invokeAndWait( new Runnable()
                {
                    public void run()
                    {
                        initControls( newProgressListener );
                    }
                });
        }
        else
        {
            initControls( newProgressListener );
        }
    }
    
    
    /**
     iArt Simple Layout check closing Controller method.
     **/
    public boolean closingController()
    {
        return true;
    }    
    
    
    /**
     iArt Simple Layout check opening Controller method.
     **/
    public boolean openingController()
    {
        return true;
    }
    
    
    /**
    iArt Simple Layout Close Controller Method
    **/
    public void closeController( ProgressListener newProgressListener )
    {
        try
        {
            // The view mode change runs on the event dispatch thread, waiting when called from
            // another thread, before the layout is closed.
            if( !SwingUtilities.isEventDispatchThread() )
            {
                SwingUtilities.invokeAndWait( new Runnable()
                    {
                        public void run()
                        {
                            iArtControllerImplLayout.this.VwPanel.setViewMode( JImageViewBase.VIEW_MODE_IMAGE, null );
                        }
                    });
            }
            else
            {
                VwPanel.setViewMode( JImageViewBase.VIEW_MODE_IMAGE, null );
            }
            ActivePageLayout.closePageLayout( newProgressListener );
            // Records the reset source, image ID and zoom so the next initControls can tell
            // whether the same image is still shown and restore the zoom.
            ImageStateSrc = VwPanel.VwImageTracker.getImageResetSrc();
            ImageStateSrcID = VwPanel.VwImageTracker.getImageID();
            LayoutZoom = VwPanel.getZoom();
            // The tip overlay and any active tool are cleared so they do not carry over into image
            // mode.
            VwPanel.clearTipOverlayPanel( null );
            VwPanel.clearTool( null );
        }
        catch( Exception Ex )
        {
            System.out.println( "Failed to close Layout properly..." );
            Ex.printStackTrace();
        }
    }

    
    /**
     iArt Layout Controller set Enabled method.
     **/
    public void setEnabled( boolean enabled )
    {
        // Disabling turns off only the two combos; enabling goes through synchControls, which also
        // sets the Adjust and Studio actions; the active layout follows the flag in both cases.
        if( !enabled )
        {
            PageLayoutCombo.setEnabled( false );
            PageFormatCombo.setEnabled( false );
        }
        else
        {
            synchControls();
        }
        ActivePageLayout.setEnabled( enabled );
    }
    
    
    /**
     Undo Method
     **/
    public void undoAction( ActionEvent newEvent )
    {
        // The top-level window shows a wait cursor while the active layout undoes, and the default
        // cursor afterwards.
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        ActivePageLayout.undoAction( newEvent );
        getTopLevelAncestor().setCursor( Cursor.getDefaultCursor() );
    }        

    
    /**
     Redo Method
     **/
    public void redoAction( ActionEvent newEvent )
    {
        // Redo is handled by the active layout, with the same wait cursor around it.
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        ActivePageLayout.redoAction( newEvent );
        getTopLevelAncestor().setCursor( Cursor.getDefaultCursor() );
    }
    
    
    /**
     Cancel Method
     **/
    public void cancelAction( ActionEvent newEvent )
    {
        // Cancel is handled by the active layout, with a wait cursor while it runs.
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        ActivePageLayout.cancelAction( newEvent );
        getTopLevelAncestor().setCursor( Cursor.getDefaultCursor() );
    }        
    
    
    /**
     Reset Method
     **/
    public void resetAction( ActionEvent newEvent )
    {
        // Reset is handled by the active layout; the cursor returns to default only after the
        // layout's call returns.
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        ActivePageLayout.resetAction( newEvent );
        getTopLevelAncestor().setCursor( Cursor.getDefaultCursor() );
    }
        
}
