/*
 * Declares a library contract that combines lookup and editing: views, groups and sources are
 * listed, inserted and removed directly on the library rather than through a separate editor
 * object. Insert methods return a String, while remove, restore and the setters that move a source
 * to another view or group report their outcome as a boolean. A new group is tied to a view when
 * inserted, and a new source is created from an image plus an XML script document. Its script
 * query returns a URL, unlike the OpInfo arrays in SourceLibrary.
 */
package com.TalraVia.sourcelibrary;

import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.w3c.dom.Document;

public interface SourceLibrary2
{
  // Library version
  public static final double VER = 1.0;

  // Source types
  public static final int SOURCE_TYPE_DERIVED = 0;
  public static final int SOURCE_TYPE_CUSTOM_SCRIPT = 1;
  /**
   * Three source type codes, one more than SourceLibrary has; getSrcType returns one int per
   * source.
   */
  public static final int SOURCE_TYPE_CUSTOM_TEXTURE = 2;

  public static final int SOURCE_SIZE_FILL = 0;
  /**
   * Sizing style codes with the same values as in SourceLibrary.
   */
  public static final int SOURCE_SIZE_FIT = 1;

  /**
   * Holds the same text as SourceLibrary.LIBRARY_GROUP_VIEW_ALL and
   * SourceLibraryCache.GROUP_VIEW_ALL.
   */
  public static final String DEFAULT_VIEW = "All";

  /**
   * *************************************************************************
   * Get a list of all the user Views.
   * ************************************************************************
  */
  public abstract String[] getVwList(ProgressListener newProgressListener);

  public abstract String getVwName(String newVw, ProgressListener newProgressListener);

  public abstract String insertVw(String newVwName, ProgressListener newProgressListener);
  
  /**
   * Removal takes a view ID and reports the outcome as a boolean.
   */
  public abstract boolean removeVw(String newViewID, ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract String[] getGrpList(String newGrpListVw, ProgressListener newProgressListener);

  public abstract String getGrpName(String newCategoryID, ProgressListener newProgressListener);

  /**
   * A group is created already inside a view, given by newGrpViewID.
   */
  public abstract String insertGrp(String newGrpName,
          String newGrpViewID,
          ProgressListener newProgressListener);

  public abstract boolean removeGrp(String newCategoryID, ProgressListener newProgressListener);

  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract String[][] getSrcList(String newCategoryID, ProgressListener newProgressListener);

  public abstract String getSrcName(String newImageID, ProgressListener newProgressListener);

  public abstract String getSrcVw(String newImageID, ProgressListener newProgressProc);

  /**
   * setSrcVw and setSrcGrp move an existing source and return a boolean outcome.
   */
  public abstract boolean setSrcVw(String newImageID,
          String newViewID,
          ProgressListener newProgressProc);
  
  public abstract String getSrcGrp(String newSrcID, ProgressListener newProgressProc);

  public abstract boolean setSrcGrp(String newSrcID,
          String newGrpID,
          ProgressListener newProgressProc);

  public abstract int getSrcType(String newSrcID, ProgressListener newProgressProc);

  /**
   * *************************************************************************
   * sourcelibrary.render ...
   * ************************************************************************
   *
   */
  public abstract Dimension getSrcSize(String newImageID,
          ProgressListener newProgressListener);

  public abstract Dimension getSrcSize(String newImageID,
          Dimension newPreferredSize,
          int newSizingStyle,
          ProgressListener newProgressListener);

  public abstract URL getSrc(String newImageID,
          Dimension newSize,
          ProgressListener newProgressListener);

  public abstract URL getSrc(Dimension newSize, ProgressListener newProgressListener);

  /**
   * Returns a URL for a source's script, where SourceLibrary returns an OpInfo array.
   */
  public abstract URL getSrcScrpt(String newImageID, ProgressListener newProgressListener);
  
  /**
   * *****************************************************************************
   * sourcelibrary.edit..
   * ***************************************************************************
   */
  public abstract String insertSrc(String newGrp,
          String newSrcName,
          BufferedImage newSrc,
          Document newSrcScriptXML,
          ProgressListener newProgressProc);

  public abstract boolean removeSrc(String newSrcID, ProgressListener newProgressProc);
  
  /**
   * Takes the same kind of source ID as removeSrc and reports a boolean outcome.
   */
  public abstract boolean restoreSrc(String newSrcID, ProgressListener newProgressProc);
  
  /**
   * *************************************************************************
   * Close operation, may return a URL.
   * ************************************************************************
   *
   */
  public abstract URL close(ProgressListener newProgressListener);
  
}
