package com.TalraVia.blendengine.operation;

public class OpInfoSetColSrcTileMode extends OpInfo {
	/*
	 * Tile mode of the colour source
	 */
	public final boolean SrcTile;

	/*
	 * Constructor
	 */
	public OpInfoSetColSrcTileMode(boolean newTile) {
		super(5);
		SrcTile = newTile;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetColSrcTileMode) {
			OpInfoSetColSrcTileMode d = (OpInfoSetColSrcTileMode)obj;
			return SrcTile==d.SrcTile;
		} else
			return false;
	}
}
