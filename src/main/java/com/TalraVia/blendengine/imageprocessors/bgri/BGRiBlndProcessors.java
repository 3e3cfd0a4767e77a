/*
 * Blends a BGR colour source into a canvas pixel by pixel, writing a blend canvas while only
 * reading a fixed canvas, in one of eleven modes. The constructor fills two weight tables, the
 * three set methods bind the byte arrays and sizes, and getBlndProcessor returns an inner
 * processor that reads that shared state through the enclosing instance. For each pixel a
 * processor maps the canvas point through two affine transforms into the colour source and the
 * stencil, and turns the smaller of the stencil and mask bytes into a weight. A zero weight or an
 * unwrapped miss copies the fixed pixel; otherwise the mode result is mixed in.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/*****************************************************
 * <p>Blending Processors class.
 ****************************************************/

public class BGRiBlndProcessors implements BlndProcessors {
    
    /**
     * Row is an 8-bit stencil or mask value, column a percentage 0..100, and each entry is
     * (i/255)*(j/100), so [255][100] is 1.0 and [128][50] is about 0.251. Every processor uses
     * DfltCoef as the column, so a DfltCoef outside 0..100 throws ArrayIndexOutOfBoundsException.
     */
    private final double[][] BlndCoeffLookup = new double[256][101];
    /**
     * Maps an unsigned byte to its fraction i/255 (0 gives 0.0, 255 gives 1.0); the hard-light,
     * multiply and screen modes read channel fractions from here instead of dividing per pixel.
     */
    private final double[] ClrCoeffLookup = new double[256];
    
    /**
     * Buffers bound by the set methods; the processors never touch these directly and work through
     * the bank 0 arrays held below.
     */
    protected DataBufferByte SelMskDB = null, ColSrcDB = null, StnclSrcDB = null, BlndCnvsDB = null, FxdCnvsDB = null;
    /**
     * One byte per canvas pixel at y * CnvsWidth + x; each pixel's value is paired with the
     * stencil value by taking the smaller of the two.
     */
    protected byte[] SelMskB = null; //Internal gray
    /**
     * Three bytes per colour source pixel in B, G, R order, so pixel (x, y) starts at (y *
     * ColSrcWidth + x) * 3.
     */
    protected byte[] ColSrcB = null; //Internal BGRi
    /**
     * One byte per stencil pixel at y * StnclSrcWidth + x; stencil points that miss without
     * wrapping count as 255 instead of reading here.
     */
    protected byte[] StnclSrcB = null; //Internal gray
    /**
     * Output of every processor, laid out like FxdCnvsB; each pixel a pass visits is overwritten
     * with either a blend or an exact copy of the fixed canvas pixel.
     */
    protected byte[] BlndCnvsB = null; //Internal BGRi
    /**
     * Input only, three bytes per canvas pixel at (y * CnvsWidth + x) * 3 in B, G, R order; it is
     * both one side of each blend and the copy-through value.
     */
    protected byte[] FxdCnvsB = null; //Internal BGRi
    
    /**
     * Colour source size; it bounds the in-range test and is the floorMod modulus when wrapping,
     * so it has to describe the array bound in setColSrcTrgt.
     */
    protected int ColSrcWidth = 0;
    protected int ColSrcHeight = 0;
    /**
     * Stencil size, used the same way for stencil lookups; with wrapping on, a zero here makes
     * floorMod throw ArithmeticException.
     */
    protected int StnclSrcWidth = 0;
    protected int StnclSrcHeight = 0;
    /**
     * Canvas size shared by FxdCnvsB, BlndCnvsB and SelMskB; full passes walk all CnvsWidth *
     * CnvsHeight pixels and region passes are clipped to it.
     */
    protected int CnvsWidth = 0;
    protected int CnvsHeight = 0;
    
    class PureClrProcessor implements BlndProcessor{

        /**
         * Walks every canvas pixel row by row. Row products are refreshed in the outer loop update
         * and column products in the inner one, so each source coordinate is just the sum of two
         * cached products and an offset.
         */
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
            // Row 0 terms are seeded here because the loop update only recomputes them after row
            // has been incremented.
            colTrn11Row = row * colTrn11; colTrn01Row = row *colTrn01; 
            stnclTrn11Row = row * stnclTrn11; stnclTrn01Row = row * stnclTrn01;            

