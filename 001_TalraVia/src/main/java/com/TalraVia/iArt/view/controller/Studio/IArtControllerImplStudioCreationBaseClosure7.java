/*
 * Action that lowers the flood-fill threshold by 10 and reruns the fill selection at FillPoint
 * with the current related and fill modes. It records the result, refreshes canvas and view, and
 * moves the slider to the new value. Undo is enabled and redo disabled because a new operation was
 * just added.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.swing.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

class IArtControllerImplStudioCreationBaseClosure7 extends AbstractStandardAction {
	
	private final iArtControllerImplStudioCreationBase.StudioFloodFillTool tool;

	IArtControllerImplStudioCreationBaseClosure7(iArtControllerImplStudioCreationBase.StudioFloodFillTool tool, String literal, String string, Icon icon, KeyStroke stroke, int i) {
		super(literal, string, icon, stroke, i);
		this.tool = tool;
	}

	
	public final void actionPerformed(ActionEvent e) {
		// Example: FillThrshold 5 gives max(-5, 0) = 0, so the threshold never goes below 0.
		int threshold = Math.max(Math.min(tool.FillThrshold - 10, 255), 0); //Decrease Threshold clamped to 0 - 255
		tool.controller.addOpInfoCreationContent(tool.controller.Blender.fldFllSelArea(tool.FillPoint, threshold, tool.FillRltdMode, tool.FillMode, false, tool.controller.UpdateRect, null));
		tool.controller.Blender.rfrshCnvs();
		tool.controller.VwPanel.repaintView();
		// Only the slider gets the new value here; FillThrshold itself is left unchanged by this
		// method.
		tool.ThrsholdSlider.setValue(threshold);			
		tool.controller.App.UndoAction.setEnabled(true);
		tool.controller.App.RedoAction.setEnabled(false);
	}
}
