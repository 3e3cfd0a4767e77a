/*
 * Toolbar panel that pins its minimum and maximum size to its preferred size, so box-style layouts
 * keep it at natural size.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;

import javax.swing.JPanel;

class ToolbarButtonPanel extends JPanel {
   private final iArt art;

   ToolbarButtonPanel(iArt art) {
      this.art = art;
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getMinimumSize() {
      return this.getPreferredSize();
   }
}
