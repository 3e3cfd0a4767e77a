package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtLibInsertSrc;
import com.TalraVia.blendengine.operation.OpInfoEdtLibRemoveSrc;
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Engine holding a colour source, a mask source, a blending function, a selection area and a
 * canvas. Each call that changes state adds an operation to a list and returns its OpInfo subtype.
 * The permanent flag marks that operation, and undo and redo counts can be limited to permanent
 * operations only. selArea bounds the work to an area. get methods read state without adding an
 * operation. dispose clears the list.
 */
public interface BlendEngine2
{
    /**
     * Interface version held as a double, so 1.1 and 1.10 are the same value.
     */
    public static final double VER = 1.0;

    /**
     * Index of an empty operation list. At -1 it sits just below the first valid index, so it
     * never names a real entry.
     */
    public static final int OP_LIST_EMPTY_IDX = -1;
    /**
     * First entry of the operation list. With n entries, valid indexes run from 0 to n - 1.
     */
    public static final int OP_LIST_START_IDX = 0;

    /**
     * Source types as int codes. The methods of this interface take permanence as a boolean
     * instead, and none of them accepts these values.
     */
    public static final int SRC_TYPE_PERMANENT = 0;
    public static final int SRC_TYPE_TRANSIENT = 1;

    /**
     * Named values for the tileOn argument of setColSrcTileMode and setMskSrcTileMode. ON is true
     * and OFF is false.
     */
    public static final boolean SRC_TILE_ON = true;

    public static final boolean SRC_TILE_OFF = false;

    /**
     * Transform flags are single bits, so they can be OR-combined and still tested apart:
     * SRC_TRNS_INVRT | SRC_TRNS_FLPY gives 0x05. A new flag needs the next free bit, 0x08. A value
     * such as 0x03 would be indistinguishable from SRC_TRNS_INVRT | SRC_TRNS_FLPX.
     */
    public static final int SRC_TRNS_INVRT = 0x01;
    public static final int SRC_TRNS_FLPX = 0x02;
    public static final int SRC_TRNS_FLPY = 0x04;

    /**
     * Values for the editMode parameter of pntSelArea and fldFllSelArea. ADD adds to the selection
     * and SUB subtracts from it.
     */
    public static final int SEL_AREA_EDT_MODE_ADD = 0;
    public static final int SEL_AREA_EDT_MODE_SUB = 1;

    /**
     * Brush types as int codes. pntSelArea takes a Brush object and a size rather than one of
     * these values.
     */
    public static final int BRUSH_TYPE_STANDARD = 0;
    public static final int BRUSH_TYPE_STUTTER = 1;

    /**
     * Top-level operation codes run from 0 to 16 with no gaps or repeats. The sub-code constants
     * declared between them belong to a separate value space. A new operation takes 17 so that no
     * two top-level codes collide.
     */
    public static final int OP_SET_COL_SRC = 0;
    /**
     * Sub-code of OP_SET_COL_SRC, not an operation code. It shares the value 0 with OP_SET_COL_SRC
     * itself, so it has meaning only once the operation is known to set a colour source. 0 selects
     * a source taken from a SourceLibrary, matching the setColSrc overload with library, folder
     * and name.
     */
    public static final int OP_SET_COL_SRC_LIB = 0;
    /**
     * Sub-code 1 selects a plain Color source, matching the setColSrc(Color, ...) overload. It
     * equals OP_PSH_COL_SRC, so testing it against top-level codes would match a push.
     */
    public static final int OP_SET_COL_SRC_PURE = 1;

    /**
     * Push and pop codes follow each other, 1 then 2, recording pshColSrc and popColSrc.
     */
    public static final int OP_PSH_COL_SRC = 1;

    public static final int OP_POP_COL_SRC = 2;

    /**
     * One code covers every colour modification call. setColSrcMod and its hue and saturation,
     * brightness and contrast, and transparency variants all return OpInfoSetColSrcMod.
     */
    public static final int OP_SET_COL_SRC_MOD = 3;

    public static final int OP_SET_COL_SRC_TRNS = 4;

    public static final int OP_SET_COL_SRC_TILE_MODE = 5;

    /**
     * Mask codes are the colour codes shifted by 6. OP_SET_COL_SRC 0 becomes OP_SET_MSK_SRC 6, and
     * OP_SET_COL_SRC_TILE_MODE 5 becomes OP_SET_MSK_SRC_TILE_MODE 11. The offset holds for all six
     * pairs, so both blocks should grow together to keep it.
     */
    public static final int OP_SET_MSK_SRC = 6;
    /**
     * Mask sub-codes mirror the colour ones: 0 for a library source and 1 for a plain Color, each
     * matching a setMskSrc overload. They reuse 0 and 1 and are read only under OP_SET_MSK_SRC.
     */
    public static final int OP_SET_MSK_SRC_LIB = 0;
    public static final int OP_SET_MSK_SRC_PURE = 1;

