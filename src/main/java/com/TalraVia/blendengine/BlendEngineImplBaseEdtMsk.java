/*
 * Selection-mask editing built on the blending base. Fill, clear and invert each rewrite the whole
 * mask, record an op right after the current op-list index, and reset the mask's bounding
 * rectangle. Before any change, each copies the current mask bytes and rectangle into the
 * quick-undo buffers and marks that state full. Two queries walk the op list backward from the
 * current index to find recent mask edits.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaInvrt;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.util.ArrayList;

abstract class BlendEngineImplBaseEdtMsk extends BlendEngineImplBaseBlnd implements BlendEngine{
	
	public BlendEngineImplBaseEdtMsk(Dimension newSize, ColorSpace newColSpce, int newColMdl,ProgressListener newProgressProc) {
		super(newSize, newColSpce, newColMdl, newProgressProc);
	}
	
	@Override
	public OpInfoEdtSelAreaFll fllSelArea(ProgressListener newProgressProc) {
		clearPrvSelArea(newProgressProc);
		OpInfoEdtSelAreaFll FllOp = new OpInfoEdtSelAreaFll();
		
		// The quick-undo snapshot is taken before the mask is redrawn, so it holds the selection
		// as it was before this edit.
		QckUndoSelAreaRect.setBounds(SelAreaRect);
		QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
		System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		// Pre-incrementing places the new op just after the current position and leaves OpListIdx
		// pointing at it.
		OpList.add(++OpListIdx, FllOp);
		
		Graphics2D g2D = SelArea.createGraphics();
		g2D.setColor(Color.WHITE);
		g2D.fillRect(0, 0, SelArea.getWidth(),SelArea.getHeight());
		
		LstEdtMskOp = OP_EDT_SEL_AREA_FILL;
		SelAreaRect.setBounds(CnvsSizeRect);
		return FllOp;
	}
	
	@Override
	public OpInfoEdtSelAreaClr clrSelArea(ProgressListener newProgressProc) {
		clearPrvSelArea(newProgressProc);
		OpInfoEdtSelAreaClr ClrOp = new OpInfoEdtSelAreaClr();
		
		QckUndoSelAreaRect.setBounds(SelAreaRect);
		QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
		System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		OpList.add(++OpListIdx, ClrOp);
		
		// A clear also records the current colour and mask source indexes and the result of the
		// composition-reset check.
		ClrMskInfoList.add(++ClrMskInfoListIdx, new BlendEngineClrMskInfo(ClrOp, ColSrcListIdx, MskSrcListIdx, checkCnvsCompositionReset()));
		
		Graphics2D g2D = SelArea.createGraphics();
		g2D.setColor(Color.BLACK);
		g2D.fillRect(0, 0, SelArea.getWidth(),SelArea.getHeight());
		
		LstEdtMskOp = OP_EDT_SEL_AREA_CLR;
		// A cleared mask gets empty bounds, while fill and invert set bounds that span the canvas.
		SelAreaRect.setBounds(EMPTY_RECT);
		return ClrOp;
	}
	
	@Override
	public OpInfoEdtSelAreaInvrt invrtSelArea(Rectangle newUpdateRect, ProgressListener newProgressProc) {
		clearPrvSelArea(newProgressProc);
		OpInfoEdtSelAreaInvrt InvrtOp = new OpInfoEdtSelAreaInvrt();
		
		QckUndoSelAreaRect.setBounds(SelAreaRect);
		QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
		System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		OpList.add(++OpListIdx, InvrtOp);
		
		// Invert every mask byte over the whole canvas
		for(int y = 0;y<CnvsHeight;y++) {
			// The lookup gives where row y starts in SelAreaB, so iy+x is that pixel's byte index.
			int iy = SelAreaIndxLkup[y];
			for(int x = 0;x<CnvsWidth;x++) {
				int i = (iy+x);
				// Bytes are signed, but the cast keeps the low 8 bits, so 0 becomes 255 (stored as
				// -1), and 255 (stored as -1) gives 256, which wraps to 0.
				SelAreaB[i] = (byte) (255-SelAreaB[i]);
			}
		}
		
		LstEdtMskOp = OP_EDT_SEL_AREA_INVRT;
		SelAreaRect.setBounds(CnvsSizeRect);
		return InvrtOp;
	}
	
	@Override
	public OpInfoEdtSelArea[] getLastSelAreaEdts(ProgressListener newProgressProc) {
		ArrayList<OpInfoEdtSelArea> newOps = new ArrayList<>();
		OpInfo newOp;
		for(int newOpIdx = OpListIdx; newOpIdx>=0;newOpIdx--) {
			// Stops at the first null entry, non-mask op or clear edit, so the result is the
			// unbroken run of mask edits since the last clear, newest first, without the clear;
			// for [Clr, Fll, Invrt] at index 2 it returns [Invrt, Fll].
			if((newOp = OpList.get(newOpIdx))==null || newOp.Type != OP_EDT_SEL_AREA || ((OpInfoEdtSelArea) newOp).MskEdtType == OP_EDT_SEL_AREA_CLR) {
				break;
			}
			if(newOp.Type == OP_EDT_SEL_AREA) {
				newOps.add((OpInfoEdtSelArea) newOp);
			}
		}
		return newOps.toArray(new OpInfoEdtSelArea[newOps.size()]);
	}
	
	@Override
	public OpInfoEdtSelArea getLastSelAreaEdt(ProgressListener newProgressProc) {
		OpInfo newUndoOp;
		for(int i = OpListIdx; i>=0;i--) {
			newUndoOp = OpList.get(i);
			// Unlike getLastSelAreaEdts, this skips other op types and returns the newest mask
			// edit of any kind, a clear included, or null if there is none.
			if(newUndoOp.Type == OP_EDT_SEL_AREA) {
				return (OpInfoEdtSelArea) newUndoOp;
			}
		}
		return null;
	}
}
