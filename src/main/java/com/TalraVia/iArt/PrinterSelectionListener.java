/*
 * Handles a choice in the printer combo box: starts a new PrinterJob on the selected print
 * service, validates the default page against it, and gives that page to both the job and the view
 * panel before recalculating the preview and refreshing the copies and job-name fields. Any
 * exception is printed and the remaining steps are skipped.
 */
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
         // A fresh job replaces App.Printer, so the copies and job name shown afterwards come from
         // the new job, not from earlier settings.
         this.dialog.App.Printer = PrinterJob.getPrinterJob();
         this.dialog.App.Printer.setPrintService((PrintService)this.dialog.PrinterCombo.getSelectedItem());
         // Validation runs after the service is set, so the page is checked against the newly
         // chosen printer.
         PageFormat format = this.dialog.App.validatePage(this.dialog.App.defaultPage());
         this.dialog.App.Printer.setPrintable(this.dialog.App.VwPanel, format);
         this.dialog.App.VwPanel.getPageFormat().setPage(format);
         this.dialog.App.VwPanel.revalidateView();
         this.dialog.calcPreviewLayout();
         this.dialog.CopiesSpinner.setValue(new Integer(this.dialog.App.Printer.getCopies()));
         this.dialog.JobField.setText(this.dialog.App.Printer.getJobName());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
