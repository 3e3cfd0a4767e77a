/*
 * Text field that uses the same loud and quiet listener split as JSilentSlider, here for action
 * listeners, over a SilentPlainDocument. addActionListener records a listener in both lists and
 * addQuietActionListener only in FullListenerList; both register it with JTextField as usual.
 * setTextQuietly replaces the whole text through the document's replaceQuietly. During that call
 * listenerList, which JTextField reads when firing action events, holds only the loud listeners,
 * and the original list is restored in a finally block.
 */
package com.mivavik.swing;

import com.mivavik.swing.text.SilentDocument;
import com.mivavik.swing.text.SilentPlainDocument;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JSilentTextField extends JTextField
{
	public EventListenerList FullListenerList;
	public EventListenerList LoudListenerList;
/////////////////////////////////////////////////////////////////////////////////////////////////
	protected Document createDefaultModel()
	{
	    // JTextField calls this when its constructor gets a null document, which every constructor
	    // here passes. The field therefore starts with a SilentPlainDocument, as the cast in
	    // setTextQuietly requires.
	    return new SilentPlainDocument();
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentTextField()
	{
		super(null,null,0);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentTextField(String text)
	{
		super(null,text,0);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentTextField(int columns)
	{
		super(null,null,columns);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentTextField(String text, int columns)
	{
		super(null,text,columns);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addActionListener(ActionListener aListener)
	{
		// The lists are created on first use, as in JSilentSlider.
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		LoudListenerList.add(ActionListener.class,aListener);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.add(ActionListener.class,aListener);

		super.addActionListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeActionListener(ActionListener aListener)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		LoudListenerList.remove(ActionListener.class,aListener);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.remove(ActionListener.class,aListener);

		super.removeActionListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addQuietActionListener(ActionListener aListener)
	{
		// Only FullListenerList receives the listener, so the swap in setTextQuietly hides it.
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.add(ActionListener.class,aListener);

		super.addActionListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeQuietActionListener(ActionListener aListener)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.remove(ActionListener.class,aListener);

		super.removeActionListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void setTextQuietly(String t)
	{
		EventListenerList savedList=listenerList;
		try
		{
			listenerList=(LoudListenerList!=null) ? LoudListenerList : new EventListenerList();
			// If setDocument has put in another document type, this cast throws
			// ClassCastException, which is not caught here.
			SilentPlainDocument doc=(SilentPlainDocument)getDocument();
			// Replaces offsets 0 to the current length: for "abc" and t="xy" that is
			// replaceQuietly(0,3,"xy",null), with no attributes.
			doc.replaceQuietly(0,doc.getLength(),t,null);
		}
		catch (BadLocationException e)
		{
			// A bad offset gives the look and feel's error feedback instead of an exception.
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		}
		finally
		{
			// Restored on every path, including a thrown cast error.
			listenerList=savedList;
		}
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public SilentDocument getSilentDocument()
	{
		// Returns the same document as getDocument, typed as SilentDocument.
		return (SilentDocument)super.getDocument();
	}
}
/////////////////////////////////////////////////////////////////////////////////////////////////
