/*
 * Chooses and builds the library service for a source image from the inputs it is given. With a
 * local data folder and a service address, it opens a socket to that address and wraps the socket
 * in the proxy. With only a data folder, it builds the in-process native service. With no data
 * folder, or with a missing or invalid source, it returns null.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.swing.event.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class SourceLibraryServiceFactory {

    /**
     * Delegates to the native class, so the first call also runs that class's library-loading
     * block.
     */
    public static void LoadServer(){
        SourceLibraryServiceImplNative.LoadServer();
    }

    public static SourceLibraryService getSourceLibrary(URL loadedsrc, File loccallibdata, String LibraryServiceURL, ProgressListener libprocessproc) throws UnknownHostException, IOException {

        // A null or invalid source stops here, before any init string is read or any connection is
        // made.
        if (loadedsrc==null || !SourceLibraryServiceUtils.isValidSource(loadedsrc)){
            return null;
        } else {

            String initstring = SourceLibraryServiceUtils.getInitString(loadedsrc);
            SourceLibraryService sourcelibrary = null;

            // This branch covers every case except "data folder given, no address", which falls
            // through to the native service below.
            if (loccallibdata==null || LibraryServiceURL!=null){

                if (loccallibdata==null && LibraryServiceURL==null){

                    sourcelibrary = null;

            	} else if (loccallibdata==null){

                    sourcelibrary = null;

            	} else {

                    // Host and port are both parsed from the address string. A null host is
                    // reported as an unknown host rather than tried.
                    String address     = SourceLibraryServiceUtils.getServer(LibraryServiceURL);
                    int    port        = SourceLibraryServiceUtils.getPort(LibraryServiceURL);

                    if (address==null){

                        throw new UnknownHostException();

                    } else {

                        InetAddress controller = InetAddress.getByName(address);

                        // Connection failures propagate as IOException. On success, the socket and
                        // its reader and writer are handed to the proxy, which closes them on a
                        // closeController request.
                        Socket ControllerSocket = new Socket(controller,port);

                        PrintWriter ControllerSocketOut = new PrintWriter(ControllerSocket.getOutputStream());
                        BufferedReader ControllerSocketIn = new BufferedReader(new InputStreamReader(ControllerSocket.getInputStream()));

                        sourcelibrary = new SourceLibraryServiceImplNativeLclSktPrxy(loadedsrc,initstring,loccallibdata,ControllerSocket,ControllerSocketOut,ControllerSocketIn,libprocessproc);

                      }
                }

            } else {

                sourcelibrary = new SourceLibraryServiceImplNative(loadedsrc,initstring,loccallibdata,libprocessproc);

            }

            return sourcelibrary;

        }

    }

}
