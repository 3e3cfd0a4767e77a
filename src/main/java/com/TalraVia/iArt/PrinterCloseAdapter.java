/*
 * Window listener that sets the dialog's Print flag to false when its window is closing, the same
 * value PrinterCancelAction sets.
 */
package com.TalraVia.iArt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrinterCloseAdapter extends WindowAdapter {
   private final iArt.PrinterDialog dialog;

   PrinterCloseAdapter(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event) {
      this.dialog.Print = false;
   }
}
