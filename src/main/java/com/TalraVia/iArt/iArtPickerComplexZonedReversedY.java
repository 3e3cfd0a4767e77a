/*
 * Implements a picker whose vertical value runs from 0 to 100, split into seven exact points with
 * four linearly scaled ranges between them, and drawn with the Y axis reversed so that value 0
 * sits near the bottom. The constructor builds the layout in picker pixels from PickerSize,
 * ZoneSize and PickerCentre: first a centre and an area for each zone, then the pixel gaps between
 * areas, then one band rectangle per zone. yToDraw and drawToY convert between values and pixels
 * using those tables together with the matching value-side constants. Painting fills the zone
 * bands when no image is set, draws a crosshair cursor, and labels the cursor row with the X
 * amount as a percentage and the blend names for the current Y zone. The panel reports one fixed
 * size as its preferred, minimum and maximum size.
 */
package com.TalraVia.iArt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * This 2d picker includes (vertical) complex zones and zones,
 * and reverses the direction of the 'Y' axis.
 */
@SuppressWarnings("serial")
public class iArtPickerComplexZonedReversedY extends iArtPickerSimpleZonedReversedY {
   /**
    * Value-side Y scale with seven exact points at 0, 1, 25, 50, 75, 99 and 100; each snaps to a
    * zone centre, and the integers strictly between neighbouring points from 1 to 99 form the four
    * scaled ranges below.
    */
   protected static final int COMPLEX_ZONE_0 = 0;
   protected static final int COMPLEX_ZONE_1 = COMPLEX_ZONE_0 + 1;
   protected static final int COMPLEX_ZONE_2 = COMPLEX_ZONE_1 + 24;
   protected static final int COMPLEX_ZONE_3 = COMPLEX_ZONE_2 + 25;
   protected static final int COMPLEX_ZONE_4 = COMPLEX_ZONE_3 + 25;
   protected static final int COMPLEX_ZONE_5 = COMPLEX_ZONE_4 + 24;
   protected static final int COMPLEX_ZONE_6 = COMPLEX_ZONE_5 + 1;
   /**
    * For each range, SIZE is the upper point minus one minus the lower point and serves as the
    * scaling ratio term: 23 for 1-2, 24 for 2-3 and 3-4, and 23 for 4-5. OFFSET is the first value
    * inside the range, and the Point holds the inclusive first and last values, here 2 to 24.
    */
   protected static final double COMPLEX_ZONE_RANGE_1_2_SIZE = COMPLEX_ZONE_2 - 1 - COMPLEX_ZONE_1;
   protected static final int COMPLEX_ZONE_RANGE_1_2_OFFSET = COMPLEX_ZONE_1 + 1;
   protected static final Point COMPLEX_ZONE_RANGE_1_2 = new Point(COMPLEX_ZONE_RANGE_1_2_OFFSET,
                                                                   COMPLEX_ZONE_2 - 1);
   protected static final double COMPLEX_ZONE_RANGE_2_3_SIZE = COMPLEX_ZONE_3 - 1 - COMPLEX_ZONE_2;
   protected static final int COMPLEX_ZONE_RANGE_2_3_OFFSET = COMPLEX_ZONE_2 + 1;
   protected static final Point COMPLEX_ZONE_RANGE_2_3 = new Point(COMPLEX_ZONE_RANGE_2_3_OFFSET,
                                                                   COMPLEX_ZONE_3 - 1);
   protected static final double COMPLEX_ZONE_RANGE_3_4_SIZE = COMPLEX_ZONE_4 - 1 - COMPLEX_ZONE_3;
   protected static final int COMPLEX_ZONE_RANGE_3_4_OFFSET = COMPLEX_ZONE_3 + 1;
   protected static final Point COMPLEX_ZONE_RANGE_3_4 = new Point(COMPLEX_ZONE_RANGE_3_4_OFFSET,
                                                                   COMPLEX_ZONE_4 - 1);
   protected static final double COMPLEX_ZONE_RANGE_4_5_SIZE = COMPLEX_ZONE_5 - 1 - COMPLEX_ZONE_4;
   protected static final int COMPLEX_ZONE_RANGE_4_5_OFFSET = COMPLEX_ZONE_4 + 1;
   protected static final Point COMPLEX_ZONE_RANGE_4_5 = new Point(COMPLEX_ZONE_RANGE_4_5_OFFSET,
                                                                   COMPLEX_ZONE_5 - 1);

