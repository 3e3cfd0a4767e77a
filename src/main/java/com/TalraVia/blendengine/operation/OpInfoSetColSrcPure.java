/*
 * Records a solid colour source, passing 1 as the source type; the XML holds the red, green and
 * blue components.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Color;
import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoSetColSrcPure extends OpInfoSetColSrc {
	/*
	 * The colour to paint
	 */
	public final Color SrcCol;

	/*
	 * Constructor
	 */
	public OpInfoSetColSrcPure(Color newSourceColour) {
		super(1);
		SrcCol = newSourceColour;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetColSrcPure) {
			OpInfoSetColSrcPure d = (OpInfoSetColSrcPure)obj;
			// Color.equals also compares alpha, so two colours with the same RGB but different
			// alpha are not equal.
			return SrcCol.equals(d.SrcCol);
		} else
			return false;
	}
	
	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		// Each component is written as an integer from 0 to 255; alpha and newSize are not
		// written.
		Element Red = newDoc.createElement("Red");
		Red.appendChild(newDoc.createTextNode(String.valueOf(SrcCol.getRed())));
		newParent.appendChild(Red);

		Element Green = newDoc.createElement("Green");
		Green.appendChild(newDoc.createTextNode(String.valueOf(SrcCol.getGreen())));
		newParent.appendChild(Green);

		Element Blue = newDoc.createElement("Blue");
		Blue.appendChild(newDoc.createTextNode(String.valueOf(SrcCol.getBlue())));
		newParent.appendChild(Blue);
	}
}
