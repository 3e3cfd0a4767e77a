package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.TalraVia.iArt.view.controller.Studio.operation.RootElementEdit;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Top of the element tree, saved as "ElementTree". It holds fragment containers in order and
 * tracks at most one open RootElementEdit.
 */
public class DocumentRootElement extends DocumentElementContainerBase
		implements DocumentElementContainer<Document, DocumentFragmentContainerElement>,
		EditableDocumentElement<RootElementEdit> {

	protected Document Container;
	protected Vector<DocumentFragmentContainerElement> Content;
	protected RootElementEdit OpenContentEdit;

	/**
	 * Container starts null, so the element is invalid and getContainer throws until setContainer
	 * is called.
	 */
	DocumentRootElement(Document newDoc, Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		super(0, newDoc, newOpList, newLeadIn);
		Container = null;
		Content = new Vector<>();
		OpenContentEdit = null;
	}

	@Override
	public boolean isValidDocumentElement() {
		return (Container != null);
	}

	@Override
	public void setContainer(Document newContainer) {
		Container = newContainer;
	}

	@Override
	public Document getContainer() {
		if (isValidDocumentElement())
			return Container;
		throw new IllegalStateException("Element not contained in valid Document");
	}

	/**
	 * Append to the end of a List<OpInfo> all the operations (including this
	 * node's LeadIn/Out) in this DocumentRootElement
	 *
	 * @param newOpList
	 *            The list to append to. If null, it will be instantiated
	 * @return the original list with this node's list appended
	 */
	@Override
	public List<OpInfo> getOpList(List<OpInfo> newOpList) {
		// The caller's list is extended in place and returned, or a new list if null was passed.
		// The order is LeadIn, then each container in order, then LeadOut. For example, LeadIn 2,
		// containers of 3 and 4, and LeadOut 1 append 10 entries.
		if (newOpList == null) newOpList = new Vector<>();
		newOpList.addAll(getLeadIn());
		for (DocumentFragmentContainerElement ContentElement : Content)
			ContentElement.getOpList(newOpList);
		newOpList.addAll(getLeadOut());
		return newOpList;
	}

	/**
	 * Recursively get the size of the Operation list in this node (including
	 * this node's LeadIn/Out Lists)
	 *
	 * @return the number of operations contained in this node
	 */
	@Override
	public int getOpListSize() {
		// Must count the same parts as getOpList so that sizes and list positions agree. The same
		// example gives 2 + 3 + 4 + 1 = 10.
		int count = getLeadInSize();
		for (DocumentFragmentContainerElement ContentElement : Content)
			count += ContentElement.getOpListSize();
		count += getLeadOutSize();
		return count;
	}

	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent,
			String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,
			Dimension newSize) {
		// Same child layout as the fragment elements. Entries holds each fragment container,
		// recursed in content order.
		try {
			String ElementName = "ElementTree";

			// Create the main operation for this node
			org.w3c.dom.Element OpElement = newDoc.createElement(ElementName);

			// Add the node's starting index in the document's OpList
			org.w3c.dom.Element OpStartElement = newDoc
					.createElement("StartIndex");
			OpStartElement.appendChild(newDoc.createTextNode(String
					.valueOf(getStartOpListIndex())));
			OpElement.appendChild(OpStartElement);

			// Add the node's end index in the document's OpList
			org.w3c.dom.Element OpEndElement = newDoc.createElement("EndIndex");
			OpEndElement.appendChild(newDoc.createTextNode(String
					.valueOf(getEndOpListIndex())));
			OpElement.appendChild(OpEndElement);

			// Add the node's Operation count
			org.w3c.dom.Element OpCountElement = newDoc.createElement("OpCount");
			// OpCount is EndIndex minus StartIndex. For example, start 0 and end 10 give 10.
			OpCountElement.appendChild(newDoc.createTextNode(String
					.valueOf(getEndOpListIndex() - getStartOpListIndex())));
			OpElement.appendChild(OpCountElement);

			// Add the node's number of entries
			org.w3c.dom.Element OpEntriesElement = newDoc.createElement("Size");
			OpEntriesElement.appendChild(newDoc.createTextNode(String
					.valueOf(Content.size())));
			OpElement.appendChild(OpEntriesElement);

			// Save a list of editors for this node
			if (Editors.size() > 0) {
				// Comma-joined with no trailing separator. The element is omitted when there are
				// no editors.
				StringBuffer EditorsBuffer = new StringBuffer();
				for (int i = 0; i < Editors.size(); i++) {
					if (i != 0) {
						EditorsBuffer.append(",");
					}
					EditorsBuffer.append(Editors.get(i));
				}
				org.w3c.dom.Element EditorsElement = newDoc
						.createElement("Editors");
				EditorsElement.appendChild(newDoc.createTextNode(EditorsBuffer
						.toString()));
				OpElement.appendChild(EditorsElement);
			}

			// Create an element to save this node's LeadIn
			org.w3c.dom.Element LeadInElement = newDoc.createElement("LeadIn");
			Vector<OpInfo> LeadIn = getLeadIn();
			if (LeadIn != null) {
				for (OpInfo aLeadIn : LeadIn) {
					XMLBlendScriptIO.writeOp(newDoc, LeadInElement, aLeadIn,
							(newPaintIncludeDocString != null)
									&& (newPaintIncludeDoc != null),
							newPaintIncludeDocString, newPaintIncludeDoc,
							newSize);
				}
			}
			OpElement.appendChild(LeadInElement);

			// Create an element to save the rest of this node's operations
			org.w3c.dom.Element OpContentsElement = newDoc
					.createElement("Entries");
			// For each entry in this node, we recurse to save its data
			for (DocumentFragmentContainerElement ContentElement : Content) {
				ContentElement.saveData(newDoc, OpContentsElement,
						newPaintIncludeDocString, newPaintIncludeDoc, newSize);
			}
			// Append all the contents operations to this node
			OpElement.appendChild(OpContentsElement);

			// Create an element to save this node's LeadOut
			org.w3c.dom.Element LeadOutElement = newDoc.createElement("LeadOut");
			Vector<OpInfo> LeadOut = getLeadOut();
			if (LeadOut != null) {
				for (OpInfo aLeadOut : LeadOut) {
					XMLBlendScriptIO.writeOp(newDoc, LeadOutElement, aLeadOut,
							(newPaintIncludeDocString != null)
									&& (newPaintIncludeDoc != null),
							newPaintIncludeDocString, newPaintIncludeDoc,
							newSize);
				}
			}
			OpElement.appendChild(LeadOutElement);

			// Append the element to the tree
			newParent.appendChild(OpElement);
		} catch (Exception Ex) {
			// Report the failure
			Ex.printStackTrace();
		}
	}

	@Override
	public Vector<DocumentFragmentContainerElement> getContent() {
		return Content;
	}

	/**
	 * Append to the end of a List<OpInfo> all the operations in the
	 * DocumentFragmentContainerElements contained in this DocumentRootElement
	 *
	 * @param newOpList
	 *            The list to append to. If null, it will be instantiated
	 * @return the original list with this node's list appended
	 */
	@Override
	public List<OpInfo> getContentOpList(List<OpInfo> newOpList) {
		// Unlike getOpList, this leaves out the root's own LeadIn and LeadOut. With the example
		// above it appends 7 entries.
		if (newOpList == null) newOpList = new Vector<>();
		for (DocumentFragmentContainerElement ContentElement : Content)
			ContentElement.getOpList(newOpList);
		return newOpList;
	}

	/**
	 * Recursively get the size of the Operation list in this node contained in
	 * the DocumentFragmentContainerElements (but excluding this node's
	 * LeadIn/Out Lists)
	 *
	 * @return the number of operations contained in this node
	 */
	@Override
	public int getContentOpListSize() {
		// Excludes this node's LeadIn and LeadOut, matching getContentOpList.
		int count = 0;
		for (DocumentFragmentContainerElement ContentElement : Content)
			count += ContentElement.getOpListSize();
		return count;
	}

	@Override
	public boolean isEmpty() {
		// Counts only fragment containers, so a root holding only LeadIn or LeadOut operations is
		// still empty.
		return Content.isEmpty();
	}

	@Override
	public int size() {
		return Content.size();
	}

	@Override
	public void editOpened(RootElementEdit newEdit) {
		// Filling this slot is what makes newEdit refuse a second edit.
		OpenContentEdit = newEdit;
	}
	@Override
	public void editCommited(RootElementEdit newEdit) {
		// Every closing callback clears the slot so that a later newEdit can succeed.
		OpenContentEdit = null;
	}
	@Override
	public void editCancelled(RootElementEdit newEdit) {
		OpenContentEdit = null;
	}
	@Override
	public void editRestored(RootElementEdit newEdit) {
		OpenContentEdit = null;
	}
	@Override
	public void editRecalled(RootElementEdit newEdit) {
		OpenContentEdit = null;
	}

	@Override
	public RootElementEdit newEdit(ElementEditListener<RootElementEdit> newEditListener) {
		// Only one edit may be open at a time. This method does not fill the slot itself; it opens
		// the edit and returns it.
		if (OpenContentEdit == null) {
			RootElementEdit newEdit = new RootElementEdit(Container, this, newEditListener);
			newEdit.open();
			return newEdit;
		} else {
			throw new IllegalStateException("Root Element already open for edit");
		}
	}

	@Override
	public RootElementEdit getCurrentEdit() {
		// Null when no edit is open.
		return OpenContentEdit;
	}

	public String getLabel() {
		return "Root";
	}

	@Override
	public String toString() {
		return getLabel() +
				'@' + Integer.toHexString(hashCode());
	}
}