   /**
    * Picker-local pixel centres of the seven complex zones, without OffsetY and before the axis is
    * reversed, with one centre for each value constant.
    */
   protected int ComplexDrawZone0, ComplexDrawZone1, ComplexDrawZone2, ComplexDrawZone3,
                 ComplexDrawZone4, ComplexDrawZone5, ComplexDrawZone6;
   /**
    * Inclusive pixel extent of each zone, packed as start in x and end in y, running from centre
    * minus ZoneSize / 2 to centre plus ZoneSize / 2. When ZoneSize is even, neighbouring areas
    * such as zones 0 and 1 share the edge pixel ZoneSize.
    */
   protected Point ComplexDrawZone0Area, ComplexDrawZone1Area, ComplexDrawZone2Area, ComplexDrawZone3Area, 
                   ComplexDrawZone4Area, ComplexDrawZone5Area, ComplexDrawZone6Area;
   /**
    * Pixel-side counterparts of the range constants, one set per gap between two zone areas. SIZE
    * is the gap end minus its start, OFFSET is the first pixel after the lower area, and the Point
    * holds the inclusive first and last pixels.
    */
   protected double ComplexDrawZone12RangeSize;
   protected int ComplexDrawZone12RangeOffset;
   protected Point ComplexDrawZone12Range;
   protected double ComplexDrawZone23RangeSize;
   protected int ComplexDrawZone23RangeOffset;
   protected Point ComplexDrawZone23Range;
   protected double ComplexDrawZone34RangeSize;
   protected int ComplexDrawZone34RangeOffset;
   protected Point ComplexDrawZone34Range;
   protected double ComplexDrawZone45RangeSize;
   protected int ComplexDrawZone45RangeOffset;
   protected Point ComplexDrawZone45Range;

   /**
    * Full-width horizontal bands, one per complex zone, each starting at its area start plus
    * OffsetY and ZoneSize tall. paintPickerBackground fills them when no image is set.
    */
   protected Rectangle ComplexDrawZone0RectY, ComplexDrawZone1RectY, ComplexDrawZone2RectY,
                       ComplexDrawZone3RectY,ComplexDrawZone4RectY, ComplexDrawZone5RectY,
                       ComplexDrawZone6RectY;
   /**
    * Fixed ends of the cursor lines. The horizontal line spans twice the picker width plus 14
    * pixels, reaching into the label area, and the vertical line spans the picker height.
    */
   protected int CrosshairX0, CrosshairX1, CrosshairY0, CrosshairY1;


