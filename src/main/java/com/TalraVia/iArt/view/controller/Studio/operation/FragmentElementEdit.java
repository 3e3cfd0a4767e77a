/*
 * Records a reversible editing session on a fragment element's content list and keeps the owning
 * document's operation list in step with every change. Each insert or remove becomes an EditOp in
 * EditEntries, and EditEntriesPosition marks how many of them are applied. The recall and restore
 * methods walk that cursor backwards and forwards to undo or redo the edits. A session must be
 * opened before edits and is closed by commit or cancel. Commit can also swap in a new lead-out
 * block, which sits in the op list right after the content's operations. Once the lead-out is
 * swapped, content edits are refused until it is recalled.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.mivavik.util.ClipVector;

import java.util.List;
import java.util.Vector;

/**
 * Most public methods return the lowest op-list index they touched, starting from the list's last
 * index. Callers can use it to work out which later operations are affected.
 */
public class FragmentElementEdit extends ElementEditBase implements ElementEdit<DocumentFragmentElement, DocumentFragmentContentElement> {

    /**
     * Fragment whose content list and lead-out this session changes, and whose Editors list gets
     * Editor pushed on commit or restore and popped on recall.
     */
    protected DocumentFragmentElement EditTarget;

    /**
     * Told after the target about every open, commit, cancel, restore and recall, so it always
     * sees the same order of events as the target.
     */
    protected ElementEditListener<FragmentElementEdit> EditContainerListener;

    /**
     * Edit history in the order applied. Entries at or below EditEntriesPosition are live, and
     * entries past it can be redone until commit clips them away.
     */
    protected ClipVector<EditOp<DocumentFragmentContentElement>> EditEntries;

    /**
     *  Applies the updated Lead Out to the Fragment
     * @return The Earliest Opertion List Index Modified
     */
    protected int restoreLeadOut() {
        // The lead-out's ops start one past the content's last op, so the returned change index is
        // the content end itself.
        int leadOutOpListChangeIndex = EditTarget.getContentEndOpListIndex();
        int leadOutOpListIndex = leadOutOpListChangeIndex + 1;
        // Saved as a copy before the fragment's own lead-out list is cleared below, so that
        // recallLeadOut can put it back.
        PreviousLeadOut = new Vector<>(EditTarget.getLeadOut());

        List<OpInfo> OpList = EditTargetDoc.getOpList();
        // Removes exactly as many ops as the old lead-out held, then inserts the new ones in the
        // same place. If the two sizes differ, the op list grows or shrinks by the difference.
        OpList.subList(leadOutOpListIndex, leadOutOpListIndex + PreviousLeadOut.size()).clear();
        OpList.addAll(leadOutOpListIndex, UpdatedLeadOut);

        EditTarget.getLeadOut().clear();
        EditTarget.getLeadOut().addAll(UpdatedLeadOut);

        return leadOutOpListChangeIndex;
    }

    /**
     *  Puts the previous Lead Out back into the Fragment
     * @return The Earliest Opertion List Index Modified
     */
    protected int recallLeadOut() {
        int leadOutOpListChangeIndex = EditTarget.getContentEndOpListIndex();
        int leadOutOpListIndex = leadOutOpListChangeIndex + 1;

        List<OpInfo> OpList = EditTargetDoc.getOpList();
        // This mirrors restoreLeadOut: it removes UpdatedLeadOut.size() ops and puts
        // PreviousLeadOut back. UpdatedLeadOut is kept so the swap can be redone.
        OpList.subList(leadOutOpListIndex, leadOutOpListIndex + UpdatedLeadOut.size()).clear();
        OpList.addAll(leadOutOpListIndex, PreviousLeadOut);

        EditTarget.getLeadOut().clear();
        EditTarget.getLeadOut().addAll(PreviousLeadOut);
        // A null PreviousLeadOut means the original lead-out is in place, which lets insert and
        // remove run again.
        PreviousLeadOut = null;

        return leadOutOpListChangeIndex;
    }

