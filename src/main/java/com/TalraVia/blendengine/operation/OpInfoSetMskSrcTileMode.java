package com.TalraVia.blendengine.operation;

/**Sets whether the mask source is tiled*/
public class OpInfoSetMskSrcTileMode extends OpInfo {
	
	// Variables
	public final boolean SrcTile;
	
	/**Sets whether the mask source is tiled
	 * 
	 * @param newTile	Whether the source is tiled
	 * */
	public OpInfoSetMskSrcTileMode(boolean newTile) {
		super(11);
		SrcTile = newTile;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetMskSrcTileMode) {
			OpInfoSetMskSrcTileMode d = (OpInfoSetMskSrcTileMode)obj;
			// Equal only to another tile mode op with the same tiling flag.
			return SrcTile == d.SrcTile;
		}
		return false;
	}
}
