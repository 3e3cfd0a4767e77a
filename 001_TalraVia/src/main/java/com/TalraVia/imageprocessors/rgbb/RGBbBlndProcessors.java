/*
 * Blends a source RGB image onto a canvas, pixel by pixel, using one of ten blend formulas chosen
 * by an integer code. setColSrcTrgt stores the source's three byte planes and size, and
 * setCnvsTrgt stores the fixed canvas (read only) and the output canvas (written). All of these
 * live in fields that every inner processor reads, so both setters, and a filled mask array, must
 * be in place before a processor from getBlndProcessor runs. Each processor walks canvas pixels
 * row by row and maps each one through a six-coefficient affine transform to the nearest source
 * pixel. It weights the change by a mask value times an opacity percentage and writes the blended
 * bytes into the output canvas. Pixels with zero weight, or that land outside the source while
 * wrapping is off, get the fixed canvas value copied through unchanged.
 */
package com.TalraVia.imageprocessors.rgbb;

import com.TalraVia.imageprocessors.BlndProcessor;
import com.TalraVia.imageprocessors.BlndProcessors;
import com.TalraVia.imageprocessors.ImageProcessorTables;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * One instance holds one source and one canvas setup at a time. The ten processor objects are
 * inner classes, so they read this instance's fields directly on every call rather than keeping
 * copies. getBlndProcessor returns the same objects each time, so a setter called between two
 * processPixels calls changes what the second call reads and writes.
 */
public class RGBbBlndProcessors implements BlndProcessors {

    /**
     * The position in this array is the Algn code that getBlndProcessor accepts: 0 is
     * AlgnPureClrProcessor, 3 AlgnHrdLtProcessor, 5 AlgnIdntyProcessor, 7 AlgnMultProcessor and 9
     * AlgnScrnProcessor, with the mixed modes in between. Reordering the entries changes which
     * formula every caller gets for a given code.
     */
    private final BlndProcessor[] BlndPs = new BlndProcessor[]{
        new AlgnPureClrProcessor(), new AlgnSftLtProcessor(), new AlgnSftLtHrdLtProcessor(), new AlgnHrdLtProcessor(), new AlgnHrdLtIdntyProcessor(),
        new AlgnIdntyProcessor(), new AlgnIdntyMultProcessor(), new AlgnMultProcessor(), new AlgnMultScrnProcessor(),
        new AlgnScrnProcessor()
    };
    /**
     * Indexed [mask byte][opacity]: 256 rows for unsigned mask values and 101 columns for opacity
     * 0..100. For example, [255][50] is exactly 0.5 and [128][100] is about 0.502. Any Opacity
     * outside 0..100 throws ArrayIndexOutOfBoundsException at the first pixel in every processor.
     */
    private final double[][] BlndCoeffLookup = new double[256][101];
    /**
     * Indexed by an unsigned channel value: [51] is 0.2, [128] is about 0.502 and [255] is exactly
     * 1.0. The blend formulas work on these 0..1 fractions and scale back by 255 at the end.
     */
    private final double[] ClrCoeffLookup = new double[256];
    /**
     * Buffer references kept from the setters. The processors never touch them directly, only the
     * per-bank arrays taken from them below.
     */
    protected DataBufferByte SrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;
    /**
     * One mask byte per canvas pixel, at the same row-major index as the canvas banks and read
     * unsigned, so a stored -1 counts as 255. A 0 entry leaves that pixel equal to the fixed
     * canvas. Every processor reads it first at each pixel it visits, so it must hold at least
     * CnvsWidth * CnvsHeight entries before processing, or the first pixel throws.
     */
    protected byte[] SelMskB = null;
    /**
     * Banks 0, 1 and 2 of each DataBufferByte, treated as red, green and blue planes of one byte
     * per pixel. DataBufferByte.getData returns the bank's own array, so writes into the BlndCnvs
     * arrays land directly in the output buffer.
     */
    protected byte[] SrcRdB = null, SrcGnB = null, SrcBlB = null, BlndCnvsRdB = null, BlndCnvsGnB = null, BlndCnvsBlB = null, FxdCnvsRdB = null, FxdCnvsGnB = null, FxdCnvsBlB = null;
    /**
     * Before setCnvsTrgt runs, both canvas sizes are 0, so every processor loop does no work.
     * Before setColSrcTrgt runs, the source sizes are 0. Then, with isCrcl false, each weighted
     * pixel fails the bounds test and copies the fixed value; with isCrcl true, the wrap's % by
     * zero throws ArithmeticException.
     */
    protected int SrcWidth = 0, SrcHeight = 0, CnvsWidth = 0, CnvsHeight = 0;

    /**
     * Fills both lookup tables once per instance, 256 + 256 * 101 doubles, so each processed pixel
     * costs array reads instead of divisions.
     */
    public RGBbBlndProcessors() {
        // ClrCoeffLookup maps a channel value to 0..1; BlndCoeffLookup scales a mask value by an opacity percentage
        for (int i = 0; i < 256; i++) {
            // Example: i = 51 gives 0.2 and i = 255 gives 1.0.
            ClrCoeffLookup[i] = (double) i / 255.0;
            for (int j = 0; j < 101; j++) {
                // Example: i = 64 and j = 25 give 0.25098 * 0.25, about 0.0627, so that mask value
                // at 25% opacity mixes in roughly 6% of the blend result.
                BlndCoeffLookup[i][j] = ((double) i / 255.0) * ((double) j / 100.0);
            }
        }
    }

