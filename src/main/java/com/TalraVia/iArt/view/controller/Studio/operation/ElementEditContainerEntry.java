/*
 * Holds either a plain edit op or an inner edit; each constructor sets one field and leaves the
 * other null.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

public class ElementEditContainerEntry<E, F> {
	public final EditOp<E> EditOp;
	public final F InnerEdit;
	
	public ElementEditContainerEntry(EditOp<E> newEdit) {
		EditOp = newEdit;
		InnerEdit = null;
	}
	
	public ElementEditContainerEntry(F newInnerEdit) {
		EditOp = null;
		InnerEdit = newInnerEdit;
	}
}
