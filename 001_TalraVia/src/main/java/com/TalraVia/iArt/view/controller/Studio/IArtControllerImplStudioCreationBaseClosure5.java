/*
 * Clip vector tied to a creation op: each insert through add(int, Object) goes to the superclass
 * first, then, unless op.Type is 1, sets op.EndBlendIndex from the blender's getOpIdx(null).
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.util.ClipVector;

class IArtControllerImplStudioCreationBaseClosure5 extends ClipVector {
	private final iArtControllerImplStudioCreationBase.StudioCreationOp op;
	
	IArtControllerImplStudioCreationBaseClosure5(iArtControllerImplStudioCreationBase.StudioCreationOp op) {
		super();
		this.op = op;
	}
	
	public final void add(int idx, Object o) {
		super.add(idx,o);
		if ((op.Type != 1)) {
			op.EndBlendIndex = op.controller.Blender.getOpIdx(null);
		}
	}
	
}
