/*
 * Serializable summary of stored snapshots: list, window and string limits, one entry per
 * snapshot, scratch sizes for fixed canvas and selection mask snapshots, and the colour model.
 */
package com.TalraVia.blendengine;

import java.io.Serializable;

public class BlendEngineSnapShotHeader implements Serializable {

    /**
     * Changing this value makes headers serialized with the old value fail to read back.
     */
    private static final long serialVersionUID = 6994976717116265845L;

    public final int SnpShtListLimit;
    public final int SnpShtWndLimit;

    public final int SnpShtListStrLimit;

    public final BlendEngineSnapShotHeaderEntry[] Entries;
    public final long FxdCnvsSnpShtScrtchSize;
    public final long SelMskSnpShtScrtchSize;

    public final int SnpShtColMdl;

    /**
     * The colour model comes first here but is declared last among the fields.
     */
    public BlendEngineSnapShotHeader(int newSnpShtColMdl, int newSnpShtListLimit, int newSnpShtWndLimit, int newSnpShtListStrLimit, BlendEngineSnapShotHeaderEntry[] newEntries, long newFxdCnvsSnpShtScrtchSize, long newSelMskSnpShtScrtchSize) {
        SnpShtColMdl = newSnpShtColMdl;

        SnpShtListLimit = newSnpShtListLimit;
        SnpShtWndLimit = newSnpShtWndLimit;

        SnpShtListStrLimit = newSnpShtListStrLimit;

        // Keeps the caller's array itself, so later changes to it show through.
        Entries = newEntries;

        FxdCnvsSnpShtScrtchSize = newFxdCnvsSnpShtScrtchSize;
        SelMskSnpShtScrtchSize = newSelMskSnpShtScrtchSize;
    }
}
