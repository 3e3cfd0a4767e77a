package com.TalraVia.blendengine.operation;

public class OpInfoSetColSrc extends OpInfo {
	/*
	 * The type of data used to render the colour source
	 */
	public final int SetSrcType;

	/*
	 * Constructor
	 */
	public OpInfoSetColSrc(int newSetSrcType) {
		// The OpInfo type is always 0 here, and subclasses choose SetSrcType.
		super(0);
		SetSrcType = newSetSrcType;
	}
}
