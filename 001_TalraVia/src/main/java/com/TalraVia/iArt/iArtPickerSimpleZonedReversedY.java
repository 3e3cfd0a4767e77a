/*
 * Implements a square two-axis picker with values 0 to 100 on each axis, snap strips at 0, 50 and
 * 100, and linear bands for 1–49 and 51–99 between them. The mouse and nudge handlers turn panel
 * pixels into values with drawToX and drawToY and store them in the inherited x and y. They then
 * move CursorRect with xToDraw and yToDraw, repaint, and forward a copy of the event to the
 * registered listeners. The stored y has 100 at the top, while forwarded events and
 * setValueSilently use 100 - y.
 */
package com.TalraVia.iArt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

public class iArtPickerSimpleZonedReversedY extends iArtPickerBase
{
	/**
	 * Data values in these inclusive bands are spread linearly between the snap strips, while 0,
	 * 50 and 100 are drawn at the strip centres.
	 */
	protected static final Point SIMPLE_ZONE_RANGE_0_1 = new Point(1, 49);
	protected static final Point SIMPLE_ZONE_RANGE_1_2 = new Point(51, 99);
	
	/**
	 * Pixel offset of the picker square inside the panel; OffsetY is larger because the label line
	 * is drawn above the square.
	 */
	protected int OffsetX;
	protected int OffsetY;
	protected int PanelWidth;
	protected int PanelHeight;
	protected Dimension PanelSize;
	protected int FocusRectX;
	protected int FocusRectY;
	protected int FocusRectWidth;
	protected int FocusRectHeight;
	protected Stroke FocusStroke;
		
	/**
	 * DrawZone0..2 are the picker-relative centre pixels of the strips for 0, 50 and 100, and each
	 * Area point holds a strip's first and last pixel. Each Range point holds the first and last
	 * pixel of the band between two strips, RangeOffset its first pixel, and RangeSize its last
	 * minus its first.
	 */
	protected int DrawZone0;
	protected int DrawZone1;
	protected int DrawZone2;
	protected Point DrawZone0Area;
	protected Point DrawZone1Area;
	protected Point DrawZone2Area;
	protected double DrawZone01RangeSize;
	protected int DrawZone01RangeOffset;
	protected Point DrawZone01Range;
	protected double DrawZone12RangeSize;
	protected int DrawZone12RangeOffset;
	protected Point DrawZone12Range;

	protected int ZoneSize;
	
	protected int PickerSize;
	protected int PickerCentre;
	/**
	 * The RectX strips are vertical columns in panel pixels, used both for x hit-testing and for
	 * painting; the RectY strips are horizontal rows used only for painting.
	 */
	protected Rectangle DrawZone0RectX;
	protected Rectangle DrawZone1RectX;
	protected Rectangle DrawZone2RectX;
	protected Rectangle DrawZone0RectY;
	protected Rectangle DrawZone1RectY;
	protected Rectangle DrawZone2RectY;

	protected String LabelX;
	protected String LabelY;
		
	protected Color ZoneColour;
	
