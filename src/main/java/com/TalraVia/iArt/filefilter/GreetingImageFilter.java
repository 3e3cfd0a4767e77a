/*
 * Accepts directories and any file whose extension is png or gif in any letter case. Swing
 * choosers and java.io listings both use it. The FilenameFilter form joins directory and name into
 * a File and checks only the extension, so a directory passes there only if its name ends in a
 * supported type.
 */
package com.TalraVia.iArt.filefilter;

import com.mivavik.io.util.Files;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class GreetingImageFilter extends FileFilter
									implements java.io.FileFilter, FilenameFilter
{
	String[]	SupportedTypes	= new String[]{"png","PNG","gif","GIF"};

		public boolean accept(File f)
		{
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
						// Matching ignores case, so "Gif" is accepted, and the first matching
						// entry ends the scan.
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

		//The description of this filter
		public String getDescription()
		{
			return "Supported Image Formats";
		}
}
