package com.TalraVia.sourcelibrary;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryService;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This class provides an interface for commmunicating with the library engine.
 */
class SourceLibraryImplNativeService implements SourceLibrary {
	/**
	 * The connection used to communicate with the library engine.
	 */
	protected SourceLibraryService LibraryEngine;

	/**
	 * The variable used for storing the type of library being used.
	 */
	protected int LibraryType;

	/**
	 * The sourceLibraryCache used for storing image information.
	 */
	protected SourceLibraryCache LibraryCache;

	/**
	 * A String reference to the library folder reported by the library engine.
	 */
	protected String LibraryRoot;

	/**
	 * A Dimension object used to store the thumbnail size of each image in the library.
	 */
	protected java.awt.Dimension ThumbnailSize; 

	/**
	 * A Dimension object used to store the source size of each image in the library.
	 */
	protected java.awt.Dimension SourceSize;

	/**
	 * The "output" value from the start reply; every later category request sends it back as
	 * select_picture.
	 */
	protected String SourceImage;

	/**
	 * This constructor is used for initiating a new library instance with an associoted library engine.
	 *
	 */
	public SourceLibraryImplNativeService(URL libServer, File shutdownDir, File callDir, String callCommand, ProgressListener listener) throws UnknownHostException, IOException {
		String returnMessage;
		String errorMessage;
		LibraryType = 0;

		// Creating a connection to control program.
		LibraryEngine = SourceLibraryServiceFactory.getSourceLibrary(libServer, callDir, callCommand, listener);
		// getSrc reads this value: 0 selects iwant_layer requests with their required components
		// first, and any other value selects plain want_layer requests.
		LibraryServiceCallingConvention = 0;

		// Starting a process within the library engine.
		returnMessage = LibraryEngine.sendMessage("startprocess=[yes] image_filetype=["+SourceLibraryLocater.LIBRARY_IMAGE_FORMAT+"]", null, null, listener);
		// A reply that carries an "error" value stops construction, and its text becomes the
		// IOException message.
		if( (errorMessage = SourceLibraryServiceUtils.getValue(returnMessage, "error")) != null) throw new IOException(errorMessage);

		// Integer.parseInt throws NumberFormatException, not IOException, when a size key is
		// missing or is not numeric.
		int thumbnailWidth = Integer.parseInt(SourceLibraryServiceUtils.getValue(returnMessage, "cols"));
		int thumbnailHeight = Integer.parseInt(SourceLibraryServiceUtils.getValue(returnMessage, "rows"));
		// getSrc compares requested sizes with this value using equals, and a request of exactly
		// this size is served as a thumbnail.
		ThumbnailSize = new Dimension(thumbnailWidth, thumbnailHeight);

		int sourceWidth = Integer.parseInt(SourceLibraryServiceUtils.getValue(returnMessage, "layered_cols"));
		int sourceHeight = Integer.parseInt(SourceLibraryServiceUtils.getValue(returnMessage, "layered_rows"));
		// getSrcSize scales every image from this size, whatever the image.
		SourceSize = new Dimension(sourceWidth, sourceHeight);

		// Setting the required information based on the the initial process start.
		if( (LibraryRoot = SourceLibraryServiceUtils.getValue(returnMessage, "discdrive")) == null) throw new IOException("Invalid library parameters");

		// Any missing start value makes construction fail with the same "Invalid library
		// parameters" message.
		String keepGroups = SourceLibraryServiceUtils.getValue(returnMessage, "tab_user");
		if(keepGroups == null) throw new IOException("Invalid library parameters");
		String userGroups = SourceLibraryServiceUtils.getValue(returnMessage, "tab_keep");
		if(userGroups == null) throw new IOException("Invalid library parameters");
		SourceImage = SourceLibraryServiceUtils.getValue(returnMessage, "output");
		if(SourceImage == null) throw new IOException("Invalid library parameters");
		String textureGroups = SourceLibraryServiceUtils.getValue(returnMessage, "tab_texture");
		if(textureGroups == null) throw new IOException("Invalid library parameters");
		String categoryListString = SourceLibraryServiceUtils.getValue(returnMessage, "output_buttons");
		if(categoryListString == null) throw new IOException("Invalid library parameters");
		// This second request selects the picture and the button list, and its reply carries the
		// actual category list under "output_buttons".
		returnMessage = LibraryEngine.sendMessage("startprocess=[no] select_picture=["+SourceImage+"] select_button=["+categoryListString+"]", null, null, listener);
		if( (errorMessage = SourceLibraryServiceUtils.getValue(returnMessage, "error")) != null) throw new IOException(errorMessage);

		String[] imageCategoryList;
		if( (imageCategoryList = SourceLibraryServiceUtils.getValueList(returnMessage, "output_buttons",0)) == null) throw new IOException("Empty category list");

		String mappingValues = SourceLibraryServiceUtils.getValue(returnMessage, "subsets");
		String[] imageCategorySubsetList = SourceLibraryServiceUtils.getSubsetList(mappingValues);

		// Initialising the SourceLibraryCache.
		if(listener != null) listener.progressEvent("Initialising library cache...");
		String[] hiddenCategories;
		// The filtered list, not the full reply list, becomes the cache's category list and its
		// "All" set.
		hiddenCategories = SourceLibraryServiceUtils.filterValueList(imageCategoryList, new String[] {userGroups, keepGroups, textureGroups});
		System.out.println(keepGroups);
		System.out.println(userGroups);
		System.out.println(textureGroups);
		for(int i=0; i<imageCategoryList.length; i++)
			System.out.println(imageCategoryList[i]);
		// An empty locked list means every listed category can have its image list cached.
		LibraryCache = new SourceLibraryCache(imageCategorySubsetList, hiddenCategories, new String[0]);
		
		// The local references are dropped before System.gc() so the intermediate reply data can
		// be collected.
		returnMessage = null;
		imageCategoryList = null;
		keepGroups = null;
		userGroups = null;
		textureGroups = null;
		hiddenCategories = null;
		categoryListString = null;
		mappingValues = null;
		imageCategorySubsetList = null;
		System.gc();
	}

