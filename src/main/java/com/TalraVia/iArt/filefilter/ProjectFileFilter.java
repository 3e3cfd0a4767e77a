package com.TalraVia.iArt.filefilter;

import com.mivavik.io.util.Files;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter for Project Files.
 */
public class ProjectFileFilter extends FileFilter
						implements FileFilterInfo, FilenameFilter
{

		/**
		 * Shared by both accept methods and getExtension, so all three agree on one extension.
		 */
		public static final String PROJECT_EXTENSION	= "f2pr";
	
		/** Text describing files that this FileFilter will filter. */
		protected String Description	= null;


		/** Constructor. */
		public ProjectFileFilter(String newDescription)
		{
			super();

			this.Description	= newDescription;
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
			// Directories get no special case: a folder passes only if its own name carries the
			// extension. The match ignores case.
			return (f != null) && Files.getExtension(f).equalsIgnoreCase(PROJECT_EXTENSION);
		}

		/**
		 * From the FilenameFilter interface.
		 */
		public boolean accept(File dir, String name)
		{
			File Filename = new File(dir, name);
			// As in accept(File), a directory passes only if its name ends in the project
			// extension.
			return (Filename != null) && Files.getExtension(Filename).equalsIgnoreCase(PROJECT_EXTENSION);
		}

		/**
		 * For use by the JFileChooser.
		 *
		 * @return the extension of the file type.
		 */
		public String getExtension()
		{
			return PROJECT_EXTENSION;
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

}
