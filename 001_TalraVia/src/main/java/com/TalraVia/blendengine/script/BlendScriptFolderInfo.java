/*
 * Holds a folder's name, description and visibility flag; toString returns only the name, so
 * components that render items through toString show just that text.
 */
package com.TalraVia.blendengine.script;

public class BlendScriptFolderInfo
{
	public final String Name;
	public final String Description;
	public final boolean Visible;
	
	public BlendScriptFolderInfo(String name, String description, boolean visible)
	{
		this.Name = name;
		this.Description = description;
		this.Visible = visible;
	}
	
	@Override
	public final String toString()
	{
		return this.Name;
	}
}
