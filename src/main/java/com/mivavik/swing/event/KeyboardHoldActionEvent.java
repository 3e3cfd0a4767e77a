/*
 * An ActionEvent that also carries two int values, Key and KeyEvent, fixed at construction. Each
 * constructor passes its leading arguments to the matching ActionEvent constructor and stores the
 * last two.
 */
package com.mivavik.swing.event;

import java.awt.event.ActionEvent;

public class KeyboardHoldActionEvent extends ActionEvent
{
	/**
	 * Public and final, so receivers read them directly; the constructors do no range check.
	 */
	public final int KeyEvent;
	public final int Key;
	public KeyboardHoldActionEvent(Object source, int id, String command, int newKey, int newKeyEvent)
	{
		super(source, id, command);
		this.Key = newKey;
		this.KeyEvent = newKeyEvent;
	}
	public KeyboardHoldActionEvent(Object source, int id, String command, int modifiers, int newKey, int newKeyEvent)
	{
		super(source, id, command, modifiers);
		this.Key = newKey;
		this.KeyEvent = newKeyEvent;
	}
	public KeyboardHoldActionEvent(Object source, int id, String command, long when, int modifiers, int newKey, int newKeyEvent)
	{
		super(source, id, command, when, modifiers);
		this.Key = newKey;
		this.KeyEvent = newKeyEvent;
	}
}
