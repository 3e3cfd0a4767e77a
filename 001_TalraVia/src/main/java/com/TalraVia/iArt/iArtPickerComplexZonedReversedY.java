package com.TalraVia.iArt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/*------------------------------------------------------------------------------
 * Class: iArtPickerComplexZonedReversedY
 *------------------------------------------------------------------------------
 * Purpose: Provides components for picking colours
 *----------------------------------------------------------------------------*/

public class iArtPickerComplexZonedReversedY extends iArtPickerSimpleZonedReversedY {

    // Y (vertical) picker complex zones (drawing coordinates)
    protected static final Point COMPLEX_ZONE_RANGE_1_2 = new Point(2, 24);       // +1-23 from zone 1 to 2
    /**
     * These bounds are compared with colour values 0 to 100 in yToDraw, not with pixels. The
     * values 25, 50 and 75 fall outside every range because they are fixed stops. The divisors 23
     * and 24 used later are the number of values in each range.
     */
    protected static final Point COMPLEX_ZONE_RANGE_2_3 = new Point(26, 49);      // +1-24 from zone 2 to 3
    protected static final Point COMPLEX_ZONE_RANGE_3_4 = new Point(51, 74);      // +1-24 from zone 3 to 4
    protected static final Point COMPLEX_ZONE_RANGE_4_5 = new Point(76, 98);      // +1-23 from zone 4 to 5
    
    // Complex Y (vertical) picker zones (drawing coordinates)
    protected int ComplexDrawZone0;		// Picker zone 0 (pure colour)
    protected int ComplexDrawZone1;		// Picker zone 1 (dark tint)
    protected int ComplexDrawZone2;		// Picker zone 2 (light tint)
    protected int ComplexDrawZone3;		// Picker zone 3 (pure replace)
    protected int ComplexDrawZone4;		// Picker zone 4 (darken)
    protected int ComplexDrawZone5;		// Picker zone 5 (pure white)
    protected int ComplexDrawZone6;		// Picker zone 6 (grayscale)

    // Complex Y (vertical) picker zone limits (drawing coordinates)
    protected Point ComplexDrawZone0Area;		// Picker zone 0 (pure colour)
    protected Point ComplexDrawZone1Area;		// Picker zone 1 (dark tint)
    protected Point ComplexDrawZone2Area;		// Picker zone 2 (light tint)
    protected Point ComplexDrawZone3Area;		// Picker zone 3 (pure replace)
    protected Point ComplexDrawZone4Area;		// Picker zone 4 (darken)
    protected Point ComplexDrawZone5Area;		// Picker zone 5 (pure white)
    protected Point ComplexDrawZone6Area;		// Picker zone 6 (grayscale)

    // Complex Y (vertical) picker range info (drawing coordinates)
    protected double ComplexDrawZone12RangeSize;	// Range size from zone 1 to 2
    /**
     * The offset is always the first pixel of its range, so position minus offset counts up from 0
     * inside the range.
     */
    protected int ComplexDrawZone12RangeOffset;		// Range offset on the picker (add to calculated relative offset from zones)
    protected Point ComplexDrawZone12Range;         // Range on the picker from zone 1 to 2

    protected double ComplexDrawZone23RangeSize;	// Range size from zone 2 to 3
    protected int ComplexDrawZone23RangeOffset;		// Range offset on the picker (add to calculated relative offset from zones)
    protected Point ComplexDrawZone23Range;         // Range on the picker from zone 2 to 3

    protected double ComplexDrawZone34RangeSize;	// Range size from zone 3 to 4
    protected int ComplexDrawZone34RangeOffset;		// Range offset on the picker (add to calculated relative offset from zones)
    protected Point ComplexDrawZone34Range;         // Range on the picker from zone 3 to 4

    protected double ComplexDrawZone45RangeSize;	// Range size from zone 4 to 5
    protected int ComplexDrawZone45RangeOffset;		// Range offset on the picker (add to calculated relative offset from zones)
    protected Point ComplexDrawZone45Range;         // Range on the picker from zone 4 to 5

