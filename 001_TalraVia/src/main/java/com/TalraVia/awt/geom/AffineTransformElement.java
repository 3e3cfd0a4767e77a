/*
 * Abstract base with one operation that takes an AffineTransform, returns one, and may throw
 * NoninvertibleTransformException.
 */
package com.TalraVia.awt.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public abstract class AffineTransformElement{
	
	public abstract AffineTransform concatenateInverseTransform(AffineTransform Tx)throws NoninvertibleTransformException;
	
}
