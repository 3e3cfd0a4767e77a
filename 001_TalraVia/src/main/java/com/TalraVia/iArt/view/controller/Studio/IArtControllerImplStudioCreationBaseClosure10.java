/*
 * Fixed-size panel that keeps a flood-fill tool reference: getMaximumSize and getMinimumSize both
 * return getPreferredSize, so layout managers that respect these bounds can neither stretch nor
 * shrink it.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtControllerImplStudioCreationBaseClosure10 extends JPanel {
	
	private final iArtControllerImplStudioCreationBase.StudioWizardInteractionFloodFillTool tool;

	IArtControllerImplStudioCreationBaseClosure10(iArtControllerImplStudioCreationBase.StudioWizardInteractionFloodFillTool tool) {
		super();
		this.tool = tool;
	}

	
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
