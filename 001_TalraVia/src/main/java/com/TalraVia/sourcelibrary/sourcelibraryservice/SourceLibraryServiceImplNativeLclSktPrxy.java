/*
 * Forwards library requests over a socket to a service running elsewhere, sharing files with it
 * through a local data folder. The constructor sends the init string and takes the session id from
 * the one-line reply. It then makes that session's folders under the data folder and prepares the
 * source with InitService. Each later request saves the image and script, sends one line tagged
 * with the session id and returns one reply line. A closeController request closes the connection
 * instead.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryServiceImplNativeLclSktPrxy extends SourceLibraryServiceImplBase implements SourceLibraryService{

    protected BufferedReader ServerIn;
    protected PrintWriter ServerOut;
    protected Socket ServerSkt;

    /**
     * The id assigned by the service in its handshake reply. It names the session folder and is
     * stamped on every outgoing query.
     */
    protected String SessionID;

    SourceLibraryServiceImplNativeLclSktPrxy(URL loadedsrc, String initstring, File loccallibdata, Socket ServerSkt, PrintWriter ClientOut, BufferedReader ClientIn, ProgressListener libprocessproc) throws MalformedURLException, IOException{

        if (libprocessproc!=null){
            libprocessproc.progressEvent("Initialising Native Library Service Local Socket Proxy...");
            libprocessproc.progressEvent("Connecting to Library Service...");
        }

        ServerIn = ClientIn;
        ServerOut = ClientOut;
        this.ServerSkt = ServerSkt;

        ServerOut.println(initstring);

        ServerOut.flush();

        // Blocks until the service answers the init line. The reply is expected on a single line
        // carrying session_id.
        SessionID = SourceLibraryServiceUtils.getValue(ServerIn.readLine(),"session_id");

        SessionMntPoint = new File(loccallibdata,SessionID);

        // The id comes from the remote side, so its folder must resolve inside the data folder
        // before anything is created there or cleared by InitService.
        if (!isWithinFolder(loccallibdata,SessionMntPoint)){

            throw new IOException("Invalid session id");

        }

        if (SessionMntPoint.isDirectory() == false ){

            SessionMntPoint.mkdir();

        }

        SessionDataMntPoint = new File(SessionMntPoint,"sessiondata");

        if (SessionDataMntPoint.isDirectory() == false ){

            SessionDataMntPoint.mkdir();

        }

        SessionDataMntPointURL = SessionDataMntPoint.toURL().toString();

        // As in the native service, the init string itself must say startprocess=ok; otherwise
        // setup is refused with IOException.
        if (SourceLibraryServiceUtils.getValue(initstring,"startprocess").equals("ok")==true){

            if (loadedsrc!=null){
                InitService(loadedsrc);
            }

        } else {

            throw new IOException();

        }

    }

    /**
     * Compares canonical paths after adding a trailing separator to the base. With base /data/lib,
     * a candidate resolving to /data/lib/s1 passes. An id of ../other resolves to /data/other and
     * fails, and /data/libX also fails because "/data/lib/" is not a prefix of it.
     */
    private static boolean isWithinFolder(File base, File candidate) throws IOException{

        String basepath = base.getCanonicalPath();

        if (!basepath.endsWith(File.separator)){
            basepath = basepath + File.separator;
        }

        return candidate.getCanonicalPath().startsWith(basepath);

    }

    public final String sendMessage(String querystring, BufferedImage keepbuffer, BlendScript keepscript, ProgressListener proc){

        // All proxies share one lock so requests reach the service one at a time.
        synchronized (SourceLibraryServiceImplNativeLclSktPrxy.class){

            // Only IOException is caught and returned as error=[message]; other exceptions
            // propagate to the caller.
            try{

                // The close request is passed on and returned unchanged, and the socket is closed.
                // Later calls on this proxy fail and return an error string.
                if (SourceLibraryServiceUtils.getValue(querystring,"startprocess").equals("closeController")){

                    ServerOut.println(querystring);
                    ServerOut.flush();

                    ServerIn.close();
                    ServerOut.close();
                    ServerSkt.close();

                } else {

                    double starttimer = System.currentTimeMillis();

                    // The image and script are not sent over the socket. They are written as files
                    // in the session data folder.
                    if (keepbuffer!=null){

                        if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")){
                            BasicBMPImageIO.write(keepbuffer, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                        } else if (SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")){
                            BasicPMPImageIO.write(keepbuffer, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                        } else {
                            ImageIO.write(keepbuffer, SourceLibraryLocater.LIBRARY_IMAGE_FORMAT, new File(SessionDataMntPoint,"keepbuffer."+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
                        }

                        if (keepscript!=null){

                            ObjectOutputStream KeepBufferFilterScriptOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(SessionDataMntPoint,"keepbuffer.pfx"))));

                            KeepBufferFilterScriptOut.writeObject(keepscript);

                            KeepBufferFilterScriptOut.close();

                        }

                    }

                    // The service always sees this proxy's session id, whatever id the caller put
                    // in the query.
                    ServerOut.println(SourceLibraryServiceUtils.setValue(querystring,"session_id",SessionID));
                    ServerOut.flush();

                    if (proc!=null)proc.progressEvent("Library service contacted. Waiting for response...");

                    // Blocks for exactly one reply line. That line is then given the local data
                    // folder URL as its discdrive.
                    querystring = ServerIn.readLine();

                    querystring = SourceLibraryServiceUtils.setValue(querystring,"discdrive",SessionDataMntPointURL);

                    // Logs the milliseconds elapsed since the request started, including any image
                    // and script writing.
                    System.out.println("Exited Service at " + (System.currentTimeMillis()-starttimer) + " : <" + querystring + ">");

                }

               return querystring;

            } catch (IOException e){return "error=[" + e.getMessage()+ "]";}

        }

    }

}
