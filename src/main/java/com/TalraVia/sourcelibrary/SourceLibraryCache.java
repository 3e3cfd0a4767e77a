/*
 * Keeps lookup data for one source library in memory. The constructor parses the category set
 * strings once into set-to-categories and category-to-set maps, and creates an empty slot for the
 * image ID table of every category except the dynamic ones. Later calls fill in per-image source
 * and thumbnail URLs and per-category image tables on demand, creating an image entry the first
 * time its ID is seen. The flush methods clear only the URLs, leaving image entries and category
 * tables in place. Every map is wrapped by Collections.synchronizedMap, so single get and put
 * calls are synchronized.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * *****************************************************************************
 * Utility Class for caching library data.
 * ****************************************************************************
 */
class SourceLibraryCache
{

  public static final String GROUP_VIEW_ALL = "All";
  private static final boolean GROUP_VIEW_ALL_ENABLED = false;
  /**
   * Image ID to its cached URLs; no method in this class removes an entry.
   */
  private Map<String, ImageInfo> ImageIDMap;
  /**
   * Only categories outside NonCachableCategories have an entry, all made in the constructor, so
   * cacheImageList and getImageList pass over any other ID.
   */
  private Map<String, CategoryInfo> ImageCategoryMap;
  /**
   * Set name to its category IDs, plus GROUP_VIEW_ALL mapped to the full category list.
   */
  private Map<String, String[]> SetList;
  private String SetListNames[];
  private String ImageCategoryList[];
  private String NonCachableCategories[];
  /**
   * Category ID to the name of the set that lists it.
   */
  private Map<String, String> CatSetMap;

  private class ImageInfo
  {

    private String ID;
    private URL SourceImage = null;
    private URL ThumbnailImage = null;

    public ImageInfo(String newID)
    {
      ID = newID;
    }

    public void setSourceImage(URL newImageURL)
    {
      SourceImage = newImageURL;
    }

    public URL getSourceImage()
    {
      return SourceImage;
    }

    public void setThumbnailImage(URL newThumbnailImage)
    {
      ThumbnailImage = newThumbnailImage;
    }

    public URL getThumbnailImage()
    {
      return ThumbnailImage;
    }

    public String getID()
    {
      return ID;
    }
  }

  private class CategoryInfo
  {

    private String ID;
    private String ImageIDList[][];

    public CategoryInfo(String newID)
    {
      ID = newID;
      ImageIDList = null;
    }

    public void setImageIDList(String[][] newImageIDList)
    {
      ImageIDList = newImageIDList;
    }

    /**
     * Returns null until setImageIDList is first called; cacheImageList uses that null to tell a
     * category whose table is not yet stored.
     */
    public String[][] getImageIDList()
    {
      return ImageIDList == null ? null : ImageIDList;
    }

    public String getID()
    {
      return ID;
    }
  }

  /**
   * Each set string decodes through getValueList to a list whose first item is the set name and
   * the rest its categories; a decoded list Nature, Trees, Water gives SetList Nature to Trees and
   * Water, and CatSetMap Trees to Nature and Water to Nature. The set list needs at least one
   * entry and each decoded list at least one item, or the indexing and array sizing below throw.
   */
  public SourceLibraryCache(String[] newImageCategorySetList,
          String[] newImageCategoryList,
          String[] newDynamicCategoryList)
  {
    ImageCategoryList = newImageCategoryList;
    SetList = Collections.synchronizedMap(new HashMap<String, String[]>());
    CatSetMap = Collections.synchronizedMap(new HashMap<String, String>());

    // Put before the loop, so a set named All would replace the full category list.
    SetList.put(GROUP_VIEW_ALL, ImageCategoryList);

    // Solid Colours is mapped to the first set's name before the loop, and the loop overwrites
    // that if any set lists a category of the same name.
    CatSetMap.put("Solid Colours", SourceLibraryServiceUtils.getValueList(newImageCategorySetList[0], 0)[0]);

    String[] SetListNamesTemp = new String[newImageCategorySetList.length];
    for (int i = 0; i < newImageCategorySetList.length; i++)
    {
      String[] FullCatList = SourceLibraryServiceUtils.getValueList(newImageCategorySetList[i], 0);
      String[] CatList = new String[FullCatList.length - 1];
      System.arraycopy(FullCatList, 1, CatList, 0, CatList.length);
      SetList.put(FullCatList[0], CatList);
      for (String Cat : CatList)
      {
        CatSetMap.put(Cat, FullCatList[0]);
      }
      SetListNamesTemp[i] = FullCatList[0];
    }
    SetListNames = SetListNamesTemp;

    NonCachableCategories = newDynamicCategoryList;
    ImageIDMap = Collections.synchronizedMap(new HashMap<String, ImageInfo>());
    ImageCategoryMap = Collections.synchronizedMap(new HashMap<String, CategoryInfo>());

    // Dynamic categories get no CategoryInfo here, which is what keeps their image tables from
    // ever being stored.
    for (int i = 0; i < ImageCategoryList.length; i++)
    {
      String CurrentID = ImageCategoryList[i];
      if (!SourceLibraryServiceUtils.containsValue(NonCachableCategories, CurrentID))
      {
        ImageCategoryMap.put(CurrentID, new CategoryInfo(CurrentID));
      }
    }
  }

