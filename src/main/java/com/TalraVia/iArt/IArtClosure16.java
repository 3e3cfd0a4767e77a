package com.TalraVia.iArt;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtClosure16 extends JPanel {
   private final iArt art;

   IArtClosure16(iArt art) {
      this.art = art;
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getMinimumSize() {
      return this.getPreferredSize();
   }
}
