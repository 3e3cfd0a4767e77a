/*
 * Copies BlndCnvs into FxdCnvs as a logged, undoable op; outside a rebuild, checkFixLinkOps
 * decides from the newest logged op whether the copy is skipped.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.color.ColorSpace;

public abstract class BlendEngineImplBaseFix extends BlendEngineImplBaseEdtMskFldFll {	
	/**
	 * True only when the newest op has type 11 and has either exactly one linked op or no linked
	 * op of type 10; an empty list gives false.
	 */
	protected final boolean checkFixLinkOps() {
		BlendEngineImplBase.OpUndoInfo OpUndoInfo = null;
		if (OpListIdx>=0 && (OpUndoInfo = (BlendEngineImplBase.OpUndoInfo)OpList.get(OpListIdx)).UndoOp.Type==11) {
			if (OpUndoInfo.LinkOpList.size()==1) return true;
			for (int i = 0; i < OpUndoInfo.LinkOpList.size(); i++) {
				if (((OpInfo)OpUndoInfo.LinkOpList.get(i)).Type==10) return false;
			}
			return true;
		} else return false;
	}
	BlendEngineImplBaseFix(Dimension CnvsSize, ColorSpace ICCPrflOut, int CnvsSmplBts, ProgressListener PrgrssLstnr) {
		super(CnvsSize, ICCPrflOut, CnvsSmplBts, PrgrssLstnr);
	}
	/*******************************************************************************************************************
	* fixCnvs :
	*******************************************************************************************************************/
	public final OpInfoFixCnvs fixCnvs(boolean LinkOp, ProgressListener PrgrssLstnr) {
		if (PrgrssLstnr!=null) {
			PrgrssLstnr.progressEvent("Fixing library BlendSource");
		}
		// Equivalent to Rbld || !checkFixLinkOps(), so a rebuild always copies.
		if (Rbld || !Rbld && !checkFixLinkOps()) {
			System.out.println("Fixing...");
			
			OpInfoFixCnvs CrntInc = new OpInfoFixCnvs();
			
			if (!Rbld) {

				// Saves FxdCnvs for quick undo before the final copy overwrites it.
				copy(FxdCnvs, QckUndoFxdCnvs);
				QckUndoFxdCnvsState = 1;
				
				if (!LinkOp) {
					OpList.add(++OpListIdx, new OpUndoInfo(CrntInc));
				} else {
					((OpUndoInfo)OpList.get(OpListIdx)).LinkOpList.add(CrntInc);
					// A linked fix joins the head entry, and the caller gets null.
					CrntInc = null;
				}
			} else {
				QckUndoFxdCnvsState = 0;
			}
			copy(BlndCnvs, FxdCnvs);
			return CrntInc;
		} else {
			return null;
		}
	}
}
