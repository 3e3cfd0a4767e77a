/*
 * Blends a colour source into a canvas channel by channel, writing an output canvas and only
 * reading a fixed canvas. Callers bind the canvases and selection mask with setCnvsTrgt and the
 * source with setColSrcTrgt or setTrgts, then take one of ten shared processors by index from
 * getBlndProcessor. They then call a processPixels method for the whole canvas or for a clipped
 * rectangle. Each pass maps canvas pixels through a six-value affine transform into the source and
 * weights the blend by mask level and a percentage. It copies the fixed pixel where that weight is
 * zero or the source is missed. The processors are inner classes that read the outer instance's
 * bank and size fields for every pixel.
 */
package com.TalraVia.blendengine.imageprocessors.bgrb;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * This class contains <code>BlndProcessor</code>s for blending images backed by banked <code>DataBufferByte</code>s,
 * using banks 0, 1 and 2 as the red, green and blue channels.
 */
public class BGRbBlndProcessors implements BlndProcessors
{

	/**
	 * getBlndProcessor indexes this table directly, so an entry's position is its blend index: 0
	 * is pure colour, 5 is plain interpolation and 9 is screen, following this order. Reordering
	 * or inserting entries changes what every caller's index selects. All ten instances share this
	 * outer object's buffers and sizes, so a re-bind through any setter affects them all at once.
	 */
	private final BlndProcessor[] BlndPs = { 	new AlgnPureClrProcessor(),
												new AlgnSftLtProcessor(),
												new AlgnSftLtHrdLtProcessor(),
												new AlgnHrdLtProcessor(),
												new AlgnHrdLtIdntyProcessor(),
												new AlgnIdntyProcessor(),
												new AlgnIdntyMultProcessor(),
												new AlgnMultProcessor(),
												new AlgnMultScrnProcessor(),
												new AlgnScrnProcessor()	};
	
	/**
	 * Precomputed blend weights: entry [m][p] is (m/255)*(p/100), where m is the unsigned
	 * selection-mask byte and p is the DfltCoef percentage. For example, m = 255 with p = 50 gives
	 * 0.5, and m = 128 with p = 100 gives about 0.502. The second dimension ends at 100, so a
	 * DfltCoef outside 0..100 throws ArrayIndexOutOfBoundsException in every processor.
	 */
	private final double[][] BlndCoeffLookup = new double[256][101];
	/**
	 * Maps an unsigned channel byte to its fraction of full scale, i/255: 0 becomes 0.0, 51
	 * becomes 0.2 and 255 becomes 1.0. The blend formulas work on these fractions and multiply by
	 * 255 again when storing.
	 */
	private final double[] ClrCoeffLookup = new double[256];

	/**
	 * Buffers for the colour source, the output canvas and the fixed canvas. The processors read
	 * the source and the fixed canvas and write only into the output banks held below.
	 */
	protected DataBufferByte SrcDB = null;
	protected DataBufferByte BlndCnvsDB = null;
	protected DataBufferByte FxdCnvsDB = null;
	/**
	 * Selection mask bytes, one per canvas pixel, indexed like the canvas banks. In this class
	 * only setCnvsTrgt assigns this field, and every processPixels reads it for each visited
	 * pixel, so setCnvsTrgt must have run before any blending.
	 */
	protected byte[] SelMskB = null;
	/**
	 * Source channel banks, laid out row-major with stride SrcWidth; a source pixel (x1, y1) sits
	 * at y1 * SrcWidth + x1 in each bank.
	 */
	protected byte[] SrcRdB = null;
	protected byte[] SrcGnB = null;
	protected byte[] SrcBlB = null;
	/**
	 * Output banks. Every pixel a pass visits gets a value here, either a blend or a copy of the
	 * fixed canvas, so the walked region is fully rewritten.
	 */
	protected byte[] BlndCnvsRdB = null;
	protected byte[] BlndCnvsGnB = null;
	protected byte[] BlndCnvsBlB = null;
	/**
	 * Fixed canvas banks, only read during blending. They supply the base colour and the fallback
	 * copy, and they share the canvas layout with stride CnvsWidth.
	 */
	protected byte[] FxdCnvsRdB = null;
	protected byte[] FxdCnvsGnB = null;
	protected byte[] FxdCnvsBlB = null;
	/**
	 * Source and canvas sizes, used as loop bounds, strides and wrap moduli. The canvas banks and
	 * the mask must each hold at least CnvsWidth * CnvsHeight entries.
	 */
	protected int SrcWidth = 0;
	protected int SrcHeight = 0;
	protected int CnvsWidth = 0;
	protected int CnvsHeight = 0;