    /**
     * Stores the three source planes and the source size. A buffer that is not a DataBufferByte
     * throws ClassCastException, and one with fewer than three banks fails in getData. Only the
     * rectangle's width and height are kept, so each plane must hold at least width * height
     * bytes, laid out row by row with stride width.
     */
    @Override
    public final void setColSrcTrgt(Rectangle rcRdTrgt, DataBuffer ColSrcDB, ProgressListener l) {
        SrcDB = (DataBufferByte) ColSrcDB;
        SrcRdB = SrcDB.getData(0);
        SrcGnB = SrcDB.getData(1);
        SrcBlB = SrcDB.getData(2);
        SrcWidth = rcRdTrgt.width;
        SrcHeight = rcRdTrgt.height;
    }

    @Override
    public final void setStnclSrcTrgt(Rectangle rcRdTrgt, DataBuffer StnclSrcDB, ProgressListener l) {
    }
    
    /**
     * Keeps cnvsTrgtDB as the output the processors write and FxdCnvsDB as the base they read.
     * Both must be DataBufferByte buffers with three banks of at least width * height bytes,
     * indexed y * width + x.
     */
    @Override
    public final void setCnvsTrgt(Rectangle rcCnvsTrgt, DataBuffer FxdCnvsDB, DataBuffer cnvsTrgtDB, DataBuffer ScrDB, ProgressListener l) {
        BlndCnvsDB = (DataBufferByte) cnvsTrgtDB;
        this.FxdCnvsDB = (DataBufferByte) FxdCnvsDB;
        BlndCnvsRdB = BlndCnvsDB.getData(0);
        BlndCnvsGnB = BlndCnvsDB.getData(1);
        BlndCnvsBlB = BlndCnvsDB.getData(2);
        FxdCnvsRdB = this.FxdCnvsDB.getData(0);
        FxdCnvsGnB = this.FxdCnvsDB.getData(1);
        FxdCnvsBlB = this.FxdCnvsDB.getData(2);
        // These sizes bound the full-canvas loops and clip the rectangle variants. The rectangle's
        // x and y are not stored, so canvas pixel (0, 0) is index 0 of each bank.
        CnvsWidth = rcCnvsTrgt.width;
        CnvsHeight = rcCnvsTrgt.height;
    }

    /**
     * Returns the shared processor at position Algn in BlndPs without creating a new object. Algn
     * must be 0..9, or ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public final BlndProcessor getBlndProcessor(int Algn, ProgressListener l) {
        return BlndPs[Algn];
    }

    /**
     * Per channel, the blend result comes from the ImageProcessorTables pair: the fixed and source
     * values each go through SftLt0, and the two results index SftLt1. W0 and W1 are not read, and
     * the arithmetic matches AlgnSftLtProcessor line for line.
     */
    class AlgnPureClrProcessor implements BlndProcessor {

        /**
         * Full-canvas pass: visits every canvas pixel in row-major order and writes all three
         * output channels at each one, either as a blend or as a copy of the fixed value, so no
         * output pixel keeps an older value.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int srcX, srcY, SrcIdx, FxdCnvsRd, FxdCnvsGn, FxdCnvsBl;
            double Blnd, InvBlnd;
            // SftLt0 is indexed with unsigned channel values 0..255 and its entries index SftLt1,
            // so both tables must be sized for those indexes.
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            // Coefficient layout: source x = Xx * canvas x + Xy * canvas y + Dx, and source y = Yx
            // * canvas x + Yy * canvas y + Dy. For example, {1, 0, 0, 1, 3, 0} makes canvas pixel
            // (2, 4) read source pixel (5, 4). The array needs at least six entries.
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // idx is recomputed in the update as ++cnvsy * CnvsWidth, so it always holds the index
            // of the first pixel of row cnvsy; with CnvsWidth 4, row 2 starts at 8.
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                // The y-dependent parts of the transform are computed once per row and added to
                // the per-pixel x parts below.
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                // CnvsIdx = idx + ++cnvsx keeps the flat index in step with cnvsx, so pixel (1, 2)
                // of a 4-wide canvas is index 9.
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    // canvas pixel mapped into the source through the affine transform
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                    // values. The cast truncates toward zero, though, so -0.7 becomes (int) -0.2 =
                    // 0, and small negative coordinates land on row or column 0 rather than -1.
                    srcY = (int) (ch + rch + Dy + 0.5);
                    // The mask byte is masked with 0xFF so a stored -1 indexes row 255. Blnd is
                    // then the mask fraction times the opacity fraction, always in 0..1.
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // && binds tighter than ||, so the skip test reads: zero weight, or wrapping
                    // off and the point outside 0..SrcWidth-1 by 0..SrcHeight-1. With isCrcl true,
                    // no point counts as out of range, and the wrap below brings it inside.
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        // Skipped pixels still get the fixed value copied, so the output bank
                        // matches the fixed canvas wherever nothing is blended.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    // The two weights sum to 1, so a blend result and a fixed value both in 0..255
                    // give a mix in 0..255.
                    InvBlnd = 1.0 - Blnd;
                    // source coordinates wrap around the source image
                    SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // Unsigned fixed-canvas values, 0..255, used both as table indexes and as the
                    // value mixed back in.
                    FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    // The double is cast straight to byte, which truncates the fraction and keeps
                    // the low 8 bits. For example, Blnd 0.5, table result 200 and fixed 100 give
                    // 150.0, stored as byte -106 and read back as 150 through & 0xFF.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsRd]][SftLt0[SrcRdB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsRd);
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsGn]][SftLt0[SrcGnB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsGn);
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsBl]][SftLt0[SrcBlB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsBl);
                }
            }
        }

        /**
         * Rectangle variant: the same per-pixel rule as the full pass, but only over canvas pixels
         * inside (x, y, width, Height) clipped to the canvas. Output pixels outside that rectangle
         * are left as they were.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, SrcIdx, FxdCnvsRd, FxdCnvsGn, FxdCnvsBl;
            double Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            // End bounds are clipped to the canvas size. For example, x = -5 and width = 20 on a
            // 10-wide canvas give startX 0 and endX 10, while x = 12 gives startX 12, which is not
            // below endX 10, so the loop does no work.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            // Negative origins are clamped to 0, so the flat index never falls before the start of
            // a row or of the bank.
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            // idx starts at the first pixel of row startY and is reset each row, so the flat index
            // keeps the full canvas stride CnvsWidth, not the rectangle's width.
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // The same test as the full pass, written positively: blend when the weight is
                    // positive and either wrapping is on or the rounded point lies inside the
                    // source.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        // ((v % n) + n) % n gives a remainder in 0..n-1 even for negative v. For
                        // example, srcX = -3 with SrcWidth 10 gives -3 + 10 = 7, and srcX = 23
                        // gives 3. When isCrcl is false, the point already passed the bounds test,
                        // so this leaves it unchanged.
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsRd]][SftLt0[SrcRdB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsRd);
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsGn]][SftLt0[SrcGnB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsGn);
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsBl]][SftLt0[SrcBlB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsBl);
                    } else {
                        // No blend here, so the fixed channel bytes are copied over as they are.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Uses the same SftLt0/SftLt1 table blend as AlgnPureClrProcessor, with the same skip, wrap
     * and clipping rules. W0 and W1 are not read.
     */
    class AlgnSftLtProcessor implements BlndProcessor {

