/*
 * Blends an affine-mapped, three-byte-per-pixel color source into a canvas, with one inner
 * processor per blend mode. The three setters store each target's byte array and size in shared
 * fields. getBlndProcessor picks a processor by index, and its processPixels reads those fields
 * when it runs, so the targets must be set first. For each canvas pixel, in the whole canvas or a
 * clipped rectangle, a processor maps the pixel into the source and forms a weight from stencil,
 * selection mask and opacity step. It writes weight*modeResult + (1-weight)*fixedCanvas into the
 * blend canvas, or copies the fixed canvas where the weight is zero or the sample is missing.
 */
package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.BlndProcessor;
import com.TalraVia.imageprocessors.BlndProcessors;
import com.TalraVia.imageprocessors.ImageProcessorTables;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * The processors are inner, non-static classes, so they all share this instance's buffers and
 * lookup tables. A setter call therefore retargets every processor already handed out by
 * getBlndProcessor, not just ones fetched later.
 */
public class RGBiBlndProcessors implements BlndProcessors {
  /**
   * The position of each entry is the blend-mode number that getBlndProcessor resolves, so
   * reordering entries changes which blend a given number selects. Each processor is created once
   * with this object and reused for every call.
   */
  private final BlndProcessor[] BlndPs = {
    new PureClrProcessor(),    new SftLtProcessor(), new SftLtHrdLtProcessor(), // 0 - 2
    new HrdLtProcessor(),      new HrdLtIdntyProcessor(), new IdntyProcessor(), // 3 - 5
    new IdntyMultProcessor(),  new MultProcessor(),       new MultScrnProcessor(), // 6 - 8
    new ScrnProcessor(),       new PureValProcessor()       // 9 - 10
  };

  /**
   * Row is a mask byte 0..255 and column an opacity step 0..100; each entry is
   * (mask/255)*(step/100). Example: mask 255 with step 50 gives 0.5, and mask 128 with step 80
   * gives about 0.40. Any zero mask or zero step gives 0.0, which every processor treats as "copy
   * the fixed canvas". Precomputing saves two divisions per pixel in every loop.
   */
  private final double[][] BlndCoeffLookup = new double[256][101];
  /**
   * Maps a channel byte to i/255 in [0,1]: 0 gives 0.0, 255 gives exactly 1.0, 127 gives 0.498 and
   * 128 gives 0.502. The hard-light branches therefore split channels between bytes 127 and 128.
   */
  private final double[] ClrCoeffLookup = new double[256]; // Color coefficient
  
  /**
   * Buffers passed to the setters; the processors work on bank 0 of each, through the arrays
   * below.
   */
  protected DataBufferByte SelMskDB = null, ColSrcDB = null, StnclSrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;

  /**
   * Data arrays taken from the buffers with getData(0), which returns the buffer's own storage, so
   * writes to BlndCnvsB show up in the caller's buffer. The color source and both canvases hold
   * three bytes per pixel, read as blue at offset 0, green at 1 and red at 2. Stencil and
   * selection mask are read one byte per pixel with the canvas pixel index, so both need at least
   * canvas width times height bytes.
   */
  protected byte[] SelMskB = null, ColSrcB = null, StnclSrcB = null, BlndCnvsB = null, FxdCnvsB = null;

  /**
   * Source sizes bound and wrap the mapped sample position; canvas sizes bound the loops and give
   * the row stride for all per-pixel arrays. All stay 0 until the setters run. With wrapped set
   * and a zero source size, the floorMod calls would throw ArithmeticException.
   */
  protected int ColSrcWidth = 0, ColSrcHeight = 0, StnclSrcWidth = 0, StnclSrcHeight = 0, CnvsWidth = 0, CnvsHeight = 0;

  /**
   * Fills both lookup tables once per instance; the weight table holds 256 × 101 doubles, and
   * every processor reads it on every visited pixel.
   */
  public RGBiBlndProcessors() {
    for (int i = 0; i < 256; i++) {
      ClrCoeffLookup[i] = i / 255.0;
      for (int j = 0; j < 101; j++)
        BlndCoeffLookup[i][j] = i / 255.0 * (j / 100.0);
    }
  }

  /**
   * The cast means a DataBuffer that is not a DataBufferByte fails here with ClassCastException
   * rather than inside a pixel loop. Width and height come from the rectangle, not the buffer, and
   * must match the buffer's row layout, or the source index arithmetic reads the wrong pixels.
   */
  @Override
  public final void setColSrcTrgt(Rectangle raster, DataBuffer db, ProgressListener ph) {
    ColSrcDB = (DataBufferByte)db;
    ColSrcB = ColSrcDB.getData(0);
    ColSrcWidth = raster.width;
    ColSrcHeight = raster.height;
  }

  /**
   * Stores the stencil; per canvas pixel its byte is min-combined with the selection mask to form
   * the blend weight.
   */
  @Override
  public final void setStnclSrcTrgt(Rectangle raster, DataBuffer db, ProgressListener ph) {
    StnclSrcDB = (DataBufferByte)db;
    StnclSrcB = StnclSrcDB.getData(0);
    StnclSrcWidth = raster.width;
    StnclSrcHeight = raster.height;
  }

  /**
   * The three buffers have fixed roles. db0 is the fixed canvas that processors read as the
   * backdrop, db1 is the blend canvas they write, and db2 is the one-byte-per-pixel selection
   * mask. Passing the same buffer as db0 and db1 would make a pass read pixels it has already
   * overwritten. The canvas width becomes the row stride for canvases, stencil and mask alike.
   */
  @Override
  public final void setCnvsTrgt(Rectangle raster, DataBuffer db0, DataBuffer db1, DataBuffer db2, ProgressListener ph) {
    BlndCnvsDB = (DataBufferByte)db1;
    FxdCnvsDB = (DataBufferByte)db0;
    BlndCnvsB = BlndCnvsDB.getData(0);
    FxdCnvsB = FxdCnvsDB.getData(0);
    SelMskDB = (DataBufferByte)db2;
    SelMskB = SelMskDB.getData(0);
    CnvsWidth = raster.width;
    CnvsHeight = raster.height;
  }

