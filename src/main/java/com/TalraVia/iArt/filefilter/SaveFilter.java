package com.TalraVia.iArt.filefilter;

import com.TalraVia.iArt.iArt;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter for Saveable Types.
 */
public class SaveFilter extends FileFilter
							implements FileFilterInfo, FilenameFilter
{

		/** Filter for supported image types. */
		static ImageWriterFilter	ImageFilter	= null;

		/** Filter for project files. */
		static ProjectFileFilter	ProjectFilter	= null;

		/**
		 * Decides the default extension in getExtension: the project extension when true,
		 * otherwise jpg.
		 */
		protected boolean CanSaveProject	= false;

		/** Text describing files that this FileFilter will filter. */
		protected String Description			= null;

		
		/** Creates the shared filters.
		 * @param newApp
		 */
		protected static void initFilters(iArt newApp)
		{
			// The two filters are static, so every SaveFilter shares them. They are built once, on
			// first use by either addChoosableFileFilters overload, with the labels of the app
			// that first built them.
			SaveFilter.ImageFilter
						= new ImageWriterFilter(newApp);

			SaveFilter.ProjectFilter	= new ProjectFileFilter(
					newApp.Config.APP_LABEL_STRINGS.getString("LABEL_PROJECT")
					+ " "
					+ newApp.Config.APP_LABEL_STRINGS.getString("LABEL_FILES")
			);
				}

		/** Constructor for a FileFilter that displays all supported types. */
		protected SaveFilter(String newDescription, boolean newCanSaveProject)
		{
			super();
	
			CanSaveProject	= newCanSaveProject;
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
			// Accepts a file when either shared filter does, so the combined entry lists images
			// and project files together. initFilters must have run first.
			return
					ImageFilter.accept(f)
					|| ProjectFilter.accept(f);

		}

		/**
		 * From the FilenameFilter interface.
		 */
		public boolean accept(File dir, String name)
		{
			return
					ImageFilter.accept(dir, name)
					|| ProjectFilter.accept(dir, name);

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
			// Used when a typed name has no known extension: the project extension when projects
			// may be saved, otherwise jpg.
			return CanSaveProject ? ProjectFileFilter.PROJECT_EXTENSION
								 : "jpg" ;
		}


		/**
		 * Adds supported ImageWriterFilters to the JFileChooser.
		 */
		public static void addChoosableFileFilters(iArt newApp, JFileChooser newChooser, boolean newCanSaveProject)
		{

			if(SaveFilter.ImageFilter == null
				|| SaveFilter.ProjectFilter == null
				)
			{
				SaveFilter.initFilters(newApp);

			}

			SaveFilter AllFilter	= null;
			
			// The combined and project entries are offered only when projects may be saved. The
			// combined entry is then the default selection; otherwise the general image entry is.
			if(newCanSaveProject)
			{
				AllFilter	= new SaveFilter(
						newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_FILES_DESCRIPTION")
						, newCanSaveProject);
	
				newChooser.addChoosableFileFilter(AllFilter);
			
				newChooser.addChoosableFileFilter(SaveFilter.ProjectFilter);
			}

			newChooser.addChoosableFileFilter(SaveFilter.ImageFilter);

			// The per-format entries follow the general image entry in the chooser's list.
			ImageWriterFilter.addChoosableFileFilters(newApp, newChooser);

			if (newCanSaveProject)
			{
				newChooser.setFileFilter(AllFilter);
			}
			else
			{
				newChooser.setFileFilter(ImageFilter);
			}
		}

		/**
		 * Sets a SaveFilter on the FileDialog.
		 */
		public static void addChoosableFileFilters(iArt newApp, FileDialog newDialog, boolean newCanSaveProject)
		{
			if(SaveFilter.ImageFilter == null
				|| SaveFilter.ProjectFilter == null
				)
			{
				SaveFilter.initFilters(newApp);
			}

			newDialog.setFilenameFilter(
					new SaveFilter(
						newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_FILES_DESCRIPTION")
						, newCanSaveProject)
					);
		}

}
