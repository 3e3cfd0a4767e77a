/*
 * Describes one load request from DataInputManager. A request holds either a file with its
 * extension, or a Transferable with the registered flavor chosen for it, and the manager leaves
 * the other pair null. The event source is the handler picked to perform the load.
 */
package com.mivavik.io;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.EventObject;

public 
class DataInputEvent extends EventObject
{

  final File InputFile;
  
  final String InputFileExtension;
  
  final Transferable InputTransferable;
  
  final DataFlavor InputFlavor;
  
  
  
  
  public
  DataInputEvent(Object newSource, File newInputFile, boolean newRecentFile, String newInputFileExtension, Transferable newInputTransferable, DataFlavor newInputFlavor) 
  {
    super(newSource);
    InputFile = newInputFile;
    InputFileExtension = newInputFileExtension;
    InputTransferable = newInputTransferable;
    InputFlavor = newInputFlavor;
  }
  
  
  
  
  public
  boolean isFile()
  {
    // True for file loads, including Transferables that fell back to their first listed file.
    return (InputFile != null);
  }
  
  public
  File getFile()
  {
    return InputFile;
  }
  
  public
  String getFileExtension()
  {
    return InputFileExtension;
  }
  
  
  
  public
  boolean isTransferable()
  {
    // True only when the load goes to a flavor handler.
    return (InputTransferable != null);
  }
  
  public
  Transferable getTransferable()
  {
    return InputTransferable;
  }
  
  
  
  public
  DataFlavor getFlavor()
  {
    return InputFlavor;
  }

  
  
  
}
