/*
 * Holds state shared by edit implementations: the target document, the lead-out op lists before
 * and after the edit, the open and restorable flags, and a position in the recorded edit entries.
 */
package com.TalraVia.iArt.view.controller.Studio.operation;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.iArt.view.controller.Studio.document.Document;

import java.util.Vector;

public abstract class ElementEditBase {
	
	protected Vector<OpInfo> PreviousLeadOut;
	protected Vector<OpInfo> UpdatedLeadOut;
	protected Document EditTargetDoc;
	protected int EditEntriesPosition;
	protected boolean isRestorable;
	protected boolean isOpen;

	public final String Editor;

	public ElementEditBase(Document newEditTargetDoc) {
		EditTargetDoc = newEditTargetDoc;
		// -1 marks that no entry has been recorded yet, which is what makes isChanged return
		// false.
		EditEntriesPosition = -1;
		isRestorable = false;
		isOpen = false;
		PreviousLeadOut = null;
		UpdatedLeadOut = null;
		// Editor takes the user.name system property of the running JVM.
		Editor = System.getProperty("user.name");
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public boolean isChanged() {
		return EditEntriesPosition > -1;
	}
	
	public int getEditBlendOpIndex() {
		return -1;
	}
}
