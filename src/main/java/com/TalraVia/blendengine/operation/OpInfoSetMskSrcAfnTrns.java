/*
 * Records an affine transform for the mask source with the mask source size and canvas size;
 * equality uses only the transform arrays.
 */
package com.TalraVia.blendengine.operation;

import com.mivavik.awt.geom.AffineTransformElement;

import java.awt.Dimension;

public class OpInfoSetMskSrcAfnTrns extends OpInfo {
	public final AffineTransformElement[] Trns;
	public final Dimension MskSrcSize;
	public final Dimension CnvsSize;
	
	public OpInfoSetMskSrcAfnTrns(AffineTransformElement[] newTrns, Dimension newSrcSize, Dimension newCnvsSize) {
		super(10);
		// Stores the caller's array and dimensions by reference without copying them.
		Trns = newTrns;
		MskSrcSize = newSrcSize;
		CnvsSize = newCnvsSize;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetMskSrcAfnTrns) {
			OpInfoSetMskSrcAfnTrns d = (OpInfoSetMskSrcAfnTrns)obj;
			// Arrays.equals matches element by element in order, and two null arrays count as
			// equal.
			return java.util.Arrays.equals(Trns, d.Trns);
		} else
			return false;
	}
}
