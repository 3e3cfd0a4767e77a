/*
 * Builds an abstract Swing panel for browsing source libraries and choosing, for a named target,
 * either an image or a solid colour; each choice is handed to the subclass through imageSelected
 * or ColourSelected. The constructor wraps each library in a SourceLibraryPanelListInfo container,
 * which owns its group panels, its per-view panel arrays and its target and view selectors.
 * buildLayout then assembles the library selector and the tab pane, and refresh fills the tabs
 * from the selected target's view, group and selection. SelectedLibPnlListInfo holds the current
 * state and most public accessors act on it, so buildLayout must have set it before they are
 * called. Image clicks pass through checkSelectedGrpButton and ProcessingSelectionFlag, so only
 * one selection at a time is processed in ProcessingSelectionDialog.
 */
package com.TalraVia.iArt.view.accessory;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewAccessory;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.sourcelibrary.SourceLibraryTargetInfo;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.JFixedWidthComboBox;
import com.mivavik.swing.JProgressDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.TabbedPaneUI;

//! The image "source" selection panel.
/*!
<br>
It provides a generic interface to view and select images stored in one or more @link com.TalraVia.sourcelibrary.SourceLibraryData @endlink Libraries.
*/

public abstract class iArtSourceSelectionBox extends JPanel implements JImageViewAccessory {
    //! The Group tab name for the Pure Colour Source Interface
    public final static String PURE_COLOUR_GROUP_NAME = "Solid Colours";
    //! Source Library Display Mode Constant. All groups of the selected view are shown as tabs.
     public final static int SOURCE_LIBRARY_DISPLAY_MODE_MULTIPLE = 0;
    //! Source Library Display Mode Constant. Only a single group is shown at one time.
    public final static int SOURCE_LIBRARY_DISPLAY_MODE_SINGLE = 1;
    //! Default Source Library Display
    protected final static int DEFAULT_LIBRARY_GROUP_VIEW = SOURCE_LIBRARY_DISPLAY_MODE_MULTIPLE;

    //! A reference to the iArt Application container
    protected iArt VwFrame;
    //! The @link com.TalraVia.iArt.swing.JImageView @endlink display panel
    protected JImageView VwPanel;
    //! The preferred thumbnail size of the source images
    protected Dimension ThmbSize;
    //! The thumbnail image pool shared by the group panels
    protected ArrayList ThmbImgPool;
    //! The source thumbnail waiting image that will be used by all source previews.
    protected BufferedImage ThmbLoadImg;
    //! A reference to the currently selected source library and interface information
    protected SourceLibraryPanelListInfo SelectedLibPnlListInfo;
    //! The solid colour source library interface panel
    protected iArtSourceSelectionPureColourGroupPanel PureColGroupPanel;

    //! A HashMap interface for mapping the source library interface to its name.
    protected HashMap<String,SourceLibraryPanelListInfo> LibPnlListInfoNameMap;
    //! A list of the Library Interfaces
    protected ArrayList<SourceLibraryPanelListInfo> LibPnlListInfoList;

    /**
     * Top row of the panel. LibInfoPanel holds LibInfoSelPanel, which carries the library label
     * and combo only while library selection is enabled, followed by LibGrpInfoPanel, which
     * carries the GrpInfoPanel of whichever library is selected.
     */
    protected JPanel LibInfoPanel;
    protected JPanel LibInfoSelPanel;
    protected JPanel LibGrpInfoPanel;

    /**
     * Tab pane of group panels. refresh rebuilds it: in multiple mode it holds every panel of the
     * current view, and in single mode it holds just the current group.
     */
    protected JTabbedPane LibGrpPanel;
    /**
     * Combo listing every library container in constructor order. Each entry shows the container's
     * toString, which is the library name.
     */
    protected JComboBox LibInfoSelList;
    protected JLabel LibInfoSelListLabel;
    protected JPanel LibGrpInfoSelLabelPanel;
    /**
     * One-shot delay restarted on each tab change. It calls startProcessingGroup 250 ms after the
     * most recent change and then stops itself.
     */
    protected Timer GrpThmbUpdateTimer;

    /**
     * When true, the overlay is hidden after a selection completes: through the dialog's dispose
     * timer for images, and directly in setSelectedColour.
     */
    protected boolean AutoHideEnabled;
    /**
     * Set true in the constructor. While true, changing the library, the target or a target's view
     * calls refresh at once.
     */
    protected boolean GrpAutoRefreshEnabled;
    /**
     * Set true in the constructor. While true, a tab change restarts GrpThmbUpdateTimer so the
     * newly shown group begins processing.
     */
    protected boolean GrpThmbUpdateEnabled;
    /**
     * Set by checkSelectedGrpButton when it accepts a click. The image branch of
     * ProcessingSelectionDialog clears it whether imageSelected accepts or rejects, so further
     * button clicks are refused until then.
     */
    protected boolean ProcessingSelectionFlag;
    /**
     * Receives each accepted click through show(e) and runs the actual selection in its
     * actionPerformed.
     */
    protected JProgressDialog ProcessingSelectionDialog;

    /**
     * Decides whether the library label and combo are shown; applied by
     * setLibrarySelectionEnabled.
     */
    protected boolean LibrarySelectionEnabled;
    protected int LibraryGroupSelectionType;

    //! A container class to manage Source Libraries and their @link com.TalraVia.iArt.view.accessory.iArtSourceSelectionGroupPanel @endlink interfaces.
    protected class SourceLibraryPanelListInfo {
        //! The Source Library that will be managed by this interface container.
        public SourceLibraryInfo LibInfo;
        //! A HashMap list of @link com.TalraVia.iArt.view.accessory.iArtSourceSelectionGroupPanelButton @endlink buttons that are used by the source images in the Source Library.
        public HashMap PnlButtonNameMap;
        //! Maps each view name to its group panels
        public HashMap<String,iArtSourceSelectionGroupPanel[]> VwPnlLstNameMap;
        //! Maps each group name to its panel
        public HashMap<String,JPanel> PnlNameMap;
        //! The list of group panels in the Source Library
        public ArrayList<JPanel> PnlList;
        //! The names of the groups in the Source Library
        public ArrayList<String> GrpList;
        //! A list of the View Group Names that may be used by Groups in the Source Library
        public ArrayList<String> VwList;

        //! The current Source Library Display mode.
        public int DisplayMode;

