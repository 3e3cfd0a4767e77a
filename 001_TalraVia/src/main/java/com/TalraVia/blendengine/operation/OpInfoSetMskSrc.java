/*
 * Operation record with Type 50 that adds a final SetSrcType; the Lib variant passes 0 and the
 * Pure variant passes 1.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoSetMskSrc extends OpInfo implements Serializable {
	static final long serialVersionUID = 9131092569550180964L;

	public final int SetSrcType;

	public OpInfoSetMskSrc(int setSrcType) {
		super(50);
		this.SetSrcType = setSrcType;
	}
}
