/*
 * Builds the application's start-up settings from command-line arguments, the host platform and
 * stored user preferences, and writes the changeable ones back on request. readConfig parses each
 * argument by prefix, points java.io.tmpdir at the chosen scratch location and passes everything
 * to the constructor, which fixes most values as final fields. The constructor also loads the
 * version and language bundles, empties the scratch folder, restores window geometry clamped to
 * the screens and may redirect standard output and error to log files. save writes geometry,
 * recent images and mutable flags to the same preference node.
 */
package com.TalraVia.iArt;

import com.mivavik.io.util.Files;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;

public class iArtConfig 
{   public static final double VER = 0.9;

/********************************************************************
 * OS Constants                                                     *
 ********************************************************************/
    public static final int PLATFORM_WIN32   = 0;
    /**
     * Platform codes come from getPlatform. The constructor gives Mac OS X its own studio config,
     * images folder, tip animation default and canvas colour, and treats every other code like
     * Windows.
     */
    public static final int PLATFORM_OSX     = 1;
    public static final int PLATFORM_LINUX   = 2;
    public static final int PLATFORM_SOLARIS = 3;
    public static final int PLATFORM_UNIX    = 4;
    public static final int PLATFORM_UNKNOWN = 5;
    
/********************************************************************
 * Image Resize Constants                                           *
 ********************************************************************/
    public static final int IMAGE_SIZE_SPEED_MAX   = 1000;
    public static final int IMAGE_SIZE_QUALITY_MAX = 1500;
    /**
     * ImageSize holds one of these two codes; readConfig picks QUALITY only for the argument
     * imagesizequality and SPEED for any other imagesize value.
     */
    public static final int IMAGE_SIZE_SPEED       = 0;
    public static final int IMAGE_SIZE_QUALITY     = 1;
    /********************************************************************
     * Simple Mode Constants                                            *
     ********************************************************************/
    public static final int SIMPLE_STUDIO_TYPE_MULTIPLE = 0;
    public static final int SIMPLE_STUDIO_TYPE_SINGLE   = 1;
    
    public static final int SIMPLE_LAYOUT_TYPE_ART    = 0;
    public static final int SIMPLE_LAYOUT_TYPE_CARD   = 1;
    public static final int SIMPLE_LAYOUT_TYPE_INVITE = 2;
    /********************************************************************
     * Print Type Constants                                             *
     ********************************************************************/
    public static final int PRINT_TYPE_NATIVE  = 0;
    public static final int PRINT_TYPE_WRAPPER = 1;    
/********************************************************************
 * GUI Style Constants                                              *
 ********************************************************************/
    public static final int GUI_STYLE_SIMPLE   = 0;
    /**
     * readConfig fills ResizeType and LayoutType with the GUI_TYPE codes, not the layout codes
     * below, so both hold 0 for simple or 1 for standard.
     */
    public static final int GUI_STYLE_COMPACT  = 1;
    public static final int GUI_TYPE_SIMPLE    = 0;
    public static final int GUI_TYPE_STANDARD  = 1;
    
/********************************************************************
 * Layout type Constants                                            *
 ********************************************************************/
    public static final int LAYOUT_TYPE_STANDARD   = 0;
    public static final int LAYOUT_TYPE_EPSON      = 1;
    public static final int LAYOUT_TYPE_ARTCREATA  = 2;
    public static final int LAYOUT_TYPE_CARDCREATA = 3;

    public static final int MAX_PREVIEW_WIDTH   = 300;
    public static final int MAX_PREVIEW_HEIGHT  = 300;

/********************************************************************
 * Protected Static Final Constants                                 *
 ********************************************************************/
    protected static final int DEFAULT_APP_WIDTH  = 1024;
    /**
     * This default size is used when ForceSize is set, when nothing is stored, or when a stored
     * dimension is larger than the combined screen bounds.
     */
    protected static final int DEFAULT_APP_HEIGHT = 740;
    
    //
    // Preference keys
    //
    protected static final String WINDOW_WIDTH  = "WindowWidth";    
    /**
     * These keys live under the application's preference node; save writes each one and the
     * constructor reads it back with a default.
     */
    protected static final String WINDOW_HEIGHT = "WindowHeight";
    protected static final String WINDOW_XPOS   = "WindowXPos";
    protected static final String WINDOW_YPOS   = "WindowYPos";
    