    // Complex Y (vertical) picker zone rectangles (drawing coordinates)
    protected Rectangle ComplexDrawZone0RectY;		// Picker zone 0 rectangle (pure colour)
    protected Rectangle ComplexDrawZone1RectY;		// Picker zone 1 rectangle (dark tint)
    protected Rectangle ComplexDrawZone2RectY;		// Picker zone 2 rectangle (light tint)
    protected Rectangle ComplexDrawZone3RectY;		// Picker zone 3 rectangle (pure replace)
    protected Rectangle ComplexDrawZone4RectY;		// Picker zone 4 rectangle (darken)
    protected Rectangle ComplexDrawZone5RectY;		// Picker zone 5 rectangle (pure white)
    protected Rectangle ComplexDrawZone6RectY;		// Picker zone 6 rectangle (grayscale)

    // Crosshairs
    protected int CrosshairX0;			// Start of horizontal crosshair line (drawing coordinates)
    protected int CrosshairX1;			// End of horizontal crosshair line (drawing coordinates)
    protected int CrosshairY0;			// Start of vertical crosshair line (drawing coordinate)
    protected int CrosshairY1;			// End of vertical crosshair line (drawing coordinate)



    // Convert Y value to draw coordinates
	protected final int yToDraw(int value0) {
        // Maps a colour value to a pixel. The seven stops (0, 1, 25, 50, 75, 99 and 100) land on
        // zone centres, and the values between two stops are spread across the gap between their
        // zone areas. A value that matches nothing, including one below 0 or above 100, falls to
        // the last branch and is extrapolated from the zone 4 to 5 range.
        int value1;

        // Determine which y zone we're in
		if (value0 == 0) value1 = ComplexDrawZone0;
		else if (value0 == 1) value1 = ComplexDrawZone1;
		else if (value0 == 25) value1 = ComplexDrawZone2;
		else if (value0 == 50) value1 = ComplexDrawZone3;
		else if (value0 == 75) value1 = ComplexDrawZone4;
		else if (value0 == 99) value1 = ComplexDrawZone5;
		else if (value0 == 100) value1 = ComplexDrawZone6;

        // Determine which range between the y zones we're in and scale to fit
        else if ((value0 >= COMPLEX_ZONE_RANGE_1_2.x) && (value0 <= COMPLEX_ZONE_RANGE_1_2.y))
            value1 = (int) ((ComplexDrawZone12RangeSize / 23) * (value0-2) + 0.5)
                     + ComplexDrawZone12RangeOffset;
        else if ((value0 >= COMPLEX_ZONE_RANGE_2_3.x) && (value0 <= COMPLEX_ZONE_RANGE_2_3.y))
            value1 = (int) ((ComplexDrawZone23RangeSize / 24) * (value0-26) + 0.5)
                     + ComplexDrawZone23RangeOffset;
        else if ((value0 >= COMPLEX_ZONE_RANGE_3_4.x) && (value0 <= COMPLEX_ZONE_RANGE_3_4.y))
            value1 = (int) ((ComplexDrawZone34RangeSize / 24) * (value0-51) + 0.5)
                     + ComplexDrawZone34RangeOffset;
		else
            value1 = (int) ((ComplexDrawZone45RangeSize / 23) * (value0-76) + 0.5)
                     + ComplexDrawZone45RangeOffset;
		
        // The pixel is flipped within the picker, so value 0, whose zone sits at the top, is drawn
        // near the bottom at PickerSize - ComplexDrawZone0 + OffsetY.
        return (PickerSize - value1 + OffsetY);
        		// (reversed)
    }



