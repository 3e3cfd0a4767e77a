/*
 * Concrete fragment container for manual sessions that serializes itself as a "Manual" XML element
 * under the given parent. The element records the start and end op indexes, their difference as
 * the op count, and the number of child fragments. It then writes an optional comma-joined editor
 * list, the lead-in ops, each child's saved data under "Entries", and the lead-out ops, in op-list
 * order. Any exception is printed and swallowed.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;

import java.awt.Dimension;
import java.util.Vector;

import org.w3c.dom.Element;

public class DocumentManualFragmentContainerElement extends DocumentFragmentContainerElement {
	
	DocumentManualFragmentContainerElement(Document newDoc, Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		// These constructors only select the manual container type; all other setup happens in the
		// parent class.
		super(FRAGMENT_CONTAINER_TYPE_MANUAL, newDoc, newOpList, newLeadIn);
	}

	DocumentManualFragmentContainerElement(Document newDoc, Vector<OpInfo> newOpList) {
		super(FRAGMENT_CONTAINER_TYPE_MANUAL, newDoc, newOpList);
	}

	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent, String newPaintIncludeDocString,
			org.w3c.dom.Document newPaintIncludeDoc, Dimension newSize) {
		try {
			String ElementName = "Manual";
	        Element OpElement=newDoc.createElement(ElementName);
	        
	        Element OpStartElement=newDoc.createElement("StartIndex");
	        OpStartElement.appendChild(newDoc.createTextNode(String.valueOf(getStartOpListIndex())));
	    	OpElement.appendChild(OpStartElement);
	        
	        Element OpEndElement=newDoc.createElement("EndIndex");
	        OpEndElement.appendChild(newDoc.createTextNode(String.valueOf(getEndOpListIndex())));
	    	OpElement.appendChild(OpEndElement);
	        
	        // For example, with start 4 and end 9, OpCount is written as 5.
	        Element OpCountElement=newDoc.createElement("OpCount");
	        OpCountElement.appendChild(newDoc.createTextNode(String.valueOf(getEndOpListIndex()-getStartOpListIndex())));
	    	OpElement.appendChild(OpCountElement);
	        
	        // Size is the number of child fragments, not the number of ops.
	        Element OpEntriesElement=newDoc.createElement("Size");
	        OpEntriesElement.appendChild(newDoc.createTextNode(String.valueOf(Content.size())));
	    	OpElement.appendChild(OpEntriesElement);

	    	// Written only when the list is not empty. Two entries a and b become "a,b".
	    	if(Editors.size() > 0) {
		    	StringBuffer EditorsBuffer = new StringBuffer();
		        for(int i=0;i<Editors.size();i++) {
		        	if(i != 0) {
		        		EditorsBuffer.append(",");
		        	}
		        	EditorsBuffer.append(Editors.get(i));
		        }
		        Element EditorsElement=newDoc.createElement("Editors");
		        EditorsElement.appendChild(newDoc.createTextNode(EditorsBuffer.toString()));
		    	OpElement.appendChild(EditorsElement);
	    	}

	        Element LeadInElement = newDoc.createElement("LeadIn");
			Vector<OpInfo> LeadIn = getLeadIn();
			if(LeadIn != null) {
				for(OpInfo aLeadIn : LeadIn) {
					// The include flag passed to writeOp is true only when both the include string
					// and the include document are non-null.
					XMLBlendScriptIO.writeOp(newDoc, LeadInElement, 
							aLeadIn, (newPaintIncludeDocString != null && newPaintIncludeDoc != null), 
							newPaintIncludeDocString, newPaintIncludeDoc, newSize);
				}
			}
	    	OpElement.appendChild(LeadInElement);
	        
        	Element OpContentsElement=newDoc.createElement("Entries");
			// Each child writes its own element under Entries, in content order.
			for(DocumentFragmentElement aContent : Content) {
		    	aContent.saveData(newDoc, OpContentsElement, 
		    			newPaintIncludeDocString, newPaintIncludeDoc,	newSize);
			}
	    	OpElement.appendChild(OpContentsElement);

	        Element LeadOutElement = newDoc.createElement("LeadOut");
			Vector<OpInfo> LeadOut = getLeadOut();
			if(LeadOut != null) {
				for(OpInfo aLeadOut : LeadOut) {
					XMLBlendScriptIO.writeOp(newDoc, LeadOutElement, 
							aLeadOut, (newPaintIncludeDocString != null && newPaintIncludeDoc != null), 
							newPaintIncludeDocString, newPaintIncludeDoc, newSize);
				}
			}
	    	OpElement.appendChild(LeadOutElement);
	        
	    	// Attached last, so an exception anywhere above leaves the parent without a partial
	    	// Manual entry.
	    	newParent.appendChild(OpElement);
			
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	
	@Override
	public String getLabel() {
		return "Manual Session";
	}
	
	@Override
	public String toString() {
		// The label followed by the hex hash code, for example "Manual Session@1b6d3586".
		return getLabel()+'@'+Integer.toHexString(this.hashCode());
	}
}
