/*
 * Presents an image view's page as a single sheet: the page is filled white, drawing is clipped to
 * the imageable area, and the page layout paints inside it. This happens both on screen and when
 * printing, and the scale stays at 1 by 1.
 */
package com.TalraVia.iArt.view.pageformat;

import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewPageFormat;
import com.TalraVia.iArt.swing.JImageViewPageLayout;
import com.mivavik.util.StringTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class iArtPageFormatImplOneUp extends iArtPageFormatImplBase implements JImageViewPageFormat { 
	private static final long serialVersionUID = 8360633760525769222L;
	private static final double majorVersion = 1.0;
		
    Point2D.Double Scale;
    
	/**
	 * Fills the whole page first, then clips the graphics to the margins, so anything painted
	 * afterwards stays inside the imageable area.
	 */
	protected void drawPaper(Graphics2D g2d, PageFormat newPage) {
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, (int)newPage.getWidth(), (int)newPage.getHeight());		
		g2d.clip(new Rectangle((int)newPage.getImageableX(), (int)newPage.getImageableY(),
				(int)newPage.getImageableWidth(), (int)newPage.getImageableHeight()));		
	}
	
	public iArtPageFormatImplOneUp(JImageView newVwPanel, StringTable newStringTable) {
		super(newVwPanel, newStringTable);
		
		Scale = new Point2D.Double(1, 1);
	} 

	public void paintPageFormat(Graphics2D g2d, JImageViewPageLayout newPageLayout) {
		drawPaper(g2d, Page);
		
		if(newPageLayout != null)
			newPageLayout.paintPageLayout(g2d, Page, false);
		
		// Disposes the Graphics2D it was given, so the caller must not draw with it after this
		// returns.
		g2d.dispose();
	}	
	
	// Prints the layout on a single page only
	public int printPageFormat(Graphics2D g2d, PageFormat newPage,	int newPageIndex, JImageViewPageLayout newPageLayout) {
		// With a null layout even page 0 reports NO_SUCH_PAGE. The paper and imageable bounds are
		// written to standard output before painting.
		if((newPageLayout != null) && (newPageIndex < 1)) {
			
			System.out.println("Paper: "+newPage.getWidth()+", "+newPage.getHeight());				
			System.out.println("Imageable Area: "+newPage.getImageableX()+", "+newPage.getImageableY()+" -> "+newPage.getImageableWidth()+", "+newPage.getImageableHeight());
			
			newPageLayout.paintPageLayout(g2d, newPage, true);
						
			g2d.dispose();
			return Printable.PAGE_EXISTS;
		} else return Printable.NO_SUCH_PAGE;
	}
	
	public Point2D getScale() {
		return Scale;
	}

	public String getID() {
		// Joins the localized format name, the major version and serialVersionUID with colons,
		// giving for example name:1.0:8360633760525769222.
		return PageFormatStringTable.APP_STRINGS.getString("APP_FORMAT_NAME_ONEUP")+":"+String.valueOf(majorVersion)+":"+String.valueOf(serialVersionUID);
	}
}
