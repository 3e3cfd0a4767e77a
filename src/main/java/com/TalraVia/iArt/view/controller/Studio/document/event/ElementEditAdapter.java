/*
 * Gives a do-nothing version of every ElementEditListener callback, so a subclass overrides only
 * the events it needs; getEditLabel returns an empty string unless overridden.
 */
package com.TalraVia.iArt.view.controller.Studio.document.event;

import com.TalraVia.iArt.view.controller.Studio.operation.ElementEdit;

public class ElementEditAdapter<E extends ElementEdit> implements ElementEditListener<E> {
	@Override
	public void editOpened(E newEditOp) {}

	@Override
	public void editRecalled(E newEditOp) {}

	@Override
	public void editCancelled(E newEditOp) {}

	@Override
	public void editRestored(E newEditOp) {}

	@Override
	public void editCommited(E newEditOp) {}
	
	public String getEditLabel() {
		return "";
	}
}
