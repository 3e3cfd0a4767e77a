/*
 * Operation record with Type 10 that adds a final MskEdtType, whose value the subclass
 * constructors choose.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoEdtSelArea extends OpInfo implements Serializable {
	static final long serialVersionUID = 1066940087527435153L;

	public final int MskEdtType;

	public OpInfoEdtSelArea(int mskEdtType) {
		super(10);
		this.MskEdtType = mskEdtType;
	}
}
