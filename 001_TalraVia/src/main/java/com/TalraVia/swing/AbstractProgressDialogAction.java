/*
 * A Swing action whose trigger shows a JProgressDialog built once in the constructor. The dialog's
 * callback is routed to the subclass's actionPerformedDialog.
 */
package com.TalraVia.swing;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;

public abstract class AbstractProgressDialogAction extends AbstractStandardAction {

    protected JProgressDialog actionDialog;
    
    protected void buildDialog(final JFrame parent, final String title) {
	// The anonymous dialog forwards each event with itself to actionPerformedDialog.
	actionDialog = new JProgressDialog(parent, title) {
	    public final void actionPerformed(java.awt.event.ActionEvent event, JProgressDialog dialog) {
		actionPerformedDialog(event, dialog);
	    }
	};
    }

    /**
     * Creates a new instance of AbstractProgressDialogAction
     */
    public AbstractProgressDialogAction(JFrame frame, String name, Icon icon) {
	super(name, icon, 1);
	buildDialog(frame, name);
    }
	
    
    public abstract void actionPerformedDialog(java.awt.event.ActionEvent event, JProgressDialog dialog);


    /**
     * Final, so every trigger goes through the dialog.
     */
    public final void actionPerformed(java.awt.event.ActionEvent event) {
	actionDialog.show(event);
    }

}
