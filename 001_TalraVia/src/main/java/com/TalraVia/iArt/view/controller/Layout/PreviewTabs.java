/*
 * Tabbed pane holding both preview panes, sized to the layout controller's current width and a
 * fixed 200 pixels high; minimum and maximum return that same size, so GridBagLayout gives it
 * exactly that.
 */
package com.TalraVia.iArt.view.controller.Layout;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

class PreviewTabs
  extends JTabbedPane
{
  Dimension Size;
  private final iArtControllerImplLayout layout;

  PreviewTabs(iArtControllerImplLayout layout)
  {
    this.layout = layout;
    this.Size = new Dimension();
  }

  public final Dimension getPreferredSize()
  {
    this.Size.setSize(this.layout.getWidth(), 200);

    return this.Size;
  }

  public final Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public final Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
