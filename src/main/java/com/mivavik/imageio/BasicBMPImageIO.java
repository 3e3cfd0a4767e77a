/*
 * Reads and writes uncompressed 24- and 32-bit BMP data, moving it between ImageIO streams and
 * byte-backed BufferedImage rasters. The File and URL overloads open a stream, pass it to the
 * matching ImageInputStream or ImageOutputStream overload with newReset set to true, and then
 * close it. Each stream overload reads the 14-byte file header and the 40-byte info header in
 * little-endian order. It takes the width at info offset 4, the height at 8 (negative means
 * top-down), the bit count at 14 and the compression at 16. The readers check these values, then
 * copy rows into the target raster with the 4-byte row padding removed, and report progress as
 * they go. The static WorkingBitmapType sets the row order for write calls that are given no type.
 */
package com.mivavik.imageio;

import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.ImageChangeEvent;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.io.util.Files;
import com.mivavik.net.util.URLs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Handles BMP file types: reading and writing.
 * This class only handles 24 and 32 bit uncompressed bitmamps.
 * It uses the ImageInputStream
 * @see ImageInputStream
 * @see ImageOutputStream
 */
public class BasicBMPImageIO
{

 /**
  * The bottom up bitmap type.
  */
    public static final int BITMAP_TYPE_BOTTOM_UP = 0;

 /**
  * The top down bitmap type.
  */
    public static final int BITMAP_TYPE_TOP_DOWN = 1;


    /**
     * Row order used by the write overloads that take no type. Only setWorkingBitmapType changes
     * it, and because it is static the one value is shared by every caller in the JVM.
     */
    protected static int WorkingBitmapType = BITMAP_TYPE_BOTTOM_UP;



    /**
     * Gives true only when the file name's extension is "bmp" in any letter case and the header
     * check passes. Any exception, including one from a stream that could not be created, is
     * caught and gives false rather than reaching the caller.
     */
    public static boolean validateReadColorModel(File newFile, int newColMdl)
    {
        try {
            String newExtension = Files.getExtension(newFile);
            if(!newExtension.equalsIgnoreCase("bmp"))
                return false;
            ImageInputStream newStream =
                ImageIO.createImageInputStream(newFile);
            boolean newValue = BasicBMPImageIO.validateReadColorModel(
                newStream,
                true,
                newColMdl);
            newStream.close();
            return newValue;
        }catch(Exception Ex) {
            return false;
        }
    }


    /**
     * URL form of the file check: the extension comes from the URL, the header is read from the
     * URL's stream, and both streams are closed after a successful check. Any exception gives
     * false.
     */
    public static boolean validateReadColorModel(URL newFile, int newColMdl)
    {
        try {
            String newExtension = URLs.getExtension(newFile);
            if(!newExtension.equalsIgnoreCase("bmp"))
                return false;
            InputStream newURLStream = newFile.openStream();
            ImageInputStream newStream =
                ImageIO.createImageInputStream(newURLStream);
            boolean newValue = BasicBMPImageIO.validateReadColorModel(
                newStream,
                true,
                newColMdl);
            newStream.close();
            newURLStream.close();
            return newValue;
        }catch(Exception Ex) {
            return false;
        }
    }


    /**
     * Checks the header at the stream's current position against a colour model. Compression must
     * be 0. COLOR_MODEL_M then accepts any bit count, BGRI needs 24 and BGRAI needs 32. For
     * example, a 32-bit uncompressed file checked against BGRI gives false. When newReset is true
     * the position is marked first and restored before returning, so a later full read starts at
     * the header again.
     */
    public static boolean validateReadColorModel(
        ImageInputStream newStream,
        boolean newReset,
        int newColMdl) throws IOException
    {
        try {
            if(newReset)
                newStream.mark();

            // The file header is read only to move past its 14 bytes; none of its fields are used
            // here.
            byte[] FileHeaderBuffer = new byte[14];
            ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
            FileHeader.order(ByteOrder.LITTLE_ENDIAN);

            newStream.read(FileHeaderBuffer);
            FileHeader.rewind();

            byte[] InfoHeaderBuffer = new byte[40];
            ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
            InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
            newStream.read(InfoHeaderBuffer);
            InfoHeader.rewind();

            // Offsets are relative to the start of the 40-byte info header: a 16-bit bit count at
            // 14 and a 32-bit compression code at 16.
            short bitcount        = InfoHeader.getShort(14);
            int compression       = InfoHeader.getInt(16);

            if(newReset)
                newStream.reset();
            return((compression == 0) &&
                   (
                       (newColMdl == Images.COLOR_MODEL_M) ||
                       ((newColMdl == Images.COLOR_MODEL_BGRI) && (bitcount == 24)) ||
                       ((newColMdl == Images.COLOR_MODEL_BGRAI) && (bitcount == 32))
                   )
            );
        }catch(Exception Ex) {
            // The original failure is kept as the cause, so callers can still see what went wrong
            // inside the header parsing.
            IOException newEx = new IOException();
            newEx.initCause(Ex);
            throw(newEx);
        }
    }


