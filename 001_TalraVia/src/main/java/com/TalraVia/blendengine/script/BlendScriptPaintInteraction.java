/*
 * Takes every setting of a base interaction through the copy constructor and adds one color-source
 * selection flag.
 */
package com.TalraVia.blendengine.script;

public class BlendScriptPaintInteraction extends BlendScriptInteraction
{
	public final boolean ColSrcSelEnabled;
	
	public BlendScriptPaintInteraction(BlendScriptInteraction base, boolean colSrcSelEnabled)
	{
		super(base);
		
		this.ColSrcSelEnabled = colSrcSelEnabled;
	}
}
