/*
 * Records one paint stroke over an edit selection area: a brush, a brush mode, a source mode and
 * the stroke points, measured against the base size held by the parent class. Each scale method
 * builds a new stroke with the brush and every point scaled. It returns this same object when the
 * factors are 1 or the size is unchanged. writeXML and writeIncludeXML serialize at a requested
 * size by scaling first and then recursing on the copy. The include variant puts a reference in
 * one document and the stroke data in another.
 */
package com.TalraVia.blendengine.operation;

import com.TalraVia.blendengine.tool.Brush;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoEdtSelAreaPnt extends OpInfoScalableEdtSelArea<OpInfoEdtSelAreaPnt> {

	/*
	 * Settings for how to draw and rendere the Paint operaion
	 */
	protected Brush Brush;
	/**
	 * Written as the Type element: 0 gives Standard and any other value gives Stutter; equals does
	 * not compare it.
	 */
	public final int BrushMode;
	/**
	 * Written as the Mode element: 0 gives add and any other value gives remove.
	 */
	public final int SourceMode;
	
	/*
	 * The points used to draw
	 */
	public final ArrayList<Point> Points;
	/**
	 * Both lists start with one entry from the constructor; scaled copies carry only that first
	 * pressure and tilt value.
	 */
	public final ArrayList<Double> PresureLevels;
	public final ArrayList<Double> TiltAngles;

	/*
	 * Constructor for when the start point is not set yet
	 */
	protected OpInfoEdtSelAreaPnt(Dimension newBaseSize, double newStartPressure, double newStartTilt, int newBrshMode, int newSourceMode, Brush newBrush) {
		super(3, newBaseSize);
		Brush = newBrush;
		BrushMode = newBrshMode;
		SourceMode = newSourceMode;

		// Points is left empty here while pressure and tilt each get their start value; the scale
		// methods use this constructor and then add the scaled points themselves.
		Points = new ArrayList<>();

		PresureLevels = new ArrayList<>();
		PresureLevels.add(newStartPressure);
		TiltAngles = new ArrayList<>();
		TiltAngles.add(newStartTilt);
	}
	/*
	 * Constructor for when the start point is known
	 */
	public 	OpInfoEdtSelAreaPnt(Dimension newBaseSize, Point newStartPoint, double newStartPressure, double newStartTilt, int newBrshMode, int newSourceMode, Brush newBrush) {
		super(3, newBaseSize);
		Brush = newBrush;
		BrushMode = newBrshMode;
		SourceMode = newSourceMode;

		Points = new ArrayList<>();
		// Copies the start point so later changes to the caller's Point do not move the stroke.
		Points.add(new Point(newStartPoint));

		PresureLevels = new ArrayList<>();
		PresureLevels.add(newStartPressure);
		TiltAngles = new ArrayList<>();
		TiltAngles.add(newStartTilt);
	}

	public Brush getBrush() {
		return Brush;
	}

	/**
	 * Replaces the brush in place with a scaled instance; the base size and the points stay as
	 * they are.
	 */
	public void scaleBrush(double newScalex, double newScaley) {
		Brush = Brush.getScaledInstance(newScalex, newScaley);
	}

	public void scaleBrush(Point2D.Double newScale) {
		Brush = Brush.getScaledInstance(newScale.getX(), newScale.getY());
	}
	
	@Override
	public OpInfoEdtSelAreaPnt scale(Point2D.Double newScale) {
		double sx = newScale.getX();
		double sy = newScale.getY();
		// Exact factors of 1 return this object itself, so a caller that changes the result, for
		// example through scaleBrush, also changes the original.
		if(sx == 1.0 && sy == 1.0)
			return this;

		// Each side is multiplied and truncated toward zero: a base of 101x40 scaled by 1.5
		// becomes 151x60.
		Dimension newBseSz = new Dimension( (int)(BseSz.width*sx) , (int)(BseSz.height*sy) );
		OpInfoEdtSelAreaPnt newPntOp = new OpInfoEdtSelAreaPnt(newBseSz, PresureLevels.get(0), TiltAngles.get(0), BrushMode, SourceMode, Brush.getScaledInstance(sx, sy));
		// Points are scaled and truncated the same way, so (3,7) at 1.5 becomes (4,10).
		for(Point newPoint : Points) {
			newPntOp.Points.add(
				new Point(
					(int)(newPoint.x*sx),
					(int)(newPoint.y*sy)
				)
			);
		}
		return newPntOp;
	}

	@Override
	public OpInfoEdtSelAreaPnt scale(Dimension newBseSz) {
		// An equal size returns this object; otherwise each factor is target over base, so base
		// 100x50 to 200x25 gives 2.0 and 0.5, and point (10,7) becomes (20,3).
		if(BseSz.equals(newBseSz))
			return this;

		double sx = newBseSz.getWidth()/BseSz.getWidth();
		double sy = newBseSz.getHeight()/BseSz.getHeight();
		OpInfoEdtSelAreaPnt newPntOp = new OpInfoEdtSelAreaPnt(newBseSz, PresureLevels.get(0), TiltAngles.get(0), BrushMode, SourceMode, Brush.getScaledInstance(sx, sy));
		for(Point newPoint : Points) {
			newPntOp.Points.add(
				new Point(
					(int)(newPoint.x*sx),
					(int)(newPoint.y*sy)
				)
			);
		}
		return newPntOp;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoEdtSelAreaPnt) {
			OpInfoEdtSelAreaPnt d = (OpInfoEdtSelAreaPnt)obj;
			// The brush, SourceMode and the ordered point list decide equality; BrushMode,
			// pressure, tilt and base size are not compared.
			return Brush.equals(d.Brush) && SourceMode == d.SourceMode && Points.equals(d.Points);
		} else {
			return false;
		}
	}

	/**
	 * A null newSize, or one equal to the base, writes the stroke directly. Any other size is
	 * scaled to first, and the copy's base then equals newSize, so the recursion stops after one
	 * step.
	 */
	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		/*
		 * Scale the size
		 */
		if(newSize == null || newSize.equals(BseSz)) {
			/*
			 * Base size
			 */
			Element RootSize = newDoc.createElement("Base");
				// The base text is width,height, for example 640,480.
				RootSize.appendChild(
					newDoc.createTextNode(
						String.valueOf(BseSz.width +
						","+
						String.valueOf(BseSz.height)
					)
				)
			);
			newParent.appendChild(RootSize);

			/*
			* Brush Settings
			*/
			Element BrushData = newDoc.createElement("Brush");
			Brush.writeXML(newDoc, BrushData);
			newParent.appendChild(BrushData);

			/*
			 * Brush Type
			 */
			Element BrshType = newDoc.createElement("Type");
			if(BrushMode==0) {
				BrshType.appendChild(
					newDoc.createTextNode("Standard")
				);
			} else {
				BrshType.appendChild(
					newDoc.createTextNode("Stutter")
				);
			}
			// Mode is created here but appended after Type, so the output order is Base, Brush,
			// Type, Mode, Points.
			Element BrshMode = newDoc.createElement("Mode");
			newParent.appendChild(BrshType);

			/*
			 * Source Mode
			 */
			if(SourceMode==0) {
				BrshMode.appendChild(
					newDoc.createTextNode("add")
				);
			} else {
				BrshMode.appendChild(
					newDoc.createTextNode("remove")
				);
			}
			newParent.appendChild(BrshMode);
	
			/*
			* Points
			*/
			Element Pnts = newDoc.createElement("Points");
			newParent.appendChild(Pnts);
	
			for(Point Pnt : Points) {
				Element PntElement = newDoc.createElement("Point");
				// Each point becomes x,y text in list order, for example 20,3.
				PntElement.appendChild(
					newDoc.createTextNode(
						String.valueOf(Pnt.x)+","+
						String.valueOf(Pnt.y)
					)
				);
				Pnts.appendChild(PntElement);
			}
		} else {
			/*
			 * Update the sizes and write the XML
			 */
			scale(newSize).writeXML(newDoc, newParent, newSize);
		}
	}

	/**
	 * Writes a PaintInclude reference, holding the script string and the index, into newDoc, and
	 * writes the stroke data into newIncludeDoc under newIncludeParent. Sizes other than the base
	 * are scaled and recursed on as in writeXML.
	 */
	public void writeIncludeXML(Document newDoc, Element newParent, int newIdx, String newIncludeDocString, Document newIncludeDoc, Element newIncludeParent, Dimension newSize) {
		/*
		 * Scale the size
		 */
		if(newSize == null || newSize.equals(BseSz)) {
			/*
			 * Write the reference to the include script
			 */
			Element Include = newDoc.createElement("PaintInclude");
			Element Script = newDoc.createElement("Script");
			Script.appendChild(newDoc.createTextNode(newIncludeDocString));
			Element ScriptIdx = newDoc.createElement("PaintIncludeIndex");
			ScriptIdx.appendChild(newDoc.createTextNode(String.valueOf(newIdx)));

			Include.appendChild(Script);
			Include.appendChild(ScriptIdx);
			newParent.appendChild(Include);

			/*
			 * Base size
			 */
			Element RootSize = newIncludeDoc.createElement("Base");
			// These nodes are created from newIncludeDoc because DOM nodes can only be appended
			// within the document that created them.
			RootSize.appendChild(
				newIncludeDoc.createTextNode(
					String.valueOf(BseSz.width +
					","+
					String.valueOf(BseSz.height)
				)
			)
			);
			newIncludeParent.appendChild(RootSize);

			/*
			* Brush Settings
			*/
			Element BrushData = newIncludeDoc.createElement("Brush");
			Brush.writeXML(newIncludeDoc, BrushData);
			newIncludeParent.appendChild(BrushData);

			/*
			* Brush Type
			*/
			Element BrshType = newIncludeDoc.createElement("Type");
			if(BrushMode==0) {
				BrshType.appendChild(
					newIncludeDoc.createTextNode("Standard")
				);
			} else {
				BrshType.appendChild(
					newIncludeDoc.createTextNode("Stutter")
				);
			}
			Element BrshMode = newIncludeDoc.createElement("Mode");
			newIncludeParent.appendChild(BrshType);

			/*
			 * Source Mode
			 */
			if(SourceMode==0) {
				BrshMode.appendChild(
					newIncludeDoc.createTextNode("add")
				);
			} else {
				BrshMode.appendChild(
					newIncludeDoc.createTextNode("remove")
				);
			}
			newIncludeParent.appendChild(BrshMode);

			/*
			* Points
			*/
			Element Pnts = newIncludeDoc.createElement("Points");
			newIncludeParent.appendChild(Pnts);

			for(Point Pnt : Points) {
				Element PntElement = newIncludeDoc.createElement("Point");
				PntElement.appendChild(
					newIncludeDoc.createTextNode(
						String.valueOf(Pnt.x)+","+
						String.valueOf(Pnt.y)
					)
				);
				Pnts.appendChild(PntElement);
			}
		} else {
			/*
			 * Scale to the new size and write the XML file
			 */
			scale(newSize).writeIncludeXML(newDoc, newParent, newIdx, newIncludeDocString, newIncludeDoc, newIncludeParent, newSize);
		}
	}

	/**
	 * Builds a default PaintInteraction entry and appends it to newParent. It holds the message
	 * Interaction N (Paint), such as Interaction 3 (Paint) for a count of 3, a fixed MessageWidth
	 * text of 200 and an empty BasicParameters element.
	 */
	public static void writeDefaultInteractionXML(Document newDoc, Element newParent, int newInteractionCount) {
		/*
		 * Create the root
		 */
		Element Interaction = newDoc.createElement("PaintInteraction");

		/*
		 * Set the Interaction Name
		 */
		Element InteractionMessage = newDoc.createElement("Message");
		InteractionMessage.appendChild(
			newDoc.createTextNode("Interaction " + newInteractionCount + " (Paint)")
		);
		Interaction.appendChild(InteractionMessage);

		/*
		 * Set the interaction name width
		 */
		Element InteractionMessageWidth = newDoc.createElement("MessageWidth");
		InteractionMessageWidth.appendChild(
			newDoc.createTextNode("200")
		);
		Interaction.appendChild(InteractionMessageWidth);

		/*
		 * Create the parameters holder for the interaction
		 */
		Element InteractionParameters = newDoc.createElement("BasicParameters");
		Interaction.appendChild(InteractionParameters);

		/*
		 * Append the root to the parent Staff
		 */
		newParent.appendChild(Interaction);
	}
}
