package com.TalraVia.iArt.filefilter;

import com.TalraVia.iArt.iArt;
import com.mivavik.io.util.Files;
import com.mivavik.lang.Strings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * FileFilter for Image Types.
 */
public class ImageWriterFilter extends FileFilter
								implements FileFilterInfo, FilenameFilter
{
	/*
	 * Default ImageFormat to use.
	 */
	public static String	DefaultImageFormat	= "jpg";


	/**
	 * Alternative names of common image formats.
	 */
	protected static HashMap	KnownNameMaps	= new HashMap();
	// Fill KnownNameMaps with the common format conversion names.
	static
	{
		KnownNameMaps.put("jpg", new String[]{"jpeg"});
		KnownNameMaps.put("jpeg", new String[]{"jpg"});
	}


		/** List of supported image types. */
		protected String[]	SupportedTypes;

		/** Text describing files that this FileFilter will filter. */
		protected String Description	= null;

		/** Extension associated with this FileFilter. */
		protected String Extension		= null;

		/**
		 * Constructor for a FileFilter that displays the specified type of files.
		 */
		ImageWriterFilter(iArt newApp, String newType)
		{
			super();
	
			// A one-element list, so this filter matches only newType, in any case.
			this.SupportedTypes = new String[]{newType};

			this.Description =
						newType
						+ " "
						+ newApp.Config.APP_LABEL_STRINGS.getString("LABEL_FILES");

			// The type name also serves as the extension reported by getExtension.
			this.Extension	= newType;
		}

		/**
		 * Creates a FileFilter that displays all image types supported by
		 * the ImageIO writers.
		 */
		public ImageWriterFilter(iArt newApp)
		{
			super();
	
			// Writer format names, so only formats that ImageIO can save are matched.
			this.SupportedTypes	= ImageIO.getWriterFormatNames();

			this.Description =
					newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_IMAGE_FILES_DESCRIPTION");

			// DefaultImageFormat is read at construction. Changing it later does not affect
			// filters already built.
			this.Extension	= DefaultImageFormat;
		}

		/**
		 * For use by the JFileChooser.
		 *
		 * @param f File to determine if we will display it.
		 *
		 * @return true if we may display f, false if not.
		 */
		public boolean accept(File f)
		{
			// Directories always pass so the chooser can open them.
			if(f.isDirectory())
			{
				return true;
			}

			String extension = null;
			
			if((extension = Files.getExtension(f)) != null)
			{
					// Compare against supported types
					for(int i=0;i<SupportedTypes.length;i++)
					{
						if(extension.equalsIgnoreCase(SupportedTypes[i]))
						{
							return true;
						}
					}
			}
			return false;
		}

		/**
		 * From the FilenameFilter interface.
		 */
		public boolean accept(File dir, String name)
		{
			// Unlike accept(File), directories are not let through here.
			File Filename = new File(dir, name);

			String extension = null;
			
			if((extension = Files.getExtension(Filename)) != null)
			{
					// Compare against supported types
					for(int i=0;i<SupportedTypes.length;i++)
					{
						if(extension.equalsIgnoreCase(SupportedTypes[i]))
						{
							return true;
						}
					}
			}
			return false;
		}


		/**
		 * For use by the JFileChooser.
		 *
		 * @return the description of the file type.
		 */
		public String getDescription()
		{
			return Description;
		}

		/**
		 * For use by the JFileChooser.
		 *
		 * @return the extension of the file type.
		 */
		public String getExtension()
		{
			return Extension;
		}


		/**
		 * Adds supported ImageWriterFilters to the JFileChooser.
		 */
		public static void addChoosableFileFilters(iArt newApp, JFileChooser newChooser)
		{
			// One filter is added per distinct lowercased name, in the order ImageIO first reports
			// it.
			ArrayList<String> Formats = new ArrayList<String>();
			
			String[] RawFormats = ImageIO.getWriterFormatNames();

			for(int i = 0;i < RawFormats.length;i++)
			{
				// Folds "PNG" and "png" into one entry, so the chooser shows each name once.
				RawFormats[i]	= RawFormats[i].toLowerCase();
				
				if(!Strings.containsIgnoreCase(Formats, RawFormats[i]))
				{
					Formats.add(RawFormats[i]);
				}
			}
			
			for(String Format : Formats)
			{
				newChooser.addChoosableFileFilter(new ImageWriterFilter(newApp, Format));
			}
			
		}

}
