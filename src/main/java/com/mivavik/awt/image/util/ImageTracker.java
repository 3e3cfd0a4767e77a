/*
 * Holds one current BufferedImage and a list of ImageChangeListener objects that setImage notifies
 * in registration order. Snapshots of the current image are written through Images.writeImage to
 * numbered scratch files in one folder, each with a thumbnail scaled to fit the preview size. The
 * restore snapshot uses number 0 and reset snapshots count up from 1. resetImage and restoreImage
 * hand a snapshot file to Images.readImage along with an inner listener, which adopts the image it
 * is given and forwards the event.
 */
package com.mivavik.awt.image.util;

import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ImageTracker
{
	protected BufferedImage TrackedImage;
	protected ArrayList<ImageChangeListener> TrackedImageListeners;
	protected int ImageID;
	/**
	 * Set to 0 by setImageRestoreSrc and incremented before each reset snapshot, so the restore
	 * file is number 0 and reset files are numbered from 1.
	 */
	protected int ScratchID;
	protected File ScratchFolder;
	protected String ScratchFormat;
	protected File ImageResetSrcFile;
	protected File ImageRestoreSrcFile;
	protected Dimension MaxPreviewSize;
	protected BufferedImage ImageResetSrcThumbnail;
	protected BufferedImage ImageRestoreSrcThumbnail;
	protected JPanel ObserverPanel;
	protected ImageTrackerImageListener ImageListener;
	
	/**
	 * Given to Images.readImage by resetImage and restoreImage; when called, it makes the event's
	 * image the tracked image and passes the same event to every registered listener.
	 */
	protected class ImageTrackerImageListener
		implements ImageChangeListener
	{
		public void imageChanged(ImageChangeEvent e)
		{
			TrackedImage = e.getImage();

			// Iterates the ArrayList directly, so a listener that adds or removes listeners inside
			// imageChanged can trigger ConcurrentModificationException.
			for (ImageChangeListener TrackedImageListener : TrackedImageListeners)
			{
				TrackedImageListener.imageChanged(e);
			}
		}
	}
	
	protected void imageChanged(BufferedImage newImage)
	{
			TrackedImage = newImage;
	}
	
	public ImageTracker(File newScratchFolder, String newScratchFormat, Dimension newMaxPreviewSize)
	{
		ScratchFolder = newScratchFolder;
		ScratchFormat = newScratchFormat;

		MaxPreviewSize = newMaxPreviewSize;

		ObserverPanel = new JPanel();

		ImageListener = new ImageTrackerImageListener();

		TrackedImageListeners = new ArrayList<ImageChangeListener>();
	}
	
	/**
	 * Stores the image before notifying, so a listener calling getImage sees the new one; all
	 * listeners share one event whose source is this tracker.
	 */
	public void setImage(BufferedImage newImage)
	{
		TrackedImage = newImage;

		ImageChangeEvent newEvent = new ImageChangeEvent(this, TrackedImage);

		for (ImageChangeListener TrackedImageListener : TrackedImageListeners)
		{
			TrackedImageListener.imageChanged(newEvent);
		}
	}
	
	public BufferedImage getImage()
	{
		return TrackedImage;
	}
	
	public BufferedImage getImage(ImageChangeListener newImageListener)
	{
		addImageListener(newImageListener);

		return TrackedImage;
	}
	
	public void addImageListener(ImageChangeListener newImageListener)
	{
		TrackedImageListeners.add(newImageListener);
	}
	
	public void removeImageListener(ImageChangeListener newImageListener)
	{
		TrackedImageListeners.remove(newImageListener);
	}
	
	/**
	 * Requires a non-null tracked image and preview size; the result is also what getImageResetSrc
	 * returns afterwards.
	 */
	public File setImageResetSrc(ProgressListener newProgressListener)
		throws IOException
	{
		++ScratchID;

		ImageResetSrcFile = new File(ScratchFolder,"iArtWrk_"+String.valueOf(ScratchID)+"."+ScratchFormat);

		if ((ImageResetSrcFile.exists())&&(!ImageResetSrcFile.delete()))
		{
			System.out.println("FAILED to delete Image Reset Src File " + ImageResetSrcFile.toString());
		}

		Images.writeImage(ImageResetSrcFile, TrackedImage, newProgressListener);

		int maxWidth = MaxPreviewSize.width;
		int maxHeight = MaxPreviewSize.height;
		int ImageWidth = TrackedImage.getWidth();
		int ImageHeight = TrackedImage.getHeight();
		double ScaleWidth = (double)maxWidth/(double)ImageWidth;
		double ScaleHeight = (double)maxHeight/(double)ImageHeight;
		double PrvZmTo=1.0;

		// Takes the smaller fit factor, capped at 1.0 so thumbnails are not enlarged: an 800x400
		// image in a 200x150 box gives factors 0.25 and 0.375, so 0.25 and 200x100; a 100x50 image
		// gets min(2.0,1.0)=1.0.
		if ((ScaleWidth==1.0)&&(ScaleHeight==1.0))
		{
			PrvZmTo=1.0;
		}
		else if (ScaleWidth<ScaleHeight)
		{
			PrvZmTo=Math.min(ScaleWidth,1.0);
		}
		else
		{
			PrvZmTo=Math.min(ScaleHeight,1.0);
		}

		// Adding 0.5 before truncating rounds these positive sizes to the nearest pixel, e.g. 99.9
		// becomes 100.
		int newWidth=(int)(ImageWidth*PrvZmTo+0.5);
		int newHeight=(int)(ImageHeight*PrvZmTo+0.5);

		// The old thumbnail is reused only on an exact size match; otherwise a new one comes from
		// Images.getImage.
		if ((ImageResetSrcThumbnail==null)||(ImageResetSrcThumbnail.getWidth()!=newWidth)||(ImageResetSrcThumbnail.getHeight()!=newHeight))
		{
			ImageResetSrcThumbnail = Images.getImage(newWidth,newHeight,Color.WHITE);
		}

		Graphics2D g2d = ImageResetSrcThumbnail.createGraphics();
		g2d.drawImage(TrackedImage,0,0,newWidth,newHeight,ObserverPanel);

		return ImageResetSrcFile;
	}
	
	public File setImageResetSrc(BufferedImage newImage, ProgressListener newProgressListener)
		throws IOException
	{
		setImage(newImage);

		return setImageResetSrc(newProgressListener);
	}
	
	public File getImageResetSrc()
	{
		return ImageResetSrcFile;
	}
	
	public BufferedImage getImageResetSrcThumbnail()
	{
		return ImageResetSrcThumbnail;
	}
	
	public void resetImage(ProgressListener newProgressListener)
		throws IOException
	{
		Images.readImage(ImageResetSrcFile, TrackedImage, ImageListener, newProgressListener);
	}
	
	/**
	 * Bumps ImageID, restarts scratch numbering at 0 and points the reset and restore sources at
	 * one snapshot, then draws both thumbnails from it.
	 */
	public File setImageRestoreSrc(ProgressListener newProgressListener)
		throws IOException
	{
		++ImageID;

		ScratchID=0;

		// The chained assignment gives both fields the same File object, which keeps
		// isVolatileRestoreImage false until the next setImageResetSrc.
		ImageRestoreSrcFile = ImageResetSrcFile = new File(ScratchFolder,"iArtWrk_"+String.valueOf(ScratchID)+"."+ScratchFormat);

		if ((ImageRestoreSrcFile.exists())&&(!ImageRestoreSrcFile.delete()))
		{
			System.out.println("FAILED to delete Image Restore Src File " + ImageRestoreSrcFile.toString());
		}

		Images.writeImage(ImageRestoreSrcFile, TrackedImage, newProgressListener);

		int maxWidth = MaxPreviewSize.width;
		int maxHeight = MaxPreviewSize.height;
		int ImageWidth = TrackedImage.getWidth();
		int ImageHeight = TrackedImage.getHeight();
		double ScaleWidth = (double)maxWidth/(double)ImageWidth;
		double ScaleHeight = (double)maxHeight/(double)ImageHeight;
		double PrvZmTo=1.0;

		if ((ScaleWidth==1.0)&&(ScaleHeight==1.0))
		{
			PrvZmTo=1.0;
		}
		else if (ScaleWidth<ScaleHeight)
		{
			PrvZmTo=Math.min(ScaleWidth,1.0);
		}
		else
		{
			PrvZmTo=Math.min(ScaleHeight,1.0);
		}

		int newWidth=(int)(ImageWidth*PrvZmTo+0.5);
		int newHeight=(int)(ImageHeight*PrvZmTo+0.5);

		if ((ImageRestoreSrcThumbnail==null)||(ImageRestoreSrcThumbnail.getWidth()!=newWidth)||(ImageRestoreSrcThumbnail.getHeight()!=newHeight))
		{
			ImageRestoreSrcThumbnail = Images.getImage(newWidth,newHeight,Color.WHITE);
		}

		if ((ImageResetSrcThumbnail==null)||(ImageResetSrcThumbnail.getWidth()!=newWidth)||(ImageResetSrcThumbnail.getHeight()!=newHeight))
		{
			ImageResetSrcThumbnail = Images.getImage(newWidth,newHeight,Color.WHITE);
		}

		Graphics2D g2d = ImageRestoreSrcThumbnail.createGraphics();
		g2d.drawImage(TrackedImage,0,0,newWidth,newHeight,ObserverPanel);

		g2d = ImageResetSrcThumbnail.createGraphics();
		g2d.drawImage(TrackedImage,0,0,newWidth,newHeight,ObserverPanel);

		return ImageRestoreSrcFile;
	}
	
	public File setImageRestoreSrc(BufferedImage newImage, ProgressListener newProgressListener)
		throws IOException
	{
		setImage(newImage);

		return setImageRestoreSrc(newProgressListener);
	}
	
	public File getImageRestoreSrc()
	{
		return ImageRestoreSrcFile;
	}
	
	public BufferedImage getImageRestoreSrcThumbnail()
	{
		return ImageRestoreSrcThumbnail;
	}
	
	public void restoreImage(ProgressListener newProgressListener)
		throws IOException
	{
		Images.readImage(ImageRestoreSrcFile, TrackedImage, ImageListener, newProgressListener);
	}
	
	/**
	 * Compares File references, not paths: true after setImageRestoreSrc followed by
	 * setImageResetSrc, and false while both are still null.
	 */
	public boolean isVolatileRestoreImage()
	{
		return ((TrackedImage!=null)&&(ImageResetSrcFile!=ImageRestoreSrcFile));
	}
	
	public String getImageSrcID()
	{
		return String.valueOf(ImageID);
	}
	
	/**
	 * Joins the counters as text, e.g. ImageID 3 and ScratchID 12 give "312".
	 */
	public String getImageID()
	{
		return String.valueOf(ImageID)+String.valueOf(ScratchID);
	}
}
