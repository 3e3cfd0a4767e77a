/*
 * Draws a colour chooser into one image: a thin ring around the edge whose hue runs clockwise from
 * the top-left corner, and an inner box showing saturation and brightness for the current hue,
 * with grey, black and white cells on the left and a saturation strip along the bottom. Every
 * resize calls refresh, which sizes all strips from the height, rebuilds the image and re-places
 * the markers for the stored colour. getColour turns a pointer position into a colour by reading
 * pixels back from the image, and setColour goes the other way by computing marker positions from
 * HSB values. paintComponent overlays both markers in inverted colours.
 */
package com.TalraVia.iArt.view.accessory;

public class iArtColourPicker extends javax.swing.JPanel 
{
	/**
	 * Currently chosen colour; refresh and setColour keep the markers in step with it, and
	 * paintComponent inverts it to draw the value marker.
	 */
	private java.awt.Color ColVal = java.awt.Color.black;
	/**
	 * Set to the component height by refresh, and every strip is a fraction of it; for example, a
	 * 50-pixel-high picker has 5-pixel ring strips (0.1) and a value area from y 5 up to 40 (0.1
	 * to 0.8).
	 */
	private float BorderWidth =	0;
	/**
	 * Created in ConstructBorder at the component's size and null until the first resize, so
	 * paintComponent falls back to grey and getColour cannot be used before then.
	 */
	private java.awt.image.BufferedImage PickerImg;
	
	/**
	 * HueX/HueY locate the crosshair on the hue ring and ValueX/ValueY the square marker in the
	 * inner box; both pairs are image pixel coordinates.
	 */
	private int 
			PickerWidth,
			PickerHeight,
			HueX = 2,
			HueY = 2,
			ValueX = 0,
			ValueY = 0;
	
	/**
	 * True only for points between the two side strips and between the top and bottom strips,
	 * which is the inner box area.
	 */
	protected boolean RangeCheck(int newX, int newY)
	{
    	if	(	(newX >= 0.1 * BorderWidth)&&
    			(newX < (PickerWidth - 0.1 * BorderWidth))&&
    			(newY >= 0.1 * BorderWidth)&&
    			(newY < 0.9 * BorderWidth)
    		)
    	{	return true;	}
    	return false;
	}
	
	/**
	 * Uses the same four region tests as mapCoordinRingtoColor, so a true result means the point
	 * lies in the hue ring.
	 */
	protected boolean inBorder(int newX, int newY)
	{
		if	(	(newY >= 0)&&
				(newY < 0.1 * BorderWidth)
			)
		{	return true;	}
		else if	(	(newY >= 0.9 * BorderWidth)&&
					(newY < PickerHeight)
				)
		{	return true;	}
		else if	(	(newY >= 0.1 * BorderWidth)&&
					(newY < 0.9 * BorderWidth)&&
					(newX >= 0)&&
					(newX < 0.1 * BorderWidth)
				)
		{	return true;	}
		else if	(	(newY >= 0.1 * BorderWidth)&&
					(newY < 0.9 * BorderWidth)&&
					(newX >= PickerWidth - 0.1 * BorderWidth)&&
					(newX < PickerWidth)
				)
		{	return true;	}
		return false;
	}
	
	/**
	 * Shows a colour set from outside: setColour places the markers, then the inner box is redrawn
	 * for the colour's hue. Does nothing while disabled.
	 */
	protected void MoveCursor(java.awt.Color col)
	{
		if (this.isEnabled())
		{
			setColour(col); 
			float[] hsbvals = new float[3];
			java.awt.Color.RGBtoHSB(col.getRed(),col.getGreen(),col.getBlue(),hsbvals);
			ConstructInnerBox(hsbvals[0]);
			this.repaint();
		}
	}
	
	/**
	 * The border goes first because ConstructBorder creates the image that ConstructInnerBox
	 * writes into; hue 1 gives the same colours as hue 0 in HSB.
	 */
	protected void createSwatch()
	{
		ConstructBorder();
		ConstructInnerBox(1);
	}
	
