package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtClosure37 extends AbstractToggleAction {
   private final iArt art;

   IArtClosure37(iArt art, String name, String description, Icon icon, int mnemonic) {
      super(name, description, icon, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.studioAction(event);
   }
}
