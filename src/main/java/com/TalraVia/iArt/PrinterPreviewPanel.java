/*
 * Fixed-size preview panel that draws a light grey backdrop and then, through the dialog's preview
 * transform, a white sheet the size of the view panel's page format, with the page layout painted
 * on it when one exists. All three size queries return the dialog's PreviewSize.
 */
package com.TalraVia.iArt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class PrinterPreviewPanel extends JPanel {
   private final iArt.PrinterDialog dialog;

   PrinterPreviewPanel(iArt.PrinterDialog dialog) {
      this.dialog = dialog;
   }

   public final Dimension getPreferredSize() {
      return this.dialog.PreviewSize;
   }

   public final Dimension getMinimumSize() {
      return this.dialog.PreviewSize;
   }

   public final Dimension getMaximumSize() {
      return this.dialog.PreviewSize;
   }

   public final void paintComponent(Graphics graphics) {
      Graphics2D g2d = (Graphics2D)graphics;
      g2d.setColor(Color.LIGHT_GRAY);
      g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
      // The transform is applied after the grey fill, so the backdrop covers the whole panel in
      // device pixels while the sheet and layout are drawn in page units.
      g2d.transform(this.dialog.PrvTrnsfrm);
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, (int)this.dialog.App.VwPanel.getPageFormat().getWidth(), (int)this.dialog.App.VwPanel.getPageFormat().getHeight());
      if (this.dialog.App.VwPanel.getPageLayout() != null) {
         this.dialog.App.VwPanel.getPageFormat().paintPageFormat(g2d, this.dialog.App.VwPanel.getPageLayout());
      }

      g2d.dispose();
   }
}
