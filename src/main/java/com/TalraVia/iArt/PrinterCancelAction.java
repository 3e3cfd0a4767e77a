package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An AbstractStandardAction which acts as a Printer dialog action.
 * Cancels printing and hides the PrinterDialog.
 */
class PrinterCancelAction extends AbstractStandardAction
	{
	/**
	 * The open PrinterDialog.
	 */
	private final iArt.PrinterDialog dialog;
	
	/**
	 * Creates a PrinterCancelAction with a non-null PrinterDialog, and a suitable
	 * name/Icon/mnemonic.
	 * Calls super(nme, icn, mne).
	 * @param dialog the open PrinterDialog.
	 * @param nme the Name.
	 * @param icn the Icon.
	 * @param mne the mnemonic. Optionally set using Swing KeyEvent contants.
	 */
	PrinterCancelAction(iArt.PrinterDialog dialog, String nme, Icon icn, int mne)
		{
		// The three-argument superclass constructor is used, so this action has no description.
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
		// Print is cleared before hiding, so anything that reads it after the dialog stops showing
		// sees a cancel.
		dialog.Print = false;
		dialog.hide();
		}
	}
