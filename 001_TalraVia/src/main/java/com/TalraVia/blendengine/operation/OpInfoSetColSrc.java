/*
 * Operation record with Type 1 that adds a final SetSrcType; the Lib variant passes 0 and the Pure
 * variant passes 1.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoSetColSrc extends OpInfo implements Serializable {
	static final long serialVersionUID = 7594939217467907985L;

	public final int SetSrcType;

	public OpInfoSetColSrc(int setSrcType) {
		super(1);
		this.SetSrcType = setSrcType;
	}
}
