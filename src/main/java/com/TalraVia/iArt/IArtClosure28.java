package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtClosure28 extends AbstractStandardAction {
   private final iArt art;

   IArtClosure28(iArt art, String name, String description, Icon icon, int mnemonic) {
      super(name, description, icon, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.saveAction(event);
   }
}
