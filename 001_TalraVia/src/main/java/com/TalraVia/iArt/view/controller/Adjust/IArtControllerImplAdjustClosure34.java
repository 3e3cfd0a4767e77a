/*
 * Switches the width field between pixels (list index 0) and percent (list index 1), converting
 * the shown value through WidthPercentage so both units describe the same width.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure34 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure34(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The WidthState check stops a second selection of index 1 from treating text that is
        // already a percentage as a pixel count. For example, actualWidth 800 and text "400" give
        // (100/800.0)*400 = 50, shown as "50".
        if (dialog.WidthList.getSelectedIndex()==1 && dialog.WidthState!=1) {
            dialog.WidthState=1;
            dialog.WidthPercentage=(100.0/dialog.actualWidth)*Double.parseDouble(dialog.WidthVal.getText());
            // Setting catchDocEvents to false keeps the document listener from calling updateWidth
            // while this code rewrites the text.
            dialog.catchDocEvents=false;
            dialog.WidthVal.setText(""+(int)dialog.WidthPercentage);
            dialog.catchDocEvents=true;
            } else if (dialog.WidthList.getSelectedIndex()==0) {
                dialog.WidthState=0;
                dialog.catchDocEvents=false;
                dialog.WidthVal.setText(""+(int)((dialog.actualWidth/100.0)*dialog.WidthPercentage));
                dialog.catchDocEvents=true;
            }
    }
}
