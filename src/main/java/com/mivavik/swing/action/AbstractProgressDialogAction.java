/*
 * Shows a JProgressDialog when the action is performed, with the work itself done in the
 * subclass's actionPerformedDialog. Every constructor passes ACTION_NON_THREADED to the base
 * action and then calls buildDialog with the owner frame and the action name. actionPerformed
 * hands the event to the dialog's show, and the dialog calls back into actionPerformedDialog,
 * passing itself as the second argument.
 */
package com.mivavik.swing.action;

import com.mivavik.swing.JProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public abstract class AbstractProgressDialogAction extends AbstractStandardAction {
    /**
        Constructors
    */
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name, String ToolTip,
										 Icon Icon, KeyStroke Accelerator, int Mnemonic) {
		super(Name, ToolTip, Icon, Accelerator, Mnemonic, ACTION_NON_THREADED);
		
		buildDialog(OwnerFrame, Name);
	}
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name,
									  Icon Icon,
									  KeyStroke Accelerator, int Mnemonic) {
		super(Name, Icon, Accelerator, Mnemonic, ACTION_NON_THREADED);
		
		buildDialog(OwnerFrame, Name);
	}
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name, String ToolTip,
									  Icon Icon, KeyStroke Accelerator) {
		super(Name, ToolTip, Icon, Accelerator, ACTION_NON_THREADED);
		
		buildDialog(OwnerFrame, Name);
	}
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name,
									  Icon Icon, KeyStroke Accelerator) {
		super(Name, Icon, Accelerator, ACTION_NON_THREADED);

		buildDialog(OwnerFrame, Name);
	}
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name, String ToolTip, Icon Icon) {
		super(Name, ToolTip, Icon, ACTION_NON_THREADED);
		
		buildDialog(OwnerFrame, Name);
	}
	public AbstractProgressDialogAction(JFrame OwnerFrame, String Name, Icon Icon) {
		super(Name, Icon, ACTION_NON_THREADED);

		buildDialog(OwnerFrame, Name);
	}
	
	/**
		Build Dialog
	*/
	protected void buildDialog(JFrame OwnerFrame, String Name) {
		// The anonymous subclass routes the dialog's callback to this action's
		// actionPerformedDialog.
		actionDialog = new JProgressDialog(OwnerFrame, Name, false) {
			public void actionPerformed(ActionEvent Event, JProgressDialog actionDialog) {
				actionPerformedDialog(Event, actionDialog); }
		};
	}
	
	/**
		Event Methods
	*/
	public abstract void actionPerformedDialog(ActionEvent Event, JProgressDialog actionDialog);
	/**
	 * Needs buildDialog to have set actionDialog; if an override of buildDialog leaves it null,
	 * this call throws NullPointerException.
	 */
	public void actionPerformed(ActionEvent Event) { actionDialog.show(Event); }
	
	protected JProgressDialog actionDialog;
}
