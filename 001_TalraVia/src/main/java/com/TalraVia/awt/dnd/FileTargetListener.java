/*
 * Callback contract: open a File with a writable flag, and report accepted file formats.
 */
package com.TalraVia.awt.dnd;

import java.io.File;
import java.io.IOException;

public interface FileTargetListener{
	public void open(File F, boolean Writeable)throws IOException;
	public String[] getSupportedFileFormats();
}