    /**
     * Only the two byte-interleaved colour models are accepted for writing, matching the 24- and
     * 32-bit layouts that write produces.
     */
    public static boolean validateWriteColorModel(int newColMdl)
    {
        return((newColMdl == Images.COLOR_MODEL_BGRAI) ||
            (newColMdl == Images.COLOR_MODEL_BGRI));
    }


    // a missing or unreadable file gives no stream: say so instead of failing later
    private static ImageInputStream openStream(File newFile) throws IOException
    {
        // ImageIO returns null instead of throwing when no stream can be made for the file, so
        // this check turns that case into an IOException that names the file.
        ImageInputStream newStream = ImageIO.createImageInputStream(newFile);
        if(newStream == null)
            throw(new IOException("Cannot read " + newFile));
        return newStream;
    }


    /**
     * Reads the whole image from a file, reusing newTarget only if its size matches the file;
     * otherwise a new image is returned and reported to the listener.
     */
    public static BufferedImage read(
        File newFile,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        BufferedImage newImage = BasicBMPImageIO.read(
             newStream,
             true,
             newTarget,
             newImageListener,
             newProgressListener);
        newStream.close();
        return(newImage);
    }


    /**
     * File form of the region read: the result covers only newRegion, and a null region reads the
     * whole image.
     */
    public static BufferedImage read(
        File newFile,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        BufferedImage newImage = BasicBMPImageIO.read(
             newStream,
             true,
             newRegion,
             newTarget,
             newImageListener,
             newProgressListener);
        newStream.close();
        return(newImage);
    }


    /**
     * URL form of the full read; both the ImageIO stream and the underlying URL stream are closed
     * after a successful read.
     */
    public static BufferedImage read(
        URL newFile,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        BufferedImage newImage = BasicBMPImageIO.read(
             newStream,
             true,
             newTarget,
             newImageListener,
             newProgressListener);
        newStream.close();
        newURLStream.close();
        return(newImage);
    }


    /**
     * URL form of the region read; both streams are closed after a successful read.
     */
    public static BufferedImage read(
        URL newFile,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        BufferedImage newImage = BasicBMPImageIO.read(
             newStream,
             true,
             newRegion,
             newTarget,
             newImageListener,
             newProgressListener);
        newStream.close();
        newURLStream.close();
        return(newImage);
    }