    // Convert Y draw value to colour coordinates
	protected final int drawToY(int value0) {
        // Maps a pixel back to a colour value. The position is compared with the unflipped zone
        // pixels, and the result itself is flipped to 100 - value at the end.
        int value1;

        // Determine which y zone we're in
		value0 -= OffsetY;
		// Areas are tested before ranges and in stop order, so a pixel shared by two touching
		// areas takes the earlier stop. With ZoneSize 10, areas 0 and 1 are 0..10 and 10..20, and
		// pixel 10 gives 0. With ZoneSize 9 they are 0..8 and 9..17 and share nothing.
		if ((value0 >= ComplexDrawZone0Area.x) && (value0 <= ComplexDrawZone0Area.y))
			value1 = 0;
        else if ((value0 >= ComplexDrawZone1Area.x) && (value0 <= ComplexDrawZone1Area.y))
			value1 = 1;
        else if ((value0 >= ComplexDrawZone2Area.x) && (value0 <= ComplexDrawZone2Area.y))
			value1 = 25;
        else if ((value0 >= ComplexDrawZone3Area.x) && (value0 <= ComplexDrawZone3Area.y))
			value1 = 50;
        else if ((value0 >= ComplexDrawZone4Area.x) && (value0 <= ComplexDrawZone4Area.y))
			value1 = 75;
        else if ((value0 >= ComplexDrawZone5Area.x) && (value0 <= ComplexDrawZone5Area.y))
			value1 = 99;
        else if ((value0 >= ComplexDrawZone6Area.x) && (value0 <= ComplexDrawZone6Area.y))
			value1 = 100;

        // Otherwise we must be in one of the ranges
		else if ((value0 >= ComplexDrawZone12Range.x) && (value0 <= ComplexDrawZone12Range.y)) {
            value0 -= ComplexDrawZone12RangeOffset;                         // offset value
            // Pixels in a range scale to steps as 23 per RangeSize. For a range of 21..51 (size
            // 31), pixel 36 gives 2 + (int)(11.13 + 0.5) = 13, and pixel 51 gives 24. A RangeSize
            // of 0 makes this 0/0, which is NaN and casts to 0.
            value1 = 2 + (int) ((23 / ComplexDrawZone12RangeSize * value0) + 0.5);
        } else if ((value0 >= ComplexDrawZone23Range.x) && (value0 <= ComplexDrawZone23Range.y)) {
            value0 -= ComplexDrawZone23RangeOffset;                         // offset value
            value1 = 26 + (int) ((24 / ComplexDrawZone23RangeSize * value0) + 0.5);
        } else if ((value0 >= ComplexDrawZone34Range.x) && (value0 <= ComplexDrawZone34Range.y)) {
            value0 -= ComplexDrawZone34RangeOffset;                         // offset value
            value1 = 51 + (int) ((24 / ComplexDrawZone34RangeSize * value0) + 0.5);
        } else {
            value0 -= ComplexDrawZone45RangeOffset;                         // offset value
            // This branch also takes any pixel outside every zone and range, such as one above or
            // below the picker. The clamp that follows holds the result to 0..100 before it is
            // flipped.
            value1 = 76 + (int) ((23 / ComplexDrawZone45RangeSize * value0) + 0.5);
        }
		
		// Reverse the Y colour range
        value1 = 100 - Math.min(100, Math.max(0, value1));
        return (value1);
    }


 
    // Draw the colour text label
	protected final void drawText(Graphics2D g2, int x0, int y0) {
        // The label is chosen from 100 - y. A stop gets one name in a box 13 pixels high. A value
        // between two stops gets both neighbouring names on two lines in a box 26 pixels high. x
        // is shown as a percentage at x0+1, and names start at x0+31. Colours are dimmed only when
        // the picker has neither focus nor the mouse over it.
        String text1, text2;
        String text = String.valueOf(x) + "%";
        text1 = null;
        text2 = null;

        // ------------------------------
        // Determine which zone we're in and set up the text labels
        // ------------------------------

		if (100 - y == 0) {
			text1 = "Pure Colour";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-4, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+6);
            g2.drawString(text1, x0+31, y0+6);

		} else if (100 - y == 1) {
			text1 = "Dark Tint";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-6, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0+4);

		} else if (100 - y > 1  &&  100 - y < 25) {
			text1 = "Dark Tint";
			text2 = "Light Tint";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-12, 89, 26);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0-2);
            g2.drawString(text2, x0+31, y0+10);

		} else if (100 - y == 25) {
			text1 = "Light Tint";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-6, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0+4);

		} else if (100 - y > 25  &&  100 - y < 50) {
			text1 = "Light Tint";
			text2 = "Replace";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-12, 89, 26);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0-2);
            g2.drawString(text2, x0+31, y0+10);

		} else if (100 - y == 50) {
			text1 = "Replace";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-6, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0+4);

		} else if (100 - y > 50  &&  100 - y < 75) {
			text1 = "Replace";
			text2 = "Darken";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-12, 89, 26);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0-2);
            g2.drawString(text2, x0+31, y0+10);

		} else if (100 - y == 75) {
			text1 = "Darken";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-6, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0+4);

		} else if (100 - y > 75  &&  100 - y < 99) {
			text1 = "Darken";
			text2 = "Pure White";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-12, 89, 26);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0-2);
            g2.drawString(text2, x0+31, y0+10);

	    } else if (100 - y == 99) {
			text1 = "Pure White";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-6, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+4);
            g2.drawString(text1, x0+31, y0+4);

		} else {
			// Reached for 100 - y equal to 100 and for any value outside 0 to 100.
			text1 = "Greyscale";
            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.LIGHT_GRAY);
            } else {
                g2.setColor(Color.WHITE);
            }
            g2.fillRect(x0, y0-8, 89, 13);

            if (!isFocusOwner() && !MouseOver) {
                g2.setColor(Color.DARK_GRAY);
            } else {
                g2.setColor(Color.BLACK);
            }
            g2.drawString(text, x0+1, y0+2);
            g2.drawString(text1, x0+31, y0+2);
		}
        // ------------------------------
	}



    // Paint the picker background
    protected final void paintPickerBackground(Graphics2D g2) {
        // The zone bands are drawn as flat rectangles only when there is no on-image. They use
        // ZoneColour when enabled and light gray when disabled.
        if (PickerImageOn == null) { // If there is no background image specified,
                                     // draw the picker using rectangles of colour..

            // Set colour to draw picker zones with
            if (isEnabled()) {
                g2.setColor(ZoneColour);
            } else {
                g2.setColor(Color.LIGHT_GRAY);
            }

            // X (horizontal) colour variance zones
            g2.fill(DrawZone0RectX);
            g2.fill(DrawZone1RectX);
            g2.fill(DrawZone2RectX);

            // Y (vertical) colour variance zones (complex)
            g2.fill(ComplexDrawZone0RectY);       // Pure colour zone
            g2.fill(ComplexDrawZone1RectY);       // Dark tint zone
            g2.fill(ComplexDrawZone2RectY);       // Light tint zone
            g2.fill(ComplexDrawZone3RectY);       // Replace zone
            g2.fill(ComplexDrawZone4RectY);       // Darken zone
            g2.fill(ComplexDrawZone5RectY);       // Pure white zone
            g2.fill(ComplexDrawZone6RectY);       // Grayscale colour zone

        } else { // Otherwise, let the superclass draw the background image
            super.paintPickerBackground(g2);
        }
    }



    // Paint the picker cursor
    protected final void paintPickerCursor(Graphics2D g2) {

        // Set the cursor colour
        if (isFocusOwner()) {
            g2.setColor(Color.BLACK);
        } else {
            g2.setColor(Color.LIGHT_GRAY);
        }

        // Draw the circle & crosshairs around the centre
        g2.drawOval(CursorRect.x,
                    CursorRect.y,
                    CursorRect.width,
                    CursorRect.height);

        // The horizontal line runs from the left edge of the picker past its right edge into the
        // label area, so it ends at CrosshairX1 and not at the picker edge.
        g2.drawLine(CrosshairX0,
                    CursorRect.y + CursorCentre,
                    CrosshairX1,
                    CursorRect.y + CursorCentre);

        // drawText runs after both lines, so its filled box paints over the crosshair where the
        // label sits.
        g2.drawLine(CursorRect.x + CursorCentre,
                    CrosshairY0,
                    CursorRect.x + CursorCentre,
                    CrosshairY1);

		// Draw the colour text label
        drawText(g2, PickerRect.x + PickerRect.width + 4, CursorRect.y + CursorCentre);
    }
	

	
    // Constructor (picker size, zone size, default colour, name, tip text, on & off background images)
    public iArtPickerComplexZonedReversedY(int psize, int zsize, Color dc, String n, String t, BufferedImage pon, BufferedImage poff) {
		// Every field read below (PickerSize, ZoneSize, PickerCentre, OffsetX, OffsetY,
		// PickerRect, CursorRect) must be usable once this call returns.
		super(psize, zsize, dc, n, t, pon, poff);

        // Recalculate the panel size
        PanelWidth = ((PickerSize + OffsetX + 3 + 1) * 2) + 10;    // Add crosshair widths (and some border to the image width)
        PanelHeight = PickerSize + OffsetY + 3 + 1;                // Add crosshair widths and picker offset to the direction height
        // The width is doubled plus 10 to leave room right of the picker for the label, which
        // drawText places at PickerRect.x + width + 4 with a box 89 wide. PickerSize 100 with
        // OffsetX 0 gives (100 + 0 + 4) * 2 + 10 = 218.
        PanelSize = new Dimension(PanelWidth, PanelHeight);

        // Recalculate the picker focus ring size
        FocusRectX = 1;                 // Picker focus ring X axis offset
        FocusRectY = 14;                // Picker focus ring Y axis offset
        // The focus ring spans both the picker and the label area beside it.
        FocusRectWidth = PickerSize * 2 + 10 + 8;
        FocusRectHeight = PickerSize + 4;
        
        // Recalculate the crosshair drawing positions
        CrosshairX0 = PickerRect.x;
        // This reaches past the picker across the label area, matching the focus ring width.
        CrosshairX1 = PickerRect.x + PickerRect.width * 2 + 10 + 4;
        CrosshairY0 = PickerRect.y; 
        CrosshairY1= PickerRect.y + PickerRect.height;

        // Calculate the picker zone centres
        ComplexDrawZone0 = ZoneSize / 2;                                    // Pure colour
        ComplexDrawZone1 = ZoneSize / 2 + ZoneSize;                         // Dark tint
        // Zone 2 is centred halfway between ZoneSize * 2 and the top of zone 3's area
        // (PickerCentre - ZoneSize / 2). With PickerSize 200, PickerCentre 100 and ZoneSize 10,
        // that is (100 - 20 - 5) / 2 + 20 = 57.
        ComplexDrawZone2 = (PickerCentre - ZoneSize * 2 - ZoneSize / 2
                            ) / 2 + (ZoneSize * 2);                         // Light tint
        ComplexDrawZone3 = PickerCentre;                                    // Replace
        // Zone 4 mirrors zone 2. It is centred halfway between the bottom of zone 3's area and
        // PickerSize - ZoneSize * 2. With the same numbers, that is (200 - 20 - 105) / 2 + 105 =
        // 142.
        ComplexDrawZone4 = (PickerSize - ZoneSize * 2 - (PickerCentre + ZoneSize / 2)
                            ) / 2 + (PickerCentre + ZoneSize / 2);          // Darken
        // Zones 5 and 6 sit one ZoneSize apart at the bottom, like zones 0 and 1 at the top. With
        // an even ZoneSize their areas share a boundary pixel.
        ComplexDrawZone5 = PickerSize - ZoneSize / 2 - ZoneSize;            // Pure white
        ComplexDrawZone6 = PickerSize - ZoneSize / 2;                       // Grayscale colour

        // Calculate picker zone size areas
        ComplexDrawZone0Area = new Point(ComplexDrawZone0 - ZoneSize / 2,      // Pure colour
                                         ComplexDrawZone0 + ZoneSize / 2);
        // Each area reaches ZoneSize / 2 either side of its centre, so it covers ZoneSize + 1
        // pixels for an even ZoneSize and ZoneSize pixels for an odd one.
        ComplexDrawZone1Area = new Point(ComplexDrawZone1 - ZoneSize / 2,      // Dark tint
                                         ComplexDrawZone1 + ZoneSize / 2);
        ComplexDrawZone2Area = new Point(ComplexDrawZone2 - ZoneSize / 2,      // Light tint
                                         ComplexDrawZone2 + ZoneSize / 2);
        ComplexDrawZone3Area = new Point(ComplexDrawZone3 - ZoneSize / 2,      // Replace
                                         ComplexDrawZone3 + ZoneSize / 2);
        ComplexDrawZone4Area = new Point(ComplexDrawZone4 - ZoneSize / 2,      // Darken
                                         ComplexDrawZone4 + ZoneSize / 2);
        ComplexDrawZone5Area = new Point(ComplexDrawZone5 - ZoneSize / 2,      // Pure white
                                         ComplexDrawZone5 + ZoneSize / 2);
        ComplexDrawZone6Area = new Point(ComplexDrawZone6 - ZoneSize / 2,      // Grayscale colour
                                         ComplexDrawZone6 + ZoneSize / 2);

        // Calculate the ranges from zone to zone
        ComplexDrawZone12RangeSize =
                ComplexDrawZone2Area.x - 1                  // get the sizes of the ranges between the draw zones
                - ComplexDrawZone1Area.y;
        // Each range is the strict gap between two neighbouring areas, and its size is its pixel
        // count. With zone 1's area ending at 20 and zone 2's starting at 52, the range is 21..51,
        // the size is 31 and the offset is 21. Where two areas touch, the size is 0 and the range
        // is empty.
        ComplexDrawZone12RangeOffset =
                ComplexDrawZone1Area.y + 1;                     // calculate offsets for drawing range inside the panel
        ComplexDrawZone12Range =
                new Point(ComplexDrawZone1Area.y + 1,           // range lies strictly between the two zone areas
                ComplexDrawZone2Area.x - 1);

        ComplexDrawZone23RangeSize =
                ComplexDrawZone3Area.x - 1                  // get the sizes of the ranges between the draw zones
                - ComplexDrawZone2Area.y;
        ComplexDrawZone23RangeOffset =
                ComplexDrawZone2Area.y + 1;                     // calculate offsets for drawing range inside the panel
        ComplexDrawZone23Range =
                new Point(ComplexDrawZone2Area.y + 1,           // range lies strictly between the two zone areas
                ComplexDrawZone3Area.x - 1);

        ComplexDrawZone34RangeSize =
                ComplexDrawZone4Area.x - 1                  // get the sizes of the ranges between the draw zones
                - ComplexDrawZone3Area.y;
        ComplexDrawZone34RangeOffset =
                ComplexDrawZone3Area.y + 1;                     // calculate offsets for drawing range inside the panel
        ComplexDrawZone34Range =
                new Point(ComplexDrawZone3Area.y + 1,           // range lies strictly between the two zone areas
                ComplexDrawZone4Area.x - 1);

        ComplexDrawZone45RangeSize =
                ComplexDrawZone5Area.x - 1                  // get the sizes of the ranges between the draw zones
                - ComplexDrawZone4Area.y;
        ComplexDrawZone45RangeOffset =
                ComplexDrawZone4Area.y + 1;                     // calculate offsets for drawing range inside the panel
        ComplexDrawZone45Range =
                new Point(ComplexDrawZone4Area.y + 1,           // range lies strictly between the two zone areas
                ComplexDrawZone5Area.x - 1);

        // Calculate the picker zone rectangles
        ComplexDrawZone0RectY = new Rectangle(OffsetX,                                  // Pure colour
                                       ComplexDrawZone0Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        // Every band spans the full picker width and is ZoneSize high, shifted down by OffsetY
        // like the cursor.
        ComplexDrawZone1RectY = new Rectangle(OffsetX,                                  // Dark tint
                                       ComplexDrawZone1Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        ComplexDrawZone2RectY = new Rectangle(OffsetX,                                  // Light tint
                                       ComplexDrawZone2Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        ComplexDrawZone3RectY = new Rectangle(OffsetX,                                  // Replace
                                       ComplexDrawZone3Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        ComplexDrawZone4RectY = new Rectangle(OffsetX,                                  // Darken
                                       ComplexDrawZone4Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        ComplexDrawZone5RectY = new Rectangle(OffsetX,                                  // Pure white
                                       ComplexDrawZone5Area.x + OffsetY,
                                       PickerSize, ZoneSize);
        // All zone, area and range fields must be set before the cursor is placed, because yToDraw
        // reads them.
        ComplexDrawZone6RectY = new Rectangle(OffsetX,                                  // Grayscale colour
                                       ComplexDrawZone6Area.x + OffsetY,
                                       PickerSize, ZoneSize);
												
        // Set the bounds of the cursor on the colour picker
        CursorRect.setBounds(xToDraw(x) - CursorCentre,
                             yToDraw(y) - CursorCentre,
                             CursorSize, CursorSize);

        // DEBUG
        System.out.println("Complex Zone Info:");
        System.out.println("ComplexDrawZone0: "+ComplexDrawZone0+"("+ComplexDrawZone0Area.x+", "+ComplexDrawZone0Area.y+")");
        System.out.println("ComplexDrawZone1: "+ComplexDrawZone1+"("+ComplexDrawZone1Area.x+", "+ComplexDrawZone1Area.y+")");
        System.out.println("ComplexDrawZone1-2: "+ComplexDrawZone12RangeSize+", "+ComplexDrawZone12RangeOffset+" ("+ComplexDrawZone12Range.x+", "+ComplexDrawZone12Range.y+")");
        System.out.println("ComplexDrawZone2: "+ComplexDrawZone2+"("+ComplexDrawZone2Area.x+", "+ComplexDrawZone2Area.y+")");
        System.out.println("ComplexDrawZone2-3: "+ComplexDrawZone23RangeSize+", "+ComplexDrawZone23RangeOffset+" ("+ComplexDrawZone23Range.x+", "+ComplexDrawZone23Range.y+")");
        System.out.println("ComplexDrawZone3: "+ComplexDrawZone3+"("+ComplexDrawZone3Area.x+", "+ComplexDrawZone3Area.y+")");
        System.out.println("ComplexDrawZone3-4: "+ComplexDrawZone34RangeSize+", "+ComplexDrawZone34RangeOffset+" ("+ComplexDrawZone34Range.x+", "+ComplexDrawZone34Range.y+")");
        System.out.println("ComplexDrawZone4: "+ComplexDrawZone4+"("+ComplexDrawZone4Area.x+", "+ComplexDrawZone4Area.y+")");
        System.out.println("ComplexDrawZone5-4: "+ComplexDrawZone45RangeSize+", "+ComplexDrawZone45RangeOffset+" ("+ComplexDrawZone45Range.x+", "+ComplexDrawZone45Range.y+")");
        System.out.println("ComplexDrawZone5: "+ComplexDrawZone5+"("+ComplexDrawZone5Area.x+", "+ComplexDrawZone5Area.y+")");
        System.out.println("ComplexDrawZone6: "+ComplexDrawZone6+"("+ComplexDrawZone6Area.x+", "+ComplexDrawZone6Area.y+")");
	}
    // Set the minimum, maximum and preferred sizes of the picker
	public final Dimension getMaximumSize() {
        // Minimum, maximum and preferred sizes are all PanelSize, so a layout cannot stretch or
        // shrink the picker.
        return getPreferredSize();
    }
	public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
	public final Dimension getPreferredSize() {
        return PanelSize;
    }
}
