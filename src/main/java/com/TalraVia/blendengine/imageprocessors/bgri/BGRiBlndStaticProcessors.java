/*
 * Blends a transformed BGR colour source into a canvas through eleven blend-mode processors,
 * weighting each pixel by a stencil and a selection mask. Each processor keeps its own references
 * to the byte arrays and sizes of the colour source, stencil, fixed canvas, blend canvas and mask.
 * The outer class forwards every setter to all eleven, and getBlndProcessor returns one of them by
 * index. A processPixels call maps each canvas pixel through two affine transforms and reads a
 * coefficient from a static table keyed by min(stencil, mask) and a percentage. It then writes
 * either the fixed pixel or a mode-specific mix to the blend canvas, so the setters must run
 * first.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Contains a set of static pixel processors for BGRi images.
 *
 */
public class BGRiBlndStaticProcessors implements BlndProcessors {
    // Blending lookup tables, the target-binding interface and blending processors
    // that compute blended BGR pixels over the canvas or a selected region.

    // blend coefficients indexed by [min(stencil value, selection mask value)][DfltCoef]
    private static final double[][] BlndCoeffLookup = new double[256][101];
    /** Normalised coefficient by colour channel value (0-255). */
    private static final double[] ClrCoeffLookup = new double[256];

    /** Defines methods to set the blending targets of a processor. */
    interface BlndTrgts extends BlndProcessor {
        /** Set the colour source target.
         * @param SrcSize Size of this colour source target.
         * @param Src Target colour source data buffer. */
        void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        /** Set the stencil source target.
         * @param SrcSize Size of this stencil source target.
         * @param Src Target stencil source data buffer. */
        void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);