	/**
	 * Maps a ring pixel to a fully saturated, full-brightness hue by its distance along the
	 * perimeter, clockwise from the top-left: the top runs left to right, the right side downward,
	 * the bottom right to left and the left side upward. Example with width 200 and height 50: the
	 * perimeter is 400 + 2*40 = 480, so top x=120 gives 0.25, right y=30 gives 230/480 and bottom
	 * x=80 gives 360/480 = 0.75.
	 */
	protected int mapCoordinRingtoColor(int newX, int newY)
    {
    	float
			Hue  = 1,
			Sat = 1,
			Bri = 1;
    			
    	// Each side is counted as the height less the top and bottom strips, which together take
    	// 0.2 of BorderWidth.
    	double
    		perimeter =
    			(PickerWidth * 2) +
    			2 * (PickerHeight - BorderWidth * 0.2),
    		scale = 1d / perimeter;
    	
    	if	(	(newY >= 0)&&
				(newY < 0.1 * BorderWidth)
			)
		{
			Sat = 1;
			Bri = 1;
    		Hue = (float) newX / (float) perimeter;
		}
		else if	(	(newY >= 0.9 * BorderWidth)&&
					(newY < PickerHeight)
				)
		{
			Sat = 1;
			Bri = 1;
			Hue = (float) (
					(PickerWidth - newX 
					+ PickerWidth 
					+ (PickerHeight - 0.2 * BorderWidth)
					) * scale 
					);
		}
		else if	(	(newY >= 0.1 * BorderWidth)&&
					(newY < 0.9 * BorderWidth)&&
					(newX >= 0)&&
					(newX < 0.1 * BorderWidth)
				)
		{
			Sat = 1;
			Bri = 1;
			Hue = (float) (
					(PickerHeight - newY 
					+ 2 * PickerWidth 
					+ (PickerHeight - 0.2 * BorderWidth)
					) * scale 
					);
		}
		else if	(	(newY >= 0.1 * BorderWidth)&&
					(newY < 0.9 * BorderWidth)&&
					(newX >= PickerWidth - 0.1 * BorderWidth)&&
					(newX < PickerWidth)
				)
		{
			Sat = 1;
			Bri = 1;
			Hue = (float) (
					(newY 
					+ PickerWidth
					) * scale 
					);
		}
		// Points outside all four strips keep hue 1, so they come out red.
		int RGB = 
			java.awt.Color.getHSBColor(
					Hue, 
					Sat, 
					Bri
					).getRGB();
		return(RGB);
    }
	
