package com.TalraVia.iArt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

class PrinterSelectionListener implements ActionListener {
   private final iArt.PrinterDialog dialog;

   PrinterSelectionListener(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      try {
         this.dialog.outer.Printer = PrinterJob.getPrinterJob();
         this.dialog.outer.Printer.setPrintService((PrintService)this.dialog.PrinterCombo.getSelectedItem());
         PageFormat format = this.dialog.outer.validatePage(this.dialog.outer.defaultPage());
         this.dialog.outer.Printer.setPrintable(this.dialog.outer.VwPanel, format);
         this.dialog.outer.VwPanel.getPageFormat().setPage(format);
         this.dialog.outer.VwPanel.revalidateView();
         this.dialog.calcPreviewLayout();
         this.dialog.CopiesSpinner.setValue(new Integer(this.dialog.outer.Printer.getCopies()));
         this.dialog.JobField.setText(this.dialog.outer.Printer.getJobName());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
