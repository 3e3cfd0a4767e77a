package com.TalraVia.iArt.filefilter;

/**
 * Lets a caller ask a filter which extension belongs to the files it selects.
 */
public interface FileFilterInfo
{
	/**
	 * For use by the JFileChooser.
	 *
	 * @return the extension of the file type.
	 */
	public String getExtension();
}
