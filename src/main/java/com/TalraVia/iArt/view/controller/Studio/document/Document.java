/*
 * Holds a blend document made of one shared list of blend ops, a root element tree built over that
 * list, and a buffer of root edits with a cursor for stepping back and forward. Each factory
 * method hands the new element this document and the same op list, so all elements index into one
 * sequence. As an edit listener, the document inserts an opened edit after the cursor, removes it
 * on cancel and moves the cursor back on recall, while commit and restore only clear the open
 * edit. Stepping through history is refused while an edit is open, and loading hands this
 * document's tree and op list to the XML reader.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.iArt.view.controller.Studio.document.documentIO.XMLBlendDocumentIO;
import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;
import com.TalraVia.iArt.view.controller.Studio.operation.RootElementEdit;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.util.ClipVector;
import com.mivavik.xml.io.XMLIODecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class Document implements ElementEditListener<RootElementEdit>
{

	/*Document OpList  storage */
	protected Vector<OpInfo> OpList;

	/*Document content and structure element*/
	protected DocumentRootElement ElementTree;

	/* Root Edits Buffer*/
	protected RootElementEdit OpenContentEdit;
	/**
	 * The edit history: getEdits returns entries up to and including the cursor, and
	 * getNextRootEdit steps into the entries after it.
	 */
	protected ClipVector<RootElementEdit> RootEdits;		
	/**
	 * The cursor into RootEdits starts at the buffer's empty index, so the first opened edit is
	 * inserted just after it.
	 */
	protected int RootEditsPosition;

	public Document(Vector<OpInfo> newDocLeadIn)
	{
		super();
		OpList  = new Vector<OpInfo>();
		// The root receives this document and the shared op list, and setContainer then makes this
		// document its container.
		ElementTree = new DocumentRootElement(this,OpList, newDocLeadIn); 
		ElementTree.setContainer(this);
		RootEdits  = new ClipVector<RootElementEdit>();
		RootEditsPosition = RootEdits.emptyIndex();	
		OpenContentEdit = null;
	}

	@Override
	public void editOpened(RootElementEdit newEdit)
	{
		// An edit already in the buffer, such as one reopened from history, keeps its slot; only a
		// new edit is inserted after the cursor, which advances onto it.
		if(RootEdits.isEmpty() || ! RootEdits.contains(newEdit))
		{
			RootEdits.add(++RootEditsPosition,newEdit);
		}
		OpenContentEdit = newEdit;
	}

	@Override
	public void editCommited(RootElementEdit newEdit)
	{
		// A commit leaves the buffer and the cursor as editOpened set them and only ends the open
		// state.
		OpenContentEdit = null;
	}

	@Override
	public void editCancelled(RootElementEdit newEdit)
	{
		if(RootEdits.contains(newEdit))
		{
			// Removes the entry at the cursor and steps back one, so the history returns to how it
			// stood before editOpened inserted it.
			RootEdits.removeElementAt(RootEditsPosition--);
		}	
		OpenContentEdit = null;
	}

	@Override
	public void editRestored(RootElementEdit newEdit)
	{
		OpenContentEdit = null;
	}

	@Override
	public void editRecalled(RootElementEdit newEdit)
	{

		if(RootEdits.contains(newEdit))
		{
			// A recall only moves the cursor back; the edit stays in the buffer, so isNextRootEdit
			// and getNextRootEdit can step forward to it again.
			RootEditsPosition--;
		}
		OpenContentEdit = null;
	}

	public boolean isEmpty()
	{
		return ElementTree.isEmpty(); 
	}

	public int size()
	{
		return ElementTree.size(); 
	}

	public int editSize()
	{
		return RootEdits.size(); 
	}

	public RootElementEdit newEdit()
	{
		return ElementTree.newEdit(this);	
	}

	public boolean isLastRootEdit()
	{
		// This is true only when no edit is open and the cursor sits past the empty index, meaning
		// at least one edit lies at or before it.
		return (OpenContentEdit == null && RootEditsPosition > RootEdits.emptyIndex());
	}

	public RootElementEdit getLastRootEdit(ProgressListener newProgressListener)
	{
		if(isLastRootEdit()) 
		{
			// Unlike getNextRootEdit, this reads at the cursor without moving it; the cursor steps
			// back only when editRecalled later reports this edit.
			RootElementEdit LastEdit = RootEdits.get(RootEditsPosition);
			LastEdit.open();
			return LastEdit;
		}
		else
		{
			throw new IllegalStateException("No Last Root Edit Op");
		}
	}

	public boolean isNextRootEdit()
	{
		// This also requires that no edit is open and that at least one buffered entry lies after
		// the cursor.
		return (OpenContentEdit == null && RootEdits.size() > 0 && RootEditsPosition < RootEdits.lastIndex());
	}

	public RootElementEdit getNextRootEdit(ProgressListener newProgressListener)
	{
		if(isNextRootEdit()) 
		{
			// The pre-increment moves the cursor onto the following entry before that entry is
			// opened.
			RootElementEdit NextEdit = RootEdits.get(++RootEditsPosition);
			NextEdit.open();
			return NextEdit;
		}
		else
		{
			throw new IllegalStateException("No Next Root Edit Op");
		}
	}

	public List<RootElementEdit> getEdits()
	{
		// Returns a fresh copy of entries 0 through the cursor; with five entries and the cursor
		// at 2, the first three are returned and the two later edits are left out.
		return new Vector<RootElementEdit>(RootEdits.subList(0, RootEditsPosition+1));
	}

	public List<OpInfo> getOpList()
	{
		// Returns the live shared vector itself, so any change the caller makes is seen by every
		// element built on it.
		return OpList;
	}

	public List<OpInfo> getOpList(int newStartIndex, int newEndIndex)
	{
		// Returns a view backed by the shared list, from newStartIndex inclusive to newEndIndex
		// exclusive; indexes out of range throw IndexOutOfBoundsException.
		return OpList.subList(newStartIndex, newEndIndex);
	}

	public DocumentRootElement getRootElement()
	{
		return ElementTree;
	}

	/**
	 * Each factory below passes this document and the shared op list into the new element, so its
	 * indexes refer to the same sequence as the root's.
	 */
	public DocumentManualFragmentContainerElement createManualFragmentContainerElement(Vector<OpInfo> newLeadIn)
	{
		return new DocumentManualFragmentContainerElement(this,OpList, newLeadIn); 
	}

	public DocumentManualFragmentContainerElement createManualFragmentContainerElement()
	{
		return new DocumentManualFragmentContainerElement(this,OpList); 
	}

	public DocumentWizardFragmentContainerElement createWizardFragmentContainerElement(Vector<OpInfo> newLeadIn, String newName)
	{
		return new DocumentWizardFragmentContainerElement(this,OpList, newLeadIn,newName); 
	}

				
	public DocumentWizardFragmentContainerElement createWizardFragmentContainerElement(String newName)
	{
		return new DocumentWizardFragmentContainerElement(this,OpList, newName); 
	}

	public DocumentWizardFragmentContainerElement createWizardFragmentContainerElement(Vector<OpInfo> newLeadIn, BlendScriptHeader newWizardHeader)
	{
		return new DocumentWizardFragmentContainerElement(this,OpList,newLeadIn, newWizardHeader); 
	}

				
	public DocumentWizardFragmentContainerElement createWizardFragmentContainerElement(BlendScriptHeader newWizardHeader)
	{
		return new DocumentWizardFragmentContainerElement(this,OpList, newWizardHeader); 
	}

	public DocumentManualFragmentElement createManualFragmentElement(Vector<OpInfo> newLeadIn)
	{
		return new DocumentManualFragmentElement(this,OpList, newLeadIn); 
	}

	public DocumentManualFragmentElement createManualFragmentElement()
	{
		return new DocumentManualFragmentElement(this,OpList); 
	}

	public DocumentWizardFragmentElement createWizardFragmentElement(Vector<OpInfo> newLeadIn, BlendScriptInteraction newInteraction)
	{
		return new DocumentWizardFragmentElement(this,OpList, newLeadIn, newInteraction); 
	}

	public DocumentWizardFragmentElement createWizardFragmentElement(BlendScriptInteraction newInteraction)
	{
		return new DocumentWizardFragmentElement(this,OpList, newInteraction); 
	}

	public DocumentBlendOpFragmentContentElement createBlendOpFragmentContentElement(OpInfo newBlendOp)
	{
		return new DocumentBlendOpFragmentContentElement(this,OpList, newBlendOp); 
	}

	public DocumentBlendOpGroupFragmentContentElement createBlendOpGroupFragmentContentElement(String newGroupName, Vector<OpInfo> newOps)
	{
		return new DocumentBlendOpGroupFragmentContentElement(this,OpList, newGroupName, newOps); 
	}

	public DocumentBlendOpGroupFragmentContentElement createBlendOpGroupFragmentContentElement(String newGroupName, OpInfo[] newOps)
	{
		return new DocumentBlendOpGroupFragmentContentElement(this,OpList, newGroupName, newOps); 
	}

	public DocumentFileInfo loadDocumentData(TreeNode newWizardTree, XMLIODecoder newDecoder, InputStream newDataStream, File newDataIncludeRoot)
	{
		Vector<String> newSrcIDList = new Vector<String>();
		// A fresh source ID list is handed to the reader to fill; it is not kept after the call.
		return XMLBlendDocumentIO.loadDocumentData(newWizardTree, newDecoder, newDataStream, newDataIncludeRoot, this, ElementTree, OpList, newSrcIDList);
	}

	public DocumentFileInfo loadDocumentData(TreeNode newWizardTree, XMLIODecoder newDecoder, File newTrackedRoot, File newDataFile)
	{
		Vector<String> newSrcIDList = new Vector<String>();
		// This is the file-based variant of the stream loader above and fills the same tree and op
		// list.
		return XMLBlendDocumentIO.loadDocumentData(newWizardTree, newDecoder, newDataFile, this, ElementTree, OpList, newSrcIDList);
	}

	public SourceLibrary createSourceLibrary(DocumentFileInfo newDocFileInfo)
	{
		//TODO
		return null;
	}

	public BlendEngine createBlendEngine(DocumentFileInfo newDocFileInfo, boolean newBinFileValid, BufferedImage newCnvsImage, SourceLibrary newDocSrcLib, File newScratch, ProgressListener newProgressListener)
	{
		//TODO
		return null;
	}

}
