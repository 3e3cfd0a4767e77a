/*
 * A fixed-size button that paints its own thumbnail card: a coloured frame, then either the
 * thumbnail or a centred loading image, and a small name tab in the top-left corner. The card is
 * the thumbnail size plus a 10-pixel border, and getDisplaySize offers the same sum statically.
 * The setters and paintComponent synchronise on the button, so the thumbnail, selection flag and
 * colour cannot change while painting reads them; every one of these setters except
 * setSelectedColour repaints. A right-button release opens the popup menu when one was supplied.
 */
package com.TalraVia.iArt.view.accessory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class iArtSourceSelectionGroupPanelButton extends javax.swing.JButton
{
	public static final int 
		THUMBNAIL_DISPLAY_MODE_BUTTON_NAME = 0,
		THUMBNAIL_DISPLAY_MODE_SOURCE_NAME = 1;
	
	/**
	 * Added to each dimension; half of it, 5 pixels, is the frame width on each side.
	 */
	private static final int THUMBNAIL_BUTTON_BORDER = 10;
	
	private String
		Name,
		ImgName,
		ImgDispName;
	private Color
		DefaultCol,
		SelectedCol,
		BackgroundCol;
	private boolean Selected;
	/**
	 * ThmbImg is the loaded thumbnail and stays null until setImage; ThmbLoadImg is painted in its
	 * place until then.
	 */
	private java.awt.image.BufferedImage 
		ThmbImg,
		ThmbLoadImg;
	/**
	 * Top-left corner that centres the loading image, stored as width=x and height=y.
	 */
	private java.awt.Dimension ThmbLoadImgPos;
	private javax.swing.JPopupMenu ThmbPopupMenu;
	private java.awt.Dimension ThmbDispSize;
	/**
	 * Chooses the tab text: the name alone, or in THUMBNAIL_DISPLAY_MODE_SOURCE_NAME the name
	 * followed by the display name in brackets.
	 */
	private int
		ThmbDispMode;
	
	/**
	 * Turns off Swing's own border, focus ring and content fill, so paintComponent draws the whole
	 * look.
	 */
	private void buildLayout(){
		setFocusable(false);
		setFocusPainted(false); 
		setBorderPainted(false); 
		setContentAreaFilled(false); 
		setMargin(new java.awt.Insets(0, 0, 0, 0)); 
		setAlignmentY(java.awt.Component.TOP_ALIGNMENT);

			}

	 	/**
	 	 * newThmbSize and newThmbLoadImg must not be null, since both are read here. Example: a
	 	 * 100x80 thumbnail gives a 110x90 card, and a 32x32 loading image is placed at (55-16,
	 	 * 45-16) = (39, 29).
	 	 */
	 	public iArtSourceSelectionGroupPanelButton(
			String newName,
			String newImgName,
			String newImgDispName,
			java.awt.Dimension newThmbSize,
			java.awt.image.BufferedImage newThmbLoadImg,
	 		javax.swing.JPopupMenu newThmbPopupMenu,
			java.awt.event.ActionListener newActionListener)
	{
		buildLayout();
				
		addActionListener(newActionListener);
		
		Name = newName;
		ImgName = newImgName;
		ImgDispName = newImgDispName;
		DefaultCol = new Color(170,170,170);
		SelectedCol = new Color(250,230,160);
		BackgroundCol = new Color(204,204,204);
		ThmbImg = null;
		Selected = false;
		ThmbLoadImg =  newThmbLoadImg;
		ThmbPopupMenu = newThmbPopupMenu;
		ThmbDispMode = THUMBNAIL_DISPLAY_MODE_BUTTON_NAME;
		
		ThmbDispSize = new java.awt.Dimension(
				newThmbSize.width + THUMBNAIL_BUTTON_BORDER,
				newThmbSize.height + THUMBNAIL_BUTTON_BORDER);
		
		ThmbLoadImgPos = 
			new java.awt.Dimension(
					(ThmbDispSize.width/2 - ThmbLoadImg.getWidth()/2),
					(ThmbDispSize.height/2 - ThmbLoadImg.getHeight()/2)
					);
		
		// The popup appears only on a right-button release, at the click point, and only when a
		// menu was supplied.
		if (ThmbPopupMenu != null)
			addMouseListener(
				new java.awt.event.MouseAdapter() 
				{
					@Override
					public void mouseReleased(java.awt.event.MouseEvent e) 
					{
						if (javax.swing.SwingUtilities.isRightMouseButton(e)) 
						{
							ThmbPopupMenu.show(e.getComponent(), e.getX(), e.getY());
						}
					}
				}
			);

	}
	
	@Override
	public void paintComponent(java.awt.Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		
		g2D.setRenderingHint(
			java.awt.RenderingHints.KEY_ANTIALIASING,
    		java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		
		java.awt.font.TextLayout 
			ImageIDLayout;
		
		java.awt.Dimension 
			TextPos;
		
		// Drawn under the lock so the selection flag, colours and thumbnail cannot change partway
		// through a frame.
		synchronized (this) 
		{
			// The frame colour follows this class's Selected field. A full-size rounded rect is
			// filled first, then a background rect inset by 5 pixels on each side, which leaves a
			// 5-pixel coloured frame.
			if (getSelected())
			{
				g2D.setColor(SelectedCol);
				g2D.fillRoundRect(0, 0, ThmbDispSize.width, ThmbDispSize.height, 5, 5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(
						THUMBNAIL_BUTTON_BORDER/2,
						THUMBNAIL_BUTTON_BORDER/2, 
						ThmbDispSize.width - THUMBNAIL_BUTTON_BORDER, 
						ThmbDispSize.height - THUMBNAIL_BUTTON_BORDER);
			}
			else
			{
				g2D.setColor(DefaultCol);
				g2D.fillRoundRect(0, 0, ThmbDispSize.width, ThmbDispSize.height, 5, 5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(
						THUMBNAIL_BUTTON_BORDER/2,
						THUMBNAIL_BUTTON_BORDER/2, 
						ThmbDispSize.width - THUMBNAIL_BUTTON_BORDER, 
						ThmbDispSize.height - THUMBNAIL_BUTTON_BORDER);
			}
			
			if (ThmbImg != null)
			{
				// Drawn unscaled at the frame's inner corner, so it fits only if it is no larger
				// than the thumbnail size.
				g2D.drawImage(ThmbImg, null, THUMBNAIL_BUTTON_BORDER/2,  THUMBNAIL_BUTTON_BORDER/2);
			}
			else
			{
				g2D.drawImage(ThmbLoadImg, null, ThmbLoadImgPos.width, ThmbLoadImgPos.height);
			}	
			
			if	(ThmbDispMode == THUMBNAIL_DISPLAY_MODE_SOURCE_NAME)
				ImageIDLayout = 
					new java.awt.font.TextLayout(
							Name + " (" + ImgDispName + ")", 
							new Font(null, Font.PLAIN, 10),
							g2D.getFontRenderContext()
						);
			else
				ImageIDLayout = 
					new java.awt.font.TextLayout(
							Name, 
							new Font(null, Font.PLAIN, 10),
							g2D.getFontRenderContext()
						);
			// Name tab geometry: the outer box sits at (8, 8) and is 49 wide, two pixels beyond
			// each side of the 45-wide inner box at (10, 10). Heights follow the font ascent:
			// ascent+8 for the outer box and ascent+4 for the inner one. The text is centred
			// across the inner box, with its baseline one ascent below the inner box top.
			int
				InnerBoxWidth = 45,
				InnerBoxBorder = 2,
				BorderSpace = (THUMBNAIL_BUTTON_BORDER - InnerBoxBorder);
			
			java.awt.Dimension
				OuterBoxPos = 
					new java.awt.Dimension(BorderSpace, BorderSpace),
				OuterBoxSize = 
					new java.awt.Dimension( 
							InnerBoxWidth + (InnerBoxBorder*2),
							(int)(ImageIDLayout.getAscent() + (InnerBoxBorder*4)));
			
			java.awt.Dimension
				InnerBoxPos = 
					new java.awt.Dimension(
							THUMBNAIL_BUTTON_BORDER, 
							THUMBNAIL_BUTTON_BORDER),
				InnerBoxSize = 
					new java.awt.Dimension( 
							InnerBoxWidth,
							(int)(ImageIDLayout.getAscent() + (InnerBoxBorder*2)));
			
			TextPos = new java.awt.Dimension((int)(InnerBoxPos.width +  InnerBoxWidth/2 - ImageIDLayout.getAdvance()/2),
								(int)(InnerBoxPos.height + ImageIDLayout.getAscent()));
			
			// This tab uses isSelected(), which is the button model's state, not the Selected
			// field that the overridden setSelected changes.
			if (isSelected())
			{
				g2D.setColor(SelectedCol);
				g2D.fillRoundRect(
						OuterBoxPos.width, 
						OuterBoxPos.height, 
						OuterBoxSize.width, 
						OuterBoxSize.height,
						THUMBNAIL_BUTTON_BORDER,
						THUMBNAIL_BUTTON_BORDER);
			}
			else
			{
				g2D.setColor(DefaultCol);
				g2D.fillRoundRect(
						OuterBoxPos.width, 
						OuterBoxPos.height, 
						OuterBoxSize.width, 
						OuterBoxSize.height,
						THUMBNAIL_BUTTON_BORDER,
						THUMBNAIL_BUTTON_BORDER);
			}
			
			g2D.setColor(BackgroundCol);
			g2D.fillRoundRect(
					InnerBoxPos.width, 
					InnerBoxPos.height, 
					InnerBoxSize.width, 
					InnerBoxSize.height,
					THUMBNAIL_BUTTON_BORDER,
					THUMBNAIL_BUTTON_BORDER);
		}
		
		// The text is drawn last, outside the lock, so it lies over the tab.
		g2D.setColor(Color.BLACK);
		
		ImageIDLayout.draw(g2D, TextPos.width, TextPos.height);

	}
	
	public synchronized void setSelectedColour(Color newColor)
	{
		SelectedCol = newColor;
	}
	
	public synchronized Color getSelectedColour()
	{
		return SelectedCol;
	}
	
	/**
	 * Sets the colour before the flag so the repaint triggered by setSelected already uses the new
	 * colour.
	 */
	public synchronized void setSelected(boolean newValue, Color newColor)
	{
		SelectedCol = newColor;
		setSelected(newValue);
	}
	
	/**
	 * Overrides AbstractButton.setSelected so that it stores the flag in Selected and repaints,
	 * instead of changing the button model.
	 */
	@Override
	public synchronized void setSelected(boolean newValue)
	{
		Selected = newValue;
		repaint();
	}
	
	public synchronized boolean getSelected()
	{
		return Selected;
	}
	
	public synchronized void setImage(BufferedImage newButtonThumbnailImage)
	{
		ThmbImg = newButtonThumbnailImage;
		repaint();
	}
	
	public synchronized BufferedImage getImage()
	{
		return ThmbImg;
	}
	
	/**
	 * Clears the thumbnail so the loading image is painted again.
	 */
	public synchronized void invalidateImage()
	{
		ThmbImg = null;
		repaint();
	}
	
	public String getImageName()
	{
		return ImgName;
	}

	/**
	 * Returns the name given at construction instead of Component's name property.
	 */
	public	String getName()
	{
		return Name;
	}
    
	/**
	 * Preferred, minimum and maximum sizes are all the card size, so layouts keep every button at
	 * the same fixed size.
	 */
	@Override
	public java.awt.Dimension getPreferredSize()
    {
		return new java.awt.Dimension(ThmbDispSize.width, ThmbDispSize.height);
    }    

    @Override
    public java.awt.Dimension getMinimumSize()
    {
    	return getPreferredSize();
    }

    @Override
    public java.awt.Dimension getMaximumSize()
    {
    	return getPreferredSize();
    }
    
    /**
     * Uses the same sum as the constructor, so a caller can size a layout before creating any
     * buttons; for example, 100x80 gives 110x90.
     */
    public static java.awt.Dimension getDisplaySize(java.awt.Dimension newThumbnailSize)
    {
		return new java.awt.Dimension(newThumbnailSize.width + THUMBNAIL_BUTTON_BORDER, newThumbnailSize.height + THUMBNAIL_BUTTON_BORDER);
    }
}
