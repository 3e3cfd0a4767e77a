/*
 * Records colour source adjustments under Type 3: hue and saturation packed into one Point,
 * brightness and contrast into another, and an integer of transform flags. The constructor copies
 * both points. equals compares all three fields. writeXML emits Hue, Saturation, Brightness and
 * Contrast from the x and y coordinates, then a Transform element built from the flags.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetColSrcMod extends OpInfo implements Serializable {
	static final long serialVersionUID = 4788306488425505294L;

	public final Point HueSat;

	public final Point BrtnsCtrst;

	public final int Trns;

	public OpInfoSetColSrcMod(Point hueSat, Point brtnsCtrst, int trns) {
		super(3);

		this.HueSat = new Point(hueSat);

		this.BrtnsCtrst = new Point(brtnsCtrst);

		this.Trns = trns;
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetColSrcMod) {
			OpInfoSetColSrcMod ois = (OpInfoSetColSrcMod) obj;
			return this.HueSat.equals(ois.HueSat)
					&& this.BrtnsCtrst.equals(ois.BrtnsCtrst)
					&& this.Trns == ois.Trns;
		}
		return false;
	}

	public final void writeXML(Document doc, Element element) {
		// x holds hue and y holds saturation; HueSat (10,-5) writes Hue 10 and Saturation -5.
		Node hueNd = doc.createElement("Hue");
		hueNd.appendChild(doc.createTextNode(String.valueOf(this.HueSat.x)));
		element.appendChild(hueNd);

		Node satNd = doc.createElement("Saturation");
		satNd.appendChild(doc.createTextNode(String.valueOf(this.HueSat.y)));
		element.appendChild(satNd);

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
		// Each value from 1 to 7 has its own case, and children always come out in the order
		// FlipX, FlipY, Invert. For example, Trns 7 gives all three and Trns 5 gives FlipY then
		// Invert. Any other value, such as 0 or 8, still appends Transform but leaves it empty.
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