        /**
         * Row placed in LibGrpInfoPanel when this library is selected. It holds the target
         * selector panel, then the view selector panel of the selected target.
         */
        public JPanel GrpInfoPanel;
        public JPanel GrpInfoTargetBoxPanel;
        public JPanel GrpInfoTargetVwBoxPanel;
        public JLabel LibInfoSelTrgtListLabel;
        public JPanel LibGrpInfoSelTrgtLabelPanel;
        /**
         * Combo of this library's targets, in LibTargetList order; each choice goes through
         * targetSelected.
         */
        public iArtFixedWidthComboBox GrpInfoTargetBox;
        /**
         * Per-target selector widgets. Each target gets one combo panel and one radio panel, both
         * keyed by TargetName, and GrpInfoTargetVwBoxPanel shows only the selected target's panel.
         */
        public ArrayList<JPanel> GrpInfoTargetVwBoxPanelList;
        public ArrayList<JPanel> GrpInfoTargetVwBoxRadioPanelList;
        public HashMap<String,JPanel> GrpInfoTargetVwBoxRadioPanelNameMap;
        public HashMap<String,JPanel> GrpInfoTargetVwBoxPanelNameMap;
        public HashMap<String,JComboBox> GrpInfoTargetVwBoxNameMap;
        public HashMap<String,HashMap<String,JRadioButton>> GrpInfoTargetVwButtonNameMap;

        /**
         * Target whose view, group and selection refresh displays. It is set only by
         * targetSelected.
         */
        public SourceLibraryTargetInfo SelectedTarget;
        /**
         * View array currently shown in the tabs. refresh compares the wanted array with it to
         * skip rebuilding the tabs, and setting it to null forces a rebuild.
         */
        public iArtSourceSelectionGroupPanel[] SelectedGrpPanelView;
        public iArtSourceSelectionGroupPanel SelectedGrpPanel;
        /**
         * Button currently drawn as selected, or null. It is read and written under a lock on this
         * container.
         */
        public iArtSourceSelectionGroupPanelButton SelectedGrpButton;

        /**
         * Visibility flags for the target selector and the view selector. DropDownComboEnabled
         * starts false, so the radio panel is shown rather than the combo.
         */
        public boolean LibraryTargetSelectionEnabled;
        public boolean LibraryTragetViewSelectionEnabled;
        public boolean DropDownComboEnabled;

        //! This function dynamically creates the layout of a Source Library Interface container.
        protected void buildLayout() {

            // Clears the selection state so no button from an earlier layout stays referenced.
            SelectedGrpPanel = null;
            SelectedGrpButton = null;
            SelectedGrpPanelView = null;

            // Fresh maps are built on each call, so calling again discards the earlier target
            // widgets.
            GrpInfoTargetVwBoxNameMap = new HashMap<String,JComboBox>();
            GrpInfoTargetVwButtonNameMap = new HashMap<String,HashMap<String,JRadioButton>>();
            GrpInfoTargetVwBoxPanelList = new ArrayList<JPanel>();
            GrpInfoTargetVwBoxPanelNameMap = new HashMap<String,JPanel>();
            GrpInfoTargetVwBoxRadioPanelList = new ArrayList<JPanel>();
            GrpInfoTargetVwBoxRadioPanelNameMap = new HashMap<String,JPanel>();

            GrpInfoPanel = new JPanel();
            GrpInfoPanel.setLayout(new BoxLayout(GrpInfoPanel, BoxLayout.X_AXIS));
            GrpInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

            GrpInfoTargetBoxPanel = new JPanel();
            GrpInfoTargetBoxPanel.setLayout(new BoxLayout(GrpInfoTargetBoxPanel, BoxLayout.X_AXIS));
            GrpInfoTargetBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

            GrpInfoTargetVwBoxPanel = new JPanel();
            GrpInfoTargetVwBoxPanel.setLayout(new BoxLayout(GrpInfoTargetVwBoxPanel, BoxLayout.X_AXIS));
            GrpInfoTargetVwBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

            LibGrpInfoSelTrgtLabelPanel = new JPanel();
            LibGrpInfoSelTrgtLabelPanel.setLayout(new BoxLayout(LibGrpInfoSelTrgtLabelPanel, BoxLayout.X_AXIS));
            LibGrpInfoSelTrgtLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );
            LibInfoSelTrgtListLabel = new JLabel("Target");
            LibGrpInfoSelTrgtLabelPanel.add(Box.createHorizontalStrut(5));
            LibGrpInfoSelTrgtLabelPanel.add(LibInfoSelTrgtListLabel);
            LibGrpInfoSelTrgtLabelPanel.add(Box.createHorizontalStrut(5));

