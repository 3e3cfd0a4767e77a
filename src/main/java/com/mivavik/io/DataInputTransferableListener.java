/*
 * Handler contract for non-file input: DataInputManager registers it under the flavors from
 * getSupportedDataFlavors and passes the whole Transferable to open.
 */
package com.mivavik.io;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public
interface DataInputTransferableListener
{
  void open(Transferable newTransferable);
  
  boolean isValidTransferableData(Transferable newTransferable);
  
  boolean isValidTransferableData(DataFlavor newDataFlavor);
  
  boolean isValidTransferableData(DataFlavor[] newDataFlavor);
  
  DataFlavor[] getSupportedDataFlavors();
}
