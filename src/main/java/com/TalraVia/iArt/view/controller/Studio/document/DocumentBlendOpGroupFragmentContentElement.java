/*
 * Holds a named group of blend ops as one content element of a document. The group's own copy of
 * the ops backs getOpList and getOpListSize. saveData writes a BlendOpGroup element holding the
 * group's index span, its counts, its name and each op in order.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class DocumentBlendOpGroupFragmentContentElement extends DocumentFragmentContentElement
{

	protected String GroupName;
	protected Vector<OpInfo> BlendOps;
	
	DocumentBlendOpGroupFragmentContentElement(Document newDoc, Vector<OpInfo> newOpList, String newGroupName, Vector<OpInfo> newOps)
	{
		super(1,newDoc, newOpList);
		GroupName = newGroupName;
		// Copies the given ops into a new vector, so later changes to the caller's vector or array
		// do not alter the group.
		BlendOps = new Vector<OpInfo>();
		BlendOps.addAll(newOps);
	}

	DocumentBlendOpGroupFragmentContentElement(Document newDoc, Vector<OpInfo> newOpList, String newGroupName, OpInfo[] newOps)
	{
		super(1,newDoc, newOpList);
		GroupName = newGroupName;
		BlendOps = new Vector<OpInfo>();
		for(OpInfo newOp : newOps)
		{
			BlendOps.add(newOp);
		}
	}

	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent, String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,Dimension newSize)
	{
		// Any exception is printed and swallowed; because OpElement is attached to the parent
		// last, a failure partway through leaves the parent unchanged.
		try
		{
			String ElementName = "BlendOpGroup";
			Element OpElement = newDoc.createElement(ElementName); //$NON-NLS-1$

			Element OpStartElement;
			Element OpEndElement;
			Element OpCountElement;
			Element OpEntriesElement;
			String newGroupName;
			Element OpGroupElement;
			Element OpContentsElement;

			//Start Index
			OpStartElement = newDoc.createElement("StartIndex"); //$NON-NLS-1$
			OpStartElement.appendChild(newDoc.createTextNode(String.valueOf(getStartOpListIndex())));
			OpElement.appendChild(OpStartElement);
			
			//End Index
			OpEndElement = newDoc.createElement("EndIndex"); //$NON-NLS-1$
			OpEndElement.appendChild(newDoc.createTextNode(String.valueOf(getEndOpListIndex())));
			OpElement.appendChild(OpEndElement);
			
			//Op Count
			OpCountElement = newDoc.createElement("OpCount"); //$NON-NLS-1$
			// OpCount comes from the index span, while Size below counts the stored ops; for
			// example, start 3 and end 6 give an OpCount of 3.
			OpCountElement.appendChild(newDoc.createTextNode(String.valueOf(getEndOpListIndex() - getStartOpListIndex())));
			OpElement.appendChild(OpCountElement);
			
			//Op Contents Size
			OpEntriesElement = newDoc.createElement("Size"); //$NON-NLS-1$
			OpEntriesElement.appendChild(newDoc.createTextNode(String.valueOf(BlendOps.size())));
			OpElement.appendChild(OpEntriesElement);

			//Op Group Name
			newGroupName = getGroupName();
			OpGroupElement  = newDoc.createElement("GroupName");//$NON-NLS-1$
			OpGroupElement.appendChild(newDoc.createTextNode(newGroupName));
			OpElement.appendChild(OpGroupElement);

			//Op Group Contents
			OpContentsElement = newDoc.createElement("Entries"); //$NON-NLS-1$
			for(OpInfo aBlendGroupContent : BlendOps)
			{
				// Each op is written under Entries in group order, and include data is applied
				// only when both include arguments are non-null.
				XMLBlendScriptIO.writeOp(newDoc, OpContentsElement,aBlendGroupContent, (newPaintIncludeDocString!= null && newPaintIncludeDoc != null), newPaintIncludeDocString, newPaintIncludeDoc, newSize);
			}
			OpElement.appendChild(OpContentsElement);

			newParent.appendChild(OpElement);
		}
		catch (Exception Ex)
		{
			Ex.printStackTrace();
		}
	}

	@Override
	public List<OpInfo> getOpList(List<OpInfo> newOpList)
	{
		if(newOpList == null) newOpList = new Vector<OpInfo>();
		// Appends all group ops in order to the supplied list, or to a new list when null is
		// passed.
		newOpList.addAll(BlendOps);
		return newOpList;
	}
	
	@Override
	public int getOpListSize()
	{
		return BlendOps.size();
	}

	public String getGroupName()
	{
		return GroupName;
	}

	public String getLabel()
	{	
		return "Group Item ("+getGroupName()+")";
	}

	@Override
	public String toString() 
	{
		return getLabel()+'@'+Integer.toHexString(hashCode());
	}
	
}
