/*
 * Middle layer of the document tree: it sits in a root element's content and holds fragment
 * elements, wrapped in its own lead-in and lead-out. Its op list is built by concatenation:
 * lead-in, then each child's ops in order, then lead-out. Its start index chains from the
 * preceding sibling's end, or from the root's content start for the first sibling, so no offsets
 * are stored. Edit state is a single slot. It is set when an edit opens and cleared on commit,
 * cancel, restore or recall.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.TalraVia.iArt.view.controller.Studio.operation.FragmentContainerElementEdit;

import java.util.List;
import java.util.Vector;

public abstract class DocumentFragmentContainerElement extends DocumentElementContainerBase 
	implements DocumentElementContainer<DocumentRootElement, DocumentFragmentElement >, EditableDocumentElement<FragmentContainerElementEdit> {
	/**
	 * Children in op-list order; getOpList and the size sums walk it front to back.
	 */
	protected Vector<DocumentFragmentElement> Content;
	protected FragmentContainerElementEdit OpenContentEdit;
	/**
	 * Null until setContainer is called. While it is null, getIndex throws IllegalStateException,
	 * and so do the sibling lookups and getStartOpListIndex, which call it.
	 */
	protected DocumentRootElement Container;
	
	public static final int FRAGMENT_CONTAINER_TYPE_MANUAL = 0;
	public static final int FRAGMENT_CONTAINER_TYPE_WIZARD = 1;
	public final int FragmentContainerType;
	
	/**
	 * Returns null for the first element.
	 */
	protected DocumentFragmentContainerElement getPreviousElement() {
		final int index = getIndex();
		if(index > 0) {
			return Container.getContent().get(index-1);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null for the last sibling, because only an index below size-1 has a successor.
	 */
	protected DocumentFragmentContainerElement getNextElement() {
		final int index = getIndex();
		if(index < Container.getContent().size()-1) {
			return Container.getContent().get(index+1);
		} else {
			return null;
		}
	}
	
	DocumentFragmentContainerElement(int newType, Document newDoc, Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		// The fixed 1 goes to the base element type. The caller's newType is kept as
		// FragmentContainerType.
		super(1, newDoc, newOpList, newLeadIn);
		FragmentContainerType = newType;
		Container = null;
		OpenContentEdit = null;
		Content = new Vector<DocumentFragmentElement>();
	}
	
	DocumentFragmentContainerElement(int newType, Document newDoc, Vector<OpInfo> newOpList) {
		super(1, newDoc, newOpList);
		FragmentContainerType = newType;
		Container = null;
		OpenContentEdit = null;
		Content = new Vector<DocumentFragmentElement>();
	}
	
	@Override
	public boolean isValidDocumentElement() {
		return Container != null;
	}
	
	@Override
	public void setContainer(DocumentRootElement newContainer) {
		Container = newContainer;
	}
	@Override
	public DocumentRootElement getContainer() {
		return Container;
	}

	@Override
	public int getIndex() {
		if(isValidDocumentElement()) {
			// The element must actually be in the container's list, not merely point to the
			// container. Otherwise this throws.
			int index = Container.getContent().indexOf(this);
			if(index > -1) return index;
		}
		throw new IllegalStateException("Element not contained in valid Document");
	}

	@Override
	public int getStartOpListIndex() {
		final int index = getIndex();
		// Start positions are recomputed by walking back through siblings. For example, if the
		// first sibling ends at 8, the second sibling starts at 8.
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
		for(DocumentFragmentElement ContentElement : Content) {
			ContentElement.getOpList(newOpList);
		}
		newOpList.addAll(getLeadOut());
		return newOpList;
	}
	
	@Override
	public int getOpListSize() {
		int count = getLeadInSize();
		for(DocumentFragmentElement ContentElement : Content) {
			count += ContentElement.getOpListSize();
		}
		count += getLeadOutSize();
		return count;
	}
	
	@Override
	public Vector<DocumentFragmentElement> getContent() {
		return Content;
	}
	
	@Override
	public List<OpInfo> getContentOpList(List<OpInfo> newOpList) {
		if(newOpList == null) {
			newOpList = new Vector<OpInfo>();
		}
		for(DocumentFragmentElement ContentElement : Content) {
			ContentElement.getOpList(newOpList);
		}
		return newOpList;
	}
	
	@Override
	public int getContentOpListSize() {
		int count = 0;
		for(DocumentFragmentElement ContentElement : Content) {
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
	public void editOpened(FragmentContainerElementEdit newEdit) {
		// Opening records the edit, and each completion callback below clears the slot again.
		OpenContentEdit = newEdit;
	}
	
	@Override
	public void editCommited(FragmentContainerElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public void editCancelled(FragmentContainerElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public void editRestored(FragmentContainerElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public void editRecalled(FragmentContainerElementEdit newEdit) {
		OpenContentEdit = null;
	}
	
	@Override
	public FragmentContainerElementEdit newEdit(ElementEditListener<FragmentContainerElementEdit> newEditListener) {
		// an edit can only be opened while the containing element has an edit open
		if(OpenContentEdit == null && Container.getCurrentEdit() != null) {
			// The edit is built against the owning document and this element, and opened before it
			// is returned.
			FragmentContainerElementEdit newEditOp = new FragmentContainerElementEdit(getDocument(), this, newEditListener);
			newEditOp.open();
			return newEditOp;
		} else {
			throw new IllegalStateException("Fragment Container Element already open for edit");
		}
	}
	
	@Override
	public FragmentContainerElementEdit getCurrentEdit() {
		// Null when no edit is open.
		return OpenContentEdit;
	}

	
	public String getLabel() {
		return "Container";
	}
}
