/*
 * Serves as the shared base for document tree nodes and holds the node type code, the owning
 * document, the shared op list and a list of editors. Its index and slice methods check
 * isValidDocumentElement first and throw IllegalStateException when it fails. Because this base
 * returns false there, a subclass must override it for those methods to work. Slices are computed
 * from getStartOpListIndex and getOpListSize, which subclasses override.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.List;
import java.util.Vector;

public abstract class DocumentElementBase 
{

	public final static int ELM_TYPE_ROOT			 = 0;
	public final static int ELM_TYPE_FRAGMENT_CONTAINER			 = 1;
	public final static int ELM_TYPE_FRAGMENT			 = 2;
	public final static int ELM_TYPE_FRAGMENT_CONTENT			 = 3;

	/**
	 * The list starts with the name from the user.name system property, which is null if that
	 * property is unset.
	 */
	public final Vector<String> Editors;
	public final int Type; 
	
	protected Document Doc;
	protected Vector<OpInfo> OpList;
		
	DocumentElementBase(int newType, Document newDoc, Vector<OpInfo> newOpList)
	{
		super();
		Type = newType;
		Doc = newDoc;
		OpList = newOpList;
		Editors = new Vector<String>();
		Editors.add(System.getProperty("user.name"));
	}

	public boolean isValidDocumentElement()
	{
		return false;
	}

	public Document getDocument()
	{
		if(isValidDocumentElement())
		{
			return Doc;
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
	}

	public int getIndex()
	{
		if(isValidDocumentElement())
		{
			return 0;
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
	}
	
	public int getStartOpListIndex()
	{
		if(isValidDocumentElement())
		{
			return -1;
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}

	}

	public int getEndOpListIndex()
	{
		if(isValidDocumentElement())
		{
			// The end is the start plus the op count; for example, start 4 with three ops gives
			// end 7.
			return getStartOpListIndex() + getOpListSize();
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}

	}
	
	public List<OpInfo> getOpList(List<OpInfo> newOpList)
	{
		return (newOpList != null? newOpList : new Vector<OpInfo>());
	}

	public int getOpListSize()
	{
		return 0;
	}
	
	
	public List<OpInfo> getPreOpList()
	{
		if(isValidDocumentElement())
		{
			// Returns ops from index 0 through the start index inclusive; with the base start of
			// -1 the list is empty.
			return OpList.subList(0, getStartOpListIndex()+1);
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
		
	}
	
	public List<OpInfo> getPreOpList(int newStartIndex)
	{
		if(isValidDocumentElement())
		{
			int CurrentIndex = getStartOpListIndex()+1;
			// Returns null unless newStartIndex lies in 0 through start; for example, with start
			// 4, a newStartIndex of 2 gives ops 2 through 4, while 5 gives null.
			return (newStartIndex < CurrentIndex && newStartIndex > -1) ? OpList.subList(newStartIndex, CurrentIndex) : null;
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
		
	}

	public List<OpInfo> getPostOpList()
	{
		if(isValidDocumentElement())
		{
			// The slice begins one past the end index and runs to the end of the shared list.
			return OpList.subList(getEndOpListIndex()+1,OpList.size());
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
		
	}

	public List<OpInfo> getPostOpList(int newEndIndex)
	{
		if(isValidDocumentElement())
		{
			int CurrentIndex = getEndOpListIndex()+1;
			// Returns null unless newEndIndex is above end+1 and below the list size; otherwise
			// the slice ends at newEndIndex inclusive.
			return (newEndIndex >CurrentIndex && newEndIndex < OpList.size()) ? OpList.subList(CurrentIndex, newEndIndex+1) : null;
		}
		else
		{
			throw new IllegalStateException("Element not contained in valid Document");
		}
		
	}
	
	public OpInfo instanceOf(Class<? extends OpInfo> newOpType)
	{
		// Searches only this element's own ops, not the shared document list.
		List<OpInfo> newList = getOpList(null);
		for(OpInfo newItem : newList)
		{
			if(newOpType.isInstance(newItem))
			{
				return newItem;
			}
		}
		return null;
	}

	public OpInfo instanceOf(int newStartIdx, Class<? extends OpInfo> newOpType)
	{
		List<OpInfo> newList = getOpList(null);
		for(int i = newStartIdx; i < newList.size();i++ )
		{
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem))
			{
				return newItem;
			}
		}
		return null;
	}

	public OpInfo lastInstanceOf(Class<? extends OpInfo> newOpType)
	{
		List<OpInfo> newList = getOpList(null);
		for(int i = newList.size()-1; i >= 0;i-- )
		{
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem))
			{
				return newItem;
			}
		}
		return null;
	}

	public OpInfo lastInstanceOf(int newStartIdx,Class<? extends OpInfo> newOpType)
	{
		List<OpInfo> newList = getOpList(null);
		// Scans backward from newStartIdx-1, so the op at newStartIdx itself is skipped; a start
		// beyond the list size makes get throw an index exception.
		for(int i = newStartIdx-1; i >= 0;i-- )
		{
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem))
			{
				return newItem;
			}
		}
		return null;
	}
	
}
