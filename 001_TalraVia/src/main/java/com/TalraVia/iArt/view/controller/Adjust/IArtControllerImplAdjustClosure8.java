/*
 * Action listener that puts the resize dialog back on the image's actual size and unlocks the
 * width, height and constrain controls that the EightMPSize listener disables.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure8
    implements ActionListener
{
  private final iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog;

  IArtControllerImplAdjustClosure8(iArtControllerImplAdjust.AdjustResizeSimpleDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    this.dialog.ConstrainCheck.setSelected(true);
    // Only the longer side's field is written and its unit list reset to index 0; on a tie the
    // height branch runs, so 800x600 writes 800 to width while 600x600 writes 600 to height.
    if (this.dialog.actualWidth > this.dialog.actualHeight) {
      this.dialog.WidthVal.setText(String.valueOf(this.dialog.actualWidth));
      this.dialog.WidthList.setSelectedIndex(0);
    }
    else {
      this.dialog.HeightVal.setText(String.valueOf(this.dialog.actualHeight));
      this.dialog.HeightList.setSelectedIndex(0);
    }
    this.dialog.WidthVal.setEnabled(true);
    this.dialog.WidthList.setEnabled(true);
    this.dialog.HeightVal.setEnabled(true);
    this.dialog.HeightList.setEnabled(true);
    this.dialog.ConstrainCheck.setEnabled(true);
  }
}
