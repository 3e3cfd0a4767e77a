package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaInvrt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoPopColSrc;
import com.TalraVia.blendengine.operation.OpInfoPopMskSrc;
import com.TalraVia.blendengine.operation.OpInfoPshColSrc;
import com.TalraVia.blendengine.operation.OpInfoPshMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.image.util.ImageChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public interface BlendEngine
{
    public static final double VER = 1.5;

    public static final int OP_LIST_EMPTY_IDX = -1;
    public static final int OP_LIST_START_IDX = 0;

    public static final boolean SRC_TILE_ON = true;

    public static final boolean SRC_TILE_OFF = false;

    public static final int SRC_TRNS_INVRT = 0x01;
    public static final int SRC_TRNS_FLPX = 0x02;
    public static final int SRC_TRNS_FLPY = 0x04;

    public static final int SEL_AREA_EDT_MODE_ADD = 0;
    public static final int SEL_AREA_EDT_MODE_SUB = 1;

    public static final int BRUSH_TYPE_STANDARD = 0;
    public static final int BRUSH_TYPE_STUTTER = 1;

    public static final int OP_SET_COL_SRC = 0;
    public static final int OP_SET_COL_SRC_LIB = 0;
    public static final int OP_SET_COL_SRC_PURE = 1;

    public static final int OP_PSH_COL_SRC = 1;

    public static final int OP_POP_COL_SRC = 2;

    public static final int OP_SET_COL_SRC_MOD = 3;

    public static final int OP_SET_COL_SRC_TRNS = 4;

    public static final int OP_SET_COL_SRC_TILE_MODE = 5;

    public static final int OP_SET_MSK_SRC = 6;
    public static final int OP_SET_MSK_SRC_LIB = 0;
    public static final int OP_SET_MSK_SRC_PURE = 1;

    public static final int OP_PSH_MSK_SRC = 7;

    public static final int OP_POP_MSK_SRC = 8;

    public static final int OP_SET_MSK_SRC_MOD = 9;

    public static final int OP_SET_MSK_SRC_TRNS = 10;

    public static final int OP_SET_MSK_SRC_TILE_MODE = 11;

    public static final int OP_SET_BLND = 12;

    public static final int OP_EDT_SEL_AREA = 13;
    public static final int OP_EDT_SEL_AREA_CLR = 0;
    public static final int OP_EDT_SEL_AREA_FILL = 1;
    public static final int OP_EDT_SEL_AREA_INVRT = 2;
    public static final int OP_EDT_SEL_AREA_PNT = 3;
    public static final int OP_EDT_SEL_AREA_FLDFLL = 4;

    public static final int OP_FIX_CNVS = 14;


    /** Add Color Source
     * @param library Source Library
     * @param srcFolder Source Folder
     * @param srcName Source Name
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrc setColSrc(
            SourceLibrary library, String srcFolder, String srcName,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Add Color Source
     * @param color RGB Color Source
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrc setColSrc(
            Color color,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrc getColSrc(
            ProgressListener progressListener);

    /** Push Color Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPshColSrc pshColSrc(ProgressListener progressListener);

    /** Pop Color Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPopColSrc popColSrc(ProgressListener progressListener);

    /** Get Color Source Stack Size
     * @param progressListener Progress Execution Info
     * @return Stack Size
     * NOTE: [No Editable] [No Reversible]
     */
    public int getColSrcStackSize(ProgressListener progressListener);

    /** Set Color Source Modification
     * @param hueSat Hue & Saturation Modification
     * @param brtnsCtrst Brightness & Contrast Modification
     * @param trns Transform Modification (SRC_TRNS_XXX)
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcMod(
            Point hueSat, Point brtnsCtrst,
            int trns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Hue & Saturation Modification
     * @param pnt Hue (x) & Saturation (y) Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcHueSatMod(
            Point pnt,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Brightness & Contrast Modification
     * @param pnt Brightness (x) & Contrast (y) Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcBrtnsCtrstMod(
            Point pnt,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Transparency Modification
     * @param trns Transparency Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcTrnsMod(
            int trns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source Modification
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrcMod getColSrcMod(
            ProgressListener progressListener);

    /** Set Color Source Affine Transformation
     * @param afnTrns Array of Affine Transformation Elements
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcAfnTrns setColSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source Affine Transformation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrcAfnTrns getColSrcAfnTrns(ProgressListener progressListener);

    /** Set Color Source Preview Affine Transformation
     * @param afnTrns Array of Affine Transformation Elements
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void setPrvColSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            ProgressListener progressListener);

    /** Clear Color Source Preview Affine Transformation
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void clearPrvColSrcAfnTrns(ProgressListener progressListener);

    /** Set Color Source Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcTileMode setColSrcTileMode(
            boolean tileOn,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source Tile Mode
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrcTileMode getColSrcTileMode(
            ProgressListener progressListener);

    /** Set Color Source Preview Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void setPrvColSrcTileMode(boolean tileOn, ProgressListener progressListener);

    /** Clear Color Source Preview Tile Mode
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void clearPrvColSrcTileMode(ProgressListener progressListener);

    /** Add Color Source Image Listener
     * @param imgListener Image Change Listener
     */
    public void addColSrcImgListener(ImageChangeListener imgListener);

    /** Remove Color Source Image Listener
     * @param imgListener Image Change Listener
     */
    public void removeColSrcImgListener(ImageChangeListener imgListener);

    /** Refresh Color Source
     * @param progressListener Progress Execution Info
     */
    public void rfrshColSrc(ProgressListener progressListener);

    /** Get Current Color Source Buffer
     * @param imgListener Image Change Listener
     * @return Color Source Buffer
     */
    public BufferedImage getColSrcBfr(ImageChangeListener imgListener);

    /** Get Current Color Source Buffer
     * @return Color Source Buffer
     */
    public BufferedImage getColSrcBfr();

    /** Get Current Color Source Size
     * @return Current Color Source Size
     */
    public Dimension getColSrcSize();

    /** Add Mask Source
     * @param library Source Library
     * @param srcFolder Source Folder
     * @param srcName Source Name
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrc setMskSrc(
            SourceLibrary library, String srcFolder, String srcName,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Add Mask Source
     * @param color RGB Color Source
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrc setMskSrc(
            Color color,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrc getMskSrc(ProgressListener progressListener);

    /** Push Mask Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPshMskSrc pshMskSrc(ProgressListener progressListener);

    /** Pop Mask Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPopMskSrc popMskSrc(ProgressListener progressListener);

    /** Get Mask Source Stack Size
     * @param progressListener Progress Execution Info
     * @return Stack Size
     * NOTE: [No Editable] [No Reversible]
     */
    public int getMskSrcStackSize(ProgressListener progressListener);

    /** Set Mask Source Modification
     * @param brtnsCtrst Brightness & Contrast Modification
     * @param trns Transform Modification (SRC_TRNS_XXX)
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcMod(
            Point brtnsCtrst, int trns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Mask Source Brightness & Contrast Modification
     * @param pnt Brightness (x) & Contrast (y) Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcBrtnsCtrstMod(
            Point pnt,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Mask Source Transparency Modification
     * @param trns Transparency Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcTrnsMod(
            int trns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source Modification
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrcMod getMskSrcMod(
            ProgressListener progressListener);

    /** Set Mask Source Affine Transformation
     * @param afnTrns Array of Affine Transformation Elements
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcAfnTrns setMskSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source Affine Transformation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrcAfnTrns getMskSrcAfnTrns(ProgressListener progressListener);

    /** Set Mask Source Preview Affine Transformation
     * @param afnTrns Array of Affine Transformation Elements
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void setPrvMskSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            ProgressListener progressListener);

    /** Clear Mask Source Preview Affine Transformation
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void clearPrvMskSrcAfnTrns(ProgressListener progressListener);

    /** Set Mask Source Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcTileMode setMskSrcTileMode(
            boolean tileOn,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source Tile Mode
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrcTileMode getMskSrcTileMode(
            ProgressListener progressListener);

    /** Set Mask Source Preview Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void setPrvMskSrcTileMode(boolean tileOn, ProgressListener progressListener);

    /** Clear Mask Source Preview Tile Mode
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void clearPrvMskSrcTileMode(ProgressListener progressListener);

    /** Add Mask Source Image Listener
     * @param imgListener Image Listener
     */
    public void addMskSrcImgListener(ImageChangeListener imgListener);

    /** Remove Mask Source Buffer Listener
     * @param imgListener Image Listener
     */
    public void removeMskSrcBfrListener(ImageChangeListener imgListener);

    /** Refresh Mask Source
     * @param progressListener Progress Execution Info
     */
    public void rfrshMskSrc(ProgressListener progressListener);

    /** Get Current Mask Source Buffer
     * @param imgListener Image Change Listener
     * @return Mask Source Buffer
     */
    public BufferedImage getMskSrcBfr(ImageChangeListener imgListener);

    /** Get Current Mask Source Buffer
     * @return Mask Source Buffer
     */
    public BufferedImage getMskSrcBfr();

    /** Get Current Mask Source Size
     * @return Current Mask Source Size
     */
    public Dimension getMskSrcSize();

    /** Set Blending Function
     * @param profile Profile
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetBlnd setBlnd(
            Point profile, Rectangle selArea,
            ProgressListener progressListener);

    /** Get Blending Function
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetBlnd getBlnd(ProgressListener progressListener);

    /** Set Function Preview Blending
     * @param profile Profile
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void setPrvBlnd(Point profile, ProgressListener progressListener);

    /** Clear Function Preview Blending
     * @param progressListener Progress Execution Info
     * NOTE: [No Change]
     */
    public void clearPrvBlnd(ProgressListener progressListener);

    /** Refresh Current Canvas Buffer
     * @param addedSelArea Added Selection Area Constraint
     */
    public void rfrshCnvs(Rectangle addedSelArea);

    /** Refresh Current Canvas Buffer
     */
    public void rfrshCnvs();

    /** Get Current Canvas Buffer
     * @return Canvas Buffer
     */
    public BufferedImage getCnvsBfr();

    /** Get Current Canvas Size
     * @return Current Canvas Size
     */
    public Dimension getCnvsSize();

    /** Fill Selection Area
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaFll fllSelArea(ProgressListener progressListener);

    /** Clear Selection Area
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaClr clrSelArea(ProgressListener progressListener);

    /** Invert Selection Area
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaInvrt invrtSelArea(
            Rectangle selArea,
            ProgressListener progressListener);

    /** Edit Selection with Point Tool
     * @param pnt Point Tool Position
     * @param brush Brush
     * @param brushMode Brush Mode (BRUSH_TYPE_XXX)
     * @param editMode Edit Mode (SEL_AREA_EDT_MODE_XXX)
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaPnt pntSelArea(
            Point pnt,
            Brush brush, int brushMode,
            int editMode,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Extend Selection with Point Tool
     * @param pnt Point Tool Position
     * @param brushScale Brush Scale
     * @param blurScale Blur Scale
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaPnt pntExtSelArea(
            Point pnt,
            double brushScale, double blurScale,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Fill Area Selection with Color Field
     * @param pnt Color Field Position
     * @param tolerance Color Field Tolerance
     * @param continuous Edit Mode Continuous
     * @param editMode Edit Mode (SEL_AREA_EDT_MODE_XXX)
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaFldFllPnt fldFllSelArea(
            Point pnt,
            int tolerance, boolean continuous,
            int editMode,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Latest Area Selection Edits
     * @param progressListener Progress Execution Info
     * @return Last Area Selection Edits
     * NOTE: [No Change]
     */
    public OpInfoEdtSelArea[] getLastSelAreaEdts(
            ProgressListener progressListener);

    /** Get Latest Area Selection Edit
     * @param progressListener Progress Execution Info
     * @return Last Area Selection Edit
     * NOTE: [No Change]
     */
    public OpInfoEdtSelArea getLastSelAreaEdt(
            ProgressListener progressListener);

    /** Apply Current Area Selection as Preview
     * @param progressListener Progress Execution Info
     */
    public void setPrvSelArea(ProgressListener progressListener);

    /** Remove Current Area Selection Preview
     * @param progressListener Progress Execution Info
     */
    public void clearPrvSelArea(ProgressListener progressListener);

    /** Fix Current Canvas
     * NOTE: [Add] [Non Editable] [Non Reversible]
     * @param progressListener Progress Execution Info
     */
    public OpInfoFixCnvs fixCnvs(ProgressListener progressListener);

    /** Check for a Thumb of Canvas after Fix operation
     * @param opInfo FixCnvs Operation Info
     * @return True if a Canvas Thumb exists
     */
    public boolean isCnvsThmb(
            OpInfoFixCnvs opInfo);

    /** Get Thumb of Canvas after Fix operation
     * @param opInfo FixCnvs Operation Info
     * @return Created Canvas Thumb
     */
    public BufferedImage getCnvsThmb(
            OpInfoFixCnvs opInfo);

    /** Blend Operation
     * @param opInfo Operation Info
     * @param library Source Library
     * @return Operation Info
     */
    public OpInfo blendOp(OpInfo opInfo, SourceLibrary library);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @return Operations Info
     */
    public OpInfo[] blendOps(OpInfo[] opInfos, SourceLibrary library);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Progress Execution Info
     * @return Operations Info
     */
    public OpInfo[] blendOps(OpInfo[] opInfos, SourceLibrary library, ProgressListener progressListener);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Blend Progress Execution Info
     * @return Operations Info
     */
    public OpInfo[] blendOps(OpInfo[] opInfos, SourceLibrary library, BlendProgressListener progressListener);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @return Operations Info
     */
    public List<OpInfo> blendOps(List<OpInfo> opInfos, SourceLibrary library);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Progress Execution Info
     * @return Operations Info
     */
    public List<OpInfo> blendOps(List<OpInfo> opInfos, SourceLibrary library, ProgressListener progressListener);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Blend Progress Execution Info
     * @return Operations Info
     */
    public List<OpInfo> blendOps(List<OpInfo> opInfos, SourceLibrary library, BlendProgressListener progressListener);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @return Operations Info
     */
    public Vector<OpInfo> blendOps(Vector<OpInfo> opInfos, SourceLibrary library);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Progress Execution Info
     * @return Operations Info
     */
    public Vector<OpInfo> blendOps(Vector<OpInfo> opInfos, SourceLibrary library, ProgressListener progressListener);

    /** Blend Operations
     * @param opInfos Operations Info
     * @param library Source Library
     * @param progressListener Blend Progress Execution Info
     * @return Operations Info
     */
    public Vector<OpInfo> blendOps(Vector<OpInfo> opInfos, SourceLibrary library, BlendProgressListener progressListener);

    /** Get Operation Stack Index
     * @return Operation Stack Index
     */
    public int getOpIdx();

    /** Go to the requested operation index
     * @param opIdx Operation Index
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Affected Operations
     */
    public OpInfo[] gotoOpIdx(int opIdx, Rectangle selArea, ProgressListener progressListener);

    /** Create Blend Engine Snap Shot
     * @param progressListener Progress Execution Info
     * @return BlendEngine Snap Shot
     */
    public BlendEngineSnapShot createSnapShot(ProgressListener progressListener);

    /** Get Blend Engine Snap Shots
     * @param progressListener Progress Execution Info
     * @return BlendEngine Snap Shots
     */
    public BlendEngineSnapShot[] getSnapShots(ProgressListener progressListener);

    /** Get Possible UnDo Operations Count
     * @param progressListener Progress Execution Info
     * @return Possible UnDo Operations Count
     */
    public int getUndoCnt(ProgressListener progressListener);

    /** Get Possible UnDo Snap Shots Count
     * @param progressListener Progress Execution Info
     * @return Possible UnDo Snap Shots Count
     */
    public int getUndoSnpShtCnt(ProgressListener progressListener);

    /** Get Possible UnDo Operations
     * @param progressListener Progress Execution Info
     * @return UnDo Operations
     */
    public OpInfo[] getUndoList(ProgressListener progressListener);

    /** Get Possible UnDo Operations
     * @param cnt Number of Undo Operations
     * @param progressListener Progress Execution Info
     * @return UnDo Operations
     */
    public OpInfo[] getUndoList(int cnt, ProgressListener progressListener);

    /** UnDo Last Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Undo Operations
     */
    public OpInfo[] undoLstOp(Rectangle selArea, ProgressListener progressListener);

    /** UnDo Last Operations
     * @param undoCnt Number of Undo operations
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Undo Operations
     */
    public OpInfo[] undoLstOps(int undoCnt, Rectangle selArea, ProgressListener progressListener);

    /** Get Possible ReDo Operations Count
     * @param progressListener Progress Execution Info
     * @return Possible ReDo Operations Count
     */
    public int getRedoCnt(ProgressListener progressListener);

    /** Get Possible Redo Snap Shots Count
     * @param progressListener Progress Execution Info
     * @return Possible Redo Snap Shots Count
     */
    public int getRedoSnpShtCnt(ProgressListener progressListener);

    /** Get Possible ReDo Operations
     * @param progressListener Progress Execution Info
     * @return ReDo Operations
     */
    public OpInfo[] getRedoList(ProgressListener progressListener);

    /** Get Possible ReDo Operations
     * @param cnt Number of Redo Operations
     * @param progressListener Progress Execution Info
     * @return ReDo Operations
     */
    public OpInfo[] getRedoList(int cnt, ProgressListener progressListener);

    /** ReDo Last Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return ReDo Operation
     */
    public OpInfo[] redoLstOp(Rectangle selArea, ProgressListener progressListener);

    /** ReDo Last Operations
     * @param cnt Number of Redo operations
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return ReDo Operations
     */
    public OpInfo[] redoLstOps(int cnt, Rectangle selArea, ProgressListener progressListener);

    /** Get Current BlendEngine Preview
     * @param prvSize Preview Size
     * @param progressListener Progress Execution Info
     * @return BlendEngine Preview
     */
    public BlendEnginePreview getBlndEngnePrv(
            Dimension prvSize,
            ProgressListener progressListener);

    /** Get Current BlendEngine Preview
     * @param sclFctr Preview Scale Factor
     * @param progressListener Progress Execution Info
     * @return BlendEngine Preview
     */
    public BlendEnginePreview getBlndEngnePrv(
            double sclFctr,
            ProgressListener progressListener);

    /** Save Binary Data
     * @param blndFl Destination File
     * @param progressListener Progress Execution Info
     */
    public void saveBinaryData(
            File blndFl,
            ProgressListener progressListener) throws IOException;

    /**
     * NOTE: [Clear] Operation List
     */
    public void dispose();
}
