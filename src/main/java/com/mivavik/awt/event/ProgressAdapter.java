/*
 * Do-nothing ProgressListener: range pushes and pops are ignored, every progressEvent variant
 * returns true, and the queries report an empty message and a value of zero. Subclasses can
 * override only the callbacks they need.
 */
package com.mivavik.awt.event;

/**
   The ProgressAdapter provides a default, empty implementation of the ProgressListener.
   
   @see com.mivavik.awt.event.ProgressListener
*/

public
class ProgressAdapter implements ProgressListener
{
  
  public
  void pushProgressRange(final int newMinValue, 
                         final int newMaxValue, 
                         final int newTimeout)
  {
  }

  public 
  void popProgressRange()
  {
  }

  public
  boolean progressEvent(final int newValue) 
  {
    return true;
  }

  public 
  boolean progressEvent(final String newUpdateMessage)
  {
    return true;
  }

  public
  boolean progressEvent(final String newUpdateMessage, final int newValue)
  {
    return true;
  }

  public
  String getProgressMessage()
  {
    return "";
  }

  public
  int getProgressValue()
  {
    return 0;
  }
  
}
