/*
 * Background thread that completes an image read with a reader, read parameters and stream
 * prepared by the caller, then repaints the window, records the file, updates the status bar and
 * optionally adds a recent-files menu entry. Everything it touches is reached through the target's
 * iArt.
 */
package com.TalraVia.iArt;

import java.awt.Cursor;
import java.io.File;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JMenuItem;

// Reads the image in the background, then updates the status bar and the recent files menu.
class ImageLoadThread extends Thread {
   private final ImageReader reader;
   private final ImageReadParam readParam;
   private final ImageInputStream readerStream;
   private final File newFile;
   /**
    * Width and height are used only for the status-bar text; they are not checked against what the
    * reader decodes.
    */
   private final int newWidth;
   private final int newHeight;
   private final boolean newRecent;
   private final iArt.FileTargetImplImageIO target;

   ImageLoadThread(iArt.FileTargetImplImageIO target, ImageReader reader, ImageReadParam readParam, ImageInputStream readerStream, File newFile, int newWidth, int newHeight, boolean newRecent) {
      this.target = target;
      this.reader = reader;
      this.readParam = readParam;
      this.readerStream = readerStream;
      this.newFile = newFile;
      this.newWidth = newWidth;
      this.newHeight = newHeight;
      this.newRecent = newRecent;
   }

   public final void run() {
      try {
         // Reads only image index 0 with the caller's parameters; the stream is closed only after
         // a successful read, because any exception jumps straight to the catch.
         this.reader.read(0, this.readParam);
         this.readerStream.close();
         this.target.art.repaint();
         this.target.art.VwPanel.VwImageTracker.setImageRestoreSrc(null);
         // The file is pushed onto RecentImageStack whatever newRecent says; newRecent only
         // governs the menu entries below.
         this.target.art.Config.RecentImageStack.push(this.newFile);
         // Size in MB assumes 3 bytes per pixel: for 2000 x 1500 the product 9,000,000 is divided
         // by 1000 in int arithmetic to 9000, then by 1000.0 to 9.0. The int product stays exact
         // only up to Integer.MAX_VALUE, about 715 million pixels.
         this.target.art.Statusbar.setImageInfo(this.target.art.Config.APP_STRINGS.getString("APP_IMAGESIZE_MESSAGE") + " " + this.newWidth + " x " + this.newHeight + " (" + this.newWidth * this.newHeight * 3 / 1000 / 1000.0D + " MB) sRGB");
         this.target.art.Statusbar.progressEvent(11);
         this.target.art.Statusbar.repaint();
         this.target.art.resetController(this.target.art.Statusbar);
         this.target.art.Statusbar.setProgressBarEnabled(false);
         this.target.art.Statusbar.repaint();
         // New items go to index 0 of both the stack and the menu, so the two hold the same order,
         // newest first.
         if (this.newRecent) {
            iArt.RecentMenuItem item = new iArt.RecentMenuItem(this.target.art, this.newFile);
            this.target.art.Config.RecentMenuItemStack.insertElementAt(item, 0);
            this.target.art.RecentMenu.insert(item, 0);
            // Caps the list at five: adding a sixth drops the last element, the oldest, from both
            // the stack and the menu.
            if (this.target.art.Config.RecentMenuItemStack.size() > 5) {
               JMenuItem oldest = this.target.art.Config.RecentMenuItemStack.lastElement();
               this.target.art.Config.RecentMenuItemStack.remove(oldest);
               this.target.art.RecentMenu.remove(oldest);
               this.target.art.RecentMenu.validate();
            }
         }
      } catch (Exception e) {
         // On any failure only the cursor is reset; status bar and recent lists stay as they were
         // when the exception occurred.
         System.out.println("Failed to open Image");
         this.target.art.setCursor(Cursor.getDefaultCursor());
         e.printStackTrace();
      }

   }
}
