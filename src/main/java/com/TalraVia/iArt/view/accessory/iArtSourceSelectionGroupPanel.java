/*
 * Abstract Swing panel for one group of sources; subclasses supply the group's internal and
 * display names, refresh and disposal, and the start, stop and pause of its processing.
 */
package com.TalraVia.iArt.view.accessory;

public abstract class iArtSourceSelectionGroupPanel extends javax.swing.JPanel
{
	public abstract String getGroupName (); 
	public abstract String getGroupDisplayName (); 
	public abstract void refresh (); 
	public abstract void dispose (); 
	public abstract void startProcessingGroup(); 
	public abstract void stopProcessingGroup(); 
	public abstract void pauseProcessingGroup(); 
}
