/*
 * An ActionEvent that also carries a Point. Each constructor forwards its leading arguments to the
 * matching ActionEvent constructor and keeps the given Point.
 */
package com.mivavik.swing.event;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class MouseHoldActionEvent extends ActionEvent
{
	Point MousePosition = null;
	public MouseHoldActionEvent(Object source, int id, String command, Point Position)
	{
		super(source, id, command);
		this.MousePosition = Position;
	}
	public MouseHoldActionEvent(Object source, int id, String command, int modifiers, Point Position)
	{
		super(source, id, command, modifiers);
		this.MousePosition = Position;
	}
	public MouseHoldActionEvent(Object source, int id, String command, long when, int modifiers, Point Position)
	{
		super(source, id, command, when, modifiers);
		this.MousePosition = Position;
	}
	
	/**
	 * Returns the stored Point object itself, which is null if null was passed in.
	 */
	public Point getPosition() { return this.MousePosition; }
}
