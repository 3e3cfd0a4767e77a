package com.TalraVia.iArt.filefilter;

import com.TalraVia.iArt.iArt;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter for Loadable Types.
 * <B>IMPORTANT:</B> Call addChoosableFileFilters to actually add the FileFilter
 * object to the JFileChooser.
 */
public class LoadFilter extends FileFilter
						implements FilenameFilter
{

		/** Filter for supported image types. */
		protected static ImageReaderFilter	ImageFilter	= null;

		/** Filter for project files. */
		protected static ProjectFileFilter	ProjectFilter	= null;
		
		/** Filter for document files. */
		protected static DocumentFileFilter	DocFilter	= null;
		
		
		/**
		 * When false, project files are left out of both accept methods and of the chooser's list
		 * of filters.
		 */
		protected boolean CanLoadProject	= false;

		/** Text describing files that this FileFilter will filter. */
		protected String Description	= null;

		/** Creates the shared filters. */
		protected static void initFilters(iArt newApp)
		{
			// The shared filters are static, so the iArt passed on first use fixes their labels
			// for every later chooser and dialog.
			LoadFilter.ImageFilter	= new ImageReaderFilter(newApp);

			LoadFilter.ProjectFilter	= new ProjectFileFilter(
					newApp.Config.APP_LABEL_STRINGS.getString("LABEL_PROJECT")
					+ " "
					+ newApp.Config.APP_LABEL_STRINGS.getString("LABEL_FILES")
			);

			LoadFilter.DocFilter		= new DocumentFileFilter("Document "
					+ newApp.Config.APP_LABEL_STRINGS.getString("LABEL_FILES")
			);
		}

		/** Constructor for a FileFilter that displays all loadable types. */
		protected LoadFilter(String newDescription, boolean newCanLoadProject)
		{
			CanLoadProject	= newCanLoadProject;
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
			// A file passes if any enabled filter accepts it; the project filter is consulted only
			// when CanLoadProject is set.
			return ImageFilter.accept(f)
					|| (CanLoadProject && ProjectFilter.accept(f))
					|| DocFilter.accept(f);

		}

		/**
		 * From the FilenameFilter interface.
		 */
		public boolean accept(File dir, String name)
		{
			return ImageFilter.accept(dir, name)
					|| (CanLoadProject && ProjectFilter.accept(dir, name))
					|| DocFilter.accept(dir, name);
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
		 * Adds supported LoadFilters to the JFileChooser.
		 */
		public static void addChoosableFileFilters(iArt newApp,
												JFileChooser newChooser,
												boolean newCanLoadProject)


		{
			// All three are rebuilt if any one of them is null, which also replaces the two that
			// were already set.
			if(LoadFilter.ImageFilter == null
				|| LoadFilter.ProjectFilter == null
				|| LoadFilter.DocFilter == null
				)
			{
				LoadFilter.initFilters(newApp);

			}

			// A new combined filter is built on each call; it is shared with no other chooser.
			LoadFilter AllFilter	= new LoadFilter(
					newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_FILES_DESCRIPTION")
					, newCanLoadProject);
			
			newChooser.addChoosableFileFilter(AllFilter);

			if(newCanLoadProject)
			{
				newChooser.addChoosableFileFilter(LoadFilter.ProjectFilter);
			}

			newChooser.addChoosableFileFilter(LoadFilter.ImageFilter);
			
			newChooser.addChoosableFileFilter(LoadFilter.DocFilter);
			
			// Add supported Image File Formats.
			ImageReaderFilter.addChoosableFileFilters(newApp, newChooser);

			// This must come after all the additions, because each addChoosableFileFilter call
			// makes the added filter current; this leaves the combined filter selected.
			newChooser.setFileFilter(AllFilter);
		}

		/**
		 * Sets a LoadFilter on the FileDialog.
		 */
		public static void addChoosableFileFilters(iArt newApp,
												FileDialog newDialog,
												boolean newCanLoadProject)
		{
			if(LoadFilter.ImageFilter == null
				|| LoadFilter.ProjectFilter == null
				|| LoadFilter.DocFilter == null
				)
			{
				LoadFilter.initFilters(newApp);
			}

			// A FileDialog takes a single FilenameFilter, so only the combined filter applies here
			// and no per-format choices are offered.
			newDialog.setFilenameFilter(
					new LoadFilter(
						newApp.Config.APP_LABEL_STRINGS.getString("LABEL_ALL_SUPPORTED_FILES_DESCRIPTION")
						, newCanLoadProject)
					);

		}
}
