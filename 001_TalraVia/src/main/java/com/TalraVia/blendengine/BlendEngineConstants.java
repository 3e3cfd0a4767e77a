/*
 * Shared empty geometry: identity transform, zero Dimension, zero-size Rectangle and origin Point;
 * these objects are mutable, so only copy from them.
 */
package com.TalraVia.blendengine;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

abstract class BlendEngineConstants{
	
	protected final static AffineTransform EMPTY_AFN_TRNS = new AffineTransform();
	protected final static Dimension EMPTY_DIMENSION = new Dimension();
	protected final static Rectangle EMPTY_RECT = new Rectangle();
	protected final static Point EMPTY_POINT = new Point();
	
}
