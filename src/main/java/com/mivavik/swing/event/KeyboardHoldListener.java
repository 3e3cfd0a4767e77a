package com.mivavik.swing.event;

/**
 * The listener interface for receiving an {@link com.mivavik.swing.event.KeyboardHoldActionEvent}.
 */
public interface KeyboardHoldListener
{
	/**
	 * Action hold performed.
	 *
	 * @param e the {@link com.mivavik.swing.event.KeyboardHoldActionEvent} from which the action originates
	 *
	 * @return true, if the action may proceed
	 */
	public boolean actionHoldPerformed(KeyboardHoldActionEvent e);
}
