/*
 * Lets iArtProgressDialogAction act as its own inner iArtProgressDialog. The qualified outer.super
 * call binds the dialog to that action instance, and each dialog action event goes to the action's
 * actionPerformedDialog along with the progress dialog.
 */
package com.TalraVia.iArt;

import com.TalraVia.swing.JProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

class IArtProgressDialogActionClosure extends iArtProgressDialogAction.iArtProgressDialog
{
	
	private final iArtProgressDialogAction owner;
	
	IArtProgressDialogActionClosure(iArtProgressDialogAction outer, JFrame parent, String title)
	{
		outer.super(parent, title);
		owner = outer;
	}
	
	public final void actionPerformed(ActionEvent actionevent, JProgressDialog progressDialog)
	{
		owner.actionPerformedDialog(actionevent, progressDialog);
	}
}