            // The update runs row++ first, so the products and rowBase that follow it use the new
            // row; rowBase is the mask index of the row start and CHLS times it the canvas index.
            for ( int col=0, rowBase=0 ;row < CnvsHeight;row++
                                        ,colTrn11Row=row * colTrn11, colTrn01Row=row *colTrn01
                                        ,stnclTrn11Row=row * stnclTrn11, stnclTrn01Row=row * stnclTrn01
                                        ,rowBase= row * CnvsWidth ){
                // col lives in the outer loop header, so it has to be reset here; otherwise every
                // row after the first would start at CnvsWidth and skip all its pixels.
                col=0;
                colTrn00Col = col * colTrn00; colTrn10Col = col * colTrn10; 
                stnclTrn00Col = col * stnclTrn00; stnclTrn10Col = col * stnclTrn10;
                // mskIdx steps by one and cnvsIdx by CHLS per column, keeping the mask byte and
                // the three canvas bytes on the same pixel.
                for ( int mskIdx = rowBase, cnvsIdx=rowBase*CHLS;
                            col < CnvsWidth; col++ , mskIdx++, cnvsIdx+=CHLS, colTrn00Col = col * colTrn00
                                    , colTrn10Col = col * colTrn10, stnclTrn00Col = col * stnclTrn00
                                    , stnclTrn10Col = col * stnclTrn10){
                    // Adding 0.5 before the int cast rounds non-negative sums to the nearest
                    // pixel, e.g. 3.6 gives 4; the cast truncates toward zero, so sums above -1.5
                    // and below 0.5 all give 0.
                    int ColSrcX=(int)(colTrn00Col+colTrn01Row+colTrn02+0.5);
                    int ColSrcY=(int)(colTrn10Col+colTrn11Row+colTrn12+0.5);
                    // The stencil has its own transform, so it can be placed and scaled
                    // independently of the colour source.
                    int StnclSrcX=(int)(stnclTrn00Col+stnclTrn01Row+stnclTrn02+0.5);
                    // Next, a stencil point outside the stencil without wrapping counts as 255,
                    // leaving only the mask to limit the weight; with wrapping floorMod folds it
                    // in, e.g. floorMod(-1, 64) is 63.
                    int StnclSrcY=(int)(stnclTrn10Col+stnclTrn11Row+stnclTrn12+0.5);
                    //Get stencil value
                    stnclVal = (!StnclSrcWrap && (( (StnclSrcX >= StnclSrcWidth || StnclSrcX<0) || (StnclSrcY >= StnclSrcHeight || StnclSrcY<0)))) ? 255 :
                                StnclSrcB[Math.floorMod(StnclSrcY, StnclSrcHeight) * StnclSrcWidth 
                                + Math.floorMod(StnclSrcX, StnclSrcWidth)] & 0xff;  //Get internal stencil val

                    //Get total blending factor (stencil & mask)
                    blndWeight = BlndCoeffLookup[ Math.min(stnclVal, SelMskB[mskIdx]&0xff) ][DfltCoef];   
                    // The weight is 0 when either the stencil or the mask byte is 0, or when
                    // DfltCoef is 0; all of these copy the fixed canvas in the outer else.
                    if( blndWeight > 0){
                        // Without wrapping, a source point off the colour source leaves the canvas
                        // pixel as it was; offsets 0..2 are the same three channels that
                        // CHO_B..CHO_R name.
                        if( !ColSrcWrap && ( ( ColSrcX >= ColSrcWidth || ColSrcX<0 ) || ( ColSrcY >= ColSrcHeight || ColSrcY<0 ) ) ){
                            //Set output to fixed canvas if outside of image borders and no edgewrapping
                            BlndCnvsB[cnvsIdx     ] = FxdCnvsB[cnvsIdx     ];
                            BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                            BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        }else{
                            //Has a blend value and within image:
                            // ( Blending )
                            ColSrcX = Math.floorMod(ColSrcX, ColSrcWidth); //for negative overflow
                            // For a point already in range this changes nothing; with wrapping it
                            // folds the point onto the source, e.g. floorMod(-3, 100) is 97 where
                            // a plain % would give -3.
                            ColSrcY = Math.floorMod(ColSrcY, ColSrcHeight); //for negative overflow
                            // ColcntDim is the fixed canvas share, so the two factors sum to 1 and
                            // a weight of 1 replaces the pixel completely.
                            double BlndFac = blndWeight; double ColcntDim = 1 - BlndFac;

                            // The row stride is ColSrcWidth * CHLS bytes; for a width of 100,
                            // point (2, 1) starts at 300 + 6 = 306.
                            int srcIdx = ColSrcY * ColSrcWidth*CHLS + ColSrcX*CHLS;
                            // Channels are scaled to 0..1 so the YIQ coefficients below work on
                            // fractions.
                            OutRdi = ( ColSrcB[srcIdx + CHO_R] & 0xff) /255.0;
                            OutGni = ( ColSrcB[srcIdx + CHO_G] & 0xff) /255.0;
                            OutBli = ( ColSrcB[srcIdx + CHO_B] & 0xff) /255.0;

                            //Luminance of the colour source
                            double M = ( (float) ( 0.299) * OutRdi + 
                                         (float) ( 0.587) * OutGni + 
                                         (float) ( 0.114) * OutBli ); 
                            // Near-black and near-white sources carry no usable chroma and are
                            // skipped: (5, 5, 5) gives M of about 0.0196 and copies the canvas,
                            // while pure red gives 0.299 and is recoloured.
                            if( !(M < 0.04 || M >= 0.98) ) {

                                //Chroma (YIQ) of the colour source
                                double C1 = (float) ( 0.596) * OutRdi +
                                         (float) ( -0.274) * OutGni +
                                         (float) ( -0.322) * OutBli;
                                // The (float) casts hold each coefficient at float precision
                                // before the double arithmetic, so results differ slightly from
                                // using double constants.
                                double C2 = (float) ( 0.211) * OutRdi +
                                         (float) ( -0.523) * OutGni +
                                         (float) ( 0.312) * OutBli;

                                // Canvas channels as fractions; they supply the luminance Y_f and
                                // are also the unblended part of the final mix.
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
                                // Negative channels are clamped to 0 first, so the scaling below
                                // only ever divides by a positive maximum.
                                ImageBlendRdi = Math.max(ImageBlendRdi, 0.0);
                                ImageBlendGni = Math.max(ImageBlendGni, 0.0);
                                ImageBlendBli = Math.max(ImageBlendBli, 0.0);

                                if ((ImageBlendRdi > 1.0) || (ImageBlendGni > 1.0) || (ImageBlendBli > 1.0)) { //Keep every channel within 1
                                    // If any channel exceeds 1, all three are divided by the
                                    // largest, keeping their ratios: (1.2, 0.6, 0.3) becomes (1.0,
                                    // 0.5, 0.25).
                                    double m = Math.max(Math.max(ImageBlendRdi, ImageBlendGni), ImageBlendBli); //Maximum
                                    ImageBlendRdi /= m; ImageBlendGni /= m; ImageBlendBli /= m; // scale down to metric 1
                                }

                                //Blend the recoloured pixel with the fixed canvas
                                BlndCnvsB[cnvsIdx + CHO_R] = (byte) ( ( BlndFac * ImageBlendRdi + ColcntDim * ImageRdi) * 255.0 );
                                // Both terms are in 0..1 and the factors sum to 1, so the value
                                // stays within 0..255; the byte cast goes through int and readers
                                // recover 128..255 with & 0xff.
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
                        // Copying on weight 0 means every pixel the pass visits in BlndCnvsB is
                        // rewritten, so no output from an earlier pass survives inside the walked
                        // area.
                        BlndCnvsB[cnvsIdx + CHO_G] = FxdCnvsB[cnvsIdx + CHO_G];
                        BlndCnvsB[cnvsIdx + CHO_B] = FxdCnvsB[cnvsIdx + CHO_B];
                    }
                }
            }
        }

        /**
         * Same per-pixel work as the full pass, limited to the rectangle SelX, SelY, SelWidth,
         * SelHeight clipped to the canvas; pixels outside it keep whatever BlndCnvsB already held.
         */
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
            // SelWidth and SelHeight now hold exclusive end coordinates: SelX 90 with SelWidth 30
            // on a 100-wide canvas ends at 100, and SelX -10 with SelWidth 30 ends at 20.
            SelHeight = (SelHeight+SelY)>CnvsHeight?CnvsHeight:SelHeight+SelY;
            // Starts are clamped after the ends are formed, so a negative start shortens the area
            // rather than shifting it (columns 0..19 in the second example); an end at or before
            // the start runs no iterations.
            SelX = SelX >= 0 ? SelX : 0; SelY = SelY >= 0 ? SelY : 0;

            // Row terms for the first selected row are set here; the loop update handles every
            // later row.
            int row = SelY; 
            colTrn11Row = row * colTrn11; colTrn01Row = row *colTrn01; 
            stnclTrn11Row = row * stnclTrn11; stnclTrn01Row = row * stnclTrn01;            

            // rowBase starts at SelY * CnvsWidth to match row, and later rows recompute it after
            // row++.
            for ( int col=SelX, rowBase=SelY*CnvsWidth ;row < SelHeight;row++
                                        ,colTrn11Row=row * colTrn11, colTrn01Row=row *colTrn01
                                        ,stnclTrn11Row=row * stnclTrn11, stnclTrn01Row=row * stnclTrn01
                                        ,rowBase= row * CnvsWidth ){
                // Each row restarts at column SelX, and its column products are taken for that
                // column.
                col=SelX;
                colTrn00Col = col * colTrn00; colTrn10Col = col * colTrn10; 
                stnclTrn00Col = col * stnclTrn00; stnclTrn10Col = col * stnclTrn10;
                // Both indexes start at column SelX of the current row, not at the row start.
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
                                StnclSrcB[Math.floorMod(StnclSrcY, StnclSrcHeight) * StnclSrcWidth 
                                + Math.floorMod(StnclSrcX, StnclSrcWidth)] & 0xff;  //Get internal stencil val

                    //Get total blending factor (stencil & mask)
                    blndWeight = BlndCoeffLookup[ Math.min(stnclVal, SelMskB[mskIdx]&0xff) ][DfltCoef];   
                    if( blndWeight > 0){
                        // The region pass treats the edges of the colour source exactly like the
                        // full pass.
                        if( !ColSrcWrap && ( ( ColSrcX >= ColSrcWidth || ColSrcX<0 ) || ( ColSrcY >= ColSrcHeight || ColSrcY<0 ) ) ){
                            //Set output to fixed canvas if outside of image borders and no edgewrapping
                            BlndCnvsB[cnvsIdx     ] = FxdCnvsB[cnvsIdx     ];
                            BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                            BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        }else{
                            //Has a blend value and within image:
                            // ( Blending )
                            ColSrcX = Math.floorMod(ColSrcX, ColSrcWidth); //for negative overflow
                            ColSrcY = Math.floorMod(ColSrcY, ColSrcHeight); //for negative overflow
                            // For a mask byte of 204 with the stencil outside and DfltCoef 50,
                            // BlndFac is 0.8 * 0.5 = 0.4 and ColcntDim 0.6.
                            double BlndFac = blndWeight; double ColcntDim = 1 - BlndFac;

                            int srcIdx = ColSrcY * ColSrcWidth*CHLS + ColSrcX*CHLS;
                            OutRdi = ( ColSrcB[srcIdx + CHO_R] & 0xff) /255.0;
                            OutGni = ( ColSrcB[srcIdx + CHO_G] & 0xff) /255.0;
                            OutBli = ( ColSrcB[srcIdx + CHO_B] & 0xff) /255.0;

                            //Luminance of the colour source
                            double M = ( (float) ( 0.299) * OutRdi + 
                                         (float) ( 0.587) * OutGni + 
                                         (float) ( 0.114) * OutBli ); 
                            // Same luminance window; mid-grey (128, 128, 128) gives M of about
                            // 0.502, so it is processed and greys the canvas pixel at the given
                            // weight.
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
                                // With BlndFac 0.4, recoloured red 0.8 and canvas red 0.5 the red
                                // byte is (0.32 + 0.3) * 255 = 158.1, stored as 158.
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
    
    /*************************************************************************
     *<p>SFT_LT BLEND. 
     ************************************************************************/
    
    class SftLtProcessor implements BlndProcessor {

        /**
         * Soft-light pass through the ImageProcessorTables lookups: each canvas and source channel
         * is passed through SftLt0 and the two results index SftLt1, whose value is mixed with the
         * raw canvas byte by the weight. MjrCoef and MnrCoef are not read.
         */
        @Override
        public final void processPixels(final double MjrCoef, final double MnrCoef, final int DfltCoef, final double[] ColSrcTrns, final boolean ColSrcWrap, final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            // mp is the colour source transform and ms the stencil transform, unpacked from the
            // same six-element order the colour mode uses.
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int stnclVal = 0, px, py, sx, sy;
            double blendCoef, complement = 0.0;
            // rowBase is the canvas pixel index of the row start; 0 matches y = 0, and the update
            // recomputes it after y++.
            int y = 0, rowBase = 0;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (; y < CnvsHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, rowBase = y * CnvsWidth) {
                // selIdx addresses the one-byte mask and cnvsIdx the three-byte canvas for the
                // same pixel.
                int x = 0, selIdx = rowBase, cnvsIdx = rowBase * 3;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                // After x++ the indexes are rebuilt from rowBase and x rather than stepped, so
                // they always match the column.
                for (; x < CnvsWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, selIdx = rowBase + x, cnvsIdx = rowBase * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    // Outside the stencil without wrapping the value is 0xff, leaving the mask
                    // alone to set the weight; with wrapping floorMod folds the point in.
                    stnclVal = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 0xff : (0xff & StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))]);
                    blendCoef = BlndCoeffLookup[Math.min(stnclVal, 0xff & SelMskB[selIdx])][DfltCoef];
                    // Blending needs a positive weight and a source point that is either inside
                    // the colour source or wrapped; anything else takes the else branch.
                    if (blendCoef > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        complement = 1 - blendCoef;
                        // floorMod only changes wrapped points, since the test above has already
                        // kept unwrapped ones in range; the stride is three bytes per source
                        // pixel.
                        final int colSrcIdx = Math.floorMod(py, ColSrcHeight) * ColSrcWidth * 3 + (Math.floorMod(px, ColSrcWidth)) * 3;
                        // Offset 2 is red and 0 blue, matching CHO_R and CHO_B.
                        int FxdCnvsRdi = 0xff & FxdCnvsB[cnvsIdx + 2], FxdCnvsGni = 0xff & FxdCnvsB[cnvsIdx + 1], FxdCnvsBli = 0xff & FxdCnvsB[cnvsIdx + 0];
                        // blendCoef weights the table value and complement the canvas byte; at
                        // 0.25 the result is a quarter of the table value plus three quarters of
                        // the canvas byte.
                        BlndCnvsB[cnvsIdx + 2] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[0xff & ColSrcB[colSrcIdx + 2]]] + complement * FxdCnvsRdi);
                        BlndCnvsB[cnvsIdx + 1] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[0xff & ColSrcB[colSrcIdx + 1]]] + complement * FxdCnvsGni);
                        BlndCnvsB[cnvsIdx + 0] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[0xff & ColSrcB[colSrcIdx + 0]]] + complement * FxdCnvsBli);
                    } else {
                        // Zero weight or an unwrapped source miss copies the canvas pixel through.
                        BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                        BlndCnvsB[cnvsIdx + 0] = FxdCnvsB[cnvsIdx + 0];
                    }
                }
            }
        }

        /**
         * Region form of the soft-light pass; the rectangle is clipped like in the other
         * processors and pixels outside it keep their previous BlndCnvsB contents.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, final double MjrCoef, final double MnrCoef, final int DfltCoef, final double[] ColSrcTrns, final boolean ColSrcWrap, final double[] StnclSrcTrns, final boolean StnclSrcWrap) {
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int stnclVal = 0, px, py, sx, sy;
            double blendCoef, complement = 0.0;
            final int[] SftLt0 = ImageProcessorTables.SftLt0;
            final int[][] SftLt1 = ImageProcessorTables.SftLt1;
            // Exclusive end column clipped to the canvas: SelX 50 with SelWidth 80 on a 100-wide
            // canvas ends at 100.
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            // Clamped after the ends, so SelX -20 with SelWidth 50 covers columns 0..29.
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            // Row base for the first selected row; the update recomputes it after each y++.
            int y = SelY, rowBase = SelY * CnvsWidth;
            double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01;
            for (; y < SelHeight; y++, mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, rowBase = y * CnvsWidth) {
                // Every row starts at column SelX in both the mask and the canvas index.
                int x = SelX, selIdx = rowBase + SelX, cnvsIdx = rowBase * 3 + SelX * 3;
                double mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10;
                for (; x < SelWidth; x++, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x * ms10, selIdx = rowBase + x, cnvsIdx = rowBase * 3 + x * 3) {
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);
                    stnclVal = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) ? 0xff : (0xff & StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))]);
                    blendCoef = BlndCoeffLookup[Math.min(stnclVal, 0xff & SelMskB[selIdx])][DfltCoef];
                    if (blendCoef > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        complement = 1 - blendCoef;
                        final int colSrcIdx = Math.floorMod(py, ColSrcHeight) * ColSrcWidth * 3 + (Math.floorMod(px, ColSrcWidth)) * 3;
                        int FxdCnvsRdi = 0xff & FxdCnvsB[cnvsIdx + 2], FxdCnvsGni = 0xff & FxdCnvsB[cnvsIdx + 1], FxdCnvsBli = 0xff & FxdCnvsB[cnvsIdx + 0];
                        BlndCnvsB[cnvsIdx + 2] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[0xff & ColSrcB[colSrcIdx + 2]]] + complement * FxdCnvsRdi);
                        BlndCnvsB[cnvsIdx + 1] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsGni]][SftLt0[0xff & ColSrcB[colSrcIdx + 1]]] + complement * FxdCnvsGni);
                        BlndCnvsB[cnvsIdx + 0] = (byte) (blendCoef * SftLt1[SftLt0[FxdCnvsBli]][SftLt0[0xff & ColSrcB[colSrcIdx + 0]]] + complement * FxdCnvsBli);
                    } else {
                        BlndCnvsB[cnvsIdx + 2] = FxdCnvsB[cnvsIdx + 2];
                        BlndCnvsB[cnvsIdx + 1] = FxdCnvsB[cnvsIdx + 1];
                        BlndCnvsB[cnvsIdx + 0] = FxdCnvsB[cnvsIdx + 0];
                    }
                }
            }
        }
    }

	// Blends the colour source onto the fixed canvas with a soft-light table term and a
	// hard-light formula term, weighted by the stencil and the selection mask.
	class SftLtHrdLtProcessor implements BlndProcessor{

	    /**
	     * Full pass written with while loops: for each channel MjrCoef weights the SftLt1 table
	     * value and MnrCoef a hard-light formula value, and that sum is mixed with the canvas byte
	     * by the weight. Which formula branch runs depends on whether the source channel fraction
	     * is below or above one half.
	     */
	    @Override
	    public final void processPixels(			     
	 	    double MjrCoef, double MnrCoef, int DfltCoef,
			    double[] ColSrcTrns, boolean ColSrcWrap,
			    double[] StnclSrcTrns, boolean StnclSrcWrap
	    ){
	    	
	    	final int[] SftLt0 = ImageProcessorTables.SftLt0;	    
	    	final int[][] SftLt1 = ImageProcessorTables.SftLt1;
	    	
		    // Colour source transform in the order m00, m10, m01, m11, m02, m12 used by every
		    // processor here.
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
		    // Stencil value of the current pixel, 0xff when the point lies outside an unwrapped
		    // stencil.
		    int StnclSrcMskVal  = 0;
		    // BlndCff weights the mode result and FxdCff = 1 - BlndCff the fixed canvas.
		    double BlndCff = 0;
		    double FxdCff  = 0;
		    int ColSrcIdx = 0;
		    
		    // Canvas channels as bytes 0..255; they index SftLt0 and form the unblended part of
		    // the mix.
		    int FxdCnvsRdi = 0;
		    int FxdCnvsGni = 0;
		    int FxdCnvsBli = 0;
		    // The same canvas channels as fractions, the a of the hard-light formula.
		    double FxdCnvsRdd = 0;
		    double FxdCnvsGnd = 0;
		    double FxdCnvsBld = 0;
		    
		    // Source channels as bytes, used to index SftLt0.
		    int BlndSrcRdi = 0;
		    int BlndSrcGni = 0;
		    int BlndSrcBli = 0;
		    // Source fractions, the b of the formula; they also choose the branch per channel.
		    double BlndSrcRdd = 0;
		    double BlndSrcGnd = 0;
		    double BlndSrcBld = 0;
		    
		    // RwSelMskIdx walks the mask one byte per pixel; RwCnvsIdx walks the canvas three
		    // bytes per pixel.
		    int RwCnvsIdx    = 0;
		    int RwSelMskIdx  = 0;
		 	    		    
		    // ty and tx are canvas coordinates; tx is reset to 0 at the end of each row.
		    int ty = 0;
		    int tx = 0;
		    
		    // Row products start at ty = 0 and are recomputed after each ty increment at the
		    // bottom of the outer loop.
		    double TyMulStnclSrcT11 = ty*StnclSrcT11;
		    double TyMulColSrcT11 = ty*ColSrcT11;
		    double TyMulStnclSrcT01 = ty*StnclSrcT01;
		    double TyMulColSrcT01 = ty*ColSrcT01;
		    double TxMulStnclSrcT00 = 0;
		    double TxMulColSrcT00 = 0;
		    double TxMulStnclSrcT10 = 0;
		    double TxMulColSrcT10 = 0;
		    
		    while( ty < CnvsHeight ){
		    	// Column products for tx, which is 0 here on every row because the previous row
		    	// end reset it.
		    	TxMulStnclSrcT00 = tx*StnclSrcT00;
				TxMulColSrcT00 = tx*ColSrcT00;
				TxMulStnclSrcT10 = tx*StnclSrcT10;
				TxMulColSrcT10 = tx*ColSrcT10;
		    	// The canvas index of the row start is derived from the mask index, so the two
		    	// stay on the same pixel.
		    	RwCnvsIdx   = RwSelMskIdx*3;
		    	while( tx < CnvsWidth){
					// Canvas point mapped into the colour source, rounded by adding 0.5 before the
					// cast.
					ColSrcX     = (int)(TxMulColSrcT00 + TyMulColSrcT01 + ColSrcT02 + 0.5);
					ColSrcY     = (int)(TxMulColSrcT10 + TyMulColSrcT11 + ColSrcT12 + 0.5);
					StnclSrcX   = (int)(TxMulStnclSrcT00 + TyMulStnclSrcT01 + StnclSrcT02 + 0.5);
					StnclSrcY   = (int)(TxMulStnclSrcT10 + TyMulStnclSrcT11 + StnclSrcT12 + 0.5);
					// The condition is written positively: wrapping or an in-range point reads the
					// stencil, anything else gives 0xff.
					StnclSrcMskVal  = (StnclSrcWrap || StnclSrcX < StnclSrcWidth && StnclSrcX >= 0 && StnclSrcY < StnclSrcHeight && StnclSrcY >= 0)
							? (StnclSrcB[Math.floorMod(StnclSrcY, StnclSrcHeight)*StnclSrcWidth + Math.floorMod(StnclSrcX, StnclSrcWidth)]  & 0xff) : 0xff;
					// With stencil 255 and mask byte 102 at DfltCoef 100 the weight is 102/255 =
					// 0.4.
					BlndCff = BlndCoeffLookup[(Math.min(StnclSrcMskVal,(SelMskB[RwSelMskIdx] & 0xff)))][DfltCoef];
				    // Admission follows the other modes: positive weight and a usable colour
				    // source point.
				    if(BlndCff > 0 && 
						(ColSrcWrap || ColSrcX < ColSrcWidth && ColSrcX >= 0 
							&& ColSrcY < ColSrcHeight && ColSrcY >= 0)){	   
				    	FxdCff = 1.0 - BlndCff;
					    // floorMod folds wrapped points into the source before the three-byte
					    // stride is applied.
					    ColSrcIdx       = Math.floorMod(ColSrcY, ColSrcHeight)*ColSrcWidth*3 + Math.floorMod(ColSrcX, ColSrcWidth)*3;
					    
				    	FxdCnvsRdi   = (FxdCnvsB[RwCnvsIdx + 2] & 0xff);
						FxdCnvsGni   = (FxdCnvsB[RwCnvsIdx + 1] & 0xff);
						FxdCnvsBli   = (FxdCnvsB[RwCnvsIdx + 0] & 0xff);
						// Fractions of the canvas channels, a in the hard-light formula.
						FxdCnvsRdd   = ClrCoeffLookup[FxdCnvsRdi];
						FxdCnvsGnd   = ClrCoeffLookup[FxdCnvsGni];
						FxdCnvsBld   = ClrCoeffLookup[FxdCnvsBli];
									
					    BlndSrcRdi    = (ColSrcB[ColSrcIdx + 2] & 0xff);
						BlndSrcGni    = (ColSrcB[ColSrcIdx + 1] & 0xff);
						BlndSrcBli    = (ColSrcB[ColSrcIdx + 0] & 0xff);
						// Fractions of the source channels, b in the formula.
						BlndSrcRdd    = ClrCoeffLookup[BlndSrcRdi];
						BlndSrcGnd    = ClrCoeffLookup[BlndSrcGni];
						BlndSrcBld    = ClrCoeffLookup[BlndSrcBli];
						
						// Below half the formula term is 2ab scaled to 0..255: canvas 200 (0.784)
						// with source 51 (0.2) gives about 80.
						if(BlndSrcRdd < 0.5){
							BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*(FxdCnvsRdd*2.0*BlndSrcRdd*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd > 0.5){
				 			// Above half the term is 2(b - 0.5) + a(1 - 2(b - 0.5)), a screen of a
				 			// with 2b - 1: canvas 200 with source 204 (0.8) gives 0.6 + 0.784 *
				 			// 0.4, about 0.914 or 233.
				 			BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]] + MnrCoef*((2.0*(BlndSrcRdd - 0.5) + FxdCnvsRdd*(1.0 - 2.0*(BlndSrcRdd - 0.5)))*255.0)) + FxdCff*FxdCnvsRdi);
						}else if(BlndSrcRdd == 0.5) {
						    // At exactly one half the formula term is left out and only the
						    // soft-light table term is weighted.
						    BlndCnvsB[RwCnvsIdx + 2] = (byte)(BlndCff*(MjrCoef*SftLt1[SftLt0[FxdCnvsRdi]][SftLt0[BlndSrcRdi]]) + FxdCff*FxdCnvsB[RwCnvsIdx + 2]);
						}
	
						// Green repeats the red branches on its own fractions, so each channel can
						// take a different branch.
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
					    // Zero weight or an unwrapped source miss copies the canvas pixel.
					    BlndCnvsB[RwCnvsIdx + 2] = FxdCnvsB[RwCnvsIdx + 2];
						BlndCnvsB[RwCnvsIdx + 1] = FxdCnvsB[RwCnvsIdx + 1];
						BlndCnvsB[RwCnvsIdx + 0] = FxdCnvsB[RwCnvsIdx + 0];
				    }
					
				    // Advance one column: refresh the column products and step both indexes.
				    tx += 1;	
				    TxMulStnclSrcT00 = tx*StnclSrcT00;
					TxMulColSrcT00 = tx*ColSrcT00;
					TxMulStnclSrcT10 = tx*StnclSrcT10;
					TxMulColSrcT10 = tx*ColSrcT10;
					RwSelMskIdx += 1;
					RwCnvsIdx += 3;
		    	}
		    	// Next row: refresh the row products for the new ty.
		    	ty += 1;
				TyMulStnclSrcT11 = ty*StnclSrcT11;
				TyMulColSrcT11 = ty*ColSrcT11;
				TyMulStnclSrcT01 = ty*StnclSrcT01;
				TyMulColSrcT01 = ty*ColSrcT01;
				// tx is reset here so the top of the outer loop computes column products for
				// column 0.
				tx = 0;
				// Mask index of the new row start; RwCnvsIdx is rebuilt from it at the top of the
				// loop.
				RwSelMskIdx = ty*CnvsWidth;	
		    }
	    }
	 	    
	    /**
	     * Region form of the soft-light plus hard-light pass; it clips the rectangle and runs the
	     * same per-pixel work with both indexes placed at column SelX of each row.
	     */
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
		    // SelHeight becomes the exclusive bottom row, at most CnvsHeight.
		    SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

		    // Starts are clamped after the ends are formed, so a negative start trims the area
		    // instead of moving it.
		    SelX = SelX >= 0 ? SelX : 0;
		    SelY = SelY >= 0 ? SelY : 0;
		    
		    // Row products for the first selected row; later rows get theirs at the bottom of the
		    // loop.
		    ty = SelY;
		    TyMulStnclSrcT11 = ty*StnclSrcT11;
			TyMulColSrcT11 = ty*ColSrcT11;
			TyMulStnclSrcT01 = ty*StnclSrcT01;
			TyMulColSrcT01 = ty*ColSrcT01;
		    while( ty < SelHeight ){
		    	// Index bases are rebuilt from ty at every row start, so nothing carries over from
		    	// the previous row.
		    	RwSelMskIdx = ty*CnvsWidth;	
			    tx = SelX;
		    	TxMulStnclSrcT00 = tx*StnclSrcT00;
				TxMulColSrcT00 = tx*ColSrcT00;
				TxMulStnclSrcT10 = tx*StnclSrcT10;
				TxMulColSrcT10 = tx*ColSrcT10;
		    	// Row-start canvas index, after which both indexes are moved to column SelX.
		    	RwCnvsIdx   = RwSelMskIdx*3;
				RwSelMskIdx += tx;	
				RwCnvsIdx   += tx*3;
		    	while( tx < SelWidth){
					ColSrcX     = (int)(TxMulColSrcT00 + TyMulColSrcT01 + ColSrcT02 + 0.5);
					ColSrcY     = (int)(TxMulColSrcT10 + TyMulColSrcT11 + ColSrcT12 + 0.5);
					StnclSrcX   = (int)(TxMulStnclSrcT00 + TyMulStnclSrcT01 + StnclSrcT02 + 0.5);
					StnclSrcY   = (int)(TxMulStnclSrcT10 + TyMulStnclSrcT11 + StnclSrcT12 + 0.5);
					StnclSrcMskVal  = (StnclSrcWrap || StnclSrcX < StnclSrcWidth && StnclSrcX >= 0 && StnclSrcY < StnclSrcHeight && StnclSrcY >= 0)
							? (StnclSrcB[Math.floorMod(StnclSrcY, StnclSrcHeight)*StnclSrcWidth + Math.floorMod(StnclSrcX, StnclSrcWidth)]  & 0xff) : 0xff;
					BlndCff = BlndCoeffLookup[(Math.min(StnclSrcMskVal,(SelMskB[RwSelMskIdx] & 0xff)))][DfltCoef];
				    if(BlndCff > 0 && 
						(ColSrcWrap || ColSrcX < ColSrcWidth && ColSrcX >= 0 
							&& ColSrcY < ColSrcHeight && ColSrcY >= 0)){
				    	FxdCff = 1.0 - BlndCff;
					    ColSrcIdx       = Math.floorMod(ColSrcY, ColSrcHeight)*ColSrcWidth*3 + Math.floorMod(ColSrcX, ColSrcWidth)*3;
					    
				    	FxdCnvsRdi   = (FxdCnvsB[RwCnvsIdx + 2] & 0xff);
						FxdCnvsGni   = (FxdCnvsB[RwCnvsIdx + 1] & 0xff);
						FxdCnvsBli   = (FxdCnvsB[RwCnvsIdx + 0] & 0xff);
						FxdCnvsRdd   = ClrCoeffLookup[FxdCnvsRdi];
						FxdCnvsGnd   = ClrCoeffLookup[FxdCnvsGni];
						FxdCnvsBld   = ClrCoeffLookup[FxdCnvsBli];
									
					    BlndSrcRdi    = (ColSrcB[ColSrcIdx + 2] & 0xff);
						BlndSrcGni    = (ColSrcB[ColSrcIdx + 1] & 0xff);
						BlndSrcBli    = (ColSrcB[ColSrcIdx + 0] & 0xff);
						BlndSrcRdd    = ClrCoeffLookup[BlndSrcRdi];
						BlndSrcGnd    = ClrCoeffLookup[BlndSrcGni];
						BlndSrcBld    = ClrCoeffLookup[BlndSrcBli];
						// Same three-way branch on the source fraction as the full pass, applied
						// per channel.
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
				    // Advance one column and step both indexes.
				    tx += 1;	
				    TxMulStnclSrcT00 = tx*StnclSrcT00;
					TxMulColSrcT00 = tx*ColSrcT00;
					TxMulStnclSrcT10 = tx*StnclSrcT10;
					TxMulColSrcT10 = tx*ColSrcT10;
					RwSelMskIdx += 1;
					RwCnvsIdx += 3;
		    	}
		    	// Next row: refresh the row products; the indexes are rebuilt at the top of the
		    	// loop.
		    	ty += 1;
				TyMulStnclSrcT11 = ty*StnclSrcT11;
				TyMulColSrcT11 = ty*ColSrcT11;
				TyMulStnclSrcT01 = ty*StnclSrcT01;
				TyMulColSrcT01 = ty*ColSrcT01;
		    }
	    }

	}

