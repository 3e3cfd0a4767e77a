package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;

import java.awt.Dimension;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Fragment of manually recorded steps, saved as a "ManualFragment" element. Both constructors pass
 * 0 as the first superclass argument, where the wizard container passes 1.
 */
public class DocumentManualFragmentElement extends DocumentFragmentElement {

	DocumentManualFragmentElement(Document newDoc,
			Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		super(0, newDoc, newOpList, newLeadIn);
	}
	/**
	 * Takes no LeadIn list. The superclass sets the initial LeadIn.
	 */
	DocumentManualFragmentElement(Document newDoc,
			Vector<OpInfo> newOpList) {
		super(0, newDoc, newOpList);
	}

	/**
	 * Children are written in a fixed order: StartIndex, EndIndex, OpCount, Size, optional
	 * Editors, LeadIn, Entries, LeadOut. The node joins newParent only after every child is built,
	 * so an exception part way leaves newParent unchanged. The exception is printed and not
	 * rethrown.
	 */
	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent,
			String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,
			Dimension newSize) {
		try {
			String ElementName = "ManualFragment";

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
			// OpCount is EndIndex minus StartIndex. For example, start 3 and end 8 give 5.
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
				// Editors are comma-joined with no trailing separator, so a, b, c give "a,b,c".
				// With no editors the element is left out entirely.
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
			// A null LeadIn still yields an empty LeadIn element, so the element is always
			// present.
			if (LeadIn != null) {
				for (OpInfo aLeadIn : LeadIn) {
					// The paint-include flag is true only when both the include string and the
					// include document are non-null.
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
			for (DocumentFragmentContentElement aContent : Content) {
				aContent.saveData(newDoc, OpContentsElement,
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
	public String getLabel() {
		return "Manual Step";
	}

	@Override
	public String toString() {
		// Label plus the identity hash in hex, for example "Manual Step@1b6d3586".
		return getLabel() +
				'@' + Integer.toHexString(hashCode());
	}
}