    /**
     * Mask push and pop codes, 7 and 8, recording pshMskSrc and popMskSrc.
     */
    public static final int OP_PSH_MSK_SRC = 7;

    public static final int OP_POP_MSK_SRC = 8;

    /**
     * One code covers every mask modification call. setMskSrcMod, setMskSrcBrtnsCtrstMod and
     * setMskSrcTrnsMod all return OpInfoSetMskSrcMod.
     */
    public static final int OP_SET_MSK_SRC_MOD = 9;

    public static final int OP_SET_MSK_SRC_TRNS = 10;

    public static final int OP_SET_MSK_SRC_TILE_MODE = 11;

    public static final int OP_SET_BLND = 12;

    public static final int OP_EDT_SEL_AREA = 13;
    /**
     * Selection edit sub-codes 0 to 4 are read only under OP_EDT_SEL_AREA. They overlap top-level
     * codes 0 to 4, so a value of 3 means a point edit here but OP_SET_COL_SRC_MOD at top level.
     */
    public static final int OP_EDT_SEL_AREA_CLR = 0;
    /**
     * Recorded by fllSelArea, which takes no selArea argument and works on the current selection.
     */
    public static final int OP_EDT_SEL_AREA_FILL = 1;
    /**
     * Recorded by invrtSelArea, which unlike fill and clear also takes a selArea constraint.
     */
    public static final int OP_EDT_SEL_AREA_INVRT = 2;
    /**
     * Shared by pntSelArea and pntExtSelArea, since both return OpInfoEdtSelAreaPnt.
     */
    public static final int OP_EDT_SEL_AREA_PNT = 3;
    /**
     * Recorded by fldFllSelArea, whose tolerance and continuous arguments shape the filled field.
     */
    public static final int OP_EDT_SEL_AREA_FLDFLL = 4;

    /**
     * Code for fixCnvs, which the interface marks non editable and non reversible, unlike every
     * other operation listed here.
     */
    public static final int OP_FIX_CNVS = 14;
    /**
     * Codes for insertSrc and removeSrc. Like the other operations, they take a permanent flag and
     * return an OpInfo subtype.
     */
    public static final int OP_EDT_LIB_INSERT_SRC = 15;
    public static final int OP_EDT_LIB_REMOVE_SRC = 16;


    /** Add Color Source
     * @param library Source Library
     * @param srcFolder Source Folder
     * @param srcName Source Name
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrc setColSrc(
            SourceLibrary library, String srcFolder, String srcName,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Add Color Source
     * @param color RGB Color Source
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrc setColSrc(
            Color color,
            boolean permanent,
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
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPshColSrc pshColSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Pop Color Source
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPopColSrc popColSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Set Color Source Modification
     * @param startPnt Start Profile
     * @param endPnt End Profile
     * @param tileMode Tile Modification Relative To Selection Area
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcMod(
            Point startPnt, Point endPnt,
            int tileMode,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Hue & Saturation Modification
     * @param pnt Hue (x) & Saturation (y) Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcHueSatMod(
            Point pnt,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Brightness & Contrast Modification
     * @param pnt Brightness (x) & Contrast (y) Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcBrtnsCtrstMod(
            Point pnt,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Color Source Transparency Modification
     * @param trns Transparency Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcMod setColSrcTrnsMod(
            int trns,
            boolean permanent,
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
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcAfnTrns setColSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source Affine Transformation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrcAfnTrns getColSrcAfnTrns(
            ProgressListener progressListener);

    /** Set Color Source Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetColSrcTileMode setColSrcTileMode(
            boolean tileOn,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Color Source Tile Mode
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetColSrcTileMode getColSrcTileMode(
            ProgressListener progressListener);

    /** Refresh Color Source
     * @param progressListener Progress Execution Info
     * @return Refreshed Color Source Buffer
     */
    public BufferedImage rfrshColSrc(ProgressListener progressListener);

    /** Get Current Color Source Size
     * @return Current Color Source Size
     */
    public Dimension getColSrcSize();

