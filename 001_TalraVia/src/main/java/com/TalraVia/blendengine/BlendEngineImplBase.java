/*
 * Holds the full-size and preview state of an image blending engine. Each side has a colour source
 * and a one-band stencil source (the MskSrc fields), filled either from a library image or with
 * one solid colour, adjusted by per-source processors and blended into canvas buffers. Info
 * objects describe the current settings, and the rfrsh methods turn them into buffers, mapped
 * numbers and selected processors. The init methods reallocate buffers and re-point the processors
 * whenever a size changes, so processors must exist before any refresh runs. The inner preview
 * class repeats this flow at PrvScale, loading library images at full size into the engine's
 * shared load buffers and shrinking them with nearest-neighbour scaling.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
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
import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.imageprocessors.BlndProcessor;
import com.TalraVia.imageprocessors.BlndProcessors;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.HueSatProcessor;
import com.TalraVia.imageprocessors.HueSatProcessors;
import com.TalraVia.imageprocessors.ImageFactory;
import com.TalraVia.imageprocessors.ImageProcessorFactory;
import com.TalraVia.imageprocessors.TrnsProcessor;
import com.TalraVia.imageprocessors.TrnsProcessors;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.event.ProgressListener;
import com.TalraVia.util.ClipVector;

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
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Abstract base that owns every buffer, op history list and processor the engine uses; concrete
 * engines extend it and implement the BlendEngine operations on top of these protected fields and
 * helpers.
 */
abstract class BlendEngineImplBase extends BlendEngineConstants implements BlendEngine {	
	
	//---------- ENGINE INTERNAL DATA FULL
	
	
	
	protected final void copy(BufferedImage Src,BufferedImage Trg) {
			
		// When the sizes match, the image is drawn 1:1 at the origin with no scaling op, so pixels
		// are copied unchanged.
		if(Src.getWidth()==Trg.getWidth()&&Src.getHeight()==Trg.getHeight()) {
			
			Trg.createGraphics().drawImage(Src,null,0,0);
			
		} else {
			
			AffineTransform ScaleAfnTrns=new AffineTransform();
			
			// Scale factors are target size over source size on each axis, computed in double so
			// integer division cannot truncate them; for example a 400x300 source into a 100x75
			// target gives 0.25 and 0.25.
			ScaleAfnTrns.setToScale(((double)Trg.getWidth())/((double)Src.getWidth()),((double)Trg.getHeight())/((double)Src.getHeight()));
			
			// Nearest-neighbour interpolation picks existing pixel values rather than averaging
			// them, so a stencil or flat colour keeps its exact levels after resizing.
			AffineTransformOp ScaleAfnTrnsOp=new AffineTransformOp(ScaleAfnTrns,new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR));
		
			// The op scales Src as it is drawn at the origin, so the result fills Trg exactly from
			// its top-left corner.
			Trg.createGraphics().drawImage(Src,ScaleAfnTrnsOp,0,0);
			
		}
		
