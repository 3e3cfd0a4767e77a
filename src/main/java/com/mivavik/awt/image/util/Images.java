/*
 * Creates blank BufferedImages in a chosen pixel layout and color space, reads image size and
 * pixel data into them, and writes them back out. File and URL entry points open an
 * ImageInputStream and use the name's extension as the format name. They then send BMP data to
 * BasicBMPImageIO when it accepts the requested layout, and everything else to the first ImageIO
 * reader for that format. That reader decodes either straight into the destination or into an
 * image it allocates, which is then drawn onto the destination. Blank images all come from one
 * factory switch on a layout code that builds the raster and fills it with a color. Overloads that
 * omit a layout, color space or fill color read the static working settings at call time, so
 * changing those settings affects every later default call.
 */
package com.mivavik.awt.image.util;

import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.imageio.event.IIOReadProgressAdapter;
import com.mivavik.io.util.Files;
import com.mivavik.net.util.URLs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Every member is static, so callers use the class directly and all share its working settings.
 */
public class Images {
	/**
	 * Layout codes 0 to 7 select a case in getImage and getBitDepth; the working-model setters
	 * clamp any value into this range.
	 */
	public static final int COLOR_MODEL_M = 0;
	public static final int COLOR_MODEL_RGBB = 1;
	public static final int COLOR_MODEL_BGRI = 2;
	public static final int COLOR_MODEL_BGRAI = 3;
	public static final int COLOR_MODEL_ABGRI = 4;
	public static final int COLOR_MODEL_RGBI = 5;
	public static final int COLOR_MODEL_RGBAI = 6;
	public static final int COLOR_MODEL_ARGBI = 7;
	
	/**
	 * Color space used by every overload that takes none; starts as sRGB.
	 */
	protected static ColorSpace WorkingColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
	/**
	 * Layout code used by every overload that takes none, and the fallback for unknown codes in
	 * getBitDepth; starts as BGRI.
	 */
	protected static int       WorkingColorModel  = COLOR_MODEL_BGRI;
	/**
	 * Fill color for blank images made by overloads without a Color, including destinations that
	 * the read paths allocate through getImage.
	 */
	protected static Color     DefaultColor;
	
	static {
		// Set in the static initializer, so it is white before any method runs.
		DefaultColor = Color.WHITE;
	}
	
	/**
	 * Bridges ImageIO read progress to a ProgressListener. The constructor pushes a sub-range,
	 * imageProgress forwards scaled values and imageComplete pops the range, so push and pop pair
	 * up around one read.
	 */
	protected static class IIOProgressListener extends IIOReadProgressAdapter {
		protected final int              Range;
		protected final ProgressListener Listener;
		
		/**
		 * The range is pushed here rather than when reading starts; both callers build the
		 * listener and attach it to the reader just before the size lookup and the read.
		 */
		public IIOProgressListener(ProgressListener newListener, int newRange) {
			super();
			
			Range    = newRange;
			Listener = newListener;
			Listener.pushProgressRange(0, Range, 10000);
			
			// Yields so other runnable threads get a turn between progress steps.
			Thread.yield();
		}
		
		public void imageProgress(ImageReader source, float percentageDone) {
			// ImageIO reports percentageDone from 0 to 100; dividing by Range, which both callers
			// set to 10, maps 75.0 to 7.5, and the cast truncates that to 7, so the values sent
			// fall in 0..Range.
			Listener.progressEvent((int)(percentageDone / (float)Range));
			Thread.yield();
		}
		
		public void imageComplete(ImageReader source) {
			// Pops the range pushed in the constructor once the reader reports the image finished.
			Listener.popProgressRange();
			Thread.yield();
		}
	}
	
