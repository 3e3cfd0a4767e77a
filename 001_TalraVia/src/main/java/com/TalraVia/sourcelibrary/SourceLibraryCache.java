package com.TalraVia.sourcelibrary;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class initiates and manages a series of data caches for a source library.
 */
class SourceLibraryCache {
	/**
	 * The set of image category lists associated with names representing each set.  
	 */
	private Map SetList;
	/**
	 * The subset names in the order they were given to the constructor; "All" is held in SetList
	 * but never appears in this list.
	 */
	private String[] SetListNames;
	
	/**
	 * The list of every available image category within the current library.
	 */
	private String[] ImageCategoryList;
	/**
	 * Categories left out of ImageCategoryMap, so their image lists are never stored and
	 * getImageList returns null for them.
	 */
	private String[] NonCachableCategories;

	/**
	 * A map for all collected image id information.
	 */
	private Map ImageIDMap;

	/**
	 * A map for all collected image category information.
	 */
	private Map ImageCategoryMap;

	/**
	 * Initializes the data caches based on the provided image categories.
	 *
	 * @param sets The encoded category subsets, each starting with the subset name.
	 * @param categories A String array representing the image categories within the current library.
	 * @param lockedList The categories whose image lists are never cached.
	 */
	public SourceLibraryCache(String[] sets, String [] categories, String [] lockedList) {

		// Initialize and set the reference to the library image category set list.
		ImageCategoryList = categories;
		// Each map is wrapped with Collections.synchronizedMap, so single get and put calls are
		// thread-safe.
		SetList = Collections.synchronizedMap(new HashMap());
		// "All" is put first and maps to the full category list, so a subset whose encoded name is
		// "All" would replace it.
		SetList.put("All", ImageCategoryList);
		
		String[] setNames = new String[sets.length];
		
		for(int i = 0; i < sets.length; i++) {
			// Each encoded set decodes to its name followed by its categories; for example
			// {"Trees","T1","T2"} is stored as "Trees" -> {"T1","T2"}. A set that decodes to an
			// empty array gives length -1 and throws NegativeArraySizeException.
			String[] tempList = SourceLibraryServiceUtils.getValueList(sets[i], 0);
			String[] categoryList = new String[tempList.length - 1];
			System.arraycopy(tempList, 1, categoryList, 0, categoryList.length);
			// A later set with the same name replaces the earlier one in SetList, while setNames
			// keeps both entries.
			SetList.put(tempList[0], categoryList);
			setNames[i] = tempList[0]; 
		}
		
		SetListNames = setNames;
		
		NonCachableCategories = lockedList;

		// Initialize and set the reference to the map used for storing all image id information.
		ImageIDMap = Collections.synchronizedMap(new HashMap());

		// Initialize and set the reference to the map used for storing all image category information.
		ImageCategoryMap = Collections.synchronizedMap(new HashMap());
		// Only categories outside the locked list get a CategoryInfo entry, and only categories
		// with an entry can ever have an image list cached.
		for(int i=0; i<ImageCategoryList.length; i++) {
			if(!SourceLibraryServiceUtils.containsValue(NonCachableCategories, ImageCategoryList[i]))
				ImageCategoryMap.put(ImageCategoryList[i], new CategoryInfo(ImageCategoryList[i]));
		}
	}

	/**
	 * Returns the internal array itself, so changes made by a caller show up in the cache.
	 */
	public final String [] getImageCategorySubsetList() {
		return SetListNames;
	}

	/**
	 * Returns null for a set name that was never registered.
	 */
	public final String [] getImageCategorySubsetListContents(String set) {	
		return (String[])SetList.get(set);	
	}

	/**
	 * Gets the image category names as a String array.
	 *
	 * @return The image category names as a String array.
	 */
	public final String [] getImageCategoryList() {
		// This is the same array that is stored under "All".
		return ImageCategoryList;
	}

	/**
	 * Caches the image identifier list with the associated image category.
	 *
	 * @param imageCategory The String representation of the image category to which the image identifier list is to
	 * be cached.
	 * @param imageIDList The 2-dimensional String array containing image identifiers for the specified image
	 * category.
	 */
	public final void cacheImageList(String imageCategory, String [][] imageIDList) {

		// Cache all of the imageIDs within each piece of the specified imageIDList.
		for(int i=0; i<imageIDList.length; i++)
			for(int j=0; j<imageIDList[i].length; j++)
				if(!ImageIDMap.containsKey(imageIDList[i][j]))
					ImageIDMap.put(imageIDList[i][j], new ImageInfo(imageIDList[i][j]));

		// Cache the imageIDList based on the specified imageCategory.
		CategoryInfo el;
		// The list is stored only for a known, cachable category and only once, so a later call
		// keeps the first list. The image IDs are still added above in every case.
		if(!SourceLibraryServiceUtils.containsValue(NonCachableCategories, imageCategory) &&
		ImageCategoryMap.containsKey(imageCategory) && 
		(el=(CategoryInfo)ImageCategoryMap.get(imageCategory)) != null &&
		el.getImageIDList() == null)
			el.setImageIDList(imageIDList);
	}

	/**
	 * Gets the list of image identifiers for the specified image category.
	 *
	 * @param imageCategory The String representation of the desired image category.
	 * @return The image list contained in a String 2-dimensional array representation.
	 */
	public final String [][] getImageList(String imageCategory) {

		// Attempt to retrieve the image id list based on the specified image category.
		if(ImageCategoryMap.containsKey(imageCategory))
			return ((CategoryInfo)ImageCategoryMap.get(imageCategory)).getImageIDList();

		// If unable to find a matching image category, then return a null value.
		return null;
	}

