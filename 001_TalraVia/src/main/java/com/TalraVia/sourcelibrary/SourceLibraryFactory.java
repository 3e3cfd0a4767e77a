package com.TalraVia.sourcelibrary;

import com.TalraVia.swing.event.ProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * Interface for managing the library engine
 */
public interface SourceLibraryFactory {
	/**
	 * Opens the library at the given path; any startup failure is reported as an IOException.
	 */
	public SourceLibrary getSourceLibrary(File library, ProgressListener progress) throws IOException;
}