	/**
	 * Takes focus first so the focus-dependent painting below uses the focused colours; it acts
	 * only on presses inside the picker square.
	 */
	protected final void pickerMousePressed(MouseEvent event)
	{
		requestFocus();
		
		int EventX = event.getX();
		int EventY = event.getY();
		if (PickerRect.contains(EventX, EventY))
		{
			int Modifiers = event.getModifiers();
			// Only a button-one press changes the value or reaches the listeners.
			if ((Modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0) {
			// A press on the cursor itself leaves the value unchanged, so the cursor does not
			// jump; otherwise shift changes only x and alt changes only y.
			if (!CursorRect.contains(EventX, EventY)) {
			if (event.isShiftDown()) {
			x = drawToX(EventX);
			} else if (event.isAltDown()) {
			y = drawToY(EventY);
			} else {
			x = drawToX(EventX);
			y = drawToY(EventY);
			}
			}			
			// Listeners get a new event whose source is this picker and whose coordinates are the
			// data values, with y given as 100 - y so that 0 is at the top.
			MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), Modifiers, x, 100 - y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mousePressed(PickerEvent);
			}
			// Centres the cursor circle on the new value, since CursorCentre is half of
			// CursorSize.
			CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
			repaint();
		}
	}
	}

	/**
	 * Unlike a press, a release is not checked against PickerRect, so a drag that ends outside the
	 * square still sets a value, which drawToX and drawToY clamp to 0..100.
	 */
	protected final void pickerMouseReleased(MouseEvent event)
	{
		int EventX = event.getX();
		int EventY = event.getY();
			
		int Modifiers = event.getModifiers();
		if ((Modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0) {
		if (!CursorRect.contains(EventX, EventY)) {
		if (event.isShiftDown()) x = drawToX(EventX);
		else if (event.isAltDown()) y = drawToY(EventY);
		else {
		x = drawToX(EventX);
		y = drawToY(EventY);
		}
		}			
		MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), Modifiers, x, 100 - y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mouseReleased(PickerEvent);
			}
			CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
			repaint();
		}
	}

	protected final void pickerMouseEntered(MouseEvent event)
	{
		// MouseOver selects the on image in paintPickerBackground, which is why this handler
		// repaints even when the pointer is outside PickerRect.
		MouseOver = true;
		setCursor(new Cursor(Cursor.HAND_CURSOR));
			
		int EventX = event.getX();
		int EventY = event.getY();
		if (PickerRect.contains(EventX, EventY))
		{
		int PickerX, PickerY;
		// Entering only reports the position under the mouse and never stores it; over the cursor
		// it reports the current value, as a press would keep it.
		if (!CursorRect.contains(EventX, EventY))
		{
			PickerX = drawToX(EventX);
			PickerY = drawToY(EventY);
		}
		else
		{
			PickerX = x;
			PickerY = y;
		}			
		MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), PickerX, 100 - PickerY, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mouseEntered(PickerEvent);
			}
	}
		repaint();
	}

	protected final void pickerMouseExited(MouseEvent event)
	{
		// Clearing MouseOver switches back to the off image on the repaint below.
		MouseOver = false;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			
		int EventX = event.getX();
		int EventY = event.getY();
		if (PickerRect.contains(EventX, EventY))
		{
		int PickerX, PickerY;
		if (!CursorRect.contains(EventX, EventY))
		{
			PickerX = drawToX(EventX);
			PickerY = drawToY(EventY);
		}
		else
		{
			PickerX = x;
			PickerY = y;
		}			
		MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), PickerX, 100 - PickerY, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mouseExited(PickerEvent);
			}
	}
		repaint();
	}

	/**
	 * A click sets both axes together; shift and alt are ignored here, unlike in press, release
	 * and drag.
	 */
	protected final void pickerMouseClicked(MouseEvent event)
	{
		int EventX = event.getX();
		int EventY = event.getY();			
		if (PickerRect.contains(EventX, EventY))
		{
		int Modifiers = event.getModifiers();
		if ((Modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0) {
		if (!CursorRect.contains(EventX, EventY)) {
		x = drawToX(event.getX());
		y = drawToY(event.getY());
		}			
		MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), Modifiers, x, 100 - y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mouseClicked(PickerEvent);
			}
			CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
			repaint();
	}
	}
	}

	/**
	 * A drag skips both the PickerRect test and the cursor test, so every button-one drag step
	 * moves the value, clamped to 0..100, and goes to the motion listeners rather than the mouse
	 * listeners.
	 */
	protected final void pickerMouseDragged(MouseEvent event)
	{
		int EventX = event.getX();
		int EventY = event.getY();
			
		int Modifiers = event.getModifiers();
		if ((Modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0) {
			if (event.isShiftDown()) {
			x = drawToX(EventX);
			} else if (event.isAltDown()) {
			y = drawToY(EventY);
			} else {
			x = drawToX(EventX);
			y = drawToY(EventY);
			}
			
			System.out.println("Screen Y: " + EventY);
			
			MouseEvent PickerEvent = new MouseEvent(this, event.getID(), event.getWhen(), Modifiers, x, 100 - y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
			for (int i = 0; i < MouseMotionListenerList.size(); i++)
			{
				((MouseMotionListener) MouseMotionListenerList.get(i)).mouseDragged(PickerEvent);
			}
			CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
			repaint();
	}
	}

	protected final void pickerMouseMoved(MouseEvent event)
	{
		// ignore this event
	}

	/**
	 * Moves the value one unit per call (0 up, 1 down, 2 left, 3 right) and reports it as a drag;
	 * with release set it only sends mouseReleased with the current value. Both kinds of event
	 * carry id 0 and button one.
	 */
	protected final void pickerNudged(int direction, boolean release)
	{
		if (release)
		{
			MouseEvent PickerEvent = new MouseEvent(this, 0, System.currentTimeMillis(), 0, x, 100 - y, 1, false, MouseEvent.BUTTON1);
			for (int i = 0; i < MouseListenerList.size(); i++)
			{
				((MouseListener) MouseListenerList.get(i)).mouseReleased(PickerEvent);
			}
		}
		else
		{
			// Up raises y because the stored y has 100 at the top; any other direction code
			// changes nothing but still reports a drag.
			switch (direction)
			{
				case 2 : // left
				{
					x = Math.max(0, x - 1);
					break;
				}
				case 3 : // right
				{
					x = Math.min(100, x + 1);
					break;
				}
						
				case 0 : // up
				{
					y = Math.min(100, y + 1);
					break;
				}
				case 1 : // down
				{
					y = Math.max(0, y - 1);
					break;
				}
							
			}
			CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
			repaint();
			MouseEvent PickerEvent = new MouseEvent(this, 0, System.currentTimeMillis(), 0, x, 100 - y, 1, false, MouseEvent.BUTTON1);
			for (int i = 0; i < MouseMotionListenerList.size(); i++)
			{
				((MouseMotionListener) MouseMotionListenerList.get(i)).mouseDragged(PickerEvent);
			}
		}
	}

	// convert from data co-ordinate system to draw co-ordinate system
	protected final int xToDraw(int x)
	{
		// The three snap values map to strip centres, and other values are spread over the band
		// between two strips and rounded to the nearest pixel. With pickerSize 200 and zoneSize
		// 10, x = 25 gives 11 + (int)(84 / 49 * 24 + 0.5) = 52, plus OffsetX 3, so 55.
		int DrawX;
		if (x == 0)
			DrawX = DrawZone0;
		else if (x == 50)
			DrawX = DrawZone1;
		else if (x == 100)
			DrawX = DrawZone2;
		else if ((x >= SIMPLE_ZONE_RANGE_0_1.x) && (x <= SIMPLE_ZONE_RANGE_0_1.y))
			DrawX = DrawZone01RangeOffset + (int) (((DrawZone01RangeSize / 49.0) * (x - 1)) + 0.5);
		else
			DrawX = DrawZone12RangeOffset + (int) (((DrawZone12RangeSize / 49.0) * (x - 51)) + 0.5);
		return DrawX + OffsetX;
	}

	// convert from draw co-ordinate system to data co-ordinate system
	protected final int drawToX(int DrawX)
	{
		int x;
		// The RectX strips cover the full picker height from OffsetY, so passing OffsetY makes
		// this a test on the column alone. With pickerSize 200 and zoneSize 10, pixel 55 lies in
		// no strip, and 55 - 3 = 52 falls in band 11..94, so x = 1 + (int)(49 / 84 * 41 + 0.5) =
		// 25.
		if (DrawZone0RectX.contains(DrawX, OffsetY))
			x = 0;
		else if (DrawZone1RectX.contains(DrawX, OffsetY))
			x = 50;
		else if (DrawZone2RectX.contains(DrawX, OffsetY))
			x = 100;
		else
		{
			DrawX -= OffsetX;
			if ((DrawX >= DrawZone01Range.x) && (DrawX <= DrawZone01Range.y))
				x = 1 + (int) (((49.0 / DrawZone01RangeSize) * (DrawX - DrawZone01RangeOffset)) + 0.5);
			else
				x = 51 + (int) (((49.0 / DrawZone12RangeSize) * (DrawX - DrawZone12RangeOffset)) + 0.5);
		}
		// Pixels outside every band, such as the picker margins, can give values beyond 0..100,
		// hence the clamp.
		return Math.min(100, Math.max(0, x));
	}

	// convert from data co-ordinate system to draw co-ordinate system
	protected int yToDraw(int y)
	{
		// Computed as if y ran downward like xToDraw and then mirrored across the picker height,
		// so y = 0 is drawn at the bottom strip and y = 100 at the top strip.
		int DrawY;
		if (y == 0)
			DrawY = DrawZone0;
		else if (y == 50)
			DrawY = DrawZone1;
		else if (y == 100)
			DrawY = DrawZone2;
		else if ((y >= SIMPLE_ZONE_RANGE_0_1.x) && (y <= SIMPLE_ZONE_RANGE_0_1.y))
			DrawY = DrawZone01RangeOffset + (int) (((DrawZone01RangeSize / 49.0) * (y - 1)) + 0.5);
		else
			DrawY = DrawZone12RangeOffset + (int) (((DrawZone12RangeSize / 49.0) * (y - 51)) + 0.5);
			
		return PickerSize - DrawY + OffsetY;
	}

	// convert from draw co-ordinate system to data co-ordinate system
	protected int drawToY(int DrawY)
	{
		int y;
		// The strip tests here use the Area pixel spans measured from the picker top, not the
		// RectX rectangles that drawToX uses.
		DrawY -= OffsetY;
		if ((DrawY >= DrawZone0Area.x) && (DrawY <= DrawZone0Area.y))
			y = 0;
		else if ((DrawY >= DrawZone1Area.x) && (DrawY <= DrawZone1Area.y))
			y = 50;
		else if ((DrawY >= DrawZone2Area.x) && (DrawY <= DrawZone2Area.y))
			y = 100;
		else
		{
			if ((DrawY >= DrawZone01Range.x) && (DrawY <= DrawZone01Range.y))
				y = 1 + (int) (((49.0 / DrawZone01RangeSize) * (DrawY - DrawZone01RangeOffset)) + 0.5);
			else
				y = 51 + (int) (((49.0 / DrawZone12RangeSize) * (DrawY - DrawZone12RangeOffset)) + 0.5);
		}
		// The top-down value is flipped so the top of the picker reads 100. With pickerSize 200
		// and zoneSize 10, screen y 21 is picker pixel 5, which lies inside strip 0, so the method
		// returns 100.
		return 100 - Math.min(100, Math.max(0, y));
	}

	protected final void paintPickerBorder(Graphics2D g)
	{
		if (!isEnabled())
			g.setColor(Color.LIGHT_GRAY);
		// The label shows the stored x and y, so its y has 100 at the top, unlike the 100 - y sent
		// to listeners. When enabled, it is drawn in whatever colour the Graphics already holds.
		g.drawString(LabelX+"/"+LabelY+" : "+x+", "+y, 2, 12);
		// The square gets an outline only when no image is used.
		if (PickerImageOn == null) {
			if (isEnabled())
				g.setColor(ZoneColour);
			g.draw(PickerRect);
		}
		
		// The dashed focus box is always drawn, black when the picker has focus and light grey
		// otherwise.
		if (isFocusOwner())
			g.setColor(Color.BLACK);
		else
			g.setColor(Color.LIGHT_GRAY);
		g.setStroke(FocusStroke);
		// FocusRect starts 2 pixels left of and above PickerRect and is 4 pixels larger, which
		// leaves a 2-pixel gap on every side.
		g.drawRect(FocusRectX, FocusRectY, FocusRectWidth, FocusRectHeight);
	}

	protected void paintPickerCursor(Graphics2D g)
	{
		if (isFocusOwner())
			g.setColor(Color.BLACK);
		else
			g.setColor(Color.LIGHT_GRAY);
		g.drawOval(CursorRect.x, CursorRect.y, CursorRect.width, CursorRect.height);
		// The crosshair lines run across the whole picker square through the cursor centre.
		g.drawLine(PickerRect.x, CursorRect.y + CursorCentre, PickerRect.x + PickerRect.width, CursorRect.y + CursorCentre);
		g.drawLine(CursorRect.x + CursorCentre, PickerRect.y, CursorRect.x + CursorCentre, PickerRect.y + PickerRect.height);
	}

	protected void paintPickerBackground(Graphics2D g)
	{
		if (PickerImageOn == null)
		{
			if (isEnabled())
				g.setColor(ZoneColour);
			else
				g.setColor(Color.LIGHT_GRAY);
			// Without images, the three columns and three rows of snap strips are filled to mark
			// where the values 0, 50 and 100 are caught.
			g.fill(DrawZone0RectX);
			g.fill(DrawZone1RectX);
			g.fill(DrawZone2RectX);
			g.fill(DrawZone0RectY);
			g.fill(DrawZone1RectY);
			g.fill(DrawZone2RectY);
		}
		else
		{
			// The on image is shown only when the picker is enabled and either has focus or is
			// under the mouse.
			if ((isEnabled()) && ((isFocusOwner()) || (MouseOver)))
				g.drawImage(PickerImageOn, null, PickerRect.x, PickerRect.y);
			else
				g.drawImage(PickerImageOff, null, PickerRect.x, PickerRect.y);
		}
	}
	
	public iArtPickerSimpleZonedReversedY(int pickerSize, int zoneSize, Color zoneColour, String label0, String label1, BufferedImage pickerImageOn, BufferedImage pickerImageOff)
	{
		super();
		PickerImageOn = pickerImageOn;
		PickerImageOff = pickerImageOff;
		LabelX = label0;
		LabelY = label1;
		
		this.ZoneSize = zoneSize;
		this.ZoneColour = zoneColour;

		// The cursor circle is as wide as one snap strip.
		CursorSize = this.ZoneSize;
		CursorCentre = CursorSize / 2;
		// CursorRect is created before the offsets and zone fields below are set, so these
		// conversions still see zero values; the last statement sets its real bounds once the
		// geometry exists.
		CursorRect = new Rectangle(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
		
		OffsetX = 3;
		OffsetY = 16;
		PickerSize = pickerSize;
		PickerCentre = PickerSize / 2;
		PickerRect = new Rectangle(OffsetX, OffsetY, PickerSize, PickerSize);

		// The extra 3 + 1 pixels leave room beyond the picker for the 2-pixel gap and the focus
		// outline.
		PanelWidth = PickerSize + OffsetX + 3 + 1;
		PanelHeight = PickerSize + OffsetY + 3 + 1;
		PanelSize = new Dimension(PanelWidth, PanelHeight);

		FocusRectX = 1;
		FocusRectY = 14;
		FocusRectWidth = PickerSize + 4;
		FocusRectHeight = PickerSize + 4;
		// A dashed line, 4 pixels on and 4 off, with round caps and joins.
		FocusStroke = new BasicStroke(1.f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.f, new float[] {4.f, 4.f}, 0.f);			
		
		// With pickerSize 200 and zoneSize 10, the centres are 5, 100 and 195, the strips are
		// 0..10, 95..105 and 190..200, and the bands are 11..94 and 106..189, each with RangeSize
		// 84.
		DrawZone0 = this.ZoneSize/2;
		DrawZone1 = PickerCentre;
		DrawZone2 = PickerSize - (this.ZoneSize/2);
		DrawZone0Area = new Point(DrawZone0 - this.ZoneSize/2, DrawZone0 + this.ZoneSize/2);
		DrawZone1Area = new Point(DrawZone1 - this.ZoneSize/2, DrawZone1 + this.ZoneSize/2);
		DrawZone2Area = new Point(DrawZone2 - this.ZoneSize/2, DrawZone2 + this.ZoneSize/2);
		// Each band starts one pixel after one strip and ends one pixel before the next, so no
		// strip pixel falls inside a band.
		DrawZone01RangeSize = DrawZone1Area.x - 1 - DrawZone0Area.y;
		DrawZone01RangeOffset = DrawZone0Area.y + 1;
		DrawZone01Range = new Point(DrawZone0Area.y + 1, DrawZone1Area.x - 1);
		DrawZone12RangeSize = DrawZone2Area.x - 1 - DrawZone1Area.y;
		DrawZone12RangeOffset = DrawZone1Area.y + 1;
		DrawZone12Range = new Point(DrawZone1Area.y + 1, DrawZone2Area.x - 1);
		
		// The strips are shifted by the offsets into panel pixels and run the full length of the
		// picker.
		DrawZone0RectX = new Rectangle(DrawZone0Area.x + OffsetX, OffsetY, this.ZoneSize, PickerSize);
		DrawZone1RectX = new Rectangle(DrawZone1Area.x + OffsetX, OffsetY, this.ZoneSize, PickerSize);
		DrawZone2RectX = new Rectangle(DrawZone2Area.x + OffsetX, OffsetY, this.ZoneSize, PickerSize);

		DrawZone0RectY = new Rectangle(OffsetX, DrawZone0Area.x + OffsetY, PickerSize, this.ZoneSize);
		DrawZone1RectY = new Rectangle(OffsetX, DrawZone1Area.x + OffsetY, PickerSize, this.ZoneSize);
		DrawZone2RectY = new Rectangle(OffsetX, DrawZone2Area.x + OffsetY, PickerSize, this.ZoneSize);
	
		CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);		
		
	}
	
	/**
	 * Takes y in the listener convention, with 0 at the top, and stores it flipped; no listener is
	 * told, and neither value is clamped.
	 */
	public final void setValueSilently(int newX, int newY)
	{
		x = newX;
		y = 100 - newY;
		CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);		
		repaint();
	}
	
	/**
	 * Maximum returns getPreferredSize, which here is the same PanelSize as minimum and preferred,
	 * so layouts can neither stretch nor shrink the picker.
	 */
	public Dimension getMaximumSize()
	{
		return (getPreferredSize());// not allowed to resize						
	}
	
	public Dimension getMinimumSize()
	{
		return (PanelSize);// not allowed to resize				
	}		
	
	public Dimension getPreferredSize()
	{
		return (PanelSize);
	}
}
