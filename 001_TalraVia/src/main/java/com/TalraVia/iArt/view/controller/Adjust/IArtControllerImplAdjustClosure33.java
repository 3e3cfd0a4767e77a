/*
 * Handles clicks on the resize dialog's constrain check box. When the box ends up selected, both
 * percentages go back to 100 and each size field is rewritten in the unit its state shows: pixels
 * for state 0, percent for state 1. When it ends up cleared, the check box is only re-enabled.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IArtControllerImplAdjustClosure33 implements ActionListener {
    private final iArtControllerImplAdjust.AdjustResizeDialog dialog;

    IArtControllerImplAdjustClosure33(iArtControllerImplAdjust.AdjustResizeDialog dialog) {
        this.dialog=dialog;
    }

    public final void actionPerformed(ActionEvent e) {
	boolean check;
	
        check=dialog.ConstrainCheck.isSelected();
        
	if (check) {
		dialog.WidthPercentage=100.0;
		dialog.HeightPercentage=100.0;
		
		// In pixel state the field shows the full actual size, since the percentage is now 100: an
		// actualWidth of 640 gives (640/100.0)*100 = 640.
		if (dialog.WidthState==0) {
			dialog.WidthVal.setText(""+(int)((dialog.actualWidth/100.0)*dialog.WidthPercentage));
		}
		if (dialog.WidthState==1) {
			dialog.WidthVal.setText(""+(int)dialog.WidthPercentage);
		}
		if (dialog.HeightState==0) {
			dialog.HeightVal.setText(""+(int)((dialog.actualHeight/100.0)*dialog.HeightPercentage));
		}
		if (dialog.HeightState==1) {
			dialog.HeightVal.setText(""+(int)dialog.HeightPercentage);
		}
		
	}
	if (!check) {
		dialog.ConstrainCheck.setEnabled(true);
	}
	
    }
}