    /**
     * Decodes the pixel data that directly follows the two headers into the target raster. The
     * steps run in this order: parse and check the headers, set up progress, pick or create the
     * target, read the rows in file order, and finally reset the stream when newReset is true.
     */
    public static BufferedImage read(
        ImageInputStream newStream,
        boolean newReset,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();


        // Height is signed: a positive value stores rows bottom-up, a negative one stores them
        // top-down. For example, -480 becomes a top-down image 480 rows high.
        // Math.abs(Integer.MIN_VALUE) stays negative, so checkDimensions rejects that value.
        int newType = BITMAP_TYPE_BOTTOM_UP;
        int newWidth          = InfoHeader.getInt(4);
        int newHeight         = InfoHeader.getInt(8);
        if(newHeight < 0) {
            newType = BITMAP_TYPE_TOP_DOWN;
            newHeight = Math.abs(newHeight);
        }
        short newBitCount     = InfoHeader.getShort(14);
        int newCompression    = InfoHeader.getInt(16);

        // only uncompressed 24 and 32 bit data is supported
        if((newCompression != 0) || !((newBitCount == 24) || (newBitCount == 32)))
            throw(new IOException("Invalid BMP data"));

        // Dimensions are checked before any image is allocated, so a header with a huge size or
        // too little data fails without first creating a large image.
        BasicBMPImageIO.checkDimensions(newStream, newWidth, newHeight, newBitCount);

        // Opens a progress range that the popProgressRange call at the end of the read closes
        // again. Each row then reports ((int)(j/progress))+1 with progress = height/100. For a
        // height of 200, row j=50 reports 26.
        if(newProgressListener != null)
            newProgressListener.pushProgressRange(0,11,10000);

        // The caller's image is reused only when its width and height match the file. Otherwise a
        // new image is made in BGRI for 24 bits or BGRAI for 32 bits, and the listener is told,
        // because the returned object is then not the one passed in.
        if((newTarget == null) ||
           (newTarget.getWidth() != newWidth) ||
           (newTarget.getHeight() != newHeight))
        {
            newTarget =
                Images.getImage(
                    newWidth,
                    newHeight,
                    Color.WHITE,
                    newBitCount == 24 ? Images.COLOR_MODEL_BGRI : Images.COLOR_MODEL_BGRAI);

            if(newImageListener != null)
                newImageListener.imageChanged(new ImageChangeEvent(BasicBMPImageIO.class, newTarget));

        }
        // The raster must be backed by a DataBufferByte, or this cast throws ClassCastException; a
        // reused target needs the same backing.
        DataBufferByte RestoreDataBuffer = (DataBufferByte) newTarget.getRaster().getDataBuffer();
        // File bytes are copied into this array unchanged, so the raster's sample order must match
        // the pixel byte order stored in the file.
        byte[] RestoreData = RestoreDataBuffer.getData();
        double progress = newHeight/100.0;


        int colspan = ((newBitCount == 24) ? 3 : 4);
        // Each file row is padded to a multiple of 4 bytes. For example, a width of 5 at 24 bits
        // gives 15 bytes, 15 % 4 = 3, so the pad is 1. A width of 4 gives 12 bytes and a computed
        // pad of 4, which is reset to 0.
        int padcount = 4 - (newWidth * colspan) % 4;
        if(padcount == 4)
            padcount = 0;
        // Row length without padding; rows are placed at i*rowspan, so the raster must hold its
        // rows back to back with no gaps.
        int rowspan = newWidth * colspan;
        byte[] pad = new byte[padcount];
        if(newProgressListener != null)
            newProgressListener.progressEvent(1);

        if(newType == BITMAP_TYPE_BOTTOM_UP)
        {
            // In a bottom-up file the first stored row is the image's last row, so i counts down
            // from height-1 while j counts the rows read so far for progress.
            for (int i=newHeight-1, j=0; i >= 0; i--, j++) {
                newStream.read(RestoreData, i*rowspan, rowspan);
                // The pad bytes are read and thrown away so the next read starts at the beginning
                // of the next stored row.
                newStream.read(pad);

                if(newProgressListener != null)
                    newProgressListener.progressEvent(((int)(j/progress))+1);
            }
        }
        else {
            // Top-down 24-bit rows come in image order, but each one still carries padding that
            // must be skipped.
            if(newBitCount == 24)
            {
                for (int i=0; i < newHeight; i++) {
                    newStream.read(RestoreData, i*rowspan, rowspan);
                    newStream.read(pad);

                    if(newProgressListener != null)
                        newProgressListener.progressEvent(((int)(i/progress))+1);
                }
            }
            else if(newBitCount == 32)
                newStream.read(RestoreData);
        }
        if(newProgressListener != null)
            newProgressListener.popProgressRange();

        // Returns the stream to the position marked at the start, so the caller sees the header
        // again.
        if(newReset)
            newStream.reset();
        return(newTarget);
    }


