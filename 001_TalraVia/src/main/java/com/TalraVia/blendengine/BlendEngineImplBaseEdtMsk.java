/*
 * Selection-mask edits that fill the whole mask or clear it. Both follow one order: save the mask
 * and its bounds into the quick-undo copy when needed, record the op in OpList unless Rbld is set,
 * then change the mask, set LstEdtMskOp and reset SelAreaRect.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;

abstract class BlendEngineImplBaseEdtMsk extends BlendEngineImplBaseBlnd implements BlendEngine{
	
	public BlendEngineImplBaseEdtMsk(Dimension BlendSize, ColorSpace ColSpace, int ColMdl, ProgressListener ProgList){
		super(BlendSize, ColSpace, ColMdl, ProgList);
	}
	
	//fill
	public final OpInfoEdtSelAreaFll fllSelArea(boolean Linked, ProgressListener PrgLs){
		OpInfoEdtSelAreaFll FllSelAreaOp = new OpInfoEdtSelAreaFll();
		// The quick-undo copy is skipped only for a linked call whose current op has UndoOp.Type
		// 10; because && short-circuits, OpList is read only when Linked is true.
		if(!(Linked && Linked && (OpList.get(OpListIdx).UndoOp.Type==10))){
			QckUndoSelAreaRect.setBounds(SelAreaRect);
			QckUndoSelAreaState = 1;
			System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		}
		if(!Rbld){
			if(!Linked){
				// Unlinked ops are inserted just after the current index, which then points at
				// them.
				OpList.add(++OpListIdx,new BlendEngineImplBase.OpUndoInfo(FllSelAreaOp));
			}else{
				OpList.get(OpListIdx).LinkOpList.add(FllSelAreaOp);
				// A linked op lives in the current op's LinkOpList, so the caller gets null.
				FllSelAreaOp = null;
			}
		}
		for(int y = 0;y < CnvsHeight;y++){
			// Row starts come from SelAreaIndxLkup, so pixel (x, y) is SelAreaB[x +
			// SelAreaIndxLkup[y]].
			int c = SelAreaIndxLkup[y];
			for(int x = 0;x < CnvsWidth;x++){
				SelAreaB[x + c] = (byte)255;
			}
		}
		LstEdtMskOp = 1;
		SelAreaRect.setBounds(CnvsSizeRect);
		return FllSelAreaOp;
	}
	
	public final OpInfoEdtSelAreaClr clrSelArea(boolean Linked, ProgressListener PrgLs){
		OpInfoEdtSelAreaClr ClrSelAreaOp = new OpInfoEdtSelAreaClr();
		if(!(Linked && Linked &&(OpList.get(OpListIdx).UndoOp.Type==10))){
			QckUndoSelAreaRect.setBounds(SelAreaRect);
			QckUndoSelAreaState = 1;
			System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		}
		if(!Rbld){
			if(!Linked){
				OpList.add(++OpListIdx,new BlendEngineImplBase.OpUndoInfo(ClrSelAreaOp));
			}else{
				OpList.get(OpListIdx).LinkOpList.add(ClrSelAreaOp);
				ClrSelAreaOp = null;
			}
		}
		Graphics2D C = SelArea.createGraphics();
		C.setColor(Color.BLACK);
		C.fillRect(0,0,SelArea.getWidth(),SelArea.getHeight());
		LstEdtMskOp = 0;
		SelAreaRect.setBounds(BlendEngineConstants.EMPTY_RECT);
		return ClrSelAreaOp;
	}
}
