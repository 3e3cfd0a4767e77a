/*
 * Declares the read, persistence and lifecycle contract for a library of image sources arranged in
 * three levels: views list groups, groups list sources, and each source is fetched as a URL at a
 * requested size. A caller walks getVwList, then getGrpList for a view, then getSrcList for a
 * group, then asks getSrcSize and getSrc for a chosen source ID; getGrpView and getSrcGrp go back
 * up the levels. Editing is reached only through the object getEdtr returns. Every method takes a
 * ProgressListener.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.blendengine.operation.OpInfo;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;

public interface SourceLibrary
{
  // Library version
  public static final double VER = 1.0;

  // Source types
  public static final int SOURCE_LIBRARY_TYPE_DERIVED = 0;
  /**
   * The two library type codes, 0 and 1; SourceLibraryImplIndexedDirect.getType returns 0,
   * matching the derived code.
   */
  public static final int SOURCE_LIBRARY_TYPE_CUSTOM = 1;

  // Source sizing styles
  public static final int SOURCE_LIBRARY_SIZE_FILL = 0;
  /**
   * Sizing style codes 0 and 1; the four-argument getSrcSize takes its sizing style as a plain
   * int, so the type system does not limit it to these two values.
   */
  public static final int SOURCE_LIBRARY_SIZE_FIT = 1;
  
  // Multi source library image format
  public static final String LIBRARY_IMAGE_FORMAT = "bmp";
  
  // Hard-coded source library IDs
  public static final String LIBRARY_ORIGINAL_SRC_ID = "z_0/x0/1_P_16_";
  
  // Hard-coded source library IDs
  public static final String LIBRARY_GROUP_VIEW_ALL = "All";

  /**
   * *************************************************************************
   * Common SourceLibrary functions.
   * ************************************************************************
   *
   */
  public abstract int getType(ProgressListener newProgressListener);
  public abstract String getID(ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract String[] getVwList(ProgressListener newProgressListener);
  /**
   * Takes a view ID, as listed by getVwList, and gives back its name.
   */
  public abstract String getVwName(String newVw, ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract String[] getGrpList(String newGrpListVw, ProgressListener newProgressListener);

  /**
   * Looks up the name of one group ID from getGrpList; getGrpView maps the same kind of ID back to
   * the view that holds it.
   */
  public abstract String getGrpName(String newCategoryID, ProgressListener newProgressListener);
  public abstract String getGrpView(String newGrp, ProgressListener newProgressProc);

  /**
   * Returns the sources of a group as a two-dimensional table of IDs; SourceLibraryCache stores
   * tables of this shape per category and registers every cell as an image ID.
   */
  public abstract String[][] getSrcList(String newCategoryID, ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.edit...
   * ************************************************************************
   *
   */
  public abstract SourceLibraryEditor getEdtr(ProgressListener newProgressListener);
  
  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract String getSrcName(String newImageID, ProgressListener newProgressListener);
  /**
   * Reverse lookups from a source ID: its group, and the name of the local library it lives in,
   * which SourceLibraryImplIndexedDirect fixes as Local.
   */
  public abstract String getSrcGrp(String newSrc, ProgressListener newProgressProc);
  public abstract String getSrcLocalName(String newSrc, ProgressListener newProgressProc);
  
  public abstract Dimension getSrcSize(String newImageID,
          ProgressListener newProgressListener);

  /**
   * Overload of the size query that also takes a preferred size and one of the sizing style codes
   * above, so its result can differ from the plain getSrcSize.
   */
  public abstract Dimension getSrcSize(String newImageID,
          Dimension newPreferredSize,
          int newSizingStyle,
          ProgressListener newProgressListener);

  public abstract URL getSrc(String newImageID,
          Dimension newSize,
          ProgressListener newProgressListener);

  /**
   * Fetches an image URL for a size without naming any source ID.
   */
  public abstract URL getSrc(Dimension newSize, ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary will close ...
   * ************************************************************************
   *
   */
  public abstract URL close(ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.edit...
   * ************************************************************************
   *
   */
  public abstract void save(OutputStream newOutputStream, ProgressListener newProgressListener);

  /**
   * backup and restore work on a File location, while save writes to a caller-supplied
   * OutputStream.
   */
  public abstract void backup(File newLocation, ProgressListener newProgressListener);

  public abstract void restore(File newLocation, ProgressListener newProgressListener);
  
  /**
   * Script lookups return arrays of OpInfo; SourceLibraryImplIndexedDirect answers both with empty
   * arrays rather than null.
   */
  public abstract OpInfo[] getSrcScrpt(String newImageID, ProgressListener newProgressListener);
      
  public abstract OpInfo[] getSrcLinkScrpt(String newImageID, ProgressListener newProgressListener);
}
