/*
 * Records and replays edits to one fragment container: element inserts and removals, edits of its
 * child fragments, and a replacement of its lead out, while keeping the document's flat op list in
 * step with the container content. Each change is stored as an entry in EditEntries, and
 * EditEntriesPosition marks the last applied entry, so entries up to it can be undone and entries
 * after it replayed. Insert, remove and commit need the edit to be opened first. Commit drops the
 * entries after the position and makes the edit restorable, so restore and recall can then
 * re-apply or undo the whole edit. Commit, cancel, restore and recall each return the lowest op
 * list index they changed, taken as the minimum over every step they ran.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.mivavik.util.ClipVector;

import java.util.List;
import java.util.Vector;

/**
 * Acts both as the container edit for the fragment children and as the listener their edits report
 * to, so the editOpened, editCommited, editCancelled, editRestored and editRecalled callbacks keep
 * EditEntries and OpenInnerEdit in step with those inner edits.
 */
public class FragmentContainerElementEdit
        extends ElementEditBase
        implements ElementEditContainer<DocumentFragmentContainerElement, DocumentFragmentElement, FragmentElementEdit>,
        ElementEditListener<FragmentElementEdit>
{


//******************************************************** FIELDS **********************************************************************************************************************************************************************************************************************************************************************

    /**
     * <p/>
     * Description : Recorded edit ops and inner edits. Entries after EditEntriesPosition can be restored
     */
    protected ClipVector<ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>> EditEntries;

    /**
     * Notified right after the target on open, commit, cancel, restore and recall, with no null
     * check, so it must be non-null.
     */
    protected ElementEditListener<FragmentContainerElementEdit> EditContainerListener;

    /**
     * <p/>
     * Description : The currently open inner edit, or null
     */
    protected FragmentElementEdit OpenInnerEdit;

    /**
     * <p/>
     * Description : Container edited by this edit, set on creation
     */
    protected DocumentFragmentContainerElement EditTarget;


//*************************************************** BASE METHODS **********************************************************************************************************************************************

    /**
     * <p/>
     * Description : Replaces the target's lead out with UpdatedLeadOut, keeping the old one in PreviousLeadOut
     */
    protected int restoreLeadOut()
    {
        // The lead out sits directly after the content, so its first op is one past the content
        // end; with the content ending at op 20 and an old lead out of 3 ops, ops 21 to 23 are
        // replaced.
        int ContentEndOpListIndex = this.EditTarget.getContentEndOpListIndex();
        int LeadOutOpListIndex = ContentEndOpListIndex + 1;
        // Snapshot taken before the target's lead out is cleared below, since its size sets the
        // range to cut and recallLeadOut needs these ops back.
        this.PreviousLeadOut = new Vector<OpInfo>(this.EditTarget.getLeadOut());

        List<OpInfo> OpList = this.EditTargetDoc.getOpList();
        // Clearing a subList view removes that range from the op list itself, and the new ops then
        // go in at the same start.
        OpList.subList(LeadOutOpListIndex, LeadOutOpListIndex + this.PreviousLeadOut.size()).clear();
        OpList.addAll(LeadOutOpListIndex, this.UpdatedLeadOut);

        // The target's own lead out list is kept equal to the ops just placed in the document
        // list.
        this.EditTarget.getLeadOut().clear();
        this.EditTarget.getLeadOut().addAll(this.UpdatedLeadOut);

        // The returned index is the op just before the first changed one, matching insertElement
        // and removeElement, which also change the op list from one past their change index.
        return ContentEndOpListIndex;
    }

    /**
     * <p/>
     * Description : Puts PreviousLeadOut back in place of UpdatedLeadOut
     */
    protected int recallLeadOut()
    {
        int ContentEndOpListIndex = this.EditTarget.getContentEndOpListIndex();
        int LeadOutOpListIndex = ContentEndOpListIndex + 1;

        List<OpInfo> OpList = this.EditTargetDoc.getOpList();
        // UpdatedLeadOut's size is the length now in the op list, because restoreLeadOut put
        // exactly those ops there.
        OpList.subList(LeadOutOpListIndex, LeadOutOpListIndex + this.UpdatedLeadOut.size()).clear();
        OpList.addAll(LeadOutOpListIndex, this.PreviousLeadOut);

        this.EditTarget.getLeadOut().clear();
        this.EditTarget.getLeadOut().addAll(this.PreviousLeadOut);
        // Clearing PreviousLeadOut marks the old lead out as back in place; insert and remove
        // refuse to run while it is set, and recall and recallLeadOutEdit check it before calling
        // here.
        this.PreviousLeadOut = null;

        return ContentEndOpListIndex;
    }

    /**
     * <p/>
     * Description : Re-applies the entries after the current position
     */
    protected int restoreEditEntries()
    {
        ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit> NextEntry;
        EditOp<DocumentFragmentElement> NextEditOp;

        // Starts at the last op index so the min below can only lower it; with nothing left to
        // replay the result stays at that last index.
        int OpListChangeIndex = this.EditTarget.getDocument().getOpList().size() - 1;


        // Replays forward from the entry after the position to the end, leaving the position on
        // the last entry.
        while (this.EditEntriesPosition + 1 < this.EditEntries.size())
        {
            ++this.EditEntriesPosition;
            NextEntry = this.EditEntries.get(this.EditEntriesPosition);

            // An inner-edit entry replays itself through its own restore, which reports its own
            // change index.
            if (NextEntry.InnerEdit != null)
            {
                OpListChangeIndex = Math.min(OpListChangeIndex, NextEntry.InnerEdit.restore());
            } else
            {
                NextEditOp = NextEntry.EditOp;
                OpListChangeIndex = Math.min(OpListChangeIndex, NextEditOp.EditOpListChangeIndex);

                // EditType 0 is an insert and any other value a removal; replaying repeats the
                // recorded action at the recorded element and op indexes.
                if (NextEditOp.EditType == 0)
                {
                    this.insertElements(NextEditOp.EditIndex, NextEditOp.EditOpListChangeIndex, NextEditOp.EditElements);
                } else
                {
                    this.removeElements(NextEditOp.EditIndex, NextEditOp.EditOpListChangeIndex, NextEditOp.EditElements);
                }
            }
        }

        return OpListChangeIndex;
    }

    /**
     * <p/>
     * Description : Undoes the entries up to the current position
     */
    protected int recallEditEntries()
    {
        ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit> PreviousEntry;
        EditOp<DocumentFragmentElement> PreviousEditOp;

        // Same starting value as in restoreEditEntries, so an edit with no applied entries reports
        // the last op index.
        int OpListChangeIndex = this.EditTarget.getDocument().getOpList().size() - 1;

        // Walks backward from the position to the first entry, so later entries are undone before
        // the ones they were built on.
        for (int i = this.EditEntriesPosition; i > -1; i--)
        {
            PreviousEntry = this.EditEntries.get(i);

            // Inner-edit entries do not move the position here; editRecalled steps it back when
            // the recalled edit is the entry at the position.
            if (PreviousEntry.InnerEdit != null)
            {
                OpListChangeIndex = Math.min(OpListChangeIndex, PreviousEntry.InnerEdit.recall());
            } else
            {
                --this.EditEntriesPosition;
                PreviousEditOp = PreviousEntry.EditOp;
                OpListChangeIndex = Math.min(OpListChangeIndex, PreviousEditOp.EditOpListChangeIndex);

                // A recorded insert (type 0) is undone by removing the same elements, and a
                // removal by inserting them again at the same indexes.
                if (PreviousEditOp.EditType == 0)
                {
                    this.removeElements(PreviousEditOp.EditIndex, PreviousEditOp.EditOpListChangeIndex, PreviousEditOp.EditElements);
                } else
                {
                    this.insertElements(PreviousEditOp.EditIndex, PreviousEditOp.EditOpListChangeIndex, PreviousEditOp.EditElements);
                }
            }
        }

        return OpListChangeIndex;
    }

    /**
     * Adds one element at newInsertIndex, makes the target its container, and splices the
     * element's ops into the document op list starting one past newInsertOpListChangeIndex.
     */
    protected void insertElement(int newInsertIndex, int newInsertOpListChangeIndex, DocumentFragmentElement newInsertContent)
    {
        Vector<OpInfo> NewOpList = new Vector<OpInfo>();

        this.EditTarget.getContent().add(newInsertIndex, newInsertContent);
        newInsertContent.setContainer(this.EditTarget);

        this.EditTargetDoc.getOpList().addAll(newInsertOpListChangeIndex + 1, newInsertContent.getOpList(NewOpList));
    }

    /**
     * Inserts the elements as one block in their given order, then gathers all their ops into one
     * vector for a single splice; with change index 15 and elements of 3 and 4 ops, 7 ops go in at
     * positions 16 to 22.
     */
    protected void insertElements(int newInsertIndex, int newInsertOpListChangeIndex, Vector<DocumentFragmentElement> newInsertContent)
    {
        Vector<OpInfo> NewOpList = new Vector<OpInfo>();

        this.EditTarget.getContent().addAll(newInsertIndex, newInsertContent);
        for (DocumentFragmentElement NewInsertElement : newInsertContent)
        {
            NewInsertElement.setContainer(this.EditTarget);
            NewInsertElement.getOpList(NewOpList);
        }

        this.EditTargetDoc.getOpList().addAll(newInsertOpListChangeIndex + 1, NewOpList);
    }

    /**
     * Removes the given element from the content through List.remove(Object), detaches it, and
     * cuts as many ops as the element reports, starting one past the change index.
     */
    protected DocumentFragmentElement removeElement(int newRemoveIndex, int newRemoveOpListChangeIndex, DocumentFragmentElement newRemoveContent)
    {
        this.EditTarget.getContent().remove(newRemoveContent);
        newRemoveContent.setContainer(null);

        ++newRemoveOpListChangeIndex;
        // A fresh vector is filled only to count the element's ops, which sets where the cut op
        // range ends.
        this.EditTargetDoc.getOpList().subList(newRemoveOpListChangeIndex,
                newRemoveOpListChangeIndex + newRemoveContent.getOpList(new Vector<OpInfo>()).size()).clear();

        return newRemoveContent;
    }

    /**
     * Treats newRemoveContent as the run of content starting at newRemoveIndex: the cleared
     * content range is sized by that vector, and its gathered ops size the op list cut one past
     * the change index. The same vector is returned so callers can keep it.
     */
    protected Vector<DocumentFragmentElement> removeElements(int newRemoveIndex, int newRemoveOpListChangeIndex, Vector<DocumentFragmentElement> newRemoveContent)
    {
        Vector<OpInfo> NewOpList = new Vector<OpInfo>();

        this.EditTarget.getContent().subList(newRemoveIndex, newRemoveIndex + newRemoveContent.size()).clear();
        for (DocumentFragmentElement NewRemoveElement : newRemoveContent)
        {
            NewRemoveElement.setContainer(null);
            NewRemoveElement.getOpList(NewOpList);
        }

        ++newRemoveOpListChangeIndex;
        this.EditTargetDoc.getOpList().subList(newRemoveOpListChangeIndex, newRemoveOpListChangeIndex + NewOpList.size()).clear();

        return newRemoveContent;
    }


//*************************************************** DOCUMENT EDIT CONTAINER CONSTRUCTORS ******************************************************************************************************************************

    public FragmentContainerElementEdit(Document newEditTargetDoc, DocumentFragmentContainerElement newEditTarget, ElementEditListener<FragmentContainerElementEdit> newEditContainerListener)
    {
        // Starts with no entries and no open inner edit.
        super(newEditTargetDoc);
        this.EditTarget = newEditTarget;
        this.OpenInnerEdit = null;
        this.EditContainerListener = newEditContainerListener;

        this.EditEntries = new ClipVector<ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>>();
    }


//****************************************************** COMMON EDIT CONTAINER METHODS *******************************************************************************************************************************

    @Override
    public DocumentFragmentContainerElement getTarget()
    {
        return this.EditTarget;
    }


//******************************************************** COMMON EDIT METHODS **************************************************************************************************************************************************

    @Override
    public boolean isTargetEmpty()
    {
        return this.EditTarget.isEmpty();
    }


    /**
     * Opening an already open edit throws; the target is told before the container listener, the
     * same order commit, cancel, restore and recall use.
     */
    @Override
    public void open()
    {
        if (!this.isOpen)
        {
            this.isOpen = true;
            this.EditTarget.editOpened(this);
            this.EditContainerListener.editOpened(this);
        } else
        {
            throw new IllegalStateException("Edit Already Open");
        }
    }

    @Override
    public int commit(Vector<OpInfo> newLeadOut)
    {
        if (this.isOpen)
        {
            // Default used when neither an inner edit nor a new lead out changes the op list.
            int LeadOutOpListChangeIndex = this.EditTargetDoc.getOpList().size() - 1;
            // While an inner edit is open, the commit and the lead out go to it, and this
            // container's lead out is left as it is.
            if (this.OpenInnerEdit != null)
            {
                LeadOutOpListChangeIndex = this.OpenInnerEdit.commit(newLeadOut);
            } else if (newLeadOut != null)
            {
                // The copy is taken before the caller's vector is cleared below, so UpdatedLeadOut
                // keeps the ops for later restoreLeadOut calls.
                this.UpdatedLeadOut = new Vector<OpInfo>(newLeadOut);
                LeadOutOpListChangeIndex = this.restoreLeadOut();
                // The caller gets its vector back empty.
                newLeadOut.clear();
            }

            //Clear Edit Entries after the current position
            this.EditEntries.clip(this.EditEntriesPosition + 1);

            this.EditTarget.editCommited(this);
            this.EditContainerListener.editCommited(this);
            // Only a committed edit can be restored; insert, remove and inner commits clear this
            // flag again.
            this.isRestorable = true;
            this.isOpen = false;
            this.EditTarget.Editors.add(Editor);
            // Covers both the lead out and every applied entry; a lead out change reported at 20
            // and an entry at 12 give 12.
            return Math.min(LeadOutOpListChangeIndex, this.getEditOpListChangeIndex());
        } else
        {
            throw new IllegalStateException("Edit Not Open");
        }
    }

    @Override
    public int cancel()
    {
        if (this.isOpen)
        {
            int OpListChangeIndex = this.EditTargetDoc.getOpList().size() - 1;

            // With no open inner edit, every applied entry is undone back to the first one.
            if (this.OpenInnerEdit == null)
            {
                OpListChangeIndex = Math.min(OpListChangeIndex, this.recallEditEntries());

            } else
            {
                // An open inner edit is cancelled before the entries are undone; cancel does not
                // touch the lead out.
                OpListChangeIndex = Math.min(OpListChangeIndex, this.OpenInnerEdit.cancel());
                OpListChangeIndex = Math.min(OpListChangeIndex, this.recallEditEntries());
            }

            this.EditTarget.editCancelled(this);
            this.EditContainerListener.editCancelled(this);
            this.isOpen = false;

            return OpListChangeIndex;
        } else
        {
            throw new IllegalStateException("Edit Not Open");
        }
    }

    @Override
    public int restore()
    {
        // Allowed only after a commit with no change since, as insert, remove and inner commits
        // clear isRestorable.
        if (this.isRestorable)
        {
            int OpListChangeIndex = this.EditTargetDoc.getOpList().size() - 1;

            if (this.OpenInnerEdit == null)
            {
                // Entries are re-applied before the lead out, because restoreLeadOut finds the
                // lead out from the content end, which these entries move.
                OpListChangeIndex = Math.min(OpListChangeIndex, this.restoreEditEntries());
            } else
            {
                OpListChangeIndex = Math.min(OpListChangeIndex, this.OpenInnerEdit.restore());
                OpListChangeIndex = Math.min(OpListChangeIndex, this.restoreEditEntries());
            }

            if (this.UpdatedLeadOut != null)
            {
                OpListChangeIndex = Math.min(OpListChangeIndex, this.restoreLeadOut());
            }

            this.EditTarget.editRestored(this);
            this.EditContainerListener.editRestored(this);
            this.isOpen = false;
            this.EditTarget.Editors.add(Editor);

            return OpListChangeIndex;
        } else
        {
            throw new IllegalStateException("Edit Not Restorable");
        }
    }

    @Override
    public int recall()
    {
        // Runs restore's steps in reverse: the lead out goes back first, while the content still
        // ends where it did when the lead out was replaced, and then the entries are undone.
        int OpListChangeIndex = this.EditTargetDoc.getOpList().size() - 1;

        if (this.PreviousLeadOut != null)
        {
            OpListChangeIndex = Math.min(OpListChangeIndex, this.recallLeadOut());
        }
        if (this.OpenInnerEdit == null)
        {
            OpListChangeIndex = Math.min(OpListChangeIndex, this.recallEditEntries());
        } else
        {
            OpListChangeIndex = Math.min(OpListChangeIndex, this.OpenInnerEdit.recall());
            OpListChangeIndex = Math.min(OpListChangeIndex, this.recallEditEntries());
        }

        this.EditTarget.editRecalled(this);
        this.EditContainerListener.editRecalled(this);
        this.isOpen = false;
        // Drops the last entry of the target's Editors list, pairing with the add made by commit
        // and restore.
        this.EditTarget.Editors.remove(this.EditTarget.Editors.size() - 1);

        return OpListChangeIndex;
    }


//**************************************************** COMMON EDIT OP METHODS ******************************************************************************************************************************************

    /**
     * <p/>
     * Description : Lowest op list change index of the entries up to the current position
     */
    @Override
    public int getEditOpListChangeIndex()
    {
        ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit> NewEdit;

        // Starts at the last op index, which is the result when no entry is applied.
        int EditOpListChangeIndex = this.EditTargetDoc.getOpList().size() - 1;

        for (int i = 0; i <= this.EditEntriesPosition; i++)
        {
            NewEdit = this.EditEntries.get(i);
            // Op entries give their recorded index; inner-edit entries ask the inner edit, so
            // nested changes count too.
            EditOpListChangeIndex = (NewEdit.EditOp != null) ? Math.min(EditOpListChangeIndex, NewEdit.EditOp
                    .EditOpListChangeIndex) : Math
                    .min(EditOpListChangeIndex, NewEdit.InnerEdit.getEditOpListChangeIndex());
        }

        return EditOpListChangeIndex;
    }

    /**
     * <p/>
     * Description : Op list change index for an edit at newEditIndex in the target content
     */
    @Override
    public int getEditOpListChangeIndex(int newEditIndex)
    {
        // The index may equal the content size, which means a position after the last element.
        if (newEditIndex > -1 && newEditIndex <= this.EditTarget.size())
        {
            // Goes past the target's start index and lead in, then adds the op list sizes of the
            // elements before newEditIndex; with start 10, lead in 2 and a first element of 3 ops,
            // index 1 gives 15, so an insert there places its ops from 16.
            int EditOpListChangeIndex = this.EditTarget.getStartOpListIndex() + this.EditTarget.getLeadInSize();
            for (int i = 0; i < newEditIndex; i++)
            {
                EditOpListChangeIndex += this.EditTarget.getContent().get(i).getOpListSize();
            }
            return EditOpListChangeIndex;
        } else
        {
            throw new IllegalStateException("Invalid Edit Index");
        }
    }

    @Override
    public void insert(int newInsertIndex, DocumentFragmentElement newInsertContent)
    {
        // Content changes are refused while a replaced lead out is in place, that is while
        // PreviousLeadOut is set.
        if (this.isOpen && this.PreviousLeadOut == null && newInsertIndex > -1 && newInsertIndex <= this.EditTarget
                .size() && newInsertContent != null)
        {
            // Any new change makes the edit non-restorable until the next commit.
            this.isRestorable = false;
            // The change index is taken from the content before the insert, the same state that
            // replay and undo later run against.
            EditOp<DocumentFragmentElement> NewEditOp = new EditOp<DocumentFragmentElement>(0, newInsertIndex, this
                    .getEditOpListChangeIndex(newInsertIndex), newInsertContent);
            // The entry goes in just after the position, and the position moves onto it.
            this.EditEntries.add(++this.EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>(NewEditOp));
            this.insertElement(NewEditOp.EditIndex, NewEditOp.EditOpListChangeIndex, newInsertContent);
        } else
        {
            // A closed edit is reported first, then null content; every other failure, including a
            // replaced lead out, gets the index or lead out message.
            throw new IllegalArgumentException(((!this.isOpen) ? "Edit Not Open" : (newInsertContent == null) ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified"));
        }
    }

    @Override
    public void insertAll(int newInsertIndex, Vector<DocumentFragmentElement> newInsertContent)
    {
        // Also needs a non-empty vector; an empty one gets the index or lead out message.
        if (this.isOpen
                && this.PreviousLeadOut == null
                && newInsertIndex > -1
                && newInsertIndex <= this.EditTarget.size()
                && newInsertContent != null
                && !newInsertContent.isEmpty())
        {
            this.isRestorable = false;
            EditOp<DocumentFragmentElement> NewEditOp = new EditOp<DocumentFragmentElement>(0, newInsertIndex, this
                    .getEditOpListChangeIndex(newInsertIndex), newInsertContent);
            this.EditEntries.add(++this.EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>(NewEditOp));
            this.insertElements(NewEditOp.EditIndex, NewEditOp.EditOpListChangeIndex, newInsertContent);
        } else
        {
            throw new IllegalArgumentException(((!this.isOpen) ? "Edit Not Open" : (newInsertContent == null) ? "Invalid Insert Content" : "Invalid Edit Index or Lead Out Modified"));
        }
    }

    @Override
    public DocumentFragmentElement remove(int newRemoveIndex)
    {
        // The index must name an existing element, 0 to size - 1, while insert also allows size.
        if (this.isOpen && this.PreviousLeadOut == null && newRemoveIndex > -1 && newRemoveIndex <= this.EditTarget
                .size() - 1)
        {
            this.isRestorable = false;
            // The element is fetched before recording so the op holds it for re-insertion on undo.
            DocumentFragmentElement NewRemoveContent = this.EditTarget.getContent().get(newRemoveIndex);
            EditOp<DocumentFragmentElement> NewEditOp = new EditOp<DocumentFragmentElement>(1, newRemoveIndex, this
                    .getEditOpListChangeIndex(newRemoveIndex), NewRemoveContent);
            this.EditEntries.add(++this.EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>(NewEditOp));

            return this.removeElement(NewEditOp.EditIndex, NewEditOp.EditOpListChangeIndex, NewRemoveContent);
        } else
        {
            throw new IllegalArgumentException(((!this.isOpen) ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified"));
        }
    }

    /**
     * <p/>
     * Description : Removes all elements from newRemoveIndex to the end of the target content
     */
    @Override
    public Vector<DocumentFragmentElement> removeAll(int newRemoveIndex)
    {
        if (this.isOpen && this.PreviousLeadOut == null && newRemoveIndex > -1 && newRemoveIndex <= this.EditTarget
                .size() - 1)
        {
            this.isRestorable = false;
            // Copied out of the subList view first, because removeElements clears that range and
            // the view would then be empty; the copy is what the op holds for undo.
            Vector<DocumentFragmentElement> NewRemoveContent = new Vector<DocumentFragmentElement>(this.EditTarget
                    .getContent().subList(newRemoveIndex, this.EditTarget.size()));
            EditOp<DocumentFragmentElement> NewEditOp = new EditOp<DocumentFragmentElement>(1, newRemoveIndex, this
                    .getEditOpListChangeIndex(newRemoveIndex), NewRemoveContent);
            this.EditEntries.add(++this.EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>(NewEditOp));

            return this.removeElements(NewEditOp.EditIndex, NewEditOp.EditOpListChangeIndex, NewRemoveContent);
        } else
        {
            throw new IllegalArgumentException(((!this.isOpen) ? "Edit Not Open" : "Invalid Edit Index or Lead Out Modified"));
        }
    }


//*************************************************** LEAD OUT EDIT METHODS **********************************************************************************************************************************************************************************

    @Override
    public boolean isLeadOutEdit()
    {
        // True only when the position is on the last entry so nothing waits to be replayed, the
        // edit is restorable, and a lead out has been supplied or replaced.
        return (this.EditEntriesPosition == this.EditEntries.size() - 1) && this.isRestorable && ((this.UpdatedLeadOut != null) || (this.PreviousLeadOut != null));
    }


    /**
     * Undoes only the lead out replacement and leaves the entries applied; needs a replaced lead
     * out in place.
     */
    @Override
    public int recallLeadOutEdit()
    {
        if (this.PreviousLeadOut != null)
        {
            return this.recallLeadOut();
        } else
        {
            throw new IllegalStateException("No Lead Out Edit");
        }
    }

    /**
     * Re-applies the committed lead out on its own; needs a restorable edit committed with a lead
     * out.
     */
    @Override
    public int restoreLeadOutEdit()
    {
        if (this.isRestorable && this.UpdatedLeadOut != null)
        {
            return this.restoreLeadOut();
        } else
        {
            throw new IllegalStateException("No Lead Out Edit");
        }
    }


//******************************************************** PREVIOUS EDIT OPS METHODS **********************************************************************************************************************************************************************************

    @Override
    public int getPreviousEditOpCount()
    {
        // Counts only op entries among the applied ones, positions 0 through EditEntriesPosition,
        // skipping inner-edit entries.
        int EditOpCount = 0;
        for (int i = 0; i <= this.EditEntriesPosition; i++)
        {
            if (this.EditEntries.get(i).EditOp != null)
            {
                ++EditOpCount;
            }
        }
        return EditOpCount;
    }

    @Override
    public boolean isLastEditOp()
    {
        // The entry at the position must be an op rather than an inner edit, and the position must
        // be above the ClipVector's emptyIndex().
        return this.isOpen && !this.EditEntries.isEmpty() && (this.EditEntriesPosition > this.EditEntries.emptyIndex()) && (this.EditEntries
                .get(this.EditEntriesPosition).EditOp != null);
    }

    @Override
    public EditOp<DocumentFragmentElement> recallLastEditOp()
    {
        if (this.isLastEditOp())
        {

            // Post-decrement reads the entry at the position and then steps back, so the undone op
            // stays stored for restoreNextEditOp.
            EditOp<DocumentFragmentElement> LastEdit = this.EditEntries.get(this.EditEntriesPosition--).EditOp;

            // A recorded insert is undone by a removal of the same elements, and a removal by an
            // insert.
            if (LastEdit.EditType == 0)
            {
                this.removeElements(LastEdit.EditIndex, LastEdit.EditOpListChangeIndex, LastEdit.EditElements);
            } else
            {
                this.insertElements(LastEdit.EditIndex, LastEdit.EditOpListChangeIndex, LastEdit.EditElements);
            }

            return LastEdit;
        } else
        {
            throw new IllegalStateException("No Last Edit Op");
        }
    }


//******************************************************** SUBSEQUENT EDIT OPS METHODS **********************************************************************************************************************************************************************************

    @Override
    public int getsubsequentEditOpCount()
    {
        // Counts op entries after the position, the ones restoreNextEditOp and restoreEditEntries
        // can still replay until commit drops them.
        int EditOpCount = 0;
        for (int i = this.EditEntriesPosition + 1; i < this.EditEntries.size(); i++)
        {
            if (this.EditEntries.get(i).EditOp != null)
            {
                ++EditOpCount;
            }
        }

        return EditOpCount;
    }


    @Override
    public boolean isNextEditOp()
    {
        // The entry just after the position must exist, which lastIndex() bounds, and must be an
        // op.
        return this.isOpen && !this.EditEntries.isEmpty() && (this.EditEntriesPosition < this.EditEntries.lastIndex()) && (this.EditEntries
                .get(this.EditEntriesPosition + 1).EditOp != null);
    }

    @Override
    public EditOp<DocumentFragmentElement> restoreNextEditOp()
    {
        if (this.isNextEditOp())
        {
            // Pre-increment moves onto the next entry before reading it, the mirror of
            // recallLastEditOp.
            EditOp<DocumentFragmentElement> NextEdit = this.EditEntries.get(++this.EditEntriesPosition).EditOp;
            if (NextEdit.EditType == 0)
            {
                this.insertElements(NextEdit.EditIndex, NextEdit.EditOpListChangeIndex, NextEdit.EditElements);
            } else
            {
                this.removeElements(NextEdit.EditIndex, NextEdit.EditOpListChangeIndex, NextEdit.EditElements);
            }

            return NextEdit;
        } else
        {
            throw new IllegalStateException("No Next Edit Op");
        }

    }


//*************************************************** OPEN INNER EDIT METHODS **********************************************************************************************************************************************

    @Override
    public boolean isOpenInnerEdit()
    {
        // Both conditions are needed; getOpenInnerEdit throws unless this holds.
        return this.isOpen && (this.OpenInnerEdit != null);
    }

    @Override
    public FragmentElementEdit getOpenInnerEdit()
    {
        if (this.isOpenInnerEdit())
        {
            return this.OpenInnerEdit;
        } else
        {
            throw new IllegalStateException("No Open Inner Edit");
        }
    }


//******************************************************** PREVIOUS INNER EDITS METHODS **********************************************************************************************************************************************************************************

    @Override
    public int getPreviousInnerEditCount()
    {
        // Counts inner-edit entries among the applied ones, positions 0 through
        // EditEntriesPosition.
        int InnerEditCount = 0;
        for (int i = 0; i <= this.EditEntriesPosition; i++)
        {
            if (this.EditEntries.get(i).InnerEdit != null)
            {
                ++InnerEditCount;
            }
        }
        return InnerEditCount;
    }

    @Override
    public boolean isLastInnerEdit()
    {
        return this.isOpen && !this.EditEntries.isEmpty() && (this.EditEntriesPosition > this.EditEntries.emptyIndex()) && (this.EditEntries
                .get(this.EditEntriesPosition).InnerEdit != null);
    }

    @Override
    public FragmentElementEdit getLastInnerEdit()
    {

        if (this.isLastInnerEdit())
        {
            // Reopens the inner edit at the position without moving the position; editOpened, when
            // called with that edit, finds it already at the position and adds no entry.
            FragmentElementEdit InnerEdit = this.EditEntries.get(this.EditEntriesPosition).InnerEdit;
            InnerEdit.open();
            return InnerEdit;
        } else
        {
            throw new IllegalStateException("No Last Inner Edit");
        }
    }


//******************************************************** SUBSEQUENT INNER EDITS METHODS **********************************************************************************************************************************************************************************

    @Override
    public int getsubsequentInnerEditCount()
    {
        // Counts inner-edit entries after the position, the ones getNextInnerEdit can still step
        // onto.
        int EditOpCount = 0;
        for (int i = this.EditEntriesPosition + 1; i < this.EditEntries.size(); i++)
        {
            if (this.EditEntries.get(i).InnerEdit != null)
            {
                ++EditOpCount;
            }
        }
        return EditOpCount;
    }

    @Override
    public boolean isNextInnerEdit()
    {
        return this.isOpen && !this.EditEntries.isEmpty() && (this.EditEntriesPosition < this.EditEntries.lastIndex()) && (this.EditEntries
                .get(this.EditEntriesPosition + 1).InnerEdit != null);
    }

    @Override
    public FragmentElementEdit getNextInnerEdit()
    {
        if (this.isNextInnerEdit())
        {
            // The position advances onto the entry before the inner edit is opened, so editOpened
            // finds it at the position and adds no duplicate.
            FragmentElementEdit NextEdit = this.EditEntries.get(++this.EditEntriesPosition).InnerEdit;
            NextEdit.open();
            return NextEdit;
        } else
        {
            throw new IllegalStateException("No Next Inner Edit");
        }

    }

    /**
     * <p/>
     * Description : Records the inner edit unless it is already the entry at the current position
     */
    @Override
    public void editOpened(FragmentElementEdit newEdit)
    {
        // A freshly opened inner edit is recorded just after the position, while one already at
        // the position is only made the open inner edit. The empty and negative-position checks
        // come first so get is never called with -1.
        if (this.EditEntries.isEmpty() || this.EditEntriesPosition < 0 || (!newEdit.equals(this.EditEntries.get(this.EditEntriesPosition).InnerEdit)))
        {
            this.EditEntries.add(++this.EditEntriesPosition, new ElementEditContainerEntry<DocumentFragmentElement, FragmentElementEdit>(newEdit));
        }
        this.OpenInnerEdit = newEdit;
    }

    @Override
    public void editCommited(FragmentElementEdit newEdit)
    {
        // A committed inner edit counts as a new change: this edit stops being restorable, and
        // later entries are dropped as in commit.
        this.isRestorable = false;
        this.OpenInnerEdit = null;
        //Clear Edit Entries after the current position
        this.EditEntries.clip(this.EditEntriesPosition + 1);
    }

    @Override
    public void editCancelled(FragmentElementEdit newEdit)
    {
        // A cancelled inner edit that is the entry at the position is removed outright and the
        // position stepped back, so it leaves nothing to replay.
        if (newEdit.equals(this.EditEntries.get(this.EditEntriesPosition).InnerEdit))
        {
            this.EditEntries.removeElementAt(this.EditEntriesPosition--);
        }

        this.OpenInnerEdit = null;
    }

    @Override
    public void editRestored(FragmentElementEdit newEdit)
    {
        // The position is not moved here; restoreEditEntries advances it before calling an inner
        // edit's restore.
        this.OpenInnerEdit = null;
    }

    @Override
    public void editRecalled(FragmentElementEdit newEdit)
    {
        if (newEdit.equals(this.EditEntries.get(this.EditEntriesPosition).InnerEdit))
        {
            // Stepping back past the recalled inner edit keeps the position on the last applied
            // entry, since recallEditEntries moves it only for op entries.
            --this.EditEntriesPosition;
        }
        this.OpenInnerEdit = null;
    }


}
