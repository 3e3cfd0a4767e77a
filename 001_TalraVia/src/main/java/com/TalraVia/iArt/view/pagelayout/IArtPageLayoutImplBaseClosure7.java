/*
 * Panel pinned at 15 by 15: minimum, preferred and maximum sizes all return the same dimension, so
 * a layout manager can neither grow nor shrink it.
 */
package com.TalraVia.iArt.view.pagelayout;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtPageLayoutImplBaseClosure7 extends JPanel {
  private final iArtPageLayoutImplBase layout;

  IArtPageLayoutImplBaseClosure7(final iArtPageLayoutImplBase layout) {
    this.layout = layout;
  }

  @Override
  public final Dimension getMaximumSize() {
    return new Dimension(15,15);
  }

  @Override
  public final Dimension getMinimumSize() {
    return new Dimension(15,15);
  }

  @Override
  public final Dimension getPreferredSize() {
    return new Dimension(15,15);
  }
}
