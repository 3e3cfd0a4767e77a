/*
 * Swing action that forwards every action event to iArt.cancelAction, passing name, description,
 * icon, accelerator keystroke and mnemonic to its superclass unchanged.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

class CancelAction extends AbstractStandardAction {
   private final iArt art;

   CancelAction(iArt art, String name, String description, Icon icon, KeyStroke accelerator, int mnemonic) {
      super(name, description, icon, accelerator, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.cancelAction(event);
   }
}
