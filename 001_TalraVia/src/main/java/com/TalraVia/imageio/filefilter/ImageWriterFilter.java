/*
 * File-chooser filter for formats ImageIO can write. It accepts directories and files whose
 * extension matches a format name, ignoring case. The public constructor covers every writer
 * format, takes its description from the application's string resources and suggests jpg as the
 * extension. addChoosableFileFilters instead registers one single-format filter per distinct
 * writer name, each built by the package-private constructor.
 */
package com.TalraVia.imageio.filefilter;

import com.TalraVia.iArt.iArt;
import com.TalraVia.lang.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ImageWriterFilter extends FileFilter {

    /*_______________________________________________________________________________________________
    __Fields
    __________________________________________________*/
    protected static HashMap   KnownNameMaps = new HashMap();
    
    static {
        
        // Pairs jpg and jpeg, each listing the other as an alternative spelling.
        KnownNameMaps.put("jpg",     new String[] {"jpeg"});
        KnownNameMaps.put("jpeg",    new String[] {"jpg"});
    }

    protected String[] SupportedTypes;
    protected String Description;
    /**
     * Extension returned by getExtension; for a single-format filter it is the format name passed
     * in.
     */
    protected String Extension;
    
    /*_______________________________________________________________________________________________
    __Constructors
    __________________________________________________*/
    ImageWriterFilter(String typeName) {

        SupportedTypes = new String[] {typeName};
        Description = typeName + " Files";
        Extension = typeName;
    }

    public ImageWriterFilter(iArt mainframe) {

        super(); 
        
        SupportedTypes = ImageIO.getWriterFormatNames();
        Description = mainframe.Config.APP_STRINGS.getString("APP_SUPPORTED_IMAGE_FORMAT_MESSAGE");
        Extension = "jpg";
    }    
    /*_______________________________________________________________________________________________
    __Methods
    __________________________________________________*/
    @Override
    public final boolean accept(File file) {
        
        if (file.isDirectory()) {return true;}

        String extension = null;

        if ((extension = FileUtils.getExtension(file)) != null) {

            for (int i = 0; i < SupportedTypes.length; i++) {

                if (extension.equalsIgnoreCase(SupportedTypes[i])) {return true;}
            }
        }
        return false;
    }
        
    @Override
    public final String getDescription() {return Description;}
    
    public final String getExtension() {return Extension;}
    
    public static boolean containsIgnoreCase(ArrayList list, String string) {
    
        // Linear case-insensitive search; each element is cast to String, so the list must hold
        // only Strings.
        for (int i = 0; i < list.size(); i++) {if (((String)list.get(i)).equalsIgnoreCase(string)) {return true;}}
        return false;
    }
    
    public static void addChoosableFileFilters(JFileChooser chooser) {

        ArrayList NameList = new ArrayList();
        
        String[] ids = ImageIO.getWriterFormatNames();

        // ImageIO can list one format in several casings, such as jpg and JPG; only the first
        // casing seen is kept. Different spellings such as jpg and jpeg still produce two filters.
        for (int i = 0; i < ids.length; i++)
            if (!containsIgnoreCase(NameList, ids[i])) {NameList.add(ids[i]);}
        
        for (int i = 0; i < NameList.size(); i++) {chooser.addChoosableFileFilter(new ImageWriterFilter((String)NameList.get(i)));}
    }
}
