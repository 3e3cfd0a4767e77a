/*
 * No-op FileTargetListener: open does nothing and getSupportedFileFormats returns an empty array.
 */
package com.TalraVia.awt.dnd;

import java.io.File;
import java.io.IOException;

public class FileTargetAdapter implements FileTargetListener{
	public void open(File F, boolean writeable)throws IOException{
	}
	public String[] getSupportedFileFormats(){
		return new String[0];
	}
}
