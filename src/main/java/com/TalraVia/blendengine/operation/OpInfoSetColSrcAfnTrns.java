/*
 * Records an affine transform for the colour source as an array of transform elements, together
 * with the source image size and the canvas size it was built for. equals compares only the
 * transform arrays. The XML output writes only the translate elements.
 */
package com.TalraVia.blendengine.operation;

import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoSetColSrcAfnTrns extends OpInfo {
	/*
	 * Affine Transform
	 */
	public final AffineTransformElement[] Trns;
	
	/*
	 * The size of the affine transformed image use to make the affine transform
	 */
	public final Dimension ColSrcSize;
	
	/*
	 * The size of the canvas this transform was built for
	 */
	public final Dimension CnvsSize;

	/*
	 * Constructor
	 */
	public OpInfoSetColSrcAfnTrns(AffineTransformElement[] newTrns, Dimension newSrcSize, Dimension newCnvsSize) {
		super(4);
		// Stores the caller's array and dimensions by reference without copying them.
		Trns = newTrns;
		ColSrcSize = newSrcSize;
		CnvsSize = newCnvsSize;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetColSrcAfnTrns) {
			OpInfoSetColSrcAfnTrns d = (OpInfoSetColSrcAfnTrns)obj;
			// Arrays.equals matches element by element in order, and two null arrays count as
			// equal; the sizes play no part.
			return java.util.Arrays.equals(Trns, d.Trns);
		} else
			return false;
	}

	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		// Only translate elements are written, as TranslationX,TranslationY text; other element
		// kinds, both sizes and newSize are skipped.
		for(AffineTransformElement Trn : Trns) {
			if(Trn instanceof AffineTransformElementTranslate) {
				Element Translate = newDoc.createElement("Translate");
				Translate.appendChild(newDoc.createTextNode(((AffineTransformElementTranslate)Trn).TranslationX+","+((AffineTransformElementTranslate)Trn).TranslationY));
				newParent.appendChild(Translate);
			}
		}
	}
}