        /**
         * Full-canvas pass: every canvas pixel gets either the table blend weighted by mask and
         * opacity, or a copy of the fixed value.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int srcX, srcY, SrcIdx, FxdCnvsRd, FxdCnvsGn, FxdCnvsBl;
            double Blnd, InvBlnd;
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    // Nearest source pixel for this canvas pixel. The +0.5 rounding holds only for
                    // non-negative sums, because the cast truncates toward zero.
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Skip when the weight is zero, or when wrapping is off and the point falls
                    // outside the source.
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    // Wrapped source index, row-major with stride SrcWidth. With isCrcl true, a
                    // zero source size makes this % throw ArithmeticException.
                    SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    // Example: Blnd 0.25 (mask 255, opacity 25), table result 40 and fixed 200
                    // give 10 + 150 = 160.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsRd]][SftLt0[SrcRdB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsRd);
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsGn]][SftLt0[SrcGnB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsGn);
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsBl]][SftLt0[SrcBlB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsBl);
                }
            }
        }

        /**
         * Rectangle variant of the same blend over the clipped rectangle; pixels outside it are
         * not written.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, SrcIdx, FxdCnvsRd, FxdCnvsGn, FxdCnvsBl;
            double Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            // Clip the rectangle to the canvas. An empty or fully outside rectangle leaves startX
            // >= endX or startY >= endY, and nothing runs.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend only with positive weight and an in-range or wrapped point; otherwise
                    // the else branch copies the fixed value.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        // The same weighted table mix as the full pass, truncated to a byte.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsRd]][SftLt0[SrcRdB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsRd);
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsGn]][SftLt0[SrcGnB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsGn);
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * SftLt1[SftLt0[FxdCnvsBl]][SftLt0[SrcBlB[SrcIdx] & 0xFF]] + InvBlnd * FxdCnvsBl);
                    } else {
                        // Fixed value copied for pixels that are not blended.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Mixes two results per channel with caller weights: W0 times the SftLt0/SftLt1 table result,
     * and W1 times a hard-light result that depends on whether the source fraction is below or
     * above one half. That mix is then blended against the fixed value by Blnd. With W0 = 1 and W1
     * = 0, each channel equals AlgnSftLtProcessor's; with W0 = 0 and W1 = 1, it equals
     * AlgnHrdLtProcessor's.
     */
    class AlgnSftLtHrdLtProcessor implements BlndProcessor {

