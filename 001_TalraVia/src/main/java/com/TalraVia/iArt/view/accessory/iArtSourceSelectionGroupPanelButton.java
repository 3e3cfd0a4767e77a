package com.TalraVia.iArt.view.accessory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Thumbnail button drawn entirely in paintComponent. Its size is fixed at the thumbnail size plus
 * a 5 pixel frame on each side.
 */
public class iArtSourceSelectionGroupPanelButton extends JButton
{
	//------------------------------------------------------------------------------------------------------------
	// Class variables
	//------------------------------------------------------------------------------------------------------------

	/** Thumbnail name */
	private String Name;

	/** Thumbnail identity string */
	private String ImgName;

	/** Thumbnail identity display string */
	private String ImgDispName;

	private Color DefaultCol, SelectedCol, BackgroundCol;
	
	private boolean   Selected;

	/** The thumbnail picture that is being displayed */
	private BufferedImage ThmbImg;

	/** Image shown while the thumbnail is loading */
	private BufferedImage ThmbLoadImg;

	private Dimension ThmbLoadImgPos;
	
	/** Popup menu */
	JPopupMenu ThmbPopupMenu;
	
	/** Size */
	private Dimension ThmbDispSize;
	
	/** Display mode (1 shows the image display name, otherwise the name) */
	private int ThmbDispMode;

	//------------------------------------------------------------------------------------------------------------
	// Utility methods
	//------------------------------------------------------------------------------------------------------------

