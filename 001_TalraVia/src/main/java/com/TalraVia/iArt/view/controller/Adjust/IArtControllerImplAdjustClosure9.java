/*
 * Text field for the resize dialog pinned to 100 pixels wide: preferred, minimum and maximum size
 * all report that width with the field's normal height, so layouts that honour these sizes keep it
 * fixed.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.Dimension;

import javax.swing.JTextField;

class IArtControllerImplAdjustClosure9
  extends JTextField
{
  IArtControllerImplAdjustClosure9(iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog, int cols)
  {
    super(cols);
  }
  
  public final Dimension getPreferredSize()
  {
    Dimension prefDim = super.getPreferredSize();
    return new Dimension(100, prefDim.height);
  }
  
  public final Dimension getMaximumSize()
  {
    return getPreferredSize();
  }
  
  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }
}
