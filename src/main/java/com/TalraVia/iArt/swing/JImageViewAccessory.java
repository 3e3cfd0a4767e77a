package com.TalraVia.iArt.swing;

import javax.swing.JPanel;

/**
 * Monitor panel for Image Update Events.
 * 
 */
public interface JImageViewAccessory {
	
	/**
	 * Called to update the panel after an image update event.
	 */
	public abstract void refresh();
	
	public abstract JPanel getAccessoryPanel();

}
