/*
 * A label that reports a fixed width with its own preferred height for preferred, minimum and
 * maximum size, so layouts cannot widen or narrow it.
 */
package com.TalraVia.swing;

import java.awt.Dimension;

import javax.swing.JLabel;

public class JFixedWidthLabel extends JLabel {
  protected Dimension Size;

  public JFixedWidthLabel(int fixedwidth)
  {
    this.Size = new Dimension(fixedwidth, 0);
  }

  public JFixedWidthLabel(int fixedwidth, String s)
  {
    super(s);
    this.Size = new Dimension(fixedwidth, 0);
  }

  public final Dimension getPreferredSize()
  {
    this.Size.height = super.getPreferredSize().height;
    return this.Size;
  }

  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  public final Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
}
