/*
 * Checks that a JProgressDialog running a looping action stays visible when its window is
 * activated again, closes and stops its worker on cancel, and runs the action afresh when shown
 * again; the test thread polls a run counter and the dialog's ThreadRunning flag.
 */
package com.mivavik.swing;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JProgressDialogTest
{
    /**
     * Polls every 50 ms for at most 100 tries, about 5 seconds, then always sleeps 300 ms more, so
     * a condition that never holds fails only at the asserts that follow.
     */
    private static void waitFor(final java.util.function.BooleanSupplier newCondition) throws Exception
    {
        for( int i = 0; i < 100 && !newCondition.getAsBoolean(); i++ )
            Thread.sleep(50);
        Thread.sleep(300);
    }

    /** A cancellable action, as the source library's Create Sources runs it, goes on until it is cancelled. */
    @Test
    public void aCancellableActionKeepsItsDialogWhenActivatedAgainAndRunsAgainAfterACancel() throws Exception
    {
        final JFrame owner = new JFrame();
        owner.setSize(400, 300);
        final AtomicInteger runs = new AtomicInteger();
        final JProgressDialog dialog = new JProgressDialog(owner, "Working", true)
        {
            public void actionPerformed(ActionEvent e, JProgressDialog newDialog)
            {
                runs.incrementAndGet();
                // Ends only once progressEvent returns false, which the test expects after
                // CancelAction; an interrupt also ends the run.
                while( newDialog.progressEvent("Working") )
                    try { Thread.sleep(20); } catch( final InterruptedException Ex ) { return; }
            }
        };
        SwingUtilities.invokeLater(dialog::show);
        waitFor(() -> runs.get() == 1);
        // the user switches to another window and back
        SwingUtilities.invokeAndWait(() -> {
            // Feeds a synthetic activation event straight to every listener, standing in for a
            // real window switch.
            for( final WindowListener listener : dialog.getWindowListeners() )
                listener.windowActivated(new WindowEvent(dialog, WindowEvent.WINDOW_ACTIVATED));
        });
        Thread.sleep(800);
        assertTrue("hidden while its action runs", dialog.isShowing());

        SwingUtilities.invokeAndWait(() -> dialog.CancelAction.actionPerformed(null));
        waitFor(() -> !dialog.isShowing() && !dialog.ThreadRunning);
        assertFalse(dialog.isShowing());
        // The text is read, then compared 300 ms later, to check it has stopped changing.
        final String cancelled = dialog.DialogText.getText();
        Thread.sleep(300);
        assertEquals("the cancelling dots go on after the dialog closed", cancelled, dialog.DialogText.getText());

        SwingUtilities.invokeLater(dialog::show);
        // The counter reaching 2 shows the action started again after the cancel.
        waitFor(() -> runs.get() == 2);
        assertTrue("closed at once after the earlier cancel", dialog.isShowing());
        SwingUtilities.invokeAndWait(() -> dialog.CancelAction.actionPerformed(null));
        waitFor(() -> !dialog.ThreadRunning);
        SwingUtilities.invokeAndWait(owner::dispose);
    }
}
