/*
 * Wraps a native library engine behind the SourceLibrary interface: the constructor sends two
 * start-up messages, reads gallery sizes, paths and category names from the replies, and builds a
 * SourceLibraryCache. Every later lookup sends a bracketed key=[value] text message through
 * LibraryEngine.sendMessage and reads keys out of the reply with SourceLibraryServiceUtils. Image
 * lists, thumbnails and full images are cached by ID, so only the first request for each ID
 * reaches the engine. Image and thumbnail files are returned as "bmp" URLs built from LibraryRoot
 * and a reply path. Most methods treat a false return from the ProgressListener as a cancel and
 * return null.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryService;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceFactory;
import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.net.util.URLs;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.imageio.ImageIO;

/**
 * Instances are only usable after the constructor has run both start-up exchanges, because every
 * lookup relies on LibraryRoot, SourceImage and LibraryCache being set there.
 */
class SourceLibraryImplNativeService implements SourceLibrary {

  // Class Fields - Class Type
  protected int         LibraryType = 0;
  // Class Fields - Display Parameters
  protected Dimension   ThumbnailSize;
  /**
   * Size of full images, taken from layered_cols/layered_rows; ThumbnailSize comes from cols/rows.
   */
  protected Dimension   SourceSize;
  // Class Fields - Data Paths
  protected String         LibraryRoot;
  /**
   * Holds the category and subset lists from start-up plus image lists, thumbnails and images
   * fetched later.
   */
  protected SourceLibraryCache  LibraryCache;
  /**
   * Picture path from the first reply's "output" key, sent as select_picture in every category
   * request.
   */
  protected String         SourceImage;
  // Class Fields - Working Directory infomation
  protected File WorkFolder;
  // Class Fields - Resources
  protected SourceLibraryService  LibraryEngine;
  // Class Fields - Engine specific Parameters
  protected int               LibraryServiceCallingConvention;

