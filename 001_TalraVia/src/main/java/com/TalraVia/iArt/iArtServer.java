/*
 * Runs a blocking server on the loopback port 666. After LoadServer, it accepts clients one after
 * another and passes each socket, wrapped in a reader and a writer, to
 * startNativeSourceLibraryService. A failed session is logged and its socket closed.
 */
package com.TalraVia.iArt;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.TalraVia.swing.event.ProgressAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class iArtServer extends ProgressAdapter
{	
	// Constructor - supply input scratch folder path
	public iArtServer(File scratchFile) throws Exception
	{
		SourceLibraryServiceFactory.LoadServer();
		BufferedReader brOutput = null;
		PrintWriter pwInput = null;
		// Binding to the loopback address keeps the port unreachable from other hosts, and 50 is
		// the backlog of pending connections.
		ServerSocket ssServer = new ServerSocket(666, 50, InetAddress.getLoopbackAddress());
		while (1==1)
		{
			// The next client is accepted only after startNativeSourceLibraryService returns or
			// throws.
			Socket socketPipe = ssServer.accept();// returns when a client connects to the server
			try
			{
				pwInput = new PrintWriter(socketPipe.getOutputStream());
				brOutput = new BufferedReader(new InputStreamReader(socketPipe.getInputStream()));
				SourceLibraryServiceUtils.startNativeSourceLibraryService(scratchFile, "pamsession", socketPipe, brOutput, pwInput, this);				
			}
			catch (Exception ce)
			{
				System.err.println("Client session failed: "+ce);
				socketPipe.close();
			}
		}
	}
	
	@Override
	public final boolean progressEvent(String event)
	{
		return true;
	}		
	
	public static void main(String[] cmdArgs)
	{
		System.setProperty("java.io.tmpdir", System.getProperty("user.dir"));// use the working directory as temp folder
		
		try
		{
			if (cmdArgs.length == 1)
			{
				new iArtServer(new File(cmdArgs[0]));// specify scratch file
			}
			else
			{
				// Without exactly one argument, the scratch path is scratch/studioscratch under
				// the working directory, which was set as java.io.tmpdir above.
				File tempFile = new File(System.getProperty("java.io.tmpdir"));
				File scratchFile = new File(tempFile, "scratch/studioscratch");
				new iArtServer(scratchFile);
			}
		}
		catch (Exception e)
		{
			// Any exception that escapes the constructor, from LoadServer, the bind or accept,
			// ends here with exit code 1.
			System.err.println("Could not listen on port: " + 666);
			System.exit(1);
		}
	}
}
