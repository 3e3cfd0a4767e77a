/*
 * Draws a square two-axis picker whose values run from 0 to 100 on each axis, with snap zones at
 * 0, 50 and 100 that are shown as bands of ZoneColour unless images are supplied. The constructor
 * works out all pixel geometry once from the picker size and the zone size. xToDraw and yToDraw
 * map values to panel pixels for painting, and drawToX and drawToY map pointer pixels back to
 * values. The three paint methods read the inherited x, y, PickerRect and CursorRect state, and
 * every size query returns the fixed panel size.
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
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

public class iArtPickerSimpleZoned extends iArtPickerBase
{
	/**
	 * Values strictly between the snap values 0, 50 and 100 are scaled linearly across the pixel
	 * gaps between zones.
	 */
	protected final static Point SIMPLE_ZONE_RANGE_0_1 = new Point(1,49);
	protected final static Point SIMPLE_ZONE_RANGE_1_2 = new Point(51,99);
	
	
	/**
	 * Pixel centres of the zones for 0, 50 and 100, measured from the picker's top-left corner.
	 */
	protected int DrawZone0,DrawZone1,DrawZone2;
	/**
	 * Inclusive pixel spans of each zone, stored as x as the start and y as the end.
	 */
	protected Point DrawZone0Area,DrawZone1Area,DrawZone2Area;
	/**
	 * Pixel scale of the 1..49 gap: value 1 lands on the offset, and each step of 1 moves
	 * RangeSize/49 pixels.
	 */
	protected double DrawZone01RangeSize;
	protected int DrawZone01RangeOffset;
	protected Point DrawZone01Range;
	protected double DrawZone12RangeSize;
	protected int DrawZone12RangeOffset;
	protected Point DrawZone12Range;
	/**
	 * The picker square starts at this offset inside the panel, which leaves room above it for the
	 * label text.
	 */
	protected int OffsetX,OffsetY,PanelWidth,PanelHeight;
	protected Dimension PanelSize;
	protected int FocusRectX,FocusRectY,FocusRectWidth,FocusRectHeight;
	protected Stroke FocusStroke;
	protected int ZoneSize;
	protected int PickerSize,PickerCentre;
	protected Rectangle DrawZone0RectX,DrawZone1RectX,DrawZone2RectX;
	protected Rectangle DrawZone0RectY,DrawZone1RectY,DrawZone2RectY;	
	protected BufferedImage PickerDisabledImage;
	protected String LabelX,LabelY;
	protected Color ZoneColour;
	
	@Override
	protected final void pickerMouseEntered(MouseEvent e)
	{
		// The hand cursor shows while the pointer is over the picker, and the default cursor comes
		// back on exit.
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		super.pickerMouseEntered(e);
	}
	
	@Override
	protected final void pickerMouseExited(MouseEvent e)
	{
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		super.pickerMouseExited(e);
	}


	/**
	 * With size 200 and zone 10, xToDraw(25) gives 84/49*24 + 0.5, truncated to 41, plus 11 and
	 * OffsetX 3, which is 55.
	 */
	protected final int xToDraw(int value)
	{
		if(value == 0)
		{
			value = DrawZone0;
		}
		else if(value == 50)
		{
			value = DrawZone1;
		}
		else if(value == 100)
		{
			value = DrawZone2;
		}
		else
		{
			// Any value outside 1..49, including a negative one or one above 100, falls into the
			// 51..99 formula.
			if(value >= SIMPLE_ZONE_RANGE_0_1.x && value <= SIMPLE_ZONE_RANGE_0_1.y)
			{
				// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel.
				value = (int)(DrawZone01RangeSize / 49 * (value - 1) + 0.5) + DrawZone01RangeOffset;
			}
			else
			{
				value = (int)(DrawZone12RangeSize / 49 * (value - 51) + 0.5) + DrawZone12RangeOffset;
			}
		}
		return value + OffsetX;
	}

	/**
	 * drawToX(55) reverses the worked example: 55 - 3 = 52 is in the 11..94 gap, so 49/84*41 + 0.5
	 * truncates to 24, plus 1, which is 25.
	 */
	protected final int drawToX(int value)
	{
		// A point inside a full-height vertical zone band snaps to its value, so clicking anywhere
		// in a band picks exactly 0, 50 or 100.
		if(DrawZone0RectX.contains(value,OffsetY))
		{
			value = 0;
		}
		else if(DrawZone1RectX.contains(value,OffsetY))
		{
			value = 50;
		}
		else if(DrawZone2RectX.contains(value,OffsetY))
		{
			value = 100;
		}
		else
		{
			// Pixels left of the first gap fall through to the second formula and can go negative,
			// which the final clamp corrects.
			value -= OffsetX;
			if(value >= DrawZone01Range.x && value <= DrawZone01Range.y)
			{
				value = (int)(49 / DrawZone01RangeSize * (value - DrawZone01RangeOffset) + 0.5) + 1;
			}
			else
			{
				value = (int)(49 / DrawZone12RangeSize * (value - DrawZone12RangeOffset) + 0.5) + 51;
			}
		}
		// For example, drawToX(0) gives -12 from the second formula, which is clamped to 0.
		return Math.min(100,Math.max(0,value));
	}
	
	/**
	 * Same mapping as xToDraw, but flipped so that value 0 sits at the bottom and 100 at the top.
	 */
	protected final int yToDraw(int value)
	{
		if(value == 0)
		{
			value = DrawZone0;
		}
		else if(value == 50)
		{
			value = DrawZone1;
		}
		else if(value == 100)
		{
			value = DrawZone2;
		}
		else
		{
			if(value >= SIMPLE_ZONE_RANGE_0_1.x && value <= SIMPLE_ZONE_RANGE_0_1.y)
			{
				value = (int)(DrawZone01RangeSize / 49 * (value - 1) + 0.5) + DrawZone01RangeOffset;
			}
			else
			{
				value = (int)(DrawZone12RangeSize / 49 * (value - 51) + 0.5) + DrawZone12RangeOffset;
			}
		}
		return PickerSize - value + OffsetY;
	}

	/**
	 * The row is classified by zone spans and gap ranges from the top, and the result is inverted
	 * afterwards; for example, row 21 with size 200 lies in zone 0's span, which gives 0 and then
	 * returns 100.
	 */
	protected final int drawToY(int value)
	{
		value -= OffsetY;
		if(value >= DrawZone0Area.x && value <= DrawZone0Area.y)
		{
			value = 0;
		}
		else if(value >= DrawZone1Area.x && value <= DrawZone1Area.y)
		{
			value = 50;
		}
		else if(value >= DrawZone2Area.x && value <= DrawZone2Area.y)
		{
			value = 100;
		}
		else
		{
			if(value >= DrawZone01Range.x && value <= DrawZone01Range.y)
			{
				value = (int)(49 / DrawZone01RangeSize * (value - DrawZone01RangeOffset) + 0.5) + 1;
			}
			else
			{
				value = (int)(49 / DrawZone12RangeSize * (value - DrawZone12RangeOffset) + 0.5) + 51;
			}
		}
		// The clamp is applied before the inversion, so the result always stays between 0 and 100.
		return 100 - Math.min(100,Math.max(0,value));
	}

	
	
	protected final void paintPickerBorder(Graphics2D g)
	{
		// When disabled, the label is drawn in light gray as well.
		if(!isEnabled()) 
		{
			g.setColor(Color.LIGHT_GRAY);
		}
		if(VisibleEnabled)
		{
			// Baseline 12 puts the text in the strip reserved by OffsetY 16.
			g.drawString(LabelX+"/"+LabelY+" : "+x+", "+y,2,12);
		}
		if(PickerImageOn == null)
		{
			if(isEnabled()) 
			{
				g.setColor(ZoneColour);
			}
			g.draw(PickerRect);
		}
		if(isFocusOwner())
		{ 
			g.setColor(Color.BLACK); 
		}
		else
		{
			g.setColor(Color.LIGHT_GRAY);
		}
		if(isVisibleEnabled())
		{
			// A dashed stroke of 4 pixels on and 4 off outlines the picker 2 pixels outside
			// PickerRect.
			g.setStroke(FocusStroke);
			g.drawRect(FocusRectX,FocusRectY,FocusRectWidth,FocusRectHeight);
		}
	}
	
	protected final void paintPickerCursor(Graphics2D g)
	{
		if(isFocusOwner()) 
		{
			g.setColor(Color.BLACK);
		}
		else
		{
			g.setColor(Color.LIGHT_GRAY);
		}
		if(VisibleEnabled)
		{
			g.drawOval(CursorRect.x,CursorRect.y,CursorRect.width,CursorRect.height);
			// The crosshair lines span the whole picker through the cursor centre.
			g.drawLine(PickerRect.x,CursorRect.y + CursorCentre,PickerRect.x + PickerRect.width,CursorRect.y + CursorCentre);
			g.drawLine(CursorRect.x + CursorCentre,PickerRect.y,CursorRect.x + CursorCentre,PickerRect.y + PickerRect.height);
		}
	}
	
	protected final void paintPickerBackground(Graphics2D g)
	{
		if(PickerImageOn == null)
		{
			if(isEnabled())
			{
				g.setColor(ZoneColour);
			}
			else
			{
				g.setColor(Color.LIGHT_GRAY);
			}
			// The three vertical and three horizontal bands form the grid of snap zones.
			g.fill(DrawZone0RectX);
			g.fill(DrawZone1RectX);
			g.fill(DrawZone2RectX);
			g.fill(DrawZone0RectY);
			g.fill(DrawZone1RectY);
			g.fill(DrawZone2RectY);
		}
		else
		{
			// The on image shows only while the picker is enabled and either focused or hovered.
			if(isEnabled() && (isFocusOwner() || MouseOver))
			{
				g.drawImage(PickerImageOn,null,PickerRect.x,PickerRect.y);
			}
			else
			{
				if(isVisibleEnabled())
				{
					g.drawImage(PickerImageOff,null,PickerRect.x,PickerRect.y);
				}
				else
				{
					g.drawImage(PickerDisabledImage,null,PickerRect.x,PickerRect.y);
				}
			}
		}
	}
	
	public final Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	/**
	 * Panel size is fixed, so the layout never stretches or shrinks the picker; size 200 gives 207
	 * by 220.
	 */
	public final Dimension getMinimumSize()
	{
		return PanelSize;
	}

	public final Dimension getPreferredSize()
	{
		return PanelSize;
	}

	
	public iArtPickerSimpleZoned(int theSize,int theZoneSize,Color theZoneColour,String labelX,String labelY,BufferedImage ImageOn,BufferedImage ImageOff,BufferedImage ImageDisabled)
	{
		PickerImageOn = ImageOn;
		PickerImageOff = ImageOff;
		PickerDisabledImage = ImageDisabled;
		LabelX = labelX;
		LabelY = labelY;
		ZoneSize = theZoneSize;
		ZoneColour = theZoneColour;
		// The cursor circle is as wide as a zone, so it covers a zone band exactly when snapped.
		CursorSize = ZoneSize;
		CursorCentre = CursorSize / 2;
		CursorRect = new Rectangle(xToDraw(x) - CursorCentre,yToDraw(y) - CursorCentre,CursorSize,CursorSize);

		OffsetX = 3;
		OffsetY = 16;
		PickerSize = theSize;
		PickerCentre = PickerSize / 2;
		
		PickerRect = new Rectangle(OffsetX,OffsetY,PickerSize,PickerSize);
		PanelWidth = PickerSize + OffsetX + 3 + 1;
		PanelHeight = PickerSize + OffsetY + 3 + 1;
		PanelSize = new Dimension(PanelWidth,PanelHeight);
		
		// The focus rectangle at (1,14) is 4 pixels larger than the picker at (3,16), which puts
		// it 2 pixels outside on every side.
		FocusRectX = 1;
		FocusRectY = 14;
		FocusRectWidth = PickerSize + 4;
		FocusRectHeight = PickerSize + 4;
		FocusStroke = new BasicStroke(1f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,10.0f,new float[] {4.0f, 4.0f}, 0.0f);
		
		// With size 200 and zone 10, the centres are 5, 100 and 195, and the spans are 0..10,
		// 95..105 and 190..200.
		DrawZone0 = ZoneSize / 2;
		DrawZone1 = PickerCentre;
		DrawZone2 = PickerSize - ZoneSize / 2;

		DrawZone0Area = new Point(DrawZone0 - ZoneSize / 2,DrawZone0 + ZoneSize / 2);
		DrawZone1Area = new Point(DrawZone1 - ZoneSize / 2,DrawZone1 + ZoneSize / 2);
		DrawZone2Area = new Point(DrawZone2 - ZoneSize / 2,DrawZone2 + ZoneSize / 2);
		// The gaps become 11..94 and 106..189, each with a scale size of 84.
		DrawZone01RangeSize = DrawZone1Area.x - 1 - DrawZone0Area.y;
		DrawZone01RangeOffset = DrawZone0Area.y + 1;
		DrawZone01Range = new Point(DrawZone0Area.y + 1,DrawZone1Area.x - 1);
		DrawZone12RangeSize = DrawZone2Area.x - 1 - DrawZone1Area.y;
		DrawZone12RangeOffset = DrawZone1Area.y + 1;
		DrawZone12Range = new Point(DrawZone1Area.y + 1,DrawZone2Area.x - 1);

		// Vertical X bands are full picker height, and horizontal Y bands are full picker width,
		// both shifted by the panel offsets.
		DrawZone0RectX = new Rectangle(DrawZone0Area.x + OffsetX,OffsetY,ZoneSize,PickerSize);
		DrawZone1RectX = new Rectangle(DrawZone1Area.x + OffsetX,OffsetY,ZoneSize,PickerSize);
		DrawZone2RectX = new Rectangle(DrawZone2Area.x + OffsetX,OffsetY,ZoneSize,PickerSize);
		DrawZone0RectY = new Rectangle(OffsetX,DrawZone0Area.x + OffsetY,PickerSize,ZoneSize);
		DrawZone1RectY = new Rectangle(OffsetX,DrawZone1Area.x + OffsetY,PickerSize,ZoneSize);
		DrawZone2RectY = new Rectangle(OffsetX,DrawZone2Area.x + OffsetY,PickerSize,ZoneSize);
		// the zone geometry is now known, so place the cursor properly
		CursorRect.setBounds(xToDraw(x) - CursorCentre,yToDraw(y) - CursorCentre,CursorSize,CursorSize);
	}

}
