/*
 * Swing action that forwards every action event to iArt.copyAction, passing name, description,
 * icon, accelerator keystroke, mnemonic and the extra int value to its superclass.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

class CopyAction extends AbstractStandardAction {
   private final iArt art;

   CopyAction(iArt art, String name, String description, Icon icon, KeyStroke accelerator, int mnemonic, int value) {
      super(name, description, icon, accelerator, mnemonic, value);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.copyAction(event);
   }
}
