/*
 * Declares four ways to obtain a SourceLibrary: with no source, from an in-memory image, from a
 * URL or from a file; each may throw IOException, and the URL form also declares
 * MalformedURLException.
 */
package com.TalraVia.sourcelibrary;

import com.mivavik.awt.event.ProgressListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public interface SourceLibraryFactory
{
  public SourceLibrary getSourceLibrary(ProgressListener newProgressListener) throws IOException;

  public SourceLibrary getSourceLibrary(BufferedImage newImage, ProgressListener newProgressListener) throws IOException;

  public SourceLibrary getSourceLibrary(URL newMSLURL, ProgressListener newProgressListener) throws MalformedURLException, IOException;

  public SourceLibrary getSourceLibrary(File newMSLFile, ProgressListener newProgressListener) throws IOException;
}
