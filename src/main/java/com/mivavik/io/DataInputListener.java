/*
 * Callbacks that DataInputManager runs on the Swing event thread around a load; false from
 * DataInputStarted cancels the load.
 */
package com.mivavik.io;

public
interface DataInputListener
{

  boolean DataInputStarted(DataInputEvent newInputEvent);
  
  void DataInputCompleted(DataInputEvent newInputEvent);
  
  void DataInputFailed(DataInputEvent newInputEvent, Exception newEx);

}
