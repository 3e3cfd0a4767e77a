package com.mivavik.swing;

import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;

/**
 * JComboBox whose *Silently methods notify only listeners added with addItemListener. Listeners
 * added with addQuietItemListener are kept out of LoudListenerList, so they hear nothing during
 * those calls. FullListenerList tracks every item listener given to listenerList.
 */
public class JSilentComboBox extends JComboBox
{
	public EventListenerList FullListenerList;
	public EventListenerList LoudListenerList;
///////////////////////////////////////////////////////////////////////////////////////////////////
    public JSilentComboBox(ComboBoxModel aModel)
    {
    	super(aModel);
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
    public JSilentComboBox(Object[] items)
    {
    	super(items);
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentComboBox(Vector items)
    {
    	super(items);
	}
///////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentComboBox()
    {
    	super();
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
	public void addItemListener(ItemListener aListener)
	{
		// Created lazily, with no field initialiser. Any entries added while the superclass
		// constructor runs are therefore not wiped afterwards.
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		LoudListenerList.add(ItemListener.class,aListener);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.add(ItemListener.class,aListener);

		super.addItemListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeItemListener(ItemListener aListener)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		// EventListenerList.remove ignores a listener it does not hold, so a quietly added
		// listener passes through here harmlessly.
		LoudListenerList.remove(ItemListener.class,aListener);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.remove(ItemListener.class,aListener);

		super.removeItemListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addQuietItemListener(ItemListener aListener)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.add(ItemListener.class,aListener);

		super.addItemListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeQuietItemListener(ItemListener aListener)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.remove(ItemListener.class,aListener);

		super.removeItemListener(aListener);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addItemSilently(Object anObject)
	{
		EventListenerList savedList=listenerList;
		// For the call, listenerList holds only loud item listeners. Action listeners and anything
		// else kept in listenerList are not notified either. LoudListenerList stays null until one
		// of the four add/remove methods has run.
		listenerList=LoudListenerList;
		super.addItem(anObject);
		listenerList=savedList;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void insertItemAtSilently(Object anObject,int index)
	{
		EventListenerList savedList=listenerList;
		listenerList=LoudListenerList;
		super.insertItemAt(anObject,index);
		listenerList=savedList;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void setSelectedItemSilently(Object anObject)
	{
		EventListenerList savedList=listenerList;
		listenerList=LoudListenerList;
		super.setSelectedItem(anObject);
		listenerList=savedList;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void setSelectedIndexSilently(int newIdx)
	{
		EventListenerList savedList=listenerList;
		listenerList=LoudListenerList;
		super.setSelectedIndex(newIdx);
		listenerList=savedList;
	}
}
///////////////////////////////////////////////////////////////////////////////////////////////////
