/*
 * Bundles a list of blend operations with the listener that gets blend progress and the listener
 * that gets block lifecycle events, so a processor can run them as one unit.
 */
package com.TalraVia.iArt.view.controller.Studio.script;

import com.TalraVia.blendengine.BlendProgressListener;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.script.event.ScriptBlockListener;

import java.util.Vector;

public class ScriptBlock {	
	// Script Block Vars --------		
	public final Vector<OpInfo> Content;
	public final BlendProgressListener ContentListener;
	public final ScriptBlockListener BlockListener;
	//---------------------------------

	public ScriptBlock(Vector<OpInfo> newContent, BlendProgressListener newListener, ScriptBlockListener newBlockListener) {
		Content = newContent;
		ContentListener = newListener;
		BlockListener = newBlockListener;
	}	
}
