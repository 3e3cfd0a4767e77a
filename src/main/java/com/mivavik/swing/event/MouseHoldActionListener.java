package com.mivavik.swing.event;

/**
 * Mouse counterpart of KeyboardHoldListener; returning false means the action may not proceed.
 */
public interface MouseHoldActionListener
{
	/**
	 * Action hold performed.
	 *
	 * @param e the {@link com.mivavik.swing.event.MouseHoldActionEvent} from which the action originates
	 *
	 * @return true, if the action may proceed
	 */
	public boolean actionHoldPerformed(MouseHoldActionEvent e);
}
