package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;

import java.awt.Dimension;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Container for one wizard session, saved as a "Wizard" element. Every constructor passes 1 as the
 * first superclass argument, where manual fragments pass 0.
 */
public class DocumentWizardFragmentContainerElement extends DocumentFragmentContainerElement {

	/**
	 * Always assigned. WizardHeader stays null for the name-only constructors, and then no
	 * WizardSource is saved.
	 */
	public final String WizardName;
	public final BlendScriptHeader WizardHeader;

	DocumentWizardFragmentContainerElement(Document newDoc, Vector<OpInfo> newOpList,
			Vector<OpInfo> newLeadIn, String newName) {
		super(1, newDoc, newOpList, newLeadIn);
		WizardHeader = null;
		WizardName = newName;
	}
	DocumentWizardFragmentContainerElement(Document newDoc,
			Vector<OpInfo> newOpList, String newName) {
		super(1, newDoc, newOpList);
		WizardHeader = null;
		WizardName = newName;
	}

	/**
	 * The name is read from the header, so newWizard must not be null here.
	 */
	DocumentWizardFragmentContainerElement(Document newDoc, Vector<OpInfo> newOpList,
			Vector<OpInfo> newLeadIn, BlendScriptHeader newWizard) {
		super(1, newDoc, newOpList, newLeadIn);
		WizardHeader = newWizard;
		WizardName = WizardHeader.Name;
	}
	DocumentWizardFragmentContainerElement(Document newDoc, Vector<OpInfo> newOpList, BlendScriptHeader newWizard) {
		super(1, newDoc, newOpList);
		WizardHeader = newWizard;
		WizardName = WizardHeader.Name;
	}

	/**
	 * Same layout as the other elements, with WizardName added after Editors and an optional
	 * WizardSource before LeadIn.
	 */
	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent,
			String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,
			Dimension newSize) {
		try {
			String ElementName = "Wizard";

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
			// OpCount is EndIndex minus StartIndex. For example, start 5 and end 12 give 7.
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

			// Add the Wizard's Name to the operation
			org.w3c.dom.Element OpWizardStringElement = newDoc
					.createElement("WizardName");
			OpWizardStringElement.appendChild(newDoc.createTextNode(
					WizardName));
			OpElement.appendChild(OpWizardStringElement);

			// Save a link to the Wizard
			if (WizardHeader != null) {
				// Get the normalized path to the resource
				String newWizardString = WizardHeader.Resource.toString()
						.toLowerCase();
				// Get the normalized path to the current root
				String newTrackedRootString = WizardHeader.Root.toString()
						.toLowerCase();
				// Remove the normalized tracked root from the normalized
				// resource
				String newRelativeWizardString = newWizardString
						.substring(newTrackedRootString.length() - 1);
				org.w3c.dom.Element OpWizardElement = newDoc
						.createElement("WizardSource");
				OpWizardElement
						.appendChild(newDoc.createTextNode(newRelativeWizardString));
				OpElement.appendChild(OpWizardElement);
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
			for (DocumentFragmentElement aContent : Content) {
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
		// The label includes the wizard name, for example "Wizard Session (Sketch)".
		return "Wizard Session (" + WizardName + ")";
	}

	@Override
	public String toString() {
		return getLabel() +
				'@' + Integer.toHexString(hashCode());
	}
}