    /**
     * Reads only newRegion: the whole image is first decoded into a full-size temporary image, and
     * the region is then copied into a target sized to the region. A null region goes to the full
     * read instead.
     */
    public static BufferedImage read(
        ImageInputStream newStream,
        boolean newReset,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        if(newRegion == null)
            return(BasicBMPImageIO.read(newStream, newReset, newTarget, newImageListener, newProgressListener));
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();


        int newType = BITMAP_TYPE_BOTTOM_UP;
        int newWidth          = InfoHeader.getInt(4);
        int newHeight         = InfoHeader.getInt(8);
        if(newHeight < 0) {
            newType = BITMAP_TYPE_TOP_DOWN;
            newHeight = Math.abs(newHeight);
        }
        short newBitCount     = InfoHeader.getShort(14);
        int newCompression    = InfoHeader.getInt(16);

        // only uncompressed 24 and 32 bit data is supported
        if((newCompression != 0) || !((newBitCount == 24) || (newBitCount == 32)))
            throw(new IOException("Invalid BMP data"));

        BasicBMPImageIO.checkDimensions(newStream, newWidth, newHeight, newBitCount);

        if(newProgressListener != null)
            newProgressListener.pushProgressRange(0,12,10000);

        // Here the target is compared with the region's size, not the file's, because the region
        // is what gets returned.
        if((newTarget == null) ||
           (newTarget.getWidth() != newRegion.width) ||
           (newTarget.getHeight() != newRegion.height))
        {
            newTarget =
                Images.getImage(
                    newRegion.width,
                    newRegion.height,
                    Color.WHITE,
                    newBitCount == 24 ? Images.COLOR_MODEL_BGRI : Images.COLOR_MODEL_BGRAI);

            if(newImageListener != null)
                newImageListener.imageChanged(new ImageChangeEvent(BasicBMPImageIO.class, newTarget));
        }
        // The temporary image always has the file's full size, so this read needs memory for the
        // whole image plus the region.
        BufferedImage TempImage = Images.getImage(
                    newWidth,
                    newHeight,
                    Color.WHITE,
                    newBitCount == 24 ? Images.COLOR_MODEL_BGRI : Images.COLOR_MODEL_BGRAI);

        DataBufferByte RestoreDataBuffer = (DataBufferByte) TempImage.getRaster().getDataBuffer();
        byte[] RestoreData = RestoreDataBuffer.getData();
        double progress = newHeight/100.0;


        int colspan = ((newBitCount == 24) ? 3 : 4);
        int padcount = 4 - (newWidth * colspan) % 4;
        if(padcount == 4)
            padcount = 0;
        int rowspan = newWidth * colspan;
        byte[] pad = new byte[padcount];
        if(newProgressListener != null)
            newProgressListener.progressEvent(1);

        if(newType == BITMAP_TYPE_BOTTOM_UP)
        {
            for (int i=newHeight-1, j=0; i >= 0; i--, j++) {
                newStream.read(RestoreData, i*rowspan, rowspan);
                newStream.read(pad);

                if(newProgressListener != null)
                    newProgressListener.progressEvent(((int)(j/progress))+1);
            }
        }
        else {
            if(newBitCount == 24)
            {
                for (int i=0; i < newHeight; i++) {
                    newStream.read(RestoreData, i*rowspan, rowspan);
                    newStream.read(pad);

                    if(newProgressListener != null)
                        newProgressListener.progressEvent(((int)(i/progress))+1);
                }
            }
            else if(newBitCount == 32)
                newStream.read(RestoreData);
        }
        // shift the full image so that the region lands at the target origin
        Graphics2D g2d = newTarget.createGraphics();
        // Drawing at (-x, -y) moves the region's corner to the target's origin. For a region at
        // (100, 50) of size 20x10, file pixel (100, 50) lands at (0, 0) and everything outside
        // 20x10 is clipped. Target pixels that the region does not cover, where it runs past the
        // image, keep their previous contents.
        g2d.drawImage(
            TempImage,
            null,
            -newRegion.x,
            -newRegion.y);

        if(newProgressListener != null)
        {
            // A final event of 12 marks the copy as done before the range opened at the start is
            // closed.
            newProgressListener.progressEvent(12);
            newProgressListener.popProgressRange();
        }
        if(newReset)
            newStream.reset();
        return(newTarget);
    }