	/**
	 * Fills both lookup tables once per instance, so the per-pixel loops only index into them. One
	 * table holds 256 mask levels by 101 percentages for the blend weight; the other holds 256
	 * channel fractions.
	 */
	public BGRbBlndProcessors() {
		for (int i = 0; i < 256; ++i) {
			BGRbBlndProcessors.this.ClrCoeffLookup[i] = i/255.0;
			for (int j = 0; j <= 100; ++j) {
				BGRbBlndProcessors.this.BlndCoeffLookup[i][j] = ((i/255.0)*(j/100.0));
			}
		}
	}
	
	/**
	 * Binds the source and both canvases in one call. Each DataBuffer is cast to DataBufferByte,
	 * so any other buffer type throws ClassCastException, and banks 0, 1 and 2 are fetched, so
	 * each buffer needs at least three banks. getData hands back the buffer's own arrays, so the
	 * processors write straight into the buffer passed as Cnvs. SelMskB keeps whatever it held
	 * before this call.
	 */
	public void setTrgts(Rectangle SrcSize, DataBuffer Src, Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer Cnvs, ProgressListener newProgressProc) {
		this.SrcDB = (DataBufferByte) Src;
		this.BlndCnvsDB = (DataBufferByte) Cnvs;
		this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
		this.SrcRdB = this.SrcDB.getData(0);
		this.SrcGnB = this.SrcDB.getData(1);
		this.SrcBlB = this.SrcDB.getData(2);
		this.BlndCnvsRdB = this.BlndCnvsDB.getData(0);
		this.BlndCnvsGnB = this.BlndCnvsDB.getData(1);
		this.BlndCnvsBlB = this.BlndCnvsDB.getData(2);
		this.FxdCnvsRdB = this.FxdCnvsDB.getData(0);
		this.FxdCnvsGnB = this.FxdCnvsDB.getData(1);
		this.FxdCnvsBlB = this.FxdCnvsDB.getData(2);
		this.SrcWidth = SrcSize.width;
		this.SrcHeight = SrcSize.height;
		this.CnvsWidth = CnvsSize.width;
		this.CnvsHeight = CnvsSize.height;
	}

	public void setSelMskTrgt(Rectangle MskSize, DataBuffer Msk, ProgressListener newProgressProc) {}
	
