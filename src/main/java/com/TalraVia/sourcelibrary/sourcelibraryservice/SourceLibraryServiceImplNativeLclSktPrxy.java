/*
 * Client-side proxy that talks to a service process over a socket, one request line and one reply
 * line per exchange. The constructor runs a handshake that yields a session ID and creates a
 * per-session folder tree under the mount point. Later calls pass images and blend scripts through
 * files in that folder rather than over the socket. sendMessage stamps each outgoing message with
 * the session ID and tags each reply with the session data folder URL. A closeController message
 * shuts the connection down.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.imageio.BasicPMPImageIO;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryServiceImplNativeLclSktPrxy extends SourceLibraryServiceImplBase implements SourceLibraryService
{
	protected Socket ServerSkt;
	protected PrintWriter ServerOut;
	protected BufferedReader ServerIn;
	/**
	 * Comes from the server's handshake reply; it names the session folder and is added to every
	 * later message.
	 */
	protected String SessionID;

	SourceLibraryServiceImplNativeLclSktPrxy(URL newInitData,String newInitString,File newMntPoint,Socket newServerSkt,PrintWriter newServerOut,BufferedReader newServerIn,ProgressListener newProgressProc)throws IOException
	{
		if (newProgressProc != null) { newProgressProc.progressEvent(newProgressProc.getProgressMessage() + "."); }
		ServerIn=newServerIn;
		ServerOut=newServerOut;
		ServerSkt=newServerSkt;

		// The init string is sent and one reply line is read first, so the session ID exists
		// before the folders named after it are created.
		ServerOut.println(newInitString);
		ServerOut.flush();
		SessionID=SourceLibraryServiceUtils.getValue(ServerIn.readLine(),"session_id");
		SessionMntPoint=new File(newMntPoint,SessionID);
		if (SessionMntPoint.isDirectory() == false) { SessionMntPoint.mkdir(); }
		SessionDataMntPoint=new File(SessionMntPoint,"sessiondata");
		if (SessionDataMntPoint.isDirectory() == false) { SessionDataMntPoint.mkdir(); }
		SessionDataMntPointURL=SessionDataMntPoint.toURI().toURL().toString();

		// The check reads the caller's init string, not the server reply, and runs after the
		// handshake, so a rejected init still leaves the session folders in place.
		if (SourceLibraryServiceUtils.getValue(newInitString,"startprocess").equals("ok"))
		{
			if (newInitData != null) { InitService(newInitData); }
		}
		else { throw(new IOException()); }
	}

	public String sendMessage(String newMessage,BufferedImage newImage,BlendScript newBlend,ProgressListener newProgressProc)
	{
		// Locking on the class object means one request/reply pair finishes before a sendMessage
		// call on any other instance starts, so lines from different threads do not interleave.
		synchronized (SourceLibraryServiceImplNativeLclSktPrxy.class)
		{
			// Any IOException is turned into a returned string of the form error=[message] rather
			// than being thrown.
			try
			{
				// A close request is forwarded, and then the reader, writer and socket are closed;
				// the message itself is returned unchanged and no reply is read.
				if (SourceLibraryServiceUtils.getValue(newMessage,"startprocess").equals("closeController"))
				{
					ServerOut.println(newMessage);
					ServerOut.flush();
					ServerIn.close();
					ServerOut.close();
					ServerSkt.close();
				}
				else
				{
					double MessageResponseTimer=System.currentTimeMillis();

					// The image goes to keepbuffer.bmp in the session data folder, overwriting any
					// earlier one; the blend script is serialized to keepbuffer.pfx only when an
					// image is also given.
					if (newImage != null)
					{
						if ("bmp".toLowerCase().equals("bmp")) { BasicBMPImageIO.write(new File(SessionDataMntPoint,"keepbuffer.bmp"),newImage); }
						else if ("bmp".toLowerCase().equals("pmp")) { BasicPMPImageIO.write(newImage,new File(SessionDataMntPoint,"keepbuffer.bmp")); }
						else { ImageIO.write(newImage,"bmp",new File(SessionDataMntPoint,"keepbuffer.bmp")); }
						if (newBlend != null)
						{
							ObjectOutputStream blendOut=new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(new File(SessionDataMntPoint,"keepbuffer.pfx"))));
							blendOut.writeObject(newBlend);
							blendOut.close();
						}
					}
					ServerOut.println(SourceLibraryServiceUtils.setValue(newMessage,"session_id",SessionID));
					ServerOut.flush();

					if (newProgressProc != null) { newProgressProc.progressEvent(newProgressProc.getProgressMessage() + "."); }

					// Exactly one reply line is read, and the discdrive value added to it tells
					// the caller where the session data folder is.
					newMessage=SourceLibraryServiceUtils.setValue(ServerIn.readLine(),"discdrive",SessionDataMntPointURL);

					System.out.println("Exited Service at " + String.valueOf(System.currentTimeMillis() - MessageResponseTimer) + " : <" + newMessage + ">");
				}

				return(newMessage);
			}
			catch (IOException Ex) { return("error=[" + Ex.getMessage() + "]"); }
		}
	}
}