  /**
   * Any "error" key in either start-up reply, or a missing required key, ends construction with an
   * IOException.
   */
  public SourceLibraryImplNativeService(URL newSource, File newWorkFolder, File newMountPoint, String newServer,
                                        ProgressListener newProgressProc) throws UnknownHostException, IOException {

    // Set up library engine
    LibraryEngine = SourceLibraryServiceFactory.getSourceLibrary(newSource, newMountPoint, newServer, newProgressProc);

    // Fixed to the progressive convention here, which makes getSrc use iwant_layer requests and
    // resolve "irequire" components.
    LibraryServiceCallingConvention = SourceLibraryService.LIBRARY_SERVICE_CALLING_CONVENTION_PROGRESSIVE;

    String LaunchMessage;
    String LaunchCommand;
    String UserTabName;
    String KeepTabName;
    String TextureTabName;
    String Error;

    // Connect to library and initialise, requesting bmp image files
    LaunchMessage = "startprocess=[yes] image_filetype=[bmp]";
    // The reply replaces the request text, so every key below is read from the engine's first
    // answer.
    LaunchMessage = LibraryEngine.sendMessage(LaunchMessage, null, null, newProgressProc);

    // Trap errors
    if ((Error = SourceLibraryServiceUtils.getValue(LaunchMessage, "error")) != null)
      throw new IOException(Error);

    // Each finished start-up step appends one dot to the listener's current message.
    if (newProgressProc != null) {
      newProgressProc.progressEvent(newProgressProc.getProgressMessage() + ".");
    }

    // Report gallery details
    int ThumbnailWidth = Integer.parseInt(SourceLibraryServiceUtils.getValue(LaunchMessage, "cols"));
    // A missing cols, rows, layered_cols or layered_rows key makes Integer.parseInt throw
    // NumberFormatException, not the IOException used for the other keys.
    int ThumbnailHeight = Integer.parseInt(SourceLibraryServiceUtils.getValue(LaunchMessage, "rows"));
    int SourceWidth = Integer.parseInt(SourceLibraryServiceUtils.getValue(LaunchMessage, "layered_cols"));
    int SourceHeight = Integer.parseInt(SourceLibraryServiceUtils.getValue(LaunchMessage, "layered_rows"));

    // Set source sizes
    ThumbnailSize = new Dimension(ThumbnailWidth, ThumbnailHeight);
    SourceSize = new Dimension(SourceWidth, SourceHeight);

    // Collect root library path
    if ((LibraryRoot = SourceLibraryServiceUtils.getValue(LaunchMessage, "discdrive")) == null)
      throw new IOException("Invalid library parameters");

    // Collect user category names
    if ((UserTabName = SourceLibraryServiceUtils.getValue(LaunchMessage, "tab_user")) == null)
      throw new IOException("Invalid library parameters");
    // Collect internal categories
    if ((KeepTabName = SourceLibraryServiceUtils.getValue(LaunchMessage, "tab_keep")) == null)
      throw new IOException("Invalid library parameters");

    // Collect image location path
    if ((SourceImage = SourceLibraryServiceUtils.getValue(LaunchMessage, "output")) == null)
      throw new IOException("Invalid library parameters");

    // Collect texture category name
    if ((TextureTabName = SourceLibraryServiceUtils.getValue(LaunchMessage, "tab_texture")) == null)
      throw new IOException("Invalid library parameters");

    // Collect option details
    if ((LaunchCommand = SourceLibraryServiceUtils.getValue(LaunchMessage, "output_buttons")) == null)
      throw new IOException("Invalid library parameters");

    // The second request selects the picture with the "output_buttons" value from the first reply,
    // and its reply carries the full category list and the subsets.
    LaunchMessage = "startprocess=[no] select_picture=[" + SourceImage + "] select_button=[" + LaunchCommand + "]";
    LaunchMessage = LibraryEngine.sendMessage(LaunchMessage, null, null, newProgressProc);

    if (newProgressProc != null) {
      newProgressProc.progressEvent(newProgressProc.getProgressMessage() + ".");
    }

    // Trap errors
    if ((Error = SourceLibraryServiceUtils.getValue(LaunchMessage, "error")) != null)
      throw new IOException(Error);

    // Collect category list
    String[] FullSetList;
    // Categories are the first value list under "output_buttons"; the keep, user and texture tab
    // names are then filtered out, so they never appear in getGrpList.
    if ((FullSetList = SourceLibraryServiceUtils.getValueList(LaunchMessage, "output_buttons", 0)) == null)
      throw new IOException("Empty category list");

    // Collect category list without the keep, user and texture categories
    final String[] SetList = SourceLibraryServiceUtils.filterValueList(FullSetList, new String[] {KeepTabName, UserTabName, TextureTabName});

    // Collect subset list
    final String[] SubsetList = SourceLibraryServiceUtils.getSubsetList(SourceLibraryServiceUtils.getValue(LaunchMessage, "subsets"));

    // Writes the three special tab names and every unfiltered category to standard output.
    System.out.println(UserTabName);
    System.out.println(KeepTabName);
    System.out.println(TextureTabName);
    for (int i = 0; i < FullSetList.length; i++)
      System.out.println(FullSetList[i]);

    // Start cache without pre-allocated entries
    LibraryCache = new SourceLibraryCache(SubsetList, SetList, new String[0]);

    // Help gc
    LaunchMessage = null;
    LaunchCommand = null;
    newWorkFolder = null;
    FullSetList = null;
    newSource = null;
    newServer = null;
    System.gc();

    return;
  }

  // Class Methods - Data Selection Functions

  public String[] getGrpList(String newGrpListVw, ProgressListener newProgressProc) {

    // A null view returns every category; otherwise only the categories the cache holds for that
    // subset.
    if (newGrpListVw == null)
      return LibraryCache.getImageCategoryList();
    else
      return LibraryCache.getImageCategorySubsetListContents(newGrpListVw);
  }

  /**
   * The name is derived from the ID by getDisplayName with the "_T_" marker; a null ID gives null.
   */
  public String getGrpName(String newCategoryID, ProgressListener newProgressProc) {

    if (newCategoryID != null) {
      return SourceLibraryServiceUtils.getDisplayName(newCategoryID, "_T_");
    } else {
      return null;
    }
  }

  public String getGrpView(String newGrp, ProgressListener newProgressProc) {
    return LibraryCache.getImageCategorySubset(newGrp);
  }

  /**
   * Returns a cached list when there is one; otherwise it asks the engine and caches the answer,
   * so later calls for the same category skip the engine.
   */
  public String[][] getSrcList(String newCategoryID, ProgressListener newProgressProc) {

    String[][] ImageList;

    if (newCategoryID != null) {

        // Check if image list is already cached
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Checking data cache...")) {
            return null;
          }
        }
        // The cancel check comes before the lookup, so a cancelled listener returns null even when
        // the list is cached.
        if ((ImageList = LibraryCache.getImageList(newCategoryID)) != null) {
          return ImageList;
        }

