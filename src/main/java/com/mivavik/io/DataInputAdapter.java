package com.mivavik.io;

/**
	The DataInputAdapter is a basic class which implements the methods included in the DataInputListener interface.
 */

public
class DataInputAdapter implements DataInputListener
{

  /**
   * Returns true by default. The other callbacks are empty, so subclasses override only what they
   * need.
   */
  public
  boolean DataInputStarted(DataInputEvent newInputEvent)
  {
    return true;
  }

  
  public
  void DataInputCompleted(DataInputEvent newInputEvent)
  {
  }

  public
  void DataInputFailed(DataInputEvent newInputEvent, Exception newEx)
  {
  }
  
}