    /**
     *  Reapplies all edits after the current position when an edit is restored
     *
     * @return The Earliest Opertion List Index Modified
     */
    protected int restoreEditOps() {
        //  Initialize Edit Op list change index
        int restoreOpListChangeIndex = EditTarget.getDocument().getOpList().size() - 1;

        // Redoes entries in their recorded order, from just past the cursor to the end. Each op's
        // stored indices only match the state left by the op before it. If the cursor is already
        // last, nothing runs and the op list's last index is returned.
        while (EditEntriesPosition + 1 < EditEntries.size()) {
            //  Get Next Edit Op
            EditEntriesPosition++;
            EditOp<DocumentFragmentContentElement> nextEditOp = EditEntries.get(EditEntriesPosition);
            //  Update edit op list index change index
            restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, nextEditOp.EditOpListChangeIndex);
            //  Edit type Insert
            if (nextEditOp.EditType == 0) {
                //  Insert element
                insertElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
            }
            //  Edit type remove
            else {
                //  Remove element
                removeElements(nextEditOp.EditIndex, nextEditOp.EditOpListChangeIndex, nextEditOp.EditElements);
            }
        }
        //  Return Op List Change Index
        return restoreOpListChangeIndex;
    }

    /**
     *  Undoes all edits up to the current position when an edit is cancelled or recalled
     *
     * @return The Earliest Operation List Index Modified
     */
    protected int recallEditOps() {
        //  Initialize Edit Op list change index
        int recallOpListChangeIndex = EditTarget.getDocument().getOpList().size() - 1;

        // Walks from the cursor down to the first entry in reverse order, so each op is undone
        // against the same content it was recorded on. The cursor ends at -1, which leaves every
        // entry ready to be redone. For example, with entries at change indices 7 and 12 and an op
        // list of size 20, the result is min(19, 12, 7) = 7.
        for (int i = EditEntriesPosition; i > -1; i--) {

            //  Get Previous Edit Op
            EditEntriesPosition--;
            EditOp<DocumentFragmentContentElement> previousEditOp = EditEntries.get(i);
            //  Update edit op list index change index
            recallOpListChangeIndex = Math.min(recallOpListChangeIndex, previousEditOp.EditOpListChangeIndex);
            //  Edit type Insert
            if (previousEditOp.EditType == 0) {
                //  Remove element
                removeElements(previousEditOp.EditIndex, previousEditOp.EditOpListChangeIndex, previousEditOp.EditElements);
            }
            //  Edit type remove
            else {
                //  Insert element
                insertElements(previousEditOp.EditIndex, previousEditOp.EditOpListChangeIndex, previousEditOp.EditElements);
            }
        }
        //  Return Op List Change Index
        return recallOpListChangeIndex;
    }

    /**
     *  Inserts a single element into the content and its operations into the document op list
     */
    protected void insertElement(int newInsertIndex, int newInsertOpListChangeIndex, DocumentFragmentContentElement newInsertContent) {
        // The element's operations are gathered into this scratch vector through getOpList. The
        // result is spliced into the document one past the change index.
        Vector<OpInfo> newOpList = new Vector<>();
        EditTarget.getContent().add(newInsertIndex, newInsertContent);
        newInsertContent.setContainer(EditTarget);
        EditTargetDoc.getOpList().addAll(newInsertOpListChangeIndex + 1, newInsertContent.getOpList(newOpList));
    }

    /**
     *  Inserts elements into the content and their operations into the document op list
     */
    protected void insertElements(int newInsertIndex, int newInsertOpListChangeIndex, Vector<DocumentFragmentContentElement> newInsertContent) {
        Vector<OpInfo> newOpList = new Vector<>();
        // All elements go into the content at once. Their ops are collected in content order so
        // the op list and content stay in the same order.
        EditTarget.getContent().addAll(newInsertIndex, newInsertContent);
        for (DocumentFragmentContentElement newInsertElement : newInsertContent) {
            newInsertElement.setContainer(EditTarget);
            newInsertElement.getOpList(newOpList);
        }

        EditTargetDoc.getOpList().addAll(newInsertOpListChangeIndex + 1, newOpList);
    }

    /**
     *  Removes a single element from the content and its operations from the document op list
     */
    protected DocumentFragmentContentElement removeElement(int newRemoveIndex, int newRemoveOpListChangeIndex, DocumentFragmentContentElement newRemoveContent) {
        // Removes by object identity rather than by position, so newRemoveIndex is not used here.
        EditTarget.getContent().remove(newRemoveContent);
        newRemoveContent.setContainer(null);
        // The op range starts one past the change index, matching where insertElement placed it.
        // Its length is taken from the element's own op count.
        newRemoveOpListChangeIndex++;
        EditTargetDoc.getOpList().subList(newRemoveOpListChangeIndex, newRemoveOpListChangeIndex + newRemoveContent.getOpList(new Vector<>()).size()).clear();

        return newRemoveContent;
    }

    /**
     *  Removes elements from the content and their operations from the document op list
     */
    protected Vector<DocumentFragmentContentElement> removeElements(int newRemoveIndex, int newRemoveOpListChangeIndex, Vector<DocumentFragmentContentElement> newRemoveContent) {
        Vector<OpInfo> newOpList = new Vector<>();
        // Assumes the given elements are the ones now sitting at newRemoveIndex. Only their count
        // is used to pick the content range.
        EditTarget.getContent().subList(newRemoveIndex, newRemoveIndex + newRemoveContent.size()).clear();
        for (DocumentFragmentContentElement newRemoveElement : newRemoveContent) {
            newRemoveElement.setContainer(null);
            newRemoveElement.getOpList(newOpList);
        }
        // The ops are collected only to count them. That many ops are then cleared, starting one
        // past the change index.
        newRemoveOpListChangeIndex++;
        EditTargetDoc.getOpList().subList(newRemoveOpListChangeIndex, newRemoveOpListChangeIndex + newOpList.size()).clear();

        return newRemoveContent;
    }

    public FragmentElementEdit(Document newEditTargetDoc, DocumentFragmentElement newEditTarget, ElementEditListener<FragmentElementEdit> newEditContainerListener) {
        super(newEditTargetDoc);

        EditTarget = newEditTarget;
        EditContainerListener = newEditContainerListener;
        // A new session starts with an empty history. It is not open until open() is called.
        EditEntries = new ClipVector<>();
    }

    @Override
    public DocumentFragmentElement getTarget() {
        return EditTarget;
    }

    @Override
    public boolean isTargetEmpty() {
        return EditTarget.isEmpty();
    }

    @Override
    public void open() {
        // Opening twice throws, so each session has one open period before commit or cancel.
        if (!isOpen) {
            isOpen = true;
            EditTarget.editOpened(this);
            EditContainerListener.editOpened(this);
        }
        else {
            throw new IllegalStateException("Edit Already Open");
        }
    }

    @Override
    public int commit(Vector<OpInfo> newLeadOut) {
        if (isOpen) {
            //  Update Lead Out
            int leadOutOpListChangeIndex = EditTargetDoc.getOpList().size() - 1;
            // With a null newLeadOut the lead-out is left alone, and the result depends only on
            // the edit ops.
            if (newLeadOut != null) {
                UpdatedLeadOut = new Vector<>(newLeadOut);
                leadOutOpListChangeIndex = restoreLeadOut();
                // The caller's vector is emptied once its contents are copied into UpdatedLeadOut.
                newLeadOut.clear();
            }
            //  Clip edits based on current position
            EditEntries.clip(EditEntriesPosition + 1);

            //  Notify Listeners
            EditTarget.editCommited(this);
            EditContainerListener.editCommited(this);
            // After commit the session is closed but can be restored, and Editor is pushed onto
            // the target's Editors so recall can pop it.
            isRestorable = true;
            isOpen = false;
            EditTarget.Editors.add(Editor);

            // Combines the lead-out change index with the lowest change index among applied
            // entries. If neither applies, the result is the op list's last index.
            return Math.min(leadOutOpListChangeIndex, getEditOpListChangeIndex());
        }
        else {
            throw new IllegalStateException("Edit Not Open");
        }
    }

    @Override
    public int cancel() {
        if (isOpen) {
            //  Cancel Edit Operations
            int cancelOpListChangeIndex = recallEditOps();
            //  Notify Listeners
            EditTarget.editCancelled(this);
            EditContainerListener.editCancelled(this);
            isOpen = false;

            return cancelOpListChangeIndex;
        }
        else {
            throw new IllegalStateException("Edit Not Open");
        }
    }

    @Override
    public int restore() {
        if (isRestorable) {
            //  Restore Edit
            int restoreOpListChangeIndex = restoreEditOps();

            if (UpdatedLeadOut != null) {
                //  Restore Lead Out
                restoreOpListChangeIndex = Math.min(restoreOpListChangeIndex, restoreLeadOut());
            }
            //  Notify Listeners
            EditTarget.editRestored(this);
            EditContainerListener.editRestored(this);
            // Restore does not reset isRestorable, so a later recall followed by restore reapplies
            // the same history again.
            isOpen = false;
            EditTarget.Editors.add(Editor);

            return restoreOpListChangeIndex;
        }
        else {
            throw new IllegalStateException("Edit Not Restorable");
        }
    }

    @Override
    public int recall() {
        int recallOpListChangeIndex = EditTargetDoc.getOpList().size() - 1;

        // The lead-out is undone first, reversing the order used by commit and restore, while the
        // content still matches the state it was applied to.
        if (PreviousLeadOut != null) {
            //  Recall Lead Out
            recallOpListChangeIndex = Math.min(recallOpListChangeIndex, recallLeadOut());
        }
        //  Recall Edit Operations
        recallOpListChangeIndex = Math.min(recallOpListChangeIndex, recallEditOps());

        //  Notify Listeners
        EditTarget.editRecalled(this);
        EditContainerListener.editRecalled(this);
        // Editor is popped only when the session was closed, because only commit and restore push
        // it.
        if (!isOpen) {
            EditTarget.Editors.remove(EditTarget.Editors.size() - 1);
        }
        isOpen = false;

        return recallOpListChangeIndex;
    }

    @Override
    public int getEditOpListChangeIndex() {
        int commitOpListChangeIndex = EditTargetDoc.getOpList().size() - 1;

        // Only applied entries, from index 0 up to the cursor, count. Entries waiting to be redone
        // are skipped.
        for (int i = 0; i <= EditEntriesPosition; i++) {
            EditOp<DocumentFragmentContentElement> newEditOp = EditEntries.get(i);
            commitOpListChangeIndex = Math.min(commitOpListChangeIndex, newEditOp.EditOpListChangeIndex);
        }

        return commitOpListChangeIndex;
    }

    @Override
    public int getEditOpListChangeIndex(int newEditIndex) {
        // Valid indices run from 0 to the content size, inclusive, so an insert at the very end is
        // allowed.
        if (newEditIndex > -1 && newEditIndex <= EditTarget.size()) {
            // For example, with a start index of 3, a lead-in of 2 and content op sizes 4 and 1,
            // index 2 gives 3 + 2 + 4 + 1 = 10.
            int index = EditTarget.getStartOpListIndex() + EditTarget.getLeadInSize();
            for (int i = 0; i < newEditIndex; i++) {
                index += EditTarget.getContent().get(i).getOpListSize();
            }

            return index;
        }
        else {
            throw new IllegalStateException("Invalid Edit Index");
        }
    }

    @Override
    public void insert(int newInsertIndex, DocumentFragmentContentElement newInsertContent) {
        // Edits need an open session and an untouched lead-out. Once an edit is recorded the
        // session cannot be restored until it is committed.
        if (isOpen && PreviousLeadOut == null && newInsertIndex > -1 && newInsertIndex <= EditTarget.size() && newInsertContent != null) {
            isRestorable = false;

            //  Create new edit op
            EditOp<DocumentFragmentContentElement> newEdit = new EditOp<>(0, newInsertIndex, getEditOpListChangeIndex(newInsertIndex), newInsertContent);

            //  Add edit op
            EditEntries.add(++EditEntriesPosition, newEdit);
            //  Insert Content
            insertElement(newEdit.EditIndex, newEdit.EditOpListChangeIndex, newInsertContent);
        }
        else {
            // A closed session is reported first and null content next. Any other failure gets the
            // shared index or lead-out message.
            throw new IllegalArgumentException(!isOpen ? "Edit Not Open" : newInsertContent == null ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified");
        }
    }

    @Override
    public void insertAll(int newInsertIndex, Vector<DocumentFragmentContentElement> newInsertContent) {
        // An empty vector is refused. Because it is not null, it gets the index or lead-out
        // message.
        if (isOpen && PreviousLeadOut == null && newInsertIndex > -1 && newInsertIndex <= EditTarget.getContent().size() && newInsertContent != null && !newInsertContent.isEmpty()) {
            isRestorable = false;

            //  Create new edit op
            EditOp<DocumentFragmentContentElement> newEdit = new EditOp<>(0, newInsertIndex, getEditOpListChangeIndex(newInsertIndex), newInsertContent);

            //  Add edit op
            EditEntries.add(++EditEntriesPosition, newEdit);

            //  Insert Contents
            insertElements(newEdit.EditIndex, newEdit.EditOpListChangeIndex, newInsertContent);
        }
        else {
            throw new IllegalArgumentException(!isOpen ? "Edit Not Open" : newInsertContent == null ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified");
        }
    }

    @Override
    public DocumentFragmentContentElement remove(int newRemoveIndex) {
        // Only existing positions are allowed, so an empty fragment rejects every remove.
        if (isOpen && PreviousLeadOut == null && newRemoveIndex > -1 && newRemoveIndex <= EditTarget.size() - 1) {
            isRestorable = false;

            DocumentFragmentContentElement newRemoveContent = EditTarget.getContent().get(newRemoveIndex);
            //  Create new edit op
            EditOp<DocumentFragmentContentElement> newEdit = new EditOp<>(1, newRemoveIndex, getEditOpListChangeIndex(newRemoveIndex), newRemoveContent);

            //  Add edit op
            EditEntries.add(++EditEntriesPosition, newEdit);

            //  Remove Content
            return removeElement(newEdit.EditIndex, newEdit.EditOpListChangeIndex, newRemoveContent);
        }
        else {
            throw new IllegalArgumentException(!isOpen ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified");
        }
    }

    @Override
    public Vector<DocumentFragmentContentElement> removeAll(int newRemoveIndex) {
        if (isOpen && PreviousLeadOut == null && newRemoveIndex > -1 && newRemoveIndex <= EditTarget.size() - 1) {
            isRestorable = false;

            // Copies the tail from the index to the end before removing it. That copy is stored as
            // the op's elements and returned, so it stays valid after the sublist is cleared.
            Vector<DocumentFragmentContentElement> newRemoveContent = new Vector<>(EditTarget.getContent().subList(newRemoveIndex, EditTarget.size()));

            //  Create new edit op
            EditOp<DocumentFragmentContentElement> newEdit = new EditOp<>(1, newRemoveIndex, getEditOpListChangeIndex(newRemoveIndex), newRemoveContent);

            //  Add edit op
            EditEntries.add(++EditEntriesPosition, newEdit);

            //  Remove Content
            return removeElements(newEdit.EditIndex, newEdit.EditOpListChangeIndex, newRemoveContent);
        }
        else {
            throw new IllegalArgumentException(!isOpen ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified");
        }
    }

    @Override
    public boolean isLeadOutEdit() {
        // Reports true only for a committed or restored session whose cursor is on the last entry
        // and whose lead-out was given or swapped.
        return EditEntriesPosition == EditEntries.size() - 1 && isRestorable && (UpdatedLeadOut != null || PreviousLeadOut != null);
    }

    @Override
    public int recallLeadOutEdit() {
        if (PreviousLeadOut != null) {
            // Undoes just the lead-out swap and leaves the edit ops and listeners alone.
            return recallLeadOut();
        }
        else {
            throw new IllegalStateException("No Lead Out Edit");
        }
    }

    @Override
    public int restoreLeadOutEdit() {
        if (UpdatedLeadOut != null) {
            // Reapplies just the stored lead-out and leaves the edit ops and listeners alone.
            return restoreLeadOut();
        }
        else {
            throw new IllegalStateException("No Lead Out Edit");
        }
    }

    //  Edit Op Guided Backwards Navigation
    @Override
    public int getPreviousEditOpCount() {
        // The number of applied entries. For example, with 5 entries and the cursor at 2 this
        // gives 3.
        return EditEntriesPosition + 1;
    }

    @Override
    public boolean isLastEditOp() {
        // Single-step undo is allowed only while the session is open and the lead-out is
        // untouched.
        return isOpen && !EditEntries.isEmpty() && EditEntriesPosition > EditEntries.emptyIndex() && PreviousLeadOut == null;
    }

    @Override
    public EditOp<DocumentFragmentContentElement> recallLastEditOp() {
        if (isLastEditOp()) {

            //  Get last Edit Op and step back
            EditOp<DocumentFragmentContentElement> lastEdit = EditEntries.get(EditEntriesPosition--);
            //  Edit type Insert
            if (lastEdit.EditType == 0) {
                //  Remove element
                removeElements(lastEdit.EditIndex, lastEdit.EditOpListChangeIndex, lastEdit.EditElements);
            }
            //  Edit type remove
            else {
                //  Insert element
                insertElements(lastEdit.EditIndex, lastEdit.EditOpListChangeIndex, lastEdit.EditElements);
            }

            return lastEdit;
        }
        else {
            throw new IllegalStateException("No Last Edit Op");
        }
    }

    //  Edit Op Guided Forwards Navigation
    @Override
    public int getsubsequentEditOpCount() {
        // The number of entries waiting to be redone. With 5 entries and the cursor at 2 this
        // gives 2.
        return EditEntries.size() - (EditEntriesPosition + 1);
    }

    @Override
    public boolean isNextEditOp() {
        // Single-step redo needs an open session and at least one entry past the cursor.
        return isOpen && !EditEntries.isEmpty() && EditEntriesPosition < EditEntries.lastIndex();
    }

    @Override
    public EditOp<DocumentFragmentContentElement> restoreNextEditOp() {
        if (isNextEditOp()) {
            //  Get next Edit Op and step forward
            EditOp<DocumentFragmentContentElement> nextEdit = EditEntries.get(++EditEntriesPosition);
            //  Edit type Insert
            if (nextEdit.EditType == 0) {
                //  Insert element
                insertElements(nextEdit.EditIndex, nextEdit.EditOpListChangeIndex, nextEdit.EditElements);
            }
            //  Edit type remove
            else {
                //  remove element
                removeElements(nextEdit.EditIndex, nextEdit.EditOpListChangeIndex, nextEdit.EditElements);
            }

            return nextEdit;
        }
        else {
            throw new IllegalStateException("No Next Edit Op");
        }
    }

}
