/*
 * Declares the one call every library service answers: a query string, with an optional image,
 * script and progress listener, goes in and a status string comes out.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.image.BufferedImage;

public interface SourceLibraryService {

    public String sendMessage(String querystring, BufferedImage keepbuffer, BlendScript keepscript, ProgressListener proc);

}
