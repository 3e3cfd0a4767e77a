/*
 * Applies one of eight byte-wise transforms from a source pixel array to a destination array: a
 * plain copy, value inversion, column mirroring, row reversal, and their combinations. setTrgts
 * must run first. It takes bank 0 of both byte buffers and hands the same two arrays and
 * dimensions to every helper instance, which keep them as shared state. A transform code then
 * picks a helper: getTrnsProcessor returns it and process runs it. The codes act as bit flags,
 * where 1 inverts, 2 mirrors columns and 4 reverses rows, so 7 does all three.
 */
package com.TalraVia.blendengine.imageprocessors.m;

import com.TalraVia.blendengine.imageprocessors.TrnsProcessor;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class MTrnsStaticProcessors
implements TrnsProcessors {
   /**
    * One helper per transform, created once and reused; each setTrgts call retargets every one of
    * them.
    */
   final private GTrnsCpyImpl TrnsCpy = new GTrnsCpyImpl();
   final private GTrnsInvImpl TrnsInv = new GTrnsInvImpl();
   final private GTrnsFlpXImpl TrnsFlpX = new GTrnsFlpXImpl();
   final private GTrnsFlpYImpl TrnsFlpY = new GTrnsFlpYImpl();
   final private GTrnsFlpXYImpl TrnsFlpXY = new GTrnsFlpXYImpl();
   final private GTrnsInvFlpXImpl TrnsInvFlpX = new GTrnsInvFlpXImpl();
   final private GTrnsInvFlpYImpl TrnsInvFlpY = new GTrnsInvFlpYImpl();
   final private GTrnsInvFlpXYImpl TrnsInvFlpXY = new GTrnsInvFlpXYImpl();
   /**
    * Source and destination buffers from the latest setTrgts call; both are null until it runs.
    */
   protected DataBufferByte SrcDB = null;
   protected DataBufferByte DstDB = null;

   /**
    * Both buffers must be DataBufferByte or the casts throw ClassCastException; only the width and
    * height of Size are read, and its position is ignored.
    */
   @Override
   public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst) {
      this.SrcDB = (DataBufferByte) Src;
      this.DstDB = (DataBufferByte) Dst;
      // Only bank 0 is used, and the helpers write into this destination array directly, so
      // results land in Dst's storage without a copy back.
      byte[] SrcB = this.SrcDB.getData(0);
      byte[] DstB = this.DstDB.getData(0);
      int Width = Size.width;
      int Height = Size.height;
      // Every helper gets the same arrays, so whichever transform runs next overwrites the same
      // destination.
      this.TrnsCpy.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsInv.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsFlpX.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsFlpY.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsFlpXY.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsInvFlpX.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsInvFlpY.setTrgts(SrcB, DstB, Width, Height);
      this.TrnsInvFlpXY.setTrgts(SrcB, DstB, Width, Height);
   }

   /**
    * Returns the helper for a code without running it; any code outside 1 to 7, including 0 and
    * negatives, yields the copy helper. For example, 5 = 1 + 4 means invert plus row reversal.
    */
   @Override
   public TrnsProcessor getTrnsProcessor(int Trns) {
      TrnsProcessor proc;
      switch (Trns) {
         case 1: {
            proc = this.TrnsInv;
            break;
         }
         case 2: {
            proc = this.TrnsFlpX;
            break;
         }
         case 3: {
            proc = this.TrnsInvFlpX;
            break;
         }
         case 4: {
            proc = this.TrnsFlpY;
            break;
         }
         case 5: {
            proc = this.TrnsInvFlpY;
            break;
         }
         case 6: {
            proc = this.TrnsFlpXY;
            break;
         }
         case 7: {
            proc = this.TrnsInvFlpXY;
            break;
         }
         default: {
            proc = this.TrnsCpy;
         }
      }
      return proc;
   }

   /**
    * Runs the transform chosen by the same code mapping as getTrnsProcessor; calling it before
    * setTrgts leaves the helpers' arrays null and fails with NullPointerException.
    */
   @Override
   public void process(int Trns) {
      switch (Trns) {
         case 1: {
            this.TrnsInv.processImage();
            break;
         }
         case 2: {
            this.TrnsFlpX.processImage();
            break;
         }
         case 3: {
            this.TrnsInvFlpX.processImage();
            break;
         }
         case 4: {
            this.TrnsFlpY.processImage();
            break;
         }
         case 5: {
            this.TrnsInvFlpY.processImage();
            break;
         }
         case 6: {
            this.TrnsFlpXY.processImage();
            break;
         }
         case 7: {
            this.TrnsInvFlpXY.processImage();
            break;
         }
         default: {
            this.TrnsCpy.processImage();
         }
      }
   }

   /**
    * Inverts every byte while reversing both rows and columns, which turns the image by 180
    * degrees.
    */
   static class GTrnsInvFlpXYImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      /**
       * The setter pattern shared by every helper stores references only, with no check against
       * Width times Height.
       */
      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      /**
       * Walks the destination in row-major order with ii while iii reads the mirrored position. It
       * assumes one byte per pixel and no row padding. Source and destination must be different
       * arrays, because source bytes are read after earlier destination writes.
       */
      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // With Width 4 and Height 3, i 0 and j 0 give iii = 3 + 4*2 = 11, the last byte; i
               // 2 and j 3 give 0.
               iii = this.Width - 1 - j + this.Width * (this.Height - 1 - i);
               // Subtracting from 255 and keeping the low eight bits gives 255 minus the unsigned
               // value: unsigned 200 is stored as -56, 255 + 56 = 311, and the cast keeps 55.
               this.DstB[ii] = (byte)(255 - this.SrcB[iii]);
               ++ii;
            }
         }
      }

      /**
       * Same transform on the arrays and size passed in, leaving the stored targets untouched; Dst
       * must hold width times height bytes.
       */
      public void processImage(Rectangle Size, byte[] Src, byte[] Dst) {
         int ii = 0;
         int iii = 0;
         int width = Size.width;
         int height = Size.height;
         for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
               iii = width - 1 - j + width * (height - 1 - i);
               Dst[ii] = (byte)(255 - Src[iii]);
               ++ii;
            }
         }
      }
   }

   /**
    * Reverses both rows and columns without inverting values.
    */
   static class GTrnsFlpXYImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // Uses the same index as the inverting variant: Width 4 and Height 3 map
               // destination 0 to source 11.
               iii = this.Width - 1 - j + this.Width * (this.Height - 1 - i);
               this.DstB[ii] = this.SrcB[iii];
               ++ii;
            }
         }
      }
   }

   /**
    * Reverses row order and inverts values; columns keep their order.
    */
   static class GTrnsInvFlpYImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // Column j is kept and row i reads row Height-1-i: with Width 4 and Height 3, i 0
               // and j 1 read source 9.
               iii = j + this.Width * (this.Height - 1 - i);
               this.DstB[ii] = (byte)(255 - this.SrcB[iii]);
               ++ii;
            }
         }
      }
   }

   /**
    * Reverses row order only, copying values unchanged.
    */
   static class GTrnsFlpYImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // With Width 4 and Height 3, destination row 0 comes from source bytes 8 to 11.
               iii = j + this.Width * (this.Height - 1 - i);
               this.DstB[ii] = this.SrcB[iii];
               ++ii;
            }
         }
      }
   }

   /**
    * Mirrors columns within each row and inverts values.
    */
   static class GTrnsInvFlpXImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // Rows stay in place and column j reads Width-1-j: with Width 4, i 1 and j 0 read
               // source 7.
               iii = this.Width - 1 - j + this.Width * i;
               this.DstB[ii] = (byte)(255 - this.SrcB[iii]);
               ++ii;
            }
         }
      }
   }

   /**
    * Inverts every byte without moving any, so it also works when both arrays are the same.
    */
   static class GTrnsInvImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         // Loops over the source length rather than Width times Height, so every byte is inverted;
         // DstB must be at least as long.
         for (int i = 0; i < this.SrcB.length; ++i) {
            this.DstB[i] = (byte)(255 - this.SrcB[i]);
         }
      }

      /**
       * Variant on passed-in arrays; Size is not read, and the source length alone bounds the
       * loop.
       */
      public void processImage(Rectangle Size, byte[] Src, byte[] Dst) {
         for (int i = 0; i < Src.length; ++i) {
            Dst[i] = (byte)(255 - Src[i]);
         }
      }
   }

   /**
    * Mirrors columns within each row without inverting.
    */
   static class GTrnsFlpXImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         int ii = 0;
         int iii = 0;
         for (int i = 0; i < this.Height; ++i) {
            for (int j = 0; j < this.Width; ++j) {
               // With Width 4, destination bytes 0 to 3 take source bytes 3, 2, 1, 0.
               iii = this.Width - 1 - j + this.Width * i;
               this.DstB[ii] = this.SrcB[iii];
               ++ii;
            }
         }
      }
   }

   /**
    * Copies the source unchanged; it serves code 0 and any code outside 1 to 7.
    */
   static class GTrnsCpyImpl
   implements TrnsProcessor {
      protected byte[] SrcB = null;
      protected byte[] DstB = null;
      protected int Width = 0;
      protected int Height = 0;

      protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight) {
         this.SrcB = newSrcB;
         this.DstB = newDstB;
         this.Width = newWidth;
         this.Height = newHeight;
      }

      @Override
      public void processImage() {
         // Copies the whole source array and throws IndexOutOfBoundsException if DstB is shorter.
         System.arraycopy(this.SrcB, 0, this.DstB, 0, this.SrcB.length);
      }
   }

}
