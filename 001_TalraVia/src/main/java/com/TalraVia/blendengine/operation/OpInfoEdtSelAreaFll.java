/*
 * Edit record with MskEdtType 1 and no data of its own, so all instances compare equal.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoEdtSelAreaFll extends OpInfoEdtSelArea implements
		Serializable {
	static final long serialVersionUID = -4555690717423659101L;

	public OpInfoEdtSelAreaFll() {
		super(1);
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoEdtSelAreaFll) {
			return true;
		}
		return false;
	}
}
