/*
 * A PlainDocument whose document listeners are either loud or quiet, so that an edit can be made
 * that only loud listeners hear. Both kinds are registered with the superclass as usual, and loud
 * ones are also kept in LoudListenerList. replaceQuietly swaps the inherited listenerList for that
 * list for the length of one replace.
 */
package com.mivavik.swing.text;

import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SilentPlainDocument extends PlainDocument implements SilentDocument
{
	/**
	 * FullListenerList records every listener, loud or quiet; both lists are created lazily on
	 * first use.
	 */
	public EventListenerList FullListenerList, LoudListenerList;

	public SilentPlainDocument() { super(); }
	public SilentPlainDocument(AbstractDocument.Content c) { super(c); }

	@Override
	public void addDocumentListener(DocumentListener listener)
	{
		if(LoudListenerList == null) LoudListenerList = new EventListenerList();
		LoudListenerList.add(DocumentListener.class, listener);
		if(FullListenerList == null) FullListenerList = new EventListenerList();
		FullListenerList.add(DocumentListener.class, listener);
		super.addDocumentListener(listener);
	}

	@Override
	public void removeDocumentListener(DocumentListener listener)
	{
		if(LoudListenerList == null) LoudListenerList = new EventListenerList();
		LoudListenerList.remove(DocumentListener.class, listener);
		if(FullListenerList == null) FullListenerList = new EventListenerList();
		FullListenerList.remove(DocumentListener.class, listener);
		super.removeDocumentListener(listener);
	}

	@Override
	public void addQuietDocumentListener(DocumentListener listener)
	{
		if(FullListenerList == null) FullListenerList = new EventListenerList();
		FullListenerList.add(DocumentListener.class, listener);
		super.addDocumentListener(listener);
	}

	@Override
	public void removeQuietDocumentListener(DocumentListener listener)
	{
		if(FullListenerList == null) FullListenerList = new EventListenerList();
		FullListenerList.remove(DocumentListener.class, listener);
		super.removeDocumentListener(listener);
	}

	public void replaceQuietly(int offset, int length, String text, AttributeSet attrs) throws BadLocationException
	{
		// Lists are normally created when a listener is added; ensure they exist before swapping
		if(LoudListenerList == null) LoudListenerList = new EventListenerList();
		if(FullListenerList == null) FullListenerList = new EventListenerList();
		EventListenerList savedList = listenerList;
		// With the swap in place, the replace fires events only to listeners in LoudListenerList,
		// so quiet listeners never see this change.
		listenerList = LoudListenerList;
		super.replace(offset, length, text, attrs);
		// Restores the full list so that later ordinary edits reach quiet listeners again.
		listenerList = savedList;
	}
}
