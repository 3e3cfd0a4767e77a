package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An AbstractStandardAction which acts as a Printer dialog action. 
 * Confirms printing and hides the PrinterDialog.
 */
class PrinterOkAction extends AbstractStandardAction
	{
	/**
	 * The PrinterDialog.
	 */
	private final iArt.PrinterDialog dialog;
	
	/**
	 * Creates a PrinterOkAction with a non-null PrinterDialog, and a suitable
	 * name/Icon/mnemonic.
	 * Calls super(nme, icn, mne).
	 * @param dialog the PrinterDialog.
	 * @param nme the Name.
	 * @param icn the Icon.
	 * @param mne the mnemonic. Optionally set using Swing KeyEvent contants.
	 */
	PrinterOkAction(iArt.PrinterDialog dialog, String nme, Icon icn, int mne)
		{
		// The three-argument superclass constructor is used: name, icon and mnemonic only, with no
		// description.
		super(nme, icn, mne);
		this.dialog = dialog;
		}
	
	/**
	 * Performed if the named action event occurs.
	 * <p>
 	 * The specified event is ignored.
 	 * @param arg the specified event, ignored. 
 	 */
	public final void actionPerformed(ActionEvent arg)
		{
		// Print is set before hiding, so the choice is in place once the dialog is no longer
		// showing.
		dialog.Print = true;
		dialog.hide();
		}
	}
