/*
 * Operation record with no fields; every instance equals any other instance of this class.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoPshMskSrc extends OpInfo  {
	/*
	 * Constructor
	 */
	public OpInfoPshMskSrc() {
		super(7);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof OpInfoPshMskSrc;
	}
}
