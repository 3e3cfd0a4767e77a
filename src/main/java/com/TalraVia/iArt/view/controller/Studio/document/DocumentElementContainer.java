package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.List;
import java.util.Vector;

/**
 * An element that also holds child content of type F, with lead-in and lead-out op lists around
 * that content.
 */
public interface DocumentElementContainer<E,F> extends DocumentElement<E>
{
	public Vector<F> getContent();
	
	public int getContentStartOpListIndex();

	public int getContentEndOpListIndex();
		
	public List<OpInfo> getContentOpList(List<OpInfo> newOpList);

	public int getContentOpListSize();
	
	public Vector<OpInfo> getLeadIn();

	public int getLeadInSize();

	public Vector<OpInfo> getLeadOut();

	public int getLeadOutSize();

	public boolean isEmpty();

	public int size();

}
