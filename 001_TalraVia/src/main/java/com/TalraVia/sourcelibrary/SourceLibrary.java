package com.TalraVia.sourcelibrary;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.io.File;
import java.net.URL;

/**
 * Interface representing your target library.
 */
public interface SourceLibrary {

	/**
	 * Returns the source library hierarchy used as an additional navigation tool
	 *
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String array representing the source library hierarchy.
	 */
	public String[] getVwList(ProgressListener progress);

	/**
	 * Returns the source library group list.
	 *
	 * @param view The source library group hierarchy view used by the library. This must be present
	 * in the values returned by the getVwList method.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String array of source groups represented by group indices.
	 */
	public String[] getGrpList(String view, ProgressListener progress);

	/**
	 * Returns the display name of the source library group.
	 *
	 * @param group The unmodified group index taken from the getGrpList method.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String that contains the display name of the source library group.
	 */
	public String getGrpName(String group, ProgressListener progress);

	/**
	 * Returns the source library source list.
	 *
	 * @param group The unmodified group index taken from the getGrpList method.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String array of source groups represented by source indices.
	 */
	public String[][] getSrcList(String group, ProgressListener progress);

	/**
	 * Gets the display name of the source library source.
	 *
	 * @param source The unmodified source index taken from the getSrcList method.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String that contains the display name of the source library source.
	 */
	public String getSrcName(String source, ProgressListener progress);

	/**
	 * Returns the source library group of a source index taken from the getSrcList method.
	 *
	 * @param source The unmodified source index taken from the getSrcList method.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A String that represents the unmodified group index taken from the getGrpList method.
	 */
	public String getSrcGrp(String source, ProgressListener progress);

	/**
	 * Returns the size of a source library source.
	 *
	 * @param source The unmodified source index taken from the getSrcList method.
	 * @param support The requested image size.
	 * @param mode The mode of which the size is calculated.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A Dimension that represents the requested image size.
	 */
	public Dimension getSrcSize(String source, Dimension support, int mode, ProgressListener progress);

	/**
	 * Returns the requested image.
	 *
	 * @param source The unmodified source index taken from the getSrcList method.
	 * @param support The requested image size.
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false.
	 * @returns A URL representing the location of the requested image and null if the image
	 * could not be found.
	 */
	public URL getSrc(String source, Dimension support, ProgressListener progress);

	/**
	 * Closes the source library interface gracefully.
	 *
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false before the shutdown procedure starts.
	 * @returns A URL representing the location of the new library or completed build
	 * and null if the library folder has not been modified.
	 */
	public URL close(ProgressListener progress);

	/**
	 * Backs up all meta-data associated with the selected library.
	 *
	 * @param directory The useable backup directory
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false before the backup procedure starts.
	 */
	public void backup(File directory, ProgressListener progress);

	/**
	 * Restores all meta-data from the selected backup into the selected library.
	 *
	 * @param directory The useable backup directory
	 * @param progress The event listener used for feedback. Feedback can also be used to gracefully
	 * abort a request by returning false before the restore procedure starts.
	 */
	public void restore(File directory, ProgressListener progress);
}
