/*
 * Runs a console server that listens for local connections on the default service port and, for
 * each accepted client, starts a native source library service rooted at a local directory.
 * Progress messages from those services come back through progressEvent and are printed to
 * standard output.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservicebroker;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.mivavik.awt.event.ProgressAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

// TODO put security in the source library protocol
// TODO check if there are some security issues with this
public class ConsoleSourceLibraryServiceBroker extends ProgressAdapter
{
	public ConsoleSourceLibraryServiceBroker(File newLocalRoot)
	{
		try {
			ServerSocket newServerSocket = null;
			// Binding to the loopback address with a backlog of 50 accepts connections from this
			// machine only.
			newServerSocket = new ServerSocket(SourceLibraryServiceUtils.DEFAULT_SERVICE_PORT, 50, InetAddress.getLoopbackAddress());
			SourceLibraryServiceFactory.LoadServer();
			// The loop has no exit; any IOException that reaches the outer catch ends the whole
			// process.
			while (true){
				System.out.println("Waiting for connection");
				Socket newClient = newServerSocket.accept();
				try {
					// Passing this broker as the listener routes service updates to progressEvent.
					SourceLibraryServiceUtils.startNativeSourceLibraryService(newLocalRoot, SourceLibraryServiceUtils.DEFAULT_SERVICE_ID, newClient, new BufferedReader(new InputStreamReader(newClient.getInputStream())), new PrintWriter(newClient.getOutputStream()), this);
				} catch (Exception ce) {
					// A failed session closes only that client, and the server keeps accepting
					// others.
					System.err.println("Client session failed: " + ce);
					newClient.close();
				}
			}
		} catch (IOException e) {
			System.err.println("Could not listen on port: " + SourceLibraryServiceUtils.DEFAULT_SERVICE_PORT);
			System.exit(1);
		}
	}
	public static void main(String[] args)
	{
		// Exactly one argument names the library root; any other count uses the working directory.
		if(args.length == 1)
			new ConsoleSourceLibraryServiceBroker(new File(args[0]));
		else
			new ConsoleSourceLibraryServiceBroker(new File(System.getProperty("user.dir")));
	}

	/**
	 * Prints each update and always returns true.
	 */
	public boolean progressEvent(String newUpdateMessage)
	{
		System.out.println(newUpdateMessage);
		return true;
	}
}
