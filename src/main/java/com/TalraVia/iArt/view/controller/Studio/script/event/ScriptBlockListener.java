/*
 * Callbacks for a script block that starts, completes with its start op index and content, is
 * cancelled, or fails.
 */
package com.TalraVia.iArt.view.controller.Studio.script.event;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.Vector;

public interface ScriptBlockListener {	
	public void blockStartedAction();
	public void blockCompletedAction(int newBlendStartIdx, Vector<OpInfo> newCompletedContent);	
	public void blockCancelledAction();
    public void blockFailedAction();
}
