/*
 * Selects or deselects pixels in a byte mask by colour similarity on a canvas of 3 bytes per
 * pixel, stored blue, green, red. setTrgt binds the canvas bytes and size and allocates the
 * neighbour offsets and the point stack, so it must run before any fill. getFldFllProcessor
 * returns one of two inner processors that read those outer fields: one sets mask bytes to 0xFF,
 * the other clears them to 0x00. Each offers a whole-canvas colour match and a seeded 8-connected
 * flood fill that reports its bounding box through EdtRct. An optional related mode repeats the
 * fill from other matching pixels and merges the boxes.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.FldFllProcessor;
import com.TalraVia.blendengine.imageprocessors.FldFllProcessors;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiFldFllProcessors implements FldFllProcessors {

	/**
	 * Each pixel takes CHLS consecutive bytes with blue first and red last, so for pixel p the red
	 * byte sits at p*3+2.
	 */
	public static final int CHLS = 3;
	public static final int CHO_R = 2;
	public static final int CHO_G = 1;
	public static final int CHO_B = 0;

	
	/**
	 * Holds the related-mode scan for the selecting processor; the seeded fill it calls is
	 * supplied by the subclass.
	 */
	abstract class AddMskFldFllProcessorBase implements FldFllProcessor{
	    
		public abstract void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);

		public void processRelated(int x0, int y0, int Thrshhld, int RltdThrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {
			
			int idx = 0;
			int r0 = 0, r1 = 0, g0 = 0, g1 = 0, b0 = 0, b1 = 0;
			int r = 0, g = 0, b = 0;
			int y = 0;
			int rx1 = 0, rx2 = 0, lx1 = 0, lx2 = 0;
			int ry1 = 0, ry2 = 0, ty1 = 0, ty2 = 0;
			
			Rectangle PntRct = new Rectangle();
			
			// SelMskLookup[y] gives the pixel offset of row y, and scaling by CHLS turns it into a
			// byte offset: with SelMskLookup[2]=20 and x0=3 the seed's bytes start at (20+3)*3=69.
			idx = SelMskLookup[y0] * CHLS + x0 * CHLS;
			// Bounds are inclusive and may fall outside 0..255, which simply excludes nothing on
			// that side; seed red 250 with threshold 10 accepts reds from 240 up.
			r0 = (FxdCnvsB[idx + CHO_R] & 0xff) - RltdThrshhld;
			g0 = (FxdCnvsB[idx + CHO_G] & 0xff) - RltdThrshhld;
			b0 = (FxdCnvsB[idx + CHO_B] & 0xff) - RltdThrshhld;
			r1 = (FxdCnvsB[idx + CHO_R] & 0xff) + RltdThrshhld;
			g1 = (FxdCnvsB[idx + CHO_G] & 0xff) + RltdThrshhld;
			b1 = (FxdCnvsB[idx + CHO_B] & 0xff) + RltdThrshhld;

			for (y = 0; y < SelMskHeight; y++) {

				int iy = SelMskLookup[y];

				for (int x = 0, is = iy, i = iy * CHLS; x < SelMskWidth; x++, is = iy + x, i = iy * CHLS + x * CHLS) {
	
					// Pixels already selected are skipped, including those filled by earlier
					// nested fills in this same scan, so no region is filled twice.
					if (SelMsk[is] == (byte) 0xFF) continue;

					
					if ((r = (FxdCnvsB[i + CHO_R] & 0xff)) < r0 || r > r1) continue;
					if ((g = (FxdCnvsB[i + CHO_G] & 0xff)) < g0 || g > g1) continue;
					if ((b = (FxdCnvsB[i + CHO_B] & 0xff)) < b0 || b > b1) continue;
					
					// Passing false stops the nested fill from starting another scan. The nested
					// fill takes its colour window from this pixel, not from the original seed.
					process(x, y, Thrshhld, false, SelMsk, SelMskWidth, SelMskHeight, SelMskLookup, PntRct);
					
					// grow the edit rectangle to the union with the newly filled area
					lx1 = (lx1 = EdtRct.x) <= (lx2 = PntRct.x) ? lx1 : lx2;
					ty1 = (ty1 = EdtRct.y) <= (ty2 = PntRct.y) ? ty1 : ty2;
					rx1 = (rx1 = EdtRct.x + EdtRct.width) >= (rx2 = PntRct.x + PntRct.width) ? rx1 : rx2;
					ry1 = (ry1 = EdtRct.y + EdtRct.height) >= (ry2 = PntRct.y + PntRct.height) ? ry1 : ry2;
					EdtRct.setBounds(lx1, ty1, rx1 - lx1, ry1 - ty1);
	
				}
	
			}
			
		}

	}
	
	class AddMskFldFllProcessor extends AddMskFldFllProcessorBase implements FldFllProcessor{

		@Override
		public void process(Color Col, int Thrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {

			int R = Col.getRed();
			int G = Col.getGreen();
			int Blue = Col.getBlue();
			int r0 = R - Thrshhld, g0 = G - Thrshhld, b0 = Blue - Thrshhld;
			int r1 = R + Thrshhld, g1 = G + Thrshhld, b1 = Blue + Thrshhld;
			
			int r = 0, g = 0, b = 0;
			int x = 0, y = 0, c = 0, ci = 0, cis = 0;

			// c is the pixel offset of row y, cis the mask index and ci the byte offset of the
			// same pixel.
			for (y = 0, c = 0; y < CnvsHeight; y++, c = y * CnvsWidth ) {
				for (x = 0, cis = c + x, ci = c * CHLS + x * CHLS; x < CnvsWidth; x++, cis = c + x, ci = c * CHLS + x * CHLS) {
					
					if((r = (FxdCnvsB[ci + CHO_R] & 0xff)) < r0 || r > r1) continue;
					if((g = (FxdCnvsB[ci + CHO_G] & 0xff)) < g0 || g > g1) continue;
					if((b = (FxdCnvsB[ci + CHO_B] & 0xff)) < b0 || b > b1) continue;
					
					// Matching pixels are only added; non-matching ones keep whatever mask value
					// they had.
					SelMsk[cis] = (byte)0xFF;
				}
			}
			
			return;
		}

		AddMskFldFllProcessor() {}
		
		/**
		 * Seeded flood fill: marks every unselected pixel reachable from (x0, y0) through
		 * 8-connected neighbours whose colour lies within Thrshhld of the seed's colour. The
		 * bounding box of the newly marked pixels is written to EdtRct.
		 */
		public void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {

			int sz = 0;
			int i = 0, j = 0;
			int idx = 0;
			int idxs = 0;
			int lx = 0, rx = 0;
			int by = 0, ty = 0;
			int x = 0, y = 0, sdX = x0, sdY = y0;
			int r0 = 0, r1 = 0, g0 = 0, g1 = 0, b0 = 0, b1 = 0;
			int r = 0, g = 0, b = 0;

			idx = SelMskLookup[y0] * CHLS + x0 * CHLS;
			r0 = (FxdCnvsB[idx + CHO_R] & 0xff) - Thrshhld;
			g0 = (FxdCnvsB[idx + CHO_G] & 0xff) - Thrshhld;
			b0 = (FxdCnvsB[idx + CHO_B] & 0xff) - Thrshhld;
			r1 = (FxdCnvsB[idx + CHO_R] & 0xff) + Thrshhld;
			g1 = (FxdCnvsB[idx + CHO_G] & 0xff) + Thrshhld;
			b1 = (FxdCnvsB[idx + CHO_B] & 0xff) + Thrshhld;
			
			rx = x0;
			lx = x0;
			ty = by = y0;
			
			// stack entries hold y in the high 16 bits and x in the low 16 bits
			PntStck[sz++] = (y0 << 16) + x0;

			while (sz > 0) {
				
				// Pops slot 0 and moves the last entry into it, so the visiting order is not
				// last-in-first-out, but every pushed entry is popped exactly once.
				x0 = (PntStck[0] & 0xFFFF);
				y0 = (PntStck[0] >> 16) & 0xFFFF;
				
				sz--;
				PntStck[0] = PntStck[sz];

				// PntOffsts is {-1,0,1}, so this visits the 3x3 block around the popped pixel,
				// including the pixel itself.
				for (i = 0; i < 3; i++) {
					for (j = 0; j < 3; j++) {

						if ((x = x0 + PntOffsts[i]) < 0) continue; else if (x >= CnvsWidth) continue;
						if ((y = y0 + PntOffsts[j]) < 0) continue; else if (y >= CnvsHeight) continue;

						// Skipping selected pixels while marking each one before it is pushed
						// means a pixel enters the stack at most once after the seed, which keeps
						// width*height slots enough.
						if (SelMsk[idxs = SelMskLookup[y] + x] == (byte) 0xFF) continue;
						
						if ((idx = SelMskLookup[y] * CHLS + x * CHLS) < 0) continue;
						
						if ((r = (FxdCnvsB[idx + CHO_R] & 0xff)) < r0 || r > r1) continue;
						if ((g = (FxdCnvsB[idx + CHO_G] & 0xff)) < g0 || g > g1) continue;
						if ((b = (FxdCnvsB[idx + CHO_B] & 0xff)) < b0 || b > b1) continue;
						
						// Tracks inclusive extremes of the pixels marked; they start at the seed,
						// so the seed is always inside the box.
						lx = x < lx ? x : lx;
						rx = x > rx ? x : rx;
						ty = y < ty ? y : ty;
						by = y > by ? y : by;
						
						SelMsk[idxs] = (byte) 0xFF;
						PntStck[sz++] = (y << 16) + x;
						
					}
				}
				
			}
			
			// Converts inclusive extremes to a width and height: lx=4 and rx=9 give width 6.
			EdtRct.setBounds(lx, ty, rx - lx + 1, by - ty + 1);

			// sdX and sdY keep the seed because x0 and y0 were overwritten by the pops above.
			if (RltdMode) {
				processRelated(sdX, sdY, Thrshhld, Thrshhld, SelMsk, SelMskWidth, SelMskHeight, SelMskLookup, EdtRct);
			}

		}

	}
	
	/**
	 * Mirrors the selecting base for deselection: the scan skips pixels already cleared and starts
	 * nested clearing fills from still-selected matching pixels.
	 */
	abstract class SubMskFldFllProcessorBase implements FldFllProcessor{
	    
		public abstract void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);

		public void processRelated(int x0, int y0, int Thrshhld, int RltdThrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {
			
			int idx = 0;
			int r0 = 0, r1 = 0, g0 = 0, g1 = 0, b0 = 0, b1 = 0;
			int r = 0, g = 0, b = 0;
			int y = 0;
			int rx1 = 0, rx2 = 0, lx1 = 0, lx2 = 0;
			int ry1 = 0, ry2 = 0, ty1 = 0, ty2 = 0;
			
			Rectangle PntRct = new Rectangle();
			
			idx = SelMskLookup[y0] * CHLS + x0 * CHLS;
			r0 = (FxdCnvsB[idx + CHO_R] & 0xff) - RltdThrshhld;
			g0 = (FxdCnvsB[idx + CHO_G] & 0xff) - RltdThrshhld;
			b0 = (FxdCnvsB[idx + CHO_B] & 0xff) - RltdThrshhld;
			r1 = (FxdCnvsB[idx + CHO_R] & 0xff) + RltdThrshhld;
			g1 = (FxdCnvsB[idx + CHO_G] & 0xff) + RltdThrshhld;
			b1 = (FxdCnvsB[idx + CHO_B] & 0xff) + RltdThrshhld;

			for (y = 0; y < SelMskHeight; y++) {

				int iy = SelMskLookup[y];

				for (int x = 0, is = iy, i = iy * CHLS; x < SelMskWidth; x++, is = iy + x, i = iy * CHLS + x * CHLS) {
	
					// Only still-selected pixels can start a clearing fill, so pixels cleared by
					// earlier nested fills are passed over.
					if (SelMsk[is] == (byte) 0x00) continue;

					
					if ((r = (FxdCnvsB[i + CHO_R] & 0xff)) < r0 || r > r1) continue;
					if ((g = (FxdCnvsB[i + CHO_G] & 0xff)) < g0 || g > g1) continue;
					if ((b = (FxdCnvsB[i + CHO_B] & 0xff)) < b0 || b > b1) continue;
					
					process(x, y, Thrshhld, false, SelMsk, SelMskWidth, SelMskHeight, SelMskLookup, PntRct);
					
					// grow the edit rectangle to the union with the newly filled area
					lx1 = (lx1 = EdtRct.x) <= (lx2 = PntRct.x) ? lx1 : lx2;
					ty1 = (ty1 = EdtRct.y) <= (ty2 = PntRct.y) ? ty1 : ty2;
					rx1 = (rx1 = EdtRct.x + EdtRct.width) >= (rx2 = PntRct.x + PntRct.width) ? rx1 : rx2;
					ry1 = (ry1 = EdtRct.y + EdtRct.height) >= (ry2 = PntRct.y + PntRct.height) ? ry1 : ry2;
					EdtRct.setBounds(lx1, ty1, rx1 - lx1, ry1 - ty1);
	
				}
	
			}
			
		}

	}
	
	/**
	 * Deselecting counterpart of AddMskFldFllProcessor, identical except that it targets 0xFF
	 * pixels and writes 0x00.
	 */
	class SubMskFldFllProcessor extends SubMskFldFllProcessorBase implements FldFllProcessor{

		@Override
		public void process(Color Col, int Thrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {

			int R = Col.getRed();
			int G = Col.getGreen();
			int Blue = Col.getBlue();
			int r0 = R - Thrshhld, g0 = G - Thrshhld, b0 = Blue - Thrshhld;
			int r1 = R + Thrshhld, g1 = G + Thrshhld, b1 = Blue + Thrshhld;
			
			int r = 0, g = 0, b = 0;
			int x = 0, y = 0, c = 0, ci = 0, cis = 0;

			for (y = 0, c = 0; y < CnvsHeight; y++, c = y * CnvsWidth ) {
				for (x = 0, cis = c + x, ci = c * CHLS + x * CHLS; x < CnvsWidth; x++, cis = c + x, ci = c * CHLS + x * CHLS) {
					
					if((r = (FxdCnvsB[ci + CHO_R] & 0xff)) < r0 || r > r1) continue;
					if((g = (FxdCnvsB[ci + CHO_G] & 0xff)) < g0 || g > g1) continue;
					if((b = (FxdCnvsB[ci + CHO_B] & 0xff)) < b0 || b > b1) continue;
					
					// Matching pixels are only cleared; non-matching ones keep their mask value.
					SelMsk[cis] = (byte)0x00;
				}
			}
			
			return;
		}

		SubMskFldFllProcessor() {}
		
		public void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct) {

			int sz = 0;
			int idx = 0, sdX = x0, sdY = y0;
			int idxs = 0;
			int lx = 0, rx = 0;
			int by = 0, ty = 0;
			int r0 = 0, r1 = 0, g0 = 0, g1 = 0, b0 = 0, b1 = 0;
			int r = 0, g = 0, b = 0;

			idx = SelMskLookup[y0] * CHLS + x0 * CHLS;
			r0 = (FxdCnvsB[idx + CHO_R] & 0xff) - Thrshhld;
			g0 = (FxdCnvsB[idx + CHO_G] & 0xff) - Thrshhld;
			b0 = (FxdCnvsB[idx + CHO_B] & 0xff) - Thrshhld;
			r1 = (FxdCnvsB[idx + CHO_R] & 0xff) + Thrshhld;
			g1 = (FxdCnvsB[idx + CHO_G] & 0xff) + Thrshhld;
			b1 = (FxdCnvsB[idx + CHO_B] & 0xff) + Thrshhld;
			
			rx = x0;
			lx = x0;
			ty = by = y0;
			
			// stack entries hold y in the high 16 bits and x in the low 16 bits
			PntStck[sz++] = (y0 << 16) + x0;
			
			while (sz > 0) {
				
				x0 = (PntStck[0] & 0xFFFF);
				y0 = (PntStck[0] >> 16) & 0xFFFF;
				
				sz--;
				PntStck[0] = PntStck[sz];

				for (int i = 0; i < 3; i++) {
					for (int j = 0, Y = y0, X = x0; j < 3; j++) {

						if ((X = x0 + PntOffsts[i]) < 0) continue; else if (X >= CnvsWidth) continue;
						if ((Y = y0 + PntOffsts[j]) < 0) continue; else if (Y >= CnvsHeight) continue;

						// Already-cleared pixels stop the fill, just as selected ones stop the
						// adding fill.
						if (SelMsk[idxs = SelMskLookup[Y] + X] == (byte) 0x00) continue;
						
						if ((idx = SelMskLookup[Y] * CHLS + X * CHLS) < 0) continue;
						
						if ((r = (FxdCnvsB[idx + CHO_R] & 0xff)) < r0 || r > r1) continue;
						if ((g = (FxdCnvsB[idx + CHO_G] & 0xff)) < g0 || g > g1) continue;
						if ((b = (FxdCnvsB[idx + CHO_B] & 0xff)) < b0 || b > b1) continue;
						
						lx = X < lx ? X : lx;
						rx = X > rx ? X : rx;
						ty = Y < ty ? Y : ty;
						by = Y > by ? Y : by;
						
						// Clears before pushing so the pixel is not pushed again from another
						// neighbour.
						SelMsk[idxs] = (byte) 0x00;
						PntStck[sz++] = (Y << 16) + X;
					}
				}
				
			}
			
			EdtRct.setBounds(lx, ty, rx - lx + 1, by - ty + 1);

			if (RltdMode) {
				processRelated(sdX, sdY, Thrshhld, Thrshhld, SelMsk, SelMskWidth, SelMskHeight, SelMskLookup, EdtRct);
			}

		}

	}
	
	
	/**
	 * Both processors are inner instances that share this object's canvas, offsets and stack.
	 */
	private final FldFllProcessor[] FldFllPs = { new AddMskFldFllProcessor(), new SubMskFldFllProcessor()}; 

	protected int[] PntOffsts = null;
	protected int[] PntStck = null;
	
	protected DataBufferByte FxdCnvsDB = null;
	protected byte[] FxdCnvsB = null;
	protected int CnvsWidth = 0;
	protected int CnvsHeight = 0;

	@Override
	public void setTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs) {
		FxdCnvsDB = (DataBufferByte) FxdCnvs;
		FxdCnvsB = FxdCnvsDB.getData(0);
		CnvsWidth = CnvsSize.width;
		CnvsHeight = CnvsSize.height;
		
		PntOffsts = new int[]{-1,0,1};
		PntStck = new int[CnvsWidth * CnvsHeight];
	}
	
	@Override
	public FldFllProcessor getFldFllProcessor(int FldFllProcessFlags) {
		// Flag 0 selects the adding processor and any other value the removing one.
		return FldFllProcessFlags == 0 ? FldFllPs[0] : FldFllPs[1];
	}

}
