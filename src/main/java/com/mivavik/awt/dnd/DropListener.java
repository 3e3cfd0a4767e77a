/*
 * Callback that receives the Transferable delivered by a drop.
 */
package com.mivavik.awt.dnd;

import java.awt.datatransfer.Transferable;

public
interface DropListener
{
  void drop(final Transferable newTransferable);
}
