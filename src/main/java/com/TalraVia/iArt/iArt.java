/*
 * Main window of an image editor. The constructor starts the image-processing server, either as a
 * child JVM or inside this process, then builds every action, menu and panel and registers the
 * targets that open files, clipboard content and dropped data. Three controllers share one
 * JImageView, and only the one held in ActiveControllerPanel has its interface shown, so undo,
 * redo, reset, restore and cancel go to whichever is active. A toggle handler checks that a switch
 * is allowed, fires a progress action, and an ...ActionEx method finishes the switch through
 * setController. The project, document and clipboard loaders close the active controller, put the
 * new picture into VwPanel and call resetController. Saving writes either one image through
 * ImageIO or a project stream that loadProject reads back, and printing uses one shared PrinterJob
 * set up by PrinterDialog.
 */
package com.TalraVia.iArt;

import com.TalraVia.iArt.view.controller.Adjust.iArtControllerImplAdjust;
import com.TalraVia.iArt.view.controller.Layout.iArtControllerImplLayout;
import com.TalraVia.iArt.view.controller.Studio.iArtControllerImplStudioShare;
import com.TalraVia.iArt.filefilter.FileFilterInfo;
import com.TalraVia.iArt.filefilter.ProjectFileFilter;
import com.TalraVia.iArt.project.iArtProjectHeader;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewBase;
import com.mivavik.imageio.event.IIOReadProgressAdapter;
import com.TalraVia.iArt.filefilter.LoadFilter;
import com.TalraVia.iArt.filefilter.SaveFilter;
import com.mivavik.awt.image.util.Images;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.mivavik.io.util.Files;
import com.mivavik.lang.Strings;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.StandardActionGroup;
import com.mivavik.swing.action.AbstractToggleAction;
import com.mivavik.swing.JDividedPane;
import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.util.Threads;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.io.DataInputFileAdapter;
import com.mivavik.io.DataInputManager;
import com.mivavik.io.DataInputTransferableAdapter;
import com.mivavik.swing.action.ActionButtonDescriptor;
import com.mivavik.util.StringTable;
import com.mivavik.xml.io.XMLIO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Frame that owns all application state; the public final actions, menus and bars are created once
 * in the constructor, and the action and listener classes receive this frame to call back into its
 * protected handlers.
 */
public class iArt extends JFrame {
    /**
     * Settings returned by iArtConfig.readConfig at the start of the constructor; every string
     * table, folder, recent-file list and canvas preference used below is read from here, and
     * dispose hands the final frame size and location to Config.save.
     */
    public final iArtConfig Config;
    public final AbstractStandardAction UndoAction;
    public final AbstractStandardAction RedoAction;
    public final AbstractStandardAction ResetAction;
    public final AbstractStandardAction RestoreAction;
    public final AbstractStandardAction CancelAction;
    public final AbstractStandardAction OpenAction;
    public final AbstractStandardAction CloseAction;
    public final AbstractStandardAction SaveAction;
    public final AbstractStandardAction PageAction;
    public final AbstractStandardAction PrintAction;
    public final AbstractStandardAction ExitAction;
    public final AbstractStandardAction CopyAction;
    public final AbstractStandardAction PasteAction;
    public final AbstractStandardAction AboutAction;
    public final AbstractStandardAction HelpAction;
    public final AbstractToggleAction HorizontalCentreAction;
    public final AbstractToggleAction VerticalCentreAction;
    public final AbstractToggleAction AdjustAction;
    public final AbstractToggleAction StudioAction;
    public final AbstractToggleAction LayoutAction;
    /**
     * Groups let one call enable or disable several actions; AppActions is assembled from the
     * Actions arrays of the other two groups plus the remaining application actions.
     */
    public final StandardActionGroup ControllerActions;
    public final StandardActionGroup ViewActions;
    public final StandardActionGroup AppActions;
    public final iArtMenu FileMenu;
    public final iArtMenu EditMenu;
    public final iArtMenu ViewMenu;
    public final iArtMenu HelpMenu;
    public final iArtMenu RecentMenu;
    public final iArtStatusBar Statusbar;
    public final iArtMenuBar Menubar;
    /**
     * The single image view shared by all three controllers, the printer and the clipboard;
     * VwImage is the working picture and stays null until something is loaded, which the toggle
     * and save handlers check before acting.
     */
    protected JImageView VwPanel;
    /**
     * Controller whose interface is shown and which receives undo, redo, reset, restore and
     * cancel; null only between the constructor nulling it and buildLayout setting it to the
     * adjust controller, and one of the three controller fields after that.
     */
    protected iArtController ActiveControllerPanel;
    protected iArtController AdjustControllerPanel;
    protected iArtController StudioControllerPanel;
    protected iArtController LayoutControllerPanel;
    /**
     * Progress-dialog actions constructed with this frame; adjustAction, studioAction and
     * layoutAction fire them once a switch has been allowed.
     */
    protected iArtProgressDialogAction AdjustActionEx;
    protected iArtProgressDialogAction CreateActionEx;
    protected iArtProgressDialogAction LayoutActionEx;
    /**
     * True while the external server process is meant to run; exitAction clears it before
     * destroying the process.
     */
    protected boolean ServerState;
    /**
     * Child JVM running iArtServer and a reader on its standard output; both stay null when
     * Config.InProcessEnabled loads the server inside this process.
     */
    protected Process ServerProcess;
    protected BufferedReader ServerReader;
    protected JDividedPane AppPanel;
    protected JPanel ControllerPanel;
    protected JPanel ButtonPanel;
    /**
     * Constraints reused each time a controller interface is placed in ControllerPanel;
     * resetController and setController assign the same fill, weights and row again before each
     * reuse, so a change here has to be made in all three places.
     */
    protected GridBagConstraints ControllerConstraints;
    /**
     * Maps print-attribute orientations to PageFormat orientation constants; filled near the end
     * of the constructor.
     */
    protected Map OrientationMap;
    /**
     * Printer job and selected service; both are set while PrinterDialog builds its controls, and
     * resetController enables page setup and print only when a service was found.
     */
    protected PrinterJob Printer;
    protected PrinterDialog PrintDialog;
    protected PrintService PrinterService;
    protected DataInputManager DataInput;
    protected StandardActionGroup InitEnabledActions;
    protected StandardActionGroup InitDisabledActions;
    
    static Class printerNameClass;
    static Class iArtClass;

    /**
     * Page used when no print service exists: a portrait sheet of 595 by 841 points, in
     * PageFormat's 1/72 inch units, whose imageable area covers the whole sheet so no margin is
     * reserved.
     */
    protected final PageFormat blankPage() {
        Paper P = new Paper();
        double W = 595;
        double H = 841;
        P.setSize(W,H);
        P.setImageableArea(0, 0, W, H);
        PageFormat Format = new PageFormat();
        
        Format.setPaper(P);
        Format.setOrientation(PageFormat.PORTRAIT);
        
        return Format;
       
    }

    /**
     * Asks the printer job for its default page and has it validated for the current service;
     * Printer must already exist, which PrinterDialog guarantees before calling this.
     */
    protected final PageFormat defaultPage() {
        
        return Printer.validatePage(Printer.defaultPage());
    }

    /**
     * Widens the imageable area to the full sheet and lets the printer job validate the page,
     * which can shrink the area back to what the device is able to print; the console lines show
     * the values before and after each step.
     */
    protected final PageFormat validatePage(PageFormat Format) {
        Paper paper = Format.getPaper();
        System.out.println("Paper: "+paper.getWidth()+", "+paper.getHeight());
        System.out.println("Imageable Area: "+paper.getImageableX()+", "+paper.getImageableY()+" -> "+paper.getImageableWidth()+", "+paper.getImageableHeight());
        // Starting from the whole sheet lets validation return the largest area the device accepts
        // rather than the margins carried in Format.
        paper.setImageableArea(0,0,paper.getWidth(), paper.getHeight());
        System.out.println("Paper: "+paper.getWidth()+", "+paper.getHeight());
        System.out.println("Imageable Area: "+paper.getImageableX()+", "+paper.getImageableY()+" -> "+paper.getImageableWidth()+", "+paper.getImageableHeight());
        // PageFormat.getPaper returns a copy, so the widened paper only takes effect once it is
        // set back on Format.
        Format.setPaper(paper);
        System.out.println("Paper: "+Format.getWidth()+", "+Format.getHeight());
        System.out.println("Imageable Area: "+Format.getImageableX()+", "+Format.getImageableY()+" -> "+Format.getImageableWidth()+", "+paper.getImageableHeight());
        // validatePage returns a new format and leaves Format as it was; only the returned value
        // carries the device limits.
        PageFormat validFormat = Printer.validatePage(Format);
        
        
        System.out.println("Validated Paper: "+validFormat.getWidth()+", "+validFormat.getHeight());
        System.out.println("Validate Imageable Area: "+validFormat.getImageableX()+", "+validFormat.getImageableY()+" -> "+validFormat.getImageableWidth()+", "+paper.getImageableHeight());
        return validFormat;
    }

