package com.TalraVia.iArt.view.accessory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Colour picker with a hue ring drawn round the panel edge and a saturation/brightness box inside
 * it. The ring is a tenth of the panel height thick, and the whole image is rebuilt on every
 * resize.
 */
public class iArtColourPicker extends JPanel
{
	//------------------------------------------------------------------------------------------------------------
	// Class variables
	//------------------------------------------------------------------------------------------------------------

	private Color         ColVal=Color.BLACK; // Colour currently selected

	// Picker variables
	private float         BorderWidth=0F;     // The width of the border the picker is in
	private BufferedImage PickerImg;          // The colour picker

	private int           PickerWidth;        // Width and height of the picker
	private int PickerHeight;

	private int HueX=2;             // The x and y position of the hue and value counters
	private int HueY=2;
	private int ValueX=0;
	private int ValueY=0;

	//------------------------------------------------------------------------------------------------------------
	// Utility methods
	//------------------------------------------------------------------------------------------------------------

	// Detect whether this point is within the border or not
	protected final boolean inBorder(int x, int y)
	{
		// BorderWidth equals the panel height (see refresh), so every strip is 10% of the height
		// thick. For example, at height 100 the top strip covers y 0 to 9 and the bottom strip y
		// 90 to 99.
		if (y >= 0 && y < 0.1*BorderWidth) return true; // Top section
		if (y >= 0.9*BorderWidth && y < PickerHeight) return true; // Bottom section
		if (y >= 0.1*BorderWidth && y < 0.9*BorderWidth && x >= 0 && x < 0.1*BorderWidth) return true; // Left section
		if (y >= 0.1*BorderWidth && y < 0.9*BorderWidth && x >= PickerWidth-0.1*BorderWidth && x < PickerWidth) return true; // Right section

		return false; // Not within a section of the border
	}

	// Create the colour picker swatch
	protected final void createSwatch() {
		// Draw the border
		ConstructBorder();

		// Draw the inner rectangle
		ConstructInnerBox(1F);
	}

	// Map coordinates to a colour in the rectangle thin border
	protected final int mapCoordinRingtoColor(int x, int y)
	{
		float X=x, Y=y; // Converted x and y

		// The ring path length runs along both full widths and both heights minus the top and
		// bottom strips. For example, 200x100 gives 2*200 + 2*(100-20) = 560. Hue is distance
		// along this path divided by that length.
		double RingDiff = 2*PickerWidth + 2*((double)PickerHeight - 0.2*BorderWidth); // Calculate the max size of the colour ring
		double RingRatio = (double)1/RingDiff; // Calculate the ratio of the colour ring

		float H = 1F; // Hue to get colour from
		float S = 1F; // Saturation
		float B = 1F; // Brightness

		// Top section, hue from 0 to 1
		if (y>=0 && y<0.1*BorderWidth)
		{
			// The top strip runs left to right. With the 200x100 example, hue goes from 0 to about
			// 200/560 = 0.36.
			H = (X/(float)RingDiff);
		}
		// Bottom section, hue from 1 to 2 needs to be mapped back to 0 - 1
		else if (y>=0.9*BorderWidth && y<PickerHeight)
		{
			// The bottom strip runs right to left, starting after the width plus the right strip
			// length.
			H = (float)((2*PickerWidth - X + PickerHeight - 0.2*BorderWidth)*RingRatio);
		}
		// Left section ,hue from 2 to 3 needs to be mapped back to 0 - 1
		else if (y>=0.1*BorderWidth && y<0.9*BorderWidth && x>=0 && x<0.1*BorderWidth)
		{
			// The left strip runs bottom to top and closes the loop back to hue 1.
			H = (float)((PickerHeight - Y + 2*PickerWidth + PickerHeight - 0.2*BorderWidth)*RingRatio);
		}
		// Right section, hue from 3 to 4 needs to be mapped back to 0 - 1
		else if (y>=0.1*BorderWidth && y<0.9*BorderWidth && x>=PickerWidth-0.1*BorderWidth && x<PickerWidth)
		{
			// The right strip continues the path top to bottom, starting where the top strip
			// ended.
			H = (float)((Y + PickerWidth)*RingRatio);
		}

		// Convert HSB values to a RGB colour value and return it
		return Color.getHSBColor(H, S, B).getRGB();
	}

