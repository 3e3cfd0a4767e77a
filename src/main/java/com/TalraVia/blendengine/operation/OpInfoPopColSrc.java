/*
 * Operation record with no fields; every instance equals any other instance of this class.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoPopColSrc extends OpInfo {
	/*
	 * Constructor
	 */
	public OpInfoPopColSrc() {
		super(2);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof OpInfoPopColSrc;
	}
}
