/*
 * Switches the height field between pixels (list index 0) and percent (list index 1). It converts
 * the shown value through HeightPercentage, so that both units describe the same height.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure39 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure39(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The HeightState check keeps an already-percent value from being converted again. For
        // example, actualHeight 600 and text "300" give (100/600.0)*300 = 50, shown as "50".
        if (dialog.HeightList.getSelectedIndex()==1 && dialog.HeightState!=1) {
            dialog.HeightState=1;
            dialog.HeightPercentage=(100.0/dialog.actualHeight)*Double.parseDouble(dialog.HeightVal.getText());
            // Clearing catchDocEvents stops the document listeners from reacting to this setText;
            // it is turned back on right after.
            dialog.catchDocEvents=false;
            dialog.HeightVal.setText(""+(int)dialog.HeightPercentage);
            dialog.catchDocEvents=true;
            } else if (dialog.HeightList.getSelectedIndex()==0) {
                dialog.HeightState=0;
                dialog.catchDocEvents=false;
                dialog.HeightVal.setText(""+(int)((dialog.actualHeight/100.0)*dialog.HeightPercentage));
                dialog.catchDocEvents=true;
            }
    }
}
