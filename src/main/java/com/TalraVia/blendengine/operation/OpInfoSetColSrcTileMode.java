/*
 * Records whether the colour source is tiled, written as the Tile element.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		Element Tile = newDoc.createElement("Tile");
		// The boolean is written as the text true or false.
		Tile.appendChild(newDoc.createTextNode(String.valueOf(SrcTile)));
		newParent.appendChild(Tile);
	}
}
