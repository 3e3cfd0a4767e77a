/*
 * Reads and writes a raw image format: a 16-byte little-endian header of four ints (width, height,
 * then width and height again), followed by three bytes per pixel copied straight between the file
 * and the byte array behind a TYPE_3BYTE_BGR raster. Readers take a File or a URL and either fill
 * a whole image, crop a region from a temporary full image, or average each pixel into a grey
 * byte. The pixel readers validate the header through checkSize before allocating. A target passed
 * in is reused only when its size matches, otherwise replaced, so callers must use the returned
 * image.
 */
package com.mivavik.imageio;

import java.awt.Graphics2D;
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

public class BasicPMPImageIO
{
	/**
	 * Rejects non-positive sides, pixel data over Integer.MAX_VALUE bytes (the Java array limit)
	 * and, when newAvailable is 0 or more, input shorter than header plus pixels. A 100x50 image
	 * needs 16+15000 = 15016 bytes; the long product makes 30000x30000 give 2,700,000,000, which
	 * is rejected instead of wrapping to a negative int.
	 */
	private static void checkSize(int newWidth, int newHeight, long newAvailable)
		throws IOException
	{
		long newSize = 3L*newWidth*newHeight;

		if ((newWidth<=0)||(newHeight<=0)||(newSize>Integer.MAX_VALUE)||((newAvailable>=0)&&(16+newSize>newAvailable)))
		{
			throw new IOException("Invalid PMP image size " + newWidth + "x" + newHeight);
		}
	}

	public static BufferedImage read(BufferedImage newTarget, File newFile)
		throws FileNotFoundException, IOException
	{
		// Only the header is read here, through a channel that is closed before the pixel stream
		// opens.
		FileChannel ImageResetSrcChannel = (new FileInputStream(newFile)).getChannel();
		ByteBuffer InfoHeader = ByteBuffer.allocate(16);
		InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
		ImageResetSrcChannel.read(InfoHeader);
		InfoHeader.rewind();
		ImageResetSrcChannel.close();
		int newWidth = InfoHeader.getInt(0);
		int newHeight = InfoHeader.getInt(4);
		int newExpectedWidth = InfoHeader.getInt(8);
		int newExpectedHeight = InfoHeader.getInt(12);

		// File length bounds the size, so a header claiming 1000x1000 in a 5,000-byte file is
		// rejected before allocating.
		checkSize(newWidth, newHeight, newFile.length());

		if ((newTarget==null)||(newTarget.getWidth()!=newWidth)||(newTarget.getHeight()!=newHeight))
		{
			newTarget = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_3BYTE_BGR);
		}

		// The cast needs a byte-backed raster; a reused target whose raster holds ints makes it
		// throw ClassCastException. The array is then filled directly, three bytes per pixel in
		// raster order.
		DataBufferByte RestoreDataBuffer = (DataBufferByte)newTarget.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();

		FileImageInputStream ImageRestoreStream = new FileImageInputStream(newFile);
		ImageRestoreStream.seek(16);
		ImageRestoreStream.read(RestoreData);
		ImageRestoreStream.close();

