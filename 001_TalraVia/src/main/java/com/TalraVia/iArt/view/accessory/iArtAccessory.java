/*
 * Declares the contract an accessory meets: provide a JPanel and refresh it when asked.
 */
package com.TalraVia.iArt.view.accessory;

import javax.swing.JPanel;

public interface iArtAccessory
{
	public JPanel getAccessoryPanel();
	public void   refresh();
}
