/*
 * Immutable capture of engine state at one restart point. It records the snapshot's place in its
 * set, window and list, the op index, the blend op, and the colour and mask source states. It also
 * holds the colour-mask info with its source list indices, the snapshot image, and positions in
 * the blend, fix, thumbnail and colour-mask info lists.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetBlnd;

import java.awt.image.BufferedImage;

public class BlendEngineSnapShot {

    public final int SnpShtSetIdx;
    public final int SnpShtWndIdx;
    public final int SnpShtIdx;

    public final int OpIdx;
    public final OpInfoSetBlnd Blnd;
    public final BlendEngineColourSrcState ColSrcState;
    public final BlendEngineMaskSrcState MskSrcState;
    public final BufferedImage SnapShotImage;
    public final BlendEngineClrMskInfo ClrMskInfo;
    public final int ClrMskInfoColSrcListIdx;
    public final int ClrMskInfoMskSrcListIdx;

    public final int BlndIdx;
    public final int FixIdx;
    public final int ThmbIdx;
    public final int ClrMskInfoIdx;

    /**
     * Parameters run in a different order from the fields, and newStnclSrc fills MskSrcState;
     * check each position when adding arguments, since many ints sit side by side.
     */
    public BlendEngineSnapShot(
            int newSnpShtSetIdx,
            int newSnpShtWndIdx,
            int newSnpShtIdx,
            int newOpIdx,
            OpInfoSetBlnd newBlnd,
            int newBlndIdx,
            int newFixIdx,
            int newThmbIdx,
            BlendEngineClrMskInfo newClrInfo,
            int newClrInfoColSrcListIdx,
            int newClrInfoMskSrcListIdx,
            int newClrInfoIdx,
            BlendEngineColourSrcState newColSrc,
            BlendEngineMaskSrcState newStnclSrc,
            BufferedImage newSnapShot) {

        SnpShtSetIdx = newSnpShtSetIdx;
        SnpShtWndIdx = newSnpShtWndIdx;
        SnpShtIdx = newSnpShtIdx;
        OpIdx = newOpIdx;
        Blnd = newBlnd;
        BlndIdx = newBlndIdx;
        FixIdx = newFixIdx;
        ThmbIdx = newThmbIdx;
        ClrMskInfo = newClrInfo;
        ClrMskInfoColSrcListIdx = newClrInfoColSrcListIdx;
        ClrMskInfoMskSrcListIdx = newClrInfoMskSrcListIdx;
        ClrMskInfoIdx = newClrInfoIdx;
        ColSrcState = newColSrc;
        MskSrcState = newStnclSrc;
        SnapShotImage = newSnapShot;
    }

    /**
     * Shows only OpIdx, so snapshots with the same op index print alike.
     */
    @Override
    public String toString() {
        return "Restart Point: " + OpIdx;
    }
}
