package com.TalraVia.imageio;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/** <P>Basic I/O object factory for Windows Bitmap images (.bmp).</P>
 */
public class BasicBMPImageIO
{
	
	/* ################################################## */
	/* ###################### READ ###################### */ 
	/* ################################################## */

	/** <P>Reads an Image from an external input file and stores it into a raster image.<BR>If raster image is null or has insufficient memory allocated than a new one will be BufferedImage.TYPE_3BYTE_BGR created.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image where the input file should be loaded to.
	 *  @param imageFile <I>File</I> Windows Bitmap input file with file extension .bmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR image.
	 */
	public static BufferedImage read(BufferedImage image, final File imageFile) throws FileNotFoundException , IOException{
		//BMI - Header to Binary
		FileChannel fc = (new FileInputStream(imageFile)).getChannel();
		// The 14-byte file header is read only to move the channel past it; none of its fields are
		// used.
		ByteBuffer bb = ByteBuffer.allocate(14);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb);
		bb.rewind();
		//DIB - Header to Binary
		ByteBuffer bb1 = ByteBuffer.allocate(40);
		// The 40-byte DIB header follows, little endian, with width at byte 4 and height at byte
		// 8.
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb1);
		bb1.rewind();
		// The channel is closed before the pixel data is read, which happens through a second
		// stream opened on the same file.
		fc.close();
		//Start Read Data for Dimensions
		final int width = bb1.getInt(4);
		final int height = bb1.getInt(8);
		//Check Required Memory
		if((image==null) || (image.getWidth() != width) || (image.getHeight() != height)){
			// An existing image is reused only when its size matches. Its type is not checked, so
			// a reused raster must still hold 3 bytes per pixel for the row copy below.
			image = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);			
		}
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData();
        //File Includes '\0' Lines To Pad The BufferedImage To A Multiple Of 4 Bytes
		final int lineDiff = 4 - (width*3) % 4;		
		// Each file row is padded to a multiple of 4 bytes. Example: width 5 gives 15 bytes, 15 %
		// 4 = 3, lineDiff 1, so 1 pad byte. Width 4 gives 12 bytes, lineDiff 4, mapped to 0.
		final int missingData = (lineDiff==4)?0:lineDiff;		
		//Read Image Data
		FileImageInputStream fs = new FileImageInputStream(imageFile);
		final int lineWidth = width*3;
		byte[] pad = new byte[missingData];
		// Pixel data starts at 54, which is the 14-byte file header plus the 40-byte DIB header,
		// the same offset write stores.
		fs.seek(54);
		// Rows are stored bottom-up, so the first row in the file fills the last row of the
		// raster.
		for(int z=height-1; z>=0; --z){
			// Bytes are copied as stored in B,G,R order, which is the same byte order as
			// TYPE_3BYTE_BGR.
			fs.read(data,z*lineWidth,lineWidth);
			// Padding is read into a throwaway buffer so the stream stays aligned on the start of
			// the next row.
			fs.read(pad);
		}
		//Finish Read Operation
		fs.close();
		return image;
	}
	
	/** <P>Retrieves the width of the image.</P>
	 *  @param imageFile <I>File</I> input file with image data
	 *  @return <I>int</I> width
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getWidth(final File imageFile) throws FileNotFoundException , IOException{
		FileChannel fc = (new FileInputStream(imageFile)).getChannel();
		ByteBuffer bb = ByteBuffer.allocate(14);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb);
		bb.rewind();
		ByteBuffer bb1 = ByteBuffer.allocate(40);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb1);
		bb1.rewind();
		fc.close();
		return bb1.getInt(4);
	}
	
	/** <P>Retrieves the height of the image.</P>
	 *  @param imageFile <I>File</I> input file with image data
	 *  @return <I>int</I> height
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getHeight(final File imageFile) throws FileNotFoundException , IOException{
		FileChannel fc = (new FileInputStream(imageFile)).getChannel();
		ByteBuffer bb = ByteBuffer.allocate(14);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb);
		bb.rewind();
		ByteBuffer bb1 = ByteBuffer.allocate(40);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb1);
		bb1.rewind();
		fc.close();
		return bb1.getInt(8);
	}
	
	/** <P>Reads an Image from an external input URL and stores it into a raster image.<BR>If raster image is null or has insufficient memory allocated than a new one will be BufferedImage.TYPE_3BYTE_BGR created.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image where the input file should be loaded to.
	 *  @param url <I>URL</I> Windows Bitmap input url with file extension .bmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR image.
	 */
	public static BufferedImage read(BufferedImage image, final URL url) throws FileNotFoundException , IOException{
		//BMI
		InputStream is = url.openStream();
		// This stream is read strictly in order with no seek, so the headers, rows and pads must
		// be consumed in file order.
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[14];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//DIB - Header to Binary
		byte[] imgDIB = new byte[40];
		ByteBuffer bb1 = ByteBuffer.wrap(imgDIB);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		// The bytes are only consumed here; width and height sit at the same offsets 4 and 8 as in
		// the file reader.
		bis.read(imgDIB);
		bb1.rewind();
		//Start Read Data for Dimensions
		final int width = bb1.getInt(4);
		final int height = bb1.getInt(8);
		//Check Required Memory
		if((image==null) || (image.getWidth() != width) || (image.getHeight() != height)){
			image = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);			
		}
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData(); /* ### WATCH MEMORY ### */ 
		//File Includes '\0' Lines To Pad The BufferedImage To A Multiple Of 4 Bytes
		final int lineDiff = 4 - (width*3) % 4;		
		final int missingData = (lineDiff==4)?0:lineDiff;		
		//Read Image Data
		final int lineWidth = width*3;
		byte[] pad = new byte[missingData];
		// Bottom-up row order as in the file reader, so row z of the raster starts at z*lineWidth.
		for(int z=height-1; z>=0; --z){
			bis.read(data,z*lineWidth,lineWidth);
			bis.read(pad);
		}
		//Finish Read Operation
		bis.close();
		is.close();
		return image;
	}
	
	/** <P>Reads an Image from an external input URL and stores it into a raster image.<BR>If raster image is null or has insufficient memory allocated than a new one will be BufferedImage.TYPE_3BYTE_BGR created.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image where the input file should be loaded to.
	 *  @param clip <I>Rectangle</I> Clipping Rectangle
	 *  @param url <I>URL</I> Windows Bitmap input url with file extension .bmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR image.
	 */
	public static BufferedImage read(BufferedImage image, final Rectangle clip, final URL url) throws FileNotFoundException , IOException{
		//BMI
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[14];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//DIB - Header to Binary
		byte[] imgDIB = new byte[40];
		ByteBuffer bb1 = ByteBuffer.wrap(imgDIB);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgDIB);
		bb1.rewind();
		//Start Read Data for Dimensions
		final int width = bb1.getInt(4);
		final int height = bb1.getInt(8);
		//Check Required Memory
		if((image==null) || (image.getWidth() != clip.width) || (image.getHeight() != clip.height)){
			// The target is sized to the clip, not the bitmap. The clip is applied later by
			// drawing the full image at (-clip.x, -clip.y), so the clip's top-left lands at the
			// target's origin.
			image = new BufferedImage(clip.width,clip.height,BufferedImage.TYPE_3BYTE_BGR);			
		}
		//Create Stagging Buffer
		BufferedImage fullImage = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);	
		//Associated Data With Raster Image
		byte[] fullData = ((DataBufferByte)(fullImage.getRaster().getDataBuffer())).getData(); /* ### WATCH MEMORY ### */ 
		//File Includes '\0' Lines To Pad The BufferedImage To A Multiple Of 4 Bytes
		final int lineDiff = 4 - (width*3) % 4;		
		final int missingData = (lineDiff==4)?0:lineDiff;		
		//Read Image Data
		final int lineWidth = width*3;
		byte[] pad = new byte[missingData];
		for(int z=height-1; z>=0; --z){
			// The whole bitmap is decoded into the staging image first, so memory use matches the
			// full image whatever the clip size.
			bis.read(fullData,z*lineWidth,lineWidth);
			bis.read(pad);
		}
		//Write To Target image
		image.createGraphics().drawImage(fullImage, null, -clip.x, -clip.y);
		//Finish Read Operation
		bis.close();
		is.close();
		return image;
	}
	
	/** <P>Reads an Image from an external input URL into a BufferedImage.TYPE_BYTE_GRAY raster image, averaging the three colour channels of every pixel.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_BYTE_GRAY raster image where the input file should be loaded to.
	 *  @param url <I>URL</I> Windows Bitmap input url with file extension .bmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_BYTE_GRAY image.
	 */
	public static BufferedImage readGrey(BufferedImage image, final URL url) throws FileNotFoundException , IOException{
		//BMI
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[14];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//DIB - Header to Binary
		byte[] imgDIB = new byte[40];
		ByteBuffer bb1 = ByteBuffer.wrap(imgDIB);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgDIB);
		bb1.rewind();
		//Start Read Data for Dimensions
		final int width = bb1.getInt(4);
		final int height = bb1.getInt(8);
		//Check Required Memory
		if((image==null) || (image.getWidth() != width) || (image.getHeight() != height)){
			// The grey raster holds one byte per pixel, a third of the bytes per row in the file.
			image = new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);			
		}
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData(); /* ### WATCH MEMORY ### */ 
		//File Includes '\0' Lines To Pad The BufferedImage To A Multiple Of 4 Bytes
		final int lineDiff = 4 - (width*3) % 4;		
		final int missingData = (lineDiff==4)?0:lineDiff;		
		//Read Image Data
		int lineNumber = 0;
		final int lineWidth = width*3;
		byte[] line = new byte[lineWidth];
		byte[] pad = new byte[missingData];
		// base is the first byte of raster row z. The grey row is width bytes long, while a file
		// row is width*3 bytes plus padding.
		for(int z=height-1, base=z*width; z>=0; --z,base=z*width, ++lineNumber){
			bis.read(line);
			bis.read(pad);
			for(int i=0, j=0; i<lineWidth; i+=3, ++j){
				// & 0xFF reads each signed byte as 0..255 before summing. The sum is at most 765,
				// so the average always fits in a byte. Example: 255,0,0 gives 85.
				data[base + j] = (byte) (((line[i] & 0xFF) + (line[i+1] & 0xFF) + (line[i+2] & 0xFF))/3);
			}
		}
		//Finish Read Operation
		bis.close();
		is.close();
		return image;
	}
	
	/** <P>Retrieves the width of the image.</P>
	 *  @param url <I>URL</I> input URL with image data
	 *  @return <I>int</I> width
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getWidth(final URL url) throws FileNotFoundException , IOException{
		//BMI - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[14];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//DIB - Header to Binary
		byte[] imgDIB = new byte[40];
		ByteBuffer bb1 = ByteBuffer.wrap(imgDIB);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgDIB);
		bb1.rewind();
		bis.close();
		is.close();
		// Only the headers are read. Each size query opens the URL again.
		return bb1.getInt(4);
	}
	
	/** <P>Retrieves the height of the image.</P>
	 *  @param url <I>URL</I> input URL with image data
	 *  @return <I>int</I> height
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getHeight(final URL url) throws FileNotFoundException , IOException{
		//BMI - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[14];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//DIB - Header to Binary
		byte[] imgDIB = new byte[40];
		ByteBuffer bb1 = ByteBuffer.wrap(imgDIB);
		bb1.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgDIB);
		bb1.rewind();
		bis.close();
		is.close();
		return bb1.getInt(8);
	}

	/* ################################################## */
	/* ##################### WRITE ###################### */
	/* ################################################## */
	
	/** <P>Writes a BufferedImage.TYPE_3BYTE_BGR raster image as a 24 bit Windows Bitmap file.<BR>The extension .bmp is appended if missing.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image to write.
	 *  @param imageFile <I>File</I> output file.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>File</I> the file actually written.
	 */
	public static File write(final BufferedImage image, File imageFile) throws FileNotFoundException , IOException{
		//Check file Type
		if(!imageFile.toString().endsWith("bmp")){
			//Correct file Type
			imageFile = new File(imageFile.toString()+".bmp");
		}
		//Bitmap Magic Numbers
		final byte[] bType = {(byte)0x42, (byte)0x4D};
		//Super Structure
		final short bFiller1 = (short) 0x0000;
		final short bFiller2 = (short) 0x0000;
		// 0x36 is 54, the pixel data offset right after both headers.
		final int bOffset = 0x00000036;
		//DIB Structure
		final int bDIBLength = 0x00000028; // BITMAPINFOHEADER 
		//Image Attributes
		final int w = image.getWidth();
		final int h = image.getHeight();	
		//Image related structures
		final short bPlanes = (short) 0x0001;
		// 0x18 is 24 bits per pixel, which is 3 bytes and matches the B,G,R raster layout.
		final short bpp = (short) 0x0018;
		// 0 means uncompressed. Resolution and palette counts are left at zero.
		final int bCompImage = 0x00000000;
		final int bResHor = 0x00000000;
		final int bResVer = 0x00000000;
		final int bColorsPalet = 0x00000000;
		final int bColorImportant = 0x00000000;
		//Other Header values
		final int lineDiff = 4 - (w*3) % 4;		
		final int missingData = (lineDiff==4)?0:lineDiff;		
		// Example: w 5, h 2 gives (15 + 1) * 2 = 32 bytes of pixel data and a file length of 86.
		int bLenImgData = ((w*3) + missingData)*h;
		final int bLenFile = bLenImgData+14+40; // = 14 + 40 + LEN 
		//Write BMI and DIB to defined file
		ByteBuffer bbFileHead = ByteBuffer.allocate(14);
		bbFileHead.order(ByteOrder.LITTLE_ENDIAN);
		bbFileHead.put(bType);
		bbFileHead.putInt(bLenFile);
		bbFileHead.putShort(bFiller1);
		bbFileHead.putShort(bFiller2);
		bbFileHead.putInt(bOffset);
		// Rewind so the channel writes from position 0 after the puts.
		bbFileHead.rewind();
		ByteBuffer bbDIBHead = ByteBuffer.allocate(40);
		bbDIBHead.order(ByteOrder.LITTLE_ENDIAN);
		bbDIBHead.putInt(bDIBLength);
		bbDIBHead.putInt(w);
		bbDIBHead.putInt(h);
		bbDIBHead.putShort(bPlanes);
		bbDIBHead.putShort(bpp);
		bbDIBHead.putInt(bCompImage);
		bbDIBHead.putInt(bLenImgData);
		bbDIBHead.putInt(bResHor);
		bbDIBHead.putInt(bResVer);
		bbDIBHead.putInt(bColorsPalet);
		bbDIBHead.putInt(bColorImportant);
		bbDIBHead.rewind();
		FileOutputStream fos = new FileOutputStream(imageFile);
		FileChannel fc = fos.getChannel();
		fc.write(bbFileHead);
		fc.write(bbDIBHead);
		// The headers are flushed and the channel is closed before a second stream reopens the
		// file for the pixel data.
		fc.force(false);
		fc.close();
		fos.close();
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData();
		//Append image Data to defined file
		FileImageOutputStream fos1 = new FileImageOutputStream(imageFile);
		final int lineWidth = w*3;
		byte[] pad = new byte[missingData];
		// FileImageOutputStream does not truncate the file, so seeking to 54 keeps the headers
		// just written.
		fos1.seek(54);
		// Rows are written bottom-up, the mirror of the readers' loop.
		for(int z=h-1; z>=0; --z){
			fos1.write(data,z*lineWidth,lineWidth);
			// A new byte array is zero-filled, so padding is always written as zero bytes.
			fos1.write(pad);
		}
		//Finish Write Operation
		fos1.close();
		return imageFile;
	}
	
}
