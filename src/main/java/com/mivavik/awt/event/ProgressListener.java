package com.mivavik.awt.event;

/**
   The ProgressListener is a generic listener interface for progress updates (including ProgressBars and ProgressSpinners).
   
   @see com.mivavik.awt.event.ProgressAdapter
*/

public 
interface ProgressListener
{
  /**
   * Paired with popProgressRange below; the adapter ignores both.
   */
  void pushProgressRange(final int newMinValue, 
                         final int newMaxValue, 
                         final int newTimeout);  

  void popProgressRange();
  
  /**
   * The three overloads report a value, a message, or both in one call.
   */
  boolean progressEvent(final int newValue);
  
  boolean progressEvent(final String newMessage);
  
  boolean progressEvent(final String newUpdateMessage, final int newValue);
  
  String getProgressMessage();
  
  int getProgressValue();
}
