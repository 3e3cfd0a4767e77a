/*
 * Records a blend setting as a copied Point, whose x and y are written as Blend and Amount.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetBlnd extends OpInfo implements Serializable {
	static final long serialVersionUID = 2632907570840423845L;

	public final Point Blnd;

	public OpInfoSetBlnd(Point blnd) {
		super(9);

		this.Blnd = new Point(blnd);
	}

	/**
	 * Equal only when both coordinates match; for example, (2,50) equals (2,50) but not (2,60).
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetBlnd) {
			OpInfoSetBlnd oib = (OpInfoSetBlnd) obj;
			return this.Blnd.equals(oib.Blnd);
		}
		return false;
	}

	/**
	 * For Point(2,50), this writes Blend 2, then Amount 50.
	 */
	public final void writeXML(Document doc, Element element) {
		Node valNd = doc.createElement("Blend");
		valNd.appendChild(doc.createTextNode(String.valueOf(this.Blnd.x)));
		element.appendChild(valNd);

		Node amntNd = doc.createElement("Amount");
		amntNd.appendChild(doc.createTextNode(String.valueOf(this.Blnd.y)));
		element.appendChild(amntNd);
	}

}