	/**
	 * Caches the thumbnail with an associated image identifier.
	 *
	 * @param imageID The String representation of the image identifier that serves as the key
	 * for caching the thumbnail.
	 * @param thumbnailImage The URL representation of the thumbnail to be cached.
	 */
	public final void cacheThumbnail(String imageID, URL thumbnailImage) {

		// Cache and update the specified image id.
		if(!ImageIDMap.containsKey(imageID))
			ImageIDMap.put(imageID, new ImageInfo(imageID));
		((ImageInfo)ImageIDMap.get(imageID)).setThumbnailImage(thumbnailImage);
	}

	/**
	 * Gets the cached thumbnail associated with the specified imageID.
	 *
	 * @param imageID The String representation of the image identifier for which the thumbnail is to be retrieved.
	 * @return The thumbnail associated with the specified imageID as a URL object.
	 */
	public final URL getThumbnail(String imageID) {

		// Attempt to retrieve the thumbnail based on the specified imageID.
		if(ImageIDMap.containsKey(imageID))
			return ((ImageInfo)ImageIDMap.get(imageID)).getThumbnailImage();

		// If unable to find a matching imageID, then return a null value.
		return null;
	}

	/**
	 * Caches the full size source image with an associated image identifier.
	 *
	 * @param imageID The String representation of the image identifier that serves as the key
	 * for caching the full size image.
	 * @param previewImage The URL representation of the full size image to be cached.
	 */
	public final void cacheImage(String imageID, URL previewImage) {

		// Cache and update the specified image id.
		if(!ImageIDMap.containsKey(imageID))
			ImageIDMap.put(imageID, new ImageInfo(imageID));
		((ImageInfo)ImageIDMap.get(imageID)).setSourceImage(previewImage);
	}


	/**
	 * Gets the cached full size image associated with the specified imageID.
	 *
	 * @param imageID The String representation of the image identifier for which the full size image is to
	 * be retrieved.
	 * @return The full size image associated with the specified imageID as a URL object.
	 */
	public final URL getImage(String imageID) {

		// Attempt to retrieve the full size image based on the specified imageID.
		if(ImageIDMap.containsKey(imageID))
			return ((ImageInfo)ImageIDMap.get(imageID)).getSourceImage();

		// If unable to find a matching imageID, then return a null value.
		return null;
	}

	/**
	 * This class is used to manage all image information.
	 */
	private class ImageInfo {

		/**
		 * The String representation of the image identifier.
		 */
		private String ID;

		/**
		 * The URL referencing the source image prior to scaling.
		 */
		private URL SourceImage;

		/**
		 * The URL referencing the thumbnail image.
		 */
		private URL ThumbnailImage;

		/**
		 * This constructor is used for initializing an image information object with the specified
		 * imageID.
		 *
		 * @param id The String representation of the imageID.
		 */
		public ImageInfo(String id) {

			// Initialize the image identifier.
			ID = id;

			// Initialize the source image.
			SourceImage = null;

			// Initialize the thumbnail image.
			ThumbnailImage = null;
		}


		/**
		 * Sets the current source image with the specified sourceImage URL.
		 *
		 * @param sourceImage The URL of the desired source image.
		 */
		public final void setSourceImage(URL sourceImage) {
			// A null URL clears the entry, and getImage then returns null as if nothing had been
			// cached.
			SourceImage = sourceImage;
		}

		/**
		 * Receives the current source image as a URL object.
		 *
		 * @return The current source image as a URL object or a null value if the current source image
		 * has not yet been set.
		 */
		public final URL getSourceImage() {
			return SourceImage;
		}

		/**
		 * Sets the current thumbnail image with the specified thumbnailImage URL.
		 *
		 * @param thumbnailImage The URL of the desired thumbnail image.
		 */
		public final void setThumbnailImage(URL thumbnailImage) {
			// A null URL clears the entry, and getThumbnail then returns null as if nothing had
			// been cached.
			ThumbnailImage = thumbnailImage;
		}

		/**
		 * Receives the current thumbnail image as a URL object.
		 *
		 * @return The current thumbnail image as a URL object or a null value if the current
		 * thumbnail image has not yet been set.
		 */
		public final URL getThumbnailImage() {
			return ThumbnailImage;
		}
	}

	/**
	 * This class is used to manage all image category information.
	 */
	private class CategoryInfo {

		/**
		 * The String representation of the category identifier.
		 */
		private String ID;

		/**
		 * The image identifier list associated with the category.
		 */
		private String [][] ImageIDList;

		/**
		 * This constructor is used for initializing a category information object with the
		 * specified category id
		 *
		 * @param id The String representation of the category identifier to be associated
		 * with this object.
		 */
		public CategoryInfo(String id) {

			// Initialize the category identifier.
			ID = id;

			// Initialize the image identifier list.
			ImageIDList = null;
		}

		/**
		 * Sets the image identifier list for the current image category.
		 *
		 * @param imageIDList The String 2-dimensional array representing the image identifier list
		 * to be associated with the image category.
		 */
		public final void setImageIDList(String [][] imageIDList) {
			ImageIDList = imageIDList;
		}

		/**
		 * Gets the image identifier list associated with the current image category.
		 *
		 * @return The String 2-dimensional array containing the image identifier list for the
		 * current image category.
		 */
		public final String [][] getImageIDList() {
			// Returns null until setImageIDList has been called with a non-null list.
			return (ImageIDList == null) ? null : ImageIDList;
		}
	}
}
