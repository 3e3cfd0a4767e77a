/*
 * A Swing panel that holds a two-coordinate value (x, y), which the user changes with the left
 * mouse button or the arrow keys. The panel registers its own mouse adapters with the superclass.
 * The public add/remove listener methods only keep external listeners in lists. Each mouse handler
 * maps the pixel position to a value with drawToX/drawToY, builds a new MouseEvent that carries
 * the value instead of pixels, and passes it to the stored listeners. It then moves CursorRect
 * with xToDraw/yToDraw and repaints. PickerRect and CursorRect are never assigned here, so they
 * must be set before any mouse event, key nudge or setValueSilently call uses them.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class iArtPickerBase extends JPanel {

	/**
	 * Current value in value space, not pixels. The no-argument constructor starts at 50,50.
	 * Keyboard nudges clamp to 0..100, but mouse input is not clamped here.
	 */
	public int x;
	public int y;

	/**
	 * External listeners added through the overridden add methods. They receive only the rebuilt
	 * value-space events, never raw AWT events.
	 */
	protected ArrayList MouseListenerList;
	protected ArrayList MouseMotionListenerList;
	/**
	 * Press, click, enter and exit act only when the pixel lies inside this rectangle. Release and
	 * drag do not check it, so a drag that leaves the area keeps updating the value.
	 */
	protected Rectangle PickerRect;
	protected int CursorSize;
	/**
	 * Subtracted from the mapped point so the cursor square is centred on the value. For example,
	 * with CursorSize 9 and CursorCentre 4, a value drawn at (50,50) gives bounds (46,46,9,9).
	 */
	protected int CursorCentre;
	protected Rectangle CursorRect;
	
	protected BufferedImage PickerImageOn;
	protected BufferedImage PickerImageOff;
	
	/**
	 * Set true on enter and false on exit, even when the pointer is outside PickerRect.
	 */
	protected boolean MouseOver;
	/**
	 * Separate from Component.isEnabled; the mouse adapters check isEnabled, not this flag.
	 */
	protected boolean VisibleEnabled;

	public iArtPickerBase() {
		this(50,50);
	}

	public iArtPickerBase(int x, int y) {
		super();
		// Must use super here because this class overrides addMouseListener to only store the
		// listener; calling the override would register nothing with AWT.
		super.addMouseListener(new PickerMouseAdapter(this));
		super.addMouseMotionListener(new PickerMouseMotionAdapter(this));
		VisibleEnabled = true;
		MouseOver = false;
		PickerImageOn = null;
		PickerImageOff = null;
		this.x = x;
		this.y = y;
		MouseListenerList = new ArrayList();
		MouseMotionListenerList = new ArrayList();
		setLayout(new FlowLayout());
		setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// Each arrow key is bound twice: press calls pickerNudged(direction, false) and release
		// calls pickerNudged(direction, true). The default input map works only while the panel
		// has focus, which pickerMousePressed requests.
		getInputMap().put( KeyStroke.getKeyStroke("UP"), "NUDGE_UP_ID" );
		Action nudgeUpAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(0, false);
            						}
        						};
		getActionMap().put("NUDGE_UP_ID", nudgeUpAction);
		getInputMap().put( KeyStroke.getKeyStroke("released UP"), "NUDGE_UP_RELEASED_ID" );
		Action nudgeUpReleasedAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(0, true);
            						}
        						};
		getActionMap().put("NUDGE_UP_RELEASED_ID", nudgeUpReleasedAction);
		getInputMap().put( KeyStroke.getKeyStroke("DOWN"), "NUDGE_DOWN_ID" );
		Action nudgeDownAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(1, false);
            						}
        						};
		getActionMap().put("NUDGE_DOWN_ID", nudgeDownAction);
		getInputMap().put( KeyStroke.getKeyStroke("released DOWN"), "NUDGE_DOWN_RELEASED_ID" );
		Action nudgeDownReleasedAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(1, true);
            						}
        						};
		getActionMap().put("NUDGE_DOWN_RELEASED_ID", nudgeDownReleasedAction);
		getInputMap().put( KeyStroke.getKeyStroke("LEFT"), "NUDGE_LEFT_ID" );
		Action nudgeLeftAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(2, false);
            						}
        						};
		getActionMap().put("NUDGE_LEFT_ID", nudgeLeftAction);
		getInputMap().put( KeyStroke.getKeyStroke("released LEFT"), "NUDGE_LEFT_RELEASED_ID" );
		Action nudgeLeftReleasedAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(2, true);
            						}
        						};
		getActionMap().put("NUDGE_LEFT_RELEASED_ID", nudgeLeftReleasedAction);
		getInputMap().put( KeyStroke.getKeyStroke("RIGHT"), "NUDGE_RIGHT_ID" );
		Action nudgeRightAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(3, false);
            						}
        						};
		getActionMap().put("NUDGE_RIGHT_ID", nudgeRightAction);
		getInputMap().put( KeyStroke.getKeyStroke("released RIGHT"), "NUDGE_RIGHT_RELEASED_ID" );
		Action nudgeRightReleasedAction = new AbstractAction() {
            						public final void actionPerformed(ActionEvent e) {
            							pickerNudged(3, true);
            						}
        						};
		getActionMap().put("NUDGE_RIGHT_RELEASED_ID", nudgeRightReleasedAction);
		// Repaints on focus gain and loss, so the paint hooks can reflect the focus state.
		addFocusListener(new FocusAdapter() {
            				public final void focusGained( FocusEvent focusevent ) {
								iArtPickerBase.this.repaint();
            				}
            				public final void focusLost(FocusEvent focusevent) {
								iArtPickerBase.this.repaint();
            				}
        				});
	}

	public final boolean isVisibleEnabled() {
		return VisibleEnabled;
	}
	public final void setVisibleEnabled(boolean enabled) {
		VisibleEnabled = enabled;
	}
	
	/**
	 * Updates the value and cursor and repaints, but notifies no listener. CursorRect must already
	 * exist.
	 */
	public void setValueSilently(int x, int y) {
		this.x = x;
		this.y = y;
		CursorRect.setBounds((xToDraw(this.x) - CursorCentre), (yToDraw(this.y) - CursorCentre), CursorSize, CursorSize);
		repaint();
	}

	/**
	 * Final, so subclasses customise drawing only through the three hooks. Antialiasing is set
	 * before g.create(), so each copy inherits it. Each hook gets its own copy, so a transform or
	 * clip set in one hook does not affect the next.
	 */
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		paintPickerBorder((Graphics2D) g.create());
		paintPickerBackground((Graphics2D) g.create());
		paintPickerCursor((Graphics2D) g.create());
	}

	/**
	 * Listeners added here never reach AWT. They are called only by the picker handlers below,
	 * with synthesized events.
	 */
	public final void addMouseListener(MouseListener mouselistener) {
		MouseListenerList.add(mouselistener);
	}

	public final void addMouseMotionListener(MouseMotionListener mousemotionlistener) {
		MouseMotionListenerList.add(mousemotionlistener);
	}

	public final void removeMouseListener( MouseListener mouselistener ) {
		MouseListenerList.remove(mouselistener);
	}

	public final void removeMouseMotionListener( MouseMotionListener mousemotionlistener ) {
		MouseMotionListenerList.remove(mousemotionlistener);
	}

	/**
	 * Focus is requested before the PickerRect test, so a press anywhere on the panel enables
	 * arrow-key nudging. A press inside the cursor keeps the value, so grabbing the cursor does
	 * not make it jump. Example with identity mappings: a press at (30,70) outside the cursor sets
	 * x=30, y=70; with Shift it sets only x=30; with Alt it sets only y=70.
	 */
	protected void pickerMousePressed( MouseEvent mouseevent ) {
		requestFocus();
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		if (!PickerRect.contains(i, j))
			return;
		int k = mouseevent.getModifiers();
		// 1040 = BUTTON1_MASK | BUTTON1_DOWN_MASK
		if ((k & 1040) == 0)
			return;
		if (!CursorRect.contains(i, j)) {
			if (mouseevent.isShiftDown()) {
				x = drawToX(i);
			} else {
				if (mouseevent.isAltDown())
					y = drawToY(j);
				else {
					x = drawToX(i);
					y = drawToY(j);
				}
			}
		}
		// The rebuilt event has this panel as its source and the value x,y as its coordinates. It
		// keeps the original ID, time, modifiers, click count and button.
		MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),k, x, y, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
		for (int l = 0; l < MouseListenerList.size(); l++)
			((MouseListener) MouseListenerList.get(l)).mousePressed(mouseevent1);

		// The cursor is moved only after every listener has been notified.
		CursorRect.setBounds((xToDraw(x) - CursorCentre),(yToDraw(y) - CursorCentre), CursorSize, CursorSize);
		repaint();
	}

	/**
	 * Unlike press, release skips the PickerRect test, so releasing outside the area still maps
	 * the pointer position to a value.
	 */
	protected void pickerMouseReleased(MouseEvent mouseevent) {
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		int k = mouseevent.getModifiers();
		if ((k & 1040) == 0)
			return;
		if (!CursorRect.contains(i, j)) {
			if (mouseevent.isShiftDown())
				x = drawToX(i);
			else if (mouseevent.isAltDown())
				y = drawToY(j);
			else {
				x = drawToX(i);
				y = drawToY(j);
			}
		}
		MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),k, x, y, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
		for (int l = 0; l < MouseListenerList.size(); l++)
			((MouseListener) MouseListenerList.get(l)).mouseReleased(mouseevent1);

		CursorRect.setBounds((xToDraw(x) - CursorCentre),(yToDraw(y) - CursorCentre), CursorSize, CursorSize);
		repaint();
	}

	/**
	 * Enter and exit never change x,y. They forward the mapped pointer position, or the current
	 * value when the pointer is over the cursor, and they repaint even outside PickerRect so hover
	 * drawing can update.
	 */
	protected void pickerMouseEntered(MouseEvent mouseevent) {
		MouseOver = true;
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		if (PickerRect.contains(i, j)) {
			if (!CursorRect.contains(i, j)) {
				i = drawToX(i);
				j = drawToY(j);
			} else {
				i = x;
				j = y;
			}
			MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),mouseevent.getModifiers(), i, j, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
			for (int k = 0; k < MouseListenerList.size(); k++)
				((MouseListener) MouseListenerList.get(k)).mouseEntered(mouseevent1);

		}
		repaint();
	}

	protected void pickerMouseExited(MouseEvent mouseevent) {
		MouseOver = false;
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		if (PickerRect.contains(i, j)) {
			if (!CursorRect.contains(i, j)) {
				i = drawToX(i);
				j = drawToY(j);
			} else {
				i = x;
				j = y;
			}
			MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),mouseevent.getModifiers(), i, j, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
			for (int k = 0; k < MouseListenerList.size(); k++)
				((MouseListener) MouseListenerList.get(k)).mouseExited(mouseevent1);

		}
		repaint();
	}

	/**
	 * A click ignores Shift and Alt and sets both coordinates unless it lands on the cursor.
	 */
	protected void pickerMouseClicked(MouseEvent mouseevent) {
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		if (!PickerRect.contains(i, j))
			return;
		int k = mouseevent.getModifiers();
		if ((k & 1040) == 0)
			return;
		if (!CursorRect.contains(i, j)) {
			x = drawToX(mouseevent.getX());
			y = drawToY(mouseevent.getY());
		}
		MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),k, x, y, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
		for (int l = 0; l < MouseListenerList.size(); l++)
			((MouseListener) MouseListenerList.get(l)).mouseClicked(mouseevent1);

		CursorRect.setBounds((xToDraw(x) - CursorCentre),(yToDraw(y) - CursorCentre), CursorSize, CursorSize);
		repaint();
	}

	/**
	 * A drag has no PickerRect or cursor test, so the value follows the pointer wherever it goes.
	 * The event is forwarded as mouseDragged to the motion-listener list, not to the
	 * mouse-listener list.
	 */
	protected void pickerMouseDragged(MouseEvent mouseevent) {
		int i = mouseevent.getX();
		int j = mouseevent.getY();
		int k = mouseevent.getModifiers();
		if ((k & 1040) == 0)
			return;
		if (mouseevent.isShiftDown()) {
			x = drawToX(i);
		} else {
			if (mouseevent.isAltDown()) {
				y = drawToY(j);
			} else {
				x = drawToX(i);
				y = drawToY(j);
			}
		}
		System.out.println("Screen Y: " + j);
		MouseEvent mouseevent1 = new MouseEvent(this, mouseevent.getID(), mouseevent.getWhen(),k, x, y, mouseevent.getClickCount(),mouseevent.isPopupTrigger(),mouseevent.getButton());
		for (int l = 0; l < MouseMotionListenerList.size(); l++)
			((MouseMotionListener) MouseMotionListenerList.get(l)).mouseDragged(mouseevent1);

		CursorRect.setBounds((xToDraw(x) - CursorCentre),(yToDraw(y) - CursorCentre), CursorSize, CursorSize);
		repaint();
	}

	/**
	 * Empty, so plain moves are not forwarded to motion listeners.
	 */
	protected void pickerMouseMoved( MouseEvent mouseevent) {
	}


	// i: 0 up, 1 down, 2 left, 3 right; flag is set when the key is released
	protected void pickerNudged(int i, boolean flag) {
		// On key release the value is unchanged and mouse listeners get a mouseReleased carrying
		// it. On key press the value steps one unit and motion listeners get a mouseDragged,
		// mirroring a drag followed by a release.
		if (flag) {
			MouseEvent mouseevent = new MouseEvent(this, 0, System.currentTimeMillis(),0, x, y, 1, false, 1);
			for (int k = 0; k < MouseListenerList.size(); k++)
				((MouseListener) MouseListenerList.get(k)).mouseReleased(mouseevent);

		} else {
			switch (i) {
				case 0:
					// Up increases y and down decreases it, clamped to 0..100. For example, y=100
					// stays at 100 on up, and x=0 stays at 0 on left.
					y = Math.min(100, y + 1);
					break;
				case 1:
					y = Math.max(0, y - 1);
					break;
				case 2:
					x = Math.max(0, x - 1);
					break;
				case 3:
					x = Math.min(100, x + 1);
					break;
			}
			CursorRect.setBounds((xToDraw(x) - CursorCentre),(yToDraw(y) - CursorCentre), CursorSize, CursorSize);
			repaint();
			MouseEvent mouseevent1 = new MouseEvent(this, 0, System.currentTimeMillis(),0, x, y, 1, false, 1);
			for (int j = 0; j < MouseMotionListenerList.size(); j++)
				((MouseMotionListener) MouseMotionListenerList.get(j)).mouseDragged(mouseevent1);

		}
	}

	/**
	 * The three paint hooks are empty here. paintComponent calls them in the order border,
	 * background, cursor, so the cursor is drawn on top.
	 */
	protected void paintPickerBorder(Graphics2D g2d) {
	}

	protected void paintPickerBackground(Graphics2D g2d) {
	}

	protected void paintPickerCursor(Graphics2D g2d) {
	}

	/**
	 * Passes each mouse callback to the owner's picker handler only while the component is
	 * enabled, so a disabled picker ignores the mouse entirely.
	 */
	protected static class PickerMouseAdapter extends MouseAdapter {

		private final iArtPickerBase owner;

		protected PickerMouseAdapter(iArtPickerBase comp) {
			owner = comp;
		}

		public final void mousePressed(MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMousePressed(mouseevent);
		}

		public final void mouseReleased(MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseReleased(mouseevent);
		}

		public final void mouseEntered(MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseEntered(mouseevent);
		}

		public final void mouseExited( MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseExited(mouseevent);
		}

		public final void mouseClicked(MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseClicked(mouseevent);
		}
	}

	/**
	 * Same enabled gate for drag and move events. It is registered through super in the
	 * constructor.
	 */
	protected static class PickerMouseMotionAdapter extends MouseMotionAdapter {

		private final iArtPickerBase owner;

		protected PickerMouseMotionAdapter(iArtPickerBase comp) {
			owner = comp;
		}

		public final void mouseDragged(MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseDragged(mouseevent);
		}

		public final void mouseMoved( MouseEvent mouseevent) {
			if (owner.isEnabled())
				owner.pickerMouseMoved(mouseevent);
		}
	}

	/**
	 * The four mappings are identity here. A subclass that overrides them should keep each pair
	 * inverse, or the cursor, placed at xToDraw(drawToX(pixel)), will not land under the pointer.
	 * For example, mapping 0..100 onto 200 pixels needs xToDraw(50)=100 and drawToX(100)=50.
	 */
	protected int xToDraw(int i) {
		return i;
	}

	protected int drawToX(int i) {
		return i;
	}

	protected int yToDraw(int i) {
		return i;
	}

	protected int drawToY(int i) {
		return i;
	}
}
