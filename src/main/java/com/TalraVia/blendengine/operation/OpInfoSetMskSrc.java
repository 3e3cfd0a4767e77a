package com.TalraVia.blendengine.operation;

public class OpInfoSetMskSrc extends OpInfo {
	/*
	 * The type of data used to render the mask source
	 */
	public final int SetSrcType;

	/*
	 * Constructor
	 */
	public OpInfoSetMskSrc(int newSetSrcType) {
		// The OpInfo type is always 6 here, and subclasses choose SetSrcType.
		super(6);
		SetSrcType = newSetSrcType;
	}
}