    /**
     * Stored as one comma-separated string of file paths, which save builds from
     * RecentMenuItemStack; the constructor keeps it unsplit in RecentImageString.
     */
    protected static final String RECENT_IMAGE_LIST = "RecentImageList";
    protected static final String RECENT_IMAGE_FOLDER = "RecentImageFolder";
            
    protected static final String TIP_ANIMATION_MODE = "tip_animation_mode";
    protected static final String TIP_DISPLAY_MODE   = "tip_display_mode";
    protected static final String TIP_TOGGLE_MODE    = "tip_toggle_mode";
    
    protected static final String CANVAS_BACKGROUND_COLOUR  = "canvas_background_colour";
    protected static final String HORIZONTAL_CENTRE_CANVAS = "horizontal_centre_canvas";
    protected static final String VERTICAL_CENTRE_CANVAS   = "vertical_centre_canvas";
    
/********************************************************************
 * Startup Commands                                                 *
 ********************************************************************/
    //  Each command line argument starts with one of the prefixes below,
    //  directly followed by its value.
    
    //  GUI_STYLE selects the GUI style
    //      guicompact - Compact GUI
    //      gui followed by anything else - Simple GUI
    protected static final String GUI_STYLE             = "gui";
    
    //  MPIXEL_SIZE sets the pixel limit
    //      pixel[integer] Default is 4
    protected static final String MPIXEL_SIZE           = "pixel";
    
    //  LAYOUT_TYPE sets the type of laid out page
    //      layoutsimple - Simple layout
    //      layout followed by anything else - Standard layout
    protected static final String LAYOUT_TYPE           = "layout";
    
    //  PRINT_TYPE sets whether printing is native or handled by the wrapper
    //      printnative - Native printing
    //      print followed by anything else - Wrapper printing
    protected static final String PRINT_TYPE            = "print";
    
    //  RESIZE_TYPE sets the resize method
    //      resizesimple - Simple resize option
    //      resize followed by anything else - Standard resize option
    protected static final String RESIZE_TYPE           = "resize";
    
    //  INPROCESS_COMMANDLINE_PARAM enables or disables in-process handling
    //      inprocessfalse - Disabled
    //      inprocess followed by anything else - Enabled (default)
    protected static final String INPROCESS_COMMANDLINE_PARAM = "inprocess";

    //  REDIRECTOUT_COMMANDLINE_PARAM allows System.out to be directed to a
    //  file, rather than the terminal
    //      redirectouttrue - Redirects all System.out messages to DataOut.log
    //      in the working folder
    protected static final String REDIRECTOUT_COMMANDLINE_PARAM = "redirectout";
    
    //  REDIRECTERR_COMMANDLINE_PARAM allows System.err to be directed to a file
    //  rather than the terminal
    //      redirecterrtrue - Redirects all System.err messages to DataErr.log
    //      in the working folder
    protected static final String REDIRECTERR_COMMANDLINE_PARAM = "redirecterr";
    
    //  DEFAULTLOCALE_COMMANDLINE_PARAM sets the locale the system starts with,
    //  given as language_COUNTRY
    //      defaultlocaleen_GB - Launch with en_GB (default)
    protected static final String DEFAULTLOCALE_COMMANDLINE_PARAM = "defaultlocale";
    
    //  EVENT_DELAY_COMMANDLINE_PARAM sets the event delay
    //      eventdelay1000 - Event delay of 1000
    protected static final String EVENT_DELAY_COMMANDLINE_PARAM = "eventdelay";
    /**
     * forcesizetrue ignores stored window geometry and centres a default-size window; any other
     * forcesize value leaves stored geometry in use.
     */
    protected static final String FORCE_SIZE_COMMANDLINE_PARAM  = "forcesize";
    protected static final String FORMAT_SIZE_COMMANDLINE_PARAM = "format";
    protected static final String IMAGE_SIZE_COMMANDLINE_PARAM  = "imagesize";
    /**
     * scratch is followed by a folder path that may start with !USER! or !APP!; readConfig
     * replaces that marker with the home or working folder.
     */
    protected static final String SCRATCH_FOLDER_COMMANDLINE_PARAM = "scratch";
    protected static final String SCRATCH_FOLDER_USER_VARIABLE = "!USER!";
    protected static final String SCRATCH_FOLDER_APP_VARIABLE  = "!APP!";    
    
/********************************************************************
 * Public Final Fields                                              *
 ********************************************************************/
    public final int    Platform;
    public final double MajorVersion;
    public final double MinorVersion;
    
