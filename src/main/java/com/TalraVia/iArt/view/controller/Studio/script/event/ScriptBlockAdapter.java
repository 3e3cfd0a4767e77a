/*
 * Implements every ScriptBlockListener callback as an empty method, so a subclass overrides only
 * the events it needs and ignores the rest.
 */
package com.TalraVia.iArt.view.controller.Studio.script.event;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.Vector;

public class ScriptBlockAdapter implements ScriptBlockListener {	
	public void blockStartedAction() { } // Override
	public void blockCompletedAction(int newBlendStartIdx, Vector<OpInfo> newCompletedContent) { } // Override
	public void blockCancelledAction() { } // Override
    public void blockFailedAction() { } // Override

    public ScriptBlockAdapter() { } // Constructor
}
