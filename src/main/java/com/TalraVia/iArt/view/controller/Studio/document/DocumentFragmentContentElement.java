/*
 * Leaf level of the tree: an element held in a fragment element's content, with no lead-in or
 * lead-out of its own. Its position is derived the same way as its parents'. The first child
 * starts at the fragment's content start, and each later child starts where its previous sibling
 * ends.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.Vector;

public abstract class DocumentFragmentContentElement extends DocumentElementBase 
	implements DocumentElement<DocumentFragmentElement> {
	protected DocumentFragmentElement Container;
	
	public static final int FRAGMENT_CONTENT_TYPE_BLEND_OP = 0;
	public static final int FRAGMENT_CONTENT_TYPE_BLEND_OP_GROUP = 1;
	public final int FragmentContentType;
	
	/**
	 * Returns null at index 0. It throws first if the element is not in its container.
	 */
	protected DocumentFragmentContentElement getPreviousElement() {
		final int index = getIndex();
		if(index > 0) {
			return Container.getContent().get(index-1);
		} else {
			return null;
		}
	}
	
	protected DocumentFragmentContentElement getNextElement() {
		final int index = getIndex();
		if(index < Container.getContent().size()-1) {
			return Container.getContent().get(index+1);
		} else {
			return null;
		}
	}
	
	DocumentFragmentContentElement(int newType, Document newDoc, Vector<OpInfo> newOpList) {
		// The fixed 3 goes to the base element type. The caller's newType becomes
		// FragmentContentType.
		super(3, newDoc, newOpList);
		FragmentContentType = newType;
		Container = null;
	}
	
	@Override
	public boolean isValidDocumentElement() {
		return Container != null;
	}
	
	@Override
	public void setContainer(DocumentFragmentElement newContainer) {
		Container = newContainer;
	}
	@Override
	public DocumentFragmentElement getContainer() {
		return Container;
	}

	@Override
	public int getIndex() {
		// Throws unless the element is found in its container's content list, including before
		// setContainer has been called.
		if(Container != null) {
			int index = Container.getContent().indexOf(this);
			if(index > -1) return index;
		}
		throw new IllegalStateException("Element not contained in valid Document");
	}

	@Override
	public int getStartOpListIndex() {
		final int index = getIndex();
		if(index == 0) {
			return Container.getContentStartOpListIndex();
		} else {
			return getPreviousElement().getEndOpListIndex();
		}
	}
	
	
}
