package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiBlndStaticProcessors implements BlndProcessors{

	// blend coefficients indexed by [min(stencil value, selection mask value)][DfltCoef]
	private static final double[][] BlndCoeffLookup = new double[256][101];

	interface BlndTrgts extends BlndProcessor {
		public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src);
		public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src);
		public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk);
	}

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
		protected byte[] SelMskB = null;
		protected byte[] BlndCnvsB = null;
		protected byte[] FxdCnvsB = null;
		protected int CnvsWidth = 0;
		protected int CnvsHeight = 0;

		@Override
		public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
			ColSrcDB = (DataBufferByte)Src;
			ColSrcB = ColSrcDB.getData(0);
			ColSrcWidth = SrcSize.width;
			ColSrcHeight = SrcSize.height;
		}

		@Override
		public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
			StnclSrcDB = (DataBufferByte)Src;
			StnclSrcB = StnclSrcDB.getData(0);
			StnclSrcWidth = SrcSize.width;
			StnclSrcHeight = SrcSize.height;
		}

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

		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef
										, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns
										, boolean StnclSrcWrap) {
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
				mi = i;
				ci = i*3;
				while (x<CnvsWidth) {
					px = (int)(mp00x+mp01y+mp02+0.5);
					py = (int)(mp10x+mp11y+mp12+0.5);
					sx = (int)(ms00x+ms01y+ms02+0.5);
					sy = (int)(ms10x+ms11y+ms12+0.5);
					s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0
							&& sy < StnclSrcHeight && sy >= 0)) ? StnclSrcB[(sy+StnclSrcHeight)
							% StnclSrcHeight*StnclSrcWidth + (sx+StnclSrcWidth)
							% StnclSrcWidth] & 0xff : 255;
					cf0 = BlndCoeffLookup[Math.min(s, ((int) SelMskB[mi]) & 0xff)][DfltCoef];
					if ((cf0 > 0)
							&& ((ColSrcWrap)
								|| (px < ColSrcWidth && px >= 0
									&& py < ColSrcHeight && py >= 0))) {
						cf1=1-cf0;
						int pi = (py+ColSrcHeight)%ColSrcHeight*ColSrcWidth*3
								+(px+ColSrcWidth)%ColSrcWidth*3;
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
			SelWidth = ((SelX + SelWidth) > CnvsWidth) ? CnvsWidth : SelX + SelWidth;
			SelHeight = ((SelY + SelHeight) > CnvsHeight) ? CnvsHeight : SelY + SelHeight;
			SelX = (SelX>=0) ? SelX : 0;
			SelY = (SelY>=0) ? SelY : 0;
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
				mi = i+SelX;
				ci = i*3+SelX*3;
				while (x < SelWidth) {
					px = (int)(mp00x+mp01y+mp02+0.5);
					py = (int)(mp10x+mp11y+mp12+0.5);
					sx = (int)(ms00x+ms01y+ms02+0.5);
					sy = (int)(ms10x+ms11y+ms12+0.5);
					s = (StnclSrcWrap || (sx < StnclSrcWidth && sx >= 0
								&& sy < StnclSrcHeight && sy >= 0))
							? StnclSrcB[(sy+StnclSrcHeight)%StnclSrcHeight*StnclSrcWidth
								+ (sx+StnclSrcWidth)%StnclSrcWidth] & 0xff
							: 255;
					cf0 = BlndCoeffLookup[Math.min(s, ((int) SelMskB[mi]) & 0xff)][DfltCoef];
					if ((cf0 > 0)
							&& ((ColSrcWrap)
								|| (px < ColSrcWidth && px >= 0
									&& py < ColSrcHeight && py >= 0))) {
						cf1 = 1-cf0;
						int pi = (py+ColSrcHeight)%ColSrcHeight*ColSrcWidth*3 + (px+ColSrcWidth)%ColSrcWidth*3;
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
}
