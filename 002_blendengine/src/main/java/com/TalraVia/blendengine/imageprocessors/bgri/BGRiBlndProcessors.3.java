package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

public class BGRiBlndProcessors implements BlndProcessors {

	private final double[][] BlndCoeffLookup = new double[256][101];

	private final double[] ClrCoeffLookup = new double[256];

	protected byte[]  SelMskB    = null;
	protected byte[]  ColSrcB    = null;
	protected byte[]  StnclSrcB    = null;
	protected byte[]  BlndCnvsB      = null;
	protected byte[]  FxdCnvsB      = null;
	protected int     ColSrcWidth     = 0;
	protected int	  ColSrcHeight    = 0;
	protected int     StnclSrcWidth   = 0;
	protected int	  StnclSrcHeight  = 0;
	protected int     CnvsWidth       = 0;
	protected int	  CnvsHeight      = 0;

	// Blends the colour source onto the fixed canvas with a soft-light table term and a
	// hard-light formula term, weighted by the stencil and the selection mask.
	class SftLtHrdLtProcessor implements BlndProcessor{

	    @Override
	    public final void processPixels(			     
	 	    double MjrCoef, double MnrCoef, int DfltCoef,
			    double[] ColSrcTrns, boolean ColSrcWrap,
			    double[] StnclSrcTrns, boolean StnclSrcWrap
	    ){
	    	
	    	final int[] SftLt0 = ImageProcessorTables.SftLt0;	    
	    	final int[][] SftLt1 = ImageProcessorTables.SftLt1;
	    	
		    final double ColSrcT00 = ColSrcTrns[0];
		    final double ColSrcT10 = ColSrcTrns[1];
		    final double ColSrcT01 = ColSrcTrns[2];
		    final double ColSrcT11 = ColSrcTrns[3];
		    final double ColSrcT02 = ColSrcTrns[4];
		    final double ColSrcT12 = ColSrcTrns[5];
		    
		    final double StnclSrcT00 = StnclSrcTrns[0];
		    final double StnclSrcT10 = StnclSrcTrns[1];
		    final double StnclSrcT01 = StnclSrcTrns[2];
		    final double StnclSrcT11 = StnclSrcTrns[3];
		    final double StnclSrcT02 = StnclSrcTrns[4];
		    final double StnclSrcT12 = StnclSrcTrns[5];
		    
		    int ColSrcX = 0;	
		    int ColSrcY = 0;
		    int StnclSrcX = 0;
		    int StnclSrcY = 0;
		    int StnclSrcMskVal  = 0;
		    double BlndCff = 0;
		    double FxdCff  = 0;
		    int ColSrcIdx = 0;
		    
		    int FxdCnvsRdi = 0;
		    int FxdCnvsGni = 0;
		    int FxdCnvsBli = 0;
		    double FxdCnvsRdd = 0;
		    double FxdCnvsGnd = 0;
		    double FxdCnvsBld = 0;
		    
		    int BlndSrcRdi = 0;
		    int BlndSrcGni = 0;
		    int BlndSrcBli = 0;
		    double BlndSrcRdd = 0;
		    double BlndSrcGnd = 0;
		    double BlndSrcBld = 0;
		    
		    int RwCnvsIdx    = 0;
		    int RwSelMskIdx  = 0;
		 	    		    
		    int ty = 0;
		    int tx = 0;
		    
		    double TyMulStnclSrcT11 = ty*StnclSrcT11;
		    double TyMulColSrcT11 = ty*ColSrcT11;
		    double TyMulStnclSrcT01 = ty*StnclSrcT01;
		    double TyMulColSrcT01 = ty*ColSrcT01;
		    double TxMulStnclSrcT00 = 0;
		    double TxMulColSrcT00 = 0;
		    double TxMulStnclSrcT10 = 0;
		    double TxMulColSrcT10 = 0;
		    
		    while( ty < CnvsHeight ){
		    	TxMulStnclSrcT00 = tx*StnclSrcT00;
				TxMulColSrcT00 = tx*ColSrcT00;
				TxMulStnclSrcT10 = tx*StnclSrcT10;
				TxMulColSrcT10 = tx*ColSrcT10;
		    	RwCnvsIdx   = RwSelMskIdx*3;
		    	while( tx < CnvsWidth){
					ColSrcX     = (int)(TxMulColSrcT00 + TyMulColSrcT01 + ColSrcT02 + 0.5);
					ColSrcY     = (int)(TxMulColSrcT10 + TyMulColSrcT11 + ColSrcT12 + 0.5);
					StnclSrcX   = (int)(TxMulStnclSrcT00 + TyMulStnclSrcT01 + StnclSrcT02 + 0.5);
					StnclSrcY   = (int)(TxMulStnclSrcT10 + TyMulStnclSrcT11 + StnclSrcT12 + 0.5);
					StnclSrcMskVal  = (StnclSrcWrap || StnclSrcX < StnclSrcWidth && StnclSrcX >= 0 && StnclSrcY < StnclSrcHeight && StnclSrcY >= 0)
							? (StnclSrcB[(StnclSrcY + StnclSrcHeight)%StnclSrcHeight*StnclSrcWidth + (StnclSrcX + StnclSrcWidth)%StnclSrcWidth]  & 0xff) : 0xff;
					BlndCff = BlndCoeffLookup[(int)(Math.min(StnclSrcMskVal,(SelMskB[RwSelMskIdx] & 0xff)))][DfltCoef];
				    if(BlndCff > 0 && 
						(ColSrcWrap || ColSrcX < ColSrcWidth && ColSrcX >= 0 
							&& ColSrcY < ColSrcHeight && ColSrcY >= 0)){	   
				    	FxdCff = 1.0 - BlndCff;
					    ColSrcIdx       = (ColSrcY + ColSrcHeight)%ColSrcHeight*ColSrcWidth*3 + (ColSrcX + ColSrcWidth)%ColSrcWidth*3;
					    
				    	FxdCnvsRdi   = (int)(FxdCnvsB[RwCnvsIdx + 2] & 0xff);
						FxdCnvsGni   = (int)(FxdCnvsB[RwCnvsIdx + 1] & 0xff);
						FxdCnvsBli   = (int)(FxdCnvsB[RwCnvsIdx + 0] & 0xff);
						FxdCnvsRdd   = ClrCoeffLookup[FxdCnvsRdi];
						FxdCnvsGnd   = ClrCoeffLookup[FxdCnvsGni];
						FxdCnvsBld   = ClrCoeffLookup[FxdCnvsBli];
									
					    BlndSrcRdi    = (int)(ColSrcB[ColSrcIdx + 2] & 0xff);
						BlndSrcGni    = (int)(ColSrcB[ColSrcIdx + 1] & 0xff);
						BlndSrcBli    = (int)(ColSrcB[ColSrcIdx + 0] & 0xff);
						BlndSrcRdd    = ClrCoeffLookup[BlndSrcRdi];
						BlndSrcGnd    = ClrCoeffLookup[BlndSrcGni];
						BlndSrcBld    = ClrCoeffLookup[BlndSrcBli];
						
						if(BlndSrcRdd < 0.5){
							BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd > 0.5){
				 			BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*((2.0*(BlndSrcRdd - 0.5) + FxdCnvsRdd*(1.0 - 2.0*(BlndSrcRdd - 0.5)))*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd == 0.5) {
						    BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 2]);
						}
	
						if(BlndSrcGnd < 0.5){
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]] + MnrCoef*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0)) + FxdCff*FxdCnvsGni);
						}else if(BlndSrcGnd > 0.5){			
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]] + MnrCoef*((2.0*(BlndSrcGnd - 0.5) + FxdCnvsGnd*(1.0 - 2.0*(BlndSrcGnd - 0.5)))*255.0)) + FxdCff*FxdCnvsGni);
						}else if(BlndSrcGnd == 0.5){
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 1]);
						}
	
						if(BlndSrcBld < 0.5){
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]] + MnrCoef*(FxdCnvsBld*2.0*BlndSrcBld*255.0)) + FxdCff*FxdCnvsBli);
						}else if(BlndSrcBld > 0.5){			
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]] + MnrCoef*((2.0*(BlndSrcBld - 0.5) + FxdCnvsBld*(1.0 - 2.0*(BlndSrcBld - 0.5)))*255.0)) + FxdCff*FxdCnvsBli);
						}else if(BlndSrcBld == 0.5) {
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 0]);
						}	
				    }else {
					    BlndCnvsB[RwCnvsIdx + 2] = FxdCnvsB[RwCnvsIdx + 2];
						BlndCnvsB[RwCnvsIdx + 1] = FxdCnvsB[RwCnvsIdx + 1];
						BlndCnvsB[RwCnvsIdx + 0] = FxdCnvsB[RwCnvsIdx + 0];
				    }
					
				    tx += 1;	
				    TxMulStnclSrcT00 = tx*StnclSrcT00;
					TxMulColSrcT00 = tx*ColSrcT00;
					TxMulStnclSrcT10 = tx*StnclSrcT10;
					TxMulColSrcT10 = tx*ColSrcT10;
					RwSelMskIdx += 1;
					RwCnvsIdx += 3;
		    	}
		    	ty += 1;
				TyMulStnclSrcT11 = ty*StnclSrcT11;
				TyMulColSrcT11 = ty*ColSrcT11;
				TyMulStnclSrcT01 = ty*StnclSrcT01;
				TyMulColSrcT01 = ty*ColSrcT01;
				tx = 0;
				RwSelMskIdx = ty*CnvsWidth;	
		    }
	    }
	 	    
	    @Override
	    public final void processPixels(	
		    int SelX, int SelY, int SelWidth, int SelHeight,
		    double MjrCoef, double MnrCoef, int DfltCoef,
			double[] ColSrcTrns, boolean ColSrcWrap,
			double[] StnclSrcTrns, boolean StnclSrcWrap
	    ){		
	    	
	    	final int[] SftLt0 = ImageProcessorTables.SftLt0;	    
	    	final int[][] SftLt1 = ImageProcessorTables.SftLt1;
	    	
		    final double ColSrcT00 = ColSrcTrns[0];
		    final double ColSrcT10 = ColSrcTrns[1];
		    final double ColSrcT01 = ColSrcTrns[2];
		    final double ColSrcT11 = ColSrcTrns[3];
		    final double ColSrcT02 = ColSrcTrns[4];
		    final double ColSrcT12 = ColSrcTrns[5];
		    
		    final double StnclSrcT00 = StnclSrcTrns[0];
		    final double StnclSrcT10 = StnclSrcTrns[1];
		    final double StnclSrcT01 = StnclSrcTrns[2];
		    final double StnclSrcT11 = StnclSrcTrns[3];
		    final double StnclSrcT02 = StnclSrcTrns[4];
		    final double StnclSrcT12 = StnclSrcTrns[5];
		    
		    int ColSrcX = 0;	
		    int ColSrcY = 0;
		    int StnclSrcX = 0;
		    int StnclSrcY = 0;
		    int StnclSrcMskVal  = 0;
		    double BlndCff = 0;
		    double FxdCff  = 0;
		    int ColSrcIdx = 0;
		    int FxdCnvsRdi = 0;
		    int FxdCnvsGni = 0;
		    int FxdCnvsBli = 0;
		    double FxdCnvsRdd = 0;
		    double FxdCnvsGnd = 0;
		    double FxdCnvsBld = 0;
		    
		    int BlndSrcRdi = 0;
		    int BlndSrcGni = 0;
		    int BlndSrcBli = 0;
		    double BlndSrcRdd = 0;
		    double BlndSrcGnd = 0;
		    double BlndSrcBld = 0;
		    
		    int RwCnvsIdx    = 0;
		    int RwSelMskIdx  = 0;
		 	    		    
		    int ty;
		    int tx;
		    
		    double TyMulStnclSrcT11 = 0;
		    double TyMulColSrcT11 = 0;
		    double TyMulStnclSrcT01 = 0;
		    double TyMulColSrcT01 = 0;
		    double TxMulStnclSrcT00 = 0;
		    double TxMulColSrcT00 = 0;
		    double TxMulStnclSrcT10 = 0;
		    double TxMulColSrcT10 = 0;
 
		    // Clip the selection to the canvas; width and height become end coordinates
		    SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
		    SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

		    SelX = SelX >= 0 ? SelX : 0;
		    SelY = SelY >= 0 ? SelY : 0;
		    
		    ty = SelY;
		    TyMulStnclSrcT11 = ty*StnclSrcT11;
			TyMulColSrcT11 = ty*ColSrcT11;
			TyMulStnclSrcT01 = ty*StnclSrcT01;
			TyMulColSrcT01 = ty*ColSrcT01;
		    while( ty < SelHeight ){
		    	RwSelMskIdx = ty*CnvsWidth;	
			    tx = SelX;
		    	TxMulStnclSrcT00 = tx*StnclSrcT00;
				TxMulColSrcT00 = tx*ColSrcT00;
				TxMulStnclSrcT10 = tx*StnclSrcT10;
				TxMulColSrcT10 = tx*ColSrcT10;
		    	RwCnvsIdx   = RwSelMskIdx*3;
				RwSelMskIdx += tx;	
				RwCnvsIdx   += tx*3;
		    	while( tx < SelWidth){
					ColSrcX     = (int)(TxMulColSrcT00 + TyMulColSrcT01 + ColSrcT02 + 0.5);
					ColSrcY     = (int)(TxMulColSrcT10 + TyMulColSrcT11 + ColSrcT12 + 0.5);
					StnclSrcX   = (int)(TxMulStnclSrcT00 + TyMulStnclSrcT01 + StnclSrcT02 + 0.5);
					StnclSrcY   = (int)(TxMulStnclSrcT10 + TyMulStnclSrcT11 + StnclSrcT12 + 0.5);
					StnclSrcMskVal  = (StnclSrcWrap || StnclSrcX < StnclSrcWidth && StnclSrcX >= 0 && StnclSrcY < StnclSrcHeight && StnclSrcY >= 0)
							? (StnclSrcB[(StnclSrcY + StnclSrcHeight)%StnclSrcHeight*StnclSrcWidth + (StnclSrcX + StnclSrcWidth)%StnclSrcWidth]  & 0xff) : 0xff;
					BlndCff = BlndCoeffLookup[(int)(Math.min(StnclSrcMskVal,(SelMskB[RwSelMskIdx] & 0xff)))][DfltCoef];
				    if(BlndCff > 0 && 
						(ColSrcWrap || ColSrcX < ColSrcWidth && ColSrcX >= 0 
							&& ColSrcY < ColSrcHeight && ColSrcY >= 0)){
				    	FxdCff = 1.0 - BlndCff;
					    ColSrcIdx       = (ColSrcY + ColSrcHeight)%ColSrcHeight*ColSrcWidth*3 + (ColSrcX + ColSrcWidth)%ColSrcWidth*3;
					    
				    	FxdCnvsRdi   = (int)(FxdCnvsB[RwCnvsIdx + 2] & 0xff);
						FxdCnvsGni   = (int)(FxdCnvsB[RwCnvsIdx + 1] & 0xff);
						FxdCnvsBli   = (int)(FxdCnvsB[RwCnvsIdx + 0] & 0xff);
						FxdCnvsRdd   = ClrCoeffLookup[FxdCnvsRdi];
						FxdCnvsGnd   = ClrCoeffLookup[FxdCnvsGni];
						FxdCnvsBld   = ClrCoeffLookup[FxdCnvsBli];
									
					    BlndSrcRdi    = (int)(ColSrcB[ColSrcIdx + 2] & 0xff);
						BlndSrcGni    = (int)(ColSrcB[ColSrcIdx + 1] & 0xff);
						BlndSrcBli    = (int)(ColSrcB[ColSrcIdx + 0] & 0xff);
						BlndSrcRdd    = ClrCoeffLookup[BlndSrcRdi];
						BlndSrcGnd    = ClrCoeffLookup[BlndSrcGni];
						BlndSrcBld    = ClrCoeffLookup[BlndSrcBli];
						if(BlndSrcRdd < 0.5){
							BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd > 0.5){
				 			BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*((2.0*(BlndSrcRdd - 0.5) + FxdCnvsRdd*(1.0 - 2.0*(BlndSrcRdd - 0.5)))*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd == 0.5) {
						    BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 2]);
						}

						if(BlndSrcGnd < 0.5){
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]] + MnrCoef*(FxdCnvsGnd*2.0*BlndSrcGnd*255.0)) + FxdCff*FxdCnvsGni);
						}else if(BlndSrcGnd > 0.5){			
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]] + MnrCoef*((2.0*(BlndSrcGnd - 0.5) + FxdCnvsGnd*(1.0 - 2.0*(BlndSrcGnd - 0.5)))*255.0)) + FxdCff*FxdCnvsGni);
						}else if(BlndSrcGnd == 0.5){
							BlndCnvsB[RwCnvsIdx + 1] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsGni]][SftLt0[BlndSrcGni]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 1]);
						}

						if(BlndSrcBld < 0.5){
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]] + MnrCoef*(FxdCnvsBld*2.0*BlndSrcBld*255.0)) + FxdCff*FxdCnvsBli);
						}else if(BlndSrcBld > 0.5){			
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]] + MnrCoef*((2.0*(BlndSrcBld - 0.5) + FxdCnvsBld*(1.0 - 2.0*(BlndSrcBld - 0.5)))*255.0)) + FxdCff*FxdCnvsBli);
						}else if(BlndSrcBld == 0.5) {
							BlndCnvsB[RwCnvsIdx + 0] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsBli]][SftLt0[BlndSrcBli]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 0]);
						}	
				    }else {
					    BlndCnvsB[RwCnvsIdx + 2] = FxdCnvsB[RwCnvsIdx + 2];
						BlndCnvsB[RwCnvsIdx + 1] = FxdCnvsB[RwCnvsIdx + 1];
						BlndCnvsB[RwCnvsIdx + 0] = FxdCnvsB[RwCnvsIdx + 0];
				    }				
				    tx += 1;	
				    TxMulStnclSrcT00 = tx*StnclSrcT00;
					TxMulColSrcT00 = tx*ColSrcT00;
					TxMulStnclSrcT10 = tx*StnclSrcT10;
					TxMulColSrcT10 = tx*ColSrcT10;
					RwSelMskIdx += 1;
					RwCnvsIdx += 3;
		    	}
		    	ty += 1;
				TyMulStnclSrcT11 = ty*StnclSrcT11;
				TyMulColSrcT11 = ty*ColSrcT11;
				TyMulStnclSrcT01 = ty*StnclSrcT01;
				TyMulColSrcT01 = ty*ColSrcT01;
		    }
	    }

	}

}