	/**
	 * Gives the inner box colours for a given hue. In the main area brightness rises downward and
	 * saturation rises rightward; the left column is a grey ramp with a black cell above and a
	 * white cell below, and the bottom row runs saturation at full brightness. Example with width
	 * 200 and height 50: yrange is 35 and xrange 170, so (110, 19) gives saturation 0.5 and
	 * brightness 0.4. Points that match no region stay fully saturated and bright.
	 */
	protected int mapCoordToColor(int newX, int newY, float currentHue)
    {
		float
			Hue  = currentHue,
			Sat = 1,
			Bri = 1;
    			
    	if	(	(newY >= 0.1 * BorderWidth)&&
				(newY < 0.8 * BorderWidth)&&
				(newX >= 0.1 * BorderWidth + 0.1 * PickerWidth)&&
				(newX < PickerWidth - 0.1 * BorderWidth)
			)
		{
    		double
    			yrange = 0.8 * BorderWidth - 0.1 * BorderWidth,
    			xrange = (PickerWidth - 0.1 * BorderWidth) -
    			(0.1 * BorderWidth + 0.1 * PickerWidth);
			Bri = (float) ((newY - 0.1 * BorderWidth) / yrange);
			Sat = (float) ((newX - 0.1 * BorderWidth - 0.1 * PickerWidth) / xrange);
			Hue = currentHue;
		}
    	else if	(	(newY >= 0.2 * BorderWidth)&&
    				(newY < 0.8 * BorderWidth)&&
    				(newX >= 0.1 * BorderWidth)&&
    				(newX < 0.1 * BorderWidth + 0.1 * PickerWidth)
    			)
    	{
    		double
    			yrange = 0.8 * BorderWidth - 0.1 * BorderWidth;
    		Sat = 0;
    		Bri = (float) ((newY - 0.1 * BorderWidth) / yrange);
    		Hue = currentHue;
    	}
    	else if	(	(newY >= 0.8 * BorderWidth)&&
    				(newY < 0.9 * BorderWidth)&&
    				(newX >= 0.1 * BorderWidth + 0.1 * PickerWidth)&&
    				(newX < PickerWidth - 0.1 * BorderWidth)
    			)
    	{
    		double xrange = (PickerWidth - 0.1 * BorderWidth) -
    		(0.1 * BorderWidth + 0.1 * PickerWidth);
			Sat = (float) ((newX - 0.1 * BorderWidth - 0.1 * PickerWidth) / xrange);
			Bri = 1;
			Hue = currentHue;
    	}
    	else if	(	(newY >= 0.1 * BorderWidth)&&
    				(newY < 0.2 * BorderWidth)&&
    				(newX >= 0.1 * BorderWidth)&&
    				(newX < 0.1 * BorderWidth + 0.1 * PickerWidth)
    			)
    	{
    		Sat = 1;
    		Bri = 0;
			Hue = currentHue;
        }
    	else if	(	(newY >= 0.8 * BorderWidth)&&
    				(newY < 0.9 * BorderWidth)&&
    				(newX >= 0.1 * BorderWidth)&&
    				(newX < 0.1 * BorderWidth + 0.1 * PickerWidth)
    			)
    	{
    		Sat = 0;
    		Bri = 1;
			Hue = currentHue;
        }
    	else if	(	(newY >= 0.8 * BorderWidth)&&
    				(newY < 0.9 * BorderWidth)&&
    				(newX >= PickerWidth - 0.1 * BorderWidth - 0.1 * PickerWidth)&&
    				(newX < PickerWidth - 0.1 * BorderWidth)
    			)
    	{
    		Sat = 1;
    		Bri = 1;
			Hue = currentHue;
        }
		int RGB = 
			java.awt.Color.getHSBColor(
					Hue, 
					Sat, 
					Bri
					).getRGB();
		return(RGB);
    }
	
	/**
	 * Allocates a new image at the current size, so the component must have non-zero width and
	 * height here. It paints the top and bottom strips row by row, then the side strips column by
	 * column over the full height; the corners are painted twice but get the same colours, because
	 * those pixels still fall in the top or bottom branch.
	 */
	protected void ConstructBorder()
    {
		PickerImg = new java.awt.image.BufferedImage(
    			PickerWidth,
    			PickerHeight,
    			java.awt.image.BufferedImage.TYPE_3BYTE_BGR
    			);
    	for (int i = 0; i < 0.1 * BorderWidth; i++)
    	{	
        	for (int j = 0; j < PickerWidth; j++)
        	{
        		int RGB = mapCoordinRingtoColor(j, i);
        		PickerImg.setRGB(j, i, RGB);
              	// Row i of the bottom strip is painted together with row i of the top strip.
              	int OppositeRGB = mapCoordinRingtoColor(j, (int)(i + (0.9 * BorderWidth)));
        		PickerImg.setRGB(j, (int)(i + (0.9 * BorderWidth)), OppositeRGB);
        	}
    	}
    	for (int i = 0; i < PickerHeight; i++)
    	{	
        	for (int j = 0; j < 0.1 * BorderWidth; j++)
        	{
        		int RGB = mapCoordinRingtoColor(j, i);
        		PickerImg.setRGB(j, i, RGB);
              	int OppositeRGB = mapCoordinRingtoColor((int)(j + PickerWidth - 0.1 * BorderWidth) ,i);
        		PickerImg.setRGB((int)(j + PickerWidth - 0.1 * BorderWidth) ,i , OppositeRGB);
        	}
    	}
    }
	
	/**
	 * Rewrites only the inner box pixels and leaves the ring intact; PickerImg must already exist.
	 * It is called whenever the hue changes.
	 */
	protected void ConstructInnerBox(float Hue)
    {	
		for (int i =(int)(0.1 * BorderWidth); i < 0.9 * BorderWidth; i++)
    	{	
        	for (int j =(int)(0.1 * BorderWidth); j < PickerWidth - 0.1 * BorderWidth; j++)
        	{
          		int RGB = mapCoordToColor(j, i, Hue);
        		PickerImg.setRGB(j, i, RGB); 
        	}
    	}
    }
		
