package com.TalraVia.blendengine.script.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts a directory only if it directly lists at least one entry that ScriptFilter accepts.
 */
public class ScriptFolderFilter
extends FileFilter
implements java.io.FileFilter
{
    public boolean accept(File f)
    {
        if(!f.isDirectory())
        {
            return false;
        }
        // listFiles yields null when the directory cannot be read
        File[] scripts = f.listFiles((java.io.FileFilter) new ScriptFilter(true));
        if(scripts != null && scripts.length > 0)
        {
            return true;
        }
        return false;
    }

    //The description of this filter
    public String getDescription()
    {
        return "BlendScript Folders";
    }
}
