/*
 * Contract of the image blending engine that BlendEngineFactory hands out. Every setter and edit
 * method returns an OpInfo subtype for the operation it performed, and nearly all calls accept a
 * ProgressListener; the getters return the same record types, so settings and edits share one
 * vocabulary of operation records. Calls fall into colour and mask source settings with their
 * modifiers, blend settings, refreshes that return BufferedImages, selection-area edits, canvas
 * fixing, an undo/redo history of OpInfo arrays, a preview sized to a maximum Dimension, and
 * dispose. The fill, clear and flood-fill implementations record each operation in a list, or
 * attach it to the current one when Linked is true, before changing the selection mask.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface BlendEngine{
	
	//setters
	public OpInfoSetColSrc setColSrc(SourceLibrary SrcLib, String SrcName, String SrcTypeName, boolean Exprt, Rectangle AffectedArea, ProgressListener ProgList);
	/**
	 * Overload taking one Color as the colour source in place of a named source from a
	 * SourceLibrary.
	 */
	public OpInfoSetColSrc setColSrc(Color C, boolean Exprt, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfoSetColSrc getColSrc(ProgressListener ProgList);
		
	public OpInfoSetColSrcMod setColSrcMod(Point Offset, Point ScaleOrigin, int ScaleFactor, boolean ImgProcess, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfoSetColSrcMod getColSrcMod(ProgressListener ProgList);
	
	public OpInfoSetMskSrc setMskSrc(SourceLibrary SrcLib, String SrcName, String SrcTypeName, boolean Exprt, Rectangle AffectedArea, ProgressListener ProgList);
	/**
	 * Overload choosing the mask source by an int constant in place of a SourceLibrary entry.
	 */
	public OpInfoSetMskSrc setMskSrc(int MskSrcConst, boolean Exprt, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfoSetMskSrc getMsklSrc(ProgressListener ProgList);
	
	public OpInfoSetMskSrcMod setMskSrcMod(Point Offset, int ScaleFactor, boolean ImgProcess, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfoSetMskSrcMod getMskSrcMod(ProgressListener ProgList);
	
	public OpInfoSetBlnd setBlnd(Point AlphaScaleOrigin, boolean ImgProcess, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfoSetBlnd getBlnd(ProgressListener ProgList);
	
	//Get
	public BufferedImage rfrshColSrc(ProgressListener PrgLS);
	public BufferedImage rfrshMskSrc(ProgressListener PrgLS);
	public BufferedImage rfrshCnvs();
	/**
	 * Overload of rfrshCnvs limited to AffectedArea; neither rfrshCnvs form takes a
	 * ProgressListener.
	 */
	public BufferedImage rfrshCnvs(Rectangle AffectedArea);

	//edtSelArea
	public OpInfoEdtSelAreaFll fllSelArea(boolean Linked, ProgressListener PrgLs);
	/**
	 * In BlendEngineImplBaseEdtMsk both fill and clear return null when Linked, because the op is
	 * then appended to the current op's link list instead.
	 */
	public OpInfoEdtSelAreaClr clrSelArea(boolean Linked, ProgressListener PrgLs);
	public OpInfoEdtSelAreaPnt pntSelArea(Point Loc, Brush B, int Mode, int PntMode, boolean Linked, Rectangle AffectedArea, ProgressListener PrgLs);
	public OpInfoEdtSelAreaPnt pntExtSelArea(Point B, double Alpha, double Beta, Rectangle AffectedArea, ProgressListener PrgLs);
	/**
	 * In BlendEngineImplBaseEdtMskFldFll, repeating this at the same Loc and Mode right after a
	 * flood fill restarts from the mask saved before that fill.
	 */
	public OpInfoEdtSelAreaFldFllPnt fldFllSelArea(Point Loc, int ColourDiff, boolean ContDiff, int Mode, boolean Linked, Rectangle AffectedArea, ProgressListener PrgLs);
	
	//edtImage
	public OpInfoFixCnvs fixCnvs(boolean Drop, ProgressListener PrgLs);
	
	//Undo/Redo
	public int        getOpIdx(ProgressListener ProgList);
	public BlendEngineSnapShot createSnapShot(ProgressListener ProgList);
	public int        getUndoCnt(boolean UndoLinked, ProgressListener ProgList);
	public OpInfo[]   getUndoList(int MaxCnt, ProgressListener ProgList);
	/**
	 * undoLstOps and redoLstOps take an OpCnt where the single forms take none; all of them return
	 * OpInfo arrays.
	 */
	public OpInfo[]   undoLstOp(Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfo[]   undoLstOps(int OpCnt, Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfo[]   redoLstOp(Rectangle AffectedArea, ProgressListener ProgList);
	public OpInfo[]   redoLstOps(int OpCnt, Rectangle AffectedArea, ProgressListener ProgList);
	
	//preview
	public BlendEnginePreview getBlndEngnePrv(Dimension MaxPrvSize, ProgressListener PrgLs);
	
	//other
	public void dispose();
}