	// Map coordinates to a colour in the middle rectangle
	protected final int mapCoordToColor(int x, int y, float hue)
	{
		float X=x, Y=y; // Converted x and y

		float H = hue; // Hue to get colour from
		float S = 1F; // Saturation
		float B = 1F; // Brightness

		// Inner box
		if (y>=0.1*BorderWidth && y<0.8*BorderWidth && x>=0.1*BorderWidth+0.1*PickerWidth && x<PickerWidth-0.1*BorderWidth)
		{
			double RectDiffH = 0.8*BorderWidth - 0.1*BorderWidth;
			double RectDiffW = PickerWidth - 0.1*BorderWidth - (0.1*BorderWidth+0.1*PickerWidth);
			// Brightness runs from 0 at the top of the inner box to 1 at 0.8 of the height.
			// Saturation runs from 0 at the box's left edge to 1 at its right edge.
			B = (float)((Y-0.1*BorderWidth)/(RectDiffH));
			S = (float)((X-0.1*BorderWidth-0.1*PickerWidth)/(RectDiffW));
		}
		// Left box
		else if (y>=0.2*BorderWidth && y<0.8*BorderWidth && x>=0.1*BorderWidth && x<0.1*BorderWidth+0.1*PickerWidth)
		{
			double RectDiffH = 0.8*BorderWidth - 0.1*BorderWidth;
			B = (float)((Y-0.1*BorderWidth)/(RectDiffH));
			S = 0F;
		}
		// Bottom box
		else if (y>=0.8*BorderWidth && y<0.9*BorderWidth && x>=0.1*BorderWidth+0.1*PickerWidth && x<PickerWidth-0.1*BorderWidth)
		{
			double RectDiffW = PickerWidth - 0.1*BorderWidth - (0.1*BorderWidth+0.1*PickerWidth);
			S = (float)((X-0.1*BorderWidth-0.1*PickerWidth)/(RectDiffW));
			B = 1F;
		}
		// Black
		else if (y>=0.1*BorderWidth && y<0.2*BorderWidth && x>=0.1*BorderWidth && x<0.1*BorderWidth+0.1*PickerWidth)
		{
			S = 1F;
			B = 0F;
		}
		// White
		else if (y>=0.8*BorderWidth && y<0.9*BorderWidth && x>=0.1*BorderWidth && x<0.1*BorderWidth+0.1*PickerWidth)
		{
			S = 0F;
			B = 1F;
		}
		// Color
		else if (y>=0.8*BorderWidth && y<0.9*BorderWidth && x>=PickerWidth-0.1*BorderWidth-0.1*PickerWidth && x<PickerWidth-0.1*BorderWidth)
		{
			S = 1F;
			B = 1F;
		}

		// Convert HSB values to a RGB colour value and return it
		return Color.getHSBColor(H, S, B).getRGB();
	}

	// Construct the border ring of the picker
	protected final void ConstructBorder()
	{
		// Draw the complete swatch border
		PickerImg = new BufferedImage(PickerWidth, PickerHeight, BufferedImage.TYPE_3BYTE_BGR);

		int Color; // A colour

		// Top and bottom
		for (int y=0;y<0.1*BorderWidth;y++) {
			for (int x=0;x<PickerWidth;x++) {
				// Top 
				Color = mapCoordinRingtoColor(x, y);
				PickerImg.setRGB(x, y, Color);

				// Bottom 
				Color = mapCoordinRingtoColor(x, (int)(y+0.9*BorderWidth));
				PickerImg.setRGB(x, (int)(y+0.9*BorderWidth), Color);
			}
		}

		// Left and right
		for (int y=0;y<PickerHeight;y++) {
			for (int x=0;x<0.1*BorderWidth;x++) {
				// Left 
				Color = mapCoordinRingtoColor(x, y);
				PickerImg.setRGB(x, y, Color);

				// Right
				Color = mapCoordinRingtoColor((int)(x+PickerWidth-0.1*BorderWidth), y);
				PickerImg.setRGB((int)(x+PickerWidth-0.1*BorderWidth), y, Color);
			}
		}
	}

