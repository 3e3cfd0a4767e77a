/*
 * Gives access to the source library service that a native broker provides.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservicebroker;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryService;

public interface NativeSourceLibraryServiceBroker
{
	public SourceLibraryService getSourceLibraryService();
}
