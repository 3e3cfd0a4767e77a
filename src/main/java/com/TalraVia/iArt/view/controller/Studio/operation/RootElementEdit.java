/*
 * Records undoable edits to a document root's list of fragment-container children and keeps the
 * document's flat op list in step with them. Each insert or remove becomes an EditOp entry, and
 * each nested FragmentContainerElementEdit becomes an entry of its own. EditEntries holds these
 * entries, and EditEntriesPosition acts as a cursor over them: recall walks back from the cursor
 * and restore walks forward past it. As the listener of its inner edits, the class adds entries,
 * clips the redo tail, moves the cursor or clears OpenInnerEdit when they report. Commit may also
 * replace the lead-out ops after the content, keeping PreviousLeadOut and UpdatedLeadOut for undo
 * and redo.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentRootElement;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.mivavik.util.ClipVector;

import java.util.List;
import java.util.Vector;

public class RootElementEdit extends ElementEditBase
implements ElementEditContainer<DocumentRootElement, DocumentFragmentContainerElement, FragmentContainerElementEdit>,
	ElementEditListener<FragmentContainerElementEdit> {

// --- Type State ------------------------------------------------------------
	protected ClipVector<ElementEditContainerEntry<DocumentFragmentContainerElement,
		FragmentContainerElementEdit>> EditEntries;
	/**
	 * Told of each state change of this edit, always after EditTarget has been told.
	 */
	protected ElementEditListener<RootElementEdit> EditContainerListener;
	/**
	 * Non-null while a nested fragment-container edit is open; commit, cancel, restore and recall
	 * act on it before this edit's own entries.
	 */
	protected FragmentContainerElementEdit OpenInnerEdit;
	protected DocumentRootElement EditTarget;

