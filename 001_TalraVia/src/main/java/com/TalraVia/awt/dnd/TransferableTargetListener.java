/*
 * Callback contract for handling a Transferable and listing accepted DataFlavors; open may throw
 * UnsupportedFlavorException, IOException or IllegalStateException.
 */
package com.TalraVia.awt.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public interface TransferableTargetListener{
	public void open(Transferable T)throws UnsupportedFlavorException,IOException,IllegalStateException;
	public DataFlavor[] getSupportedDataFlavors();
}