	/**
	 * Answers whether the reader may decode directly into a destination of the requested layout:
	 * any reader whose format is not BMP is accepted, and a BMP reader only for BGRI or BGRAI. If
	 * asking for the format name throws, it prints the trace and answers false, which sends the
	 * caller down the draw-and-copy branch.
	 */
	protected static boolean validateImageIOInplaceColorModel(int newColMdl, ImageReader newReader, ImageReadParam newReaderParam) {
		try {
			return !newReader.getFormatName().equalsIgnoreCase("bmp") || newColMdl == COLOR_MODEL_BGRI || newColMdl == COLOR_MODEL_BGRAI;
		} catch (Exception Ex) {
			Ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads image 0 from the stream into a destination of layout newColMdl. The destination is
	 * reused when its size matches and replaced otherwise. Returns the image that holds the
	 * pixels, which the caller must keep, since it may differ from the one passed in.
	 */
	protected static BufferedImage readImageData(ImageInputStream newInputStream, boolean resetStream, String newFormat, Rectangle newRegion, BufferedImage newDestination, ImageChangeListener newImageListener, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {
		try {
			// BMP goes to BasicBMPImageIO only when that class accepts the layout for this stream;
			// a BMP layout it rejects falls through to ImageIO like any other format.
			if (newFormat.equalsIgnoreCase("bmp") && BasicBMPImageIO.validateReadColorModel(newInputStream, true, newColMdl)) return BasicBMPImageIO.read(newInputStream, resetStream, newRegion, newDestination, newImageListener, newProgressListener);
			else {
				ImageReader     newReader;
				ImageReadParam  newReaderParams;
				int             newWidth;
				int             newHeight;
				BufferedImage   newImage;
				Graphics2D      g2d;
				
				try {
					// Takes the first reader registered for the format name; when there is none,
					// next() throws NoSuchElementException, which the catch below turns into an
					// IIOException.
					newReader = ImageIO.getImageReadersByFormatName(newFormat).next();
					// Input is set with seekForwardOnly true.
					newReader.setInput(newInputStream, true);
					
					// A range of 10 is pushed, so imageProgress sends values from 0 to 10.
					if (newProgressListener != null) newReader.addIIOReadProgressListener(new IIOProgressListener(newProgressListener, 10));
					
					// With a region, the destination takes the region's size, e.g. a 50x40 region
					// at (10,10) gives a 50x40 destination; without one, it takes the full size of
					// image 0.
					newWidth  = (newRegion == null ? newReader.getWidth(0)  : newRegion.width);
					newHeight = (newRegion == null ? newReader.getHeight(0) : newRegion.height);
					
					// A null or differently sized destination is replaced by a new one filled with
					// DefaultColor, and the listener is told, so anyone holding the old image can
					// switch to the new one.
					if (newDestination == null || newWidth != newDestination.getWidth() || newHeight != newDestination.getHeight()) {
						newDestination = getImage(newWidth, newHeight, newColMdl, newColSpce);
						if (newImageListener != null) newImageListener.imageChanged(new ImageChangeEvent(Images.class, newDestination));
					}
					
					newReaderParams = newReader.getDefaultReadParam();
					// The destination set here is used only by the in-place branch; the other
					// branch clears it again before reading.
					newReaderParams.setDestination(newDestination);
					// A null region leaves the reader decoding the whole image.
					newReaderParams.setSourceRegion(newRegion);
					
					if (validateImageIOInplaceColorModel(newColMdl, newReader, newReaderParams)) {
						// Mark before the read and reset after it put the stream back where it
						// was, so the same data can be read again; both are skipped when
						// resetStream is false.
						if (resetStream) newInputStream.mark();
						// With a destination set in the params, ImageIO's read returns that
						// destination, so the pixels land in newDestination.
						newDestination = newReader.read(0, newReaderParams);
						if (resetStream) newInputStream.reset();
						
						return newDestination;
					}
					else {
						if (resetStream) newInputStream.mark();
						// Clearing the destination lets the reader allocate an image in its own
						// layout. Drawing that image at (0,0) onto the destination then converts
						// its pixels to the requested layout through Graphics2D.
						newReaderParams.setDestination(null);
						newImage = newReader.read(0, newReaderParams);
						
						g2d = newDestination.createGraphics();
						g2d.drawImage(newImage, null, 0, 0);
						g2d.dispose();
						
						if (resetStream) newInputStream.reset();
						
						return newDestination;
					}
				}
				catch (Exception Ex) {
					IIOException newException;
					
					// Any failure becomes an IIOException with the same message, and the original
					// exception is kept as its cause.
					newException = new IIOException(Ex.getMessage());
					newException.initCause(Ex);
					throw newException;
				}
				finally {
					// Runs on both the return and the throw paths of the ImageIO branch,
					// requesting a collection after each attempt.
					System.gc();
				}
			}
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Greyscale form of readImageData. It follows the same routing, size and reuse rules, but the
	 * destination is always an 8-bit grey image and the reader never decodes into it directly.
	 */
	protected static BufferedImage readGreyscaleImageData(ImageInputStream newInputStream, boolean resetStream, String newFormat, Rectangle newRegion, BufferedImage newDestination, ImageChangeListener newImageListener, ProgressListener newProgressListener) throws IIOException {
		try {
			// The BMP shortcut is taken only when BasicBMPImageIO accepts layout M for this
			// stream.
			if (newFormat.equalsIgnoreCase("bmp") && BasicBMPImageIO.validateReadColorModel(newInputStream, true, COLOR_MODEL_M)) return BasicBMPImageIO.readGrey(newInputStream, resetStream, newRegion, newDestination, newImageListener, newProgressListener);
			else {
				ImageReader     newReader;
				ImageReadParam  newReaderParams;
				int             newWidth;
				int             newHeight;
				BufferedImage   newImage;
				Graphics2D      g2d;
				
				try {
					// As in readImageData, a format with no reader fails inside next() and is
					// rethrown as IIOException.
					newReader = ImageIO.getImageReadersByFormatName(newFormat).next();
					newReader.setInput(newInputStream, true);
					
					if (newProgressListener != null) newReader.addIIOReadProgressListener(new IIOProgressListener(newProgressListener, 10));
					
					newWidth  = (newRegion == null ? newReader.getWidth(0)  : newRegion.width);
					newHeight = (newRegion == null ? newReader.getHeight(0) : newRegion.height);
					
					if (newDestination == null || newWidth != newDestination.getWidth() || newHeight != newDestination.getHeight()) {
						// The replacement destination is built with layout M, which is
						// TYPE_BYTE_GRAY and ignores any color space.
						newDestination = getImage(newWidth, newHeight, COLOR_MODEL_M);
						if (newImageListener != null) newImageListener.imageChanged(new ImageChangeEvent(Images.class, newDestination));
					}
					
					newReaderParams = newReader.getDefaultReadParam();
					// No destination is set, so the reader always allocates its own image; drawing
					// it onto the grey destination converts color to grey.
					newReaderParams.setSourceRegion(newRegion);
					
					// The mark is taken after the size lookup, and the reset below runs only when
					// the whole read and draw succeed.
					if (resetStream) newInputStream.mark();
					
					newImage = newReader.read(0, newReaderParams);
					
					g2d = newDestination.createGraphics();
					g2d.drawImage(newImage, null, 0, 0);
					g2d.dispose();
					
					if (resetStream) newInputStream.reset();
					
					return newDestination;
				}
				catch (Exception Ex) {
					IIOException newException;
					
					newException = new IIOException(Ex.getMessage());
					newException.initCause(Ex);
					throw newException;
				}
				finally {
					System.gc();
				}
			}
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Same lookup for the current working layout.
	 */
	public static int getBitDepth() {return getBitDepth(WorkingColorModel);}

    /**
     * Returns a per-pixel count for each code: 1 for M, 3 for RGBB and RGBI, and 4 for BGRI,
     * BGRAI, ABGRI, RGBAI and ARGBI. An unknown code falls back to the working layout, and because
     * the setters clamp that into 0..7, the recursion ends after one step.
     */
    public static int getBitDepth(int newColMdl) {
    	switch(newColMdl) {
			case COLOR_MODEL_M:     return 1;
			case COLOR_MODEL_RGBB:  return 3;
			case COLOR_MODEL_BGRI:  return 4;
			case COLOR_MODEL_BGRAI: return 4;
			case COLOR_MODEL_ABGRI: return 4;
			case COLOR_MODEL_RGBI:  return 3;
			case COLOR_MODEL_RGBAI: return 4;
			case COLOR_MODEL_ARGBI: return 4;
    		default:                return getBitDepth(WorkingColorModel);
    	}
    }
    
	/**
	 * Lists ImageIO's reader formats, putting "bmp" first when ImageIO lists no BMP reader, since
	 * BMP reads can go through BasicBMPImageIO. For example {"jpg","png"} becomes
	 * {"bmp","jpg","png"}.
	 */
	public static String[] getSupportedReadFileFormats(){
		String[] ImageIOSet;
		
		ImageIOSet = ImageIO.getReaderFormatNames();
		// Only the exact spellings "bmp" and "BMP" count; a list holding only "Bmp" would still
		// get "bmp" added.
		if (!Arrays.asList(ImageIOSet).contains("bmp") && !Arrays.asList(ImageIOSet).contains("BMP")) {
			String[] newImageIOSet;
			
			newImageIOSet = new String[ImageIOSet.length + 1];
			newImageIOSet[0] = "bmp";
			System.arraycopy(ImageIOSet, 0, newImageIOSet, 1, ImageIOSet.length);
			return newImageIOSet;
		}
		else return ImageIOSet;
	}
	
	/**
	 * Same rule for ImageIO's writer formats, matching the BMP route in writeImage.
	 */
	public static String[] getSupportedWriteFileFormats(){
		String[] ImageIOSet;
		
		ImageIOSet = ImageIO.getWriterFormatNames();
		if (!Arrays.asList(ImageIOSet).contains("bmp") && !Arrays.asList(ImageIOSet).contains("BMP")) {
			String[] newImageIOSet;
			
			newImageIOSet = new String[ImageIOSet.length + 1];
			newImageIOSet[0] = "bmp";
			System.arraycopy(ImageIOSet, 0, newImageIOSet, 1, ImageIOSet.length);
			return newImageIOSet;
		}
		else return ImageIOSet;
	}
	
	/**
	 * Dimension overloads unpack width and height. Any argument left out takes DefaultColor,
	 * WorkingColorModel or WorkingColorSpace as they are at the moment of the call.
	 */
	public static BufferedImage getImage(Dimension newSize) {return getImage(newSize.width, newSize.height, DefaultColor, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(Dimension newSize, int newColMdl) {return getImage(newSize.width, newSize.height, DefaultColor, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(Dimension newSize, int newColMdl, ColorSpace newColSpce) {return getImage(newSize.width, newSize.height, DefaultColor, newColMdl, newColSpce);}
	public static BufferedImage getImage(Dimension newSize, Color newCol) {return getImage(newSize.width, newSize.height, newCol, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(Dimension newSize, Color newCol, int newColMdl) {return getImage(newSize.width, newSize.height, newCol, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(Dimension newSize, Color newCol, int newColMdl, ColorSpace newColSpce) {return getImage(newSize.width, newSize.height, newCol, newColMdl, newColSpce);}
	public static BufferedImage getImage(int newWidth, int newHeight) {return getImage(newWidth, newHeight, DefaultColor, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(int newWidth, int newHeight, int newColMdl) {return getImage(newWidth, newHeight, DefaultColor, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(int newWidth, int newHeight, int newColMdl, ColorSpace newColSpce) {return getImage(newWidth, newHeight, DefaultColor, newColMdl, newColSpce);}
	public static BufferedImage getImage(int newWidth, int newHeight, Color newCol) {return getImage(newWidth, newHeight, newCol, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(int newWidth, int newHeight, Color newCol, int newColMdl) {return getImage(newWidth, newHeight, newCol, newColMdl, WorkingColorSpace);}
	
	/**
	 * Builds a blank image of the given size for a layout code and fills all of it with newCol.
	 * Unknown codes return null, and the code is not passed through the clamp used by the setters.
	 */
	public static BufferedImage getImage(int newWidth, int newHeight, Color newCol, int newColMdl, ColorSpace newColSpce) {
		BufferedImage newImage;
		Graphics2D    g2d;
		
		// Each color case pairs a ComponentColorModel of 8-bit samples in newColSpce with a byte
		// raster; only the band layout, alpha and premultiplication differ.
		switch (newColMdl) {
			case COLOR_MODEL_BGRI:
				ColorModel BGRiColorModel   = new ComponentColorModel(newColSpce, new int[]{8, 8, 8}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
				// Pixel stride 3 and scanline stride width*3, e.g. 300 bytes for width 100. Band
				// offsets {2,1,0} put red at byte 2 and blue at byte 0 of each pixel, so memory
				// runs B,G,R, and the red of pixel (1,0) sits at byte 5.
				WritableRaster BGRiRaster   = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 3, 3, new int[]{2, 1, 0}, null);
				newImage                    = new BufferedImage(BGRiColorModel, BGRiRaster, false, null); 
				g2d                         = newImage.createGraphics();
				// The fill covers every pixel, so the image starts as newCol rather than zeroed
				// samples.
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_RGBI:
				ColorModel RGBiColorModel   = new ComponentColorModel(newColSpce, new int[]{8, 8, 8}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
				// Offsets {0,1,2} store the same three bands in R,G,B order.
				WritableRaster RGBiRaster   = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 3, 3, new int[]{0, 1, 2}, null);
				newImage                    = new BufferedImage(RGBiColorModel, RGBiRaster, false, null); 
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_BGRAI:
				// Four samples with alpha that is not premultiplied, marked translucent.
				ColorModel BGRAiColorModel  = new ComponentColorModel(newColSpce, new int[]{8, 8, 8, 8}, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
				// Four bytes per pixel, scanline stride width*4; offsets {2,1,0,3} give memory
				// order B,G,R,A.
				WritableRaster BGRARaster   = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 4, 4, new int[]{2, 1, 0, 3}, null);
				newImage                    = new BufferedImage(BGRAiColorModel, BGRARaster, false, null); 
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_M:
				// A standard TYPE_BYTE_GRAY image; newColSpce plays no part in this case.
				newImage                    = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_GRAY);
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_RGBB:
				ColorModel RGBbColorModel   = new ComponentColorModel(newColSpce, new int[]{8, 8, 8}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
				// A banded raster keeps red, green and blue in three separate byte banks of
				// width*height bytes each, instead of interleaving them.
				WritableRaster RGBbRaster   = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, 3, null);
				newImage                    = new BufferedImage(RGBbColorModel, RGBbRaster, false, null);
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_ARGBI:
				// Alpha is premultiplied in both the color model and the BufferedImage flag, so
				// stored color samples are already scaled by alpha.
				ColorModel ARGBiColorModel  = new ComponentColorModel(newColSpce, new int[]{8, 8, 8, 8}, true, true, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
				// Offsets {1,2,3,0} place alpha at byte 0, giving memory order A,R,G,B.
				WritableRaster ARGBiRaster  = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 4, 4, new int[]{1, 2 ,3 , 0}, null);
				newImage                    = new BufferedImage(ARGBiColorModel, ARGBiRaster, true, null);
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_RGBAI:
				ColorModel RGBAiColorModel  = new ComponentColorModel(newColSpce, new int[]{8, 8, 8, 8}, true, true, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
				// Offsets {0,1,2,3} give R,G,B,A, with the same premultiplied alpha as the ARGB
				// case.
				WritableRaster RGBAiRaster  = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 4, 4, new int[]{0, 1 ,2 , 3}, null);
				newImage                    = new BufferedImage(RGBAiColorModel, RGBAiRaster, true, null);
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			case COLOR_MODEL_ABGRI:
				ColorModel ABGRiColorModel  = new ComponentColorModel(newColSpce, new int[]{8, 8, 8, 8}, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
				// Offsets {3,2,1,0} give memory order A,B,G,R, with alpha not premultiplied.
				WritableRaster ABGRRaster   = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, newWidth, newHeight, newWidth * 4, 4, new int[]{3, 2 ,1, 0}, null);
				newImage                    = new BufferedImage(ABGRiColorModel, ABGRRaster, false, null);
				g2d                         = newImage.createGraphics();
				g2d.setColor(newCol);
				g2d.fillRect(0, 0, newWidth, newHeight);
				return newImage;
			default:
				// A code outside the eight cases yields no image.
				return null;
		}
	}
	
	/**
	 * These File overloads make a blank image the size of the file's first image, filled with the
	 * color; no pixels are read from the file.
	 */
	public static BufferedImage getImage(File newFile) throws IIOException {return getImage(newFile, DefaultColor, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(File newFile, int newColMdl) throws IIOException {return getImage(newFile, DefaultColor, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(File newFile, int newColMdl, ColorSpace newColSpce) throws IIOException {return getImage(newFile, DefaultColor, newColMdl, newColSpce);}
	public static BufferedImage getImage(File newFile, Color newCol) throws IIOException {return getImage(newFile, newCol, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(File newFile, Color newCol, int newColMdl) throws IIOException {return getImage(newFile, newCol, newColMdl, WorkingColorSpace);}
	
	/**
	 * The format name comes from the file extension, the size from ImageIO, and the image from the
	 * size-based factory.
	 */
	public static BufferedImage getImage(File newFile, Color newCol, int newColMdl, ColorSpace newColSpce) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			BufferedImage     newImage;
			
			newExtension = Files.getExtension(newFile);
			newStream    = ImageIO.createImageInputStream(newFile);
			newImage     = getImage(newStream, true, newExtension, newCol, newColMdl, newColSpce);
			// The stream is closed on the success path once the blank image exists.
			newStream.close();
			return newImage;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * URL forms of the blank-image overloads, with the same defaults.
	 */
	public static BufferedImage getImage(URL newURL) throws IIOException {return getImage(newURL, DefaultColor, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(URL newURL, int newColMdl) throws IIOException {return getImage(newURL, DefaultColor, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(URL newURL, int newColMdl, ColorSpace newColSpce) throws IIOException {return getImage(newURL, DefaultColor, newColMdl, newColSpce);}
	public static BufferedImage getImage(URL newURL, Color newCol) throws IIOException {return getImage(newURL, newCol, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(URL newURL, Color newCol, int newColMdl) throws IIOException {return getImage(newURL, newCol, newColMdl, WorkingColorSpace);}
	
	public static BufferedImage getImage(URL newURL, Color newCol, int newColMdl, ColorSpace newColSpce) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			BufferedImage     newImage;
			
			InputStream       newURLStream;
			newExtension = URLs.getExtension(newURL);
			// The URL's stream is wrapped in an ImageInputStream, and both are closed after the
			// image is built, the wrapper first.
			newURLStream = newURL.openStream();
			newStream    = ImageIO.createImageInputStream(newURLStream);
			newImage     = getImage(newStream, true, newExtension, newCol, newColMdl, newColSpce);
			newStream.close();
			newURLStream.close();
			return newImage;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat) throws IIOException {return getImage(newStream, resetStream, newFormat, DefaultColor, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat, int newColMdl) throws IIOException {return getImage(newStream, resetStream, newFormat, DefaultColor, newColMdl, WorkingColorSpace);}
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat, int newColMdl, ColorSpace newColSpce) throws IIOException {return getImage(newStream, resetStream, newFormat, DefaultColor, newColMdl, newColSpce);}
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat, Color newCol) throws IIOException {return getImage(newStream, resetStream, newFormat, newCol, WorkingColorModel, WorkingColorSpace);}
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat, Color newCol, int newColMdl) throws IIOException {return getImage(newStream, resetStream, newFormat, newCol, newColMdl, WorkingColorSpace);}
	
	/**
	 * Marks the stream, reads the size of image 0, and resets, so a caller passing true can go on
	 * to read pixels from the same position. Then it returns a blank image of that size.
	 */
	public static BufferedImage getImage(ImageInputStream newStream, boolean resetStream, String newFormat, Color newCol, int newColMdl, ColorSpace newColSpce) throws IIOException {
		try {
			ImageReader  newReader;
			int          newWidth;
			int          newHeight;
			
			if (resetStream) newStream.mark();
			
			// A format with no registered reader fails in next() and comes back as IIOException.
			newReader = ImageIO.getImageReadersByFormatName(newFormat).next();
			newReader.setInput(newStream, true);
			
			newWidth = newReader.getWidth(0);
			newHeight = newReader.getHeight(0);
			
			if (resetStream) newStream.reset();
			
			return getImage(newWidth, newHeight, newCol, newColMdl, newColSpce);
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Passes false for reset because the stream is closed right after the size is read.
	 */
	public static Dimension readImageSize(File newFile) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			Dimension         newDimension;
			
			newExtension = Files.getExtension(newFile);
			newStream    = ImageIO.createImageInputStream(newFile);
			newDimension = readImageSize(newStream, false, newExtension);
			newStream.close();
			return newDimension;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Same as the File form but over the URL's stream; it passes true for reset even though both
	 * streams are closed afterwards.
	 */
	public static Dimension readImageSize(URL newURL) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			Dimension         newDimension;
			
			InputStream       newURLStream;
			newExtension = URLs.getExtension(newURL);
			newURLStream = newURL.openStream();
			newStream    = ImageIO.createImageInputStream(newURLStream);
			newDimension = readImageSize(newStream, true, newExtension);
			newStream.close();
			newURLStream.close();
			return newDimension;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Reads the width and height of image 0 only; with newReset the stream position is restored
	 * afterwards.
	 */
	public static Dimension readImageSize(ImageInputStream newStream, boolean newReset, String newFormat) throws IIOException {
		try {
			ImageReader  newReader;
			int          newWidth;
			int          newHeight;
			
			if (newReset) newStream.mark();
			
			newReader = ImageIO.getImageReadersByFormatName(newFormat).next();
			newReader.setInput(newStream, true);
			
			newWidth = newReader.getWidth(0);
			newHeight = newReader.getHeight(0);
			
			if (newReset) newStream.reset();
			
			return new Dimension(newWidth, newHeight);
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * URL read overloads: a missing region means the whole image, and a missing layout or color
	 * space takes the working one.
	 */
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, ProgressListener newProgressListener) throws IIOException {return readImage(newURL, newDestination, newImageListener, null, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newURL, newDestination, newImageListener, null, newColMdl, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {return readImage(newURL, newDestination, newImageListener, null, newColMdl, newColSpce, newProgressListener);}
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, ProgressListener newProgressListener) throws IIOException {return readImage(newURL, newDestination, newImageListener, newRegion, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newURL, newDestination, newImageListener, newRegion, newColMdl, WorkingColorSpace, newProgressListener);}
	
	public static BufferedImage readImage(URL newURL, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			BufferedImage     newImage;
			
			InputStream       newURLStream;
			newExtension = URLs.getExtension(newURL);
			newURLStream = newURL.openStream();
			newStream    = ImageIO.createImageInputStream(newURLStream);
			// Always reads with resetStream true, and returns whatever image ends up holding the
			// pixels, which may be a new one rather than newDestination.
			newImage     = readImage(newStream, true, newDestination, newImageListener, newExtension, newRegion, newColMdl, newColSpce, newProgressListener);
			newStream.close();
			newURLStream.close();
			return newImage;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * File read overloads use the same defaults; two of them take the region and layout in the
	 * same order but differ only in whether a layout is given.
	 */
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, ProgressListener newProgressListener) throws IIOException {return readImage(newFile, newDestination, newImageListener, null, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newFile, newDestination, newImageListener, null, newColMdl, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {return readImage(newFile, newDestination, newImageListener, null, newColMdl, newColSpce, newProgressListener);}
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newFile, newDestination, newImageListener, newRegion, newColMdl, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, ProgressListener newProgressListener) throws IIOException {return readImage(newFile, newDestination, newImageListener, newRegion, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	
	public static BufferedImage readImage(File newFile, BufferedImage newDestination, ImageChangeListener newImageListener, Rectangle newRegion, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {
		try {
			String            newExtension;
			ImageInputStream  newStream;
			BufferedImage     newImage;
			
			newExtension = Files.getExtension(newFile);
			newStream    = ImageIO.createImageInputStream(newFile);
			// The file extension chooses the reader, so a file named "photo.png" is decoded as PNG
			// whatever its bytes hold.
			newImage     = readImage(newStream, true, newDestination, newImageListener, newExtension, newRegion, newColMdl, newColSpce, newProgressListener);
			newStream.close();
			return newImage;
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * Stream read overloads: newFormat is used directly as the format name, and the defaults match
	 * the URL and File forms.
	 */
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, ProgressListener newProgressListener) throws IIOException {return readImage(newStream, resetStream, newDestination, newImageListener, newFormat, null, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newStream, resetStream, newDestination, newImageListener, newFormat, null, newColMdl, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {return readImage(newStream, resetStream, newDestination, newImageListener, newFormat, null, newColMdl, newColSpce, newProgressListener);}
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, Rectangle newRegion, ProgressListener newProgressListener) throws IIOException {return readImage(newStream, resetStream, newDestination, newImageListener, newFormat, newRegion, WorkingColorModel, WorkingColorSpace, newProgressListener);}
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, Rectangle newRegion, int newColMdl, ProgressListener newProgressListener) throws IIOException {return readImage(newStream, resetStream, newDestination, newImageListener, newFormat, newRegion, newColMdl, WorkingColorSpace, newProgressListener);}
	
	/**
	 * Layout M goes to the greyscale path, which ignores newColSpce; every other code goes to the
	 * color path.
	 */
	public static BufferedImage readImage(ImageInputStream newStream, boolean resetStream, BufferedImage newDestination, ImageChangeListener newImageListener, String newFormat, Rectangle newRegion, int newColMdl, ColorSpace newColSpce, ProgressListener newProgressListener) throws IIOException {
		if (newColMdl == COLOR_MODEL_M)return readGreyscaleImageData(newStream, resetStream, newFormat, newRegion, newDestination, newImageListener, newProgressListener);
		else return readImageData(newStream, resetStream, newFormat, newRegion, newDestination, newImageListener, newColMdl, newColSpce, newProgressListener);
	}
	
	/**
	 * Writes with the working layout code.
	 */
	public static void writeImage(File newFile, BufferedImage newSource, ProgressListener newProgressListener) throws IIOException {writeImage(newFile, newSource, WorkingColorModel, newProgressListener);}
	
	/**
	 * The format name is the file extension, so "out.png" is written by ImageIO's PNG writer; the
	 * output stream is closed after a successful write.
	 */
	public static void writeImage(File newFile, BufferedImage newSource, int newColMdl, ProgressListener newProgressListener) throws IIOException {
		try {
			String            newExtension;
			ImageOutputStream newStream;
			
			newExtension = Files.getExtension(newFile);
			newStream    = ImageIO.createImageOutputStream(newFile);
			writeImage(newStream, newSource, newExtension, newColMdl, newProgressListener);
			newStream.close();
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	public static void writeImage(ImageOutputStream newStream, BufferedImage newSource, String newFormat, ProgressListener newProgressListener) throws IIOException {writeImage(newStream, newSource, newFormat, WorkingColorModel, newProgressListener);}
	
	/**
	 * BMP goes to BasicBMPImageIO when it accepts the layout code; otherwise ImageIO writes it.
	 * The code only chooses the route, and the source image is passed on without conversion.
	 */
	public static void writeImage(ImageOutputStream newStream, BufferedImage newSource, String newFormat, int newColMdl, ProgressListener newProgressListener) throws IIOException {
		try {
			if (newFormat.equalsIgnoreCase("bmp") && BasicBMPImageIO.validateWriteColorModel(newColMdl)) BasicBMPImageIO.write(newStream, newSource);
			else ImageIO.write(newSource, newFormat, newStream);
		} catch (Exception Ex) {
			IIOException newException;
			
			newException = new IIOException(Ex.getMessage());
			newException.initCause(Ex);
			throw newException;
		}
	}
	
	/**
	 * DefaultColor is read by every overload that takes no fill color.
	 */
	public static Color getDefaultColor() {return DefaultColor;}
	public static void setDefaultColor(Color newDefaultColor) {DefaultColor = newDefaultColor;}
	public static int getWorkingColorModel() {return WorkingColorModel;}
	/**
	 * Clamps into 0..7, so 9 becomes 7 and -1 becomes 0.
	 */
	public static void setWorkingColorModel(int newDefaultColorModel) {WorkingColorModel = Math.min(7, Math.max(0, newDefaultColorModel));}
	public static ColorSpace getWorkingColorSpace() {return WorkingColorSpace;}
	/**
	 * Stores the space as given; later default calls pass it to the ComponentColorModel cases of
	 * getImage.
	 */
	public static void setWorkingColorSpace(ColorSpace newDefaultColorSpace) {WorkingColorSpace = newDefaultColorSpace;}
	/**
	 * Sets both working values at once, with the same clamp on the layout code.
	 */
	public static void setWorkingColorSpace(ColorSpace newDefaultColorSpace, int newDefaultColorModel) {WorkingColorModel = Math.min(7, Math.max(0, newDefaultColorModel)); WorkingColorSpace = newDefaultColorSpace;}
}
