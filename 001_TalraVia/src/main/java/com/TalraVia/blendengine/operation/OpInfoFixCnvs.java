/*
 * Operation record with Type 11 and no data; it keeps OpInfo's identity equals and its empty XML
 * output.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoFixCnvs extends OpInfo implements Serializable {
	static final long serialVersionUID = -6493897924132041002L;

	public OpInfoFixCnvs() {
		super(11);
	}
}
