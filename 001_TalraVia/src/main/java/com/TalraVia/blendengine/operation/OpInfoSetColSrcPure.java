/*
 * Records one solid colour as the colour source, with SetSrcType 1.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetColSrcPure extends OpInfoSetColSrc implements
		Serializable {
	static final long serialVersionUID = -7613050972147636996L;

	public final Color SrcCol;

	public OpInfoSetColSrcPure(Color srcCol) {
		super(1);
		this.SrcCol = srcCol;
	}

	/**
	 * Color.equals compares the packed RGB value including alpha, so two records that differ only
	 * in alpha are unequal, even though alpha is never written.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetColSrcPure) {
			OpInfoSetColSrcPure ois = (OpInfoSetColSrcPure) obj;
			return this.SrcCol.equals(ois.SrcCol);
		}
		return false;
	}

	/**
	 * Writes Red, Green and Blue as integers from 0 to 255; for example, (255,128,0) gives 255,
	 * 128 and 0.
	 */
	public final void writeXML(Document doc,
			Element element) {
		Node redNd = doc.createElement("Red");
		redNd.appendChild(
				doc.createTextNode(String.valueOf(this.SrcCol.getRed())));
		element.appendChild(redNd);

		Node greenNd = doc.createElement("Green");
		greenNd.appendChild(
				doc.createTextNode(String.valueOf(this.SrcCol.getGreen())));
		element.appendChild(greenNd);

		Node blueNd = doc.createElement("Blue");
		blueNd.appendChild(
				doc.createTextNode(String.valueOf(this.SrcCol.getBlue())));
		element.appendChild(blueNd);
	}
}
