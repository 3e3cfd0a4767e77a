/*
 * Handler contract for files: it claims extensions and opens matched files.
 */
package com.mivavik.io;

import java.io.File;

public
interface DataInputFileListener
{
  void open(File newFile, boolean newRecent);
  
  boolean isValidFileData(File newFile);
  
  String[] getSupportedFileFormats();
}
