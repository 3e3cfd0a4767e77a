/*
 * Declares the contract for a source library service: one sendMessage call that carries a text
 * message plus an optional image, blend script and progress listener, and returns a reply string.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.mivavik.awt.event.ProgressListener;

import java.awt.image.BufferedImage;

public interface SourceLibraryService 
{
	public static final int LIBRARY_SERVICE_CALLING_CONVENTION_PROGRESSIVE	= 0;
	public static final int LIBRARY_SERVICE_CALLING_CONVENTION_STATIC	= 1;
	
	public String sendMessage ( String newMessage ,
				    BufferedImage newImage ,
				    BlendScript newBlend ,
				    ProgressListener newProgressProc ) 
	;
}