        /**
         * Full-canvas pass over every pixel. The W0/W1 mix stays within 0..255 only while both
         * weights are non-negative and sum to at most 1; larger results keep only their low 8 bits
         * in the byte cast.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int srcX, srcY, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // The three doubles first take the unsigned bytes and are then overwritten
                    // with their 0..1 fractions, so from here on they no longer hold channel
                    // values.
                    FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                    FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                    FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                    // Source channels go through the same two steps and end as 0..1 fractions.
                    SrcRd = SrcRdB[SrcIdx] & 0xFF;
                    SrcGn = SrcGnB[SrcIdx] & 0xFF;
                    SrcBl = SrcBlB[SrcIdx] & 0xFF;
                    SrcRd = ClrCoeffLookup[(int) SrcRd];
                    SrcGn = ClrCoeffLookup[(int) SrcGn];
                    SrcBl = ClrCoeffLookup[(int) SrcBl];
                    // Branch on the source fraction: value 127 (about 0.498) takes this first
                    // branch and 128 (about 0.502) takes the next.
                    if (SrcRd < 0.5) {
                        // The table term re-reads the raw bytes because FxdCnvsRd now holds a
                        // fraction. The hard-light term here is fixed * 2 * source, scaled to 255;
                        // for example, fixed 100 and source 64 give 0.392 * 2 * 0.251 * 255, about
                        // 50.2.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]]
                                + W1 * (FxdCnvsRd * 2 * SrcRd * 255)) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    } else if (SrcRd > 0.5) {
                        // For a source above one half, the hard-light term screens the fixed value
                        // with 2 * (source - 0.5). For example, fixed 100 and source 192 give
                        // 0.506 + 0.392 * 0.494, about 0.700, which times 255 is about 178.4.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]]
                                + W1 * ((2 * (SrcRd - 0.5) + FxdCnvsRd * (1 - 2 * (SrcRd - 0.5))) * 255)) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    } else if (SrcRd == 0.5) {
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]])
                                + InvBlnd * FxdCnvsRdB[CnvsIdx]);
                    }
                    // Green repeats the red branches with its own source fraction, so each channel
                    // can take a different branch at the same pixel.
                    if (SrcGn < 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]]
                                + W1 * (FxdCnvsGn * 2 * SrcGn * 255)) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    } else if (SrcGn > 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]]
                                + W1 * ((2 * (SrcGn - 0.5) + FxdCnvsGn * (1 - 2 * (SrcGn - 0.5))) * 255)) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    } else if (SrcGn == 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]])
                                + InvBlnd * FxdCnvsGnB[CnvsIdx]);
                    }
                    // Blue follows the same branch rule on the blue source fraction.
                    if (SrcBl < 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]]
                                + W1 * (FxdCnvsBl * 2 * SrcBl * 255)) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else if (SrcBl > 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]]
                                + W1 * ((2 * (SrcBl - 0.5) + FxdCnvsBl * (1 - 2 * (SrcBl - 0.5))) * 255)) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else if (SrcBl == 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]])
                                + InvBlnd * FxdCnvsBlB[CnvsIdx]);
                    }
                }
            }
        }

        /**
         * Rectangle variant: the same two-term mix over the clipped rectangle, leaving pixels
         * outside it unwritten.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip to the canvas: the end is limited to the canvas size and the start is clamped
            // at 0.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Only pixels with positive weight and a usable source point are blended; the
                    // else branch at the end copies the fixed value.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        // Read unsigned, then replaced by fractions below. The branches re-read
                        // the byte banks wherever raw values are needed.
                        FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                        FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                        FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                        SrcRd = SrcRdB[SrcIdx] & 0xFF;
                        SrcGn = SrcGnB[SrcIdx] & 0xFF;
                        SrcBl = SrcBlB[SrcIdx] & 0xFF;
                        SrcRd = ClrCoeffLookup[(int) SrcRd];
                        SrcGn = ClrCoeffLookup[(int) SrcGn];
                        SrcBl = ClrCoeffLookup[(int) SrcBl];
                        // Dark-source branch: the W0 table term plus W1 times fixed * 2 * source *
                        // 255.
                        if (SrcRd < 0.5) {
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]]
                                    + W1 * (FxdCnvsRd * 2 * SrcRd * 255)) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        } else if (SrcRd > 0.5) {
                            // Light-source branch. For example, W0 = W1 = 0.5, Blnd 1, a table
                            // result of 120, fixed 100 and source 192 give 60 + 89.2 = 149.2,
                            // stored as 149.
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]]
                                    + W1 * ((2 * (SrcRd - 0.5) + FxdCnvsRd * (1 - 2 * (SrcRd - 0.5))) * 255)) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        } else if (SrcRd == 0.5) {
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsRdB[CnvsIdx] & 0xFF)]][SftLt0[(SrcRdB[SrcIdx] & 0xFF)]])
                                    + InvBlnd * FxdCnvsRdB[CnvsIdx]);
                        }
                        // Green channel, same branch rule on its own source fraction.
                        if (SrcGn < 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]]
                                    + W1 * (FxdCnvsGn * 2 * SrcGn * 255)) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        } else if (SrcGn > 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]]
                                    + W1 * ((2 * (SrcGn - 0.5) + FxdCnvsGn * (1 - 2 * (SrcGn - 0.5))) * 255)) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        } else if (SrcGn == 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsGnB[CnvsIdx] & 0xFF)]][SftLt0[(SrcGnB[SrcIdx] & 0xFF)]])
                                    + InvBlnd * FxdCnvsGnB[CnvsIdx]);
                        }
                        // Blue channel, same branch rule.
                        if (SrcBl < 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]]
                                    + W1 * (FxdCnvsBl * 2 * SrcBl * 255)) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                        } else if (SrcBl > 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]]
                                    + W1 * ((2 * (SrcBl - 0.5) + FxdCnvsBl * (1 - 2 * (SrcBl - 0.5))) * 255)) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                        } else if (SrcBl == 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * SftLt1[SftLt0[(FxdCnvsBlB[CnvsIdx] & 0xFF)]][SftLt0[(SrcBlB[SrcIdx] & 0xFF)]])
                                    + InvBlnd * FxdCnvsBlB[CnvsIdx]);
                        }
                    } else {
                        // Zero weight or an out-of-range point: the fixed pixel is copied
                        // unchanged.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }

    }

    /**
     * Hard-light blend per channel. Below one half, the source multiplies the doubled fixed value;
     * above it, the source screens the fixed value with 2 * (source - 0.5). The result is mixed
     * with the fixed value by Blnd, and W0 and W1 are not read.
     */
    class AlgnHrdLtProcessor implements BlndProcessor {

