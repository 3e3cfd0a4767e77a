/*
 * Base for edit selection area operations recorded against a base size. It turns a target size
 * into scale factors, and subclasses return scaled copies of type E.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public abstract class OpInfoScalableEdtSelArea<E> extends OpInfoEdtSelArea {
	public final Dimension BseSz;

	public OpInfoScalableEdtSelArea(int newType, Dimension newBseSz) {
		super(newType);
		// Copies the dimension so later changes to the caller's object do not alter BseSz.
		BseSz = new Dimension(newBseSz);
	}
	
	/*
	 * Getters
	 */
	public Point2D.Double getScale(Dimension newBseSz) {
		// Each factor is target over base, so 100x50 to 200x25 gives (2.0, 0.5); a zero base side
		// yields infinity or NaN rather than an exception.
		return new Point2D.Double(
			newBseSz.getWidth()/BseSz.getWidth(),
			newBseSz.getHeight()/BseSz.getHeight()
		);
	}
	
	public double getScaleX(Dimension newBseSz) {
		return newBseSz.getWidth()/BseSz.getWidth();
	}
	
	public double getScaleX(double newBseSzX) {
		return newBseSzX/BseSz.getWidth();
	}
	
	public double getScaleY(Dimension newBseSz) {
		return newBseSz.getHeight()/BseSz.getHeight();
	}
	
	public double getScaleY(double newBseSzY) {
		return newBseSzY/BseSz.getHeight();
	}

	public abstract E scale(Point2D.Double newScale);
	
	public abstract E scale(Dimension newBseSz);
}
