/*
 * Lets a slider's value, range or extent be set while notifying only some of its change listeners.
 * Listeners added with addChangeListener go into LoudListenerList, those from
 * addQuietChangeListener do not, and FullListenerList records both. Every listener is still
 * registered normally through super, so ordinary setters reach all of them. The silent setters
 * briefly replace JComponent's protected listenerList, which JSlider's fireStateChanged reads,
 * with the loud list, so quiet listeners miss that one change.
 */
package com.mivavik.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class JSilentSlider extends JSlider
{
	/**
	 * Kept in step with every add and remove, loud or quiet.
	 */
	public EventListenerList FullListenerList;
	public EventListenerList LoudListenerList;
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider()
	{
		super();
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider(int orientation)
	{
		super(orientation);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider(int min,int max)
	{
		super(min,max);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider(int min,int max,int value)
	{
		super(min,max,value);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider(int orientation,int min,int max,int value)
	{
		super(orientation,min,max,value);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public JSilentSlider(BoundedRangeModel brm)
	{
		super(brm);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addChangeListener(ChangeListener l)
	{
		// The lists are created on first use because a UI delegate can call this from inside the
		// JSlider constructor, before this class's own field initialisers run.
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		LoudListenerList.add(ChangeListener.class,l);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.add(ChangeListener.class,l);

		super.addChangeListener(l);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeChangeListener(ChangeListener l)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();
		// EventListenerList.remove ignores a listener it does not hold.
		LoudListenerList.remove(ChangeListener.class,l);

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();
		FullListenerList.remove(ChangeListener.class,l);

		super.removeChangeListener(l);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void addQuietChangeListener(ChangeListener l)
	{
		// The loud list is created but left without this listener, so the silent setters skip it.
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.add(ChangeListener.class,l);

		super.addChangeListener(l);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeQuietChangeListener(ChangeListener l)
	{
		if (LoudListenerList==null)
			LoudListenerList=new EventListenerList();

		if (FullListenerList==null)
			FullListenerList=new EventListenerList();

		FullListenerList.remove(ChangeListener.class,l);

		super.removeChangeListener(l);
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void setValueSilently(int value)
	{
		// Example: with A added loudly and B quietly, setValueSilently(5) notifies A only. If no
		// loud listener was ever added, an empty list stands in and nobody is notified. The swap
		// covers every listener type in listenerList, not only change listeners.
		EventListenerList saved=listenerList;
		listenerList=LoudListenerList!=null?LoudListenerList:new EventListenerList();
		super.setValue(value);
		// Restored right after the call, so later changes reach every listener again.
		listenerList=saved;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////		
	public void setMaximumSilently(int maximum)
	{
		EventListenerList saved=listenerList;
		// The model clamps value and extent to the new maximum, and any resulting change is
		// reported only to loud listeners as well.
		listenerList=LoudListenerList!=null?LoudListenerList:new EventListenerList();
		super.setMaximum(maximum);
		listenerList=saved;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////	
	public void setMinimumSilently(int minimum)
	{
		EventListenerList saved=listenerList;
		listenerList=LoudListenerList!=null?LoudListenerList:new EventListenerList();
		super.setMinimum(minimum);
		listenerList=saved;
	}
/////////////////////////////////////////////////////////////////////////////////////////////////
	public void setExtentSilently(int extent)
	{
		EventListenerList saved=listenerList;
		listenerList=LoudListenerList!=null?LoudListenerList:new EventListenerList();
		super.setExtent(extent);
		listenerList=saved;
	}
}
/////////////////////////////////////////////////////////////////////////////////////////////////
