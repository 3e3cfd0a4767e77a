/*
 * Toggle action for the related fill mode: it copies the toggle's selected state into
 * FillRltdMode, then reruns the fill selection at FillPoint with the current threshold and fill
 * mode. It records the result and refreshes canvas and view, then enables undo and disables redo
 * for the new operation.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.swing.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtControllerImplStudioCreationBaseClosure8 extends AbstractToggleAction {
	
	private final iArtControllerImplStudioCreationBase.StudioFloodFillTool tool;

	IArtControllerImplStudioCreationBaseClosure8(iArtControllerImplStudioCreationBase.StudioFloodFillTool tool, String literal, String string, Icon icon, int i) {
		super(literal, string, icon, i);
		this.tool = tool;
	}

	
	public final void actionPerformed(ActionEvent e) {
		// Read before the fill call so the new selection uses the just-toggled mode rather than
		// the previous one.
		tool.FillRltdMode = tool.RltdModeAction.isSelected();
		tool.controller.addOpInfoCreationContent(tool.controller.Blender.fldFllSelArea(tool.FillPoint, tool.FillThrshold, tool.FillRltdMode, tool.FillMode, false, tool.controller.UpdateRect, null));			
		tool.controller.Blender.rfrshCnvs();
		tool.controller.VwPanel.repaintView();
		tool.controller.App.UndoAction.setEnabled(true);
		tool.controller.App.RedoAction.setEnabled(false);			
	}
}
