/*
 * Records a grey mask intensity with SetSrcType 1, stored as a Color whose red, green and blue are
 * equal.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetMskSrcPure extends OpInfoSetMskSrc implements
		Serializable {
	static final long serialVersionUID = -6837388383613930607L;

	public final Color SrcCol;

	/**
	 * Intensity must lie between 0 and 255, or the Color constructor throws
	 * IllegalArgumentException; for example, 128 gives (128,128,128).
	 */
	public OpInfoSetMskSrcPure(int intensity) {
		super(1);
		this.SrcCol = new Color(intensity, intensity, intensity);
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetMskSrcPure) {
			OpInfoSetMskSrcPure ois = (OpInfoSetMskSrcPure) obj;
			return this.SrcCol.equals(ois.SrcCol);
		}
		return false;
	}

	/**
	 * All three channels are equal, so only red is written, under Intensity.
	 */
	public final void writeXML(Document doc,
			Element element) {
		Node intNd = doc.createElement("Intensity");
		intNd.appendChild(
				doc.createTextNode(String.valueOf(this.SrcCol.getRed())));
		element.appendChild(intNd);
	}

}
