/*
 * Slider listener that copies ThrsholdSlider's value into the tool's FillThrshold and shows the
 * same number as text in ThrsholdValue. It does not rerun the fill; the threshold actions do that.
 */
package com.TalraVia.iArt.view.controller.Studio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class IArtControllerImplStudioCreationBaseClosure9 implements ChangeListener {
	
	private final iArtControllerImplStudioCreationBase.StudioFloodFillTool tool;

	IArtControllerImplStudioCreationBaseClosure9(iArtControllerImplStudioCreationBase.StudioFloodFillTool tool) {
		super();
		this.tool = tool;
	}

	
	public final void stateChanged(ChangeEvent e) {
		tool.FillThrshold = tool.ThrsholdSlider.getValue();
		tool.ThrsholdValue.setText(String.valueOf(tool.ThrsholdSlider.getValue()));
	}
}