    public final ResourceBundle APP_STRINGS;
    public final ResourceBundle APP_LABEL_STRINGS;
    public final ResourceBundle APP_ACTION_STRINGS;
    public final ResourceBundle APP_ERRORS_STRINGS;    
    
    public final boolean ShowLayoutDPI;
    
    public final boolean SimpleView;
    public final boolean SimpleAdjust;
    public final boolean SimpleStudio;
    public final boolean SimpleLayout;
    public final boolean Education;
    
    public final int     SimpleStudioType;
    public final int     SimpleLayoutType;

    public final boolean InProcessEnabled;
    public final boolean NullRedirectOut;
    public final boolean RedirectOut;
    public final boolean RedirectErr;
    public final boolean ForceSize;
    
    public final int ImageSize;
    /**
     * Resource path of the studio configuration, chosen by platform in the constructor.
     */
    public final String StudioConfig;
    
    public final Locale DefaultLocale;
    /**
     * ActiveLocale starts equal to DefaultLocale and selects the four language bundles.
     */
    public final Locale ActiveLocale;

    public final long PixelLimit;
    public final long EventDelay;
    
    public final int GuiStyle;
    public final int ResizeType;
    public final int LayoutType;
    public final int PrintType;
    
    public final ColorSpace ColSpc;
    public final int        ColMdl;
    
    /**
     * RootFolder is the working folder at launch and UserFolder the home folder; TempFolder
     * follows java.io.tmpdir, which readConfig sets before construction.
     */
    public final File RootFolder;
    public final File UserFolder;
    public final File TempFolder;
    public final File ScratchFolder;
    public final File SkinsFolder;
    
    public final Stack<File> RecentImageStack;
    /**
     * Both stacks start empty. save reads paths only from RecentMenuItemStack, and each entry must
     * be an iArt.RecentMenuItem or the cast fails and the whole save is abandoned.
     */
    public final Stack<JMenuItem> RecentMenuItemStack;
    public final String RecentImageString;
    
    public final Dimension DefaultSize;
    public final Point DefaultLocation;
    public final Point CentrePoint;
    
/********************************************************************
 * Public Flag Variables                                            *
 ********************************************************************/    
    public boolean TipAnimationEnabled;
    /**
     * Mutable settings are read from preferences at start and written back by save.
     * CanvasBackgroundColour is a packed RGB int, as returned by Color.getRGB.
     */
    public boolean TipVisible;
    public boolean TipToggle;
    
    public int CanvasBackgroundColour;
    public boolean HorizontalCentreCanvas;
    public boolean VerticalCentreCanvas;
    
