/*
 * Implements both the SourceLibrary lookup contract and the SourceLibraryEditor contract in one
 * class with fixed answers. The group list, source table and script queries return empty arrays,
 * while views, names, sizes, URLs, IDs and the editor come back as null. save, backup, restore and
 * addVw do nothing, getType returns 0 and getSrcLocalName returns Local for any source. No fields
 * are held, so calls may come in any order.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.BlendScript;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;

/**
 * *****************************************************************************
 * Indexed source library implementation.
 * *****************************************************************************
 */
public class SourceLibraryImplIndexedDirect implements SourceLibrary,
        SourceLibraryEditor
{

  /**
   * *************************************************************************
   * Library operations ...
   * ************************************************************************
   */
  @Override
  public URL close(ProgressListener newProgressProc)
  {
    // Returns no URL on close.
    return null;
  }

  /**
   * *************************************************************************
   * Get a list of all the library groups.
   * ************************************************************************
   */
  @Override
  public String[] getGrpList(String newGrpListVw, ProgressListener newProgressProc)
  {
    // An empty array rather than null, so a loop over the groups of any view runs zero times.
    return new String[0];
  }

  /**
   * *************************************************************************
   * Get the name for the group.
   * ************************************************************************
   */
  @Override
  public String getGrpName(String newCategoryID, ProgressListener newProgressProc)
  {
    // Null for any group ID, consistent with the empty group list.
    return null;
  }

  // We are not using views ...
  @Override
  public String getGrpView(String newGrp, ProgressListener newProgressProc)
  {
    // Every group reports a null view.
    return null;
  }

  /**
   * *************************************************************************
   * Get a list of all the library sources.
   * ************************************************************************
   */
  @Override
  public String[][] getSrcList(String newCategoryID, ProgressListener newProgressProc)
  {
    // A table with no rows, so callers reading rows find none.
    return new String[0][0];
  }

  /**
   * *************************************************************************
   * Return the object capable of executing library edit functions.
   * ************************************************************************
   *
   */
  @Override
  public SourceLibraryEditor getEdtr(ProgressListener newProgressProc)
  {
    // Null even though this class implements SourceLibraryEditor itself; the editing methods below
    // are reached only by using this object as a SourceLibraryEditor directly.
    return null;
  }

  /**
   * *************************************************************************
   * No views here ...
   * ************************************************************************
   *
   */
  @Override
  public String[] getVwList(ProgressListener newProgressListener)
  {
    // Null rather than an empty array, unlike getGrpList, so callers that loop over views must
    // check for null first.
    return null;
  }

  @Override
  public String getVwName(String newVw, ProgressListener newProgressListener)
  {
    return null;
  }

  /**
   * Not part of either interface; it ignores its arguments.
   */
  public void addVw(String newName, String[] newGrpList, ProgressListener newProgressProc)
  {
  }

  /**
   * *************************************************************************
   * Get generic library information ...
   * ************************************************************************
   *
   */
  @Override
  public int getType(ProgressListener newProgressProc)
  {
    // 0 equals SourceLibrary.SOURCE_LIBRARY_TYPE_DERIVED.
    return 0;
  }

  @Override
  public String getID(ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * getName and getFormat are extra to the interfaces and return null.
   */
  public String getName(ProgressListener newProgressProc)
  {
    return null;
  }

  public String getFormat(ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * *************************************************************************
   * SourceLibrary render proc ...
   * ************************************************************************
   *
   */
  @Override
  public URL getSrc(String newImageID, Dimension newSrcSize, ProgressListener newProgressProc)
  {
    // No URL for any source ID or size.
    return null;
  }

  @Override
  public URL getSrc(Dimension newSrcSize, ProgressListener newProgressProc)
  {
    return null;
  }

  @Override
  public OpInfo[] getSrcLinkScrpt(String newImageID, ProgressListener newProgressProc)
  {
    // Both script queries answer with empty OpInfo arrays, never null.
    return new OpInfo[0];
  }

  @Override
  public String getSrcName(String newImageID, ProgressListener newProgressProc)
  {
    return null;
  }

  @Override
  public String getSrcGrp(String newSrc, ProgressListener newProgressProc)
  {
    return null;
  }

  @Override
  public OpInfo[] getSrcScrpt(String newImageID, ProgressListener newProgressProc)
  {
    return new OpInfo[0];
  }

  @Override
  public Dimension getSrcSize(String newImageID, ProgressListener newProgressProc)
  {
    // No size is known for any source, so layout code using the result must handle null.
    return null;
  }

  @Override
  public Dimension getSrcSize(String newSrc,
          Dimension newSize,
          int newSizingStyle,
          ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * The thumbnail queries are outside the interfaces and return null.
   */
  public URL getSrcThmb(String newImageID, ProgressListener newProgressProc)
  {
    return null;
  }

  public Dimension getSrcThmbSize(ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * *************************************************************************
   * Save operation ...
   * ************************************************************************
   *
   */
  @Override
  public void save(OutputStream newOutputStream, ProgressListener newProgressProc)
  {
  }

  /**
   * backup and restore return without touching the given location.
   */
  @Override
  public void backup(File newLocation, ProgressListener newProgressListener)
  {
  }

  @Override
  public void restore(File newLocation, ProgressListener newProgressListener)
  {
  }

  /**
   * *************************************************************************
   * Return group ID on success.
   * ************************************************************************
   */
  public String addCat(String newCat, ProgressListener newProgressProc)
  {
    // Not part of SourceLibraryEditor, whose group method is addGrp; returns null.
    return null;
  }

  /**
   * *************************************************************************
   * Create a new source from the image.
   * Return the source ID on success.
   * ************************************************************************
   */
  @Override
  public String addSrc(BufferedImage newSrc, ProgressListener newProgressProc)
  {
    // Returns null for any image; addGrp and the script overload of addSrc below do the same.
    return null;
  }

  /**
   * *************************************************************************
   * Return group ID on success.
   * ************************************************************************
   */
  @Override
  public String addGrp(String newGrp, ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * *************************************************************************
   * Create a new source from the image and source script.
   * Return the source ID on success.
   * ************************************************************************
   */
  @Override
  public String addSrc(BufferedImage newSrc,
          BlendScript newSrcScrpt,
          ProgressListener newProgressProc)
  {
    return null;
  }

  /**
   * *************************************************************************
   * Return the name of the local library this source exists in.
   * *************************************************************************
   */
  @Override
  public String getSrcLocalName(String newSrc, ProgressListener newProgressProc)
  {
    // The same name for every source ID, including unknown or null ones.
    return "Local";
  }
}