		return newTarget;
	}

	/**
	 * Decodes the whole image into a temporary buffer and copies newRegion out of it; the result
	 * has the region's size, and reuse depends on that size.
	 */
	public static BufferedImage read(BufferedImage newTarget, Rectangle newRegion, File newFile)
		throws FileNotFoundException, IOException
	{
		FileChannel ImageResetSrcChannel = (new FileInputStream(newFile)).getChannel();
		ByteBuffer InfoHeader = ByteBuffer.allocate(16);
		InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
		ImageResetSrcChannel.read(InfoHeader);
		InfoHeader.rewind();
		ImageResetSrcChannel.close();
		int newWidth = InfoHeader.getInt(0);
		int newHeight = InfoHeader.getInt(4);
		int newExpectedWidth = InfoHeader.getInt(8);
		int newExpectedHeight = InfoHeader.getInt(12);

		checkSize(newWidth, newHeight, newFile.length());

		if ((newTarget==null)||(newTarget.getWidth()!=newRegion.width)||(newTarget.getHeight()!=newRegion.height))
		{
			newTarget = new BufferedImage(newRegion.width,newRegion.height,BufferedImage.TYPE_3BYTE_BGR);
		}

		BufferedImage TempImage = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_3BYTE_BGR);
		DataBufferByte RestoreDataBuffer = (DataBufferByte)TempImage.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();

		FileImageInputStream ImageRestoreStream = new FileImageInputStream(newFile);
		ImageRestoreStream.seek(16);
		ImageRestoreStream.read(RestoreData);
		ImageRestoreStream.close();

		Graphics2D g2d = newTarget.createGraphics(); 
		// Drawing at the negated region origin puts the region's top-left at (0,0): region
		// (100,50,200,150) copies image columns 100..299 and rows 50..199, and target pixels the
		// image does not cover keep their old contents.
		g2d.drawImage(TempImage,null,-newRegion.x,-newRegion.y);

		return newTarget;
	}

	/**
	 * Stores one grey byte per pixel in a TYPE_BYTE_GRAY target, reading one 3*width source row at
	 * a time instead of the whole pixel block.
	 */
	public static BufferedImage readGrey(BufferedImage newTarget, File newFile)
		throws FileNotFoundException, IOException
	{
		FileChannel ImageResetSrcChannel = (new FileInputStream(newFile)).getChannel();
		ByteBuffer InfoHeader = ByteBuffer.allocate(16);
		InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
		ImageResetSrcChannel.read(InfoHeader);
		InfoHeader.rewind();
		ImageResetSrcChannel.close();
		int newWidth = InfoHeader.getInt(0);
		int newHeight = InfoHeader.getInt(4);
		int newExpectedWidth = InfoHeader.getInt(8);
		int newExpectedHeight = InfoHeader.getInt(12);

		checkSize(newWidth, newHeight, newFile.length());

		if ((newTarget==null)||(newTarget.getWidth()!=newWidth)||(newTarget.getHeight()!=newHeight))
		{
			newTarget = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_BYTE_GRAY);
		}

		DataBufferByte RestoreDataBuffer = (DataBufferByte)newTarget.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();

		FileImageInputStream ImageRestoreStream = new FileImageInputStream(newFile);

		int rowspan = 3*newWidth;
		byte[] row = new byte[rowspan];

		ImageRestoreStream.seek(16);

		// Average the three colour bytes of each pixel into one grey byte
		for (int i=0,k=i*newWidth,l,j; i<newHeight; k=(++i)*newWidth)
		{
			// Each pass consumes exactly one source row; k is the grey-array offset of row i, e.g.
			// 1280 for row 2 of a 640-wide image.
			ImageRestoreStream.read(row);

			for (l=0, j=0; l<newWidth; ++l, j+=3)
			{
				// &0xFF turns each signed byte into 0..255 before summing, since (byte)200 would
				// otherwise count as -56; the integer division truncates, so 10, 10, 11 gives 31/3
				// = 10.
				RestoreData[k+l]=(byte)(((((int)row[j]&0xFF)+((int)row[j+1]&0xFF)+((int)row[j+2]&0xFF))/3));
			}
		}

		ImageRestoreStream.close();

		return newTarget;
	}

	/**
	 * Returns the int at offset 8 without calling checkSize; write stores the same width at
	 * offsets 0 and 8, so files it produced report their pixel width.
	 */
	public static int getWidth(File newFile)
		throws FileNotFoundException, IOException
	{
		FileChannel ImageResetSrcChannel = (new FileInputStream(newFile)).getChannel();
		ByteBuffer InfoHeader = ByteBuffer.allocate(16);
		InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
		ImageResetSrcChannel.read(InfoHeader);
		InfoHeader.rewind();
		ImageResetSrcChannel.close();
		int newWidth = InfoHeader.getInt(0);
		int newHeight = InfoHeader.getInt(4);
		int newExpectedWidth = InfoHeader.getInt(8);
		int newExpectedHeight = InfoHeader.getInt(12);

		return newExpectedWidth;
	}

	/**
	 * Returns the int at offset 12, which write fills with the same height as offset 4.
	 */
	public static int getHeight(File newFile)
		throws FileNotFoundException, IOException
	{
		FileChannel ImageResetSrcChannel = (new FileInputStream(newFile)).getChannel();
		ByteBuffer InfoHeader = ByteBuffer.allocate(16);
		InfoHeader.order(ByteOrder.LITTLE_ENDIAN);
		ImageResetSrcChannel.read(InfoHeader);
		InfoHeader.rewind();
		ImageResetSrcChannel.close();
		int newWidth = InfoHeader.getInt(0);
		int newHeight = InfoHeader.getInt(4);
		int newExpectedWidth = InfoHeader.getInt(8);
		int newExpectedHeight = InfoHeader.getInt(12);

		return newExpectedHeight;
	}

	/**
	 * Same as the File read, but header and pixels are read in sequence from a URL stream buffered
	 * by MemoryCacheImageInputStream, with no seek.
	 */
	public static BufferedImage read(BufferedImage newTarget, URL newFile)
		throws FileNotFoundException, IOException
	{
		InputStream newFileStream = newFile.openStream();
		MemoryCacheImageInputStream ImageRestoreStream = new MemoryCacheImageInputStream(newFileStream);
		byte[] FileHeaderBuffer = new byte[16];
		ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);

		ImageRestoreStream.read(FileHeaderBuffer);
		FileHeader.rewind();
		int newWidth = FileHeader.getInt(0);
		int newHeight = FileHeader.getInt(4);
		int newExpectedWidth = FileHeader.getInt(0);
		int newExpectedHeight = FileHeader.getInt(4);

		// Passing -1 skips the length comparison because the stream's total length is unknown
		// here, so only the sign and the int limit are checked.
		checkSize(newWidth, newHeight, -1);

		if ((newTarget==null)||(newTarget.getWidth()!=newWidth)||(newTarget.getHeight()!=newHeight))
		{
			newTarget = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_3BYTE_BGR);
		}

		DataBufferByte RestoreDataBuffer = (DataBufferByte)newTarget.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();
		ImageRestoreStream.read(RestoreData);

		ImageRestoreStream.close();
		newFileStream.close();

		return newTarget;
	}

	public static BufferedImage read(BufferedImage newTarget, Rectangle newRegion, URL newFile)
		throws FileNotFoundException, IOException
	{
		InputStream newFileStream = newFile.openStream();
		MemoryCacheImageInputStream ImageRestoreStream = new MemoryCacheImageInputStream(newFileStream);
		byte[] FileHeaderBuffer = new byte[16];
		ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);

		ImageRestoreStream.read(FileHeaderBuffer);
		FileHeader.rewind();
		int newWidth = FileHeader.getInt(0);
		int newHeight = FileHeader.getInt(4);
		int newExpectedWidth = FileHeader.getInt(0);
		int newExpectedHeight = FileHeader.getInt(4);

		checkSize(newWidth, newHeight, -1);

		if ((newTarget==null)||(newTarget.getWidth()!=newRegion.width)||(newTarget.getHeight()!=newRegion.height))
		{
			newTarget = new BufferedImage(newRegion.width,newRegion.height,BufferedImage.TYPE_3BYTE_BGR);
		}

		BufferedImage TempImage = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_3BYTE_BGR);
		DataBufferByte RestoreDataBuffer = (DataBufferByte)TempImage.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();
		ImageRestoreStream.read(RestoreData);

		Graphics2D g2d = newTarget.createGraphics(); 
		g2d.drawImage(TempImage,null,-newRegion.x,-newRegion.y);

		ImageRestoreStream.close();
		newFileStream.close();

		return newTarget;
	}

	public static BufferedImage readGrey(BufferedImage newTarget, URL newFile)
		throws FileNotFoundException, IOException
	{
		InputStream newFileStream = newFile.openStream();
		MemoryCacheImageInputStream ImageRestoreStream = new MemoryCacheImageInputStream(newFileStream);
		byte[] FileHeaderBuffer = new byte[16];
		ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);

		ImageRestoreStream.read(FileHeaderBuffer);
		FileHeader.rewind();
		int newWidth = FileHeader.getInt(0);
		int newHeight = FileHeader.getInt(4);
		int newExpectedWidth = FileHeader.getInt(0);
		int newExpectedHeight = FileHeader.getInt(4);

		checkSize(newWidth, newHeight, -1);

		if ((newTarget==null)||(newTarget.getWidth()!=newWidth)||(newTarget.getHeight()!=newHeight))
		{
			newTarget = new BufferedImage(newWidth,newHeight,BufferedImage.TYPE_BYTE_GRAY);
		}

		DataBufferByte RestoreDataBuffer = (DataBufferByte)newTarget.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();

		int rowspan = 3*newWidth;
		byte[] row = new byte[rowspan];

		// Average the three colour bytes of each pixel into one grey byte
		for (int i=0,k=i*newWidth,l,j; i<newHeight; k=(++i)*newWidth)
		{
			ImageRestoreStream.read(row);

			for (l=0, j=0; l<newWidth; ++l, j+=3)
			{
				RestoreData[k+l]=(byte)(((((int)row[j]&0xFF)+((int)row[j+1]&0xFF)+((int)row[j+2]&0xFF))/3));
			}
		}

		ImageRestoreStream.close();
		newFileStream.close();

		return newTarget;
	}

	/**
	 * Uses offset 0, whereas getWidth(File) uses offset 8; files from write hold the same value in
	 * both.
	 */
	public static int getWidth(URL newFile)
		throws FileNotFoundException, IOException
	{
		InputStream newFileStream = newFile.openStream();
		MemoryCacheImageInputStream ImageRestoreStream = new MemoryCacheImageInputStream(newFileStream);
		byte[] FileHeaderBuffer = new byte[16];
		ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);

		ImageRestoreStream.read(FileHeaderBuffer);
		FileHeader.rewind();
		int newWidth = FileHeader.getInt(0);
		int newHeight = FileHeader.getInt(4);
		int newExpectedWidth = FileHeader.getInt(0);
		int newExpectedHeight = FileHeader.getInt(4);
		ImageRestoreStream.close();
		newFileStream.close();

		return newWidth;
	}

	public static int getHeight(URL newFile)
		throws FileNotFoundException, IOException
	{
		InputStream newFileStream = newFile.openStream();
		MemoryCacheImageInputStream ImageRestoreStream = new MemoryCacheImageInputStream(newFileStream);
		byte[] FileHeaderBuffer = new byte[16];
		ByteBuffer FileHeader = ByteBuffer.wrap(FileHeaderBuffer);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);

		ImageRestoreStream.read(FileHeaderBuffer);
		FileHeader.rewind();
		int newWidth = FileHeader.getInt(0);
		int newHeight = FileHeader.getInt(4);
		int newExpectedWidth = FileHeader.getInt(0);
		int newExpectedHeight = FileHeader.getInt(4);
		ImageRestoreStream.close();
		newFileStream.close();

		return newHeight;
	}

	/**
	 * Requires a byte-backed raster, and only three-bytes-per-pixel layouts read back: a 10x10
	 * grey image writes 16+100 = 116 bytes, while checkSize demands 16+300 = 316.
	 */
	public static File write(BufferedImage newTarget, File newFile)
		throws FileNotFoundException, IOException
	{
		// Appends .pmp unless the name already ends in pmp (even without a dot), e.g. iArtWrk_1
		// becomes iArtWrk_1.pmp; callers must use the returned File.
		if (!newFile.toString().endsWith("pmp"))
		{
			newFile = new File(newFile.toString()+".pmp");
		}

		// 16-byte little-endian header: width, height, then width and height again
		ByteBuffer FileHeader = ByteBuffer.allocate(16);
		FileHeader.order(ByteOrder.LITTLE_ENDIAN);
		FileHeader.putInt(newTarget.getWidth());
		FileHeader.putInt(newTarget.getHeight());
		FileHeader.putInt(newTarget.getWidth());
		FileHeader.putInt(newTarget.getHeight());
		FileHeader.rewind();

		// Opening a FileOutputStream truncates the file, clearing any longer old contents; the
		// header goes through the second stream's channel and force(false) pushes it to storage.
		FileOutputStream ImageRestoreSrcStream = new FileOutputStream(newFile);
		FileChannel ImageRestoreSrcChannel = (new FileOutputStream(newFile)).getChannel();
		ImageRestoreSrcChannel.write(FileHeader);
		ImageRestoreSrcChannel.force(false);
		ImageRestoreSrcChannel.close();
		ImageRestoreSrcStream.close();

		DataBufferByte RestoreDataBuffer = (DataBufferByte)newTarget.getRaster().getDataBuffer();
		byte[] RestoreData = RestoreDataBuffer.getData();

		// FileImageOutputStream reopens the file without truncating, so the header stays and the
		// pixels land after it at offset 16.
		FileImageOutputStream ImageRestoreStream = new FileImageOutputStream(newFile);
		ImageRestoreStream.seek(16);
		ImageRestoreStream.write(RestoreData);
		ImageRestoreStream.close();

		return newFile;
	}
}
