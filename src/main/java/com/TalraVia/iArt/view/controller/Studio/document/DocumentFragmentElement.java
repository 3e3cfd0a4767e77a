/*
 * Holds an ordered list of content elements inside a fragment container, and wraps their ops with
 * its own lead-in and lead-out. Op lists are assembled by appending the lead-in, each child's ops,
 * then the lead-out into one list, and the size is summed the same way. The start index comes from
 * the previous sibling's end, or from the container's content start for the first element, so
 * growing one element shifts every later one. A new edit is allowed only when none is open here
 * and the container has its own edit open.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.TalraVia.iArt.view.controller.Studio.operation.FragmentElementEdit;

import java.util.List;
import java.util.Vector;

public abstract class DocumentFragmentElement extends DocumentElementContainerBase 
	implements DocumentElementContainer<DocumentFragmentContainerElement, DocumentFragmentContentElement >,
	EditableDocumentElement<FragmentElementEdit> {
	/**
	 * Ordered children whose op lists are concatenated to form the content.
	 */
	protected Vector<DocumentFragmentContentElement> Content;
	protected FragmentElementEdit OpenContentEdit;
	/**
	 * Set through setContainer. While it is null the element counts as invalid, and getIndex
	 * throws.
	 */
	protected DocumentFragmentContainerElement Container;
	
	public static final int FRAGMENT_TYPE_MANUAL = 0;
	public static final int FRAGMENT_TYPE_WIZARD = 1;
	public final int FragmentType;
	
	/**
	 * Returns null at index 0. getIndex throws first if the element is not contained.
	 */
	protected DocumentFragmentElement getPreviousElement() {
		final int index = getIndex();
		if(index > 0) {
			return Container.getContent().get(index-1);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null when this is the last element of its container.
	 */
	protected DocumentFragmentElement getNextElement() {
		final int index = getIndex();
		if(index < Container.getContent().size()-1) {
			return Container.getContent().get(index+1);
		} else {
			return null;
		}
	}
	
	DocumentFragmentElement(int newType, Document newDoc, Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		// The fixed 2 goes to the base element type. newType is kept as FragmentType.
		super(2, newDoc, newOpList, newLeadIn);
		FragmentType = newType;
		Container = null;
		OpenContentEdit = null;
		Content = new Vector<DocumentFragmentContentElement>();
	}
	
	DocumentFragmentElement(int newType, Document newDoc, Vector<OpInfo> newOpList) {
		super(2, newDoc, newOpList);
		FragmentType = newType;
		Container = null;
		OpenContentEdit = null;
		Content = new Vector<DocumentFragmentContentElement>();
	}
	
	@Override
	public boolean isValidDocumentElement() {
		return Container != null;
	}
	
	@Override
	public void setContainer(DocumentFragmentContainerElement newContainer) {
		Container = newContainer;
	}
	@Override
	public DocumentFragmentContainerElement getContainer() {
		return Container;
	}

	@Override
	public int getIndex() {
		if(Container != null) {
			int index = Container.getContent().indexOf(this);
			if(index > -1) return index;
		}
		throw new IllegalStateException("Element not contained in valid Document");
	}

	@Override
	public int getStartOpListIndex() {
		// Example: a container starting at 2 with a 2-op lead-in gives its first element a start
		// of 4. The next element starts at the first one's end.
		final int index = getIndex();
		if(index == 0) {
			return Container.getContentStartOpListIndex();
		} else {
			return getPreviousElement().getEndOpListIndex();
		}
	}
	
	@Override
	public List<OpInfo> getOpList(List<OpInfo> newOpList) {
		if(newOpList == null) {
			newOpList = new Vector<OpInfo>();
		}
		newOpList.addAll(getLeadIn());
		for(DocumentFragmentContentElement ContentElement : Content) {
			ContentElement.getOpList(newOpList);
		}
		newOpList.addAll(getLeadOut());
		return newOpList;
	}
	
	@Override
	public int getOpListSize() {
		int count = getLeadInSize();
		for(DocumentFragmentContentElement ContentElement : Content) {
			count += ContentElement.getOpListSize();
		}
		count += getLeadOutSize();
		return count;
	}
	
	@Override
	public Vector<DocumentFragmentContentElement> getContent() {
		return Content;
	}
	
	@Override
	public List<OpInfo> getContentOpList(List<OpInfo> newOpList) {
		if(newOpList == null) {
			newOpList = new Vector<OpInfo>();
		}
		for(DocumentFragmentContentElement ContentElement : Content) {
			ContentElement.getOpList(newOpList);
		}
		return newOpList;
	}
	
	@Override
	public int getContentOpListSize() {
		int count = 0;
		for(DocumentFragmentContentElement ContentElement : Content) {
			count += ContentElement.getOpListSize();
		}
		return count;
	}
	
	@Override
	public boolean isEmpty() {
		return Content.isEmpty();
	}
	
	@Override
	public int size() {
		return Content.size();
	}
	
	@Override
	public void editOpened(FragmentElementEdit newEdit) {
		OpenContentEdit = newEdit;
	}
	
	@Override
	public void editCommited(FragmentElementEdit newEdit) {
		// Commit, cancel, restore and recall each free the slot, so another edit can be opened
		// afterwards.
		OpenContentEdit = null;
	}
	
	@Override
	public void editCancelled(FragmentElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public void editRestored(FragmentElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public void editRecalled(FragmentElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public FragmentElementEdit newEdit(ElementEditListener<FragmentElementEdit> newEditListener) {
		// an edit can only be opened while the containing element has an edit open
		if(OpenContentEdit == null && Container.getCurrentEdit() != null) {
			// Built against the owning document and this element, then opened before it is
			// returned.
			FragmentElementEdit newEditOp = new FragmentElementEdit(getDocument(), this, newEditListener);
			newEditOp.open();
			return newEditOp;
		} else {
			throw new IllegalStateException("Fragment Element already open for edit");
		}
	}
	
	@Override
	public FragmentElementEdit getCurrentEdit() {
		return OpenContentEdit;
	}
	
	public String getLabel() {
		return "Step";
	}
}
