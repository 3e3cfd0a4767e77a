/*
 * No-op Transferable handler: it rejects every Transferable, flavor and flavor array, and offers
 * no flavors. Registering an unchanged instance with DataInputManager therefore claims no flavor.
 */
package com.mivavik.io;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public 
class DataInputTransferableAdapter implements DataInputTransferableListener
{

  @Override
  public void open(Transferable newTransferable)
  {
  }

  @Override
  public boolean isValidTransferableData(DataFlavor[] newDataFlavor)
  {
    return false;
  }

  @Override
  public boolean isValidTransferableData(DataFlavor newDataFlavor)
  {
    return false;
  }

  @Override
  public boolean isValidTransferableData(Transferable newTransferable)
  {
    return false;
  }

  @Override
  public DataFlavor[] getSupportedDataFlavors()
  {
    return new DataFlavor[0];
  }

  
  
  
}
