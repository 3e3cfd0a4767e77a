/*
 * Interaction subtype that copies every setting of a base interaction and adds nothing.
 */
package com.TalraVia.blendengine.script;

public class BlendScriptFixInteraction extends BlendScriptInteraction
{
	public BlendScriptFixInteraction(BlendScriptInteraction base)
	{
		super(base);
	}
}
