/*
 * When an action fires, switches the status bar's progress bar into indeterminate mode and stops
 * the status bar's ProgressTimer.
 */
package com.TalraVia.iArt;

import com.TalraVia.swing.event.ActionAdapter;

import java.awt.event.ActionEvent;

class IArtStatusBarClosure5 extends ActionAdapter
{
	
	private final iArtStatusBar statusBar;
	
	IArtStatusBarClosure5(iArtStatusBar iArtstatusbar)
	{
		statusBar = iArtstatusbar;
	}
	
	public final void actionPerformed(ActionEvent actionEvent)
	{
		statusBar.ProgressBar.setIndeterminate(true);
		statusBar.ProgressTimer.stop();
	}
}
