package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

public class BGRiBlndProcessors implements BlndProcessors{
    
    private final double[][] BlndCoeffLookup = new double[256][101];
    
    protected byte[] SelMskB = null; //Internal gray
    protected byte[] ColSrcB = null; //Internal BGRi
    protected byte[] StnclSrcB = null; //Internal gray
    protected byte[] BlndCnvsB = null; //Internal BGRi
    protected byte[] FxdCnvsB = null; //Internal BGRi
    
    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;
    
    class PureClrProcessor implements BlndProcessor{

        @Override
        public final void processPixels( double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double blndWeight = 0;

            // Affine transforms: x' = trn00 * x + trn01 * y + trn02, y' = trn10 * x + trn11 * y + trn12
            double colTrn00 = ColSrcTrns[0]; double colTrn10 = ColSrcTrns[1]; 
            double colTrn01 = ColSrcTrns[2]; double colTrn11 = ColSrcTrns[3]; 
            double colTrn02 = ColSrcTrns[4]; double colTrn12 = ColSrcTrns[5]; 

            double stnclTrn00 = StnclSrcTrns[0]; double stnclTrn10 = StnclSrcTrns[1]; 
            double stnclTrn01 = StnclSrcTrns[2]; double stnclTrn11 = StnclSrcTrns[3]; 
            double stnclTrn02 = StnclSrcTrns[4]; double stnclTrn12 = StnclSrcTrns[5]; 

            int stnclVal = 0;

            double OutRdi = 0; double OutGni = 0; double OutBli = 0;
            double ImageRdi = 0; double ImageGni = 0; double ImageBli = 0;

            double colTrn11Row = 0; double colTrn01Row = 0;
            double stnclTrn11Row = 0; double stnclTrn01Row = 0; 
            double colTrn00Col = 0; double colTrn10Col = 0; 
            double stnclTrn00Col = 0; double stnclTrn10Col = 0;
            int row = 0; 
            colTrn11Row = row * colTrn11; colTrn01Row = row *colTrn01; 
            stnclTrn11Row = row * stnclTrn11; stnclTrn01Row = row * stnclTrn01;            

            for ( int col=0, rowBase=0 ;row < CnvsHeight;row++
                                        ,colTrn11Row=row * colTrn11, colTrn01Row=row *colTrn01
                                        ,stnclTrn11Row=row * stnclTrn11, stnclTrn01Row=row * stnclTrn01
                                        ,rowBase= row * CnvsWidth ){
                col=0;
                colTrn00Col = col * colTrn00; colTrn10Col = col * colTrn10; 
                stnclTrn00Col = col * stnclTrn00; stnclTrn10Col = col * stnclTrn10;
                for ( int mskIdx = rowBase, cnvsIdx=rowBase*CHLS;
                            col < CnvsWidth; col++ , mskIdx++, cnvsIdx+=CHLS, colTrn00Col = col * colTrn00
                                    , colTrn10Col = col * colTrn10, stnclTrn00Col = col * stnclTrn00
                                    , stnclTrn10Col = col * stnclTrn10){
                    int ColSrcX=(int)(colTrn00Col+colTrn01Row+colTrn02+0.5);
                    int ColSrcY=(int)(colTrn10Col+colTrn11Row+colTrn12+0.5);
                    int StnclSrcX=(int)(stnclTrn00Col+stnclTrn01Row+stnclTrn02+0.5);
                    int StnclSrcY=(int)(stnclTrn10Col+stnclTrn11Row+stnclTrn12+0.5);
                    //Get stencil value
                    stnclVal = (!StnclSrcWrap && (( (StnclSrcX >= StnclSrcWidth || StnclSrcX<0) || (StnclSrcY >= StnclSrcHeight || StnclSrcY<0)))) ? 255 :
                                StnclSrcB[( StnclSrcY + StnclSrcHeight ) % StnclSrcHeight * StnclSrcWidth 
                                + ( StnclSrcX + StnclSrcWidth ) % StnclSrcWidth] & 0xff;  //Get internal stencil val

                    //Get total blending factor (stencil & mask)
                    blndWeight = BlndCoeffLookup[ Math.min(stnclVal, SelMskB[mskIdx]&0xff) ][DfltCoef];   
                    if( blndWeight > 0){
                        if( !ColSrcWrap && ( ( ColSrcX >= ColSrcWidth || ColSrcX<0 ) || ( ColSrcY >= ColSrcHeight || ColSrcY<0 ) ) ){
                            //Set output to fixed canvas if outside of image borders and no edgewrapping
                            BlndCnvsB[cnvsIdx     ] = FxdCnvsB[cnvsIdx     ];
                            BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                            BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        }else{
                            //Has a blend value and within image:
                            // ( Blending )
                            ColSrcX = ( ColSrcX + ColSrcWidth) % ColSrcWidth; //for negative overflow
                            ColSrcY = ( ColSrcY + ColSrcHeight) % ColSrcHeight; //for negative overflow
                            double BlndFac = blndWeight; double ColcntDim = 1 - BlndFac;

                            int srcIdx = ColSrcY * ColSrcWidth*CHLS + ColSrcX*CHLS;
                            OutRdi = ( ColSrcB[srcIdx + CHO_R] & 0xff) /255.0;
                            OutGni = ( ColSrcB[srcIdx + CHO_G] & 0xff) /255.0;
                            OutBli = ( ColSrcB[srcIdx + CHO_B] & 0xff) /255.0;

                            //Luminance of the colour source
                            double M = ( (float) ( 0.299) * OutRdi + 
                                         (float) ( 0.587) * OutGni + 
                                         (float) ( 0.114) * OutBli ); 
                            if( !(M < 0.04 || M >= 0.98) ) {

                                //Chroma (YIQ) of the colour source
                                double C1 = (float) ( 0.596) * OutRdi +
                                         (float) ( -0.274) * OutGni +
                                         (float) ( -0.322) * OutBli;
                                double C2 = (float) ( 0.211) * OutRdi +
                                         (float) ( -0.523) * OutGni +
                                         (float) ( 0.312) * OutBli;

                                ImageRdi = ( FxdCnvsB[cnvsIdx + CHO_R] & 0xff) /255.0;
                                ImageGni = ( FxdCnvsB[cnvsIdx + CHO_G] & 0xff) /255.0;
                                ImageBli = ( FxdCnvsB[cnvsIdx + CHO_B] & 0xff) /255.0;
                                // ( Coloring )
                                //Luminance of the fixed canvas
                                double Y_f  = (float) ( 0.299) * ImageRdi +
                                             (float) ( 0.587) * ImageGni +
                                             (float) ( 0.114) * ImageBli;

                                //Canvas luminance with source chroma, back to RGB with floating point values (0 .. 1)
                                double ImageBlendRdi = Y_f +
                                             C1 * (float) (0.956) +
                                             C2 * (float) (0.621);
                                double ImageBlendGni = Y_f +
                                             C1 * (float) (-0.272) +
                                             C2 * (float) (-0.647);
                                double ImageBlendBli = Y_f +
                                             C1 * (float) (-1.106) +
                                             C2 * (float) (1.703);
                                ImageBlendRdi = Math.max(ImageBlendRdi, 0.0);
                                ImageBlendGni = Math.max(ImageBlendGni, 0.0);
                                ImageBlendBli = Math.max(ImageBlendBli, 0.0);

                                if ((ImageBlendRdi > 1.0) || (ImageBlendGni > 1.0) || (ImageBlendBli > 1.0)) { //Keep every channel within 1
                                    double m = Math.max(Math.max(ImageBlendRdi, ImageBlendGni), ImageBlendBli); //Maximum
                                    ImageBlendRdi /= m; ImageBlendGni /= m; ImageBlendBli /= m; // scale down to metric 1
                                }

                                //Blend the recoloured pixel with the fixed canvas
                                BlndCnvsB[cnvsIdx + CHO_R] = (byte) ( ( BlndFac * ImageBlendRdi + ColcntDim * ImageRdi) * 255.0 );
                                BlndCnvsB[cnvsIdx + CHO_G] = (byte) ( ( BlndFac * ImageBlendGni + ColcntDim * ImageGni) * 255.0 );
                                BlndCnvsB[cnvsIdx + CHO_B] = (byte) ( ( BlndFac * ImageBlendBli + ColcntDim * ImageBli) * 255.0 );
                            }
                            else{
                                //Has a blend value but is black or white so just use the fixed canvas
                                BlndCnvsB[cnvsIdx + CHO_R] = FxdCnvsB[cnvsIdx + CHO_R];
                                BlndCnvsB[cnvsIdx + CHO_G] = FxdCnvsB[cnvsIdx + CHO_G];
                                BlndCnvsB[cnvsIdx + CHO_B] = FxdCnvsB[cnvsIdx + CHO_B];
                            }
                        }
                    }else{
                        //Does not have a blending value
                        BlndCnvsB[cnvsIdx + CHO_R] = FxdCnvsB[cnvsIdx + CHO_R];
                        BlndCnvsB[cnvsIdx + CHO_G] = FxdCnvsB[cnvsIdx + CHO_G];
                        BlndCnvsB[cnvsIdx + CHO_B] = FxdCnvsB[cnvsIdx + CHO_B];
                    }
                }
            }
        }

        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            double blndWeight = 0;

