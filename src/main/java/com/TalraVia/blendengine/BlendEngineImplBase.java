/*
 * Holds the full-size state of a blend engine: FxdCnvs, BlndCnvs and QckUndoFxdCnvs canvas
 * buffers, a SelArea image, and two sources, ColSrc and MskSrc, each with a base buffer and a
 * processed buffer wired into processor families from ImageProcessorFactory. Settings live in
 * ClipVector op lists, each paired with an index naming its current entry. The rfrsh*State methods
 * copy the current entries into the *Info fields, and the rfrsh*StateData methods turn those
 * fields into buffers, matrices and chosen processors. The init* methods allocate or adopt
 * buffers, retarget the processors at the new data buffers and notify registered listeners. The
 * inner preview class runs the same steps at a scale factor, reusing the full-size source buffers
 * and the shared URL cache where it can, while OpListVector clips every list and drops later
 * snapshots whenever an op is inserted.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.imageprocessors.BlndProcessor;
import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessor;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessor;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.image.util.ImageChangeEvent;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.awt.util.Dimensions;
import com.mivavik.util.ClipVector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

abstract class BlendEngineImplBase extends BlendEngineConstants implements BlendEngine {

    /**
     * Converts an image into the built-in CS_GRAY colour space; the null hints argument leaves
     * rendering choices to the library.
     */
    protected BufferedImageOp GreyScaleOp;
    protected ColorSpace ColSpce;
    protected int ColMdl;
    /**
     * Cache from the key LibID + SrcID to the URL a SourceLibrary returned. The full-size and
     * preview refreshes share it, so a source is looked up in LibMap only on its first use.
     */
    protected Map<String, URL> LibSrcURLMap;
    /**
     * Libraries by LibID. A LIB source whose LibID is absent here makes get return null, and the
     * getSrc call on it then throws.
     */
    protected Map<String, SourceLibrary> LibMap;
    protected File ScrtchPth;
    /**
     * Each *Ps field is a processor family created once in the constructor and retargeted by the
     * init methods; the matching *P field is the single processor picked from it by a mod or blend
     * refresh, and stays null until then.
     */
    protected HueSatProcessors ColSrcHueSatPs;
    protected HueSatProcessor ColSrcHueSatP;
    protected BrtnsCtrstProcessors ColSrcBrtnsCtrstPs;
    protected BrtnsCtrstProcessor ColSrcBrtnsCtrstP;
    protected TrnsProcessors ColSrcTrnsPs;
    protected TrnsProcessor ColSrcTrnsP;
    protected BrtnsCtrstProcessors MskSrcBrtnsCtrstPs;
    protected BrtnsCtrstProcessor MskSrcBrtnsCtrstP;
    protected TrnsProcessors MskSrcTrnsPs;
    protected TrnsProcessor MskSrcTrnsP;
    protected BlndProcessors BlndPs;
    protected BlndProcessor BlndP;
    /**
     * Size fields of the two load buffers are kept in step with the buffer image by the init*LdBfr
     * methods, including when a read reaches them through a listener.
     */
    protected int ColLdBfrWidth;
    protected int ColLdBfrHeight;
    protected Dimension ColLdBfrSize;
    protected Rectangle ColLdBfrSizeRect;
    /**
     * ColLdBfr and MonoLdBfr receive library images that the preview reads when it cannot reuse
     * the full-size source; they stay null until an init*LdBfr method runs.
     */
    protected BufferedImage ColLdBfr;
    protected WritableRaster ColLdBfrRstr;
    protected DataBuffer ColLdBfrDBfr;
    protected int MonoLdBfrWidth;
    protected int MonoLdBfrHeight;
    protected Dimension MonoLdBfrSize;
    protected Rectangle MonoLdBfrSizeRect;
    protected BufferedImage MonoLdBfr;
    protected WritableRaster MonoLdBfrRstr;
    protected DataBuffer MonoLdBfrDBfr;
    /**
     * ColSrcSize and ColSrcSizeRect are updated in place by initColSrc, so references to them held
     * elsewhere see every resize.
     */
    protected int ColSrcWidth;
    protected int ColSrcHeight;
    protected Dimension ColSrcSize;
    protected Rectangle ColSrcSizeRect;
    /**
     * ColSrcBseBfr holds the loaded or filled pixels. ColSrc is a second buffer of the same size
     * that the processors write into, and it is the buffer the blend family reads.
     */
    protected BufferedImage ColSrcBseBfr;
    protected WritableRaster ColSrcBseBfrRstr;
    protected DataBuffer ColSrcBseBfrDBfr;
    protected BufferedImage ColSrc;
    protected WritableRaster ColSrcRstr;
    protected DataBuffer ColSrcDBfr;
    /**
     * Unlike the ColSrc size objects, initStnclSrc replaces MskSrcSize and MskSrcSizeRect with new
     * objects on every call.
     */
    protected int MskSrcWidth;
    protected int MskSrcHeight;
    protected Dimension MskSrcSize;
    protected Rectangle MskSrcSizeRect;
    /**
     * MskSrcBseBfr and MskSrc play the same base and processed roles for the mask source, always
     * in the COLOR_MODEL_M model for new allocations.
     */
    protected BufferedImage MskSrcBseBfr;
    protected WritableRaster MskSrcBseBfrRstr;
    protected DataBuffer MskSrcBseBfrDBfr;
    protected BufferedImage MskSrc;
    protected WritableRaster MskSrcRstr;
    protected DataBuffer MskSrcDBfr;
    protected int CnvsWidth;
    protected int CnvsHeight;
    protected Dimension CnvsSize;
    protected Rectangle CnvsSizeRect;
    /**
     * All three canvas images share CnvsSize and ColMdl. BlndPs is handed their data buffers in
     * the constructor, so a replaced image is only seen by the blend processors after another
     * setCnvsTrgt call.
     */
    protected BufferedImage BlndCnvs;
    protected WritableRaster BlndCnvsRstr;
    protected DataBuffer BlndCnvsDBfr;
    protected BufferedImage FxdCnvs;
    protected WritableRaster FxdCnvsRstr;
    protected DataBuffer FxdCnvsDBfr;
    protected BufferedImage QckUndoFxdCnvs;
    protected WritableRaster QckUndoFxdCnvsRstr;
    protected DataBuffer QckUndoFxdCnvsDBfr;
    /**
     * SelArea and QckUndoSelArea are created in COLOR_MODEL_M and filled black; their rasters must
     * be byte-backed for the DataBufferByte casts in the constructor.
     */
    protected BufferedImage SelArea;
    protected WritableRaster SelAreaRstr;
    protected DataBuffer SelAreaDBfr;
    protected DataBufferByte SelAreaDBBfr;
    /**
     * SelAreaB is the backing array of bank 0 of SelArea's DataBufferByte, so writing it changes
     * the SelArea image directly. StoredSelAreaB is a separate array allocated with the same
     * length.
     */
    protected byte[] SelAreaB;
    protected byte[] StoredSelAreaB;
    protected BufferedImage QckUndoSelArea;
    protected WritableRaster QckUndoSelAreaRstr;
    protected DataBuffer QckUndoSelAreaDBfr;
    protected DataBufferByte QckUndoSelAreaDBBfr;
    protected byte[] QckUndoSelAreaB;
    /**
     * SelAreaRect and QckUndoSelAreaRect start as copies of EMPTY_RECT, not references to it, so
     * changing them leaves the constant alone.
     */
    protected Rectangle SelAreaRect;
    protected Rectangle QckUndoSelAreaRect;
    /**
     * Row start offsets for the canvas width: entry y holds y * width, filled in the constructor.
     */
    protected int[] SelAreaIndxLkup;
    /**
     * These three state fields are volatile, so a value written on one thread is seen by reads on
     * another. Each starts at its *_EMPTY constant.
     */
    protected volatile int QckUndoSelAreaState;
    protected volatile int QckUndoFxdCnvsState;
    protected volatile int StoredSelAreaBState;
    protected int SnpShtSetIdx;
    protected int SnpShtWndIdx;
    protected int SnpShtWndLimit;
    protected int SnpShtListIdx;
    protected int SnpShtListLimit;
    protected int SnpShtListStrLimit;
    /**
     * Snapshots are compared by their OpIdx in OpListVector.add; SnpShtListIdx names the reference
     * snapshot for that comparison.
     */
    protected BlendEngineSnapShot[] SnpShtList;
    protected BlendEngineBufferScratch FxdCnvsSnpShtScrtch;
    protected BlendEngineBufferScratch SelMskSnpShtScrtch;
    /**
     * OpList records ops in order and OpListIdx names the current one. The checkCnvsComposition
     * tests read the current entry and the entries before it.
     */
    protected OpListVector<OpInfo> OpList;
    protected int OpListIdx;
    /**
     * Each per-property list holds the entries set for one property, and its Idx field names the
     * entry that rfrshColSrcState or rfrshMskSrcState reads. The constructor seeds each list with
     * a default so its index is valid from the start.
     */
    protected ClipVector<OpInfoSetColSrc> ColSrcOpList;
    protected int ColSrcOpListIdx;
    protected ClipVector<OpInfoSetColSrcMod> ColSrcModOpList;
    protected int ColSrcModOpListIdx;
    protected ClipVector<OpInfoSetColSrcTileMode> ColSrcTileOpList;
    protected int ColSrcTileOpListIdx;
    protected ClipVector<OpInfoSetColSrcAfnTrns> ColSrcAfnTrnsOpList;
    protected int ColSrcAfnTrnsOpListIdx;
    protected ClipVector<BlendEngineColourSrcState> ColSrcStckList;
    protected int ColSrcStckListIdx;
    protected OpInfoSetColSrc ColSrcInfo;
    protected OpInfoSetColSrcMod ColSrcModInfo;
    protected OpInfoSetColSrcTileMode StoredColSrcTileInfo;
    protected OpInfoSetColSrcTileMode ColSrcTileInfo;
    protected OpInfoSetColSrcAfnTrns StoredColSrcAfnTrnsInfo;
    protected OpInfoSetColSrcAfnTrns ColSrcAfnTrnsInfo;
    /**
     * Derived from ColSrcModInfo.BrtnsCtrst by rfrshColSrcModStateData: x is the factor computed
     * from the x level and y the value computed from the y level.
     */
    protected Point2D.Double ColSrcBrtnsCtrstMod;
    /**
     * Six-entry flat copy of ColSrcAfnTrns from AffineTransform.getMatrix, ordered m00, m10, m01,
     * m11, m02, m12. Every refresh path writes it together with ColSrcAfnTrns so the two agree.
     */
    protected double[] ColSrcAfnTrnsMtrx;
    protected AffineTransform ColSrcAfnTrns;
    protected ClipVector<OpInfoSetMskSrc> MskSrcOpList;
    protected int MskSrcOpListIdx;
    protected ClipVector<OpInfoSetMskSrcMod> MskSrcModOpList;
    protected int MskSrcModOpListIdx;
    protected ClipVector<OpInfoSetMskSrcTileMode> MskSrcTileOpList;
    protected int MskSrcTileOpListIdx;
    protected ClipVector<OpInfoSetMskSrcAfnTrns> MskSrcAfnTrnsOpList;
    protected int MskSrcAfnTrnsOpListIdx;
    protected ClipVector<BlendEngineMaskSrcState> MskSrcStckList;
    protected int MskSrcStckListIdx;
    protected OpInfoSetMskSrc MskSrcInfo;
    protected OpInfoSetMskSrcMod MskSrcModInfo;
    protected OpInfoSetMskSrcTileMode StoredMskSrcTileInfo;
    protected OpInfoSetMskSrcTileMode MskSrcTileInfo;
    protected OpInfoSetMskSrcAfnTrns StoredMskSrcAfnTrnsInfo;
    protected OpInfoSetMskSrcAfnTrns MskSrcAfnTrnsInfo;
    protected Point2D.Double MskSrcBrtnsCtrstMod;
    protected double[] MskSrcAfnTrnsMtrx;
    protected AffineTransform MskSrcAfnTrns;
    protected ClipVector<OpInfoSetBlnd> BlndOpList;
    protected int BlndOpListIdx;
    protected OpInfoSetBlnd StoredBlndInfo;
    protected OpInfoSetBlnd BlndInfo;
    /**
     * BlndType selects the processor fetched from BlndPs. Blnd holds the two weights from
     * rfrshBlndStateData; they sum to 1.0 in the mixed ranges and are (1.0, 0.0) at every fixed
     * position.
     */
    protected int BlndType;
    protected Point2D.Double Blnd;
    /**
     * ClrMskInfoList starts with one record built in the constructor; ClrMskInfo is that current
     * record.
     */
    protected ClipVector<BlendEngineClrMskInfo> ClrMskInfoList;
    protected int ClrMskInfoListIdx;
    protected int LstEdtMskOp;
    protected BlendEngineClrMskInfo ClrMskInfo;
    protected ClipVector<OpInfoFixCnvs> FixOpList;
    protected int FixOpListIdx;
    /**
     * ColSrcList, MskSrcList and ThmbList start empty with index -1, so the first pre-incremented
     * add lands at 0.
     */
    protected ClipVector<OpInfoSetColSrc> ColSrcList;
    protected int ColSrcListIdx;
    protected ClipVector<OpInfoSetMskSrc> MskSrcList;
    protected int MskSrcListIdx;
    protected ClipVector<BufferedImage> ThmbList;
    protected int ThmbListIdx;
    /**
     * Cleared at the end of each full-size source refresh. While true, the preview does not copy
     * from the full-size base buffer and reads the library image into its own load buffer instead.
     */
    protected boolean ColSrcPending;
    protected boolean MskSrcPending;
    /**
     * Listeners handed to Images.readImage. Each passes the image it receives to the matching init
     * method, which adopts that image as the buffer.
     */
    protected ImageChangeListener ColSrcBfrListener;
    protected ImageChangeListener ColLdBfrListener;
    protected ImageChangeListener MskSrcBfrListener;
    protected ImageChangeListener MonoLdBfrListener;
    /**
     * Notified by initColSrc and initStnclSrc with the new processed buffer after every allocation
     * or adoption.
     */
    protected ArrayList<ImageChangeListener> ColSrcBfrListeners;
    protected ArrayList<ImageChangeListener> MskSrcBfrListeners;
    /**
     * Thumbnail size and its preview blender are set once in the constructor from CnvsSize.
     */
    protected Dimension CnvsThmbSize;
    protected BlendEnginePreview CnvsThmbPrvBlender;

    protected BlendEngineImplBase(Dimension NewSize, ColorSpace NewColSpce, int NewColMdl, ProgressListener PListn) {
        // Each stage ticks the optional progress listener by appending a dot to its current
        // message; a null listener skips every tick.
        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        GreyScaleOp = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);

        ColSpce = NewColSpce;
        ColMdl = NewColMdl;
        LibSrcURLMap = new HashMap<>();
        LibMap = new HashMap<>();

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        // Processor families are created before any buffer exists because the init methods
        // retarget them. The ColSrc and blend families follow ColMdl, and the mask families use
        // COLOUR_MODEL_M.
        ColSrcHueSatPs = ImageProcessorFactory.getHueSatProcessor(ColMdl);
        ColSrcHueSatP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        ColSrcBrtnsCtrstPs = ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl);
        ColSrcBrtnsCtrstP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        ColSrcTrnsPs = ImageProcessorFactory.getTrnsProcessor(ColMdl);
        ColSrcTrnsP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        MskSrcBrtnsCtrstPs = ImageProcessorFactory.getBrtnsCtrstProcessor(ImageProcessorFactory.COLOUR_MODEL_M);
        MskSrcBrtnsCtrstP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        MskSrcTrnsPs = ImageProcessorFactory.getTrnsProcessor(ImageProcessorFactory.COLOUR_MODEL_M);
        MskSrcTrnsP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        BlndPs = ImageProcessorFactory.getBlndProcessor(ColMdl);
        BlndP = null;

        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }
        // Load buffers start at zero size with no image, and keep that state until initColLdBfr or
        // initMonoLdBfr runs.
        ColLdBfrWidth = 0;
        ColLdBfrHeight = 0;
        ColLdBfrSize = new Dimension();
        ColLdBfrSizeRect = new Rectangle();

        ColLdBfr = null;
        ColLdBfrRstr = null;
        ColLdBfrDBfr = null;

        MonoLdBfrWidth = 0;
        MonoLdBfrHeight = 0;
        MonoLdBfrSize = new Dimension();
        MonoLdBfrSizeRect = new Rectangle();

        MonoLdBfr = null;
        MonoLdBfrRstr = null;
        MonoLdBfrDBfr = null;

        // Source size objects are created empty here so the init methods can use them. ColSrcWidth
        // and MskSrcWidth stay 0, so the first pure refresh sees a size mismatch and allocates at
        // canvas size.
        ColSrcSize = new Dimension();
        ColSrcSizeRect = new Rectangle();

        MskSrcSize = new Dimension();
        MskSrcSizeRect = new Rectangle();

        CnvsSize = new Dimension();
        CnvsSizeRect = new Rectangle();
        // The canvas size is fixed from NewSize here; for an 800 by 600 request CnvsSizeRect
        // becomes (0, 0, 800, 600).
        CnvsWidth = NewSize.width;
        CnvsHeight = NewSize.height;
        CnvsSize.setSize(CnvsWidth, CnvsHeight);
        CnvsSizeRect.setBounds(0, 0, CnvsWidth, CnvsHeight);

        // Canvas images start white in ColMdl. Each keeps its raster and data buffer in fields so
        // processors can work on the raw banks without going through the image.
        QckUndoFxdCnvs = Images.getImage(CnvsSize, Color.WHITE, ColMdl, ColSpce);
        QckUndoFxdCnvsRstr = QckUndoFxdCnvs.getRaster();
        QckUndoFxdCnvsDBfr = QckUndoFxdCnvsRstr.getDataBuffer();
        FxdCnvs = Images.getImage(CnvsSize, Color.WHITE, ColMdl, ColSpce);

        FxdCnvsRstr = FxdCnvs.getRaster();
        FxdCnvsDBfr = FxdCnvsRstr.getDataBuffer();
        BlndCnvs = Images.getImage(CnvsSize, Color.WHITE, ColMdl, ColSpce);
        BlndCnvsRstr = BlndCnvs.getRaster();
        BlndCnvsDBfr = BlndCnvsRstr.getDataBuffer();

        // Selection images start black in COLOR_MODEL_M at canvas size. The casts to
        // DataBufferByte throw ClassCastException if Images.getImage returns any other buffer type
        // for that model.
        QckUndoSelArea = Images.getImage(CnvsSize, Color.BLACK, Images.COLOR_MODEL_M, ColSpce);
        QckUndoSelAreaRstr = QckUndoSelArea.getRaster();
        QckUndoSelAreaDBfr = QckUndoSelAreaRstr.getDataBuffer();
        QckUndoSelAreaDBBfr = (DataBufferByte) QckUndoSelAreaDBfr;
        QckUndoSelAreaB = QckUndoSelAreaDBBfr.getData(0);
        SelArea = Images.getImage(CnvsSize, Color.BLACK, Images.COLOR_MODEL_M, ColSpce);
        SelAreaRstr = SelArea.getRaster();
        SelAreaDBfr = SelAreaRstr.getDataBuffer();
        SelAreaDBBfr = (DataBufferByte) SelAreaDBfr;
        SelAreaB = SelAreaDBBfr.getData(0);
        // StoredSelAreaB is sized from SelAreaB, so the two arrays can be copied into each other
        // with one arraycopy of the full length.
        StoredSelAreaB = new byte[SelAreaB.length];

        // Must follow the creation of FxdCnvs, BlndCnvs and SelArea, because setCnvsTrgt receives
        // their data buffers, not the images.
        BlndPs.setCnvsTrgt(CnvsSizeRect, FxdCnvsDBfr, BlndCnvsDBfr, SelAreaDBfr);

        SelAreaRect = new Rectangle(EMPTY_RECT);
        QckUndoSelAreaRect = new Rectangle(EMPTY_RECT);

        // For a 640 by 480 canvas this array has 480 entries and entry 3 is 1920, the offset of
        // the first pixel of row 3 in a row-major array 640 wide.
        SelAreaIndxLkup = new int[NewSize.height];
        for (int i = 0; i < NewSize.height; i++) {
            SelAreaIndxLkup[i] = i * NewSize.width;
        }

        ColSrcBfrListeners = new ArrayList<ImageChangeListener>();
        MskSrcBfrListeners = new ArrayList<ImageChangeListener>();

        // Quick-undo and stored-selection states start at their empty constants.
        QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_EMPTY;
        QckUndoFxdCnvsState = QCK_UNDO_FXD_CNVS_STATE_EMPTY;
        StoredSelAreaBState = STORED_SEL_MSK_STATE_EMPTY;

        // OpList is created before any per-property list; the constructor never adds to it, so the
        // clipping in OpListVector.add does not run here.
        OpListIdx = OP_LIST_EMPTY_IDX;
        OpList = new OpListVector();
        if (PListn != null) {
            PListn.progressEvent(PListn.getProgressMessage() + ".");
        }

        // Defaults are pushed as the first entry of each list with a pre-increment, so after add
        // the index names that entry and the refresh methods can read it at once.
        ColSrcInfo = new OpInfoSetColSrcPure(Color.WHITE);
        ColSrcOpListIdx = OP_LIST_EMPTY_IDX;
        ColSrcOpList = new ClipVector();
        ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);

        // Level 50 is the neutral setting for the mod refresh: BrtnsCtrst (50, 50) gives a factor
        // of 1.0 and a value of 50.0, and checkCnvsCompositionPureWhiteColSrc treats exactly these
        // levels with Trns 0 as unmodified.
        ColSrcModInfo = new OpInfoSetColSrcMod(new Point(50, 50), new Point(50,50), 0);
        ColSrcModOpListIdx = OP_LIST_EMPTY_IDX;
        ColSrcModOpList = new ClipVector();
        ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);

        StoredColSrcAfnTrnsInfo = null;
        // A null transform list makes rfrshColSrcAfnTrnsStateData fall back to EMPTY_AFN_TRNS.
        ColSrcAfnTrnsInfo = new OpInfoSetColSrcAfnTrns(null, null, null);
        ColSrcAfnTrnsOpListIdx = OP_LIST_EMPTY_IDX;
        ColSrcAfnTrnsOpList = new ClipVector();
        ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);

        StoredColSrcTileInfo = null;
        ColSrcTileInfo = new OpInfoSetColSrcTileMode(false);
        ColSrcTileOpListIdx = OP_LIST_EMPTY_IDX;
        ColSrcTileOpList = new ClipVector();
        ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);

        // EMPTY_AFN_TRNS is assigned by reference, and the matrix array is filled from it so field
        // and array agree before any refresh.
        ColSrcBrtnsCtrstMod = new Point2D.Double();
        ColSrcAfnTrns = EMPTY_AFN_TRNS;
        ColSrcAfnTrnsMtrx = new double[6];
        ColSrcAfnTrns.getMatrix(ColSrcAfnTrnsMtrx);

        // Stack lists start empty with index -1, unlike the op lists which hold one default entry
        // each.
        ColSrcStckListIdx = -1;
        ColSrcStckList = new ClipVector();

        // The mask source defaults mirror the ColSrc ones, but its mod info takes a single point
        // and a Trns level, with no HueSat point.
        MskSrcInfo = new OpInfoSetMskSrcPure(Color.WHITE);
        MskSrcOpListIdx = OP_LIST_EMPTY_IDX;
        MskSrcOpList = new ClipVector();
        MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);

        MskSrcModInfo = new OpInfoSetMskSrcMod(new Point(50, 50), 0);
        MskSrcModOpListIdx = OP_LIST_EMPTY_IDX;
        MskSrcModOpList = new ClipVector();
        MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);

        StoredMskSrcAfnTrnsInfo = null;
        MskSrcAfnTrnsInfo = new OpInfoSetMskSrcAfnTrns(null, null, null);
        MskSrcAfnTrnsOpListIdx = OP_LIST_EMPTY_IDX;
        MskSrcAfnTrnsOpList = new ClipVector();
        MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);

        StoredMskSrcTileInfo = null;
        MskSrcTileInfo = new OpInfoSetMskSrcTileMode(false);
        MskSrcTileOpListIdx = OP_LIST_EMPTY_IDX;
        MskSrcTileOpList = new ClipVector();
        MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);

        MskSrcBrtnsCtrstMod = new Point2D.Double();
        MskSrcAfnTrns = EMPTY_AFN_TRNS;
        MskSrcAfnTrnsMtrx = new double[6];
        MskSrcAfnTrns.getMatrix(MskSrcAfnTrnsMtrx);

        MskSrcStckListIdx = -1;
        MskSrcStckList = new ClipVector();

        // No stored blend info exists until one is saved elsewhere.
        StoredBlndInfo = null;

        // Blend default is position 50, which rfrshBlndStateData maps to BLND_Idnty with weights
        // (1.0, 0.0), the same values assigned just below.
        BlndInfo = new OpInfoSetBlnd(new Point(50, 50));
        BlndOpListIdx = OP_LIST_EMPTY_IDX;
        BlndOpList = new ClipVector();
        BlndOpList.add(++BlndOpListIdx, BlndInfo);

        BlndType = ImageProcessorFactory.BLND_Idnty;
        Blnd = new Point2D.Double(1.0, 0.0);

        // FixOpList starts empty, unlike the other op lists.
        FixOpListIdx = OP_LIST_EMPTY_IDX;
        FixOpList = new ClipVector();

        ThmbListIdx = -1;
        ThmbList = new ClipVector();

        ColSrcListIdx = -1;
        ColSrcList = new ClipVector();

        MskSrcListIdx = -1;
        MskSrcList = new ClipVector();

        // The record takes ColSrcListIdx and MskSrcListIdx, both -1 at this point, and is pushed
        // as entry 0 of ClrMskInfoList.
        OpInfoEdtSelAreaClr newClrOp = new OpInfoEdtSelAreaClr();
        ClrMskInfo = new BlendEngineClrMskInfo(newClrOp, ColSrcListIdx, MskSrcListIdx, true);
        ClrMskInfoListIdx = -1;
        ClrMskInfoList = new ClipVector();
        ClrMskInfoList.add(++ClrMskInfoListIdx, ClrMskInfo);

        // LstEdtMskOp starts as OP_EDT_SEL_AREA_CLR, matching the record just pushed.
        LstEdtMskOp = OP_EDT_SEL_AREA_CLR;

        // The thumbnail is fitted from CnvsSize against a 200 by 200 bound and refreshed once
        // before the four listener fields below are assigned, so code reached from here sees those
        // fields as null.
        CnvsThmbSize = Dimensions.fit(CnvsSize, new Dimension(200, 200));
        CnvsThmbPrvBlender = getBlndEngnePrv(CnvsThmbSize, PListn);
        CnvsThmbPrvBlender.prvBlnd(new Point(50, 100), PListn);
        CnvsThmbPrvBlender.rfrshBlndMskPrv(0);
        CnvsThmbPrvBlender.rfrshFxdCnvsPrv(1);

        // ColSrcBfrListener and MskSrcBfrListener are handed to Images.readImage by the full-size
        // refreshes; the two load-buffer listeners are handed to it by the preview refreshes.
        ColSrcBfrListener = new ImageChangeListener() {

            @Override
            public void imageChanged(ImageChangeEvent e) {
                // Adopts the image from the event as the new ColSrc base buffer, which also
                // retargets the ColSrc processors and notifies ColSrcBfrListeners.
                initColSrc(e.getImage());
            }
        };
        ColLdBfrListener = new ImageChangeListener() {

            @Override
            public void imageChanged(ImageChangeEvent e) {
                initColLdBfr(e.getImage());
            }
        };

        MskSrcBfrListener = new ImageChangeListener() {

            @Override
            public void imageChanged(ImageChangeEvent e) {
                // Routes the event image into initStnclSrc, the init method for MskSrc buffers.
                initStnclSrc(e.getImage());
            }
        };
        MonoLdBfrListener = new ImageChangeListener() {

            @Override
            public void imageChanged(ImageChangeEvent e) {
                initMonoLdBfr(e.getImage());
            }
        };

        // Runs last because the data refreshes call the init methods, which need the processor
        // families, size objects and listener lists set above. With the defaults both sources take
        // the pure branch and become white, canvas-sized buffers.
        rfrshColSrcStateData(PListn);
        rfrshColSrcModStateData();
        rfrshColSrcAfnTrnsStateData();
        rfrshMskSrcStateData(PListn);
        rfrshMskSrcModStateData();
        rfrshMskSrcAfnTrnsStateData();
        rfrshBlndStateData();

    }

    /**
     * Returns the live Dimension, which initColSrc resizes in place, so a caller sees later size
     * changes without calling again.
     */
    @Override
    public Dimension getColSrcSize() {
        return ColSrcSize;
    }

    /**
     * initStnclSrc replaces MskSrcSize with a new object, so a Dimension returned here keeps the
     * size it had when fetched.
     */
    @Override
    public Dimension getMskSrcSize() {
        return MskSrcSize;
    }

    /**
     * CnvsSize is set only in the constructor in the shown code.
     */
    @Override
    public Dimension getCnvsSize() {
        return CnvsSize;
    }

    /**
     * Draws Src into Dst at the origin. When sizes differ each axis is scaled by Dst over Src with
     * nearest-neighbour sampling, so 400x300 into 200x150 uses 0.5 on both axes and fills Dst
     * without mixing pixels.
     */
    protected void copy(BufferedImage Src, BufferedImage Dst) {
        if (Src.getWidth() == Dst.getWidth() && Src.getHeight() == Dst.getHeight()) {
            Graphics2D Dst2d = Dst.createGraphics();
            Dst2d.drawImage(Src, null, 0, 0);
        } else {
            AffineTransform Scale = new AffineTransform();
            Scale.setToScale(Dst.getWidth() / (double) Src.getWidth(), Dst.getHeight() / (double) Src.getHeight());
            AffineTransformOp ScaleOp = new AffineTransformOp(Scale,
                new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR));
            Graphics2D Dst2d = Dst.createGraphics();
            Dst2d.drawImage(Src, ScaleOp, 0, 0);
        }
    }

    /**
     * Runs Op from Src into Dst. Any exception is printed and swallowed, leaving Dst with whatever
     * the op wrote before failing; unlike the two-argument copy, the output geometry comes from Op
     * and not from Dst's size.
     */
    protected void copy(BufferedImage Src, BufferedImage Dst, BufferedImageOp Op) {

        try {
            Op.filter(Src, Dst);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    protected void initColLdBfr(Dimension NewColLdSrcSize) {
        // Delegates to the int overload with the dimension's width and height.
        initColLdBfr(NewColLdSrcSize.width, NewColLdSrcSize.height);
    }

    /**
     * Allocates a fresh white ColLdBfr in ColMdl. The size fields are updated before the image so
     * that they describe the new buffer.
     */
    protected void initColLdBfr(int NewColLdSrcWidth, int NewColLdSrcHeight) {
        ColLdBfrWidth = NewColLdSrcWidth;
        ColLdBfrHeight = NewColLdSrcHeight;
        ColLdBfrSize.setSize(ColLdBfrWidth, ColLdBfrHeight);
        ColLdBfrSizeRect.setBounds(0, 0, ColLdBfrWidth, ColLdBfrHeight);

        ColLdBfr = Images.getImage(ColLdBfrSize, Color.WHITE, ColMdl, ColSpce);
        ColLdBfrRstr = ColLdBfr.getRaster();
        ColLdBfrDBfr = ColLdBfrRstr.getDataBuffer();
    }

    /**
     * Adopts the given image itself as ColLdBfr without copying; this is the overload
     * ColLdBfrListener calls after a read.
     */
    protected void initColLdBfr(BufferedImage NewColBseBfr) {
        ColLdBfrWidth = NewColBseBfr.getWidth();
        ColLdBfrHeight = NewColBseBfr.getHeight();
        ColLdBfrSize.setSize(ColLdBfrWidth, ColLdBfrHeight);
        ColLdBfrSizeRect.setBounds(0, 0, ColLdBfrWidth, ColLdBfrHeight);

        ColLdBfr = NewColBseBfr;
        ColLdBfrRstr = ColLdBfr.getRaster();
        ColLdBfrDBfr = ColLdBfrRstr.getDataBuffer();
    }

    protected void initMonoLdBfr(Dimension NewGreyLdSrc) {
        initMonoLdBfr(NewGreyLdSrc.width, NewGreyLdSrc.height);
    }

    /**
     * Allocates a fresh white MonoLdBfr in COLOR_MODEL_M at the given size, updating the size
     * fields first.
     */
    protected void initMonoLdBfr(int NewGreyLdSrcWidth, int NewGreyLdSrcHeight) {
        MonoLdBfrWidth = NewGreyLdSrcWidth;
        MonoLdBfrHeight = NewGreyLdSrcHeight;
        MonoLdBfrSize.setSize(MonoLdBfrWidth, MonoLdBfrHeight);
        MonoLdBfrSizeRect.setBounds(0, 0, MonoLdBfrWidth, MonoLdBfrHeight);

        MonoLdBfr = Images.getImage(MonoLdBfrSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
        MonoLdBfrRstr = MonoLdBfr.getRaster();
        MonoLdBfrDBfr = MonoLdBfrRstr.getDataBuffer();
    }

    /**
     * Adopts the given image as MonoLdBfr without copying; MonoLdBfrListener calls this overload
     * after a read.
     */
    protected void initMonoLdBfr(BufferedImage NewMonoBseBfr) {
        MonoLdBfrWidth = NewMonoBseBfr.getWidth();
        MonoLdBfrHeight = NewMonoBseBfr.getHeight();
        MonoLdBfrSize.setSize(MonoLdBfrWidth, MonoLdBfrHeight);
        MonoLdBfrSizeRect.setBounds(0, 0, MonoLdBfrWidth, MonoLdBfrHeight);

        MonoLdBfr = NewMonoBseBfr;
        MonoLdBfrRstr = MonoLdBfr.getRaster();
        MonoLdBfrDBfr = MonoLdBfrRstr.getDataBuffer();
    }

    protected void initColSrc(Dimension NewColSrcSize) {
        initColSrc(NewColSrcSize.width, NewColSrcSize.height);
    }

    /**
     * Allocates both ColSrc buffers white at the given size in ColMdl, then retargets every ColSrc
     * processor family and the blend family at them.
     */
    protected void initColSrc(int NewColSrcWidth, int NewColSrcHeight) {
        ColSrcWidth = NewColSrcWidth;
        ColSrcHeight = NewColSrcHeight;
        ColSrcSize.setSize(ColSrcWidth, ColSrcHeight);
        ColSrcSizeRect.setBounds(0, 0, ColSrcWidth, ColSrcHeight);

        ColSrcBseBfr = Images.getImage(ColSrcSize, Color.WHITE, ColMdl, ColSpce);
        ColSrcBseBfrRstr = ColSrcBseBfr.getRaster();
        ColSrcBseBfrDBfr = ColSrcBseBfrRstr.getDataBuffer();

        ColSrc = Images.getImage(ColSrcSize, Color.WHITE, ColMdl, ColSpce);
        ColSrcRstr = ColSrc.getRaster();
        ColSrcDBfr = ColSrcRstr.getDataBuffer();

        // The Trns processors read the base buffer and write ColSrc, the HueSat and BrtnsCtrst
        // processors read and write ColSrc in place, and the blend family reads ColSrc. All
        // receive ColSrcSizeRect, so these calls must follow the size update.
        ColSrcTrnsPs.setTrgts(ColSrcSizeRect, ColSrcBseBfrDBfr, ColSrcDBfr);
        ColSrcHueSatPs.setTrgts(ColSrcSizeRect, ColSrcDBfr, ColSrcDBfr);
        ColSrcBrtnsCtrstPs.setTrgts(ColSrcSizeRect, ColSrcDBfr, ColSrcDBfr);
        BlndPs.setColSrcTrgt(ColSrcSizeRect, ColSrcDBfr);

        // Listeners run synchronously after retargeting, each getting a new event whose source is
        // this engine and whose image is the new ColSrc.
        for (ImageChangeListener ColSrcBfrListener : ColSrcBfrListeners) {
            ColSrcBfrListener.imageChanged(new ImageChangeEvent(this, ColSrc));
        }

    }

    /**
     * Adopts the given image as the base buffer; only ColSrc is newly allocated, so the base keeps
     * whatever colour model it arrived with while ColSrc uses ColMdl.
     */
    protected void initColSrc(BufferedImage NewColSrcBseBfr) {
        ColSrcWidth = NewColSrcBseBfr.getWidth();
        ColSrcHeight = NewColSrcBseBfr.getHeight();
        ColSrcSize.setSize(ColSrcWidth, ColSrcHeight);
        ColSrcSizeRect.setBounds(0, 0, ColSrcWidth, ColSrcHeight);

        ColSrcBseBfr = NewColSrcBseBfr;
        ColSrcBseBfrRstr = ColSrcBseBfr.getRaster();
        ColSrcBseBfrDBfr = ColSrcBseBfrRstr.getDataBuffer();

        ColSrc = Images.getImage(ColSrcSize, Color.WHITE, ColMdl, ColSpce);
        ColSrcRstr = ColSrc.getRaster();
        ColSrcDBfr = ColSrcRstr.getDataBuffer();

        ColSrcTrnsPs.setTrgts(ColSrcSizeRect, ColSrcBseBfrDBfr, ColSrcDBfr);
        ColSrcHueSatPs.setTrgts(ColSrcSizeRect, ColSrcDBfr, ColSrcDBfr);
        ColSrcBrtnsCtrstPs.setTrgts(ColSrcSizeRect, ColSrcDBfr, ColSrcDBfr);
        BlndPs.setColSrcTrgt(ColSrcSizeRect, ColSrcDBfr);

        for (ImageChangeListener ColSrcBfrListener : ColSrcBfrListeners) {
            ColSrcBfrListener.imageChanged(new ImageChangeEvent(this, ColSrc));
        }

    }

    protected void initStnclSrc(Dimension NewStnclSrcSize) {
        initStnclSrc(NewStnclSrcSize.width, NewStnclSrcSize.height);
    }

    /**
     * Builds new MskSrcSize and MskSrcSizeRect objects rather than resizing the old ones, so
     * earlier references keep the old bounds; the setTrgts calls below hand the new rectangle to
     * the processors.
     */
    protected void initStnclSrc(int NewStnclSrcWidth, int NewStnclSrcHeight) {
        MskSrcWidth = NewStnclSrcWidth;
        MskSrcHeight = NewStnclSrcHeight;
        MskSrcSize = new Dimension(NewStnclSrcWidth, NewStnclSrcHeight);
        MskSrcSizeRect = new Rectangle(0, 0, MskSrcWidth, MskSrcHeight);

        MskSrcBseBfr = Images.getImage(MskSrcSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
        MskSrcBseBfrRstr = MskSrcBseBfr.getRaster();
        MskSrcBseBfrDBfr = MskSrcBseBfrRstr.getDataBuffer();

        MskSrc = Images.getImage(MskSrcSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
        MskSrcRstr = MskSrc.getRaster();
        MskSrcDBfr = MskSrcRstr.getDataBuffer();

        // The mask has no HueSat stage: Trns reads the base and writes MskSrc, BrtnsCtrst works on
        // MskSrc in place, and the blend family reads MskSrc.
        MskSrcTrnsPs.setTrgts(MskSrcSizeRect, MskSrcBseBfrDBfr, MskSrcDBfr);
        MskSrcBrtnsCtrstPs.setTrgts(MskSrcSizeRect, MskSrcDBfr, MskSrcDBfr);
        BlndPs.setStnclSrcTrgt(MskSrcSizeRect, MskSrcDBfr);

        for (ImageChangeListener MskSrcBfrListener : MskSrcBfrListeners) {
            MskSrcBfrListener.imageChanged(new ImageChangeEvent(this, MskSrc));
        }

    }

    /**
     * Adopts the given image as the mask base buffer and allocates a fresh white MskSrc of its
     * size in COLOR_MODEL_M; MskSrcBfrListener calls this overload after a read.
     */
    protected void initStnclSrc(BufferedImage NewMskSrcBseBfr) {
        MskSrcWidth = NewMskSrcBseBfr.getWidth();
        MskSrcHeight = NewMskSrcBseBfr.getHeight();
        MskSrcSize = new Dimension(MskSrcWidth, MskSrcHeight);
        MskSrcSizeRect = new Rectangle(0, 0, MskSrcWidth, MskSrcHeight);

        MskSrcBseBfr = NewMskSrcBseBfr;
        MskSrcBseBfrRstr = MskSrcBseBfr.getRaster();
        MskSrcBseBfrDBfr = MskSrcBseBfrRstr.getDataBuffer();

        MskSrc = Images.getImage(MskSrcSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
        MskSrcRstr = MskSrc.getRaster();
        MskSrcDBfr = MskSrcRstr.getDataBuffer();

        MskSrcTrnsPs.setTrgts(MskSrcSizeRect, MskSrcBseBfrDBfr, MskSrcDBfr);
        MskSrcBrtnsCtrstPs.setTrgts(MskSrcSizeRect, MskSrcDBfr, MskSrcDBfr);
        BlndPs.setStnclSrcTrgt(MskSrcSizeRect, MskSrcDBfr);

        for (ImageChangeListener MskSrcBfrListener : MskSrcBfrListeners) {
            MskSrcBfrListener.imageChanged(new ImageChangeEvent(this, MskSrc));
        }

    }

    protected void rfrshCnvsState(ProgressListener PListn) {
        // Only reloads BlndInfo from the blend list; the progress listener is not used. Buffers
        // and processors change only in the matching rfrsh*StateData calls.
        BlndInfo = BlndOpList.get(BlndOpListIdx);
    }

    protected void rfrshColSrcState(ProgressListener PListn) {
        // Each Info field is read from its own list at that list's own index, so the four
        // properties can sit at different depths of their lists.
        ColSrcInfo = ColSrcOpList.get(ColSrcOpListIdx);
        ColSrcModInfo = ColSrcModOpList.get(ColSrcModOpListIdx);
        ColSrcTileInfo = ColSrcTileOpList.get(ColSrcTileOpListIdx);
        ColSrcAfnTrnsInfo = ColSrcAfnTrnsOpList.get(ColSrcAfnTrnsOpListIdx);
    }

    protected void rfrshMskSrcState(ProgressListener PListn) {
        MskSrcInfo = MskSrcOpList.get(MskSrcOpListIdx);
        MskSrcModInfo = MskSrcModOpList.get(MskSrcModOpListIdx);
        MskSrcTileInfo = MskSrcTileOpList.get(MskSrcTileOpListIdx);
        MskSrcAfnTrnsInfo = MskSrcAfnTrnsOpList.get(MskSrcAfnTrnsOpListIdx);
    }

    protected void rfrshColSrcStateData(ProgressListener PListn) {

        // Rebuilds the ColSrc base pixels from ColSrcInfo. A SetSrcType other than the two cases
        // leaves the buffers unchanged but still clears ColSrcPending.
        switch (ColSrcInfo.SetSrcType) {
            case OP_SET_COL_SRC_LIB:
                try {
                    OpInfoSetColSrcLib LibSrc = (OpInfoSetColSrcLib) ColSrcInfo;

                    URL ColSrcLibURL;
                    // The cache key is LibID + SrcID, so both library and full-size refreshes
                    // share each URL once it has been looked up.
                    ColSrcLibURL = LibSrcURLMap.get(LibSrc.LibID + LibSrc.SrcID);
                    if (ColSrcLibURL == null) {
                        // On a cache miss the URL comes from the SourceLibrary registered under
                        // LibID and is stored for next time. A missing library makes get return
                        // null and getSrc throw, which the catch below handles like any load
                        // failure.
                        ColSrcLibURL = LibMap.get(LibSrc.LibID).getSrc(LibSrc.SrcID, null, PListn);
                        LibSrcURLMap.put(LibSrc.LibID + LibSrc.SrcID, ColSrcLibURL);
                    }

                    // The read goes through ColSrcBfrListener, which calls initColSrc with the
                    // image passed to it, so a successful read can replace ColSrcBseBfr, resize
                    // ColSrc and retarget the processors.
                    Images.readImage(ColSrcLibURL, ColSrcBseBfr, ColSrcBfrListener, PListn);
                } catch (Exception Ex) {
                    System.out.println("Failed to load lib src. Setting pure white src instead");
                    Ex.printStackTrace();
                    // Any failure swaps in a pure white source and calls this method again, which
                    // then takes the pure branch; ColSrcOpList still holds the library entry.
                    ColSrcInfo =
                       new OpInfoSetColSrcPure(Color.WHITE);
                    rfrshColSrcStateData(PListn);
                }
                // The affine matrix is rebuilt after both the successful read and the fallback.
                rfrshColSrcAfnTrnsStateData();
                break;
            case OP_SET_COL_SRC_PURE:
                // Pure sources always match the canvas: a source of any other size is reallocated
                // first, so an earlier 512x512 library source on an 800x600 canvas becomes 800x600
                // here.
                if (CnvsWidth != ColSrcWidth || CnvsHeight != ColSrcHeight) {
                    initColSrc(CnvsWidth, CnvsHeight);
                }
                // The graphics colour is saved and restored around the fill, and the context is
                // disposed once the fill is done.
                Graphics2D ColSrcBseBfr2D = ColSrcBseBfr.createGraphics();
                Color ColSrc2DCol = ColSrcBseBfr2D.getColor();
                ColSrcBseBfr2D.setColor(((OpInfoSetColSrcPure) ColSrcInfo).SrcCol);
                ColSrcBseBfr2D.fillRect(0, 0, ColSrcWidth, ColSrcHeight);
                ColSrcBseBfr2D.setColor(ColSrc2DCol);
                ColSrcBseBfr2D.dispose();
                break;
        }
        // Cleared on every path through the switch, including the fallback.
        ColSrcPending = false;
    }

    protected void rfrshColSrcModStateData() {
        int BrtnsLvl = ColSrcModInfo.BrtnsCtrst.x;
        int CtrstLvl = ColSrcModInfo.BrtnsCtrst.y;
        // BrtnsCtrst.x maps piecewise to a factor: 0 to 49 rise linearly from 0.3 to 1.0, so 0
        // gives 0.3 and 49 gives 1.0; 51 to 100 rise from 1.0 to 1 + 49/51, about 1.96; 50 and any
        // level outside 0 to 100 give 1.0.
        if (BrtnsLvl >= 0 && BrtnsLvl <= 49) {
            ColSrcBrtnsCtrstMod.x = 0.3 + ((BrtnsLvl / 49.0) * 0.7);
        } else if (BrtnsLvl >= 51 && BrtnsLvl <= 100) {
            ColSrcBrtnsCtrstMod.x = 1.0 + ((BrtnsLvl - 51) / 51.0);
        } else {
            ColSrcBrtnsCtrstMod.x = 1.0;
        }
        // BrtnsCtrst.y maps to a value on a 0 to 100 scale: 50 stays 50.0, 0 to 49 scale by 50/49
        // so 49 gives 50.0, and every other level, including those above 100, uses the upper
        // formula, where 51 gives 50.0 and 100 gives 100.0.
        if (CtrstLvl == 50) {
            ColSrcBrtnsCtrstMod.y = 50.0;
        } else if (CtrstLvl >= 0 && CtrstLvl <= 49) {
            ColSrcBrtnsCtrstMod.y = (CtrstLvl / 49.0) * 50.0;
        } else {
            ColSrcBrtnsCtrstMod.y = 50.0 + ((CtrstLvl - 51) / 49.0 * 50.0);
        }
        // Processors are picked with the raw HueSat levels, the raw BrtnsCtrst.x level plus both
        // derived values, and the Trns level; the families they come from were already retargeted
        // by initColSrc.
        ColSrcHueSatP = ColSrcHueSatPs.getHueSatProcessor(ColSrcModInfo.HueSat.x, ColSrcModInfo.HueSat.y);
        ColSrcBrtnsCtrstP = ColSrcBrtnsCtrstPs.getBrtnsCtrstProcessor(ColSrcModInfo.BrtnsCtrst.x, ColSrcBrtnsCtrstMod.x, ColSrcBrtnsCtrstMod.y);
        ColSrcTrnsP = ColSrcTrnsPs.getTrnsProcessor(ColSrcModInfo.Trns);
    }

    protected void rfrshColSrcAfnTrnsStateData() {
        // Starts from identity and folds each element in list order through
        // concatenateInverseTransform, then copies the result into the six-entry matrix array.
        if (ColSrcAfnTrnsInfo.Trns != null) {
            ColSrcAfnTrns = new AffineTransform();
            try {
                for (AffineTransformElement Trn : ColSrcAfnTrnsInfo.Trns) {
                    ColSrcAfnTrns = Trn.concatenateInverseTransform(ColSrcAfnTrns);
                }
                ColSrcAfnTrns.getMatrix(ColSrcAfnTrnsMtrx);
            } catch (Exception Ex) {
                ColSrcAfnTrns = EMPTY_AFN_TRNS;
                EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrx);
            }
        } else {
            // A null list gets the same EMPTY_AFN_TRNS fallback as a failed fold.
            ColSrcAfnTrns = EMPTY_AFN_TRNS;
            EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrx);
        }
    }

    protected void rfrshMskSrcStateData(ProgressListener PListn) {

        // Same flow as the ColSrc refresh, but the library image is read as COLOR_MODEL_M through
        // MskSrcBfrListener into initStnclSrc, and the pure branch fills MskSrcBseBfr.
        switch (MskSrcInfo.SetSrcType) {
            case OP_SET_MSK_SRC_LIB:
                try {
                    OpInfoSetMskSrcLib LibSrc = (OpInfoSetMskSrcLib) MskSrcInfo;

                    URL StnclSrcLibURL;
                    StnclSrcLibURL = LibSrcURLMap.get(LibSrc.LibID + LibSrc.SrcID);
                    if (StnclSrcLibURL == null) {
                        StnclSrcLibURL = LibMap.get(LibSrc.LibID).getSrc(LibSrc.SrcID, null, PListn);
                        LibSrcURLMap.put(LibSrc.LibID + LibSrc.SrcID, StnclSrcLibURL);
                    }

                    Images.readImage(StnclSrcLibURL, MskSrcBseBfr, MskSrcBfrListener, Images.COLOR_MODEL_M, PListn);

                } catch (Exception Ex) {
                    System.out.println("Failed to load lib src. Setting pure white src instead");
                    Ex.printStackTrace();
                    // Any failure replaces MskSrcInfo with a pure white source and recurses into
                    // the pure branch; MskSrcOpList keeps the library entry.
                    MskSrcInfo =
                       new OpInfoSetMskSrcPure(Color.WHITE);
                    rfrshMskSrcStateData(PListn);
                }
                rfrshMskSrcAfnTrnsStateData();
                break;
            case OP_SET_MSK_SRC_PURE:
                // A pure mask source is reallocated at canvas size whenever its size differs from
                // the canvas.
                if (CnvsWidth != MskSrcWidth || CnvsHeight != MskSrcHeight) {
                    initStnclSrc(CnvsWidth, CnvsHeight);
                }
                Graphics2D StnclSrcBseBfr2D = MskSrcBseBfr.createGraphics();
                Color StnclSrc2DCol = StnclSrcBseBfr2D.getColor();
                StnclSrcBseBfr2D.setColor(((OpInfoSetMskSrcPure) MskSrcInfo).SrcCol);
                StnclSrcBseBfr2D.fillRect(0, 0, MskSrcWidth, MskSrcHeight);
                StnclSrcBseBfr2D.setColor(StnclSrc2DCol);
                StnclSrcBseBfr2D.dispose();
                break;
        }
        // Cleared on every path through the switch.
        MskSrcPending = false;
    }

    protected void rfrshMskSrcModStateData() {
        // Same piecewise mapping as rfrshColSrcModStateData; the mask has no HueSat stage, so only
        // the BrtnsCtrst and Trns processors are picked.
        int BrtnsLvl = MskSrcModInfo.BrtnsCtrst.x;
        int CtrstLvl = MskSrcModInfo.BrtnsCtrst.y;
        if (BrtnsLvl >= 0 && BrtnsLvl <= 49) {
            MskSrcBrtnsCtrstMod.x = 0.3 + ((BrtnsLvl / 49.0) * 0.7);
        } else if (BrtnsLvl >= 51 && BrtnsLvl <= 100) {
            MskSrcBrtnsCtrstMod.x = 1.0 + ((BrtnsLvl - 51) / 51.0);
        } else {
            MskSrcBrtnsCtrstMod.x = 1.0;
        }
        if (CtrstLvl == 50) {
            MskSrcBrtnsCtrstMod.y = 50.0;
        } else if (CtrstLvl >= 0 && CtrstLvl <= 49) {
            MskSrcBrtnsCtrstMod.y = (CtrstLvl / 49.0) * 50.0;
        } else {
            MskSrcBrtnsCtrstMod.y = 50.0 + ((CtrstLvl - 51) / 49.0 * 50.0);
        }
        MskSrcBrtnsCtrstP = MskSrcBrtnsCtrstPs.getBrtnsCtrstProcessor(MskSrcModInfo.BrtnsCtrst.x, MskSrcBrtnsCtrstMod.x, MskSrcBrtnsCtrstMod.y);
        MskSrcTrnsP = MskSrcTrnsPs.getTrnsProcessor(MskSrcModInfo.Trns);
    }

    protected void rfrshMskSrcAfnTrnsStateData() {
        // Same fold as the ColSrc affine refresh, with any exception or a null list resetting the
        // transform and matrix to EMPTY_AFN_TRNS.
        if (MskSrcAfnTrnsInfo.Trns != null) {
            MskSrcAfnTrns = new AffineTransform();
            try {
                for (AffineTransformElement Trn : MskSrcAfnTrnsInfo.Trns) {
                    MskSrcAfnTrns = Trn.concatenateInverseTransform(MskSrcAfnTrns);
                }
                MskSrcAfnTrns.getMatrix(MskSrcAfnTrnsMtrx);
            } catch (Exception Ex) {
                MskSrcAfnTrns = EMPTY_AFN_TRNS;
                EMPTY_AFN_TRNS.getMatrix(MskSrcAfnTrnsMtrx);
            }
        } else {
            MskSrcAfnTrns = EMPTY_AFN_TRNS;
            EMPTY_AFN_TRNS.getMatrix(MskSrcAfnTrnsMtrx);
        }
    }

    // Maps the blend slider position to a blend type and its source/destination weights.
    protected void rfrshBlndStateData() {
        // Only Blnd.x decides the result and y is ignored here. Positions 0, 1, 25, 50, 75 and 99
        // each map to one type with weights (1.0, 0.0); each open range between them picks a mixed
        // type with linear weights.
        int BlndAmount = BlndInfo.Blnd.x;
        if (BlndAmount == 0) {
            BlndType = ImageProcessorFactory.BLND_PureClr;
            Blnd.setLocation(1.0, 0.0);
        } else if (BlndAmount == 1) {
            BlndType = ImageProcessorFactory.BLND_SftLt;
            Blnd.setLocation(1.0, 0.0);
        } else if (BlndAmount > 1 && BlndAmount < 25) {
            BlndType = ImageProcessorFactory.BLND_SftLtHrdLt;
            // Range 2 to 24 divides by 24: 13 gives (0.5, 0.5) and 24 gives about (0.04, 0.96), so
            // the second weight rises toward the next fixed position.
            Blnd.setLocation(1.0 - ((BlndAmount - 1) / 24.0), ((BlndAmount - 1) / 24.0));
        } else if (BlndAmount == 25) {
            BlndType = ImageProcessorFactory.BLND_HrdLt;
            Blnd.setLocation(1.0, 0.0);
        } else if (BlndAmount > 25 && BlndAmount < 50) {
            BlndType = ImageProcessorFactory.BLND_HrdLtIdnty;
            // The ranges above 25 divide by 25: 37 gives (0.52, 0.48) and 49 gives (0.04, 0.96).
            Blnd.setLocation(1.0 - ((BlndAmount - 25) / 25.0), ((BlndAmount - 25) / 25.0));
        } else if (BlndAmount == 50) {
            BlndType = ImageProcessorFactory.BLND_Idnty;
            Blnd.setLocation(1.0, 0.0);
        } else if (BlndAmount > 50 && BlndAmount < 75) {
            BlndType = ImageProcessorFactory.BLND_IdntyMult;
            Blnd.setLocation(1.0 - ((BlndAmount - 50) / 25.0), ((BlndAmount - 50) / 25.0));
        } else if (BlndAmount == 75) {
            BlndType = ImageProcessorFactory.BLND_Mult;
            Blnd.setLocation(1.0, 0.0);
        } else if (BlndAmount > 75 && BlndAmount < 99) {
            BlndType = ImageProcessorFactory.BLND_MultScrn;
            // At 98 this gives (0.08, 0.92), the last mixed step before BLND_Scrn at 99.
            Blnd.setLocation(1.0 - ((BlndAmount - 75) / 25.0), ((BlndAmount - 75) / 25.0));
        } else if (BlndAmount == 99) {
            BlndType = ImageProcessorFactory.BLND_Scrn;
            Blnd.setLocation(1.0, 0.0);
        } else {
            // Every other position, 100 and above or below 0, selects BLND_PureVal.
            BlndType = ImageProcessorFactory.BLND_PureVal;
            Blnd.setLocation(1.0, 0.0);
        }
        // Fetched last so the processor matches the BlndType just chosen; BlndPs already holds its
        // canvas targets from the constructor.
        BlndP = BlndPs.getBlndProcessor(BlndType);
    }

    protected boolean checkCnvsCompositionFllSelMsk() {
        // Scans backward from the op before the current one; the first OP_EDT_SEL_AREA op found
        // decides, true only if its MskEdtType is OP_EDT_SEL_AREA_FILL. No such op, or OpListIdx
        // of 0 or less, gives false.
        for (int i = OpListIdx - 1; i >= 0; i--) {
            OpInfo Op = OpList.get(i);
            if (Op.Type == OP_EDT_SEL_AREA) {
                return (((OpInfoEdtSelArea) Op).MskEdtType == OP_EDT_SEL_AREA_FILL);
            }
        }
        return false;
    }

    protected boolean checkCnvsCompositionPureWhiteColSrc() {
        // True only for a pure white ColSrc with BrtnsCtrst and HueSat both at (50, 50), Trns 0,
        // no affine list and tiling off; any library source gives false.
        if (ColSrcInfo.SetSrcType == OP_SET_COL_SRC_PURE) {
            OpInfoSetColSrcPure ColSrc = (OpInfoSetColSrcPure) ColSrcInfo;
            return (ColSrc.SrcCol.equals(Color.WHITE)) &&
               ColSrcModInfo.BrtnsCtrst.x == 50 && ColSrcModInfo.BrtnsCtrst.y == 50 &&
               ColSrcModInfo.HueSat.x == 50 && ColSrcModInfo.HueSat.y == 50 &&
               ColSrcModInfo.Trns == 0 &&
               ColSrcAfnTrnsInfo.Trns == null &&
               !ColSrcTileInfo.SrcTile;
        }
        return false;
    }

    protected boolean checkCnvsCompositionPureWhiteMskSrc() {
        // Same test for the mask source, which has no HueSat levels to check.
        if (MskSrcInfo.SetSrcType == OP_SET_MSK_SRC_PURE) {
            OpInfoSetMskSrcPure MskSrc = (OpInfoSetMskSrcPure) MskSrcInfo;
            return (MskSrc.SrcCol.equals(Color.WHITE)) &&
               MskSrcModInfo.BrtnsCtrst.x == 50 && MskSrcModInfo.BrtnsCtrst.y == 50 &&
               MskSrcModInfo.Trns == 0 &&
               MskSrcAfnTrnsInfo.Trns == null &&
               !MskSrcTileInfo.SrcTile;
        }
        return false;
    }

    protected boolean checkCnvsCompositionReplaceBlnd() {
        // Needs both coordinates: (50, 100) gives true, while (50, 50) gives false even though
        // both map to BLND_Idnty in rfrshBlndStateData.
        return (BlndInfo.Blnd.x == 50 && BlndInfo.Blnd.y == 100);
    }

    protected boolean checkCnvsCompositionReset() {
        // Needs OpListIdx of at least 1. The five tests are joined with &&, so evaluation stops at
        // the first false, starting with whether the op before the current one is OP_FIX_CNVS.
        return ((OpList.get(OpListIdx - 1)).Type == OP_FIX_CNVS &&
           checkCnvsCompositionFllSelMsk() &&
           checkCnvsCompositionPureWhiteColSrc() &&
           checkCnvsCompositionPureWhiteMskSrc() &&
           checkCnvsCompositionReplaceBlnd());
    }

    protected boolean checkCnvsCompositionFix() {
        // False when the current op is an OpInfoFixCnvs, or an OpInfoEdtSelAreaFll right after
        // one; for example [..., OpInfoFixCnvs, OpInfoEdtSelAreaFll] gives false. The op at
        // OpListIdx - 1 is read only when the current op is an OpInfoEdtSelAreaFll.
        return ((!(OpList.get(OpListIdx) instanceof OpInfoFixCnvs)) &&
           (!(OpList.get(OpListIdx) instanceof OpInfoEdtSelAreaFll) ||
           !(OpList.get(OpListIdx - 1) instanceof OpInfoFixCnvs)));
    }

    /**
     * A scaled copy of the engine's source and blend pipeline. It keeps its own processor
     * families, buffers and *PrvInfo settings, and reads the outer engine's canvas size, colour
     * model, library cache and full-size source state.
     */
    protected abstract class BlendEnginePreviewImplBase extends BlendEnginePreviewConstants implements
       BlendEnginePreview {

        /**
         * Scale from full-size to preview pixels, applied to every preview size and by PrvScaleOp.
         */
        protected double PrvScale;
        protected BufferedImageOp PrvScaleOp;
        protected HueSatProcessors ColSrcPrvHueSatPs;
        protected HueSatProcessor ColSrcPrvHueSatP;
        protected BrtnsCtrstProcessors ColSrcPrvBrtnsCtrstPs;
        protected BrtnsCtrstProcessor ColSrcPrvBrtnsCtrstP;
        protected TrnsProcessors ColSrcPrvTrnsPs;
        protected TrnsProcessor ColSrcPrvTrnsP;
        protected BrtnsCtrstProcessors StnclSrcPrvBrtnsCtrstPs;
        protected BrtnsCtrstProcessor StnclSrcPrvBrtnsCtrstP;
        protected TrnsProcessors StnclSrcPrvTrnsPs;
        protected TrnsProcessor StnclSrcPrvTrnsP;
        protected BlndProcessors CnvsBlndPrvPs;
        protected BlndProcessor CnvsBlndPrvP;
        protected int ColSrcPrvWidth;
        protected int ColSrcPrvHeight;
        protected Dimension ColSrcPrvSize;
        protected Rectangle ColSrcPrvSizeRect;
        protected BufferedImage ColSrcPrvBseBfr;
        protected WritableRaster ColSrcPrvBseBfrRstr;
        protected DataBuffer ColSrcPrvBseBfrDBfr;
        /**
         * ColSrcPrv and StnclSrcPrv are public, unlike the other buffers, and are replaced by each
         * init*Prv call.
         */
        public BufferedImage ColSrcPrv;
        protected WritableRaster ColSrcPrvRstr;
        protected DataBuffer ColSrcPrvDBfr;
        protected int StnclSrcPrvWidth;
        protected int StnclSrcPrvHeight;
        protected Dimension StnclSrcPrvSize;
        protected Rectangle StnclSrcPrvSizeRect;
        protected BufferedImage StnclSrcPrvBseBfr;
        protected WritableRaster StnclSrcPrvBseBfrRstr;
        protected DataBuffer StnclSrcPrvBseBfrDBfr;
        /**
         * The byte views of the mask preview buffers are taken from bank 0 in initStnclSrcPrv, so
         * they follow each reallocation.
         */
        protected DataBufferByte StnclSrcPrvBseBfrDBBfr;
        protected byte[] StnclSrcPrvBseBfrB;
        public BufferedImage StnclSrcPrv;
        protected WritableRaster StnclSrcPrvRstr;
        protected DataBuffer StnclSrcPrvDBfr;
        protected DataBufferByte StnclSrcPrvDBBfr;
        protected byte[] StnclSrcPrvB;
        protected int CnvsPrvWidth;
        protected int CnvsPrvHeight;
        protected Dimension CnvsPrvSize;
        protected Rectangle CnvsPrvSizeRect;
        protected BufferedImage FxdCnvsPrv;
        protected WritableRaster FxdCnvsPrvRstr;
        protected DataBuffer FxdCnvsPrvDBfr;
        protected BufferedImage BlndCnvsPrv;
        protected WritableRaster BlndCnvsPrvRstr;
        protected DataBuffer BlndCnvsPrvDBfr;
        protected int SelMskPrvWidth;
        protected int SelMskPrvHeight;
        protected Dimension SelMskPrvSize;
        protected Rectangle SelMskPrvSizeRect;
        protected BufferedImage SelMskPrv;
        protected WritableRaster SelMskPrvRstr;
        protected DataBuffer SelMskPrvDBfr;
        protected DataBufferByte SelMskPrvDBBfr;
        protected byte[] SelMskPrvB;
        protected OpInfoSetColSrc ColSrcPrvInfo;
        protected OpInfoSetColSrcMod ColSrcModPrvInfo;
        protected OpInfoSetColSrcTileMode ColSrcWrapModePrvInfo;
        protected OpInfoSetColSrcAfnTrns ColSrcAfnTrnsPrvInfo;
        protected Point2D.Double ColSrcBrtnsCtrstModPrv;
        protected double[] ColSrcAfnTrnsMtrxPrv;
        protected AffineTransform ColSrcAfnTrnsPrv;
        protected OpInfoSetMskSrc MskSrcPrvInfo;
        protected OpInfoSetMskSrcMod StnclSrcModPrvInfo;
        protected OpInfoSetMskSrcTileMode StnclSrcWrapModePrvInfo;
        protected OpInfoSetMskSrcAfnTrns StnclSrcAfnTrnsPrvInfo;
        protected Point2D.Double StnclSrcBrtnsCtrstModPrv;
        protected double[] StnclSrcAfnTrnsMtrxPrv;
        protected AffineTransform StnclSrcAfnTrnsPrv;
        protected OpInfoSetBlnd CnvsBlndPrvInfo;
        protected int CnvsBlndPrvType;
        protected Point2D.Double CnvsBlndPrv;
        /**
         * Cleared at the end of each preview source refresh, mirroring ColSrcPending and
         * MskSrcPending in the engine.
         */
        protected boolean ColSrcPrvPending;
        protected boolean MskSrcPrvPending;
        protected ArrayList<ImageChangeListener> ColSrcPrvBfrListeners;
        protected ArrayList<ImageChangeListener> MskSrcPrvBfrListeners;

        protected BlendEnginePreviewImplBase(double NewPrvScale, ProgressListener PListn) {
            PrvScale = NewPrvScale;
            // One scale op is built from PrvScale and reused for every downscale;
            // nearest-neighbour sampling takes source pixels without averaging.
            PrvScaleOp = new AffineTransformOp(new AffineTransform(PrvScale, 0.0, 0.0, PrvScale, 0.0, 0.0),
               new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR));

            // The preview keeps its own processor families, so retargeting them never touches the
            // engine's full-size processors.
            ColSrcPrvHueSatPs = ImageProcessorFactory.getHueSatProcessor(ColMdl);
            ColSrcPrvHueSatP = null;
            ColSrcPrvBrtnsCtrstPs = ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl);
            ColSrcPrvBrtnsCtrstP = null;
            ColSrcPrvTrnsPs = ImageProcessorFactory.getTrnsProcessor(ColMdl);
            ColSrcPrvTrnsP = null;

            StnclSrcPrvBrtnsCtrstPs = ImageProcessorFactory.getBrtnsCtrstProcessor(ImageProcessorFactory.COLOUR_MODEL_M);
            StnclSrcPrvBrtnsCtrstP = null;
            StnclSrcPrvTrnsPs = ImageProcessorFactory.getTrnsProcessor(ImageProcessorFactory.COLOUR_MODEL_M);
            StnclSrcPrvTrnsP = null;

            CnvsBlndPrvPs = ImageProcessorFactory.getBlndProcessor(ColMdl);
            CnvsBlndPrvP = null;

            ColSrcPrvSize = new Dimension();
            ColSrcPrvSizeRect = new Rectangle();

            StnclSrcPrvSize = new Dimension();
            StnclSrcPrvSizeRect = new Rectangle();

            CnvsPrvSize = new Dimension();
            CnvsPrvSizeRect = new Rectangle();
            SelMskPrvSize = new Dimension();
            SelMskPrvSizeRect = new Rectangle();

            // Preview canvas size truncates toward zero: a 1000x750 canvas at scale 0.25 gives
            // 250x187.
            CnvsPrvWidth = (int) (CnvsWidth * PrvScale);
            CnvsPrvHeight = (int) (CnvsHeight * PrvScale);
            CnvsPrvSize.setSize(CnvsPrvWidth, CnvsPrvHeight);
            CnvsPrvSizeRect.setBounds(0, 0, CnvsPrvWidth, CnvsPrvHeight);
            FxdCnvsPrv = Images.getImage(CnvsPrvSize, Color.WHITE, ColMdl, ColSpce);
            FxdCnvsPrvRstr = FxdCnvsPrv.getRaster();
            FxdCnvsPrvDBfr = FxdCnvsPrvRstr.getDataBuffer();

            BlndCnvsPrv = Images.getImage(CnvsPrvSize, Color.WHITE, ColMdl, ColSpce);
            BlndCnvsPrvRstr = BlndCnvsPrv.getRaster();
            BlndCnvsPrvDBfr = BlndCnvsPrvRstr.getDataBuffer();

            // The selection preview always has the canvas preview size and starts white.
            SelMskPrvWidth = CnvsPrvWidth;
            SelMskPrvHeight = CnvsPrvHeight;
            SelMskPrvSize.setSize(CnvsPrvWidth, CnvsPrvHeight);
            SelMskPrvSizeRect.setBounds(0, 0, CnvsPrvWidth, CnvsPrvHeight);
            SelMskPrv = Images.getImage(SelMskPrvSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
            SelMskPrvRstr = SelMskPrv.getRaster();
            SelMskPrvDBfr = SelMskPrvRstr.getDataBuffer();
            SelMskPrvDBBfr = (DataBufferByte) SelMskPrvDBfr;
            SelMskPrvB = SelMskPrvDBBfr.getData(0);

            // Must follow creation of the three preview buffers, since the blend family receives
            // their data buffers.
            CnvsBlndPrvPs.setCnvsTrgt(CnvsPrvSizeRect, FxdCnvsPrvDBfr, BlndCnvsPrvDBfr, SelMskPrvDBfr);

            // Defaults mirror the engine's list defaults: pure white sources, neutral mod levels,
            // no transforms, tiling off and blend position 50.
            ColSrcPrvInfo = new OpInfoSetColSrcPure(Color.WHITE);
            ColSrcModPrvInfo = new OpInfoSetColSrcMod(new Point(50, 50), new Point(50, 50), 0);
            ColSrcAfnTrnsPrvInfo = new OpInfoSetColSrcAfnTrns(null, null, null);
            ColSrcWrapModePrvInfo = new OpInfoSetColSrcTileMode(false);
            ColSrcBrtnsCtrstModPrv = new Point2D.Double();
            ColSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
            ColSrcAfnTrnsMtrxPrv = new double[6];
            ColSrcAfnTrnsPrv.getMatrix(ColSrcAfnTrnsMtrxPrv);

            MskSrcPrvInfo = new OpInfoSetMskSrcPure(Color.WHITE);
            StnclSrcModPrvInfo = new OpInfoSetMskSrcMod(new Point(50, 50), 0);
            StnclSrcAfnTrnsPrvInfo = new OpInfoSetMskSrcAfnTrns(null, null, null);
            StnclSrcWrapModePrvInfo = new OpInfoSetMskSrcTileMode(false);
            StnclSrcBrtnsCtrstModPrv = new Point2D.Double();
            StnclSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
            StnclSrcAfnTrnsMtrxPrv = new double[6];
            StnclSrcAfnTrnsPrv.getMatrix(StnclSrcAfnTrnsMtrxPrv);

            CnvsBlndPrvInfo = new OpInfoSetBlnd((new Point(50, 50)));
            CnvsBlndPrvType = ImageProcessorFactory.BLND_Idnty;
            CnvsBlndPrv = new Point2D.Double(1.0, 0.0);

            ColSrcPrvBfrListeners = new ArrayList<ImageChangeListener>();
            MskSrcPrvBfrListeners = new ArrayList<ImageChangeListener>();

            if (PListn != null) {
                PListn.progressEvent(PListn.getProgressMessage() + ".");
            }

            // Both source preview sizes start at 0, so the first pure refresh always allocates at
            // the canvas preview size.
            rfrshColSrcPrvStateData(PListn);
            rfrshColSrcModPrvStateData(PListn);
            rfrshColSrcAfnTrnsPrvStateData(PListn);

            rfrshMskSrcPrvStateData(PListn);
            rfrshMskSrcModPrvStateData(PListn);
            rfrshMskSrcAfnTrnsPrvStateData(PListn);

            rfrshBlndPrvStateData(PListn);
        }

        protected void initColSrcPrv(Dimension NewColSrcPrvSize, ProgressListener PListn) {
            initColSrcPrv(NewColSrcPrvSize.width, NewColSrcPrvSize.height, PListn);
        }

        /**
         * Allocates both ColSrc preview buffers white in ColMdl and retargets the preview families
         * the same way initColSrc does at full size.
         */
        protected void initColSrcPrv(int NewColSrcPrvWidth, int NewColSrcPrvHeight, ProgressListener PListn) {
            ColSrcPrvWidth = NewColSrcPrvWidth;
            ColSrcPrvHeight = NewColSrcPrvHeight;
            ColSrcPrvSize.setSize(ColSrcPrvWidth, ColSrcPrvHeight);
            ColSrcPrvSizeRect.setBounds(0, 0, ColSrcPrvWidth, ColSrcPrvHeight);

            ColSrcPrvBseBfr = Images.getImage(ColSrcPrvSize, Color.WHITE, ColMdl, ColSpce);
            ColSrcPrvBseBfrRstr = ColSrcPrvBseBfr.getRaster();
            ColSrcPrvBseBfrDBfr = ColSrcPrvBseBfrRstr.getDataBuffer();

            ColSrcPrv = Images.getImage(ColSrcPrvSize, Color.WHITE, ColMdl, ColSpce);
            ColSrcPrvRstr = ColSrcPrv.getRaster();
            ColSrcPrvDBfr = ColSrcPrvRstr.getDataBuffer();

            ColSrcPrvTrnsPs.setTrgts(ColSrcPrvSizeRect, ColSrcPrvBseBfrDBfr, ColSrcPrvDBfr);
            ColSrcPrvHueSatPs.setTrgts(ColSrcPrvSizeRect, ColSrcPrvDBfr, ColSrcPrvDBfr);
            ColSrcPrvBrtnsCtrstPs.setTrgts(ColSrcPrvSizeRect, ColSrcPrvDBfr, ColSrcPrvDBfr);
            CnvsBlndPrvPs.setColSrcTrgt(ColSrcPrvSizeRect, ColSrcPrvDBfr);

            // The event source here is the preview object, not the outer engine.
            for (ImageChangeListener ColSrcPrvBfrListener : ColSrcPrvBfrListeners) {
                ColSrcPrvBfrListener.imageChanged(new ImageChangeEvent(this, ColSrcPrv));
            }

        }

        protected void initStnclSrcPrv(Dimension NewStnclSrcPrvSize, ProgressListener PListn) {
            initStnclSrcPrv(NewStnclSrcPrvSize.width, NewStnclSrcPrvSize.height, PListn);
        }

        /**
         * Allocates both mask preview buffers in COLOR_MODEL_M and takes their bank 0 byte arrays,
         * then retargets the mask preview families and the blend family.
         */
        protected void initStnclSrcPrv(int NewStnclSrcPrvWidth, int NewStnclSrcPrvHeight, ProgressListener PListn) {
            StnclSrcPrvWidth = NewStnclSrcPrvWidth;
            StnclSrcPrvHeight = NewStnclSrcPrvHeight;
            StnclSrcPrvSize.setSize(StnclSrcPrvWidth, StnclSrcPrvHeight);
            StnclSrcPrvSizeRect.setBounds(0, 0, StnclSrcPrvWidth, StnclSrcPrvHeight);

            StnclSrcPrvBseBfr = Images.getImage(StnclSrcPrvSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
            StnclSrcPrvBseBfrRstr = StnclSrcPrvBseBfr.getRaster();
            StnclSrcPrvBseBfrDBfr = StnclSrcPrvBseBfrRstr.getDataBuffer();
            StnclSrcPrvBseBfrDBBfr = (DataBufferByte) StnclSrcPrvBseBfrDBfr;
            StnclSrcPrvBseBfrB = StnclSrcPrvBseBfrDBBfr.getData(0);

            StnclSrcPrv = Images.getImage(StnclSrcPrvSize, Color.WHITE, Images.COLOR_MODEL_M, ColSpce);
            StnclSrcPrvRstr = StnclSrcPrv.getRaster();
            StnclSrcPrvDBfr = StnclSrcPrvRstr.getDataBuffer();
            StnclSrcPrvDBBfr = (DataBufferByte) StnclSrcPrvDBfr;
            StnclSrcPrvB = StnclSrcPrvDBBfr.getData(0);

            StnclSrcPrvTrnsPs.setTrgts(StnclSrcPrvSizeRect, StnclSrcPrvBseBfrDBfr, StnclSrcPrvDBfr);
            StnclSrcPrvBrtnsCtrstPs.setTrgts(StnclSrcPrvSizeRect, StnclSrcPrvDBfr, StnclSrcPrvDBfr);
            CnvsBlndPrvPs.setStnclSrcTrgt(StnclSrcPrvSizeRect, StnclSrcPrvDBfr);

            for (ImageChangeListener MskSrcPrvBfrListener : MskSrcPrvBfrListeners) {
                MskSrcPrvBfrListener.imageChanged(new ImageChangeEvent(this, StnclSrcPrv));
            }
        }

        protected void rfrshBlndPrvStateData(ProgressListener PListn) {
            // Same position mapping as rfrshBlndStateData, applied to CnvsBlndPrvInfo and the
            // preview's own family, so a preview blend never changes the engine's BlndType or
            // BlndP.
            int BlndAmount = CnvsBlndPrvInfo.Blnd.x;
            if (BlndAmount == 0) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_PureClr;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else if (BlndAmount == 1) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_SftLt;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else if (BlndAmount > 1 && BlndAmount < 25) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_SftLtHrdLt;
                CnvsBlndPrv.setLocation(1.0 - ((BlndAmount - 1) / 24.0), ((BlndAmount - 1) / 24.0));
            } else if (BlndAmount == 25) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_HrdLt;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else if (BlndAmount > 25 && BlndAmount < 50) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_HrdLtIdnty;
                CnvsBlndPrv.setLocation(1.0 - ((BlndAmount - 25) / 25.0), ((BlndAmount - 25) / 25.0));
            } else if (BlndAmount == 50) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_Idnty;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else if (BlndAmount > 50 && BlndAmount < 75) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_IdntyMult;
                CnvsBlndPrv.setLocation(1.0 - ((BlndAmount - 50) / 25.0), ((BlndAmount - 50) / 25.0));
            } else if (BlndAmount == 75) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_Mult;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else if (BlndAmount > 75 && BlndAmount < 99) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_MultScrn;
                CnvsBlndPrv.setLocation(1.0 - ((BlndAmount - 75) / 25.0), ((BlndAmount - 75) / 25.0));
            } else if (BlndAmount == 99) {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_Scrn;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            } else {
                CnvsBlndPrvType = ImageProcessorFactory.BLND_PureVal;
                CnvsBlndPrv.setLocation(1.0, 0.0);
            }
            CnvsBlndPrvP = CnvsBlndPrvPs.getBlndProcessor(CnvsBlndPrvType);
        }

        protected void rfrshColSrcPrvStateData(ProgressListener PListn) {
            // Rebuilds the ColSrc preview base from ColSrcPrvInfo; other SetSrcType values leave
            // it unchanged but still clear ColSrcPrvPending.
            switch (ColSrcPrvInfo.SetSrcType) {
                case OP_SET_COL_SRC_LIB:
                    try {
                        OpInfoSetColSrcLib LibSrc = (OpInfoSetColSrcLib) ColSrcPrvInfo;

                        URL ColSrcPrvLibURL;
                        ColSrcPrvLibURL = LibSrcURLMap.get(LibSrc.LibID + LibSrc.SrcID);
                        if (ColSrcPrvLibURL == null) {
                            ColSrcPrvLibURL = LibMap.get(LibSrc.LibID).getSrc(LibSrc.SrcID, null, PListn);
                            LibSrcURLMap.put(LibSrc.LibID + LibSrc.SrcID, ColSrcPrvLibURL);
                        }

                        // When ColSrcPrvInfo equals ColSrcInfo and the engine has no refresh
                        // pending, the full-size base is downscaled directly with no read; a
                        // 1200x900 source at scale 0.25 gives a 300x225 preview.
                        if (ColSrcPrvInfo.equals(ColSrcInfo) && !ColSrcPending) {
                            int newColSrcPrvWidth = (int) (ColSrcWidth * PrvScale);
                            int newColSrcPrvHeight = (int) (ColSrcHeight * PrvScale);
                            if (newColSrcPrvWidth != ColSrcPrvWidth || newColSrcPrvHeight != ColSrcPrvHeight) {
                                initColSrcPrv(newColSrcPrvWidth, newColSrcPrvHeight, PListn);
                            }
                            copy(ColSrcBseBfr, ColSrcPrvBseBfr, PrvScaleOp);
                        } else {
                            // Otherwise the image is read into ColLdBfr; ColLdBfrListener passes
                            // it to initColLdBfr, which updates ColLdBfrWidth and ColLdBfrHeight
                            // used for the preview size just below.
                            Images.readImage(ColSrcPrvLibURL, ColLdBfr, ColLdBfrListener, PListn);
                            int newColSrcPrvWidth = (int) (ColLdBfrWidth * PrvScale);
                            int newColSrcPrvHeight = (int) (ColLdBfrHeight * PrvScale);
                            if (newColSrcPrvWidth != ColSrcPrvWidth || newColSrcPrvHeight != ColSrcPrvHeight) {
                                initColSrcPrv(newColSrcPrvWidth, newColSrcPrvHeight, PListn);
                            }
                            copy(ColLdBfr, ColSrcPrvBseBfr, PrvScaleOp);

                        }
                    } catch (IOException Ex) {
                        System.out.println("Lib load failed. Loading blank colour source instead.");
                        ColSrcPrvInfo = new OpInfoSetColSrcPure(Color.WHITE);
                        rfrshColSrcPrvStateData(PListn);
                    }
                    // The preview affine matrix is rebuilt after both the successful and the
                    // fallback path.
                    rfrshColSrcAfnTrnsPrvStateData(PListn);
                    break;
                case OP_SET_COL_SRC_PURE:
                    // A pure preview source always takes the canvas preview size, whatever size
                    // the previous source had.
                    int newColSrcPrvWidth = CnvsPrvWidth;
                    int newColSrcPrvHeight = CnvsPrvHeight;
                    if (newColSrcPrvWidth != ColSrcPrvWidth || newColSrcPrvHeight != ColSrcPrvHeight) {
                        initColSrcPrv(newColSrcPrvWidth, newColSrcPrvHeight, PListn);
                    }
                    Graphics2D ColSrcPrvBseBfr2D = ColSrcPrvBseBfr.createGraphics();
                    Color ColSrcPrv2DCol = ColSrcPrvBseBfr2D.getColor();
                    ColSrcPrvBseBfr2D.setColor(((OpInfoSetColSrcPure) ColSrcPrvInfo).SrcCol);
                    ColSrcPrvBseBfr2D.fillRect(0, 0, ColSrcPrvWidth, ColSrcPrvHeight);
                    ColSrcPrvBseBfr2D.setColor(ColSrcPrv2DCol);
                    break;
            }
            ColSrcPrvPending = false;
        }

        protected void rfrshColSrcModPrvStateData(ProgressListener PListn) {
            // Same piecewise BrtnsCtrst mapping as the full-size mod refresh, written into
            // ColSrcBrtnsCtrstModPrv and used to pick from the preview families.
            int BrtnsLvl = ColSrcModPrvInfo.BrtnsCtrst.x;
            int CtrstLvl = ColSrcModPrvInfo.BrtnsCtrst.y;
            if (BrtnsLvl >= 0 && BrtnsLvl <= 49) {
                ColSrcBrtnsCtrstModPrv.x = 0.3 + ((BrtnsLvl / 49.0) * 0.7);
            } else if (BrtnsLvl >= 51 && BrtnsLvl <= 100) {
                ColSrcBrtnsCtrstModPrv.x = 1.0 + ((BrtnsLvl - 51) / 51.0);
            } else {
                ColSrcBrtnsCtrstModPrv.x = 1.0;
            }
            if (CtrstLvl == 50) {
                ColSrcBrtnsCtrstModPrv.y = 50.0;
            } else if (CtrstLvl >= 0 && CtrstLvl <= 49) {
                ColSrcBrtnsCtrstModPrv.y = (CtrstLvl / 49.0) * 50.0;
            } else {
                ColSrcBrtnsCtrstModPrv.y = 50.0 + ((CtrstLvl - 51) / 49.0 * 50.0);
            }

            ColSrcPrvHueSatP = ColSrcPrvHueSatPs.getHueSatProcessor(ColSrcModPrvInfo.HueSat.x, ColSrcModPrvInfo.HueSat.y);
            ColSrcPrvBrtnsCtrstP = ColSrcPrvBrtnsCtrstPs.getBrtnsCtrstProcessor(ColSrcModPrvInfo.BrtnsCtrst.x, ColSrcBrtnsCtrstModPrv.x, ColSrcBrtnsCtrstModPrv.y);
            ColSrcPrvTrnsP = ColSrcPrvTrnsPs.getTrnsProcessor(ColSrcModPrvInfo.Trns);
        }

        protected void rfrshColSrcAfnTrnsPrvStateData(ProgressListener PListn) {
            // Same fold as the full-size affine refresh, but only NoninvertibleTransformException
            // resets to EMPTY_AFN_TRNS; any other exception propagates to the caller.
            if (ColSrcAfnTrnsPrvInfo.Trns != null) {
                ColSrcAfnTrnsPrv = new AffineTransform();
                try {
                    for (AffineTransformElement Trn : ColSrcAfnTrnsPrvInfo.Trns) {
                        ColSrcAfnTrnsPrv = Trn.concatenateInverseTransform(ColSrcAfnTrnsPrv);
                    }
                    ColSrcAfnTrnsPrv.getMatrix(ColSrcAfnTrnsMtrxPrv);
                } catch (NoninvertibleTransformException Ex) {
                    ColSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
                    BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrxPrv);
                }
            } else {
                ColSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
                BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrxPrv);
            }
        }

        protected void rfrshMskSrcPrvStateData(ProgressListener PListn) {
            // Mask preview counterpart of rfrshColSrcPrvStateData, using MskSrcInfo, MskSrcPending
            // and MskSrcBseBfr for the reuse test.
            switch (MskSrcPrvInfo.SetSrcType) {
                case OP_SET_MSK_SRC_LIB:
                    try {
                        OpInfoSetMskSrcLib LibSrc = (OpInfoSetMskSrcLib) MskSrcPrvInfo;

                        URL StnclSrcPrvLibURL;
                        StnclSrcPrvLibURL = LibSrcURLMap.get(LibSrc.LibID + LibSrc.SrcID);
                        if (StnclSrcPrvLibURL == null) {
                            StnclSrcPrvLibURL = LibMap.get(LibSrc.LibID).getSrc(LibSrc.SrcID, null, PListn);
                            LibSrcURLMap.put(LibSrc.LibID + LibSrc.SrcID, StnclSrcPrvLibURL);
                        }

                        if (MskSrcPrvInfo.equals(MskSrcInfo) && !MskSrcPending) {
                            int newStnclSrcPrvWidth = (int) (MskSrcWidth * PrvScale);
                            int newStnclSrcPrvHeight = (int) (MskSrcHeight * PrvScale);
                            if (newStnclSrcPrvWidth != StnclSrcPrvWidth || newStnclSrcPrvHeight != StnclSrcPrvHeight) {
                                initStnclSrcPrv(newStnclSrcPrvWidth, newStnclSrcPrvHeight, PListn);
                            }
                            copy(MskSrcBseBfr, StnclSrcPrvBseBfr, PrvScaleOp);
                        } else {
                            // Reads into MonoLdBfr as COLOR_MODEL_M; MonoLdBfrListener passes the
                            // image to initMonoLdBfr, which sets the MonoLdBfr sizes used below.
                            Images.readImage(StnclSrcPrvLibURL, MonoLdBfr, MonoLdBfrListener, Images.COLOR_MODEL_M, PListn);
                            int newStnclSrcPrvWidth = (int) (MonoLdBfrWidth * PrvScale);
                            int newStnclSrcPrvHeight = (int) (MonoLdBfrHeight * PrvScale);
                            if (newStnclSrcPrvWidth != StnclSrcPrvWidth || newStnclSrcPrvHeight != StnclSrcPrvHeight) {
                                initStnclSrcPrv(newStnclSrcPrvWidth, newStnclSrcPrvHeight, PListn);
                            }
                            copy(MonoLdBfr, StnclSrcPrvBseBfr, PrvScaleOp);
                        }
                    } catch (IOException Ex) {
                        System.out.println("Lib load failed. Loading blank colour source instead.");
                        // On IOException the mask preview falls back to a pure white source and
                        // recurses into the pure branch.
                        MskSrcPrvInfo= new OpInfoSetMskSrcPure(Color.WHITE);
                        rfrshMskSrcPrvStateData(PListn);
                    }
                    rfrshMskSrcAfnTrnsPrvStateData(PListn);
                    break;
                case OP_SET_MSK_SRC_PURE:
                    // A pure mask preview always takes the canvas preview size.
                    int newStnclSrcPrvWidth = CnvsPrvWidth;
                    int newStnclSrcPrvHeight = CnvsPrvHeight;
                    if (newStnclSrcPrvWidth != StnclSrcPrvWidth || newStnclSrcPrvHeight != StnclSrcPrvHeight) {
                        initStnclSrcPrv(newStnclSrcPrvWidth, newStnclSrcPrvHeight, PListn);
                    }
                    Graphics2D StnclSrcPrvBseBfr2D = StnclSrcPrvBseBfr.createGraphics();
                    Color StnclSrcPrv2DCol = StnclSrcPrvBseBfr2D.getColor();
                    StnclSrcPrvBseBfr2D.setColor(((OpInfoSetMskSrcPure) MskSrcPrvInfo).SrcCol);
                    StnclSrcPrvBseBfr2D.fillRect(0, 0, StnclSrcPrvWidth, StnclSrcPrvHeight);
                    StnclSrcPrvBseBfr2D.setColor(StnclSrcPrv2DCol);
                    break;
            }
            MskSrcPrvPending = false;
        }

        protected void rfrshMskSrcModPrvStateData(ProgressListener PListn) {
            // Same mapping as the full-size mask mod refresh; only BrtnsCtrst and Trns processors
            // are picked, there being no HueSat stage.
            int BrtnsLvl = StnclSrcModPrvInfo.BrtnsCtrst.x;
            int CtrstLvl = StnclSrcModPrvInfo.BrtnsCtrst.y;
            if (BrtnsLvl >= 0 && BrtnsLvl <= 49) {
                StnclSrcBrtnsCtrstModPrv.x = 0.3 + ((BrtnsLvl / 49.0) * 0.7);
            } else if (BrtnsLvl >= 51 && BrtnsLvl <= 100) {
                StnclSrcBrtnsCtrstModPrv.x = 1.0 + ((BrtnsLvl - 51) / 51.0);
            } else {
                StnclSrcBrtnsCtrstModPrv.x = 1.0;
            }
            if (CtrstLvl == 50) {
                StnclSrcBrtnsCtrstModPrv.y = 50.0;
            } else if (CtrstLvl >= 0 && CtrstLvl <= 49) {
                StnclSrcBrtnsCtrstModPrv.y = (CtrstLvl / 49.0) * 50.0;
            } else {
                StnclSrcBrtnsCtrstModPrv.y = 50.0 + ((CtrstLvl - 51) / 49.0 * 50.0);
            }

            StnclSrcPrvBrtnsCtrstP = StnclSrcPrvBrtnsCtrstPs.getBrtnsCtrstProcessor(StnclSrcModPrvInfo.BrtnsCtrst.x, StnclSrcBrtnsCtrstModPrv.x, StnclSrcBrtnsCtrstModPrv.y);
            StnclSrcPrvTrnsP = StnclSrcPrvTrnsPs.getTrnsProcessor(StnclSrcModPrvInfo.Trns);
        }

        protected void rfrshMskSrcAfnTrnsPrvStateData(ProgressListener PListn) {
            // Same fold as the ColSrc preview affine refresh, catching only
            // NoninvertibleTransformException.
            if (StnclSrcAfnTrnsPrvInfo.Trns != null) {
                StnclSrcAfnTrnsPrv = new AffineTransform();
                try {
                    for (AffineTransformElement Trn : StnclSrcAfnTrnsPrvInfo.Trns) {
                        StnclSrcAfnTrnsPrv = Trn.concatenateInverseTransform(StnclSrcAfnTrnsPrv);
                    }
                    StnclSrcAfnTrnsPrv.getMatrix(StnclSrcAfnTrnsMtrxPrv);
                } catch (NoninvertibleTransformException Ex) {
                    StnclSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
                    BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(StnclSrcAfnTrnsMtrxPrv);
                }
            } else {
                StnclSrcAfnTrnsPrv = BlendEngineConstants.EMPTY_AFN_TRNS;
                BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(StnclSrcAfnTrnsMtrxPrv);
            }
        }

        /**
         * Returns the live Dimension, which initColSrcPrv resizes in place.
         */
        @Override
        public Dimension getColSrcPrvSize() {
            return ColSrcPrvSize;
        }

        /**
         * Returns the live Dimension, which initStnclSrcPrv resizes in place.
         */
        @Override
        public Dimension getMskSrcPrvSize() {
            return StnclSrcPrvSize;
        }

        /**
         * CnvsPrvSize is set only in the preview constructor.
         */
        @Override
        public Dimension getCnvsPrvSize() {
            return CnvsPrvSize;
        }

    }

    /**
     * Insertion hook for OpList: once the element is placed, every per-property list is clipped at
     * its current index plus one, and each snapshot whose OpIdx is greater than that of the
     * snapshot at SnpShtListIdx is set to null.
     */
    protected class OpListVector<E> extends ClipVector<E> {

        @Override
        public void add(int index, E element) {
            super.add(index, element);
            // Each list is clipped at its index plus one, so the current entry, the one its
            // refresh reads, is always kept.
            ColSrcOpList.clip(ColSrcOpListIdx + 1);
            ColSrcModOpList.clip(ColSrcModOpListIdx + 1);
            ColSrcTileOpList.clip(ColSrcTileOpListIdx + 1);
            ColSrcAfnTrnsOpList.clip(ColSrcAfnTrnsOpListIdx + 1);

            MskSrcOpList.clip(MskSrcOpListIdx + 1);
            MskSrcModOpList.clip(MskSrcModOpListIdx + 1);
            MskSrcTileOpList.clip(MskSrcTileOpListIdx + 1);
            MskSrcAfnTrnsOpList.clip(MskSrcAfnTrnsOpListIdx + 1);

            BlndOpList.clip(BlndOpListIdx + 1);

            FixOpList.clip(FixOpListIdx + 1);

            // Null slots are skipped. The reference snapshot SnpShtList[SnpShtListIdx] is never
            // removed, since its OpIdx is not greater than itself, but it must be non-null
            // whenever the array holds any other non-null entry.
            for (int i = 0; i < SnpShtList.length; i++) {
                if (SnpShtList[i] != null) {
                    if (SnpShtList[i].OpIdx > SnpShtList[SnpShtListIdx].OpIdx) {
                        SnpShtList[i] = null;
                    }
                }
            }
        }
    }
}