	/**
	 * Selects how source images are requested; 0 requests the required image components first.
	 */
	protected int LibraryServiceCallingConvention;

	/**
	 * Gets the image category subset list.
	 *
	 * @param set The 'set' option
	 * @return An array containing all of the image categories present in the current set.
	 */
	public final String [] getGrpList(String set, ProgressListener progress) {

		// A null set returns the full category list, and an unknown set name returns null.
		if(set == null)
			return LibraryCache.getImageCategoryList();
		else
			return LibraryCache.getImageCategorySubsetListContents(set);
	}
	
	public final String getGrpName(String group, ProgressListener listener) {
		if(group != null) {
			return SourceLibraryServiceUtils.getDisplayName(group, "_T_");
		} else {
			return null;
		}
	}

	/**
	 * Gets all of the image IDs for the specified image category.
	 *
	 * @param category The String representation of the image category for which all of the IDs are to be returned.
	 * @return An array containing image IDs, or a null if the category was not found.
	 */
	public final String[][] getSrcList(String category, ProgressListener progress) {
		String[][] imageIDList;
		String returnMessage;

		if(category != null) {

			// Attempt to find the image list in the cache.
			if(progress != null && !progress.progressEvent("Checking data cache..."))
				return null;
			// A cached list is returned without contacting the engine. A false from the listener
			// before this point returns null.
			if((imageIDList=LibraryCache.getImageList(category)) != null)
				return imageIDList;

			// At this point, the desired image id list was not cached and must be loaded.
			if(progress != null && !progress.progressEvent("No cache found, generating requested image list..."))
				return null;
			String categoryName = category;
			returnMessage = LibraryEngine.sendMessage("startprocess=[no] select_picture=["+SourceImage+"] select_button=["+categoryName+"]", null, null, progress);
			
			// The "output_names" values are split into rows wherever the "output_names_break"
			// marker appears, which gives the 2-D list.
			imageIDList = SourceLibraryServiceUtils.splitValueList(SourceLibraryServiceUtils.getValueList(returnMessage, "output_names",0), SourceLibraryServiceUtils.getValue(returnMessage, "output_names_break"));

			// The list is cached before it is returned so the next request for this category skips
			// the engine; categories outside the cache's list are not stored.
			LibraryCache.cacheImageList(category, imageIDList);
			return imageIDList;
		} else {
			return null;
		}
	}

	/**
	 * Calculates the fullname from the specified image ID.
	 *
	 * @param sourceName The ID of the image as a String.
	 */
	public final String getSrcName(String sourceName, ProgressListener listener) {
		if(sourceName != null)
			return SourceLibraryServiceUtils.getDisplayName(sourceName, "_P_");
		else
		return null;
	}

	public final String getSrcGrp(String imageID, ProgressListener listener) {
		String returnMessage;

		if(imageID != null) {
			if(listener != null && !listener.progressEvent("Checking data cache..."))
				return null;
			// This result is not cached, so every call sends a request to the engine.
			returnMessage = LibraryEngine.sendMessage("startprocess=[no] want_layer=["+imageID+"]", null, null, listener);
			return SourceLibraryServiceUtils.getValue(returnMessage, "style_name");
		} else {
			return null;
		}
	}

	/**
	 * The result depends only on SourceSize and mode: mode 0 gives the fill size and any other
	 * mode gives the fit size.
	 */
	public final Dimension getSrcSize(String imageID, Dimension tagetSize, int mode, ProgressListener listener) {
		switch(mode) {
		case 0:
			return SourceLibraryServiceUtils.getFillSize(SourceSize, tagetSize);
		default:
			return SourceLibraryServiceUtils.getFitSize(SourceSize, tagetSize);	
		}
	}