            // Affine transforms: x' = trn00 * x + trn01 * y + trn02, y' = trn10 * x + trn11 * y + trn12
            double colTrn00 = ColSrcTrns[0]; double colTrn10 = ColSrcTrns[1]; 
            double colTrn01 = ColSrcTrns[2]; double colTrn11 = ColSrcTrns[3]; 
            double colTrn02 = ColSrcTrns[4]; double colTrn12 = ColSrcTrns[5]; 

            double stnclTrn00 = StnclSrcTrns[0]; double stnclTrn10 = StnclSrcTrns[1]; 
            double stnclTrn01 = StnclSrcTrns[2]; double stnclTrn11 = StnclSrcTrns[3]; 
            double stnclTrn02 = StnclSrcTrns[4]; double stnclTrn12 = StnclSrcTrns[5]; 

            int stnclVal = 0;

            double OutRdi = 0; double OutGni = 0; double OutBli = 0;
            double ImageRdi = 0; double ImageGni = 0; double ImageBli = 0;

            double colTrn11Row = 0; double colTrn01Row = 0;
            double stnclTrn11Row = 0; double stnclTrn01Row = 0; 
            double colTrn00Col = 0; double colTrn10Col = 0; 
            double stnclTrn00Col = 0; double stnclTrn10Col = 0;

