package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

public class BGRiBlndProcessors implements BlndProcessors {

	// Vars
	private final double BlndCoeffLookup[][] = new double[256][101];
	
	protected byte[] SelMskB = null;
	protected byte[] ColSrcB = null;
	protected byte[] StnclSrcB = null;
	protected byte[] BlndCnvsB = null;
	protected byte[] FxdCnvsB = null;
	
	protected int ColSrcWidth = 0;
	protected int ColSrcHeight = 0;
	protected int StnclSrcWidth = 0;
	protected int StnclSrcHeight = 0;
	protected int CnvsWidth = 0;
	protected int CnvsHeight = 0;
	
	class IdntyProcessor implements BlndProcessor {
		
		@Override
		public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			
			// COLOR SOURCE AFFINE X | Y | Z
			final double mp00 = ColSrcTrns[0];
			final double mp10 = ColSrcTrns[1];
			final double mp01 = ColSrcTrns[2];
			final double mp11 = ColSrcTrns[3];
			final double mp02 = ColSrcTrns[4];
			final double mp12 = ColSrcTrns[5];
			
			// STENCIL SOURCE AFFINE X | Y | Z
			final double ms00 = StnclSrcTrns[0];
			final double ms10 = StnclSrcTrns[1];
			final double ms01 = StnclSrcTrns[2];
			final double ms11 = StnclSrcTrns[3];
			final double ms02 = StnclSrcTrns[4];
			final double ms12 = StnclSrcTrns[5];
			
			int mi, ci;
			int px, py, sx, sy, s;
			double cf0, cf1, mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;
			
			px = py = sx = sy = s = mi = 0;
			cf0 = cf1 = 0.0;
			mp00x = mp10x = ms00x = ms10x = 0.0;
			// Row terms for the first row (y = 0)
			mp01y = 0 * mp01;
			mp11y = 0 * mp11;
			ms01y = 0 * ms01;
			ms11y = 0 * ms11;
			
			for (int y = 0, i=0; y < CnvsHeight; ++y, i = y*CnvsWidth ) {
				// Column terms for the first column (x = 0)
				mp00x = 0 * mp00;
				mp10x = 0 * mp10;
				ms00x = 0 * ms00;
				ms10x = 0 * ms10;
				
				mi = i;
				ci = i*3;
				
				for (int x = 0; x < CnvsWidth; ++x, ++mi, ci+=3, mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10) {
					px = (int)( mp00x + mp01y + mp02 + 0.5 );
					py = (int)( mp10x + mp11y + mp12 + 0.5 );
					
					sx = (int)( ms00x + ms01y + ms02 + 0.5);
					sy = (int)( ms10x + ms11y + ms12 + 0.5);
					
					s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 0xff : StnclSrcB[((sy+StnclSrcHeight)%StnclSrcHeight)*StnclSrcWidth+(sx+StnclSrcWidth)%StnclSrcWidth] & 0xff;
					cf0 = BlndCoeffLookup[ Math.min(s, SelMskB[mi] & 0xff) ][DfltCoef];
					
					if( cf0 > 0.0 ){
						if( ColSrcWrap || ( px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0 ) ){
							cf1 = 1.0 - cf0;
							final int pi = ((py+ColSrcHeight)%ColSrcHeight)*ColSrcWidth*3+((px+ColSrcWidth)%ColSrcWidth)*3;
							BlndCnvsB[ci+2] = (byte) (cf0*(ColSrcB[pi+2] & 0xff) + cf1*(FxdCnvsB[ci+2] & 0xff) );
							BlndCnvsB[ci+1] = (byte) (cf0*(ColSrcB[pi+1] & 0xff) + cf1*(FxdCnvsB[ci+1] & 0xff) );
							BlndCnvsB[ci+0] = (byte) (cf0*(ColSrcB[pi+0] & 0xff) + cf1*(FxdCnvsB[ci+0] & 0xff) );
							continue;
						}
					}
					BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
					BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
					BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
				}
				mp01y = (y+1) * mp01;
				mp11y = (y+1) * mp11;
				ms01y = (y+1) * ms01;
				ms11y = (y+1) * ms11;
			}
		}
		
