/*
 * Supplies a page format for an image view by passing size, imageable area, orientation and paper
 * calls to a wrapped java.awt.print.PageFormat. Subclasses inherit defaults that print no pages
 * and have no scale, no settings panel and no saved data, and they override what they need.
 * toString turns the subclass's getID into a readable name through iArtIDUtils.
 */
package com.TalraVia.iArt.view.pageformat;

import com.TalraVia.iArt.iArtIDUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewPageFormat;
import com.TalraVia.iArt.swing.JImageViewPageLayout;
import com.mivavik.util.StringTable;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;

public abstract class iArtPageFormatImplBase implements JImageViewPageFormat
{ 
	/**
	 * Page and PageSize are static, so all instances share them, and each new instance resets both
	 * to a default PageFormat.
	 */
	protected static PageFormat Page;
	protected static Point2D PageSize;
	
	protected JImageView VwPanel;
	protected StringTable PageFormatStringTable;
			
	iArtPageFormatImplBase(JImageView newVwPanel, StringTable newStringTable) {
		VwPanel = newVwPanel;
		PageFormatStringTable = newStringTable;
							
		Page = new PageFormat();
		PageSize = new Point2D.Double(Page.getWidth(), Page.getHeight());
	}

	/**
	 * Changes PageSize's coordinates in place rather than replacing it, so a Point2D already
	 * returned by getSize shows the new page size.
	 */
	public void setPage(PageFormat newPage) {
		Page = newPage;
		PageSize.setLocation(Page.getWidth(), Page.getHeight());
	}
	
	public PageFormat getPage() {
		return Page;
	}
	
	public Point2D getSize() {
		return PageSize;
	}
	
	public double getHeight() {
		return Page.getHeight();
	}

	public double getImageableHeight() {
		return Page.getImageableHeight();
	}

	public double getImageableWidth() {
		return Page.getImageableWidth();
	}

	public double getImageableX() {
		return Page.getImageableX();
	}

	public double getImageableY() {
		return Page.getImageableY();
	}

	public double[] getMatrix() {
		return Page.getMatrix();
	}

	public int getOrientation() {
		return Page.getOrientation();
	}

	public Paper getPaper() {
		return Page.getPaper();
	}

	public double getWidth() {
		return Page.getWidth();
	}

	public void setOrientation(int orientation) {
		Page.setOrientation(orientation);
	}

	public void setPaper(Paper paper) {
		Page.setPaper(paper);
	}
	
	/**
	 * Returning NO_SUCH_PAGE tells the printing system there is nothing to print for any page
	 * index.
	 */
	public int printPageFormat(Graphics2D g2d, PageFormat newPage, int newPageIndex, JImageViewPageLayout newPageLayout) {
		return Printable.NO_SUCH_PAGE;
	}
	
	public Point2D getScale() {
		return null;
	}

	public boolean hasPageFormatInterface() {
		return false;
	}

	public void addPageFormatInterface(JPanel newControllerPanel, GridBagConstraints newConstraints) { }

	public boolean isSaveData() { return false; }	
	public void loadData(InputStream newDataStream) { }	
	public void saveData(OutputStream newDataStream) { }	

	public String toString() {
		return iArtIDUtils.getReadableName(getID());
	}
}
