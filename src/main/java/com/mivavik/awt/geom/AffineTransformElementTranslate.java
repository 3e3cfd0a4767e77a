/*
 * Translation by integer offsets. Its matrix shifts every point by (TranslationX, TranslationY),
 * and its inverse shifts by the negated offsets.
 */
package com.mivavik.awt.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
   The AffineTransformElementTranslate is an AffineTransformElement holding a translation.
   
   @see com.mivavik.awt.geom.AffineTransformElementList
*/

public
class AffineTransformElementTranslate extends AffineTransformElement
{
  public final int TranslationX;
  
  public final int TranslationY;  

  
  public 
  AffineTransformElementTranslate(final int newTranslationX, final int newTranslationY)
  {
    super(AffineTransformElement.ELEMENT_TYPE_TRANSLATE);
    TranslationX = newTranslationX;
    TranslationY = newTranslationY;
  }

  
  public 
  AffineTransform getTransform()
  {
    AffineTransform Transform = new AffineTransform();
    // Example: offsets (3,-2) move (0,0) to (3,-2) and (1,1) to (4,-1).
    Transform.setToTranslation(TranslationX, TranslationY);
    return Transform;
  }

  public 
  AffineTransform getInverseTransform() 
    throws NoninvertibleTransformException
  {
    AffineTransform Transform = new AffineTransform();
    Transform.setToTranslation(TranslationX, TranslationY);    
    // A pure translation has determinant 1, so createInverse does not throw here despite the
    // declared exception.
    return Transform.createInverse();
  }  
}
