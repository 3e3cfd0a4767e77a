/*
 * Operation record with no fields; every instance equals any other instance of this class.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoPopMskSrc extends OpInfo  {
	/*
	 * Constructor
	 */
	public OpInfoPopMskSrc() {
		super(8);
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof OpInfoPopMskSrc;
	}
}
