/*
 * Treats a folder on disk as a library. Each subfolder except the thumbnail cache is a group.
 * getSrc turns a source name into a URL built by getURL from the library root, the name and the
 * library image format. The constructor records the folder URLs, creates an 80 by 80 BGR thumbnail
 * image and makes the thumbnail cache folder if it is absent.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class SourceLibraryServiceImplPtcl2Basic extends SourceLibraryServiceImplPtcl2Base{

    class FolderFileFilter implements FilenameFilter{
        public final boolean accept(File dir, String name){

            // Only directories qualify, and the cache folder is excluded so it is never listed as
            // a group.
            if ( (new File(dir,name).isDirectory() == true)&&(!name.equals("Thumb_Cache"))){
                return true;
            } else return false;
        }
    }

    public SourceLibraryServiceImplPtcl2Basic(File loccallibdata, ProgressListener libprocessproc) throws IOException, MalformedURLException{

        Library = loccallibdata;
        LibraryRoot = Library.toURL().toString();

        LibraryThumbCache = new File(Library,"Thumb_Cache");
        LibraryThumbCacheRoot = LibraryThumbCache.toURL().toString();

        ThumbnailBase = new BufferedImage(THUMBNAIL_SIZE.width,THUMBNAIL_SIZE.height,BufferedImage.TYPE_3BYTE_BGR);
        ThumbnailBaseGraphics = ThumbnailBase.createGraphics();

        if (LibraryThumbCache.exists()==false){
            LibraryThumbCache.mkdir();
        }

    }

    /**
     * The grp argument is ignored and only top-level folders are listed. File.list returns null if
     * the library is not a directory or cannot be read.
     */
    public final String[] getGrpList(String grp, ProgressListener proc){

        return Library.list(new FolderFileFilter());

    }

    public final String[][] getSrcList(String grp, ProgressListener proc){

        return null;

    }

    public final String getSrcGrp(String namespace,ProgressListener proc){

        return null;

    }

    /**
     * filldimension is ignored. A null name and a malformed URL both return null.
     */
    public final URL getSrc(String namespace, Dimension filldimension, ProgressListener proc){

        try{

            if (namespace==null){

                return null;

            } else {

                return new URL(SourceLibraryServiceUtils.getURL(LibraryRoot,namespace,SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));

            }

        } catch (MalformedURLException e){return null;}
    }

}