// --- Internal Methods ------------------------------------------------------
	protected int restoreLeadOut() {
		// The lead-out ops begin one slot past the content end index. That content end index is
		// also what this method returns as the change index.
		int leadOutOpListChangeIndex = EditTarget.getContentEndOpListIndex();
		int leadOutOpListIndex = leadOutOpListChangeIndex+1;

		// Snapshots the current lead-out before it is overwritten, so recallLeadOut can put it
		// back and can tell how many ops to remove.
		PreviousLeadOut = new Vector<OpInfo>(EditTarget.getLeadOut());

		List<OpInfo> OpList = EditTargetDoc.getOpList();
		// Removes exactly as many ops as the old lead-out had, then splices the new ones in at the
		// same place. Example: content end 40 and an old lead-out of 3 clears slots 41 to 43
		// before UpdatedLeadOut goes in at 41.
		OpList.subList(leadOutOpListIndex,leadOutOpListIndex+PreviousLeadOut.size()).clear();
		OpList.addAll(leadOutOpListIndex, UpdatedLeadOut);

		// Mirrors the op list change into the element's own lead-out list so that both stay equal.
		EditTarget.getLeadOut().clear();
		EditTarget.getLeadOut().addAll(UpdatedLeadOut);
		return leadOutOpListChangeIndex;
	}

	protected int recallLeadOut() {
		int leadOutOpListChangeIndex = EditTarget.getContentEndOpListIndex();
		int leadOutOpListIndex = leadOutOpListChangeIndex+1;

		List<OpInfo> OpList = EditTargetDoc.getOpList();
		// Undoes restoreLeadOut: removes the UpdatedLeadOut.size() ops it added and puts the saved
		// ones back. Clearing PreviousLeadOut afterwards marks the lead-out as no longer applied,
		// which insert, remove and getEditOpListChangeIndex all check.
		OpList.subList(leadOutOpListIndex,leadOutOpListIndex+UpdatedLeadOut.size()).clear();
		OpList.addAll(leadOutOpListIndex, PreviousLeadOut);

		EditTarget.getLeadOut().clear();
		EditTarget.getLeadOut().addAll(PreviousLeadOut);
		PreviousLeadOut = null;
		return leadOutOpListChangeIndex;
	}

	protected int restoreEditEntries() {
		// The last op index is the upper bound of the change index, and it stays so if no entry is
		// replayed.
		int restoreOpListChangeIndex = EditTarget.getDocument().getOpList().size()-1;
		// Replays every entry past the cursor in order, leaving the cursor on the last entry.
		// EditType 0 is an insert; any other value is a remove.
		while (EditEntriesPosition+1 < EditEntries.size()) {
			EditEntriesPosition++;
			ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit> nextEntry = EditEntries.get(EditEntriesPosition);
			if (nextEntry.InnerEdit != null) {
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, nextEntry.InnerEdit.restore());
			}
			else {
				EditOp<DocumentFragmentContainerElement> nextEditOp = nextEntry.EditOp;
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, nextEditOp.EditOpListChangeIndex);
				if (nextEditOp.EditType == 0) {
					insertElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
				}
				else {
					removeElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
				}
			}
		}
		return restoreOpListChangeIndex;
	}

	protected int recallEditEntries() {
		int recallOpListChangeIndex = EditTarget.getDocument().getOpList().size()-1;
		// Undoes entries from the cursor down to the first, in reverse order. The cursor is
		// stepped back here only for op entries. For inner-edit entries, editRecalled lowers it
		// when the recalled edit is the one at the cursor.
		for (int i = EditEntriesPosition; i > -1; i--) {
			ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit> previousEntry = EditEntries.get(i);
			if (previousEntry.InnerEdit != null) {
				recallOpListChangeIndex = Math.min(recallOpListChangeIndex, previousEntry.InnerEdit.recall());
			}
			else {
				EditEntriesPosition--;
				EditOp<DocumentFragmentContainerElement> previousEditOp = previousEntry.EditOp;
				recallOpListChangeIndex = Math.min(recallOpListChangeIndex, previousEditOp.EditOpListChangeIndex);
				if (previousEditOp.EditType == 0) {
					removeElements(previousEditOp.EditIndex, previousEditOp.EditOpListChangeIndex, previousEditOp.EditElements);
				}
				else {
					insertElements(previousEditOp.EditIndex, previousEditOp.EditOpListChangeIndex, previousEditOp.EditElements);
				}
			}
		}
		return recallOpListChangeIndex;
	}

	protected void insertElement(int insertIndex,
		int insertOpListChangeIndex, DocumentFragmentContainerElement insertContent) {
		Vector<OpInfo> opList = new Vector<OpInfo>();
		// The child is added and given its container before its ops are collected. Its ops are
		// then spliced in one slot past the change index, so the change index names the last op
		// left untouched.
		EditTarget.getContent().add(insertIndex, insertContent);
		insertContent.setContainer(EditTarget);
		EditTargetDoc.getOpList().addAll(insertOpListChangeIndex+1, insertContent.getOpList(opList));
	}

	protected void insertElements(int insertIndex,
		int insertOpListChangeIndex, Vector<DocumentFragmentContainerElement> insertContent) {
		Vector<OpInfo> opList = new Vector<OpInfo>();
		EditTarget.getContent().addAll(insertIndex,insertContent);
		// Ops of all elements are gathered in list order into one vector, so they land as a single
		// contiguous run after the change index.
		for (DocumentFragmentContainerElement element : insertContent) {
			element.setContainer(EditTarget);
			element.getOpList(opList);
		}
		EditTargetDoc.getOpList().addAll(insertOpListChangeIndex+1,opList);
	}

	protected DocumentFragmentContainerElement removeElement(int removeIndex,
		int removeOpListChangeIndex, DocumentFragmentContainerElement removeContent) {
		EditTarget.getContent().removeElementAt(removeIndex);
		removeContent.setContainer(null);
		// Steps from the last untouched op to the element's first op. The element's own op count
		// then gives the length of the run to delete.
		removeOpListChangeIndex++;
		EditTargetDoc.getOpList().subList(removeOpListChangeIndex,
			removeOpListChangeIndex + removeContent.getOpList(new Vector<OpInfo>()).size()).clear();
		return removeContent;
	}

	protected Vector<DocumentFragmentContainerElement> removeElements(int removeIndex,
		int removeOpListChangeIndex, Vector<DocumentFragmentContainerElement> removeContent) {
		Vector<OpInfo> opList = new Vector<OpInfo>();
		// Assumes removeContent is the run of children now found at removeIndex, since only its
		// size is used to pick what is removed.
		EditTarget.getContent().subList(removeIndex,removeIndex+removeContent.size()).clear();
		for (DocumentFragmentContainerElement element : removeContent) {
			element.setContainer(null);
			element.getOpList(opList);
		}
		removeOpListChangeIndex++;
		EditTargetDoc.getOpList().subList(removeOpListChangeIndex,removeOpListChangeIndex+opList.size()).clear();
		return removeContent;
	}

