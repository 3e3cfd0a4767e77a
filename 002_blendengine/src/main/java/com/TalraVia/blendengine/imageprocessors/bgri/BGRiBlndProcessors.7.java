package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

/*
 * Blend processors working on interleaved BGR byte buffers. The class holds the buffers and
 * size fields the blend code works on, and an inner processor that blends pixels
 * with an identity-style multiply for the whole canvas or a selected region.
 */
public class BGRiBlndProcessors implements BlndProcessors {

	private final double[][] BlndCoeffLookup = new double[256][101];

	private final double[] ClrCoeffLookup = new double[256];

	protected int ColSrcWidth = 0, ColSrcHeight = 0, StnclSrcWidth = 0, StnclSrcHeight = 0, CnvsWidth = 0, CnvsHeight = 0;

	protected byte[] SelMskB = null, ColSrcB = null, StnclSrcB = null, BlndCnvsB = null, FxdCnvsB = null;


	class IdntyMultProcessor implements BlndProcessor {

		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap,

				double[] StnclSrcTrns, boolean StnclSrcWrap) {

			double mp00 = ColSrcTrns[0],

			mp10 = ColSrcTrns[1],

			mp01 = ColSrcTrns[2],

			mp11 = ColSrcTrns[3],

			mp02 = ColSrcTrns[4],

			mp12 = ColSrcTrns[5];

			double ms00 = StnclSrcTrns[0],

			ms10 = StnclSrcTrns[1],

			ms01 = StnclSrcTrns[2],

			ms11 = StnclSrcTrns[3],

			ms02 = StnclSrcTrns[4],

			ms12 = StnclSrcTrns[5];

			int s = 0, px = 0, py = 0, sx = 0, sy = 0;

			double cf0 = 0, cf1 = 0;

			for (int x, y = x = 0, i = 0, mi = 0, ci = 0, pi = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; y < CnvsHeight;

			++y, x = 0, i = y * CnvsWidth, mi = i, ci = i * 3) {

				double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*mp10;

				for (; x < CnvsWidth; ++x, ++mi, ci = i * 3 + x * 3,  mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10) {

					px = (int) (mp00x + mp01y + mp02 + 0.5);

					py = (int) (mp10x + mp11y + mp12 + 0.5);

					sx = (int) (ms00x + ms01y + ms02 + 0.5);

					sy = (int) (ms10x + ms11y + ms12 + 0.5);


					// Without wrapping, positions outside the stencil count as full intensity
					if (!StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0))

						s = 255;

					else

						s = StnclSrcB[(((sy+StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xff;

				

					cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xff))][DfltCoef];


					if (cf0 > 0.0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){

						cf1 = 1.0 - cf0;

						pi = ((py+ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3 + ((px + ColSrcWidth) %ColSrcWidth) * 3;


						FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;

						FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;

						FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;
						
						//RChannel
						BlndCnvsB[ci + 2] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+2]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255.0))) + (cf1*FxdCnvsRdi));
						

						//GChannel
						BlndCnvsB[ci + 1] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+1]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255.0))) + (cf1*FxdCnvsGni));

						
						//BChannel
						BlndCnvsB[ci + 0] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+0]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255.0))) + (cf1*FxdCnvsBli));


					} else {

						BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];

						BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];

						BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

					}

				}

			}

		}


		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap,

				double[] StnclSrcTrns, boolean StnclSrcWrap) {

			double mp00 = ColSrcTrns[0],

			mp10 = ColSrcTrns[1],

			mp01 = ColSrcTrns[2],

			mp11 = ColSrcTrns[3],

			mp02 = ColSrcTrns[4],

			mp12 = ColSrcTrns[5];

			double ms00 = StnclSrcTrns[0],

			ms10 = StnclSrcTrns[1],

			ms01 = StnclSrcTrns[2],

			ms11 = StnclSrcTrns[3],

			ms02 = StnclSrcTrns[4],

			ms12 = StnclSrcTrns[5];


			int x, y = x = 0, i = 0, mi = 0, ci = 0, pi = 0, s = 0, px = 0, py = 0, sx = 0, sy = 0,

			FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

			double cf0 = 0, cf1 = 0;

			// Selection width and height become exclusive end coordinates clamped to the canvas
			SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;

			SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;

			SelX = SelX >= 0 ? SelX : 0;

			SelY = SelY >= 0 ? SelY : 0;


			for (y = SelY, x = SelX, i = SelY * CnvsWidth, mi = i + SelX, ci = i * 3 + SelX * 3; y < SelHeight;

			++y, x = SelX, i = y * CnvsWidth, mi = i + SelX, ci = i * 3 + SelX * 3) {

				double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10;

				for (; x < SelWidth; ++x, ++mi, ci = i * 3 + x * 3, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10) {

					px = (int) (mp00x + mp01y + mp02 + 0.5);

					py = (int) (mp10x + mp11y + mp12 + 0.5);


					sx = (int) (ms00x + ms01y + ms02 + 0.5);

					sy = (int) (ms10x + ms11y + ms12 + 0.5);



					// Without wrapping, positions outside the stencil count as full intensity
					if (!StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0))

						s = 255;

					else

						s = StnclSrcB[(((sy+StnclSrcHeight) % StnclSrcHeight) * StnclSrcWidth) + ((sx + StnclSrcWidth) % StnclSrcWidth)] & 0xff;


					cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xff))][DfltCoef];


					if (cf0 > 0.0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){



						cf1 = 1.0 - cf0;

						pi = ((py+ColSrcHeight) % ColSrcHeight) * ColSrcWidth * 3 + ((px + ColSrcWidth) %ColSrcWidth) * 3;


						FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;

						FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;

						FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;

						
						//RChannel
						BlndCnvsB[ci + 2] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+2]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255.0))) + (cf1*FxdCnvsRdi));

						

						//GChannel
						BlndCnvsB[ci + 1] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+1]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255.0))) + (cf1*FxdCnvsGni));



						
						//BChannel
						BlndCnvsB[ci + 0] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+0]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255.0))) + (cf1*FxdCnvsBli));


					} else {
						BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];

						BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];

						BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
					}

				}

			}
		}

	}

}
