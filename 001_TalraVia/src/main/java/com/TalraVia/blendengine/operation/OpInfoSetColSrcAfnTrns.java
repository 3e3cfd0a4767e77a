/*
 * Records a list of affine transforms for the colour source together with the source and canvas
 * sizes, under Type 5. The array and both sizes are stored as given, without copies.
 */
package com.TalraVia.blendengine.operation;

import com.TalraVia.awt.geom.AffineTransformElement;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Arrays;

public class OpInfoSetColSrcAfnTrns extends OpInfo implements Serializable {
	static final long serialVersionUID = 3089385987219402132L;

	public final AffineTransformElement[] Trns;

	public final Dimension ColSrcSize;

	public final Dimension CnvsSize;

	public OpInfoSetColSrcAfnTrns(AffineTransformElement[] trns,
			Dimension srcSize, Dimension cnvsSize) {
		super(5);
		this.Trns = trns;
		this.ColSrcSize = srcSize;
		this.CnvsSize = cnvsSize;
	}

	/**
	 * Only the transform arrays decide equality, compared element by element with equals. The
	 * sizes are ignored, and two null arrays compare equal.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetColSrcAfnTrns) {
			OpInfoSetColSrcAfnTrns oia = (OpInfoSetColSrcAfnTrns) obj;
			return Arrays.equals(this.Trns, oia.Trns);
		}
		return false;
	}
}
