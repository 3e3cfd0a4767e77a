/*
 * Records a list of affine transforms for the mask source together with the source and canvas
 * sizes, under Type 60. The array and both sizes are stored as given, without copies.
 */
package com.TalraVia.blendengine.operation;

import com.TalraVia.awt.geom.AffineTransformElement;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Arrays;

public class OpInfoSetMskSrcAfnTrns extends OpInfo implements Serializable {
	static final long serialVersionUID = 8362917057416476374L;

	public final AffineTransformElement[] Trns;

	public final Dimension MskSrcSize;

	public final Dimension CnvsSize;

	public OpInfoSetMskSrcAfnTrns(AffineTransformElement[] trns,
			Dimension srcSize, Dimension cnvsSize) {
		super(60);
		this.Trns = trns;
		this.MskSrcSize = srcSize;
		this.CnvsSize = cnvsSize;
	}

	/**
	 * Only the transform arrays decide equality, compared element by element with equals. The
	 * sizes are ignored, and two null arrays compare equal.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetMskSrcAfnTrns) {
			OpInfoSetMskSrcAfnTrns oia = (OpInfoSetMskSrcAfnTrns) obj;
			return Arrays.equals(this.Trns, oia.Trns);
		}
		return false;
	}
}
