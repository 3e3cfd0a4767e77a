/*
 * Records a set-blend operation whose Point packs two integers: x is written as the Blend element
 * and y as the Amount element.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoSetBlnd extends OpInfo {
	/*
	 * Blend
	 */
	public final Point Blnd;

	/*
	 * Constructor
	 */
	public OpInfoSetBlnd(Point newBlend) {
		super(12);
		// Copies the point so the caller's later edits cannot change this record.
		Blnd = new Point(newBlend);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetBlnd) {
			OpInfoSetBlnd d = (OpInfoSetBlnd)obj;
			// Equal only when both x and y match.
			return Blnd.equals(d.Blnd);
		} else
			return false;
	}

	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		// newSize is not used, so the output is the same at every size.
		Element x = newDoc.createElement("Blend");
		x.appendChild(newDoc.createTextNode(String.valueOf(Blnd.x)));
		newParent.appendChild(x);

		Element y = newDoc.createElement("Amount");
		y.appendChild(newDoc.createTextNode(String.valueOf(Blnd.y)));
		newParent.appendChild(y);
	}
}