   /**
    * Builds the tables in dependency order: centres first, then areas from the centres, then gap
    * ranges from the areas, then bands from the areas. The cursor is placed last because yToDraw
    * reads all of these tables.
    */
   public iArtPickerComplexZonedReversedY(iArt newApp, int newSize, int newZoneSize,
                                          Color newZoneColour, String newLabelX,
                                          String newLabelY, BufferedImage newPickerOnImage,
                                          BufferedImage newPickerOffImage) {
      super(newApp, newSize, newZoneSize, newZoneColour, newLabelX, newLabelY,
            newPickerOnImage, newPickerOffImage);

      // The width allows for roughly two pickers plus 10 pixels, which leaves room to the right of
      // the picker where drawText writes the labels; the height covers only the picker and its
      // offset.
      PanelWidth = ((PickerSize + OffsetX + 3) + 1) * 2 + 10;
      PanelHeight = (PickerSize + OffsetY + 3) + 1;
      PanelSize = new Dimension(PanelWidth, PanelHeight);

      FocusRectX = 1;
      FocusRectY = 14;
      // The focus outline spans the same doubled width, so it encloses both the picker and the
      // label area.
      FocusRectWidth = PickerSize * 2 + 10 + 8;
      FocusRectHeight = PickerSize + 4;

      // Crosshair line end points.
      CrosshairX0 = PickerRect.x;
      // The horizontal reach covers twice the picker width plus 14 pixels, matching the doubled
      // panel width.
      CrosshairX1 = PickerRect.x + PickerRect.width * 2 + 10 + 4;
      CrosshairY0 = PickerRect.y;
      CrosshairY1 = PickerRect.y + PickerRect.height;

      // Centre points of the complex zones
      ComplexDrawZone0 = ZoneSize / 2;
      ComplexDrawZone1 = ZoneSize / 2 + ZoneSize;
      // Zone 2 sits midway between 2 * ZoneSize, where zone 1's band ends, and PickerCentre -
      // ZoneSize / 2, where zone 3's band begins. Zone 4 is placed the same way between zone 3 and
      // zone 5. For example, with PickerSize 200, ZoneSize 10 and PickerCentre 100, the centres
      // are 5, 15, 57, 100, 142, 185 and 195.
      ComplexDrawZone2 = ((PickerCentre - (2 * ZoneSize)) - (ZoneSize / 2)) / 2 + 2 * ZoneSize;
      ComplexDrawZone3 = PickerCentre;
      ComplexDrawZone4 = (PickerSize - (2 * ZoneSize) - (PickerCentre + ZoneSize / 2)) / 2 +
                          (PickerCentre + ZoneSize / 2);
      ComplexDrawZone5 = PickerSize - ZoneSize / 2 - ZoneSize;
      ComplexDrawZone6 = PickerSize - ZoneSize / 2;

      ComplexDrawZone0Area = new Point(ComplexDrawZone0 - ZoneSize / 2, ComplexDrawZone0 + ZoneSize / 2);
      ComplexDrawZone1Area = new Point(ComplexDrawZone1 - ZoneSize / 2, ComplexDrawZone1 + ZoneSize / 2);
      ComplexDrawZone2Area = new Point(ComplexDrawZone2 - ZoneSize / 2, ComplexDrawZone2 + ZoneSize / 2);
      ComplexDrawZone3Area = new Point(ComplexDrawZone3 - ZoneSize / 2, ComplexDrawZone3 + ZoneSize / 2);
      ComplexDrawZone4Area = new Point(ComplexDrawZone4 - ZoneSize / 2, ComplexDrawZone4 + ZoneSize / 2);
      ComplexDrawZone5Area = new Point(ComplexDrawZone5 - ZoneSize / 2, ComplexDrawZone5 + ZoneSize / 2);
      ComplexDrawZone6Area = new Point(ComplexDrawZone6 - ZoneSize / 2, ComplexDrawZone6 + ZoneSize / 2);

      // With the example sizes, the gaps run from 21 to 51 (size 31), 63 to 94 (32), 106 to 136
      // (31) and 148 to 179 (32).
      ComplexDrawZone12RangeSize = ComplexDrawZone2Area.x - 1 - ComplexDrawZone1Area.y;
      ComplexDrawZone12RangeOffset = ComplexDrawZone1Area.y + 1;
      ComplexDrawZone12Range = new Point(ComplexDrawZone1Area.y + 1, ComplexDrawZone2Area.x - 1);

      ComplexDrawZone23RangeSize = ComplexDrawZone3Area.x - 1 - ComplexDrawZone2Area.y;
      ComplexDrawZone23RangeOffset = ComplexDrawZone2Area.y + 1;
      ComplexDrawZone23Range = new Point(ComplexDrawZone2Area.y + 1, ComplexDrawZone3Area.x - 1);

      ComplexDrawZone34RangeSize = ComplexDrawZone4Area.x - 1 - ComplexDrawZone3Area.y;
      ComplexDrawZone34RangeOffset = ComplexDrawZone3Area.y + 1;
      ComplexDrawZone34Range = new Point(ComplexDrawZone3Area.y + 1, ComplexDrawZone4Area.x - 1);

      ComplexDrawZone45RangeSize = ComplexDrawZone5Area.x - 1 - ComplexDrawZone4Area.y;
      ComplexDrawZone45RangeOffset = ComplexDrawZone4Area.y + 1;
      ComplexDrawZone45Range = new Point(ComplexDrawZone4Area.y + 1, ComplexDrawZone5Area.x - 1);

      // Determine the 'Y' rectangles.
      ComplexDrawZone0RectY = new Rectangle(OffsetX, ComplexDrawZone0Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone1RectY = new Rectangle(OffsetX, ComplexDrawZone1Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone2RectY = new Rectangle(OffsetX, ComplexDrawZone2Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone3RectY = new Rectangle(OffsetX, ComplexDrawZone3Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone4RectY = new Rectangle(OffsetX, ComplexDrawZone4Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone5RectY = new Rectangle(OffsetX, ComplexDrawZone5Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      ComplexDrawZone6RectY = new Rectangle(OffsetX, ComplexDrawZone6Area.x + OffsetY,
                                            PickerSize, ZoneSize);
      // All simple and complex zones have now been defined.

      CursorRect.setBounds(xToDraw(x) - CursorCentre, yToDraw(y) - CursorCentre, CursorSize, CursorSize);
   }

   // Methods used to keep drawToX(int) and drawToY(int) unaffected if the direction of an axis changes.
   @Override
   protected int yToDraw(int newY) {
      // An exact zone value snaps to its zone's centre pixel. A value inside a range is shifted to
      // start at zero, multiplied by the pixel gap size over the value range size, rounded by
      // adding 0.5 before truncating, and then shifted to the gap's first pixel.
      if (newY == COMPLEX_ZONE_0) {
         newY = ComplexDrawZone0;
      } else if (newY == COMPLEX_ZONE_1) {
         newY = ComplexDrawZone1;
      } else if (newY == COMPLEX_ZONE_2) {
         newY = ComplexDrawZone2;
      } else if (newY == COMPLEX_ZONE_3) {
         newY = ComplexDrawZone3;
      } else if (newY == COMPLEX_ZONE_4) {
         newY = ComplexDrawZone4;
      } else if (newY == COMPLEX_ZONE_5) {
         newY = ComplexDrawZone5;
      } else if (newY == COMPLEX_ZONE_6) {
         newY = ComplexDrawZone6;
      } else if (newY >= COMPLEX_ZONE_RANGE_1_2.x && newY <= COMPLEX_ZONE_RANGE_1_2.y) {
         // Example with the sizes above: y 10 is in range 1-2, so (10 - 2) * 31 / 23 + 0.5 =
         // 11.28, which truncates to 11, and adding 21 gives pixel 32 before reversal.
         newY = newY - COMPLEX_ZONE_RANGE_1_2_OFFSET;
         newY = (int)((ComplexDrawZone12RangeSize / COMPLEX_ZONE_RANGE_1_2_SIZE) * newY + 0.5);
         newY += ComplexDrawZone12RangeOffset;
      } else if (newY >= COMPLEX_ZONE_RANGE_2_3.x && newY <= COMPLEX_ZONE_RANGE_2_3.y) {
         newY = newY - COMPLEX_ZONE_RANGE_2_3_OFFSET;
         newY = (int)((ComplexDrawZone23RangeSize / COMPLEX_ZONE_RANGE_2_3_SIZE) * newY + 0.5);
         newY += ComplexDrawZone23RangeOffset;
      } else if (newY >= COMPLEX_ZONE_RANGE_3_4.x && newY <= COMPLEX_ZONE_RANGE_3_4.y) {
         newY = newY - COMPLEX_ZONE_RANGE_3_4_OFFSET;
         newY = (int)((ComplexDrawZone34RangeSize / COMPLEX_ZONE_RANGE_3_4_SIZE) * newY + 0.5);
         newY += ComplexDrawZone34RangeOffset;
      } else {
         // Any value not matched above reaches this branch. That covers 76 to 98, but also values
         // outside 0 to 100, which are extrapolated with the 4-5 factor.
         newY = newY - COMPLEX_ZONE_RANGE_4_5_OFFSET;
         newY = (int)((ComplexDrawZone45RangeSize / COMPLEX_ZONE_RANGE_4_5_SIZE) * newY + 0.5);
         newY += ComplexDrawZone45RangeOffset;
      }
      // Reverses the axis so value 0 ends up near the bottom: pixel 32 from the example becomes
      // 168, and OffsetY then moves it into panel coordinates.
      newY = PickerSize - newY;

      newY += OffsetY;

      return newY;
   }
   @Override
   protected int drawToY(int newDrawY) {
      // Works on the unreversed layout. Zone areas are tested before gaps, so any pixel inside a
      // band snaps to that zone's exact value. Gap pixels are scaled back with the ratio inverted.
      newDrawY -= OffsetY;
      // Lower zones are tested first, so a pixel on an edge shared by two areas maps to the
      // lower-numbered zone.
      if (newDrawY >= ComplexDrawZone0Area.x && newDrawY <= ComplexDrawZone0Area.y) {
         newDrawY = COMPLEX_ZONE_0;
      } else if (newDrawY >= ComplexDrawZone1Area.x && newDrawY <= ComplexDrawZone1Area.y) {
         newDrawY = COMPLEX_ZONE_1;
      } else if (newDrawY >= ComplexDrawZone2Area.x && newDrawY <= ComplexDrawZone2Area.y) {
         newDrawY = COMPLEX_ZONE_2;
      } else if (newDrawY >= ComplexDrawZone3Area.x && newDrawY <= ComplexDrawZone3Area.y) {
         newDrawY = COMPLEX_ZONE_3;
      } else if (newDrawY >= ComplexDrawZone4Area.x && newDrawY <= ComplexDrawZone4Area.y) {
         newDrawY = COMPLEX_ZONE_4;
      } else if (newDrawY >= ComplexDrawZone5Area.x && newDrawY <= ComplexDrawZone5Area.y) {
         newDrawY = COMPLEX_ZONE_5;
      } else if (newDrawY >= ComplexDrawZone6Area.x && newDrawY <= ComplexDrawZone6Area.y) {
         newDrawY = COMPLEX_ZONE_6;
      } else if (newDrawY >= ComplexDrawZone12Range.x && newDrawY <= ComplexDrawZone12Range.y) {
         newDrawY = newDrawY - ComplexDrawZone12RangeOffset;
         newDrawY = (int)((COMPLEX_ZONE_RANGE_1_2_SIZE / ComplexDrawZone12RangeSize) * newDrawY + 0.5);
         newDrawY += COMPLEX_ZONE_RANGE_1_2_OFFSET;
      } else if (newDrawY >= ComplexDrawZone23Range.x && newDrawY <= ComplexDrawZone23Range.y) {
         newDrawY = newDrawY - ComplexDrawZone23RangeOffset;
         newDrawY = (int)((COMPLEX_ZONE_RANGE_2_3_SIZE / ComplexDrawZone23RangeSize) * newDrawY + 0.5);
         newDrawY += COMPLEX_ZONE_RANGE_2_3_OFFSET;
      } else if (newDrawY >= ComplexDrawZone34Range.x && newDrawY <= ComplexDrawZone34Range.y) {
         newDrawY = newDrawY - ComplexDrawZone34RangeOffset;
         newDrawY = (int)((COMPLEX_ZONE_RANGE_3_4_SIZE / ComplexDrawZone34RangeSize) * newDrawY + 0.5);
         newDrawY += COMPLEX_ZONE_RANGE_3_4_OFFSET;
      } else {
         // Pixels outside every area and outside the first three gaps reach this branch, including
         // pixels above or below the picker. The clamp below bounds the result to 0 to 100.
         newDrawY = newDrawY - ComplexDrawZone45RangeOffset;
         newDrawY = (int)((COMPLEX_ZONE_RANGE_4_5_SIZE / ComplexDrawZone45RangeSize) * newDrawY + 0.5);
         newDrawY += COMPLEX_ZONE_RANGE_4_5_OFFSET;
      }
      newDrawY = Math.min(COMPLEX_ZONE_6, Math.max(COMPLEX_ZONE_0, newDrawY));

      // Here the value is reversed rather than the pixel, which undoes yToDraw's pixel reversal.
      // Example: pixel 168 falls in gap 148 to 179, so (168 - 148) * 23 / 32 + 0.5 truncates to
      // 14, adding 76 gives 90, and 100 - 90 returns the original 10.
      newDrawY = COMPLEX_ZONE_6 - newDrawY;

      return newDrawY;
   }

   /**
    * Labels the cursor row, where newY is the cursor centre. It first clears a background box 89
    * wide, then writes the X value as a percentage at newX + 1 and the blend name or names at newX
    * + 31. Exact zone values get one name on a 13-pixel box; values strictly between two zones get
    * both neighbours' names on two rows over a 26-pixel box. The box is light grey with dark grey
    * text when the picker neither has focus nor is hovered, and white with black text otherwise.
    */
   protected void drawText(Graphics2D g2d, int newX, int newY) {
      // Draw smaller text on platform 1.
      if (App != null && App.Config.Platform == iArtConfig.PLATFORM_OSX) {
         // Draws on a copy so the smaller font does not carry over to the caller's Graphics2D. The
         // same test at the end disposes only this copy, never the caller's object.
         g2d = (Graphics2D)g2d.create();

         Font gFont = g2d.getFont();
         g2d.setFont(gFont.deriveFont(gFont.getSize() - 2.0f));
      }

      String Amount = String.valueOf(x) + "%";
      String Blend1 = null, Blend2 = null;

      // Labels are chosen from the reversed value, so y 100 shows Pure Colour and y 0 shows
      // Greyscale.
      int yval = COMPLEX_ZONE_6 - y;

      if (yval == COMPLEX_ZONE_0) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         // This box starts 4 pixels above the centre instead of 6, and the text sits at +6, two
         // pixels lower than in the other single-name rows.
         g2d.fillRect(newX, newY - 4, 89, 13);
			
         Blend1 = "Pure Colour";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 6);
         g2d.drawString(Blend1, newX + 31, newY + 6);
      } else if (yval == COMPLEX_ZONE_1) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 6, 89, 13);

         Blend1 = "Dark Tint";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY + 4);
      } else if (yval > COMPLEX_ZONE_1 && yval < COMPLEX_ZONE_2) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         // In the two-row case the box covers newY - 12 to newY + 14, with the names at -2 and +10
         // and the amount between them at +4.
         g2d.fillRect(newX, newY - 12, 89, 26);

         Blend1 = "Dark Tint";
         Blend2 = "Light Tint";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY - 2);
         g2d.drawString(Blend2, newX + 31, newY + 10);
      } else if (yval == COMPLEX_ZONE_2) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 6, 89, 13);

         Blend1 = "Light Tint";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY + 4);
      } else if (yval > COMPLEX_ZONE_2 && yval < COMPLEX_ZONE_3) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 12, 89, 26);

         Blend1 = "Light Tint";
         Blend2 = "Replace";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY - 2);
         g2d.drawString(Blend2, newX + 31, newY + 10);
      } else if (yval == COMPLEX_ZONE_3) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 6, 89, 13);

         Blend1 = "Replace";

         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY + 4);
      } else if (yval > COMPLEX_ZONE_3 && yval < COMPLEX_ZONE_4) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 12, 89, 26);

         Blend1 = "Replace";
         Blend2 = "Darken";

         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY - 2);
         g2d.drawString(Blend2, newX + 31, newY + 10);
      } else if (yval == COMPLEX_ZONE_4) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 6, 89, 13);

         Blend1 = "Darken";

         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY + 4);
      } else if (yval > COMPLEX_ZONE_4 && yval < COMPLEX_ZONE_5) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 12, 89, 26);

         Blend1 = "Darken";
         Blend2 = "Pure White";

         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY - 2);
         g2d.drawString(Blend2, newX + 31, newY + 10);
      } else if (yval == COMPLEX_ZONE_5) {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         g2d.fillRect(newX, newY - 6, 89, 13);

         Blend1 = "Pure White";

         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 4);
         g2d.drawString(Blend1, newX + 31, newY + 4);
      } else {
         // Clear the text background.
         if (!isFocusOwner() && !MouseOver) {
            g2d.setColor(Color.LIGHT_GRAY);
         } else {
            g2d.setColor(Color.WHITE);
         }
         // Reached for yval 100 (y 0) and for any value outside 0 to 100. The box and text sit two
         // pixels higher than in the other single-name rows.
         g2d.fillRect(newX, newY - 8, 89, 13);

         Blend1 = "Greyscale";

         if (!isFocusOwner() && !MouseOver) {
            // If not focused and not hovered, draw faded.
            g2d.setColor(Color.DARK_GRAY);
         } else {
            g2d.setColor(Color.BLACK);
         }
         g2d.drawString(Amount, newX + 1, newY + 2);
         g2d.drawString(Blend1, newX + 31, newY + 2);
      }

      if (App != null && App.Config.Platform == iArtConfig.PLATFORM_OSX) {
         g2d.dispose();
      }
   }

   @Override
   protected void paintPickerBackground(Graphics2D g) {
      // If no image set.
      if (PickerImageOn == null) {
         // Paint zone colour.
         if (isEnabled()) {
            g.setColor(ZoneColour);
         } else {
            g.setColor(Color.LIGHT_GRAY);
         }

         // The X bands come from the superclass; the seven horizontal Y bands built in the
         // constructor are filled after them in the same colour, which is light grey when the
         // picker is disabled.
         g.fill(DrawZone0RectX);
         g.fill(DrawZone1RectX);
         g.fill(DrawZone2RectX);

         // Paint complex zones.
         g.fill(ComplexDrawZone0RectY);
         g.fill(ComplexDrawZone1RectY);
         g.fill(ComplexDrawZone2RectY);
         g.fill(ComplexDrawZone3RectY);
         g.fill(ComplexDrawZone4RectY);
         g.fill(ComplexDrawZone5RectY);
         g.fill(ComplexDrawZone6RectY);
      } else {
         // When an image is set, drawing is left entirely to the superclass and none of these
         // bands is filled here.
         super.paintPickerBackground(g);
      }
   }

   @Override
   protected void paintPickerCursor(Graphics2D g) {
      // The cursor colour depends only on focus, unlike drawText, which also reacts to hover.
      if (isFocusOwner()) {
         g.setColor(Color.BLACK);
      } else {
         g.setColor(Color.LIGHT_GRAY);
      }
      g.drawOval(CursorRect.x, CursorRect.y, CursorRect.width, CursorRect.height);
      // Both lines pass through the cursor centre, which is CursorRect offset by CursorCentre.
      // Their ends are fixed, so the horizontal line moves only vertically and the vertical line
      // only horizontally.
      g.drawLine(CrosshairX0, CursorRect.y + CursorCentre, CrosshairX1, CursorRect.y + CursorCentre);
      g.drawLine(CursorRect.x + CursorCentre, CrosshairY0, CursorRect.x + CursorCentre, CrosshairY1);

      // The label goes four pixels right of the picker on the cursor's row, so it follows only Y
      // movement.
      drawText(g, PickerRect.x + PickerRect.width + 4, CursorRect.y + CursorCentre);
   }

   // JComponent methods.

   @Override
   public Dimension getMaximumSize() {
      // Minimum, maximum and preferred sizes all return the same PanelSize, which fixes the
      // component at the size set in the constructor.
      return getPreferredSize();
   }
   @Override
   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
   @Override
   public Dimension getPreferredSize() {
      return PanelSize;
   }
}
