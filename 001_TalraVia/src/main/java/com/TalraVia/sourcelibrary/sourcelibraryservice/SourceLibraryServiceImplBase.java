/*
 * Prepares a session folder from a source image for the native and proxy services. InitService
 * empties or creates the session folder and creates its data subfolder. It then reads the source
 * with a reader picked by file extension, stores it as Src and keepbuffer, and serialises the
 * source size and fill size to Src.nfo. Subclasses must set SessionMntPoint and
 * SessionDataMntPoint before calling it.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.lang.FileUtils;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryServiceImplBase{

    protected File SessionMntPoint;
    protected File SessionDataMntPoint;
    /**
     * URL form of the data folder, which the subclasses put into each reply's discdrive value.
     */
    protected String SessionDataMntPointURL;

    /**
     * 80 by 80 target passed to getFillSize.
     */
    protected static final Dimension DEFAULT_LIBRARY_SERVICE_THUMBNAIL_SIZE = new Dimension(80,80);

    protected final void InitService(URL loadedsrc) throws IOException{
        InitService(loadedsrc,DEFAULT_LIBRARY_SERVICE_THUMBNAIL_SIZE);
    }

    private final void InitService(URL loadedsrc, Dimension thumbnailsize) throws IOException{

        if (SessionMntPoint.isDirectory() == false ){
            SessionMntPoint.mkdir();
        } else {
            // An existing folder is emptied rather than replaced, so each session starts without
            // the previous session's files.
            FileUtils.deleteFolderContents(SessionMntPoint);
        }

        // Made after the clearing step, so the keepbuffer write below has a folder to go into.
        SessionDataMntPoint.mkdir();

        BufferedImage loadedimage = null;

        if (FileUtils.getExtension(loadedsrc).equals("bmp")){
            loadedimage = BasicBMPImageIO.read(null,loadedsrc);
        } else if (FileUtils.getExtension(loadedsrc).equals("pmp")) {
            loadedimage = BasicPMPImageIO.read(null,loadedsrc);
        } else {
            loadedimage = ImageIO.read(loadedsrc);
        }

        // The image is stored twice. Src keeps the original, and keepbuffer is the working copy
        // that later sendMessage calls overwrite.
        if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")){
            BasicBMPImageIO.write(loadedimage, new File(SessionMntPoint,"Src."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
            BasicBMPImageIO.write(loadedimage, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
        } else if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")){
            BasicPMPImageIO.write(loadedimage, new File(SessionMntPoint,"Src."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
            BasicPMPImageIO.write(loadedimage, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
        } else {
            ImageIO.write(loadedimage, SourceLibraryLocater.LIBRARY_IMAGE_FORMAT, new File(SessionMntPoint,"Src."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
            ImageIO.write(loadedimage, SourceLibraryLocater.LIBRARY_IMAGE_FORMAT, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
        }

        Dimension SourceSize = new Dimension(loadedimage.getWidth(), loadedimage.getHeight());
        Dimension SourceFillSize = SourceLibraryServiceUtils.getFillSize(SourceSize,thumbnailsize);

        // The order is fixed: readers expect the full size first and the fill size second.
        ObjectOutputStream SourceDetailsOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(SessionMntPoint,"Src.nfo"))));

        SourceDetailsOut.writeObject(SourceSize);
        SourceDetailsOut.writeObject(SourceFillSize);

        SourceDetailsOut.close();

    }

}
