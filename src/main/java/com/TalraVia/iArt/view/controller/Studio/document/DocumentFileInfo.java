/*
 * Holds the source image, result image and binary file of a document as three immutable File
 * references.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import java.io.File;

public class DocumentFileInfo {
	public final File SourceImage;
	public final File ResultImage;
	public final File BinaryFile;
	
	public DocumentFileInfo(File newSourceImage, File newResultImage, File newBinaryFile) {
		SourceImage = newSourceImage;
		ResultImage = newResultImage;
		BinaryFile = newBinaryFile;
	}
}