            //Protect from outside selection
            SelWidth = (SelWidth+SelX)>CnvsWidth?CnvsWidth:SelWidth+SelX;
            SelHeight = (SelHeight+SelY)>CnvsHeight?CnvsHeight:SelHeight+SelY;
            SelX = SelX >= 0 ? SelX : 0; SelY = SelY >= 0 ? SelY : 0;

            int row = SelY; 
            colTrn11Row = row * colTrn11; colTrn01Row = row *colTrn01; 
            stnclTrn11Row = row * stnclTrn11; stnclTrn01Row = row * stnclTrn01;            

            for ( int col=SelX, rowBase=SelY*CnvsWidth ;row < SelHeight;row++
                                        ,colTrn11Row=row * colTrn11, colTrn01Row=row *colTrn01
                                        ,stnclTrn11Row=row * stnclTrn11, stnclTrn01Row=row * stnclTrn01
                                        ,rowBase= row * CnvsWidth ){
                col=SelX;
                colTrn00Col = col * colTrn00; colTrn10Col = col * colTrn10; 
                stnclTrn00Col = col * stnclTrn00; stnclTrn10Col = col * stnclTrn10;
                for ( int mskIdx = rowBase + SelX, cnvsIdx=rowBase*CHLS+SelX*CHLS;
                            col < SelWidth; col++ , mskIdx++, cnvsIdx+=CHLS, colTrn00Col = col * colTrn00
                                    , colTrn10Col = col * colTrn10, stnclTrn00Col = col * stnclTrn00
                                    , stnclTrn10Col = col * stnclTrn10){
                    int ColSrcX=(int)(colTrn00Col+colTrn01Row+colTrn02+0.5);
                    int ColSrcY=(int)(colTrn10Col+colTrn11Row+colTrn12+0.5);
                    int StnclSrcX=(int)(stnclTrn00Col+stnclTrn01Row+stnclTrn02+0.5);
                    int StnclSrcY=(int)(stnclTrn10Col+stnclTrn11Row+stnclTrn12+0.5);
                    //Get stencil value
                    stnclVal = (!StnclSrcWrap && (( (StnclSrcX >= StnclSrcWidth || StnclSrcX<0) || (StnclSrcY >= StnclSrcHeight || StnclSrcY<0)))) ? 255 :
                                StnclSrcB[( StnclSrcY + StnclSrcHeight ) % StnclSrcHeight * StnclSrcWidth 
                                + ( StnclSrcX + StnclSrcWidth ) % StnclSrcWidth] & 0xff;  //Get internal stencil val

                    //Get total blending factor (stencil & mask)
                    blndWeight = BlndCoeffLookup[ Math.min(stnclVal, SelMskB[mskIdx]&0xff) ][DfltCoef];   
                    if( blndWeight > 0){
                        if( !ColSrcWrap && ( ( ColSrcX >= ColSrcWidth || ColSrcX<0 ) || ( ColSrcY >= ColSrcHeight || ColSrcY<0 ) ) ){
                            //Set output to fixed canvas if outside of image borders and no edgewrapping
                            BlndCnvsB[cnvsIdx     ] = FxdCnvsB[cnvsIdx     ];
                            BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                            BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        }else{
                            //Has a blend value and within image:
                            // ( Blending )
                            ColSrcX = ( ColSrcX + ColSrcWidth) % ColSrcWidth; //for negative overflow
                            ColSrcY = ( ColSrcY + ColSrcHeight) % ColSrcHeight; //for negative overflow
                            double BlndFac = blndWeight; double ColcntDim = 1 - BlndFac;

                            int srcIdx = ColSrcY * ColSrcWidth*CHLS + ColSrcX*CHLS;
                            OutRdi = ( ColSrcB[srcIdx + CHO_R] & 0xff) /255.0;
                            OutGni = ( ColSrcB[srcIdx + CHO_G] & 0xff) /255.0;
                            OutBli = ( ColSrcB[srcIdx + CHO_B] & 0xff) /255.0;

                            //Luminance of the colour source
                            double M = ( (float) ( 0.299) * OutRdi + 
                                         (float) ( 0.587) * OutGni + 
                                         (float) ( 0.114) * OutBli ); 
                            if( !(M < 0.04 || M >= 0.98) ) {

                                //Chroma (YIQ) of the colour source
                                double C1 = (float) ( 0.596) * OutRdi +
                                         (float) ( -0.274) * OutGni +
                                         (float) ( -0.322) * OutBli;
                                double C2 = (float) ( 0.211) * OutRdi +
                                         (float) ( -0.523) * OutGni +
                                         (float) ( 0.312) * OutBli;

                                ImageRdi = ( FxdCnvsB[cnvsIdx + CHO_R] & 0xff) /255.0;
                                ImageGni = ( FxdCnvsB[cnvsIdx + CHO_G] & 0xff) /255.0;
                                ImageBli = ( FxdCnvsB[cnvsIdx + CHO_B] & 0xff) /255.0;
                                // ( Coloring )
                                //Luminance of the fixed canvas
                                double Y_f  = (float) ( 0.299) * ImageRdi +
                                             (float) ( 0.587) * ImageGni +
                                             (float) ( 0.114) * ImageBli;

                                //Canvas luminance with source chroma, back to RGB with floating point values (0 .. 1)
                                double ImageBlendRdi = Y_f +
                                             C1 * (float) (0.956) +
                                             C2 * (float) (0.621);
                                double ImageBlendGni = Y_f +
                                             C1 * (float) (-0.272) +
                                             C2 * (float) (-0.647);
                                double ImageBlendBli = Y_f +
                                             C1 * (float) (-1.106) +
                                             C2 * (float) (1.703);
                                ImageBlendRdi = Math.max(ImageBlendRdi, 0.0);
                                ImageBlendGni = Math.max(ImageBlendGni, 0.0);
                                ImageBlendBli = Math.max(ImageBlendBli, 0.0);

                                if ((ImageBlendRdi > 1.0) || (ImageBlendGni > 1.0) || (ImageBlendBli > 1.0)) { //Keep every channel within 1
                                    double m = Math.max(Math.max(ImageBlendRdi, ImageBlendGni), ImageBlendBli); //Maximum
                                    ImageBlendRdi /= m; ImageBlendGni /= m; ImageBlendBli /= m; // scale down to metric 1
                                }

                                //Blend the recoloured pixel with the fixed canvas
                                BlndCnvsB[cnvsIdx + CHO_R] = (byte) ( ( BlndFac * ImageBlendRdi + ColcntDim * ImageRdi) * 255.0 );
                                BlndCnvsB[cnvsIdx + CHO_G] = (byte) ( ( BlndFac * ImageBlendGni + ColcntDim * ImageGni) * 255.0 );
                                BlndCnvsB[cnvsIdx + CHO_B] = (byte) ( ( BlndFac * ImageBlendBli + ColcntDim * ImageBli) * 255.0 );
                            }
                            else{
                                //Has a blend value but is black or white so just use the fixed canvas
                                BlndCnvsB[cnvsIdx + CHO_R] = FxdCnvsB[cnvsIdx + CHO_R];
                                BlndCnvsB[cnvsIdx + CHO_G] = FxdCnvsB[cnvsIdx + CHO_G];
                                BlndCnvsB[cnvsIdx + CHO_B] = FxdCnvsB[cnvsIdx + CHO_B];
                            }
                        }
                    }else{
                        //Does not have a blending value
                        BlndCnvsB[cnvsIdx + CHO_R] = FxdCnvsB[cnvsIdx + CHO_R];
                        BlndCnvsB[cnvsIdx + CHO_G] = FxdCnvsB[cnvsIdx + CHO_G];
                        BlndCnvsB[cnvsIdx + CHO_B] = FxdCnvsB[cnvsIdx + CHO_B];
                    }
                }
            }
        }
    }
    
    public static final int CHLS = 3, CHO_R=2, CHO_G=1, CHO_B=0;

    
    
}
