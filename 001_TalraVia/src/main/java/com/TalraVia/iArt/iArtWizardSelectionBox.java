package com.TalraVia.iArt;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Only passes the model to JTree and adds no behaviour.
 */
public class iArtWizardSelectionBox extends JTree
{
	/**
	 * Constructs a <code>JTree</code> with a specified <code>TreeModel</code>.
	 *
	 * @param newModel  the <code>TreeModel</code> to use as the data model
	 */
	public iArtWizardSelectionBox(TreeModel newModel) {
		super(newModel);
	}
}
