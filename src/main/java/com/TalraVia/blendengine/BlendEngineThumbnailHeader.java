/*
 * Serializable description of stored thumbnails: a colour model, a size and an int array of
 * entries.
 */
package com.TalraVia.blendengine;

import java.awt.Dimension;
import java.io.Serializable;

public class BlendEngineThumbnailHeader implements Serializable {

    private static final long serialVersionUID = -7207157692111050920L;

    public final int ThmbColMdl;
    public final Dimension ThmbSize;
    public final int[] ThmbEntries;

    public BlendEngineThumbnailHeader(int newThmbColMdl, Dimension newSize, int[] newEntries) {
        ThmbColMdl = newThmbColMdl;
        // The Dimension and the array are kept by reference, so later changes to either show
        // through.
        ThmbSize = newSize;
        ThmbEntries = newEntries;
    }
}
