package com.TalraVia.imageprocessors;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/*##################################################################################################
||
||  Image Creation Factories. 
||
#**********************************************************************************/
public class ImageFactory {
    
    /*______________________________________________________________________________________________
    __Methods
    ______________________________________________*/
    
    /**
     *  Creates an image of the specified size and the specified colour model, filled with the background colour.
     *  @param colorModelType 0 for RGB byte, 1 for monochrome, 2 for RGB int
     *  @param colorSpace colour space of the image
     *  @param dimension size of the image
     *  @param backgroundColor colour the image is filled with
     *  @param progressListener not used
     */
    public static BufferedImage getBufferedImage(int colorModelType, ColorSpace colorSpace, Dimension dimension, Color backgroundColor, ProgressListener progressListener) {
        
        // An unknown type code returns null without creating an image. progressListener is never
        // read, so passing null is fine.
        switch (colorModelType) {
            
            case 0 // RGB Byte.
                :
                    ColorModel colorModel = new ComponentColorModel(colorSpace, new int[] {8, 8, 8}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    // Banded layout with one bank per band. The colour model above must describe
                    // the same three byte bands, or the BufferedImage constructor rejects the
                    // pair.
                    WritableRaster imageRaster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, (int)dimension.width, (int)dimension.height, 3, null);
                    BufferedImage returnImage = new BufferedImage(colorModel, imageRaster, false, null);
                    // New rasters start at zero, so without this fill the image would be black
                    // instead of backgroundColor.
                    Graphics2D bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, (int)dimension.width, (int)dimension.height);
                    return returnImage;
                    
            // TYPE_BYTE_GRAY ignores colorSpace; backgroundColor is reduced to one grey level when
            // it is drawn.
            case 1 // Monochrome.
                :
                    returnImage = new BufferedImage((int) dimension.width, (int) dimension.height, BufferedImage.TYPE_BYTE_GRAY);
                    bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, (int) dimension.width, (int) dimension.height);
                    return returnImage;
                    
            // Uses TYPE_3BYTE_BGR, three interleaved bytes per pixel, and ignores colorSpace. The
            // width/height overload builds the same byte layout but in colorSpace.
            case 2 // RGB Int.
                :
                    returnImage = new BufferedImage((int)dimension.width, (int)dimension.height, BufferedImage.TYPE_3BYTE_BGR);
                    bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, (int) dimension.width, (int) dimension.height);
                    return returnImage;
            default:
                return null;
        }
    }

    /**
     *  Creates an image of the specified size and the specified colour model, filled with the background colour.
     *  @param colorModelType 0 for RGB byte, 1 for monochrome, 2 for RGB int
     *  @param colorSpace colour space of the image
     *  @param width width of the image
     *  @param height height of the image
     *  @param backgroundColor colour the image is filled with
     *  @param progressListener not used
     */
    public static BufferedImage getBufferedImage(int colorModelType, ColorSpace colorSpace, int width, int height, Color backgroundColor, ProgressListener progressListener) {
        
        // Matches the Dimension overload except in the type 2 branch, which applies colorSpace.
        // Unknown codes again return null.
        switch (colorModelType) {
            
            case 0 // RGB Byte.
                :
                    ColorModel colorModel = new ComponentColorModel(colorSpace, new int[] {8, 8, 8}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    // Each band gets its own bank. For example, a 4x2 image gets three banks of 8
                    // bytes.
                    WritableRaster imageRaster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, width, height, 3, null);
                    BufferedImage returnImage = new BufferedImage(colorModel, imageRaster, false, null);
                    Graphics2D bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, width, height);
                    return returnImage;
                    
            case 1 // Monochrome.
                :
                    returnImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
                    bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, width, height);
                    return returnImage;
                    
            case 2 // RGB Int.
                :
                    // Interleaved bytes in BGR order.
                    int[] tempOffsetRGB = {2, 1, 0};
                    int[] tempNumberBitsRGB = {8, 8, 8};
                    
                    // Three 8-bit byte bands with no alpha, matching the three-band interleaved
                    // raster below.
                    ColorModel returnRGBColorModel = new ComponentColorModel(colorSpace, tempNumberBitsRGB, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

                    // Pixel stride 3, scanline stride width*3, band offsets {2,1,0}. In a 4-pixel
                    // row, pixel 1 has blue at byte 3, green at 4 and red at 5, and the next row
                    // starts at byte 12.
                    WritableRaster returnRGBRaster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, width * 3, 3, tempOffsetRGB, null);
                    
                    returnImage = new BufferedImage(returnRGBColorModel, returnRGBRaster, false, null);
                    // Without this fill the zeroed raster would show black.
                    bufferedGraphics = returnImage.createGraphics();
                    bufferedGraphics.setColor(backgroundColor);
                    bufferedGraphics.fillRect(0, 0, width, height);
                    return returnImage;
            default:
                return null;
        }
    }
}
