/*
 * Holds a fixed record of engine state at one operation: its position in a snapshot set and
 * window, the operation and link indices, a blend setting with its index, the colour and mask
 * source states, and an image. The constructor sets every field once and stores the objects as
 * given, without copying them.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetBlnd;

import java.awt.image.BufferedImage;

public class BlendEngineSnapShot {

	public final int SnpShtSetIdx, SnpShtWndIdx;

	public final int SnpShtIdx;

	public final int OpIdx, OpLinkIdx;

	public final OpInfoSetBlnd Blnd;
	public final int BlndIdx;

	public final BlendEngineColourSrcState ColSrcState;

	public final BlendEngineMaskSrcState MskSrcState;

	public final BufferedImage SnapShotImage;

	public BlendEngineSnapShot(int snpShtSetIdx, int snpShtWndIdx,
			int snpShtIdx, int opIdx,
			int opLinkIdx, OpInfoSetBlnd blnd,
			int blndIdx,
			BlendEngineColourSrcState colSrcState,
			BlendEngineMaskSrcState mskSrcState, BufferedImage snapShotImage) {

		this.SnpShtSetIdx = snpShtSetIdx;
		this.SnpShtWndIdx = snpShtWndIdx;

		this.SnpShtIdx = snpShtIdx;

		this.OpIdx = opIdx;
		this.OpLinkIdx = opLinkIdx;

		this.Blnd = blnd;
		this.BlndIdx = blndIdx;

		this.ColSrcState = colSrcState;
		this.MskSrcState = mskSrcState;

		this.SnapShotImage = snapShotImage;
	}

	/**
	 * Only OpIdx is shown, so two snapshots of the same operation print alike; for example, OpIdx
	 * 7 gives "Restart Point: 7".
	 */
	public final String toString() {
		return new StringBuffer().append("Restart Point: ").append(
				String.valueOf(this.OpIdx)).toString();
	}
}