// Holds the fields and the inner HrdLtProcessor, which blends pixels with the
// hard-light rule over a full canvas or over a selected region.
    class HrdLtProcessor implements BlndProcessor
    {
        /**
         * Full hard-light pass: each channel uses 2ab when the source fraction b is below half and
         * 2(b - 0.5) + a(1 - 2(b - 0.5)) above it, where a is the canvas fraction, and mixes the
         * result with the canvas byte by the weight. MjrCoef and MnrCoef are not read.
         */
        @Override public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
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
            
            // s holds the stencil value of the pixel, cf1 the canvas share 1 - cf0.
            int s = 0;
            double cf1 = 0;
            
            int y = 0;
            // Row products for y = 0; the outer update recomputes them after y++.
            double mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01;
            double mp00x, mp10x, ms00x, ms10x;
            
            // Blend every canvas pixel
            for(int mi, ci, i = 0, px, x, py, sx, sy; y < CnvsHeight; y++,
            // Update factors for the new row
            mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                // Each row resets x and its column products and starts the mask index at i and the
                // canvas index at i * 3; both step once per column.
                for(x = 0, mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10,
                mi = i,  ci = i*3; x < CnvsWidth; x++,
                // Update factors for the new column
                mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10,
                mi++, ci += 3)
                {
                    // Calculate transformed point in colored selection
                    px = (int)(mp00x + mp01y + mp02 + 0.5); // X point
                    py = (int)(mp10x + mp11y + mp12 + 0.5); // Y point
                    
                    // Calculate transformed point in stencil selection
                    sx = (int)(ms00x + ms01y + ms02 + 0.5); // X point
                    sy = (int)(ms10x + ms11y + ms12 + 0.5); // Y point
                    
                    // For mask pixel value
                    // Image is not wrapped check if transformed coord is in the stencil selection
                    if(!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0))
                    {s = 255;} // If it isn't, the default value is 255
                    else
                    {
                        s = StnclSrcB[
                        // Wrap the coordinates with a modulo
                        // Adding the size keeps small negative coordinates in range
                        Math.floorMod(sy, StnclSrcHeight)*StnclSrcWidth+
                        Math.floorMod(sx, StnclSrcWidth)] & 0xFF; // Read byte as unsigned
                    }
                    
                    // Apply the mask pixel value to brush coefficient
                    double cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];
                    // And check if it's greater than zero
                    if(cf0 > 0 &&
                    // Image is wrapped or check if transformed pixel is in the colored selection
                    (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))
                    {
                        // The coefficient is greater than zero
                        // Calculate blending coefficient
                        cf1 = 1 - cf0;
                        
                        // Calculate pixel index
                        int pi = (// Wrap the coordinates with a modulo
                        // Adding the size keeps small negative coordinates in range
                        Math.floorMod(py, ColSrcHeight) *ColSrcWidth*3+
                        Math.floorMod(px, ColSrcWidth) *3);
                        
                        // Bytes are in BGR order
                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; // Read byte as unsigned
                        // Canvas bytes: offset 2 red, 1 green, 0 blue.
                        int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; // Read byte as unsigned
                        int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF; // Read byte as unsigned
                        
                        // Fractions a for the formula, e.g. byte 200 gives about 0.784.
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; // Read byte as unsigned
                        int BlndSrcGni = ColSrcB[pi+1] & 0xFF; // Read byte as unsigned
                        int BlndSrcBli = ColSrcB[pi+0] & 0xFF; // Read byte as unsigned
                        
                        // Fractions b, which pick the branch separately for each channel.
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Blend red channel
                        // Branch on whether the source is below or above half
                        if(BlndSrcRdd < 0.5D)
                        {BlndCnvsB[ci+2] =          (byte)(cf0*(FxdCnvsRdd*2*BlndSrcRdd*255)+cf1*FxdCnvsRdi);}
                        else if(BlndSrcRdd > 0.5D)
                        {BlndCnvsB[ci+2] =          (byte)(cf0*(((2*(BlndSrcRdd-0.5))+FxdCnvsRdd*(1-(2*(BlndSrcRdd-0.5))))*255)+cf1*FxdCnvsRdi);}
                        else if(BlndSrcRdd == 0.5D)
                        {BlndCnvsB[ci+2] = FxdCnvsB[ci+2];}
                        // Blend green channel
                        if(BlndSrcGnd < 0.5D)
                        {BlndCnvsB[ci+1] =          (byte)(cf0*(FxdCnvsGnd*2*BlndSrcGnd*255)+cf1*FxdCnvsGni);}
                        else if(BlndSrcGnd > 0.5D)
                        {BlndCnvsB[ci+1] =          (byte)(cf0*(((2*(BlndSrcGnd-0.5))+FxdCnvsGnd*(1-(2*(BlndSrcGnd-0.5))))*255)+cf1*FxdCnvsGni);}
                        else if(BlndSrcGnd == 0.5D)
                        {BlndCnvsB[ci+1] = FxdCnvsB[ci+1];}
                        // Blend blue channel
                        if(BlndSrcBld < 0.5D)
                        {BlndCnvsB[ci+0] =          (byte)(cf0*(FxdCnvsBld*2*BlndSrcBld*255)+cf1*FxdCnvsBli);}
                        else if(BlndSrcBld > 0.5D)
                        {BlndCnvsB[ci+0] =          (byte)(cf0*(((2*(BlndSrcBld-0.5))+FxdCnvsBld*(1-(2*(BlndSrcBld-0.5))))*255)+cf1*FxdCnvsBli);}
                        else if(BlndSrcBld == 0.5D)
                        {BlndCnvsB[ci+0] = FxdCnvsB[ci+0];}
                    } else
                    {BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                     // Pixels that fail either test take the fixed canvas value unchanged.
                     BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                     BlndCnvsB[ci+0] = FxdCnvsB[ci+0];}
                }
                // i advances one canvas row after each row, so the next row's mask index starts at
                // y * CnvsWidth.
                i += CnvsWidth;
            }
        }

        /**
         * Region hard-light pass over the rectangle clipped to the canvas; pixels outside it keep
         * their previous BlndCnvsB contents.
         */
        @Override public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap)
        {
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
            
            int s = 0;
            double cf1 = 0;
            
            // Turn selection size into end coordinates clipped to the canvas
            SelWidth  = (SelWidth +SelX > CnvsWidth )?(CnvsWidth ):(SelWidth +SelX);
            // Ends are exclusive: SelY 10 with SelHeight 500 on a 480-high canvas ends at 480.
            SelHeight = (SelHeight+SelY > CnvsHeight)?(CnvsHeight):(SelHeight+SelY);
            // Negative X and Y selection start at 0
            SelX      = (SelX           > 0         )?(SelX      ):(0           );
            // The test is > 0 rather than >= 0, which gives the same result because 0 maps to 0
            // either way.
            SelY      = (SelY           > 0         )?(SelY      ):(0           );
            
            // Row products start at the first selected row.
            int y = SelY;
            double mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01;
            double mp00x, mp10x, ms00x, ms10x;
            
            // Blend every pixel of the selection
            for(int mi, ci, i = SelY*CnvsWidth, px, x, py, sx, sy; y < SelHeight; y++,
            // Update factors for the new row
            mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
                // Each row starts at column SelX: mask index i + SelX and canvas index three times
                // that.
                for(x = SelX, mp00x = SelX*mp00, mp10x = SelX*mp10, ms00x = SelX*ms00, ms10x = SelX*ms10,
                mi = i+SelX, ci = (i*3+SelX*3); x < SelWidth; x++,
                // Update factors for the new column
                mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10,
                mi++, ci+=3)
                {
                    // Calculate transformed point in colored selection
                    // Add by 0.5 to convert from floor to round
                    px = (int)(mp00x + mp01y + mp02 + 0.5); // X point
                    py = (int)(mp10x + mp11y + mp12 + 0.5); // Y point
                    
                    // Calculate transformed point in stencil selection
                    // Add by 0.5 to convert from floor to round
                    sx = (int)(ms00x + ms01y + ms02 + 0.5); // X point
                    sy = (int)(ms10x + ms11y + ms12 + 0.5); // Y point
                    
                    // For mask pixel value
                    // Image is not wrapped check if transformed coord is in the stencil selection
                    if(!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0))
                    {s = 255;} // If it isn't, the default value is 255
                    else
                    {
                        s = StnclSrcB[
                        // Wrap the coordinates with a modulo
                        // Adding the size keeps small negative coordinates in range
                        Math.floorMod(sy, StnclSrcHeight)*StnclSrcWidth+
                        Math.floorMod(sx, StnclSrcWidth)] & 0xFF; // Read byte as unsigned
                    }
                    
                    // Apply the mask pixel value to brush coefficient
                    double cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];
                    // And check if it's greater than zero
                    if(cf0 > 0 &&
                    // Image is wrapped or
                    // Check if transformed pixel is in the colored selection
                    (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))
                    {
                        // The coefficient is greater than zero
                        // Calculate blending coefficient
                        cf1 = 1 - cf0;
                        
                        // Calculate pixel index
                        int pi = (// Wrap the coordinates with a modulo
                        // Adding the size keeps small negative coordinates in range
                        Math.floorMod(py, ColSrcHeight) *ColSrcWidth*3+
                        Math.floorMod(px, ColSrcWidth) *3);
                        
                        // Bytes are in BGR order
                        int FxdCnvsRdi = FxdCnvsB[ci+2] & 0xFF; // Read byte as unsigned
                        int FxdCnvsGni = FxdCnvsB[ci+1] & 0xFF; // Read byte as unsigned
                        int FxdCnvsBli = FxdCnvsB[ci+0] & 0xFF; // Read byte as unsigned
                        
                        double FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        double FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        double FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];

                        int BlndSrcRdi = ColSrcB[pi+2] & 0xFF; // Read byte as unsigned
                        int BlndSrcGni = ColSrcB[pi+1] & 0xFF; // Read byte as unsigned
                        int BlndSrcBli = ColSrcB[pi+0] & 0xFF; // Read byte as unsigned
                        
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];

                        // Blend red channel
                        // Branch on whether the source is below or above half
                        if(BlndSrcRdd < 0.5D)
                        {BlndCnvsB[ci+2] =          (byte)(cf0*(FxdCnvsRdd*2*BlndSrcRdd*255)+cf1*FxdCnvsRdi);}
                        else if(BlndSrcRdd > 0.5D)
                        {BlndCnvsB[ci+2] =          (byte)(cf0*(((2*(BlndSrcRdd-0.5))+FxdCnvsRdd*(1-(2*(BlndSrcRdd-0.5))))*255)+cf1*FxdCnvsRdi);}
                        else if(BlndSrcRdd == 0.5D)
                        {BlndCnvsB[ci+2] = FxdCnvsB[ci+2];}
                        // Blend green channel
                        if(BlndSrcGnd < 0.5D)
                        {BlndCnvsB[ci+1] =          (byte)(cf0*(FxdCnvsGnd*2*BlndSrcGnd*255)+cf1*FxdCnvsGni);}
                        else if(BlndSrcGnd > 0.5D)
                        {BlndCnvsB[ci+1] =          (byte)(cf0*(((2*(BlndSrcGnd-0.5))+FxdCnvsGnd*(1-(2*(BlndSrcGnd-0.5))))*255)+cf1*FxdCnvsGni);}
                        else if(BlndSrcGnd == 0.5D)
                        {BlndCnvsB[ci+1] = FxdCnvsB[ci+1];}
                        // Blend blue channel
                        if(BlndSrcBld < 0.5D)
                        {BlndCnvsB[ci+0] =          (byte)(cf0*(FxdCnvsBld*2*BlndSrcBld*255)+cf1*FxdCnvsBli);}
                        else if(BlndSrcBld > 0.5D)
                        {BlndCnvsB[ci+0] =          (byte)(cf0*(((2*(BlndSrcBld-0.5))+FxdCnvsBld*(1-(2*(BlndSrcBld-0.5))))*255)+cf1*FxdCnvsBli);}
                        else if(BlndSrcBld == 0.5D)
                        {BlndCnvsB[ci+0] = FxdCnvsB[ci+0];}
                    } else
                    {BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
                     BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
                     BlndCnvsB[ci+0] = FxdCnvsB[ci+0];}
                }
                // i is the mask index of the row start; it began at SelY * CnvsWidth.
                i += CnvsWidth;
            }
        }
    }

    // Hard light blend of the color source over the fixed canvas, weighted by stencil and selection mask.
                class HrdLtIdntyProcessor implements BlndProcessor {
        /**
         * Full pass: MjrCoef weights the hard-light result and MnrCoef the unchanged source byte,
         * and that sum is mixed with the canvas byte by the weight. MjrCoef 1 with MnrCoef 0 gives
         * plain hard light, and MjrCoef 0 with MnrCoef 1 gives a straight mix of source and
         * canvas.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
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
            int s = 0;
            double cf1 = 0.0;
            int y = 0;
            // Row products for y = 0, refreshed after each ++y at the end of the outer loop.
            double mp11y = (double)y * mp11;
            double mp01y = (double)y * mp01;
            double ms11y = (double)y * ms11;
            double ms01y = (double)y * ms01;
            // i is the mask index of the current row start.
            int i = 0;

            while(y < CnvsHeight) {
                // Column products start at x = 0 on every row.
                int x = 0;
                double mp00x = (double)x * mp00;
                double mp10x = (double)x * mp10;
                double ms00x = (double)x * ms00;
                double ms10x = (double)x * ms10;
                // mi and ci point at the row's first pixel in the mask and in the canvas.
                int mi = i;
                int ci = i * 3;

                while(x < CnvsWidth) {
                    int px = (int)(mp00x + mp01y + mp02 + 0.5);
                    int py = (int)(mp10x + mp11y + mp12 + 0.5);
                    int sx = (int)(ms00x + ms01y + ms02 + 0.5);
                    int sy = (int)(ms10x + ms11y + ms12 + 0.5);
                    // Stencil read as in the other modes: 255 when outside without wrapping,
                    // otherwise the folded stencil byte.
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[Math.floorMod(sy, StnclSrcHeight) * StnclSrcWidth + Math.floorMod(sx, StnclSrcWidth)] & 255;
                    // Stencil 255 with mask byte 51 at DfltCoef 100 gives a weight of 0.2.
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 255))][DfltCoef];
                    double FxdCnvsRdd;
                    double FxdCnvsGnd;
                    double FxdCnvsBld;

                    // Blending needs a positive weight and a colour source point inside the source
                    // or wrapped.
                    if (cf0 > 0.0 && (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                        cf1 = 1.0 - cf0;
                        int pi = Math.floorMod(py, ColSrcHeight) * ColSrcWidth * 3 + Math.floorMod(px, ColSrcWidth) * 3;
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;
                        FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        if (BlndSrcRdd < 0.5) {
                            // Below half: cf0 * (MjrCoef * 2ab * 255 + MnrCoef * source byte) +
                            // cf1 * canvas byte; cf0 1, MjrCoef and MnrCoef 0.5, canvas 200 and
                            // source 51 give about 40 + 25.5, stored as 65.
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * (FxdCnvsRdd * 2.0 * BlndSrcRdd * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd > 0.5) {
                            // Above half the screen-like form replaces 2ab; the MnrCoef source
                            // term is unchanged.
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcRdd - 0.5) + FxdCnvsRdd * (1.0 - 2.0 * (BlndSrcRdd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd == 0.5) {
                            // At exactly one half only the MnrCoef source term is weighted.
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsB[ci + 2]);
                        }

                        // Green and blue take their branches independently of red.
                        if (BlndSrcGnd < 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * (FxdCnvsGnd * 2.0 * BlndSrcGnd * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd > 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcGnd - 0.5) + FxdCnvsGnd * (1.0 - 2.0 * (BlndSrcGnd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd == 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsB[ci + 1]);
                        }

                        if (BlndSrcBld < 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * (FxdCnvsBld * 2.0 * BlndSrcBld * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld > 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcBld - 0.5) + FxdCnvsBld * (1.0 - 2.0 * (BlndSrcBld - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld == 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsB[ci + 0]);
                        }
                    } else {
                        // Zero weight or an unwrapped source miss copies the canvas pixel.
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }

                    // Advance one column; the products and both indexes are recomputed from i and
                    // x.
                    ++x;
                    mp00x = (double)x * mp00;
                    mp10x = (double)x * mp10;
                    ms00x = (double)x * ms00;
                    ms10x = (double)x * ms10;
                    mi = i + x;
                    ci = i * 3 + x * 3;
                }

                // Next row: row products and i follow the new y.
                ++y;
                mp11y = (double)y * mp11;
                mp01y = (double)y * mp01;
                ms11y = (double)y * ms11;
                ms01y = (double)y * ms01;
                i = y * CnvsWidth;
            }
        }

        /**
         * Region form of the hard-light plus source pass over the rectangle clipped to the canvas;
         * pixels outside keep their previous BlndCnvsB contents.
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
            int s = 0;
            double cf1 = 0.0;
            // Ends become exclusive and clipped to the canvas, then the starts are clamped to 0.
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            int y = SelY;
            double mp11y = (double)y * mp11;
            double mp01y = (double)y * mp01;
            double ms11y = (double)y * ms11;
            double ms01y = (double)y * ms01;
            // i starts at the first selected row.
            int i = SelY * CnvsWidth;

            while(y < SelHeight) {
                int x = SelX;
                double mp00x = (double)x * mp00;
                double mp10x = (double)x * mp10;
                double ms00x = (double)x * ms00;
                double ms10x = (double)x * ms10;
                // mi and ci start at column SelX of the row.
                int mi = i + SelX;
                int ci = i * 3 + SelX * 3;

                while(x < SelWidth) {
                    int px = (int)(mp00x + mp01y + mp02 + 0.5);
                    int py = (int)(mp10x + mp11y + mp12 + 0.5);
                    int sx = (int)(ms00x + ms01y + ms02 + 0.5);
                    int sy = (int)(ms10x + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : StnclSrcB[Math.floorMod(sy, StnclSrcHeight) * StnclSrcWidth + Math.floorMod(sx, StnclSrcWidth)] & 255;
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 255))][DfltCoef];
                    double FxdCnvsRdd;
                    double FxdCnvsGnd;
                    double FxdCnvsBld;

                    // Same admission rule as the full pass.
                    if (cf0 > 0.0 && (ColSrcWrap || px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                        cf1 = 1.0 - cf0;
                        int pi = Math.floorMod(py, ColSrcHeight) * ColSrcWidth * 3 + Math.floorMod(px, ColSrcWidth) * 3;
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 255;
                        int FxdCnvsGni = FxdCnvsB[ci + 1] & 255;
                        int FxdCnvsBli = FxdCnvsB[ci + 0] & 255;
                        FxdCnvsRdd = ClrCoeffLookup[FxdCnvsRdi];
                        FxdCnvsGnd = ClrCoeffLookup[FxdCnvsGni];
                        FxdCnvsBld = ClrCoeffLookup[FxdCnvsBli];
                        int BlndSrcRdi = ColSrcB[pi + 2] & 255;
                        int BlndSrcGni = ColSrcB[pi + 1] & 255;
                        int BlndSrcBli = ColSrcB[pi + 0] & 255;
                        double BlndSrcRdd = ClrCoeffLookup[BlndSrcRdi];
                        double BlndSrcGnd = ClrCoeffLookup[BlndSrcGni];
                        double BlndSrcBld = ClrCoeffLookup[BlndSrcBli];
                        if (BlndSrcRdd < 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * (FxdCnvsRdd * 2.0 * BlndSrcRdd * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd > 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcRdd - 0.5) + FxdCnvsRdd * (1.0 - 2.0 * (BlndSrcRdd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsRdi);
                        } else if (BlndSrcRdd == 0.5) {
                            BlndCnvsB[ci + 2] = (byte)(cf0 * (MnrCoef * (double)BlndSrcRdi) + cf1 * (double)FxdCnvsB[ci + 2]);
                        }

                        if (BlndSrcGnd < 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * (FxdCnvsGnd * 2.0 * BlndSrcGnd * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd > 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcGnd - 0.5) + FxdCnvsGnd * (1.0 - 2.0 * (BlndSrcGnd - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsGni);
                        } else if (BlndSrcGnd == 0.5) {
                            BlndCnvsB[ci + 1] = (byte)(cf0 * (MnrCoef * (double)BlndSrcGni) + cf1 * (double)FxdCnvsB[ci + 1]);
                        }

                        if (BlndSrcBld < 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * (FxdCnvsBld * 2.0 * BlndSrcBld * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld > 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MjrCoef * ((2.0 * (BlndSrcBld - 0.5) + FxdCnvsBld * (1.0 - 2.0 * (BlndSrcBld - 0.5))) * 255.0) + MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsBli);
                        } else if (BlndSrcBld == 0.5) {
                            BlndCnvsB[ci + 0] = (byte)(cf0 * (MnrCoef * (double)BlndSrcBli) + cf1 * (double)FxdCnvsB[ci + 0]);
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }

                    ++x;
                    mp00x = (double)x * mp00;
                    mp10x = (double)x * mp10;
                    ms00x = (double)x * ms00;
                    ms10x = (double)x * ms10;
                    // Indexes are recomputed from i and x after each step rather than incremented.
                    mi = i + x;
                    ci = i * 3 + x * 3;
                }

                ++y;
                mp11y = (double)y * mp11;
                mp01y = (double)y * mp01;
                ms11y = (double)y * ms11;
                ms01y = (double)y * ms01;
                // i moves to the start of the next canvas row.
                i = y * CnvsWidth;
            }
        }
    }

	/**
	 * Plain mix mode: each channel becomes cf0 times the source byte plus (1 - cf0) times the
	 * canvas byte, with no colour formula; MjrCoef and MnrCoef are not read by either method.
	 */
	class IdntyProcessor implements BlndProcessor {
		
		/**
		 * Full pass; the blending branch ends in continue, so the copy-through after the if runs
		 * only when the weight is 0 or the source point is unusable.
		 */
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
			
			// Scratch values start at 0; each is assigned before it is read in the loop.
			px = py = sx = sy = s = mi = 0;
			cf0 = cf1 = 0.0;
			mp00x = mp10x = ms00x = ms10x = 0.0;
			// Row terms for the first row (y = 0)
			mp01y = 0 * mp01;
			mp11y = 0 * mp11;
			ms01y = 0 * ms01;
			ms11y = 0 * ms11;
			
			// i is the mask index of the row start, recomputed after ++y.
			for (int y = 0, i=0; y < CnvsHeight; ++y, i = y*CnvsWidth ) {
				// Column terms for the first column (x = 0)
				mp00x = 0 * mp00;
				mp10x = 0 * mp10;
				ms00x = 0 * ms00;
				ms10x = 0 * ms10;
				
				// Indexes of the row's first pixel in the mask and in the canvas.
				mi = i;
				ci = i*3;
				
				// The update steps mi and ci, then recomputes the column products for the new x.
				for (int x = 0; x < CnvsWidth; ++x, ++mi, ci+=3, mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10) {
					px = (int)( mp00x + mp01y + mp02 + 0.5 );
					py = (int)( mp10x + mp11y + mp12 + 0.5 );
					
					sx = (int)( ms00x + ms01y + ms02 + 0.5);
					sy = (int)( ms10x + ms11y + ms12 + 0.5);
					
					// Outside an unwrapped stencil the value is 0xff, so only the mask limits the
					// weight.
					s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 0xff : StnclSrcB[(Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth+Math.floorMod(sx, StnclSrcWidth)] & 0xff;
					// Stencil 128 with mask byte 255 at DfltCoef 100 gives 128/255, about 0.502.
					cf0 = BlndCoeffLookup[ Math.min(s, SelMskB[mi] & 0xff) ][DfltCoef];
					
					if( cf0 > 0.0 ){
						// Without wrapping, a point off the colour source falls through to the
						// copy below.
						if( ColSrcWrap || ( px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0 ) ){
							cf1 = 1.0 - cf0;
							final int pi = (Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3+(Math.floorMod(px, ColSrcWidth))*3;
							// With cf0 0.5, source red 200 and canvas red 100 the result is 150.
							BlndCnvsB[ci+2] = (byte) (cf0*(ColSrcB[pi+2] & 0xff) + cf1*(FxdCnvsB[ci+2] & 0xff) );
							BlndCnvsB[ci+1] = (byte) (cf0*(ColSrcB[pi+1] & 0xff) + cf1*(FxdCnvsB[ci+1] & 0xff) );
							BlndCnvsB[ci+0] = (byte) (cf0*(ColSrcB[pi+0] & 0xff) + cf1*(FxdCnvsB[ci+0] & 0xff) );
							// Skips the copy-through below, which would overwrite the blend just
							// written.
							continue;
						}
					}
					// Reached only when the weight is 0 or the source point is unusable.
					BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
					BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
					BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
				}
				// Row products are advanced here with y + 1 because the loop update increments y
				// only afterwards.
				mp01y = (y+1) * mp01;
				mp11y = (y+1) * mp11;
				ms01y = (y+1) * ms01;
				ms11y = (y+1) * ms11;
			}
		}
		
		/**
		 * Region form of the plain mix over the rectangle clipped to the canvas; pixels outside
		 * keep their previous BlndCnvsB contents.
		 */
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
			
			// Ends become exclusive and clipped to the canvas before the starts are clamped.
			SelWidth = SelWidth+SelX > CnvsWidth ?  CnvsWidth : SelWidth+SelX ;
			SelHeight = SelHeight+SelY > CnvsHeight ? CnvsHeight : SelHeight+SelY ;
			
			SelX = SelX >= 0 ? SelX : 0;
			SelY = SelY >= 0 ? SelY : 0;
			
			// Row products for the first selected row; later rows get them at the end of the body.
			mp01y = SelY * mp01;
			mp11y = SelY * mp11;
			ms01y = SelY * ms01;
			ms11y = SelY * ms11;
			
			// i starts at the SelY row and is recomputed after each ++y.
			for (int y = SelY, i=SelY*CnvsWidth; y < SelHeight; ++y, i = y*CnvsWidth ) {
				mp00x = SelX * mp00;
				mp10x = SelX * mp10;
				ms00x = SelX * ms00;
				ms10x = SelX * ms10;
				
				// Indexes of column SelX in the current row.
				mi = i + SelX;
				ci = i*3 + (SelX*3);
				
				for (int x = SelX; x < SelWidth; ++x, ++mi, ci+=3, mp00x = x*mp00, mp10x = x*mp10, ms00x = x*ms00, ms10x = x*ms10) {
					
					px = (int)(mp00x + mp01y + mp02 + 0.5);
					py = (int)(mp10x + mp11y + mp12 + 0.5);
					
					sx = (int)(ms00x + ms01y + ms02 + 0.5);
					sy = (int)(ms10x + ms11y + ms12 + 0.5);
					
					s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 0xff : StnclSrcB[(Math.floorMod(sy, StnclSrcHeight))*StnclSrcWidth+Math.floorMod(sx, StnclSrcWidth)] & 0xff;
					cf0 = BlndCoeffLookup[ Math.min(s, SelMskB[mi] & 0xff) ][DfltCoef];
					
					if( cf0 > 0.0 ){
						// Without wrapping, a point off the colour source falls through to the
						// copy.
						if( ColSrcWrap || ( px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0 ) ){
							cf1 = 1.0 - cf0;
							final int pi = (Math.floorMod(py, ColSrcHeight))*ColSrcWidth*3+(Math.floorMod(px, ColSrcWidth))*3;
							BlndCnvsB[ci+2] = (byte) (cf0*(ColSrcB[pi+2] & 0xff) + cf1*(FxdCnvsB[ci+2] & 0xff) );
							BlndCnvsB[ci+1] = (byte) (cf0*(ColSrcB[pi+1] & 0xff) + cf1*(FxdCnvsB[ci+1] & 0xff) );
							BlndCnvsB[ci+0] = (byte) (cf0*(ColSrcB[pi+0] & 0xff) + cf1*(FxdCnvsB[ci+0] & 0xff) );
							// Skips the copy-through so the blend stays in place.
							continue;
						}
					}
					BlndCnvsB[ci+2] = FxdCnvsB[ci+2];
					BlndCnvsB[ci+1] = FxdCnvsB[ci+1];
					BlndCnvsB[ci+0] = FxdCnvsB[ci+0];
				}
				// Row products for the next row, since y is incremented only by the loop update.
				mp01y = (y+1) * mp01;
				mp11y = (y+1) * mp11;
				ms01y = (y+1) * ms01;
				ms11y = (y+1) * ms11;
			}
		}
	}

/*
 * Blend processors working on interleaved BGR byte buffers. The class holds the buffers and
 * size fields the blend code works on, and an inner processor that blends pixels
 * with an identity-style multiply for the whole canvas or a selected region.
 */
	class IdntyMultProcessor implements BlndProcessor {

		/**
		 * Full pass: MjrCoef weights the plain source byte and MnrCoef a multiply of source and
		 * canvas fractions scaled to 0..255, and that sum is mixed with the canvas byte by the
		 * weight.
		 */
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

			// Scratch values for the stencil value and mapped coordinates, reassigned per pixel.
			int s = 0, px = 0, py = 0, sx = 0, sy = 0;

			double cf0 = 0, cf1 = 0;

			// All loop state is declared in the header; the update resets x to 0 and moves i, mi
			// and ci to the start of the next row.
			for (int x, y = x = 0, i = 0, mi = 0, ci = 0, pi = 0, FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli; y < CnvsHeight;

			++y, x = 0, i = y * CnvsWidth, mi = i, ci = i * 3) {

				// Row products for y and column products for x, which is 0 here, are taken at the
				// start of each row.
				double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*mp10;

				// The update steps mi and recomputes ci and the column products from the new x.
				for (; x < CnvsWidth; ++x, ++mi, ci = i * 3 + x * 3,  mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10) {

					px = (int) (mp00x + mp01y + mp02 + 0.5);

					py = (int) (mp10x + mp11y + mp12 + 0.5);

					sx = (int) (ms00x + ms01y + ms02 + 0.5);

					sy = (int) (ms10x + ms11y + ms12 + 0.5);


					// Without wrapping, positions outside the stencil count as full intensity
					if (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0))

						s = 255;

					else

						s = StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xff;

				

					// Weight from the smaller of stencil and mask bytes at column DfltCoef.
					cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xff))][DfltCoef];


					// Blending needs a positive weight and a source point inside the source or
					// wrapped.
					if (cf0 > 0.0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){

						cf1 = 1.0 - cf0;

						// floorMod folds wrapped points, then the three-byte stride gives the
						// source pixel start.
						pi = (Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3 + (Math.floorMod(px, ColSrcWidth)) * 3;


						// Canvas bytes are read once and used both in the multiply and in the
						// unblended share.
						FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;

						FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;

						// For red with source 200, canvas 100, cf0 1, MjrCoef and MnrCoef 0.5: 100
						// + 0.5 * 0.784 * 0.392 * 255, about 100 + 39.2, stored as 139.
						FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;
						
						//RChannel
						BlndCnvsB[ci + 2] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+2]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+2]&0xff]*ClrCoeffLookup[FxdCnvsRdi]*255.0))) + (cf1*FxdCnvsRdi));
						

						//GChannel
						BlndCnvsB[ci + 1] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+1]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+1]&0xff]*ClrCoeffLookup[FxdCnvsGni]*255.0))) + (cf1*FxdCnvsGni));

						
						//BChannel
						BlndCnvsB[ci + 0] = (byte)(cf0*((MjrCoef*(ColSrcB[pi+0]&0xff) + (MnrCoef*ClrCoeffLookup[ColSrcB[pi+0]&0xff]*ClrCoeffLookup[FxdCnvsBli]*255.0))) + (cf1*FxdCnvsBli));


					} else {

						// Zero weight or an unwrapped source miss copies the canvas pixel.
						BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];

						BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];

						BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

					}

				}

			}

		}


		/**
		 * Region form of the source-plus-multiply pass over the rectangle clipped to the canvas.
		 */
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


			// x is seeded to 0 here but set to SelX by the loop header before use.
			int x, y = x = 0, i = 0, mi = 0, ci = 0, pi = 0, s = 0, px = 0, py = 0, sx = 0, sy = 0,

			FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

			double cf0 = 0, cf1 = 0;

			// Selection width and height become exclusive end coordinates clamped to the canvas
			SelWidth = (SelWidth + SelX) > CnvsWidth ? CnvsWidth : SelWidth + SelX;

			// Ends become exclusive and clipped to the canvas.
			SelHeight = (SelHeight + SelY) > CnvsHeight ? CnvsHeight : SelHeight + SelY;

			// Starts are clamped after the ends, so a negative start trims the area.
			SelX = SelX >= 0 ? SelX : 0;

			SelY = SelY >= 0 ? SelY : 0;


			// Row state: x back to SelX, i to the row start, mi and ci to column SelX of that row.
			for (y = SelY, x = SelX, i = SelY * CnvsWidth, mi = i + SelX, ci = i * 3 + SelX * 3; y < SelHeight;

			++y, x = SelX, i = y * CnvsWidth, mi = i + SelX, ci = i * 3 + SelX * 3) {

				// Row products for y and column products for the starting column.
				double mp11y = y * mp11, mp01y = y * mp01, ms11y = y * ms11, ms01y = y * ms01, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10;

				// The update steps mi and recomputes ci and the column products from the new x.
				for (; x < SelWidth; ++x, ++mi, ci = i * 3 + x * 3, mp00x = x * mp00, mp10x = x * mp10, ms00x = x * ms00, ms10x = x*ms10) {

					px = (int) (mp00x + mp01y + mp02 + 0.5);

					py = (int) (mp10x + mp11y + mp12 + 0.5);


					sx = (int) (ms00x + ms01y + ms02 + 0.5);

					sy = (int) (ms10x + ms11y + ms12 + 0.5);



					// Without wrapping, positions outside the stencil count as full intensity
					if (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0))

						s = 255;

					else

						s = StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) + (Math.floorMod(sx, StnclSrcWidth))] & 0xff;


					// Weight from the smaller of stencil and mask bytes.
					cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xff))][DfltCoef];


					// Same admission rule as the full pass.
					if (cf0 > 0.0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))){



						cf1 = 1.0 - cf0;

						// Wrapped source index with a three-byte stride.
						pi = (Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3 + (Math.floorMod(px, ColSrcWidth)) * 3;


						// Canvas bytes reused by the multiply and the unblended share.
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
						// Copy-through when the pixel is not blended.
						BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];

						BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];

						BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
					}

				}

			}
		}

	}

    /*
     * Multiply blend: each BGR channel of the color source is multiplied with the fixed canvas
     * and mixed into the blend canvas by a coefficient taken from the stencil and selection mask.
     */
    class MultProcessor implements BlndProcessor {
        /**
         * Full pass: each channel becomes cf0 times source fraction times canvas fraction times
         * 255, plus cf1 times the canvas byte; MjrCoef and MnrCoef are not read. Both fractions
         * are at most 1, so the multiply never exceeds either input: source 128 with canvas 128
         * gives about 64.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int s = 0; double cf1 = 0;
            // Row products, recomputed at the top of each row.
            double mp11y = 0, mp01y = 0, ms11y = 0, ms01y = 0;

            // i is the mask index of the row start, recomputed after y++.
            for (int y = 0, i = 0, mi, ci, px, py, sx, sy; y < CnvsHeight; y ++, i = y * CnvsWidth) {
                {
                    mp11y = y * mp11;
                    mp01y = y * mp01;
                    ms11y = y * ms11;
                    ms01y = y * ms01;
                }
                for (int x = 0; x < CnvsWidth; x ++) {
                    // Indexes are computed directly from i and x for each pixel.
                    mi = i + x;
                    ci = mi * 3;
                    // Column terms are multiplied here per pixel rather than cached.
                    px = (int)(x * mp00 + mp01y + mp02 + 0.5);
                    py = (int)(x * mp10 + mp11y + mp12 + 0.5);
                    sx = (int)(x * ms00 + ms01y + ms02 + 0.5);
                    sy = (int)(x * ms10 + ms11y + ms12 + 0.5);
                    // Outside an unwrapped stencil the value is 255, so only the mask limits the
                    // weight.
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : (StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) +
                        (Math.floorMod(sx, StnclSrcWidth))] & 0xFF);
                    // A stencil value of 255 with mask byte 255 at DfltCoef 30 gives 0.3.
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    // Blending needs a positive weight and a source point inside the source or
                    // wrapped.
                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        int pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        // Results pass through int before the byte cast; with weights summing to 1
                        // each stays within 0..255.
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF,
                            FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF,
                            FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF,
                            BlndCnvsRdi = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255)) + cf1 * FxdCnvsRdi),
                            BlndCnvsGni = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255)) + cf1 * FxdCnvsGni),
                            BlndCnvsBli = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255)) + cf1 * FxdCnvsBli);
                        // Written back at the B, G, R offsets 0, 1, 2.
                        BlndCnvsB[ci + 2] = (byte)BlndCnvsRdi; BlndCnvsB[ci + 1] = (byte)BlndCnvsGni; BlndCnvsB[ci + 0] = (byte)BlndCnvsBli;
                    } else {
                        // Zero weight or an unwrapped source miss copies the canvas pixel.
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2]; BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1]; BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }

        /**
         * Region form of the multiply pass over the rectangle clipped to the canvas; pixels
         * outside it keep their previous BlndCnvsB contents.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2], mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2], ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];
            int s = 0; double cf1 = 0;
            double mp11y = 0, mp01y = 0, ms11y = 0, ms01y = 0;

            // Ends become exclusive and clipped to the canvas.
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;
            // Starts are clamped after the ends are formed.
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            // i starts at the SelY row and follows y.
            for (int y = SelY, x, i = SelY * CnvsWidth, mi, ci, px, py, sx, sy; y < SelHeight; y ++, i = y * CnvsWidth) {
                {
                    mp11y = y * mp11;
                    mp01y = y * mp01;
                    ms11y = y * ms11;
                    ms01y = y * ms01;
                }
                // Columns run from SelX up to the exclusive end.
                for (x = SelX; x < SelWidth; x ++) {
                    mi = i + x;
                    // Canvas index of pixel (x, y), three bytes per pixel.
                    ci = (i * 3) + (x * 3);
                    px = (int)(x * mp00 + mp01y + mp02 + 0.5);
                    py = (int)(x * mp10 + mp11y + mp12 + 0.5);
                    sx = (int)(x * ms00 + ms01y + ms02 + 0.5);
                    sy = (int)(x * ms10 + ms11y + ms12 + 0.5);
                    s = !StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 : (StnclSrcB[((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) +
                        (Math.floorMod(sx, StnclSrcWidth))] & 0xFF);
                    // Weight from the smaller of stencil and mask bytes.
                    double cf0 = BlndCoeffLookup[Math.min(s, (SelMskB[mi] & 0xFF))][DfltCoef];
                    // Same admission rule as the full pass.
                    if (cf0 > 0 && (ColSrcWrap || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0))) {
                        cf1 = 1 - cf0;
                        int pi = ((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth * 3) + ((Math.floorMod(px, ColSrcWidth)) * 3);
                        int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF,
                            FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF,
                            FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF,
                            BlndCnvsRdi = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255)) + cf1 * FxdCnvsRdi),
                            BlndCnvsGni = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255)) + cf1 * FxdCnvsGni),
                            BlndCnvsBli = (int)((cf0 * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255)) + cf1 * FxdCnvsBli);
                        // Written back at the B, G, R offsets.
                        BlndCnvsB[ci + 2] = (byte)BlndCnvsRdi; BlndCnvsB[ci + 1] = (byte)BlndCnvsGni; BlndCnvsB[ci + 0] = (byte)BlndCnvsBli;
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2]; BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1]; BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                }
            }
        }
    }

    /**
     * Blends the colour source onto the canvas as a weighted mix of multiply
     * (MjrCoef) and screen (MnrCoef).
     */
    class MultScrnProcessor implements BlndProcessor {

        /**
         * Full pass: per channel cf0 * (MjrCoef * multiply + MnrCoef * screen) + cf1 * canvas
         * byte, where multiply is a*b*255 and screen is (b + a(1 - b))*255, with a the canvas
         * fraction and b the source fraction.
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef,
                double ColSrcTrns[], boolean ColSrcWrap, double StnclSrcTrns[], boolean StnclSrcWrap) {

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

            double cf0, cf1;
            int s = 0;

            int y = 0;
            // Row products for y = 0; the bottom of the outer loop refreshes them.
            double mp11y = 0 * mp11;
            double mp01y = 0 * mp01;
            double ms11y = 0 * ms11;
            double ms01y = 0 * ms01;
            // i is the mask index of the row start; mi and ci point at the current pixel.
            int i = 0, ci, mi;
            while (y < CnvsHeight) {
                int x = 0;
                // Column products for x = 0 on every row.
                double mp00x = 0 * mp00;
                double mp10x = 0 * mp10;
                double ms00x = 0 * ms00;
                double ms10x = 0 * ms10;
                mi = i;
                ci = i * 3;
                while (x < CnvsWidth) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);

                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Wrapping or an in-range point reads the stencil; otherwise the value is 255.
                    if (StnclSrcWrap || !(sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) {
                        s = StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    } else {
                        s = 255;
                    }
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];

                    // Zero weight goes to the outer else and an unusable source point to the inner
                    // else; both copy the canvas.
                    if (cf0 > 0) {

                        if (ColSrcWrap == true
                                || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                            cf1 = 1.0 - cf0;

                            // Folded coordinates; unwrapped points are already in range and stay
                            // unchanged.
                            int ix = Math.floorMod(px, ColSrcWidth);
                            int iy = Math.floorMod(py, ColSrcHeight);
                            int pi = (iy) * ColSrcWidth * 3 + ix * 3;

                            int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF;
                            int FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF;
                            int FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;

                            // Source fractions b; the multiply term reads them again through the
                            // table.
                            double BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                            double BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                            double BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                            // With MjrCoef equal to MnrCoef the multiply and screen terms add up
                            // to (a + b) * 255, so 0.5 each gives the average: source 128 with
                            // canvas 100 gives about 114 at cf0 1.
                            BlndCnvsB[ci + 2] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255) + MnrCoef * (255 * (BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)))) + cf1 * (FxdCnvsRdi));
                            BlndCnvsB[ci + 1] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255) + MnrCoef * (255 * (BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)))) + cf1 * (FxdCnvsGni));
                            BlndCnvsB[ci + 0] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255) + MnrCoef * (255 * (BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)))) + cf1 * (FxdCnvsBli));
                        } else {
                            // Unusable source point: copy the canvas pixel.
                            BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                            BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                            BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                        }
                    } else {
                        // Zero weight: copy the canvas pixel.
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    // x is incremented inside the expression, so the products and indexes below
                    // all use the new column.
                    mp00x = ++x * mp00;
                    mp10x = x * mp10;
                    ms00x = x * ms00;
                    ms10x = x * ms10;
                    ci = i * 3 + x * 3;
                    mi = i + x;
                }

                // Same pre-increment for y; i follows it.
                mp11y = ++y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                i = y * CnvsWidth;
            }
        }

        /**
         * Region form of the multiply-plus-screen pass over the rectangle clipped to the canvas.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef,
                double MnrCoef, int DfltCoef, double ColSrcTrns[],
                boolean ColSrcWrap, double StnclSrcTrns[], boolean StnclSrcWrap) {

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

            double cf0, cf1;
            int s = 0;

            // Ends become exclusive and clipped to the canvas.
            SelWidth = SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX;
            SelHeight = SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY;

            // Starts are clamped after the ends are formed.
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;

            // Row products start at the first selected row.
            int y = SelY;
            double mp11y = SelY * mp11;
            double mp01y = SelY * mp01;
            double ms11y = SelY * ms11;
            double ms01y = SelY * ms01;
            // i starts at the SelY row.
            int i = SelY * CnvsWidth, ci, mi;
            while (y < SelHeight) {
                int x = SelX;
                double mp00x = SelX * mp00;
                double mp10x = SelX * mp10;
                double ms00x = SelX * ms00;
                double ms10x = SelX * ms10;
                // mi and ci start at column SelX of the row.
                mi = i + SelX;
                ci = i * 3 + SelX * 3;
                while (x < SelWidth) {

                    int px = (int) (mp00x + mp01y + mp02 + 0.5);
                    int py = (int) (mp10x + mp11y + mp12 + 0.5);

                    int sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    int sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    if (StnclSrcWrap || !(sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0)) {
                        s = StnclSrcB[(Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(sx, StnclSrcWidth))] & 0xFF;
                    } else {
                        s = 255;
                    }
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xFF)][DfltCoef];

                    if (cf0 > 0) {

                        // Wrapping or an in-range point admits the blend.
                        if (ColSrcWrap == true || (px < ColSrcWidth && px >= 0 && py < ColSrcHeight && py >= 0)) {
                            cf1 = 1.0 - cf0;

                            int ix = Math.floorMod(px, ColSrcWidth);
                            int iy = Math.floorMod(py, ColSrcHeight);
                            int pi = (iy) * ColSrcWidth * 3 + ix * 3;

                            int FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xFF;
                            int FxdCnvsGni = FxdCnvsB[ci + 1] & 0xFF;
                            int FxdCnvsBli = FxdCnvsB[ci + 0] & 0xFF;

                            double BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF];
                            double BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF];
                            double BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF];

                            BlndCnvsB[ci + 2] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 2] & 0xFF] * ClrCoeffLookup[FxdCnvsRdi] * 255) + MnrCoef * (255 * (BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)))) + cf1 * (FxdCnvsRdi));
                            BlndCnvsB[ci + 1] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 1] & 0xFF] * ClrCoeffLookup[FxdCnvsGni] * 255) + MnrCoef * (255 * (BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)))) + cf1 * (FxdCnvsGni));
                            BlndCnvsB[ci + 0] = (byte) (cf0 * (MjrCoef * (ClrCoeffLookup[ColSrcB[pi + 0] & 0xFF] * ClrCoeffLookup[FxdCnvsBli] * 255) + MnrCoef * (255 * (BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)))) + cf1 * (FxdCnvsBli));
                        } else {
                            BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                            BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                            BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                        }
                    } else {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    }
                    // Pre-increment of x, then the products and indexes for the new column.
                    mp00x = ++x * mp00;
                    mp10x = x * mp10;
                    ms00x = x * ms00;
                    ms10x = x * ms10;
                    ci = i * 3 + x * 3;
                    mi = i + x;
                }

                // Pre-increment of y, then the row products and i.
                mp11y = ++y * mp11;
                mp01y = y * mp01;
                ms11y = y * ms11;
                ms01y = y * ms01;
                i = y * CnvsWidth;
            }
        }
    }

    /**
     * Screen mode: each channel becomes cf0 times (b + a(1 - b)) * 255 plus cf1 times the canvas
     * byte, with a and b the canvas and source fractions; the screen value is never below the
     * larger of a and b.
     */
    class ScrnProcessor implements BlndProcessor {
        /**
         * This class is an implementation of BlndProcessor using Screen blending mode.
         */

        /**
         * Blends all pixels on the canvas with respect to given parameters.
         *
         * @param MjrCoef - Major coefficient, not used by this blending mode.
         * @param MnrCoef - Minor coefficient, not used by this blending mode.
         * @param DfltCoef - Value between [0 - 100]. Column of the blend coefficient lookup.
         * @param ColSrcTrns - Transformation matrices of colour source in order to, scaling, rotation, flipping, etc.
         * @param ColSrcWrap - Wraps image, when image is out of borders of the source image.
         * @param StnclSrcTrns - Transformation matrices of stencil source in order to, scaling, rotation, flipping, etc.
         * @param StnclSrcWrap - Wraps stencil, when stencil is out of borders of the source image.
         *
         */
        @Override
        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int px, py, sx, sy, pi, s;
            double mp11y, mp01y, ms11y, ms01y;
            double mp00x, mp10x, ms00x, ms10x;
            double cf0 = 0, cf1 = 0, BlndSrcRdd, BlndSrcGnd, BlndSrcBld;
            int FxdCnvsRdi, FxdCnvsGni, FxdCnvsBli;

            int i, mi;
            int ci;

            // Row products and the row-start index i are computed at the top of each row.
            for (int y = 0; y < CnvsHeight; ++y) {
                mp11y = y * mp11; mp01y = y * mp01;
                ms11y = y * ms11; ms01y = y * ms01;
                i = y * CnvsWidth;
                for (int x = 0; x < CnvsWidth; ++x) {
                    mi = i + x;
                    // Canvas index is three times the mask index of the same pixel.
                    ci = 3 * mi;
                    mp00x = x * mp00; mp10x = x * mp10;
                    ms00x = x * ms00; ms10x = x * ms10;
                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);
                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    // Outside an unwrapped stencil the value is 255, so only the mask limits the
                    // weight.
                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 :
                            (StnclSrcB[
                                    ((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) +
                                            ((Math.floorMod(sx, StnclSrcWidth)) )
                                    ] & 0xff)) ;

                    // Weight from the smaller of stencil and mask bytes at column DfltCoef.
                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xff)][DfltCoef];
                    // The test is the negation of the blend condition: zero weight, or an
                    // unwrapped point outside the colour source, copies the canvas.
                    if (cf0 <= 0 || !ColSrcWrap && (px >= ColSrcWidth || px < 0 || py >= ColSrcHeight || py < 0)) {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];
                    } else {

                        cf1 = 1 - cf0;
                        // Source index: the folded pixel index times three.
                        pi = 3*(((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth) +
                                (Math.floorMod(px, ColSrcWidth)) );

                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;
                        FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;
                        FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;

                        // Source fractions b for the screen formula.
                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xff];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xff];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xff];

                        // Screen: a + b * (1 - a), mixed with the fixed canvas by cf0 / cf1
                        BlndCnvsB[ci + 2] = (byte) (cf0 * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255) + cf1 * FxdCnvsRdi);
                        // Example for one channel: source 128 (0.502) and canvas 100 (0.392) give
                        // (0.502 + 0.392 * 0.498) * 255, about 177 at cf0 1.
                        BlndCnvsB[ci + 1] = (byte) (cf0 * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255) + cf1 * FxdCnvsGni);
                        BlndCnvsB[ci + 0] = (byte) (cf0 * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255) + cf1 * FxdCnvsBli);

                    }

                }
            }

        }

        /**
         * Blends all pixels on the selected rectangle with respect to given parameters.
         *
         * @param SelX - X coordinate of the upper left corner of the placed selection area.
         * @param SelY - Y coordinate of the upper left corner of the placed selection area.
         * @param SelWidth - Width of the placed selection area.
         * @param SelHeight - Height of the placed selection area.
         * @param MjrCoef - Major coefficient, not used by this blending mode.
         * @param MnrCoef - Minor coefficient, not used by this blending mode.
         * @param DfltCoef - Value between [0 - 100]. Column of the blend coefficient lookup.
         * @param ColSrcTrns - Transformation matrices of colour source in order to, scaling, rotation, flipping, etc.
         * @param ColSrcWrap - Wraps image, when image is out of borders of the source image.
         * @param StnclSrcTrns - Transformation matrices of stencil source in order to, scaling, rotation, flipping, etc.
         * @param StnclSrcWrap - Wraps stencil, when stencil is out of borders of the source image.
         */
        @Override
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {

            // Transform coefficients unpacked in the same order as the full pass.
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int px, py, sx, sy, pi, s;
            double mp11y, mp01y, ms11y, ms01y;
            double mp00x, mp10x, ms00x, ms10x;
            double cf0 = 0, cf1 = 0, BlndSrcRdd= 0, BlndSrcGnd= 0, BlndSrcBld= 0;
            int FxdCnvsRdi=0, FxdCnvsGni=0, FxdCnvsBli=0;

            int i, mi;
            int ci;


            // SelWidth / SelHeight become the exclusive right / bottom bounds
            SelWidth = (SelWidth + SelX > CnvsWidth ? CnvsWidth : SelWidth + SelX);
            // Bottom bound clipped to CnvsHeight.
            SelHeight = (SelHeight + SelY > CnvsHeight ? CnvsHeight : SelHeight + SelY);
            // Starts are clamped after the ends, so SelX -5 with SelWidth 20 covers columns 0..14.
            SelX = (SelX >= 0 ? SelX : 0);
            SelY = (SelY >= 0 ? SelY : 0);

            // Rows run from SelY up to the exclusive bottom bound.
            for (int y = SelY; y < SelHeight; ++y) {
                mp11y = y * mp11; mp01y = y * mp01;
                ms11y = y * ms11; ms01y = y * ms01;
                i = y * CnvsWidth;
                // Columns run from SelX up to the exclusive right bound.
                for (int x = SelX; x < SelWidth; ++x) {
                    mi = i + x;
                    ci = 3 * mi;
                    mp00x = x * mp00; mp10x = x * mp10;
                    ms00x = x * ms00; ms10x = x * ms10;

                    px = (int) (mp00x + mp01y + mp02 + 0.5);
                    py = (int) (mp10x + mp11y + mp12 + 0.5);

                    sx = (int) (ms00x + ms01y + ms02 + 0.5);
                    sy = (int) (ms10x + ms11y + ms12 + 0.5);

                    s = (!StnclSrcWrap && (sx >= StnclSrcWidth || sx < 0 || sy >= StnclSrcHeight || sy < 0) ? 255 :
                            (StnclSrcB[
                                    ((Math.floorMod(sy, StnclSrcHeight)) * StnclSrcWidth) +
                                            ((Math.floorMod(sx, StnclSrcWidth)) )
                                    ] & 0xff)) ;


                    cf0 = BlndCoeffLookup[Math.min(s, SelMskB[mi] & 0xff)][DfltCoef];
                    // Negated blend condition, as in the full pass.
                    if (cf0 <= 0 || !ColSrcWrap && (px >= ColSrcWidth || px < 0 || py >= ColSrcHeight || py < 0)) {
                        BlndCnvsB[ci + 2] = FxdCnvsB[ci + 2];
                        BlndCnvsB[ci + 1] = FxdCnvsB[ci + 1];
                        BlndCnvsB[ci + 0] = FxdCnvsB[ci + 0];

                    } else {

                        cf1 = 1 - cf0;
                        pi = 3*(((Math.floorMod(py, ColSrcHeight)) * ColSrcWidth) +
                                (Math.floorMod(px, ColSrcWidth)) );

                        FxdCnvsRdi = FxdCnvsB[ci + 2] & 0xff;
                        FxdCnvsGni = FxdCnvsB[ci + 1] & 0xff;
                        FxdCnvsBli = FxdCnvsB[ci + 0] & 0xff;

                        BlndSrcRdd = ClrCoeffLookup[ColSrcB[pi + 2] & 0xff];
                        BlndSrcGnd = ClrCoeffLookup[ColSrcB[pi + 1] & 0xff];
                        BlndSrcBld = ClrCoeffLookup[ColSrcB[pi + 0] & 0xff];

                        // Screen: a + b * (1 - a), mixed with the fixed canvas by cf0 / cf1
                        BlndCnvsB[ci + 2] = (byte) (cf0 * ((BlndSrcRdd + ClrCoeffLookup[FxdCnvsRdi] * (1 - BlndSrcRdd)) * 255) + cf1 * FxdCnvsRdi);
                        BlndCnvsB[ci + 1] = (byte) (cf0 * ((BlndSrcGnd + ClrCoeffLookup[FxdCnvsGni] * (1 - BlndSrcGnd)) * 255) + cf1 * FxdCnvsGni);
                        BlndCnvsB[ci + 0] = (byte) (cf0 * ((BlndSrcBld + ClrCoeffLookup[FxdCnvsBli] * (1 - BlndSrcBld)) * 255) + cf1 * FxdCnvsBli);
                    }
                }
            }

        }

    }

    // Value Processor: keeps the luma of the colour source and the chroma of the fixed canvas
    class PureValProcessor implements BlndProcessor {

        public final void processPixels(double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Do Blending operation
            int S = 0; // Selection value
            double CoefDst = 0; // Coefficient for the Fixed Canvas data
            double CoefSrc = 0; // Coefficient for the Moving Canvas data
            double HiSrc = 0; // Luma (Y) of the colour source
            double MdSrc = 0; // Chroma (I) of the fixed canvas
            double LoSrc = 0; // Chroma (Q) of the fixed canvas
            double HiDst = 0; // Output red value
            double MdDst = 0; // Output green value
            double LoDst = 0; // Output blue value
            // T holds the largest channel when scaling is needed.
            double T = 0;
            int DistY = 0, DistX = 0;
            // Set colsrc and stnclsrc
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            int i = 0; // index of the first pixel of the current row
            // x is declared outside the inner loop so its final value, CnvsWidth, is still there
            // after the row.
            for(int y = 0, x; y < CnvsHeight; y++) {
                for(x = 0; x < CnvsWidth; x++) {
                    // map x,y to source pixel coordinates
                    DistX = (int)(mp00*x+mp01*y+mp02+0.5);
                    DistY = (int)(mp10*x+mp11*y+mp12+0.5);
                    // Stencil coordinates from the stencil transform, rounded like the source
                    // ones.
                    int DistX2 = (int)(ms00*x+ms01*y+ms02+0.5);
                    int DistY2 = (int)(ms10*x+ms11*y+ms12+0.5);
                    // Receive the Stencil Data and generate Color coefficients
                    S = StnclSrcWrap || (DistX2 < StnclSrcWidth && DistX2 >= 0 && DistY2 < StnclSrcHeight && DistY2 >= 0) ? ((int)StnclSrcB[(Math.floorMod(DistY2, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(DistX2, StnclSrcWidth))] & 0xFF) : 0xFF;
                    // Apply Blending Operation only on places designated by the selection
                    CoefSrc = BlndCoeffLookup[Math.min(S, SelMskB[i+x] & 0xFF)][DfltCoef];
                    // Copy-through when the weight is zero or the source point is unusable;
                    // continue then skips the blend.
                    if(CoefSrc <= 0 || !(ColSrcWrap || (DistX < ColSrcWidth && DistX >= 0 && DistY < ColSrcHeight && DistY >= 0))) {
                        // no blending required, just copy the pixel data of the fixed canvas
                        BlndCnvsB[i*3+x*3+2] = FxdCnvsB[i*3+x*3+2];
                        BlndCnvsB[i*3+x*3+1] = FxdCnvsB[i*3+x*3+1];
                        BlndCnvsB[i*3+x*3] = FxdCnvsB[i*3+x*3];
                        continue;
                    }
                    CoefDst = 1.0-CoefSrc;
                    // DistX and DistY are reused as the folded, in-range coordinates.
                    DistX = Math.floorMod(DistX, ColSrcWidth);
                    DistY = Math.floorMod(DistY, ColSrcHeight);
                    final int spx = DistY*ColSrcWidth*3+DistX*3;
                    // Source channels as fractions; only their luma is used below.
                    final double CnvsRdi = (((int)ColSrcB[spx+2]) & 0xFF) / 255.0;
                    final double CnvsGni = (((int)ColSrcB[spx+1]) & 0xFF) / 255.0;
                    final double CnvsBli = (((int)ColSrcB[spx]) & 0xFF) / 255.0;
                    // Canvas channels as fractions; they give the chroma and the unblended share.
                    final double FxdCnvsRdi = (((int)FxdCnvsB[i*3+x*3+2]) & 0xFF) / 255.0;
                    final double FxdCnvsGni = (((int)FxdCnvsB[i*3+x*3+1]) & 0xFF) / 255.0;
                    final double FxdCnvsBli = (((int)FxdCnvsB[i*3+x*3]) & 0xFF) / 255.0;

                    // define conversion matrix from YIQ back to RGB
                    final double Conv1_00 = 1.0F, Conv1_10 = 0.956F, Conv1_20 = 0.621F;
                    // The F suffix makes these float literals widened to double, so they carry
                    // float precision.
                    final double Conv1_01 = 1.0F, Conv1_11 = -0.272F, Conv1_21 = -0.647F;
                    final double Conv1_02 = 1.0F, Conv1_12 = -1.106F, Conv1_22 = 1.703F;

                    // define conversion matrix from RGB to YIQ
                    final double Conv0_00 = 0.299F, Conv0_10 = 0.587F, Conv0_20 = 0.114F;
                    // Rows of the RGB-to-YIQ matrix: first Y, then I, then Q.
                    final double Conv0_01 = 0.596F, Conv0_11 = -0.274F, Conv0_21 = -0.322F;
                    final double Conv0_02 = 0.211F, Conv0_12 = -0.523F, Conv0_22 = 0.312F;

                    // convert to YIQ: luma from the colour source, chroma from the fixed canvas
                    HiSrc = Conv0_00*CnvsRdi + Conv0_10*CnvsGni + Conv0_20*CnvsBli;
                    // A grey canvas gives I = Q = 0, so the output is grey at the source luma.
                    MdSrc = Conv0_01*FxdCnvsRdi + Conv0_11*FxdCnvsGni + Conv0_21*FxdCnvsBli;
                    LoSrc = Conv0_02*FxdCnvsRdi + Conv0_12*FxdCnvsGni + Conv0_22*FxdCnvsBli;

                    // convert back to rgb
                    HiDst = Conv1_00*HiSrc + Conv1_10*MdSrc + Conv1_20*LoSrc;
                    MdDst = Conv1_01*HiSrc + Conv1_11*MdSrc + Conv1_21*LoSrc;
                    LoDst = Conv1_02*HiSrc + Conv1_12*MdSrc + Conv1_22*LoSrc;

                    // normalize output
                    HiDst = Math.max(HiDst, 0);
                    // Negative channels are clamped to 0 before any scaling.
                    MdDst = Math.max(MdDst, 0);
                    LoDst = Math.max(LoDst, 0);
                    // If any channel exceeds 1 all are divided by the largest: (1.2, 0.6, 0.3)
                    // becomes (1.0, 0.5, 0.25).
                    if(HiDst > 1.0 || MdDst > 1.0 || LoDst > 1.0) {
                        T = Math.max(Math.max(HiDst, MdDst), LoDst);
                        HiDst /= T;
                        MdDst /= T;
                        LoDst /= T;
                    }

                    // With CoefSrc 1, a pure red source on a grey canvas gives luma 0.299 in all
                    // channels, about 76.
                    BlndCnvsB[i*3+x*3+2] = (byte)(255*(CoefSrc * HiDst + CoefDst * FxdCnvsRdi));
                    BlndCnvsB[i*3+x*3+1] = (byte)(255*(CoefSrc * MdDst + CoefDst * FxdCnvsGni));
                    BlndCnvsB[i*3+x*3] = (byte)(255*(CoefSrc * LoDst + CoefDst * FxdCnvsBli));
                }
                // x equals CnvsWidth here, so this moves i to the next row start.
                i += x;
            }
        }

        /**
         * Region form of the luma pass over the rectangle clipped to the canvas; pixels outside
         * keep their previous BlndCnvsB contents.
         */
        public final void processPixels(int SelX, int SelY, int SelWidth, int SelHeight, double MjrCoef, double MnrCoef, int DfltCoef, double[] ColSrcTrns, boolean ColSrcWrap, double[] StnclSrcTrns, boolean StnclSrcWrap) {
            // Do Blending operation
            int S = 0; // Selection value
            double CoefDst = 0; // Coefficient for the Fixed Canvas data
            double CoefSrc = 0; // Coefficient for the Moving Canvas data
            double HiSrc = 0; // Luma (Y) of the colour source
            double MdSrc = 0; // Chroma (I) of the fixed canvas
            double LoSrc = 0; // Chroma (Q) of the fixed canvas
            double HiDst = 0; // Output red value
            double MdDst = 0; // Output green value
            double LoDst = 0; // Output blue value
            double T = 0;
            int DistY = 0, DistX = 0;
            // Set colsrc and stnclsrc
            final double mp00 = ColSrcTrns[0], mp10 = ColSrcTrns[1], mp01 = ColSrcTrns[2];
            final double mp11 = ColSrcTrns[3], mp02 = ColSrcTrns[4], mp12 = ColSrcTrns[5];
            final double ms00 = StnclSrcTrns[0], ms10 = StnclSrcTrns[1], ms01 = StnclSrcTrns[2];
            final double ms11 = StnclSrcTrns[3], ms02 = StnclSrcTrns[4], ms12 = StnclSrcTrns[5];

            // define conversion matrix from YIQ back to RGB
            final double Conv1_00 = 1.0F, Conv1_10 = 0.956F, Conv1_20 = 0.621F;
            final double Conv1_01 = 1.0F, Conv1_11 = -0.272F, Conv1_21 = -0.647F;
            final double Conv1_02 = 1.0F, Conv1_12 = -1.106F, Conv1_22 = 1.703F;

            // define conversion matrix from RGB to YIQ
            final double Conv0_00 = 0.299F, Conv0_10 = 0.587F, Conv0_20 = 0.114F;
            final double Conv0_01 = 0.596F, Conv0_11 = -0.274F, Conv0_21 = -0.322F;
            final double Conv0_02 = 0.211F, Conv0_12 = -0.523F, Conv0_22 = 0.312F;

            // Ends become exclusive and clipped to the canvas.
            SelWidth = SelX + SelWidth > CnvsWidth ? CnvsWidth : SelX + SelWidth;
            SelHeight = SelY + SelHeight > CnvsHeight ? CnvsHeight : SelY + SelHeight;
            // Starts are clamped after the ends are formed.
            SelX = SelX >= 0 ? SelX : 0;
            SelY = SelY >= 0 ? SelY : 0;
            // Starts at the SelY row; the row loop adds CnvsWidth after each row.
            int i = SelY * CnvsWidth; // index of the first pixel of the current row
            for(int y = SelY, x; y < SelHeight; y++) {
                for(x = SelX; x < SelWidth; x++) {
                    // map x,y to source pixel coordinates
                    DistX = (int)(mp00*x+mp01*y+mp02+0.5);
                    DistY = (int)(mp10*x+mp11*y+mp12+0.5);
                    int DistX2 = (int)(ms00*x+ms01*y+ms02+0.5);
                    int DistY2 = (int)(ms10*x+ms11*y+ms12+0.5);
                    // Receive the Stencil Data and generate Color coefficients
                    S = StnclSrcWrap || (DistX2 < StnclSrcWidth && DistX2 >= 0 && DistY2 < StnclSrcHeight && DistY2 >= 0) ? ((int)StnclSrcB[(Math.floorMod(DistY2, StnclSrcHeight)) * StnclSrcWidth + (Math.floorMod(DistX2, StnclSrcWidth))] & 0xFF) : 0xFF;
                    // Apply Blending Operation only on places designated by the selection
                    CoefSrc = BlndCoeffLookup[Math.min(S, SelMskB[i+x] & 0xFF)][DfltCoef];
                    // Same copy-through rule as the full pass.
                    if(CoefSrc <= 0 || !(ColSrcWrap || (DistX < ColSrcWidth && DistX >= 0 && DistY < ColSrcHeight && DistY >= 0))) {
                        // no blending required, just copy the pixel data of the fixed canvas
                        BlndCnvsB[i*3+x*3+2] = FxdCnvsB[i*3+x*3+2];
                        BlndCnvsB[i*3+x*3+1] = FxdCnvsB[i*3+x*3+1];
                        BlndCnvsB[i*3+x*3] = FxdCnvsB[i*3+x*3];
                        continue;
                    }
                    CoefDst = 1.0-CoefSrc;
                    DistX = Math.floorMod(DistX, ColSrcWidth);
                    DistY = Math.floorMod(DistY, ColSrcHeight);
                    final int spx = DistY*ColSrcWidth*3+DistX*3;
                    final double CnvsRdi = (((int)ColSrcB[spx+2]) & 0xFF) / 255.0;
                    final double CnvsGni = (((int)ColSrcB[spx+1]) & 0xFF) / 255.0;
                    final double CnvsBli = (((int)ColSrcB[spx]) & 0xFF) / 255.0;
                    final double FxdCnvsRdi = (((int)FxdCnvsB[i*3+x*3+2]) & 0xFF) / 255.0;
                    final double FxdCnvsGni = (((int)FxdCnvsB[i*3+x*3+1]) & 0xFF) / 255.0;
                    final double FxdCnvsBli = (((int)FxdCnvsB[i*3+x*3]) & 0xFF) / 255.0;

                    // convert to YIQ: luma from the colour source, chroma from the fixed canvas
                    HiSrc = Conv0_00*CnvsRdi + Conv0_10*CnvsGni + Conv0_20*CnvsBli;
                    MdSrc = Conv0_01*FxdCnvsRdi + Conv0_11*FxdCnvsGni + Conv0_21*FxdCnvsBli;
                    LoSrc = Conv0_02*FxdCnvsRdi + Conv0_12*FxdCnvsGni + Conv0_22*FxdCnvsBli;

                    // convert back to rgb
                    HiDst = Conv1_00*HiSrc + Conv1_10*MdSrc + Conv1_20*LoSrc;
                    MdDst = Conv1_01*HiSrc + Conv1_11*MdSrc + Conv1_21*LoSrc;
                    LoDst = Conv1_02*HiSrc + Conv1_12*MdSrc + Conv1_22*LoSrc;

                    // normalize output
                    HiDst = Math.max(HiDst, 0);
                    MdDst = Math.max(MdDst, 0);
                    LoDst = Math.max(LoDst, 0);
                    if(HiDst > 1.0 || MdDst > 1.0 || LoDst > 1.0) {
                        T = Math.max(Math.max(HiDst, MdDst), LoDst);
                        HiDst /= T;
                        MdDst /= T;
                        LoDst /= T;
                    }

                    BlndCnvsB[i*3+x*3+2] = (byte)(255*(CoefSrc * HiDst + CoefDst * FxdCnvsRdi));
                    BlndCnvsB[i*3+x*3+1] = (byte)(255*(CoefSrc * MdDst + CoefDst * FxdCnvsGni));
                    BlndCnvsB[i*3+x*3] = (byte)(255*(CoefSrc * LoDst + CoefDst * FxdCnvsBli));
                }
                // Adds the full canvas width, not the selection width, because i indexes canvas
                // rows.
                i += CnvsWidth;
            }
        }
    }

    // Variables that reference common fields, so it is not necessary to pass them every time
    private final BlndProcessor[] BlndPs = {new PureClrProcessor(), new SftLtProcessor(), new SftLtHrdLtProcessor(), new HrdLtProcessor(), new HrdLtIdntyProcessor(), new IdntyProcessor(), new IdntyMultProcessor(), new MultProcessor(), new MultScrnProcessor(), new ScrnProcessor(), new PureValProcessor()};

    /**
     * Channel layout of the canvas and colour source: three bytes per pixel, red at offset 2,
     * green at 1, blue at 0.
     */
    public static final int CHLS = 3, CHO_R=2, CHO_G=1, CHO_B=0;


    /** Constructor to pre-compute coefficients. */
    public BGRiBlndProcessors() {
        // Fills both tables: ClrCoeffLookup[i] = i/255 and BlndCoeffLookup[i][j] =
        // (i/255)*(j/100), e.g. [51][50] is 0.1. The BlndPs initialiser has already run by now,
        // but the processors only read the tables when processPixels is called.
        for(int i = 0; i < 256; i++) {
            ClrCoeffLookup[i] = (i / 255.0);
            for(int j = 0; j < 101; j++) {
                BlndCoeffLookup[i][j] = (i / 255.0) * (j / 100.0);
            }
        }
    }

    /**
     * Src must be a DataBufferByte, or the cast throws ClassCastException, holding three bytes per
     * pixel in B, G, R order, with SrcSize giving its width and height. getData(0) returns bank
     * 0's backing array, so the processors read the buffer's live contents.
     */
    public void setColSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        ColSrcDB = (DataBufferByte)Src;
        ColSrcB = ColSrcDB.getData(0);
        ColSrcWidth = SrcSize.width;
        ColSrcHeight = SrcSize.height;
    }

    /**
     * Src must be a DataBufferByte with one grey byte per stencil pixel; with wrapping on, a zero
     * width or height in SrcSize makes floorMod throw ArithmeticException.
     */
    public void setStnclSrcTrgt(Rectangle SrcSize, DataBuffer Src) {
        StnclSrcDB = (DataBufferByte)Src;
        StnclSrcB = StnclSrcDB.getData(0);
        StnclSrcWidth = SrcSize.width;
        StnclSrcHeight = SrcSize.height;
    }

    // Register Canvasses at the Processor
    public void setCnvsTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs, DataBuffer BlndCnvs, DataBuffer SelMsk) {
        // BlndCnvs receives the output, FxdCnvs is only read and SelMsk holds one byte per canvas
        // pixel; all three are cast to DataBufferByte. This, setColSrcTrgt and setStnclSrcTrgt
        // must run before any processPixels, since the arrays start out null.
        BlndCnvsDB = (DataBufferByte)BlndCnvs;
        FxdCnvsDB = (DataBufferByte)FxdCnvs;
        BlndCnvsB = BlndCnvsDB.getData(0);
        FxdCnvsB = FxdCnvsDB.getData(0);
        SelMskDB = (DataBufferByte)SelMsk;
        SelMskB = SelMskDB.getData(0);
        // The loop bounds come from CnvsSize alone, so its width and height must fit all three
        // arrays.
        CnvsWidth = CnvsSize.width;
        CnvsHeight = CnvsSize.height;
    }

    /**
     * Index into BlndPs: 0 PureClrProcessor, 1 SftLtProcessor, 2 SftLtHrdLtProcessor, 3
     * HrdLtProcessor, 4 HrdLtIdntyProcessor, 5 IdntyProcessor, 6 IdntyMultProcessor, 7
     * MultProcessor, 8 MultScrnProcessor, 9 ScrnProcessor, 10 PureValProcessor. Any other value
     * throws ArrayIndexOutOfBoundsException, and each call for the same index returns the same
     * instance.
     */
    public BlndProcessor getBlndProcessor(int BlndProcess) {
        return BlndPs[BlndProcess];
    }

}
