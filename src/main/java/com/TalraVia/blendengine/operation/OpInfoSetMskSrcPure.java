package com.TalraVia.blendengine.operation;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**Sets a colour as the mask source*/
public class OpInfoSetMskSrcPure extends OpInfoSetMskSrc {
	
	// Variables
	public final Color SrcCol;
	
	/**Sets a colour as the source
	 * 
	 * @param newCol	Colour to set as the source
	 * */
	public OpInfoSetMskSrcPure(Color newCol) {
		super(1);
		SrcCol = newCol;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetMskSrcPure) {
			OpInfoSetMskSrcPure d = (OpInfoSetMskSrcPure)obj;
			// Objects.equals lets two ops with null colours compare equal.
			return Objects.equals(SrcCol, d.SrcCol);
		}
		return false;
	}
	
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		Element Colour = newDoc.createElement("Intensity");
		// Only the red channel is written as Intensity, so colours with the same red value save
		// identically.
		Colour.appendChild(newDoc.createTextNode(String.valueOf(SrcCol.getRed())));
		newParent.appendChild(Colour);
	}
}
