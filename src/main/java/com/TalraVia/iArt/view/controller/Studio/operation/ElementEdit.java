/*
 * Defines the lifecycle of an edit on a target: open it, insert or remove elements by index, then
 * commit, cancel, restore or recall it, with single-step undo and redo of edit ops.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.Vector;

public interface ElementEdit<E, F> {

	public boolean isOpen();
	public boolean isChanged();
	public E getTarget();
	public boolean isTargetEmpty();
	
	public void open();
	/**
	 * Receives the lead-out op list to apply; like cancel, restore and recall it returns an int.
	 */
	public int commit(Vector<OpInfo> newLeadOut);
	public int cancel();
	public int restore();
	public int recall();
	public int getEditOpListChangeIndex();
	public int getEditOpListChangeIndex(int newElementOpsChangeIndex);
	
	public void insert(int newEditIndex, F newEditElement);
	public void insertAll(int newEditIndex, Vector<F> newEditElements);
	public F remove(int newEditIndex);
	public Vector<F> removeAll(int newEditIndex);
	
	public boolean isLeadOutEdit();
	public int recallLeadOutEdit();
	public int restoreLeadOutEdit();
	
	/**
	 * Counts and checks for stepping back through recorded edit ops and forward through ones
	 * already recalled.
	 */
	public int getPreviousEditOpCount();
	public boolean isLastEditOp();
	public EditOp<F> recallLastEditOp();
	public int getsubsequentEditOpCount();
	public boolean isNextEditOp();
	public EditOp<F> restoreNextEditOp();
}