        /** Set the canvas target.
         * @param CnvsSize Size of this canvas target.
         * @param FxdCnvs Target fixed canvas (being blended over) data buffer.
         * @param BlndCnvs Target blend-out canvas (being blended onto) data buffer.
         * @param SelMsk Target selection mask data buffer. */
        void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
    }

    /**
     * Pixels are three interleaved bytes. The CHO_ constants are byte offsets within one pixel,
     * blue first and red last, so the canvas pixel at mask index mi keeps its red byte at mi * 3 +
     * 2.
     */
    public static final int CHLS = 3;
    public static final int CHO_R   = 2;
    public static final int CHO_G   = 1;
    public static final int CHO_B   = 0;

    //*************************************************//
    //*** Pure Color Byte Blend Processor
    //*************************************************//
    static class PureClrProcessor implements BlndTrgts {
        /**
         * Selection mask with one byte per canvas pixel, read at y * CnvsWidth + x. Its unsigned
         * value caps the stencil value before the coefficient lookup.
         */
        protected DataBufferByte SelMskDB =null;
        protected DataBufferByte ColSrcDB=null;
        protected DataBufferByte StnclSrcDB=null;
        protected DataBufferByte BlndCnvsDB=null, FxdCnvsDB=null;

        /**
         * Bank-0 array of the colour source: three bytes per pixel in B, G, R order, row-major
         * with a stride of ColSrcWidth * 3. The width and height come from the Rectangle passed to
         * the setter, not from the buffer length. A Rectangle larger than the data makes in-range
         * coordinates index past the array.
         */
        protected byte[] ColSrcB=null;
        protected int ColSrcWidth=0, ColSrcHeight=0;
        /**
         * Stencil array with one byte per stencil pixel and a row stride of StnclSrcWidth. Its
         * bytes are read as unsigned 0..255.
         */
        protected byte[] StnclSrcB=null;
        protected int StnclSrcWidth=0, StnclSrcHeight=0;
        protected byte[] SelMskB;
        /**
         * Both canvases are indexed with the mask's geometry times three. The fixed canvas is only
         * read here and the blend canvas is only written.
         */
        protected byte[] BlndCnvsB, FxdCnvsB;

        /**
         * These sizes bound every loop in both processPixels overloads. They stay 0 until
         * setCnvsTrgt runs, so a pass before that writes nothing.
         */
        protected int CnvsWidth=0, CnvsHeight=0;

        /**
         * Casts to DataBufferByte, so any other buffer type throws ClassCastException, and keeps
         * the bank-0 array. Later reads therefore see whatever that array holds at processing
         * time. Only the width and height of SrcSize are used, not its x or y.
         */
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight= SrcSize.height;
        }
        /**
         * Same binding for the stencil. If the width or height is left at 0, Math.floorMod throws
         * ArithmeticException once stencil wrapping is on. With wrapping off, every stencil
         * coordinate counts as outside and reads as 255.
         */
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight= SrcSize.height;
        }
        /**
         * Binds the three canvas-sized arrays together, so they must share the CnvsSize geometry.
         * Both canvases need at least width * height * 3 bytes and the mask needs width * height
         * bytes.
         */
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer  SelMsk) {
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = CnvsSize.width;
            CnvsHeight= CnvsSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00=ColSrcTrns[0], mp10=ColSrcTrns[1], mp01=ColSrcTrns[2], mp11=ColSrcTrns[3], mp02=ColSrcTrns[4], mp12=ColSrcTrns[5];
            double ms00=StnclSrcTrns[0], ms10=StnclSrcTrns[1], ms01=StnclSrcTrns[2], ms11=StnclSrcTrns[3], ms02=StnclSrcTrns[4], ms12=StnclSrcTrns[5];
            int s = 0, x, y, i, ci, mi, sx, sy, px, py, pi;
            double V, H, S, R, G, B, cf0, cf1, CnvsRdi, CnvsGni, CnvsBli, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            // Row-dependent halves of both transforms, started at row 0. The loop update
            // recomputes them after y has been incremented.
            double mp11y = (0 * mp11), mp01y = (0 * mp01), ms11y = (0 * ms11), ms01y = (0 * ms01);
            // i is the mask index of the first pixel in row y. The update advances y before
            // recomputing the products and i, so both always belong to the row about to be
            // processed.
            for (y = 0, i = 0; y < CnvsHeight; y++, mp11y = (y * mp11), mp01y = (y * mp01), ms11y = (y * ms11), ms01y = (y * ms01), i = y * CnvsWidth) {
                double mp00x = (0 * mp00), mp10x = (0 * mp10), ms00x = (0 * ms00), ms10x = (0 * ms10);

                // mi indexes the one-byte mask and ci the first byte of the three-byte pixel. Both
                // are rebuilt from x in the update rather than incremented in the body, so the
                // continue statements below still move on to the next pixel correctly.
                for (x = 0, mi = i, ci = i * CHLS; x < CnvsWidth; x++, mp00x = (x * mp00), mp10x = (x * mp10), ms00x = (x * ms00), ms10x = (x * ms10), mi = i + x, ci = (i * CHLS) + (x * CHLS)) {
                    // Adding 0.5 and casting rounds non-negative sums to the nearest integer. The
                    // cast truncates toward zero, so a sum of -1.2 also becomes 0. Example with
                    // the identity transform and m02 = 10: x = 3 gives px = 13.
                    px = (int) (mp00x + mp01y + mp02 + 0.5); py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5); sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    // A coordinate outside an unwrapped stencil reads as 255, the largest value,
                    // so only the mask and DfltCoef limit cf0 there. With wrapping, floorMod folds
                    // negatives back in: sx = -1 on a stencil 64 wide reads column 63.
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth) || (sx < 0) || (sy >= StnclSrcHeight) || (sy < 0)))
                            ? 255
                            : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 255;
                    // cf0 = min(stencil, mask) / 255 * DfltCoef / 100, read from the precomputed
                    // table. Example: stencil 255, mask 128 and DfltCoef 50 give 128/255 * 0.5 ≈
                    // 0.251. Because the smaller value is used, a zero stencil byte or a zero mask
                    // byte turns the pixel off on its own.
                    cf0 = BlndCoeffLookup[Math.min(s,  (SelMskB[mi] & 255))][DfltCoef] ;

                    // Pass-through case: the coefficient is 0, or there is no source pixel to take
                    // because the source does not wrap. The blend canvas receives the fixed bytes
                    // verbatim, and the source index is never computed for these pixels.
                    if ( (cf0 <= 0)
                    || (!ColSrcWrap && ((px >= ColSrcWidth) || (px < 0) || (py >= ColSrcHeight) || (py < 0)))
                    ) {

                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }

                    // common blend terms
                    cf1 = 1-cf0;
                    // int to double & separate channels of the bgri src image
                    pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * CHLS) + ((Math.floorMod(px, ColSrcWidth)) * CHLS);
                    // pi points at the source pixel's first byte: row floorMod(py, H) times the
                    // stride W * 3, plus the column times 3. When wrapping is off, the bounds test
                    // above already holds, so floorMod returns the coordinate unchanged.
                    CnvsRdi = ((ColSrcB[pi + CHO_R] & 255) / 255.0);
                    CnvsGni = ((ColSrcB[pi + CHO_G] & 255) / 255.0);
                    CnvsBli = ((ColSrcB[pi + CHO_B] & 255) / 255.0);

                    // rgb to yiq conversion for HS ops.
                    V = 0.299f * CnvsRdi + 0.587f * CnvsGni + 0.114f * CnvsBli; if (((V<0.04) || (V>=0.98)) ) {
                        // A source luma below 0.04 or at least 0.98 leaves the canvas pixel
                        // unchanged, so near-black and near-white sources add no tint. Example: a
                        // source of (10, 10, 10) has luma of about 0.039 and is passed over.
                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }
                    // I, held in H, and Q, held in S, of the colour source. Only these chroma
                    // terms survive, because the luma is taken from the fixed canvas next.
                    H = 0.596f * CnvsRdi + -0.274f * CnvsGni + -0.322f * CnvsBli;
                    S = 0.211f * CnvsRdi + -0.523f * CnvsGni + 0.312f * CnvsBli;

                    // Fxd cnvs to double.
                    FxdCnvsRdi = ((FxdCnvsB[ci + CHO_R] & 255) / 255.0);
                    FxdCnvsGni = ((FxdCnvsB[ci + CHO_G] & 255) / 255.0);
                    FxdCnvsBli = ((FxdCnvsB[ci + CHO_B] & 255) / 255.0);

                    // combine chroma from src with luma from fxdcnvs.
                    V = 0.299f * FxdCnvsRdi + 0.587f * FxdCnvsGni + 0.114f * FxdCnvsBli;
                    // Inverse YIQ using the fixed canvas luma V. Example: pure red source (I ≈
                    // 0.596, Q ≈ 0.211) over fixed grey 128 (V ≈ 0.502) gives R ≈ 1.203, G ≈ 0.203
                    // and B ≈ 0.202 before the range handling below.
                    R = 1*V + 0.956f*H + 0.621f*S;
                    G = 1*V + -0.272f*H + -0.647f*S;
                    B = 1*V + -1.106f*H + 1.703f*S;

                    // clamp negatives and scale down if any channel exceeds 1.
                    R = Math.max(R,0); G = Math.max(G,0); B = Math.max(B,0);
                    // When any channel is above 1, all three are divided by the largest so their
                    // ratios hold. The red-over-grey example becomes about 1.0, 0.169 and 0.168,
                    // which store as bytes 255, 43 and 42 at cf0 = 1.
                    if (R>1 || G>1 || B>1) {
                        double temp=Math.max(Math.max(R,G),B); R/=temp; G/=temp; B/=temp;
                    }

                    // Linear mix with cf1 = 1 - cf0. Both colour terms lie in 0..1, so the result
                    // times 255 stays in 0..255, and (int) truncates before the byte cast.
                    // Example: cf0 = 0.25, R = 1.0 and fixed red 0.4 give (0.25 + 0.3) * 255 =
                    // 140.25, stored as 140.
                    BlndCnvsB[ci + CHO_R] = (byte) (int) ((cf0 * R + cf1 * FxdCnvsRdi)*255);
                    BlndCnvsB[ci + CHO_G] = (byte) (int) ((cf0 * G + cf1 * FxdCnvsGni)*255);
                    BlndCnvsB[ci + CHO_B] = (byte) (int) ((cf0 * B + cf1 * FxdCnvsBli)*255);

                }
            }
        }
        /**
         * Same per-pixel rule as the whole-canvas overload, restricted to a rectangle.
         * Blend-canvas pixels outside the rectangle are not written and keep whatever they held
         * before.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00=ColSrcTrns[0], mp10=ColSrcTrns[1], mp01=ColSrcTrns[2], mp11=ColSrcTrns[3], mp02=ColSrcTrns[4], mp12=ColSrcTrns[5];
            double ms00=StnclSrcTrns[0], ms10=StnclSrcTrns[1], ms01=StnclSrcTrns[2], ms11=StnclSrcTrns[3], ms02=StnclSrcTrns[4], ms12=StnclSrcTrns[5];
            int s = 0, x, y, i, ci, mi, sx, sy, px, py, pi;
            double V, H, S, R, G, B, cf0, cf1, SrcRdi, SrcGni, SrcBli, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            // SelWidth and SelHeight become exclusive end coordinates clipped to the canvas before
            // the origin is clamped, so a negative origin shortens the span rather than moving it.
            // Example: SelX = -5 and SelWidth = 20 on a 100-wide canvas scan x = 0..14. An end at
            // or before the start leaves the loops empty.
            SelWidth = ((SelX + SelWidth)>CnvsWidth) ? CnvsWidth : (SelWidth+SelX);
            SelHeight = ((SelY + SelHeight)>CnvsHeight) ? CnvsHeight : (SelHeight+SelY);
            SelX = (SelX>=0) ? SelX : 0;
            SelY = (SelY>=0) ? SelY : 0;

            // The row terms start at SelY instead of 0, so the first row visited already uses the
            // correct transform values.
            double mp11y = (SelY * mp11), mp01y = (SelY * mp01), ms11y = (SelY * ms11), ms01y = (SelY * ms01);
            for (y = SelY, i = (SelY * CnvsWidth); y < SelHeight; y++, mp11y = (y * mp11), mp01y = (y * mp01), ms11y = (y * ms11), ms01y = (y * ms01), i = y * CnvsWidth) {
                double mp00x = (SelX * mp00), mp10x = (SelX * mp10), ms00x = (SelX * ms00), ms10x = (SelX * ms10);

                // The first pixel of each row sits at column SelX: mi = y * CnvsWidth + SelX and
                // ci = mi * 3. Later pixels are rebuilt from x in the update.
                for (x = SelX, mi = i+SelX, ci = (i * CHLS)+(SelX * CHLS); x < SelWidth; x++, mp00x = (x * mp00), mp10x = (x * mp10), ms00x = (x * ms00), ms10x = (x * ms10), mi = i + x, ci = (i * CHLS) + (x * CHLS)) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5); py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5); sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth) || (sx < 0) || (sy >= StnclSrcHeight) || (sy < 0)))
                            ? 255
                            : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 255;
                    cf0 = BlndCoeffLookup[Math.min(s,  (SelMskB[mi] & 255))][DfltCoef] ;

                    if ( (cf0 <= 0)
                    || (!ColSrcWrap && ((px >= ColSrcWidth) || (px < 0) || (py >= ColSrcHeight) || (py < 0)))
                    ) {

                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }

                    // common blend terms
                    cf1 = 1-cf0;
                    // int to double & separate channels of the bgri src image
                    pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * CHLS) + ((Math.floorMod(px, ColSrcWidth)) * CHLS);
                    // These locals hold the colour source channels scaled to 0..1, the same values
                    // the whole-canvas overload keeps in its Cnvs-named locals.
                    SrcRdi = ((ColSrcB[pi + CHO_R] & 255) / 255.0);
                    SrcGni = ((ColSrcB[pi + CHO_G] & 255) / 255.0);
                    SrcBli = ((ColSrcB[pi + CHO_B] & 255) / 255.0);

                    // rgb to yiq conversion for HS ops.
                    V = 0.299f * SrcRdi + 0.587f * SrcGni + 0.114f * SrcBli; if (((V<0.04) || (V>=0.98)) ) {
                        // Same luma cut-offs as the whole-canvas pass. A skipped pixel copies the
                        // fixed bytes and moves on through the for update.
                        BlndCnvsB[ci + CHO_R] = FxdCnvsB[ci + CHO_R];
                        BlndCnvsB[ci + CHO_G] = FxdCnvsB[ci + CHO_G];
                        BlndCnvsB[ci + CHO_B] = FxdCnvsB[ci + CHO_B];
                        continue;
                    }
                    H = 0.596f * SrcRdi + -0.274f * SrcGni + -0.322f * SrcBli;
                    S = 0.211f * SrcRdi + -0.523f * SrcGni + 0.312f * SrcBli;

                    // Fxd cnvs to double.
                    FxdCnvsRdi = ((FxdCnvsB[ci + CHO_R] & 255) / 255.0);
                    FxdCnvsGni = ((FxdCnvsB[ci + CHO_G] & 255) / 255.0);
                    FxdCnvsBli = ((FxdCnvsB[ci + CHO_B] & 255) / 255.0);

                    // combine chroma from src with luma from fxdcnvs.
                    V = 0.299f * FxdCnvsRdi + 0.587f * FxdCnvsGni + 0.114f * FxdCnvsBli;
                    R = 1*V + 0.956f*H + 0.621f*S;
                    G = 1*V + -0.272f*H + -0.647f*S;
                    B = 1*V + -1.106f*H + 1.703f*S;
                    // clamp negatives and scale down if any channel exceeds 1.
                    R = Math.max(R,0); G = Math.max(G,0); B = Math.max(B,0);
                    if (R>1 || G>1 || B>1) {
                        double temp=Math.max(Math.max(R,G),B); R/=temp; G/=temp; B/=temp;
                    }

                    // cf0 never exceeds 1, because the table's largest entry is 255/255 * 100/100,
                    // so this weighted sum cannot leave 0..255 before the casts.
                    BlndCnvsB[ci + CHO_R] = (byte) (int) ((cf0 * R + cf1 * FxdCnvsRdi)*255);
                    BlndCnvsB[ci + CHO_G] = (byte) (int) ((cf0 * G + cf1 * FxdCnvsGni)*255);
                    BlndCnvsB[ci + CHO_B] = (byte) (int) ((cf0 * B + cf1 * FxdCnvsBli)*255);

                }
            }
        }
    }

	/**
	 * Mixes each channel with a value from the shared SftLt tables. The fixed and source channel
	 * values are each passed through SftLt0, and the pair selects an entry of SftLt1, which is
	 * then mixed with the fixed channel by cf0. All channel values stay on the integer 0..255
	 * scale, and ClrCoeffLookup is not used.
	 */
	static class SftLtProcessor implements BlndTrgts {
		protected DataBufferByte SelMskDB = null;
		protected DataBufferByte ColSrcDB = null;
		protected DataBufferByte StnclSrcDB = null;
		protected DataBufferByte BlndCnvsDB = null;
		protected DataBufferByte FxdCnvsDB = null;
		protected byte[] ColSrcB = null;
		protected int ColSrcWidth = 0;
		protected int ColSrcHeight = 0;
		protected byte[] StnclSrcB = null;
		protected int StnclSrcWidth = 0;
		protected int StnclSrcHeight = 0;
		/**
		 * One mask byte per canvas pixel, so the mask index mi advances by 1 while the canvas byte
		 * index ci advances by 3.
		 */
		protected byte[] SelMskB = null;
		protected byte[] BlndCnvsB = null;
		protected byte[] FxdCnvsB = null;
		/**
		 * Canvas geometry for both canvases and the mask. CnvsWidth is the row stride that i
		 * advances by after each row.
		 */
		protected int CnvsWidth = 0;
		protected int CnvsHeight = 0;

		/**
		 * Keeps both the DataBufferByte and its bank-0 array, but the loops read only the array
		 * and the sizes. The sizes come from SrcSize rather than from the buffer's length.
		 */
		@Override
		public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
			ColSrcDB = (DataBufferByte)Src;
			ColSrcB = ColSrcDB.getData(0);
			ColSrcWidth = SrcSize.width;
			ColSrcHeight = SrcSize.height;
		}

		/**
		 * A stencil of SrcSize w by h needs at least w * h bytes in bank 0. Its bytes are read as
		 * unsigned values 0..255 through & 0xff.
		 */
		@Override
		public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
			StnclSrcDB = (DataBufferByte)Src;
			StnclSrcB = StnclSrcDB.getData(0);
			StnclSrcWidth = SrcSize.width;
			StnclSrcHeight = SrcSize.height;
		}

		/**
		 * Replaces all canvas references together. A processor obtained earlier from the outer
		 * class is this same object, so it uses the new targets on its next processPixels call.
		 */
		@Override
		public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs
				, DataBuffer SelMsk) {
			BlndCnvsDB = (DataBufferByte)BlndCnvs;
			FxdCnvsDB = (DataBufferByte)FxdCnvs;
			BlndCnvsB = BlndCnvsDB.getData(0);
			FxdCnvsB = FxdCnvsDB.getData(0);
			SelMskDB = (DataBufferByte)SelMsk;
			SelMskB = SelMskDB.getData(0);
			CnvsWidth = CnvsSize.width;
			CnvsHeight = CnvsSize.height;
		}

		/**
		 * Walks the whole canvas in row order. A pixel with a positive coefficient and an
		 * available colour source pixel gets cf0 * T + cf1 * fixed for each channel, where T =
		 * SftLt1[SftLt0[fixed]][SftLt0[source]]. Every other pixel copies the fixed pixel.
		 */
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef
										, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns
										, boolean StnclSrcWrap) {
			// The table references are copied into locals once per call. The fixed canvas value
			// selects the outer index and the source value the inner one, so the argument order
			// matters.
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;

			// Transform entries in the order m00, m10, m01, m11, m02, m12: source x = m00 * x +
			// m01 * y + m02 and source y = m10 * x + m11 * y + m12.
			final double mp00 = ColSrcTrns[0];
			final double mp10 = ColSrcTrns[1];
			final double mp01 = ColSrcTrns[2];
			final double mp11 = ColSrcTrns[3];
			final double mp02 = ColSrcTrns[4];
			final double mp12 = ColSrcTrns[5];

			final double ms00 = StnclSrcTrns[0];
			final double ms10 = StnclSrcTrns[1];
			final double ms01 = StnclSrcTrns[2];
			final double ms11 = StnclSrcTrns[3];
			final double ms02 = StnclSrcTrns[4];
			final double ms12 = StnclSrcTrns[5];

			int mi,ci,px,py,sx,sy,s=0;
			double mp00x,mp10x,mp01y,mp11y,ms00x,ms10x,ms01y,ms11y;
			double cf0,cf1=0;
			// Mask index of the start of row y. It advances by CnvsWidth after each row instead of
			// being recomputed from y.
			int i = 0;
			for (int y=0;y<CnvsHeight;y++) {
				int x = 0;
				mp00x = x*mp00;
				mp10x = x*mp10;
				mp01y = y*mp01;
				mp11y = y*mp11;
				ms00x = x*ms00;
				ms10x = x*ms10;
				ms01y = y*ms01;
				ms11y = y*ms11;
				// Per-row start. mi steps by 1 and ci by 3 at the bottom of the while loop, so a
				// continue added inside the loop would skip those steps and process the same pixel
				// forever.
				mi = i;
				ci = i*3;
				while (x<CnvsWidth) {
					px = (int)(mp00x+mp01y+mp02+0.5);
					py = (int)(mp10x+mp11y+mp12+0.5);
					sx = (int)(ms00x+ms01y+ms02+0.5);
					sy = (int)(ms10x+ms11y+ms12+0.5);
					// Reads the stencil when wrapping is on or the coordinate is in range.
					// Otherwise the value is 255, which leaves the mask and DfltCoef as the only
					// limits on cf0.
					s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0
							&& sy < StnclSrcHeight && sy >= 0)) ? StnclSrcB[Math.floorMod(sy, StnclSrcHeight)
							*StnclSrcWidth + Math.floorMod(sx, StnclSrcWidth)] & 0xff : 255;
					// The mask byte is read as unsigned 0..255. Its minimum with the stencil
					// value, together with DfltCoef, picks cf0 from the table.
					cf0 = BlndCoeffLookup[Math.min(s, ((int) SelMskB[mi]) & 0xff)][DfltCoef];
					// Both a positive coefficient and a usable colour source pixel (wrapped, or
					// inside the source) are required. Otherwise the else branch copies the fixed
					// pixel.
					if ((cf0 > 0)
							&& ((ColSrcWrap)
								|| (px < ColSrcWidth && px >= 0
									&& py < ColSrcHeight && py >= 0))) {
						cf1=1-cf0;
						int pi = Math.floorMod(py, ColSrcHeight)*ColSrcWidth*3
								+Math.floorMod(px, ColSrcWidth)*3;
						// The fixed channels are read as ints because they serve both as SftLt0
						// indices and as the cf1-weighted term.
						int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xff;
						int FxdCnvsGni = FxdCnvsB[ci+1] & 0xff;
						int FxdCnvsBli = FxdCnvsB[ci] & 0xff;
						// The narrowing cast from double to byte goes through int and drops the
						// fraction. Example: cf0 = 0.5, table value 180 and fixed 100 give 90 + 50
						// = 140.
						BlndCnvsB[ci+2] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[ColSrcB[pi+2] & 0xff]]
								+ cf1 * FxdCnvsRdi));
						BlndCnvsB[ci+1] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsGni]][SftLt0[ColSrcB[pi+1] & 0xff]]
								+ cf1 * FxdCnvsGni));
						BlndCnvsB[ci] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsBli]][SftLt0[ColSrcB[pi] & 0xff]]
								+ cf1 * FxdCnvsBli));
					} else {
						BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
						BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
						BlndCnvsB[ci] = FxdCnvsB[ci];
					}

					// Advances both indices and the x-dependent transform products after every
					// pixel, whichever branch ran.
					mi++;
					ci+=3;
					x++;
					mp00x = x*mp00;
					mp10x = x*mp10;
					ms00x = x*ms00;
					ms10x = x*ms10;
				}
				// Moves to the mask index of the next row. ci is rebuilt from i at the top of that
				// row.
				i += CnvsWidth;
			}
		}

		/**
		 * Clips the rectangle to the canvas, then applies the same per-pixel rule inside it.
		 * Blend-canvas bytes outside the rectangle are left as they were.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight
										, double MjrCoef, double MnrCoef, int DfltCoef
										, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns
										,boolean StnclSrcWrap) {
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;

			final double mp00 = ColSrcTrns[0];
			final double mp10 = ColSrcTrns[1];
			final double mp01 = ColSrcTrns[2];
			final double mp11 = ColSrcTrns[3];
			final double mp02 = ColSrcTrns[4];
			final double mp12 = ColSrcTrns[5];

			final double ms00 = StnclSrcTrns[0];
			final double ms10 = StnclSrcTrns[1];
			final double ms01 = StnclSrcTrns[2];
			final double ms11 = StnclSrcTrns[3];
			final double ms02 = StnclSrcTrns[4];
			final double ms12 = StnclSrcTrns[5];

			int mi,ci,px,py,sx,sy,s=0;
			double mp00x,mp10x,mp01y,mp11y,ms00x,ms10x,ms01y,ms11y;
			double cf0,cf1=0;
			// The exclusive ends are computed from the unclamped origin. Example: SelY = -3 and
			// SelHeight = 10 give rows 0..6 once SelY is clamped below.
			SelWidth = ((SelX + SelWidth) > CnvsWidth) ? CnvsWidth : SelX + SelWidth;
			SelHeight = ((SelY + SelHeight) > CnvsHeight) ? CnvsHeight : SelY + SelHeight;
			SelX = (SelX>=0) ? SelX : 0;
			SelY = (SelY>=0) ? SelY : 0;
			// Mask index of column 0 in the first row. The SelX offset is added when each row
			// starts.
			int i = SelY*CnvsWidth;
			for (int y=SelY;y<SelHeight;y++) {
				int x = SelX;
				mp01y = y*mp01;
				mp11y = y*mp11;
				ms01y = y*ms01;
				ms11y = y*ms11;
				mp00x = x*mp00;
				mp10x = x*mp10;
				ms00x = x*ms00;
				ms10x = x*ms10;
				// First pixel of the row inside the rectangle: mask index i + SelX and canvas byte
				// index 3 * (i + SelX).
				mi = i+SelX;
				ci = i*3+SelX*3;
				while (x < SelWidth) {
					px = (int)(mp00x+mp01y+mp02+0.5);
					py = (int)(mp10x+mp11y+mp12+0.5);
					sx = (int)(ms00x+ms01y+ms02+0.5);
					sy = (int)(ms10x+ms11y+ms12+0.5);
					s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0
								&& sy < StnclSrcHeight && sy >= 0))
							? StnclSrcB[Math.floorMod(sy, StnclSrcHeight)*StnclSrcWidth
								+ Math.floorMod(sx, StnclSrcWidth)] & 0xff
							: 255;
					cf0 = BlndCoeffLookup[Math.min(s, ((int) SelMskB[mi]) & 0xff)][DfltCoef];
					if ((cf0 > 0)
							&& ((ColSrcWrap)
								|| (px < ColSrcWidth && px >= 0
									&& py < ColSrcHeight && py >= 0))) {
						// cf0 + cf1 = 1, so a fully weighted pixel (cf0 = 1) takes only the table
						// value and cf0 = 0.25 keeps three quarters of the fixed channel.
						cf1 = 1-cf0;
						int pi = Math.floorMod(py, ColSrcHeight)*ColSrcWidth*3 + Math.floorMod(px, ColSrcWidth)*3;
						int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xff;
						int FxdCnvsGni = FxdCnvsB[ci+1] & 0xff;
						int FxdCnvsBli = FxdCnvsB[ci] & 0xff;
						BlndCnvsB[ci+2] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[ColSrcB[pi+2] & 0xff]]
								+ cf1 * FxdCnvsRdi));
						BlndCnvsB[ci+1] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsGni]][SftLt0[ColSrcB[pi+1] & 0xff]]
								+ cf1 * FxdCnvsGni));
						BlndCnvsB[ci] = (byte)((cf0
								* SftLt1[SftLt0[FxdCnvsBli]][SftLt0[ColSrcB[pi] & 0xff]]
								+ cf1 * FxdCnvsBli));
					} else {
						BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
						BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
						BlndCnvsB[ci] = FxdCnvsB[ci];
					}
					mi++;
					ci+=3;
					x++;
					mp00x = x*mp00;
					mp10x = x*mp10;
					ms00x = x*ms00;
					ms10x = x*ms10;
				}
				i += CnvsWidth;
			}

		}

	}

  /**
   * Mixes two results per channel. MjrCoef weights the SftLt table value and MnrCoef weights a
   * hard-light value computed from ClrCoeffLookup fractions (a doubled multiply below one half, a
   * doubled screen above). The mix is then blended with the fixed channel by cf0, and each channel
   * picks its own branch.
   */
  static class SftLtHrdLtProcessor
    implements BlndTrgts
  {
    protected DataBufferByte SelMskDB = null;
    protected DataBufferByte ColSrcDB = null;
    protected DataBufferByte StnclSrcDB = null;
    protected DataBufferByte BlndCnvsDB = null;
    protected DataBufferByte FxdCnvsDB = null;
    
    /**
     * Colour source pixels are three bytes each, with blue at offset 0 and red at offset 2. These
     * match CHO_B and CHO_R, although this class writes the offsets as literals.
     */
    protected byte[] ColSrcB = null;
    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    
    protected byte[] StnclSrcB = null;
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    
    /**
     * The mask and both canvases share CnvsWidth by CnvsHeight: one mask byte and three canvas
     * bytes per pixel.
     */
    protected byte[] SelMskB = null;
    protected byte[] BlndCnvsB = null;
    protected byte[] FxdCnvsB = null;
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;
    
    /**
     * Requires a DataBufferByte and keeps its bank-0 array. The source's width and height define
     * the stride and the unwrapped bounds test.
     */
    @Override
    public void setColSrcTrgt( Rectangle SrcSize, DataBuffer Src )
    {
      ColSrcDB = (DataBufferByte)Src;
      ColSrcB = ColSrcDB.getData( 0 );
      ColSrcWidth = SrcSize.width;
      ColSrcHeight = SrcSize.height;
    }
    
    /**
     * Stencil binding. The width and height set here are the moduli for wrapped reads, so they
     * must be positive when wrapping is used.
     */
    @Override
    public void setStnclSrcTrgt( Rectangle SrcSize, DataBuffer Src )
    {
      StnclSrcDB = (DataBufferByte)Src;
      StnclSrcB = StnclSrcDB.getData( 0 );
      StnclSrcWidth = SrcSize.width;
      StnclSrcHeight = SrcSize.height;
    }
    
    /**
     * Rebinds the fixed canvas, blend canvas and mask in one call. The CnvsSize dimensions drive
     * both processPixels overloads.
     */
    @Override
    public void setCnvsTrgt( Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk )
    {
      BlndCnvsDB = (DataBufferByte)BlndCnvs;
      FxdCnvsDB = (DataBufferByte)FxdCnvs;
      BlndCnvsB = BlndCnvsDB.getData( 0 );
      FxdCnvsB = FxdCnvsDB.getData( 0 );
      SelMskDB = (DataBufferByte)SelMsk;
      SelMskB = SelMskDB.getData( 0 );
      CnvsWidth = CnvsSize.width;
      CnvsHeight = CnvsSize.height;
    }

    /**
     * Full-canvas pass. Nothing clamps MjrCoef times the table term plus MnrCoef times the formula
     * term. A blended value above 255 keeps only its low eight bits through the casts, so 260
     * would be stored as 4.
     */
    @Override
    public final void processPixels(
                                  double MjrCoef,  double MnrCoef, int DfltCoef,
                                  double[] ColSrcTrns, boolean ColSrcWrap,
                                  double[] StnclSrcTrns, boolean StnclSrcWrap
                                 )
    {
      // Shared tables from ImageProcessorTables. They are only read here, with the fixed value as
      // the outer SftLt1 index and the source value as the inner one.
      int[] SftLt0 = ImageProcessorTables.SftLt0;
      int[][] SftLt1 = ImageProcessorTables.SftLt1;

      // cache frequently used values
      double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1]; // colour source transform
      double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; // from "canvas-space" to "source-space"
      double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
      double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1]; // stencil source transform
      double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; // from "canvas-space" to "source-space"
      double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
      int s = 0;
      double cf0 = 0, cf1 = 0;

      // begin final composition processing
      for ( int y = 0, i = 0; y < CnvsHeight; y++, i = y * CnvsWidth ) {
        // Row-dependent transform terms are computed once per row. The loop update sets i = y *
        // CnvsWidth after y++, so each row starts at its own mask index.
        double mp01y = y * mp01, mp11y = y * mp11;
        double ms01y = y * ms01, ms11y = y * ms11;
        // mi and ci are rebuilt from x in the update, independently of the loop body.
        for ( int x = 0, mi = i, ci = i * 3; x < CnvsWidth; x++, mi = i + x, ci = i * 3 + x * 3 ) {
          // transform "canvas-space" to "source-space"
          int rX = (int)(x * mp00 + mp01y + mp02 + 0.5);
          // rX and rY address the colour source, mx and my the stencil. Each uses its own
          // transform, so the stencil can move independently of the colour.
          int rY = (int)(x * mp10 + mp11y + mp12 + 0.5);
          int mx = (int)(x * ms00 + ms01y + ms02 + 0.5);
          int my = (int)(x * ms10 + ms11y + ms12 + 0.5);

          // stencil pixels outside an unwrapped stencil count as fully opaque
          if ( ! StnclSrcWrap && ( mx >= StnclSrcWidth || mx < 0 || my >= StnclSrcHeight || my < 0 ) ) {
            s = 255;
          } else {
            // Wrapped stencil read. floorMod keeps the index inside the stencil even for negative
            // coordinates: my = -1 on a 32-row stencil reads row 31.
            s = (int)StnclSrcB[ Math.floorMod(my, StnclSrcHeight) * StnclSrcWidth + Math.floorMod(mx, StnclSrcWidth)] & 0xFF;
          }
          // calculate the blending coefficient
          cf0 = BlndCoeffLookup[ Math.min( s, ( SelMskB[ mi ] & 0xff ) ) ][DfltCoef];
          
          // process pixels only if they are not completely transparent (optimization step)
          if ( cf0 > 0 && ( ColSrcWrap || rX < ColSrcWidth && rX >= 0 && rY < ColSrcHeight && rY >= 0 ) ) {
            // cf1 is only needed on this branch, because pass-through pixels copy bytes without
            // weighting.
            cf1 = 1 - cf0;
            
            // cyclic target look-up
            int pi =  Math.floorMod(rY, ColSrcHeight) * ColSrcWidth * 3 + Math.floorMod(rX, ColSrcWidth) * 3;
            // prepare pixels (load/store operations)
            int FxdCnvsRdi; double FxdCnvsRdd; int FxdCnvsGni; double FxdCnvsGnd; int FxdCnvsBli; double FxdCnvsBld; 
            // The integer channel values index the SftLt tables, while the matching fractions from
            // ClrCoeffLookup feed the hard-light formula.
            FxdCnvsRdi = FxdCnvsB[ ci + 2 ] & 0xff;
            FxdCnvsGni = FxdCnvsB[ ci + 1 ] & 0xff;
            FxdCnvsBli = FxdCnvsB[ ci + 0 ] & 0xff;
            
            // ClrCoeffLookup[v] is v / 255, so a channel of 102 becomes 0.4.
            FxdCnvsRdd = ClrCoeffLookup[ FxdCnvsRdi ];
            FxdCnvsGnd = ClrCoeffLookup[ FxdCnvsGni ];
            FxdCnvsBld = ClrCoeffLookup[ FxdCnvsBli ];
            
            int BlndSrcRdi; double BlndSrcRdd; int BlndSrcGni; double BlndSrcGnd; int BlndSrcBli; double BlndSrcBld;
            // The source fractions computed next choose each channel's branch on their own, so red
            // can take the lower formula while blue takes the upper one.
            BlndSrcRdi = ColSrcB[ pi + 2 ] & 0xff;
            BlndSrcGni = ColSrcB[ pi + 1 ] & 0xff;
            BlndSrcBli = ColSrcB[ pi + 0 ] & 0xff;
            
            BlndSrcRdd = ClrCoeffLookup[ BlndSrcRdi ];
            BlndSrcGnd = ClrCoeffLookup[ BlndSrcGni ];
            BlndSrcBld = ClrCoeffLookup[ BlndSrcBli ];
            
            // blend pixels
            if ( BlndSrcRdd < 0.5 ) {
              // Lower branch, source below one half: the formula term is 2 * fixed * source in
              // fractions, scaled by 255. Example: fixed 153 (0.6), source 51 (0.2), cf0 = 1,
              // MjrCoef = 0 and MnrCoef = 1 give 0.6 * 2 * 0.2 * 255 = 61.2, stored as 61.
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                            MnrCoef * ( FxdCnvsRdd * 2 * BlndSrcRdd * 255.0 ) ) +
                                                            cf1 * FxdCnvsRdi 
                                                          );
            } else if ( BlndSrcRdd > 0.5 ) {
              // Upper branch: 2 * (source - 0.5) + fixed * (1 - 2 * (source - 0.5)). Example:
              // source 204 (0.8), fixed 102 (0.4), cf0 = 1, MjrCoef = 0 and MnrCoef = 1 give (0.6
              // + 0.4 * 0.4) * 255 = 193.8, stored as 193.
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcRdd - 0.5 ) + FxdCnvsRdd * ( 1 - 2 * ( BlndSrcRdd - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsRdi 
                                                          );
            } else if ( BlndSrcRdd == 0.5 ) {
              BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 2 ] 
                                                          );
            } 
            
            if ( BlndSrcGnd < 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                            MnrCoef * ( FxdCnvsGnd * 2 * BlndSrcGnd * 255.0 ) ) +
                                                            cf1 * FxdCnvsGni 
                                                          );
            } else if ( BlndSrcGnd > 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcGnd - 0.5 ) + FxdCnvsGnd * ( 1 - 2 * ( BlndSrcGnd - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsGni 
                                                          );
            } else if ( BlndSrcGnd == 0.5 ) {
              BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 1 ] 
                                                          );
            } 

            if ( BlndSrcBld < 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                            MnrCoef * ( FxdCnvsBld * 2 * BlndSrcBld * 255.0 ) ) +
                                                            cf1 * FxdCnvsBli 
                                                          );
            } else if ( BlndSrcBld > 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                            MnrCoef * ( ( 2 * ( BlndSrcBld - 0.5 ) + FxdCnvsBld * ( 1 - 2 * ( BlndSrcBld - 0.5 ) ) ) * 255.0 ) ) +
                                                            cf1 * FxdCnvsBli
                                                          );
            } else if ( BlndSrcBld == 0.5 ) {
              BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                            cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) ) +
                                                            cf1 * FxdCnvsB[ ci + 0 ] 
                                                          );
            } 
          } // end optimization step
          else { // pass-through pixels that are not affected because of optimization (default)
            // Copies the raw bytes, so for pixels with no coefficient or no source pixel the blend
            // canvas equals the fixed canvas exactly.
            BlndCnvsB[ ci + 2 ] = FxdCnvsB[ ci + 2 ];
            BlndCnvsB[ ci + 1 ] = FxdCnvsB[ ci + 1 ];
            BlndCnvsB[ ci + 0 ] = FxdCnvsB[ ci + 0 ];
          }
        } // end x (X) loop
      } // end y (Y) loop
      // end final composition processing

      return;
    }



    /**
     * Rectangle variant with the same per-pixel arithmetic as the pass above. Only pixels inside
     * the clipped rectangle are written.
     */
    @Override
    public final void processPixels(
                                  int SelX, int SelY, int SelWidth, int SelHeight,
                                  double MjrCoef,  double MnrCoef, int DfltCoef,
                                  double[] ColSrcTrns, boolean ColSrcWrap,
                                  double[] StnclSrcTrns, boolean StnclSrcWrap
                                 )
    {
      int[] SftLt0 = ImageProcessorTables.SftLt0;
      int[][] SftLt1 = ImageProcessorTables.SftLt1;

      // cache frequently used values
      double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1]; // colour source transform
      double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; // from "canvas-space" to "source-space"
      double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
      double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1]; // stencil source transform
      double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; // from "canvas-space" to "source-space"
      double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
      int s = 0;
      double cf0 = 0, cf1 = 0;

          // handle overshoot (SelWidth and SelHeight become the end coordinates)
          SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
          // Height is clipped the same way. Example: SelY = 90 and SelHeight = 30 on a 100-row
          // canvas end at row 100, so rows 90..99 are processed.
          SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

          // handle undershoot
          SelX = SelX >= 0 ? SelX : 0;
          // Clamping the origin after computing the ends trims rather than shifts a rectangle that
          // starts above the canvas. Example: SelY = -4 and SelHeight = 10 cover rows 0..5.
          SelY = SelY >= 0 ? SelY : 0;
          
          
          // begin final composition processing
          for ( int y = SelY, i = SelY * CnvsWidth; y < SelHeight; y++, i = y * CnvsWidth ) {
            // Row terms start at SelY, the first row visited.
            double mp01y = y * mp01, mp11y = y * mp11;
            double ms01y = y * ms01, ms11y = y * ms11;
            // The start indices include the SelX column offset. After that, mi and ci are rebuilt
            // from x in the loop update.
            for ( int x = SelX, mi = i + SelX, ci = i * 3 + SelX * 3; x < SelWidth; x++, mi = i + x, ci = i * 3 + x * 3 ) {
              // transform "canvas-space" to "source-space"
              int rX = (int)(x * mp00 + mp01y + mp02 + 0.5);
              int rY = (int)(x * mp10 + mp11y + mp12 + 0.5);
              int mx = (int)(x * ms00 + ms01y + ms02 + 0.5);
              int my = (int)(x * ms10 + ms11y + ms12 + 0.5);

              // stencil pixels outside an unwrapped stencil count as fully opaque
              if ( ! StnclSrcWrap && ( mx >= StnclSrcWidth || mx < 0 || my >= StnclSrcHeight || my < 0 ) ) {
                s = 255;
              } else {
                s = (int)StnclSrcB[ Math.floorMod(my, StnclSrcHeight) * StnclSrcWidth + Math.floorMod(mx, StnclSrcWidth)] & 0xFF;
              }
              // calculate the blending coefficient
              cf0 = BlndCoeffLookup[ Math.min( s, ( SelMskB[ mi ] & 0xff ) ) ][DfltCoef];
              
              // process pixels only if they are not completely transparent (optimization step)
              if ( cf0 > 0 && ( ColSrcWrap || rX < ColSrcWidth && rX >= 0 && rY < ColSrcHeight && rY >= 0 ) ) {
                cf1 = 1 - cf0;
                
                
                // cyclic target look-up
                int pi =  Math.floorMod(rY, ColSrcHeight) * ColSrcWidth * 3 + Math.floorMod(rX, ColSrcWidth) * 3;
                // prepare pixels (load/store operations)
                int FxdCnvsRdi; double FxdCnvsRdd; int FxdCnvsGni; double FxdCnvsGnd; int FxdCnvsBli; double FxdCnvsBld; 
                FxdCnvsRdi = FxdCnvsB[ ci + 2 ] & 0xff;
                FxdCnvsGni = FxdCnvsB[ ci + 1 ] & 0xff;
                FxdCnvsBli = FxdCnvsB[ ci + 0 ] & 0xff;
                
                FxdCnvsRdd = ClrCoeffLookup[ FxdCnvsRdi ];
                FxdCnvsGnd = ClrCoeffLookup[ FxdCnvsGni ];
                FxdCnvsBld = ClrCoeffLookup[ FxdCnvsBli ];
                
                int BlndSrcRdi; double BlndSrcRdd; int BlndSrcGni; double BlndSrcGnd; int BlndSrcBli; double BlndSrcBld;
                BlndSrcRdi = ColSrcB[ pi + 2 ] & 0xff;
                BlndSrcGni = ColSrcB[ pi + 1 ] & 0xff;
                BlndSrcBli = ColSrcB[ pi + 0 ] & 0xff;
                
                BlndSrcRdd = ClrCoeffLookup[ BlndSrcRdi ];
                BlndSrcGnd = ClrCoeffLookup[ BlndSrcGni ];
                BlndSrcBld = ClrCoeffLookup[ BlndSrcBli ];
                
                // blend pixels
                if ( BlndSrcRdd < 0.5 ) {
                  // Same lower-branch formula as the full-canvas pass. With MjrCoef = 0.5 and
                  // MnrCoef = 0.5, the value is half table entry and half 2 * fixed * source, and
                  // is then mixed with the fixed channel by cf0.
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                                MnrCoef * ( FxdCnvsRdd * 2 * BlndSrcRdd * 255.0 ) ) +
                                                                cf1 * FxdCnvsRdi 
                                                              );
                } else if ( BlndSrcRdd > 0.5 ) {
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcRdd - 0.5 ) + FxdCnvsRdd * ( 1 - 2 * ( BlndSrcRdd - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsRdi 
                                                              );
                } else if ( BlndSrcRdd == 0.5 ) {
                  BlndCnvsB[ ci + 2 ] = (byte) (int)( // blend out to the red channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsRdi ] ][ SftLt0[ BlndSrcRdi ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 2 ] 
                                                              );
                } 
                
                if ( BlndSrcGnd < 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                                MnrCoef * ( FxdCnvsGnd * 2 * BlndSrcGnd * 255.0 ) ) +
                                                                cf1 * FxdCnvsGni 
                                                              );
                } else if ( BlndSrcGnd > 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcGnd - 0.5 ) + FxdCnvsGnd * ( 1 - 2 * ( BlndSrcGnd - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsGni 
                                                              );
                } else if ( BlndSrcGnd == 0.5 ) {
                  BlndCnvsB[ ci + 1 ] = (byte) (int)( // blend out to the green channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsGni ] ][ SftLt0[ BlndSrcGni ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 1 ] 
                                                              );
                } 

                if ( BlndSrcBld < 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                                MnrCoef * ( FxdCnvsBld * 2 * BlndSrcBld * 255.0 ) ) +
                                                                cf1 * FxdCnvsBli 
                                                              );
                } else if ( BlndSrcBld > 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) +
                                                                MnrCoef * ( ( 2 * ( BlndSrcBld - 0.5 ) + FxdCnvsBld * ( 1 - 2 * ( BlndSrcBld - 0.5 ) ) ) * 255.0 ) ) +
                                                                cf1 * FxdCnvsBli
                                                              );
                } else if ( BlndSrcBld == 0.5 ) {
                  BlndCnvsB[ ci + 0 ] = (byte) (int)( // blend out to the blue channel of the blend canvas
                                                                cf0 * ( MjrCoef * ( SftLt1[ SftLt0[ FxdCnvsBli ] ][ SftLt0[ BlndSrcBli ] ] ) ) +
                                                                cf1 * FxdCnvsB[ ci + 0 ] 
                                                              );
                } 
                
                
              } // end optimization step
              else { // pass-through pixels that are not affected because of optimization (default)
                  BlndCnvsB[ ci + 2 ] = FxdCnvsB[ ci + 2 ];
                  BlndCnvsB[ ci + 1 ] = FxdCnvsB[ ci + 1 ];
                  BlndCnvsB[ ci + 0 ] = FxdCnvsB[ ci + 0 ];
              }
            } // end x (X) loop
          } // end y (Y) loop
          // end final composition processing
          return;
    }

  }

    /**
     * Hard-light mode without the weights. Each channel gets the doubled multiply or doubled
     * screen of its fractions, mixed with the fixed channel by cf0. Its loops advance x and y at
     * the end of the loop bodies rather than in the for updates.
     */
    static class HrdLtProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null;
        protected DataBufferByte StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null;
        protected DataBufferByte FxdCnvsDB = null;
        
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        
        /**
         * SelMskB holds one byte per canvas pixel, while BlndCnvsB and FxdCnvsB hold three bytes
         * per pixel in B, G, R order.
         */
        protected byte[] SelMskB = null, BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;
        
        
        
        /**
         * Binds the colour source. The DataBuffer must be a DataBufferByte whose bank 0 covers
         * width * height * 3 bytes for in-range reads.
         */
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src){
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight = SrcSize.height;
        }
        
        /**
         * Binds the stencil, one byte per stencil pixel, with its size taken from SrcSize.
         */
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src){
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight = SrcSize.height;
        }
        
        /**
         * Binds both canvases and the mask. All three are indexed with the CnvsSize width as the
         * row stride.
         */
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk){
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            
            // SelMskB is the selection mask for the canvas
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            
            CnvsWidth = CnvsSize.width;
            CnvsHeight = CnvsSize.height;
        }

        /**
         * Full-canvas pass. y and x are declared outside the loops and incremented at the end of
         * each body, so the for updates only recompute indices from values that have already
         * advanced.
         */
        @Override
        public final void processPixels(final double MjrCoef, final double MnrCoef, final int DfltCoef,
                /* Source Color Layer to be Blended (Normal Source - it will be blended against fixed surface) */
                final double[] ColSrcTrns, final boolean ColSrcWrap,
                /* Source Stencil Layer to be Blended (Normal Stencil - it will be blended against fixed surface) */
                final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            
            // THIS METHOD ASSUMES THAT USER IS OPERATING ON WHOLE CANVAS
            
            // Color Source Transformation Setup
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            
            // Stencil Source Transformation Setup
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            
            int s = 0;
            double cf0, cf1 = 0;
            int px, py, sx, sy;
            // Declared before the loops because the row terms below start from y = 0, and the same
            // variables carry over into both loops.
            int y=0, x=0;
            
            // Movement for Color Source Pixels
            double mp11y= y*mp11, mp01y= y*mp01;
            // Movement for Stencil Source Pixels
            double ms11y= y*ms11, ms01y= y*ms01;
            
            // The update i = y * CnvsWidth runs after the ++y at the bottom of the body, so i
            // always matches the row about to start. A continue in this loop would skip ++y and
            // never end.
            for (int i = 0, mi, ci; y < CnvsHeight; i = y * CnvsWidth) {
                // Move X On Source Movement
                x = 0;
                double mp00x = x*mp00, mp10x = x*mp10;
                double ms00x = x*ms00, ms10x = x*ms10;
                // mi starts at the row's first mask index. The inner update rebuilds it and ci
                // from the x that the body has just advanced.
                mi = i;
                // Current Destination Pixel Movement (I = y*Width), (C = i*3)
                ci = i * 3;
                // The update has no increment because ++x sits at the bottom of the body, so a
                // continue here would also repeat the same pixel forever.
                for (; x < CnvsWidth; mi = i + x, ci = i * 3 + x * 3) {
                    // Find Source Pixel In Color Layer Rotated
                    px = (int)(mp00x+mp01y+mp02+ 0.5);
                    py = (int)(mp10x+mp11y+mp12+ 0.5);
                    
                    // Find Source Pixel In Stencil Layer Rotated
                    sx = (int)(ms00x+ms01y+ms02+ 0.5);
                    sy = (int)(ms10x+ms11y+ms12+ 0.5);
                    
                    // Source Pixel Must Be In Surface Bounds
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)) 
                            ?(StnclSrcB[(Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF)
                            :255;
                    
                    // Reveal Canvas
                    cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    
                    // Blends only where the coefficient is positive and the colour coordinate is
                    // wrapped or inside the source. Example: px = -1 with ColSrcWrap false falls
                    // to the pass-through branch.
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){
                        cf1 = 1.0 - cf0;
                        // Source Pixel Read Index
                        int pi = (Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3 + (Math.floorMod(px, ColSrcWidth))*3;

                        // Fixed channels are kept both as ints for the cf1 term and as fractions
                        // for the hard-light formula. The three channels never affect each other.
                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF;
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi]; double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni]; double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        // Source channel values. Only their fractions enter the formula, where
                        // they are compared against one half to pick the branch.
                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; int BlndSrcGni = ColSrcB[pi+1] & 0xFF; int BlndSrcBli = ColSrcB[pi+0] & 0xFF;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi]; double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni]; double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        
                        // Hard Light Blend
                        if(BlndSrcRdd < 0.5) BlndCnvsB[ci+2] = (byte)(cf0*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd > 0.5) BlndCnvsB[ci+2] = (byte)(cf0*((2.0*(BlndSrcRdd-0.5)+FxdCnvsRdd*(1-2*(BlndSrcRdd-0.5)))*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd == 0.5) BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        
                        // Worked lower branch for one channel: source 51 (0.2), fixed 153 (0.6)
                        // and cf0 = 0.5 give 0.5 * 61.2 + 0.5 * 153 = 107.1, stored as 107.
                        if(BlndSrcGnd < 0.5) BlndCnvsB[ci+1] = (byte)(cf0*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd > 0.5) BlndCnvsB[ci+1] = (byte)(cf0*((2.0*(BlndSrcGnd-0.5)+FxdCnvsGnd*(1-2*(BlndSrcGnd-0.5)))*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd == 0.5) BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        
                        // Worked upper branch: source 204 (0.8), fixed 51 (0.2) and cf0 = 1 give
                        // (0.6 + 0.2 * 0.4) * 255 = 173.4, stored as 173.
                        if(BlndSrcBld < 0.5) BlndCnvsB[ci+0] = (byte)(cf0*(FxdCnvsBld*2.0*BlndSrcBld*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld > 0.5) BlndCnvsB[ci+0] = (byte)(cf0*((2.0*(BlndSrcBld-0.5)+FxdCnvsBld*(1-2*(BlndSrcBld-0.5)))*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld == 0.5) BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    else{
                        // Offsite Pixels In No Wrap will be plain
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    
                    // Advances x and refreshes the x-dependent products before the update
                    // recomputes mi and ci from the new x.
                    ++x;
                    mp00x = x*mp00;
                    mp10x = x*mp10;
                    ms00x = x*ms00;
                    ms10x = x*ms10;
                }
                
                // Advances y and refreshes the row terms. The loop update then sets i for the new
                // row.
                ++y;
                mp11y= y*mp11;
                mp01y= y*mp01;
                ms11y= y*ms11;
                ms01y= y*ms01;
            }
        }
        /**
         * Clips the ends to the canvas, clamps the origin to 0, then runs the same body.
         * Blend-canvas bytes outside the rectangle stay untouched.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, final double MjrCoef, final double MnrCoef, final int DfltCoef,
                /* Source Color Layer to be Blended (Normal Source - it will be blended against fixed surface) */
                final double[] ColSrcTrns, final boolean ColSrcWrap,
                /* Source Stencil Layer to be Blended (Normal Stencil - it will be blended against fixed surface) */
                final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
        
            // Color Source Transformation Setup
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            
            // Stencil Source Transformation Setup
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            
            int s = 0;
            double cf0, cf1 = 0;
            int px, py, sx, sy;
            
            int y, x;
            
            // The ends are computed first, from the unclamped origin. Example: SelX = 10 and
            // SelWidth = 500 on a 300-wide canvas end at 300, so x runs 10..299.
            SelWidth = (SelWidth+SelX>CnvsWidth)?CnvsWidth:SelWidth+SelX;
            SelHeight = (SelHeight+SelY>CnvsHeight)?CnvsHeight:SelHeight+SelY;
            SelX = (SelX>=0)?SelX:0;
            SelY = (SelY>=0)?SelY:0;
            
            
            // Movement for Color Source Pixels
            y = SelY;
            // Row terms begin at SelY, the first row the loop visits.
            double mp11y= y*mp11, mp01y= y*mp01;
            
            // Movement for Stencil Source Pixels
            double ms11y= y*ms11, ms01y= y*ms01;
            
            // i starts at the first mask index of row SelY. Later rows get i from the update after
            // the body's ++y.
            for (int i = SelY*CnvsWidth, mi, ci; y < SelHeight; i = y * CnvsWidth) {
                // Move X On Source Movement
                x = SelX;
                double mp00x = x*mp00, mp10x = x*mp10;
                double ms00x = x*ms00, ms10x = x*ms10;
                // Both start indices include the SelX column offset, so row scanning begins at the
                // rectangle's left edge.
                mi = i+SelX;
                
                // Current Destination Pixel Movement (I = y*Width), (C = i*3)
                ci = i * 3+SelX*3;
                for (; x < SelWidth; mi=i+x, ci = i * 3 + x * 3) {
                    // Find Source Pixel In Color Layer Rotated
                    px = (int)(mp00x+mp01y+mp02+ 0.5);
                    py = (int)(mp10x+mp11y+mp12+ 0.5);
                    
                    // Find Source Pixel In Stencil Layer Rotated
                    sx = (int)(ms00x+ms01y+ms02+ 0.5);
                    sy = (int)(ms10x+ms11y+ms12+ 0.5);

                    // Source Pixel Must Be In Surface Bounds
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)) 
                            ?(StnclSrcB[(Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF)
                            :255;
                    
                    // Reveal Canvas
                    cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){
                        cf1 = 1.0 - cf0;
                        // Source Pixel Read Index
                        int pi = (Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3 + (Math.floorMod(px, ColSrcWidth))*3;

                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF;
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi]; double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni]; double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; int BlndSrcGni = ColSrcB[pi+1] & 0xFF; int BlndSrcBli = ColSrcB[pi+0] & 0xFF;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi]; double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni]; double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        
                        
                        // Hard Light Blend
                        if(BlndSrcRdd < 0.5) BlndCnvsB[ci+2] = (byte)(cf0*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd > 0.5) BlndCnvsB[ci+2] = (byte)(cf0*((2.0*(BlndSrcRdd-0.5)+FxdCnvsRdd*(1-2*(BlndSrcRdd-0.5)))*255.0) + cf1*FxdCnvsRdi);
                        else if(BlndSrcRdd == 0.5) BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        
                        if(BlndSrcGnd < 0.5) BlndCnvsB[ci+1] = (byte)(cf0*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd > 0.5) BlndCnvsB[ci+1] = (byte)(cf0*((2.0*(BlndSrcGnd-0.5)+FxdCnvsGnd*(1-2*(BlndSrcGnd-0.5)))*255.0) + cf1*FxdCnvsGni);
                        else if(BlndSrcGnd == 0.5) BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        
                        if(BlndSrcBld < 0.5) BlndCnvsB[ci+0] = (byte)(cf0*(FxdCnvsBld*2.0*BlndSrcBld*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld > 0.5) BlndCnvsB[ci+0] = (byte)(cf0*((2.0*(BlndSrcBld-0.5)+FxdCnvsBld*(1-2*(BlndSrcBld-0.5)))*255.0) + cf1*FxdCnvsBli);
                        else if(BlndSrcBld == 0.5) BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    else{
                        // Offsite Pixels In No Wrap will be plain
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                    
                    ++x;
                    mp00x = x*mp00;
                    mp10x = x*mp10;
                    ms00x = x*ms00;
                    ms10x = x*ms10;
                }
                
                ++y;
                mp11y= y*mp11;
                mp01y= y*mp01;
                ms11y= y*ms11;
                ms01y= y*ms01;
            }
        }
    }

    /**
     * Weights a hard-light result by MjrCoef and the raw source channel by MnrCoef, then mixes the
     * sum with the fixed channel by cf0. The MnrCoef term uses the source byte directly, already
     * on the 0..255 scale.
     */
    static class HrdLtIdntyProcessor implements BlndTrgts {


        protected DataBufferByte SelMskDB = null;

        protected DataBufferByte ColSrcDB = null;
        protected DataBufferByte StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null;
        protected DataBufferByte FxdCnvsDB = null;

        /**
         * Colour source array and size. The size comes from the setter's Rectangle and sets the
         * stride ColSrcWidth * 3.
         */
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0;
        protected int ColSrcHeight = 0;

        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0;
        protected int StnclSrcHeight = 0;

        /**
         * The mask has one byte per canvas pixel, and the two canvases have three bytes per pixel
         * in the same row order.
         */
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null;
        protected byte[] FxdCnvsB = null;
        protected int CnvsWidth = 0;
        protected int CnvsHeight = 0;

        /**
         * The DataBuffer must be a DataBufferByte, otherwise the cast throws ClassCastException.
         * Bank 0 is the only bank read.
         */
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {

            this.ColSrcDB = (DataBufferByte) Src;
            this.ColSrcB = ColSrcDB.getData(0);
            this.ColSrcWidth = SrcSize.width;
            this.ColSrcHeight = SrcSize.height;

        }

        /**
         * Stencil binding. Its width and height are the moduli for wrapped reads and the limits of
         * the unwrapped bounds test.
         */
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {

            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = StnclSrcDB.getData(0);
            this.StnclSrcWidth = SrcSize.width;
            this.StnclSrcHeight = SrcSize.height;

        }

        /**
         * Canvas binding. CnvsSize drives the loop limits and the row stride for the mask and both
         * canvases.
         */
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {

            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = BlndCnvsDB.getData(0);
            this.FxdCnvsB = FxdCnvsDB.getData(0);

            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = SelMskDB.getData(0);

            this.CnvsWidth = CnvsSize.width;
            this.CnvsHeight = CnvsSize.height;

        }

        /**
         * Whole-canvas pass computing cf0 * (MjrCoef * hardLight + MnrCoef * source) + cf1 * fixed
         * for each channel. Example: source 51, fixed 153, MjrCoef = MnrCoef = 0.5 and cf0 = 1
         * give 0.5 * 61.2 + 0.5 * 51 = 56.1, stored as 56.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {


            double mp00 = ColSrcTrns[0]; double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2]; double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4]; double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0]; double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2]; double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4]; double ms12 = StnclSrcTrns[5];

            // cf0 is declared per pixel inside the loop. cf1 is declared here and is set only on
            // the blend branch.
            int s = 0; double cf1 = 0;

            int y = 0;
            // Row terms for y = 0. The for update refreshes them, together with i, after y++.
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            // y++ comes first in the update, so the four products and i all read the new y.
            for (int i = 0; y < this.CnvsHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, i = y * this.CnvsWidth) {
                int x = 0;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                // x comes from the enclosing scope and starts at 0. The update advances x first,
                // then the products and both indices.
                for (int mi = i, ci = i * 3; x < this.CnvsWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, mi = i + x, ci = i * 3 + x * 3) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);
                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Stencil value, which is 255 when the coordinate lies outside an unwrapped
                    // stencil.
                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 255 : (StnclSrcB[(((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth)))] & 255);

                    double cf0 = BlndCoeffLookup[Math.min(s,(SelMskB[mi] & 255))][DfltCoef];

                    if(cf0 > 0 &&
                            (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {

                        cf1 = 1 - cf0;

                        // floorMod keeps the source index in range for wrapped coordinates and
                        // returns in-range coordinates unchanged.
                        int pi = (((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + (((Math.floorMod(px, ColSrcWidth)) * 3)));

                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;

                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;

                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Hard light per channel: multiply below mid-grey, screen above it
                        if (BlndSrcRdd < 0.5) {

                            // Lower branch: the hard-light term 2 * fixed * source scaled by 255,
                            // plus the raw source byte. With MjrCoef = 1 and MnrCoef = 0 this
                            // reduces to plain hard light.
                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsRdd * 2  * BlndSrcRdd * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd > 0.5) {

                            // Upper branch example: source 153 (0.6), fixed 102 (0.4), MjrCoef =
                            // MnrCoef = 0.5 and cf0 = 1. The hard-light term is (0.2 + 0.4 * 0.8)
                            // * 255 = 132.6, giving 66.3 + 76.5 = 142.8, stored as 142.
                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcRdd - 0.5) + ((FxdCnvsRdd) * (1 - (2 * (BlndSrcRdd - 0.5))))) * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd == 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsB[ci + 2]));

                        }

                        if (BlndSrcGnd < 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsGnd * 2  * BlndSrcGnd * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd > 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcGnd - 0.5) + ((FxdCnvsGnd) * (1 - (2 * (BlndSrcGnd - 0.5))))) * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd == 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsB[ci + 1]));

                        }

                        if (BlndSrcBld < 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsBld * 2  * BlndSrcBld * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld > 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcBld - 0.5) + ((FxdCnvsBld) * (1 - (2 * (BlndSrcBld - 0.5))))) * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld == 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsB[ci + 0]));

                        }

                    } else {

                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    }
                }
            }
        }

        /**
         * Rectangle variant with the same per-pixel formula. Only pixels inside the clipped
         * rectangle are touched.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            double mp00 = ColSrcTrns[0]; double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2]; double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4]; double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0]; double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2]; double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4]; double ms12 = StnclSrcTrns[5];

            int s = 0; double cf1 = 0;

            // SelWidth and SelHeight become the exclusive right and bottom bounds
            SelWidth = (SelWidth + SelX) > this.CnvsWidth ? this.CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > this.CnvsHeight ? this.CnvsHeight : SelHeight + SelY;
            // The origin is clamped after the ends are set. A rectangle lying wholly left of the
            // canvas, such as SelX = -20 with SelWidth = 10, has an end of -10 and processes no
            // pixels.
            SelX = SelX >= 0 ? SelX : 0; SelY = SelY >= 0 ? SelY : 0;

            int y = SelY;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (int i = (SelY) * this.CnvsWidth; y < SelHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, i = y * this.CnvsWidth) {
                int x = SelX;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                // Start indices at column SelX of the current row. The update then advances x and
                // rebuilds both indices from it.
                for (int mi = i + (SelX), ci = i * 3 + (SelX * 3); x < SelWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, mi = i + x, ci = i * 3 + x * 3) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);
                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 255 : (StnclSrcB[(((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth)))] & 255);

                    double cf0 = BlndCoeffLookup[Math.min(s,(SelMskB[mi] & 255))][DfltCoef];

                    if(cf0 > 0 &&
                            (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {

                        cf1 = 1 - cf0;

                        int pi = (((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + (((Math.floorMod(px, ColSrcWidth)) * 3)));

                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;

                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;

                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Hard light per channel: multiply below mid-grey, screen above it
                        if (BlndSrcRdd < 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsRdd * 2  * BlndSrcRdd * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd > 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcRdd - 0.5) + ((FxdCnvsRdd) * (1 - (2 * (BlndSrcRdd - 0.5))))) * 255)) + (MnrCoef * BlndSrcRdi))) + (cf1 * FxdCnvsRdi));

                        } else if (BlndSrcRdd == 0.5) {

                            BlndCnvsB[ci + 2] = (byte) ((cf0 * (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsB[ci + 2]));

                        }

                        if (BlndSrcGnd < 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsGnd * 2  * BlndSrcGnd * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd > 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcGnd - 0.5) + ((FxdCnvsGnd) * (1 - (2 * (BlndSrcGnd - 0.5))))) * 255)) + (MnrCoef * BlndSrcGni))) + (cf1 * FxdCnvsGni));

                        } else if (BlndSrcGnd == 0.5) {

                            BlndCnvsB[ci + 1] = (byte) ((cf0 * (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsB[ci + 1]));

                        }

                        if (BlndSrcBld < 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * (FxdCnvsBld * 2  * BlndSrcBld * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld > 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * ((MjrCoef * ((2 * (BlndSrcBld - 0.5) + ((FxdCnvsBld) * (1 - (2 * (BlndSrcBld - 0.5))))) * 255)) + (MnrCoef * BlndSrcBli))) + (cf1 * FxdCnvsBli));

                        } else if (BlndSrcBld == 0.5) {

                            BlndCnvsB[ci + 0] = (byte) ((cf0 * (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsB[ci + 0]));

                        }

                    } else {

                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    }
                }
            }
        }
    }

    /**
     * Plain coefficient mix: each channel becomes cf0 * source + cf1 * fixed, so with cf0 = 1 the
     * source pixel replaces the canvas pixel.
     */
    static class IdntyProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null, StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null, FxdCnvsDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        /**
         * One mask byte per canvas pixel, indexed here by si rather than mi.
         */
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;

        /**
         * Casts to DataBufferByte, keeps bank 0 and records the size from SrcSize. Any other
         * buffer type throws ClassCastException.
         */
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) { ColSrcDB = (DataBufferByte)Src; ColSrcB = ColSrcDB.getData(0); ColSrcWidth = SrcSize.width; ColSrcHeight = SrcSize.height; }
        /**
         * Stencil binding. Its width and height are both the bounds and the moduli for stencil
         * reads.
         */
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) { StnclSrcDB = (DataBufferByte)Src; StnclSrcB = StnclSrcDB.getData(0); StnclSrcWidth = SrcSize.width; StnclSrcHeight = SrcSize.height; }
        /**
         * Binds both canvases and the mask at once. The mask needs width * height bytes and each
         * canvas three times that.
         */
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) { BlndCnvsDB = (DataBufferByte)BlndCnvs; FxdCnvsDB = (DataBufferByte)FxdCnvs; BlndCnvsB = BlndCnvsDB.getData(0); FxdCnvsB = FxdCnvsDB.getData(0); SelMskDB = (DataBufferByte)SelMsk; SelMskB = SelMskDB.getData(0); CnvsWidth = CnvsSize.width; CnvsHeight = CnvsSize.height; }

        /**
         * While-loop form of the full-canvas pass. Each pixel's products and indices advance at
         * the bottom of the inner loop, so any new early exit from the body must keep those
         * updates.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0; double cf0, cf1 = 0;
            // si is the mask index and ci the canvas byte index. i is the mask index of the row's
            // first pixel.
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            // Row-0 transform terms and start index, set before the first row.
            y = 0; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = y * CnvsWidth;
            while(y < CnvsHeight) {
                // Each row resets x, its x products and both indices, then the inner loop blends
                // one pixel per pass.
                x = 0;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i; ci = i * 3; while(x < CnvsWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    // Stencil value, which is 255 outside an unwrapped stencil. With wrapping on,
                    // negative coordinates are folded back by floorMod.
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        // Example: source red 200, fixed red 100 and cf0 = 0.25 give 50 + 75 =
                        // 125. Both inputs lie in 0..255 and cf0 + cf1 = 1, so the sum does too,
                        // and the cast drops the fraction.
                        BlndCnvsB[ci + 2] = (byte)((cf0 * (ColSrcB[pi + 2] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 2] & 0xFF)));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * (ColSrcB[pi + 1] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 1] & 0xFF)));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * (ColSrcB[pi + 0] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 0] & 0xFF)));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    // Advances x, then refreshes the products and indices from it. Both the colour
                    // and stencil products need the new x before the next pass.
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }

        /**
         * Rectangle variant of the plain mix. Bytes outside the clipped rectangle are not written.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            // SelWidth and SelHeight become the exclusive right and bottom bounds, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            // Row-start state for SelY: transform terms and the mask index of column 0 in that
            // row.
            y = SelY; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = SelY * CnvsWidth;
            while(y < SelHeight) {
                // Row start at column SelX: si = i + SelX and ci = 3 * si.
                x = SelX; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + SelX; ci = (i * 3) + (SelX * 3); while(x < SelWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        BlndCnvsB[ci + 2] = (byte)((cf0 * (ColSrcB[pi + 2] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 2] & 0xFF)));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * (ColSrcB[pi + 1] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 1] & 0xFF)));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * (ColSrcB[pi + 0] & 0xFF)) + (cf1 * (FxdCnvsB[ci + 0] & 0xFF)));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = (i * 3) + (x * 3);
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }
    }

    /**
     * Weights the source channel by MjrCoef and the product of the source and fixed fractions by
     * MnrCoef, then mixes that with the fixed channel by cf0.
     */
    static class IdntyMultProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null, StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null, FxdCnvsDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0, ColSrcHeight = 0;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0, StnclSrcHeight = 0;
        /**
         * Selection mask, one byte per canvas pixel, read at si = y * CnvsWidth + x.
         */
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null, FxdCnvsB = null;
        protected int CnvsWidth = 0, CnvsHeight = 0;

        /**
         * Colour source binding. The DataBuffer must be a DataBufferByte, and only bank 0 is used.
         */
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) { ColSrcDB = (DataBufferByte)Src; ColSrcB = ColSrcDB.getData(0); ColSrcWidth = SrcSize.width; ColSrcHeight = SrcSize.height; }
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) { StnclSrcDB = (DataBufferByte)Src; StnclSrcB = StnclSrcDB.getData(0); StnclSrcWidth = SrcSize.width; StnclSrcHeight = SrcSize.height; }
        /**
         * Canvas binding. The fixed canvas is read, the blend canvas written, and the mask caps
         * the stencil per pixel.
         */
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) { BlndCnvsDB = (DataBufferByte)BlndCnvs; FxdCnvsDB = (DataBufferByte)FxdCnvs; BlndCnvsB = BlndCnvsDB.getData(0); FxdCnvsB = FxdCnvsDB.getData(0); SelMskDB = (DataBufferByte)SelMsk; SelMskB = SelMskDB.getData(0); CnvsWidth = CnvsSize.width; CnvsHeight = CnvsSize.height; }

        /**
         * Full-canvas pass. Example for one channel: source 200, fixed 100, MjrCoef = MnrCoef =
         * 0.5 and cf0 = 1 give 100 + 0.5 * (200/255 * 100/255 * 255) ≈ 100 + 39.2 = 139.2, stored
         * as 139.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            // The fixed channel values are declared once per call and overwritten for each blended
            // pixel.
            int s = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            y = 0; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = y * CnvsWidth;
            while(y < CnvsHeight) {
                x = 0;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * mp10; si = i; ci = i * 3; while(x < CnvsWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        // Fixed channel bytes as unsigned ints. They are used both as
                        // ClrCoeffLookup indices in the product and in the cf1 term.
                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF; FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF; FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;
                        // Source colour weighted by MjrCoef plus the multiplied colour weighted by MnrCoef
                        BlndCnvsB[ci + 2] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 2] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 0xFF)))) + (cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 1] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 0xFF)))) + (cf1 * FxdCnvsGni));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 0] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 0xFF)))) + (cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    // Bottom-of-loop advance: x first, then the four x products, then the mask and
                    // canvas indices.
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }

        /**
         * Rectangle variant with the same per-channel formula. Pixels outside the clipped
         * rectangle keep their previous blend-canvas bytes.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3]; double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3]; double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; double cf0, cf1 = 0;
            int i = 0, x, y, px, py, sx, sy, pi, ci, si;
            double mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;

            // SelWidth and SelHeight become the exclusive right and bottom bounds, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            // Row state starts at SelY. i holds the row offset only, and SelX is added at the
            // start of each row.
            y = SelY; mp11y = y * mp11; mp01y = y * mp01; ms11y = y * ms11; ms01y = y * ms01; i = SelY * CnvsWidth;
            while(y < SelHeight) {
                // Start of each row inside the rectangle: products at x = SelX and both indices
                // offset by SelX.
                x = SelX;  mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + SelX; ci = i * 3 + SelX * 3;
                while(x < SelWidth) {
                    px = (int)((mp00x + mp01y + mp02) + 0.5); py = (int)((mp10x + mp11y + mp12) + 0.5);
                    sx = (int)((ms00x + ms01y + ms02) + 0.5); sy = (int)((ms10x + ms11y + ms12) + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[si] & 0xFF)][DfltCoef];
                    if(cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF; FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF; FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;
                        // Source colour weighted by MjrCoef plus the multiplied colour weighted by MnrCoef
                        BlndCnvsB[ci + 2] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 2] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 0xFF)))) + (cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci + 1] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 1] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 0xFF)))) + (cf1 * FxdCnvsGni));
                        BlndCnvsB[ci + 0] = (byte)((cf0 * ((MjrCoef * (ColSrcB[pi + 0] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 0xFF)))) + (cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    x++; mp00x = x * mp00; mp10x = x * mp10; ms00x = x * ms00; ms10x = x * ms10; si = i + x; ci = i * 3 + x * 3;
                } y++; mp11y = y * mp11; ms11y = y * ms11; mp01y = y * mp01; ms01y = y * ms01; i = y * CnvsWidth;
            }
        }
    }

    /**
     * Multiply mode: each channel becomes cf0 * (source fraction * fixed fraction * 255) + cf1 *
     * fixed. The product never exceeds the fixed channel, so a blended pixel is never brighter
     * than the fixed one.
     */
    static class MultProcessor implements BlndTrgts
    {
        protected DataBufferByte SelMskDB = null;
        protected DataBufferByte ColSrcDB = null;
        protected DataBufferByte StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null;
        protected DataBufferByte FxdCnvsDB = null;

        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0;
        protected int ColSrcHeight = 0;

        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0;
        protected int StnclSrcHeight = 0;

        /**
         * Mask and canvas arrays. The mask has one byte per pixel and each canvas three, all with
         * CnvsWidth as the row length.
         */
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null;
        protected byte[] FxdCnvsB = null;

        protected int CnvsWidth = 0;
        protected int CnvsHeight = 0;

        /**
         * Binds the colour source. Its width and height are the bounds for unwrapped reads and the
         * moduli for wrapped ones.
         */
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src)
        {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight = SrcSize.height;
        }

        /**
         * Binds the stencil, whose unsigned bytes take part in the min with the mask value.
         */
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src)
        {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight = SrcSize.height;
        }

        /**
         * Binds the two canvases and the mask. The canvas size from CnvsSize limits both
         * processPixels overloads.
         */
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk)
        {
            BlndCnvsDB = (DataBufferByte) BlndCnvs;
            FxdCnvsDB = (DataBufferByte) FxdCnvs;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = CnvsSize.width;
            CnvsHeight = CnvsSize.height;
        }

        /**
         * Full-canvas pass with all advancing done in the for updates. The outer update computes i
         * from the pre-incremented y, and the inner update advances x inside the mask index
         * expression.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap,
                                        double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
            /* "prefetches" */
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0;
            double cf1 = 0, cf0;

            // Row terms for y = 0. The outer update refreshes them only after i = (++y) *
            // CnvsWidth has advanced y.
            double mp11y = 0*mp11, mp01y = 0*mp01, ms11y = 0*ms11, ms01y = 0*ms01;
            for (int y = 0, i = 0;
                 y < CnvsHeight; i = (++y)*CnvsWidth, mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                // x terms for column 0, refreshed in the inner update after ++x.
                double mp00x = 0*mp00, mp10x = 0*mp10, ms00x = 0*ms00, ms10x = 0*ms10;
                // In the update, mi = i + (++x) advances x first, so ci and the four products
                // after it all use the new x. Moving ++x later in the list would shift them by one
                // column.
                for (int x = 0, mi = i, ci = i*3;
                     x < CnvsWidth; mi = (i+(++x)), ci = (i*3+(x*3)), mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10)
                {
                    int px = (int)(mp00x+mp01y+mp02+0.5), py = (int)(mp10x+mp11y+mp12+0.5);
                    int sx = (int)(ms00x+ms01y+ms02+0.5), sy = (int)(ms10x+ms11y+ms12+0.5);

                    // stencil coordinates outside the stencil count as fully opaque unless wrapping
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0) ? StnclSrcB[((Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth+(Math.floorMod(sx, StnclSrcWidth)))]&0x0ff : 0xff);

                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi]&0xff)][DfltCoef];

                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)))
                    {
                        cf1 = (1-cf0);

                        // Colour source index. For unwrapped pixels the bounds test already holds,
                        // and for wrapped ones floorMod folds the coordinate back into the source.
                        int pi = ((Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3+((Math.floorMod(px, ColSrcWidth))*3));
                        int FxdCnvsRdi = FxdCnvsB[ci+2]&0xff;
                        int FxdCnvsGni = FxdCnvsB[ci+1]&0xff;
                        int FxdCnvsBli = FxdCnvsB[ci+0]&0xff;

                        // Example: source red 128, fixed red 200 and cf0 = 1 give 128/255 *
                        // 200/255 * 255 ≈ 100.4, stored as 100. With cf0 = 0.5 the result is 50.2
                        // + 100 = 150.2, stored as 150.
                        BlndCnvsB[ci+2] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255)+(cf1*FxdCnvsRdi));
                        BlndCnvsB[ci+1] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255)+(cf1*FxdCnvsGni));
                        BlndCnvsB[ci+0] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255)+(cf1*FxdCnvsBli));
                    }
                    else
                    {
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                }
            }
        }

        /**
         * Rectangle variant of the multiply pass. Only pixels inside the clipped rectangle are
         * written.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap,
                                        double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
            /* "prefetches" */
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int s = 0;
            double cf1 = 0, cf0;

            // The ends come from the unclamped origin and are clipped to the canvas. Example: SelX
            // = 50 with SelWidth = 0 gives an end of 50 and no columns.
            SelWidth = (SelWidth+SelX > CnvsWidth ? CnvsWidth : SelWidth+SelX);
            SelHeight = (SelHeight+SelY > CnvsHeight ? CnvsHeight : SelHeight+SelY);
            SelX = (SelX >= 0 ? SelX : 0);
            SelY = (SelY >= 0 ? SelY : 0);

            // Row terms start at SelY rather than 0.
            double mp11y = SelY*mp11, mp01y = SelY*mp01, ms11y = SelY*ms11, ms01y = SelY*ms01;
            for (int y = SelY, i = SelY*CnvsWidth;
                 y < SelHeight; i = (++y)*CnvsWidth, mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                // Column terms start at SelX for every row.
                double mp00x = SelX*mp00, mp10x = SelX*mp10, ms00x = SelX*ms00, ms10x = SelX*ms10;
                // The start indices include SelX. After that, the ++x inside the mi expression
                // moves every x-based value forward together.
                for (int x = SelX, mi = i+SelX, ci = i*3+SelX*3;
                     x < SelWidth; mi = (i+(++x)), ci = (i*3+(x*3)), mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10)
                {
                    int px = (int)(mp00x+mp01y+mp02+0.5), py = (int)(mp10x+mp11y+mp12+0.5);
                    int sx = (int)(ms00x+ms01y+ms02+0.5), sy = (int)(ms10x+ms11y+ms12+0.5);

                    // stencil coordinates outside the stencil count as fully opaque unless wrapping
                    s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0) ? StnclSrcB[((Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth+(Math.floorMod(sx, StnclSrcWidth)))]&0x0ff : 0xff);

                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi]&0xff)][DfltCoef];

                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)))
                    {
                        cf1 = (1-cf0);

                        int pi = ((Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3+((Math.floorMod(px, ColSrcWidth))*3));
                        int FxdCnvsRdi = FxdCnvsB[ci+2]&0xff;
                        int FxdCnvsGni = FxdCnvsB[ci+1]&0xff;
                        int FxdCnvsBli = FxdCnvsB[ci+0]&0xff;

                        // A source channel of 255 gives 1 * fixed/255 * 255, which is the fixed
                        // value or one less, because the cast truncates any rounding shortfall.
                        BlndCnvsB[ci+2] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255)+(cf1*FxdCnvsRdi));
                        BlndCnvsB[ci+1] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255)+(cf1*FxdCnvsGni));
                        BlndCnvsB[ci+0] = (byte) (cf0*(ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255)+(cf1*FxdCnvsBli));
                    }
                    else
                    {
                        BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                        BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                        BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
                    }
                }
            }
        }
    }

    /**
     * Blends a colour source onto the canvas as a weighted mix of multiply (MjrCoef) and
     * screen (MnrCoef). Pixels are 3 interleaved bytes in B, G, R order.
     */
    static class MultScrnProcessor implements BlndTrgts {
        /**
         * Buffer references as passed to the setters. The loops work on the bank-0 arrays declared
         * next.
         */
        protected DataBufferByte SelMskDB = null, ColSrcDB = null, StnclSrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;
        /**
         * The canvases and colour source use three bytes per pixel in B, G, R order, while the
         * mask and stencil use one.
         */
        protected byte[] ColSrcB = null, StnclSrcB = null, SelMskB = null, BlndCnvsB = null, FxdCnvsB = null;
        /**
         * Sizes from the setters' Rectangles. They all start at 0, so processing before
         * setCnvsTrgt writes nothing.
         */
        protected int ColSrcWidth = 0, ColSrcHeight = 0, StnclSrcWidth = 0, StnclSrcHeight = 0, CnvsWidth = 0, CnvsHeight = 0;

        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            ColSrcDB = (DataBufferByte) Src;
            ColSrcB = ColSrcDB.getData(0);
            ColSrcWidth = SrcSize.width;
            ColSrcHeight = SrcSize.height;
        }

        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            StnclSrcDB = (DataBufferByte) Src;
            StnclSrcB = StnclSrcDB.getData(0);
            StnclSrcWidth = SrcSize.width;
            StnclSrcHeight = SrcSize.height;
        }

        /**
         * DstFrZn is stored as the fixed canvas and DstBlnd as the blend canvas, in the same
         * parameter order as the interface method.
         */
        @Override
        public void setCnvsTrgt(Rectangle TrgtSize, DataBuffer DstFrZn, DataBuffer DstBlnd, DataBuffer SelMsk) {
            BlndCnvsDB = (DataBufferByte) DstBlnd;
            FxdCnvsDB = (DataBufferByte) DstFrZn;
            BlndCnvsB = BlndCnvsDB.getData(0);
            FxdCnvsB = FxdCnvsDB.getData(0);
            SelMskDB = (DataBufferByte) SelMsk;
            SelMskB = SelMskDB.getData(0);
            CnvsWidth = TrgtSize.width;
            CnvsHeight = TrgtSize.height;
        }

        /**
         * Full-canvas pass computing cf0 * (MjrCoef * multiply + MnrCoef * screen) + cf1 * fixed
         * per channel, with multiply = s * f * 255 and screen = (s + f * (1 - s)) * 255 for
         * fractions s and f. Example: s = 0.4 (102), f = 0.6 (153), both weights 0.5 and cf0 = 1
         * give 0.5 * 61.2 + 0.5 * 193.8 = 127.5, stored as 127.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Affine transform coefficients in the order m00, m10, m01, m11, m02, m12
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2],
                    mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5],
                    ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2],
                    ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int px, py, s = 0, sx, sy, pi;
            double cf0, cf1 = 0;
            // The source fractions are kept for the screen term. The multiply term looks the same
            // fractions up again in ClrCoeffLookup.
            double BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;
            // Row terms for y = 0. Later rows get them at the bottom of the row body, computed
            // from y + 1 because y++ runs in the update afterwards.
            double mp11y = 0 * mp11, mp01y = 0 * mp01, ms11y = 0 * ms11, ms01y = 0 * ms01;
            for (int y = 0, i = 0; y < CnvsHeight; y++, i = y * CnvsWidth) {
                // Column terms for x = 0, reset at the start of every row.
                double mp00x = 0 * mp00, mp10x = 0 * mp10, ms00x = 0 * ms00, ms10x = 0 * ms10;
                // The indices are rebuilt in the update after x++. The x products are not, because
                // the body refreshes them at its end.
                for (int x = 0, mi0 = i, ci0 = i * 3; x < CnvsWidth; x++, mi0 = i + x, ci0 = i * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth || sx < 0)
                            || (sy >= StnclSrcHeight || sy < 0))) ? 255
                            : (StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth
                            + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF);
                    // cf0 is assigned inside the condition. When it is 0, the && stops before the
                    // bounds test and the pixel is copied.
                    if (((cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi0] & 0xFF)][(DfltCoef)]) > 0)
                            && (ColSrcWrap || (((px < ColSrcWidth && px >= 0) && (py < ColSrcHeight && py >= 0))))) {
                        cf1 = 1. - cf0;
                        pi = (Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3
                                + (Math.floorMod(px, ColSrcWidth)) * 3;
                        FxdCnvsRdi = FxdCnvsB[ci0 + 2] & 0xFF;
                        FxdCnvsGni = FxdCnvsB[ci0 + 1] & 0xFF;
                        FxdCnvsBli = FxdCnvsB[ci0 + 0] & 0xFF;
                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                        // Both terms are on the 0..255 scale. The (int) cast truncates before the
                        // byte cast, and nothing clamps a sum above 255.
                        BlndCnvsB[ci0 + 2] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF]) * ClrCoeffLookup[FxdCnvsRdi] * 255))
                                + MnrCoef * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255))
                                + cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci0 + 1] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF]) * ClrCoeffLookup[FxdCnvsGni] * 255))
                                + MnrCoef * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255))
                                + cf1 * FxdCnvsGni));
                        BlndCnvsB[ci0 + 0] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF]) * ClrCoeffLookup[FxdCnvsBli] * 255))
                                + MnrCoef * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255))
                                + cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci0 + 2] = FxdCnvsB[ci0 + 2];
                        BlndCnvsB[ci0 + 1] = FxdCnvsB[ci0 + 1];
                        BlndCnvsB[ci0 + 0] = FxdCnvsB[ci0 + 0];
                    }
                    // Precomputes the x products for the next column, x + 1, because the update's
                    // x++ runs after the body. A continue in this body would skip this and leave
                    // the products one column behind.
                    mp00x = (x + 1) * mp00;
                    mp10x = (x + 1) * mp10;
                    ms00x = (x + 1) * ms00;
                    ms10x = (x + 1) * ms10;
                }
                // Same look-ahead for the next row, y + 1, before the update increments y.
                mp11y = (y + 1) * mp11;
                mp01y = (y + 1) * mp01;
                ms11y = (y + 1) * ms11;
                ms01y = (y + 1) * ms01;
            }
        }

        /**
         * Rectangle variant of the multiply-and-screen pass. Bytes outside the clipped rectangle
         * are left untouched.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef,
                                        double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Affine transform coefficients in the order m00, m10, m01, m11, m02, m12
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2],
                    mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5],
                    ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2],
                    ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int px, py, s = 0, sx, sy, pi;
            double cf0, cf1 = 0;
            double BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;
            // SelWidth and SelHeight become the exclusive end coordinates, clipped to the canvas
            SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            // Row terms start at SelY and are then refreshed with the y + 1 look-ahead at the end
            // of each row.
            double mp11y = SelY * mp11, mp01y = SelY * mp01, ms11y = SelY * ms11, ms01y = SelY * ms01;
            for (int y = SelY, i = SelY * CnvsWidth; y < SelHeight; y++, i = y * CnvsWidth) {
                // Column terms start at SelX for every row, matching the first x the inner loop
                // visits.
                double mp00x = SelX * mp00, mp10x = SelX * mp10, ms00x = SelX * ms00, ms10x = SelX * ms10;
                for (int x = SelX, mi0 = i + SelX, ci0 = i * 3 + SelX * 3; x < SelWidth; x++, mi0 = i + x, ci0 = i * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    s = (!StnclSrcWrap && ((sx >= StnclSrcWidth || sx < 0)
                            || (sy >= StnclSrcHeight || sy < 0))) ? 255
                            : (StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth
                            + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF);
                    if (((cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi0] & 0xFF)][(DfltCoef)]) > 0)
                            && (ColSrcWrap || (((px < ColSrcWidth && px >= 0) && (py < ColSrcHeight && py >= 0))))) {
                        cf1 = 1. - cf0;
                        pi = (Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3
                                + (Math.floorMod(px, ColSrcWidth)) * 3;
                        FxdCnvsRdi = FxdCnvsB[ci0 + 2] & 0xFF;
                        FxdCnvsGni = FxdCnvsB[ci0 + 1] & 0xFF;
                        FxdCnvsBli = FxdCnvsB[ci0 + 0] & 0xFF;
                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                        BlndCnvsB[ci0 + 2] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF]) * ClrCoeffLookup[FxdCnvsRdi] * 255))
                                + MnrCoef * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255))
                                + cf1 * FxdCnvsRdi));
                        BlndCnvsB[ci0 + 1] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF]) * ClrCoeffLookup[FxdCnvsGni] * 255))
                                + MnrCoef * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255))
                                + cf1 * FxdCnvsGni));
                        BlndCnvsB[ci0 + 0] = (byte) ((int) (cf0 * ((MjrCoef * ((ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF]) * ClrCoeffLookup[FxdCnvsBli] * 255))
                                + MnrCoef * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255))
                                + cf1 * FxdCnvsBli));
                    } else {
                        BlndCnvsB[ci0 + 2] = FxdCnvsB[ci0 + 2];
                        BlndCnvsB[ci0 + 1] = FxdCnvsB[ci0 + 1];
                        BlndCnvsB[ci0 + 0] = FxdCnvsB[ci0 + 0];
                    }
                    // Look-ahead for column x + 1, matching the full-canvas pass.
                    mp00x = (x + 1) * mp00;
                    mp10x = (x + 1) * mp10;
                    ms00x = (x + 1) * ms00;
                    ms10x = (x + 1) * ms10;
                }
                mp11y = (y + 1) * mp11;
                mp01y = (y + 1) * mp01;
                ms11y = (y + 1) * ms11;
                ms01y = (y + 1) * ms01;
            }
        }
    }

    // Screen-blends the colour source onto the fixed canvas, weighted by the stencil and the selection mask.
    static class ScrnProcessor implements BlndTrgts {
        protected DataBufferByte SelMskDB = null;
        /**
         * Mask bytes, one per canvas pixel, read at mi = y * CnvsWidth + x.
         */
        protected byte[] SelMskB = null;
        protected DataBufferByte ColSrcDB = null;
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0;
        protected int ColSrcHeight = 0;
        protected DataBufferByte StnclSrcDB = null;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0;
        protected int StnclSrcHeight = 0;
        protected DataBufferByte BlndCnvsDB = null;
        protected byte[] BlndCnvsB = null;
        protected DataBufferByte FxdCnvsDB = null;
        protected byte[] FxdCnvsB = null;
        /**
         * The canvas size bounds both loops and gives the row stride for the mask and canvas
         * indices.
         */
        protected int CnvsWidth = 0;
        protected int CnvsHeight = 0;

        /**
         * Colour source binding: the buffer must be a DataBufferByte, bank 0 is used, and the size
         * comes from SrcSize.
         */
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.ColSrcDB = (DataBufferByte) Src;
            this.ColSrcB = this.ColSrcDB.getData(0);
            this.ColSrcWidth = SrcSize.width;
            this.ColSrcHeight = SrcSize.height;
        }

        /**
         * Stencil binding. A zero width or height makes wrapped reads throw ArithmeticException
         * from floorMod.
         */
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = this.StnclSrcDB.getData(0);
            this.StnclSrcWidth = SrcSize.width;
            this.StnclSrcHeight = SrcSize.height;
        }

        /**
         * Binds the fixed canvas, blend canvas and mask together under one CnvsSize.
         */
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk ) {
            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = this.BlndCnvsDB.getData(0);
            this.FxdCnvsB = this.FxdCnvsDB.getData(0);
            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = this.SelMskDB.getData(0);
            this.CnvsWidth = CnvsSize.width;
            this.CnvsHeight = CnvsSize.height;
        }

        /**
         * Full-canvas screen pass computing cf0 * (s + f * (1 - s)) * 255 + cf1 * fixed for source
         * fraction s and fixed fraction f, which is never darker than the fixed channel apart from
         * truncation. Example: s = 128/255, f = 0.4 (102) and cf0 = 1 give 0.502 + 0.4 * 0.498 ≈
         * 0.701, times 255 ≈ 178.8, stored as 178.
         */
        public final void processPixels(double MjrCoef, double MnrCoef,  int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap){
            // i, mi and ci start at 0 but are set again for each row and pixel before use.
            int i = 0;
            int mi = i;
            int ci = i * 3;
            int pi = 0;
            double cf0 = 0;
            double cf1 = 0;

            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            int sx = 0;
            int sy = 0;
            int s = 0;
            int px = 0;
            int py = 0;

            double ms00x = 0;
            double ms01y = 0;
            double ms10x = 0;
            double ms11y = 0;

            double mp00x = 0;
            double mp01y = 0;
            double mp10x = 0;
            double mp11y = 0;

            // i is set in the update after y++, and the row terms are recomputed at the top of
            // each row from y.
            for (int y = 0; y < this.CnvsHeight; y++, i = y * this.CnvsWidth) {
                mp11y = y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                // All x-based values are computed at the top of each pass from x, so nothing
                // carries over between pixels.
                for (int x = 0; x < this.CnvsWidth; x++) {
                    mp00x = x * mp00;

                    mp10x = x * mp10;

                    ms00x = x * ms00;

                    ms10x = x * ms10;

                    mi = i + x;
                    ci = (i * 3) + (x * 3);
                    px=(int)(mp00x + mp01y + mp02 + 0.5);
                    py=(int)(mp10x + mp11y + mp12 + 0.5);
                    sx=(int)(ms00x + ms01y + ms02 + 0.5);
                    sy=(int)(ms10x + ms11y + ms12 + 0.5);

                    // Stencil value: 255 outside an unwrapped stencil, otherwise the unsigned byte
                    // at the folded coordinate.
                    s = (!StnclSrcWrap && ( sx >= this.StnclSrcWidth || sx < 0 || sy >= this.StnclSrcHeight || sy < 0 ))? 255 : (int) this.StnclSrcB[ ( Math.floorMod(sy, this.StnclSrcHeight)) * this.StnclSrcWidth + ( Math.floorMod(sx, this.StnclSrcWidth)) ] & 0xff;

                    cf0 = BlndCoeffLookup[ Math.min(s, (int) this.SelMskB[mi] & 0xff) ][DfltCoef];

                    if( cf0 > 0 && ( ColSrcWrap || ( px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0  ) ) ){
                        cf1 = 1 - cf0;
                        pi = ( ( Math.floorMod(py, this.ColSrcHeight) ) * this.ColSrcWidth * 3) + ( ( Math.floorMod(px, this.ColSrcWidth)  ) * 3 ) ;

                        int FxdCnvsRdi = (int) this.FxdCnvsB[ci + 2] & 0xff;
                        int FxdCnvsGni = (int) this.FxdCnvsB[ci + 1] & 0xff;
                        int FxdCnvsBli = (int) this.FxdCnvsB[ci + 0] & 0xff;

                        // Source fractions. The fixed fraction is looked up inline in the screen
                        // formula.
                        double BlndSrcRdd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 2] & 0xff] ;
                        double BlndSrcGnd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 1] & 0xff] ;
                        double BlndSrcBld = ClrCoeffLookup[ (int) this.ColSrcB[pi + 0] & 0xff] ;

                        // With cf0 + cf1 = 1 and both terms within 0..255, the result fits a byte
                        // before the cast.
                        this.BlndCnvsB[ci + 2] =  (byte) (int) (        cf0  * (           (BlndSrcRdd + ClrCoeffLookup[ FxdCnvsRdi] * (1.0-BlndSrcRdd)) * 255.0 ) + cf1 * FxdCnvsRdi );
                        this.BlndCnvsB[ci + 1] =  (byte) (int) (        cf0  * (           (BlndSrcGnd + ClrCoeffLookup[ FxdCnvsGni] * (1.0-BlndSrcGnd)) * 255.0 ) + cf1 * FxdCnvsGni );
                        this.BlndCnvsB[ci + 0] =  (byte) (int) (        cf0  * (           (BlndSrcBld + ClrCoeffLookup[ FxdCnvsBli] * (1.0-BlndSrcBld)) * 255.0 ) + cf1 * FxdCnvsBli );

                    } else {
                        this.BlndCnvsB[ci + 2] = this.FxdCnvsB[ci + 2];
                        this.BlndCnvsB[ci + 1] = this.FxdCnvsB[ci + 1];
                        this.BlndCnvsB[ci + 0] = this.FxdCnvsB[ci + 0];
                    }
                }
            }
        }

        /**
         * Rectangle variant of the screen pass. Only pixels inside the clipped rectangle are
         * written.
         */
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            int i = 0;
            int mi = i;
            int ci = i * 3;
            int pi = 0;
            double cf0 = 0;
            double cf1 = 0;

            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            int sx = 0;
            int sy = 0;
            int s = 0;
            int px = 0;
            int py = 0;

            double ms00x = 0;
            double ms01y = 0;
            double  ms10x = 0;
            double  ms11y = 0;

            double  mp00x = 0;
            double  mp01y = 0;
            double  mp10x = 0;
            double  mp11y = 0;

            // SelWidth and SelHeight become the exclusive end coordinates, clipped to the canvas
            SelWidth = ( SelWidth + SelX > this.CnvsWidth )? this.CnvsWidth: SelWidth + SelX;
            SelHeight = ( SelHeight + SelY > this.CnvsHeight )? this.CnvsHeight: SelHeight + SelY;

            SelX = (SelX >= 0)? SelX : 0;
            SelY = (SelY >= 0)? SelY : 0;

            // First mask index of row SelY. Each later row's index comes from the loop update
            // after y++.
            i = SelY * this.CnvsWidth;

            for (int y = SelY; y < SelHeight; y++, i = y * this.CnvsWidth) {
                mp11y = y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;

                // Columns run from SelX to the exclusive end, and every x-based value is
                // recomputed from x at the top of each pass.
                for (int x = SelX; x < SelWidth; x++) {

                    mp00x = x * mp00;

                    mp10x = x * mp10;

                    ms00x = x * ms00;

                    ms10x = x * ms10;

                    mi = i + x;
                    ci = ( i * 3 ) + ( x * 3 );
                    px=(int)(mp00x + mp01y + mp02 + 0.5);
                    py=(int)(mp10x + mp11y + mp12 + 0.5);
                    sx=(int)(ms00x + ms01y + ms02 + 0.5);
                    sy=(int)(ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && ( sx >= this.StnclSrcWidth || sx < 0 || sy >= this.StnclSrcHeight || sy < 0 ))? 255 : (int) this.StnclSrcB[ ( Math.floorMod(sy, this.StnclSrcHeight)) * this.StnclSrcWidth + ( Math.floorMod(sx, this.StnclSrcWidth)) ] & 0xff;

                    cf0 = BlndCoeffLookup[ Math.min(s, (int) this.SelMskB[mi] & 0xff) ][DfltCoef];

                    if( cf0 > 0 && ( ColSrcWrap || ( px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0 ) ) ) {
                        cf1 = 1 - cf0;
                        pi = ( ( Math.floorMod(py, this.ColSrcHeight) ) * this.ColSrcWidth * 3) + ( ( Math.floorMod(px, this.ColSrcWidth)  ) * 3 ) ;

                        int FxdCnvsRdi = (int) this.FxdCnvsB[ci + 2] & 0xff;
                        int FxdCnvsGni = (int) this.FxdCnvsB[ci + 1] & 0xff;
                        int FxdCnvsBli = (int) this.FxdCnvsB[ci + 0] & 0xff;

                        double BlndSrcRdd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 2] & 0xff] ;
                        double BlndSrcGnd = ClrCoeffLookup[ (int) this.ColSrcB[pi + 1] & 0xff] ;
                        double BlndSrcBld = ClrCoeffLookup[ (int) this.ColSrcB[pi + 0] & 0xff] ;

                        this.BlndCnvsB[ci + 2] =  (byte) (int) (        cf0  * (           (BlndSrcRdd + ClrCoeffLookup[ FxdCnvsRdi] * (1.0-BlndSrcRdd)) * 255.0 ) + cf1 * FxdCnvsRdi );
                        this.BlndCnvsB[ci + 1] =  (byte) (int) (        cf0  * (           (BlndSrcGnd + ClrCoeffLookup[ FxdCnvsGni] * (1.0-BlndSrcGnd)) * 255.0 ) + cf1 * FxdCnvsGni );
                        this.BlndCnvsB[ci + 0] =  (byte) (int) (        cf0  * (           (BlndSrcBld + ClrCoeffLookup[ FxdCnvsBli] * (1.0-BlndSrcBld)) * 255.0 ) + cf1 * FxdCnvsBli );

                    } else {
                        this.BlndCnvsB[ci + 2] = this.FxdCnvsB[ci + 2];
                        this.BlndCnvsB[ci + 1] = this.FxdCnvsB[ci + 1];
                        this.BlndCnvsB[ci + 0] = this.FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }

    /**
     * *******************************************************************************************
     *
     * @Purpose: BGRi pure value processor
     * Takes the luma of the colour source pixel, keeps the chroma of the fixed canvas pixel
     * and then blends the resulting pixels with the fixed canvas.
     * This processor can also run over a range of pixels.
     *
     * *******************************************************************************************
     */
    static class PureValProcessor implements BlndTrgts {

        /**
         * Selection mask buffer. Its bank-0 array SelMskB caps the stencil value for each pixel.
         */
        protected DataBufferByte SelMskDB = null;

        protected DataBufferByte ColSrcDB = null;
        protected DataBufferByte StnclSrcDB = null;
        protected DataBufferByte BlndCnvsDB = null;
        protected DataBufferByte FxdCnvsDB = null;

        /**
         * Colour source array and size. Its pixels are three bytes in B, G, R order with a row
         * stride of ColSrcWidth * 3.
         */
        protected byte[] ColSrcB = null;
        protected int ColSrcWidth = 0;
        protected int ColSrcHeight = 0;
        protected byte[] StnclSrcB = null;
        protected int StnclSrcWidth = 0;
        protected int StnclSrcHeight = 0;
        protected byte[] SelMskB = null;
        protected byte[] BlndCnvsB = null;
        protected byte[] FxdCnvsB = null;
        protected int CnvsWidth = 0;
        protected int CnvsHeight = 0;

        /**
         * Colour source binding. Any buffer other than a DataBufferByte throws ClassCastException
         * at the cast.
         */
        @Override
        public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.ColSrcDB = (DataBufferByte) Src;
            this.ColSrcB = this.ColSrcDB.getData(0);
            this.ColSrcWidth = SrcSize.width;
            this.ColSrcHeight = SrcSize.height;
        }

        /**
         * Stencil binding. Its width and height bound unwrapped reads and are the moduli for
         * wrapped ones.
         */
        @Override
        public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
            this.StnclSrcDB = (DataBufferByte) Src;
            this.StnclSrcB = this.StnclSrcDB.getData(0);
            this.StnclSrcWidth = SrcSize.width;
            this.StnclSrcHeight = SrcSize.height;
        }

        /**
         * Canvas binding. All three arrays must match CnvsSize, one mask byte and three canvas
         * bytes per pixel.
         */
        @Override
        public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
            this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
            this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
            this.BlndCnvsB = this.BlndCnvsDB.getData(0);
            this.FxdCnvsB = this.FxdCnvsDB.getData(0);
            this.SelMskDB = (DataBufferByte) SelMsk;
            this.SelMskB = this.SelMskDB.getData(0);

            this.CnvsWidth = CnvsSize.width;
            this.CnvsHeight = CnvsSize.height;
        }

        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns,
                                        boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            int s = 0x00;
            double cf0 = 0d, cf1 = 0d;

            int px = 0, py = 0;
            int sx = 0, sy = 0;

            int mi = 0;
            int pi = 0, ci = 0;
            int i = 0;

            // Despite their names, these three hold the colour source channels as fractions, while
            // the FxdCnvs locals hold the fixed canvas channels.
            double CnvsRdi = 0.0;
            double CnvsGni = 0.0;
            double CnvsBli = 0.0;

            double FxdCnvsRdi = 0.0;
            double FxdCnvsGni = 0.0;
            double FxdCnvsBli = 0.0;

            double R = 0.0;
            double G = 0.0;
            double B = 0.0;

            double H = 0.0;
            double V = 0.0;
            double S = 0.0;

            double mp00x = 0d;
            double mp10x = 0d;
            double mp11y = 0d;
            double mp01y = 0d;

            double ms00x = 0d;
            double ms10x = 0d;
            double ms11y = 0d;
            double ms01y = 0d;

            // Row loop. The row terms and i are set at the top of each row from y.
            for (int y = 0; y < CnvsHeight; y++) {
                mp11y = y * mp11;
                mp01y = y * mp01;

                ms11y = y * ms11;
                ms01y = y * ms01;

                i = y * CnvsWidth;

                // Every x-based value is derived from x at the top of each pass, so an early
                // continue would still move on correctly.
                for (int x = 0; x < CnvsWidth; x++) {
                    mp00x = x * mp00;
                    mp10x = x * mp10;

                    ms00x = x * ms00;
                    ms10x = x * ms10;

                    // mi indexes the one-byte mask and ci the first of three canvas bytes.
                    mi = i + x;
                    ci = (i * 3) + (x * 3);

                    // Convert the coordinates from floating point to ints
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Are the coordinates out of range?
                    s = StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)
                            ? this.StnclSrcB[
                            (Math.floorMod(sy, StnclSrcHeight) * StnclSrcWidth) + Math.floorMod(sx, StnclSrcWidth)]
                            & 0xFF
                            : 0xFF;

                    // Calculate the required blend coefficient based on the coefficients and the stencil source pixel value
                    cf0 = BlndCoeffLookup[Math.min(s, this.SelMskB[mi] & 0xFF)][DfltCoef];

                    // Blend mode process
                    if (cf0 > 0.0 && (ColSrcWrap || (px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0))) {
                        cf1 = 1.0 - cf0;

                        /**************************************
                         * Blend mode stage 0 - Colour source pixel (w/ canvas op)
                         */

                        // Retrieve the colour source pixel and convert it to floating points values
                        pi = ((Math.floorMod(py, this.ColSrcHeight)) * this.ColSrcWidth * 3) + ((Math.floorMod(px, this.ColSrcWidth)) * 3);

                        // Colour source channels scaled to 0..1. Only their luma is used below.
                        CnvsRdi = (this.ColSrcB[pi + 2] & 0xFF) / 255.0;
                        CnvsGni = (this.ColSrcB[pi + 1] & 0xFF) / 255.0;
                        CnvsBli = (this.ColSrcB[pi + 0] & 0xFF) / 255.0;

                        // Retrieve the canvas pixel and convert it to floating points values
                        FxdCnvsRdi = (FxdCnvsB[ci + 2] & 0xFF) / 255.0;
                        FxdCnvsGni = (FxdCnvsB[ci + 1] & 0xFF) / 255.0;
                        FxdCnvsBli = (FxdCnvsB[ci + 0] & 0xFF) / 255.0;

                        // Chroma (I and Q) of the fixed canvas pixel
                        H = (FxdCnvsRdi * 0.596f) + (FxdCnvsGni * -0.274f) + (FxdCnvsBli * -0.322f);
                        S = (FxdCnvsRdi * 0.211f) + (FxdCnvsGni * -0.523f) + (FxdCnvsBli * 0.312f);

                        // Luma (Y) of the colour source pixel
                        V = (CnvsRdi * 0.299f) + (CnvsGni * 0.587f) + (CnvsBli * 0.114f);

                        // Now transfer the Luma from Colour and then convert back to RGB
                        R = (V * 1.0f) + (H * 0.956f) + (S * 0.621f);
                        // Example: grey source 51 (V ≈ 0.2) over fixed pure red (I ≈ 0.596, Q ≈
                        // 0.211) gives R ≈ 0.901, G ≈ -0.099 and B ≈ -0.100. Clamping raises G and
                        // B to 0, so at cf0 = 1 the pixel stores as 229, 0, 0.
                        G = (V * 1.0f) + (H * -0.272f) + (S * -0.647f);
                        B = (V * 1.0f) + (H * -1.106f) + (S * 1.703f);

                        // Is value out of range
                        R = Math.max(R, 0.0);
                        G = Math.max(G, 0.0);
                        B = Math.max(B, 0.0);

                        // Scales only when a channel exceeds 1, dividing all three by the largest
                        // so their ratios hold. Negative values have already been raised to 0.
                        if (R > 1.0 || G > 1.0 || B > 1.0) {
                            double temp = Math.max(Math.max(R, G), B);
                            R = R / temp;
                            G = G / temp;
                            B = B / temp;
                        }

                        /**************************************
                         * Blend mode stage 1 - Blend with fixed canvas
                         */

                        // Blend this pixel with the fixed canvas pixel
                        BlndCnvsB[ci + 2] = (byte) (((cf0 * R) + (cf1 * FxdCnvsRdi)) * 255.0);
                        BlndCnvsB[ci + 1] = (byte) (((cf0 * G) + (cf1 * FxdCnvsGni)) * 255.0);
                        BlndCnvsB[ci + 0] = (byte) (((cf0 * B) + (cf1 * FxdCnvsBli)) * 255.0);
                    } else {
                        // Pixels with no coefficient or no available source pixel copy the fixed
                        // bytes unchanged.
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }

        /**
         * Rectangle variant of the luma-transfer pass. Bytes outside the clipped rectangle are not
         * written.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0];
            double mp10 = ColSrcTrns[1];
            double mp01 = ColSrcTrns[2];
            double mp11 = ColSrcTrns[3];
            double mp02 = ColSrcTrns[4];
            double mp12 = ColSrcTrns[5];

            double ms00 = StnclSrcTrns[0];
            double ms10 = StnclSrcTrns[1];
            double ms01 = StnclSrcTrns[2];
            double ms11 = StnclSrcTrns[3];
            double ms02 = StnclSrcTrns[4];
            double ms12 = StnclSrcTrns[5];

            int s = 0x00;
            double cf0 = 0d, cf1 = 0d;

            int px = 0, py = 0;
            int sx = 0, sy = 0;

            int mi = 0;
            int pi = 0, ci = 0;
            int i = 0;

            double CnvsRdi = 0.0;
            double CnvsGni = 0.0;
            double CnvsBli = 0.0;

            double FxdCnvsRdi = 0.0;
            double FxdCnvsGni = 0.0;
            double FxdCnvsBli = 0.0;

            double R = 0.0;
            double G = 0.0;
            double B = 0.0;

            double H = 0.0;
            double V = 0.0;
            double S = 0.0;

            double mp00x = 0d;
            double mp10x = 0d;
            double mp11y = 0d;
            double mp01y = 0d;

            double ms00x = 0d;
            double ms10x = 0d;
            double ms11y = 0d;
            double ms01y = 0d;

            // Limit the width and height to the rectangle size
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            // The origin is clamped after the ends are set. Example: SelX = -2 and SelWidth = 5
            // process columns 0..2.
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            // Rows run from SelY to the exclusive end. As in the full pass, every index and
            // transform term is computed from y and x inside the loops.
            for (int y = SelY; y < SelHeight; y++) {
                mp11y = y * mp11;
                mp01y = y * mp01;

                ms11y = y * ms11;
                ms01y = y * ms01;

                // Mask index of column 0 in row y. The rectangle's SelX offset enters through x,
                // which starts at SelX.
                i = y * CnvsWidth;

                for (int x = SelX; x < SelWidth; x++) {
                    mp00x = x * mp00;
                    mp10x = x * mp10;

                    ms00x = x * ms00;
                    ms10x = x * ms10;

                    mi = i + x;
                    ci = (i * 3) + (x * 3);

                    // Convert the coordinates from floating point to ints
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Are the coordinates out of range?
                    s = StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0 && sy < StnclSrcHeight && sy >= 0)
                            ? this.StnclSrcB[
                            (Math.floorMod(sy, StnclSrcHeight) * StnclSrcWidth) + Math.floorMod(sx, StnclSrcWidth)]
                            & 0xFF
                            : 0xFF;

                    // Calculate the required blend coefficient based on the coefficients and the stencil source pixel value
                    cf0 = BlndCoeffLookup[Math.min(s, this.SelMskB[mi] & 0xFF)][DfltCoef];

                    // Blend mode process
                    if (cf0 > 0.0 && (ColSrcWrap || (px < this.ColSrcWidth && px >= 0 && py < this.ColSrcHeight && py >= 0))) {
                        cf1 = 1.0 - cf0;

                        /**************************************
                         * Blend mode stage 0 - Colour source pixel (w/ canvas op)
                         */

                        // Retrieve the colour source pixel and convert it to floating points values
                        pi = ((Math.floorMod(py, this.ColSrcHeight)) * this.ColSrcWidth * 3) + ((Math.floorMod(px, this.ColSrcWidth)) * 3);

                        CnvsRdi = (this.ColSrcB[pi + 2] & 0xFF) / 255.0;
                        CnvsGni = (this.ColSrcB[pi + 1] & 0xFF) / 255.0;
                        CnvsBli = (this.ColSrcB[pi + 0] & 0xFF) / 255.0;

                        // Retrieve the canvas pixel and convert it to floating points values
                        FxdCnvsRdi = (FxdCnvsB[ci + 2] & 0xFF) / 255.0;
                        FxdCnvsGni = (FxdCnvsB[ci + 1] & 0xFF) / 255.0;
                        FxdCnvsBli = (FxdCnvsB[ci + 0] & 0xFF) / 255.0;

                        // Chroma (I and Q) of the fixed canvas pixel
                        H = (FxdCnvsRdi * 0.596f) + (FxdCnvsGni * -0.274f) + (FxdCnvsBli * -0.322f);
                        S = (FxdCnvsRdi * 0.211f) + (FxdCnvsGni * -0.523f) + (FxdCnvsBli * 0.312f);

                        // Luma (Y) of the colour source pixel
                        V = (CnvsRdi * 0.299f) + (CnvsGni * 0.587f) + (CnvsBli * 0.114f);

                        // Now transfer the Luma from Colour and then convert back to RGB
                        R = (V * 1.0f) + (H * 0.956f) + (S * 0.621f);
                        G = (V * 1.0f) + (H * -0.272f) + (S * -0.647f);
                        B = (V * 1.0f) + (H * -1.106f) + (S * 1.703f);

                        // Is value out of range
                        R = Math.max(R, 0.0);
                        G = Math.max(G, 0.0);
                        B = Math.max(B, 0.0);

                        if (R > 1.0 || G > 1.0 || B > 1.0) {
                            double temp = Math.max(Math.max(R, G), B);
                            R = R / temp;
                            G = G / temp;
                            B = B / temp;
                        }

                        /**************************************
                         * Blend mode stage 1 - Blend with fixed canvas
                         */

                        // Blend this pixel with the fixed canvas pixel
                        BlndCnvsB[ci + 2] = (byte) (((cf0 * R) + (cf1 * FxdCnvsRdi)) * 255.0);
                        BlndCnvsB[ci + 1] = (byte) (((cf0 * G) + (cf1 * FxdCnvsGni)) * 255.0);
                        BlndCnvsB[ci + 0] = (byte) (((cf0 * B) + (cf1 * FxdCnvsBli)) * 255.0);
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }

    /**
     * Eleven processors in a fixed order that getBlndProcessor indexes from 0 to 10. The same
     * instances are returned to callers, so targets set through this object apply to whichever
     * processor a caller holds. The array is per instance, while the lookup tables are static.
     */
    private final BlndTrgts[] BlndPs = {
            new PureClrProcessor(),
            new SftLtProcessor(),
            new SftLtHrdLtProcessor(),
            new HrdLtProcessor(),
            new HrdLtIdntyProcessor(),
            new IdntyProcessor(),
            new IdntyMultProcessor(),
            new MultProcessor(),
            new MultScrnProcessor(),
            new ScrnProcessor(),
            new PureValProcessor()
    };

    static {
        // Fills both static tables once, when the class loads. ClrCoeffLookup[v] = v / 255 and
        // BlndCoeffLookup[m][p] = (m / 255) * (p / 100), so the coefficient grows linearly with
        // both the stencil/mask minimum and the percentage. Example: BlndCoeffLookup[255][100] =
        // 1.0 and BlndCoeffLookup[51][50] = 0.1.
        for (int i = 0; i < 256; i++) {
            ClrCoeffLookup[i] = i / 255d;
            for (int j = 0; j < 101; j++) {
                BlndCoeffLookup[i][j] = (i / 255d) * (j / 100d);
            }
        }
    }

    /**
     * Forwards the colour source to every processor, so switching blend mode afterwards needs no
     * rebinding.
     */
    @Override
    public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setColSrcTrgt(SrcSize, Src);
        }
    }

    /**
     * Same fan-out for the stencil, after which all processors read the same stencil array.
     */
    @Override
    public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setStnclSrcTrgt(SrcSize, Src);
        }
    }

    /**
     * Canvas targets fan out to all processors. Each processor stores its own references and
     * sizes, so every one must be updated.
     */
    @Override
    public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
        for (BlndTrgts BlndP : BlndPs) {
            BlndP.setCnvsTrgt(CnvsSize, FxdCnvs, BlndCnvs, SelMsk);
        }
    }

    /**
     * Indexes BlndPs in declaration order, 0 for PureClrProcessor through 10 for PureValProcessor.
     * Any other value throws ArrayIndexOutOfBoundsException. The caller receives a shared
     * instance, not a new one.
     */
    @Override
    public BlndProcessor getBlndProcessor(int BlndProcess) {
        return BlndPs[BlndProcess];
    }
}
