/*
 * Records one insert or remove step of an edit: its kind, the index it applies at, an op-list
 * change index and the elements involved.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import java.util.Vector;

public class EditOp<E> {
	public static final int EDIT_TYPE_INSERT = 0;
	public static final int EDIT_TYPE_REMOVE = 1;
	
	public final int EditType;
	public final int EditIndex;
	public final int EditOpListChangeIndex;
	public final Vector<E> EditElements;
	
	public EditOp(int newEditType, int newEditIndex, int newEditOpListIndex, E newEditElement) {
		EditType = newEditType;
		EditIndex = newEditIndex;
		EditOpListChangeIndex = newEditOpListIndex;
		EditElements = new Vector<E>();
		EditElements.add(newEditElement);
	}

	/**
	 * Copies the given elements into a fresh Vector, so adding to or removing from the caller's
	 * Vector afterwards does not alter this record.
	 */
	public EditOp(int newEditType, int newEditIndex, int newEditOpListIndex, Vector<E> newEditElements) {
		EditType = newEditType;
		EditIndex = newEditIndex;
		EditOpListChangeIndex = newEditOpListIndex;
		EditElements = new Vector<E>();
		EditElements.addAll(newEditElements);
	}
	
}
