/*
 * Turns command-line arguments into an immutable set of application settings. readConfig scans
 * each argument for a known keyword prefix, keeps the last value seen for each setting on top of
 * built-in defaults, and passes the result to the package-private constructor. The constructor
 * stores the values and builds one locale used as both default and active locale. It loads four
 * localized string bundles for that locale, and can redirect standard output and error to log
 * files before echoing some settings.
 */
package com.TalraVia.iArt;

import com.TalraVia.sourcelibrary.SourceLibraryLocater;

import java.awt.color.ColorSpace;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

public class iArtConfig
	{
	public final ResourceBundle APP_STRINGS;
	public final ResourceBundle APP_LABEL_STRINGS;
	public final ResourceBundle APP_ACTION_STRINGS;
	public final ResourceBundle APP_ERRORS_STRINGS;
	
	public final boolean InProcessEnabled;
	public final boolean RedirectOut;
	public final boolean RedirectErr;
	public final boolean ForceSize;
	public final Locale DefaultLocale, ActiveLocale;
	public final long PixelLimit;	
	public final long EventDelay;
	public final int GuiStyle;
	public final int ResizeType;
	public final int LayoutType;
	public final int PrintType;
	public final ColorSpace ColSpc;
	public final int ColMdl;
	
	iArtConfig(boolean inprocess, boolean redirectout, boolean redirecterr,
		boolean forcesize, String defaultlocale, long eventdelay, long pixellimit, 
		int guistyle, int resizetype, int layouttype, int printtype, ColorSpace 
		colorspace, int colormodel)
		{	
		ColSpc = colorspace;
		ColMdl = colormodel;
		
		InProcessEnabled = inprocess;
		RedirectOut = redirectout;
		RedirectErr = redirecterr;
		ForceSize = forcesize;
		EventDelay = eventdelay;
		PixelLimit = pixellimit;
		
		GuiStyle = guistyle;
		ResizeType = resizetype;
		LayoutType = layouttype;
		PrintType = printtype;
		
		// Splits a tag such as "en_GB" into language "en" and country "GB"; a bare "fr" gives an
		// empty country.
		String[] temp = defaultlocale.split("_");
		Locale l = new Locale(temp[0], temp.length > 1 ? temp[1] : "");
		DefaultLocale = l;
		ActiveLocale = l;
		
		// ResourceBundle.getBundle throws MissingResourceException when no bundle matches this
		// locale or its fallbacks, so construction fails at this point.
		APP_STRINGS = ResourceBundle.getBundle("com/TalraVia/iArt/language/App_Strings", 
			ActiveLocale);
		APP_LABEL_STRINGS = ResourceBundle.getBundle
			("com/TalraVia/iArt/language/App_Label_Strings", ActiveLocale);
		APP_ACTION_STRINGS = ResourceBundle.getBundle
			("com/TalraVia/iArt/language/App_Action_Strings", ActiveLocale);
		APP_ERRORS_STRINGS = ResourceBundle.getBundle
			("com/TalraVia/iArt/language/App_Error_Strings", ActiveLocale);
		
		try
			{
			// Log files go to the directory named by user.dir, and FileOutputStream replaces any
			// existing contents; if opening fails, the catch below skips the rest of the
			// redirection and the echo.
			if(RedirectOut)
				{
				PrintStream temp0 = null;
				System.setOut(new PrintStream(new FileOutputStream(System.getProperty
					("user.dir") + "\\DataOut.log")));
				}
			if(RedirectErr)
				{
				PrintStream temp0 = null;
				System.setErr(new PrintStream(new FileOutputStream(System.getProperty
					("user.dir") + "\\DataErr.log")));
				}
			
			// Printed after redirection, so these lines land in DataOut.log when output is
			// redirected.
			System.out.println("InProcessEnabled = " + InProcessEnabled);
			System.out.println("RedirectOut = " + RedirectOut);
			System.out.println("RedirectErr = " + RedirectErr);
			System.out.println("EventDelay = " + EventDelay);
			System.out.println();
			System.out.println("Default Locale = " + DefaultLocale);
			System.out.println("Active Locale = " + ActiveLocale);
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		}
	
	public static iArtConfig readConfig(String[] args, ColorSpace colorspace, int colormodel)
		{
		int gui = 0;
		int resize = 1;
		int layout = 1;
		int print = 1;
		boolean force = false;
		boolean inprocess = true;
		boolean io = false, ie = false;
		String defaultlocale = "en_GB";
		String format = "bmp";
		long time = 10, pixel = 4;
		
		// Each argument is a keyword followed directly by its value with no separator, matched
		// case-insensitively by prefix, e.g. "guiCompact" sets gui to 1 and "eventdelay25" sets
		// time to 25. Later arguments override earlier ones.
		for(int i = 0; i < args.length; ++i)
			{
			System.out.println(args[i]);
			if(args[i].toLowerCase().indexOf("gui") == 0)
				{
				// Any suffix other than "compact" or "tablet", including none, resets the style to
				// 0.
				gui = 0;
				if(args[i].substring("gui".length()).equalsIgnoreCase("compact"))
					{
					gui = 1;
					}
				if(args[i].substring("gui".length()).equalsIgnoreCase("tablet"))
					{
					gui = 2;
					}
				}
			if(args[i].toLowerCase().indexOf("resize") == 0)
				{
				resize = 1;
				if(args[i].substring("resize".length()).equalsIgnoreCase("simple"))
					{			
					resize = 0;
					}
				}
			if(args[i].toLowerCase().indexOf("layout") == 0)
				{
				layout = 1;
				if(args[i].substring("layout".length()).equalsIgnoreCase("simple"))
					{			
					layout = 0;
					}
				}
			if(args[i].toLowerCase().indexOf("print") == 0)
				{
				print = 1;
				if(args[i].substring("print".length()).equalsIgnoreCase("native"))
					{			
					print = 0;
					}
				}		
			if(args[i].toLowerCase().indexOf("forcesize") == 0)
				{
				force = args[i].substring("forcesize".length()).equalsIgnoreCase("true");
				}
			if(args[i].toLowerCase().indexOf("inprocess") == 0)
				{
				// Only an explicit "false" disables in-process mode; "inprocessfoo" still leaves
				// it true.
				inprocess = !args[i].substring("inprocess".length()).equalsIgnoreCase("false");
				}
			if(args[i].toLowerCase().indexOf("redirectout") == 0)
				{
				io = args[i].substring("redirectout".length()).equalsIgnoreCase("true");
				}
			if(args[i].toLowerCase().indexOf("redirecterr") == 0)
				{
				ie = args[i].substring("redirecterr".length()).equalsIgnoreCase("true");
				}
			if(args[i].toLowerCase().indexOf("eventdelay") == 0)
				{
				// A missing or non-numeric suffix makes Long.parseLong throw NumberFormatException
				// out of readConfig.
				time = Long.parseLong(args[i].substring("eventdelay".length()));
				}
			if(args[i].toLowerCase().indexOf("pixel") == 0)
				{
				pixel = Long.parseLong(args[i].substring("pixel".length()));
				}
			if(args[i].toLowerCase().indexOf("defaultlocale") == 0)
				{
				defaultlocale = args[i].substring("defaultlocale".length());
				}
			if(args[i].toLowerCase().indexOf("format") == 0)
				{
				format = args[i].substring("format".length());
				}
			
			// Assigned on every pass, so the shared image format takes the last format argument or
			// "bmp", and stays untouched when args is empty.
			SourceLibraryLocater.LIBRARY_IMAGE_FORMAT = format;
			}

		return new iArtConfig(inprocess, io, ie, force, defaultlocale, time, pixel, 
			gui, resize, layout, print, colorspace, colormodel);
		}
	}
