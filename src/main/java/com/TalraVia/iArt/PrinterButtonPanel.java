/*
 * Panel for the printer dialog that pins its minimum and maximum size to its preferred size, so
 * box-style layouts keep it at natural size.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;

import javax.swing.JPanel;

class PrinterButtonPanel extends JPanel {
   private final iArt.PrinterDialog dialog;

   PrinterButtonPanel(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getMinimumSize() {
      return this.getPreferredSize();
   }
}
