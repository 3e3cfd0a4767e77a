/*
 * Records a stroke edit with MskEdtType 2: a base size, a brush, a brush mode, a source mode, and
 * three lists of points, pressure levels and tilt angles. The constructor copies the size and the
 * first point and seeds each list with one entry, so index 0 of every list describes the same
 * sample. The lists are final, but their contents can still be changed through the public fields.
 */
package com.TalraVia.blendengine.operation;

import com.TalraVia.blendengine.tool.Brush;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoEdtSelAreaPnt extends OpInfoEdtSelArea implements
		Serializable {
	static final long serialVersionUID = 3353801964471152171L;

	public final Dimension BseSz;

	public final Brush Brush;

	public final int BrushMode;

	public final int SourceMode;

	public final ArrayList Points;

	public final ArrayList PresureLevels;

	public final ArrayList TiltAngles;

	public OpInfoEdtSelAreaPnt(Dimension baseSize, Point point,
			double presureLevel, double tiltAngle, int brushMode,
			int sourceMode, Brush brush) {
		super(2);

		this.BseSz = new Dimension(baseSize);

		this.Brush = brush;

		this.BrushMode = brushMode;

		this.SourceMode = sourceMode;

		// These are raw lists. Points holds Point objects and the other two hold Double objects,
		// which writeXML relies on when it casts.
		this.Points = new ArrayList();
		this.Points.add(new Point(point));

		this.PresureLevels = new ArrayList();
		this.PresureLevels.add(new Double(presureLevel));

		this.TiltAngles = new ArrayList();
		this.TiltAngles.add(new Double(tiltAngle));
	}

	/**
	 * Compares the brush, the source mode and the point sequence in order. Base size, brush mode,
	 * pressures and tilts are ignored, so the same points drawn with a different pressure compare
	 * equal. A null Brush throws here.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoEdtSelAreaPnt) {
			OpInfoEdtSelAreaPnt oiep = (OpInfoEdtSelAreaPnt) obj;
			return this.Brush.equals(oiep.Brush)
					&& this.SourceMode == oiep.SourceMode
					&& this.Points.equals(oiep.Points);
		}
		return false;
	}

	/**
	 * Writes Base, Brush (filled by the brush's own writeXML), Type, Mode, then Points. Type is
	 * appended before Mode even though the Mode node is created first.
	 */
	public final void writeXML(Document doc, Element element) {
		Node baseNd = doc.createElement("Base");
		baseNd.appendChild(doc.createTextNode(new StringBuffer().append(
				String.valueOf(this.BseSz.width)).append(",").append(
				String.valueOf(this.BseSz.height)).toString()));
		element.appendChild(baseNd);

		Element brushNd = doc.createElement("Brush");
		this.Brush.writeXML(doc, brushNd);
		element.appendChild(brushNd);

		Node typeNd = doc.createElement("Type");
		// BrushMode 0 writes "Standard" and any other value "Stutter"; in the same way, SourceMode
		// 0 writes "add" and any other value "remove".
		if (this.BrushMode == 0) {
			typeNd.appendChild(doc.createTextNode("Standard"));
		} else {
			typeNd.appendChild(doc.createTextNode("Stutter"));
		}
		Node modeNd = doc.createElement("Mode");
		element.appendChild(typeNd);
		if (this.SourceMode == 0) {
			modeNd.appendChild(doc.createTextNode("add"));
		} else {
			modeNd.appendChild(doc.createTextNode("remove"));
		}
		element.appendChild(modeNd);

		// One child node per recorded point, written as "x,y"
		Node pointsNd = doc.createElement("Points");
		element.appendChild(pointsNd);

		Node pointNd;
		// Each entry is read by index and cast to Point; for example, points (3,4) and (5,6) give
		// two children, "3,4" then "5,6". An entry that is not a Point would throw
		// ClassCastException.
		for (int i = 0; i < this.Points.size(); i++) {
			pointNd = doc.createElement("Point");

			pointNd.appendChild(doc.createTextNode(new StringBuffer().append(
					String.valueOf(((Point) this.Points.get(i)).x)).append(",")
					.append(
							String.valueOf(((Point) this.Points.get(i)).y))
					.toString()));
			pointsNd.appendChild(pointNd);
		}
	}
}
