/*
 * Gives libraries a SourceLibrary base with fixed do-nothing answers. Closing, backup and restore
 * do nothing, name lookups echo their input, and source sizes and views return null. Only the
 * group list, source list and source lookup can be overridden, and here they also return null.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

abstract class SourceLibraryServiceImplPtcl2Base implements SourceLibrary{

    /**
     * URL strings of the library folder and its thumbnail cache; the File fields below hold the
     * same folders.
     */
    protected String LibraryRoot;
    protected String LibraryThumbCacheRoot;

    protected File Library;
    protected File LibraryThumbCache;

    /**
     * Thumbnail image and its graphics context, both created by the subclass constructor.
     */
    protected BufferedImage ThumbnailBase;
    protected Graphics2D ThumbnailBaseGraphics;

    protected static final Dimension THUMBNAIL_SIZE = new Dimension(80,80);

    public final URL close(ProgressListener proc){return null;}
    public final void backup(File backupdir, ProgressListener proc){}
    public final void restore(File backupdir, ProgressListener proc){}

    public String[] getGrpList(String grp, ProgressListener proc){return null;}
    public final String getGrpName(String grp,ProgressListener proc){return grp;}

    public String[][] getSrcList(String grp, ProgressListener proc){return null;}
    public final String getSrcName(String namespace,ProgressListener proc){return namespace;}

    public URL getSrc(String namespace, Dimension filldimension, ProgressListener proc){return null;}

    public final Dimension getSrcSize(String namespace, Dimension filldimension, int mode, ProgressListener proc){return null;}

    public final String[] getVwList(ProgressListener proc){return null;}

}