  /**
   * Returns the shared processor at index bm. An index outside 0..10 throws
   * ArrayIndexOutOfBoundsException. The processor reads the current targets when processPixels
   * runs, so calling it before the setters dereferences null arrays.
   */
  @Override
  public final BlndProcessor getBlndProcessor(int bm, ProgressListener ph) {
    return BlndPs[bm];
  }

  /**
   * Multiply blend: each channel becomes src*dst/255 before weighting, so the weighted result is
   * never brighter than the fixed canvas. Example: source 128 over canvas 200 gives 128*200/255 ≈
   * 100.4. At weight 0.5 the byte is 0.5*100.4 + 0.5*200 = 150.2, stored as 150.
   */
  class MultProcessor implements BlndProcessor {
    /**
     * Processes every canvas pixel. Per pixel, the loop samples the source, computes the weight,
     * and either blends or copies the fixed canvas into the blend canvas. The other processors
     * reuse this same loop shape and differ only in the per-channel formula.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      // mtx maps canvas to source: a canvas point (x, y) samples the source at (dxx*x + dxy*y +
      // dx, dyx*x + dyy*y + dy). A mtx shorter than six entries throws here before any pixel is
      // touched.
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      // The full pass is bounded by the canvas size stored by setCnvsTrgt.
      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        // The y-dependent parts of both source coordinates are computed once per row; only the x
        // terms change inside the row.
        srcdx = dxy * y;
        srcdy = dyy * y;
        // pi indexes the one-byte-per-pixel stencil and mask; i3 = pi*3 is the byte offset of the
        // same pixel in both canvases. Both step with x, so there is no per-pixel multiplication
        // for indexing.
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          // Adding 0.5 before the int cast picks the nearest column for non-negative positions;
          // for example 12.6 becomes 13 and 12.4 becomes 12.
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          // The weight comes from the smaller of the stencil and mask bytes, so either one at 0
          // suppresses the pixel. Example: stencil 255, mask 128 and alphaIndex 80 give
          // 128/255*0.8 ≈ 0.40. An alphaIndex outside 0..100 throws
          // ArrayIndexOutOfBoundsException.
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          // A pixel blends only when its weight is positive and a sample exists. With wrapped
          // false, positions outside the source fall to the copy branch. With wrapped true, every
          // position is used and tiled back into range below.
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            // floorMod keeps wrapped indices non-negative: rx = -1 with source width 100 gives
            // column 99, where % would give -1. In-range values pass through unchanged, so the
            // same line serves unwrapped samples.
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            // The canvas side is always read from the fixed canvas, never from the blend canvas,
            // so repeating the pass gives the same output.
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // The value coeff*modeResult + (1-coeff)*dst is narrowed through int to byte. For
            // example, 200 is stored as -56 and read back as 200 through & 0xFF.
            BlndCnvsB[i3 + 2] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF] * ClrCoeffLookup[dstr] * 255.0) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF] * ClrCoeffLookup[dstg] * 255.0) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF] * ClrCoeffLookup[dstb] * 255.0) + invertedCoeff * dstb);
          }
          else {
            // Zero weight or a missing sample copies the fixed canvas, so every visited blend
            // pixel is rewritten and none keeps stale data.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Same multiply blend, limited to the rectangle at (dx, dy) of the given size and clipped to
     * the canvas. Here dx and dy name the rectangle, so the matrix translation is read into dx2
     * and dy2.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      // End bounds use the unclamped start. With canvas width 100, dx = 80 and width = 50 give w =
      // 100 (clipped), covering columns 80..99. With dx = -10 and width = 50, w = 40, and after
      // clamping below the columns are 0..39.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      // Negative starts are clamped to 0 so pi and i3 never go below the first pixel.
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        // The start index includes the column offset, so pi and i3 begin at the rectangle's left
        // edge on each row.
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          // Mapping uses absolute canvas coordinates, so a rectangle pass produces the same pixels
          // as the full pass over that area.
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            BlndCnvsB[i3 + 2] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF] * ClrCoeffLookup[dstr] * 255.0) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF] * ClrCoeffLookup[dstg] * 255.0) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte)(coeff * (ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF] * ClrCoeffLookup[dstb] * 255.0) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Normal blend: the mode result is the source byte itself, so the output is a straight
   * cross-fade between source and fixed canvas. Example: source 240, canvas 40 and weight 0.25
   * give 0.25*240 + 0.75*40 = 90.
   */
  class IdntyProcessor implements BlndProcessor {
    /**
     * Full-canvas normal blend; sampling, weight and copy fallback follow the multiply pass.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          // Blends only where a positive weight meets a present or wrapped sample; all other
          // pixels take the copy branch.
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            // Raw bytes are used directly because no channel product is needed; at weight 1 the
            // canvas becomes an exact copy of the sampled source pixel.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (SrcInterleavedB[srcIndex3 + 2] & 0xFF) + invertedCoeff * (FxdCnvsB[i3 + 2] & 0xFF));
            BlndCnvsB[i3 + 1] = (byte) (coeff * (SrcInterleavedB[srcIndex3 + 1] & 0xFF) + invertedCoeff * (FxdCnvsB[i3 + 1] & 0xFF));
            BlndCnvsB[i3] = (byte) (coeff * (SrcInterleavedB[srcIndex3] & 0xFF) + invertedCoeff * (FxdCnvsB[i3] & 0xFF));
          }
          else {
            // Copy branch keeps the fixed canvas value for skipped pixels.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the normal blend, clipped and indexed the same way as the multiply
     * rectangle pass.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;

      // The right and bottom edges are clipped to the canvas before the start is clamped.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        // Each row starts at column dx of row y, both for the mask index pi and the canvas offset
        // i3.
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            // The same cross-fade as the full pass, applied only inside the rectangle; pixels
            // outside it are not written.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (SrcInterleavedB[srcIndex3 + 2] & 0xFF) + invertedCoeff * (FxdCnvsB[i3 + 2] & 0xFF));
            BlndCnvsB[i3 + 1] = (byte) (coeff * (SrcInterleavedB[srcIndex3 + 1] & 0xFF) + invertedCoeff * (FxdCnvsB[i3 + 1] & 0xFF));
            BlndCnvsB[i3] = (byte) (coeff * (SrcInterleavedB[srcIndex3] & 0xFF) + invertedCoeff * (FxdCnvsB[i3] & 0xFF));
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Mixes normal and multiply inside the weight: clrCoeff0 scales the source byte and clrCoeff1
   * scales src*dst/255. With 1 and 0 it matches IdntyProcessor, and with 0 and 1 it matches
   * MultProcessor. Example: source 200, canvas 100, coefficients 0.5 and 0.5, full weight: 0.5*200
   * + 0.5*78.4 ≈ 139.2, stored as 139.
   */
  class IdntyMultProcessor implements BlndProcessor {
    /**
     * Full-canvas pass; the two coefficients are applied as given and are not normalised against
     * each other.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            // Source index of the sampled pixel, three bytes per pixel, with rows of ColSrcWidth
            // pixels.
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Each channel reads its source byte twice: raw for the normal term and through
            // ClrCoeffLookup for the multiply term.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3 + 2] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF] * ClrCoeffLookup[dstr] * 255.0)) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3 + 1] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF] * ClrCoeffLookup[dstg] * 255.0)) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF] * ClrCoeffLookup[dstb] * 255.0)) + invertedCoeff * dstb);
          }
          else {
            // Skipped pixels keep the fixed canvas value.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the normal/multiply mix; clipping and indexing match the other
     * rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      // Clip to the canvas's right and bottom edges; the clamp of negative starts follows.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Same per-channel mix as the full pass: clrCoeff0 weights the raw source, and
            // clrCoeff1 weights the product.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3 + 2] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF] * ClrCoeffLookup[dstr] * 255.0)) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3 + 1] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF] * ClrCoeffLookup[dstg] * 255.0)) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * (SrcInterleavedB[srcIndex3] & 0xFF) + clrCoeff1 * (ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF] * ClrCoeffLookup[dstb] * 255.0)) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Mixes multiply and screen: clrCoeff0 scales s*d, and clrCoeff1 scales s + d*(1-s), both in
   * 0..1 and then rescaled by 255. Example: source 102 and canvas 51 (0.4 and 0.2) give multiply
   * 0.08 and screen 0.52. With coefficients 0.5 and 0.5 and full weight, (0.04 + 0.26)*255 = 76.5,
   * stored as 76.
   */
  class MultScrnProcessor implements BlndProcessor {
    /**
     * Full-canvas pass; only the channel formula differs from the multiply processor.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      // Normalised source channels are kept per pixel because both the multiply and the screen
      // term reuse them.
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Source channels are normalised once here and reused in both terms below.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];
            // The screen term adds the canvas value scaled by the source's complement, so a source
            // of 0 leaves it equal to the canvas, and a source of 1 gives 1.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * (srcrCl * ClrCoeffLookup[dstr] * 255.0) + clrCoeff1 * ((srcrCl + ClrCoeffLookup[dstr] * (1.0 - srcrCl)) * 255.0)) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * (srcgCl * ClrCoeffLookup[dstg] * 255.0) + clrCoeff1 * ((srcgCl + ClrCoeffLookup[dstg] * (1.0 - srcgCl)) * 255.0)) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * (srcbCl * ClrCoeffLookup[dstb] * 255.0) + clrCoeff1 * ((srcbCl + ClrCoeffLookup[dstb] * (1.0 - srcbCl)) * 255.0)) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the multiply/screen mix, clipped like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      // The rectangle is clipped to the canvas before its start is clamped at 0.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Same normalisation as the full pass; both formula terms read these values.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];
            // The two coefficients weight multiply and screen in the same way as in the full pass.
            BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * (srcrCl * ClrCoeffLookup[dstr] * 255.0) + clrCoeff1 * ((srcrCl + ClrCoeffLookup[dstr] * (1.0 - srcrCl)) * 255.0)) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * (srcgCl * ClrCoeffLookup[dstg] * 255.0) + clrCoeff1 * ((srcgCl + ClrCoeffLookup[dstg] * (1.0 - srcgCl)) * 255.0)) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * (srcbCl * ClrCoeffLookup[dstb] * 255.0) + clrCoeff1 * ((srcbCl + ClrCoeffLookup[dstb] * (1.0 - srcbCl)) * 255.0)) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  // Screen
  class ScrnProcessor implements BlndProcessor {
    /**
     * Screen blend: each channel becomes (s + d*(1-s))*255 with s and d in 0..1, which is never
     * darker than the fixed canvas. Example: s = 0.4 and d = 0.2 give 0.52, that is 132.6 and byte
     * 132 at full weight. A source of 255 gives white, and a source of 0 leaves the canvas as it
     * was.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            // Source index after any wrapping; three bytes per sampled pixel.
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // The source is normalised so the screen formula works in 0..1.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];
            // Weighted against the unmodified canvas value, like every mode in this class.
            BlndCnvsB[i3 + 2] = (byte)(coeff * ((srcrCl + ClrCoeffLookup[dstr] * (1.0 - srcrCl)) * 255.0) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte)(coeff * ((srcgCl + ClrCoeffLookup[dstg] * (1.0 - srcgCl)) * 255.0) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte)(coeff * ((srcbCl + ClrCoeffLookup[dstb] * (1.0 - srcbCl)) * 255.0) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the screen blend, clipped and indexed like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      // Clip the end of the rectangle to the canvas size.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // The same per-channel screen computation as the full pass.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];
            BlndCnvsB[i3 + 2] = (byte)(coeff * ((srcrCl + ClrCoeffLookup[dstr] * (1.0 - srcrCl)) * 255.0) + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte)(coeff * ((srcgCl + ClrCoeffLookup[dstg] * (1.0 - srcgCl)) * 255.0) + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte)(coeff * ((srcbCl + ClrCoeffLookup[dstb] * (1.0 - srcbCl)) * 255.0) + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  // Hard Light
  class HrdLtProcessor implements BlndProcessor {
    /**
     * Hard light, chosen per channel by the source value. At byte 127 or below, the result is
     * 2*s*d. At 128 or above, it is a screen using the doubled excess 2*(s-0.5). Example: source
     * 200 and canvas 100 give s ≈ 0.784, so 2*(s-0.5) ≈ 0.569 and 0.569 + 0.392*0.431 ≈ 0.738,
     * stored as 188 at full weight. A source of 0 gives black, and 255 gives white, before
     * weighting.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      for (y = 0; y < h; y++) {
        srcdx = dxy * y;
        srcdy = dyy * y;
        for (x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3) {
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            // Source index of the sampled pixel, after any wrapping.
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;

            // Canvas channels are normalised once here, since every branch below needs them.
            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // The source's normalised value selects the branch below and scales it, separately for
            // each channel.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];

            // R
            if(srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (dstrClC * 2.0 * srcrCl * 255.0) + invertedCoeff * dstr);
            else if(srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0) + invertedCoeff * dstr);
            else if(srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            // G
            if(srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (dstgClC * 2.0 * srcgCl * 255.0) + invertedCoeff * dstg);
            else if(srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0) + invertedCoeff * dstg);
            else if(srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            // B
            if(srcbCl < 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (dstbClC * 2.0 * srcbCl * 255.0) + invertedCoeff * dstb);
            else if(srcbCl > 0.5)
              BlndCnvsB[i3] = (byte)(coeff * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0) + invertedCoeff * dstb);
            else if(srcbCl == 0.5)
              BlndCnvsB[i3] = FxdCnvsB[i3];
          }
          else {
            // Skipped pixels keep the fixed canvas value.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of hard light; branch choice per channel is the same as in the full pass.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      // Clip the rectangle to the canvas's right and bottom edges.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;

            // Normalised canvas values used by both hard-light branches.
            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // Normalised source values pick the branch per channel, split between bytes 127 and
            // 128.
            srcrCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 2] & 0xFF];
            srcgCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3 + 1] & 0xFF];
            srcbCl = ClrCoeffLookup[SrcInterleavedB[srcIndex3] & 0xFF];

            // R
            if(srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (dstrClC * 2.0 * srcrCl * 255.0) + invertedCoeff * dstr);
            else if(srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0) + invertedCoeff * dstr);
            else if(srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            // G
            if(srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (dstgClC * 2.0 * srcgCl * 255.0) + invertedCoeff * dstg);
            else if(srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0) + invertedCoeff * dstg);
            else if(srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            // B
            if(srcbCl < 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (dstbClC * 2.0 * srcbCl * 255.0) + invertedCoeff * dstb);
            else if(srcbCl > 0.5)
              BlndCnvsB[i3] = (byte)(coeff * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0) + invertedCoeff * dstb);
            else if(srcbCl == 0.5)
              BlndCnvsB[i3] = FxdCnvsB[i3];
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Mixes hard light and normal: clrCoeff0 scales the hard-light result and clrCoeff1 the raw
   * source byte. Example: source 60, canvas 200, coefficients 0.5 and 0.5, full weight: hard light
   * is 2*60*200/255 ≈ 94.1. The mix is 0.5*94.1 + 0.5*60 ≈ 77.1, stored as 77.
   */
  class HrdLtIdntyProcessor implements BlndProcessor {
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int srcr = 0, srcg = 0, srcb = 0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      // Full-canvas pass with the usual sampling and weight; only the channel formula is specific
      // to this mode.
      for (y = 0; y < h; y++) {
        srcdx = dxy * y;
        srcdy = dyy * y;
        for (x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3) {
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            // Canvas bytes come from the fixed canvas and serve as both the hard-light input and
            // the unweighted remainder.
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;

            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // Raw source bytes feed the normal term, and their normalised values feed the
            // hard-light term and branch choice.
            srcr = SrcInterleavedB[srcIndex3 + 2] & 0xFF;
            srcg = SrcInterleavedB[srcIndex3 + 1] & 0xFF;
            srcb = SrcInterleavedB[srcIndex3] & 0xFF;
            srcrCl = ClrCoeffLookup[srcr];
            srcgCl = ClrCoeffLookup[srcg];
            srcbCl = ClrCoeffLookup[srcb];

            // R
            if(srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff0 * (dstrClC * 2.0 * srcrCl * 255.0) + clrCoeff1 * srcr) + invertedCoeff * dstr);
            else if(srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0) + clrCoeff1 * srcr) + invertedCoeff * dstr);
            else if(srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff1 * srcr) + invertedCoeff * FxdCnvsB[i3 + 2]);
            // G
            if(srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff0 * (dstgClC * 2.0 * srcgCl * 255.0) + clrCoeff1 * srcg) + invertedCoeff * dstg);
            else if(srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0) + clrCoeff1 * srcg) + invertedCoeff * dstg);
            else if(srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff1 * srcg) + invertedCoeff * FxdCnvsB[i3 + 1]);
            // B
            if(srcbCl < 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff0 * (dstbClC * 2.0 * srcbCl * 255.0) + clrCoeff1 * srcb) + invertedCoeff * dstb);
            else if(srcbCl > 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0) + clrCoeff1 * srcb) + invertedCoeff * dstb);
            else if(srcbCl == 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff1 * srcb) + invertedCoeff * FxdCnvsB[i3]);
          }
          else {
            // Skipped pixels keep the fixed canvas value.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the hard-light/normal mix, clipped like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int srcr = 0, srcg = 0, srcb = 0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      // Clip the rectangle's end to the canvas size; starts are clamped next.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;

            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // Raw source bytes for the normal term; the normalised values follow for hard light.
            srcr = SrcInterleavedB[srcIndex3 + 2] & 0xFF;
            srcg = SrcInterleavedB[srcIndex3 + 1] & 0xFF;
            srcb = SrcInterleavedB[srcIndex3] & 0xFF;
            srcrCl = ClrCoeffLookup[srcr];
            srcgCl = ClrCoeffLookup[srcg];
            srcbCl = ClrCoeffLookup[srcb];

            // R
            if(srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff0 * (dstrClC * 2.0 * srcrCl * 255.0) + clrCoeff1 * srcr) + invertedCoeff * dstr);
            else if(srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0) + clrCoeff1 * srcr) + invertedCoeff * dstr);
            else if(srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = (byte)(coeff * (clrCoeff1 * srcr) + invertedCoeff * FxdCnvsB[i3 + 2]);
            // G
            if(srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff0 * (dstgClC * 2.0 * srcgCl * 255.0) + clrCoeff1 * srcg) + invertedCoeff * dstg);
            else if(srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0) + clrCoeff1 * srcg) + invertedCoeff * dstg);
            else if(srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = (byte)(coeff * (clrCoeff1 * srcg) + invertedCoeff * FxdCnvsB[i3 + 1]);
            // B
            if(srcbCl < 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff0 * (dstbClC * 2.0 * srcbCl * 255.0) + clrCoeff1 * srcb) + invertedCoeff * dstb);
            else if(srcbCl > 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff0 * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0) + clrCoeff1 * srcb) + invertedCoeff * dstb);
            else if(srcbCl == 0.5)
              BlndCnvsB[i3] = (byte)(coeff * (clrCoeff1 * srcb) + invertedCoeff * FxdCnvsB[i3]);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Mixes soft light and hard light: clrCoeff0 scales a soft-light value looked up in
   * ImageProcessorTables, and clrCoeff1 scales the hard-light formula used by HrdLtProcessor.
   */
  class SftLtHrdLtProcessor implements BlndProcessor {
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      // Soft light uses two table lookups: the canvas byte and the source byte each pass through
      // SftLt0, and those results choose the row and column of SftLt1. Both tables are read into
      // locals once per call.
      final int[] SftLt0 = ImageProcessorTables.SftLt0;
      final int[][] SftLt1 = ImageProcessorTables.SftLt1;
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int srcr = 0, srcg = 0, srcb = 0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      for (y = 0; y < h; y++) {
        srcdx = dxy * y;
        srcdy = dyy * y;
        for (x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3) {
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          // The weight comes from the usual min of stencil and mask, scaled by the opacity step.
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Normalised canvas values, used only by the hard-light term.
            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // Raw source bytes index the soft-light tables; their normalised values drive hard
            // light.
            srcr = SrcInterleavedB[srcIndex3 + 2] & 0xFF;
            srcg = SrcInterleavedB[srcIndex3 + 1] & 0xFF;
            srcb = SrcInterleavedB[srcIndex3] & 0xFF;
            srcrCl = ClrCoeffLookup[srcr];
            srcgCl = ClrCoeffLookup[srcg];
            srcbCl = ClrCoeffLookup[srcb];

            // R
            if (srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]] + clrCoeff1 * (dstrClC * 2.0 * srcrCl * 255.0)) + invertedCoeff * dstr);
            else if (srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]] + clrCoeff1 * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0)) + invertedCoeff * dstr);
            else if (srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]]) + invertedCoeff * FxdCnvsB[i3 + 2]);
            // G
            if (srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]] + clrCoeff1 * (dstgClC * 2.0 * srcgCl * 255.0)) + invertedCoeff * dstg);
            else if (srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]] + clrCoeff1 * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0)) + invertedCoeff * dstg);
            else if (srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]]) + invertedCoeff * FxdCnvsB[i3 + 1]);
            // B
            if (srcbCl < 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]] + clrCoeff1 * (dstbClC * 2.0 * srcbCl * 255.0)) + invertedCoeff * dstb);
            else if (srcbCl > 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]] + clrCoeff1 * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0)) + invertedCoeff * dstb);
            else if (srcbCl == 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]]) + invertedCoeff * FxdCnvsB[i3]);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the soft-light/hard-light mix, clipped like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final int[] SftLt0 = ImageProcessorTables.SftLt0;
      final int[][] SftLt1 = ImageProcessorTables.SftLt1;
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int srcr = 0, srcg = 0, srcb = 0;
      double srcrCl = 0.0, srcgCl = 0.0, srcbCl = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      double dstrClC = 0.0, dstgClC = 0.0, dstbClC = 0.0;

      // Clip the rectangle to the canvas; a negative start is clamped just below.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            dstrClC = ClrCoeffLookup[dstr];
            dstgClC = ClrCoeffLookup[dstg];
            dstbClC = ClrCoeffLookup[dstb];
            // Raw bytes are needed for the SftLt0 lookups, and normalised values for the
            // hard-light branches.
            srcr = SrcInterleavedB[srcIndex3 + 2] & 0xFF;
            srcg = SrcInterleavedB[srcIndex3 + 1] & 0xFF;
            srcb = SrcInterleavedB[srcIndex3] & 0xFF;
            srcrCl = ClrCoeffLookup[srcr];
            srcgCl = ClrCoeffLookup[srcg];
            srcbCl = ClrCoeffLookup[srcb];

            // R
            if (srcrCl < 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]] + clrCoeff1 * (dstrClC * 2.0 * srcrCl * 255.0)) + invertedCoeff * dstr);
            else if (srcrCl > 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]] + clrCoeff1 * ((2.0 * (srcrCl - 0.5) + dstrClC * (1.0 - 2.0 * (srcrCl - 0.5))) * 255.0)) + invertedCoeff * dstr);
            else if (srcrCl == 0.5)
              BlndCnvsB[i3 + 2] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstr]][SftLt0[srcr]]) + invertedCoeff * FxdCnvsB[i3 + 2]);
            // G
            if (srcgCl < 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]] + clrCoeff1 * (dstgClC * 2.0 * srcgCl * 255.0)) + invertedCoeff * dstg);
            else if (srcgCl > 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]] + clrCoeff1 * ((2.0 * (srcgCl - 0.5) + dstgClC * (1.0 - 2.0 * (srcgCl - 0.5))) * 255.0)) + invertedCoeff * dstg);
            else if (srcgCl == 0.5)
              BlndCnvsB[i3 + 1] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstg]][SftLt0[srcg]]) + invertedCoeff * FxdCnvsB[i3 + 1]);
            // B
            if (srcbCl < 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]] + clrCoeff1 * (dstbClC * 2.0 * srcbCl * 255.0)) + invertedCoeff * dstb);
            else if (srcbCl > 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]] + clrCoeff1 * ((2.0 * (srcbCl - 0.5) + dstbClC * (1.0 - 2.0 * (srcbCl - 0.5))) * 255.0)) + invertedCoeff * dstb);
            else if (srcbCl == 0.5)
              BlndCnvsB[i3] = (byte) (coeff * (clrCoeff0 * SftLt1[SftLt0[dstb]][SftLt0[srcb]]) + invertedCoeff * FxdCnvsB[i3]);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  /**
   * Pure soft light: each channel is the SftLt1 entry whose row is SftLt0 of the canvas byte and
   * whose column is SftLt0 of the source byte. It is then weighted against the canvas like every
   * other mode. Beyond the lookups and the weighting, there is no per-pixel arithmetic.
   */
  class SftLtProcessor implements BlndProcessor {
    public final void processPixels(double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      // The tables are read into locals once so the loop indexes plain arrays.
      final int[] SftLt0 = ImageProcessorTables.SftLt0;
      final int[][] SftLt1 = ImageProcessorTables.SftLt1;
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if (coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;

            // Canvas bytes pick the table row and also form the unweighted remainder.
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // The canvas byte goes through SftLt0 for the row and the source byte for the column,
            // so swapping them would select a different entry.
            BlndCnvsB[i3 + 2] = (byte) (coeff * SftLt1[SftLt0[dstr]][SftLt0[SrcInterleavedB[srcIndex3 + 2] & 0xFF]] + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte) (coeff * SftLt1[SftLt0[dstg]][SftLt0[SrcInterleavedB[srcIndex3 + 1] & 0xFF]] + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte) (coeff * SftLt1[SftLt0[dstb]][SftLt0[SrcInterleavedB[srcIndex3] & 0xFF]] + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of soft light, clipped like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1,
                                    int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final byte[] SrcInterleavedB = ColSrcB;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      int dstr = 0, dstg = 0, dstb = 0;
      // The same table pair as the full pass, read into locals for the loop.
      final int[] SftLt0 = ImageProcessorTables.SftLt0;
      final int[][] SftLt1 = ImageProcessorTables.SftLt1;

      // Clip the rectangle's end against the canvas; the start clamp follows.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            dstr = FxdCnvsB[i3 + 2] & 0xFF;
            dstg = FxdCnvsB[i3 + 1] & 0xFF;
            dstb = FxdCnvsB[i3] & 0xFF;
            // Same lookup order as the full pass: canvas byte first, source byte second.
            BlndCnvsB[i3 + 2] = (byte)(coeff * SftLt1[SftLt0[dstr]][SftLt0[SrcInterleavedB[srcIndex3 + 2] & 0xFF]] + invertedCoeff * dstr);
            BlndCnvsB[i3 + 1] = (byte)(coeff * SftLt1[SftLt0[dstg]][SftLt0[SrcInterleavedB[srcIndex3 + 1] & 0xFF]] + invertedCoeff * dstg);
            BlndCnvsB[i3] = (byte)(coeff * SftLt1[SftLt0[dstb]][SftLt0[SrcInterleavedB[srcIndex3] & 0xFF]] + invertedCoeff * dstb);
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  class PureClrProcessor implements BlndProcessor {
    /**
     * Full-canvas color blend; sampling and weight as in the other passes, followed by a YIQ round
     * trip per pixel.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1, int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcr = 0.0, srcg = 0.0, srcb = 0.0, srci = 0.0, srcI = 0.0, srcQ = 0.0;
      double dstr = 0.0, dstg = 0.0, dstb = 0.0, dsti = 0.0;
      double outr = 0.0, outg = 0.0, outb = 0.0, maxc = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      for(y = 0; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = 0, pi = y * IntCnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            // Dividing by 255 gives the same i/255 values as ClrCoeffLookup.
            srcr = (ColSrcB[srcIndex3 + 2] & 0xFF) / 255.0;
            srcg = (ColSrcB[srcIndex3 + 1] & 0xFF) / 255.0;
            srcb = (ColSrcB[srcIndex3] & 0xFF) / 255.0;

            // Source luma with the YIQ Y weights; here it only decides whether the pixel is
            // skipped.
            srci = 0.29899999499320984 * srcr + 0.5870000123977661 * srcg + 0.11400000005960464 * srcb;
            // This copy happens even when the weight is positive, because the luma test overrides
            // the blend.
            if(srci < 0.04 || srci >= 0.98) {
              BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
              BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
              BlndCnvsB[i3] = FxdCnvsB[i3];
            }
            else {
              // keep the source chroma, take the luma from the canvas (YIQ)
              srcI = 0.5960000157356262 * srcr + -0.27399998903274536 * srcg + -0.32199999690055847 * srcb;
              srcQ = 0.210999995470047 * srcr + -0.5230000019073486 * srcg + 0.31200000643730164 * srcb;
              // Canvas channels in 0..1, used both for its luma and for the unweighted remainder.
              dstr = (FxdCnvsB[i3 + 2] & 0xFF) / 255.0;
              dstg = (FxdCnvsB[i3 + 1] & 0xFF) / 255.0;
              dstb = (FxdCnvsB[i3] & 0xFF) / 255.0;
              dsti = 0.29899999499320984 * dstr + 0.5870000123977661 * dstg + 0.11400000005960464 * dstb;

              // Inverse YIQ of (canvas Y, source I, source Q) back to RGB in roughly 0..1.
              outr = 1.0 * dsti + 0.9559999704360962 * srcI + 0.6209999918937683 * srcQ;
              outg = 1.0 * dsti + -0.2720000147819519 * srcI + -0.6470000147819519 * srcQ;
              outb = 1.0 * dsti + -1.1059999465942383 * srcI + 1.7029999494552612 * srcQ;

              // Negative channels are cut to 0 before the range check, so they cannot become the
              // divisor.
              outr = Math.max(outr, 0.0);
              outg = Math.max(outg, 0.0);
              outb = Math.max(outb, 0.0);

              // When any channel exceeds 1, all three are divided by the largest, keeping their
              // ratios instead of clipping one channel. Example: (1.2, 0.6, 0.3) becomes (1.0,
              // 0.5, 0.25).
              if(outr > 1.0 || outg > 1.0 || outb > 1.0){
                maxc = Math.max(Math.max(outr, outg), outb);
                outr /= maxc;
                outg /= maxc;
                outb /= maxc;
              }
              // Weighting happens in 0..1 before scaling to 255. The int cast truncates, so a
              // mixed value of 0.5 (127.5) stores 127.
              BlndCnvsB[i3 + 2] = (byte)((int)((coeff * outr + invertedCoeff * dstr) * 255.0));
              BlndCnvsB[i3 + 1] = (byte)((int)((coeff * outg + invertedCoeff * dstg) * 255.0));
              BlndCnvsB[i3] = (byte)((int)((coeff * outb + invertedCoeff * dstb) * 255.0));
            }
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the color blend, clipped like the other rectangle passes and with the
     * same luma skip.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1, int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      final int SrcWidth = ColSrcWidth, SrcHeight = ColSrcHeight, IntCnvsWidth = CnvsWidth;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcr = 0.0, srcg = 0.0, srcb = 0.0, srci = 0.0, srcI = 0.0, srcQ = 0.0;
      double dstr = 0.0, dstg = 0.0, dstb = 0.0, dsti = 0.0;
      double outr = 0.0, outg = 0.0, outb = 0.0, maxc = 0.0;

      // Clip the rectangle's end against the canvas; a negative start is clamped just below.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for(y = dy; y < h; y++){
        srcdx = dxy * y;
        srcdy = dyy * y;
        for(x = dx, pi = y * IntCnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3){
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          if(coeff > 0.0 && (wrapped || (rx < SrcWidth && rx >= 0 && ry < SrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, SrcHeight) * SrcWidth + Math.floorMod(rx, SrcWidth)) * 3;
            srcr = (ColSrcB[srcIndex3 + 2] & 0xFF) / 255.0;
            srcg = (ColSrcB[srcIndex3 + 1] & 0xFF) / 255.0;
            srcb = (ColSrcB[srcIndex3] & 0xFF) / 255.0;

            // Source luma decides the skip exactly as in the full pass.
            srci = 0.29899999499320984 * srcr + 0.5870000123977661 * srcg + 0.11400000005960464 * srcb;
            if(srci < 0.04 || srci >= 0.98) {
              BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
              BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
              BlndCnvsB[i3] = FxdCnvsB[i3];
            }
            else {
              // keep the source chroma, take the luma from the canvas (YIQ)
              srcI = 0.5960000157356262 * srcr + -0.27399998903274536 * srcg + -0.32199999690055847 * srcb;
              srcQ = 0.210999995470047 * srcr + -0.5230000019073486 * srcg + 0.31200000643730164 * srcb;
              dstr = (FxdCnvsB[i3 + 2] & 0xFF) / 255.0;
              dstg = (FxdCnvsB[i3 + 1] & 0xFF) / 255.0;
              dstb = (FxdCnvsB[i3] & 0xFF) / 255.0;
              dsti = 0.29899999499320984 * dstr + 0.5870000123977661 * dstg + 0.11400000005960464 * dstb;

              // Inverse YIQ rebuilds RGB from the canvas luma and the source chroma.
              outr = 1.0 * dsti + 0.9559999704360962 * srcI + 0.6209999918937683 * srcQ;
              outg = 1.0 * dsti + -0.2720000147819519 * srcI + -0.6470000147819519 * srcQ;
              outb = 1.0 * dsti + -1.1059999465942383 * srcI + 1.7029999494552612 * srcQ;

              outr = Math.max(outr, 0.0);
              outg = Math.max(outg, 0.0);
              outb = Math.max(outb, 0.0);

              // Out-of-range results are scaled down together, with the largest channel going to
              // 1.
              if(outr > 1.0 || outg > 1.0 || outb > 1.0){
                maxc = Math.max(Math.max(outr, outg), outb);
                outr /= maxc;
                outg /= maxc;
                outb /= maxc;
              }
              // Weighted in 0..1 and truncated to an int before the byte store.
              BlndCnvsB[i3 + 2] = (byte)((int)((coeff * outr + invertedCoeff * dstr) * 255.0));
              BlndCnvsB[i3 + 1] = (byte)((int)((coeff * outg + invertedCoeff * dstg) * 255.0));
              BlndCnvsB[i3] = (byte)((int)((coeff * outb + invertedCoeff * dstb) * 255.0));
            }
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }

  // Pure value
  class PureValProcessor implements BlndProcessor {
    /**
     * Luminosity blend, the mirror of PureClrProcessor: keeps the canvas chroma (I, Q) and takes
     * the luma from the source, with no near-black or near-white skip. Example: a grey source of
     * 128 over any canvas gives an output whose YIQ luma is about 0.502 before clamping and
     * rescaling.
     */
    public final void processPixels(double clrCoeff0, double clrCoeff1, int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx = mtx[4], dy = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcr = 0.0, srcg = 0.0, srcb = 0.0, srci = 0.0;
      double dstr = 0.0, dstg = 0.0, dstb = 0.0, dstI = 0.0, dstQ = 0.0;
      double outr = 0.0, outg = 0.0, outb = 0.0, maxc = 0.0;

      w = CnvsWidth;
      h = CnvsHeight;

      for (y = 0; y < h; y++) {
        srcdx = dxy * y;
        srcdy = dyy * y;
        // The row start uses CnvsWidth directly; it is the same stride that the other processors
        // copy into IntCnvsWidth.
        for (x = 0, pi = y * CnvsWidth, i3 = pi * 3; x < w; x++, pi++, i3 += 3) {
          rx = (int)(dxx * x + srcdx + dx + 0.5);
          ry = (int)(dyx * x + srcdy + dy + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          // Source sizes are read from the fields each time rather than from local copies; the
          // bounds test is the same.
          if (coeff > 0.0 && (wrapped || (rx < ColSrcWidth && rx >= 0 && ry < ColSrcHeight && ry >= 0))) {
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, ColSrcHeight) * ColSrcWidth + Math.floorMod(rx, ColSrcWidth)) * 3;
            srcr = (ColSrcB[srcIndex3 + 2] & 0xFF) / 255.0;
            srcg = (ColSrcB[srcIndex3 + 1] & 0xFF) / 255.0;
            srcb = (ColSrcB[srcIndex3] & 0xFF) / 255.0;

            // Canvas channels in 0..1 supply the chroma and the unweighted remainder.
            dstr = (FxdCnvsB[i3 + 2] & 0xFF) / 255.0;
            dstg = (FxdCnvsB[i3 + 1] & 0xFF) / 255.0;
            dstb = (FxdCnvsB[i3] & 0xFF) / 255.0;

            // keep the canvas chroma, take the luma from the source (YIQ)
            dstI = 0.5960000157356262 * dstr + -0.27399998903274536 * dstg + -0.32199999690055847 * dstb;
            dstQ = 0.210999995470047 * dstr + -0.5230000019073486 * dstg + 0.31200000643730164 * dstb;
            // Source luma with the YIQ Y weights becomes the output luma.
            srci = 0.29899999499320984 * srcr + 0.5870000123977661 * srcg + 0.11400000005960464 * srcb;

            // Inverse YIQ of (source Y, canvas I, canvas Q) back to RGB.
            outr = 1.0 * srci + 0.9559999704360962 * dstI + 0.6209999918937683 * dstQ;
            outg = 1.0 * srci + -0.2720000147819519 * dstI + -0.6470000147819519 * dstQ;
            outb = 1.0 * srci + -1.1059999465942383 * dstI + 1.7029999494552612 * dstQ;

            // Negatives are cut to 0 before the range check below.
            outr = Math.max(outr, 0.0);
            outg = Math.max(outg, 0.0);
            outb = Math.max(outb, 0.0);

            // If any channel exceeds 1, all three are divided by the largest so their ratios
            // survive.
            if(outr > 1.0 || outg > 1.0 || outb > 1.0){
              maxc = Math.max(Math.max(outr, outg), outb);
              outr /= maxc;
              outg /= maxc;
              outb /= maxc;
            }
            // Weighted in 0..1, scaled to 255 and truncated before the byte store.
            BlndCnvsB[i3 + 2] = (byte)((int)((coeff * outr + invertedCoeff * dstr) * 255.0));
            BlndCnvsB[i3 + 1] = (byte)((int)((coeff * outg + invertedCoeff * dstg) * 255.0));
            BlndCnvsB[i3] = (byte)((int)((coeff * outb + invertedCoeff * dstb) * 255.0));
          }
          else {
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }

    /**
     * Rectangle variant of the luminosity blend, clipped like the other rectangle passes.
     */
    public final void processPixels(int dx, int dy, int width, int height, double clrCoeff0, double clrCoeff1, int alphaIndex, double[] mtx, boolean wrapped, double[] scalarMap, boolean isNormmalized) {
      final double dxx = mtx[0], dyx = mtx[1], dxy = mtx[2], dyy = mtx[3], dx2 = mtx[4], dy2 = mtx[5];
      int rx = 0, ry = 0, pi = 0, x = 0, y = 0, w = 0, h = 0, srcIndex3 = 0, i3 = 0;
      double coeff = 0.0, invertedCoeff = 0.0, srcdy = 0.0, srcdx = 0.0;
      double srcr = 0.0, srcg = 0.0, srcb = 0.0, srci = 0.0;
      double dstr = 0.0, dstg = 0.0, dstb = 0.0, dstI = 0.0, dstQ = 0.0;
      double outr = 0.0, outg = 0.0, outb = 0.0, maxc = 0.0;

      // Clip the rectangle's end to the canvas; the start is clamped to 0 next.
      w = (dx + width > CnvsWidth)? CnvsWidth : dx + width;
      h = (dy + height > CnvsHeight)? CnvsHeight : dy + height;
      dx = (dx >= 0)? dx : 0;
      dy = (dy >= 0)? dy : 0;
      for (y = dy; y < h; y++) {
        srcdx = dxy * y;
        srcdy = dyy * y;
        for (x = dx, pi = y * CnvsWidth + dx, i3 = pi * 3; x < w; x++, pi++, i3 += 3) {
          rx = (int)(dxx * x + srcdx + dx2 + 0.5);
          ry = (int)(dyx * x + srcdy + dy2 + 0.5);
          coeff = BlndCoeffLookup[Math.min(StnclSrcB[pi] & 0xFF, SelMskB[pi] & 0xFF)][alphaIndex];
          // A pixel blends only with a positive weight and a present or wrapped source sample.
          if(coeff > 0.0 && (wrapped || (rx < ColSrcWidth && rx >= 0 && ry < ColSrcHeight && ry >= 0))){
            invertedCoeff = 1.0 - coeff;
            srcIndex3 = (Math.floorMod(ry, ColSrcHeight) * ColSrcWidth + Math.floorMod(rx, ColSrcWidth)) * 3;
            srcr = (ColSrcB[srcIndex3 + 2] & 0xFF) / 255.0;
            srcg = (ColSrcB[srcIndex3 + 1] & 0xFF) / 255.0;
            srcb = (ColSrcB[srcIndex3] & 0xFF) / 255.0;

            // Canvas values feed both the kept chroma and the weighted remainder.
            dstr = (FxdCnvsB[i3 + 2] & 0xFF) / 255.0;
            dstg = (FxdCnvsB[i3 + 1] & 0xFF) / 255.0;
            dstb = (FxdCnvsB[i3] & 0xFF) / 255.0;

            // keep the canvas chroma, take the luma from the source (YIQ)
            dstI = 0.5960000157356262 * dstr + -0.27399998903274536 * dstg + -0.32199999690055847 * dstb;
            dstQ = 0.210999995470047 * dstr + -0.5230000019073486 * dstg + 0.31200000643730164 * dstb;
            srci = 0.29899999499320984 * srcr + 0.5870000123977661 * srcg + 0.11400000005960464 * srcb;

            // The output takes its luma from the source and its chroma from the canvas, as in the
            // full pass.
            outr = 1.0 * srci + 0.9559999704360962 * dstI + 0.6209999918937683 * dstQ;
            outg = 1.0 * srci + -0.2720000147819519 * dstI + -0.6470000147819519 * dstQ;
            outb = 1.0 * srci + -1.1059999465942383 * dstI + 1.7029999494552612 * dstQ;

            outr = Math.max(outr, 0.0);
            outg = Math.max(outg, 0.0);
            outb = Math.max(outb, 0.0);

            // Scale all channels down together when one exceeds 1.
            if(outr > 1.0 || outg > 1.0 || outb > 1.0){
              maxc = Math.max(Math.max(outr, outg), outb);
              outr /= maxc;
              outg /= maxc;
              outb /= maxc;
            }
            // Same weighting and truncation as the full pass.
            BlndCnvsB[i3 + 2] = (byte)((int)((coeff * outr + invertedCoeff * dstr) * 255.0));
            BlndCnvsB[i3 + 1] = (byte)((int)((coeff * outg + invertedCoeff * dstg) * 255.0));
            BlndCnvsB[i3] = (byte)((int)((coeff * outb + invertedCoeff * dstb) * 255.0));
          }
          else{
            // Skipped pixels keep the fixed canvas value.
            BlndCnvsB[i3 + 2] = FxdCnvsB[i3 + 2];
            BlndCnvsB[i3 + 1] = FxdCnvsB[i3 + 1];
            BlndCnvsB[i3] = FxdCnvsB[i3];
          }
        }
      }
    }
  }
}
