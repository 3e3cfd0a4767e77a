/*
 * Do-nothing TransferableTargetListener: open ignores the Transferable and getSupportedDataFlavors
 * returns a new empty array, so subclasses override only what they need.
 */
package com.TalraVia.awt.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableTargetAdapter implements TransferableTargetListener{
	public void open(Transferable T)throws UnsupportedFlavorException,IOException,IllegalStateException{
	}
	public DataFlavor[] getSupportedDataFlavors(){
		return new DataFlavor[0];
	}
}
