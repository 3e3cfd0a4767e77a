/*
 * Callbacks that produce Transferable data for a copy action and for a copy-all action.
 */
package com.mivavik.awt.dnd;

import java.awt.datatransfer.Transferable;

public
interface CopyListener
{
  Transferable copy();

  Transferable copyAll();
}
