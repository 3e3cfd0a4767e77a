/*
 * Provides a base panel for two-axis pickers that turns raw mouse and arrow-key input into the
 * picker values x and y and re-sends that input to its own listeners. Internal adapters registered
 * with AWT receive the real events, convert pixel positions with drawToX and drawToY, store them,
 * and forward new MouseEvents that carry the picker values instead of pixels. The public add and
 * remove listener methods only manage private lists, so outside listeners see only translated
 * events. Subclasses supply the coordinate mapping and the painting hooks, and must assign
 * PickerRect and CursorRect before any input or setValueSilently call, because this class only
 * reads them.
 */
package com.TalraVia.iArt;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class iArtPickerBase extends JPanel {
	/**
	 * ID given to the synthetic events built by pickerNudged; it is not one of the standard
	 * MouseEvent IDs.
	 */
	protected static final int NUDGE_EVENT_ID = 0;	
	/**
	 * Direction codes for pickerNudged; UP raises y and DOWN lowers it, so in value terms y grows
	 * upward.
	 */
	protected static final int NUDGE_UP = 0;
	protected static final int NUDGE_DOWN = 1;
	protected static final int NUDGE_LEFT = 2;
	protected static final int NUDGE_RIGHT = 3;

	/**
	 * Bounds applied only by keyboard nudges; mouse input is limited only by what drawToX and
	 * drawToY return.
	 */
	protected static final int RANGE_MIN = 0;
	protected static final int RANGE_MAX = 100;

	/**
	 * Current picker values in value space, not pixels; changed by mouse input, nudges and
	 * setValueSilently.
	 */
	public int x;
	public int y;
	public int offsetx;
	public int offsety;

	/**
	 * Listeners added through the overridden addMouseListener and addMouseMotionListener; they
	 * receive only translated events.
	 */
	protected ArrayList MouseListenerList;
	protected ArrayList MouseMotionListenerList;

	/**
	 * Pixel area that accepts presses, clicks, entries and exits; a press outside it changes
	 * nothing and is not forwarded.
	 */
	protected Rectangle PickerRect;
  
	/**
	 * Cursor square size and the offset from its corner to its centre; both stay 0 until a
	 * subclass sets them.
	 */
	protected int CursorSize;
	protected int CursorCentre;
	/**
	 * Pixel bounds of the drawn cursor; a pointer inside it leaves x and y unchanged on press,
	 * release, click, enter and exit.
	 */
	protected Rectangle CursorRect;
  
	/**
	 * Only ever set to null in this class.
	 */
	protected BufferedImage PickerImageOn;
	protected BufferedImage PickerImageOff;

	/**
	 * MouseOver is true between enter and exit events; VisibleEnabled is stored for subclasses and
	 * is never read here.
	 */
	protected boolean MouseOver;
	protected boolean VisibleEnabled;


	// ************************************************************************
	// ***** Protected mouse listener class.
	// ************************************************************************
	protected class PickerMouseAdapter extends MouseAdapter {
		/**
		 * While the panel is disabled, events stop here, so neither the picker values nor the
		 * forwarded listeners change.
		 */
		public void mousePressed(MouseEvent e) {
			if (isEnabled())
				pickerMousePressed(e);
		}

		public void mouseReleased(MouseEvent e) {
			if (isEnabled())
				pickerMouseReleased(e);
		}

		public void mouseEntered(MouseEvent e) {
			if (isEnabled())
				pickerMouseEntered(e);
		}

		public void mouseExited(MouseEvent e) {
			if (isEnabled())
				pickerMouseExited(e);
		}

		public void mouseClicked(MouseEvent e) {
			if (isEnabled())
				pickerMouseClicked(e);
		}
	}

	// ************************************************************************
	// ***** Protected mouse motion listener class.
	// ************************************************************************
	protected class PickerMouseMotionAdapter extends MouseMotionAdapter {
		public void mouseDragged(MouseEvent e) {
			if (isEnabled())
				pickerMouseDragged(e);
		}

		public void mouseMoved(MouseEvent e) {
			if (isEnabled())
				pickerMouseMoved(e);
		}
	}

	// ************************************************************************
	// ***** Mouse handling methods
	// ************************************************************************
	protected void pickerMousePressed(MouseEvent e) {
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		// Focus is needed because the arrow-key bindings below use the default when-focused input
		// map.
		requestFocus();
		
		newx = e.getX();
		newy = e.getY();
		
		// ------------------------------------------------------------
		// Pass on press event to listeners
		// ------------------------------------------------------------
		if (PickerRect.contains(newx, newy))
		{
			int modifiers = e.getModifiers();
			// Accepts a left press under either the old BUTTON1_MASK bit or the extended
			// BUTTON1_DOWN_MASK bit; other buttons are ignored.
			if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)
			{
				// ------------------------------------------------------------
				// Left mouse button click
				// ------------------------------------------------------------
				if (!CursorRect.contains(newx, newy))
				{
					// ------------------------------------------------------------
					// Store values
					// ------------------------------------------------------------
					storePickerValues(e, newx, newy);
				}

				// ------------------------------------------------------------
				// Pass on event, using picker values instead
				// ------------------------------------------------------------
				translatedEvent = new MouseEvent(this,
												 e.getID(),
												 e.getWhen(),
												 modifiers,
												 x, y,
												 e.getClickCount(),
												 e.isPopupTrigger(),
												 e.getButton());
				
				// The forwarded event has this panel as its source and x, y in place of pixels, so
				// pressing on the cursor reports the current values unchanged.
				for (i = 0; i < MouseListenerList.size(); i++)
					((MouseListener)MouseListenerList.get(i)).mousePressed(translatedEvent);

				// ------------------------------------------------------------
				// Redraw
				// ------------------------------------------------------------
				CursorRect.setBounds(xToDraw(x) - CursorCentre,
									 yToDraw(y) - CursorCentre,
									 CursorSize, CursorSize);
				// The cursor is re-centred on the values before the repaint; with identity
				// mapping, x=50, y=30, CursorCentre=4 and CursorSize=9 give bounds 46, 26, 9, 9.
				repaint();
			}
		}
	}

	/**
	 * Unlike a press, a left release is forwarded even outside PickerRect, so a drag that ends
	 * beyond the picker still reports its final values; only the storing of new values is limited
	 * to the picker area.
	 */
	protected void pickerMouseReleased(MouseEvent e) {
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		newx = e.getX();
		newy = e.getY();
		
		// ------------------------------------------------------------
		// Pass on release event to listeners
		// ------------------------------------------------------------
		int modifiers = e.getModifiers();
		if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)
		{
			// ------------------------------------------------------------
			// Left mouse button click
			// ------------------------------------------------------------
			if (PickerRect.contains(newx, newy) && !CursorRect.contains(newx, newy))
			{
				// ------------------------------------------------------------
				// Store values
				// ------------------------------------------------------------
				storePickerValues(e, newx, newy);
			}

			// ------------------------------------------------------------
			// Pass on event, using picker values instead
			// ------------------------------------------------------------
			translatedEvent = new MouseEvent(this,
											 e.getID(),
											 e.getWhen(),
											 modifiers,
											 x, y,
											 e.getClickCount(),
											 e.isPopupTrigger(),
											 e.getButton());
				
			for (i = 0; i < MouseListenerList.size(); i++)
				((MouseListener)MouseListenerList.get(i)).mouseReleased(translatedEvent);

			// ------------------------------------------------------------
			// Redraw
			// ------------------------------------------------------------
			CursorRect.setBounds(xToDraw(x) - CursorCentre,
								 yToDraw(y) - CursorCentre,
								 CursorSize, CursorSize);
			repaint();
		}
	}

	/**
	 * Reports the mapped pointer position to listeners without storing it in x and y, and over the
	 * cursor it reports the stored values instead. MouseOver is set and the panel repainted even
	 * when the pointer enters outside PickerRect.
	 */
	protected void pickerMouseEntered(MouseEvent e) {
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		// ------------------------------------------------------------
		// Set mouse over
		// ------------------------------------------------------------
		MouseOver = true;
	
		newx = e.getX();
		newy = e.getY();
		
		if (PickerRect.contains(newx, newy))
		{
			// ------------------------------------------------------------
			// Get new mapped values
			// ------------------------------------------------------------
			if (!CursorRect.contains(newx, newy)) {
				newx = drawToX(newx);
				newy = drawToY(newy);
			} else {
				newx = x;
				newy = y;
			}
		
			// ------------------------------------------------------------
			// Pass on event, using picker values instead
			// ------------------------------------------------------------
			translatedEvent = new MouseEvent(this,
											 e.getID(),
											 e.getWhen(),
											 e.getModifiers(),
											 newx, newy,
											 e.getClickCount(),
											 e.isPopupTrigger(),
											 e.getButton());

			for (i = 0; i < MouseListenerList.size(); i++)
				((MouseListener)MouseListenerList.get(i)).mouseEntered(translatedEvent);
		}

		// ------------------------------------------------------------
		// Redraw
		// ------------------------------------------------------------
		repaint();
	}

	/**
	 * Mirror of pickerMouseEntered: clears MouseOver, reports the mapped position only if it lies
	 * in PickerRect, and always repaints.
	 */
	protected void pickerMouseExited(MouseEvent e) {
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		// ------------------------------------------------------------
		// Set mouse off
		// ------------------------------------------------------------
		MouseOver = false;
	
		newx = e.getX();
		newy = e.getY();
		
		if (PickerRect.contains(newx, newy))
		{
			// ------------------------------------------------------------
			// Get new mapped values
			// ------------------------------------------------------------
			if (!CursorRect.contains(newx, newy))
			{
				newx = drawToX(newx);
				newy = drawToY(newy);
			}
			else
			{
				newx = x;
				newy = y;
			}
		
			// ------------------------------------------------------------
			// Pass on event, using picker values instead
			// ------------------------------------------------------------
			translatedEvent = new MouseEvent(this,
											 e.getID(),
											 e.getWhen(),
											 e.getModifiers(),
											 newx, newy,
											 e.getClickCount(),
											 e.isPopupTrigger(),
											 e.getButton());

			for (i = 0; i < MouseListenerList.size(); i++)
				((MouseListener)MouseListenerList.get(i)).mouseExited(translatedEvent);
		}

		// ------------------------------------------------------------
		// Redraw
		// ------------------------------------------------------------
		repaint();
	}

	/**
	 * Stores both mapped coordinates directly, without the Shift/Alt single-axis rule that press,
	 * release and drag follow, then forwards mouseClicked with the new values.
	 */
	protected void pickerMouseClicked(MouseEvent e)
	{
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		// ------------------------------------------------------------
		// Handle mouse clicks
		// ------------------------------------------------------------
		newx = e.getX();
		newy = e.getY();
		
		if (PickerRect.contains(newx, newy))
		{
			int modifiers = e.getModifiers();
			if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)
			{
				// ------------------------------------------------------------
				// Left mouse button click
				// ------------------------------------------------------------
				if (!CursorRect.contains(newx, newy))
				{
					// ------------------------------------------------------------
					// Get new mapped values
					// ------------------------------------------------------------
					x = drawToX(e.getX());
					y = drawToY(e.getY());
				}

				// ------------------------------------------------------------
				// Pass on event, using picker values instead
				// ------------------------------------------------------------
				translatedEvent = new MouseEvent(this,
												 e.getID(),
												 e.getWhen(),
												 modifiers,
												 x, y,
												 e.getClickCount(),
												 e.isPopupTrigger(),
												 e.getButton());
				
				for (i = 0; i < MouseListenerList.size(); i++)
					((MouseListener)MouseListenerList.get(i)).mouseClicked(translatedEvent);

				// ------------------------------------------------------------
				// Redraw
				// ------------------------------------------------------------
				CursorRect.setBounds(xToDraw(x) - CursorCentre,
									 yToDraw(y) - CursorCentre,
									 CursorSize, CursorSize);
				repaint();
			}
		}
	}

	/**
	 * Drags are checked against neither PickerRect nor the cursor, so every left-button drag
	 * stores values through storePickerValues and goes to motion listeners as mouseDragged; with
	 * the base identity mapping, a drag to pixel -5 sets x to -5.
	 */
	protected void pickerMouseDragged(MouseEvent e) {
		MouseEvent translatedEvent;
		int i;
		int newx, newy;
		
		newx = e.getX();
		newy = e.getY();
		
		int modifiers = e.getModifiers();
		if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)
		{
			// ------------------------------------------------------------
			// Left mouse button drag
			// ------------------------------------------------------------
			// ------------------------------------------------------------
			// Calculate new values
			// ------------------------------------------------------------
			storePickerValues(e, newx, newy);

			// ------------------------------------------------------------
			// Pass on event, using picker values instead
			// ------------------------------------------------------------
			translatedEvent = new MouseEvent(this,
											 e.getID(),
											 e.getWhen(),
											 modifiers,
											 x, y,
											 e.getClickCount(),
											 e.isPopupTrigger(),
											 e.getButton());
			
			for (i = 0; i < MouseMotionListenerList.size(); i++)
				((MouseMotionListener)MouseMotionListenerList.get(i)).mouseDragged(translatedEvent);

			// ------------------------------------------------------------
			// Redraw
			// ------------------------------------------------------------
			CursorRect.setBounds(xToDraw(x) - CursorCentre,
								 yToDraw(y) - CursorCentre,
								 CursorSize, CursorSize);
			repaint();
		}
	}

	/**
	 * Plain moves are ignored, and no mouseMoved reaches the motion listeners.
	 */
	protected void pickerMouseMoved(MouseEvent e) {
	}

	/**
	 * A key press moves one axis by 1 within RANGE_MIN..RANGE_MAX and reports it to motion
	 * listeners as mouseDragged; a key release reports mouseReleased with the current values to
	 * mouse listeners. The two paths mirror a mouse drag followed by a release.
	 */
	protected void pickerNudged(int newDirection, boolean newReleased) {
		int i;
		MouseEvent translatedEvent;

		// newDirection is not consulted on release, so every arrow release sends the same event.
		if (newReleased)
		{
			translatedEvent =
				new MouseEvent(this, NUDGE_EVENT_ID, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
			for (i = 0; i < MouseListenerList.size(); i++)
				((MouseListener)MouseListenerList.get(i)).mouseReleased(translatedEvent);
		}
		else
		{
			// An unknown direction code changes no value but still repaints and sends a drag
			// event.
			switch (newDirection)
			{
			case NUDGE_UP:
				// Clamped at RANGE_MAX: y=57 becomes 58, and y=100 stays 100.
				y = Math.min(RANGE_MAX, y + 1);
				break;
			case NUDGE_DOWN:
				y = Math.max(RANGE_MIN, y - 1);
				break;
			case NUDGE_LEFT:
				// Clamped at RANGE_MIN: x=1 becomes 0, and x=0 stays 0.
				x = Math.max(RANGE_MIN, x - 1);
				break;
			case NUDGE_RIGHT:
				x = Math.min(RANGE_MAX, x + 1);
				break;
			}
	
			// ------------------------------------------------------------
			// Redraw
			// ------------------------------------------------------------
			CursorRect.setBounds(xToDraw(x) - CursorCentre,
								 yToDraw(y) - CursorCentre,
								 CursorSize,
								 CursorSize);
			repaint();
	
			// ------------------------------------------------------------
			// Send new value
			// ------------------------------------------------------------
			translatedEvent =
				new MouseEvent(this, NUDGE_EVENT_ID, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
			// The event has modifiers 0, so motion listeners cannot tell a nudge from a drag by
			// modifiers; only the ID differs.
			for (i = 0; i < MouseMotionListenerList.size(); i++)
				((MouseMotionListener)MouseMotionListenerList.get(i)).mouseDragged(translatedEvent);
		}
	}

	// ************************************************************************
	// ***** Stub graphics methods, to be replaced by child classes
	// ************************************************************************
	protected void paintPickerBorder(Graphics2D g)
	{
	}
	
	/**
	 * paintComponent calls the three hooks in the order border, background, cursor; all are empty
	 * here, so the base panel paints only its Swing background.
	 */
	protected void paintPickerBackground(Graphics2D g)
	{
	}
	
	protected void paintPickerCursor(Graphics2D g)
	{
	}
	
	// Shift picks x only, Alt picks y only
	protected void storePickerValues(MouseEvent e, int newx, int newy)
	{
		// Shift wins when both Shift and Alt are held, so only x changes; with neither held, both
		// axes change.
		if (e.isShiftDown())
			x = drawToX(newx);
		else if (e.isAltDown())
			y = drawToY(newy);
		else
		{
			x = drawToX(newx);
			y = drawToY(newy);
		}
	}

	// ************************************************************************
	// ***** Stub coordinate conversion methods, to be replaced by child classes
	// ************************************************************************
	protected int xToDraw(int newX)
	{
		// All four conversions are the identity here, so picker values equal pixel coordinates.
		// The cursor is placed at xToDraw(drawToX(pixel)), so an override must keep each pair
		// inverse or the cursor will sit away from the pointer.
		return newX;
	}

	protected int drawToX(int newDrawX)
	{
		return newDrawX;
	}

	protected int yToDraw(int newY)
	{
		return newY;
	}

	protected int drawToY(int newDrawY)
	{
		return newDrawY;
	}

	// ************************************************************************
	// ***** Public methods
	// ************************************************************************
	public iArtPickerBase()
	{
		// Starts at 50, 50, the middle of the nudge range 0..100.
		this(50, 50);
	}
  
	public iArtPickerBase(int newx, int newy)
	{
		super();

		// Uses super because this class overrides addMouseListener to fill its private lists;
		// these two adapters are the only listeners that AWT calls directly.
		super.addMouseListener(new PickerMouseAdapter());
		super.addMouseMotionListener(new PickerMouseMotionAdapter());
    
		VisibleEnabled = true;
		MouseOver = false;
    
		PickerImageOn = null;
		PickerImageOff = null;
    
		x = newx;
		y = newy;

		MouseListenerList = new ArrayList();
		MouseMotionListenerList = new ArrayList();

		setLayout(new FlowLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// Each arrow key has a press binding, which nudges, and a release binding, which reports
		// the end of the change.
		getInputMap().put(KeyStroke.getKeyStroke("UP"), "NUDGE_UP_ID");
		getActionMap().put("NUDGE_UP_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_UP, false);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("released UP"), "NUDGE_UP_RELEASED_ID");
		getActionMap().put("NUDGE_UP_RELEASED_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_UP, true);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "NUDGE_DOWN_ID");
		getActionMap().put("NUDGE_DOWN_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_DOWN, false);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("released DOWN"), "NUDGE_DOWN_RELEASED_ID");
		getActionMap().put("NUDGE_DOWN_RELEASED_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_DOWN, true);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("LEFT"), "NUDGE_LEFT_ID");
		getActionMap().put("NUDGE_LEFT_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_LEFT, false);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("released LEFT"), "NUDGE_LEFT_RELEASED_ID");
		getActionMap().put("NUDGE_LEFT_RELEASED_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_LEFT, true);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("RIGHT"), "NUDGE_RIGHT_ID");
		getActionMap().put("NUDGE_RIGHT_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_RIGHT, false);
				}
			});
		getInputMap().put(KeyStroke.getKeyStroke("released RIGHT"), "NUDGE_RIGHT_RELEASED_ID");
		getActionMap().put("NUDGE_RIGHT_RELEASED_ID", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					pickerNudged(NUDGE_RIGHT, true);
				}
			});

		// Repaints on every focus change, so subclass painting can draw the focused and unfocused
		// states.
		addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					repaint();
				}
				public void focusLost(FocusEvent e) {
					repaint();
				}
			});
	}
  
	public boolean isVisibleEnabled()
	{
		return VisibleEnabled;
	}

	public void setVisibleEnabled(boolean newValue)
	{
		VisibleEnabled = newValue;
	}

	/**
	 * Moves the values and the cursor without notifying any listener, unlike mouse and key input,
	 * and applies no range clamp.
	 */
	public void setValueSilently(int newx, int newy)
	{
		x = newx;
		y = newy;

		CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);

		repaint();
	}

	// ************************************************************************
	// ***** Graphics methods
	// ************************************************************************
	public void paintComponent(Graphics g)
	{
		// super.paintComponent paints the background first; the antialias hint is set before the
		// copies are made, so each copy inherits it.
		super.paintComponent(g);

		((Graphics2D)g).setRenderingHint(
					   RenderingHints.KEY_ANTIALIASING,
					   RenderingHints.VALUE_ANTIALIAS_ON);
		
	    // Each hook gets its own g.create() copy, so a transform, clip or colour set in one hook
	    // does not carry into the next.
	    paintPickerBorder((Graphics2D)
						  g.create());

		paintPickerBackground((Graphics2D)
							  g.create());

		paintPickerCursor((Graphics2D)
						  g.create());
	}
  
	// ************************************************************************
	// ***** Listener methods
	// ************************************************************************
	public void addMouseListener(MouseListener listener)
	{
		// Duplicates are kept, so a listener added twice gets each event twice; a single removal
		// drops only one occurrence.
		MouseListenerList.add(listener);
	}

	public void addMouseMotionListener(MouseMotionListener listener)
	{
		MouseMotionListenerList.add(listener);
	}

	public void removeMouseListener(MouseListener listener)
	{
		MouseListenerList.remove(listener);
	}

	public void removeMouseMotionListener(MouseMotionListener listener)
	{
		MouseMotionListenerList.remove(listener);
	}
}
