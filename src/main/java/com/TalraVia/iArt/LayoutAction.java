/*
 * Toggle action that forwards every action event to iArt.layoutAction, passing name, description,
 * icon and mnemonic to its superclass unchanged.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class LayoutAction extends AbstractToggleAction {
   private final iArt art;

   LayoutAction(iArt art, String name, String description, Icon icon, int mnemonic) {
      super(name, description, icon, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.layoutAction(event);
   }
}