    /**
     * Reads a file as an 8-bit grey image, reusing newTarget only when its size matches the file.
     */
    public static BufferedImage readGrey(
        File newFile,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        BufferedImage newImage = BasicBMPImageIO.readGrey(
            newStream,
            true,
            newTarget,
            newImageListener,
            newProgressListener);
        newStream.close();
        return(newImage);
    }


    /**
     * File form of the grey read that takes a region; the region is passed on to the stream
     * overload.
     */
    public static BufferedImage readGrey(
        File newFile,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        BufferedImage newImage = BasicBMPImageIO.readGrey(
            newStream,
            true,
            newRegion,
            newTarget,
            newImageListener,
            newProgressListener);
        newStream.close();
        return(newImage);
    }


    /**
     * URL form of the grey read; both streams are closed after a successful read.
     */
    public static BufferedImage readGrey(
        URL newFile,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        BufferedImage newImage = BasicBMPImageIO.readGrey(
            newStream,
            true,
            newTarget,
            newImageListener,
            newProgressListener);
        newStream.close();
        newURLStream.close();
        return(newImage);
    }


    /**
     * URL form of the grey read that takes a region; both streams are closed after a successful
     * read.
     */
    public static BufferedImage readGrey(
        URL newFile,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        BufferedImage newImage = BasicBMPImageIO.readGrey(
            newStream,
            true,
            newRegion,
            newTarget,
            newImageListener,
            newProgressListener);
        newStream.close();
        newURLStream.close();
        return(newImage);
    }




    /**
     * Works like the full read, but each pixel is stored as one grey byte instead of copying the
     * file's bytes, so the file and the target have different row sizes and each row goes through
     * a buffer.
     */
    public static BufferedImage readGrey(
        ImageInputStream newStream,
        boolean newReset,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();


        int newType = BITMAP_TYPE_BOTTOM_UP;
        int newWidth          = InfoHeader.getInt(4);
        int newHeight         = InfoHeader.getInt(8);
        if(newHeight < 0) {
            newType = BITMAP_TYPE_TOP_DOWN;
            newHeight = Math.abs(newHeight);
        }
        short newBitCount     = InfoHeader.getShort(14);
        int newCompression    = InfoHeader.getInt(16);

        // only uncompressed 24 and 32 bit data is supported
        if((newCompression != 0) || !((newBitCount == 24) || (newBitCount == 32)))
            throw(new IOException("Invalid BMP data"));

        BasicBMPImageIO.checkDimensions(newStream, newWidth, newHeight, newBitCount);

        if(newProgressListener != null)
            newProgressListener.pushProgressRange(0,11,10000);

        // A new target is TYPE_BYTE_GRAY. A reused target of matching size must also be
        // byte-backed with exactly one byte per pixel, because pixel l of row i is written at
        // index i*width + l.
        if((newTarget == null) ||
           (newTarget.getWidth() != newWidth) ||
           (newTarget.getHeight() != newHeight)
            )
        {
            newTarget =
                new BufferedImage(
                    newWidth,
                    newHeight,
                    BufferedImage.TYPE_BYTE_GRAY);

            if(newImageListener != null)
                newImageListener.imageChanged(new ImageChangeEvent(BasicBMPImageIO.class, newTarget));

        }
        DataBufferByte RestoreDataBuffer = (DataBufferByte) newTarget.getRaster().getDataBuffer();
        byte[] RestoreData = RestoreDataBuffer.getData();
        double progress = newHeight/100.0;


        int colspan = ((newBitCount == 24) ? 3 : 4);
        int rowspan = newWidth * colspan;
        // The padding is the same as in the colour reads, worked out from the unpadded row length.
        // For example, a width of 3 at 24 bits gives 9 bytes and 3 pad bytes.
        int newPad = 4 - (rowspan % 4);
        if(newPad == 4)
            newPad = 0;
        // One stored row is read into this buffer so its samples can be combined before the result
        // goes into the raster.
        byte[] row = new byte[rowspan];
        byte[] pad = new byte[newPad];

        if(newProgressListener != null)
            newProgressListener.progressEvent(1);

        // each pixel becomes the average of its first three samples
        if(newType == BITMAP_TYPE_BOTTOM_UP)
        {
            // k is where image row i begins in the one-byte-per-pixel raster. The loop step
            // updates it after i is decremented, so it always follows the current row.
            for (int i=newHeight-1, k = i*newWidth; i >= 0; i--, k=i*newWidth)
            {
                newStream.read(row);
                newStream.read(pad);

                int m = 0;
                // j steps through the row's bytes one pixel at a time and l counts output pixels;
                // for 32-bit data the fourth byte at j+3 is skipped. Masking with 0xFF reads each
                // byte as 0 to 255 before adding. For example, samples 200, 100 and 0 give 300/3 =
                // 100, and 10, 10 and 11 give 31/3 = 10 because the division truncates.
                for(int j=0, l=0; j < rowspan; j=j+colspan, l++, m++)
                    RestoreData[k+l] = (byte) (((row[j]&0xFF)+
                                                (row[j+1]&0xFF)+
                                                (row[j+2]&0xFF))/3);

                if(newProgressListener != null)
                    newProgressListener.progressEvent(((int)(m/progress))+1);
            }
        }
        else {
        // Top-down rows are read in image order. For 32-bit data the pad is empty, so the same
        // row-by-row path also handles that case.
        for (int i=0, k=i*newWidth; i < newHeight; i++, k=i*newWidth) {
                newStream.read(row);
                newStream.read(pad);

                for(int j=0, l=0; j < rowspan; j=j+colspan, l++)
                    RestoreData[k+l] = (byte) (((row[j]&0xFF)+
                                                (row[j+1]&0xFF)+
                                                (row[j+2]&0xFF))/3);

                if(newProgressListener != null)
                    newProgressListener.progressEvent(((int)(i/progress))+1);
            }
        }
        if(newProgressListener != null)
            newProgressListener.popProgressRange();

        if(newReset)
            newStream.reset();
        return(newTarget);
    }


