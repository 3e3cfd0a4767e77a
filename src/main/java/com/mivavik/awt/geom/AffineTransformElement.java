/*
 * Base for immutable records of one translation, rotation or scale step. Each record is tagged
 * with a type constant and rebuilds its matrix and its inverse on demand. The concatenate helpers
 * build the element's own matrix and append the argument with concatenate, so the argument acts on
 * points first.
 */
package com.mivavik.awt.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
   The AffineTransformElement is a class designed to be used for the storage of AffineTransformElement value objects.
   
   @see com.mivavik.awt.geom.AffineTransformElementList
*/

public
abstract class AffineTransformElement
{
  public static final int ELEMENT_TYPE_TRANSLATE   = 0;
  public static final int ELEMENT_TYPE_ROTATE      = 1;
  public static final int ELEMENT_TYPE_SCALE       = 2;

  
  /**
   * Set once by the subclass constructor to one of the ELEMENT_TYPE constants, so callers can
   * switch on the kind of step.
   */
  public final int Type;

  
  
  public 
  AffineTransformElement(final int newType)
  {
    Type = newType;
  }

  
  public abstract AffineTransform getTransform();
  
  public abstract AffineTransform getInverseTransform() 
    throws NoninvertibleTransformException;
  
  public
  AffineTransform concatenateTransform(final AffineTransform newTransform)
  {
    // The subclasses return a fresh transform on each call, so concatenating onto it leaves the
    // element unchanged.
    AffineTransform Transform = getTransform();
    Transform.concatenate(newTransform);
    return Transform; 
  }

  public
  AffineTransform concatenateInverseTransform(final AffineTransform newTransform)
    throws NoninvertibleTransformException
  {
    AffineTransform Transform = getInverseTransform();
    Transform.concatenate(newTransform);
    return Transform;
  }
}
