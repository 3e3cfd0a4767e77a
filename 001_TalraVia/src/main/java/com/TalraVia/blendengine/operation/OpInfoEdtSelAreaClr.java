/*
 * Edit record with MskEdtType 0 and no data of its own, so equals accepts any instance of this
 * class.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoEdtSelAreaClr extends OpInfoEdtSelArea implements
		Serializable {
	static final long serialVersionUID = -2576601345889208590L;

	public OpInfoEdtSelAreaClr() {
		super(0);
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoEdtSelAreaClr) {
			return true;
		}
		return false;
	}
}
