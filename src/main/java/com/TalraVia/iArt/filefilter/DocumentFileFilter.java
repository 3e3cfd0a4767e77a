package com.TalraVia.iArt.filefilter;

import com.mivavik.io.util.Files;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter for Document Files.
 */
public class DocumentFileFilter extends FileFilter
								implements FileFilterInfo, FilenameFilter
{


		/** Text describing files that this FileFilter will filter. */
		protected String Description	= null;

		/** Constructor. */
		public DocumentFileFilter(String newDescription)
		{
			super();
			
			this.Description = newDescription;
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
			// Directories always pass so the chooser can open them. Files pass on either document
			// extension, ignoring case, so "a.F2D" is shown.
			return (f != null)
				   && (
					   f.isDirectory() 
					   || (Files.getExtension(f).equalsIgnoreCase("f2d"))
					   || (Files.getExtension(f).equalsIgnoreCase("f2dz"))
					  );
		}

		/**
		 * From the FilenameFilter interface.
		 */
		public boolean accept(File dir, String name)
		{
			// The full path is built so that isDirectory tests the entry inside dir and not a name
			// relative to the working directory.
			File Filename = new File(dir, name);
			
			return Filename.isDirectory()
					|| (Files.getExtension(Filename).equalsIgnoreCase("f2d"))
					|| (Files.getExtension(Filename).equalsIgnoreCase("f2dz"));
		}


		/**
		 * Return the extension of supported files.
		 */
		public String getExtension()
		{
			// Only the compressed extension is reported here, although both accept methods also
			// let plain "f2d" files through.
			return "f2dz";
		}

		/**
		 * For use by the JFileChooser.
		 *
		 * @return the description of the file type.
		 */
		public String getDescription()
		{
			return this.Description;
		}

}