        /**
         * Full-canvas pass: every pixel is either blended or copied from the fixed canvas.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    double Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Same skip rule as the other processors: zero weight, or wrapping off and the
                    // point outside the source.
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    double InvBlnd = 1.0 - Blnd;

                    int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // The int channel values and their 0..1 fractions live in separate variables,
                    // so the fixed value mixed back in needs no second array read.
                    int FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    int FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    int FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    double FxdCnvsRd1 = ClrCoeffLookup[FxdCnvsRd];
                    double FxdCnvsGn1 = ClrCoeffLookup[FxdCnvsGn];
                    double FxdCnvsBl1 = ClrCoeffLookup[FxdCnvsBl];
                    int SrcRd = SrcRdB[SrcIdx] & 0xFF;
                    int SrcGn = SrcGnB[SrcIdx] & 0xFF;
                    int SrcBl = SrcBlB[SrcIdx] & 0xFF;
                    double SrcRd1 = ClrCoeffLookup[SrcRd];
                    double SrcGn1 = ClrCoeffLookup[SrcGn];
                    double SrcBl1 = ClrCoeffLookup[SrcBl];
                    // The source fraction picks the formula per channel: source 127 (about 0.498)
                    // takes this branch, and 128 (about 0.502) takes the next.
                    if (SrcRd1 < 0.5) {
                        // Example: fixed 100, source 64 and Blnd 0.5 give hard light of about
                        // 50.2, so 25.1 + 50 = 75.1, stored as 75. A black source (0) gives 0 at
                        // full weight.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (FxdCnvsRd1 * 2 * SrcRd1 * 255) + InvBlnd * FxdCnvsRd);
                    } else if (SrcRd1 > 0.5) {
                        // Example: fixed 100, source 192 and Blnd 1 give about 178.4, stored as
                        // 178. A white source (255) makes 2 * (1 - 0.5) = 1, so the result is 255
                        // at full weight.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcRd1 - 0.5) + FxdCnvsRd1 * (1 - 2 * (SrcRd1 - 0.5))) * 255) + InvBlnd * FxdCnvsRd);
                    } else if (SrcRd1 == 0.5) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                    }
                    // Green uses the same branches on its own source fraction.
                    if (SrcGn1 < 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (FxdCnvsGn1 * 2 * SrcGn1 * 255) + InvBlnd * FxdCnvsGn);
                    } else if (SrcGn1 > 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcGn1 - 0.5) + FxdCnvsGn1 * (1 - 2 * (SrcGn1 - 0.5))) * 255) + InvBlnd * FxdCnvsGn);
                    } else if (SrcGn1 == 0.5) {
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                    }
                    // Blue likewise, independent of the other two channels.
                    if (SrcBl1 < 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (FxdCnvsBl1 * 2 * SrcBl1 * 255) + InvBlnd * FxdCnvsBl);
                    } else if (SrcBl1 > 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcBl1 - 0.5) + FxdCnvsBl1 * (1 - 2 * (SrcBl1 - 0.5))) * 255) + InvBlnd * FxdCnvsBl);
                    } else if (SrcBl1 == 0.5) {
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }

        /**
         * Rectangle variant of the hard-light blend. Clipping works as in the other rectangle
         * passes, and pixels outside the rectangle stay untouched.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // end = min(x + width, canvas size) and start = max(x, 0). For example, y = 3 with
            // Height 4 on a 5-high canvas runs rows 3 and 4 only.
            final int endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            final int endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            final int startX = x >= 0 ? x : 0;
            final int startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    double Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend case; the else branch below copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        double InvBlnd = 1.0 - Blnd;

                        int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        int FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        int FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        int FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        double FxdCnvsRd1 = ClrCoeffLookup[FxdCnvsRd];
                        double FxdCnvsGn1 = ClrCoeffLookup[FxdCnvsGn];
                        double FxdCnvsBl1 = ClrCoeffLookup[FxdCnvsBl];
                        int SrcRd = SrcRdB[SrcIdx] & 0xFF;
                        int SrcGn = SrcGnB[SrcIdx] & 0xFF;
                        int SrcBl = SrcBlB[SrcIdx] & 0xFF;
                        double SrcRd1 = ClrCoeffLookup[SrcRd];
                        double SrcGn1 = ClrCoeffLookup[SrcGn];
                        double SrcBl1 = ClrCoeffLookup[SrcBl];
                        // Dark-source branch: fixed * 2 * source, scaled to 0..255 and weighted by
                        // Blnd.
                        if (SrcRd1 < 0.5) {
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (FxdCnvsRd1 * 2 * SrcRd1 * 255) + InvBlnd * FxdCnvsRd);
                        } else if (SrcRd1 > 0.5) {
                            // Light-source branch: a screen with 2 * (source - 0.5), weighted by
                            // Blnd.
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcRd1 - 0.5) + FxdCnvsRd1 * (1 - 2 * (SrcRd1 - 0.5))) * 255) + InvBlnd * FxdCnvsRd);
                        } else if (SrcRd1 == 0.5) {
                            BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        }
                        if (SrcGn1 < 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (FxdCnvsGn1 * 2 * SrcGn1 * 255) + InvBlnd * FxdCnvsGn);
                        } else if (SrcGn1 > 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcGn1 - 0.5) + FxdCnvsGn1 * (1 - 2 * (SrcGn1 - 0.5))) * 255) + InvBlnd * FxdCnvsGn);
                        } else if (SrcGn1 == 0.5) {
                            BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        }
                        if (SrcBl1 < 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (FxdCnvsBl1 * 2 * SrcBl1 * 255) + InvBlnd * FxdCnvsBl);
                        } else if (SrcBl1 > 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * ((2 * (SrcBl1 - 0.5) + FxdCnvsBl1 * (1 - 2 * (SrcBl1 - 0.5))) * 255) + InvBlnd * FxdCnvsBl);
                        } else if (SrcBl1 == 0.5) {
                            BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        }
                    } else {
                        // Skipped pixel: the fixed values are copied as they are.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Mixes W0 times the hard-light result with W1 times the raw source value, then blends that
     * against the fixed value by Blnd. W0 = 0 and W1 = 1 reduce it to AlgnIdntyProcessor's plain
     * source-over-fixed mix; W0 = 1 and W1 = 0 reduce it to AlgnHrdLtProcessor.
     */
    class AlgnHrdLtIdntyProcessor implements BlndProcessor {

