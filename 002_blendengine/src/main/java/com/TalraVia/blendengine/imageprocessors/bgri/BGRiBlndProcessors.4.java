package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;

// Holds the fields and the inner HrdLtProcessor, which blends pixels with the
// hard-light rule over a full canvas or over a selected region.
public class BGRiBlndProcessors implements BlndProcessors
{
    private final double[][] BlndCoeffLookup = new double[0x100][0x65];
    private final double[] ClrCoeffLookup = new double[0x100];
    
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
    
    class HrdLtProcessor implements BlndProcessor
    {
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
            
            int s = 0;
            double cf1 = 0;
            
            int y = 0;
            double mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01;
            double mp00x, mp10x, ms00x, ms10x;
            
            // Blend every canvas pixel
            for(int mi, ci, i = 0, px, x, py, sx, sy; y < CnvsHeight; y++,
            // Update factors for the new row
            mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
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
                        (sy+StnclSrcHeight)%StnclSrcHeight*StnclSrcWidth+
                        (sx+StnclSrcWidth)%StnclSrcWidth] & 0xFF; // Read byte as unsigned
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
                        (py+ColSrcHeight ) % ColSrcHeight *ColSrcWidth*3+
                        (px+ColSrcWidth  ) % ColSrcWidth *3);
                        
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
                i += CnvsWidth;
            }
        }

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
            SelHeight = (SelHeight+SelY > CnvsHeight)?(CnvsHeight):(SelHeight+SelY);
            // Negative X and Y selection start at 0
            SelX      = (SelX           > 0         )?(SelX      ):(0           );
            SelY      = (SelY           > 0         )?(SelY      ):(0           );
            
            int y = SelY;
            double mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01;
            double mp00x, mp10x, ms00x, ms10x;
            
            // Blend every pixel of the selection
            for(int mi, ci, i = SelY*CnvsWidth, px, x, py, sx, sy; y < SelHeight; y++,
            // Update factors for the new row
            mp11y = y*mp11, mp01y = y*mp01, ms11y = y*ms11, ms01y = y*ms01)
            {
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
                        (sy+StnclSrcHeight)%StnclSrcHeight*StnclSrcWidth+
                        (sx+StnclSrcWidth)%StnclSrcWidth] & 0xFF; // Read byte as unsigned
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
                        (py+ColSrcHeight ) % ColSrcHeight *ColSrcWidth*3+
                        (px+ColSrcWidth  ) % ColSrcWidth *3);
                        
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
                i += CnvsWidth;
            }
        }
    }
}