    /** Add Mask Source
     * @param library Source Library
     * @param srcFolder Source Folder
     * @param srcName Source Name
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrc setMskSrc(
            SourceLibrary library, String srcFolder, String srcName,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Add Mask Source
     * @param color RGB Color Source
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrc setMskSrc(
            Color color,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrc getMsklSrc(
            ProgressListener progressListener);

    /** Push Mask Source
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPshMskSrc pshMskSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Pop Mask Source
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoPopMskSrc popMskSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Set Mask Source Modification
     * @param pnt TurnOn Mask Profile
     * @param tileMode Tile Modification Relative To Selection Area
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcMod(
            Point pnt, int tileMode,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Mask Source Brightness & Contrast Modification
     * @param pnt Brightness (x) & Contrast (y) Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcBrtnsCtrstMod(
            Point pnt,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Set Mask Source Transparency Modification
     * @param trns Transparency Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcMod setMskSrcTrnsMod(
            int trns,
            boolean permanent,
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
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcAfnTrns setMskSrcAfnTrns(
            AffineTransformElement[] afnTrns,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source Affine Transformation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrcAfnTrns getMskSrcAfnTrns(
            ProgressListener progressListener);

    /** Set Mask Source Tile Mode
     * @param tileOn True - Source Tiling Mode On
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetMskSrcTileMode setMskSrcTileMode(
            boolean tileOn,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Mask Source Tile Mode
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetMskSrcTileMode getMskSrcTileMode(
            ProgressListener progressListener);

    /** Refresh Mask Source
     * @param progressListener Progress Execution Info
     * @return Refreshed Mask Source Buffer
     */
    public BufferedImage rfrshMskSrc(ProgressListener progressListener);

    /** Get Current Mask Source Size
     * @return Current Mask Source Size
     */
    public Dimension getMskSrcSize();

    /** Set Blending Function
     * @param profile Profile
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoSetBlnd setBlnd(
            Point profile,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Blending Function
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [No Change]
     */
    public OpInfoSetBlnd getBlnd(ProgressListener progressListener);

    /** Refresh Fixed Canvas Buffer
     */
    public BufferedImage rfrshFxdCnvs();

    /** Refresh Canvas Buffer
     */
    public BufferedImage rfrshCnvs();

    /** Refresh Canvas Buffer
     * @param addedSelArea Added Selection Area Constraint
     */
    public BufferedImage rfrshCnvs(Rectangle addedSelArea);

    /** Get Current Canvas Size
     * @return Current Canvas Size
     */
    public Dimension getCnvsSize();

    /** Fill Selection Area
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaFll fllSelArea(
            boolean permanent,
            ProgressListener progressListener);

    /** Clear Selection Area
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaClr clrSelArea(
            boolean permanent,
            ProgressListener progressListener);

    /** Invert Selection Area
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaInvrt invrtSelArea(
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Edit Selection with Point Tool
     * @param pnt Point Tool Position
     * @param brush Brush
     * @param brushSize Brush Size
     * @param editMode Edit Mode (SEL_AREA_EDT_MODE_XXX)
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaPnt pntSelArea(
            Point pnt,
            Brush brush, int brushSize,
            int editMode,
            boolean permanent,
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
     * @param permanent Permanent Operation
     * @param selArea Area Constraint
     * @param progressListener Progress Execution Info
     * @return Operation Info
     * NOTE: [Add] [Editable] [Reversible]
     */
    public OpInfoEdtSelAreaFldFllPnt fldFllSelArea(
            Point pnt,
            int tolerance, boolean continuous,
            int editMode,
            boolean permanent,
            Rectangle selArea,
            ProgressListener progressListener);

    /** Get Latest Area Selection Edit
     * @param progressListener Progress Execution Info
     * @return Last Area Selection Edit
     * NOTE: [No Change]
     */
    public OpInfoEdtSelArea getLastSelAreaEdt(ProgressListener progressListener);

    /** Fix Current Canvas
     * NOTE: [Add] [Non Editable] [Non Reversible]
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     */
    public OpInfoFixCnvs fixCnvs(
            boolean permanent,
            ProgressListener progressListener);

    /** Insert Source into Source Library
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     */
    public OpInfoEdtLibInsertSrc insertSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Remove Source from Source Library
     * @param permanent Permanent Operation
     * @param progressListener Progress Execution Info
     */
    public OpInfoEdtLibRemoveSrc removeSrc(
            boolean permanent,
            ProgressListener progressListener);

    /** Get Operation Stack Index
     * @param progressListener Progress Execution Info
     * @return Operation Stack Index
     */
    public int getOpIdx(ProgressListener progressListener);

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
     * @param permanentOnly Permanent Operations Only
     * @param progressListener Progress Execution Info
     * @return Possible UnDo Operations Count
     */
    public int getUndoCnt(boolean permanentOnly, ProgressListener progressListener);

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
     * @param permanentOnly Permanent Operations Only
     * @param progressListener Progress Execution Info
     * @return Possible ReDo Operations Count
     */
    public int getRedoCnt(boolean permanentOnly, ProgressListener progressListener);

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

    /**
     * NOTE: [Clear] Operation List
     */
    public void dispose();
}
