/*
 * Action listener that applies the dialog's EightMPSize preset: it forces the constrain box on,
 * sets the real size to that preset's width and height, then locks the width, height and constrain
 * controls so the preset values stay as set.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure7
    implements ActionListener
{
  private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

  IArtControllerImplAdjustClosure7(iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    this.dialog.ConstrainCheck.setSelected(true);
    this.dialog.setRealSize(this.dialog.EightMPSize.width, this.dialog.EightMPSize.height);
    this.dialog.WidthVal.setEnabled(false);
    this.dialog.WidthList.setEnabled(false);
    this.dialog.HeightVal.setEnabled(false);
    this.dialog.HeightList.setEnabled(false);
    this.dialog.ConstrainCheck.setEnabled(false);
  }
}
