/*
 * Picks a SourceLibrary for each library file: a directory goes to the directory-based service,
 * and any other file becomes a URL for the native-service library.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceImplPtcl2Basic;
import com.TalraVia.swing.event.ProgressListener;

import java.io.File;
import java.io.IOException;

class SourceLibraryFactoryImpl implements SourceLibraryFactory {
	File LocalRoot;
	String Server;
	
	SourceLibraryFactoryImpl(File localRoot, String server, ProgressListener listener) {
		if(listener != null) listener.progressEvent("Creating SourceLibrary factory...");
		LocalRoot = localRoot;
		Server = server;
	}
	
	public final SourceLibrary getSourceLibrary(File library, ProgressListener listener) throws IOException {
		if (library.isDirectory()) {
			return new SourceLibraryServiceImplPtcl2Basic(library, listener);
		} else {
			// LocalRoot serves as both the shutdown and the call directory, and Server is passed
			// as the call command.
			return new SourceLibraryImplNativeService(library.toURL(), LocalRoot, LocalRoot, Server, listener);
		}
	}
}
