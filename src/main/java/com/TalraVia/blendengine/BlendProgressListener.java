/*
 * Extends ProgressListener with progress events tied to an operation and a rectangle. Four
 * overloads add an optional process name, an optional int progress, or both; each returns a
 * boolean.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Rectangle;

public interface BlendProgressListener extends ProgressListener {
    public boolean progressEvent(OpInfo newOp,Rectangle newArea);
    public boolean progressEvent(OpInfo newOp,Rectangle newArea,int newProgress);
    public boolean progressEvent(OpInfo newOp,Rectangle newArea,String newProcessName);
    public boolean progressEvent(OpInfo newOp,Rectangle newArea, String newProcessName,int newProgress);

}
