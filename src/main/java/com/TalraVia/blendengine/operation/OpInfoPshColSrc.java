/*
 * Operation record with no fields; every instance equals any other instance of this class.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoPshColSrc extends OpInfo  {
	/*
	 * Constructor
	 */
	public OpInfoPshColSrc() {
		super(1);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof OpInfoPshColSrc;
	}
}