    public File ImagesFolder;
    
/********************************************************************
 * Protected Constructor                                            *
 ********************************************************************/
    protected iArtConfig(final int newPlatform, 
                         final boolean newInProcessEnabled, 
                         final boolean newRedirectOut,
                         final boolean newRedirectErr,
                         final boolean newForceSize,
                         final int     newImageSize, 
                         final String  newDefaultLocale,
                         final long newEventDelay, 
                         final long newPixelLimit, 
                         final int newGuiStyle,
                         final int newResizeType,
                         final int newLayoutType,
                         final int newPrintType,
                         final ColorSpace newColSpc, final int newColMdl)
    {
        // Every final field is assigned below, most from the caller's parsed command-line values
        // and the rest as fixed constants.
        Platform = newPlatform;
        
        // Mac OS X gets its own studio config; every other code, Linux and unknown included, falls
        // to the default file.
        switch (Platform)
        {
            case PLATFORM_OSX:   StudioConfig = "com/TalraVia/iArt/view/controller/config/Studiox.cfg"; break;
            case PLATFORM_WIN32: 
            default: StudioConfig = "com/TalraVia/iArt/view/controller/config/Studio.cfg"; break;
        }
        
        // Splits language_COUNTRY: en_GB gives language en and country GB, a value with no
        // underscore such as fr gives an empty country, and any parts after the second are
        // ignored.
        String[] LocaleArgs = newDefaultLocale.split("_");
        DefaultLocale = new Locale(LocaleArgs[0], LocaleArgs.length > 1 ? LocaleArgs[1] : "");
        ActiveLocale = DefaultLocale;
        
        ImageSize = newImageSize;
        
        
        // getBundle throws MissingResourceException when the bundle is absent, and parseDouble
        // throws on a non-numeric version; neither is caught here, so construction fails.
        ResourceBundle VersionBundle = ResourceBundle.getBundle("com/Fo2PiX/iArt/Version");
        MajorVersion = Double.parseDouble(VersionBundle.getString("MAJOR_VERSION"));
        MinorVersion = Double.parseDouble(VersionBundle.getString("MINOR_VERSION"));
        
        // Loaded for ActiveLocale, so for en_GB the standard ResourceBundle lookup tries en_GB,
        // then en, then the default locale and the base bundle.
        APP_STRINGS         = ResourceBundle.getBundle("com/TalraVia/iArt/language/App_Strings",        ActiveLocale);
        APP_LABEL_STRINGS   = ResourceBundle.getBundle("com/TalraVia/iArt/language/App_Label_Strings",  ActiveLocale);
        APP_ACTION_STRINGS  = ResourceBundle.getBundle("com/TalraVia/iArt/language/App_Action_Strings", ActiveLocale);
        APP_ERRORS_STRINGS  = ResourceBundle.getBundle("com/TalraVia/iArt/language/App_Error_Strings", ActiveLocale);
        
        // Load up flags and variables
        Preferences Prefs = Preferences.userNodeForPackage(iArt.class);
        // The node name comes from APP_STRINGS, which must be loaded first; save opens the same
        // node the same way.
        Prefs = Prefs.node(APP_STRINGS.getString("APP_NAME"));
        
        // These view-mode flags are fixed here; no argument or preference changes them.
        NullRedirectOut = false;
        SimpleView      = false;
        SimpleAdjust    = false;
        SimpleStudio    = false;
        SimpleLayout    = false;
        Education       = false;
        ShowLayoutDPI   = true;
        
        SimpleStudioType = SIMPLE_STUDIO_TYPE_MULTIPLE;
        SimpleLayoutType = SIMPLE_LAYOUT_TYPE_ART;
        
        ColSpc = newColSpc;
        ColMdl = newColMdl;

        InProcessEnabled = newInProcessEnabled;
        RedirectOut = newRedirectOut;
        RedirectErr = newRedirectErr;
        ForceSize = newForceSize;
        
        EventDelay = newEventDelay;
        PixelLimit = newPixelLimit;
        
        GuiStyle = newGuiStyle;
        ResizeType = newResizeType;
        LayoutType = newLayoutType;
        PrintType = newPrintType;
        
        // When built through readConfig, TempFolder is the scratch argument's folder or, by
        // default, this same working folder.
        RootFolder = new File(System.getProperty("user.dir"));
        UserFolder = new File(System.getProperty("user.home"));
        SkinsFolder = new File(RootFolder,"skinlf");
        TempFolder = new File(System.getProperty("java.io.tmpdir"));
        TempFolder.mkdirs();
        ScratchFolder = new File(TempFolder,"scratch");
        if (!ScratchFolder.exists() || !ScratchFolder.isDirectory())
        {   ScratchFolder.mkdir();
        }
        // Clears whatever a previous run left in scratch, so the folder starts empty on each
        // launch.
        Files.deleteFolderContents(ScratchFolder);
        
        // An empty stored path means no folder has been saved yet, so a platform default is used;
        // on Mac OS X that default is four levels above the working folder.
        String RecentImageFolderPath = Prefs.get(RECENT_IMAGE_FOLDER, "");
        
        if (RecentImageFolderPath.equalsIgnoreCase(""))
        {   switch (Platform)
            {   case PLATFORM_OSX: ImagesFolder = new File(RootFolder, "../../../../images"); break;
                case PLATFORM_WIN32:
                default: ImagesFolder = new File(RootFolder, "images"); break;
            }
        }
        else ImagesFolder = new File(RecentImageFolderPath);
        
        RecentImageStack = new Stack<>();
        
        RecentMenuItemStack = new Stack<>();
        // Kept as the raw comma-separated string; neither stack is filled here.
        RecentImageString = Prefs.get(RECENT_IMAGE_LIST,"");
            
        CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

        int Width, Height, XPos, YPos;
        // ForceSize skips stored geometry entirely and centres a default 1024 by 740 window.
        if (ForceSize)
        {   Width = DEFAULT_APP_WIDTH;
            Height = DEFAULT_APP_HEIGHT;
            // Example: with a centre of (960, 540) the origin is (960 - 512, 540 - 370) = (448,
            // 170).
            XPos = CentrePoint.x - (Width / 2);
            YPos = CentrePoint.y - (Height / 2);
        }
        else
        {   Width  = Prefs.getInt(WINDOW_WIDTH, DEFAULT_APP_WIDTH);
            Height = Prefs.getInt(WINDOW_HEIGHT,DEFAULT_APP_HEIGHT);
            // The fallback position centres the window using the width and height just read, so a
            // stored size shifts the default position.
            XPos   = Prefs.getInt(WINDOW_XPOS,  CentrePoint.x - (Width / 2));
            YPos   = Prefs.getInt(WINDOW_YPOS,  CentrePoint.y - (Height / 2));

            // MaxBounds grows to the union of every screen device's bounds, so a stored size or
            // position on any attached monitor can pass the checks below.
            Rectangle MaxBounds = new Rectangle();
            GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for (int j = 0; j < gs.length; j++) 
            {   GraphicsDevice gd = gs[j];
                MaxBounds = MaxBounds.union(gd.getDefaultConfiguration().getBounds());
            }

            // Each dimension is reset on its own, and only when it exceeds the combined bounds.
            // For example, a stored width of 3000 on a 1920-wide span becomes 1024 while the
            // stored height stays.
            if (Width > MaxBounds.width)   Width  = DEFAULT_APP_WIDTH;
            if (Height > MaxBounds.height) Height = DEFAULT_APP_HEIGHT;
            
            // Only the top-left corner is tested, edges inclusive, so a window whose body runs
            // off-screen is kept. An origin outside the bounds is recentred using the possibly
            // reset size.
            if ((XPos < MaxBounds.x) || (XPos > MaxBounds.x + MaxBounds.width) || 
                (YPos < MaxBounds.y) || (YPos > MaxBounds.y + MaxBounds.height))
            {   XPos = CentrePoint.x - (Width / 2);
                YPos = CentrePoint.y - (Height / 2);
            }
        }

        DefaultSize = new Dimension(Width, Height);
        DefaultLocation = new Point(XPos,YPos);

        // Tip animation defaults to on except on Mac OS X; the canvas defaults to black there and
        // light grey elsewhere.
        TipAnimationEnabled = Prefs.getBoolean(TIP_ANIMATION_MODE, Platform != PLATFORM_OSX);
        TipVisible = Prefs.getBoolean(TIP_DISPLAY_MODE, true);
        TipToggle  = Prefs.getBoolean(TIP_TOGGLE_MODE, true);
        
        CanvasBackgroundColour = Prefs.getInt(CANVAS_BACKGROUND_COLOUR, (Platform == PLATFORM_OSX) ? Color.BLACK.getRGB() : Color.LIGHT_GRAY.getRGB());
        HorizontalCentreCanvas = Prefs.getBoolean(HORIZONTAL_CENTRE_CANVAS, true);
        VerticalCentreCanvas   = Prefs.getBoolean(VERTICAL_CENTRE_CANVAS, true);
        
        // Streams are redirected last, so earlier constructor output still reaches the original
        // console.
        try
        {   if (RedirectOut)
            {   PrintStream stdout = null;
                // Replaces System.out for the rest of the process; FileOutputStream opens without
                // append, so each launch overwrites the previous log.
                stdout = new PrintStream(new FileOutputStream(System.getProperty("user.dir")+"\\DataOut.log"));
                System.setOut(stdout);
            }
            else if (NullRedirectOut)
            {   OutputStream newStream = new OutputStream() 
                {   public void write(byte[] b) throws IOException
                    {   
                    }

                    public void write(byte[] b, int off, int len) throws IOException
                    { 
                    }

                    public void write(int b) throws IOException
                    {   
                    }
                };
                System.setOut(new PrintStream(newStream));
            }
            // Checked independently of the System.out choice, so both logs can be active at once.
            if (RedirectErr)
            {   PrintStream stderr = null;
                stderr = new PrintStream(new FileOutputStream(System.getProperty("user.dir")+"\\DataErr.log"));
                System.setErr(stderr);
            }
        }
        catch (Exception Ex)
        {   System.out.println("Failed to redirect Streams");
            // A failure is reported and construction continues with whatever streams were already
            // replaced; if System.out was already redirected, this message goes to DataOut.log.
            Ex.printStackTrace();
        }
    }
    
/********************************************************************
 * Public Methods                                                   *
 ********************************************************************/
    public void save(final Dimension newSize, final Point newLocation)
    {   try
        {   Preferences Prefs = Preferences.userNodeForPackage(iArt.class);
            // Opens the same node the constructor read. newSize and newLocation are the caller's
            // current window geometry and are stored in place of DefaultSize and DefaultLocation.
            Prefs = Prefs.node(APP_STRINGS.getString("APP_NAME"));

            // Written even when ImagesFolder still holds the platform default, so the next launch
            // reads it as the recent folder.
            Prefs.put(RECENT_IMAGE_FOLDER, ImagesFolder.toString());    
            
            String RecentImageList = "";
            // Joins paths with commas and no trailing comma: items a and b give "a,b", and an
            // empty stack stores an empty string.
            for (int i = 0; i < RecentMenuItemStack.size(); i++)
            {   RecentImageList += ((iArt.RecentMenuItem) RecentMenuItemStack.get(i)).RecentFile.toString();
                if (i < RecentMenuItemStack.size() - 1) RecentImageList += ",";
            }
            Prefs.put(RECENT_IMAGE_LIST, RecentImageList);
            
            Prefs.putInt(WINDOW_WIDTH,  newSize.width);
            Prefs.putInt(WINDOW_HEIGHT, newSize.height);
            Prefs.putInt(WINDOW_XPOS,   newLocation.x);
            Prefs.putInt(WINDOW_YPOS,   newLocation.y);
            
            Prefs.putBoolean(TIP_ANIMATION_MODE, TipAnimationEnabled);
            Prefs.putBoolean(TIP_DISPLAY_MODE, TipVisible);
            Prefs.putBoolean(TIP_TOGGLE_MODE, TipToggle);
            
            Prefs.putInt(CANVAS_BACKGROUND_COLOUR, CanvasBackgroundColour);
            Prefs.putBoolean(HORIZONTAL_CENTRE_CANVAS, HorizontalCentreCanvas);
            Prefs.putBoolean(VERTICAL_CENTRE_CANVAS, VerticalCentreCanvas);
        
            // flush pushes the puts to the backing store; any exception in this block, including a
            // failed cast above, is printed and the save is abandoned.
            Prefs.flush();
        }
        catch (Exception Ex)
        {   System.out.println("Failed to save Preferences");
            Ex.printStackTrace();
        }
    }

