/*
 * Immutable record of one clear-selection operation: the op, the colour and mask source list
 * indexes current when it ran, and the result of the composition-reset check at that moment.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;

class BlendEngineClrMskInfo {
	
	public BlendEngineClrMskInfo(OpInfoEdtSelAreaClr newClrOpInfo, int newClrMskInfoColSrcListIdx, int newClrMskInfoMskSrcListIdx, boolean newResetOp) {
		ClrOpInfo = newClrOpInfo;
		ResetOp = newResetOp;
		ClrMskInfoColSrcListIdx = newClrMskInfoColSrcListIdx;
		ClrMskInfoMskSrcListIdx = newClrMskInfoMskSrcListIdx;
	}
	
	public final OpInfoEdtSelAreaClr ClrOpInfo;
	
	public final boolean ResetOp;
	
	public final int ClrMskInfoColSrcListIdx;
	
	public final int ClrMskInfoMskSrcListIdx;
	
}
