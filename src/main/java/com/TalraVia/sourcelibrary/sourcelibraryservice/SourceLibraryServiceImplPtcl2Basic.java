/*
 * Serves a library stored as a folder tree: each subfolder is a group and each .bmp file in it is
 * a source, addressed by an ID of the form group~name. Source URLs point straight at the files.
 * Thumbnails are drawn on demand into an 80 by 80 canvas, stored as BMP in the cache subfolder and
 * served from there. IDs that carry a -xNyNxNyN suffix are parsed for two coordinate pairs by the
 * two script methods. Anything not overridden falls back to the base class defaults.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.sourcelibrary.SourceLibraryEditor;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class SourceLibraryServiceImplPtcl2Basic extends SourceLibraryServiceImplPtcl2Base
{
	/**
	 * Accepts only regular files whose extension, as reported by
	 * SourceLibraryServiceUtils.getExtension, is bmp.
	 */
	class ImageFileFilter implements FilenameFilter
	{

		public boolean accept(File dir,String name)
		{
			File newFile=new File(dir,name);
			return((newFile.isFile()) && (SourceLibraryServiceUtils.getExtension(newFile).equals("bmp")));
		}
	}

	class FolderFileFilter implements FilenameFilter
	{

		/**
		 * Directories count as groups, except the thumbnail cache folder that sits alongside them.
		 */
		public boolean accept(File dir,String name) { return((new File(dir,name).isDirectory()) && (name.equals(THUMBNAIL_CACHE) == false)); }
	}

	public SourceLibraryServiceImplPtcl2Basic(File newLibFolder,ProgressListener newProgressProc)throws IOException
	{
		Library=newLibFolder;
		LibraryRoot=Library.toURI().toURL().toString();
		LibraryThumbCache=new File(Library,THUMBNAIL_CACHE);
		LibraryThumbCacheRoot=LibraryThumbCache.toURI().toURL().toString();
		ThumbnailBase=new BufferedImage(THUMBNAIL_SIZE.width,THUMBNAIL_SIZE.height,BufferedImage.TYPE_3BYTE_BGR);
		ThumbnailBaseGraphics=ThumbnailBase.createGraphics();

		// Creating the cache folder up front lets getSrcThmb write thumbnails without checking for
		// the folder first.
		if (LibraryThumbCache.exists() == false) { LibraryThumbCache.mkdir(); }
	}

	/**
	 * Group names come straight from the subfolder names; the view argument is not consulted.
	 */
	public String[] getGrpList(String newGrpListVw,ProgressListener newProgressProc) { return(Library.list(new FolderFileFilter())); }
