/*
 * Creates SourceLibrary objects from files and URLs, using a local root directory, server string
 * and registry fixed at construction. A directory opens as SourceLibraryServiceImplPtcl2Basic; any
 * other file becomes a file URL and goes through the URL overload, which builds a
 * SourceLibraryImplNativeService. restoreSourceLibrary reads an image from a stream and hands it
 * to the image overload.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceImplPtcl2Basic;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

class SourceLibraryFactoryImpl implements SourceLibraryFactory
{

  File LocalRoot;
  String Server;
  SourceLibraryRegistry Registry;

  SourceLibraryFactoryImpl(SourceLibraryRegistry newRegistry,
          File newLocalRoot,
          String newServer,
          ProgressListener newProgressProc)
  {
    // The listener is optional; null skips the message.
    if (newProgressProc != null)
    {
      newProgressProc.progressEvent("Creating SourceLibrary factory...");
    }

    LocalRoot = newLocalRoot;
    Server = newServer;
    Registry = newRegistry;
  }

  @Override
  public SourceLibrary getSourceLibrary(ProgressListener newProgressProc) throws IOException
  {
    return null;
  }

  @Override
  public SourceLibrary getSourceLibrary(BufferedImage newSource, ProgressListener newProgressProc) throws IOException
  {
    return null;
  }

  @Override
  public SourceLibrary getSourceLibrary(File newSource, ProgressListener newProgressProc) throws IOException
  {
    // A directory is opened as a basic library service ...
    if (newSource.isDirectory())
    {
      return new SourceLibraryServiceImplPtcl2Basic(newSource, newProgressProc);
    } // ... otherwise it's opened by its URL
    else
    {
      // A plain file is turned into a file URL, so it opens exactly as that URL would.
      return getSourceLibrary(newSource.toURI().toURL(), newProgressProc);
    }
  }

  @Override
  public SourceLibrary getSourceLibrary(URL newSource, ProgressListener newProgressProc) throws IOException
  {
    return new SourceLibraryImplNativeService(newSource, LocalRoot, LocalRoot, Server, newProgressProc);
  }

  public SourceLibrary restoreSourceLibrary(InputStream newStream, ProgressListener newProgressListener)
  {
    try
    {
      BufferedImage SourceImage = ImageIO.read(newStream);
      // The same fixed name in the system temporary directory is used on every call.
      File SourceFile = new File(System.getProperty("java.io.tmpdir"), "PrjSrc.bmp");
      BasicBMPImageIO.write(SourceFile, SourceImage);
      SourceLibrary newLibrary = getSourceLibrary(SourceImage, newProgressListener);
      SourceFile.delete();
      return newLibrary;
    } catch (IOException Ex)
    {
      // Any IOException from reading, writing or creating the library is printed and reported to
      // the caller as null.
      Ex.printStackTrace();
      return null;
    }
  }
}
