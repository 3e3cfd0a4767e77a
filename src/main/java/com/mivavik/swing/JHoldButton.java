/*
 * Adds a press-and-hold gesture to a Swing button. Holding the mouse down on it for one second
 * calls a hold listener, and the ordinary click is not fired. Each constructor builds the button
 * and then calls addHoldListener. That method wires three parts: a one-shot timer, a motion
 * listener that records the pointer, and a press/release listener that starts and stops the timer.
 */
package com.mivavik.swing;

import com.mivavik.swing.event.MouseHoldActionEvent;
import com.mivavik.swing.event.MouseHoldActionListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

///////////////////////////////////////////////////////////////////////////////////////////////////
public class JHoldButton extends JButton
{
	/**
	 * One-shot 1000 ms Swing timer. It fires on the event thread only if the press lasts a full
	 * second before the release stops it.
	 */
	Timer HoldTimer;
	/**
	 * Last position reported by mouseMoved. Swing reports motion with a button down as drags, so
	 * this is where the pointer was just before the press, and it is sent in the hold event.
	 */
	Point MouseLocation=new Point();
	MouseHoldActionListener HoldListener;
/////////////////////////////////////////////////////////////////////////////////////////////////
	protected void addHoldListener(MouseHoldActionListener newHoldListener)
	{
		HoldListener=newHoldListener;
	    HoldTimer=new Timer(1000,
	    	new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
		    	{
		        	// With the default button model, clearing pressed while armed fires the
		        	// ordinary action. Disarming first means neither the setPressed(false) below
		        	// nor the later release produces a click after a hold.
		        	model.setArmed(false);
					if (HoldListener.actionHoldPerformed(new MouseHoldActionEvent(JHoldButton.this,0,"Hold",MouseLocation)))
					{
			        	model.setPressed(false);
				        model.setArmed(true);
					}
					else
					{
			        	model.setPressed(false);
				        model.setArmed(true);
					}
		        }
			});

    	addMouseMotionListener(new MouseMotionAdapter()
    		{
				public void mouseMoved(MouseEvent e) {MouseLocation.setLocation(e.getPoint());}
			});

    	addMouseListener(new MouseAdapter()
			{
		        public void mousePressed(MouseEvent e)
		        {
		            // A disabled button never starts the timer, so it never reports a hold.
		            if (!isEnabled()) return;
		            HoldTimer.setRepeats(false);
		            HoldTimer.start();
		        }

		        public void mouseReleased(MouseEvent e)
		        {
		            HoldTimer.stop();
		        }
		    });
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JHoldButton(MouseHoldActionListener newHoldListener)
    {
    	super();
    	addHoldListener(newHoldListener);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JHoldButton(Icon icon,MouseHoldActionListener newHoldListener)
    {
    	super(icon);
    	addHoldListener(newHoldListener);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JHoldButton(String text,MouseHoldActionListener newHoldListener)
    {
    	super(text);
    	addHoldListener(newHoldListener);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JHoldButton(Action a,MouseHoldActionListener newHoldListener)
    {
    	super(a);
    	addHoldListener(newHoldListener);
    }
/////////////////////////////////////////////////////////////////////////////////////////////////
    public JHoldButton(String text, Icon icon,MouseHoldActionListener newHoldListener)
    {
    	super(text,icon);
    	addHoldListener(newHoldListener);
    }
}
/////////////////////////////////////////////////////////////////////////////////////////////////
