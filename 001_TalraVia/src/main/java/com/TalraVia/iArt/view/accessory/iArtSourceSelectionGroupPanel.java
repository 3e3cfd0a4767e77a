package com.TalraVia.iArt.view.accessory;

import javax.swing.JPanel;

/**
 * {@link iArtSourceSelectionGroupPanel} specifies how the
 * {@link iArtSourceSelectionBox} interface queries the various
 * group panels and interacts with them.
 */	
public abstract class iArtSourceSelectionGroupPanel extends JPanel
{
	/**
	 * Get the group name
	 */
	public abstract String getGroupName();


	/**
	 * Get the group display name
	 */
	public abstract String getGroupDisplayName();
	
	/**
	 * Refresh the group panel
	 */
	public abstract void refresh();

	/**
	 * Start processing the group
	 */
	public abstract void startProcessingGroup();
	
	/**
	 * Stop processing the group
	 */
	public abstract void stopProcessingGroup();
	
	/**
	 * Pause processing the group
	 */
	public abstract void pauseProcessingGroup();
	
}