	public	iArtColourPicker()
	{
	    // The image is built only here, on each resize, because its layout depends on the
	    // component's size.
	    addComponentListener(new java.awt.event.ComponentAdapter()
	    {
	        public void componentResized(java.awt.event.ComponentEvent e)
	        {
	        	refresh();
	        }
	    });
	}
	
	/**
	 * The colour is saved first so that, after the rebuild, setColour restores both markers and
	 * the inner box for the same colour at the new size.
	 */
	public void refresh()
    {
    	java.awt.Color Col = ColVal;
    	PickerWidth = getWidth();
    	PickerHeight = getHeight();
    	// Ring thickness and the inner layout all scale from the height.
    	BorderWidth = PickerHeight;
    	createSwatch();
    	setColour(Col);
		repaint();
    }
	
	/**
	 * Finds the marker positions for a colour. Full saturation with full brightness, zero
	 * saturation with full brightness, and full saturation with zero brightness go to fixed spots;
	 * otherwise brightness picks the row and saturation the column. Example with width 200 and
	 * height 50: s 0.5 and b 0.4 give y 0.4*35+5 = 19 and x 0.5*170+25 = 110.
	 */
	public void setColour(java.awt.Color newColour)
    {
    	float[] hsbvals = new float[4];
		java.awt.Color.RGBtoHSB(
				newColour.getRed(),
				newColour.getGreen(),
				newColour.getBlue(),
				hsbvals);
    	int xnew = 0, ynew = 0;
    	if ((hsbvals[1] == 1) && (hsbvals[2] == 1))
    	{
    		xnew = (int) (PickerWidth - 0.1 * BorderWidth - 0.1 * PickerWidth);
    		ynew = (int) (0.8 * BorderWidth);
    	}
    	else if ((hsbvals[1] == 0) && (hsbvals[2] == 1))
    	{
    		xnew = (int) (0.1 * BorderWidth + 0.1 * PickerWidth);
    		ynew = (int) (0.8 * BorderWidth);
    	}
    	else if ((hsbvals[1] == 1) && (hsbvals[2] == 0))
    	{
    		xnew = (int) (0.1 * BorderWidth + 0.1 * PickerWidth);
    		ynew = (int) (0.2 * BorderWidth);
    	}
    	else
    	{
    		double
    			yrange = 0.8 * BorderWidth - 0.1 * BorderWidth,
    			xrange = (PickerWidth - 0.1 * BorderWidth) -
    			(0.1 * BorderWidth) -
    			(0.1 * PickerWidth);
    		ynew = (int) (
    				(hsbvals[2] * yrange) +
    				(0.1 * BorderWidth)
    				);
    		xnew = (int) (
    				(hsbvals[1] * xrange) +
    				(0.1 * BorderWidth + 0.1 * PickerWidth)
    				);
    	}
    	ValueX = xnew;
    	ValueY = ynew;
    	ColVal = newColour;
        float[] hsbvals1 = new float[3];
        java.awt.Color.RGBtoHSB(
        		ColVal.getRed(),
        		ColVal.getGreen(),
        		ColVal.getBlue(),
        		hsbvals1);

        float hue = hsbvals1[0];
        
        double
        	perimeter = 
        		(PickerWidth * 2) +
        		2 * (PickerHeight - BorderWidth * 0.2),
        	scale = 1 / perimeter;
        	
        // The hue marker follows the same clockwise perimeter as mapCoordinRingtoColor. The
        // distance hue*perimeter is tested against the end of each side in turn, each later test
        // overriding the earlier ones, and the marker sits mid-strip at 0.05 or 0.95 of
        // BorderWidth. Example with width 200, height 50 and hue 0.75: 360 passes the top end
        // (200) and the right end (240), so the marker lands on the bottom at x 200-120 = 80, y
        // 47.
        HueX = (int)(hue * perimeter);
        HueY = (int)(0.05 * BorderWidth);
        int tempringX = (int)(hue * perimeter);
        if (tempringX - PickerWidth > 0)
        {
        	HueX = (int)(PickerWidth - 0.05 * BorderWidth);
        	HueY = (int)((hue / scale) - PickerWidth);
        	
        }
        if (tempringX - PickerWidth - (PickerHeight - BorderWidth * 0.2) > 0)
        {
        	HueY = (int)(0.95 * BorderWidth);
        	HueX = PickerWidth 
        			- (
        					(int)((hue / scale) 
        							- PickerWidth 
        							- (PickerHeight - BorderWidth * 0.2) 
        							)
        							);
        }
        if (tempringX - (2 * PickerWidth) - (PickerHeight - BorderWidth * 0.2) > 0)
        {
        	HueX = (int)(0.05 * BorderWidth);
        	HueY = PickerHeight 
        			- 
        			((int)((hue / scale) - (2 * PickerWidth)
        					- (PickerHeight - BorderWidth * 0.2))
        					);
        }
        // Redraws the inner box in the new colour's hue.
        ConstructInnerBox(hsbvals[0]);
        repaint();
    }    	
	
