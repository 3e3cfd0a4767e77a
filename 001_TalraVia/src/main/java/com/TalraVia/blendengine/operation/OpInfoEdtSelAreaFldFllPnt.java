/*
 * Records a seeded edit with MskEdtType 3: a base size, a seed point, a threshold, a related flag
 * and a process mode. The constructor copies the Dimension and the Point, so later changes to the
 * caller's objects do not alter the record. equals and writeXML read the same fields, except that
 * equals leaves out the base size.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoEdtSelAreaFldFllPnt extends OpInfoEdtSelArea implements
		Serializable {
	static final long serialVersionUID = 5474556770422820003L;

	public final Point Pnt;

	public final Dimension BseSz;

	public final int Thrshld;

	public final boolean RltdMode;

	public final int ProcessMode;

	public OpInfoEdtSelAreaFldFllPnt(Dimension baseSize, Point point,
			int threshold, boolean related, int processMode) {
		super(3);

		// A null size or point fails here with a NullPointerException.
		this.BseSz = new Dimension(baseSize);

		this.Pnt = new Point(point);

		this.Thrshld = threshold;

		this.RltdMode = related;

		this.ProcessMode = processMode;
	}

	/**
	 * Base size is ignored, so two records with different bases but the same point, threshold,
	 * flag and mode compare equal.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoEdtSelAreaFldFllPnt) {
			OpInfoEdtSelAreaFldFllPnt oie = (OpInfoEdtSelAreaFldFllPnt) obj;
			return this.Pnt.equals(oie.Pnt) && this.Thrshld == oie.Thrshld
					&& this.RltdMode == oie.RltdMode
					&& this.ProcessMode == oie.ProcessMode;
		}
		return false;
	}

	/**
	 * Writes five children in this order: Base, Seed, Related, Tolerance, Mode. Sizes and points
	 * are written as "w,h" and "x,y", so a 640x480 base with a seed at (12,30) gives "640,480" and
	 * "12,30".
	 */
	public final void writeXML(Document doc, Element element) {
		Node baseNd = doc.createElement("Base");
		baseNd.appendChild(doc.createTextNode(new StringBuffer().append(
				String.valueOf(this.BseSz.width)).append(",").append(
				String.valueOf(this.BseSz.height)).toString()));
		element.appendChild(baseNd);

		Node seedNd = doc.createElement("Seed");
		seedNd.appendChild(doc.createTextNode(new StringBuffer().append(
				String.valueOf(this.Pnt.x)).append(",").append(
				String.valueOf(this.Pnt.y)).toString()));
		element.appendChild(seedNd);

		Node rltdNd = doc.createElement("Related");
		rltdNd.appendChild(doc.createTextNode(String
				.valueOf(this.RltdMode)));
		element.appendChild(rltdNd);

		Node thrshldNd = doc.createElement("Tolerance");
		thrshldNd.appendChild(doc.createTextNode(String
				.valueOf(this.Thrshld)));
		element.appendChild(thrshldNd);

		Node modeNd = doc.createElement("Mode");
		// Only mode 0 maps to "add"; any other value, including a negative one, writes the second
		// label.
		if (this.ProcessMode == 0) {
			modeNd.appendChild(doc.createTextNode("add"));
		} else {
			modeNd.appendChild(doc
					.createTextNode("removeAllManagedComponents"));
		}
		element.appendChild(modeNd);
	}
}
