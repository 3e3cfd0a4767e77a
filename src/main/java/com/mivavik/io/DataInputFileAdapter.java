/*
 * No-op file handler: it rejects every file and claims no extensions, so registering it unchanged
 * routes nothing.
 */
package com.mivavik.io;

import java.io.File;

public
class DataInputFileAdapter implements DataInputFileListener
{

  public
  boolean isValidFileData(File newFile)
  {
    return false;
  }

  public
  void open(File newFile, boolean newRecent)
  {
  }

  public
  String[] getSupportedFileFormats()
  {
    return new String[0];
  }
  
}
