package com.TalraVia.iArt;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * An WindowAdapter used for acting on a window closing event.
 */
class WindowCloseAdapter extends WindowAdapter
	{
	private final iArt art;
	
	/**
	 * Creates a WindowCloseAdapter for the given iArt.
	 * @param art the iArt.
	 */
	WindowCloseAdapter(iArt art)
		{
		this.art = art;
		}
	
	public final void windowClosing(WindowEvent e)
		{
		// A synthetic event with the window event as its source sends closing through the same
		// path as Exit.
		art.exitAction(new ActionEvent(e, 0, "Exit"));
		}
	}
