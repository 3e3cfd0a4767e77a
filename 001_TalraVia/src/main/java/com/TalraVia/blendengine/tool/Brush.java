/*
 * Abstract brush shape that keeps a cursor rectangle and a brush rectangle as int bounds, an
 * AlphaPoint array and a 3×3 grid of AlphaPoint arrays. Both static factories yield a
 * BrushImplRegular, either from four ints or from an XML element holding them. Subclasses draw the
 * cursor, scale the brush and write XML, while the shared getCursorDragRect maps a drag in image
 * coordinates to a padded screen rectangle.
 */
package com.TalraVia.blendengine.tool;

import com.TalraVia.awt.AlphaPoint;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Brush implements Serializable
{
	static final long serialVersionUID = 3162319424379863349L;
	
	public int CursorRectLeft;
	public int CursorRectRight;
	public int CursorRectTop;
	public int CursorRectBottom;
	public int CursorRectWidth;
	public int CursorRectHeight;
	public int BrushRectLeft;
	public int BrushRectRight;
	public int BrushRectTop;
	public int BrushRectBottom;
	public int BrushRectWidth;
	public int BrushRectHeight;
	public AlphaPoint[] BrushPoints = null;
	/**
	 * Only the outer 3×3 grid is allocated here; each cell's point array starts null.
	 */
	public final AlphaPoint[][][] CrossPoints = new AlphaPoint[3][3][];
	
	public static Brush getBrush(Element elem)
	{
		// getElementsByTagName searches all descendants and item(0) takes the first match,
		// returning null when the tag is absent, which the check below turns into a null brush.
		final Node widthNode = elem.getElementsByTagName("Width").item(0);
		final Node eccentricityNode = elem.getElementsByTagName("Eccentricity").item(0);
		final Node softnessNode = elem.getElementsByTagName("Softness").item(0);
		final Node rotationNode = elem.getElementsByTagName("Rotation").item(0);
		
		if (widthNode == null || eccentricityNode == null || softnessNode == null || rotationNode == null)
		{
			return null;
		}
		
		// Non-numeric text makes parseInt throw NumberFormatException instead of returning null.
		final int brushWidth = Integer.parseInt(widthNode.getFirstChild().getNodeValue());
		final int brushEcc = Integer.parseInt(eccentricityNode.getFirstChild().getNodeValue());
		final int brushSft = Integer.parseInt(softnessNode.getFirstChild().getNodeValue());
		final int brushRot = Integer.parseInt(rotationNode.getFirstChild().getNodeValue());
		
		return Brush.getBrush(brushWidth, brushEcc, brushSft, brushRot, null);
	}
	
	public static Brush getBrush(int width, int eccentricity, int softness, int rotation,
			ProgressListener progListener)
	{
		return new BrushImplRegular(width, eccentricity, softness, rotation, progListener);
	}
	
	/**
	 * Package-private, so only classes in this package can subclass Brush.
	 */
	Brush()
	{
	}
	
	public final Rectangle getCursorDragRect(int startX, int startY, int currentX, int currentY,
			double xOff, double yOff, double zoomFactor)
	{
		// Min and max let the drag run in any direction. Adding 0.5 before the int cast rounds
		// non-negative results to nearest; e.g. start (10, 20), current (4, 30), CursorRectLeft
		// -3, zoom 2, xOff 100 gives left = (int)(2.5 + 100) = 102, and CursorRectRight 3 gives
		// right = (int)(26.5 + 100) = 126.
		int left = (int)(((Math.min(startX, currentX) + this.CursorRectLeft) * zoomFactor + 0.5) + xOff);
		int top = (int)(((Math.min(startY, currentY) + this.CursorRectTop) * zoomFactor + 0.5) + yOff);
		int right = (int)(((Math.max(startX, currentX) + this.CursorRectRight) * zoomFactor + 0.5) + xOff);
		int bottom = (int)(((Math.max(startY, currentY) + this.CursorRectBottom) * zoomFactor + 0.5) + yOff);
		
		// Grows the box by 5 pixels on each side; in the example above x becomes 97 and width 126
		// - 102 + 10 = 34.
		return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
	}
	
	public abstract void drawCursor(Point location, Graphics2D g, double zoomFactor);
	
	public abstract Brush getScaledInstance(double hzScaleFactor, double vtScaleFactor);
	
	public abstract void writeXML(Document doc, Element elem);
}
