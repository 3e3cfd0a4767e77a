/*
 * Server-side counterpart that serves one client socket on its own thread. It forwards each
 * received line to a locally built native service and writes the reply back as one line. The loop
 * ends when the client disconnects or sends a closeController request, and then the reader, writer
 * and socket are closed.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.mivavik.awt.event.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

class SourceLibraryServiceImplNativeLclSktStb implements Runnable
{
	protected Socket ClientSkt;
	protected PrintWriter ClientOut;
	protected BufferedReader ClientIn;
	protected ProgressListener ServiceProgressProc;
	protected SourceLibraryService Service;

	public SourceLibraryServiceImplNativeLclSktStb(URL newInitData,String newInitString,File newMntPoint,Socket newClientSkt,PrintWriter newClientOut,BufferedReader newClientIn,ProgressListener newProgressProc)throws IOException
	{
		if (newProgressProc != null) { newProgressProc.progressEvent(newProgressProc.getProgressMessage()+"."); }
		ServiceProgressProc=newProgressProc;
		ClientIn=newClientIn;
		ClientOut=newClientOut;
		ClientSkt=newClientSkt;

		// The service is built in the constructor, so an IOException from starting it reaches
		// whoever creates the stub, before run is ever started.
		Service=new SourceLibraryServiceImplNative(newInitData,newInitString,newMntPoint,newProgressProc);
	}

	public void run()
	{
		try
		{
			String inputLine;
			while ((inputLine=ClientIn.readLine()) != null)
			{
				if ("closeController".equals(SourceLibraryServiceUtils.getValue(inputLine,"startprocess"))) { break; }

				ClientOut.println(Service.sendMessage(inputLine,null,null,ServiceProgressProc));
				ClientOut.flush();
			}

			ClientIn.close();
			ClientOut.close();
			ClientSkt.close();
		}
		catch (IOException Ex) { ServiceProgressProc.progressEvent("error=[" + Ex.getClass().getName() + " - " + Ex.getMessage() + "]"); }
	}
}
