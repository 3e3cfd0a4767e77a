/*
 * Toggle action that makes FloodFillTool the active tool and swaps its control panel into
 * ActiveControls. It follows the same steps as the paint toggle, so the two keep ActiveTool and
 * the shown panel in step.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.swing.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtControllerImplStudioCreationBaseClosure14 extends AbstractToggleAction {
	
	private final iArtControllerImplStudioCreationBase.StudioManualFloodFillPaintTool tool;

	IArtControllerImplStudioCreationBaseClosure14(iArtControllerImplStudioCreationBase.StudioManualFloodFillPaintTool tool, String literal, String string, Icon icon, int i) {
		super(literal, string, icon, i);
		this.tool = tool;
	}

	
	public final void actionPerformed(ActionEvent e) {
		tool.ActiveTool = tool.FloodFillTool;
		
		// removeAll before add keeps exactly one tool panel in ActiveControls, whichever toggle
		// was pressed last.
		tool.ActiveControls.removeAll();
		tool.ActiveControls.add(tool.FloodFillTool.getToolControlPanel());
		
		// Validate the inner container after changing its children, then revalidate and repaint
		// the outer one so the new panel's size and drawing take effect.
		tool.ActiveControls.validate();
		
		tool.FloodFillPaintControls.validate();
		tool.FloodFillPaintControls.repaint();
	}
}