            // Builds one view combo and one radio row per target. Both list every view in VwList,
            // so the constructor must have filled VwList before calling this.
            for (int i=0;i<LibInfo.LibTargetList.size();i++) {
                SourceLibraryTargetInfo LibTarget = LibInfo.LibTargetList.get(i);

                JPanel newComboBoxPanel = new JPanel();
                newComboBoxPanel.setLayout(new BoxLayout(newComboBoxPanel, BoxLayout.X_AXIS));
                newComboBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

                // The listener writes into SelectedTarget at event time, not into LibTarget. That
                // is the target on screen, because only the selected target's panel is ever shown.
                JComboBox newComboBox = new JFixedWidthComboBox(150,VwList.toArray());
                // Preselects the first view; this requires VwList to hold at least one view.
                newComboBox.setSelectedIndex(0);
                newComboBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SelectedTarget.TargetView = (String) ((JComboBox) e.getSource()).getSelectedItem();
                        if (GrpAutoRefreshEnabled) {
                            refresh();
                        }
                    }
                });

                newComboBoxPanel.add(Box.createHorizontalStrut(5));
                newComboBoxPanel.add(new JLabel("View"));
                newComboBoxPanel.add(Box.createHorizontalStrut(5));
                newComboBoxPanel.add(newComboBox);

                JPanel newRadioGroupPanel = new JPanel();
                newRadioGroupPanel.setLayout(new BoxLayout(newRadioGroupPanel, BoxLayout.X_AXIS));
                newRadioGroupPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

                JLabel SetsLabel = new JLabel(LibTarget.TargetName + " Tabs and Sources");
                SetsLabel.setFont(SetsLabel.getFont().deriveFont(Font.BOLD));
                newRadioGroupPanel.add(Box.createHorizontalStrut(5));
                newRadioGroupPanel.add(SetsLabel);
                newRadioGroupPanel.add(Box.createHorizontalStrut(5));

                // The radio buttons mirror the combo. A radio click only sets the combo's item,
                // and the combo's listener then updates TargetView and refreshes.
                HashMap<String,JRadioButton> ButtonMap = new HashMap<String,JRadioButton>();
                ButtonGroup RadioGroup = new ButtonGroup();
                for (int j=0;j<VwList.size();j++) {
                    JRadioButton newButton = new JRadioButton(VwList.get(j));
                    ButtonMap.put(VwList.get(j),newButton);
                    newButton.setActionCommand(VwList.get(j));
                    newButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Forward the radio choice to the view combo box, which applies it
                            GrpInfoTargetVwBoxNameMap.get(SelectedTarget.TargetName).setSelectedItem(((JRadioButton) e.getSource()).getActionCommand());
                        }
                    });
                    // The first radio matches the combo's index 0, so both widgets start on the
                    // same view.
                    if (j==0) {
                        newButton.setSelected(true);
                    }
                    newRadioGroupPanel.add(newButton);
                    newRadioGroupPanel.add(Box.createHorizontalStrut(5));
                    RadioGroup.add(newButton);
                }


                GrpInfoTargetVwBoxPanelList.add(newComboBoxPanel);
                // Seeds each target's view with the first view. For example, with VwList [A, B],
                // every target starts on A.
                LibTarget.TargetView = (String) newComboBox.getSelectedItem();
                GrpInfoTargetVwBoxNameMap.put(LibTarget.TargetName,newComboBox);
                GrpInfoTargetVwBoxPanelNameMap.put(LibTarget.TargetName,newComboBoxPanel);

                GrpInfoTargetVwBoxRadioPanelList.add(newRadioGroupPanel);
                GrpInfoTargetVwBoxRadioPanelNameMap.put(LibTarget.TargetName,newRadioGroupPanel);

                GrpInfoTargetVwButtonNameMap.put(LibTarget.TargetName,ButtonMap);

            }

            GrpInfoTargetBox = new iArtFixedWidthComboBox(150,LibInfo.LibTargetList.toArray());
            // Changing the target swaps the view selector and clears the highlighted button, then
            // refreshes if auto refresh is on.
            GrpInfoTargetBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    targetSelected((SourceLibraryTargetInfo) GrpInfoTargetBox.getSelectedItem());
                    if (GrpAutoRefreshEnabled) {
                        refresh();
                    }
                }
            });

            GrpInfoPanel.add(GrpInfoTargetBoxPanel);
            GrpInfoPanel.add(GrpInfoTargetVwBoxPanel);
            GrpInfoPanel.add(Box.createHorizontalGlue());

            // Selects the combo's current (first) target. This must run before
            // setLibraryTargetSelectionEnabled because setLibraryViewSelectionEnabled looks up
            // panels by SelectedTarget.TargetName.
            targetSelected((SourceLibraryTargetInfo) GrpInfoTargetBox.getSelectedItem());
            // Re-applies the flag so the target label and combo are actually added to
            // GrpInfoTargetBoxPanel.
            setLibraryTargetSelectionEnabled(LibraryTargetSelectionEnabled);

        }

        /**
         * Clears the old highlight first, so a button selected for the previous target does not
         * stay lit, then shows the new target's view selector.
         */
        protected void targetSelected(SourceLibraryTargetInfo newSelectedTarget) {
            if (SelectedGrpButton != null) {
                SelectedGrpButton.setSelected(false);
            }
            SelectedTarget = newSelectedTarget;
            setLibraryViewSelectionEnabled(LibraryTragetViewSelectionEnabled);

        }

        //! This is the constructor of the Source Library Interface Container.
        /*!
        \param newLibInfo A Source Library that will be managed by this interface container.
        \param newThmbSize The desired preview image sizes of the thumbnails.
        */
        public SourceLibraryPanelListInfo(SourceLibraryInfo newLibInfo, Dimension newThmbSize, ProgressListener newProgressListener) {
            // Every library starts in the default display mode, which is multiple.
            LibInfo = newLibInfo;
            DisplayMode = iArtSourceSelectionBox.DEFAULT_LIBRARY_GROUP_VIEW;

            PnlButtonNameMap = new HashMap();
            VwPnlLstNameMap = new HashMap<String,iArtSourceSelectionGroupPanel[]>();
            PnlNameMap = new HashMap<String,JPanel>();
            PnlList = new ArrayList<JPanel>();
            GrpList = new ArrayList<String>();
            VwList = new ArrayList<String>();

            DropDownComboEnabled = false;
            LibraryTargetSelectionEnabled = true;
            LibraryTragetViewSelectionEnabled = true;

            // Scratch list reused for each view and cleared at the start of each pass. toArray
            // copies it into a new array, so clearing it later does not disturb stored arrays.
            ArrayList<JPanel> VwGrpPanelList = new ArrayList<JPanel>();
            String[] newVwList = LibInfo.LibData.getVwList(newProgressListener);
            for (int i=0;i<newVwList.length;i++) {
                VwGrpPanelList.clear();
                // The view's group ids pass through PureColGroupPanel.insertPureColourGroup, and
                // the array it returns decides this view's tabs. The outer constructor creates
                // PureColGroupPanel before building any container, which this line depends on.
                String[] GrpNameList = PureColGroupPanel.insertPureColourGroup(i,newVwList[i],
                                                                               LibInfo.LibData.getGrpList(newVwList[i], newProgressListener));
                for (int j=0;j<GrpNameList.length;j++) {
                    // The group's display name decides whether it gets the shared colour panel;
                    // the match is case-insensitive.
                    String GrpName = LibInfo.LibData.getGrpName(GrpNameList[j], newProgressListener);
                    JPanel GrpPanel;
                    // One panel per group id across all views. For example, views A with [g1, g2]
                    // and B with [g2, g3] create three panels, and g2's panel appears in both view
                    // arrays.
                    if (!PnlNameMap.containsKey(GrpNameList[j])) {
                        if (GrpName.equalsIgnoreCase(iArtSourceSelectionBox.PURE_COLOUR_GROUP_NAME)) {
                            GrpPanel = PureColGroupPanel;
                        } else {
                            // Image-list panels share this library's PnlButtonNameMap plus the
                            // outer thumbnail pool and waiting image. Their clicks reach the
                            // dialog only when checkSelectedGrpButton returns true.
                            GrpPanel = new iArtSourceSelectionImageListGroupPanel(LibInfo.LibData,GrpNameList[j],PnlButtonNameMap,newThmbSize,
                                                                                  ThmbImgPool, ThmbLoadImg, new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    if (checkSelectedGrpButton(e.getSource())) {
                                        if (SelectedGrpPanel != null) {
                                            SelectedGrpPanel.pauseProcessingGroup();
                                        }
                                        // Passes the click event to ProcessingSelectionDialog,
                                        // whose actionPerformed performs the selection.
                                        ProcessingSelectionDialog.show(e);
                                        if (SelectedGrpPanel != null) {
                                            SelectedGrpPanel.pauseProcessingGroup();
                                        }
                                    }
                                }
                            });
                        }

                        // PnlList and GrpList grow together, so index k in one matches index k in
                        // the other; setSelectedGroup(int) relies on this.
                        PnlList.add(GrpPanel);
                        GrpList.add(GrpNameList[j]);
                        PnlNameMap.put(GrpNameList[j],GrpPanel);

                    }
                    VwGrpPanelList.add(PnlNameMap.get(GrpNameList[j]));
                }
                // Stores this view's panels in group order, keyed by view name.
                iArtSourceSelectionGroupPanel[] PanelArray = new iArtSourceSelectionGroupPanel[VwGrpPanelList.size()];
                PanelArray = VwGrpPanelList.toArray(PanelArray);
                VwPnlLstNameMap.put(newVwList[i],PanelArray);
                // VwList follows the order of getVwList and feeds the view combos and radios built
                // later.
                VwList.add(newVwList[i]);
            }

            // Runs last because the layout needs VwList and the libraries' target list.
            buildLayout();

        }

        /**
         * Rebuilds the target panel from scratch, adding the label and combo only when enabled,
         * then revalidates.
         */
        public void setLibraryTargetSelectionEnabled(boolean newValue) {
            LibraryTargetSelectionEnabled = newValue;
            GrpInfoTargetBoxPanel.removeAll();
            if (LibraryTargetSelectionEnabled) {
                GrpInfoTargetBoxPanel.add(LibGrpInfoSelTrgtLabelPanel);
                GrpInfoTargetBoxPanel.add(GrpInfoTargetBox);
            }
            GrpInfoTargetBoxPanel.validate();
        }

        public boolean getLibraryTargetSelectionEnabled() {
            return LibraryTargetSelectionEnabled;
        }

        /**
         * Shows the selected target's combo panel or its radio panel, depending on
         * DropDownComboEnabled. SelectedTarget must already be set.
         */
        public void setLibraryViewSelectionEnabled(boolean newValue) {
            LibraryTragetViewSelectionEnabled = newValue;
            GrpInfoTargetVwBoxPanel.removeAll();
            if (LibraryTragetViewSelectionEnabled) {
                if (DropDownComboEnabled) {
                    GrpInfoTargetVwBoxPanel.add(GrpInfoTargetVwBoxPanelNameMap.get(SelectedTarget.TargetName));
                } else {
                    GrpInfoTargetVwBoxPanel.add(GrpInfoTargetVwBoxRadioPanelNameMap.get(SelectedTarget.TargetName));
                }
            }
            GrpInfoTargetVwBoxPanel.validate();
        }

        public boolean getLibraryViewSelectionEnabled() {
            return LibraryTragetViewSelectionEnabled;
        }

        /**
         * Locked on this container, the same lock the dialog and refresh use. It returns true only
         * for a button other than the selected one while no selection is in progress, and it
         * raises the flag so later clicks get false until the dialog clears it. Re-clicking the
         * selected button always returns false.
         */
        public synchronized boolean checkSelectedGrpButton(Object newSelection) {
            if (!newSelection.equals(SelectedGrpButton)) {
                if (!ProcessingSelectionFlag) {
                    ProcessingSelectionFlag = true;
                    return true;
                }
            }
            return false;
        }

        //! This function returns the name of the Source Library managed by this interface container.
        /*!
        \return The name of the Library managed by this interface container.
        */
        public String toString() {
            // Gives the text shown for this container in the library combo.
            return LibInfo.LibName;
        }
    }

    /**
     * Index i comes from the tab under the pointer and is used only for the title. The sources
     * themselves are read from the selected library's SelectedGrpPanel.
     */
    protected void popupMenuAction(MouseEvent e, int i) {
        final String Title = LibGrpPanel.getTitleAt(i);
        JPopupMenu newMenu = new JPopupMenu();
        JMenuItem newItem = new JMenuItem("Create " + Title + " Sources");
        newItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final JProgressDialog SourceCreationDialog = new JProgressDialog(VwFrame, Title + " Source Creation",true) {
                    public void actionPerformed(ActionEvent e, JProgressDialog newDialog) {
                        // Work proceeds only while progressEvent returns true, checked before
                        // listing and before each source.
                        if (newDialog.progressEvent("Building Source List...")) {
                            ArrayList<String> newSourceList = new ArrayList<String>();
                            String[][] SrcList = SelectedLibPnlListInfo.LibInfo.LibData.getSrcList(SelectedLibPnlListInfo.SelectedGrpPanel.getGroupName(),
                                                                                                   null);
                            // Flattens the nested source arrays and drops repeats. For example,
                            // [[a, b], [b, c]] becomes [a, b, c]; contains is a linear scan.
                            for (String[] SrcGroup : SrcList) {
                                for (String Src : SrcGroup) {
                                    if (!newSourceList.contains(Src)) {
                                        newSourceList.add(Src);
                                    }
                                }
                            }
                            // Stops at the end of the list or as soon as progressEvent returns
                            // false. The message reports i before each fetch, e.g. "Creating 0 of
                            // 3".
                            for (int i = 0; (i < newSourceList.size() &&
                                            newDialog.progressEvent("This may take some time. (Creating " + i + " of " + newSourceList.size() +
                                                          ")")); i++) {
                                // The returned source is not kept; the call is made once for each
                                // unique name.
                                SelectedLibPnlListInfo.LibInfo.LibData.getSrc(newSourceList.get(i),
                                                                              null,
                                                                              null);
                            }
                        }
                    }
                };
                SourceCreationDialog.show();
            }
        });
        newMenu.add(newItem);
        // Shows the menu at the pointer, relative to the tab pane.
        newMenu.show(LibGrpPanel, e.getX(), e.getY());
    }

    protected void buildLayout() {
        // Row 0 of the grid holds the selector row and row 1 holds the tabs; both stretch
        // horizontally.
        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

        LibInfoPanel = new JPanel();
        LibInfoPanel.setLayout(new BoxLayout(LibInfoPanel, BoxLayout.X_AXIS));
        LibInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

        LibInfoSelPanel = new JPanel();
        LibInfoSelPanel.setLayout(new BoxLayout(LibInfoSelPanel, BoxLayout.X_AXIS));
        LibInfoSelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

        LibGrpInfoPanel = new JPanel();
        LibGrpInfoPanel.setLayout(new BoxLayout(LibGrpInfoPanel, BoxLayout.X_AXIS));
        LibGrpInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );

        LibGrpInfoSelLabelPanel = new JPanel();
        LibGrpInfoSelLabelPanel.setLayout(new BoxLayout(LibGrpInfoSelLabelPanel, BoxLayout.X_AXIS));
        LibGrpInfoSelLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        LibInfoSelListLabel = new JLabel("Library");

        LibInfoSelList = new JFixedWidthComboBox(150,LibPnlListInfoList.toArray());
        // Swing fires itemStateChanged for the deselected item and for the selected one, so one
        // change can run librarySelected and refresh twice.
        LibInfoSelList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                librarySelected((SourceLibraryPanelListInfo) LibInfoSelList.getSelectedItem());
                if (GrpAutoRefreshEnabled) {
                    refresh();
                }
            }
        });

        LibGrpPanel = new JTabbedPane();
        LibGrpPanel.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        LibGrpPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        // Stops the old group's processing, records the new group in the selected target so
        // refresh keeps this tab, refreshes the panel and schedules thumbnail processing. When
        // removeAll empties the pane, the selected component is null and only the stop happens.
        LibGrpPanel.addChangeListener( new ChangeListener() {
            public void stateChanged( final ChangeEvent e ) {
                if (SelectedLibPnlListInfo.SelectedGrpPanel != null) {
                    SelectedLibPnlListInfo.SelectedGrpPanel.stopProcessingGroup();
                }
                iArtSourceSelectionGroupPanel newGrpSel = (iArtSourceSelectionGroupPanel) LibGrpPanel.getSelectedComponent();
                if (newGrpSel != null) {
                    SelectedLibPnlListInfo.SelectedTarget.TargetGroup = newGrpSel.getGroupName();
                    SelectedLibPnlListInfo.SelectedGrpPanel = newGrpSel;
                    SelectedLibPnlListInfo.SelectedGrpPanel.refresh();
                    if (GrpThmbUpdateEnabled) {
                        GrpThmbUpdateTimer.restart();
                    }
                }
            }
        });
        // Tracks which tab is under the pointer. It reacts on both press and release because
        // platforms differ on which event is the popup trigger.
        MouseInputAdapter TabMouseAdapter =
                new MouseInputAdapter() {
                    // Starts at 0 until the pointer first moves. tabForCoordinate gives -1 off any
                    // tab, which suppresses the menu.
                    int PopupTargetTab;

                    public void mousePressed(MouseEvent e) {
                        if (e.isPopupTrigger() && (PopupTargetTab != -1)) {
                            popupMenuAction(e, PopupTargetTab);
                        }
                    }

                    public void mouseReleased(MouseEvent e) {
                        if (e.isPopupTrigger() && (PopupTargetTab != -1)) {
                            popupMenuAction(e, PopupTargetTab);
                        }
                    }

                        public void mouseMoved(MouseEvent e) {
                            TabbedPaneUI tpu = LibGrpPanel.getUI();
                            PopupTargetTab = tpu.tabForCoordinate(LibGrpPanel, e.getX(), e.getY());
                        }
                };
        LibGrpPanel.addMouseListener(TabMouseAdapter);
        LibGrpPanel.addMouseMotionListener(TabMouseAdapter);

        LibGrpInfoSelLabelPanel.add(Box.createHorizontalStrut(5));
        LibGrpInfoSelLabelPanel.add(LibInfoSelListLabel);
        LibGrpInfoSelLabelPanel.add(Box.createHorizontalStrut(5));

        LibInfoPanel.add(LibInfoSelPanel);
        LibInfoPanel.add(LibGrpInfoPanel);
        LibInfoPanel.add(Box.createHorizontalGlue());

        // Fresh constraints start at gridx and gridy 0. Only gridy changes for the second row;
        // weightx 1 lets both rows take extra width.
        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(LibInfoPanel,c);

        c.gridy = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(LibGrpPanel,c);

        // Selects the combo's first library, so at least one library must exist.
        librarySelected((SourceLibraryPanelListInfo) LibInfoSelList.getSelectedItem());
        // Applies the flag so the library label and combo are added when enabled.
        setLibrarySelectionEnabled(LibrarySelectionEnabled);
    }

    /**
     * Stops the outgoing library's active group and swaps in the new library's selector row. It
     * sets SelectedGrpPanelView to null so the next refresh rebuilds the tabs for this library.
     */
    protected void librarySelected(SourceLibraryPanelListInfo newSelectedLibrary) {
        if (SelectedLibPnlListInfo != null) {
            if (SelectedLibPnlListInfo.SelectedGrpPanel != null) {
                SelectedLibPnlListInfo.SelectedGrpPanel.stopProcessingGroup();
            }
        }
        LibGrpInfoPanel.removeAll();

        SelectedLibPnlListInfo = newSelectedLibrary;
        SelectedLibPnlListInfo.SelectedGrpPanelView = null;

        LibGrpInfoPanel.add(SelectedLibPnlListInfo.GrpInfoPanel);
        LibGrpInfoPanel.validate();
        LibGrpInfoPanel.repaint();

    }

    //! This function creates a source selection panel from an array of source libraries.
    /*!
    \param newApp A reference to the iArt Application container.
    \param newVwPanel A reference to the @link com.TalraVia.iArt.swing.JImageView @endlink display panel.
    \param newThmbSize The desired preview image sizes of the thumbnails.
    \param newLibInfoList The array of source libraries to be used by the preview panels.
    \param newGroupSelectionType The required group selection type.
    */

    public iArtSourceSelectionBox(iArt newApp, JImageView newVwPanel, Dimension newThmbSize, SourceLibraryInfo[] newLibInfoList,
                                  int newGroupSelectionType, ProgressListener newProgressListener) throws IOException {
        super();
        VwFrame = newApp;
        VwPanel = newVwPanel;
        ThmbSize = newThmbSize;
        // Auto refresh is on from the start, so selector changes refresh immediately.
        GrpAutoRefreshEnabled = true;

        ThmbImgPool = new ArrayList();
        SelectedLibPnlListInfo = null;
        LibrarySelectionEnabled = true;
        LibraryGroupSelectionType = newGroupSelectionType;
        // The colour panel is built over the first library's data, so newLibInfoList must hold at
        // least one entry.
        PureColGroupPanel = new iArtSourceSelectionPureColourGroupPanel(VwFrame,VwPanel,newLibInfoList[0].LibData,
                                                                        new ActionListener() {
                                                                            public void actionPerformed(ActionEvent e) {
                                                                                // Colour clicks go straight to the dialog, without
                                                                                // the checkSelectedGrpButton guard.
                                                                                ProcessingSelectionDialog.show(e);
                                                                            }
                                                                        });
        ClassLoader loader = this.getClass().getClassLoader();
        URL imgURL = loader.getResource("com/TalraVia/iArt/images/HourGlass.gif");
        // An unreadable image throws IOException out of the constructor; a missing resource gives
        // a null URL, which ImageIO.read rejects.
        ThmbLoadImg = ImageIO.read(imgURL);

        LibPnlListInfoNameMap = new HashMap<String,SourceLibraryPanelListInfo>();
        LibPnlListInfoList = new ArrayList<SourceLibraryPanelListInfo>();

        GrpThmbUpdateEnabled = true;

        GrpThmbUpdateTimer = new Timer(250,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (SelectedLibPnlListInfo.SelectedGrpPanel != null) {
                    SelectedLibPnlListInfo.SelectedGrpPanel.startProcessingGroup();
                }

                // Stopping after one firing makes each restart yield a single startProcessingGroup
                // call.
                GrpThmbUpdateTimer.stop();
            }
        });

        ProcessingSelectionFlag = false;

        // This Dialog Will Process The Actual Source Selection Event
        ProcessingSelectionDialog = new JProgressDialog(newApp, "Processing Selected Source", false) {
            public void actionPerformed(ActionEvent actionEvent, JProgressDialog actionDialog) {
                Object newSrc = actionEvent.getSource();
                // The event source's toString tells the colour panel apart from image buttons; any
                // other source is cast to a group button.
                if (!newSrc.toString().equalsIgnoreCase(iArtSourceSelectionBox.PURE_COLOUR_GROUP_NAME)) {
                    iArtSourceSelectionGroupPanelButton newButtonSrc = (iArtSourceSelectionGroupPanelButton) newSrc;
                    // The subclass's answer decides whether the button becomes the committed
                    // selection.
                    if (imageSelected(SelectedLibPnlListInfo.SelectedTarget.TargetName,newButtonSrc.getImageName(),actionDialog)) {
                        // Same lock as checkSelectedGrpButton and refresh. The old button is
                        // cleared, and the new one is recorded and drawn with the target's colour.
                        synchronized(SelectedLibPnlListInfo) {
                            if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                                SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                            }
                            SelectedLibPnlListInfo.SelectedGrpButton = newButtonSrc;
                            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = newButtonSrc.getImageName();
                            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(true,SelectedLibPnlListInfo.SelectedTarget.TargetColour);
                            ProcessingSelectionFlag = false;
                        }

                    } else {
                        // A rejected image still clears the flag so the next click can be
                        // processed.
                        synchronized (this) {
                            ProcessingSelectionFlag = false;
                        }
                    }
                } else {
                    // A colour choice clears the image selection and the highlighted button, and
                    // records the colour on the target.
                    if (ColourSelected(SelectedLibPnlListInfo.SelectedTarget.TargetName,
                                       PureColGroupPanel.getSelectedColour(),actionDialog)) {
                        synchronized(SelectedLibPnlListInfo) {
                            if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                                SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                            }
                            SelectedLibPnlListInfo.SelectedGrpButton = null;
                            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
                            SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection = PureColGroupPanel.getSelectedColour();
                        }

                    }
                }
            }
            // After closing, the overlay is hidden once, 250 ms later, and only when the selected
            // target has an image selection. A colour choice leaves TargetSelection null, so the
            // overlay stays open.
            public void dispose() {
                super.dispose();
                if (AutoHideEnabled) {
                    Timer AutoHideTimer = new Timer(250,new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (SelectedLibPnlListInfo.SelectedTarget.TargetSelection != null) {
                                VwPanel.hideAccessoryOverlayPanel();
                            }
                        }
                    });
                    AutoHideTimer.setRepeats(false);
                    AutoHideTimer.start();
                }
            }
        };

        // Initialise The Source Libraries And Interface Containers
        for (int i=0;i<newLibInfoList.length;i++) {
            SourceLibraryPanelListInfo newLib = new SourceLibraryPanelListInfo(newLibInfoList[i], ThmbSize,newProgressListener);
            LibPnlListInfoNameMap.put(newLib.LibInfo.LibName, newLib);
            LibPnlListInfoList.add(newLib);
        }

        // Layout comes after the containers because it lists them and selects the first.
        buildLayout();

        // Fills the tabs for the first library and target.
        refresh();

    }


    //! This function determines if the multiple library selection (and hence the calling of the @link #librarySelected @endlink function) will happen.
    /*!
    \param newValue Whether Library selection is enabled.
    */
    public void setLibrarySelectionEnabled(boolean newValue) {
        // Rebuilds the library selector, adding the label and combo only when enabled, and
        // revalidates the top row.
        LibrarySelectionEnabled = newValue;
        LibInfoSelPanel.removeAll();
        if (LibrarySelectionEnabled) {
            LibInfoSelPanel.add(LibGrpInfoSelLabelPanel);
            LibInfoSelPanel.add(LibInfoSelList);
        }
        LibInfoPanel.validate();
    }

    //! This function returns whether the multiple library selection will happen.
    /*!
    \return Whether Library selection is enabled.
    */
    public boolean getLibrarySelectionEnabled() {
        return LibrarySelectionEnabled;
    }

    /**
     * Target-selector visibility is kept per library, so this affects only the selected one.
     */
    public void setLibraryTargetSelectionEnabled(boolean newValue) {
        SelectedLibPnlListInfo.setLibraryTargetSelectionEnabled(newValue);
    }

    public boolean getLibraryTargetSelectionEnabled() {
        return SelectedLibPnlListInfo.getLibraryTargetSelectionEnabled();
    }

    public void setLibraryViewSelectionEnabled(boolean newValue) {
        SelectedLibPnlListInfo.setLibraryViewSelectionEnabled(newValue);
    }

    public boolean getLibraryViewSelectionEnabled() {
        return SelectedLibPnlListInfo.getLibraryViewSelectionEnabled();
    }

    /**
     * Stored per library; it takes effect on the next refresh, which this does not call.
     */
    public void setLibraryViewMode(int newViewMode) {
        SelectedLibPnlListInfo.DisplayMode = newViewMode;
    }

    public int getLibraryViewMode() {
        return SelectedLibPnlListInfo.DisplayMode;
    }

    public void setSelectedGroup(String newTargetName, String newGroupName) {
        // Unknown target names are ignored. The target's view is derived from the group through
        // getGrpView, and nothing is redrawn until refresh.
        System.out.println("Setting Group Name <" + newGroupName + ">");
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            newTarget.TargetGroup = newGroupName;
            newTarget.TargetView = SelectedLibPnlListInfo.LibInfo.LibData.getGrpView(newGroupName,null);
        }
    }

    public String getSelectedGroup(String newTargetName) {
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            return newTarget.TargetGroup;
        }
        return null;
    }

    public void setSelectedGroup(String newGroupName) {
        // Acts on the selected target; the view follows the group so refresh can find the group's
        // tab.
        SelectedLibPnlListInfo.SelectedTarget.TargetGroup = newGroupName;
        SelectedLibPnlListInfo.SelectedTarget.TargetView = SelectedLibPnlListInfo.LibInfo.LibData.getGrpView(newGroupName,null);
    }

    public String getSelectedGroup() {
        return SelectedLibPnlListInfo.SelectedTarget.TargetGroup;
    }

    public void setSelectedGroup(int newGroupIndex) {
        // Indexes GrpList, which holds groups in order of first appearance across views. Indices
        // at or past its size are ignored.
        if (newGroupIndex < SelectedLibPnlListInfo.GrpList.size()) {
            SelectedLibPnlListInfo.SelectedTarget.TargetGroup = SelectedLibPnlListInfo.GrpList.get(newGroupIndex);
            SelectedLibPnlListInfo.SelectedTarget.TargetView = SelectedLibPnlListInfo.LibInfo.LibData.getGrpView(SelectedLibPnlListInfo.SelectedTarget.TargetGroup,null);
        }
    }

    public void setSelectedGroup(String newTargetName, int newGroupIndex) {
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        // Needs both a known target name and an index below GrpList's size; otherwise nothing
        // changes.
        if ((newTarget != null) && (newGroupIndex < SelectedLibPnlListInfo.GrpList.size())) {
            newTarget.TargetGroup = SelectedLibPnlListInfo.GrpList.get(newGroupIndex);
            newTarget.TargetView = SelectedLibPnlListInfo.LibInfo.LibData.getGrpView(newTarget.TargetGroup,null);
        }
    }

    //! This function causes the currently selected source to be changed without the image Selected method being invoked.
    /*!
    \param newImageName The name of the newly selected source.
    */
    public void setSelectedImageSilently(String newTargetName, String newImageName) {
        // Converts backslashes to slashes, e.g. a\b.png becomes a/b.png, so names match the button
        // map keys. No callback runs and nothing is redrawn.
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            newTarget.TargetSelection = newImageName.replace('\\','/');
        }
    }

    public String getSelectedImage(String newTargetName) {
        // Returns null for an unknown target or for a target without an image selection.
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            return newTarget.TargetSelection;
        }
        return null;
    }

    //! This function causes the currently selected source to be changed without the image Selected method being invoked.
    /*!
    \param newImageName The name of the newly selected source.
    */
    public void setSelectedImageSilently(String newImageName) {
        // Same slash conversion, applied to the selected target; takes effect on screen at the
        // next refresh.
        SelectedLibPnlListInfo.SelectedTarget.TargetSelection = newImageName.replace('\\','/');
    }

    public String getSelectedImage() {
        return SelectedLibPnlListInfo.SelectedTarget.TargetSelection;
    }

    public void setSelectedColourSilently(String newTargetName, Color newColour) {
        // Replaces the target's image selection with a colour. The highlighted button is dropped
        // only when this target is the one on screen.
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            newTarget.TargetSelection = null;
            newTarget.TargetColourSelection = newColour;
            if (newTarget.equals(SelectedLibPnlListInfo.SelectedTarget)) {
                if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                    SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                    SelectedLibPnlListInfo.SelectedGrpButton = null;
                }
            }
        }
    }

    public void setSelectedColourSilently(Color newColour) {
        // Also updates the colour panel and drops any highlighted image button, without calling
        // ColourSelected.
        SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
        SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection = newColour;
        PureColGroupPanel.setSelectedColour(newColour);
        if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
            SelectedLibPnlListInfo.SelectedGrpButton = null;
        }
    }

    /**
     * Unlike the silent variant, this calls ColourSelected with no dialog and ignores its answer.
     * It hides the overlay at once when auto hide is on.
     */
    public void setSelectedColour(Color newColour) {
        SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
        SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection = newColour;

        PureColGroupPanel.setSelectedColour(newColour);
        ColourSelected(SelectedLibPnlListInfo.SelectedTarget.TargetName, PureColGroupPanel.getSelectedColour(), null);
        if (AutoHideEnabled) {
            VwPanel.hideAccessoryOverlayPanel();
        }
    }

    public Color getSelectedColour() {
        // Reads the colour panel, not the target, so it reflects what that panel currently holds.
        return PureColGroupPanel.getSelectedColour();
    }

    public void clearSelectedImages() {
        // Clears image selections for the selected library's targets only.
        for (SourceLibraryTargetInfo LibTarget : SelectedLibPnlListInfo.LibInfo.LibTargetList) {
            LibTarget.TargetSelection = null;
        }
    }

    /**
     * Unknown target names are ignored.
     */
    public void clearTargetSelectedImage(String newTargetName) {
        SourceLibraryTargetInfo newTarget = SelectedLibPnlListInfo.LibInfo.LibTargetListNameMap.get(newTargetName);
        if (newTarget != null) {
            newTarget.TargetSelection = null;
        }
    }

    public iArtFixedWidthComboBox getTargetSelectionBox() {
        return SelectedLibPnlListInfo.GrpInfoTargetBox;
    }

    /**
     * Subclass hooks called with the dialog, or with null when no dialog runs. Returning true
     * commits the selection in the dialog's flow.
     */
    public abstract boolean imageSelected(String newTargetName, String newImageName, JProgressDialog newProgressDialog);
    public abstract boolean ColourSelected(String newTargetName, Color newColour, JProgressDialog newProgressDialog);

    /**
     * The panel itself is the accessory shown by the image view.
     */
    public JPanel getAccessoryPanel() {
        return this;
    }

    //! This function refreshes the Source Selection Panel, ensuring the correct source thumbnail is displayed.
    public void refresh() {

        // Works from the selected target's view, group, image and colour; the displayed tabs and
        // button are brought in line with these four values.
        String ViewName = SelectedLibPnlListInfo.SelectedTarget.TargetView;
        String GroupName = SelectedLibPnlListInfo.SelectedTarget.TargetGroup;
        String SelectionName = SelectedLibPnlListInfo.SelectedTarget.TargetSelection;
        Color SelectionColour = SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection;
        System.out.println("Group Name = <" + GroupName + ">");

        PureColGroupPanel.setSelectedColour(SelectionColour);

        // Display modes other than the two constants skip straight to the final revalidate.
        switch(SelectedLibPnlListInfo.DisplayMode) {
            case SOURCE_LIBRARY_DISPLAY_MODE_MULTIPLE: {
                // The view combo is usable only in multiple mode.
                SelectedLibPnlListInfo.GrpInfoTargetVwBoxNameMap.get(SelectedLibPnlListInfo.SelectedTarget.TargetName).setEnabled(true);
                if (ViewName == null) {
                    // A missing view falls back to "All", which must then be a view name in
                    // VwPnlLstNameMap.
                    ViewName = "All";
                }
                iArtSourceSelectionGroupPanel[] GroupList = SelectedLibPnlListInfo.VwPnlLstNameMap.get(ViewName);
                // Arrays compare by identity here, so tabs are rebuilt only when a different view
                // array is wanted. The matching radio is selected, and removing tabs fires the tab
                // listener with no selection.
                if (!GroupList.equals(SelectedLibPnlListInfo.SelectedGrpPanelView)) {
                    SelectedLibPnlListInfo.GrpInfoTargetVwButtonNameMap.get(SelectedLibPnlListInfo.SelectedTarget.TargetName).get(ViewName).setSelected(true);
                    LibGrpPanel.removeAll();
                    SelectedLibPnlListInfo.SelectedGrpPanelView = GroupList;
                    for (iArtSourceSelectionGroupPanel Group : GroupList) {
                        LibGrpPanel.addTab(Group.toString(), Group);
                        Group.validate();
                    }
                    LibGrpPanel.validate();
                    VwPanel.revalidateAccessoryOverlayPanel();
                }
                int GroupPosition;
                // Finds the group's panel inside the view array. If the group is null or not in
                // this view, the first tab is used. For example, view [g1, g2] with group g3 gives
                // position 0 and group g1.
                if ((GroupName == null) || ((GroupPosition = (Arrays.asList(GroupList)).indexOf(SelectedLibPnlListInfo.PnlNameMap.get(GroupName))) < 0)) {
                    GroupPosition = 0;
                    GroupName = GroupList[GroupPosition].getGroupName();
                }
                // Setting the index fires the tab listener, which records the group and schedules
                // processing; skipped when already on that tab.
                if ((LibGrpPanel.getSelectedIndex() != GroupPosition)) {
                    LibGrpPanel.setSelectedIndex(GroupPosition);
                }
                // No image selection means any highlighted button is cleared under the container
                // lock.
                if (SelectionName == null) {
                    synchronized(SelectedLibPnlListInfo) {
                        if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                        }
                        SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
                        SelectedLibPnlListInfo.SelectedGrpButton = null;
                    }
                } else {
                    // The selection name must be a key in the button map, since the button found
                    // there is selected and its image name is written back.
                    if (SelectedLibPnlListInfo.PnlButtonNameMap != null) {
                        synchronized(SelectedLibPnlListInfo) {
                            if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                                SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                            }
                            iArtSourceSelectionGroupPanelButton newButtonSrc = (iArtSourceSelectionGroupPanelButton)
                                    SelectedLibPnlListInfo.PnlButtonNameMap.get(SelectionName);
                            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = newButtonSrc.getImageName();
                            SelectedLibPnlListInfo.SelectedGrpButton = newButtonSrc;
                            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(true,SelectedLibPnlListInfo.SelectedTarget.TargetColour);
                        }
                    }
                }

                // Redraws after the tab and button changes of this mode.
                repaint();
            }
            break;
            case SOURCE_LIBRARY_DISPLAY_MODE_SINGLE: {
                // Single mode disables the view combo and shows one group, defaulting to the first
                // panel in PnlList.
                SelectedLibPnlListInfo.GrpInfoTargetVwBoxNameMap.get(SelectedLibPnlListInfo.SelectedTarget.TargetName).setEnabled(false);
                if (GroupName == null) {
                    GroupName = ((iArtSourceSelectionGroupPanel) SelectedLibPnlListInfo.PnlList.get(0)).getGroupName();
                }

                // Tabs are rebuilt on every refresh in this mode. SelectedGrpPanelView is nulled
                // so a later switch to multiple mode rebuilds its tabs.
                LibGrpPanel.removeAll();
                SelectedLibPnlListInfo.SelectedGrpPanelView = null;
                iArtSourceSelectionGroupPanel Group = (iArtSourceSelectionGroupPanel) SelectedLibPnlListInfo.PnlNameMap.get(GroupName);
                // The tab title is the group's display name, whereas multiple mode uses toString.
                LibGrpPanel.addTab(Group.getGroupDisplayName(), Group);
                Group.validate();
                LibGrpPanel.validate();
                VwPanel.revalidateAccessoryOverlayPanel();
                // Same button handling as in multiple mode: clear on null, otherwise look up and
                // select by name.
                if (SelectionName == null) {
                    synchronized(SelectedLibPnlListInfo) {
                        if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                        }
                        SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
                        SelectedLibPnlListInfo.SelectedGrpButton = null;
                    }
                } else {
                    if (SelectedLibPnlListInfo.PnlButtonNameMap != null) {
                        synchronized(SelectedLibPnlListInfo) {
                            if (SelectedLibPnlListInfo.SelectedGrpButton != null) {
                                SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
                            }
                            iArtSourceSelectionGroupPanelButton newButtonSrc = (iArtSourceSelectionGroupPanelButton)
                                    SelectedLibPnlListInfo.PnlButtonNameMap.get(SelectionName);
                            SelectedLibPnlListInfo.SelectedTarget.TargetSelection = newButtonSrc.getImageName();
                            SelectedLibPnlListInfo.SelectedGrpButton = newButtonSrc;
                            SelectedLibPnlListInfo.SelectedGrpButton.setSelected(true,SelectedLibPnlListInfo.SelectedTarget.TargetColour);
                        }
                    }
                }
            }
            break;
        }
        // Revalidates the panel and the overlay in every mode so size changes are applied.
        validate();
        repaint();
        VwPanel.revalidateAccessoryOverlayPanel();
    }

    /**
     * Read by the dialog's dispose timer and by setSelectedColour.
     */
    public void setAutoHide(boolean newValue) {
        AutoHideEnabled = newValue;
    }

    /**
     * Maximum and minimum both equal the preferred size, so layouts keep the panel at exactly that
     * size.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    //! Disposes of the group panels of every source library.
    /*!
    Call this whenever the Source Selection Panel is deleted.
    */
    public void dispose() {
        // Walks each library's PnlList and disposes each group panel through the image-list type.
        for (SourceLibraryPanelListInfo LibPnlListInfo : LibPnlListInfoList) {
            ArrayList<JPanel> GroupList = LibPnlListInfo.PnlList;
            for (JPanel GroupPanel : GroupList) {
                ((iArtSourceSelectionImageListGroupPanel) GroupPanel).dispose();
            }
        }
    }
}
