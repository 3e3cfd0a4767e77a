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

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/** <P>Basic I/O object factory for Pixel Map images (.pmp).</P>
 *  <P>These files do not support transparency or compression. A 16 byte header of little endian 32 bit integers is followed by the raw raster data.</P>
 */

public class BasicPMPImageIO
{
	
	/* ################################################## */
	/* ###################### READ ###################### */
	/* ################################################## */
	
	/** <P>Retrieves the width of the image.</P>
	 *  @param imageFile <I>File</I> input file with image data
	 *  @return <I>int</I> width
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getWidth(final File imageFile) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		FileChannel fc = (new FileInputStream(imageFile)).getChannel();
		// The header is four little-endian 32 bit integers, 16 bytes in all.
		ByteBuffer bb = ByteBuffer.allocate(16);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb);
		bb.rewind();
		fc.close();
		//Collect width
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(4);
		// This File reader takes width from the third int (offset 8), while the URL readers take
		// it from offset 0. write stores width at both offsets, so both agree on files it
		// produced.
		int width = bb.getInt(8);
		@SuppressWarnings("unused")
		final int UNUSED3 = bb.getInt(12);
		//Finish read operation
        return width;
	}
	
	/** <P>Retrieves the height of the image.</P>
	 *  @param imageFile <I>File</I> input file with image data
	 *  @return <I>int</I> height
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getHeight(final File imageFile) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		FileChannel fc = (new FileInputStream(imageFile)).getChannel();
		ByteBuffer bb = ByteBuffer.allocate(16);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		fc.read(bb);
		bb.rewind();
		fc.close();
		//Collect height
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED3 = bb.getInt(8);
		// Height comes from the fourth int (offset 12) here and from offset 4 in the URL readers.
		// write stores it at both.
		int height = bb.getInt(12);
		//Finish read operation
        return height;
	}
	
	/** <P>Reads an Image from an external input URL and stores it into a raster image.<BR>If raster image is null or has insufficient memory allocated than a new one will be BufferedImage.TYPE_3BYTE_BGR created.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image where the input file should be loaded to.
	 *  @param url <I>URL</I> Pixel Map input url file extension .pmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR image.
	 */
	public static BufferedImage read(BufferedImage image, final URL url) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The pixel data follows at byte 16, directly after the header.
		bis.read(imgHead);
		bb.rewind();
		//Start Read Data for Dimensions
		final int width = bb.getInt(0);
		final int height = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(4);
		//Check Required Memory
		if((image==null) || (image.getWidth() != width) || (image.getHeight() != height)){
			// The buffer is reused only on a size match. Its type is not checked, and it is then
			// filled by one read of raw bytes: top-down rows of width*3 bytes with no padding.
			image = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);			
		}
		//Associated Data With Raster Image
		bis.read((((DataBufferByte)(image.getRaster().getDataBuffer())).getData()));
		//Finish Read Operation
		bis.close();
		is.close();
		return image;
	}
	
	/** <P>Reads an Image from an external input URL and stores it into a raster image.<BR>If raster image is null or has insufficient memory allocated than a new one will be BufferedImage.TYPE_3BYTE_BGR created.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image where the input file should be loaded to.
	 *  @param clip <I>Rectangle</I> Clipping Rectangle
	 *  @param url <I>URL</I> Pixel Map input url file extension .pmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR image.
	 */
	public static BufferedImage read(BufferedImage image, final Rectangle clip, final URL url) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		InputStream is = url.openStream();
		// Same header layout as read(URL). The full image is staged, then drawn at (-clip.x,
		// -clip.y) into a clip-sized target.
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//Start Read Data for Dimensions
		final int width = bb.getInt(0);
		final int height = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(4);
		//Check Required Memory
		if((image==null) || (image.getWidth() != clip.width) || (image.getHeight() != clip.height)){
			//Create new subImage 
			image = new BufferedImage(clip.width,clip.height,BufferedImage.TYPE_3BYTE_BGR);			
		}
		//Create Stagging Buffer
		BufferedImage fullImage = new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);	
		//Associated Data With Raster Image
		bis.read((((DataBufferByte)(fullImage.getRaster().getDataBuffer())).getData()));
		//Write To Target image
		image.createGraphics().drawImage(fullImage, null, -clip.x, -clip.y);
		//Finish Read Operation
		bis.close();
		is.close();
		return image;
	}

	/** <P>Reads an Image from an external input URL into a BufferedImage.TYPE_BYTE_GRAY raster image, averaging the three colour channels of every pixel.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_BYTE_GRAY raster image where the input file should be loaded to.
	 *  @param url <I>URL</I> Pixel Map input url file extension .pmp.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>BufferedImage</I> BufferedImage.TYPE_BYTE_GRAY image.
	 */
	public static BufferedImage readGrey(BufferedImage image, final URL url) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//Start Read Data for Dimensions
		final int width = bb.getInt(0);
		final int height = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(4);
		//Check Required Memory
		if((image==null) || (image.getWidth() != width) || (image.getHeight() != height)){
			//Create new subImage 
			image = new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);			
		}
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData();
		byte[] line = new byte[width*3];
		// Rows are stored top-down, unlike the Windows Bitmap format, so file row z fills raster
		// row z. base is z*width because the grey raster has one byte per pixel.
		for(int z=0, base=z*width; z<height; ++z,base=z*width){
			bis.read(line);
			for(int i=0, j=0; j<width; i+=3, ++j){
				// This is the same unweighted average as the Windows Bitmap reader. The sum is at
				// most 765, so the result fits in a byte.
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
		//PMP - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//Collect width
		int width = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED3 = bb.getInt(4);
		//Finish read operation
		bis.close();
		is.close();
        return width;
	}
	
	/** <P>Retrieves the height of the image.</P>
	 *  @param url <I>URL</I> input URL with image data
	 *  @return <I>int</I> height
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 */
	public static int getHeight(final URL url) throws FileNotFoundException , IOException{
		//PMP - Header to Binary
		InputStream is = url.openStream();
		MemoryCacheImageInputStream bis = new MemoryCacheImageInputStream(is);
		byte[] imgHead = new byte[16];
		ByteBuffer bb = ByteBuffer.wrap(imgHead);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bis.read(imgHead);
		bb.rewind();
		//Collect height
		@SuppressWarnings("unused")
		final int UNUSED1 = bb.getInt(0);
		int height = bb.getInt(4);
		@SuppressWarnings("unused")
		final int UNUSED2 = bb.getInt(0);
		@SuppressWarnings("unused")
		final int UNUSED3 = bb.getInt(4);
		//Finish read operation
		bis.close();
		is.close();
        return height;
	}
	
	/* ################################################## */
	/* ##################### WRITE ###################### */
	/* ################################################## */
	
	/** <P>Writes a BufferedImage.TYPE_3BYTE_BGR raster image as a Pixel Map file.<BR>The extension .pmp is appended if missing.</P>
	 *  @param image <I>BufferedImage</I> BufferedImage.TYPE_3BYTE_BGR raster image to write.
	 *  @param imageFile <I>File</I> output file.
	 *  @throws FileNotFoundException
	 *  @throws IOException
	 *  @return <I>File</I> the file actually written.
	 */
	public static File write(final BufferedImage image, File imageFile) throws FileNotFoundException , IOException{
		//Check file Type
		if(imageFile.toString().endsWith("pmp") == false){
			//Correct file Type
			imageFile = new File(imageFile.toString()+".pmp");
		}
		//Write header to defined file
		ByteBuffer bbHead = ByteBuffer.allocate(16);
		bbHead.order(ByteOrder.LITTLE_ENDIAN);
		bbHead.putInt(image.getWidth());
		bbHead.putInt(image.getHeight());
		// Width and height are written twice, at offsets 0/4 and 8/12. This is what lets the URL
		// readers (0/4) and the File readers (8/12) both read these files.
		bbHead.putInt(image.getWidth());
		bbHead.putInt(image.getHeight());
		bbHead.rewind();
		FileOutputStream fos = new FileOutputStream(imageFile);
		FileChannel fc = (new FileOutputStream(imageFile)).getChannel();
		fc.write(bbHead);
		fc.force(false);
		// The header is flushed and closed before a second stream reopens the file to append the
		// raster.
		fc.close();
		fos.close();
		//Associated Data With Raster Image
		byte[] data = ((DataBufferByte)(image.getRaster().getDataBuffer())).getData();
		//Append image Data to defined file
		FileImageOutputStream fos1 = new FileImageOutputStream(imageFile);
		// FileImageOutputStream does not truncate, so seeking to 16 keeps the header just written.
		fos1.seek(16);
		// The raster bytes are written exactly as held. For TYPE_3BYTE_BGR that is width*3 bytes
		// per row, top-down, with no padding.
		fos1.write(data);
		//Finish Write Operation
		fos1.close();
		return imageFile;
	}
	
}