        /**
         * Full-canvas pass over all pixels, with the same skip, wrap and copy rules as the other
         * processors.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int srcR, srcG, srcB, srcX, srcY, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // Fixed channels become 0..1 fractions after the unsigned read; the InvBlnd
                    // term below re-reads the bytes for the value mixed back in.
                    FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                    FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                    FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                    // Source bytes are kept as ints in srcR, srcG and srcB for the W1 term, and
                    // converted separately to fractions for the hard-light term.
                    srcR = SrcRdB[SrcIdx] & 0xFF;
                    srcG = SrcGnB[SrcIdx] & 0xFF;
                    srcB = SrcBlB[SrcIdx] & 0xFF;
                    SrcRd = ClrCoeffLookup[srcR];
                    SrcGn = ClrCoeffLookup[srcG];
                    SrcBl = ClrCoeffLookup[srcB];
                    if (SrcRd < 0.5) {
                        // Example: W0 = W1 = 0.5, Blnd 1, fixed 100 and source 64 give 0.5 * 50.2
                        // + 0.5 * 64 = 57.1, stored as 57.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsRd * 2 * SrcRd * 255) + W1 * srcR) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    } else if (SrcRd > 0.5) {
                        // The same weights with source 192 give 0.5 * 178.4 + 0.5 * 192 = 185.2,
                        // stored as 185.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcRd - 0.5) + FxdCnvsRd * (1 - 2 * (SrcRd - 0.5))) * 255) + W1 * srcR) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    } else if (SrcRd == 0.5) {
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W1 * srcR) + InvBlnd * FxdCnvsRdB[CnvsIdx]);
                    }
                    // Green follows the same branch rule, with srcG as the W1 term.
                    if (SrcGn < 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsGn * 2 * SrcGn * 255) + W1 * srcG) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    } else if (SrcGn > 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcGn - 0.5) + FxdCnvsGn * (1 - 2 * (SrcGn - 0.5))) * 255) + W1 * srcG) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    } else if (SrcGn == 0.5) {
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W1 * srcG) + InvBlnd * FxdCnvsGnB[CnvsIdx]);
                    }
                    if (SrcBl < 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsBl * 2 * SrcBl * 255) + W1 * srcB) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else if (SrcBl > 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcBl - 0.5) + FxdCnvsBl * (1 - 2 * (SrcBl - 0.5))) * 255) + W1 * srcB) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else if (SrcBl == 0.5) {
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W1 * srcB) + InvBlnd * FxdCnvsBlB[CnvsIdx]);
                    }
                }
            }
        }

        /**
         * Rectangle variant of the weighted hard-light and source mix; pixels outside the clipped
         * rectangle are not written.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, srcR, srcG, srcB, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip to the canvas; a rectangle entirely left of or above the canvas gives end <=
            // start and no work.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend case; the final else copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                        FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                        FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                        srcR = SrcRdB[SrcIdx] & 0xFF;
                        srcG = SrcGnB[SrcIdx] & 0xFF;
                        srcB = SrcBlB[SrcIdx] & 0xFF;
                        SrcRd = ClrCoeffLookup[srcR];
                        SrcGn = ClrCoeffLookup[srcG];
                        SrcBl = ClrCoeffLookup[srcB];
                        if (SrcRd < 0.5) {
                            // Dark-source branch with the same weights as the full pass.
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsRd * 2 * SrcRd * 255) + W1 * srcR) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        } else if (SrcRd > 0.5) {
                            // Light-source branch, again adding W1 times the raw source byte.
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcRd - 0.5) + FxdCnvsRd * (1 - 2 * (SrcRd - 0.5))) * 255) + W1 * srcR) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        } else if (SrcRd == 0.5) {
                            BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W1 * srcR) + InvBlnd * FxdCnvsRdB[CnvsIdx]);
                        }
                        if (SrcGn < 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsGn * 2 * SrcGn * 255) + W1 * srcG) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        } else if (SrcGn > 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcGn - 0.5) + FxdCnvsGn * (1 - 2 * (SrcGn - 0.5))) * 255) + W1 * srcG) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        } else if (SrcGn == 0.5) {
                            BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W1 * srcG) + InvBlnd * FxdCnvsGnB[CnvsIdx]);
                        }
                        if (SrcBl < 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (FxdCnvsBl * 2 * SrcBl * 255) + W1 * srcB) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                        } else if (SrcBl > 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * ((2 * (SrcBl - 0.5) + FxdCnvsBl * (1 - 2 * (SrcBl - 0.5))) * 255) + W1 * srcB) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                        } else if (SrcBl == 0.5) {
                            BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W1 * srcB) + InvBlnd * FxdCnvsBlB[CnvsIdx]);
                        }
                    } else {
                        // Zero weight or an out-of-range point: the fixed bytes are copied.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Plain mix of source over fixed: each channel is Blnd * source + (1 - Blnd) * fixed, with no
     * blend formula between them. W0 and W1 are not read.
     */
    class AlgnIdntyProcessor implements BlndProcessor {

        /**
         * Full-canvas pass; every pixel is mixed or copied.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            double Blnd, InvBlnd;
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Same skip rule as the other processors.
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    // Wrapped source index; it needs a nonzero source size when isCrcl is true,
                    // because % by zero throws ArithmeticException.
                    int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // Example: Blnd 0.5, source 200 and fixed 100 give 100 + 50 = 150. At Blnd 1
                    // (mask 255, opacity 100), the source byte replaces the fixed one.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (SrcRdB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (SrcGnB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (SrcBlB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                }
            }
        }

        /**
         * Rectangle variant of the plain mix; pixels outside the clipped rectangle keep their
         * earlier output.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, SrcIdx;
            double Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip the rectangle to the canvas bounds.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Mix case; the else branch copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        // The same linear mix, truncated to a byte; the result always lies between
                        // the source and fixed values.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (SrcRdB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (SrcGnB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (SrcBlB[SrcIdx] & 0xFF) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else {
                        // Fixed pixel copied when there is no weight or no usable source point.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Mixes W0 times the raw source with W1 times a multiply of the source and fixed fractions
     * (scaled back by 255), then blends that against the fixed value by Blnd. W0 = 1 and W1 = 0
     * give AlgnIdntyProcessor's mix; W0 = 0 and W1 = 1 give AlgnMultProcessor's.
     */
    class AlgnIdntyMultProcessor implements BlndProcessor {