// --- Create/Init/Destroy ---------------------------------------------------
	public RootElementEdit(Document editTargetDoc, DocumentRootElement editTarget,
		ElementEditListener<RootElementEdit> editContainerListener) {
		// The cursor and the open, restorable and lead-out state come from the base; OpenInnerEdit
		// starts null so that the first entries are plain ops.
		super(editTargetDoc);
		EditTarget = editTarget;
		OpenInnerEdit = null;
		EditContainerListener = editContainerListener;
		EditEntries = new ClipVector<ElementEditContainerEntry<DocumentFragmentContainerElement,
			FragmentContainerElementEdit>>();
	}
// --- Property Methods ------------------------------------------------------
	@Override
	public DocumentRootElement getTarget() { return EditTarget; }
	@Override
	public boolean isTargetEmpty() { return EditTarget.isEmpty(); }
// --- ElementEditContainer: Implementation ----------------------------------
	@Override
	public void open() {
		// Opening twice throws. The target is notified before the container listener.
		if (!isOpen) {
			isOpen = true;
			EditTarget.editOpened(this);
			EditContainerListener.editOpened(this);
		}
		else throw new IllegalStateException("Edit Already Open");
	}

	@Override
	public int commit(Vector<OpInfo> leadOut) {
		if (isOpen) {
			// With an inner edit still open, the lead-out goes to that edit and is not applied
			// here. Otherwise the ops are copied, applied, and the caller's vector is cleared.
			if (OpenInnerEdit != null) {
				OpenInnerEdit.commit(leadOut);
			}
			else
			if (leadOut != null) {
				UpdatedLeadOut = new Vector<OpInfo>(leadOut);
				restoreLeadOut();
				leadOut.clear();
			}

			// Drops any redo tail past the cursor, so a committed edit holds only the entries it
			// applied.
			EditEntries.clip(EditEntriesPosition+1);
			EditTarget.editCommited(this);
			EditContainerListener.editCommited(this);
			isRestorable = true;
			isOpen = false;
			// Pairs with the removal of the last entry of Editors in recall, so commit and restore
			// must be undone in LIFO order.
			EditTarget.Editors.add(Editor);

			return getEditOpListChangeIndex();
		}
		else throw new IllegalStateException("Edit Not Open");
	}

	@Override
	public int cancel() {
		if (isOpen) {
			// An open inner edit is cancelled before this edit's own entries are recalled, so
			// everything is undone from the innermost change outwards. The lead-out is not
			// touched, because commit is the only place that applies it.
			int cancelOpListChangeIndex = EditTargetDoc.getOpList().size()-1;
			if (OpenInnerEdit == null) {
				cancelOpListChangeIndex = Math.min(cancelOpListChangeIndex, recallEditEntries());
			}
			else {
				cancelOpListChangeIndex = Math.min(cancelOpListChangeIndex, OpenInnerEdit.cancel());
				cancelOpListChangeIndex = Math.min(cancelOpListChangeIndex, recallEditEntries());
			}
			EditTarget.editCancelled(this);
			EditContainerListener.editCancelled(this);
			isOpen = false;

			return cancelOpListChangeIndex;
		}
		else throw new IllegalStateException("Edit Not Open");
	}

	@Override
	public int restore() {
		// Only a committed edit that has not been changed since can be replayed; the lead-out is
		// applied last, just as in commit.
		if (isRestorable) {
			int restoreOpListChangeIndex = EditTargetDoc.getOpList().size()-1;
			if (OpenInnerEdit == null) {
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, restoreEditEntries());
			}
			else {
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, OpenInnerEdit.restore());
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, restoreEditEntries());
			}
			if (UpdatedLeadOut != null) {
				restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, restoreLeadOut());
			}
			EditTarget.editRestored(this);
			EditContainerListener.editRestored(this);
			isOpen = false;
			EditTarget.Editors.add(Editor);

			return restoreOpListChangeIndex;
		}
		else throw new IllegalStateException("Edit Not Restorable");
	}

	@Override
	public int recall() {
		int recallOpListChangeIndex = EditTargetDoc.getOpList().size()-1;
		// Recall runs in the reverse order of restore: lead-out first, then the open inner edit,
		// then the entries.
		if (PreviousLeadOut != null) {
			recallOpListChangeIndex = Math.min(recallOpListChangeIndex, recallLeadOut());
		}
		if (OpenInnerEdit == null) {
			recallOpListChangeIndex = Math.min(recallOpListChangeIndex, recallEditEntries());
		}
		else {
			recallOpListChangeIndex = Math.min(recallOpListChangeIndex, OpenInnerEdit.recall());
			recallOpListChangeIndex = Math.min(recallOpListChangeIndex, recallEditEntries());
		}
		EditTarget.editRecalled(this);
		EditContainerListener.editRecalled(this);
		isOpen = false;
		EditTarget.Editors.remove(EditTarget.Editors.size()-1);

		return recallOpListChangeIndex;
	}

	@Override
	public int getEditOpListChangeIndex() {
		// With a lead-out applied, the content end bounds the result; otherwise the last op index
		// does. The result is the minimum over the change indices of all entries up to the cursor.
		int commitOpListChangeIndex = (PreviousLeadOut != null) ?
			EditTarget.getContentEndOpListIndex() : EditTargetDoc.getOpList().size()-1;
		for (int i = 0; i <= EditEntriesPosition; i++) {
			ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit> edit = EditEntries.get(i);
			commitOpListChangeIndex = (edit.EditOp != null) ?
				Math.min(commitOpListChangeIndex, edit.EditOp.EditOpListChangeIndex) :
				Math.min(commitOpListChangeIndex,edit.InnerEdit.getEditOpListChangeIndex());
		}
		return commitOpListChangeIndex;
	}

	@Override
	public int getEditOpListChangeIndex(int editIndex) {
		// editIndex may equal size() so that an append position can be computed. Example: start
		// 10, lead-in 2, and children with 3 and 4 ops give 10+2+3+4 = 19 for index 2.
		if ((editIndex > -1) && (editIndex <= EditTarget.size())) {
			int index = EditTarget.getStartOpListIndex()+EditTarget.getLeadInSize();
			for (int i = 0; i < editIndex; i++) {
				index += EditTarget.getContent().get(i).getOpListSize();
			}
			return index;
		}
		else throw new IllegalStateException("Invalid Edit Index");
	}

	@Override
	public void insert(int insertIndex, DocumentFragmentContainerElement insertContent) {
		// Content edits are refused once a lead-out has been applied, because the offsets they
		// record would no longer match the op list.
		if (isOpen && (PreviousLeadOut == null) && (insertIndex > -1)
			&& (insertIndex <= EditTarget.size()) && (insertContent != null)) {
			// Any new change makes the last committed state stale, so restore is refused until the
			// next commit.
			isRestorable = false;
			EditOp<DocumentFragmentContainerElement> editOp =
				new EditOp<DocumentFragmentContainerElement>(0,
					insertIndex, getEditOpListChangeIndex(insertIndex), insertContent);
			EditEntries.add(++EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit>(editOp));
			insertElement(editOp.EditIndex, editOp.EditOpListChangeIndex, insertContent);
		}
		else throw new IllegalArgumentException((!isOpen) ? "Edit Not Open" :
			((insertContent == null) ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified"));
	}

	@Override
	public void insertAll(int insertIndex, Vector<DocumentFragmentContainerElement> insertContent) {
		if (isOpen && (PreviousLeadOut == null) && (insertIndex > -1)
			&& (insertIndex <= EditTarget.size()) && (insertContent != null)
			&& (!insertContent.isEmpty())) {
			isRestorable = false;
			EditOp<DocumentFragmentContainerElement> editOp =
				new EditOp<DocumentFragmentContainerElement>(0,
					insertIndex, getEditOpListChangeIndex(insertIndex), insertContent);
			EditEntries.add(++EditEntriesPosition,new ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit>(editOp));
			insertElements(editOp.EditIndex, editOp.EditOpListChangeIndex, insertContent);
		}
		else throw new IllegalArgumentException((!isOpen) ? "Edit Not Open" :
			((insertContent == null) ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified"));
	}

	@Override
	public DocumentFragmentContainerElement remove(int removeIndex) {
		// Here the index must name an existing child, so it ranges from 0 to size()-1.
		if (isOpen && (PreviousLeadOut == null) && (removeIndex > -1) && (removeIndex <= (EditTarget.size()-1))) {
			isRestorable = false;
			DocumentFragmentContainerElement removeContent = EditTarget.getContent().get(removeIndex);
			EditOp<DocumentFragmentContainerElement> editOp =
				new EditOp<DocumentFragmentContainerElement>(1,
					removeIndex, getEditOpListChangeIndex(removeIndex), removeContent);
			EditEntries.add(++EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit>(editOp));
			return removeElement(editOp.EditIndex, editOp.EditOpListChangeIndex, removeContent);
		}
		else throw new IllegalArgumentException((!isOpen) ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified");
	}

	@Override
	public Vector<DocumentFragmentContainerElement> removeAll(int removeIndex) {
		if (isOpen && (PreviousLeadOut == null) && (removeIndex > -1) && (removeIndex <= (EditTarget.size()-1))) {
			isRestorable = false;
			// Copies the tail from removeIndex to the end, because the subList view would be
			// emptied when removeElements clears it.
			Vector<DocumentFragmentContainerElement> removeContent =
				new Vector<DocumentFragmentContainerElement>(
					EditTarget.getContent().subList(removeIndex,EditTarget.getContent().size()));
			EditOp<DocumentFragmentContainerElement> editOp =
				new EditOp<DocumentFragmentContainerElement>(1,
					removeIndex, getEditOpListChangeIndex(removeIndex), removeContent);
			EditEntries.add(++EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit>(editOp));
			return removeElements(editOp.EditIndex, editOp.EditOpListChangeIndex, removeContent);
		}
		else throw new IllegalArgumentException((!isOpen) ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified");
	}
// --- ElementEditContainer: Lead Out Edit Methods ---------------------------
	@Override
	public boolean isLeadOutEdit() {
		// True only with no redo tail, a committed and unchanged state, and a lead-out update in
		// either its applied or its recalled form.
		return (EditEntriesPosition == (EditEntries.size()-1)) &&
			isRestorable && ((UpdatedLeadOut != null) || (PreviousLeadOut != null));
	}

	@Override
	public int recallLeadOutEdit() {
		// Undoes just the lead-out part of a committed edit.
		if (PreviousLeadOut != null) return recallLeadOut();
		else throw new IllegalStateException("No Lead Out Edit");
	}

	@Override
	public int restoreLeadOutEdit() {
		// Reapplies just the lead-out, and only while the edit is still restorable.
		if (isRestorable && (UpdatedLeadOut != null)) return restoreLeadOut();
		else throw new IllegalStateException("No Lead Out Edit");
	}
// --- ElementEditContainer: Previous Edit Op Methods ------------------------
	@Override
	public int getPreviousEditOpCount() {
		int EditOpCount = 0;
		// Counts op entries at or before the cursor, leaving out inner-edit entries.
		for (int i = 0; i <= EditEntriesPosition; i++) {
			if (EditEntries.get(i).EditOp != null) EditOpCount++;
		}
		return EditOpCount;
	}

	@Override
	public boolean isLastEditOp() {
		// True only while the edit is open and the entry at the cursor is an op rather than an
		// inner edit.
		return isOpen && (!EditEntries.isEmpty()) && (EditEntriesPosition > EditEntries.emptyIndex()) &&
			(EditEntries.get(EditEntriesPosition).EditOp != null);
	}

	@Override
	public EditOp<DocumentFragmentContainerElement> recallLastEditOp() {
		if (isLastEditOp()) {
			// The cursor is moved back past the op before its inverse is applied; EditType 0
			// undoes as a remove.
			EditOp<DocumentFragmentContainerElement> lastEditOp = EditEntries.get(EditEntriesPosition--).EditOp;
			if (lastEditOp.EditType == 0) {
				removeElements(lastEditOp.EditIndex, lastEditOp.EditOpListChangeIndex, lastEditOp.EditElements);
			}
			else {
				insertElements(lastEditOp.EditIndex, lastEditOp.EditOpListChangeIndex, lastEditOp.EditElements);
			}
			return lastEditOp;
		}
		else throw new IllegalStateException("No Last Edit Op");
	}
// --- ElementEditContainer: Subsequent Edit Op Methods ----------------------
	@Override
	public int getsubsequentEditOpCount() {
		int EditOpCount = 0;
		// Counts op entries in the redo tail past the cursor.
		for (int i = EditEntriesPosition+1; i < EditEntries.size(); i++) {
			if (EditEntries.get(i).EditOp != null) EditOpCount++;
		}
		return EditOpCount;
	}

	@Override
	public boolean isNextEditOp() {
		return isOpen && (!EditEntries.isEmpty()) && (EditEntriesPosition < EditEntries.lastIndex()) &&
			(EditEntries.get(EditEntriesPosition+1).EditOp != null);
	}

	@Override
	public EditOp<DocumentFragmentContainerElement> restoreNextEditOp() {
		if (isNextEditOp()) {
			// Moves the cursor forward first, then reapplies the op in its original direction.
			EditOp<DocumentFragmentContainerElement> nextEditOp = EditEntries.get(++EditEntriesPosition).EditOp;
			if (nextEditOp.EditType == 0) {
				insertElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
			}
			else {
				removeElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
			}
			return nextEditOp;
		}
		else throw new IllegalStateException("No Next Edit Op");
	}
// --- ElementEditContainer: Open Edit Methods -------------------------------
	@Override
	public boolean isOpenInnerEdit() {
		// Reports an inner edit only while this edit itself is open.
		return isOpen && (OpenInnerEdit != null);
	}

	@Override
	public FragmentContainerElementEdit getOpenInnerEdit() {
		if (isOpenInnerEdit()) return OpenInnerEdit;
		else throw new IllegalStateException("No Open Inner Edit");
	}
// --- ElementEditContainer: Previous Inner Edit Methods ---------------------
	@Override
	public int getPreviousInnerEditCount() {
		int InnerEditCount = 0;
		for (int i = 0; i <= EditEntriesPosition; i++) {
			if (EditEntries.get(i).InnerEdit != null) InnerEditCount++;
		}
		return InnerEditCount;
	}

	@Override
	public boolean isLastInnerEdit() {
		return isOpen && (!EditEntries.isEmpty()) && (EditEntriesPosition > EditEntries.emptyIndex()) &&
			(EditEntries.get(EditEntriesPosition).InnerEdit != null);
	}

	@Override
	public FragmentContainerElementEdit getLastInnerEdit() {
		if (isLastInnerEdit()) {
			// The cursor is left on the entry, so editOpened finds the reopened edit there and
			// does not add it again.
			FragmentContainerElementEdit innerEdit = EditEntries.get(EditEntriesPosition).InnerEdit;
			innerEdit.open();
			return innerEdit;
		}
		else throw new IllegalStateException("No Last Inner Edit");
	}
// --- ElementEditContainer: Subsequent Inner Edit Methods -------------------
	@Override
	public int getsubsequentInnerEditCount() {
		int EditOpCount = 0;
		for (int i = EditEntriesPosition+1; i < EditEntries.size(); i++) {
			if (EditEntries.get(i).InnerEdit != null) EditOpCount++;
		}
		return EditOpCount;
	}

	@Override
	public boolean isNextInnerEdit() {
		return isOpen && (!EditEntries.isEmpty()) && (EditEntriesPosition < EditEntries.lastIndex()) &&
			(EditEntries.get(EditEntriesPosition+1).InnerEdit != null);
	}

	@Override
	public FragmentContainerElementEdit getNextInnerEdit() {
		if (isNextInnerEdit()) {
			// The cursor is moved before open, so the reopened edit sits at the cursor when
			// editOpened checks it.
			FragmentContainerElementEdit innerEdit = EditEntries.get(++EditEntriesPosition).InnerEdit;
			innerEdit.open();
			return innerEdit;
		}
		else throw new IllegalStateException("No Next Inner Edit");
	}

// --- ElementEditListener<FragmentContainerElementEdit>: Implementation -----
	@Override
	public void editOpened(FragmentContainerElementEdit edit) {
		// A new entry is added unless the edit is already at the cursor, as it is when reopened
		// through getLastInnerEdit or getNextInnerEdit.
		if (EditEntries.isEmpty() || (EditEntriesPosition < 0) || !edit.equals(EditEntries.get(EditEntriesPosition).InnerEdit)) {
			EditEntries.add(++EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentContainerElement,
				FragmentContainerElementEdit>(edit));
		}
		OpenInnerEdit = edit;
	}

	@Override
	public void editCommited(FragmentContainerElementEdit edit) {
		// A committed inner change makes this edit's last commit stale and drops the redo entries
		// past the cursor.
		isRestorable = false;
		OpenInnerEdit = null;
		EditEntries.clip(EditEntriesPosition+1);
	}

	@Override
	public void editCancelled(FragmentContainerElementEdit edit) {
		// A cancelled inner edit leaves no entry behind. Its entry is removed and the cursor steps
		// back, assuming the cursor is on an entry.
		if (edit.equals(EditEntries.get(EditEntriesPosition).InnerEdit)) {
			EditEntries.removeElementAt(EditEntriesPosition--);
		}
		OpenInnerEdit = null;
	}

	@Override
	public void editRestored(FragmentContainerElementEdit edit) {
		// The cursor was already moved past the entry by restoreEditEntries or getNextInnerEdit.
		OpenInnerEdit = null;
	}

	@Override
	public void editRecalled(FragmentContainerElementEdit edit) {
		// This step back is how recallEditEntries moves past inner-edit entries.
		if (edit.equals(EditEntries.get(EditEntriesPosition).InnerEdit)) {
			EditEntriesPosition--;
		}
		OpenInnerEdit = null;
	}

}
