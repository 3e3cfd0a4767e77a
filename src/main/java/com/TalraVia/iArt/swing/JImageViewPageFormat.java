/*
 * Declares what the image viewer needs from a page format in page mode. It covers page and paper
 * geometry, painting the page with a layout, printing by page index, an optional control panel,
 * and data that can be loaded from or saved to byte streams.
 */
package com.TalraVia.iArt.swing;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Specifies and Controls Page Format to use for Image Viewer
 * when in PageMode.
 * 
 */
public interface JImageViewPageFormat extends Serializable{
	
	public void setPage(PageFormat newFormat);
	public PageFormat getPage();
	/**
	 * In page mode the viewer scales this point by the zoom to get its view size, while
	 * zoom-to-fit reads getWidth and getHeight.
	 */
	public Point2D getSize();
	public double getWidth();	
	public double getHeight();
	public double getImageableHeight();
	public double getImageableWidth();
	public double getImageableX();
	public double getImageableY();
	public double[] getMatrix();
	public int getOrientation();
	public Paper getPaper();
	public void setOrientation(int newOrientation);
	public void setPaper(Paper newPaper);
	public void paintPageFormat(Graphics2D g2d,
			JImageViewPageLayout newCanvasTemplate);
	/**
	 * The viewer's print method returns this result directly as its Printable status.
	 */
	public int printPageFormat(
			Graphics2D g2d, PageFormat pageFormat, int pageIndex,
			JImageViewPageLayout newCanvasTemplate);
	public Point2D getScale();
	public boolean hasPageFormatInterface();
	public void addPageFormatInterface(
			JPanel newControlPanel,
			GridBagConstraints newGridBagConstraints);
	public boolean isSaveData();
	public void loadData(InputStream aIn);
    public void saveData(OutputStream aOut);
	public String getID();
}
