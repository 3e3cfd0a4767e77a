/*
 * Accepts directories and any file whose extension matches, ignoring case, one of the format names
 * ImageIO has readers for, so a Swing file chooser lists only folders and readable images.
 */
package com.TalraVia.imageio.filefilter;

import com.TalraVia.lang.FileUtils;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

public class ImageReaderFilter extends FileFilter {

    /*_______________________________________________________________________________________________
    __Fields
    __________________________________________________*/
    String[] SupportedTypes = ImageIO.getReaderFormatNames();
    
    /*_______________________________________________________________________________________________
    __Methods
    __________________________________________________*/
    @Override
    public final boolean accept(File file) {

        // Directories always pass so the user can still move between folders.
        if (file.isDirectory()) {return true;}

        String extension = null;

        // A null result from getExtension rejects the file.
        if ((extension = FileUtils.getExtension(file)) != null) {

            for (int i = 0; i < SupportedTypes.length; i++) {

                if (extension.equalsIgnoreCase(SupportedTypes[i])) {return true;}
            }
        }
        return false;
    }
        
    @Override
    public final String getDescription() {return "Supported Image Formats";}
}
