/*
 * Panel that keeps a fix tool reference and pins its maximum and minimum size to its preferred
 * size, so layouts that honour these bounds hold it at exactly that size.
 */
package com.TalraVia.iArt.view.controller.Studio;

import java.awt.Dimension;

import javax.swing.JPanel;

class IArtControllerImplStudioCreationBaseClosure12 extends JPanel {
	
	private final iArtControllerImplStudioCreationBase.StudioWizardInteractionFixTool tool;

	IArtControllerImplStudioCreationBaseClosure12(iArtControllerImplStudioCreationBase.StudioWizardInteractionFixTool tool) {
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
