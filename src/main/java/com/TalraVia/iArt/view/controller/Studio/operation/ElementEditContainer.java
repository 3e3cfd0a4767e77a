/*
 * Extends an edit with nested inner edits, exposing the currently open one and stepping back to
 * previous or forward to subsequent inner edits.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

public interface ElementEditContainer<E, F, G> extends ElementEdit<E, F> {
	public boolean isOpenInnerEdit();
	public int getPreviousInnerEditCount();
	public G getOpenInnerEdit();
	
	public boolean isLastInnerEdit();
	public int getsubsequentInnerEditCount();
	public G getLastInnerEdit();
	
	public boolean isNextInnerEdit();
	public G getNextInnerEdit();
}
