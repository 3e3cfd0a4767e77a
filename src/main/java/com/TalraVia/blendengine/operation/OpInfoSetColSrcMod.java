/*
 * Records a colour source modification: hue and saturation, brightness and contrast as two packed
 * points, and an integer transform code. equals compares all three. writeXML writes the four
 * values as Hue, Saturation, Brightness and Contrast, then a Transform element whose children come
 * from the code.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.Point;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoSetColSrcMod extends OpInfo {
	/*
	 * The Hue & Saturation rendering source
	 */
	public final Point HueSat;
	
	/*
	 * The Brightness & Contrast rendering source
	 */
	public final Point BrtnsCtrst;
	
	/*
	 * Transform to apply
	 */
	public final int Trns;
	
	/*
	 * Constructor
	 */
	public OpInfoSetColSrcMod(Point newHueSat, Point newBrtnsCtrst, int newTrans) {
		super(3);
		// Copies both points so the caller's later edits cannot change this record.
		HueSat = new Point(newHueSat);
		BrtnsCtrst = new Point(newBrtnsCtrst);
		Trns = newTrans;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetColSrcMod) {
			OpInfoSetColSrcMod d = (OpInfoSetColSrcMod)obj;
			// All four packed values and the transform code must match.
			return HueSat.equals(d.HueSat) && BrtnsCtrst.equals(d.BrtnsCtrst) && Trns==d.Trns;
		} else
			return false;
	}
	
	/*
	 * Transforms
	 */
	public static final String INVERT = "Invert";
	/**
	 * These constants are used as empty child element names inside Transform.
	 */
	public static final String FLIPX = "FlipX";
	public static final String FLIPY = "FlipY";
	
	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		Element h = newDoc.createElement("Hue");
		h.appendChild(newDoc.createTextNode(String.valueOf(HueSat.x)));
		newParent.appendChild(h);

		Element s = newDoc.createElement("Saturation");
		s.appendChild(newDoc.createTextNode(String.valueOf(HueSat.y)));
		newParent.appendChild(s);

		Element b = newDoc.createElement("Brightness");
		b.appendChild(newDoc.createTextNode(String.valueOf(BrtnsCtrst.x)));
		newParent.appendChild(b);

		Element c = newDoc.createElement("Contrast");
		c.appendChild(newDoc.createTextNode(String.valueOf(BrtnsCtrst.y)));
		newParent.appendChild(c);

		Element t = newDoc.createElement("Transform");
		// The code works as bit flags: 1 adds Invert, 2 adds FlipX and 4 adds FlipY, so 6 writes
		// FlipX then FlipY. Children always come in the order FlipX, FlipY, Invert, and 0 or any
		// value outside 1 to 7 leaves Transform empty.
		switch(Trns) {
			case(1): {
				t.appendChild(newDoc.createElement(INVERT));
			}
			break;
			case(2): {
				t.appendChild(newDoc.createElement(FLIPX));
			}
			break;
			case(3): {
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(INVERT));
			}
			break;
			case(4): {
				t.appendChild(newDoc.createElement(FLIPY));
			}
			break;
			case(5): {
				t.appendChild(newDoc.createElement(FLIPY));
				t.appendChild(newDoc.createElement(INVERT));
			}
			break;
			case(6): {
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(FLIPY));
			}
			break;
			case(7): {
				t.appendChild(newDoc.createElement(FLIPX));
				t.appendChild(newDoc.createElement(FLIPY));
				t.appendChild(newDoc.createElement(INVERT));
			}
			break;
		}
		newParent.appendChild(t);
	}
}