        /**
         * Full-canvas pass, same traversal and skip rule as the other processors.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            double Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    // One declaration computes the wrapped source index and the three unsigned
                    // fixed values.
                    int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth),
                            FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF, FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF, FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    // Example: W0 = W1 = 0.5, Blnd 1, source 200 and fixed 100 give a multiply of
                    // 200 * 100 / 255, about 78.4, so 100 + 39.2 = 139.2, stored as 139.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcRdB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255)) + InvBlnd * FxdCnvsRd);
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcGnB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255)) + InvBlnd * FxdCnvsGn);
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcBlB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255)) + InvBlnd * FxdCnvsBl);
                }
            }
        }

        /**
         * Rectangle variant of the source and multiply mix.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY;
            double Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip the rectangle to the canvas; pixels outside it are not touched.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Mix case; the else branch copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth),
                                FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF, FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF, FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        // The same two-term mix as the full pass.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcRdB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255)) + InvBlnd * FxdCnvsRd);
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcGnB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255)) + InvBlnd * FxdCnvsGn);
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (SrcBlB[SrcIdx] & 0xFF) + W1 * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255)) + InvBlnd * FxdCnvsBl);
                    } else {
                        // Fixed pixel copied when nothing is blended.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Multiply blend: each channel is the source fraction times the fixed fraction times 255,
     * which is at most the smaller of the two inputs. W0 and W1 are not read.
     */
    class AlgnMultProcessor implements BlndProcessor {

        /**
         * Full-canvas pass; every pixel is multiplied in or copied.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            double Blnd, InvBlnd;
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // Unsigned fixed values, used both for their fractions and as the value mixed
                    // back in.
                    int FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    int FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    int FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    // Example: source 128, fixed 200 and Blnd 1 give 0.502 * 0.784 * 255, about
                    // 100.4, stored as 100. A black source (0) gives 0 at full weight.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255) + InvBlnd * FxdCnvsRd);
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255) + InvBlnd * FxdCnvsGn);
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255) + InvBlnd * FxdCnvsBl);
                }
            }
        }

        /**
         * Rectangle variant of the multiply blend.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip to the canvas: end = min(start + size, canvas size) and start = max(origin, 0).
            final int endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            final int endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            final int startX = x >= 0 ? x : 0;
            final int startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    double Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend case; the else branch copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        double InvBlnd = 1.0 - Blnd;
                        int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        int FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        int FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        int FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        // The same multiply formula as the full pass.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255) + InvBlnd * FxdCnvsRd);
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255) + InvBlnd * FxdCnvsGn);
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255) + InvBlnd * FxdCnvsBl);
                    } else {
                        // Fixed pixel copied unchanged.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Weights a multiply result by W0 and a screen result by W1 per channel, then mixes with the
     * fixed value by Blnd. W0 = 1 and W1 = 0 match AlgnMultProcessor; W0 = 0 and W1 = 1 match
     * AlgnScrnProcessor.
     */
    class AlgnMultScrnProcessor implements BlndProcessor {

        /**
         * Full-canvas pass with the common skip, wrap and copy rules.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            double Blnd, InvBlnd;
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth),
                            FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF, FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF, FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    // Source fractions feed the screen term; the multiply term looks them up again
                    // from the banks.
                    double SrcRd = ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF],
                            SrcGn = ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF], SrcBl = ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF];
                    // Example: W0 = W1 = 0.5, Blnd 1, source 128 and fixed 100 give a multiply of
                    // about 50.2 and a screen of about 177.8, so about 113.998 before the cast.
                    // The cast truncates rather than rounds, so 113 is stored.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255)
                            + W1 * ((SrcRd + ClrCoeffLookup[FxdCnvsRd] * (1 - SrcRd)) * 255)) + InvBlnd * FxdCnvsRd);
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255)
                            + W1 * ((SrcGn + ClrCoeffLookup[FxdCnvsGn] * (1 - SrcGn)) * 255)) + InvBlnd * FxdCnvsGn);
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255)
                            + W1 * ((SrcBl + ClrCoeffLookup[FxdCnvsBl] * (1 - SrcBl)) * 255)) + InvBlnd * FxdCnvsBl);
                }
            }
        }

        /**
         * Rectangle variant of the multiply and screen mix.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip to the canvas; an empty rectangle runs no rows.
            final int endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            final int endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            final int startX = x >= 0 ? x : 0;
            final int startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    int srcX = (int) (cw + rcw + Dx + 0.5);
                    int srcY = (int) (ch + rch + Dy + 0.5);
                    double Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend case; the else branch copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        double InvBlnd = 1.0 - Blnd;
                        int SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth),
                                FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF, FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF, FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        double SrcRd = ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF],
                                SrcGn = ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF], SrcBl = ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF];
                        // The same weighted multiply and screen terms as the full pass.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcRdB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsRd] * 255)
                                + W1 * ((SrcRd + ClrCoeffLookup[FxdCnvsRd] * (1 - SrcRd)) * 255)) + InvBlnd * FxdCnvsRd);
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcGnB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsGn] * 255)
                                + W1 * ((SrcGn + ClrCoeffLookup[FxdCnvsGn] * (1 - SrcGn)) * 255)) + InvBlnd * FxdCnvsGn);
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * (W0 * (ClrCoeffLookup[SrcBlB[SrcIdx] & 0xFF] * ClrCoeffLookup[FxdCnvsBl] * 255)
                                + W1 * ((SrcBl + ClrCoeffLookup[FxdCnvsBl] * (1 - SrcBl)) * 255)) + InvBlnd * FxdCnvsBl);
                    } else {
                        // Fixed pixel copied when nothing is blended.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }

    /**
     * Screen blend: source + fixed * (1 - source) on 0..1 fractions, scaled by 255, which is never
     * below either input. W0 and W1 are not read.
     */
    class AlgnScrnProcessor implements BlndProcessor {

