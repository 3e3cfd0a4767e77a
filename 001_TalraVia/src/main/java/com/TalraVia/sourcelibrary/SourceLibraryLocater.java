package com.TalraVia.sourcelibrary;

import com.TalraVia.swing.event.ProgressListener;

import java.io.File;

/**
 * Provides access to the source library factory.
 */
public class SourceLibraryLocater {

    /**
     * A String object used to store the type of image found within a source library.
     */
    public static String LIBRARY_IMAGE_FORMAT;
    static { LIBRARY_IMAGE_FORMAT = "bmp"; }

	/**
	 * Each call builds a new factory. LIBRARY_IMAGE_FORMAT is sent to the engine at startup and is
	 * used for every image URL.
	 */
	public static SourceLibraryFactory getSourceLibraryFactory(File LocalRoot, String Server, ProgressListener listener) {
		return new SourceLibraryFactoryImpl(LocalRoot, Server, listener);
	}
}
