/*
 * Runs library requests through a native library that is loaded once per process. Each call stamps
 * the query with a session id and the session folder, and writes any kept image and script into
 * the data folder. When startprocess is yes, it also adds the source sizes from Src.nfo through
 * getLaunchString before the native call. Requests are serialised on the class, and failures come
 * back as error strings.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.lang.FileUtils;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryServiceImplNative extends SourceLibraryServiceImplBase implements SourceLibraryService {

    static{

        try{

            // Runs when the class is first loaded. A missing or invalid library ends the whole
            // process with status 1 instead of throwing.
            System.loadLibrary("SourceLibraryService");

        }catch (java.lang.UnsatisfiedLinkError e){

            System.out.println("Failed to find or validate source image library service....");

            System.exit(1);

        }

    }

    private static native void LoadNativeServer();

    /**
     * Takes one query string and returns the native status string.
     */
    private static native String SendNativeServerMessage(String query);

    public static void LoadServer(){

        LoadNativeServer();

    }

    public SourceLibraryServiceImplNative(URL loadedsrc, String initstring, File loccallibdata, ProgressListener libprocessproc) throws MalformedURLException, IOException{

        if (libprocessproc!=null){libprocessproc.progressEvent("Initialising Native Library Service...");}

        // The given data folder itself is the session root, and sessiondata is a fixed subfolder
        // of it.
        SessionMntPoint = loccallibdata;
        SessionDataMntPoint = new File(SessionMntPoint,"sessiondata");
        SessionDataMntPointURL = SessionDataMntPoint.toURL().toString();

        // The init string is sent before any session files exist, so a startprocess=yes init would
        // fail reading Src.nfo and return an error string.
        sendMessage(initstring,null,null,libprocessproc);

        // Whether setup continues is decided by the init string's own startprocess value, not by
        // the reply above. Any value other than ok throws IOException.
        if (SourceLibraryServiceUtils.getValue(initstring,"startprocess").equals("ok")==true){

            if (loadedsrc!=null){
                InitService(loadedsrc);
            }

        } else {

            throw new IOException();

        }

    }

    public final String sendMessage(String querystring, BufferedImage keepbuffer, BlendScript keepscript,ProgressListener proc){

        // Every query is given session_id=sessiondata and this session's folder path, overwriting
        // any values the caller set.
        querystring = SourceLibraryServiceUtils.setValue(querystring,"session_id","sessiondata");
        querystring = SourceLibraryServiceUtils.setValue(querystring,"discdrive",SessionMntPoint.toString());

        // The native server is shared by all instances, so calls are serialised on the class.
        synchronized (SourceLibraryServiceImplNative.class){

            // Any exception inside the lock, such as a failed image write or an unreadable
            // Src.nfo, becomes an error=[class - message] reply instead of being thrown.
            try{

                if (keepbuffer!=null){

                    if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")){
                        BasicBMPImageIO.write(keepbuffer, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                    } else if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")){
                        BasicPMPImageIO.write(keepbuffer, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                    } else {
                        ImageIO.write(keepbuffer, SourceLibraryLocater.LIBRARY_IMAGE_FORMAT, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                    }

                    // A script is saved only together with a new image. With a null keepbuffer,
                    // the script argument is ignored.
                    if (keepscript!=null){

                        ObjectOutputStream KeepBufferFilterScriptOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(SessionDataMntPoint,"keepbuffer.pfx"))));

                        KeepBufferFilterScriptOut.writeObject(keepscript);

                        KeepBufferFilterScriptOut.close();

                    }

                }

                if (SourceLibraryServiceUtils.getValue(querystring,"startprocess").equals("yes")){

                    ObjectInputStream SourceDetailsIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(new File(SessionMntPoint,"Src.nfo"))));

                    Dimension SourceSize = (Dimension)SourceDetailsIn.readObject();
                    // Read in the order InitService wrote them: full size first, then fill size.
                    Dimension SourceSubSampleSize = (Dimension)SourceDetailsIn.readObject();

                    SourceDetailsIn.close();

                    querystring = SourceLibraryServiceUtils.getLaunchString(querystring,"keepbuffer." + SourceLibraryLocater.LIBRARY_IMAGE_FORMAT,SourceSize,SourceSubSampleSize);

                }

                FileUtils.printFolderContents(SessionMntPoint,null);

                String statusstring = SendNativeServerMessage(querystring);

                // The reply's discdrive is replaced with the data folder URL, so callers receive
                // the result location as a URL.
                statusstring = SourceLibraryServiceUtils.setValue(statusstring,"discdrive",SessionDataMntPointURL);

                FileUtils.printFolderContents(SessionMntPoint,null);

                return statusstring;

            } catch (Exception e){return "error=[" + e.getClass().getName() + " - " + e.getMessage() + "]";}

        }

    }
}
