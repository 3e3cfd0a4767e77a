/*
 * Serves as both a Swing file-chooser filter and a java.io.FileFilter, accepting files whose
 * extension is f2p and directories only when built with showFolders true.
 */
package com.TalraVia.blendengine.script.filefilter;

import com.TalraVia.lang.FileUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ScriptFilter extends FileFilter implements java.io.FileFilter
{
	protected boolean ShowFolders;
	
	public ScriptFilter(boolean showFolders)
	{
		this.ShowFolders = showFolders;
	}
	
	@Override
	public final boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return this.ShowFolders? true : false;
		}
		
		final String extension = FileUtils.getExtension(file);
		
		// A file with no extension, where FileUtils.getExtension gives null, is rejected.
		if (extension != null)
		{
			return extension.equals("f2p")? true : false;
		}
		
		return false;
	}
	
	@Override
	public final String getDescription()
	{
		return "BlendScript Files";
	}
}
