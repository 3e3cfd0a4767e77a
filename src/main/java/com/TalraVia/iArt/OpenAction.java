/*
 * Swing action that forwards every action event to iArt.openAction, passing name, description,
 * icon, mnemonic and the extra int value to its superclass.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class OpenAction extends AbstractStandardAction {
   private final iArt art;

   OpenAction(iArt art, String name, String description, Icon icon, int mnemonic, int value) {
      super(name, description, icon, mnemonic, value);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.openAction(event);
   }
}
