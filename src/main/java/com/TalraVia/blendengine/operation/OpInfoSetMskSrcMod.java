/*
 * Holds the brightness, contrast and transform code for the mask source, compares them by value
 * and writes them as Brightness, Contrast and Transform child elements of a given DOM parent. The
 * transform code is read as bit flags: 1 adds Invert, 2 adds FlipX and 4 adds FlipY.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**Sets the brightness, contrast and transform applied to the mask source*/
public class OpInfoSetMskSrcMod extends OpInfo {
	
	// Transform Parameters
	public static final String FLIPX = "FlipX";
	public static final String FLIPY = "FlipY";
	public static final String INVERT = "Invert";
	
	// Variables
	public final Point BrtnsCtrst;
	public final int Trns;
	
	/**Sets the brightness, contrast and transform applied to the mask source
	 * 
	 * @param newBrtnsCtrst	Brightness (x) and contrast (y)
	 * @param newTrans	Source image transform
	 * */
	public OpInfoSetMskSrcMod(Point newBrtnsCtrst, int newTrans) {
		super(9);
		// Copies the point, so later changes to the caller's Point do not alter this field.
		BrtnsCtrst = new Point(newBrtnsCtrst);
		Trns = newTrans;
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetMskSrcMod) {
			OpInfoSetMskSrcMod d = (OpInfoSetMskSrcMod)obj;
			// Two instances are equal only when brightness, contrast and transform code all match.
			return BrtnsCtrst.equals(d.BrtnsCtrst) && Trns == d.Trns;
		}
		return false;
	}
	
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		Element b = newDoc.createElement("Brightness");
		b.appendChild(newDoc.createTextNode(String.valueOf(BrtnsCtrst.x)));
		newParent.appendChild(b);
		Element c = newDoc.createElement("Contrast");
		c.appendChild(newDoc.createTextNode(String.valueOf(BrtnsCtrst.y)));
		newParent.appendChild(c);
		Element t = newDoc.createElement("Transform");
		// Each case emits the flags set in the code, always in the order FlipX, FlipY, Invert; for
		// example 6 (4+2) gives FlipX then FlipY, and 5 (4+1) gives FlipY then Invert.
		switch (Trns){
			case 1:
				t.appendChild(newDoc.createElement(INVERT));
				break;
			case 2:
				t.appendChild(newDoc.createElement(FLIPX));
				break;
			case 3:
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(INVERT));
				break;
			case 4:
				t.appendChild(newDoc.createElement(FLIPY));
				break;
			case 5:
				t.appendChild(newDoc.createElement(FLIPY));
				t.appendChild(newDoc.createElement(INVERT));
				break;
			case 6:
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(FLIPY));
				break;
			case 7:
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(FLIPY));
				t.appendChild(newDoc.createElement(INVERT));
				break;
		}
		// Appended even when no case matched, such as code 0, which leaves an empty Transform
		// element.
		newParent.appendChild(t);
		
	}
}
