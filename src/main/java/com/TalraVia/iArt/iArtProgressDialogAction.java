/*
 * Abstract action whose dialog is made in buildDialog as an anonymous JProgressDialog subclass.
 * That dialog passes each of its actionPerformed calls, together with itself, back to the
 * enclosing action's actionPerformedDialog.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.action.AbstractProgressDialogAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public abstract class iArtProgressDialogAction extends AbstractProgressDialogAction
{
    //===============
    //= Inner Types =
    //===============

    protected abstract class iArtProgressDialog 
        extends JProgressDialog
    {
        /**
         * Every dialog made here passes false as JProgressDialog's third argument.
         */
        public iArtProgressDialog(JFrame newOwnerFrame, String newTitle)
        {
            super(newOwnerFrame, newTitle, false);
        }
    }

    protected void buildDialog(JFrame newOwnerFrame, String newName)
    {
        // The anonymous subclass is needed because iArtProgressDialog is abstract; the result goes
        // into the inherited actionDialog field.
        actionDialog = new iArtProgressDialog(newOwnerFrame, newName)
        {
            public void actionPerformed(ActionEvent actionEvent, JProgressDialog actionDialog)
            {
                iArtProgressDialogAction.this.actionPerformedDialog(actionEvent, actionDialog);
            }
        };
    }

    //===============
    //= Constructor =
    //===============

    public iArtProgressDialogAction(JFrame newOwnerFrame, String newName, Icon newIcon, KeyStroke newAccelerator, int newMnemonic)
    {
        // The three constructors only pass their arguments on, differing in whether an accelerator
        // and mnemonic are given.
        super(newOwnerFrame, newName, newIcon, newAccelerator, newMnemonic);
    }

    public iArtProgressDialogAction(JFrame newOwnerFrame, String newName, Icon newIcon, KeyStroke newAccelerator)
    {
        super(newOwnerFrame, newName, newIcon, newAccelerator);
    }

    public iArtProgressDialogAction(JFrame newOwnerFrame, String newName, Icon newIcon)
    {
        super(newOwnerFrame, newName, newIcon);
    }
}