    /**
     * Makes the adjust controller active after a new picture has been loaded, opening it without
     * closing the previous controller, so every caller closes the active controller first, as
     * loadProject, loadDocument and the clipboard image target do. It then swaps the interface
     * into ControllerPanel, selects only the adjust toggle and enables the actions that need a
     * picture.
     */
    protected final void resetController(ProgressListener Feedback) throws Exception {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ActiveControllerPanel = AdjustControllerPanel;
        ActiveControllerPanel.openController(Feedback);
        ControllerConstraints.fill = GridBagConstraints.BOTH;
        ControllerConstraints.weightx = 1;
        ControllerConstraints.weighty = 1;
        ControllerConstraints.gridy = 0;
        // Removing before adding keeps ControllerPanel at a single child, so the new interface
        // alone fills row 0.
        Threads.safeRemoveAllComponents(ControllerPanel);
        Threads.safeAddComponent(ActiveControllerPanel.getControllerInterface(), ControllerPanel, ControllerConstraints);
        // The controller is validated before the panel so its own layout is settled when
        // ControllerPanel lays it out and repaints.
        ActiveControllerPanel.validateController();
        ControllerPanel.validate();
        ControllerPanel.repaint();
        VwPanel.setEnabled(true);
        HorizontalCentreAction.setEnabled(true);
        VerticalCentreAction.setEnabled(true);
        StudioAction.setEnabled(true);
        AdjustAction.setEnabled(true);
        LayoutAction.setEnabled(true);
        AdjustAction.setEnabled(true);
        // Only the adjust toggle ends up selected, matching the controller made active above.
        AdjustAction.setSelected(true);
        StudioAction.setEnabled(true);
        StudioAction.setSelected(false);
        LayoutAction.setEnabled(true);
        LayoutAction.setSelected(false);
        AppPanel.validate();
        OpenAction.setEnabled(true);
        CloseAction.setEnabled(true);
        SaveAction.setEnabled(true);
        ExitAction.setEnabled(true);
        CopyAction.setEnabled(true);
        PasteAction.setEnabled(true);
        AboutAction.setEnabled(true);
        // Page setup and print stay disabled when PrinterDialog found no print service, since
        // Printer then has no service to validate pages against.
        if (PrinterService!=null) {
            PageAction.setEnabled(true);
            PrintAction.setEnabled(true);
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Switches to cp: the current controller is closed before cp is opened, both reporting to
     * Feedback, which closeAction passes as null. If either call throws, the wait cursor stays
     * set; the ...ActionEx callers restore the default cursor in their catch blocks. Toggle
     * selection is left to those callers.
     */
    protected final void setController(iArtController cp, ProgressListener Feedback) throws Exception {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        System.out.println("Closing Controller...");
        ActiveControllerPanel.closeController(Feedback);
        System.out.println("Opening Controller...");
        ActiveControllerPanel = cp;
        ActiveControllerPanel.openController(Feedback);
        ControllerConstraints.fill = GridBagConstraints.BOTH;
        ControllerConstraints.weightx = 1;
        ControllerConstraints.weighty = 1;
        ControllerConstraints.gridy = 0;
        Threads.safeRemoveAllComponents(ControllerPanel);
        Threads.safeAddComponent(ActiveControllerPanel.getControllerInterface(), ControllerPanel, ControllerConstraints);
        ActiveControllerPanel.validateController();
        ControllerPanel.validate();
        ControllerPanel.repaint();
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Loads and instantiates the named class and asks whether it supports this platform; any
     * failure, such as a missing class or one that is not a LookAndFeel, returns false, which
     * buildViewMenu uses to disable that item.
     */
    protected final boolean isAvailableLookAndFeel(String LookAndFeelName) {
        try {
            Class lnfClass = Class.forName(LookAndFeelName);
            LookAndFeel currentLAF = (LookAndFeel)lnfClass.newInstance();
            return currentLAF.isSupportedLookAndFeel();
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Added after the file, edit and view menus, so the help menu is the last on the bar.
     */
    protected final void buildHelpMenu() {
        HelpMenu.setMnemonic(KeyEvent.VK_H);
        Menubar.add(HelpMenu);
        HelpAction.addManagedMenuItem(HelpMenu);
        AboutAction.addManagedMenuItem(HelpMenu);
    }

    /**
     * Builds the canvas background choices, the two centring toggles and one radio item for each
     * installed look and feel. Each background item applies its colour to the view and stores the
     * RGB value in Config, so the choice outlives the session.
     */
    protected final void buildViewMenu() {
        ViewMenu.setMnemonic(KeyEvent.VK_V);
        Menubar.add(ViewMenu);
        JMenu BackgroundMenu = new JMenu(Config.APP_STRINGS.getString("APP_CANVAS_BACKGROUND_MENU"));
        JMenuItem BlackBackgroundMenuItem = new JRadioButtonMenuItem(Config.APP_ACTION_STRINGS.getString("ACTION_BLACK"));
        BlackBackgroundMenuItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                VwPanel.setCanvasBackground(Color.BLACK);
                Config.CanvasBackgroundColour = Color.BLACK.getRGB();
                VwPanel.repaint();
            }
        });
        BackgroundMenu.add(BlackBackgroundMenuItem);
        JMenuItem DarkGreyBackgroundMenuItem = new JRadioButtonMenuItem(Config.APP_ACTION_STRINGS.getString("ACTION_DARKGREY"));
        DarkGreyBackgroundMenuItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                VwPanel.setCanvasBackground(Color.DARK_GRAY);
                Config.CanvasBackgroundColour = Color.DARK_GRAY.getRGB();
                VwPanel.repaint();
            }
        });
        BackgroundMenu.add(DarkGreyBackgroundMenuItem);
        JMenuItem LightGreyBackgroundMenuItem = new JRadioButtonMenuItem(Config.APP_ACTION_STRINGS.getString("ACTION_LIGHTGREY"));
        LightGreyBackgroundMenuItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                VwPanel.setCanvasBackground(Color.LIGHT_GRAY);
                Config.CanvasBackgroundColour = Color.LIGHT_GRAY.getRGB();
                VwPanel.repaint();
            }
        });
        BackgroundMenu.add(LightGreyBackgroundMenuItem);
        JMenuItem WhiteBackgroundMenuItem = new JRadioButtonMenuItem(Config.APP_ACTION_STRINGS.getString("ACTION_WHITE"));
        WhiteBackgroundMenuItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                VwPanel.setCanvasBackground(Color.WHITE);
                Config.CanvasBackgroundColour = Color.WHITE.getRGB();
                VwPanel.repaint();
            }
        });
        BackgroundMenu.add(WhiteBackgroundMenuItem);
        // The button group keeps the four background items mutually exclusive.
        ButtonGroup BackgroundMenuGroup = new ButtonGroup();
        BackgroundMenuGroup.add(BlackBackgroundMenuItem);
        BackgroundMenuGroup.add(DarkGreyBackgroundMenuItem);
        BackgroundMenuGroup.add(LightGreyBackgroundMenuItem);
        BackgroundMenuGroup.add(WhiteBackgroundMenuItem);
        // Light grey is selected as the default first; selecting the item that matches the saved
        // colour in the next lines then deselects it through the group. A saved colour matching
        // none of the four leaves light grey selected while the canvas still shows the saved
        // colour, because that colour is applied directly below.
        LightGreyBackgroundMenuItem.setSelected(true);
        // Start with the saved canvas background and centring
        BlackBackgroundMenuItem.setSelected(Config.CanvasBackgroundColour == Color.BLACK.getRGB());
        DarkGreyBackgroundMenuItem.setSelected(Config.CanvasBackgroundColour == Color.DARK_GRAY.getRGB());
        WhiteBackgroundMenuItem.setSelected(Config.CanvasBackgroundColour == Color.WHITE.getRGB());
        VwPanel.setCanvasBackground(new Color(Config.CanvasBackgroundColour));
        VwPanel.setCanvasHorizontalCentred(Config.HorizontalCentreCanvas);
        VwPanel.setCanvasVerticalCentred(Config.VerticalCentreCanvas);
        ViewMenu.add(BackgroundMenu);
        // Each toggle's state is set from Config before its menu item is added, so item and view
        // start out matching.
        HorizontalCentreAction.setSelected(Config.HorizontalCentreCanvas);
        HorizontalCentreAction.addManagedMenuItem(ViewMenu);
        VerticalCentreAction.setSelected(Config.VerticalCentreCanvas);
        VerticalCentreAction.addManagedMenuItem(ViewMenu);
        ViewMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        // Get Installed Look and Feels
        UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        ButtonGroup LookAndFeelGroup = new ButtonGroup();
        for (int LookAndFeelIndex=0; LookAndFeelIndex<installedLookAndFeels.length; LookAndFeelIndex++) {
            JMenuItem LookAndFeelMenuItem = new JRadioButtonMenuItem(installedLookAndFeels[LookAndFeelIndex].getName());
            // The action command carries the class name so LookAndFeelListener can pass it
            // straight to UIManager.setLookAndFeel.
            LookAndFeelMenuItem.setActionCommand(installedLookAndFeels[LookAndFeelIndex].getClassName());
            LookAndFeelMenuItem.setEnabled(isAvailableLookAndFeel(installedLookAndFeels[LookAndFeelIndex].getClassName()));
            LookAndFeelMenuItem.addActionListener(new LookAndFeelListener());
            // The system look and feel's item starts selected, matching what main installs before
            // the frame is built.
            if (installedLookAndFeels[LookAndFeelIndex].getClassName().equalsIgnoreCase(UIManager.getSystemLookAndFeelClassName()))
                LookAndFeelMenuItem.setSelected(true);
            LookAndFeelGroup.add(LookAndFeelMenuItem);
            ViewMenu.add(LookAndFeelMenuItem);
        }
    }

    /**
     * Edit items in four separated blocks: undo and redo; reset, restore and cancel; copy and
     * paste; then the three controller toggles.
     */
    protected final void buildEditMenu() {
        EditMenu.setMnemonic(KeyEvent.VK_E);
        Menubar.add(EditMenu);
        UndoAction.addManagedMenuItem(EditMenu);
        RedoAction.addManagedMenuItem(EditMenu);
        EditMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        ResetAction.addManagedMenuItem(EditMenu);
        RestoreAction.addManagedMenuItem(EditMenu);
        CancelAction.addManagedMenuItem(EditMenu);
        EditMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        CopyAction.addManagedMenuItem(EditMenu);
        PasteAction.addManagedMenuItem(EditMenu);
        EditMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        AdjustAction.addManagedMenuItem(EditMenu);
        StudioAction.addManagedMenuItem(EditMenu);
        LayoutAction.addManagedMenuItem(EditMenu);
    }

    /**
     * Turns Config.RecentImageString, a comma-separated list of paths, into menu items placed
     * above a separator and a clear item. Walking the list backwards while inserting at index 0
     * keeps the saved order: for a,b,c, c goes in first, then b in front of it, then a, giving a,
     * b, c in both the menu and RecentMenuItemStack.
     */
    protected final void buildRecentMenu() {
        RecentMenu.setIcon(new ImageIcon(getClass().getClassLoader().getResource("com/TalraVia/iArt/icons/Open16.gif")));
        
        String[] RecentFiles = Config.RecentImageString.split(",");
        for (int RecentFileIndex = RecentFiles.length-1; RecentFileIndex >= 0; RecentFileIndex--) {
            // An empty RecentImageString splits into a single empty entry, which is skipped,
            // leaving only the separator and the clear item.
            if (RecentFiles[RecentFileIndex].length()==0) continue;
            RecentMenuItem RecentItem = new RecentMenuItem(this, new File(RecentFiles[RecentFileIndex]));
            Config.RecentMenuItemStack.insertElementAt(RecentItem, 0);
            RecentMenu.insert(RecentItem, 0);
        }
        RecentMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        JMenuItem ClearRecentItem = new JMenuItem(Config.APP_STRINGS.getString("APP_CLEAR_RECENT_MENU_ITEM"));
        ClearRecentItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // Only the items recorded in the stack are removed, so the separator and clear
                // item remain; the stack is cleared after the loop so its indexes stay valid while
                // removing.
                for (int RecentFileStackIndex=0; RecentFileStackIndex<Config.RecentMenuItemStack.size(); RecentFileStackIndex++) {
                    RecentMenu.remove(Config.RecentMenuItemStack.get(RecentFileStackIndex));
                }
                RecentMenu.validate();
                Config.RecentMenuItemStack.clear();
            }
        });
        RecentMenu.add(ClearRecentItem);
    }

    /**
     * The recent submenu is built before it is added, so it already holds its items when it
     * appears between open and save.
     */
    protected final void buildFileMenu() {
        FileMenu.setMnemonic(KeyEvent.VK_F);
        Menubar.add(FileMenu);
        OpenAction.addManagedMenuItem(FileMenu);
        buildRecentMenu();
        FileMenu.add(RecentMenu);
        SaveAction.addManagedMenuItem(FileMenu);
        CloseAction.addManagedMenuItem(FileMenu);
        FileMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        PageAction.addManagedMenuItem(FileMenu);
        PrintAction.addManagedMenuItem(FileMenu);
        FileMenu.add(new JSeparator(JSeparator.HORIZONTAL));
        ExitAction.addManagedMenuItem(FileMenu);
    }

    /**
     * Menus appear on the bar in the order the build calls add them: file, edit, view, help.
     */
    protected final void buildMenubar() {
        Menubar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setJMenuBar(Menubar);
        buildFileMenu();
        buildEditMenu();
        buildViewMenu();
        buildHelpMenu();
    }

    /**
     * Builds the frame content: the divided pane's header, toolbar, canvas and status panels, the
     * row of mode buttons and the controller panel. It adds actions, menus, VwPanel, Statusbar and
     * the adjust controller's interface, so the constructor calls it only after all of them exist;
     * creating PrintDialog here also sets up Printer and PrinterService.
     */
    protected final void buildLayout() {
        buildMenubar();
        PrintDialog = new PrinterDialog(this);
        AppPanel = new JDividedPane(1, 1, 0, true);
        GridBagConstraints PaneCst = new GridBagConstraints();
        // Build Panel Headers
        JPanel HeaderPanel = AppPanel.getVerticalToolPanel();
        HeaderPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Build Toolbar Headers
        JPanel ToolbarPanel = AppPanel.getHorizontalToolPanel();
        ToolbarPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Build Canvas Panel
        JPanel CanvasPanel = AppPanel.getCanvasPanel();
        CanvasPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));
        // Build Statusbar Panel
        JPanel StatusbarPanel = AppPanel.getStatusbarPanel();
        StatusbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        StatusbarPanel.setLayout(new GridBagLayout());
        // Build Button Pane
        JPanel SubToolbarPanel = new JPanel();
        SubToolbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        SubToolbarPanel.setLayout(new BoxLayout(SubToolbarPanel, BoxLayout.X_AXIS));
        ButtonPanel = new ToolbarButtonPanel(this);
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Simple style shows five buttons, open, the three mode toggles and save, while the other
        // style shows only the three toggles, so the grid column count matches the buttons added
        // below.
        ButtonPanel.setLayout(new GridLayout(1, Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE ? 5 : 3));
        if (Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE) OpenAction.addManagedButton(ButtonPanel, true, true);
        AdjustAction.addManagedButton(ButtonPanel, true, Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE);
        StudioAction.addManagedButton(ButtonPanel, true, Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE);
        LayoutAction.addManagedButton(ButtonPanel, true, Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE);
        if (Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE) SaveAction.addManagedButton(ButtonPanel, true, true);
        // Glue on both sides centres the button panel horizontally.
        SubToolbarPanel.add(Box.createHorizontalGlue());
        SubToolbarPanel.add(ButtonPanel);
        SubToolbarPanel.add(Box.createHorizontalGlue());
        // Build Controller Panel
        ControllerPanel = new JPanel();
        ControllerPanel.setLayout(new GridBagLayout());
        ControllerPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        // Initial values; resetController and setController assign the same values again before
        // each reuse.
        ControllerConstraints = new GridBagConstraints();
        ControllerConstraints.fill = GridBagConstraints.BOTH;
        ControllerConstraints.weightx = 1;
        ControllerConstraints.weighty = 1;
        ControllerConstraints.gridy = 0;
        PaneCst.fill = GridBagConstraints.BOTH;
        PaneCst.weightx = 1;
        PaneCst.weighty = 1;
        StatusbarPanel.add(Statusbar, PaneCst);
        HeaderPanel.add(ControllerPanel, PaneCst);
        CanvasPanel.add(VwPanel, PaneCst);
        // The button row fills horizontally with no vertical weight, so the extra height goes to
        // the controller and canvas panels added above.
        PaneCst.fill = GridBagConstraints.HORIZONTAL;
        PaneCst.weightx = 1;
        PaneCst.weighty = 0;
        // Simple style puts the buttons in the horizontal tool panel; otherwise they sit in row 1
        // of the header panel beside the controller panel.
        if (Config.GuiStyle==iArtConfig.GUI_STYLE_SIMPLE) 
            ToolbarPanel.add(SubToolbarPanel, PaneCst);
        else {
            PaneCst.gridy = 1;
            HeaderPanel.add(SubToolbarPanel, PaneCst);
        }
        // The adjust interface is shown without opening the controller; openController first runs
        // when a picture is loaded and resetController is called.
        ActiveControllerPanel = AdjustControllerPanel;
        ControllerPanel.add(ActiveControllerPanel.getControllerInterface(), ControllerConstraints);
        getContentPane().add(AppPanel);
    }

    /**
     * Puts the actions into the no-image state; the two groups share no action, so the order of
     * the two calls does not change the result.
     */
    protected final void initLayout() {
        InitEnabledActions.setEnabled(true);
        InitDisabledActions.setEnabled(false);
    }

    /**
     * Cancel, like undo, redo, reset and restore below, only forwards to the active controller, so
     * its effect depends on the mode selected.
     */
    protected final void cancelAction(ActionEvent e) {
        ActiveControllerPanel.cancelAction(e);
    }

    /**
     * Offers to save unsaved work, then shows a file chooser and hands the chosen file to
     * DataInput with Statusbar for progress. Returns false when the save prompt is cancelled or
     * closed or an exception occurs, and true otherwise, including when the file chooser itself is
     * cancelled.
     */
    protected final boolean openAction(ActionEvent e) {
        try {
            // Work counts as unsaved when the view's restore image or the controller's session is
            // volatile; only then is the user asked.
            if (VwPanel.VwImageTracker.isVolatileRestoreImage() || ActiveControllerPanel.isVolatileSession()) {
                int SaveImage = JOptionPane.showConfirmDialog(this, Config.APP_STRINGS.getString("APP_SAVEIMAGE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                switch (SaveImage) {
                    case JOptionPane.YES_OPTION:{
                        // Yes saves and then continues whatever saveAction returns, so cancelling
                        // the save dialog still goes on to open a file.
                        saveAction(new ActionEvent(e, 0, "Save"));
                        break;
                    }
                    case JOptionPane.NO_OPTION:{
                        break;
                    }
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.CANCEL_OPTION:{
                        return false;
                    }
                }
            }
            JFileChooser ImageFileChooser = new JFileChooser();
            // Project formats are offered only when the active controller can load project data.
            LoadFilter.addChoosableFileFilters(this, ImageFileChooser, ActiveControllerPanel.canLoadProjectData());
            ImageFileChooser.setAccessory(new OpenDialogPreviewAccessory(this, ImageFileChooser));
            ImageFileChooser.setCurrentDirectory(Config.ImagesFolder);
            int ReturnValue = ImageFileChooser.showOpenDialog(this);
            if (ReturnValue==JFileChooser.APPROVE_OPTION) {
                // The folder the user browsed to is kept so the next open or save dialog starts
                // there.
                Config.ImagesFolder = ImageFileChooser.getCurrentDirectory();
                DataInput.open(ImageFileChooser.getSelectedFile(), true, null, Statusbar);
            }
            return true;
        }
        catch (Exception Error) {
            System.out.println("Failed to open file data");
            Error.printStackTrace();
            return false;
        }
    }

    /**
     * After the same save prompt as openAction, empties the view, closes the active controller,
     * returns the actions to the no-image state and makes the adjust controller active again;
     * false means the prompt was cancelled or an exception occurred.
     */
    protected final boolean closeAction(ActionEvent e) {
        try {
            if (VwPanel.VwImageTracker.isVolatileRestoreImage() || ActiveControllerPanel.isVolatileSession()) {
                int SaveImage = JOptionPane.showConfirmDialog(this, Config.APP_STRINGS.getString("APP_SAVEIMAGE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                switch (SaveImage) {
                    case JOptionPane.YES_OPTION:{
                        saveAction(new ActionEvent(e, 0, "Save"));
                        break;
                    }
                    case JOptionPane.NO_OPTION:{
                        break;
                    }
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.CANCEL_OPTION:{
                        return false;
                    }
                }
            }
            VwPanel.setViewMode(JImageViewBase.VIEW_MODE_IMAGE, null);
            VwPanel.setImage(null);
            VwPanel.repaintView();
            ActiveControllerPanel.closeController(Statusbar);
            // Disabled before enabled; as the groups do not overlap, the result equals
            // initLayout's.
            InitDisabledActions.setEnabled(false);
            InitEnabledActions.setEnabled(true);
            setController(AdjustControllerPanel, null);
            
            return true;
        }
        catch (Exception Error) {
            System.out.println("Failed to open file data");
            Error.printStackTrace();
            return false;
        }
    }

    /**
     * Asks for a target file and writes either a project or a single image. Returns false with no
     * picture, on cancel or on failure; after an image write succeeds the active controller's
     * saveAction receives the file, while project saves return saveProject's result without that
     * call.
     */
    protected final boolean saveAction(ActionEvent e) {
        try {
            // With no picture there is nothing to write, so no dialog appears.
            if (VwPanel.VwImage==null) return false;
            JFileChooser ImageFileChooser = new JFileChooser();
            SaveFilter.addChoosableFileFilters(this, ImageFileChooser, ActiveControllerPanel.canSaveProjectData());
            ImageFileChooser.setCurrentDirectory(Config.ImagesFolder);
            int ReturnValue = ImageFileChooser.showSaveDialog(this);
            if (ReturnValue==JFileChooser.APPROVE_OPTION) {
                Config.ImagesFolder = ImageFileChooser.getCurrentDirectory();
                File WriteTo = ImageFileChooser.getSelectedFile();
                String WriteExt = Files.getExtension(WriteTo);
                // When the typed extension is neither a format ImageIO can write nor the project
                // extension, the chosen filter's extension is appended: with a filter whose
                // extension is png, photo.xyz becomes photo.xyz.png. The ImageIO check ignores
                // case, while the project check compares exactly.
                if (!Strings.containsIgnoreCase(Arrays.asList(ImageIO.getWriterFormatNames()), WriteExt) && !WriteExt.equals(ProjectFileFilter.PROJECT_EXTENSION)) {
                    WriteExt = ((FileFilterInfo) ImageFileChooser.getFileFilter()).getExtension();
                    WriteTo = new File(WriteTo.toString()+"."+WriteExt);
                }
                if (WriteTo.exists()) {
                    ReturnValue = JOptionPane.showConfirmDialog(this, Config.APP_STRINGS.getString("APP_FILEOVERWRITE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    // Declining to overwrite reopens the whole save dialog by calling saveAction
                    // again, and that call's result is returned.
                    if (ReturnValue!=JOptionPane.YES_OPTION) return saveAction(e);
                }
                // Project saves return here, so the controller's saveAction is not told about the
                // project file.
                if (WriteExt.equals(ProjectFileFilter.PROJECT_EXTENSION)) return saveProject(WriteTo);
                if (!saveImage(WriteTo)) return false;
                ActiveControllerPanel.saveAction(WriteTo);
                return true;
            }
            return false;
        }
        catch (Exception Error) {
            System.out.println("Failed to save file data");
            Error.printStackTrace();
            return false;
        }
    }

    /**
     * Writes VwPanel.VwImage with the first ImageIO writer registered for the file's extension,
     * requesting top quality with the first compression type whenever the format supports
     * compression. Any failure returns false after printing the stack trace, including an
     * extension with no writer, because next() then throws.
     */
    public final boolean saveImage(File WriteTo) {
        try {
                ImageWriter Writer = ImageIO.getImageWritersByFormatName(Files.getExtension(WriteTo)).next();
                ImageWriteParam WriterParam = Writer.getDefaultWriteParam();
                if (WriterParam.canWriteCompressed()) {
                    WriterParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    WriterParam.setCompressionType(WriterParam.getCompressionTypes()[0]);
                    // 1.0 is the top of ImageWriteParam's 0 to 1 quality range; for a lossy type
                    // such as JPEG it keeps the most detail.
                    WriterParam.setCompressionQuality(1.0f);
                }
                FileImageOutputStream Output = new FileImageOutputStream(WriteTo);
                
                // Only the pixels are written; no thumbnails or metadata go with them.
                IIOImage Img = new IIOImage(VwPanel.VwImage,null,null);
                Writer.setOutput(Output);
                Writer.write(null, Img, WriterParam);
                Output.close();
                return true;
        }
        catch (Exception Error) {
            System.out.println("Failed to save file data");
            Error.printStackTrace();
            return false;
        }
    }

    // Project file: header with the picture, then the project data of each controller that has some
    public final boolean saveProject(File WriteTo) {
        try {
            OutputStream Output = new FileOutputStream(WriteTo);
            // IDs collects, in adjust, studio, layout order, the controllers that both support
            // project data and report having some; only these are listed in the header and write
            // data.
            Vector IDs = new Vector();
            iArtController[] Controllers = {AdjustControllerPanel, StudioControllerPanel, LayoutControllerPanel};
            for (int i=0; i<Controllers.length; i++) {
                if (Controllers[i].canSaveProjectData() && Controllers[i].isProjectSaveData()) IDs.add(Controllers[i].getID());
            }
            // The header is one serialized iArtProjectHeader with the controller IDs, the active
            // controller's unique ID, version numbers, the application name and the picture. It is
            // flushed before the controllers write to the same stream, so their blocks follow it
            // in adjust, studio, layout order, which loadProject expects when it reads them back.
            ObjectOutputStream HeaderOutput = new ObjectOutputStream(Output);
            HeaderOutput.writeObject(new iArtProjectHeader((String[]) IDs.toArray(new String[0]), ActiveControllerPanel.getUniqueID(), iArtConfig.VER, Config.MajorVersion, Config.MinorVersion, Config.APP_STRINGS.getString("APP_NAME"), VwPanel.VwImage));
            HeaderOutput.flush();
            for (int i=0; i<Controllers.length; i++) {
                // Writing goes in array order, so the blocks appear in the same order as the IDs
                // collected above.
                if (IDs.contains(Controllers[i].getID())) Controllers[i].saveProjectData(Output);
            }
            Output.close();
            return true;
        }
        catch (Exception Error) {
            System.out.println("Failed to save project");
            Error.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a file written by saveProject: the header object, then each controller's block from
     * the same stream in adjust, studio, layout order. The header's picture replaces the view
     * image and resetController makes adjust active; at the end the toggle whose controller
     * matches the saved active ID is selected and fired. Exceptions propagate to the caller, which
     * for the project file target prints them.
     */
    public final void loadProject(File ReadFrom) throws Exception {
        InputStream Input = new BufferedInputStream(new FileInputStream(ReadFrom));
        ObjectInputStream HeaderInput = new ObjectInputStream(Input);
        // The filter passes the header class and String and rejects every other class through the
        // trailing !* pattern, so readObject fails rather than build any other serialized type the
        // file names.
        HeaderInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.TalraVia.iArt.project.iArtProjectHeader;java.lang.String;!*"));
        iArtProjectHeader Header = (iArtProjectHeader) HeaderInput.readObject();
        // The active controller is closed before the picture changes, since resetController opens
        // adjust without closing anything.
        ActiveControllerPanel.closeController(Statusbar);
        VwPanel.setImage(Header.getCanvasImage());
        VwPanel.VwImageTracker.setImageRestoreSrc(null);
        Config.RecentImageStack.push(ReadFrom);
        resetController(Statusbar);
        iArtController[] Controllers = {AdjustControllerPanel, StudioControllerPanel, LayoutControllerPanel};
        AbstractToggleAction[] Actions = {AdjustAction, StudioAction, LayoutAction};
        for (int i=0; i<Controllers.length; i++) {
            for (int j=0; j<Header.ControllerInfoList.length; j++) {
                // The nested loop reads blocks in controller order, and a controller matching
                // several header IDs reads several blocks in a row, so this order has to stay in
                // step with the write loop in saveProject.
                if (Controllers[i].isCompatibleID(Header.ControllerInfoList[j])) Controllers[i].loadProjectData(Header.ControllerInfoList[j], Input, Statusbar);
            }
        }
        Input.close();
        for (int i=0; i<Controllers.length; i++) {
            // Selecting the toggle and firing its action works as a click would, so the switch
            // still passes through that toggle's checks and progress action.
            if (Controllers[i].getUniqueID()==Header.ActiveControllerID) {
                Actions[i].setSelected(true);
                Actions[i].actionPerformed(new ActionEvent(this, 0, "Project"));
            }
        }
    }

    /** Opens the document's picture, loads the document's sessions into the Studio and makes it active. */
    public final void loadDocument(File ReadFrom) throws Exception {
        // An f2dz file is first unpacked by the studio controller and the file it returns is used
        // from then on; any other extension is used as given.
        iArtControllerImplStudioShare Studio = (iArtControllerImplStudioShare) StudioControllerPanel;
        File Document = Files.getExtension(ReadFrom).equals("f2dz") ? Studio.extractDocumentFiles(ReadFrom) : ReadFrom;
        File Picture = Studio.getDocumentResultImage(Document);
        // The document's result image is preferred; when there is none or it is not a regular
        // file, the source image is used.
        if (Picture == null || !Picture.isFile()) Picture = Studio.getDocumentSourceImage(Document);
        ActiveControllerPanel.closeController(Statusbar);
        BufferedImage PictureImage = ImageIO.read(Picture);
        // The picture is drawn into a new white image of the same size built with the configured
        // colour model and colour space, so the view works in that layout whatever the file's own
        // format.
        VwPanel.setImage(Images.getImage(PictureImage.getWidth(), PictureImage.getHeight(), Color.WHITE, Config.ColMdl, Config.ColSpc));
        VwPanel.VwImage.createGraphics().drawImage(PictureImage, 0, 0, null);
        VwPanel.VwImageTracker.setImageRestoreSrc(null);
        Config.RecentImageStack.push(ReadFrom);
        // resetController makes adjust active first; studioActionEx below then closes adjust and
        // opens the studio.
        resetController(Statusbar);
        // The Studio keeps the session loaded on this picture when it is made active
        Studio.loadDocument(ReadFrom, ReadFrom, Document, Statusbar);
        // Calling studioActionEx directly skips studioAction's checks and the progress dialog, and
        // Feedback is null.
        studioActionEx(new ActionEvent(this, 0, "Document"), null);
    }

    /**
     * With the wrapper print type, PrinterDialog opens in page-setup mode, type 0; otherwise the
     * printer job's own page dialog edits the view's page, the result is widened and validated by
     * validatePage, and it becomes both the printable's format and the view's page before the view
     * relays out.
     */
    protected final void pageSetupAction(ActionEvent e) {
        if (Config.PrintType==iArtConfig.PRINT_TYPE_WRAPPER) {
            PrintDialog.showPrintDialog(0);
        }else {
            PageFormat Format = validatePage(Printer.pageDialog(VwPanel.getPageFormat().getPage()));
            Printer.setPrintable(VwPanel, Format);
            VwPanel.getPageFormat().setPage(Format);
            VwPanel.revalidateView();
        }
    }

    /**
     * Prints only when the chosen dialog returns true; type 1 shows PrinterDialog with its copies
     * and job name row. Printing errors are only printed to the console.
     */
    protected final void printAction(ActionEvent e) {
        try {
            if (Config.PrintType==iArtConfig.PRINT_TYPE_WRAPPER) {
                if (PrintDialog.showPrintDialog(1))
                    Printer.print();
            }else {
                if (Printer.printDialog())
                    Printer.print();
            }
        }
        catch (Exception PrinterError) {
            PrinterError.printStackTrace();
        }
    }

    /**
     * After the save prompt, stops the external server when there is one, then disposes the window
     * and exits with status 0 in the finally block, so the application exits even when stopping
     * the server throws; cancelling or closing the prompt returns without exiting.
     */
    protected final void exitAction(ActionEvent e) {
        if (VwPanel.VwImageTracker.isVolatileRestoreImage() || ActiveControllerPanel.isVolatileSession()) {
            int SaveImage = JOptionPane.showConfirmDialog(this, Config.APP_STRINGS.getString("APP_SAVEIMAGE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            switch (SaveImage) {
                case JOptionPane.YES_OPTION:{
                    // Unlike openAction, the incoming event is passed to saveAction unchanged.
                    saveAction(e);
                    break;
                }
                case JOptionPane.NO_OPTION:{
                    break;
                }
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION:{
                    return;
                }
            }
        }
        try {
            if (!Config.InProcessEnabled) {
                // The state flag is cleared first, then the process destroyed and its output
                // reader closed.
                ServerState = false;
                ServerProcess.destroy();
                ServerProcess = null;
                ServerReader.close();
            }
        }
        catch (Exception Error) {
            Error.printStackTrace();
        }finally {
            // dispose is the override below, which also saves the window size and location before
            // the JVM exits.
            dispose();
            System.exit(0);
        }
    }

    protected final void undoAction(ActionEvent e) {
        ActiveControllerPanel.undoAction(e);
    }

    protected final void redoAction(ActionEvent e) {
        ActiveControllerPanel.redoAction(e);
    }

    protected final void resetAction(ActionEvent e) {
        ActiveControllerPanel.resetAction(e);
    }

    protected final void restoreAction(ActionEvent e) {
        ActiveControllerPanel.restoreAction(e);
    }

    /**
     * Puts whatever VwPanel.copy returns on the system clipboard with no owner to notify when it
     * is replaced.
     */
    protected final void copyAction(ActionEvent e) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(VwPanel.copy(), null);
    }

    /**
     * Hands the clipboard contents to DataInput, where the two transferable targets registered in
     * the constructor accept an image or a file list; an empty clipboard only logs a message.
     */
    protected final void pasteAction(ActionEvent e) {
        try {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (cb.getContents(null)!=null) { 
                DataInput.open(cb.getContents(null), null, Statusbar);
            }else {
                System.out.println("Failed to paste data from clipboard");
            }
        }
        catch (Exception PasteError) {
            System.out.println("Failed to paste data from clipboard");
            setCursor(Cursor.getDefaultCursor());
            PasteError.printStackTrace();
        }
    }

    /**
     * Finishes a switch to the adjust controller with Feedback for progress and selects only its
     * toggle; errors are printed and the default cursor restored, because setController may have
     * left the wait cursor on.
     */
    protected final void adjustActionEx(ActionEvent e, JProgressDialog Feedback) {
        try {
            setController(AdjustControllerPanel, Feedback);
            AdjustAction.setSelected(true);
            StudioAction.setSelected(false);
            LayoutAction.setSelected(false);
            AppPanel.validate();
        }
        catch (Exception ControllerError) {
            System.err.println("Adjust Action Failed");
            setCursor(Cursor.getDefaultCursor());
            ControllerError.printStackTrace();
        }
    }

    /**
     * Handles a click on the adjust toggle. A fresh selection while another controller is active
     * switches only when a picture is loaded, the active controller agrees to close and adjust
     * agrees to open; otherwise the toggle is unselected again. Clicking while adjust is already
     * active, or deselecting it, selects it again, so the active mode's toggle cannot be turned
     * off.
     */
    protected final void adjustAction(ActionEvent e) {
        try {
            if (AdjustAction.isSelected() && ActiveControllerPanel!=AdjustControllerPanel) {
                // The && chain runs left to right, so closingController is asked only when a
                // picture exists and openingController only after closing was allowed.
                if (VwPanel.VwImage!=null && ActiveControllerPanel.closingController() && AdjustControllerPanel.openingController()) {
                        AdjustActionEx.actionPerformed(e);
                }else {
                    AdjustAction.setSelected(false);
                }
            }else {
                AdjustAction.setSelected(true);
            }
        }
        catch (Exception ControllerError) {
            System.out.println("Adjust Action Failed");
            ControllerError.printStackTrace();
        }
    }

    /**
     * Same as adjustActionEx for the studio controller; loadDocument also calls it directly with a
     * null Feedback.
     */
    protected final void studioActionEx(ActionEvent e, JProgressDialog Feedback) {
        try {
            setController(StudioControllerPanel, Feedback);
            AdjustAction.setSelected(false);
            StudioAction.setSelected(true);
            LayoutAction.setSelected(false);
            AppPanel.validate();
        }
        catch (Exception ControllerError) {
            System.err.println("Studio Action Failed");
            setCursor(Cursor.getDefaultCursor());
            ControllerError.printStackTrace();
        }
    }

    /**
     * Same rules as adjustAction for the studio toggle, firing CreateActionEx when the switch is
     * allowed.
     */
    protected final void studioAction(ActionEvent e) {
        try {
            if (StudioAction.isSelected() && ActiveControllerPanel!=StudioControllerPanel) {
                if (VwPanel.VwImage!=null && ActiveControllerPanel.closingController() && StudioControllerPanel.openingController()) {
                    CreateActionEx.actionPerformed(e);
                }else {
                    StudioAction.setSelected(false);
                }
            }else {
                StudioAction.setSelected(true);
            }
        }
        catch (Exception ControllerError) {
            System.out.println("Studio Action Failed");
            ControllerError.printStackTrace();
        }
    }

    /**
     * Same as adjustActionEx for the layout controller.
     */
    protected final void layoutActionEx(ActionEvent e, JProgressDialog Feedback) {
        try {
            setController(LayoutControllerPanel, Feedback);
            StudioAction.setSelected(false);
            AdjustAction.setSelected(false);
            LayoutAction.setSelected(true);
            AppPanel.validate();
        }
        catch (Exception ControllerError) {
            System.err.println("Layout Action Failed");
            setCursor(Cursor.getDefaultCursor());
            ControllerError.printStackTrace();
        }
    }

    /**
     * Same rules as adjustAction for the layout toggle, firing LayoutActionEx when the switch is
     * allowed.
     */
    protected final void layoutAction(ActionEvent e) {
        try {
            if (LayoutAction.isSelected() && ActiveControllerPanel!=LayoutControllerPanel) {
                if (VwPanel.VwImage!=null && ActiveControllerPanel.closingController() && LayoutControllerPanel.openingController()) {
                    LayoutActionEx.actionPerformed(e);
                }else {
                    LayoutAction.setSelected(false);
                }
            }
            else LayoutAction.setSelected(true);
        }
        catch (Exception ControllerError) {
            System.out.println("Layout Action Failed");
            ControllerError.printStackTrace();
        }
    }

    /**
     * Builds an undecorated about dialog from a logo panel and four fixed text lines, centred on
     * screen; AboutCloseAdapter is given the dialog through the logo panel's mouse listener, and
     * HIDE_ON_CLOSE hides rather than disposes it on a close request.
     */
    protected final void aboutAction(ActionEvent e) {
        JDialog aboutDialog = new JDialog();
        aboutDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        JPanel splashPanel = new AboutLogoPanel(this);
        splashPanel.addMouseListener(new AboutCloseAdapter(this, aboutDialog));
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
        subPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        subPanel.setBackground(Color.WHITE);
        JLabel versionLabel = new JLabel("ArtMasterPro 1.0, December 2004.");
        versionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        versionLabel.setBackground(Color.WHITE);
        JLabel copyrightLabel = new JLabel("\u00a9 2004 Acme Imaging");
        copyrightLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        copyrightLabel.setBackground(Color.WHITE);
        JLabel linksLabel = new JLabel("World wide patents granted and patents pending.");
        linksLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        linksLabel.setBackground(Color.WHITE);
        JLabel webSiteLabel = new JLabel("www.acme-imaging.example");
        webSiteLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        webSiteLabel.setBackground(Color.WHITE);
        subPanel.add(versionLabel);
        subPanel.add(copyrightLabel);
        subPanel.add(linksLabel);
        subPanel.add(webSiteLabel);
        JPanel theContent = new JPanel();
        theContent.setLayout(new BoxLayout(theContent, BoxLayout.Y_AXIS));
        theContent.setBackground(Color.WHITE);
        theContent.add(splashPanel);
        theContent.add(subPanel);
        aboutDialog.getContentPane().add(theContent);
        aboutDialog.setUndecorated(true);
        aboutDialog.pack();
        // Centring subtracts half the dialog size from the screen centre point: a 400 by 300
        // dialog around a centre of (960, 540) is placed at (760, 390).
        Point centrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        Dimension dlgSize = new Dimension(aboutDialog.getWidth(), aboutDialog.getHeight());
        Point dlgLocation = new Point(centrePoint.x-dlgSize.width/2, centrePoint.y-dlgSize.height/2);
        aboutDialog.setLocation(dlgLocation);
        aboutDialog.show();
    }

    /**
     * Looks up the JavaHelp help set on the class path through this class's loader and shows it
     * through a help broker; if the set cannot be found or loaded, it logs and returns without
     * showing anything.
     */
    protected final void helpAction(ActionEvent e) {
        String helpHS = "JavaHelp/ArtMasterPro_Guide.hs";
        ClassLoader cl = getClass().getClassLoader();
        HelpSet hs;
        try {
            URL hsURL = HelpSet.findHelpSet(cl, helpHS);
            hs = new HelpSet(null, hsURL);
       } catch (Exception ee) {
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpHS + " not found");
            return;
       }
       System.out.println("Showing Help..");
       HelpBroker hb = hs.createHelpBroker();
       CSH.DisplayHelpFromSource help = new CSH.DisplayHelpFromSource(hb);
       help.actionPerformed(e);
    }

    /**
     * Order matters: the lookup tables and Config come first because everything else reads them,
     * and the server starts before any controller exists. Actions come before menus, VwPanel and
     * the data inputs, and the three controllers are created after VwPanel, since each takes it,
     * and before buildLayout. A splash dialog stays up for the whole build and is disposed at the
     * end.
     */
    public iArt(String[] Arguments, ColorSpace CoreCS, int ColMdl) throws IOException, ClassNotFoundException {
        // Initialize Image Data Processor
        ImageProcessorFactory.loadLookupTables();
        
        // Load Config
        Config = iArtConfig.readConfig(Arguments, CoreCS, ColMdl);
        // Loading Dialog
        StartupLogoPanel LogoPanel = new StartupLogoPanel(this);
        // The splash cannot be closed by the user and is centred the same way as the about box.
        JDialog startupDialog = new JDialog();
        startupDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        startupDialog.getContentPane().add(LogoPanel);
        startupDialog.setUndecorated(true);
        startupDialog.pack();
        Point centrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
        Dimension dlgSize = new Dimension(startupDialog.getWidth(), startupDialog.getHeight());
        Point dlgLocation = new Point(centrePoint.x-dlgSize.width/2, centrePoint.y-dlgSize.height/2);
        startupDialog.setLocation(dlgLocation);
        startupDialog.show();
        // Initialize Server
        if (!Config.InProcessEnabled) {
            Runtime rt = Runtime.getRuntime();
            ServerState = true;
            // Start Server Thread
            ServerProcess = rt.exec(new String[]{"java", "-Djava.library.path="+System.getProperty("java.library.path"), "-cp", System.getProperty("java.class.path"), "com.TalraVia.iArt.iArtServer"});
            // The server's standard output is read through this reader, which stays on the frame
            // for ServerOutputThread, started with this frame.
            ServerReader = new BufferedReader(new InputStreamReader(ServerProcess.getInputStream()));
            
            if (ServerProcess!=null) {
                System.out.println("Started Server Process...");
                new ServerOutputThread(this).start();
            }else {
                System.out.println("Failed to start Server Process...");
                System.exit(1);
            }
        }else {
            ServerReader = null;
            ServerProcess = null;
            // Load Server in this process
            SourceLibraryServiceFactory.LoadServer();
        }

        ClassLoader cl = getClass().getClassLoader();
        // Each action takes its localized name and tooltip from the action string table and an
        // icon from the class path; the keystrokes give Ctrl+Z undo, Ctrl+Y redo, Escape cancel,
        // Ctrl+Shift+R reset, Ctrl+C copy and Ctrl+V paste.
        UndoAction = new UndoAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_UNDO"), Config.APP_ACTION_STRINGS.getString("ACTION_UNDO_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Undo16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK), 0);
        RedoAction = new RedoAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_REDO"), Config.APP_ACTION_STRINGS.getString("ACTION_REDO_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Redo16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK), 0);
        CancelAction = new CancelAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"), Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Cancel16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 1);
        ResetAction = new ResetAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_RESET"), Config.APP_ACTION_STRINGS.getString("ACTION_RESET_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Reset16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK+ActionEvent.SHIFT_MASK), 1);
        RestoreAction = new RestoreAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_RESTORE"), Config.APP_ACTION_STRINGS.getString("ACTION_RESTORE_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Restore16.gif")), 1);
        OpenAction = new OpenAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_OPEN"), Config.APP_ACTION_STRINGS.getString("ACTION_OPEN_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Open16.gif")), KeyEvent.VK_I, 1);
        CloseAction = new CloseAction(this, "Close", "Close", new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Open16.gif")), KeyEvent.VK_I, 1);
        SaveAction = new SaveAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_SAVE"), Config.APP_ACTION_STRINGS.getString("ACTION_SAVE_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Save16.gif")), 1);
        PageAction = new PageSetupAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_PAGESETUP"), Config.APP_ACTION_STRINGS.getString("ACTION_PAGESETUP_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/PageSetup16.gif")), 1);
        PrintAction = new PrintAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_PRINT"), Config.APP_ACTION_STRINGS.getString("ACTION_PRINT_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Print16.gif")), 1);
        ExitAction = new ExitAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_EXIT"), Config.APP_ACTION_STRINGS.getString("ACTION_EXIT_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Exit16.gif")), 1);
        CopyAction = new CopyAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_COPY"), Config.APP_ACTION_STRINGS.getString("ACTION_COPY_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Copy16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK), KeyEvent.VK_C, 1);
        PasteAction = new PasteAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_PASTE"), Config.APP_ACTION_STRINGS.getString("ACTION_PASTE_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Paste16.gif")), KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK), KeyEvent.VK_M, 1);
        AboutAction = new AboutAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_ABOUT"), Config.APP_ACTION_STRINGS.getString("ACTION_ABOUT_TIP"), null, 1);
        HelpAction = new HelpAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_HELP"), Config.APP_ACTION_STRINGS.getString("ACTION_HELP_TIP"), null, 1);
        AdjustAction = new AdjustAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_ADJUST"), Config.APP_ACTION_STRINGS.getString("ACTION_ADJUST_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Adjust16.gif")), 1);
        StudioAction = new StudioAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_STUDIO"), Config.APP_ACTION_STRINGS.getString("ACTION_STUDIO_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Studio16.gif")), 1);
        LayoutAction = new LayoutAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_LAYOUT"), Config.APP_ACTION_STRINGS.getString("ACTION_LAYOUT_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Layout16.gif")), 1);
        HorizontalCentreAction = new HorizontalCentreAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_HORIZONTAL_CENTRE"), Config.APP_ACTION_STRINGS.getString("ACTION_HORIZONTAL_CENTRE_TIP"), null, 1);
        VerticalCentreAction = new VerticalCentreAction(this, Config.APP_ACTION_STRINGS.getString("ACTION_VERTICAL_CENTRE"), Config.APP_ACTION_STRINGS.getString("ACTION_VERTICAL_CENTRE_TIP"), null, 1);
        // Long running actions
        CreateActionEx = new StudioProgressAction(this, this, Config.APP_ACTION_STRINGS.getString("ACTION_STUDIO"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Studio16.gif")));
        LayoutActionEx = new LayoutProgressAction(this, this, Config.APP_ACTION_STRINGS.getString("ACTION_LAYOUT"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Layout16.gif")));
        AdjustActionEx = new AdjustProgressAction(this, this, Config.APP_ACTION_STRINGS.getString("ACTION_ADJUST"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Adjust16.gif")));
        // The two groups are built before AppActions because it reads their Actions arrays.
        ControllerActions = new StandardActionGroup(new AbstractStandardAction[] {OpenAction, AdjustAction, StudioAction, LayoutAction, SaveAction}); 
        ViewActions = new StandardActionGroup(new AbstractStandardAction[] {UndoAction, RedoAction, CancelAction, ResetAction});
        AppActions = new StandardActionGroup(new AbstractStandardAction[][] {{RestoreAction, PageAction, PrintAction, ExitAction, CopyAction, PasteAction, AboutAction, HelpAction, HorizontalCentreAction, VerticalCentreAction}, ControllerActions.Actions, ViewActions.Actions});
        InitEnabledActions = new StandardActionGroup(new AbstractStandardAction[] {OpenAction, ExitAction, PasteAction, AboutAction, HelpAction});
        // Everything that needs a loaded picture is in the disabled group; the enabled group holds
        // open, exit, paste, about and help.
        InitDisabledActions = new StandardActionGroup(new AbstractStandardAction[] {CloseAction, SaveAction, PageAction, PrintAction, UndoAction, RedoAction, ResetAction, RestoreAction, CancelAction, CopyAction, StudioAction, AdjustAction, LayoutAction, HorizontalCentreAction, VerticalCentreAction});
        FileMenu = new iArtMenu(Config.APP_STRINGS.getString("APP_FILE_MENU"));
        RecentMenu = new iArtMenu(Config.APP_STRINGS.getString("APP_RECENT_MENU"));
        EditMenu = new iArtMenu(Config.APP_STRINGS.getString("APP_EDIT_MENU"));
        ViewMenu = new iArtMenu(Config.APP_STRINGS.getString("APP_VIEW_MENU"));
        HelpMenu = new iArtMenu(Config.APP_STRINGS.getString("APP_HELP_MENU"));
        Menubar = new iArtMenuBar(this);
        // The view gets the scratch folder with a bmp extension, the maximum preview size and a
        // string table of four bundles in the configured locale.
        VwPanel = new JImageView(true, Config.ScratchFolder, "bmp", new Dimension(iArtConfig.MAX_PREVIEW_WIDTH, iArtConfig.MAX_PREVIEW_HEIGHT), new ActionButtonDescriptor[0][], new StringTable("com/TalraVia/iArt/language/App_Strings", "com/TalraVia/iArt/language/App_Label_Strings", "com/TalraVia/iArt/language/App_Action_Strings", "com/TalraVia/iArt/language/App_Error_Strings", Config.ActiveLocale));
        XMLIO.initXMLIOSecretKeyGenerator(VwPanel);
        Statusbar = new iArtStatusBar(this, VwPanel);
        DataInput = new DataInputManager(5, false);
        // File targets cover ImageIO formats, the project extension, and the document extensions
        // f2d and f2dz; each declares its extensions through getSupportedFileFormats.
        DataInput.addFileTargetListener(new FileTargetImplImageIO());
        DataInput.addFileTargetListener(new DataInputFileAdapter() {
            // Load errors are printed and not rethrown, so a failed project load leaves the window
            // in whatever state loadProject reached.
            public final void open(File FileData, boolean Feedback) {
                try {
                    loadProject(FileData);
                }
                catch (Exception Error) {
                    Error.printStackTrace();
                }
            }
            public final String[] getSupportedFileFormats() {
                return new String[] {ProjectFileFilter.PROJECT_EXTENSION};
            }
        });
        DataInput.addFileTargetListener(new DataInputFileAdapter() {
            // Document failures are handled the same way: printed, with the window left as
            // loadDocument left it.
            public final void open(File FileData, boolean Feedback) {
                try {
                    loadDocument(FileData);
                }
                catch (Exception Error) {
                    Error.printStackTrace();
                }
            }
            public final String[] getSupportedFileFormats() {
                return new String[] {"f2d", "f2dz"};
            }
        });
        DataInput.addTransferableTargetListener(new TransferableTargetImplImage());
        DataInput.addTransferableTargetListener(new TransferableTargetImplFileList());
        // A drop anywhere on the frame is accepted as a copy and passed to DataInput, which tries
        // the two transferable targets; the drop is reported complete whether or not a target took
        // it.
        new DropTarget(this, new DropTargetAdapter() {
            public final void drop(DropTargetDropEvent e) {
                e.acceptDrop(DnDConstants.ACTION_COPY);
                DataInput.open(e.getTransferable(), null, Statusbar);
                e.dropComplete(true);
            }
        });
        // Null until buildLayout makes the adjust controller active.
        ActiveControllerPanel = null;
        AdjustControllerPanel = new iArtControllerImplAdjust(this, VwPanel);
        StudioControllerPanel = new iArtControllerImplStudioShare(this, VwPanel);
        LayoutControllerPanel = new iArtControllerImplLayout(this, VwPanel);
        buildLayout();
        initLayout();
        OrientationMap = new HashMap();
        OrientationMap.put(OrientationRequested.LANDSCAPE, new Integer(PageFormat.LANDSCAPE));
        OrientationMap.put(OrientationRequested.PORTRAIT, new Integer(PageFormat.PORTRAIT));
        OrientationMap.put(OrientationRequested.REVERSE_LANDSCAPE, new Integer(PageFormat.REVERSE_LANDSCAPE));
        OrientationMap.put(OrientationRequested.REVERSE_PORTRAIT, new Integer(PageFormat.PORTRAIT));
        
        setTitle(Config.APP_STRINGS.getString("APP_NAME"));
        setIconImage(new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/App16.gif")).getImage());

        // The frame's own close handling is turned off and closing is left to WindowCloseAdapter.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this));
        setLocation(Config.DefaultLocation);
        setSize(Config.DefaultSize);
        if (startupDialog!=null) startupDialog.dispose();
    }

    /**
     * Disposes the three controllers, then saves the window size and location through Config;
     * super.dispose runs even if saving throws, though that exception still reaches the caller.
     */
    public final void dispose() {
        AdjustControllerPanel.dispose();
        StudioControllerPanel.dispose();
        LayoutControllerPanel.dispose();
        try {
            Config.save(getSize(), getLocation());
        }
        finally {
            super.dispose();
        }
    }

    /**
     * Prints a line of server output to the console with a fixed prefix.
     */
    public static void outServer(String Output) {
        System.out.println("SERVER OUT!!!! "+Output);
    }

    /**
     * Sets java.io.tmpdir to the working directory and installs the system look and feel before
     * the frame is built, so temporary files and every component created later use them; the frame
     * works in sRGB with the BGRI colour model from Images, and any start-up exception exits with
     * status 1.
     */
    public static void main(String[] Arguments) {
        try {
            System.out.println("PRINTER JOB "+System.getProperty("java.awt.printerjob", null));
            System.setProperty("java.io.tmpdir", System.getProperty("user.dir"));
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            (new iArt(Arguments, ColorSpace.getInstance(ColorSpace.CS_sRGB), Images.COLOR_MODEL_BGRI)).show();
        }
        catch (Exception Error) {
            Error.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so callers need not declare it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    /**
     * Returns a string of the same length where each character has 1 subtracted and is then XORed
     * with its index, counting from 0: for "bd", 'b' (98) gives 97 and 'd' (100) gives 99 XOR 1 =
     * 98. A char of 0 becomes -1 before the cast and so 0xFFFF XOR the index.
     */
    public static String A_B_C_D(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int key = '\000';
        for (int index=0; index<chars.length; index++) {
            chars[index]=(char) ((chars[index]-1) ^ key++);
        }
        return new String(chars);
    }

    // File Drop/Cut Paste/Menu Item Opener
    protected class FileTargetImplImageIO extends DataInputFileAdapter {
        final iArt art = iArt.this;
        /**
         * A file counts as valid when an ImageIO reader is registered for its extension; the
         * content is not inspected.
         */
        public final boolean isValidFileData(File FileData) {
            if (ImageIO.getImageReadersBySuffix(Files.getExtension(FileData)).hasNext()) {
                return true;
            }
            return false;
        }
        
        /**
         * Starts an asynchronous import: closes the active controller, disables the actions that
         * need a finished picture, prepares the view image and leaves the reading to
         * ImageLoadThread. A null or unsupported file does nothing, and no save prompt is shown
         * here; openAction and the file-list target prompt before reaching DataInput.
         */
        public final void open(File FileData, boolean Feedback) {
            try {
            if (FileData!=null && isValidFileData(FileData)) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ActiveControllerPanel.closeController(Statusbar);
                // Among the actions set here, only exit stays enabled while the image loads.
                OpenAction.setEnabled(false);
                SaveAction.setEnabled(false);
                PageAction.setEnabled(false);
                PrintAction.setEnabled(false);
                ExitAction.setEnabled(true);
                UndoAction.setEnabled(false);
                RedoAction.setEnabled(false);
                ResetAction.setEnabled(false);
                RestoreAction.setEnabled(false);
                CopyAction.setEnabled(false);
                PasteAction.setEnabled(false);
                StudioAction.setEnabled(false);
                AdjustAction.setEnabled(false);
                LayoutAction.setEnabled(false);
                // The progress range is 0 to 12; imageProgress maps the reader's 0 to 100 percent
                // into it by dividing by 10, so 55 percent reports 5 and completion reports 10.
                Statusbar.pushProgressRange(0, 12, iArtStatusBar.DEFAULT_PROGRESS_TIMEOUT);
                Statusbar.progressEvent(0);
                Statusbar.setProgressBarEnabled(true);
                ImageReader ImportReader = ImageIO.getImageReadersBySuffix(Files.getExtension(FileData)).next();
                ImageReadParam ImportParam = ImportReader.getDefaultReadParam();
                // Repainting on every progress call shows the partly decoded picture, since the
                // reader writes straight into VwImage; Thread.yield gives other threads a turn
                // between updates.
                ImportReader.addIIOReadProgressListener(new IIOReadProgressAdapter() {
                    public final void imageStarted(ImageReader source, int imageIndex) {
                        Statusbar.repaint();
                        VwPanel.repaintView();
                    }

                    public final void imageProgress(ImageReader source, float percentageDone) {
                        Statusbar.progressEvent((int) (percentageDone/10));
                        Statusbar.repaint();
                        VwPanel.repaintView();
                        Thread.yield();
                    }

                    public final void imageComplete(ImageReader source) {
                        VwPanel.repaintView();
                    }

                });
                
                // The width and height of image 0 are read before any pixels, so the destination
                // can be sized first; the true passed to setInput lets the reader discard data it
                // has passed.
                ImageInputStream ioStream = ImageIO.createImageInputStream(new FileInputStream(FileData));
                ImportReader.setInput(ioStream, true);
                int imageWidth = ImportReader.getWidth(0);
                int imageHeight = ImportReader.getHeight(0);
                // Only Create Source Image if not already existing or if altered dimensions
                if ((VwPanel.VwImage==null) || (VwPanel.VwImageWidth!=imageWidth || VwPanel.VwImageHeight!=imageHeight)) {
                    VwPanel.setImage(Images.getImage(imageWidth, imageHeight, Color.WHITE, Config.ColMdl, Config.ColSpc));
                }
                // The reader decodes into the view's image rather than allocating its own; when
                // the size matched, the previous picture's buffer is overwritten in place and
                // keeps its colour model.
                ImportParam.setDestination(VwPanel.VwImage);
                // Load Image Async, using Call Back on Progress
                new ImageLoadThread(this, ImportReader, ImportParam, ioStream, FileData, imageWidth, imageHeight, Feedback).start();
            }
            }
            catch (IOException Error) {
                // Only IOException is caught here, resetting the wait cursor; other exceptions
                // reach DataInput.
                setCursor(Cursor.getDefaultCursor());
                Error.printStackTrace();
            }
        }

        /**
         * Every format name ImageIO can read, so the list follows the installed plugins.
         */
        public final String[] getSupportedFileFormats() {
            return ImageIO.getReaderFormatNames();
        }

    }
    // Clipboard Paste Opener
    protected class TransferableTargetImplImage extends DataInputTransferableAdapter {
        /**
         * Any transferable offering the standard image flavour is accepted.
         */
        public final boolean isValidTransferableData(Transferable TransferData) {
            if (TransferData.isDataFlavorSupported(DataFlavor.imageFlavor))
                return true;
            else
                return false;
        }
        /**
         * After the save prompt, copies the clipboard image into a new image of its size built
         * with the configured colour model and space, and returns to the adjust controller; errors
         * are only printed.
         */
        public final void open(Transferable TransferData) {
            try {
            if (TransferData!=null && isValidTransferableData(TransferData)) {
                if (VwPanel.VwImageTracker.isVolatileRestoreImage() || ActiveControllerPanel.isVolatileSession()) {
                    int SaveImage = JOptionPane.showConfirmDialog(iArt.this, Config.APP_STRINGS.getString("APP_SAVEIMAGE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    switch (SaveImage) {
                        case JOptionPane.YES_OPTION:{
                            saveAction(new ActionEvent(TransferData, 0, "Save"));
                            break;
                        }
                        case JOptionPane.NO_OPTION:{
                            break;
                        }
                        case JOptionPane.CLOSED_OPTION:
                        case JOptionPane.CANCEL_OPTION:{
                            return;
                        }
                    }
                }
                ActiveControllerPanel.closeController(Statusbar);
                Image Import = (Image) TransferData.getTransferData(DataFlavor.imageFlavor);
                // The new image is filled with green first, so areas the pasted image leaves
                // transparent show green.
                VwPanel.setImage(Images.getImage(Import.getWidth(VwPanel), Import.getHeight(VwPanel), Color.GREEN, Config.ColMdl, Config.ColSpc));
                VwPanel.VwImage.createGraphics().drawImage(Import, 0, 0, iArt.this);
                Image Src = null;
                // The size assumes 3 bytes per pixel, with integer division first: 2000 by 1500
                // gives 9,000,000 bytes, then 9000, shown as 9.0 MB.
                Statusbar.setImageInfo(Config.APP_STRINGS.getString("APP_IMAGESIZE_MESSAGE")+" "+VwPanel.VwImageWidth+" x "+VwPanel.VwImageHeight+" ("+(VwPanel.VwImageWidth*VwPanel.VwImageHeight*3/1000/1000.0)+" MB) sRGB");
                VwPanel.VwImageTracker.setImageRestoreSrc(null);
                Config.RecentImageStack.push(new File("C:\\Clipboard"));
                resetController(Statusbar);
            }
            }
            catch (Exception Error) {
                Error.printStackTrace();
            }
        }

        public final DataFlavor[] getSupportedDataFlavors() {
            return new DataFlavor[] {DataFlavor.imageFlavor};
        }

    }
    // File Drop/Cut Paste/Menu Item Opener
    protected class TransferableTargetImplFileList extends DataInputTransferableAdapter {
        /**
         * Valid when the file-list flavour is present and DataInput accepts the first file; later
         * files are ignored, and an empty list, a null transferable or any retrieval error counts
         * as invalid because the exception is caught.
         */
        public final boolean isValidTransferableData(Transferable TransferData) {
            try {
                if (TransferData.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    List TransferList = (List) TransferData.getTransferData(DataFlavor.javaFileListFlavor);
                    return DataInput.isValidFileData((File) TransferList.get(0));
                }else {
                    return false;
                }
            }
            catch (Exception Error) {
                return false;
            }
        }
        /**
         * After the same save prompt as the image target, opens only the first listed file through
         * DataInput, which picks the matching file target.
         */
        public final void open(Transferable TransferData) {
            try {
            if (isValidTransferableData(TransferData)) {
                if (VwPanel.VwImageTracker.isVolatileRestoreImage() || ActiveControllerPanel.isVolatileSession()) {
                    int SaveImage = JOptionPane.showConfirmDialog(iArt.this, Config.APP_STRINGS.getString("APP_SAVEIMAGE_MESSAGE"), Config.APP_STRINGS.getString("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                    switch (SaveImage) {
                        case JOptionPane.YES_OPTION:{
                            saveAction(new ActionEvent(TransferData, 0, "Save"));
                            break;
                        }
                        case JOptionPane.NO_OPTION:{
                            break;
                        }
                        case JOptionPane.CLOSED_OPTION:
                        case JOptionPane.CANCEL_OPTION:{
                            return;
                        }
                    }
                }
                List TransferList = (List) TransferData.getTransferData(DataFlavor.javaFileListFlavor);
                DataInput.open((File) TransferList.get(0), true, null, Statusbar);
            }
            }
            catch (Exception Error) {
                Error.printStackTrace();
            }
        }

        public final DataFlavor[] getSupportedDataFlavors() {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
        }

    }
    // Look And Feel Selector Listener
    protected class LookAndFeelListener implements ActionListener {
        /**
         * Installs the class named by the clicked item's action command and refreshes the frame
         * and all three controller interfaces, since only the active interface is inside the
         * frame's component tree; a failed switch is printed and leaves the previous look and feel
         * installed.
         */
        public final void actionPerformed(ActionEvent e) {
            try {
                UIManager.setLookAndFeel(((JMenuItem) e.getSource()).getActionCommand());
                SwingUtilities.updateComponentTreeUI(iArt.this);
                // Reload SubForm UI's
                if (AdjustControllerPanel!=null)
                    SwingUtilities.updateComponentTreeUI(AdjustControllerPanel.getControllerInterface());
                if (StudioControllerPanel!=null)
                    SwingUtilities.updateComponentTreeUI(StudioControllerPanel.getControllerInterface());
                if (LayoutControllerPanel!=null)
                    SwingUtilities.updateComponentTreeUI(LayoutControllerPanel.getControllerInterface());
            }
            catch (Exception Error) {
                System.err.println("Failed to change look and feel");
                Error.printStackTrace();
            }
        }

    }
    // File Open Preview Accessory
    protected static class OpenDialogPreviewAccessory extends JComponent implements PropertyChangeListener {
        private final iArt App;
        /**
         * Cached preview; null makes paintComponent reload it from f.
         */
        ImageIcon thumbnail = null;
        /**
         * File selected in the chooser, set to null after a directory change.
         */
        File f = null;
        
        /**
         * Registers for the chooser's property changes and asks for 100 by 50 pixels beside the
         * file list.
         */
        public OpenDialogPreviewAccessory(iArt newApp, JFileChooser fc) {
            App=newApp;
            setPreferredSize(new Dimension(100, 50));
            fc.addPropertyChangeListener(this);
        }

        /**
         * Loads f through ImageIcon and scales anything wider than 90 pixels to 90 wide, the -1
         * height keeping the aspect ratio: a 360 by 240 image previews at 90 by 60; narrower
         * images are kept as loaded.
         */
        public final void loadImage() {
            if (f == null) {
                thumbnail = null;
                return;
            }
            ImageIcon tmpIcon = new ImageIcon(f.getPath());
            if (tmpIcon != null) {
                if (tmpIcon.getIconWidth() > 90) {
                    thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
                }else { // no need to miniaturize
                    thumbnail = tmpIcon;
                }
            }
        }

        /**
         * Directory changes clear the file and selection changes record the new one; either way
         * the cached thumbnail is dropped, and it is reloaded at once only while the accessory is
         * showing, otherwise on the next paint.
         */
        public final void propertyChange(PropertyChangeEvent e) {
            boolean update = false;
            String prop = e.getPropertyName();
            //If the directory changed, don't show an image.
            if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
                f = null;
                update = true;
            //If a file became selected, find out which one.
            }else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
                f = (File) e.getNewValue();
                update = true;
            }
            //Update the preview accordingly.
            if (update) {
                thumbnail = null;
                if (isShowing()) {
                    loadImage();
                    repaint();
                }
            }
        }

        /**
         * Centres the thumbnail with the top edge clamped to 0 and the left edge to at least 5: a
         * 90 by 60 icon in a 100 by 50 component gives x = 5 and y = -5, clamped to 0.
         */
        public final void paintComponent(Graphics g) {
            if (thumbnail == null) {
                loadImage();
            }
            if (thumbnail != null) {
                int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
                int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;
                if (y < 0) y = 0;
                if (x < 5) x = 5;
                thumbnail.paintIcon(this, g, x, y);
            }
        }

    }
    // Print and page setup dialog with preview
    protected static class PrinterDialog extends JDialog {
        final iArt App;
        /**
         * Area calcPreviewLayout fits and centres the page preview in.
         */
        protected Dimension PreviewSize = new Dimension(500,440);
        protected JPanel PreviewPanel;
        protected JSpinner CopiesSpinner;
        protected JTextField JobField;
        protected JComboBox PrinterCombo;
        protected JPanel ContentPanel;
        protected JPanel PreviewContentPanel;
        protected JPanel ControlPanel;
        protected JPanel PrinterPanel;
        protected JPanel ButtonPanel;
        /**
         * Result returned by showPrintDialog; cleared each time the dialog opens, and hide uses it
         * to choose between applying copies and job name or restoring Page.
         */
        protected boolean Print;
        protected AbstractStandardAction PageAction;
        protected AbstractStandardAction OkAction;
        protected AbstractStandardAction CancelAction;
        /**
         * PrvTrnsfrm is PrvOffst concatenated with PrvScale, so a page point is scaled first and
         * then shifted into the preview; all three are recomputed on every show.
         */
        protected AffineTransform PrvScale;
        protected AffineTransform PrvOffst;
        protected AffineTransform PrvTrnsfrm;
        /**
         * Page format captured when the dialog opened, put back by hide if the dialog ends without
         * printing.
         */
        protected PageFormat Page;
        /**
         * 0 for page setup and 1 for print; pack adds the copies and job-name row only for 1.
         */
        protected int Type;

        /**
         * Fits the view's page into a 380 by 380 box using the smaller of the two axis scales,
         * then centres the scaled page in PreviewSize with the offset clamped at 0. For a 595 by
         * 842 page, SX is 0.639 and SY 0.451, so the zoom is 0.451, the page becomes 269 by 380
         * after rounding, and the offset is (115, 30) in the 500 by 440 area.
         */
        protected final void calcPreviewLayout() {
        double X = 0;
        int PW = 380;
        int PH = 380;
        System.out.println("VwPageWidth: "+App.VwPanel.getPageFormat().getWidth()+", VwPageHeight: "+App.VwPanel.getPageFormat().getHeight());
        int DW = (int)App.VwPanel.getPageFormat().getWidth();
        int DH = (int)App.VwPanel.getPageFormat().getHeight();
        double SX = (double)PW/DW;
        double SY = (double)PH/DH;
        double ZOOMF;
        if (SX==1 && SY==1) {
            ZOOMF=1;
        }else if (SX<SY)
            ZOOMF=SX;
        else ZOOMF=SY;
            
        PrvScale.setToScale(ZOOMF, ZOOMF);
        Point2D.Double S = new Point2D.Double();
        Point2D T = PrvScale.transform(App.VwPanel.getPageFormat().getSize(), S);
        DW = (int) (T.getX()+0.5);
        DH = (int) (T.getY()+0.5);
        Dimension Destination = PreviewSize;
        int C = 0;
        int M = 0;
        double DX = (double) (Destination.width-DW)/2;
        double DY = (double) (Destination.height-DH)/2;
        int DX0 = Math.max(0, (int) DX);
        int DY0 = Math.max(0, (int) DY);
        Point ScrollPos = new Point(DX0,DY0);
        PrvOffst.setToTranslation((double) ScrollPos.x, (double) ScrollPos.y);
        PrvTrnsfrm.setTransform(PrvOffst);
        PrvTrnsfrm.concatenate(PrvScale);
    }


        /**
         * Builds every panel the dialog can show and, along the way, picks the application's print
         * service and creates its printer job: the default service if it is among the printable
         * services, otherwise the first one, otherwise none. With a service, the job's validated
         * default page becomes the view's page; without one, blankPage is used.
         */
        protected final void buildLayoutControls() {
              ContentPanel = new JPanel();
              ContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
              ContentPanel.setLayout(new BoxLayout(ContentPanel, BoxLayout.Y_AXIS));
              getContentPane().add(ContentPanel);
              PreviewContentPanel = new JPanel();
              PreviewContentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
              PreviewContentPanel.setLayout(new BoxLayout(PreviewContentPanel, BoxLayout.Y_AXIS));
              PreviewContentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
              PreviewPanel = new PrinterPreviewPanel(this);
              PreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
              PreviewContentPanel.add(PreviewPanel);
              PrinterPanel = new JPanel();
              PrinterPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Printer"), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
              PrinterPanel.setLayout(new BoxLayout(PrinterPanel, BoxLayout.Y_AXIS));
              PrinterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
              PrintService[] PrinterDevices = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
              PrintService DefaultDevice = PrintServiceLookup.lookupDefaultPrintService();
              Vector ValidPrinters = new Vector();
              for (int PrinterDeviceIndex=0; PrinterDeviceIndex<PrinterDevices.length; PrinterDeviceIndex++) {
                  ValidPrinters.add(PrinterDevices[PrinterDeviceIndex]);
                  // A null default service matches nothing here, leaving the first-service choice
                  // below.
                  if (PrinterDevices[PrinterDeviceIndex].equals(DefaultDevice)) App.PrinterService = PrinterDevices[PrinterDeviceIndex];
              }
              if (App.PrinterService==null && ValidPrinters.size()>0) App.PrinterService = (PrintService) ValidPrinters.get(0);
              PrinterCombo = new iArtComboBox(ValidPrinters);
              PrinterCombo.setSelectedItem(App.PrinterService);
              PrinterCombo.addActionListener(new PrinterSelectionListener(this));
              
              // Printer errors are only printed, leaving the view's page and printable as they
              // were.
              try {
                  App.Printer = PrinterJob.getPrinterJob();
                  PageFormat Format;
                  if (App.PrinterService!=null) {
                    App.Printer.setPrintService(App.PrinterService);
                    Format = App.validatePage(App.defaultPage());
                  }else {
                      Format = App.blankPage();
                  }
                  App.VwPanel.getPageFormat().setPage(Format);
                  App.Printer.setPrintable(App.VwPanel, Format);
              }
              catch (Exception PrinterError) {
                  PrinterError.printStackTrace();
              }
              JLabel PrinterLabel = new JLabel(App.Config.APP_STRINGS.getString("APP_PRINTERSETUP_MESSAGE"), SwingConstants.LEFT);
              PrinterLabel.setFont(PrinterLabel.getFont().deriveFont(Font.BOLD));
              JPanel PrinterPane = new JPanel();
              PrinterPane.setLayout(new BoxLayout(PrinterPane, BoxLayout.X_AXIS));
              PrinterPane.setBorder(BorderFactory.createEmptyBorder());
              PrinterPane.setAlignmentX(Component.LEFT_ALIGNMENT);
              PrinterPane.add(PrinterCombo);
              PageAction.addManagedButton(PrinterPane, true, true);
              PrinterPanel.add(PrinterLabel);
              PrinterPanel.add(Box.createVerticalStrut(10));
              PrinterPanel.add(PrinterPane);
              ControlPanel = new JPanel();
              ControlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
              ControlPanel.setLayout(new GridLayout(1,2));
              ControlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
              JPanel CopiesPanel = new JPanel();
              CopiesPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Copies"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
              CopiesPanel.setLayout(new BorderLayout());
              JPanel JobNamePanel = new JPanel();
              JobNamePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Job Name"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
              JobNamePanel.setLayout(new BorderLayout());
              // Copies run from 1 to 500 in steps of 1; show replaces the starting value with the
              // job's current copies.
              CopiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 500, 1));
              CopiesPanel.add(CopiesSpinner, BorderLayout.CENTER);
              JobField = new JTextField();
              JobNamePanel.add(JobField, BorderLayout.CENTER);
              ControlPanel.add(CopiesPanel);
              ControlPanel.add(JobNamePanel);
              
            ButtonPanel = new JPanel();
            ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
            ButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            ButtonPanel.add(Box.createHorizontalGlue());
            JPanel Pane = new PrinterButtonPanel(this);
            Pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            Pane.setLayout(new GridLayout(1,2));
            OkAction.addManagedButton(Pane, true, true);
            CancelAction.addManagedButton(Pane, true, true);
            ButtonPanel.add(Pane);
        }

        /**
         * Rebuilds the content for the current Type before packing, so one dialog serves both
         * modes: type 1 adds the copies and job-name row and the print title, and any other value
         * gets the page-setup title.
         */
        public final void pack() {
            ContentPanel.removeAll();
            ContentPanel.add(PreviewContentPanel);
            ContentPanel.add(PrinterPanel);
            if (Type==1) {
                ContentPanel.add(ControlPanel);
                setTitle(App.Config.APP_ACTION_STRINGS.getString("ACTION_PRINT"));
            }else {
                setTitle(App.Config.APP_ACTION_STRINGS.getString("ACTION_PAGESETUP"));
            }
            ContentPanel.add(ButtonPanel);
            ContentPanel.validate();
            super.pack();
        }
        /**
         * The dialog is modal to the frame, and the three dialog actions are created before
         * buildLayoutControls because it adds their buttons.
         */
        public PrinterDialog(iArt newApp) {
              super(newApp, "Print", true);
              App = newApp;
              addWindowListener(new PrinterCloseAdapter(this));
              ClassLoader cl = getClass().getClassLoader();
              PageAction = new PrinterSetupAction(this, newApp.Config.APP_ACTION_STRINGS.getString("ACTION_PRINTERSETUP"), newApp.Config.APP_ACTION_STRINGS.getString("ACTION_PRINTERSETUP_TIP"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/PageSetup16.gif")), 1);
              OkAction = new PrinterOkAction(this, newApp.Config.APP_ACTION_STRINGS.getString("ACTION_OK"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Ok16.gif")), 1);
              CancelAction = new PrinterCancelAction(this, newApp.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"), new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Cancel16.gif")), 1);
              PrvScale = new AffineTransform();
              PrvOffst = new AffineTransform();
              PrvTrnsfrm = new AffineTransform();
              buildLayoutControls();
        }

        /**
         * Records the mode, clears the result, keeps the view's current page, packs and centres,
         * then blocks in show because the dialog is modal, returning Print once it is hidden.
         */
        public final boolean showPrintDialog(int PrintType) {
            Type=PrintType;
            Print=false;
            Page=App.VwPanel.getPageFormat().getPage();
            pack();
            Point centrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
            Dimension dlgSize = new Dimension(getWidth(), getHeight());
            Point dlgLocation = new Point(centrePoint.x-dlgSize.width/2, centrePoint.y-dlgSize.height/2);
            setLocation(dlgLocation);
            show();
            return Print;
        }

        /**
         * Recomputes the preview transform and reloads copies and job name from the printer job
         * every time, so the controls start from the job's current settings.
         */
        public final void show() {
            calcPreviewLayout();
            CopiesSpinner.setValue(new Integer(App.Printer.getCopies()));
            JobField.setText(App.Printer.getJobName());
            super.show();
        }

        /**
         * When printing was confirmed, the copies and job name are written to the printer job;
         * otherwise the page kept by showPrintDialog is restored on both the job and the view,
         * undoing any page change made while the dialog was open.
         */
        public final void hide() {
            if (Print) {
              App.Printer.setCopies(((Integer) CopiesSpinner.getValue()).intValue());
              App.Printer.setJobName(JobField.getText());
            }else if (Page!=null) {
              App.Printer.setPrintable(App.VwPanel, Page);
              App.VwPanel.getPageFormat().setPage(Page);
              App.VwPanel.revalidateView();
            }
            super.hide();
        }

    }
    // Recent Menu Item Loader
    protected static class RecentMenuItem extends iArtMenuItem {
        /**
         * The item's label is only the file name, while RecentFile keeps the full path and
         * RecentFileListener is given this item and the frame.
         */
        final iArt App;
        public final File RecentFile;
        
        public RecentMenuItem(iArt newApp, File item) {
            super(item.getName());
            App = newApp;
            RecentFile = item;
            addActionListener(new RecentFileListener(this, newApp));
        }

    }

}
