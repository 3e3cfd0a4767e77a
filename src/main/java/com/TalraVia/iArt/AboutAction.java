/*
 * Swing action that forwards every action event to iArt.aboutAction, passing name, description,
 * icon and mnemonic to its superclass unchanged.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class AboutAction extends AbstractStandardAction {
   private final iArt art;

   AboutAction(iArt art, String name, String description, Icon icon, int mnemonic) {
      super(name, description, icon, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.aboutAction(event);
   }
}
