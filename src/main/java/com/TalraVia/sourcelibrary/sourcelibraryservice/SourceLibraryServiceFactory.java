/*
 * Builds a SourceLibraryService for a source URL, choosing by which of the mount folder and the
 * server string are given. A mount folder alone yields an in-process native service, and a mount
 * folder plus a server opens a socket and hands its streams to a proxy. Any other combination, or
 * a null or invalid source, yields null, so callers must check the result.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.mivavik.awt.event.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class SourceLibraryServiceFactory 
{
	
	/**
	 * Touching the native class here runs its static initialiser, which loads the native library
	 * or exits the JVM.
	 */
	public static void LoadServer ( )
	{
		SourceLibraryServiceImplNative.LoadServer ( ) ;
	}
	
	
	public static SourceLibraryService getSourceLibrary ( URL newSource ,
	                                                      File newMntPoint ,
	                                                      String newServer ,
	                                                      ProgressListener newProgressProc ) 
	throws IOException 
	{
		if ( ( newSource != null ) && 
		     SourceLibraryServiceUtils.isValidSource ( newSource ) )
		{
			if ( ( newMntPoint != null ) && 
			     ( newServer == null ) )
			{
				return new SourceLibraryServiceImplNative ( newSource ,
				                                            SourceLibraryServiceUtils.getInitString ( newSource ) ,
			                                	            newMntPoint ,
			                                	            newProgressProc ) ;
			}

			else if ( 
			 ( ( newServer != null ) && 
			   ( newMntPoint == null ) ) )
			{
				return null ;
			}
			
			else if ( newMntPoint != null )
			{
				// Here both a mount folder and a server string are set; a null host from parsing
				// is reported as an unknown host before any connection is tried.
				final String Server		= SourceLibraryServiceUtils.getServer ( newServer ) ;
				final int Port				= SourceLibraryServiceUtils.getPort ( newServer ) ;
				
				if ( Server == null )
				{
					throw new UnknownHostException ( ) ;
				}

				final InetAddress ServerAddress	= InetAddress.getByName ( Server ) ;
				// The socket connects at construction, so an unreachable server throws an
				// IOException to the caller.
				final Socket newServerSkt	= new Socket ( ServerAddress , Port ) ;
				// This writer is created without automatic flushing, so the proxy must flush after
				// writing.
				final PrintWriter newServerOut	= new PrintWriter ( newServerSkt.getOutputStream ( ) ) ;
				final BufferedReader newServerIn	= new BufferedReader ( new InputStreamReader ( newServerSkt.getInputStream ( ) ) ) ;
				

			        return new SourceLibraryServiceImplNativeLclSktPrxy ( newSource ,
			                                                              SourceLibraryServiceUtils.getInitString ( newSource ) ,
			                                                              newMntPoint ,
			                                                              newServerSkt ,
			                                                              newServerOut ,
			                                                              newServerIn ,
			                                                              newProgressProc ) ;
			                                                              
			}

			else
			{
				return null ;
			}
		}

		else
		{
			return null ;
		}
        }
}
