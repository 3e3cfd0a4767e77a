/*
 * Holds one static SourceLibraryRegistry, created when the class loads, and hands it to each new
 * factory so that all factories share it.
 */
package com.TalraVia.sourcelibrary;

import com.mivavik.awt.event.ProgressListener;

import java.io.File;

public class SourceLibraryLocater {

  // Class Fields
  protected static SourceLibraryRegistry Registry;

  static {
  
    // Init class static
    Registry = new SourceLibraryRegistry();
  }

  // Class Methods

  public static SourceLibraryFactory getSourceLibraryFactory(File newLocalRoot, String newServer, ProgressListener newProgressProc) {

      // Each call builds a new factory, but all of them get the same Registry instance.
      return new SourceLibraryFactoryImpl(Registry, newLocalRoot, newServer, newProgressProc);
  }
  
  public static SourceLibraryRegistry getSourceLibraryRegistry() {

    return Registry;
  }

}