		@Override
		public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
			
			// COLOR SOURCE AFFINE X | Y | Z
			final double mp00 = ColSrcTrns[0];
			final double mp10 = ColSrcTrns[1];
			final double mp01 = ColSrcTrns[2];
			final double mp11 = ColSrcTrns[3];
			final double mp02 = ColSrcTrns[4];
			final double mp12 = ColSrcTrns[5];
			
			// STENCIL SOURCE AFFINE X | Y | Z
			final double ms00 = StnclSrcTrns[0];
			final double ms10 = StnclSrcTrns[1];
			final double ms01 = StnclSrcTrns[2];
			final double ms11 = StnclSrcTrns[3];
			final double ms02 = StnclSrcTrns[4];
			final double ms12 = StnclSrcTrns[5];
			
			int mi, ci;
			int px, py, sx, sy, s;
			double cf0, cf1, mp00x, mp10x, mp01y, mp11y, ms00x, ms10x, ms01y, ms11y;
			
			px = py = sx = sy = s = mi = 0;
			cf0 = cf1 = 0.0;
			mp00x = mp10x = ms00x = ms10x = 0.0;
			
			SelWidth = SelWidth+SelX > CnvsWidth ?  CnvsWidth : SelWidth+SelX ;
			SelHeight = SelHeight+SelY > CnvsHeight ? CnvsHeight : SelHeight+SelY ;
			
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			
			mp01y = SelY * mp01;
			mp11y = SelY * mp11;
			ms01y = SelY * ms01;
			ms11y = SelY * ms11;
			
			for (int y = SelY, i=SelY*CnvsWidth; y < SelHeight; ++y, i = y*CnvsWidth ) {
				mp00x = SelX * mp00;
				mp10x = SelX * mp10;
				ms00x = SelX * ms00;
				ms10x = SelX * ms10;
				
				mi = i + SelX;
				ci = i*3 + (SelX*3);
				
				for (int x = SelX; x < SelWidth; ++x, ++mi, ci+=3, mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10) {
					
					px = (int)(mp00x + mp01y + mp02 + 0.5);
					py = (int)(mp10x + mp11y + mp12 + 0.5);
					
					sx = (int)(ms00x + ms01y + ms02 + 0.5);
					sy = (int)(ms10x + ms11y + ms12 + 0.5);
					
					s = !StnclSrcWrap && (px >= StnclSrcWidth || px < 0 || py >= StnclSrcHeight || py < 0) ? 0xff : StnclSrcB[((sy+StnclSrcHeight)%StnclSrcHeight)*StnclSrcWidth+(sx+StnclSrcWidth)%StnclSrcWidth] & 0xff;
					cf0 = BlndCoeffLookup[ Math.min(s, SelMskB[mi] & 0xff) ][DfltCoef];
					
					if( cf0 > 0.0 ){
						if( ColSrcWrap || ( px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0 ) ){
							cf1 = 1.0 - cf0;
							final int pi = ((py+ColSrcHeight)%ColSrcHeight)*ColSrcWidth*3+((px+ColSrcWidth)%ColSrcWidth)*3;
							BlndCnvsB[ci+2] = (byte) (cf0*(ColSrcB[pi+2] & 0xff) + cf1*(FxdCnvsB[ci+2] & 0xff) );
							BlndCnvsB[ci+1] = (byte) (cf0*(ColSrcB[pi+1] & 0xff) + cf1*(FxdCnvsB[ci+1] & 0xff) );
							BlndCnvsB[ci+0] = (byte) (cf0*(ColSrcB[pi+0] & 0xff) + cf1*(FxdCnvsB[ci+0] & 0xff) );
							continue;
						}
					}
					BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
					BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
					BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
				}
				mp01y = (y+1) * mp01;
				mp11y = (y+1) * mp11;
				ms01y = (y+1) * ms01;
				ms11y = (y+1) * ms11;
			}
		}
	}
}