	/**
	 * Rebinds only the colour source, leaving the canvases and mask as they were, so a new source
	 * can be blended onto the same canvas. The same cast and three-bank requirements as setTrgts
	 * apply.
	 */
	@Override
	public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
		this.SrcDB = (DataBufferByte) Src;
		this.SrcRdB = this.SrcDB.getData(0);
		this.SrcGnB = this.SrcDB.getData(1);
		this.SrcBlB = this.SrcDB.getData(2);
		this.SrcWidth = SrcSize.width;
		this.SrcHeight = SrcSize.height;
	}

	@Override
	public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {}

	/**
	 * Rebinds both canvases and the selection mask. The mask is read with getData(), which returns
	 * bank 0 only, so the mask must be a byte buffer whose first bank holds CnvsWidth * CnvsHeight
	 * entries in canvas order.
	 */
	@Override
	public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
		this.BlndCnvsDB = (DataBufferByte) BlndCnvs;
		this.FxdCnvsDB = (DataBufferByte) FxdCnvs;
		this.BlndCnvsRdB = this.BlndCnvsDB.getData(0);
		this.BlndCnvsGnB = this.BlndCnvsDB.getData(1);
		this.BlndCnvsBlB = this.BlndCnvsDB.getData(2);
		this.FxdCnvsRdB = this.FxdCnvsDB.getData(0);
		this.FxdCnvsGnB = this.FxdCnvsDB.getData(1);
		this.FxdCnvsBlB = this.FxdCnvsDB.getData(2);
		this.CnvsWidth = CnvsSize.width;
		this.CnvsHeight = CnvsSize.height;
		this.SelMskB = ((DataBufferByte) SelMsk).getData();
	}

	/**
	 * Returns the shared processor for an index. The index goes straight into BlndPs, so anything
	 * outside 0..9 throws ArrayIndexOutOfBoundsException. Repeated calls return the same instance.
	 */
	@Override
	public BlndProcessor getBlndProcessor(int BlndProcess) {
		return BlndPs[BlndProcess];
	}


	/** Pure colour: the fixed canvas pixel ci takes the chroma (YIQ) of the colour source pixel si on its own luminance,
	 * weighted by cf0 against cf1 of the fixed canvas; a black or white source leaves the fixed canvas. */
	private void pureClr(final int ci, final int si, final double cf0, final double cf1) {
		// Source channels as fractions 0..1. The caller has already folded si into the source
		// bounds.
		final double OutRdi = (SrcRdB[si] & 0xFF) / 255.0;
		final double OutGni = (SrcGnB[si] & 0xFF) / 255.0;
		final double OutBli = (SrcBlB[si] & 0xFF) / 255.0;
		// Y, the luminance of the source in YIQ. The weights are rounded to float precision before
		// being widened back to double; a grey of 128 on all channels gives about 0.502.
		final double M = (float) (0.299) * OutRdi + (float) (0.587) * OutGni + (float) (0.114) * OutBli;
		// The thresholds test luminance only, so any source whose Y is under 0.04 or at least 0.98
		// takes this path whatever its hue. The fixed pixel is then copied in full, without the
		// cf0 mix. For example, (5, 5, 5) gives Y of about 0.0196.
		if (M < 0.04 || M >= 0.98) {
			BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
			BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
			BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
			return;
		}
		final double C1 = (float) (0.596) * OutRdi + (float) (-0.274) * OutGni + (float) (-0.322) * OutBli;
		final double C2 = (float) (0.211) * OutRdi + (float) (-0.523) * OutGni + (float) (0.312) * OutBli;
		final double ImageRdi = (FxdCnvsRdB[ci] & 0xFF) / 255.0;
		final double ImageGni = (FxdCnvsGnB[ci] & 0xFF) / 255.0;
		final double ImageBli = (FxdCnvsBlB[ci] & 0xFF) / 255.0;
		// Luminance of the fixed canvas pixel. It takes the place of the source's Y, so the
		// recoloured pixel keeps the canvas brightness.
		final double Y_f = (float) (0.299) * ImageRdi + (float) (0.587) * ImageGni + (float) (0.114) * ImageBli;
		// Inverse YIQ transform of (Y_f, I, Q). Each channel is floored at 0, since a dark canvas
		// with a strong chroma swing would otherwise give negative values.
		double ImageBlendRdi = Math.max(Y_f + C1 * (float) (0.956) + C2 * (float) (0.621), 0.0);
		double ImageBlendGni = Math.max(Y_f + C1 * (float) (-0.272) + C2 * (float) (-0.647), 0.0);
		double ImageBlendBli = Math.max(Y_f + C1 * (float) (-1.106) + C2 * (float) (1.703), 0.0);
		// If any channel exceeds 1, all three are divided by the largest, which keeps their
		// ratios. For example, (1.2, 0.6, 0.3) becomes (1.0, 0.5, 0.25). After this step every
		// channel lies in 0..1.
		if ((ImageBlendRdi > 1.0) || (ImageBlendGni > 1.0) || (ImageBlendBli > 1.0)) {
			final double m = Math.max(Math.max(ImageBlendRdi, ImageBlendGni), ImageBlendBli);
			ImageBlendRdi /= m; ImageBlendGni /= m; ImageBlendBli /= m;
		}
		// Both terms lie in 0..1 and cf0 + cf1 = 1, so the scaled value stays within 0..255. The
		// byte cast truncates, so 127.9 stores 127, and 255.0 stores the byte that reads back as
		// 255 through & 0xFF.
		BlndCnvsRdB[ci] = (byte) ((cf0 * ImageBlendRdi + cf1 * ImageRdi) * 255.0);
		BlndCnvsGnB[ci] = (byte) ((cf0 * ImageBlendGni + cf1 * ImageGni) * 255.0);
		BlndCnvsBlB[ci] = (byte) ((cf0 * ImageBlendBli + cf1 * ImageBli) * 255.0);
	}

	/**
	 * Index 0. The per-pixel colour work is done by pureClr; this class supplies the traversal,
	 * the source lookup and the weights.
	 */
	class AlgnPureClrProcessor implements BlndProcessor {
		/**
		 * Whole-canvas pass. It visits every canvas pixel row by row and maps each one into the
		 * source with the affine coefficients. It then writes either a pureClr result or a copy of
		 * the fixed pixel into the output banks.
		 */
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			// The coefficients come in the flat order m00, m10, m01, m11, m02, m12, the order
			// java.awt.geom.AffineTransform.getMatrix uses. The map is therefore x1 = m00*x +
			// m01*y + m02 and y1 = m10*x + m11*y + m12. For example, the identity with m02 = 3
			// reads the source three columns to the right.
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			// c is the index of the first pixel of row y in the canvas banks and the mask. The
			// y-dependent parts of the mapping are computed once per row.
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				// ci steps along the row. The same index serves the mask, the fixed banks and the
				// output banks, which all share the canvas layout.
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					// Rounds to the nearest source pixel by adding 0.5 and casting. The cast
					// truncates toward zero, so any value above -1.5 yields 0 or more: -0.8 + 0.5
					// = -0.3 gives column 0, and a point slightly left of the source still counts
					// as inside.
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					// Blend weight of this pixel: mask level times the percentage, read from the
					// table. A zero mask byte or a DfltCoef of 0 gives 0, and the pixel is just
					// copied.
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					// Blends only when the weight is positive and either the rounded point lies
					// inside the source or wrapping is on. With wrapping on, any point is accepted
					// and folded back in below.
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						// cf1 is the complement of cf0, so the two weights always sum to 1; the
						// fixed pixel fills whatever share the blend does not take.
						cf1 = 1.0 - cf0;
						// Folds the point into the source with a modulo that also handles
						// negatives. Java's % keeps the sign of the dividend, so the size is added
						// and % applied again: x1 = -1 with SrcWidth 10 gives -1, then 9, then 9.
						// For in-bounds points this changes nothing. With wrapping on and a zero
						// source size, % throws ArithmeticException.
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						pureClr(ci, si, cf0, cf1);
					}
					else {
						// Outside the mask or, without wrapping, outside the source, the fixed
						// pixel is copied unchanged, so every visited output pixel is written.
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region pass: the same per-pixel work as the whole-canvas method, limited to the
		 * rectangle at (SelX, SelY) with the given width and height after clipping to the canvas.
		 * Output pixels outside that rectangle are not touched and keep whatever they held.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			// SelWidth and SelHeight become exclusive end coordinates capped at the canvas size.
			// This happens before SelX and SelY are clamped to 0, so the end uses the unclamped
			// start: SelX = -5 with SelWidth = 20 on a 100-wide canvas walks columns 0 to 14. A
			// rectangle lying wholly outside the canvas gives an end at or before its start, and
			// the loops do nothing.
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			// Starts at the clamped row and column, so c and ci index the same row-major canvas
			// layout as in the whole-canvas pass.
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						pureClr(ci, si, cf0, cf1);
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 1. The blended value for each channel comes from the SftLt0 and SftLt1 tables of
	 * ImageProcessorTables, not from a formula.
	 */
	class AlgnSftLtProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			// Table references are copied into locals once per call; their contents are defined in
			// ImageProcessorTables.
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// SftLt0 maps the fixed and the source channel values to indices into
						// SftLt1. The SftLt1 entry is weighted by cf0, and the fixed value by cf1,
						// before the truncating byte cast. Each channel does its own lookup with
						// no mixing between channels.
						BlndCnvsRdB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[SrcRdB[si] & 0xFF]] + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[SrcGnB[si] & 0xFF]] + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[SrcBlB[si] & 0xFF]] + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 1. The clipping and traversal match the region pass of index 0.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;
			// As in every region pass, the ends are computed from the original start before the
			// start is clamped to 0.
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						BlndCnvsRdB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[SrcRdB[si] & 0xFF]] + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[SrcGnB[si] & 0xFF]] + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte) (cf0 * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[SrcBlB[si] & 0xFF]] + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}
	
	/**
	 * Index 2. MjrCoef weights the table-driven result of index 1 and MnrCoef weights the
	 * hard-light formula of index 3; the sum is then mixed with the fixed pixel by cf0 and cf1.
	 */
	class AlgnSftLtHrdLtProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// Fixed and source channels as fractions 0..1 feed the hard-light term,
						// while the integer values index the tables.
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						// Each channel picks its hard-light branch from its own source fraction,
						// so red, green and blue can take different branches for the same pixel.
						if(BlndSrcRdd < 0.5) {
							// Dark-source branch: hard light is 2 * source * fixed. For example,
							// source 51 (0.2) on fixed 204 (0.8) gives 0.32, or 81.6 on the 0..255
							// scale, which MnrCoef then scales.
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (MnrCoef * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0))) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							// Light-source branch: hard light is the screen of the fixed value
							// with s' = 2 * (source - 0.5), that is s' + f * (1 - s'). Source 204
							// (0.8) on fixed 102 (0.4) gives s' = 0.6 and 0.6 + 0.4 * 0.4 = 0.76,
							// or 193.8.
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (MnrCoef * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0))) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (cf1 * FxdCnvsRdB[ci]));
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (MnrCoef * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0))) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (MnrCoef * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0))) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (cf1 * FxdCnvsGnB[ci]));
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (MnrCoef * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0))) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (MnrCoef * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0))) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (cf1 * FxdCnvsBlB[ci]));
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 2, with the clipping of the other region passes and the same
		 * per-channel branches as the whole-canvas method.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final int[] SftLt0 = ImageProcessorTables.SftLt0;
			final int[][] SftLt1 = ImageProcessorTables.SftLt1;
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						// The branch choice and formulas match the whole-canvas pass, so both
						// passes give the same pixels for the same inputs; a change to one needs
						// the same change in the other.
						if(BlndSrcRdd < 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (MnrCoef * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0))) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (MnrCoef * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0))) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + (cf1 * FxdCnvsRdB[ci]));
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (MnrCoef * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0))) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (MnrCoef * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0))) + (cf1 * FxdCnvsGni));
						} 
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + (cf1 * FxdCnvsGnB[ci]));
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (MnrCoef * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0))) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (MnrCoef * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0))) + (cf1 * FxdCnvsBli));
						} 
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (MjrCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + (cf1 * FxdCnvsBlB[ci]));
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 3: plain hard light of the source over the fixed canvas, weighted by cf0 against the
	 * fixed value.
	 */
	class AlgnHrdLtProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						// Below half intensity the source darkens: the result is 2 * s * f, so a
						// source of 0 gives black, and a source just under half leaves f almost
						// unchanged.
						if(BlndSrcRdd < 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							// Above half the source lightens: with s' = 2 * (s - 0.5) the result
							// is s' + f * (1 - s'). A source of 255 gives white, and both branch
							// formulas equal f when s is exactly half.
							BlndCnvsRdB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 3. It touches only pixels inside the clipped rectangle.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			// Clipping is identical to the other region passes; SelX and SelY may be negative and
			// are clamped after the ends are fixed.
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						// Same dark-branch formula as the whole-canvas pass. For example, source
						// 0.2 on fixed 0.8 with cf0 = 0.5 gives 0.5 * 81.6 + 0.5 * 204 = 142.8,
						// stored as 142.
						if(BlndSrcRdd < 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0) + (cf1 * FxdCnvsGni));
						} 
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0) + (cf1 * FxdCnvsBli));
						} 
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 4. MjrCoef weights the hard-light result of index 3 and MnrCoef weights the raw source
	 * value; the sum is then mixed with the fixed pixel by cf0 and cf1.
	 */
	class AlgnHrdLtIdntyProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						if(BlndSrcRdd < 0.5) {
							// The source term is added on the 0..255 scale directly. Source 51 on
							// fixed 204 with MjrCoef = MnrCoef = 0.5 and cf0 = 1 gives 0.5 * 81.6
							// + 0.5 * 51 = 66.3, stored as 66.
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0)) + (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							// Light branch plus the raw source. A source of 255 gives (MjrCoef +
							// MnrCoef) * 255 before the cf0 mix, which is 255 when the two
							// coefficients sum to 1.
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcRdi) + (cf1 * FxdCnvsRdB[ci]));
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0)) + (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcGni) + (cf1 * FxdCnvsGnB[ci]));
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0)) + (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcBli) + (cf1 * FxdCnvsBlB[ci]));
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 4, with the same branch logic per channel as the whole-canvas pass.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
						final double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
						final double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
						final int BlndSrcRdi = SrcRdB[si] & 0xFF;
						final int BlndSrcGni = SrcGnB[si] & 0xFF;
						final int BlndSrcBli = SrcBlB[si] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
						final double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
						final double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
						// Each of the three channels runs its own if-chain on its own source
						// fraction, as in the whole-canvas pass.
						if(BlndSrcRdd < 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsRdd * 2.0 * BlndSrcRdd) * 255.0)) + (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd > 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcRdd - 0.5)) + (FxdCnvsRdd * (1.0 - (2.0 * (BlndSrcRdd - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcRdi)) + (cf1 * FxdCnvsRdi));
						}
						else if(BlndSrcRdd == 0.5) {
							BlndCnvsRdB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcRdi) + (cf1 * FxdCnvsRdB[ci]));
						}
						if(BlndSrcGnd < 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsGnd * 2.0 * BlndSrcGnd) * 255.0)) + (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsGni));
						}
						else if(BlndSrcGnd > 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcGnd - 0.5)) + (FxdCnvsGnd * (1.0 - (2.0 * (BlndSrcGnd - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcGni)) + (cf1 * FxdCnvsGni));
						} 
						else if(BlndSrcGnd == 0.5) {
							BlndCnvsGnB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcGni) + (cf1 * FxdCnvsGnB[ci]));
						}
						if(BlndSrcBld < 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * ((FxdCnvsBld * 2.0 * BlndSrcBld) * 255.0)) + (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsBli));
						}
						else if(BlndSrcBld > 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (((2.0 * (BlndSrcBld - 0.5)) + (FxdCnvsBld * (1.0 - (2.0 * (BlndSrcBld - 0.5))))) * 255.0)) + (MnrCoef * BlndSrcBli)) + (cf1 * FxdCnvsBli));
						} 
						else if(BlndSrcBld == 0.5) {
							BlndCnvsBlB[ci] = (byte)(cf0 * (MnrCoef * BlndSrcBli) + (cf1 * FxdCnvsBlB[ci]));
						}
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 5: plain linear interpolation between the mapped source and the fixed canvas by the
	 * mask weight.
	 */
	class AlgnIdntyProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						// Each channel gets cf0 * source + cf1 * fixed. Source 200 over fixed 100
						// at cf0 = 0.25 gives 50 + 75 = 125. With cf0 = 1 the mapped source is
						// copied outright.
						BlndCnvsRdB[ci] = (byte)(cf0 * (SrcRdB[si] & 0xFF) + (cf1 * (FxdCnvsRdB[ci] & 0xFF)));
						BlndCnvsGnB[ci] = (byte)(cf0 * (SrcGnB[si] & 0xFF) + (cf1 * (FxdCnvsGnB[ci] & 0xFF)));
						BlndCnvsBlB[ci] = (byte)(cf0 * (SrcBlB[si] & 0xFF) + (cf1 * (FxdCnvsBlB[ci] & 0xFF)));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 5, with the shared clipping.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						// Same interpolation. The result stays within 0..255 because it is a mix
						// of two byte values whose weights sum to 1.
						BlndCnvsRdB[ci] = (byte)(cf0 * (SrcRdB[si] & 0xFF) + (cf1 * (FxdCnvsRdB[ci] & 0xFF)));
						BlndCnvsGnB[ci] = (byte)(cf0 * (SrcGnB[si] & 0xFF) + (cf1 * (FxdCnvsGnB[ci] & 0xFF)));
						BlndCnvsBlB[ci] = (byte)(cf0 * (SrcBlB[si] & 0xFF) + (cf1 * (FxdCnvsBlB[ci] & 0xFF)));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 6. MjrCoef weights the raw source and MnrCoef weights the multiply of source and
	 * fixed; the sum is then mixed with the fixed pixel by cf0.
	 */
	class AlgnIdntyMultProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// The multiply term is s/255 * f/255 * 255, so source 200 on fixed 100
						// gives about 78.4. With MjrCoef = MnrCoef = 0.5 and cf0 = 1 the pixel is
						// 100 + 39.2 = 139.2, stored as 139.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (SrcRdB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0))) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (SrcGnB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0))) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (SrcBlB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0))) + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 6, with the shared clipping.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// Same weighted sum of raw source and multiply as the whole-canvas pass of
						// index 6.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (SrcRdB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0))) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (SrcGnB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0))) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (SrcBlB[si] & 0xFF)) + (MnrCoef * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0))) + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 7: a multiply blend, whose blended term never exceeds the fixed value.
	 */
	class AlgnMultProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// Multiplies the two fractions and rescales. A white source (255) returns
						// the fixed value and a black source returns 0; source 128 on fixed 200
						// gives about 100.4, which is then mixed by cf0 with the fixed value.
						BlndCnvsRdB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0) + cf1 * FxdCnvsRdi);
						BlndCnvsGnB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0) + cf1 * FxdCnvsGni);
						BlndCnvsBlB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0) + cf1 * FxdCnvsBli);
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 7, with the shared clipping.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// Same multiply. Since both fractions are at most 1, the blended term is
						// at most the fixed value, so this mode only darkens or keeps.
						BlndCnvsRdB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0) + cf1 * FxdCnvsRdi);
						BlndCnvsGnB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0) + cf1 * FxdCnvsGni);
						BlndCnvsBlB[ci] = (byte)(cf0 * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0) + cf1 * FxdCnvsBli);
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 8. MjrCoef weights the multiply blend of index 7 and MnrCoef weights the screen blend
	 * of index 9.
	 */
	class AlgnMultScrnProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						// Source fractions kept for the screen term; the multiply term reads them
						// again from the table.
						final double BlndSrcRdd = ClrCoeffLookup[SrcRdB[si] & 0xFF];
						final double BlndSrcGnd = ClrCoeffLookup[SrcGnB[si] & 0xFF];
						final double BlndSrcBld = ClrCoeffLookup[SrcBlB[si] & 0xFF];
						// Worked example: source 51 (0.2) on fixed 102 (0.4) gives a multiply of
						// 0.08, or 20.4, and a screen of 0.2 + 0.4 * 0.8 = 0.52, or 132.6. With
						// MjrCoef = MnrCoef = 0.5 and cf0 = 1 the pixel is 76.5, stored as 76.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0)) + (MnrCoef * ((BlndSrcRdd + (ClrCoeffLookup[FxdCnvsRdi] * (1.0 - BlndSrcRdd))) * 255.0))) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0)) + (MnrCoef * ((BlndSrcGnd + (ClrCoeffLookup[FxdCnvsGni] * (1.0 - BlndSrcGnd))) * 255.0))) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0)) + (MnrCoef * ((BlndSrcBld + (ClrCoeffLookup[FxdCnvsBli] * (1.0 - BlndSrcBld))) * 255.0))) + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 8, with the shared clipping.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[SrcRdB[si] & 0xFF];
						final double BlndSrcGnd = ClrCoeffLookup[SrcGnB[si] & 0xFF];
						final double BlndSrcBld = ClrCoeffLookup[SrcBlB[si] & 0xFF];
						// Same multiply-plus-screen sum per channel as the whole-canvas pass.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcRdB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255.0)) + (MnrCoef * ((BlndSrcRdd + (ClrCoeffLookup[FxdCnvsRdi] * (1.0 - BlndSrcRdd))) * 255.0))) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcGnB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255.0)) + (MnrCoef * ((BlndSrcGnd + (ClrCoeffLookup[FxdCnvsGni] * (1.0 - BlndSrcGnd))) * 255.0))) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((MjrCoef * (ClrCoeffLookup[SrcBlB[si] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255.0)) + (MnrCoef * ((BlndSrcBld + (ClrCoeffLookup[FxdCnvsBli] * (1.0 - BlndSrcBld))) * 255.0))) + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

	/**
	 * Index 9: a screen blend, whose blended term never falls below the fixed value.
	 */
	class AlgnScrnProcessor implements BlndProcessor {
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			for(int y = 0, c = y * CnvsWidth; y < CnvsHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = 0, ci_prvw = c; x < CnvsWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[SrcRdB[si] & 0xFF];
						final double BlndSrcGnd = ClrCoeffLookup[SrcGnB[si] & 0xFF];
						final double BlndSrcBld = ClrCoeffLookup[SrcBlB[si] & 0xFF];
						// Screen is s + f * (1 - s), which is one minus the product of the
						// inverses. Source 0.4 (102) on fixed 0.8 (204) gives 0.4 + 0.8 * 0.6 =
						// 0.88, or 224.4. A black source returns the fixed value and a white
						// source returns 255.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((BlndSrcRdd + (ClrCoeffLookup[FxdCnvsRdi] * (1.0 - BlndSrcRdd))) * 255.0) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((BlndSrcGnd + (ClrCoeffLookup[FxdCnvsGni] * (1.0 - BlndSrcGnd))) * 255.0) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((BlndSrcBld + (ClrCoeffLookup[FxdCnvsBli] * (1.0 - BlndSrcBld))) * 255.0) + (cf1 * FxdCnvsBli));
					}
					else {
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	
		/**
		 * Region form of index 9, clipped like the other region passes.
		 */
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			final double m00 = ColSrcTrns[0];
			final double m10 = ColSrcTrns[1];
			final double m01 = ColSrcTrns[2];
			final double m11 = ColSrcTrns[3];
			final double m02 = ColSrcTrns[4];
			final double m12 = ColSrcTrns[5];
			int si = 0, ci = 0, x1 = 0, y1 = 0;
			double cf0 = 0.0;
			double cf1 = 0.0;
			double m00x;
			double m10x;
			double y_m11;
			double y_m01;
			SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
			SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			for(int y = SelY, c = SelY * CnvsWidth; y < SelHeight; ++y, c = c + CnvsWidth) {
				y_m11 = y * m11;
				y_m01 = y * m01;
				for(int x = SelX, ci_prvw = c + SelX; x < SelWidth; ++x, ci_prvw = c + x) {
					ci = ci_prvw;
					m00x = x * m00;
					m10x = x * m10;
					x1 = (int)(m00x + y_m01 + m02 + 0.5);
					y1 = (int) (m10x + y_m11 + m12 + 0.5);
					cf0 = BlndCoeffLookup[SelMskB[ci] & 0xFF][DfltCoef];
					if ((cf0 > 0) && (ColSrcWrap || (x1 < SrcWidth && x1 >= 0 && y1 < SrcHeight && y1 >= 0)))
					{
						cf1 = 1.0 - cf0;
						si = ((((y1 % SrcHeight) + SrcHeight) % SrcHeight) * SrcWidth) + (((x1 % SrcWidth) + SrcWidth) % SrcWidth);
						final int FxdCnvsRdi = FxdCnvsRdB[ci] & 0xFF;
						final int FxdCnvsGni = FxdCnvsGnB[ci] & 0xFF;
						final int FxdCnvsBli = FxdCnvsBlB[ci] & 0xFF;
						final double BlndSrcRdd = ClrCoeffLookup[SrcRdB[si] & 0xFF];
						final double BlndSrcGnd = ClrCoeffLookup[SrcGnB[si] & 0xFF];
						final double BlndSrcBld = ClrCoeffLookup[SrcBlB[si] & 0xFF];
						// Same screen formula. With cf0 below 1 the result lies between the fixed
						// value and the screened value.
						BlndCnvsRdB[ci] = (byte)(cf0 * ((BlndSrcRdd + (ClrCoeffLookup[FxdCnvsRdi] * (1.0 - BlndSrcRdd))) * 255.0) + (cf1 * FxdCnvsRdi));
						BlndCnvsGnB[ci] = (byte)(cf0 * ((BlndSrcGnd + (ClrCoeffLookup[FxdCnvsGni] * (1.0 - BlndSrcGnd))) * 255.0) + (cf1 * FxdCnvsGni));
						BlndCnvsBlB[ci] = (byte)(cf0 * ((BlndSrcBld + (ClrCoeffLookup[FxdCnvsBli] * (1.0 - BlndSrcBld))) * 255.0) + (cf1 * FxdCnvsBli));
					}
					else {
						// Fallback copy, so pixels outside the mask or, without wrapping, outside
						// the mapped source keep the fixed canvas colour in the output.
						BlndCnvsRdB[ci] = FxdCnvsRdB[ci];
						BlndCnvsGnB[ci] = FxdCnvsGnB[ci];
						BlndCnvsBlB[ci] = FxdCnvsBlB[ci];
					}
				}
			}
		}
	}

}
