/*
 * Shared constants for the engine: default-constructed geometry objects with zero size, origin
 * position and identity transform, and 0/1 codes that mark quick-undo and stored mask states as
 * empty or full. The geometry objects are shared mutable instances, so callers copy from them, as
 * setBounds(EMPTY_RECT) does, and must not change them.
 */
package com.TalraVia.blendengine;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

abstract class BlendEngineConstants {
	
	protected static final AffineTransform EMPTY_AFN_TRNS = new AffineTransform();
	
	protected static final Dimension EMPTY_DIMENSION = new Dimension();
	
	protected static final Rectangle EMPTY_RECT = new Rectangle();
	
	protected static final Point EMPTY_POINT = new Point();
	
	protected static final int QCK_UNDO_SEL_MSK_STATE_EMPTY = 0;
	
	protected static final int QCK_UNDO_SEL_MSK_STATE_FULL = 1;
	
	protected static final int QCK_UNDO_FXD_CNVS_STATE_EMPTY = 0;
	
	protected static final int QCK_UNDO_FXD_CNVS_STATE_FULL = 1;
	
	protected static final int STORED_SEL_MSK_STATE_EMPTY = 0;
	
	protected static final int STORED_SEL_MSK_STATE_FULL = 1;
}
