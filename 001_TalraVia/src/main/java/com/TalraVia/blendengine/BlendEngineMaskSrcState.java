/*
 * Immutable record of mask-source settings kept in a snapshot: the current source, modification,
 * affine-transform and tile-mode operations, each paired with its index in the matching list. The
 * constructor takes pairs of operation and index, with tile mode before transform, and
 * restoreSnpSht copies the fields back.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;

public class BlendEngineMaskSrcState {
	public final OpInfoSetMskSrc Src;
	public final OpInfoSetMskSrcMod SrcMod;
	public final OpInfoSetMskSrcAfnTrns SrcTrns;
	public final OpInfoSetMskSrcTileMode SrcTile;
	public final int SrcIdx,SrcModIdx,SrcTrnsIdx,SrcTileIdx;

	public BlendEngineMaskSrcState(OpInfoSetMskSrc mskSrc,int mskSrcIdx,OpInfoSetMskSrcMod mskSrcMod,int mskSrcModIdx,OpInfoSetMskSrcTileMode mskTile,int mskSrcTileIdx,OpInfoSetMskSrcAfnTrns mskTrns,int mskSrcTrnsIdx) {
		Src=mskSrc;
		SrcMod=mskSrcMod;
		SrcTrns=mskTrns;
		SrcTile=mskTile;
		SrcIdx=mskSrcIdx;
		SrcModIdx=mskSrcModIdx;
		SrcTrnsIdx=mskSrcTrnsIdx;
		SrcTileIdx=mskSrcTileIdx;
	}
}
