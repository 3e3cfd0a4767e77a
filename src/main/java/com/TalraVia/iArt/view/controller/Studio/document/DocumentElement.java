/*
 * Declares the contract for any node of a blend document tree, where E is the type of its
 * container: access to the owning document and container, the element's slice of the shared op
 * list by start and end index, the ops before and after that slice, type searches over its ops,
 * and XML saving.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;

import java.awt.Dimension;
import java.util.List;

import org.w3c.dom.Element;

public interface DocumentElement<E>
{
	
	public boolean isValidDocumentElement();

	public Document getDocument();

	public void setContainer(E newContainer);
	
	public E getContainer();

	public int getIndex();
	
	public int getStartOpListIndex();
	
	public int getEndOpListIndex();
	
	public List<OpInfo> getOpList(List<OpInfo> newOpList);

	public int getOpListSize();

	public List<OpInfo> getPreOpList();
	
	public List<OpInfo> getPreOpList(int newStartIndex);
	
	public List<OpInfo> getPostOpList();

	public List<OpInfo> getPostOpList(int newEndIndex);
	
	public OpInfo instanceOf(Class<? extends OpInfo> newOpType);

	public OpInfo lastInstanceOf(Class<? extends OpInfo> newOpType);
	
	public void saveData(org.w3c.dom.Document newDoc, Element newParent, String newPaintIncludeDocString, org.w3c.dom.Document newPaintIncludeDoc,Dimension newSize);
	
}