  public void flushThumbnailCache()
  {
    // toArray on the synchronized values view copies the entries under the map's lock, so the loop
    // runs over a snapshot and clears fields without holding the lock.
    ImageInfo[] CurrentImageInfoCache = ImageIDMap.values().toArray(new ImageInfo[0]);
    for (int i = 0; i < CurrentImageInfoCache.length; i++)
    {
      CurrentImageInfoCache[i].setThumbnailImage(null);
    }
  }

  public void flushImageCache()
  {
    ImageInfo[] CurrentImageInfoCache = ImageIDMap.values().toArray(new ImageInfo[0]);
    for (int i = 0; i < CurrentImageInfoCache.length; i++)
    {
      CurrentImageInfoCache[i].setSourceImage(null);
    }
  }

  /**
   * Clears both URLs of every image; the category image tables stay cached.
   */
  public void flushCache()
  {
    flushThumbnailCache();
    flushImageCache();
  }

  /**
   * *************************************************************************
   * Get a list of the sets of clasifications.
   * ************************************************************************
   *
   */
  public String[] getImageCategorySubsetList()
  {
    // Returns the stored array itself, in the order of the constructor's set list.
    return SetListNames;
  }

  /**
   * *************************************************************************
   * Get the list of categories in a subset ...
   * ************************************************************************
   *
   */
  public String[] getImageCategorySubsetListContents(String Id)
  {
    // Null for an unknown set name; GROUP_VIEW_ALL gives the full category list.
    return SetList.get(Id);
  }

  /**
   * *************************************************************************
   * Get a list of categories.
   * ************************************************************************
   *
   */
  public String[] getImageCategoryList()
  {
    return ImageCategoryList;
  }

  /**
   * *************************************************************************
   * Get the subset that a category is a member of.
   * ************************************************************************
   *
   */
  public String getImageCategorySubset(String Id)
  {
    // Null for a category that no set lists.
    return CatSetMap.get(Id);
  }

  /**
   * *************************************************************************
   * Store image ID data.
   * ************************************************************************
   *
   */
  public void cacheImageList(String newCategoryID, String[][] newImageList)
  {
    // Create an entry for each image in the Image ID list
    for (int i = 0; i < newImageList.length; i++)
    {
      // Every cell of every row is registered; an ID met again, in this or an earlier table, keeps
      // its first entry and any URLs already cached for it.
      for (int j = 0; j < newImageList[i].length; j++)
      {
        if (!ImageIDMap.containsKey(newImageList[i][j]))
        {
          ImageIDMap.put(newImageList[i][j], new ImageInfo(newImageList[i][j]));
        }
      }
    }

    CategoryInfo CurrentInfo;

    // Cache the category
    if (!SourceLibraryServiceUtils.containsValue(NonCachableCategories, newCategoryID) &&
            ImageCategoryMap.containsKey(newCategoryID) &&
            (CurrentInfo = ImageCategoryMap.get(newCategoryID)) != null)
    {
      // Only the first table stored for a category is kept; later calls for that category still
      // register image IDs but leave the table unchanged.
      if (CurrentInfo.getImageIDList() == null)
      {
        CurrentInfo.setImageIDList(newImageList);
      }
    }
  }

  public String[][] getImageList(String newCategoryID)
  {
    if (ImageCategoryMap.containsKey(newCategoryID))
    {
      // Null for a dynamic or unknown category, or for one whose table has not been cached yet.
      return ImageCategoryMap.get(newCategoryID).getImageIDList();
    }

    return null;
  }

  /**
   * *************************************************************************
   * Store thumbnail image data.
   * ************************************************************************
   *
   */
  public void cacheThumbnail(String newImageID, URL newThumbnail)
  {
    if (!ImageIDMap.containsKey(newImageID))
    {
      ImageIDMap.put(newImageID, new ImageInfo(newImageID));
    }

    // Passing null clears the thumbnail but keeps the entry.
    ImageIDMap.get(newImageID).setThumbnailImage(newThumbnail);
  }

  public URL getThumbnail(String newImageID)
  {
    // Null both for an unknown ID and for one with no thumbnail cached.
    if (ImageIDMap.containsKey(newImageID))
    {
      return ImageIDMap.get(newImageID).getThumbnailImage();
    }

    return null;
  }

  /**
   * *************************************************************************
   * Store Image data.
   * ************************************************************************
   *
   */
  public void cacheImage(String newImageID, URL newImage)
  {
    if (!ImageIDMap.containsKey(newImageID))
    {
      ImageIDMap.put(newImageID, new ImageInfo(newImageID));
    }

    // Same as cacheThumbnail, but for the full source image URL.
    ImageIDMap.get(newImageID).setSourceImage(newImage);
  }

  public URL getImage(String newImageID)
  {
    if (ImageIDMap.containsKey(newImageID))
    {
      return ImageIDMap.get(newImageID).getSourceImage();
    }

    return null;
  }
}