	// Construct the inner box
	protected final void ConstructInnerBox(float hue)
	{
		int Color; // Colour

		// Pixels that match none of the regions in mapCoordToColor keep S and B at 1, so they show
		// the pure hue.
		for (int y=(int)(0.1*BorderWidth);y<0.9*BorderWidth;y++) {
			for (int x=(int)(0.1*BorderWidth);x<PickerWidth-0.1*BorderWidth;x++) {
				Color = mapCoordToColor(x, y, hue);
				PickerImg.setRGB(x, y, Color);
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------------------------------------------

	public iArtColourPicker() {
		// Add resize listener
		addComponentListener(new ComponentAdapter(){
			public final void componentResized(ComponentEvent e){
				refresh();
			}
		});
	}

	//------------------------------------------------------------------------------------------------------------
	// Accessor methods
	//------------------------------------------------------------------------------------------------------------

	public final void refresh()
	{
		// Save last colour
		Color oldcolour = ColVal;

		// Get new size of underlying panel
		PickerWidth  = this.getWidth();
		PickerHeight = this.getHeight();

		// Set border width
		BorderWidth = PickerHeight;

		// Create new pick swatch
		createSwatch();

		// Perform the set colour operation
		setColour(oldcolour);

		// Request repaint
		repaint();
	}

	public final void setColour(Color colour)
	{
		// Set new colour

		float[] hsb = new float[4];

		// Get hsv value from colour
		Color.RGBtoHSB(colour.getRed(), colour.getGreen(), colour.getBlue(), hsb);

		// Compute new x or y position of the value picker
		int nvx=0, nvy=0; // New value positions
		// These are exact comparisons, so only colours whose saturation and brightness are exactly
		// 0 or 1 snap to the corner squares. Pure red (255,0,0) gives S=1, B=1.
		if (hsb[1]==1 && hsb[2]==1) { // Colour
			nvx = (int)(PickerWidth-0.1*BorderWidth-0.1*PickerWidth);
			nvy = (int)(0.8*BorderWidth);
		} else if (hsb[1]==0 && hsb[2]==1) { // White
			nvx = (int)(0.1*BorderWidth+0.1*PickerWidth);
			nvy = (int)(0.8*BorderWidth);
		} else if (hsb[1]==1 && hsb[2]==0) { // Black
			nvx = (int)(0.1*BorderWidth+0.1*PickerWidth);
			nvy = (int)(0.2*BorderWidth);
		} else {
			double RectDiffH = 0.8*BorderWidth - 0.1*BorderWidth;
			double RectDiffW = PickerWidth - 0.1*BorderWidth - 0.1*BorderWidth - 0.1*PickerWidth;
			// Example at 200x100 with brightness 0.5: RectDiffH = 70, so nvy = 35 + 10 = 45.
			nvy = (int)(hsb[2]*RectDiffH+0.1*BorderWidth);
			nvx = (int)(hsb[1]*RectDiffW+(0.1*BorderWidth+0.1*PickerWidth));
		}
		ValueX = nvx; ValueY = nvy;

		// Set new colour
		ColVal = colour;

		// Get hue in HSB colourspace
		float[] hsbvals = new float[3];
		Color.RGBtoHSB(ColVal.getRed(), ColVal.getGreen(), ColVal.getBlue(), hsbvals);
		float hue = hsbvals[0];

		// Compute x and y positions of the hue from new hue value
		double RingDiff = 2*PickerWidth + 2*((double)PickerHeight - 0.2*BorderWidth);
		double RingRatio = (double)1/RingDiff;

		// Top section, hue from 0 to 1
		HueX = (int)(hue*RingDiff);
		HueY = (int)(0.05*BorderWidth);
		// Each later test overwrites the earlier one, so the last strip whose start the distance
		// passes wins. At 200x100 with hue 0.5, the distance is 280, which is past the top strip.
		// It is not past 280, so the cursor stays on the right strip at y 80.
		if ((int)(hue*RingDiff)-PickerWidth>0)
		{
			HueX = (int)(PickerWidth-0.05*BorderWidth);
			HueY = (int)(hue/RingRatio-PickerWidth);
		}
		// Bottom section, hue from 1 to 2, needs to be mapped back to 0 - 1
		if ((int)(hue*RingDiff)-PickerWidth-(PickerHeight - 0.2*BorderWidth)>0)
		{
			HueY = (int)(0.95*BorderWidth);
			HueX = PickerWidth-(int)(hue/RingRatio-PickerWidth-(PickerHeight - 0.2*BorderWidth));
		}
		// Left section ,hue from 2 to 3 needs to be mapped back to 0 - 1
		if ((int)(hue*RingDiff)-2*PickerWidth-(PickerHeight - 0.2*BorderWidth)>0)
		{
			HueX = (int)(0.05*BorderWidth);
			HueY = PickerHeight-(int)(hue/RingRatio-2*PickerWidth-(PickerHeight - 0.2*BorderWidth));
		}

		// Create new inner box
		ConstructInnerBox(hsb[0]);

		// Request a paint
		repaint();
	}

	public final Color getColour(int x, int y, boolean update)
	{
		// Return the colour at position x, y

		if (this.isEnabled()) {

			// Constrain x and y to width and height of colour picker
			x = Math.max(Math.min(PickerWidth-1,x), 0);
			// Clamping keeps drags outside the panel inside the image, because getRGB throws for
			// out-of-range points.
			y = Math.max(Math.min(PickerHeight-1, y), 0);

			// A click on the ring changes only the hue. The value cursor keeps its place, and the
			// colour is re-read there after the inner box is rebuilt, so the order of these steps
			// matters.
			if (inBorder(x, y)) {
				// Colour is in request for border so draw in border otherwise ignore change
				HueX = x; HueY = y; // Set the new hueX and hueY position

				// Get hsv value from colour			
				float[] hsb = new float[3];
				Color colour = new Color(PickerImg.getRGB(x, y));
				Color.RGBtoHSB(colour.getRed(), colour.getGreen(), colour.getBlue(), hsb);

				// Create new inner box with new hue
				ConstructInnerBox(hsb[0]);
			}
			else {
				// Save the new point where clicked
				ValueX = x;
				ValueY = y;
			}

			// Set the new colour
			ColVal = new Color(PickerImg.getRGB(ValueX, ValueY));

			// Request repaint
			repaint();

			return ColVal;
		}

		// Callers get null while the picker is disabled.
		return null; // No colour since disabled 

	}

	public final void paintComponent(Graphics g)
	{
		if (this.isEnabled() && PickerImg!=null) {

			g.drawImage(PickerImg,0,0,this);

			// Draw cursors
			int red = ColVal.getRed(), blue = ColVal.getBlue(), green = ColVal.getGreen();
			// Inverting the colour under the cursor keeps it visible on any background.
			g.setColor(new Color(255-red, 255-green, 255-blue)); // Draw value crosshair
			g.drawLine(ValueX,ValueY,ValueX,ValueY); // Crosshair in middle

			g.drawRect(ValueX-3,ValueY-3,6,6);

			// Find colour at HueX, HueY
			Color ColAtHue = new Color(PickerImg.getRGB(HueX, HueY));
			red = ColAtHue.getRed(); blue = ColAtHue.getBlue(); green = ColAtHue.getGreen();
			g.setColor(new Color(255-red, 255-green, 255-blue)); // Draw hue counter on ring

			g.drawLine(HueX-3, HueY,HueX+3,HueY);
			g.drawLine(HueX, HueY-3, HueX, HueY+3);

		} // End if enabled

		else {

			// Greyed out
			g.setColor(Color.lightGray);
			// Shown while disabled, or before the first resize has built the image.
			g.fillRect(0,0,PickerWidth,PickerHeight);

		}

		g.setColor(Color.black); // Reset graphics colour

	}


}