		return;				
	
	}

	/**
	 * Applies a caller-supplied op from Src into Trg; the preview code passes PrvScaleOp here to
	 * shrink a full-size load buffer into a preview base buffer.
	 */
	protected final void copy(BufferedImage Src,BufferedImage Trg,BufferedImageOp SrcOp) {
		
		// Any exception thrown by the filter is caught and dropped, so the caller gets no error
		// signal and Trg keeps whatever the op wrote before it stopped.
		try {SrcOp.filter(Src,Trg);} catch(Exception e) {}
		
	}
	
	//---------- END OF ENGINE INTERNAL DATA FULL
	
 	// ---------- ENGINE INTERNAL DATA PARTIAL for sub-classing
 	
	/*
	 	Used for:
	 	
	 		Transformation processors,
	 		
	 		Brightness/contrast processors,
	 		
	 		Hue/saturation processors and
	 		
	 		Blending processors.
	 		
	 		Snapshot worker. !!!
	 */	
	protected ColorSpace ColSpce;
	
	
	
	
	/*
	 	Used by:	
	 	
		 	Selected transformation,
		 	
	 		Selected brightness/contrast,
	 		
	 		Selected hue/saturation and
	 		
	 		Selected blending.
	 */
	protected int ColMdl;
	
	
	
	
	/*
	  	Used for:
	  	
		  	Loading source libraries.
	  
	 */
	protected Map LibSrcURLMap;
	
	
	/*
	  	Used for:
	  	
		  	Loading source libraries.
	  
	 */
	protected Map LibMap;
	
	
	protected File ScrtchPth;
	
	
	
	/*
	 	Used for:	
	 	
		 	Determining if the canvas has been rebuilt and needs to be redrawn.

	 */
	protected boolean Rbld;
	
	
	
	/*
	 	Used by:	
	 	
		 	The display.

	 */
	protected boolean Fltr;
	
	
	
	
	/*
		Used by:
		
			ModSrc creation.
			
			Modified source creation.
			
		Set by:
		
			ModSrc request.
	 
	 */
	protected HueSatProcessors ColSrcHueSatPs;
	
	
	
	
	/*
	 	Used by:
	 	
	 		ModSrc creation.
	 	
	 		Modified source creation.
	 	
	 	Set by:
	 	
	 		ModSrc request.
	 
	 */
	protected HueSatProcessor ColSrcHueSatP;
	
	
	
	
	/*
		Used by:
		
			ModSrc creation.
		
		    Modified source creation.
		    
		Set by:
		
			ModSrc request.
	 
	 */
	protected BrtnsCtrstProcessors ColSrcBrtnsCtrstPs;
	
	
	
	
	/*
		Used by:
		
			ModSrc creation.
		
		    Modified source creation.
		    
		Set by:
		
			ModSrc request.
	 
	 */
	protected BrtnsCtrstProcessor ColSrcBrtnsCtrstP;
	
	
	
	
	/*
	 	Used by:
	 	
	 		ModSrc creation.
	 	
	 		Modified source creation.
	 	
	 	Set by:
	 	
	 		ModSrc request.
	 
	 */
	protected TrnsProcessors ColSrcTrnsPs;
	
	
	
	
	/*
	 	Used by:
	 	
	 		ModSrc creation.
	 	
	 		Modified source creation.
	 	
	 	Set by:
	 	
	 		ModSrc request.
	 
	 */
	protected TrnsProcessor ColSrcTrnsP;
	
	
	
	
	
	/*
 		Used by:
 		
 			ModSrc creation.
 			
 			Modified source creation.
 			
 		Set by:
 		
 			ModSrc request.
	 
	*/
	protected BrtnsCtrstProcessors MskSrcBrtnsCtrstPs;
	
	
	
	
	/*
 		Used by:
 		
 			ModSrc creation.
 			
 			Modified source creation.
 			
 		Set by:
 		
 			ModSrc request.
	 
	 */
	protected BrtnsCtrstProcessor MskSrcBrtnsCtrstP;
	
	
	
	
	/*
		 	Used by:
		 	
		 		ModSrc creation.
		 	
		 		Modified source creation.
		 	
		 	Set by:
		 	
		 		ModSrc request.
	 
	 */
	protected TrnsProcessors MskSrcTrnsPs;
	
	
	
	
	/*
	 	Used by:
	 	
	 		ModSrc creation.
	 	
	 		Modified source creation.
	 	
	 	Set by:
	 	
	 		ModSrc request.
	 
	 */
	protected TrnsProcessor MskSrcTrnsP;	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 	
	 		Snapshot worker. !!!
	 
	 */
	protected BlndProcessors BlndPs;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 	
	 		Snapshot worker. !!!
	 
	 */
	protected BlndProcessor BlndP;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Transformation buffer.
	 	
	 		Modified source creation and canvas building. (for dimension info)
	 
	 */
	protected int ColLdBfrWidth,ColLdBfrHeight;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Load buffer requests.
	 
	 */
	protected Dimension ColLdBfrSize;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Load buffer requests.
	 
	 */
	protected Rectangle ColLdBfrSizeRect;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Load buffer requests.
	 
	 */
	protected BufferedImage ColLdBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Load buffer requests.
	 
	 */
	protected WritableRaster ColLdBfrRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Load buffer requests.
	 
	 */
	protected DataBuffer ColLdBfrDBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 		
	 		Stencil data.
	 
	 */
	protected int MonoLdBfrWidth,MonoLdBfrHeight;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Selection load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 
	 */
	protected Dimension MonoLdBfrSize;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 
	 */
	protected Rectangle MonoLdBfrSizeRect;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 
	 */
	protected BufferedImage MonoLdBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 
	 */
	protected WritableRaster MonoLdBfrRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil load buffer requests.
	 		
	 		Monochromatic load buffer requests.
	 
	 */
	protected DataBuffer MonoLdBfrDBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified source data pathway.
	 
	 */
	protected int ColSrcWidth,ColSrcHeight;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */
	protected Dimension ColSrcSize;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified source data pathway.
	 
	 */
	protected Rectangle ColSrcSizeRect;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified source data pathway.
	 
	 */
	protected BufferedImage ColSrcBseBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified source data pathway.
	 
	 */
	protected WritableRaster ColSrcBseBfrRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified source data pathway.
	 
	 */
	protected DataBuffer ColSrcBseBfrDBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected BufferedImage ColSrc;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected WritableRaster ColSrcRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected DataBuffer ColSrcDBfr;
	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil source data pathway.
	 	
	 		Modified stencil source data pathway.
	 
	 */
	protected int MskSrcWidth,MskSrcHeight;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified stencil source creation.
	 
	 */
	protected Dimension MskSrcSize;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil source data pathway.
	 	
	 		Modified stencil source data pathway.
	 
	 */
	protected Rectangle MskSrcSizeRect;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil source data pathway.
	 	
	 		Modified stencil source data pathway.
	 
	 */
	protected BufferedImage MskSrcBseBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil source data pathway.
	 	
	 		Modified stencil source data pathway.
	 
	 */
	protected WritableRaster MskSrcBseBfrRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Stencil source data pathway.
	 	
	 		Modified stencil source data pathway.
	 
	 */
	protected DataBuffer MskSrcBseBfrDBfr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 		
	 		Selection creation.
	 
	 */
	protected BufferedImage MskSrc;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 		
	 		Selection creation.
	 
	 */
	protected WritableRaster MskSrcRstr;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Source data pathway.
	 	
	 		Modified stencil source data pathway.
	 		
	 		Canvas building.
	 
	 		Selection creation.
	 
	 */
	protected DataBuffer MskSrcDBfr;
	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected int CnvsWidth,CnvsHeight;
	
	
	
	/*
	 	Used by:
	 	
	 		The canvas creation.	 	
	 
	 */
	protected Dimension CnvsSize;
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected Rectangle CnvsSizeRect;

	
		
	/*
	 	Used by:
	 	
	 		Canvas building.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected BufferedImage BlndCnvs;	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected WritableRaster BlndCnvsRstr;
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected DataBuffer BlndCnvsDBfr;
	
	
	
	/*
		Used by:
		 	
			Canvas snapshots.
	 
	 */
	protected BufferedImage FxdCnvs;	
	
	
	
	/*
	 	Used by:
	 	
			Canvas snapshots.
	 
	 */
	protected WritableRaster FxdCnvsRstr;
	
	
	
	/*
	 	Used by:
	 	
			Canvas snapshots.
	 
	 */
	protected DataBuffer FxdCnvsDBfr;		
	
	
	
	/*
	 	Used by:
	 	
	 		Quick undo operation
	 		
	 		Canvas building.
	 
	 */
	protected BufferedImage QckUndoFxdCnvs;
	
	
	
	/*
	 	Used by:
	 	
	 		Quick undo operation
	 		
	 		Canvas building.
	 
	 */	
	protected WritableRaster QckUndoFxdCnvsRstr;
	
	
	
	/*
	 	Used by:
	 	
	 		Quick undo operation
	 		
	 		Canvas building.
	 
	 */	
	protected DataBuffer QckUndoFxdCnvsDBfr;		
	
	
	
	/*
	 	Used by:
	 	
	 		Selected masked source quick snapshots.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected BufferedImage SelArea;			
	
	
	
	/*
	 	Used by:
	 	
	 		Selected masked source quick snapshots.
	 		
	 		Snapshot worker. !!!
	 
	 */
	protected WritableRaster SelAreaRstr;
	
	
	
	/*
	 	Used by:
	 	
	 		Selected masked source quick snapshots.
	 
	 */
	protected DataBuffer SelAreaDBfr;	
	
	
	
	/*
	 	Used by:
	 	
	 		Selected masked source quick snapshots.
	 
	 */
	protected DataBufferByte SelAreaDBBfr;		
	
	
	
	
	/*
	 * 	Used by:
	 * 
	 * 		Selected masked source quick snapshots.
	 *
	 */
	protected byte[] SelAreaB;
	
	/*
	 	Used by:
	 	
			Quick undo operation
			
			Selected masked source quick snapshots.
	 
	 */
	protected BufferedImage QckUndoSelArea;
	
	
	
	
	/*
	 	Used by:
	 	
			Quick undo operation
			
			Selected masked source quick snapshots.
	 
	 */
	protected WritableRaster QckUndoSelAreaRstr;
	
	
	
	/*
	 	Used by:
	 	
			Quick undo operation
			
			Selected masked source quick snapshots.
	 
	 */
	protected DataBuffer QckUndoSelAreaDBfr;	
		
	
	
	/*
	 	Used by:
	 	
			Quick undo operation
			
			Selected masked source quick snapshots.
	 
	 */
	protected DataBufferByte QckUndoSelAreaDBBfr;		
	
	

	/*
	 * 	Used by:
	 * 
	 * 		Quick undo operation
	 * 
	 * 		Selected masked source quick snapshots.
	 *
	 */
	protected byte[] QckUndoSelAreaB;		
	
	
	
	
	/*
	 	Used by:
	 	
	 		Selected masked source quick snapshots.
	 		
	 		Quick undo operation.
	 
	 */
	protected Rectangle SelAreaRect,QckUndoSelAreaRect;
	
	
	
	
	/*
	 * 	Used by:
	 * 
	 * 		Optimisations.
	 *
	 */
	protected int[] SelAreaIndxLkup;
		
	
	
	
	/*
	 * 	Used when:
	 * 
	 * 		Block / unblock op list buffer method.
	 * 
	 * Used by:
	 * 
	 * 		Op list buffering. 
	 *
	 * 
	 */
	protected volatile int QckUndoSelAreaState;
	
	
	
	
	
	/*
	 * 	Used when:
	 * 
	 * 		Block / unblock op list buffer method.
	 * 
	 * Used by:
	 * 
	 * 		Constrastive buiding.
	 *
	 * 
	 */
	protected volatile int QckUndoFxdCnvsState;	
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected int SnpShtSetIdx;
	
	
	
	
	/*
		 Used by:
		 	
 			Snapshots.
	 
	 */
	protected int SnpShtWndIdx;
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected int SnpShtWndLimit;	
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected int SnpShtListIdx;
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected int SnpShtListLimit;	
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected int SnpShtListStrLimit;	
	
	
	
	
	/*
	 	Used by:
	 	
			Snapshots.
	 
	 */
	protected BlendEngineSnapShot[] SnpShtList;
	
	
	
	
	/*
	 	Used by:
	 	
			Canvas snapshots.
	 
	 */	
	protected BlendEngineBufferScratch FxdCnvsSnpShtScrtch;
	
	
	
	
	/*
	 	Used by:
	 	
			Masked source quick snapshots.
	 
	 */		
	protected BlendEngineBufferScratch SelMskSnpShtScrtch;	
		
	
	
	
	/*
	 	Used by:
	 	
			Undo/redo requests.
	 */
	protected OpListVector OpList;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected int OpListIdx;		
	
	
	
												
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */
	protected ClipVector ColSrcOpList;
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */
	protected int ColSrcOpListIdx;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */	
	protected ClipVector ColSrcModOpList;
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */	
	protected int ColSrcModOpListIdx;	
	
	
	
	
	
	/*
 		Used by:
 		
 			Modified source creation.
	 
	 */	
	protected ClipVector ColSrcTileOpList;
	
	
	
	
	/*
 		Used by:
 		
 			Modified source creation.
	 
	 */	
	protected int ColSrcTileOpListIdx;	
	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */	
	protected ClipVector ColSrcAfnTrnsOpList;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */	
	protected int ColSrcAfnTrnsOpListIdx;
	
	
	
	
	/*
	 	Used by:
	 	
			Source data requests.
	 
	 */
	protected OpInfoSetColSrc ColSrcInfo;
	
	
	
	
	/*
	 	Used for:
	 	
			Modified source information.
	 
	 */
	protected OpInfoSetColSrcMod ColSrcModInfo;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source information.
	 
	 */	
	protected OpInfoSetColSrcTileMode ColSrcTileInfo;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source information.
	 
	 */	
	protected OpInfoSetColSrcAfnTrns ColSrcAfnTrnsInfo;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source data.
	 
	 */	
	protected Point2D.Double ColSrcBrtnsCtrstMod;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source data.
	 
	 */		
	protected double[] ColSrcAfnTrnsMtrx;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source data.
	 
	 */		
	protected AffineTransform ColSrcAfnTrns;
	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified stencil source creation.
	 
	 */	
	protected ClipVector MskSrcOpList;
	
	
	
	/*
	 	Used by:
	 	
	 		Modified stencil source creation.
	 
	 */	
	protected int MskSrcOpListIdx;	
	
	
	
	
	/*
	 	Used by:
	 	
			Stencil modifications
	 
	 */	
	protected ClipVector MskSrcModOpList;
	
	
	
	/*
	 	Used by:
	 	
			Stencil modifications
	 
	 */	
	protected int MskSrcModOpListIdx;	
	
	
	
	
	
	/*
 		Used by:
 		
 			Stencil modifications
	 
	 */	
	protected ClipVector MskSrcTileOpList;
	
	
	
	
	/*
 		Used by:
 		
 			Stencil modifications
	 
	 */	
	protected int MskSrcTileOpListIdx;	
	
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified stencil source creation.
	 
	 */	
	protected ClipVector MskSrcAfnTrnsOpList;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Stencil modifications
	 
	 */	
	protected int MskSrcAfnTrnsOpListIdx;
	
	
	
	
	/*
	 	Used for:
	 	
			Stencil source requests.
	 
	 */
	protected OpInfoSetMskSrc MskSrcInfo;
	
	
	
	
	/*
	 	Used for:
	 	
			Stencil source modifications.
	 
	 */
	protected OpInfoSetMskSrcMod MskSrcModInfo;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source information.
	 
	 */	
	protected OpInfoSetMskSrcTileMode MskSrcTileInfo;
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source information.
	 
	 */	
	protected OpInfoSetMskSrcAfnTrns MskSrcAfnTrnsInfo;
	
	
	
	
	/*
	 	Used for:
	 	
			Modified stencil source data.
	 
	 */	
	protected Point2D.Double MskSrcBrtnsCtrstMod;
	
	
	
	
	/*
	 	Used for:
	 	
			Modified stencil source data.
	 
	 */	
	protected double[] MskSrcAfnTrnsMtrx;
	
	
	
	
	/*
	 	Used for:
	 	
			Modified stencil source data.
	 
	 */	
	protected AffineTransform MskSrcAfnTrns;
	
	
	
	
	/*
	 	Used for:
	 	
			Builds
	 
	 */	
	protected ClipVector BlndOpList;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Canvas building.
	 
	 */
	protected int BlndOpListIdx;
	
	
	
	
	
	/*
	 	Used for:
	 	
			Fill blend requests.
	 
	 */
	protected OpInfoSetBlnd BlndInfo;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */
	protected int BlndType;
	
	
	
	
	/*
	 	Used by:
	 	
	 		Modified source creation.
	 
	 */
	protected Point2D.Double Blnd;
	
	
	
	
	/*
	 	Not Used by any engine process functions.
	 	
	 	Used to define fill blend range for engine operation.
	 
	 */	
	protected int LstEdtMskOp;
	
	
	
	/*
	 	Used by:
	 	
			Display.
	 
	 */
	protected boolean ColSrcPending;
	
	
	/*
	 	Used by:
	 	
			Display.
	 
	 */
	protected boolean MskSrcPending;	
	
	
	// Load buffers.
	
	protected final void initColLdBfr(int ColLdBfrNewWidth,int ColLdBfrNewHeight,ProgressListener prg) {
		
		// Records the new size first, because the Dimension and Rectangle below are built from
		// these two fields and later size checks compare against them.
		ColLdBfrWidth=ColLdBfrNewWidth;
		
		ColLdBfrHeight=ColLdBfrNewHeight;
		
		// The size objects are updated in place rather than replaced, so any holder of
		// ColLdBfrSize or ColLdBfrSizeRect sees the new size.
		ColLdBfrSize.setSize(ColLdBfrWidth,ColLdBfrHeight);
		
		ColLdBfrSizeRect.setBounds(0,0,ColLdBfrWidth,ColLdBfrHeight);
		
		// Every call allocates a fresh white image of the colour model and colour space given to
		// the constructor; the old buffer is simply dropped, so callers reallocate only when the
		// incoming size differs.
		ColLdBfr=ImageFactory.getBufferedImage(ColMdl,ColSpce,ColLdBfrSize,Color.white,prg);
		
		ColLdBfrRstr=ColLdBfr.getRaster();
		
		// Raster and data buffer are cached as a set with the image; code that writes pixels
		// through these cached fields would reach a discarded image if they were not refreshed
		// together.
		ColLdBfrDBfr=ColLdBfrRstr.getDataBuffer();
		
	}
	
	/**
	 * Same as the colour load buffer but created with colour model code 1, the code used for every
	 * stencil buffer and stencil processor in this class; the preview stencil loader reads library
	 * images into it at full size.
	 */
	protected final void initMonoLdBfr(int MonoLdBfrNewWidth,int MonoLdBfrNewHeight,ProgressListener prg) {
		
		MonoLdBfrWidth=MonoLdBfrNewWidth;
		
		MonoLdBfrHeight=MonoLdBfrNewHeight;
		
		MonoLdBfrSize.setSize(MonoLdBfrWidth,MonoLdBfrHeight);
		
		MonoLdBfrSizeRect.setBounds(0,0,MonoLdBfrWidth,MonoLdBfrHeight);
		
		MonoLdBfr=ImageFactory.getBufferedImage(1,ColSpce,MonoLdBfrSize,Color.white,prg);
		
		MonoLdBfrRstr=MonoLdBfr.getRaster();
		
		MonoLdBfrDBfr=MonoLdBfrRstr.getDataBuffer();
		
	}
	
	// Source base buffers; re-targets the processors to the new buffers.
	
	protected final void initColSrc(int ColSrcNewWidth,int ColSrcNewHeight,ProgressListener prg) {
		
		// Rebuilds both colour source buffers at a new size: the base buffer holds the loaded or
		// filled image and ColSrc holds the processed result.
		ColSrcWidth=ColSrcNewWidth;
		
		ColSrcHeight=ColSrcNewHeight;
		
		// Size objects are mutated in place, matching initColLdBfr, so the processors receive the
		// same Rectangle instance each time.
		ColSrcSize.setSize(ColSrcWidth,ColSrcHeight);
		
		ColSrcSizeRect.setBounds(0,0,ColSrcWidth,ColSrcHeight);
		
		// Base buffer and working buffer are separate images of equal size, so the transfer step
		// can read the untouched base while writing into ColSrc.
		ColSrcBseBfr=ImageFactory.getBufferedImage(ColMdl,ColSpce,ColSrcSize,Color.white,prg);
		
		ColSrcBseBfrRstr=ColSrcBseBfr.getRaster();
		
		ColSrcBseBfrDBfr=ColSrcBseBfrRstr.getDataBuffer();
		
		ColSrc=ImageFactory.getBufferedImage(ColMdl,ColSpce,ColSrcSize,Color.white,prg);
		
		ColSrcRstr=ColSrc.getRaster();
		
		ColSrcDBfr=ColSrcRstr.getDataBuffer();
		
		// The transfer processors read the base buffer and write ColSrc; every processor holds
		// data-buffer references, so each must be re-pointed here or it would keep working on the
		// discarded buffers.
		ColSrcTrnsPs.setTrgts(ColSrcSizeRect,ColSrcBseBfrDBfr,ColSrcDBfr,prg);
		
		// Hue/saturation and brightness/contrast get ColSrc as both input and output, so they
		// change the working buffer in place.
		ColSrcHueSatPs.setTrgts(ColSrcSizeRect,ColSrcDBfr,ColSrcDBfr,prg);
		
		ColSrcBrtnsCtrstPs.setTrgts(ColSrcSizeRect,ColSrcDBfr,ColSrcDBfr,prg);
		
		// The blend processors read the colour source from ColSrc; this must follow the
		// reallocation so blending uses the new buffer and size.
		BlndPs.setColSrcTrgt(ColSrcSizeRect,ColSrcDBfr,prg);
		
	}
	
	/**
	 * Stencil counterpart of initColSrc using colour model code 1; unlike initColSrc it replaces
	 * MskSrcSize and MskSrcSizeRect with new objects, so references to the old ones keep the old
	 * size.
	 */
	protected final void initStnclSrc(int MskSrcNewWidth,int MskSrcNewHeight,ProgressListener prg) {
		
		MskSrcWidth=MskSrcNewWidth;
		
		MskSrcHeight=MskSrcNewHeight;
		
		MskSrcSize=new Dimension(MskSrcNewWidth,MskSrcNewHeight);
		
		MskSrcSizeRect=new Rectangle(0,0,MskSrcWidth,MskSrcHeight);
		
		// Base and working stencil buffers are both white on creation, so a stencil that is never
		// loaded stays at full level.
		MskSrcBseBfr=ImageFactory.getBufferedImage(1,ColSpce,MskSrcSize,Color.white,prg);
		
		MskSrcBseBfrRstr=MskSrcBseBfr.getRaster();
		
		MskSrcBseBfrDBfr=MskSrcBseBfrRstr.getDataBuffer();
		
		MskSrc=ImageFactory.getBufferedImage(1,ColSpce,MskSrcSize,Color.white,prg);
		
		MskSrcRstr=MskSrc.getRaster();
		
		MskSrcDBfr=MskSrcRstr.getDataBuffer();
		
		// Stencil processors include no hue/saturation step; transfer reads the base buffer and
		// brightness/contrast works in place on MskSrc.
		MskSrcTrnsPs.setTrgts(MskSrcSizeRect,MskSrcBseBfrDBfr,MskSrcDBfr,prg);
		
		MskSrcBrtnsCtrstPs.setTrgts(MskSrcSizeRect,MskSrcDBfr,MskSrcDBfr,prg);
		
		// The blend processors get the new stencil buffer and bounds; omitting this would leave
		// blending on the old stencil buffer.
		BlndPs.setStnclSrcTrgt(MskSrcSizeRect,MskSrcDBfr,prg);
		
	}
	
	
	/*
	 	Used for:
	 	
			Transformation source data.
	 
	 */		
	protected final void rfrshColSrcStateData(ProgressListener prg) {
		
		// Chooses the load path by SetSrcType: 0 treats ColSrcInfo as a library reference, 1 as a
		// solid colour; any other value leaves the buffers untouched but still clears the pending
		// flag below.
		switch(ColSrcInfo.SetSrcType) {
		
			case 0:
			
				try {
					
					// The cast relies on type 0 always being set together with an
					// OpInfoSetColSrcLib; a mismatch throws ClassCastException, which the catch
					// below turns into the white fallback.
					OpInfoSetColSrcLib NewBse=(OpInfoSetColSrcLib)ColSrcInfo;
					
					// The map key is the string form of LibID followed directly by SrcID with no
					// separator; a missing key returns null from the map.
					URL LibData_ImageSrcUrl=(URL)LibSrcURLMap.get(""+NewBse.LibID+NewBse.SrcID);
					
					// The library image format is a single global setting, so every library source
					// goes through one of the three readers: the two custom BMP/PMP readers or a
					// javax.imageio reader.
					if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")) {
						
						int ImageSize_Width=BasicBMPImageIO.getWidth(LibData_ImageSrcUrl);
						
						int ImageSize_Height=BasicBMPImageIO.getHeight(LibData_ImageSrcUrl);
						
						// Size is read before the pixels because the read writes into the existing
						// ColSrcBseBfr; a size change first reallocates both buffers and re-points
						// the processors.
						if(ImageSize_Width!=ColSrcWidth||ImageSize_Height!=ColSrcHeight) initColSrc(ImageSize_Width,ImageSize_Height,prg);
						
						// The image goes straight into the base buffer; the ColSrc working buffer
						// is not refreshed here.
						BasicBMPImageIO.read(ColSrcBseBfr,LibData_ImageSrcUrl);
						
					} else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")) {
						
						int ImageSize_Width=BasicPMPImageIO.getWidth(LibData_ImageSrcUrl);
						
						int ImageSize_Height=BasicPMPImageIO.getHeight(LibData_ImageSrcUrl);
						
						if(ImageSize_Width!=ColSrcWidth||ImageSize_Height!=ColSrcHeight) initColSrc(ImageSize_Width,ImageSize_Height,prg);
						
						BasicPMPImageIO.read(ColSrcBseBfr,LibData_ImageSrcUrl);
						
					} else {
						
						// Everything else
						
						InputStream LibData_ImageStream=new BufferedInputStream(LibData_ImageSrcUrl.openStream());
						
						// Takes the first reader registered for the format suffix; if there is
						// none, next() throws NoSuchElementException, which the catch handles like
						// any other load failure.
						ImageReader LibData_RstrReader = (ImageReader)ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
						
						ImageInputStream LibData_StrmReader=ImageIO.createImageInputStream(LibData_ImageStream);
						
						// The second argument to setInput is seekForwardOnly = true, which is
						// enough because only image index 0 is read.
						LibData_RstrReader.setInput(LibData_StrmReader,true);
						
						// The default param is adjusted below to use ColSrcBseBfr as destination,
						// which is why the buffer must already match the image size.
						ImageReadParam readParam = LibData_RstrReader.getDefaultReadParam();
						
						// Check image size for rebuild
						
						int ImageSize_Width=LibData_RstrReader.getWidth(0);
						
						int ImageSize_Height=LibData_RstrReader.getHeight(0);
						
						// Only image 0 of the stream is measured and read; later images in a
						// multi-image file are ignored.
						if(ImageSize_Width!=ColSrcWidth||ImageSize_Height!=ColSrcHeight) initColSrc(ImageSize_Width,ImageSize_Height,prg);
						
						// Read into buffer
						
						readParam.setDestination(ColSrcBseBfr);
						
						// The reader decodes into the existing base buffer set as destination
						// rather than returning a new image.
						LibData_RstrReader.read(0, readParam);
						
						LibData_StrmReader.close();
						
						LibData_ImageStream.close();
						
					}
					
					// Requests a collection after the load because reallocation may have just
					// dropped large buffers.
					System.gc();
					
				} catch(Exception e) {
					
					// Any exception from the library path, including a null URL or an unknown
					// format, ends up here.
					System.out.println("Failed to load lib src. Setting pure white src instead");
					
					e.printStackTrace();
					
					// The fallback replaces ColSrcInfo itself, so the engine state afterwards
					// describes a pure white source rather than the failed library entry.
					ColSrcInfo=new OpInfoSetColSrcPure(Color.white);
					
					// The recursive call takes the solid-colour branch, which sizes the source to
					// the canvas and fills it; it cannot recurse again because that branch does
					// not throw into this catch.
					rfrshColSrcStateData(prg);
					
				}
				
				// Runs after both success and fallback, so the affine state is rebuilt whenever a
				// library source is attempted; the solid-colour branch does not refresh it.
				rfrshColSrcAfnTrnsStateData(prg);
				
				break;
				
			// Solid colour: the source is sized to the full canvas, so a pure source always covers
			// the canvas 1:1.
			case 1:
			
				int NewColSrc_SizeWidth=CnvsWidth;
				
				int NewColSrc_SizeHeight=CnvsHeight;
				
				// Reallocation happens only on a size change; on the first call the source size is
				// still 0 x 0, so this always allocates when the canvas is non-empty.
				if(NewColSrc_SizeWidth!=ColSrcWidth||NewColSrc_SizeHeight!=ColSrcHeight) initColSrc(NewColSrc_SizeWidth,NewColSrc_SizeHeight,prg);
				
				Graphics2D ColSrcDevice=ColSrcBseBfr.createGraphics();
				
				// The graphics colour is saved and restored after the fill, so the context ends
				// the call with the colour it started with.
				Color ColSrcColour=ColSrcDevice.getColor();
				
				ColSrcDevice.setColor(((OpInfoSetColSrcPure)ColSrcInfo).SrcCol);
				
				// The fill covers the whole base buffer; ColSrc is left for the processors to
				// regenerate.
				ColSrcDevice.fillRect(0,0,ColSrcWidth,ColSrcHeight);
				
				ColSrcDevice.setColor(ColSrcColour);
				
				break;
				
			default:
			
				break;
			
		}
		
		// Cleared on every path, including unknown source types, so a display polling
		// ColSrcPending treats the source as up to date once this returns.
		ColSrcPending=false;
		
	}
	
	
	
	/*
 		Used for:
 		
			Transformation source data.
 
 	*/		
	protected final void rfrshColSrcModStateData(ProgressListener prg) {
		
		// Maps the 0..100 brightness and contrast settings to processor parameters, with 50 as the
		// neutral middle.
		int NewBrtns=ColSrcModInfo.BrtnsCtrst.x;
		
		int NewCtrst=ColSrcModInfo.BrtnsCtrst.y;
		
		// Brightness: 0..49 maps linearly onto 0.3..1.0 (25 gives 25/49*0.7+0.3 ≈ 0.657), 51..100
		// onto 1.0..≈1.96 (75 gives 1+24/51 ≈ 1.471), and 50 or any out-of-range value gives the
		// neutral 1.0.
		if(NewBrtns>=0&&NewBrtns<=49) ColSrcBrtnsCtrstMod.x=NewBrtns/49.0*0.7+0.3; else if(NewBrtns>=51&&NewBrtns<=100) ColSrcBrtnsCtrstMod.x=(NewBrtns-51.0)/51.0+1.0; else ColSrcBrtnsCtrstMod.x=1.0;
		
		// Contrast: 50 gives 50.0, 0..49 maps onto 0..≈50 (25 gives ≈ 25.5), and every other value
		// uses the upper formula (75 gives 50+24/49*50 ≈ 74.5); values outside 0..100 are not
		// clamped, so 120 yields ≈ 120.4 and -5 yields ≈ -7.1.
		if(NewCtrst==50) ColSrcBrtnsCtrstMod.y=50.0; else if(NewCtrst>=0&&NewCtrst<=49) ColSrcBrtnsCtrstMod.y=NewCtrst/49.0*50.0; else ColSrcBrtnsCtrstMod.y=50.0+(NewCtrst-51.0)/49.0*50.0;
		
		// Each get call picks the processor for the current settings from its processor set; the
		// set was already pointed at the buffers by initColSrc, so only the parameters change
		// here.
		ColSrcHueSatP=ColSrcHueSatPs.getHueSatProcessor(ColSrcModInfo.HueSat.x,ColSrcModInfo.HueSat.y,prg);
		
		// The brightness/contrast processor receives both the raw slider brightness and the two
		// mapped values computed just above.
		ColSrcBrtnsCtrstP=ColSrcBrtnsCtrstPs.getBrtnsCtrstProcessor(ColSrcModInfo.BrtnsCtrst.x,ColSrcBrtnsCtrstMod.x,ColSrcBrtnsCtrstMod.y,prg);
		
		ColSrcTrnsP=ColSrcTrnsPs.getTrnsProcessor(ColSrcModInfo.Trns,prg);
		
	}
	
	
	
	/*
	 	Used for:
	 	
	 		Modified source creation.
	 
	 */	
	protected final void rfrshColSrcAfnTrnsStateData(ProgressListener prg) {
		
		// Rebuilds the colour source transform from the list of step transforms held in
		// ColSrcAfnTrnsInfo; a null list means the shared EMPTY_AFN_TRNS constant.
		if(ColSrcAfnTrnsInfo.Trns!=null) {
			
			// Starts from identity, so an empty (length 0) list yields identity rather than the
			// EMPTY constant.
			ColSrcAfnTrns=new AffineTransform();
			
			try {
				
				// Each element folds its inverse into the running transform in array order, and
				// the result of each call replaces the running value.
				for(int i=0;i<ColSrcAfnTrnsInfo.Trns.length;i++) ColSrcAfnTrns=ColSrcAfnTrnsInfo.Trns[i].concatenateInverseTransform(ColSrcAfnTrns);
				
				// The flat matrix is filled in AffineTransform order m00, m10, m01, m11, m02, m12;
				// the array was created with exactly six slots for this.
				ColSrcAfnTrns.getMatrix(ColSrcAfnTrnsMtrx);
				
			} catch(NoninvertibleTransformException e) {
				
				// If any step cannot be inverted, the whole chain is discarded rather than the
				// step skipped; ColSrcAfnTrns then refers to the shared constant and must not be
				// changed in place.
				ColSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
				
				BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrx);
				
			}
			
		} else {
			
			// No transform list means no transform: both the object and the flat matrix take the
			// constant's values.
			ColSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
			
			BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrx);
			
		}
		
	}
	
	
	
	
	/*
	 	Used for:
	 	
			Transformation source data.
	 
	 */		
	protected final void rfrshMskSrcStateData(ProgressListener prg) {
		
		// Stencil counterpart of rfrshColSrcStateData: the same type switch and fallback, but it
		// reads greyscale into one-band stencil buffers and reallocates through initStnclSrc.
		switch(MskSrcInfo.SetSrcType) {
		
			case 0:
			
				try {
					
					OpInfoSetMskSrcLib NewBse=(OpInfoSetMskSrcLib)MskSrcInfo;
					
					// Library stencils share LibSrcURLMap and its key scheme with colour sources,
					// so colour and stencil entries with the same IDs resolve to the same URL.
					URL LibData_MonoSrcUrl=(URL)LibSrcURLMap.get(""+NewBse.LibID+NewBse.SrcID);
					
					if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")) {
						
						int ImageSize_Width=BasicBMPImageIO.getWidth(LibData_MonoSrcUrl);
						
						int ImageSize_Height=BasicBMPImageIO.getHeight(LibData_MonoSrcUrl);
						
						// The stencil is sized to the library image, not to the canvas, and is
						// reallocated only when that size changes.
						if(ImageSize_Width!=MskSrcWidth||ImageSize_Height!=MskSrcHeight) initStnclSrc(ImageSize_Width,ImageSize_Height,prg);
						
						// readGrey fills the one-band base buffer with grey levels rather than
						// full colour.
						BasicBMPImageIO.readGrey(MskSrcBseBfr,LibData_MonoSrcUrl);
						
					} else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")) {
						
						int ImageSize_Width=BasicPMPImageIO.getWidth(LibData_MonoSrcUrl);
						
						int ImageSize_Height=BasicPMPImageIO.getHeight(LibData_MonoSrcUrl);
						
						if(ImageSize_Width!=MskSrcWidth||ImageSize_Height!=MskSrcHeight) initStnclSrc(ImageSize_Width,ImageSize_Height,prg);
						
						BasicPMPImageIO.readGrey(MskSrcBseBfr,LibData_MonoSrcUrl);
						
					} else {
						
						// Everything else
						
						InputStream LibData_ImageStream=new BufferedInputStream(LibData_MonoSrcUrl.openStream());
						
						// As with the colour source, a missing reader for the suffix throws and
						// falls back to a pure stencil.
						ImageReader LibData_RstrReader = (ImageReader)ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
						
						ImageInputStream LibData_StrmReader=ImageIO.createImageInputStream(LibData_ImageStream);
						
						LibData_RstrReader.setInput(LibData_StrmReader,true);
						
						ImageReadParam readParam = LibData_RstrReader.getDefaultReadParam();
						
						// Check image size for rebuild
						
						int ImageSize_Width=LibData_RstrReader.getWidth(0);
						
						int ImageSize_Height=LibData_RstrReader.getHeight(0);
						
						if(ImageSize_Width!=MskSrcWidth||ImageSize_Height!=MskSrcHeight) initStnclSrc(ImageSize_Width,ImageSize_Height,prg);
						
						// Read first band into buffer
						
						readParam.setDestination(MskSrcBseBfr);
						
						// Only destination band 0 is written, matching the single band of the
						// stencil buffer.
						readParam.setDestinationBands(new int[] {0});
						
						LibData_RstrReader.read(0, readParam);
						
						LibData_StrmReader.close();
						
						LibData_ImageStream.close();
						
					}
					
					System.gc();
					
				} catch(Exception e) {
					
					System.out.println("Failed to load lib src. Setting pure white src instead");
					
					e.printStackTrace();
					
					// The fallback stencil is pure at level 255, the same value the constructor
					// uses for the initial stencil.
					MskSrcInfo=new OpInfoSetMskSrcPure(255);
					
					rfrshMskSrcStateData(prg);
					
				}
				
				// The stencil affine state is rebuilt after every library attempt, whether it
				// loaded or fell back.
				rfrshMskSrcAfnTrnsStateData(prg);
				
				break;
				
			// A solid stencil covers the whole canvas at its size, filled with the colour held by
			// the pure info.
			case 1:
			
				int NewMskSrc_SizeWidth=CnvsWidth;
				
				int NewMskSrc_SizeHeight=CnvsHeight;
				
				if(NewMskSrc_SizeWidth!=MskSrcWidth||NewMskSrc_SizeHeight!=MskSrcHeight) initStnclSrc(NewMskSrc_SizeWidth,NewMskSrc_SizeHeight,prg);
				
				Graphics2D MskSrcDevice=MskSrcBseBfr.createGraphics();
				
				Color MskSrcColour=MskSrcDevice.getColor();
				
				MskSrcDevice.setColor(((OpInfoSetMskSrcPure)MskSrcInfo).SrcCol);
				
				MskSrcDevice.fillRect(0,0,MskSrcWidth,MskSrcHeight);
				
				MskSrcDevice.setColor(MskSrcColour);
				
				break;
				
			default:
			
				break;
			
		}
		
		// Cleared on every path, so MskSrcPending only marks a stencil awaiting this refresh.
		MskSrcPending=false;
		
	}
	
	
	
	
	/*
	 	Used for:
	 	
			Modified transformation source data.
	 
	 */		
	protected final void rfrshMskSrcModStateData(ProgressListener prg) {
		
		// Uses the same brightness and contrast mapping as the colour source; the stencil has no
		// hue/saturation stage, so only two processors are chosen.
		int NewBrtns=MskSrcModInfo.BrtnsCtrst.x;
		
		int NewCtrst=MskSrcModInfo.BrtnsCtrst.y;
		
		// Worked values match the colour mapping: 0 gives 0.3, 49 gives 1.0, 51 gives 1.0, 100
		// gives ≈ 1.96, and 50 or out-of-range gives 1.0.
		if(NewBrtns>=0&&NewBrtns<=49) MskSrcBrtnsCtrstMod.x=NewBrtns/49.0*0.7+0.3; else if(NewBrtns>=51&&NewBrtns<=100) MskSrcBrtnsCtrstMod.x=(NewBrtns-51.0)/51.0+1.0; else MskSrcBrtnsCtrstMod.x=1.0;
		
		if(NewCtrst==50) MskSrcBrtnsCtrstMod.y=50.0; else if(NewCtrst>=0&&NewCtrst<=49) MskSrcBrtnsCtrstMod.y=NewCtrst/49.0*50.0; else MskSrcBrtnsCtrstMod.y=50.0+(NewCtrst-51.0)/49.0*50.0;
		
		// Both processors come from the stencil sets built with colour model code 1, so the
		// stencil buffers' single band is what they process.
		MskSrcBrtnsCtrstP=MskSrcBrtnsCtrstPs.getBrtnsCtrstProcessor(MskSrcModInfo.BrtnsCtrst.x,MskSrcBrtnsCtrstMod.x,MskSrcBrtnsCtrstMod.y,prg);
		
		MskSrcTrnsP=MskSrcTrnsPs.getTrnsProcessor(MskSrcModInfo.Trns,prg);
		
	}
	
	
	
	
	/*
	 	Used for:
	 	
	 		Modified stencil source creation.
	 
	 */	
	protected final void rfrshMskSrcAfnTrnsStateData(ProgressListener prg) {
		
		// Stencil counterpart of rfrshColSrcAfnTrnsStateData with identical rules: null list gives
		// the EMPTY constant, an empty list gives identity, and any non-invertible step discards
		// the whole chain.
		if(MskSrcAfnTrnsInfo.Trns!=null) {
			
			MskSrcAfnTrns=new AffineTransform();
			
			try {
				
				// Steps are applied in array order; reordering the list changes the resulting
				// transform.
				for(int i=0;i<MskSrcAfnTrnsInfo.Trns.length;i++) MskSrcAfnTrns=MskSrcAfnTrnsInfo.Trns[i].concatenateInverseTransform(MskSrcAfnTrns);
				
				MskSrcAfnTrns.getMatrix(MskSrcAfnTrnsMtrx);
				
			} catch(NoninvertibleTransformException e) {
				
				MskSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
				
				BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(MskSrcAfnTrnsMtrx);
				
			}
			
		} else {
			
			MskSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
			
			BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(MskSrcAfnTrnsMtrx);
			
		}
		
	}
	
	
	
	
	/*
	 	Used for:
	 	
			Transformation data.
	 
	 */		
	protected final void rfrshBlndStateData(ProgressListener prg) {
		
		// Turns the blend position Blnd.x into a blend type 0..10 plus a weight pair whose two
		// parts always add up to 1; only the x coordinate of the setting is read.
		int NewBlndPos=BlndInfo.Blnd.x;
		
		// Positions 0, 1, 25, 50, 75 and 99 are fixed stops that select types 0, 1, 3, 5, 7 and 9
		// with weights (1, 0).
		if(NewBlndPos==0) {
			
			BlndType=0;
			
			Blnd.setLocation(1.0,0.0);
			
		} else if(NewBlndPos==1) {
			
			BlndType=1;
			
			Blnd.setLocation(1.0,0.0);
			
		} else if(NewBlndPos>1&&NewBlndPos<25) {
			
			// Positions 2..24 select type 2 and divide by 24, while the later ranges divide by 25;
			// position 13 gives 12/24 = 0.5, so the pair is (0.5, 0.5), and position 24 gives ≈
			// (0.042, 0.958).
			BlndType=2;
			
			Blnd.setLocation(1.0-((double)(NewBlndPos-1))/24.0,((double)(NewBlndPos-1))/24.0);
			
		} else if(NewBlndPos==25) {
			
			BlndType=3;
			
			Blnd.setLocation(1.0,0.0);
			
		} else if(NewBlndPos>25&&NewBlndPos<50) {
			
			// Positions 26..49 select type 4; position 30 gives 5/25 = 0.2, so the pair is (0.8,
			// 0.2).
			BlndType=4;
			
			Blnd.setLocation(1.0-((double)(NewBlndPos-25))/25.0,((double)(NewBlndPos-25))/25.0);
			
		} else if(NewBlndPos==50) {
			
			BlndType=5;
			
			Blnd.setLocation(1.0,0.0);
			
		} else if(NewBlndPos>50&&NewBlndPos<75) {
			
			BlndType=6;
			
			// Positions 51..74 select type 6; position 60 gives 10/25 = 0.4, so the pair is (0.6,
			// 0.4).
			Blnd.setLocation(1.0-((double)(NewBlndPos-50))/25.0,((double)(NewBlndPos-50))/25.0);
			
		} else if(NewBlndPos==75) {
			
			BlndType=7;
			
			Blnd.setLocation(1.0,0.0);
			
		} else if(NewBlndPos>75&&NewBlndPos<99) {
			
			BlndType=8;
			
			// Positions 76..98 select type 8; position 98 gives 23/25 = 0.92, so the pair is
			// (0.08, 0.92).
			Blnd.setLocation(1.0-((double)(NewBlndPos-75))/25.0,((double)(NewBlndPos-75))/25.0);
			
		} else if(NewBlndPos==99) {
			
			BlndType=9;
			
			Blnd.setLocation(1.0,0.0);
			
		} else {
			
			// Every other position, including negatives and 100 or more, selects type 10 with (1,
			// 0).
			BlndType=10;
			
			Blnd.setLocation(1.0,0.0);
			
		}
		
		// The processor is chosen by type only; the weight pair stays in Blnd for the code that
		// runs the blend.
		BlndP=BlndPs.getBlndProcessor(BlndType,prg);
		
	}
	
	
	
				
	/**
	 * Order matters: processors are created before any buffer init because initColSrc and
	 * initStnclSrc re-point them, sizes start at zero so the first refresh allocates, and the
	 * refreshes run last once every info object and target field exists.
	 */
	protected BlendEngineImplBase(Dimension DfltCnvsSize,ColorSpace ColSpce,int ColMdl,ProgressListener prg) {
		
		super();
		
		//---------- ENGINE INTERNAL DATA FULL
		
		if(prg!=null) prg.progressEvent("Initialising BlendEngine...");								
				
		//---------- ENGINE INTERNAL DATA PARTIAL
				
		this.ColSpce=ColSpce;
		
		// ColMdl and ColSpce set the format of every colour buffer and colour processor built from
		// here on, including those in the preview class.
		this.ColMdl=ColMdl;
		
		// Starts empty; until entries are added, a library lookup returns null and the refresh
		// falls back to a pure source.
		LibSrcURLMap=new HashMap();
		
		LibMap=new HashMap();
		
		// Both flags start false; this constructor only initialises them.
		Rbld=false;
		
		Fltr=false;
						
		//---------- ENGINE INTERNAL DATA SUB PARTIAL 1		
		
		// Processors.
		
		ColSrcHueSatPs=ImageProcessorFactory.getHueSatProcessor(ColMdl,prg);
		
		// The chosen processors stay null until the mod refreshes at the end of the constructor
		// pick them.
		ColSrcHueSatP=null;
		
		ColSrcBrtnsCtrstPs=ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl,prg);
		
		ColSrcBrtnsCtrstP=null;
		
		ColSrcTrnsPs=ImageProcessorFactory.getTrnsProcessor(ColMdl,prg);
		
		ColSrcTrnsP=null;
			
		// Stencil processor sets use colour model code 1 regardless of ColMdl, matching the
		// one-band stencil buffers.
		MskSrcBrtnsCtrstPs=ImageProcessorFactory.getBrtnsCtrstProcessor(1,prg);
		
		MskSrcBrtnsCtrstP=null;
		
		MskSrcTrnsPs=ImageProcessorFactory.getTrnsProcessor(1,prg);
		
		MskSrcTrnsP=null;								
			
		// One blend processor set serves both sources; its colour, stencil and canvas targets are
		// set separately by the init methods and below.
		BlndPs=ImageProcessorFactory.getBlndProcessor(ColMdl,prg);	
		
		BlndP=null;
		
		//---------- ENGINE INTERNAL DATA SUB PARTIAL 2
		
		if(prg!=null) prg.progressEvent("Initialising Buffers...");
						
		// Load buffers.
		
		ColLdBfrWidth=0;
		
		// Load buffers start at size zero with no image; the preview loaders allocate them when
		// the first library image arrives.
		ColLdBfrHeight=0;
		
		// The size objects exist from the start, so the init methods can update them in place.
		ColLdBfrSize=new Dimension();
		
		ColLdBfrSizeRect=new Rectangle();
			
		ColLdBfr=null;
		
		ColLdBfrRstr=null;
		
		ColLdBfrDBfr=null;	
		
		// The mono load buffer follows the same lazy rule as the colour load buffer.
		MonoLdBfrWidth=0;
		
		MonoLdBfrHeight=0;
		
		MonoLdBfrSize=new Dimension();
		
		MonoLdBfrSizeRect=new Rectangle();
			
		MonoLdBfr=null;
		
		MonoLdBfrRstr=null;
		
		MonoLdBfrDBfr=null;									
		
		// Sizes.

		ColSrcSize=new Dimension();
		
		// Source sizes start at 0 x 0, which guarantees the first source refresh sees a size
		// change and allocates the buffers.
		ColSrcSizeRect=new Rectangle();
		
		MskSrcSize=new Dimension();
		
		MskSrcSizeRect=new Rectangle();
		
		CnvsSize=new Dimension();
		
		CnvsSizeRect=new Rectangle();
		
		// Canvas size is fixed here from DfltCnvsSize; every canvas and selection buffer below
		// uses it.
		CnvsWidth=DfltCnvsSize.width;
		
		CnvsHeight=DfltCnvsSize.height;		
		
		// CnvsSize and CnvsSizeRect are set once here from the width and height above.
		CnvsSize.setSize(CnvsWidth,CnvsHeight);
		
		CnvsSizeRect.setBounds(0,0,CnvsWidth,CnvsHeight);				
												
		// Blending canvas snapshot buffers.
				
		QckUndoFxdCnvs=ImageFactory.getBufferedImage(ColMdl,ColSpce,CnvsSize,Color.WHITE,prg);
		
		// The quick-undo, fixed and blend canvases are three separate white images of the canvas
		// size.
		QckUndoFxdCnvsRstr=QckUndoFxdCnvs.getRaster();
		
		QckUndoFxdCnvsDBfr=QckUndoFxdCnvsRstr.getDataBuffer();
		
    	// FxdCnvs is the fixed canvas given to the blend processors below as their first canvas
    	// buffer.
    	FxdCnvs=ImageFactory.getBufferedImage(ColMdl,ColSpce,CnvsSize,Color.WHITE,prg);
    	
		FxdCnvsRstr=FxdCnvs.getRaster();
		
		FxdCnvsDBfr=FxdCnvsRstr.getDataBuffer();		
		
		// BlndCnvs is the second canvas buffer handed to the blend processors.
		BlndCnvs=ImageFactory.getBufferedImage(ColMdl,ColSpce,CnvsSize,Color.WHITE,prg);
		
		BlndCnvsRstr=BlndCnvs.getRaster();
		
		BlndCnvsDBfr=BlndCnvsRstr.getDataBuffer();			
									
		// Selected area snapshot buffers.
		
		QckUndoSelArea=new BufferedImage(CnvsWidth,CnvsHeight,BufferedImage.TYPE_BYTE_GRAY);
		
		// Selection buffers are 8-bit grey images of the canvas size, so each pixel is one byte.
		QckUndoSelAreaRstr=QckUndoSelArea.getRaster();
				
		QckUndoSelAreaDBfr=QckUndoSelAreaRstr.getDataBuffer();
		
		// The cast holds because a TYPE_BYTE_GRAY image is backed by a DataBufferByte.
		QckUndoSelAreaDBBfr=(DataBufferByte)QckUndoSelAreaDBfr;
		
		// getData(0) returns the live backing array, so writes to QckUndoSelAreaB change the image
		// directly without going through the raster.
		QckUndoSelAreaB=QckUndoSelAreaDBBfr.getData(0);		
		
		SelArea=new BufferedImage(CnvsWidth,CnvsHeight,BufferedImage.TYPE_BYTE_GRAY);
		
		SelAreaRstr=SelArea.getRaster();
				
		SelAreaDBfr=SelAreaRstr.getDataBuffer();
		
		SelAreaDBBfr=(DataBufferByte)SelAreaDBfr;
		
		// SelAreaB is likewise a live view of SelArea's pixels.
		SelAreaB=SelAreaDBBfr.getData(0);
				
		// The blend processors get the fixed canvas, the blend canvas and the selection area
		// together with the canvas bounds.
		BlndPs.setCnvsTrgt(CnvsSizeRect,FxdCnvsDBfr,BlndCnvsDBfr,SelAreaDBfr,prg);
		
		// Copies of EMPTY_RECT are made so later changes to these rectangles cannot alter the
		// shared constant.
		SelAreaRect=new Rectangle(BlendEngineConstants.EMPTY_RECT);
		
		QckUndoSelAreaRect=new Rectangle(EMPTY_RECT);
		
		// One entry per row holding that row's starting index in the byte arrays; for a width of
		// 640, row 3 starts at 1920.
		SelAreaIndxLkup=new int[DfltCnvsSize.height];
		
		// Built from DfltCnvsSize, so it matches the canvas dimensions set above.
		for(int i=0;i<DfltCnvsSize.height;i++) SelAreaIndxLkup[i]=i*DfltCnvsSize.width;		
		
		// Both quick-undo states start at 0; the fields are volatile so a change made on one
		// thread is seen by others.
		QckUndoSelAreaState=0;
		
		QckUndoFxdCnvsState=0;							
		
		//---------- ENGINE INTERNAL DATA SUB PARTIAL 3
		
		OpListIdx=-1;
		
		// The main op list keeps a reference back to this engine; its add reads SnpShtList, which
		// this constructor leaves unassigned, so that array must be set before the first add.
		OpList=new OpListVector(this);							
									
		//---------- ENGINE INTERNAL DATA SUB PARTIAL 4		
		
		if(prg!=null) prg.progressEvent("Initialising Initial State...");		
		
		// Creating initial state	
		
		ColSrcInfo=new OpInfoSetColSrcPure(Color.white);
		
		// Each history list starts with index -1 and the pre-increment in add stores the first
		// entry at 0, leaving the index pointing at the current entry.
		ColSrcOpListIdx=-1;
		
		ColSrcOpList=new ClipVector();
		
		// The initial colour source is pure white, so the first refresh fills a canvas-sized white
		// base buffer.
		ColSrcOpList.add(++ColSrcOpListIdx,ColSrcInfo);
			
		// Both points start at 50, the neutral middle, so the first mod refresh maps brightness to
		// 1.0 and contrast to 50.0.
		ColSrcModInfo=new OpInfoSetColSrcMod(new Point(50,50),new Point(50,50),0);
	
		ColSrcModOpListIdx=-1;
		
		ColSrcModOpList=new ClipVector();
		
		ColSrcModOpList.add(++ColSrcModOpListIdx,ColSrcModInfo);		
		
		// The initial transform info is built with all-null arguments.
		ColSrcAfnTrnsInfo=new OpInfoSetColSrcAfnTrns(null,null,null);
		
		ColSrcAfnTrnsOpListIdx=-1;
		
		ColSrcAfnTrnsOpList=new ClipVector();
		
		ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx,ColSrcAfnTrnsInfo);			
		
		// The tile setting starts as false and is recorded as the first tile history entry.
		ColSrcTileInfo=new OpInfoSetColSrcTileMode(false);
		
		ColSrcTileOpListIdx=-1;
		
		ColSrcTileOpList=new ClipVector();
		
		ColSrcTileOpList.add(++ColSrcTileOpListIdx,ColSrcTileInfo);						
		
		ColSrcBrtnsCtrstMod=new Point2D.Double();
		
		ColSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
		
		// Six slots match the flat form AffineTransform.getMatrix fills.
		ColSrcAfnTrnsMtrx=new double[6];
		
		// The flat matrix starts as a copy of the EMPTY constant's values.
		ColSrcAfnTrns.getMatrix(ColSrcAfnTrnsMtrx);
								
		// The initial stencil is pure at level 255, the same value used by the load-failure
		// fallback.
		MskSrcInfo=new OpInfoSetMskSrcPure(255);
		
		MskSrcOpListIdx=-1;
					
		MskSrcOpList=new ClipVector();
		
		MskSrcOpList.add(++MskSrcOpListIdx,MskSrcInfo);		
									
		// Stencil mod info takes only one 50,50 point, as the stencil has no hue/saturation
		// setting.
		MskSrcModInfo=new OpInfoSetMskSrcMod(new Point(50,50),0);
				
		MskSrcModOpListIdx=-1;
					
		MskSrcModOpList=new ClipVector();
		
		MskSrcModOpList.add(++MskSrcModOpListIdx,MskSrcModInfo);		
		
		MskSrcAfnTrnsInfo=new OpInfoSetMskSrcAfnTrns(null,null,null);
		
		MskSrcAfnTrnsOpListIdx=-1;
					
		MskSrcAfnTrnsOpList=new ClipVector();
		
		MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx,MskSrcAfnTrnsInfo);													
														
		// The tile setting for the stencil starts as false.
		MskSrcTileInfo=new OpInfoSetMskSrcTileMode(false);
		
		MskSrcTileOpListIdx=-1;
		
		MskSrcTileOpList=new ClipVector();
		
		MskSrcTileOpList.add(++MskSrcTileOpListIdx,ColSrcTileInfo);										
		
		MskSrcBrtnsCtrstMod=new Point2D.Double();
		
		MskSrcAfnTrns=BlendEngineConstants.EMPTY_AFN_TRNS;
		
		MskSrcAfnTrnsMtrx=new double[6];	
		
		MskSrcAfnTrns.getMatrix(MskSrcAfnTrnsMtrx);
		
		// Position 50 is the fixed stop for type 5, so the refresh below keeps the type 5 and (1,
		// 0) preset just above.
		BlndInfo=new OpInfoSetBlnd(new Point(50,50));		
		
		BlndOpListIdx=-1;
		
		BlndOpList=new ClipVector();
		
		// Each history list now holds exactly one entry, its initial state, at index 0.
		BlndOpList.add(++BlndOpListIdx,BlndInfo);		
		
		// Updates processors and updates render buffer and render.	
					
		BlndType=5;
				
		// Blnd must exist before rfrshBlndStateData runs, because that method updates it in place
		// with setLocation.
		Blnd=new Point2D.Double(1.0,0.0);
		
		// Starts at 0; the engine's processing methods here do not read it.
		LstEdtMskOp=0;
		
		// Initial infos are solid colours, so both source refreshes take the canvas-sized fill
		// path.
		rfrshColSrcStateData(prg);
		
		rfrshColSrcModStateData(prg);
		
		// The affine refreshes are called directly because the solid-colour path does not call
		// them itself.
		rfrshColSrcAfnTrnsStateData(prg);
		
		// The point objects and matrix arrays needed by the stencil refreshes were created above,
		// before these calls.
		rfrshMskSrcStateData(prg);
		
		rfrshMskSrcModStateData(prg);
		
		rfrshMskSrcAfnTrnsStateData(prg);
						
		// Runs last so BlndP is chosen from the settings built above.
		rfrshBlndStateData(prg);	
	
	}
	
	//---------- ABSTRACT ENGINE INTERFACE CLASSES 2
	
	/*
	 Op list as ClipVector. Ensures index correct when adding / removing. 
	 ClipVector allows monitoring of list operations through overriding.
	 */
	
	protected static class OpListVector extends ClipVector {
		
		//---------- CONSTRUCTOR
		
		protected OpListVector(BlendEngineImplBase Engine) {
		
			// Holds the engine so that adding to the main op list can trim the engine's per-part
			// history lists.
			super();
			
			this.Engine=Engine;
		
		}
		
//		---------- PARENT METHODS OVERLOADING
		
		public final void add(int Indx,Object Op) {
			
			// After inserting, every part list is clipped at its current index plus one, the
			// number of entries up to and including the current one, so entries past the current
			// position are dropped. The loop then clears each snapshot whose OpIdx is above the
			// current snapshot's, which needs SnpShtList[SnpShtListIdx] to be non-null. OpListIdx
			// is not changed here.
			super.add(Indx,Op);
			
			// For example, with ColSrcOpListIdx at 2, clip receives 3, the count of entries at
			// indices 0 to 2.
			Engine.ColSrcOpList.clip(Engine.ColSrcOpListIdx+1);
			
			Engine.ColSrcModOpList.clip(Engine.ColSrcModOpListIdx+1);
			
			Engine.ColSrcTileOpList.clip(Engine.ColSrcTileOpListIdx+1);
			
			Engine.ColSrcAfnTrnsOpList.clip(Engine.ColSrcAfnTrnsOpListIdx+1);
			
			Engine.MskSrcOpList.clip(Engine.MskSrcOpListIdx+1);
			
			Engine.MskSrcModOpList.clip(Engine.MskSrcModOpListIdx+1);
			
			Engine.MskSrcTileOpList.clip(Engine.MskSrcTileOpListIdx+1);

			Engine.MskSrcAfnTrnsOpList.clip(Engine.MskSrcAfnTrnsOpListIdx+1);
			
			Engine.BlndOpList.clip(Engine.BlndOpListIdx+1);
			
//			This array may be slightly out of sync but the current snapshot is subordinate to the new one
			for(int i=0;i<Engine.SnpShtList.length;i++) if(Engine.SnpShtList[i]!=null&&Engine.SnpShtList[i].OpIdx>Engine.SnpShtList[Engine.SnpShtListIdx].OpIdx) Engine.SnpShtList[i]=null;
			
		}
		
		//---------- DATA
		
		private final BlendEngineImplBase Engine;
		
	}
	
	/*
	 * Class to allow undo to work with combination operations like setup and fill. 
	 */
	
	protected class OpUndoInfo {
		
		/**
		 * Groups an undo op with any ops linked to it, so a combined action can be undone as one
		 * unit.
		 */
		public OpUndoInfo(OpInfo UndoOp) {
			
			super();
			
			this.UndoOp=UndoOp;
						
			LinkOpList=new Vector();
			
			// The link list always starts with UndoOp at index 0; the field holds the Vector by a
			// final reference, but its contents can still change.
			LinkOpList.add(this.UndoOp);
		
		}
		
		public final OpInfo UndoOp;
		
		public final Vector LinkOpList;
		
	}
	
	//---------- END OF ABSTRACT ENGINE INTERFACE CLASSES 2
	
	//---------- ABSTRACT PREVIEW ENGINE DATA
	
	protected abstract class BlendEnginePreviewImplBase extends BlendEnginePreviewConstants implements BlendEnginePreview {
				
		//---------- CONSTRUCTORS
		
		protected BlendEnginePreviewImplBase(double PrvScale,ProgressListener prg) {
		
			// Preview scaling.
			
			this.PrvScale=PrvScale;
			
			// A pure scale matrix with no translation; nearest-neighbour keeps stencil and flat
			// colour values exact when library images are shrunk into preview buffers.
			PrvScaleOp=new AffineTransformOp(new AffineTransform(PrvScale,0.0,0.0,PrvScale,0.0,0.0),new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR));			
			
			// Preview processors.
			
			ColSrcPrvHueSatPs=ImageProcessorFactory.getHueSatProcessor(ColMdl,prg);
			
			// The preview has its own processor sets separate from the engine's, so re-pointing
			// them never disturbs the full-size buffers.
			ColSrcPrvHueSatP=null;				
			
			ColSrcPrvBrtnsCtrstPs=ImageProcessorFactory.getBrtnsCtrstProcessor(ColMdl,prg);
			
			ColSrcPrvBrtnsCtrstP=null;
			
			ColSrcPrvTrnsPs=ImageProcessorFactory.getTrnsProcessor(ColMdl,prg);
			
			ColSrcPrvTrnsP=null;
					
			// Stencil preview processors use colour model code 1, as the full-size stencil
			// processors do.
			StnclSrcPrvBrtnsCtrstPs=ImageProcessorFactory.getBrtnsCtrstProcessor(1,prg);
			
			StnclSrcPrvBrtnsCtrstP=null;
			
			StnclSrcPrvTrnsPs=ImageProcessorFactory.getTrnsProcessor(1,prg);
			
			StnclSrcPrvTrnsP=null;								
				
			// The preview blend set gets its canvas and source targets later, in the same way as
			// the engine's blend set.
			CnvsBlndPrvPs=ImageProcessorFactory.getBlndProcessor(ColMdl,prg);															
			
			CnvsBlndPrvP=null;							
			
			// Preview buffer sizes.
			
			ColSrcPrvSize=new Dimension();
			
			// Source preview sizes start at zero, so the first preview refresh always allocates
			// the preview source buffers.
			ColSrcPrvSizeRect=new Rectangle();
			
			StnclSrcPrvSize=new Dimension();
			
			StnclSrcPrvSizeRect=new Rectangle();
			
			CnvsPrvSize=new Dimension();
			
			CnvsPrvSizeRect=new Rectangle();
			
			SelMskPrvSize=new Dimension();
			
			SelMskPrvSizeRect=new Rectangle();
			
			// Lowlevel preview buffers.

			CnvsPrvWidth=(int)(CnvsWidth*PrvScale);
			
			// The preview canvas size is the engine canvas scaled and truncated toward zero; a
			// width of 801 at scale 0.25 gives 200.
			CnvsPrvHeight=(int)(CnvsHeight*PrvScale);

			CnvsPrvSize.setSize(CnvsPrvWidth,CnvsPrvHeight);
			
			CnvsPrvSizeRect.setBounds(0,0,CnvsPrvWidth,CnvsPrvHeight);
			
	    	// Fixed and blend preview canvases are white images of the truncated preview size.
	    	FxdCnvsPrv=ImageFactory.getBufferedImage(ColMdl,ColSpce,CnvsPrvSize,Color.white,prg);
	    	
			FxdCnvsPrvRstr=FxdCnvsPrv.getRaster();
			
			FxdCnvsPrvDBfr=FxdCnvsPrvRstr.getDataBuffer();				
			
			BlndCnvsPrv=ImageFactory.getBufferedImage(ColMdl,ColSpce,CnvsPrvSize,Color.white,prg);
			
			BlndCnvsPrvRstr=BlndCnvsPrv.getRaster();
			
			BlndCnvsPrvDBfr=BlndCnvsPrvRstr.getDataBuffer();
													
			// The selection preview always matches the preview canvas size.
			SelMskPrvWidth=CnvsPrvWidth;
						
			SelMskPrvHeight=CnvsPrvHeight;
			
			SelMskPrvSize.setSize(CnvsPrvWidth,CnvsPrvHeight);
			
			SelMskPrvSizeRect.setBounds(0,0,CnvsPrvWidth,CnvsPrvHeight);
				
			// An 8-bit grey image, so the later cast to DataBufferByte holds.
			SelMskPrv=new BufferedImage(SelMskPrvWidth,SelMskPrvHeight,BufferedImage.TYPE_BYTE_GRAY);
			
			SelMskPrvRstr=SelMskPrv.getRaster();
					
			SelMskPrvDBfr=SelMskPrvRstr.getDataBuffer();
			
			SelMskPrvDBBfr=(DataBufferByte)SelMskPrvDBfr;
			
			// SelMskPrvB is a live view of the selection preview's pixels.
			SelMskPrvB=SelMskPrvDBBfr.getData(0);	
										
			// The preview blend set gets the preview canvases and selection preview, mirroring the
			// engine setup.
			CnvsBlndPrvPs.setCnvsTrgt(CnvsPrvSizeRect,FxdCnvsPrvDBfr,BlndCnvsPrvDBfr,SelMskPrvDBfr,prg);
						
			// The preview starts from the same defaults as the engine: white colour source,
			// level-255 stencil, neutral 50 settings and blend position 50.
			ColSrcPrvInfo=new OpInfoSetColSrcPure(Color.white);
						
			ColSrcModPrvInfo=new OpInfoSetColSrcMod(new Point(50,50),new Point(50,50),0);
			
			ColSrcAfnTrnsPrvInfo=new OpInfoSetColSrcAfnTrns(null,null,null);
			
			ColSrcWrapModePrvInfo=new OpInfoSetColSrcTileMode(false);
						
			ColSrcBrtnsCtrstModPrv=new Point2D.Double();	
			
			// As in the engine, the transform starts as the shared EMPTY constant and must not be
			// changed in place.
			ColSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
			
			ColSrcAfnTrnsMtrxPrv=new double[6];
			
			ColSrcAfnTrnsPrv.getMatrix(ColSrcAfnTrnsMtrxPrv);
																							
			MskSrcPrvInfo=new OpInfoSetMskSrcPure(255);
											
			StnclSrcModPrvInfo=new OpInfoSetMskSrcMod(new Point(50,50),0);
			
			StnclSrcAfnTrnsPrvInfo=new OpInfoSetMskSrcAfnTrns(null,null,null);
			
			StnclSrcWrapModePrvInfo=new OpInfoSetMskSrcTileMode(false);
			
			StnclSrcBrtnsCtrstModPrv=new Point2D.Double();
			
			StnclSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
			
			StnclSrcAfnTrnsMtrxPrv=new double[6];
			
			StnclSrcAfnTrnsPrv.getMatrix(StnclSrcAfnTrnsMtrxPrv);
										
			CnvsBlndPrvInfo=new OpInfoSetBlnd(new Point(50,50));
			
			// Creating initial state.
															
			CnvsBlndPrvType=5;
					
			// Must exist before rfrshBlndPrvStateData, which updates it with setLocation.
			CnvsBlndPrv=new Point2D.Double(1.0,0.0);
			
			// The preview refreshes run in the same order as the engine's, once all preview fields
			// above are set.
			rfrshColSrcPrvStateData(prg);
			
			rfrshColSrcModPrvStateData(prg);
			
			rfrshColSrcAfnTrnsPrvStateData(prg);
			
			rfrshMskSrcPrvStateData(prg);
			
			rfrshMskSrcModPrvStateData(prg);
			
			rfrshMskSrcAfnTrnsPrvStateData(prg);						
		
			// Position 50 keeps type 5 with (1, 0), matching the presets above.
			rfrshBlndPrvStateData(prg);	
			
		}
		
		//---------- DATA INTERFACE
		
		// General preview parameters and instruments.
		
		protected double PrvScale;
		
		/**
		 * Scales by PrvScale on both axes; passed to copy to shrink the shared load buffers into
		 * the preview base buffers.
		 */
		protected BufferedImageOp PrvScaleOp;
			
		// Processors.
		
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
		
		// Preview buffers.
		
			// Sizes.
			
			protected int ColSrcPrvWidth,ColSrcPrvHeight;
			
			protected Dimension ColSrcPrvSize;
			
			protected Rectangle ColSrcPrvSizeRect;
			
			protected int StnclSrcPrvWidth,StnclSrcPrvHeight;
			
			protected Dimension StnclSrcPrvSize;
			
			protected Rectangle StnclSrcPrvSizeRect;			
			
			protected int CnvsPrvWidth,CnvsPrvHeight;
			
			protected Dimension CnvsPrvSize;
		
			protected Rectangle CnvsPrvSizeRect;
			
			protected int SelMskPrvWidth,SelMskPrvHeight;
			
			protected Dimension SelMskPrvSize;
			
			protected Rectangle SelMskPrvSizeRect;
						
			// Buffers.
			
			protected BufferedImage ColSrcPrvBseBfr;
			
			protected WritableRaster ColSrcPrvBseBfrRstr;
					
			protected DataBuffer ColSrcPrvBseBfrDBfr;
			
			/**
			 * Public, unlike its neighbours, so code outside the class can read the processed
			 * colour preview directly.
			 */
			public BufferedImage ColSrcPrv;
			
			protected WritableRaster ColSrcPrvRstr;
					
			protected DataBuffer ColSrcPrvDBfr;				
			
			protected BufferedImage StnclSrcPrvBseBfr;
			
			protected WritableRaster StnclSrcPrvBseBfrRstr;
			
			protected DataBuffer StnclSrcPrvBseBfrDBfr;
			
			/**
			 * Byte views of the stencil preview buffers are kept, which needs ImageFactory to back
			 * model code 1 images with a DataBufferByte.
			 */
			protected DataBufferByte StnclSrcPrvBseBfrDBBfr;			
			
			protected byte[] StnclSrcPrvBseBfrB;
			
			/**
			 * Public processed stencil preview, reallocated with the others whenever the stencil
			 * preview size changes.
			 */
			public BufferedImage StnclSrcPrv;
			
			protected WritableRaster StnclSrcPrvRstr;
			
			protected DataBuffer StnclSrcPrvDBfr;
			
			protected DataBufferByte StnclSrcPrvDBBfr;			
			
			protected byte[] StnclSrcPrvB;												
									
			protected BufferedImage FxdCnvsPrv;
	
			protected WritableRaster FxdCnvsPrvRstr;
			
			protected DataBuffer FxdCnvsPrvDBfr;				
			
			protected BufferedImage BlndCnvsPrv;					
		
			protected WritableRaster BlndCnvsPrvRstr;
		
			protected DataBuffer BlndCnvsPrvDBfr;			
			
			protected BufferedImage SelMskPrv;
			
			protected WritableRaster SelMskPrvRstr;
			
			protected DataBuffer SelMskPrvDBfr;
				
			protected DataBufferByte SelMskPrvDBBfr;			
				
			protected byte[] SelMskPrvB;						
			
		// Process operations and information.
		
		protected OpInfoSetColSrc ColSrcPrvInfo;
				
			// Preview update operations and preview information.
			
			protected OpInfoSetColSrcMod ColSrcModPrvInfo;
			
			// Preview wrap setting.
		
			protected OpInfoSetColSrcTileMode ColSrcWrapModePrvInfo;
			
			// Preview transformation setting.
		
			protected OpInfoSetColSrcAfnTrns ColSrcAfnTrnsPrvInfo;
			
			// Preview update information.
			
			protected Point2D.Double ColSrcBrtnsCtrstModPrv;																				
			
			protected double[] ColSrcAfnTrnsMtrxPrv;
			
			protected AffineTransform ColSrcAfnTrnsPrv;
				
		protected OpInfoSetMskSrc MskSrcPrvInfo;
		
			// Preview update operations and preview information.
					
			protected OpInfoSetMskSrcMod StnclSrcModPrvInfo;
			
			// Preview wrap setting.
		
			protected OpInfoSetMskSrcTileMode StnclSrcWrapModePrvInfo;			
			
			// Preview transformation setting.
		
			protected OpInfoSetMskSrcAfnTrns StnclSrcAfnTrnsPrvInfo;
			
			// Preview update information.
				
			protected Point2D.Double StnclSrcBrtnsCtrstModPrv;																				
			
			protected double[] StnclSrcAfnTrnsMtrxPrv;
			
			protected AffineTransform StnclSrcAfnTrnsPrv;
			
		protected OpInfoSetBlnd CnvsBlndPrvInfo;
		
			// Preview updating information.
						
			protected int CnvsBlndPrvType;
			
			/**
			 * Weight pair for the preview blend, set by rfrshBlndPrvStateData with the same rules
			 * as the engine's Blnd.
			 */
			protected Point2D.Double CnvsBlndPrv;				
		
		// Display.
		
		/*
	     	Source pending indicators shared with display.
	     	
	     */
		
		/*
		 	Used by:	
		 	
			 	Preview modules.
	
		 */
		protected boolean ColSrcPrvPending;
		
		/*
		 	Used by:
		 	
		 		Preview modules.
		 */
		protected boolean MskSrcPrvPending;
		
		//---------- OPERATION METHODS
		
		// Load buffers.
		
		protected final void initColSrcPrv(int ColSrcPrvNewWidth,int ColSrcPrvNewHeight,ProgressListener prg) {
			
			// Preview counterpart of initColSrc: resizes the size objects in place, allocates new
			// base and working images and re-points the preview processors.
			ColSrcPrvWidth=ColSrcPrvNewWidth;
			
			ColSrcPrvHeight=ColSrcPrvNewHeight;
						
			ColSrcPrvSize.setSize(ColSrcPrvWidth,ColSrcPrvHeight);
			
			ColSrcPrvSizeRect.setBounds(0,0,ColSrcPrvWidth,ColSrcPrvHeight);
						
			// Both preview images use the engine's colour model and colour space, so preview
			// processing sees the same pixel layout as full size.
			ColSrcPrvBseBfr=ImageFactory.getBufferedImage(ColMdl,ColSpce,ColSrcPrvSize,Color.white,prg);
			
			ColSrcPrvBseBfrRstr=ColSrcPrvBseBfr.getRaster();
			
			ColSrcPrvBseBfrDBfr=ColSrcPrvBseBfrRstr.getDataBuffer();		
								
			ColSrcPrv=ImageFactory.getBufferedImage(ColMdl,ColSpce,ColSrcPrvSize,Color.white,prg);		
					
			ColSrcPrvRstr=ColSrcPrv.getRaster();
			
			ColSrcPrvDBfr=ColSrcPrvRstr.getDataBuffer();
	
			// The preview transfer reads the base buffer and writes the working preview;
			// hue/saturation and brightness/contrast then work in place.
			ColSrcPrvTrnsPs.setTrgts(ColSrcPrvSizeRect,ColSrcPrvBseBfrDBfr,ColSrcPrvDBfr,prg);
									
			ColSrcPrvHueSatPs.setTrgts(ColSrcPrvSizeRect,ColSrcPrvDBfr,ColSrcPrvDBfr,prg);
													
			ColSrcPrvBrtnsCtrstPs.setTrgts(ColSrcPrvSizeRect,ColSrcPrvDBfr,ColSrcPrvDBfr,prg);		
			
			// The preview blend set must follow the new buffer or it would blend from the
			// discarded one.
			CnvsBlndPrvPs.setColSrcTrgt(ColSrcPrvSizeRect,ColSrcPrvDBfr,prg);		
			
		}
		
