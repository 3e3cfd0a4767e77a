/*
 * Scaling by ScaleX and ScaleY that keeps an integer pivot point fixed. The matrix is built as a
 * translation to the pivot, a scale, and a translation back.
 */
package com.mivavik.awt.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
   The AffineTransformElementScale is an AffineTransformElement holding a scale around a pivot point.
   
   @see com.mivavik.awt.geom.AffineTransformElementList
*/

public
class AffineTransformElementScale extends AffineTransformElement
{
  public final int      TransformX;
  
  public final int      TransformY;
  
  public final double   ScaleX;
  
  public final double   ScaleY;
  
  
  
  public 
  AffineTransformElementScale(final double newScaleX, final double newScaleY, final int newTransformX, final int newTransformY)
  {
    super(AffineTransformElement.ELEMENT_TYPE_SCALE);
    ScaleX = newScaleX;
    ScaleY = newScaleY;
    TransformX = newTransformX;
    TransformY = newTransformY;
  }
  
  
  public 
  AffineTransform getTransform()
  {
    AffineTransform Transform = new AffineTransform();
    // Example: with ScaleX 2 and pivot (10,0), the point (10,0) stays put and (11,0) goes to
    // (12,0).
    Transform.translate(TransformX, TransformY);
    Transform.scale(ScaleX, ScaleY);
    Transform.translate(-TransformX, -TransformY);
    return Transform;
  }
 
  public 
  AffineTransform getInverseTransform() 
    throws NoninvertibleTransformException
  {
    AffineTransform Transform = new AffineTransform();    
    // setToTranslation on a fresh identity gives the same start as translate does in getTransform.
    Transform.setToTranslation(TransformX, TransformY);
    Transform.scale(ScaleX, ScaleY);
    Transform.translate(-TransformX, -TransformY);
    // createInverse throws NoninvertibleTransformException when ScaleX or ScaleY is zero, because
    // the matrix then has determinant zero.
    return Transform.createInverse();    
  }
  
}
