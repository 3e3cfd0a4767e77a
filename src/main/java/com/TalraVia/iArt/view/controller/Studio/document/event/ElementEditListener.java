/*
 * Declares the five callbacks an edit observer receives, each passed the edit object the event
 * concerns.
 */
package com.TalraVia.iArt.view.controller.Studio.document.event;

public interface ElementEditListener<E> {
	public abstract void editOpened(E newEditOp);
	public abstract void editCommited(E newEditOp);
	public abstract void editCancelled(E newEditOp);
	public abstract void editRestored(E newEditOp);
	public abstract void editRecalled(E newEditOp);
}
