package com.TalraVia.blendengine.script;

import java.net.URL;

/**
 * Holds a script's descriptive data: two version numbers, name, description, further-info text
 * with an int width, and three URLs; toString returns only the name for display.
 */
public class BlendScriptHeader
{
	public final double SrcLibVer;
	public final double BlndEngnVer;
	public final String Name;
	public final String Description;
	public final String FurtherInfo;
	public final int FurtherInfoWidth;
	public final URL Root;
	public final URL Resource;
	public final URL ThumbnailResource;
	
	/**
	 * Argument order (name, URLs, texts, width, then both versions) differs from the field order,
	 * so callers must follow this signature rather than the field list.
	 */
	public BlendScriptHeader(String name, URL root, URL resource, URL thumbnailResource,
			String description, String furtherInfo, int furtherInfoWidth, double srcLibVer, double blndEngnVer)
	{
		this.SrcLibVer = srcLibVer;
		this.BlndEngnVer = blndEngnVer;
		this.Name = name;
		this.Description = description;
		this.FurtherInfo = furtherInfo;
		this.FurtherInfoWidth = furtherInfoWidth;
		this.Root = root;
		this.Resource = resource;
		this.ThumbnailResource = thumbnailResource;
	}
	
	@Override
	public final String toString()
	{
		return this.Name;
	}
}