        // Load the image list for the requested category
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("No cache found, generating requested image list...")) {
            return null;
          }
        }

        String RequestMessage = "startprocess=[no] select_picture=[" + SourceImage + "] select_button=[" + newCategoryID + "]";
        RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
        // The "output_names" values are split into rows at the "output_names_break" value;
        // getSrcLocalName reads row 0 as the image IDs.
        ImageList = SourceLibraryServiceUtils.splitValueList(SourceLibraryServiceUtils.getValueList(RequestMessage, "output_names", 0), SourceLibraryServiceUtils.getValue(RequestMessage, "output_names_break"));

        // Cache image list
        LibraryCache.cacheImageList(newCategoryID, ImageList);

        return ImageList;

    } else {

        return null;
    }
  }

  /**
   * Cuts the last character off the getDisplayName result for the "_P_" marker, so a display name
   * "abc_" comes back as "abc"; an empty result would throw.
   */
  public String getSrcName(String newImageID, ProgressListener newProgressProc) {

    if (newImageID != null) {

      final String DispName = SourceLibraryServiceUtils.getDisplayName(newImageID, "_P_");
      return DispName.substring(0, DispName.length() - 1);
    } else {
      return null;
    }
  }

  public String getSrcGrp(String newImageID, ProgressListener newProgressProc) {

    if (newImageID != null) {

        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Checking data cache...")) {
            return null;
          }
        }

        // Sent on every call and never cached; the group is the reply's "style_name" value.
        String RequestMessage = "startprocess=[no] want_layer=[" + newImageID + "]";
        RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
        return SourceLibraryServiceUtils.getValue(RequestMessage, "style_name");
    } else {
      return null;
    }
  }

  /**
   * Finds the image's group and searches that group's first list row, giving a 1-based position as
   * text: an ID at index 2 gives "3", an absent ID gives "-1".
   */
  public String getSrcLocalName(String newImageID, ProgressListener newProgressProc) {

    if (newImageID != null) {

      String Grp = getSrcGrp(newImageID, null);
      String[][] GrpSrcList = getSrcList(Grp, null);

      // Find local ID as the position in the group's image list
      for (int i = 0; i < GrpSrcList[0].length; i++) {
        // Both inner calls get a null listener, so this search cannot be cancelled.
        if (GrpSrcList[0][i].equals(newImageID)) {
          return String.valueOf(i + 1);
        }
      }
      return String.valueOf(-1);

    } else {
      return null;
    }
  }

  /**
   * Cached thumbnails are returned straight away; otherwise a want_picture request is sent and the
   * resulting URL is cached under the image ID.
   */
  public URL getSrcThmb(String newImageID, ProgressListener newProgressProc) {

    try {

        if (newImageID == null) {
          return null;
        }

        URL Thumbnail;

        // Check if requested thumbnail is already cached
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Checking data cache...")) {
            return null;
          }
        }
        if ((Thumbnail = LibraryCache.getThumbnail(newImageID)) != null) {
          return Thumbnail;
        }

        // Load the thumbnail for the requested image
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("No cache found, generating requested thumbnail...")) {
            return null;
          }
        }

        String RequestMessage = "startprocess=[no] want_picture=[" + newImageID + "]";
        RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);

        // The file path is the reply's "output" key joined to LibraryRoot with a "bmp" extension;
        // a MalformedURLException gives null and nothing is cached.
        Thumbnail = new URL(SourceLibraryServiceUtils.getURL(LibraryRoot, SourceLibraryServiceUtils.getValue(RequestMessage, "output"), "bmp"));

        // Cache thumbnail
        LibraryCache.cacheThumbnail(newImageID, Thumbnail);

        return Thumbnail;

    } catch (MalformedURLException Ex) {
      return null;
    }
  }

  /**
   * A request sized exactly like ThumbnailSize goes to getSrcThmb, so full images and thumbnails
   * are cached apart.
   */
  public URL getSrc(String newImageID, Dimension newSrcSize, ProgressListener newProgressProc) {

    try {
        URL Image;

        if (newImageID == null) {
          // A null ID falls back to the same fixed ID that getSrc(Dimension, ProgressListener) and
          // save use.
          newImageID = "z_0/x0/1_P_16_";
        }
        if (newSrcSize != null) {
          if (newSrcSize.equals(ThumbnailSize)) {
            return getSrcThmb(newImageID, newProgressProc);
          }
        }

        // Check if requested image is already cached
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Checking data cache...")) {
            return null;
          }
        }
        // A hit here skips the engine entirely, whatever calling convention is set.
        if ((Image = LibraryCache.getImage(newImageID)) != null) {
          return Image;
        }

        // Generate the requested image
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Generating requested image...")) {
            return null;
          }
        }

        String RequestMessage;

        if (LibraryServiceCallingConvention == SourceLibraryService.LIBRARY_SERVICE_CALLING_CONVENTION_PROGRESSIVE) {

          RequestMessage = "startprocess=[no] iwant_layer=[" + newImageID + "]";
          RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);

          // Check for required components in generation
          String Required;
          // If the reply lists required components, each one is requested first, then the image
          // itself again, so the final reply is the one read for "output_layers".
          if ((Required = SourceLibraryServiceUtils.getValue(RequestMessage, "irequire")) != null) {

            // Generate the required components
            if (newProgressProc != null) {
              if (!newProgressProc.progressEvent("Generating Required image components...")) {
                return null;
              }
            }

            String[] RequireList = SourceLibraryServiceUtils.getValueList(Required, 0);
            // Components are requested from the last listed to the first; these requests pass no
            // listener, and the cancel check runs only between them.
            for (int i = RequireList.length - 1; i >= 0; i--) {

              if (newProgressProc != null) {
                if (!newProgressProc.progressEvent("Generating image " + getSrcName(RequireList[i], newProgressProc) + "...")) {
                  return null;
                }
              }

              RequestMessage = "startprocess=[no] iwant_layer=[" + RequireList[i] + "]";
              RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, null);
              Thread.yield();
            }

            // Generate the requested image now its components exist
            RequestMessage = "startprocess=[no] iwant_layer=[" + newImageID + "]";
            // This second request for the target image replaces the reply from the first.
            RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
          }
        } else {
          RequestMessage = "startprocess=[no] want_layer=[" + newImageID + "]";
          RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
        }

        // The image URL comes from "output_layers" joined to LibraryRoot with a "bmp" extension.
        Image = new URL(SourceLibraryServiceUtils.getURL(LibraryRoot, SourceLibraryServiceUtils.getValue(RequestMessage, "output_layers"), "bmp"));

        // Cache requested image
        LibraryCache.cacheImage(newImageID, Image);

        // The image is already cached at this point, so cancelling here returns null but the next
        // call gets the cached URL.
        if (newProgressProc != null) {
          if (!newProgressProc.progressEvent("Caching requested image...")) {
            return null;
          }
        }

        return Image;

    } catch (MalformedURLException Ex) {
      return null;
    }
  }

  /**
   * Same as getSrc with the fixed default ID.
   */
  public URL getSrc(Dimension newSrcSize, ProgressListener newProgressProc) {

    return getSrc("z_0/x0/1_P_16_", newSrcSize, newProgressProc);
  }

  public SourceLibraryEditor getEdtr(ProgressListener newProgressProc) {

    return null;
  }

  public String[] getVwList(ProgressListener newProgressProc) {

    return LibraryCache.getImageCategorySubsetList();
  }

  public String getVwName(String newVw, ProgressListener newProgressProc) {

    return newVw;
  }

  /**
   * Sends closeController to the engine; the reply is ignored and the result is always null.
   */
  public URL close(ProgressListener newProgressProc) {

    LibraryEngine.sendMessage("startprocess=[closeController]", null, null, newProgressProc);
    return null;
  }

  /**
   * For an ID with a dash, the part after the first dash is split at x/y markers: "a-x10y20x30y40"
   * gives x "10", y "20", x1 "30", y1 "40", which are only printed; both branches return null.
   */
  public OpInfo[] getSrcScrpt(String newImageID, ProgressListener newProgressProc) {
    String Script = "";
    if (newImageID.indexOf("-") >= 0) {
      Script = newImageID.substring(newImageID.indexOf("-") + 1, newImageID.length());
      // Without two x and two y markers after the dash, in x,y,x,y order, these substring calls
      // throw StringIndexOutOfBoundsException.
      String x = Script.substring(Script.indexOf("x") + 1, Script.indexOf("y"));
      String y = Script.substring(Script.indexOf("y") + 1, Script.indexOf("x", Script.indexOf("x") + 1));
      String x1 = Script.substring(Script.indexOf("x", Script.indexOf("y")) + 1, Script.indexOf("y", Script.indexOf("y") + 1));
      String y1 = Script.substring(Script.indexOf("y", Script.indexOf("y") + 1) + 1, Script.length());

      System.out.println("IMAGE SCRIPT = " + Script);
      System.out.println("IMAGE SCRIPT Ps = " + x + " " + y + " " + x1 + " " + y1);
      return null;
    } else {
      return null;
    }
  }

  /**
   * Parses the ID in the same way as getSrcScrpt, prints the four values and returns null in both
   * branches.
   */
  public OpInfo[] getSrcLinkScrpt(String newImageID, ProgressListener newProgressProc) {
    String Script = "";
    if (newImageID.indexOf("-") >= 0) {
      Script = newImageID.substring(newImageID.indexOf("-") + 1, newImageID.length());
      String x = Script.substring(Script.indexOf("x") + 1, Script.indexOf("y"));
      String y = Script.substring(Script.indexOf("y") + 1, Script.indexOf("x", Script.indexOf("x") + 1));
      String x1 = Script.substring(Script.indexOf("x", Script.indexOf("y")) + 1, Script.indexOf("y", Script.indexOf("y") + 1));
      String y1 = Script.substring(Script.indexOf("y", Script.indexOf("y") + 1) + 1, Script.length());

      System.out.println("IMAGE SCRIPT = " + Script);
      System.out.println("IMAGE SCRIPT Ps = " + x + " " + y + " " + x1 + " " + y1);
      return null;
    } else {
      return null;
    }
  }

  // Class Methods - Data Generation Methods

  public int getType(ProgressListener newProgressProc) {

    return LibraryType;
  }

  public String getID(ProgressListener newProgressProc) {

    return "Library 1";
  }

  public String getFormat(ProgressListener newProgressProc) {

    return null;
  }

  /**
   * The same SourceSize comes back for every ID, including null.
   */
  public Dimension getSrcSize(String newImageID, ProgressListener newProgressProc) {

    // Generate target size dimension, assumed all images are the same size
    return SourceSize;
  }

  /**
   * Only SOURCE_LIBRARY_SIZE_FILL uses the fill size; every other style gets the fit size of
   * SourceSize within newSize.
   */
  public Dimension getSrcSize(String newSrc, Dimension newSize, int newSizingStyle, ProgressListener newProgressProc) {

    // Generate target size dimension, assumed all images are the same size
    switch (newSizingStyle) {

      case SOURCE_LIBRARY_SIZE_FILL :
              return SourceLibraryServiceUtils.getFillSize(SourceSize, newSize);
      default : return SourceLibraryServiceUtils.getFitSize(SourceSize, newSize);
    }
  }

  public Dimension getSrcThmbSize(ProgressListener newProgressProc) {

    // Return thumbnail size dimension
    return ThumbnailSize;
  }

  /**
   * Reads the default-ID image and writes it to the stream as PNG; an IOException is printed and
   * not passed on, so callers get no failure signal.
   */
  public void save(OutputStream newOutputStream, ProgressListener newProgressProc) {

    try {
        // Get current host image
        BufferedImage SourceImage = null;
        URL SourceURL;
        String Extension;

        // With two null arguments this calls the two-argument getSrc, so the fixed default ID is
        // used.
        SourceURL = getSrc(null, null);
        Extension = URLs.getExtension(SourceURL);
        // A "bmp" extension is read with BasicBMPImageIO, any other with ImageIO.
        if (Extension.equals("bmp")) {
          SourceImage = BasicBMPImageIO.read(SourceURL, SourceImage, null, null);
        } else {
          SourceImage = ImageIO.read(SourceURL);
        }

        // Write current image to output stream encoded as a png
        ImageIO.write(SourceImage, "png", newOutputStream);

    } catch (IOException Ex) {
      Ex.printStackTrace();
    }

    // Return
    return;
  }

  /**
   * Sends a backup request naming the folder; the engine's reply is assigned but never read, as in
   * restore.
   */
  public void backup(File newLocation, ProgressListener newProgressProc) {

    String RequestMessage = "startprocess=[backup] select_folder=[" + newLocation.toString() + "]";
    RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
  }

  public void restore(File newLocation, ProgressListener newProgressProc) {

    String RequestMessage = "startprocess=[restore] select_folder=[" + newLocation.toString() + "]";
    RequestMessage = LibraryEngine.sendMessage(RequestMessage, null, null, newProgressProc);
  }
}
