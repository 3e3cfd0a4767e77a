/*
 * Declares editing operations that add a group by name, or a source from an image with or without
 * a blend script, each returning a String.
 */
package com.TalraVia.sourcelibrary;

import com.TalraVia.blendengine.script.BlendScript;
import com.mivavik.awt.event.ProgressListener;

import java.awt.image.BufferedImage;

public interface SourceLibraryEditor
{
  public abstract String addSrc(BufferedImage newSrc, ProgressListener newProgressProc);

  public abstract String addGrp(String newGrp, ProgressListener newProgressProc);

  public abstract String addSrc(BufferedImage newSrc,
          BlendScript newSrcScrpt,
          ProgressListener newProgressProc);

}
