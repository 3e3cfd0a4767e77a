/*
 * Shows a modal progress dialog whose work runs on a background thread. Activating the window
 * starts a worker that calls the subclass's actionPerformed and disposes the dialog when that
 * returns or throws. When cancelling is enabled, a monitor thread starts the worker and polls it.
 * The monitor hides the dialog once the worker ends or the Cancel action, by button or Escape,
 * sets ThreadCancelled. Cancellation is cooperative: the worker learns of it only when
 * progressEvent(String) returns false, and that method also moves label updates onto the event
 * thread.
 */
package com.mivavik.swing;

import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public abstract class JProgressDialog extends JDialog implements ProgressListener
{
	/**
	 * Status line. It starts as the title and is replaced by progress messages and by the
	 * cancelling text.
	 */
	protected JLabel DialogText;

	protected ActionEvent DialogEvent;

	/**
	 * Fixed at construction. It chooses the wider layout with a Cancel button, the monitor thread,
	 * and whether CancelAction does anything.
	 */
	protected boolean DialogCancelEnabled;

    protected AbstractStandardAction CancelAction;
/////////////////////////////////////////////////////////////////////////////////////////////////
    volatile protected boolean ThreadCancelled;
/////////////////////////////////////////////////////////////////////////////////////////////////
    volatile protected boolean ThreadRunning;
/////////////////////////////////////////////////////////////////////////////////////////////////
	protected void buildActions()
	{
        // Escape is the accelerator, bound to the root pane only while show blocks. The action
        // forwards to the CancelAction method.
        CancelAction=new AbstractStandardAction("Cancel",null, KeyStroke.getKeyStroke("ESCAPE"), AbstractStandardAction.ACTION_NON_THREADED)
		{
			public void actionPerformed(ActionEvent e)
			{
				CancelAction(e);
			}
		};
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	protected void buildLayout()
	{
		setResizable(false);
	
		JPanel MainPanel=new JPanel()
		{
			Dimension Size=new Dimension();

			public Dimension getPreferredSize()
			{
				// Width is fixed whatever the contents: 400 px with the Cancel button and 300 px
				// without. The height comes from the grid bag layout.
				Size.setSize((DialogCancelEnabled ? 400 : 300) ,super.getPreferredSize().height);
				return Size;
			}
		};
		MainPanel.setLayout(new GridBagLayout());
		MainPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

		JPanel TopPanel=new JPanel()
		{
			Dimension Size=new Dimension();

			public void paintComponent(Graphics g)
			{
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(new Color(250,230,160));

				// Fill
				g2d.fillRect(0,0,getWidth(),getHeight());
			}

			public Dimension getPreferredSize()
			{
				// Forces a 10 px tall band. Its width still follows the layout because fill is
				// horizontal.
				Size.setSize(super.getPreferredSize().width,10);
				return Size;
			}
		};
		TopPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		GridBagConstraints d=new GridBagConstraints();
		d.gridy=0;
		d.gridwidth=2;
		d.weightx=1.0;
		d.weighty=0.0;
		d.fill=GridBagConstraints.HORIZONTAL;
		MainPanel.add(TopPanel,d);

		// The bar stays indeterminate because the numeric progress methods do nothing, so there is
		// never a value to show.
		JProgressBar Progress=new JProgressBar();
		Progress.setAlignmentX(Component.LEFT_ALIGNMENT);
		Progress.setIndeterminate(true);
		d.gridy=1;
		d.gridwidth=2;
		d.weightx=1.0;
		d.weighty=0.0;
		d.fill=GridBagConstraints.HORIZONTAL;
		MainPanel.add(Progress,d);

		JPanel BottomPanel=new JPanel()
		{
			Dimension Size=new Dimension();

			public void paintComponent(Graphics g)
			{
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(new Color(250,230,160));

				// Fill
				g2d.fillRect(0,0,getWidth(),getHeight());
			}

			public Dimension getPreferredSize()
			{
				Size.setSize(super.getPreferredSize().width,10);
				return Size;
			}
		};
		BottomPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		d.gridy=2;
		d.gridwidth=2;
		d.weightx=1.0;
		d.weighty=0.0;
		d.fill=GridBagConstraints.HORIZONTAL;
		MainPanel.add(BottomPanel,d);

		JPanel TextPanel=new JPanel();
		TextPanel.setLayout(new GridBagLayout());
		TextPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// The same constraints object is reused: first for row 0 of the text panel, then for row 3
		// of the main panel. There the text takes the left column beneath the three two-column
		// rows.
		d.gridy=0;
		d.gridwidth=1;
		d.weightx=1.0;
		d.weighty=0.0;
		d.fill=GridBagConstraints.HORIZONTAL;
		TextPanel.add(DialogText,d);

		d.gridy=3;
		d.gridwidth=1;
		d.weightx=1.0;
		d.weighty=0.0;
		d.fill=GridBagConstraints.HORIZONTAL;
		MainPanel.add(TextPanel,d);

		if (DialogCancelEnabled)
		{
			JPanel ButtonPanel=new JPanel();
			ButtonPanel.setLayout(new GridBagLayout());
			ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			d.gridy=0;
			d.gridwidth=1;
			d.weightx=1.0;
			d.weighty=0.0;
			d.fill=GridBagConstraints.HORIZONTAL;
			CancelAction.addManagedButton(ButtonPanel,d,true,false);

			// Puts the button panel beside the text, in column 1 of row 3, at its natural size
			// with no weight, so the text keeps the spare width.
			d.gridx=1;
			d.gridy=3;
			d.gridwidth=1;
			d.weightx=0.0;
			d.weighty=0.0;
			d.fill=GridBagConstraints.NONE;
			MainPanel.add(ButtonPanel,d);
		}

		getContentPane().add(MainPanel);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
    protected void dialogOpened(WindowEvent e)
    {
    	// The dialog is activated again while its action runs: that action goes on alone
    	if (ThreadRunning) return;
    	// Reset before a new run, so a cancel from an earlier run does not stop this one at once.
    	ThreadCancelled=false;

    	Thread actionThread=
			new Thread()
			{
				public void run()
				{
					if (!ThreadRunning)
					{
						ThreadRunning=true;
						try
						{
							actionPerformed(DialogEvent,JProgressDialog.this);
						}
						finally
						{
							// Runs in finally so the dialog closes and the modal show returns even
							// if actionPerformed throws. ThreadRunning is cleared afterwards so a
							// later activation can start a new run.
							JProgressDialog.this.dispose();
							ThreadRunning=false;
						}
					}
				}
			};

		if (DialogCancelEnabled)
		{
			// The monitor starts the worker itself, so the worker starts only once the monitor
			// thread runs.
			Thread CancelMonitorThread=
				new Thread()
				{
	   				public void run()
					{
						actionThread.start();
						try
						{
							while (actionThread.isAlive() && !ThreadCancelled)
							{
								// Wakes at least every 500 ms to check the flag. A Cancel pressed
								// 1.2 s in is seen by the 1.5 s check at the latest, and the
								// worker may still be running when the dialog hides.
								actionThread.join(500);
							}
						}
						catch(Exception Ex)
			    		{
							// An interrupt while waiting counts as a cancel, so the worker's next
							// progressEvent returns false.
							ThreadCancelled=true;
							return;
			    		}
			    		finally
			    		{
			    			// Hiding unblocks the modal show. The check skips a dialog the worker
			    			// has already disposed.
			    			if (isDisplayable())
			    				hide();
			    		}
					}
				};

			CancelMonitorThread.start();
		}
		else
			actionThread.start();

    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    protected void CancelAction(ActionEvent e)
    {
		// Escape and the button do nothing unless cancelling was enabled at construction.
		if (DialogCancelEnabled)
		{
			DialogText.setText("Cancelling.");

			ThreadCancelled=true;

			// Appends one dot every 50 ms. After 200 ms the label reads Cancelling. with four more
			// dots, and this goes on until the dialog is hidden.
			Timer CancelTextTimer=new Timer(50,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
			    	{
				    	// The dots grow while the dialog shows, and stop once it is closed
				    	if (!isVisible())
				    		((Timer)e.getSource()).stop();
				    	else
				    		DialogText.setText(DialogText.getText()+".");
					}
				});

			CancelTextTimer.setRepeats(true);
			CancelTextTimer.start();
		}
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JProgressDialog(JFrame newOwnerFrame,String newTitle, boolean newValue)
    {
    	// Modal, so show blocks its caller until the worker disposes the dialog or the monitor
    	// hides it.
    	super(newOwnerFrame,newTitle, true);

    	DialogText=new JLabel(newTitle);

    	DialogCancelEnabled=newValue;

    	ThreadCancelled=false;
    	ThreadRunning=false;

    	DialogEvent=null;

		// The close box does nothing. The dialog closes only through the worker or the monitor.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
			    public void windowActivated(WindowEvent e)
			    {
			    	dialogOpened(e);
			    }
			});

		// DialogText and CancelAction must exist before buildLayout, because it places both in the
		// panels.
		buildActions();
		buildLayout();
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public void show()
    {
		// Reset the params
        setDialogEvent(null);

		// Re-center the dialog
        pack();
        // Centres over the parent. A 400x80 dialog over an 800x600 parent at (100,50) lands at
        // x=(800-400)/2+100=300 and y=(600-80)/2+50=310.
        int DialogWidth=getWidth();
        int DialogHeight=getHeight();
        int WindowWidth=getParent().getWidth();
        int WindowHeight=getParent().getHeight();
        Point WindowPos=getParent().getLocation();
        int DialogPosX=((WindowWidth-DialogWidth)/2)+WindowPos.x;
        int DialogPosY=((WindowHeight-DialogHeight)/2)+WindowPos.y;
        setLocation(DialogPosX,DialogPosY);

        // The Escape binding lasts only for the modal super.show call, which returns once the
        // dialog is hidden or disposed.
        CancelAction.registerAccelerator(getRootPane(),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Show the dialog
        super.show();

        CancelAction.unregisterAccelerator(getRootPane(),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public void show(ActionEvent newActionEvent)
    {
		// Set the params
        setDialogEvent(newActionEvent);

		// Re-center the dialog
        pack();
        // Same centring and Escape binding as show(). The event is kept so the worker passes it to
        // actionPerformed.
        int DialogWidth=getWidth();
        int DialogHeight=getHeight();
        int WindowWidth=getParent().getWidth();
        int WindowHeight=getParent().getHeight();
        Point WindowPos=getParent().getLocation();
        int DialogPosX=((WindowWidth-DialogWidth)/2)+WindowPos.x;
        int DialogPosY=((WindowHeight-DialogHeight)/2)+WindowPos.y;
        setLocation(DialogPosX,DialogPosY);

        CancelAction.registerAccelerator(getRootPane(),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Show the dialog
        super.show();

        CancelAction.unregisterAccelerator(getRootPane(),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public void setDialogEvent(ActionEvent newActionEvent)
    {
    	// Read by the worker when the window is activated, so it must be set before the dialog is
    	// shown. Note that show() clears it to null.
    	DialogEvent=newActionEvent;
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public ActionEvent getDialogEvent()
    {
    	return DialogEvent;
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    abstract public void actionPerformed(ActionEvent e, JProgressDialog progressDialog);
/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean progressEvent(String newUpdateMessage) 
	{
		// Returns false once cancelled, which is the worker's only signal to stop. The label then
		// keeps showing the cancelling text.
		if (!ThreadCancelled)
		{
			// The worker calls this off the event thread, so the label update is queued with
			// invokeLater. On the event thread it is set directly.
			if (!SwingUtilities.isEventDispatchThread())
				SwingUtilities.invokeLater
				(
					new Runnable()
					{
						public void run()
						{
					    	DialogText.setText(newUpdateMessage);
						}
					}
				);
			else
		    	DialogText.setText(newUpdateMessage);
		    
			return true;
	    }
	    else
	    	return false;
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean progressEvent(String newUpdateMessage,int newValue) {return true;}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void pushProgressRange(int newMinValue,int newMaxValue,int newTimeout) {}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void popProgressRange() {}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean progressEvent(int newValue) {return (true);}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public int getProgressValue() {return 0;}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public String getProgressMessage() {return DialogText.getText();}
}
///////////////////////////////////////////////////////////////////////////////////////////////////
