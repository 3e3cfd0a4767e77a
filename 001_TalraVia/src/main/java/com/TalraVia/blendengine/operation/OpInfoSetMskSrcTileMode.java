/*
 * Operation record holding one mask-source tile flag under type code 65, which is passed to
 * OpInfo; equality compares only that flag, and an object of any other class is never equal.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoSetMskSrcTileMode extends OpInfo implements Serializable
{
	static final long serialVersionUID = 1860978385185300819L;
	
	public final boolean SrcTile;
	
	public OpInfoSetMskSrcTileMode(boolean srcTile)
	{
		super(65);
		this.SrcTile = srcTile;
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (obj instanceof OpInfoSetMskSrcTileMode)
		{
			final OpInfoSetMskSrcTileMode opInfo = (OpInfoSetMskSrcTileMode)obj;
			return SrcTile == opInfo.SrcTile;
		}
		
		return false;
	}
}
