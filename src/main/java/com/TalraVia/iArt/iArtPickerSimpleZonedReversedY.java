/*
 * Shows a square two-axis picker whose values run from 0 to 100 on each axis. Each axis has snap
 * bands at 0, 50 and 100, ZoneSize pixels wide, with linear stretches between them. Mouse and
 * nudge input becomes picker values through drawToX and drawToY, and the cursor is then placed
 * with xToDraw and yToDraw. Each event is re-sent to the registered listeners with the value pair
 * as its coordinates. Y is held internally with 0 at the bottom, while events and setValueSilently
 * use 100 minus it, so callers see 0 at the top.
 */
package com.TalraVia.iArt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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
	 * Height reserved above the picker for the text label; OffsetY adds 3 more pixels to it.
	 */
	protected static final int LABEL_AREA_SIZE = 13;
	/**
	 * Margin between the picker edge and the panel edge, in which the dashed focus rectangle is
	 * drawn.
	 */
	protected static final int BORDER_AREA_SIZE = 3;
	
	protected static final int SIMPLE_ZONE_0 = 0;
	protected static final int SIMPLE_ZONE_1 = 50;
	protected static final int SIMPLE_ZONE_2 = 100;
	
	/**
	 * Number of values in the free stretch 1..49 between snap values 0 and 50; it is a double so
	 * the scale factors divide without truncation.
	 */
	protected static final double SIMPLE_ZONE_RANGE_0_1_SIZE = 49;
	protected static final int SIMPLE_ZONE_RANGE_0_1_OFFSET = 1;
	/**
	 * Inclusive value bounds of the lower stretch, with x the first value (1) and y the last (49).
	 */
	protected static final Point SIMPLE_ZONE_RANGE_0_1 = new Point(SIMPLE_ZONE_RANGE_0_1_OFFSET,(int)SIMPLE_ZONE_RANGE_0_1_SIZE+SIMPLE_ZONE_RANGE_0_1_OFFSET-1);
	protected static final double SIMPLE_ZONE_RANGE_1_2_SIZE = 49;
	/**
	 * 100 - 49 = 51, so the upper stretch covers values 51..99.
	 */
	protected static final int SIMPLE_ZONE_RANGE_1_2_OFFSET = 100 - (int)SIMPLE_ZONE_RANGE_1_2_SIZE;
	protected static final Point SIMPLE_ZONE_RANGE_1_2 = new Point(SIMPLE_ZONE_RANGE_1_2_OFFSET,(int)SIMPLE_ZONE_RANGE_1_2_SIZE+SIMPLE_ZONE_RANGE_1_2_OFFSET-1);
	
	// Drawing Values
	protected int DrawZone0;
	protected int DrawZone1;
	protected int DrawZone2;
	
	/**
	 * Inclusive pixel span (first, last) of each snap band, measured from the picker's top-left
	 * corner.
	 */
	protected Point DrawZone0Area;
	protected Point DrawZone1Area;
	protected Point DrawZone2Area;
	
	/**
	 * With PickerSize 200 and ZoneSize 10 the band spans are 0..10 and 95..105, so this stretch
	 * starts at 11 and has size 95-1-10 = 84.
	 */
	protected double DrawZone01RangeSize;
	protected int DrawZone01RangeOffset;
	protected Point DrawZone01Range;
	
	protected double DrawZone12RangeSize;
	protected int DrawZone12RangeOffset;
	protected Point DrawZone12Range;
	
	// Picker Values
	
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
	
	protected int ZoneSize;
	protected Color ZoneColour;
	
	protected int PickerSize;
	protected int PickerCentre;
	
	/**
	 * Vertical strips in panel coordinates; their horizontal extent decides x-axis snapping, and
	 * they are filled as the zone background.
	 */
	protected Rectangle DrawZone0RectX;
	protected Rectangle DrawZone1RectX;
	protected Rectangle DrawZone2RectX;
	
	/**
	 * Horizontal strips for the same bands, filled as the y-axis zone background.
	 */
	protected Rectangle DrawZone0RectY;
	protected Rectangle DrawZone1RectY;
	protected Rectangle DrawZone2RectY;
	
	// Label
	protected String LabelX;
	protected String LabelY;
	
	// Reference to main Application
	protected iArt App;
	
	
	/**
	 * Only a left press inside the picker square changes the value, and a press on the cursor
	 * circle keeps the current value so grabbing the cursor does not make it jump.
	 */
	protected void pickerMousePressed(MouseEvent e)
	{
		this.requestFocus();
		int newx = e.getX();
		int newy = e.getY();
		
		if (PickerRect.contains(newx, newy))
		{
			int modifiers = e.getModifiers();
			if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)	// Left mouse button
			{
				if (!(CursorRect.contains(newx,newy)))
				{
					storePickerValues(e, newx, newy);
				}
				// Listeners receive x and 100-y, the reversed y that callers use, rather than the
				// raw pixel position.
				MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), modifiers, x, 100-y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
				for (int i=0; i<MouseListenerList.size(); i++)
				{
					((MouseListener)MouseListenerList.get(i)).mousePressed(translatedEvent);
				}
				// Places the cursor from the stored value, so it sits on the band centre when the
				// value landed in a zone.
				CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
				repaint();
			}
		}
	}

	/**
	 * Unlike a press, a release is handled without checking PickerRect, so letting go outside the
	 * square still stores a value and notifies listeners.
	 */
	protected void pickerMouseReleased(MouseEvent e)
	{
		int newx = e.getX();
		int newy = e.getY();
		
		int modifiers = e.getModifiers();
		if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)	// Left mouse button
		{
			if (!(CursorRect.contains(newx,newy)))
			{
				storePickerValues(e, newx, newy);
			}
			MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), modifiers, x, 100-y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
			for (int i=0; i<MouseListenerList.size(); i++)
			{
				((MouseListener)MouseListenerList.get(i)).mouseReleased(translatedEvent);
			}
			CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
			repaint();
		}
	}

	/**
	 * Entering over the cursor circle reports the current value, not the pointer position;
	 * listeners hear only of entries inside the square, while the hover flag and repaint apply
	 * everywhere.
	 */
	protected void pickerMouseEntered(MouseEvent e)
	{
		MouseOver = true;
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		int newx = e.getX();
		int newy = e.getY();
		// Make use of faster CursorRect.contains if sensible
		if (PickerRect.contains(newx, newy))
		{
			if (!(CursorRect.contains(newx,newy)))
			{
				newx = drawToX(newx);
				newy = drawToY(newy);
			}
			else
			{
				newx = x;
				newy = y;
			}
			MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), newx, 100-newy, e.getClickCount(), e.isPopupTrigger(), e.getButton());
			for (int i=0; i<MouseListenerList.size(); i++)
			{
				((MouseListener)MouseListenerList.get(i)).mouseEntered(translatedEvent);
			}
		}
		repaint();
	}
	
	/**
	 * Mirrors pickerMouseEntered for leaving, clearing the hover flag that chooses the background
	 * image.
	 */
	protected void pickerMouseExited(MouseEvent e)
	{
		MouseOver = false;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		int newx = e.getX();
		int newy = e.getY();
		// Make use of faster CursorRect.contains if sensible
		if (PickerRect.contains(newx, newy))
		{
			if (!(CursorRect.contains(newx,newy)))
			{
				newx = drawToX(newx);
				newy = drawToY(newy);
			}
			else
			{
				newx = x;
				newy = y;
			}
			MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), newx, 100-newy, e.getClickCount(), e.isPopupTrigger(), e.getButton());
			for (int i=0; i<MouseListenerList.size(); i++)
			{
				((MouseListener)MouseListenerList.get(i)).mouseExited(translatedEvent);
			}
		}
		repaint();
	}
	
	/**
	 * Sets x and y straight from the pixel mapping; as with a press, a click on the cursor circle
	 * keeps the current value.
	 */
	protected void pickerMouseClicked(MouseEvent e)
	{
		int newx = e.getX();
		int newy = e.getY();
		
		if (PickerRect.contains(newx, newy))
		{
			int modifiers = e.getModifiers();
			if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)	// Left mouse button
			{
				if (!(CursorRect.contains(newx,newy)))
				{
					x = drawToX(e.getX());
					y = drawToY(e.getY());
				}
				MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), modifiers, x, 100-y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
				for (int i=0; i<MouseListenerList.size(); i++)
				{
					((MouseListener)MouseListenerList.get(i)).mouseClicked(translatedEvent);
				}
				CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
				repaint();
			}
		}
	}
	
	/**
	 * Every left-button drag stores a value with no bounds test, relying on drawToX and drawToY to
	 * clamp outside positions to 0..100.
	 */
	protected void pickerMouseDragged(MouseEvent e)
	{
		int newx = e.getX();
		int newy = e.getY();
		
		int modifiers = e.getModifiers();
		if ((modifiers & (InputEvent.BUTTON1_MASK | InputEvent.BUTTON1_DOWN_MASK)) != 0)	// Left mouse button
		{
			storePickerValues(e, newx, newy);
			MouseEvent translatedEvent = new MouseEvent(this, e.getID(), e.getWhen(), modifiers, x, 100-y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
			for (int i=0; i<MouseMotionListenerList.size(); i++)
			{
				((MouseMotionListener)MouseMotionListenerList.get(i)).mouseDragged(translatedEvent);
			}
			CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
			repaint();
		}
	}
	
	protected void pickerMouseMoved(MouseEvent e)
	{}
	
	/**
	 * Up raises the internal y within RANGE_MIN..RANGE_MAX, which draws higher because yToDraw
	 * flips the axis, so listeners see 100-y fall.
	 */
	protected void pickerNudged(int newDirection, boolean newReleased)
	{
		if (newReleased)
		{
			// A nudge release is sent as mouseReleased with NUDGE_EVENT_ID and no modifiers, so
			// listeners can finish the change as after a mouse release.
			MouseEvent translatedEvent = new MouseEvent(this, NUDGE_EVENT_ID, System.currentTimeMillis(), 0, x, 100 - y, 1, false, MouseEvent.BUTTON1);
			for (int i=0; i<MouseListenerList.size(); i++)
			{
				((MouseListener)MouseListenerList.get(i)).mouseReleased(translatedEvent);
			}			
		}
		else
		{
			switch (newDirection)
			{
				case NUDGE_UP:	// up
					y = Math.min(RANGE_MAX, y+1);
					break;
				case NUDGE_DOWN:	// down
					y = Math.max(RANGE_MIN, y-1);
					break;
				case NUDGE_LEFT:	// left
					x = Math.max(RANGE_MIN, x-1);
					break;
				case NUDGE_RIGHT:	// right
					x = Math.min(RANGE_MAX, x+1);
					break;			
			}
			
			CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
			repaint();
			
			// Each nudge step is passed on as a drag, so listeners treat it like mouse movement.
			MouseEvent translatedEvent = new MouseEvent(this, NUDGE_EVENT_ID, System.currentTimeMillis(), 0, x, 100 - y, 1, false, MouseEvent.BUTTON1);
			for (int i=0; i<MouseMotionListenerList.size(); i++)
			{
				((MouseMotionListener)MouseMotionListenerList.get(i)).mouseDragged(translatedEvent);
			}
		}
	}
	
	/**
	 * 0, 50 and 100 go to the band centres and other values scale into a stretch; with PickerSize
	 * 200 and ZoneSize 10, value 25 gives 25-1 = 24, then 84/49*24 + 0.5 truncated to 41, plus 11
	 * is 52, plus OffsetX 3 is 55.
	 */
	protected int xToDraw(int newX)
	{
		if (newX == SIMPLE_ZONE_0)
		{
			newX = DrawZone0;
		}
		else if (newX == SIMPLE_ZONE_1)
		{
			newX = DrawZone1;
		}
		else if (newX == SIMPLE_ZONE_2)
		{
			newX = DrawZone2;
		}
		else
		{
			// Anything outside 1..49 that is not a snap value is scaled as part of the upper
			// stretch.
			if (newX >= SIMPLE_ZONE_RANGE_0_1.x && newX <= SIMPLE_ZONE_RANGE_0_1.y)
			{
				newX -= SIMPLE_ZONE_RANGE_0_1_OFFSET;
				newX = (int)(DrawZone01RangeSize/SIMPLE_ZONE_RANGE_0_1_SIZE * newX + 0.5);
				newX += DrawZone01RangeOffset;
			}
			else
			{
				newX -= SIMPLE_ZONE_RANGE_1_2_OFFSET;
				newX = (int)(DrawZone12RangeSize/SIMPLE_ZONE_RANGE_1_2_SIZE * newX + 0.5);
				newX += DrawZone12RangeOffset;
			}
		}
		newX += OffsetX;
		return newX;
	}
	
	/**
	 * A pixel inside a band rectangle snaps to 0, 50 or 100; otherwise it is scaled back and
	 * clamped to 0..100, so pixel 55 gives 55-3 = 52, 52-11 = 41, 49/84*41 + 0.5 truncated to 24,
	 * plus 1 is 25.
	 */
	protected int drawToX(int newDrawX)
	{
		// OffsetY serves as the test's y only because it lies inside every band rectangle, leaving
		// x alone to decide.
		if (DrawZone0RectX.contains(newDrawX, OffsetY))
		{
			newDrawX = SIMPLE_ZONE_0;
		}
		else if (DrawZone1RectX.contains(newDrawX, OffsetY))
		{
			newDrawX = SIMPLE_ZONE_1;		
		}
		else if (DrawZone2RectX.contains(newDrawX, OffsetY))
		{
			newDrawX = SIMPLE_ZONE_2;
		}
		else
		{
			newDrawX -= OffsetX;
			if (newDrawX >= DrawZone01Range.x && newDrawX <= DrawZone01Range.y)
			{
				newDrawX -= DrawZone01RangeOffset;
				newDrawX = (int)((SIMPLE_ZONE_RANGE_0_1_SIZE / DrawZone01RangeSize) * newDrawX + 0.5);
				newDrawX += SIMPLE_ZONE_RANGE_0_1_OFFSET;
			}
			else
			{
				// Gap pixels below the lower stretch also land here and go negative: relative
				// pixel 10 gives (int)(49/84*-96 + 0.5) + 51 = -4, which the clamp turns into 0.
				newDrawX -= DrawZone12RangeOffset;
				newDrawX = (int)((SIMPLE_ZONE_RANGE_1_2_SIZE / DrawZone12RangeSize) * newDrawX + 0.5);
				newDrawX += SIMPLE_ZONE_RANGE_1_2_OFFSET;
			}
		}
		return Math.min(SIMPLE_ZONE_2, Math.max(SIMPLE_ZONE_0, newDrawX));
	}
	
	/**
	 * Maps like xToDraw, then flips with PickerSize minus the result so value 0 sits at the
	 * bottom; with PickerSize 200, value 0 gives 5, then 195, plus OffsetY 16 is 211.
	 */
	protected int yToDraw(int newY)
	{
		if (newY == SIMPLE_ZONE_0)
		{
			newY = DrawZone0;
		}
		else if (newY == SIMPLE_ZONE_1)
		{
			newY = DrawZone1;
		}		
		else if (newY == SIMPLE_ZONE_2)
		{
			newY = DrawZone2;
		}
		else
		{
			if (newY >= SIMPLE_ZONE_RANGE_0_1.x && newY <= SIMPLE_ZONE_RANGE_0_1.y)
			{
				newY -= SIMPLE_ZONE_RANGE_0_1_OFFSET;
				newY = (int)(DrawZone01RangeSize/SIMPLE_ZONE_RANGE_0_1_SIZE * newY + 0.5);
				newY += DrawZone01RangeOffset;
			}
			else
			{
				newY -= SIMPLE_ZONE_RANGE_1_2_OFFSET;
				newY = (int)(DrawZone12RangeSize/SIMPLE_ZONE_RANGE_1_2_SIZE * newY + 0.5);
				newY += DrawZone12RangeOffset;
			}
		}
		newY = PickerSize-newY;
		newY += OffsetY;
		return newY;		
	}
	
	/**
	 * Bands are tested against the inclusive DrawZone areas rather than the rectangles, and the
	 * top-down value is flipped to 100 minus it only after clamping.
	 */
	protected int drawToY(int newDrawY)
	{
		newDrawY -= OffsetY;
		if (newDrawY >= DrawZone0Area.x && newDrawY <= DrawZone0Area.y)
		{
			newDrawY = SIMPLE_ZONE_0;
		}
		else if (newDrawY >= DrawZone1Area.x && newDrawY <= DrawZone1Area.y)
		{
			newDrawY = SIMPLE_ZONE_1;
		}
		else if (newDrawY >= DrawZone2Area.x && newDrawY <= DrawZone2Area.y)
		{
			newDrawY = SIMPLE_ZONE_2;
		}
		else
		{
			if (newDrawY >= DrawZone01Range.x && newDrawY <= DrawZone01Range.y)
			{
				newDrawY -= DrawZone01RangeOffset;
				newDrawY = (int)((SIMPLE_ZONE_RANGE_0_1_SIZE / DrawZone01RangeSize) * newDrawY + 0.5);
				newDrawY += SIMPLE_ZONE_RANGE_0_1_OFFSET;
			}
			else
			{
				newDrawY -= DrawZone12RangeOffset;
				newDrawY = (int)((SIMPLE_ZONE_RANGE_1_2_SIZE / DrawZone12RangeSize) * newDrawY + 0.5);
				newDrawY += SIMPLE_ZONE_RANGE_1_2_OFFSET;
			}
		}
		newDrawY = Math.min(SIMPLE_ZONE_2, Math.max(SIMPLE_ZONE_0, newDrawY));
		
		newDrawY = SIMPLE_ZONE_2-newDrawY;
		
		return newDrawY;
	}

	/**
	 * The label shows the stored x and y, so its y is the internal bottom-up value, not the one
	 * sent to listeners.
	 */
	protected void paintPickerBorder(Graphics2D g)
	{		
		// Draw border
		if (!this.isEnabled())
		{
			// When enabled, the label keeps whatever colour the Graphics2D already has.
			g.setColor(Color.LIGHT_GRAY);
		}
		
		// Smaller label font on platform 1
		if (App != null && App.Config.Platform == iArtConfig.PLATFORM_OSX)
		{
			// The smaller font goes on a copy; only here is a copy made, so on other platforms the
			// colour and stroke set below stay on the caller's Graphics2D.
			g = (Graphics2D) g.create();
			Font gFont = g.getFont();
			g.setFont(gFont.deriveFont(gFont.getSize()-2.0f));
		}
		
		g.drawString(LabelX + "/" + LabelY + " : " + x + ", " + y, 2, 12);
		
		// The outline is drawn only when no on image is set, in the zone colour while enabled and
		// otherwise in the light grey set above.
		if (PickerImageOn == null)
		{
			if (this.isEnabled())
			{
				g.setColor(ZoneColour);
			}
			g.draw(PickerRect);
		}
		
		if (this.isFocusOwner())
		{
			g.setColor(Color.BLACK);
		}
		else
		{
			g.setColor(Color.LIGHT_GRAY);
		}
		g.setStroke(FocusStroke);
		g.drawRect(FocusRectX, FocusRectY, FocusRectWidth, FocusRectHeight);
		if (App != null && App.Config.Platform == iArtConfig.PLATFORM_OSX)
		{
			// Disposes only the copy made above, never the caller's Graphics2D.
			g.dispose();
		}
	}
	
	/**
	 * Draws the cursor circle plus a crosshair through its centre across the whole picker, black
	 * only while the picker has focus.
	 */
	protected void paintPickerCursor(Graphics2D g)
	{
		// Draw Cursor
		if (this.isFocusOwner())
		{
			g.setColor(Color.BLACK);
		}
		else
		{
			g.setColor(Color.LIGHT_GRAY);
		}
		g.drawOval(CursorRect.x, CursorRect.y, CursorRect.width, CursorRect.height);
		g.drawLine(PickerRect.x, CursorRect.y + CursorCentre, PickerRect.x + PickerRect.width, CursorRect.y + CursorCentre);			
		g.drawLine(CursorRect.x + CursorCentre, PickerRect.y, CursorRect.x + CursorCentre, PickerRect.y + PickerRect.height);
	}
	
	/**
	 * The on image is shown only when enabled and either focused or hovered.
	 */
	protected void paintPickerBackground(Graphics2D g)
	{
		if (PickerImageOn == null)
		{
			if (this.isEnabled())
			{
				g.setColor(ZoneColour);
			}
			else
			{
				g.setColor(Color.LIGHT_GRAY);
			}
			g.fill(DrawZone0RectX);
			g.fill(DrawZone1RectX);
			g.fill(DrawZone2RectX);
			g.fill(DrawZone0RectY);
			g.fill(DrawZone1RectY);
			g.fill(DrawZone2RectY);
		}
		else
		{
			if (this.isEnabled() && (this.isFocusOwner() || MouseOver))
			{
				g.drawImage(PickerImageOn,null,PickerRect.x,PickerRect.y);
			}
			else
			{
				g.drawImage(PickerImageOff,null,PickerRect.x,PickerRect.y);
			}
		}
	}
	
	/**
	 * With newSize 200 the panel is 200+3+3+1 = 207 wide and 200+16+3+1 = 220 high, and the focus
	 * rectangle starts at (1, 14) and is 204 by 204.
	 */
	public iArtPickerSimpleZonedReversedY(iArt newApp, int newSize, int newZoneSize, Color newZoneColour, String newLabelX, String newLabelY, BufferedImage newPickerOnImage, BufferedImage newPickerOffImage)
	{		
		App = newApp;
		PickerImageOn = newPickerOnImage;
		PickerImageOff = newPickerOffImage;

		LabelX = newLabelX;
		LabelY = newLabelY;
		
		ZoneSize = newZoneSize;
		ZoneColour = newZoneColour;
		CursorSize = ZoneSize;
		CursorCentre = CursorSize/2;
		// The zone fields still hold zeros here, so these bounds are provisional until the final
		// setBounds recomputes them.
		CursorRect = new Rectangle(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);

		OffsetX = BORDER_AREA_SIZE;
		OffsetY = LABEL_AREA_SIZE + 3;
		
		PickerSize = newSize;
		PickerCentre = PickerSize/2;
		PickerRect = new Rectangle(OffsetX, OffsetY, PickerSize, PickerSize);
		
		PanelWidth = PickerSize + OffsetX + BORDER_AREA_SIZE + 1;
		PanelHeight = PickerSize + OffsetY + BORDER_AREA_SIZE + 1;
		PanelSize = new Dimension(PanelWidth,PanelHeight);
		
		FocusRectX = (OffsetX) - (BORDER_AREA_SIZE-1);
		FocusRectY = (OffsetY) - (BORDER_AREA_SIZE-1);
		FocusRectWidth = PickerSize + (BORDER_AREA_SIZE*2) - 2;
		FocusRectHeight = PickerSize + (BORDER_AREA_SIZE*2) - 2;
		// One-pixel dashed line, four pixels drawn and four skipped.
		FocusStroke = new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10,new float[]{4,4}, 0);

		// Band centres sit half a zone in from each edge and at the middle, so bands 0 and 2 touch
		// the picker's edges.
		DrawZone0 = ZoneSize/2;
		DrawZone1 = PickerCentre;
		DrawZone2 = PickerSize-(ZoneSize/2);
		DrawZone0Area = new Point(DrawZone0 - (ZoneSize/2), DrawZone0 + (ZoneSize/2));
		DrawZone1Area = new Point(DrawZone1 - (ZoneSize/2), DrawZone1 + (ZoneSize/2));
		DrawZone2Area = new Point(DrawZone2 - (ZoneSize/2), DrawZone2 + (ZoneSize/2));
		
		// Each free stretch is the pixels strictly between neighbouring band spans.
		DrawZone01RangeSize = DrawZone1Area.x - 1 - DrawZone0Area.y;
		DrawZone01RangeOffset = DrawZone0Area.y + 1;
		DrawZone01Range = new Point(DrawZone0Area.y + 1, DrawZone1Area.x - 1);
		
		DrawZone12RangeSize = DrawZone2Area.x - 1 - DrawZone1Area.y;
		DrawZone12RangeOffset = DrawZone1Area.y + 1;
		DrawZone12Range = new Point(DrawZone1Area.y + 1, DrawZone2Area.x - 1);
		
		DrawZone0RectX = new Rectangle(DrawZone0Area.x+OffsetX,OffsetY,ZoneSize,PickerSize);
		DrawZone1RectX = new Rectangle(DrawZone1Area.x+OffsetX,OffsetY,ZoneSize,PickerSize);
		DrawZone2RectX = new Rectangle(DrawZone2Area.x+OffsetX,OffsetY,ZoneSize,PickerSize);

		DrawZone0RectY = new Rectangle(OffsetX,DrawZone0Area.x+OffsetY,PickerSize,ZoneSize);
		DrawZone1RectY = new Rectangle(OffsetX,DrawZone1Area.x+OffsetY,PickerSize,ZoneSize);
		DrawZone2RectY = new Rectangle(OffsetX,DrawZone2Area.x+OffsetY,PickerSize,ZoneSize);

		CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
	}

	/**
	 * Notifies no listener; newy uses the caller's top-down sense and is stored flipped as
	 * 100-newy.
	 */
	public void setValueSilently(int newx, int newy)
	{
		x = newx;
		y = 100-newy;
		
		CursorRect.setBounds(xToDraw(x)-CursorCentre, yToDraw(y)-CursorCentre, CursorSize, CursorSize);
		repaint();
	}
	
	/**
	 * Maximum, minimum and preferred sizes are all PanelSize, so layouts cannot stretch or shrink
	 * the picker.
	 */
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	public Dimension getMinimumSize()
	{
		return PanelSize;
	}

    public Dimension getPreferredSize()
	{
		return PanelSize;
	}
}