	/** Build the interface */
	private final void buildLayout()
	{
		// Standard button painting is switched off so that only the custom drawing shows.
		setFocusPainted(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setMargin(new Insets(0,0,0,0));
		setAlignmentY(0F);
	}

	//------------------------------------------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------------------------------------------	

	public iArtSourceSelectionGroupPanelButton(String name, String imgName, String imgDisplayName, Dimension size, BufferedImage anaImg, JPopupMenu popup, ActionListener listener)
	{
		super();
		buildLayout();
		this.addActionListener(listener);

		Name = name;
		ImgName = imgName;
		ImgDispName = imgDisplayName;		
		DefaultCol = new Color(170, 170, 170);
		SelectedCol = new Color(250, 230, 160);
		BackgroundCol = new Color(204, 204, 204);
		ThmbImg = null; Selected=false;
		ThmbLoadImg = anaImg;
		ThmbPopupMenu = popup;
		ThmbDispMode=0;

		ThmbDispSize = new Dimension(size.width+10, size.height+10);
		// Centres the loading image, so anaImg must not be null. For example, size 100x80 gives a
		// 110x90 display, and a 32x32 loading image is placed at (39,29).
		ThmbLoadImgPos = new Dimension(ThmbDispSize.width/2-ThmbLoadImg.getWidth()/2, ThmbDispSize.height/2-ThmbLoadImg.getHeight()/2);
		
		// Build popup menu listener
		if (ThmbPopupMenu!=null) this.addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e))  ThmbPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		
	}	
	
	//------------------------------------------------------------------------------------------------------------
	// Drawing
	//------------------------------------------------------------------------------------------------------------

	public final void paintComponent(Graphics g)
	{
		Graphics2D g2d=(Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Position of the text
		Dimension DrawingPos;

		// Synchronise
		TextLayout drawthis;
		// Uses the same lock as the synchronized setters, so selection and image cannot change
		// halfway through a paint.
		synchronized(this)
		{
			// Draw thumbnail selection surround
			if (getSelected())
			{
				g2d.setColor(SelectedCol);
				g2d.fillRoundRect(0, 0, ThmbDispSize.width, ThmbDispSize.height, 5, 5); // Round corners

				g2d.setColor(BackgroundCol);
				g2d.fillRect(5, 5, ThmbDispSize.width-10, ThmbDispSize.height-10); // Square in middle
			}
			else
			{
				g2d.setColor(DefaultCol);
				g2d.fillRoundRect(0, 0, ThmbDispSize.width, ThmbDispSize.height, 5, 5); // Round corners

				g2d.setColor(BackgroundCol);
				g2d.fillRect(5, 5, ThmbDispSize.width-10, ThmbDispSize.height-10); // Square in middle
			}

			// Draw thumbnail, or the loading image if none is set
			if (ThmbImg!=null) g2d.drawImage(ThmbImg, null, 5, 5);
			else g2d.drawImage(ThmbLoadImg, null, ThmbLoadImgPos.width, ThmbLoadImgPos.height);

		// Get text to draw
		if (ThmbDispMode==1) drawthis=new TextLayout(ImgDispName, new Font(null, Font.PLAIN, 10), g2d.getFontRenderContext());
		else drawthis=new TextLayout(Name, new Font(null, Font.PLAIN, 10), g2d.getFontRenderContext());

		// Label rectangle positions and sizes
		Dimension rectDim1=new Dimension(8,8);
		// The outer label box is at (8,8) and 44 wide. The inner one is at (10,10) and 40 wide,
		// leaving a 2 pixel coloured rim.
		Dimension rectSize1=new Dimension(44,(int)(drawthis.getAscent()+8));
		Dimension rectDim2=new Dimension(10,10);
		Dimension rectSize2=new Dimension(40,(int)(drawthis.getAscent()+4));
		// Factor the area to draw the text into
		DrawingPos = new Dimension((int)(rectDim2.width+20-(float)drawthis.getAdvance()/2F),
		(int)(rectDim2.height+(float)drawthis.getAscent()));

		// This reads AbstractButton.isSelected, the button model's state, which the setSelected
		// methods here do not change. The surround above uses getSelected instead.
		if (isSelected())
		{
			// Draw selected rectangle
			g2d.setColor(SelectedCol);
			g2d.fillRoundRect(rectDim1.width, rectDim1.height, rectSize1.width, rectSize1.height, 10, 10);
		}
		else
		{
			// Draw unselected rectangle
			g2d.setColor(DefaultCol);
			g2d.fillRoundRect(rectDim1.width, rectDim1.height, rectSize1.width, rectSize1.height, 10, 10);
		}
			
			// Draw label background
			g2d.setColor(BackgroundCol);
			g2d.fillRoundRect(rectDim2.width, rectDim2.height, rectSize2.width, rectSize2.height, 10, 10);
		}
		
		// Draw the text itself
		g2d.setColor(Color.BLACK);
		drawthis.draw(g2d, (float)DrawingPos.width, (float)DrawingPos.height);
	}

	/**
	 * Set the selection state of the button and colour to set this button
	 * as (selection colour is client's problem)
	 */
	public final synchronized void setSelected(boolean selection, Color selectedCol) {
		SelectedCol=selectedCol;
		setSelected(selection);
	}

	/** Set thumbnail selection state */
	public final synchronized void setSelected(boolean selection) {
		Selected = selection;
		repaint();
	}

	/** Is the current thumbnail selected */
	public final synchronized boolean getSelected() {
		return Selected;
	}

	/** Set the image to see on this thumbnail */
	public final synchronized void setImage(BufferedImage image) {
		ThmbImg=image;
		repaint();
	}	
	
	/** Invalidate current image */
	public final synchronized void invalidateImage() {
		ThmbImg=null;
		repaint();
	}
	
	/** Return the image that this button represents */
	public final String getImageName() {
		return ImgName;
	}

	/** Return the button name */
	public final String getName() {
		return Name;
	}	
	
	/** Return the display size */
	public final Dimension getPreferredSize() {
		return ThmbDispSize;
	}	

	/** Return minimum size */
	public final Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}	
	
	/** Return maximum size */
	public final Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}	
	
	/**
	 * Uses the same +10 as the constructor, so layouts can size slots before any buttons exist.
	 */
	public static Dimension getDisplaySize(Dimension size) {
		return new Dimension(size.width+10, size.height+10); 
	}
	
}