/* Required displaying List of images and single image details */
	public String[][] getSrcList(String newCategoryID,ProgressListener newProgressProc) { return(null); }
	public String getSrcGrp(String newSrc,ProgressListener newProgressProc) { return(null); }
	public URL getSrcThmb(String newImageID,ProgressListener newProgressProc)
	{
		try
		{
			String Img,Cat;

			if (newImageID == null) { return(null); }
			// A false answer from the progress listener cancels the request and yields null.
			if ((newProgressProc != null) && (newProgressProc.progressEvent("Checking data cache...") == false)) { return(null); }

			File newCachedThumb=new File(LibraryThumbCache,newImageID + "." + "bmp");
			// A cached thumbnail is served as it is, so an edited source image keeps its old
			// thumbnail until the cache file is removed.
			if (newCachedThumb.exists() == false)
			{
				// A read or write failure is only printed; the cache URL is still returned, so it
				// can point at a file that was never written.
				try
				{
					// The ID is split at the last tilde, so a group name may itself hold tildes:
					// a~b~c reads c.bmp from folder a~b.
					Cat=newImageID.substring(0,newImageID.lastIndexOf('~'));
					Img=newImageID.substring(newImageID.lastIndexOf('~')+1);

					File CatFldr=new File(Library,Cat);
					File ImgFile=new File(CatFldr,Img + "." + "bmp");
					BufferedImage Source=ImageIO.read(ImgFile);

					// The smaller ratio fits the whole image inside the square, capped at 1 so
					// small images are never enlarged. A 160x100 source gives ratios 0.5 and 0.8,
					// so 0.5 is used and the image is drawn 80x50 at left 0, top 15. A 40x40
					// source gives 2 and 2, capped to 1, and sits at 20,20.
					double scaleWidth=(double)THUMBNAIL_SIZE.width/(double)Source.getWidth();
					double scaleHeight=(double)THUMBNAIL_SIZE.height/(double)Source.getHeight();
					double PrvZmTo;
					if ((scaleWidth == 1f) && (scaleHeight == 1f)) { PrvZmTo=1f; }
					else if (scaleWidth < scaleHeight) { PrvZmTo=Math.min(scaleWidth,1f); }
					else { PrvZmTo=Math.min(scaleHeight,1f); }

					int ScaledSourceWidth=(int)(Source.getWidth() * PrvZmTo);
					int ScaledSourceHeight=(int)(Source.getHeight() * PrvZmTo);
					int ScaledSourceLeft=(THUMBNAIL_SIZE.width - ScaledSourceWidth)/2;
					int ScaledSourceTop=(THUMBNAIL_SIZE.height - ScaledSourceHeight)/2;

					// The white fill clears whatever the last thumbnail left in the shared canvas
					// and pads the margins around non-square images.
					ThumbnailBaseGraphics.setColor(Color.WHITE);
					ThumbnailBaseGraphics.fillRect(0,0,THUMBNAIL_SIZE.width,THUMBNAIL_SIZE.height);
					ThumbnailBaseGraphics.drawImage(Source.getScaledInstance(ScaledSourceWidth,ScaledSourceHeight,BufferedImage.SCALE_FAST),
						ScaledSourceLeft,ScaledSourceTop,new JPanel());

					ImageIO.write(ThumbnailBase,"bmp",newCachedThumb);
				}
				catch (IOException Ex) { Ex.printStackTrace(); }
			}

			// The URL is built from the cache root and the full ID, matching the file name used
			// when the cache file was written.
			return(new URL(SourceLibraryServiceUtils.getURL(LibraryThumbCacheRoot,newImageID,"bmp")));
		}
		catch (MalformedURLException Ex) { return(null); }
	}

	public URL getSrc(String newImageID,Dimension newSrcSize,ProgressListener newProgressProc)
	{
		try
		{
			if (newImageID == null) { return(null); }

			// No file check is made; the URL is built from the ID alone, so an unknown ID still
			// gets a URL.
			return(new URL(SourceLibraryServiceUtils.getURL(LibraryRoot,newImageID,"bmp")));
		}
		catch (MalformedURLException Ex) { return(null); }
	}

	public OpInfo[] getSrcLinkScrpt(String newImageID,ProgressListener newProgressProc)
	{
		String x,y,x1,y1,Script;
		OpInfo LayerLinks[]=null;

		// For an ID ending in -x10y20x30y40, the text after the first hyphen is cut at its x and y
		// letters, giving x=10, y=20, x1=30 and y1=40. All four must parse as integers, or a
		// NumberFormatException is thrown.
		if (newImageID.indexOf("-") >= 0)
		{
			Script=newImageID.substring(newImageID.indexOf("-")+1,newImageID.length());
			x=Script.substring(Script.indexOf("x")+1,Script.indexOf("y"));
			y=Script.substring(Script.indexOf("y")+1,Script.indexOf("x",Script.indexOf("x")+1));
			x1=Script.substring(Script.indexOf("x",Script.indexOf("y"))+1,Script.indexOf("y",Script.indexOf("y")+1));
			y1=Script.substring(Script.indexOf("y",Script.indexOf("y")+1)+1,Script.length());

			System.out.println("IMAGE SCRIPT = " + Script);
			System.out.println("IMAGE SCRIPT Ps = " + x + " " + y + " " + x1 + " " + y1);

			// The second pair feeds OpInfoSetBlnd, and the first pair, with a fixed 50,50 point
			// and 0, feeds OpInfoSetColSrcMod.
			new OpInfoSetBlnd(new Point(Integer.parseInt(x1),Integer.parseInt(y1)));
			new OpInfoSetColSrcMod(new Point(Integer.parseInt(x),Integer.parseInt(y)),new Point(50,50),0);
		}

		return(LayerLinks);
	}

	public OpInfo[] getSrcScrpt(String newImageID,ProgressListener newProgressProc)
	{
		String x,y,x1,y1,Script;
		OpInfo LayerLinks[]=null;

		// Parsing works as in getSrcLinkScrpt, and an ID without a hyphen skips it entirely.
		if (newImageID.indexOf("-") >= 0)
		{
			Script=newImageID.substring(newImageID.indexOf("-")+1,newImageID.length());
			x=Script.substring(Script.indexOf("x")+1,Script.indexOf("y"));
			y=Script.substring(Script.indexOf("y")+1,Script.indexOf("x",Script.indexOf("x")+1));
			x1=Script.substring(Script.indexOf("x",Script.indexOf("y"))+1,Script.indexOf("y",Script.indexOf("y")+1));
			y1=Script.substring(Script.indexOf("y",Script.indexOf("y")+1)+1,Script.length());

			System.out.println("IMAGE SCRIPT = " + Script);
			System.out.println("IMAGE SCRIPT Ps = " + x + " " + y + " " + x1 + " " + y1);

			new OpInfoSetBlnd(new Point(Integer.parseInt(x1),Integer.parseInt(y1)));
			new OpInfoSetColSrcMod(new Point(Integer.parseInt(x),Integer.parseInt(y)),new Point(50,50),0);
		}

		return(LayerLinks);
	}
/* Required for editing views of the source library */
	public SourceLibraryEditor getEdtr(ProgressListener newProgressProc) { return(null); }

	/**
	 * Each source reports the same local name, whatever the argument.
	 */
	public String getSrcLocalName(String newSrc,ProgressListener newProgressProc) { return("Local"); }
}
