/*
 * Serializable index entry for one snapshot; it locates the snapshot by set, window and list
 * position and links it to an op list index and a thumbnail index.
 */
package com.TalraVia.blendengine;

import java.io.Serializable;

public class BlendEngineSnapShotHeaderEntry implements Serializable {

    private static final long serialVersionUID = -3211155362231356304L;

    public final int SnpShtSetIdx;
    public final int SnpShtWndIdx;
    public final int SnpShtListIdx;
    public final int OpListIdx;
    public final int ThmbIdx;

    /**
     * Argument order is set, window, list, op, thumbnail.
     */
    public BlendEngineSnapShotHeaderEntry(int newSnpShtSetIdx, int newSnpShtWndIdx, int newSnpShtListIdx, int newOpListIdx, int newThmbIdx) {
        SnpShtSetIdx = newSnpShtSetIdx;
        SnpShtWndIdx = newSnpShtWndIdx;
        SnpShtListIdx = newSnpShtListIdx;
        OpListIdx = newOpListIdx;
        this.ThmbIdx = newThmbIdx;
    }
}