	/**
	 * Handles a pointer position. Coordinates are clamped into the image; a ring hit moves the hue
	 * marker and redraws the box in that pixel's hue, and any other point moves the value marker.
	 * In both cases the result is read at the value marker, so picking a hue keeps the saturation
	 * and brightness position and changes only the hue. Returns null while disabled.
	 */
	public java.awt.Color getColour (int newX, int newY, boolean newDrag)
    {
		if (this.isEnabled())
		{
	    	// Clamping to width-1 and height-1 keeps getRGB inside the image bounds.
	    	newX = Math.max(Math.min(PickerWidth - 1, newX), 0); //note -1
	    	newY = Math.max(Math.min(PickerHeight - 1, newY), 0);
	    	if (inBorder(newX, newY))
	    	{
		    	HueX = newX;
		    	HueY = newY;
	          	float[] hsbvals = new float[3];
	          	java.awt.Color newCol = new java.awt.Color(PickerImg.getRGB(newX, newY));
	          	java.awt.Color.RGBtoHSB(newCol.getRed(),newCol.getGreen(),newCol.getBlue(),hsbvals);
	   			ConstructInnerBox(hsbvals[0]);
	    	}
	    	else
	    	{
		    	ValueX = newX;
		    	ValueY = newY;
	    	}
	      	ColVal = new java.awt.Color(PickerImg.getRGB(ValueX, ValueY));
	      	repaint();
	      	return(ColVal);
		}
		return null;
    }   
	
	@Override
	public void paintComponent(java.awt.Graphics g)
	{	
		if	(	(this.isEnabled())&&
				(PickerImg != null)
			)
		{
	   		g.drawImage(PickerImg, 0, 0, this);
		    int Red = ColVal.getRed();
		    int Green = ColVal.getGreen();
		    int Blue = ColVal.getBlue();
		    // Inverting the chosen colour keeps the value marker visible against the pixels
		    // beneath it; the hue crosshair likewise inverts the ring pixel under it.
		    java.awt.Color Inverse = new java.awt.Color(255 - Red, 255 - Green, 255 - Blue);
		 	g.setColor(Inverse);
		 	g.drawLine(ValueX, ValueY, ValueX, ValueY);
		 	// Draws a 7-by-7 square outline centred on the value point.
		 	g.drawRect(ValueX - 3, ValueY - 3, 6, 6);
		 	java.awt.Color Col = new java.awt.Color(PickerImg.getRGB(HueX, HueY));
		 	g.setColor(new java.awt.Color(255 - Col.getRed(), 255 - Col.getGreen(), 255 - Col.getBlue()));
		  	g.drawLine(HueX - 3, HueY, HueX + 3, HueY);
		  	g.drawLine(HueX, HueY - 3, HueX, HueY + 3);
		}
		else
		{
			g.setColor(java.awt.Color.lightGray);
			// Shown while disabled or before the first resize has built the image.
			g.fillRect(0,0,PickerWidth,PickerHeight);
		}
		g.setColor(java.awt.Color.black);
	}
}
