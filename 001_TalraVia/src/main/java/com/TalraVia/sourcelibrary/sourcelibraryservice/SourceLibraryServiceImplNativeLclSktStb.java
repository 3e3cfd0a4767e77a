/*
 * Serves one socket client by passing each request line to an in-process native service and
 * writing back its reply as one line. This mirrors the proxy's line protocol. It runs until the
 * client ends the stream or sends closeController, then closes the connection.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.swing.event.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

class SourceLibraryServiceImplNativeLclSktStb implements java.lang.Runnable{

    protected SourceLibraryService Service;

    protected ProgressListener ServiceProgressProc;

    protected BufferedReader ClientIn;
    protected PrintWriter ClientOut;
    protected Socket ClientSkt;

    public SourceLibraryServiceImplNativeLclSktStb(URL loadedsrc, String initstring, File loccallibdata, Socket ClientSkt, PrintWriter ClientOut, BufferedReader ClientIn, ProgressListener libprocessproc) throws MalformedURLException, IOException{

        if (libprocessproc!=null){libprocessproc.progressEvent("Initialising Native Library Service Local Socket Stub...");}

        ServiceProgressProc = libprocessproc;

        this.ClientIn = ClientIn;
        this.ClientOut = ClientOut;
        this.ClientSkt = ClientSkt;

        // Building the native service here loads the native library and prepares the session
        // folder before any request is read.
        Service = new SourceLibraryServiceImplNative(loadedsrc, initstring, loccallibdata, libprocessproc);

    }

    public final void run(){

        try{

            String ClientRequest;

            while ( (ClientRequest = ClientIn.readLine()) != null && !"closeController".equals(SourceLibraryServiceUtils.getValue(ClientRequest,"startprocess"))){

                // Images and scripts are never passed in; only the request line is relayed.
                ClientOut.println(Service.sendMessage(ClientRequest, null, null, ServiceProgressProc));

                ClientOut.flush();

            }

            // Reached on end of stream or on closeController. The close request itself gets no
            // reply.
            ClientIn.close();
            ClientOut.close();
            ClientSkt.close();

        } catch (IOException e){

            // Read or close failures are only reported through the listener, if one is set, and
            // otherwise end the loop silently.
            if (ServiceProgressProc!=null){
                ServiceProgressProc.progressEvent("error=[" + e.getClass().getName() + " - " + e.getMessage()+ "]");
            }

        }

    }

}
