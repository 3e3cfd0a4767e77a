/*
 * Selects skin files: only regular files whose extension is exactly zip or xml pass, and
 * directories are hidden rather than offered for browsing. Both accept methods compare extensions
 * case-sensitively, so "Skin.ZIP" is rejected.
 */
package com.TalraVia.iArt.filefilter;

import com.mivavik.io.util.Files;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter for skin files.
 */
public class SkinFilter extends FileFilter
                        implements java.io.FileFilter, FilenameFilter
{
    public boolean accept(File f)
    {
        // Returning false hides subfolders, so the chooser lists none while this filter is active.
        if(f.isDirectory())
        {
            return false;
        }

        String extension = Files.getExtension(f);

        if (extension != null)
        {
            if(  extension.equals("zip") ||
                 extension.equals("xml"))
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
     * From the FilenameFilter interface.
     */
    public boolean accept(File dir, String name)
    {
        // Unlike the File form, no directory check is made here, so only the joined name's
        // extension decides.
        File Filename = new File(dir, name);

        String extension = Files.getExtension(Filename);

        if (extension != null)
        {
            if(  extension.equals("zip") ||
                 extension.equals("xml"))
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
        return "Skins";
    }
}
