/*
 * Accumulates translate, rotate and scale steps into three running AffineTransforms: one for every
 * step, one for scales only, and one for translations and rotations. Matching lists keep each step
 * in insertion order. Scales are concatenated, so they act on points before every step already
 * added. Translations and rotations are pre-concatenated, so they act after those steps. Getters
 * hand out clones and fresh arrays, so callers cannot change the stored state.
 */
package com.mivavik.awt.geom;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

public
class AffineTransformElementList 
{

  /**
   * Every element in the order added; the other two lists split the same elements by kind.
   */
  protected ArrayList<AffineTransformElement> TransformElementList;

  protected ArrayList<AffineTransformElement> ScaleElementList;
  
  protected ArrayList<AffineTransformElement> MovementElementList;  
  
  
  /**
   * Product of all steps so far; no method resets it, so steps can only be added.
   */
  protected AffineTransform Transform;
  
  protected AffineTransform ScaleTransform; 
  
  protected AffineTransform MovementTransform;
  
  
  
  public
  AffineTransformElementList()
  {
    TransformElementList    = new ArrayList<AffineTransformElement>();
    ScaleElementList        = new ArrayList<AffineTransformElement>(); 
    MovementElementList     = new ArrayList<AffineTransformElement>();
    Transform               = new AffineTransform(); 
    ScaleTransform          = new AffineTransform();
    MovementTransform       = new AffineTransform();
  }
  
  
  public 
  AffineTransformElement[] getTransformElements()
  {
    AffineTransformElement[] ElementList = 
      new AffineTransformElement[ TransformElementList.size() ];
    return TransformElementList.toArray( ElementList );
  }  
  
  public
  AffineTransform getTransform()
  {
    // The clone lets callers modify the result without touching the accumulator.
    return (AffineTransform)( Transform.clone() );
  }  
  
  
  
  public 
  AffineTransformElement[] getScaleTransformElements()
  {
    AffineTransformElement[] ElementList = 
      new AffineTransformElement[ ScaleElementList.size() ];
    return ScaleElementList.toArray( ElementList );
  }
  
  public 
  AffineTransform getScaleTransform()
  {
    return (AffineTransform)( ScaleTransform.clone() );
  }
  
  
  
  public 
  AffineTransformElement[] getMovementTransformElements()
  {
    AffineTransformElement[] ElementList = 
      new AffineTransformElement[ MovementElementList.size() ];
    return MovementElementList.toArray( ElementList );
  }    
  
  
  public 
  AffineTransform getMovementTransform()
  {
    return (AffineTransform)( MovementTransform.clone() );
  }  
  
  
  
  
  
  public 
  void scale(final AffineTransformElementScale newScale)
  {
    TransformElementList.add(newScale);
    ScaleElementList.add(newScale);
    // Translate to the pivot, scale, then translate back, so the pivot point stays fixed.
    AffineTransform Scale = new AffineTransform();
    Scale.setToTranslation(newScale.TransformX, newScale.TransformY);
    Scale.scale(newScale.ScaleX, newScale.ScaleY);
    Scale.translate(-newScale.TransformX, -newScale.TransformY);
    // concatenate puts the scale on the right, so points are scaled before the earlier steps:
    // after translate (5,0) and then scale 2 about (0,0), the point (1,0) goes to (2,0) and then
    // to (7,0).
    Transform.concatenate(Scale);
    ScaleTransform.concatenate(Scale);
  }
  
  
  public
  void translate(final AffineTransformElementTranslate newTranslate)
  {
    TransformElementList.add(newTranslate);
    MovementElementList.add(newTranslate);
    AffineTransform Translate = new AffineTransform();
    Translate.setToTranslation(newTranslate.TranslationX, newTranslate.TranslationY);
    // preConcatenate puts the translation on the left, so it acts after every step already added.
    Transform.preConcatenate(Translate);
    MovementTransform.preConcatenate(Translate);
  }
  
  
  public
  void rotate(final AffineTransformElementRotate newRotate)
  {
    TransformElementList.add(newRotate);
    MovementElementList.add(newRotate);
    AffineTransform Rotate = new AffineTransform();
    // Degrees are converted to radians. The pivot lies in the coordinate space reached after all
    // earlier steps, because this rotation is applied last.
    Rotate.setToRotation(Math.toRadians(newRotate.Rotation), newRotate.TransformX, newRotate.TransformY);
    Transform.preConcatenate(Rotate);
    MovementTransform.preConcatenate(Rotate);
  }
  
}
