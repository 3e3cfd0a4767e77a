/*
 * Flood-fill edit of the selection mask. The constructor builds a processor family for the colour
 * model, aimed at the fixed canvas buffer, and fldFllSelArea picks a processor for FllFdrRng, runs
 * it over SelAreaB and widens SelAreaRect by AffectedArea. FldFllModBfr, FldFllModBfrSelRect,
 * FldFllPnt and FldFllMode remember the mask as it was before the last fill, so a repeated fill
 * restarts from that copy rather than stacking.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.imageprocessors.FldFllProcessor;
import com.TalraVia.imageprocessors.FldFllProcessors;
import com.TalraVia.imageprocessors.ImageProcessorFactory;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;

abstract class BlendEngineImplBaseEdtMskFldFll extends BlendEngineImplBaseEdtMskPnt implements BlendEngine{
	
	protected FldFllProcessors FldFllPs;
	protected FldFllProcessor FldFillP;
	protected int FldFllMode;
	protected Point FldFllPnt;
	protected byte[] FldFllModBfr;
	protected Rectangle FldFllModBfrSelRect;
	
	public BlendEngineImplBaseEdtMskFldFll(Dimension BlendSize, ColorSpace ColSpace, int ColMdl, ProgressListener ProgList){
		super(BlendSize, ColSpace, ColMdl, ProgList);
		// Sized to the canvas; the copies below need this buffer and SelAreaB to have the same
		// length.
		FldFllModBfr = new byte[CnvsWidth * CnvsHeight];
		FldFllModBfrSelRect = new Rectangle();
		CrntIntrnlPntInfo = null;
		FldFllMode = 0;
		FldFllPnt = new Point();
		FldFllPs = ImageProcessorFactory.getFldFllProcessor(this.ColMdl, ProgList);
		FldFllPs.setTrgt(CnvsSizeRect, FxdCnvsDBfr);
		FldFillP = FldFllPs.getFldFllProcessor(FldFllMode, ProgList);
	}
	
	public final OpInfoEdtSelAreaFldFllPnt fldFllSelArea(Point Loc, int FllClr, boolean ContFll, int FllFdrRng, boolean Linked, Rectangle AffectedArea, ProgressListener PrgLs){
		OpInfoEdtSelAreaFldFllPnt FldFllSelAreaOp = new OpInfoEdtSelAreaFldFllPnt(new Dimension(CnvsWidth, CnvsHeight), new Point(Loc), FllClr, ContFll, FllFdrRng);
		if(!(Linked && Linked && (OpList.get(OpListIdx).UndoOp.Type==10))){
			QckUndoSelAreaRect.setBounds(SelAreaRect);
			QckUndoSelAreaState = 1;
			System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		}
		if(!Rbld){
			if(!Linked){
				OpList.add(++OpListIdx,new BlendEngineImplBase.OpUndoInfo(FldFllSelAreaOp));
			}else{
				OpList.get(OpListIdx).LinkOpList.add(FldFllSelAreaOp);
				FldFllSelAreaOp = null;
			}
		}
		FldFillP = FldFllPs.getFldFllProcessor(FllFdrRng, PrgLs);
		// Same point and mode right after a flood fill restores the pre-fill mask, so a second
		// fill at (5,5) in mode 2 replaces the first instead of adding to it; otherwise the
		// current mask becomes the new base.
		if((LstEdtMskOp == 3) && (FldFllPnt.equals(Loc)) && (FldFllMode == FllFdrRng)){
			SelAreaRect.setBounds(FldFllModBfrSelRect);
			System.arraycopy(FldFllModBfr, 0, SelAreaB, 0, FldFllModBfr.length);
		}else{
			FldFllPnt.setLocation(Loc);
			FldFllModBfrSelRect.setBounds(SelAreaRect);
			System.arraycopy(SelAreaB, 0, FldFllModBfr, 0, SelAreaB.length);
		}
		FldFllMode = FllFdrRng;
		FldFillP.process(Loc.x, Loc.y, FllClr, ContFll, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, AffectedArea);
		LstEdtMskOp = 3;
		// The bounds only grow: the new rectangle is the union of the old one and AffectedArea.
		SelAreaRect.setBounds(SelAreaRect.union(AffectedArea));
		return FldFllSelAreaOp;
	}
}
