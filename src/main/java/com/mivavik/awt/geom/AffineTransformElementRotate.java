/*
 * Rotation by a whole number of degrees about an integer pivot; the degrees are converted to
 * radians each time the matrix is built. In Java2D, positive angles turn from the positive x axis
 * toward the positive y axis, which is clockwise on a y-down screen.
 */
package com.mivavik.awt.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
   The AffineTransformElementRotate is an AffineTransformElement holding a rotation (in degrees) around a pivot point.
   
   @see com.mivavik.awt.geom.AffineTransformElementList
*/

public
class AffineTransformElementRotate extends AffineTransformElement
{
  public final int  TransformX;
  
  public final int  TransformY;  
  
  public final int    Rotation;

  
  public
  AffineTransformElementRotate(final int newRotation, final int newTransformX, final int newTransformY)
  {
    super(AffineTransformElement.ELEMENT_TYPE_ROTATE);
    Rotation = newRotation;
    TransformX = newTransformX;
    TransformY = newTransformY;
  }

  
  public
  AffineTransform getTransform()
  {
    AffineTransform Transform = new AffineTransform();
    // Example: a Rotation of 90 about (10,10) maps (20,10) to (10,20).
    Transform.setToRotation(Math.toRadians(Rotation), TransformX, TransformY);
    return Transform;
  }
  
  public
  AffineTransform getInverseTransform() 
    throws NoninvertibleTransformException
  {
    AffineTransform Transform = new AffineTransform();
    Transform.setToRotation(Math.toRadians(Rotation), TransformX, TransformY);    
    // A rotation has determinant 1, so createInverse succeeds and yields the rotation by the
    // negated angle.
    return Transform.createInverse();    
  }
  
}
