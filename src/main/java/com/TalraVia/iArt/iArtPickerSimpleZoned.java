/*
 * Draws a square two-axis picker whose x and y values run from 0 to 100. Each axis has three
 * fixed-width zones that snap to 0, 50 and 100, and the other values spread linearly across the
 * gaps between them. The constructor works out pixel positions for the zones and gaps from the
 * picker and zone sizes. xToDraw and yToDraw turn values into panel pixels, and drawToX and
 * drawToY turn pixels back into clamped values, with y flipped so 0 sits at the bottom. The paint
 * methods draw a value label above the picker, zone bands or supplied images, a crosshair cursor
 * and a dashed focus frame.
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
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public class iArtPickerSimpleZoned
extends iArtPickerBase{

	/**
	 * Height of the label strip above the picker and the margin kept around it. Together they give
	 * OffsetX = 3 and OffsetY = 3 + 13 = 16.
	 */
	protected static final int LABEL_AREA_SIZE = 13;
	protected static final int BORDER_AREA_SIZE = 3;

	/**
	 * Value stops that each own a whole zone of ZoneSize pixels. Every other value from 1 to 49 or
	 * 51 to 99 is scaled across the gap between two zones.
	 */
	protected static final int SIMPLE_ZONE_0 = 0;
	protected static final int SIMPLE_ZONE_1 = 50;
	protected static final int SIMPLE_ZONE_2 = 100;

	/**
	 * Value span of each gap, used as the scale divisor. The offsets 1 and 51 are subtracted
	 * first, so the first value of a gap maps to its first pixel.
	 */
	protected static final double SIMPLE_ZONE_RANGE_0_1_SIZE = 49.0;
	protected static final int SIMPLE_ZONE_RANGE_0_1_OFFSET = SIMPLE_ZONE_0 + 1;
	protected static final Point SIMPLE_ZONE_RANGE_0_1 = new Point(SIMPLE_ZONE_0 + 1, 49);

	protected static final double SIMPLE_ZONE_RANGE_1_2_SIZE = 49.0;
	protected static final int SIMPLE_ZONE_RANGE_1_2_OFFSET = 51;
	protected static final Point SIMPLE_ZONE_RANGE_1_2 = new Point(51, 99);

	/**
	 * Pixel positions relative to the picker's top-left corner, set in the constructor. They hold
	 * the zone centres, each zone's inclusive span (x = first pixel, y = last pixel), and each
	 * gap's pixel span with its length and first pixel.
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
	 * The X rectangles are full-height columns and the Y rectangles are full-width rows, both
	 * already shifted into panel coordinates.
	 */
	protected Rectangle DrawZone0RectX;
	protected Rectangle DrawZone1RectX;
	protected Rectangle DrawZone2RectX;
	protected Rectangle DrawZone0RectY;
	protected Rectangle DrawZone1RectY;
	protected Rectangle DrawZone2RectY;
	protected String LabelX;
	protected String LabelY;
	protected BufferedImage PickerDisabledImage;

	protected iArt App;

	/**
	 * Shows a hand cursor while over the picker and restores the default cursor on exit; both then
	 * pass the event on to the base class.
	 */
	protected void pickerMouseEntered(MouseEvent e){
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		super.pickerMouseEntered(e);
	}

	protected void pickerMouseExited(MouseEvent e){
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		super.pickerMouseExited(e);
	}

	/**
	 * Stops go to zone centres, and other values are scaled into their gap and rounded. With
	 * PickerSize 100 and ZoneSize 10 the 0-1 gap spans pixels 11 to 44 (size 34), so 25 gives
	 * (int)(34/49*24 + 0.5) = 17, plus 11 = 28, plus OffsetX 3 = 31.
	 */
	protected int xToDraw(int newX){
		if(newX == SIMPLE_ZONE_0)
			newX = DrawZone0;
		else if(newX == SIMPLE_ZONE_1)
			newX = DrawZone1;
		else if(newX == SIMPLE_ZONE_2)
			newX = DrawZone2;
		else{
			if((newX >= SIMPLE_ZONE_RANGE_0_1.x) && (newX <= SIMPLE_ZONE_RANGE_0_1.y)){
				newX = newX - SIMPLE_ZONE_RANGE_0_1_OFFSET;
				newX = (int)(DrawZone01RangeSize / SIMPLE_ZONE_RANGE_0_1_SIZE * newX + 0.5);
				newX = newX + DrawZone01RangeOffset;
				}
			else{
				// Any value that is neither a stop nor within 1..49 takes this branch, including
				// values outside 0..100.
				newX = newX - SIMPLE_ZONE_RANGE_1_2_OFFSET;
				newX = (int)(DrawZone12RangeSize / SIMPLE_ZONE_RANGE_1_2_SIZE * newX + 0.5);
				newX = newX + DrawZone12RangeOffset;
				}
			}

		newX = newX + OffsetX;

		return(newX);
		}

	//When mouse moves over labels and borders, x position will return 0 or 100 but that's ok
	protected int drawToX(int newDrawX){
		// The zone rectangles start at OffsetY and are PickerSize tall, so testing at OffsetY
		// checks only the x span. Rectangle.contains excludes the right edge, so a zone's last
		// pixel falls through to the gap formulas.
		if(DrawZone0RectX.contains(newDrawX, OffsetY))
			newDrawX = SIMPLE_ZONE_0;
		else if(DrawZone1RectX.contains(newDrawX, OffsetY))
			newDrawX = SIMPLE_ZONE_1;
		else if(DrawZone2RectX.contains(newDrawX, OffsetY))
			newDrawX = SIMPLE_ZONE_2;
		else{
			newDrawX = newDrawX - OffsetX;
			if((newDrawX >= DrawZone01Range.x) && (newDrawX <= DrawZone01Range.y)){
				newDrawX = newDrawX - DrawZone01RangeOffset;
				newDrawX = (int)(SIMPLE_ZONE_RANGE_0_1_SIZE / DrawZone01RangeSize * newDrawX + 0.5);
				newDrawX = newDrawX + SIMPLE_ZONE_RANGE_0_1_OFFSET;
				}
			else{
				// Pixels outside the 0-1 gap, such as the border left of zone 0 or right of zone
				// 2, use the 1-2 formula. With the sizes above, pixel 0 gives -33 and pixel 110
				// gives 125, which the clamp turns into 0 and 100.
				newDrawX = newDrawX - DrawZone12RangeOffset;
				newDrawX = (int)(SIMPLE_ZONE_RANGE_1_2_SIZE / DrawZone12RangeSize * newDrawX + 0.5);
				newDrawX = newDrawX + SIMPLE_ZONE_RANGE_1_2_OFFSET;
				}
			}

		newDrawX = Math.min(SIMPLE_ZONE_2, Math.max(SIMPLE_ZONE_0, newDrawX));

		return(newDrawX);
		}

	protected int yToDraw(int newY){
		if(newY == SIMPLE_ZONE_0)
			newY = DrawZone0;
		else if(newY == SIMPLE_ZONE_1)
			newY = DrawZone1;
		else if(newY == SIMPLE_ZONE_2)
			newY = DrawZone2;
		else{
			if((newY >= SIMPLE_ZONE_RANGE_0_1.x) && (newY <= SIMPLE_ZONE_RANGE_0_1.y)){
				newY = newY - SIMPLE_ZONE_RANGE_0_1_OFFSET;
				newY = (int)(DrawZone01RangeSize / SIMPLE_ZONE_RANGE_0_1_SIZE * newY + 0.5);
				newY = newY + DrawZone01RangeOffset;
				}
			else{
				newY = newY - SIMPLE_ZONE_RANGE_1_2_OFFSET;
				newY = (int)(DrawZone12RangeSize / SIMPLE_ZONE_RANGE_1_2_SIZE * newY + 0.5);
				newY = newY + DrawZone12RangeOffset;
				}
			}

		// Flips the pixel so value 0 lands near the bottom: with PickerSize 100, value 0 gives 100
		// - 5 = 95, plus OffsetY 16 = 111.
		newY = PickerSize - newY;
		newY = newY + OffsetY;

		return(newY);
		}

	//When mouse moves over labels and borders, y position will return 0 or 100 but that's ok
	protected int drawToY(int newDrawY){
		// Unlike drawToX, this tests the inclusive zone spans directly, so a zone's last pixel
		// still snaps.
		newDrawY = newDrawY - OffsetY;
		if((newDrawY >= DrawZone0Area.x) && (newDrawY <= DrawZone0Area.y))
			newDrawY = SIMPLE_ZONE_0;
		else if((newDrawY >= DrawZone1Area.x) && (newDrawY <= DrawZone1Area.y))
			newDrawY = SIMPLE_ZONE_1;
		else if((newDrawY >= DrawZone2Area.x) && (newDrawY <= DrawZone2Area.y))
			newDrawY = SIMPLE_ZONE_2;
		else{
			if((newDrawY >= DrawZone01Range.x) && (newDrawY <= DrawZone01Range.y)){
				newDrawY = newDrawY - DrawZone01RangeOffset;
				newDrawY = (int)(SIMPLE_ZONE_RANGE_0_1_SIZE / DrawZone01RangeSize * newDrawY + 0.5);
				newDrawY = newDrawY + SIMPLE_ZONE_RANGE_0_1_OFFSET;
				}
			else{
				newDrawY = newDrawY - DrawZone12RangeOffset;
				newDrawY = (int)(SIMPLE_ZONE_RANGE_1_2_SIZE / DrawZone12RangeSize * newDrawY + 0.5);
				newDrawY = newDrawY + SIMPLE_ZONE_RANGE_1_2_OFFSET;
				}
			}

		newDrawY = Math.min(SIMPLE_ZONE_2, Math.max(SIMPLE_ZONE_0, newDrawY));
		// The flip is applied to the value rather than the pixel. Pixel 111 from the yToDraw
		// example becomes 95, which lies in zone 2's span 90..100, giving 100 and then 0.
		newDrawY = SIMPLE_ZONE_2 - newDrawY;

		return(newDrawY);
		}

	protected void paintPickerBorder(Graphics2D g){
		int TextLeft;
		int TextBase;

		// The grey set here carries into the copy made below on OSX, since Graphics.create copies
		// the current state.
		if(!isEnabled())
			g.setColor(Color.LIGHT_GRAY);

		if((App != null) && (App.Config.Platform == iArtConfig.PLATFORM_OSX)){
			// Works on a copy so the smaller font stays off the caller's graphics, and the copy is
			// disposed at the end. On other platforms the colour and stroke set below remain on
			// the caller's context.
			g = (Graphics2D)g.create();
			Font gFont = g.getFont();
			g.setFont(gFont.deriveFont(gFont.getSize() - 2.0f));
			}

		// Baseline 12 keeps the text, such as LabelX/LabelY : 25, 80, inside the 13-pixel strip
		// above the picker.
		TextLeft = 2;
		TextBase = 12;
		if(VisibleEnabled)
			g.drawString(LabelX + "/" + LabelY + " : " + x + ", " + y, TextLeft, TextBase);

		// Without an on image the picker is outlined, in ZoneColour when enabled and in grey
		// otherwise.
		if(PickerImageOn == null){
			if(isEnabled())
				g.setColor(ZoneColour);
			g.draw(PickerRect);
			}

		if(isFocusOwner())
			g.setColor(Color.BLACK);
		else
			g.setColor(Color.LIGHT_GRAY);

		// The dashed frame sits 2 pixels outside the picker on every side, black when the picker
		// has focus.
		if(isVisibleEnabled()){
            g.setStroke(FocusStroke);
            g.drawRect(FocusRectX, FocusRectY, FocusRectWidth, FocusRectHeight);
			}

		if((App != null) && (App.Config.Platform == iArtConfig.PLATFORM_OSX))
			g.dispose();
		}

	protected void paintPickerCursor(Graphics2D g){
		int LineHZ;
		int LineVT;

		if(isFocusOwner())
			g.setColor(Color.BLACK);
		else
			g.setColor(Color.LIGHT_GRAY);

		if(VisibleEnabled){
			g.drawOval(CursorRect.x, CursorRect.y, CursorRect.width, CursorRect.height);

			// Crosshair lines run through the cursor centre across the whole picker square.
			LineHZ = CursorRect.y + CursorCentre;
			g.drawLine(PickerRect.x, LineHZ, PickerRect.x + PickerRect.width, LineHZ);

			LineVT = CursorRect.x + CursorCentre;
			g.drawLine(LineVT, PickerRect.y, LineVT, PickerRect.y + PickerRect.height);
			}
		}

	protected void paintPickerBackground(Graphics2D g){
		// Without an on image, the six bands form a grid whose crossings are the zone stops. With
		// images, the on image shows when the picker is enabled and focused or hovered, the off
		// image when isVisibleEnabled holds, and the disabled image otherwise.
		if(PickerImageOn == null){
			if(isEnabled())
				g.setColor(ZoneColour);
			else
				g.setColor(Color.LIGHT_GRAY);

			g.fill(DrawZone0RectX);
			g.fill(DrawZone1RectX);
			g.fill(DrawZone2RectX);

			g.fill(DrawZone0RectY);
			g.fill(DrawZone1RectY);
			g.fill(DrawZone2RectY);
			}
		else{
			if(isEnabled() && (isFocusOwner() || MouseOver))
				g.drawImage(PickerImageOn, null, PickerRect.x, PickerRect.y);
			else if(isVisibleEnabled())
				g.drawImage(PickerImageOff, null, PickerRect.x, PickerRect.y);
			else
				g.drawImage(PickerDisabledImage, null, PickerRect.x, PickerRect.y);
			}
		}

	public iArtPickerSimpleZoned(iArt newApp, int newSize, int newZoneSize, Color newZoneColour, String newLabelX, String newLabelY, BufferedImage newPickerOnImage, BufferedImage newPickerOffImage, BufferedImage newPickerDisabledImage){
		App = newApp;
		PickerImageOn = newPickerOnImage;
		PickerImageOff = newPickerOffImage;
		PickerDisabledImage = newPickerDisabledImage;

		LabelX = newLabelX;
		LabelY = newLabelY;

		ZoneSize = newZoneSize;
		ZoneColour = newZoneColour;

		CursorSize = ZoneSize;
		CursorCentre = CursorSize / 2;
		// xToDraw and yToDraw read offsets and zone fields that are assigned further down, so the
		// bounds are set again at the end once those exist.
		CursorRect = new Rectangle(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);

		OffsetX = BORDER_AREA_SIZE;
		OffsetY = BORDER_AREA_SIZE + LABEL_AREA_SIZE;
		PickerSize = newSize;
		PickerCentre = PickerSize / 2;
		PickerRect = new Rectangle(OffsetX, OffsetY, PickerSize, PickerSize);

		// PickerSize 100 gives a 107 by 120 panel.
		PanelWidth = PickerSize + OffsetX + BORDER_AREA_SIZE + 1;
		PanelHeight = PickerSize + OffsetY + BORDER_AREA_SIZE + 1;
		PanelSize = new Dimension(PanelWidth, PanelHeight);

		FocusRectX = OffsetX - 2;
		FocusRectY = OffsetY - 2;
		FocusRectWidth = PickerSize + 4;
		FocusRectHeight = PickerSize + 4;
		// One-pixel line with round caps, dashed 4 on and 4 off.
		FocusStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, (float)10.0, new float[]{(float)4.0, (float)4.0}, (float)0.0);

		// Zones 0 and 2 are centred half a zone in from each end, and zone 1 is centred at the
		// middle.
		DrawZone0 = ZoneSize / 2;
		DrawZone1 = PickerCentre;
		DrawZone2 = PickerSize - (ZoneSize / 2);

		//Pixel spans of the three fixed zones, centred on their draw positions
		DrawZone0Area = new Point(DrawZone0 - (ZoneSize / 2), DrawZone0 + (ZoneSize / 2));
		DrawZone1Area = new Point(DrawZone1 - (ZoneSize / 2), DrawZone1 + (ZoneSize / 2));
		DrawZone2Area = new Point(DrawZone2 - (ZoneSize / 2), DrawZone2 + (ZoneSize / 2));

		//Pixels strictly between zone 0 and zone 1
		DrawZone01RangeSize = DrawZone1Area.x - 1 - DrawZone0Area.y;
		DrawZone01RangeOffset = DrawZone0Area.y + 1;
		DrawZone01Range = new Point(DrawZone0Area.y + 1, DrawZone1Area.x - 1);

		//Pixels strictly between zone 1 and zone 2
		DrawZone12RangeSize = DrawZone2Area.x - 1 - DrawZone1Area.y;
		DrawZone12RangeOffset = DrawZone1Area.y + 1;
		DrawZone12Range = new Point(DrawZone1Area.y + 1, DrawZone2Area.x - 1);

		DrawZone0RectX = new Rectangle(DrawZone0Area.x + OffsetX, OffsetY, ZoneSize, PickerSize);
		DrawZone1RectX = new Rectangle(DrawZone1Area.x + OffsetX, OffsetY, ZoneSize, PickerSize);
		DrawZone2RectX = new Rectangle(DrawZone2Area.x + OffsetX, OffsetY, ZoneSize, PickerSize);

		DrawZone0RectY = new Rectangle(OffsetX, DrawZone0Area.x + OffsetY, PickerSize, ZoneSize);
		DrawZone1RectY = new Rectangle(OffsetX, DrawZone1Area.x + OffsetY, PickerSize, ZoneSize);
		DrawZone2RectY = new Rectangle(OffsetX, DrawZone2Area.x + OffsetY, PickerSize, ZoneSize);

		// Places the cursor on the current x and y now that the layout fields are set.
		CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
		}

	//The following methods allow the size of pickers to be confined, though necessarily indicative of layout
    public Dimension getMaximumSize(){return(getPreferredSize());}
    /**
     * Minimum and preferred both return the PanelSize fixed in the constructor, and the maximum
     * returns the preferred size, so all three agree.
     */
    public Dimension getMinimumSize(){return(PanelSize);}
    public Dimension getPreferredSize(){return(PanelSize);}
	}