        /**
         * Full-canvas pass; every pixel is screened in or copied.
         */
        @Override
        public final void processPixels(double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int srcX, srcY, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            for (int cnvsy = 0, idx = 0; cnvsy < CnvsHeight; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = 0, CnvsIdx = idx; cnvsx < CnvsWidth; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    if (Blnd <= 0.0 || !(isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                        continue;
                    }
                    InvBlnd = 1.0 - Blnd;
                    SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                    // Fixed and source channels are read unsigned and then overwritten with their
                    // fractions; the value mixed back in re-reads the fixed bytes.
                    FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                    FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                    FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                    FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                    FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                    FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                    SrcRd = SrcRdB[SrcIdx] & 0xFF;
                    SrcGn = SrcGnB[SrcIdx] & 0xFF;
                    SrcBl = SrcBlB[SrcIdx] & 0xFF;
                    SrcRd = ClrCoeffLookup[(int) SrcRd];
                    SrcGn = ClrCoeffLookup[(int) SrcGn];
                    SrcBl = ClrCoeffLookup[(int) SrcBl];
                    // Example: source 128, fixed 100 and Blnd 1 give 0.502 + 0.392 * 0.498, about
                    // 0.697, which times 255 is about 177.8, stored as 177. A white source gives
                    // 255 at full weight.
                    BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * ((SrcRd + FxdCnvsRd * (1 - SrcRd)) * 255) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                    BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * ((SrcGn + FxdCnvsGn * (1 - SrcGn)) * 255) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                    BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * ((SrcBl + FxdCnvsBl * (1 - SrcBl)) * 255) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                }
            }
        }

        /**
         * Rectangle variant of the screen blend.
         */
        @Override
        public final void processPixels(int x, int y, int width, int Height, double W0, double W1, int Opacity, double[] trnsfmdCrdntes, boolean isCrcl, double[] cntrCntrCrclCrdntes, boolean isCntrTrnsprnt) {
            int endX, endY, startX, startY, srcX, srcY, SrcIdx;
            double FxdCnvsRd, FxdCnvsGn, FxdCnvsBl, SrcRd, SrcGn, SrcBl, Blnd, InvBlnd;
            final double Xx = trnsfmdCrdntes[0], Yx = trnsfmdCrdntes[1], Xy = trnsfmdCrdntes[2], Yy = trnsfmdCrdntes[3], Dx = trnsfmdCrdntes[4], Dy = trnsfmdCrdntes[5];
            // Clip the rectangle to the canvas; pixels outside it keep their earlier output.
            endX = width + x > CnvsWidth ? CnvsWidth : width + x;
            endY = Height + y > CnvsHeight ? CnvsHeight : Height + y;
            startX = x >= 0 ? x : 0;
            startY = y >= 0 ? y : 0;
            for (int cnvsy = startY, idx = startY * CnvsWidth; cnvsy < endY; idx = ++cnvsy * CnvsWidth) {
                final double rcw = cnvsy * Xy, rch = cnvsy * Yy;
                for (int cnvsx = startX, CnvsIdx = idx + startX; cnvsx < endX; CnvsIdx = idx + ++cnvsx) {
                    final double cw = cnvsx * Xx, ch = cnvsx * Yx;
                    srcX = (int) (cw + rcw + Dx + 0.5);
                    srcY = (int) (ch + rch + Dy + 0.5);
                    Blnd = BlndCoeffLookup[SelMskB[CnvsIdx] & 0xFF][Opacity];
                    // Blend case; the else branch copies the fixed pixel.
                    if (Blnd > 0.0 && (isCrcl || srcX < SrcWidth && srcX >= 0 && srcY < SrcHeight && srcY >= 0)) {
                        InvBlnd = 1.0 - Blnd;
                        SrcIdx = SrcWidth * ((srcY % SrcHeight + SrcHeight) % SrcHeight) + ((srcX % SrcWidth + SrcWidth) % SrcWidth);
                        FxdCnvsRd = FxdCnvsRdB[CnvsIdx] & 0xFF;
                        FxdCnvsGn = FxdCnvsGnB[CnvsIdx] & 0xFF;
                        FxdCnvsBl = FxdCnvsBlB[CnvsIdx] & 0xFF;
                        FxdCnvsRd = ClrCoeffLookup[(int) FxdCnvsRd];
                        FxdCnvsGn = ClrCoeffLookup[(int) FxdCnvsGn];
                        FxdCnvsBl = ClrCoeffLookup[(int) FxdCnvsBl];
                        SrcRd = SrcRdB[SrcIdx] & 0xFF;
                        SrcGn = SrcGnB[SrcIdx] & 0xFF;
                        SrcBl = SrcBlB[SrcIdx] & 0xFF;
                        SrcRd = ClrCoeffLookup[(int) SrcRd];
                        SrcGn = ClrCoeffLookup[(int) SrcGn];
                        SrcBl = ClrCoeffLookup[(int) SrcBl];
                        // The same screen formula as the full pass, truncated to a byte.
                        BlndCnvsRdB[CnvsIdx] = (byte) (Blnd * ((SrcRd + FxdCnvsRd * (1 - SrcRd)) * 255) + InvBlnd * (FxdCnvsRdB[CnvsIdx] & 0xFF));
                        BlndCnvsGnB[CnvsIdx] = (byte) (Blnd * ((SrcGn + FxdCnvsGn * (1 - SrcGn)) * 255) + InvBlnd * (FxdCnvsGnB[CnvsIdx] & 0xFF));
                        BlndCnvsBlB[CnvsIdx] = (byte) (Blnd * ((SrcBl + FxdCnvsBl * (1 - SrcBl)) * 255) + InvBlnd * (FxdCnvsBlB[CnvsIdx] & 0xFF));
                    } else {
                        // Zero weight or an out-of-range point: the fixed bytes are copied
                        // through.
                        BlndCnvsRdB[CnvsIdx] = FxdCnvsRdB[CnvsIdx];
                        BlndCnvsGnB[CnvsIdx] = FxdCnvsGnB[CnvsIdx];
                        BlndCnvsBlB[CnvsIdx] = FxdCnvsBlB[CnvsIdx];
                    }
                }
            }
        }
    }
}
