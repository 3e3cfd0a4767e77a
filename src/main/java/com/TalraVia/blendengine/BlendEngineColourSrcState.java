/*
 * Immutable snapshot of a colour source's settings: the source op and its modifier, tile mode and
 * affine transform ops, each paired with an int index, plus one more index for its place in a
 * stack list. The constructor sets every field once and does not check that an index matches its
 * op.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;

public class BlendEngineColourSrcState {
	public BlendEngineColourSrcState(OpInfoSetColSrc newSrc, int newSrcIdx, OpInfoSetColSrcMod newSrcMod, int newSrcModIdx, OpInfoSetColSrcTileMode newSrcTile, int newSrcTileIdx, OpInfoSetColSrcAfnTrns newSrcTrns, int newSrcTrnsIdx, int newSrcStckListIdx) {
		Src = newSrc;
		SrcMod = newSrcMod;
		SrcTrns = newSrcTrns;
		SrcTile = newSrcTile;
		SrcIdx = newSrcIdx;
		SrcModIdx = newSrcModIdx;
		SrcTrnsIdx = newSrcTrnsIdx;
		SrcTileIdx = newSrcTileIdx;
		SrcStckListIdx = newSrcStckListIdx;
	}
	public final OpInfoSetColSrc Src;
	public final OpInfoSetColSrcMod SrcMod;
	public final OpInfoSetColSrcAfnTrns SrcTrns;
	public final OpInfoSetColSrcTileMode SrcTile;
	
	public final int SrcIdx;
	public final int SrcModIdx;
	public final int SrcTrnsIdx;
	public final int SrcTileIdx;
	public final int SrcStckListIdx;
}