    public static BufferedImage readGrey(
        ImageInputStream newStream,
        boolean newReset,
        Rectangle newRegion,
        BufferedImage newTarget,
        ImageChangeListener newImageListener,
        ProgressListener newProgressListener) throws IOException
    {
        if(newRegion == null)
            return(BasicBMPImageIO.readGrey(newStream, newReset, newTarget, newImageListener, newProgressListener));
        else
        {
            return(BasicBMPImageIO.readGrey(newStream, newReset, newTarget, newImageListener, newProgressListener));
        }
    }


    /**
     * Opens the file and returns the raw compression field; 0 is the only value the readers
     * accept.
     */
    public static int getCompression(File newFile) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        int newCompression = BasicBMPImageIO.getCompression(newStream, true);
        newStream.close();
        return(newCompression);
    }


    /**
     * Opens the file and returns the raw bit count; the readers accept only 24 or 32.
     */
    public static int getBitCount(File newFile) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        int newBitCount = BasicBMPImageIO.getBitCount(newStream, true);
        newStream.close();
        return(newBitCount);
    }


    /**
     * Opens the file and returns the width field from the info header.
     */
    public static int getWidth(File newFile) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        int newWidth = BasicBMPImageIO.getWidth(newStream, true);
        newStream.close();
        return(newWidth);
    }


    /**
     * Opens the file and returns the signed height field, which is negative for top-down files.
     */
    public static int getHeight(File newFile) throws IOException
    {
        ImageInputStream newStream =
            openStream(newFile);
        int newHeight = BasicBMPImageIO.getHeight(newStream, true);
        newStream.close();
        return(newHeight);
    }




    /**
     * URL form of the compression query; both streams are closed after a successful read.
     */
    public static int getCompression(URL newFile) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        int newCompression = BasicBMPImageIO.getCompression(newStream, true);
        newStream.close();
        newURLStream.close();
        return(newCompression);
    }

    /**
     * URL form of the bit-count query.
     */
    public static int getBitCount(URL newFile) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        int newBitCount = BasicBMPImageIO.getBitCount(newStream, true);
        newStream.close();
        newURLStream.close();
        return(newBitCount);
    }

    /**
     * URL form of the width query.
     */
    public static int getWidth(URL newFile) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        int newWidth = BasicBMPImageIO.getWidth(newStream, true);
        newStream.close();
        newURLStream.close();
        return(newWidth);
    }

    /**
     * URL form of the height query.
     */
    public static int getHeight(URL newFile) throws IOException
    {
        InputStream newURLStream = newFile.openStream();
        ImageInputStream newStream =
            ImageIO.createImageInputStream(newURLStream);
        int newHeight = BasicBMPImageIO.getHeight(newStream, true);
        newStream.close();
        newURLStream.close();
        return(newHeight);
    }




    /**
     * Returns the 32-bit compression code at info offset 16 without checking it. With newReset
     * true, the stream's position is restored afterwards.
     */
    public static int getCompression(ImageInputStream newStream, boolean newReset) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();

        if(newReset)
            newStream.reset();

        return(InfoHeader.getInt(16));
    }


    /**
     * The 16-bit bit count at info offset 14 is widened to an int, so it is sign-extended.
     */
    public static int getBitCount(ImageInputStream newStream, boolean newReset) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();

        if(newReset)
            newStream.reset();
        return(InfoHeader.getShort(14));
    }


    /**
     * Returns the signed width at info offset 4 without checking it.
     */
    public static int getWidth(ImageInputStream newStream, boolean newReset) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();

        if(newReset)
            newStream.reset();
        return(InfoHeader.getInt(4));
    }


    /**
     * Returns the height at info offset 8 as stored, without the Math.abs the readers apply. For
     * example, a top-down image 480 rows high gives -480 here.
     */
    public static int getHeight(ImageInputStream newStream, boolean newReset) throws IOException
    {
        if(newReset)
            newStream.mark();

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(FileHeaderBuffer);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        newStream.read(InfoHeaderBuffer);
        InfoHeader.rewind();

        if(newReset)
            newStream.reset();
        return(InfoHeader.getInt(8));
    }


    /**
     * Writes using the shared WorkingBitmapType row order and appends the ".bmp" extension when it
     * is missing.
     */
    public static void write(
        File newFile,
        BufferedImage newSource) throws IOException
    {
        BasicBMPImageIO.write(newFile, newSource, WorkingBitmapType);
    }


    /**
     * The extension test is case-sensitive and does not look for a dot. For example, "a.BMP"
     * becomes "a.BMP.bmp", while "picbmp" is left unchanged.
     */
    public static void write(
        File newFile,
        BufferedImage newSource,
        int newType) throws IOException
    {
        if(!newFile.toString().endsWith("bmp"))
            newFile = new File(newFile.toString()+".bmp");
        ImageOutputStream newStream =
            ImageIO.createImageOutputStream(newFile);
        BasicBMPImageIO.write(newStream, newSource, newType);
        newStream.close();
    }



    public static void write(
        ImageOutputStream newStream,
        BufferedImage newSource) throws IOException
    {
        BasicBMPImageIO.write(newStream, newSource, WorkingBitmapType);
    }


    /**
     * Builds both headers and then writes the source raster's bytes. A colour model with 3
     * components is written as 24 bits and any other count as 32 bits. bfOffBits of 54 is the
     * 14-byte file header plus the 40-byte info header, so the pixel data starts right after them.
     */
    public static void write(
        ImageOutputStream newStream,
        BufferedImage newSource,
        int newType) throws IOException
    {
        byte[] bfType         = { 0x42, 0x4D }; // BM
        int bfSize            = 0;
        short bfReserved1     = 0;
        short bfReserved2     = 0;
        int bfOffBits         = 54;

        int colspan = newSource.getColorModel().getNumComponents();
        int biSize            = 40;
        int biWidth           = newSource.getWidth();
        // Top-down order is marked by storing a negative height, the same signal the readers use
        // when they set BITMAP_TYPE_TOP_DOWN.
        int biHeight          = (newType == BITMAP_TYPE_BOTTOM_UP) ? newSource.getHeight() : -newSource.getHeight();
        short biPlanes        = 1;
        short biBitCount      = (short) ((colspan == 3) ? 24 : 32);
        int biCompression     = 0;
        int biSizeImage       = 0;
        int biXPelsPerMeter   = 0;
        int biYPelsPerMeter   = 0;
        int biClrUsed         = 0;              // 0 for full color
        int biClrImportant    = 0;              // 0 for all colors

        // Same padding rule as the readers, so a file written here pads each row the way read
        // expects.
        int padcount = 4 - (biWidth * colspan) % 4;
        if(padcount == 4)
            padcount = 0;

        biSizeImage = (biWidth * biHeight * colspan) + padcount;
        bfSize = biSizeImage + 14 + 40;

        byte[] FileHeaderBuffer = new byte[14];
        ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
        FileHeader.order(ByteOrder.LITTLE_ENDIAN);
        //shorts and ints must be saved in reverse of form with little-e
        FileHeader.put(bfType);
        FileHeader.putInt(bfSize);
        FileHeader.putShort(bfReserved1);
        FileHeader.putShort(bfReserved2);
        FileHeader.putInt(bfOffBits);
        FileHeader.rewind();

        byte[] InfoHeaderBuffer = new byte[40];
        ByteBuffer InfoHeader = ByteBuffer.wrap(InfoHeaderBuffer);
        InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
        //shorts and ints must be saved in reverse of form with little-e
        InfoHeader.putInt(biSize);
        InfoHeader.putInt(biWidth);
        InfoHeader.putInt(biHeight);
        InfoHeader.putShort(biPlanes);
        InfoHeader.putShort(biBitCount);
        InfoHeader.putInt(biCompression);
        InfoHeader.putInt(biSizeImage);
        InfoHeader.putInt(biXPelsPerMeter);
        InfoHeader.putInt(biYPelsPerMeter);
        InfoHeader.putInt(biClrUsed);
        InfoHeader.putInt(biClrImportant);
        InfoHeader.rewind();

        // The file header must come first and the info header second, because the readers take
        // them from those fixed positions at the start of the stream.
        newStream.write(FileHeaderBuffer);
        newStream.write(InfoHeaderBuffer);

        // The source must be backed by a DataBufferByte with rows stored back to back, since rows
        // are taken from i*rowspan.
        DataBufferByte SourceDataBuffer = (DataBufferByte) newSource.getRaster().getDataBuffer();
        byte[] SourceData = SourceDataBuffer.getData();
        int rowspan = biWidth * colspan;
        byte[] pad = new byte[padcount];

        // Bottom-up output writes the last image row first, each followed by zero-valued pad
        // bytes.
        if(newType == BITMAP_TYPE_BOTTOM_UP)
            for (int i=biHeight-1; i >= 0; i--) {
                newStream.write(SourceData, i*rowspan, rowspan);
                newStream.write(pad);
            }
        else if(biBitCount == 24)
            for (int i=0; i < newSource.getHeight(); i++) {
                newStream.write(SourceData, i*rowspan, rowspan);
                newStream.write(pad);
            }
        else newStream.write(SourceData);
    }

    /**
     * Changes the row order for every later write call that takes no type, across all callers. Any
     * value other than BITMAP_TYPE_BOTTOM_UP makes write produce top-down output.
     */
    public static void setWorkingBitmapType(int newType)
    {
        WorkingBitmapType = newType;
    }

    /**
     * Rejects headers whose size cannot be valid: a width or height of 0 or less, a raw pixel size
     * that does not fit in an int, or padded data longer than what is left in the stream.
     */
    private static void checkDimensions(
        ImageInputStream newStream,
        int newWidth,
        int newHeight,
        int newBitCount) throws IOException
    {
        if((newWidth <= 0) || (newHeight <= 0))
            throw(new IOException("Invalid BMP data"));
        long rowspan = (long) newWidth * (newBitCount / 8);
        // The pixel data lives in one Java array addressed by int offsets such as i*rowspan, so a
        // total above Integer.MAX_VALUE cannot be held. The product is done in long so that the
        // test itself cannot overflow.
        if(rowspan * newHeight > Integer.MAX_VALUE)
            throw(new IOException("Invalid BMP data"));
        // Rounds the row length up to a multiple of 4. For example, a width of 1001 at 24 bits
        // gives 3003 bytes, and (3003+3) & ~3 = 3004.
        long padded = (rowspan + 3) & ~3L;
        // ImageInputStream.length() gives -1 when the length is unknown, as with many
        // network-backed streams; the size check against the remaining bytes is then skipped.
        long length = newStream.length();
        if((length >= 0) &&
           (padded * newHeight > length - newStream.getStreamPosition()))
            throw(new IOException("Invalid BMP data"));
    }
}
