/*
 * Writes a grey version of a source image of 3 bytes per pixel into a destination buffer of the
 * same layout, after setTrgts binds both byte arrays. Type 0 copies the bytes unchanged, type 1
 * takes the plain channel average, and type 2 uses the 0.299, 0.587 and 0.114 weights; any other
 * type falls back to the average. The destination is written at the same indices as the source, so
 * it must be at least as long.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.GryScleProcessor;
import com.TalraVia.blendengine.imageprocessors.GryScleProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiGryScleProcessors implements GryScleProcessors {
	
	public static final int CHLS = 3;
	public static final int CHO_R = 2;
	public static final int CHO_G = 1;
	public static final int CHO_B = 0;
	
	class RGBiGryScleCpyImpl implements GryScleProcessor {
		@Override
		public void processImage() {
			System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
		}
	}

	class RGBiGryScleLinImpl implements GryScleProcessor {
		byte Grey;
		@Override
		public void processImage() {
			for (int i = 0; i < SrcB.length; i += CHLS) {
				// Integer division truncates: channels 10, 20 and 31 sum to 61 and give grey 20.
				Grey = (byte) (((SrcB[i + CHO_R] & 0xff) + (SrcB[i + CHO_G] & 0xff) + (SrcB[i + CHO_B] & 0xff)) / 3);
				DstB[i + CHO_R] = Grey;
				DstB[i + CHO_G] = Grey;
				DstB[i + CHO_B] = Grey;
			}
		}
	}
	
	class RGBiGryScleNTSCImpl implements GryScleProcessor {
		double r, g, b;
		double v;
		byte Grey;
		@Override
		public void processImage() {
			for (int i = 0; i < SrcB.length; i += CHLS) {
				// Red 200, green 100 and blue 50 give 59.8 + 58.7 + 5.7 = 124.2, stored as 124.
				r = (SrcB[i + CHO_R] & 0xff) * 0.299;
				g = (SrcB[i + CHO_G] & 0xff) * 0.587;
				b = (SrcB[i + CHO_B] & 0xff) * 0.114;
				v = (r + g + b);
				// The weights add to 1.0, so v stays within 0..255 in practice; the clamps only
				// guard that range before the narrowing cast.
				v = v <= 0xff ? v : (v = 0xff);
				v = v >= 0x00 ? v : 0x00;
				// The cast keeps the low 8 bits, so 255 is stored as the byte 0xFF.
				Grey = (byte) v;
				DstB[i + CHO_R] = Grey;
				DstB[i + CHO_G] = Grey;
				DstB[i + CHO_B] = Grey;
			}
		}
	}
	
	private final GryScleProcessor GryScleCpy = new RGBiGryScleCpyImpl();
	private final GryScleProcessor GryScleLin = new RGBiGryScleLinImpl();
	private final GryScleProcessor GryScleNTSC = new RGBiGryScleNTSCImpl();
	
	protected DataBufferByte SrcDB = null;
	protected DataBufferByte DstDB = null;
	protected byte[] SrcB = null;
	protected byte[] DstB = null;
	protected int Width = 0;
	protected int Height = 0;

	@Override
	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst) {
		SrcDB = (DataBufferByte) Src;
		DstDB = (DataBufferByte) Dst;
		SrcB = SrcDB.getData(0);
		DstB = DstDB.getData(0);
		Width = Size.width;
		Height = Size.height;
	}
	
	@Override
	public GryScleProcessor getGryScleProcessor(int Type) {
		// Returns the processor for Type so the caller can run it later.
		switch (Type) {
		case 0: return GryScleCpy;
		case 1: return GryScleLin;
		case 2: return GryScleNTSC;
		default: return GryScleLin;
		}
	}
	@Override
	public void process(int Type) {
		// Runs the processor for Type at once, with the same fallback as getGryScleProcessor.
		switch (Type) {
		case 0: GryScleCpy.processImage(); break;
		case 1: GryScleLin.processImage(); break;
		case 2: GryScleNTSC.processImage(); break;
		default: GryScleLin.processImage();
		}
		
	}
	
}
