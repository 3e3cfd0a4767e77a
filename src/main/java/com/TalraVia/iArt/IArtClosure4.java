package com.TalraVia.iArt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IArtClosure4 extends WindowAdapter {
   private final iArt.PrinterDialog dialog;

   IArtClosure4(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event) {
      this.dialog.Print = false;
   }
}
