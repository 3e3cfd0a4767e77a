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
 * A FileFilter for Image Types.
 */
public class ImageReaderFilter extends FileFilter
								implements FilenameFilter
{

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

		/** Text describing files that this FileFilter will filter.  */
		protected String Description	= null;

		/**
		 * Constructor for a FileFilter that displays the specified type of files.
		 */
		ImageReaderFilter(iArt newApp, String newType)
		{
			super();
	
			// A one-element list, so this filter matches exactly the given format name, in any
			// case.
			this.SupportedTypes = new String[]{newType};

			// The label is the type name, a space, then the LABEL_FILES text.
			this.Description =
						newType
						+ " "
						+ newApp.Config.APP_LABEL_STRINGS.getString("LABEL_FILES");

		}

		/** Constructor for a FileFilter that displays all supported image types. */
		public ImageReaderFilter(iArt newApp)
		{
			super();
	
			// ImageIO may report one format under several names and cases, such as "jpg", "JPG"
			// and "jpeg". Each is matched ignoring case.
			this.SupportedTypes	= ImageIO.getReaderFormatNames();

			this.Description =
					newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_IMAGE_FILES_DESCRIPTION");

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
			String extension = null;
			// Unlike accept(File), directories are not let through here.
			File Filename = new File(dir, name);
			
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
		 * Adds a filter for each readable image format to the JFileChooser.
		 */
		public static void addChoosableFileFilters(iArt newApp, JFileChooser newChooser)
		{
			// One filter is added per distinct name, in the order ImageIO first reports it.
			ArrayList<String> Formats = new ArrayList<String>();
			
			String[] RawFormats = ImageIO.getReaderFormatNames();

			for(int i = 0;i < RawFormats.length;i++)
			{
				// Lowercasing plus the case-insensitive check below folds "JPG" and "jpg" into one
				// entry. Different names such as "jpg" and "jpeg" still get one entry each.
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
