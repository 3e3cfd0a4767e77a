/*
 * Gives an op-list element a lead-in and a lead-out list of OpInfo around its content, and derives
 * where that content sits inside the document's op list. Content starts at the element's own start
 * plus its lead-in size, and ends after the content size. The defaults here describe an element
 * with no content; subclasses replace getContentOpList, getContentOpListSize, size and isEmpty.
 * The search helpers scan one section (lead-in, content or lead-out) for the first or last op of a
 * given class, and return null when nothing matches.
 */
package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.List;
import java.util.Vector;

public abstract class DocumentElementContainerBase extends DocumentElementBase {
	/**
	 * Ops placed before the content. The list is never null: it is filled from the constructor's
	 * lead-in or left empty.
	 */
	protected Vector<OpInfo> LeadIn;
	protected Vector<OpInfo> LeadOut;
	
	DocumentElementContainerBase(int newType, Document newDoc, Vector<OpInfo> newOpList, Vector<OpInfo> newLeadIn) {
		super(newType, newDoc, newOpList);
		// Both lists are new vectors, so later changes to the caller's vector do not reach this
		// element. A null newLeadIn just leaves the lead-in empty.
		LeadIn = new Vector<OpInfo>();
		LeadOut = new Vector<OpInfo>();
		if(newLeadIn != null) {
			LeadIn.addAll(newLeadIn);
		}
	}

	DocumentElementContainerBase(int newType, Document newDoc, Vector<OpInfo> newOpList) {
		super(newType, newDoc, newOpList);
		LeadIn = new Vector<OpInfo>();
		LeadOut = new Vector<OpInfo>();
	}
	
	/**
	 * Example: an element starting at op 10 with a 2-op lead-in has its content start at 12. With
	 * 5 content ops, getContentEndOpListIndex gives 17.
	 */
	public int getContentStartOpListIndex() {
		return getStartOpListIndex() + getLeadInSize();
	}
	
	public int getContentEndOpListIndex() {
		return getContentStartOpListIndex() + getContentOpListSize();
	}
	
	/**
	 * By default this returns the given list untouched, or a new empty list when it is null. The
	 * content searches below therefore find nothing unless a subclass overrides it.
	 */
	public List<OpInfo> getContentOpList(List<OpInfo> newOpList) {
		return newOpList != null ? newOpList : new Vector<OpInfo>();
	}
	
	public int getContentOpListSize() {
		return 0;
	}
	
	public Vector<OpInfo> getLeadIn() {
		return LeadIn;
	}
	
	public int getLeadInSize() {
		return LeadIn.size();
	}
	
	public Vector<OpInfo> getLeadOut() {
		return LeadOut;
	}
	
	public int getLeadOutSize() {
		return LeadOut.size();
	}
	
	public OpInfo leadInInstanceOf(Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadIn();
		for(OpInfo newItem : newList) {
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	/**
	 * Forward search that includes newStartIdx. A start at or past the list size returns null.
	 */
	public OpInfo leadInInstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadIn();
		for(int i=newStartIdx;i<newList.size();i++) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo leadInLastInstanceOf(Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadIn();
		for(int i=newList.size()-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}

	/**
	 * Backward search whose start is exclusive: it begins at newStartIdx-1. Passing 3 checks
	 * indices 2, 1 and 0; passing 0 returns null.
	 */
	public OpInfo leadInLnstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadIn();
		for(int i=newStartIdx-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo contentInstanceOf(Class<? extends OpInfo > newOpType) {
		// Each content search rebuilds the content list through getContentOpList(null) instead of
		// reading a stored field.
		List<OpInfo> newList = getContentOpList(null);
		for(OpInfo newItem : newList) {
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo contentInstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getContentOpList(null);
		for(int i=newStartIdx;i<newList.size();i++) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo contentLastInstanceOf(Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getContentOpList(null);
		for(int i=newList.size()-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}

	public OpInfo contentLnstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getContentOpList(null);
		for(int i=newStartIdx-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}

	public OpInfo leadOutInstanceOf(Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadOut();
		for(OpInfo newItem : newList) {
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo leadOutInstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadOut();
		for(int i=newStartIdx;i<newList.size();i++) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	public OpInfo leadOutLastInstanceOf(Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadOut();
		for(int i=newList.size()-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}

	public OpInfo leadOutLnstanceOf(int newStartIdx, Class<? extends OpInfo > newOpType) {
		List<OpInfo> newList = getLeadOut();
		for(int i=newStartIdx-1;i>=0;i--) {
			OpInfo newItem = newList.get(i);
			if(newOpType.isInstance(newItem)) return newItem;
		}
		return null;
	}
	
	/**
	 * Both defaults mean no child elements. Container subclasses return their Content counts
	 * instead.
	 */
	public int size() {
		return 0;
	}
	
	public boolean isEmpty() {
		return true;
	}
	
}
