/*
 * Records mask source adjustments under Type 55: brightness and contrast packed into a copied
 * Point, and an integer of transform flags. equals compares both fields. writeXML emits Brightness
 * and Contrast, then a Transform element whose children follow the flag bits.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetMskSrcMod extends OpInfo implements Serializable {
	static final long serialVersionUID = -1497276585007223127L;

	public final Point BrtnsCtrst;

	public final int Trns;

	public OpInfoSetMskSrcMod(Point brtnsCtrst, int trns) {
		super(55);

		this.BrtnsCtrst = new Point(brtnsCtrst);

		this.Trns = trns;
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetMskSrcMod) {
			OpInfoSetMskSrcMod ois = (OpInfoSetMskSrcMod) obj;
			return this.BrtnsCtrst.equals(ois.BrtnsCtrst)
					&& this.Trns == ois.Trns;
		}
		return false;
	}

	public final void writeXML(Document doc, Element element) {
		// x holds brightness and y holds contrast; BrtnsCtrst (20,-10) writes 20 and -10.
		Node brtNd = doc.createElement("Brightness");
		brtNd.appendChild(doc.createTextNode(String
				.valueOf(this.BrtnsCtrst.x)));
		element.appendChild(brtNd);

		Node ctrstNd = doc.createElement("Contrast");
		ctrstNd.appendChild(doc.createTextNode(String
				.valueOf(this.BrtnsCtrst.y)));
		element.appendChild(ctrstNd);

		// Transform bits: 1 = invert, 2 = flip x, 4 = flip y
		Node trnsNd = doc.createElement("Transform");
		// Children come out in the order FlipX, FlipY, Invert; for example, Trns 3 gives FlipX
		// then Invert. A value of 0 or anything above 7 still appends Transform but leaves it
		// empty.
		switch (Trns) {
		case 2:
			trnsNd.appendChild(doc.createElement("FlipX"));
			break;
		case 4:
			trnsNd.appendChild(doc.createElement("FlipY"));
			break;
		case 6:
			trnsNd.appendChild(doc.createElement("FlipX"));
			trnsNd.appendChild(doc.createElement("FlipY"));
			break;
		case 3:
			trnsNd.appendChild(doc.createElement("FlipX"));
			trnsNd
					.appendChild(doc
							.createElement("Invert"));
			break;
		case 5:
			trnsNd.appendChild(doc.createElement("FlipY"));
			trnsNd
					.appendChild(doc
							.createElement("Invert"));
			break;
		case 7:
			trnsNd.appendChild(doc.createElement("FlipX"));
			trnsNd.appendChild(doc.createElement("FlipY"));
			trnsNd
					.appendChild(doc
							.createElement("Invert"));
			break;
		case 1:
			trnsNd.appendChild(doc.createElement("Invert"));
			break;
		}
		element.appendChild(trnsNd);
	}
}
