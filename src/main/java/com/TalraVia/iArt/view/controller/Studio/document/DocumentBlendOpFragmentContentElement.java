/*
 * Wraps a single blend op as a content element of a document: it writes that op as XML and adds
 * just that op to op lists, so its size is one.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class DocumentBlendOpFragmentContentElement extends DocumentFragmentContentElement
{

	protected OpInfo BlendOp;

	DocumentBlendOpFragmentContentElement(Document newDoc,Vector<OpInfo> newOpList, OpInfo newBlendOp)
	{
		super(0,newDoc, newOpList);
		BlendOp = newBlendOp;
	}

	@Override
	public void saveData(org.w3c.dom.Document newDoc, Element newParent, String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,Dimension newSize)
	{
		// Paint include data is used only when both the include string and the include document
		// are given.
		XMLBlendScriptIO.writeOp(newDoc, newParent,BlendOp, (newPaintIncludeDocString!= null && newPaintIncludeDoc != null), newPaintIncludeDocString, newPaintIncludeDoc, newSize);
	}

	@Override
	public List<OpInfo> getOpList(List<OpInfo> newOpList)
	{
		// Appends to the caller's list when one is supplied, so several elements can collect their
		// ops into one list.
		if(newOpList == null) newOpList = new Vector<OpInfo>();	
		newOpList.add(BlendOp);
		return newOpList;
	}
	
	@Override
	public int getOpListSize()
	{
		return 1;
	}
	
	public String getLabel()
	{	
		return "Blend Op Item ("+BlendOp+")";
	}

	@Override
	public String toString() 
	{
		return getLabel()+'@'+Integer.toHexString(hashCode());
	}
	
}
