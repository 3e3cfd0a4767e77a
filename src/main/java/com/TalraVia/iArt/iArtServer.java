/*
 * Runs a local service: the constructor binds a server socket at the library's default service
 * port and accepts clients forever. Each connection, with a reader and writer around its streams,
 * goes to SourceLibraryServiceUtils as a "pamsession" rooted at the given folder. main chooses
 * that folder and turns any startup failure into exit code 1. The class is its own progress
 * listener and accepts every message.
 */
package com.TalraVia.iArt;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.mivavik.awt.event.ProgressAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class iArtServer extends ProgressAdapter 
{
    //===============
    //= Constructor =
    //===============
    
    public iArtServer(File newLocalRoot)
        throws Exception
    {
        // Runs before the socket opens, so a failure here also reaches main's handler and is
        // reported as a port problem.
        SourceLibraryServiceFactory.LoadServer();
        
        ServerSocket	newServerSocket	=	null;
        Socket		    newClient		=	null;
        PrintWriter 	newClientOut	=	null;
        BufferedReader	newClientIn		=	null;

        // Binding to the loopback address with a backlog of 50 limits clients to the same machine.
        newServerSocket = new ServerSocket(SourceLibraryServiceUtils.DEFAULT_SERVICE_PORT, 50, InetAddress.getLoopbackAddress());
        
        // The loop never ends, so the constructor can only leave by throwing, for instance when
        // accept fails.
        while (true)
        {
            newClient = newServerSocket.accept();
            try
            {
                newClientOut = new PrintWriter(newClient.getOutputStream());
                newClientIn = new BufferedReader (new InputStreamReader(newClient.getInputStream()));

                SourceLibraryServiceUtils.startNativeSourceLibraryService(newLocalRoot, "pamsession", newClient, newClientIn, newClientOut, this);
            }
            catch (Exception ce)
            {
                // A failed session is logged and its socket closed, and the loop goes on to the
                // next client.
                System.err.println("Client session failed: "+ce);
                newClient.close();
            }
        }
    }
    
    public static void main(String args[]) 
    {
        // Runs first so the default root below falls under the working directory.
        System.setProperty("java.io.tmpdir", System.getProperty("user.dir"));
        try
        {
            // One argument names the root folder; any other count, including none, uses
            // scratch/studioscratch under that directory.
            if (args.length == 1)
            {
                new iArtServer(new File(args[0]));
            }
            else
            {
                File Temp = new File(System.getProperty("java.io.tmpdir"));
                File ScratchFolder = new File(Temp, "scratch/studioscratch");
                
                new iArtServer(ScratchFolder);
            }
        }
        catch (Exception e)
        {
            System.err.println("Could not listen on port: "+ String.valueOf(SourceLibraryServiceUtils.DEFAULT_SERVICE_PORT));
            System.exit(1);
        }
    }
    
    /**
     * Returns true for every progress message and ignores its text.
     */
    public boolean progressEvent(String newUpdateMessage)
    {
        return true;
    }
}