    /**
     * Reports whether the bundle holds newID by attempting the lookup; a missing key, a null
     * bundle or a null ID all give false because every exception is caught.
     */
    public boolean checkString(final ResourceBundle newBundle, final String newID)
    {   try
        {   newBundle.getString(newID);
            return true;
        }
        catch (Exception Ex)
        {   return false;
        }
    }

/********************************************************************
 * Public static methods                                            *
 ********************************************************************/    
    public static final int getPlatform()
    {   int platform = PLATFORM_UNKNOWN;
        // Matches os.name by case-insensitive substring in this order: Windows, Mac, Solaris,
        // Linux, then any name containing NIX. The first match wins, and no match leaves
        // PLATFORM_UNKNOWN.
        String osname = "";

        osname = System.getProperty("os.name");

        if (osname.toUpperCase().indexOf("WINDOWS")    != -1 ||
            osname.toUpperCase().indexOf("MICROSOFT")  != -1 )
        {
            platform = PLATFORM_WIN32;
        }
        else if ((System.getProperty("mrj.version")   != null) || 
                  osname.toUpperCase().indexOf("APPLE") != -1 ||
                  osname.toUpperCase().indexOf("MAC")   != -1)
        {
            // A set mrj.version property counts as Mac whatever os.name says.
            platform = PLATFORM_OSX;
        }
        else if (osname.toUpperCase().indexOf("SUN")      != -1 ||
                osname.toUpperCase().indexOf("SOLARIS")   != -1) 
        {
            platform = PLATFORM_SOLARIS;
        }
        else if (osname.toUpperCase().indexOf("LINUX")    != -1 ||
                 osname.toUpperCase().indexOf("REDHAT")   != -1 ||
                 osname.toUpperCase().indexOf("SUSE")     != -1 ||
                 osname.toUpperCase().indexOf("MANDRAKE") != -1 ||
                 osname.toUpperCase().indexOf("DEBIAN")   != -1)
        {   
            platform = PLATFORM_LINUX;
        }
        else if (osname.toUpperCase().indexOf("NIX") != -1)
        {   platform = PLATFORM_UNIX;
        }
        return platform;
    }
    
