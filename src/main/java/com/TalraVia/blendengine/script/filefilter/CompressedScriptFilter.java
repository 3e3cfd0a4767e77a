/*
 * Accepts only entries that are not directories and whose extension, as returned by
 * Files.getExtension, is exactly "f2pz" or "zip". One class serves both Swing file choosers and
 * java.io listing calls.
 */
package com.TalraVia.blendengine.script.filefilter;

import com.mivavik.io.util.Files;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class CompressedScriptFilter
extends FileFilter
implements java.io.FileFilter, FilenameFilter
{
    public boolean accept(File f)
    {
        // Directories are rejected here even if their names end in a matching extension.
        if(f.isDirectory())
        {
            return false;
        }
        String extension = Files.getExtension(f);
        if(extension != null)
        {
            // String.equals is case-sensitive, so "Script.ZIP" is rejected.
            if(extension.equals("f2pz") || extension.equals("zip"))
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        return false;
    }

    /**
     * This overload never checks isDirectory, so a directory named "data.zip" passes here even
     * though accept(File) would refuse it.
     */
    public boolean accept(File dir, String name)
    {
        File filename = new File(dir, name);
        String extension = Files.getExtension(filename);
        if(extension != null)
        {
            if(extension.equals("f2pz") || extension.equals("zip"))
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        return false;
    }

    //The description of this filter
    public String getDescription()
    {
        return "Compressed BlendScript Files";
    }
}
