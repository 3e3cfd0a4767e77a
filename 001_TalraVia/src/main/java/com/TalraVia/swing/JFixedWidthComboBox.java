/*
 * A combo box that, when built with a width, reports that width as its preferred, minimum and
 * maximum size and takes only the height from the superclass. The other constructors leave Size
 * null, so every size query falls through to the superclass.
 */
package com.TalraVia.swing;

import java.awt.Dimension;
import java.util.Vector;

public class JFixedWidthComboBox extends JSilentComboBox {
  protected Dimension Size;

  public JFixedWidthComboBox(int fixedwidth, Object[] objects)
  {
    super(objects);
    this.Size = new Dimension(fixedwidth, 0);
  }

  public JFixedWidthComboBox(Vector vector)
  {
    super(vector);
    this.Size = null;
  }

  public JFixedWidthComboBox()
  {
    this.Size = null;
  }

  public final Dimension getPreferredSize()
  {
    if (this.Size != null) {
      this.Size.height = super.getPreferredSize().height;
      return this.Size;
    }
    return super.getPreferredSize();
  }

  public final Dimension getMinimumSize()
  {
    if (this.Size != null)
      return getPreferredSize();
    return super.getMinimumSize();
  }

  public final Dimension getMaximumSize()
  {
    if (this.Size != null)
      return getPreferredSize();
    return super.getMaximumSize();
  }
}
