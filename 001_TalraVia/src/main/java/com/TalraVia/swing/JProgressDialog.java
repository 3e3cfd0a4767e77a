package com.TalraVia.swing;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that runs actionPerformed(DialogEvent, this) on a background thread once the window
 * is activated, then disposes itself. Subclasses supply the operation and can poll ThreadCancelled
 * while it runs.
 */
public abstract class JProgressDialog extends JDialog implements ProgressListener
{
    // Protected member variables
    protected AbstractStandardAction CancelAction;
    protected JLabel DialogText;
    protected boolean DialogCancelEnabled;
    /**
     * Volatile because the worker thread and the event dispatch thread both read and write these
     * flags.
     */
    protected volatile boolean ThreadRunning;
    protected volatile boolean ThreadCancelled;
    protected ActionEvent DialogEvent;

    // Utility methods for setting up the dialog GUI
    protected final void buildActions()
    {
        // Escape triggers the cancel action. The same 1 is passed to registerAccelerator and
        // unregisterAccelerator in show().
        CancelAction = new AbstractStandardAction("Cancel", null, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 1) {
            public final void actionPerformed(ActionEvent e) {
                // Perform cancel action
                CancelAction(e);
            }
        };
    }
    protected final void buildLayout()
    {
        // Create a non-resizeable dialog
        setResizable(false);
        // Initialize the main dialog panel
        // Overriding the getPreferredSize method to always return a preset size
        JPanel mainPanel = new JPanel() {
            // One Dimension is reused on every call, so each caller gets a shared object that the
            // next call overwrites. Width is fixed at 300 px and height follows the layout.
            Dimension Size = new Dimension();
            public final Dimension getPreferredSize() {
                Size.setSize(300, super.getPreferredSize().height);
                return Size;
            }
        };
        // Four rows, top to bottom: 10 px margin, 10 px progress bar, 10 px margin, then the
        // message text.
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Initialize the "top margin" and add it to the main panel
        // Overriding the getPreferredSize method to always return a preset size
        JPanel topMargin = new JPanel() {
            Dimension Size = new Dimension();
            public final void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D)g;
                g2.setColor(new Color(250, 230, 160));
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            public final Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, 10);
                return Size;
            }
        };
        topMargin.setAlignmentX(0);
        // This one constraints object is reused for every add, so each add sets all four fields
        // again.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(topMargin, gbc);
        // Initialize the progress bar and add it to the main panel
        // Overriding the getPreferredSize method to always return a preset size
        JProgressBar ProgressBar = new JProgressBar() {
            Dimension Size = new Dimension();
            public final Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, 10);
                return Size;
            }
        };
        ProgressBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ProgressBar.setAlignmentX(0);
        ProgressBar.setForeground(new Color(132, 71, 141));
        ProgressBar.setBackground(Color.white);
        // The progress bar is always indeterminate
        ProgressBar.setIndeterminate(true);
        // No border is painted around the progress bar
        ProgressBar.setBorderPainted(false);
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(ProgressBar, gbc);
        // Initialize the "bottom margin" and add it to the main panel
        // Overriding the getPreferredSize method to always return a preset size
        JPanel bottomMargin = new JPanel() {
            Dimension Size = new Dimension();
            public final void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D)g;
                g2.setColor(new Color(250, 230, 160));
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            public final Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, 10);
                return Size;
            }
        };
        bottomMargin.setAlignmentX(0);
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(bottomMargin, gbc);
        // Initialize the inner panel used to display the text message
        JPanel innerPanel = new JPanel();
        innerPanel.setLayout(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Add the text message to the inner panel
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // DialogText must exist before buildLayout runs; the constructor creates it first.
        innerPanel.add(DialogText, gbc);
        // Add the inner panel to the main panel
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(innerPanel, gbc);
        // Add the main panel to the content pane area
        getContentPane().add(mainPanel);
    }

    // Virtual methods
    public abstract void actionPerformed(ActionEvent DialogEvent, JProgressDialog sourceDialog);

    // Event handle methods
    protected final void dialogOpened(WindowEvent e)
    {
        // Start a thread which signals the controlling object to
        // begin the operation, and returns when it's done
        new Thread() {
            // windowActivated fires every time the dialog regains focus. This check keeps a later
            // activation from starting the operation a second time while it is still running.
            public final void run() {
                // Skip the operation if it is already running
                if (!ThreadRunning) {
                    ThreadRunning = true;
                    try {
                        // The finally block disposes the dialog even if the operation throws, so
                        // the blocking show() always returns.
                        actionPerformed(DialogEvent, JProgressDialog.this);
                    } finally {
                        // Close the dialog window once the operation is done
                        dispose();
                        // The thread has terminated its execution and can
                        // now safely set the ThreadRunning variable to false
                        ThreadRunning = false;
                    }
                }
            }
        }.start();
    }
    protected final void dialogClosed(WindowEvent e)
    {

    }
    // Action events handle methods
    protected final void CancelAction(ActionEvent e)
    {
        // Check the "DialogCancelEnabled" variable
        if(DialogCancelEnabled)
        {
            // Cancel only sets a flag and changes the label. The dialog closes when
            // actionPerformed returns.
            DialogText.setText("Cancelling...");
            ThreadCancelled = true;
        }
    }
    // Special constructor/s
    public JProgressDialog(JFrame parent, String dialogMessage, boolean DialogCancelEnabled)
    {
        // The message is used as both the title and the first label text. true makes the dialog
        // modal, so show() blocks until dispose().
        super(parent, dialogMessage, true);
        DialogText = new JLabel(dialogMessage);
        this.DialogCancelEnabled = DialogCancelEnabled;
        ThreadCancelled = false;
        ThreadRunning = false;
        DialogEvent = null;
        // Register the dialog's "window activated" and "window closing" events to
        // the suitable handle methods (set up earlier in this object)
        addWindowListener(new WindowAdapter() {
            public final void windowActivated(WindowEvent e) {
                dialogOpened(e);
            }
            public final void windowClosing(WindowEvent e) {
                dialogClosed(e);
            }
        });
        // Set up the dialog's GUI
        buildActions();
        // Order matters: DialogText is created above before the layout uses it, and show() needs
        // CancelAction from buildActions.
        buildLayout();
        // Pack the dialog
        pack();
    }
    // A JProgressDialog with "Cancel" disabled can be created up by omitting the
    // "DialogCancelEnabled" argument
    public JProgressDialog(JFrame parent, String dialogMessage)
    {
        this(parent, dialogMessage, false);
    }
    // Public methods
    public final void show() {
        // Recenters the dialog window relative to its owner location
        int x = this.getWidth();
        int y = this.getHeight();
        int xp = this.getParent().getWidth();
        int yp = this.getParent().getHeight();
        Point pp = this.getParent().getLocation();
        // Centers the dialog on its owner. Example: owner 800x600 at (100,50) and dialog 300x100
        // gives (350,300). A dialog larger than its owner gets a negative offset from the owner's
        // corner.
        this.setLocation( ( ( xp - x ) / 2 ) + pp.x, ( ( yp - y ) / 2 ) + pp.y );
        // Set the dialog event to null
        setDialogEvent(null);
        // Install all the registered accelerators to the current JFrame root pane
        CancelAction.registerAccelerator(getRootPane(), 1);
        // Effectively display the dialog window
        super.show();
        // After the dialog has terminated its execution and before returning
        // control to the calling method, remove all the registered accelerators
        // from the current JFrame root pane
        CancelAction.unregisterAccelerator(getRootPane(), 1);
    }
    // Blocking version of the show() method, with an ActionEvent parameter
    // which is passed on to the actionPerformed method.
    public final void show(ActionEvent DialogEvent) {
        // Recenters the dialog window relative to its owner location
        int x = this.getWidth();
        int y = this.getHeight();
        int xp = this.getParent().getWidth();
        int yp = this.getParent().getHeight();
        Point pp = this.getParent().getLocation();
        // Same centering as show(): for example, owner 800x600 at (100,50) and dialog 300x100
        // gives (350,300).
        this.setLocation( ( ( xp - x ) / 2 ) + pp.x, ( ( yp - y ) / 2 ) + pp.y );
        // Set the dialog event to "DialogEvent"
        setDialogEvent(DialogEvent);
        // Install all the registered accelerators to the current JFrame root pane
        CancelAction.registerAccelerator(getRootPane(), 1);
        // Effectively display the dialog window
        super.show();
        // After the dialog has terminated its execution and before returning
        // control to the calling method, remove all the registered accelerators
        // from the current JFrame root pane
        CancelAction.unregisterAccelerator(getRootPane(), 1);
    }
    // Accessor/mutator methods
    public final void setDialogEvent(ActionEvent DialogEvent) {
        this.DialogEvent = DialogEvent;
    }
    // ProgressListener interface implementation
    public final boolean progressEvent(final String newUpdateMessage)
    {
        // Label changes run on the event dispatch thread. Callers off that thread return before
        // the text has changed.
        if(!SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(new Runnable() {
                public final void run() {
                    DialogText.setText(newUpdateMessage);
                }
            });
        else
            DialogText.setText(newUpdateMessage);
System.out.println("RETURNING TRUE");
        // Always returns true, whether or not cancel was requested.
        return(true);
    }
}
