/*
 * Progress-dialog action that hands each event, together with the JProgressDialog supplied by
 * iArtProgressDialogAction, to iArt.studioActionEx; frame, name and icon go to the superclass.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;

class StudioProgressAction extends iArtProgressDialogAction {
   private final iArt art;

   StudioProgressAction(iArt art, JFrame frame, String name, Icon icon) {
      super(frame, name, icon);
      this.art = art;
   }

   public final void actionPerformedDialog(ActionEvent event, JProgressDialog dialog) {
      this.art.studioActionEx(event, dialog);
   }
}