	/**
	 * Generates a thumnail from the specified image ID.
	 *
	 * @param imageID The ID of the image as a String.
	 * @return The URL of the thumbnail, or a null if the image ID was not found.
	 */
	public final URL getSrcThmb(String imageID, ProgressListener listener) {
		try {
			String returnMessage;
			URL thumbnailImage;

			if(imageID != null) {
				if(listener != null && !listener.progressEvent("Checking data cache..."))
					return null;
				if((thumbnailImage=LibraryCache.getThumbnail(imageID)) != null) {
					return thumbnailImage;
				} else {
					if(listener != null && !listener.progressEvent("No cache found, generating requested thumbnail..."))
						return null;
					returnMessage = LibraryEngine.sendMessage("startprocess=[no] want_picture=["+imageID+"]", null, null, listener);
					// The reply's "output" value is resolved against LibraryRoot with the library
					// image format. A malformed URL is caught below and returned as null.
					thumbnailImage = new URL(SourceLibraryServiceUtils.getURL(LibraryRoot, SourceLibraryServiceUtils.getValue(returnMessage, "output"), SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
					LibraryCache.cacheThumbnail(imageID, thumbnailImage);
					return thumbnailImage;
				}
			} else {
				return null;
			}
		} catch(MalformedURLException e) {
			return null;
		}		
	}

	/**
	 * Generates a preview image from the specified image ID.
	 *
	 * @param imageID The ID of the image as a String.
	 * @return The URL of the preview image, or a null if the image ID was not found.
	 */
	public final URL getSrc(String imageID, Dimension support, ProgressListener listener) {
		try {
			String returnMessage;
			URL previewImage;

			// A request whose size equals ThumbnailSize goes to getSrcThmb and uses the thumbnail
			// cache instead of the preview cache.
			if(support != null && support.equals(ThumbnailSize))
				return getSrcThmb(imageID, listener);

			if(imageID != null) {
				if(listener != null && !listener.progressEvent("Checking data cache..."))
					return null;
				if((previewImage=LibraryCache.getImage(imageID)) != null) {
					return previewImage;
				} else {
					if(listener != null && !listener.progressEvent("Generating requested image..."))
						return null;
					if(LibraryServiceCallingConvention==0) {
						returnMessage = LibraryEngine.sendMessage("startprocess=[no] iwant_layer=["+imageID+"]", null, null, listener);
						String errorMessage;
						// An "irequire" value lists the components that must be generated first.
						// They are requested in reverse list order, and then the image is
						// requested again.
						if( (errorMessage = SourceLibraryServiceUtils.getValue(returnMessage, "irequire")) != null) {
							if(listener != null && !listener.progressEvent("Generating Required image components..."))
								return null;
							String[] irequires = SourceLibraryServiceUtils.getValueList(errorMessage, 0);
							for(int i=irequires.length-1; i>=0; i--) {
								if(listener != null && !listener.progressEvent("Generating image "+getSrcName(irequires[i], listener)+"..."))
									return null;
								// These requests pass no listener, so progress is reported only by
								// the message above.
								returnMessage = LibraryEngine.sendMessage("startprocess=[no] iwant_layer="+"["+irequires[i]+"]", null, null, null);
								Thread.yield();
							}
							returnMessage = LibraryEngine.sendMessage("startprocess=[no] iwant_layer=["+imageID+"]", null, null, listener);
						}
					} else {
						returnMessage = LibraryEngine.sendMessage("startprocess=[no] want_layer=["+imageID+"]", null, null, listener);
					}
					// The image URL comes from "output_layers", unlike thumbnails, which use
					// "output".
					previewImage = new URL(SourceLibraryServiceUtils.getURL(LibraryRoot, SourceLibraryServiceUtils.getValue(returnMessage, "output_layers"), SourceLibraryLocater.LIBRARY_IMAGE_FORMAT));
					LibraryCache.cacheImage(imageID, previewImage);
					// The image is cached before this check, so cancelling here returns null but a
					// later call finds the cached URL.
					if(listener != null && !listener.progressEvent("Caching requested image..."))
						return null;
					return previewImage;
				}
			} else {
				return null;
			}
		} catch(MalformedURLException e) {
			return null;
		}
	}

	public final String [] getVwList(ProgressListener listener) {
		return LibraryCache.getImageCategorySubsetList();
	}

	public final java.net.URL close(ProgressListener listener) {
		// Tell the library engine that we are now leaving.
		LibraryEngine.sendMessage("startprocess=[closeController]", null, null, listener);
		// Always returns null, which the interface defines as the library folder being unmodified.
		return null;
	}

	
	public final void backup(File destinationFolder, ProgressListener listener) {
		// The folder is sent as its toString() path inside brackets.
		LibraryEngine.sendMessage("startprocess=[backup] select_folder=["+destinationFolder.toString()+"]", null, null, listener);
	}

	public final void restore(File sourceFolder, ProgressListener listener) {
		LibraryEngine.sendMessage("startprocess=[restore] select_folder=["+sourceFolder.toString()+"]", null, null, listener);
	}
}
