/*
 * Mouse listener that hides the given dialog whenever a mouse button is released over the
 * component it is registered on, whatever the button or position.
 */
package com.TalraVia.iArt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class AboutCloseAdapter extends MouseAdapter {
   private final JDialog loadDialog;
   private final iArt art;

   AboutCloseAdapter(iArt art, JDialog loadDialog) {
      this.art = art;
      this.loadDialog = loadDialog;
   }

   public final void mouseReleased(MouseEvent event) {
      this.loadDialog.hide();
   }
}
