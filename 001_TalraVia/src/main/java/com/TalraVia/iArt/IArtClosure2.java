package com.TalraVia.iArt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.PrintService;

class IArtClosure2 implements ActionListener {
   private final iArt.PrinterDialog dialog;

   IArtClosure2(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      try {
         this.dialog.art.Printer = PrinterJob.getPrinterJob();
         this.dialog.art.Printer.setPrintService((PrintService)this.dialog.PrinterCombo.getSelectedItem());
         PageFormat format = this.dialog.art.validatePage(this.dialog.art.defaultPage());
         this.dialog.art.Printer.setPrintable(this.dialog.art.VwPanel, format);
         this.dialog.art.VwPanel.setPage(format, null);
         this.dialog.art.VwPanel.revalidateView();
         this.dialog.calcPreviewLayout();
         this.dialog.CopiesSpinner.setValue(new Integer(this.dialog.art.Printer.getCopies()));
         this.dialog.JobField.setText(this.dialog.art.Printer.getJobName());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
