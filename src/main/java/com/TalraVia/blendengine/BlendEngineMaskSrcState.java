/*
 * Immutable record of the mask source setup at one point: the source, modifier, affine transform
 * and tile mode ops, each with its index, plus an index into the source stack list.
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

    public final int SrcIdx;
    public final int SrcModIdx;
    public final int SrcTrnsIdx;
    public final int SrcTileIdx;

    public final int SrcStckListIdx;
    
    /**
     * Arguments come in the order source, modifier, tile mode, transform, each followed by its
     * index, which differs from the field order; swapping the tile and transform indices compiles
     * but stores them wrongly.
     */
    public BlendEngineMaskSrcState(OpInfoSetMskSrc newSrc,int newSrcIdx,OpInfoSetMskSrcMod newSrcMod,int newSrcModIdx, OpInfoSetMskSrcTileMode newSrcTile,int newSrcTileIdx, OpInfoSetMskSrcAfnTrns newSrcTrns, int newSrcTrnsIdx,int newSrcStckListIdx){
        Src=newSrc;
        SrcMod=newSrcMod;
        SrcTrns=newSrcTrns;
        SrcTile=newSrcTile;
        
        SrcIdx=newSrcIdx;
        SrcModIdx=newSrcModIdx;
        SrcTrnsIdx=newSrcTrnsIdx;
        SrcTileIdx=newSrcTileIdx;

        SrcStckListIdx=newSrcStckListIdx;
    }

}