//		---------- STENCIL BASE BUFFER INITIALISER
		
		//intialises source raster and data buffers when the size changes and updates the output processors
		protected final void initStnclSrcPrv(int StnclSrcPrv_NewWidth,int StnclSrcPrv_NewHeight,ProgressListener prg) {
							
			// Besides the images and rasters, this keeps the byte array behind each stencil
			// preview buffer.
			StnclSrcPrvWidth=StnclSrcPrv_NewWidth;
					
			StnclSrcPrvHeight=StnclSrcPrv_NewHeight;	
		
			StnclSrcPrvSize.setSize(StnclSrcPrvWidth,StnclSrcPrvHeight);
			
			StnclSrcPrvSizeRect.setBounds(0,0,StnclSrcPrvWidth,StnclSrcPrvHeight);
					
			// Both stencil preview images use colour model code 1 and start white.
			StnclSrcPrvBseBfr=ImageFactory.getBufferedImage(1,ColSpce,StnclSrcPrvSize,Color.white,prg);
			
			StnclSrcPrvBseBfrRstr=StnclSrcPrvBseBfr.getRaster();
			
			StnclSrcPrvBseBfrDBfr=StnclSrcPrvBseBfrRstr.getDataBuffer();
			
			// The casts need the model code 1 image to be byte-backed; any other buffer type
			// throws ClassCastException here.
			StnclSrcPrvBseBfrDBBfr=(DataBufferByte)StnclSrcPrvBseBfrDBfr;
			
			// The array is the live pixel store of the base image, so it must be taken again after
			// every reallocation.
			StnclSrcPrvBseBfrB=StnclSrcPrvBseBfrDBBfr.getData(0);							
					
			StnclSrcPrv=ImageFactory.getBufferedImage(1,ColSpce,StnclSrcPrvSize,Color.white,prg);		
					
			StnclSrcPrvRstr=StnclSrcPrv.getRaster();
			
			StnclSrcPrvDBfr=StnclSrcPrvRstr.getDataBuffer();
			
			StnclSrcPrvDBBfr=(DataBufferByte)StnclSrcPrvDBfr;
			
			StnclSrcPrvB=StnclSrcPrvDBBfr.getData(0);											
				
			// The transfer reads the base buffer into the working buffer and brightness/contrast
			// works in place, as in initStnclSrc.
			StnclSrcPrvTrnsPs.setTrgts(StnclSrcPrvSizeRect,StnclSrcPrvBseBfrDBfr,StnclSrcPrvDBfr,prg);
																						
			StnclSrcPrvBrtnsCtrstPs.setTrgts(StnclSrcPrvSizeRect,StnclSrcPrvDBfr,StnclSrcPrvDBfr,prg);
			
			// The preview blend set gets the new stencil buffer and bounds.
			CnvsBlndPrvPs.setStnclSrcTrgt(StnclSrcPrvSizeRect,StnclSrcPrvDBfr,prg);							
					
		}					
		
		/**
		 * Duplicates rfrshBlndStateData for the preview fields, so the same position gives the
		 * same type and weight pair; a change to one mapping needs the same change in the other.
		 */
		protected final void rfrshBlndPrvStateData(ProgressListener prg) {
			
			// For example position 30 gives type 4 and (0.8, 0.2), and position 13 gives type 2
			// and (0.5, 0.5).
			int NewBlndPos=CnvsBlndPrvInfo.Blnd.x;
			
			if(NewBlndPos==0) {
			
				CnvsBlndPrvType=0;
						
				CnvsBlndPrv.setLocation(1.0,0.0);
		
			} else if(NewBlndPos==1) {
			
				CnvsBlndPrvType=1;
						
				CnvsBlndPrv.setLocation(1.0,0.0);
		
			} else if(NewBlndPos>1&&NewBlndPos<25) {
	
				CnvsBlndPrvType=2;
						
				CnvsBlndPrv.setLocation(1.0-((double)(NewBlndPos-1))/24.0,((double)(NewBlndPos-1))/24.0);
					
			} else if(NewBlndPos==25) {
			
				CnvsBlndPrvType=3;
						
				CnvsBlndPrv.setLocation(1.0,0.0);	
		
			} else if(NewBlndPos>25&&NewBlndPos<50) {
				
				CnvsBlndPrvType=4;
						
				CnvsBlndPrv.setLocation(1.0-((double)(NewBlndPos-25))/25.0,((double)(NewBlndPos-25))/25.0);		
			
			} else if(NewBlndPos==50) {
			
				CnvsBlndPrvType=5;
						
				CnvsBlndPrv.setLocation(1.0,0.0);	
			
			} else if(NewBlndPos>50&&NewBlndPos<75) {
				
				CnvsBlndPrvType=6;
						
				CnvsBlndPrv.setLocation(1.0-((double)(NewBlndPos-50))/25.0,((double)(NewBlndPos-50))/25.0);
			
			} else if(NewBlndPos==75) {
			
				CnvsBlndPrvType=7;
						
				CnvsBlndPrv.setLocation(1.0,0.0);	
				
			} else if(NewBlndPos>75&&NewBlndPos<99) {
				
				CnvsBlndPrvType=8;
						
				CnvsBlndPrv.setLocation(1.0-((double)(NewBlndPos-75))/25.0,((double)(NewBlndPos-75))/25.0);		
		
			} else if(NewBlndPos==99) {
			
				CnvsBlndPrvType=9;
						
				CnvsBlndPrv.setLocation(1.0,0.0);	
			
			} else {
			
				CnvsBlndPrvType=10;
						
				CnvsBlndPrv.setLocation(1.0,0.0);	
			
			}
			
			// The preview processor comes from the preview blend set, leaving the engine's BlndP
			// untouched.
			CnvsBlndPrvP=CnvsBlndPrvPs.getBlndProcessor(CnvsBlndPrvType,prg);
			
		}
		
		protected final void rfrshColSrcPrvStateData(ProgressListener prg) {
			
			int SrcIdx=0,PrgIdx=0;
			
			 Object LibData=null;
		   							
			// Type 0 loads a library image and type 1 fills a solid colour; this switch has no
			// default, so other types leave the buffers untouched and still clear the pending
			// flag.
			switch(ColSrcPrvInfo.SetSrcType) {

				case 0:
				
					try {
					
							OpInfoSetColSrcLib NewBse=(OpInfoSetColSrcLib)ColSrcPrvInfo;
							
							// Uses the engine's URL map and the same LibID+SrcID string key as the
							// full-size loader.
							URL LibData_ImageSrcUrl=(URL)LibSrcURLMap.get(""+NewBse.LibID+NewBse.SrcID);
									
							if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")) {
								
								int ImageSize_Width=BasicBMPImageIO.getWidth(LibData_ImageSrcUrl);
								
								int ImageSize_Height=BasicBMPImageIO.getHeight(LibData_ImageSrcUrl);
								
								// Library images load at full size into the engine's shared colour
								// load buffer, which is reallocated only when the image size
								// differs.
								if(ColLdBfrWidth!=ImageSize_Width||ColLdBfrHeight!=ImageSize_Height) 
									
									initColLdBfr(ImageSize_Width,ImageSize_Height,prg);
								
								// The shared load buffer is only a staging area; the preview base
								// buffer is filled from it below.
								BasicBMPImageIO.read(ColLdBfr,LibData_ImageSrcUrl);
							
							} else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")) {
								
								int ImageSize_Width=BasicPMPImageIO.getWidth(LibData_ImageSrcUrl);
								
								int ImageSize_Height=BasicPMPImageIO.getHeight(LibData_ImageSrcUrl);
								
								if(ColLdBfrWidth!=ImageSize_Width||ColLdBfrHeight!=ImageSize_Height) 
									
									initColLdBfr(ImageSize_Width,ImageSize_Height,prg);
								
								BasicPMPImageIO.read(ColLdBfr,LibData_ImageSrcUrl);
							
							} else {
								
								// Everything else
								
								InputStream LibData_ImageStream=LibData_ImageSrcUrl.openStream();
								
								// If there is no reader for the suffix, next() throws
								// NoSuchElementException; only IOException is caught here, so that
								// exception reaches the caller.
								ImageReader LibData_RstrReader = (ImageReader)ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
	
								ImageInputStream LibData_StrmReader=ImageIO.createImageInputStream(LibData_ImageStream);
								
								LibData_RstrReader.setInput(LibData_StrmReader,true);
											
								ImageReadParam readParam = LibData_RstrReader.getDefaultReadParam();
								
								// Check image size for rebuild
								
								int ImageSize_Width=LibData_RstrReader.getWidth(0);
								
								int ImageSize_Height=LibData_RstrReader.getHeight(0);
								
								if(ColLdBfrWidth!=ImageSize_Width||ColLdBfrHeight!=ImageSize_Height) 
									
									initColLdBfr(ImageSize_Width,ImageSize_Height,prg);
								
								// The load buffer was sized to the image just above, so the reader
								// can write into it.
								readParam.setDestination(ColLdBfr);
								
								LibData_RstrReader.read(0, readParam);
								
								readParam.setDestinationBands(new int[] {0});
								
								LibData_StrmReader.close();
								
								LibData_ImageStream.close();
					
							}
								
							// Rescale
						
							int NewColSrcPrvWidth=(int)(ColLdBfrWidth*PrvScale);
							
							// Preview size is the load size scaled and truncated; a 1024 x 768
							// image at scale 0.25 gives 256 x 192.
							int NewColSrcPrvHeight=(int)(ColLdBfrHeight*PrvScale);
								
							// Check width for rebuild
										
							if(NewColSrcPrvWidth!=ColSrcPrvWidth||NewColSrcPrvHeight!=ColSrcPrvHeight) initColSrcPrv(NewColSrcPrvWidth,NewColSrcPrvHeight,prg);
							
							// Nearest-neighbour downscale from the full-size load buffer into the
							// preview base buffer; exceptions in the op are swallowed by copy.
							copy(ColLdBfr,ColSrcPrvBseBfr,PrvScaleOp);
							
						 } catch(IOException e){
						 	
						 	// Only IOException reaches this fallback; other failures such as a
						 	// null URL or a cast error propagate out of the method.
						 	System.out.println("Lib load failed. Loading blank colour source instead.");
						 	
						 	int NewColSrcPrv_SizeWidth=(int)(CnvsWidth*PrvScale);
							
							int NewColSrcPrv_SizeHeight=(int)(CnvsHeight*PrvScale);
							
							// The preview info is replaced with pure white, so the preview state
							// no longer refers to the failed library entry.
							ColSrcPrvInfo=new OpInfoSetColSrcPure(Color.white);
					    					    	
					    	// The recursive call takes the solid-colour branch and sizes the
					    	// preview to the preview canvas.
					    	rfrshColSrcPrvStateData(prg);
					    	
						 }
						 
					// Runs after success or fallback; the solid-colour branch does not refresh the
					// preview transform itself.
					rfrshColSrcAfnTrnsPrvStateData(prg);
					
					break;			
				
				case 1:
				
					// Solid-colour previews cover the whole preview canvas, the canvas size after
					// scaling and truncation.
					int NewColSrc_SizeWidth=(int)(CnvsPrvWidth);
					
					int NewColSrc_SizeHeight=(int)(CnvsPrvHeight);									
		
					// Reallocates only when the preview canvas size differs from the current
					// preview source size.
					if(NewColSrc_SizeWidth!=ColSrcPrvWidth||NewColSrc_SizeHeight!=ColSrcPrvHeight) initColSrcPrv(NewColSrc_SizeWidth,NewColSrc_SizeHeight,prg);
			
					Graphics2D ColSrcPrvDevice=ColSrcPrvBseBfr.createGraphics();
					
					Color ColSrcPrvColour=ColSrcPrvDevice.getColor();
					
					ColSrcPrvDevice.setColor(((OpInfoSetColSrcPure)ColSrcPrvInfo).SrcCol);
					
					ColSrcPrvDevice.fillRect(0,0,ColSrcPrvWidth,ColSrcPrvHeight);
					
					ColSrcPrvDevice.setColor(ColSrcPrvColour);
					
					break;
				
			}
										
			
			// Cleared on every path, including types the switch does not handle.
			ColSrcPrvPending=false;	
			
		}
		
		protected final void rfrshColSrcModPrvStateData(ProgressListener prg) {
																									
			// The settings are read as doubles but keep the mapping of the full-size method;
			// integer inputs give identical results, for example 25 gives ≈ 0.657 and 75 gives ≈
			// 1.471.
			double NewBrtns=ColSrcModPrvInfo.BrtnsCtrst.x;
			
			double NewCtrst=ColSrcModPrvInfo.BrtnsCtrst.y;
			
			if(NewBrtns>=0&&NewBrtns<=49) ColSrcBrtnsCtrstModPrv.x=NewBrtns/49.0*0.7+0.3; else if(NewBrtns>=51&&NewBrtns<=100) ColSrcBrtnsCtrstModPrv.x=1.0+(double)(NewBrtns-51)/51.0; else ColSrcBrtnsCtrstModPrv.x=1.0;
			
			// Contrast follows the full-size rule: 50 gives 50, 0..49 maps onto 0..≈50, and every
			// other value, out-of-range ones included, uses the upper formula.
			if(NewCtrst==50) ColSrcBrtnsCtrstModPrv.y=50; else if(NewCtrst>=0&&NewCtrst<=49) ColSrcBrtnsCtrstModPrv.y=50.0*((double)(NewCtrst)/49.0); else ColSrcBrtnsCtrstModPrv.y=50+(NewCtrst-51)/49.0*50.0;
											
			// The preview processors are chosen from the preview sets, which initColSrcPrv pointed
			// at the preview buffers.
			ColSrcPrvHueSatP=ColSrcPrvHueSatPs.getHueSatProcessor(ColSrcModPrvInfo.HueSat.x,ColSrcModPrvInfo.HueSat.y,prg);			
			
			ColSrcPrvBrtnsCtrstP=ColSrcPrvBrtnsCtrstPs.getBrtnsCtrstProcessor(ColSrcModPrvInfo.BrtnsCtrst.x,ColSrcBrtnsCtrstModPrv.x,ColSrcBrtnsCtrstModPrv.y,prg);						
						
			ColSrcPrvTrnsP=ColSrcPrvTrnsPs.getTrnsProcessor(ColSrcModPrvInfo.Trns,prg);
			
		}
		
		protected final void rfrshColSrcAfnTrnsPrvStateData(ProgressListener prg) {
			
			// Same rules as the full-size transform refresh, applied to the preview fields: null
			// list gives the EMPTY constant, an empty list gives identity.
			if(ColSrcAfnTrnsPrvInfo.Trns!=null) {
				
				ColSrcAfnTrnsPrv=new AffineTransform();
				
				try {
						
					// Steps fold in array order; one non-invertible step replaces the whole result
					// with the EMPTY constant.
					for(int i=0;i<ColSrcAfnTrnsPrvInfo.Trns.length;i++) ColSrcAfnTrnsPrv=ColSrcAfnTrnsPrvInfo.Trns[i].concatenateInverseTransform(ColSrcAfnTrnsPrv);
							
					ColSrcAfnTrnsPrv.getMatrix(ColSrcAfnTrnsMtrxPrv);
				
				} catch(NoninvertibleTransformException e) {
					
					ColSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
					
					BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrxPrv);			
					
				}
				
			} else {
				
				ColSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
				
				BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(ColSrcAfnTrnsMtrxPrv);				
				
			}
			
		}
		
		protected final void rfrshMskSrcPrvStateData(ProgressListener prg) {	
							
			int SrcIdx=0,PrgIdx=0;
			
			Object LibData=null;
			
			// Stencil preview load with the same shape as the colour preview: full-size greyscale
			// load into the shared mono load buffer, then a scaled copy; no default branch.
			switch(MskSrcPrvInfo.SetSrcType) {
			
				case 0:
				
					try {
						
						OpInfoSetMskSrcLib NewBse=(OpInfoSetMskSrcLib)MskSrcPrvInfo;
						
						// Shares the engine's URL map and key scheme with the colour loaders.
						URL LibData_MonoSrcUrl=(URL)LibSrcURLMap.get(""+NewBse.LibID+NewBse.SrcID);
					
						if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")) {
							
							int ImageSize_Width=BasicBMPImageIO.getWidth(LibData_MonoSrcUrl);
							
							int ImageSize_Height=BasicBMPImageIO.getHeight(LibData_MonoSrcUrl);
							
							// The mono load buffer is reallocated only when the library image size
							// differs from its current size.
							if(MonoLdBfrWidth!=ImageSize_Width||MonoLdBfrHeight!=ImageSize_Height) 
								
								initMonoLdBfr(ImageSize_Width,ImageSize_Height,prg);
							
							// readGrey puts grey levels into the one-band load buffer.
							BasicBMPImageIO.readGrey(MonoLdBfr,LibData_MonoSrcUrl);
														
						} else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")) {
							
							int ImageSize_Width=BasicPMPImageIO.getWidth(LibData_MonoSrcUrl);
							
							int ImageSize_Height=BasicPMPImageIO.getHeight(LibData_MonoSrcUrl);
							
							if(MonoLdBfrWidth!=ImageSize_Width||MonoLdBfrHeight!=ImageSize_Height) 
								
								initMonoLdBfr(ImageSize_Width,ImageSize_Height,prg);
							
							BasicPMPImageIO.readGrey(MonoLdBfr,LibData_MonoSrcUrl);
														
						} else {
						
							// Everything else
							 	
							InputStream LibData_ImageStream=LibData_MonoSrcUrl.openStream();
							
							// A missing reader throws NoSuchElementException, which is not caught
							// by the IOException handler below.
							ImageReader LibData_RstrReader = (ImageReader)ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
	
							ImageInputStream LibData_StrmReader=ImageIO.createImageInputStream(LibData_ImageStream);
							
							LibData_RstrReader.setInput(LibData_StrmReader,true);
	
							ImageReadParam readParam = LibData_RstrReader.getDefaultReadParam();
							
							// Check image size for rebuild
							
							int ImageSize_Width=LibData_RstrReader.getWidth(0);
							
							int ImageSize_Height=LibData_RstrReader.getHeight(0);
							
							if(MonoLdBfrWidth!=ImageSize_Width||MonoLdBfrHeight!=ImageSize_Height) 
										
								initMonoLdBfr(ImageSize_Width,ImageSize_Height,prg);
							
							readParam.setDestination(MonoLdBfr);
							
							// Only band 0 of the destination is written, matching the single band
							// of the mono load buffer.
							readParam.setDestinationBands(new int[] {0});
							
							LibData_RstrReader.read(0, readParam);
							
							LibData_StrmReader.close();
							
							LibData_ImageStream.close();
							
						}
						
						// Rescale
						
						int NewMskSrcPrvWidth=(int)(MonoLdBfrWidth*PrvScale);
						
						// The stencil preview size is the loaded size times PrvScale, truncated
						// toward zero.
						int NewMskSrcPrvHeight=(int)(MonoLdBfrHeight*PrvScale);
							
						// Check width for rebuild
									
						if(NewMskSrcPrvWidth!=StnclSrcPrvWidth||NewMskSrcPrvHeight!=StnclSrcPrvHeight) initStnclSrcPrv(NewMskSrcPrvWidth,NewMskSrcPrvHeight,prg);
							
						// Nearest-neighbour downscale into the stencil preview base buffer; its
						// byte view StnclSrcPrvBseBfrB sees the result directly.
						copy(MonoLdBfr,StnclSrcPrvBseBfr,PrvScaleOp);			
											
					} catch(IOException e){
						
						// Only IOException leads to this fallback; other exceptions propagate out
						// of the method.
						System.out.println("Lib load failed. Loading blank colour source instead.");
						
						int NewMskSrc_SizeWidth=(int)(CnvsWidth*PrvScale);
					
						int NewMskSrc_SizeHeight=(int)(CnvsHeight*PrvScale);
						
						// Falls back to a pure level-255 stencil, the same default the engine
						// uses.
						MskSrcPrvInfo=new OpInfoSetMskSrcPure(255);
				    	
				    	rfrshMskSrcPrvStateData(prg);
					
				    }	
					 
					// The preview stencil transform is rebuilt after each library attempt, loaded
					// or not.
					rfrshMskSrcAfnTrnsPrvStateData(prg);		 
					
					break;						 	
				
				case 1:
				
					// A solid stencil preview covers the preview canvas size.
					int NewMskSrc_SizeWidth=(int)(CnvsPrvWidth);
					
					int NewMskSrc_SizeHeight=(int)(CnvsPrvHeight);									
		
					if(NewMskSrc_SizeWidth!=StnclSrcPrvWidth||NewMskSrc_SizeHeight!=StnclSrcPrvHeight) initStnclSrcPrv(NewMskSrc_SizeWidth,NewMskSrc_SizeHeight,prg);
			
					Graphics2D StnclSrcPrvDevice=StnclSrcPrvBseBfr.createGraphics();
					
					Color StnclSrcPrvColour=StnclSrcPrvDevice.getColor();
																
					// The fill uses the colour stored in the pure stencil info and fills the whole
					// base buffer.
					StnclSrcPrvDevice.setColor(((OpInfoSetMskSrcPure)MskSrcPrvInfo).SrcCol);														
					
					StnclSrcPrvDevice.fillRect(0,0,StnclSrcPrvWidth,StnclSrcPrvHeight);						
			
					StnclSrcPrvDevice.setColor(StnclSrcPrvColour);	
					
					break;
						
			}	
			
			// Cleared on every path, so MskSrcPrvPending only covers the time until this refresh.
			MskSrcPrvPending=false;
			
		}
	
		protected final void rfrshMskSrcModPrvStateData(ProgressListener prg) {
			
			// Stencil preview mapping equals the full-size stencil mapping, for example brightness
			// 0 gives 0.3, 100 gives ≈ 1.96 and 50 gives 1.0.
			double NewBrtns=StnclSrcModPrvInfo.BrtnsCtrst.x;
			
			double NewCtrst=StnclSrcModPrvInfo.BrtnsCtrst.y;
			
			// Only values 0..49 and 51..100 change brightness; 50 and anything outside 0..100 give
			// the neutral 1.0.
			if(NewBrtns>=0&&NewBrtns<=49) StnclSrcBrtnsCtrstModPrv.x=NewBrtns/49.0*0.7+0.3; else if(NewBrtns>=51&&NewBrtns<=100) StnclSrcBrtnsCtrstModPrv.x=1.0+(double)(NewBrtns-51)/51.0; else StnclSrcBrtnsCtrstModPrv.x=1.0;
			
			if(NewCtrst==50) StnclSrcBrtnsCtrstModPrv.y=50; else if(NewCtrst>=0&&NewCtrst<=49) StnclSrcBrtnsCtrstModPrv.y=50.0*((double)(NewCtrst)/49.0); else StnclSrcBrtnsCtrstModPrv.y=50+(NewCtrst-51)/49.0*50.0;
										
			// The stencil preview has no hue/saturation step, so only brightness/contrast and
			// transfer processors are chosen.
			StnclSrcPrvBrtnsCtrstP=StnclSrcPrvBrtnsCtrstPs.getBrtnsCtrstProcessor(StnclSrcModPrvInfo.BrtnsCtrst.x,StnclSrcBrtnsCtrstModPrv.x,StnclSrcBrtnsCtrstModPrv.y,prg);							

			StnclSrcPrvTrnsP=StnclSrcPrvTrnsPs.getTrnsProcessor(StnclSrcModPrvInfo.Trns,prg);
				
		}
		
		protected final void rfrshMskSrcAfnTrnsPrvStateData(ProgressListener prg) {
			
			// Preview stencil transform follows the same null, empty and non-invertible rules as
			// the other transform refreshes.
			if(StnclSrcAfnTrnsPrvInfo.Trns!=null) {
				
				StnclSrcAfnTrnsPrv=new AffineTransform();
				
				try {
						
					// Steps fold in array order into the running transform.
					for(int i=0;i<StnclSrcAfnTrnsPrvInfo.Trns.length;i++) StnclSrcAfnTrnsPrv=StnclSrcAfnTrnsPrvInfo.Trns[i].concatenateInverseTransform(StnclSrcAfnTrnsPrv);		
					
					StnclSrcAfnTrnsPrv.getMatrix(StnclSrcAfnTrnsMtrxPrv);
				
				} catch(NoninvertibleTransformException e) {
					
					// A non-invertible step discards the whole chain and leaves the shared EMPTY
					// constant, which must not be changed in place.
					StnclSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
					
					BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(StnclSrcAfnTrnsMtrxPrv);			
					
				}
				
			} else {

				StnclSrcAfnTrnsPrv=BlendEngineConstants.EMPTY_AFN_TRNS;
				
				BlendEngineConstants.EMPTY_AFN_TRNS.getMatrix(StnclSrcAfnTrnsMtrxPrv);				
				
			}
			
		}
			
	}
	
	//---------- END OF ENGINE PREVIEW INTERNAL DATA PARTIAL
}
