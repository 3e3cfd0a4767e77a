package com.TalraVia.iArt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * An ActionListener which opens the recent file of a RecentMenuItem, offering
 * to save a changed image first.
 */
class RecentFileListener implements ActionListener
	{
	/**
	 * iArt that this listenes to.
	 */
	private final iArt art;
	
	/**
	 * RecentMenuItem that this listens to.
	 */
	private final iArt.RecentMenuItem item;
	
	/**
	 * Creates a RecentFileListener with a non-null RecentMenuItem.
	 * @param item the RecentMenuItem.
	 * @param art the iArt.
	 */
	RecentFileListener(iArt.RecentMenuItem item, iArt art)
		{
		this.item = item;
		this.art = art;
		}
	
	/**
	 * Performed if the named action event occurs.
 	 * @param e the specified event. 
	 */
	public final void actionPerformed(ActionEvent e)
		{
		try
			{		
			// A missing or non-regular file only gets an error message; the recent entry is left
			// in place.
			if(item.RecentFile.isFile())
				{	
				{
				// The save prompt appears only when either the restore image or the controller
				// session reports itself volatile.
				if(item.App.VwPanel.VwImageTracker.isVolatileRestoreImage() || item.App.ActiveControllerPanel.isVolatileSession())
					{
					switch(JOptionPane.showConfirmDialog(item.App, item.App.Config.APP_STRINGS.getString
						("APP_SAVEIMAGE_MESSAGE"), item.App.Config.APP_STRINGS.getString
						("APP_SAVEIMAGEDIALOG_NAME"), JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.INFORMATION_MESSAGE))
						{
						// Yes saves and then opens; No falls through and opens without saving;
						// Cancel or closing the prompt aborts the open.
						case JOptionPane.YES_OPTION:
							item.App.saveAction(new ActionEvent(this, 0, "Save"));
							break;
						case JOptionPane.CANCEL_OPTION: 
						case JOptionPane.CLOSED_OPTION:
							return;
						}
					}
				}
				item.App.DataInput.open(item.RecentFile, false, null, item.App.Statusbar);
				}
			else
				{
				JOptionPane.showMessageDialog(item.App, item.App.Config.APP_STRINGS.getString
					("APP_CANNOT_FIND_FILE_MESSAGE"), item.App.Config.APP_STRINGS.getString
					("APP_ERROR_MESSAGE"), JOptionPane.ERROR_MESSAGE);
				}
			}
  		catch(Exception ex)
			{
			ex.printStackTrace();
			}
		}
	}
