/*
 * Toggle action that reads the selected state of iArt's HorizontalCentreAction field, not of this
 * instance, and copies it to the view panel's horizontal canvas centring and to the configuration
 * flag.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class HorizontalCentreAction extends AbstractToggleAction {
   private final iArt art;

   HorizontalCentreAction(iArt art, String name, String description, Icon icon, int mnemonic) {
      super(name, description, icon, mnemonic);
      this.art = art;
   }

   public final void actionPerformed(ActionEvent event) {
      this.art.VwPanel.setCanvasHorizontalCentred(this.art.HorizontalCentreAction.isSelected());
      this.art.Config.HorizontalCentreCanvas = this.art.HorizontalCentreAction.isSelected();
   }
}
