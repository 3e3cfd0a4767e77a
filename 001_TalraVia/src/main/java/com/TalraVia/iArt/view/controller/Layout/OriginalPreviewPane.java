/*
 * Panel under the Original tab that paints the view's restore-source thumbnail through the layout
 * controller's drawPreview, scaled to the pane's current size.
 */
package com.TalraVia.iArt.view.controller.Layout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

 class OriginalPreviewPane
    extends JPanel
  {
    Dimension Size;
    private final iArtControllerImplLayout layout;
    
    OriginalPreviewPane(iArtControllerImplLayout layout)
    {
      this.layout = layout;
      this.Size = new Dimension();
    }
    
    public final Dimension getPreferredSize()
    {
      // Height copies the current width so the pane asks to be square: 300 pixels wide requests
      // 300 high; the Dimension object is reused.
      this.Size.setSize(super.getPreferredSize().width, getWidth());
      return this.Size;
    }
    
    public final Dimension getMaximumSize()
    {
      return getPreferredSize();
    }
    
    public final Dimension getMinimumSize()
    {
      return getPreferredSize();
    }
    
    public final void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      // Sizes are read from layout.OriginalPreviewPanel, which holds this pane once
      // buildPreviewLayout has run.
      layout.drawPreview((Graphics2D)g, layout.VwPanel.getImageRestoreSrcThumbnail(), this.layout.OriginalPreviewPanel.getWidth(), this.layout.OriginalPreviewPanel.getHeight());
    }
  }