    public static iArtConfig readConfig(final String[] args, final ColorSpace newColSpc, final int newColMdl)
    {   int NewGuiStyle = GUI_STYLE_COMPACT;
        int NewResizeType = GUI_TYPE_STANDARD;
        int NewLayoutType = GUI_TYPE_STANDARD;
        int NewPrintType  = PRINT_TYPE_WRAPPER;
        
        boolean NewForceSize = false;
        boolean NewInProcessEnabled   = true;
        boolean NewRedirectOutEnabled = false;
        boolean NewRedirectErrEnabled = false;
        
        String DefaultLocale = "en_GB";
        String DefaultFormat = "bmp";
        
        int ImageSize = IMAGE_SIZE_SPEED;
        
        long EventDelay = 0;       
        long PixelLimit = 4;      
        
        // The scratch base defaults to the working folder; the constructor creates a scratch
        // subfolder inside whichever folder this ends as.
        String TempFolder = System.getProperty("user.dir");
        
        // Each argument is tested against every prefix independently, so later arguments override
        // earlier ones; prefixes and compared values match case-insensitively.
        for (int i = 0; i < args.length; i++)
        {   System.out.println(args[i]);
            
            // Any gui argument first sets SIMPLE, so guicompact gives compact, while gui alone or
            // guisimple gives simple even though compact is the default when no gui argument is
            // given.
            if (args[i].toLowerCase().indexOf(GUI_STYLE) == 0)
            {   NewGuiStyle = GUI_STYLE_SIMPLE;
                if (args[i].substring(GUI_STYLE.length()).equalsIgnoreCase("compact")) NewGuiStyle = GUI_STYLE_COMPACT;
            }
            
            if (args[i].toLowerCase().indexOf(RESIZE_TYPE) == 0)
            {   NewResizeType = GUI_TYPE_STANDARD;
                if (args[i].substring(RESIZE_TYPE.length()).equalsIgnoreCase("simple")) NewResizeType = GUI_TYPE_SIMPLE;
            }
            
            if (args[i].toLowerCase().indexOf(LAYOUT_TYPE) == 0)
            {   NewLayoutType = GUI_TYPE_STANDARD;
                if (args[i].substring(LAYOUT_TYPE.length()).equalsIgnoreCase("simple")) NewLayoutType = GUI_TYPE_SIMPLE;
            }
            
            if (args[i].toLowerCase().indexOf(PRINT_TYPE) == 0)
            {   NewPrintType = PRINT_TYPE_WRAPPER;
                if (args[i].substring(PRINT_TYPE.length()).equalsIgnoreCase("native")) NewPrintType = PRINT_TYPE_NATIVE;
            }

            if (args[i].toLowerCase().indexOf(FORCE_SIZE_COMMANDLINE_PARAM) == 0)
            {   NewForceSize  = args[i].substring(FORCE_SIZE_COMMANDLINE_PARAM.length()).equalsIgnoreCase("true");
            }
            
            // Only the exact value false disables in-process mode; inprocess alone or any other
            // value keeps it enabled.
            if (args[i].toLowerCase().indexOf(INPROCESS_COMMANDLINE_PARAM) == 0)
            {   NewInProcessEnabled  = !args[i].substring(INPROCESS_COMMANDLINE_PARAM.length()).equalsIgnoreCase("false");
            }

            // Redirects turn on only for the exact value true, and a later argument with the same
            // prefix and any other value turns them back off.
            if (args[i].toLowerCase().indexOf(REDIRECTOUT_COMMANDLINE_PARAM) == 0)
            {   NewRedirectOutEnabled  = args[i].substring(REDIRECTOUT_COMMANDLINE_PARAM.length()).equalsIgnoreCase("true");
            }

            if (args[i].toLowerCase().indexOf(REDIRECTERR_COMMANDLINE_PARAM) == 0)
            {   NewRedirectErrEnabled  = args[i].substring(REDIRECTERR_COMMANDLINE_PARAM.length()).equalsIgnoreCase("true");
            }
            // eventdelay250 gives 250. A non-numeric or empty value makes parseLong throw
            // NumberFormatException, which is not caught here, so start-up stops.
            if (args[i].toLowerCase().indexOf(EVENT_DELAY_COMMANDLINE_PARAM) == 0)
            {   EventDelay = Long.parseLong(args[i].substring(EVENT_DELAY_COMMANDLINE_PARAM.length()));
            }
            
            // pixel8 sets a limit of 8; the same parse rules as the event delay apply.
            if (args[i].toLowerCase().indexOf(MPIXEL_SIZE) == 0)
            {   PixelLimit = Long.parseLong(args[i].substring(MPIXEL_SIZE.length()));
            }
            
            // The value is not checked here; the constructor splits it on underscores.
            if (args[i].toLowerCase().indexOf(DEFAULTLOCALE_COMMANDLINE_PARAM) == 0)
            {   DefaultLocale  = args[i].substring(DEFAULTLOCALE_COMMANDLINE_PARAM.length());
            }
            
            if (args[i].toLowerCase().indexOf(FORMAT_SIZE_COMMANDLINE_PARAM) == 0)
            {   DefaultFormat  = args[i].substring(FORMAT_SIZE_COMMANDLINE_PARAM.length());
            }
            
            if (args[i].toLowerCase().indexOf(IMAGE_SIZE_COMMANDLINE_PARAM) == 0)
            {   ImageSize = args[i].substring(IMAGE_SIZE_COMMANDLINE_PARAM.length()).equalsIgnoreCase("quality")?IMAGE_SIZE_QUALITY:IMAGE_SIZE_SPEED;
            }
            
            if (args[i].toLowerCase().indexOf(SCRATCH_FOLDER_COMMANDLINE_PARAM) == 0)
            {   String ScratchString = args[i].substring(SCRATCH_FOLDER_COMMANDLINE_PARAM.length());
                
                // Only a leading marker is replaced, and no separator is inserted: with home
                // /home/u, !USER!/work gives /home/u/work, while !USER!work gives /home/uwork.
                if (ScratchString.indexOf(SCRATCH_FOLDER_USER_VARIABLE) == 0)
                {   ScratchString = System.getProperty("user.home") + ScratchString.substring(SCRATCH_FOLDER_USER_VARIABLE.length());
                }
                else if (ScratchString.indexOf(SCRATCH_FOLDER_APP_VARIABLE) == 0)
                {   ScratchString = System.getProperty("user.dir") + ScratchString.substring(SCRATCH_FOLDER_APP_VARIABLE.length());
                }
                
                TempFolder = ScratchString;
                System.out.println("Scratch = <"+TempFolder+">");
            }
        }
        
        // This must happen before construction, because the constructor reads java.io.tmpdir to
        // place TempFolder and ScratchFolder; the property changes for the whole JVM.
        System.setProperty("java.io.tmpdir",TempFolder);
        
        // getPlatform is evaluated here, so the platform code reflects the system actually
        // running.
        return new iArtConfig(getPlatform(), NewInProcessEnabled, NewRedirectOutEnabled, NewRedirectErrEnabled, NewForceSize, 
                              ImageSize, DefaultLocale, EventDelay, PixelLimit, 
                              NewGuiStyle, NewResizeType, NewLayoutType, NewPrintType, newColSpc, newColMdl);
    }
}
