/*
 * Abstract base that gives a default answer for every SourceLibrary method, so a concrete library
 * overrides only what it supports. Most methods return null, zero or nothing. Name lookups echo
 * the ID they were given, and the thumbnail size is a fixed 80 by 80. getSrcScrpt returns an empty
 * array rather than null. The protected fields are left for subclasses to fill: the library
 * folder, the thumbnail cache folder, their URL strings and a reusable thumbnail canvas.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.sourcelibrary.SourceLibraryEditor;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;

abstract class SourceLibraryServiceImplPtcl2Base implements SourceLibrary
{
	/**
	 * Subclasses size their thumbnail canvas and scaling from this value, and getSrcThmbSize
	 * reports it to callers.
	 */
	protected static final Dimension THUMBNAIL_SIZE=new Dimension(80,80);
	/**
	 * Name of the cache subfolder kept inside the library folder;
	 * SourceLibraryServiceImplPtcl2Basic filters it out of the group list.
	 */
	protected static final String THUMBNAIL_CACHE="Thumb_Cache";

	protected File Library;
	protected File LibraryThumbCache;
	/**
	 * These are the URL-string forms of the two folders, used as prefixes when source and
	 * thumbnail URLs are built.
	 */
	protected String LibraryRoot;
	protected String LibraryThumbCacheRoot;
	protected File WorkFolder;
	protected BufferedImage ThumbnailBase;
	/**
	 * It draws into ThumbnailBase, and the two are created together so one canvas is reused for
	 * each thumbnail render.
	 */
	protected Graphics2D ThumbnailBaseGraphics;

	/**
	 * By default, closing hands back no URL, and save, backup and restore do nothing.
	 */
	public URL close(ProgressListener newProgressProc) { return(null); }
	public void save(OutputStream newOutputStream,ProgressListener newProgressProc) { }
	public void backup(File newLocation,ProgressListener newProgressListener) { }
	public void restore(File newLocation,ProgressListener newProgressListener) { }

/* Required displaying List of Groups and Group name */
	public String[] getGrpList(String newGrpListVw,ProgressListener newProgressProc) { return(null); }
	/**
	 * With no separate name table, the group ID doubles as its display name.
	 */
	public String getGrpName(String newCategoryID,ProgressListener newProgressProc) { return(newCategoryID); }
	public String getGrpView(String newGrp,ProgressListener newProgressProc) { return(null); }
	public int getCategoryType(String newCategoryID,ProgressListener newProgressProc) { return(0); }
/* Required displaying List of images and single image details */
	public String[][] getSrcList(String newCategoryID,ProgressListener newProgressProc) { return(null); }
	public int getSourceType(String newCategoryID,ProgressListener newProgressProc) { return(0); }
	/**
	 * The source ID doubles as its display name in the same way.
	 */
	public String getSrcName(String newImageID,ProgressListener newProgressProc) { return(newImageID); }
	public OpInfo[] getSrcLinkScrpt(String newImageID,ProgressListener newProgressProc) { return(null); }
	public URL getSrcThmb(String newImageID,ProgressListener newProgressProc) { return(null); }
	public URL getSrc(String newImageID,Dimension newSrcSize,ProgressListener newProgressProc) { return(null); }
	public URL getSrc(Dimension newSrcSize,ProgressListener newProgressProc) { return(null); }
	public Dimension getSrcThmbSize(ProgressListener newProgressProc) { return(THUMBNAIL_SIZE); }
	public Dimension getSrcSize(String newImageID,ProgressListener newProgressProc) { return(null); }
	public Dimension getSrcSize(String newSrc,Dimension newSize,int newSizingStyle,ProgressListener newProgressProc) { return(null); }
/* Required accessing and modifying stored image data */
	public String addSource(BufferedImage newBlendedSource,OpInfo[] newBlend,ProgressListener newProgressProc) { return(null); }
	public String addSource(BufferedImage newExternalSource,int newScale,ProgressListener newProgressProc) { return(null); }
	public BlendEngine getBlendEngine(ProgressListener newProgressProc) { return(null); }
	public int getType(ProgressListener newProgressProc) { return(0); }
	public String getID(ProgressListener newProgressProc) { return(null); }
	public String getFormat(ProgressListener newProgressProc) { return(null); }
/* Required for getting displayed view information */
	public String[] getVwList(ProgressListener newProgressProc) { return(null); }
	public String getVwName(String newVw,ProgressListener newProgressProc) { return(null); }
/* Required for editing views of the source library */
	public void addVw(String newName,String[] newGrpList,ProgressListener newProgressProc) { }
	public SourceLibraryEditor getEdtr(ProgressListener newProgressProc) { return(null); }
	/**
	 * An empty array lets callers loop without a null check, unlike getSrcLinkScrpt, which
	 * defaults to null.
	 */
	public OpInfo[] getSrcScrpt(String newSrc,ProgressListener newProgressProc) { return(new OpInfo[0]); }
	}
