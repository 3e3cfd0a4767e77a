/*
 * Lays out one page design across a three-by-three grid of sheets. paintPageFormat draws a preview
 * of nine white sheets with a fixed gap between them, each showing its slice of the enlarged
 * layout. printPageFormat prints one slice per page index. Both derive the margins and the scale
 * from the inherited Page format, then hand a shifted and scaled graphics to
 * JImageViewPageLayout.paintPageLayout, which does the actual drawing. Each slice's transform is
 * applied to a child graphics, and paintTile is the shared helper for that step.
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

public class iArtPageFormatImplThreeXThreeOld extends iArtPageFormatImplBase implements JImageViewPageFormat
	{
	static private final long serialVersionUID = -7563716716727262533L;
	static private final double majorVersion = 1.0;

	/**
	 * Gap in preview units between adjacent sheets; drawPaper, the size getters and the sheet
	 * offsets all use it, so they must change together.
	 */
	private static final int PageBreak = 15;

	Point2D.Double Scale = new Point2D.Double(3, 3);
	Point2D.Double Size;

	/**
	 * Fills nine page-sized white rectangles row by row, column or row i starting at i times (page
	 * size plus PageBreak); a 612-wide page gives columns at 0, 627 and 1254.
	 */
	protected void drawPaper(Graphics2D g2d)
		{
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) Page.getWidth() + PageBreak, 0, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) ((Page.getWidth() * 2) + PageBreak * 2), 0, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect(0, (int) Page.getHeight() + PageBreak, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) Page.getWidth() + PageBreak, (int) Page.getHeight() + PageBreak, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) ((Page.getWidth() * 2) + PageBreak * 2), (int) Page.getHeight() + PageBreak, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect(0, (int) ((Page.getHeight() * 2) + PageBreak * 2), (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) Page.getWidth() + PageBreak, (int) ((Page.getHeight() * 2) + PageBreak * 2), (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) ((Page.getWidth() * 2) + PageBreak * 2), (int) ((Page.getHeight() * 2) + PageBreak * 2), (int) Page.getWidth(), (int) Page.getHeight());
		}

	public iArtPageFormatImplThreeXThreeOld(JImageView newVwPanel, StringTable newStringTable)
		{
		super(newVwPanel, newStringTable);
		}

	/**
	 * Three page sizes plus two gaps; a 612 by 792 PageSize gives 1866 by 2406, the grid drawPaper
	 * fills when PageSize matches Page.
	 */
	public Point2D getSize()
		{
		return new Point2D.Double(PageSize.getX() * 3 + (PageBreak * 2), PageSize.getY() * 3 + (PageBreak * 2));
		}

	public double getWidth()
		{
		return PageSize.getX() * 3 + (PageBreak * 2);
		}

	public double getHeight()
		{
		return PageSize.getY() * 3 + (PageBreak * 2);
		}

	/**
	 * Preview painter: the four top-left sheets are done inline and the other five through
	 * paintTile, each one clipped to its sheet's imageable area, shifted, scaled and then painted.
	 */
	public void paintPageFormat(Graphics2D g2d, JImageViewPageLayout newPageLayout)
		{
		drawPaper(g2d);

		// Holds the caller's untransformed context; every sheet works on a fresh g.create() copy,
		// so transforms do not pile up from sheet to sheet.
		Graphics2D g = g2d;

		// Margins come from the imageable rectangle; a 612-wide page imageable from 72 to 540
		// gives 72 on both sides.
		double LeftMargin = Page.getImageableX();
		double RightMargin = Page.getWidth() - (Page.getImageableX() + Page.getImageableWidth());

		double TopMargin = Page.getImageableY();
		double BottomMargin = Page.getHeight() - (Page.getImageableY() + Page.getImageableHeight());

		// With those numbers newWidth is 1836 minus 288, which is 1548, so newScaleX is about
		// 2.53.
		double newWidth = (Page.getWidth() * 3) - ((RightMargin + LeftMargin) * 2);
		double newHeight = (Page.getHeight() * 3) - ((BottomMargin + TopMargin) * 2);
		double newScaleX = newWidth / Page.getWidth();
		double newScaleY = newHeight / Page.getHeight();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int) Page.getImageableX(), (int) Page.getImageableY(), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));
		g2d.translate(0, 0);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int)(Page.getWidth() + PageBreak + Page.getImageableX()), (int) Page.getImageableY(), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));
		// The shift comes before the scale, so it is in unscaled preview units: here it is 159 and
		// the clip starts at 699, so this sheet shows layout from x 540 on, where the first
		// sheet's imageable area ends.
		g2d.translate(PageBreak  + RightMargin + LeftMargin, 0);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int) Page.getImageableX(), (int)(Page.getHeight() + PageBreak + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));
		g2d.translate(0,PageBreak  + BottomMargin + TopMargin);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int)(Page.getWidth() + PageBreak + Page.getImageableX()), (int)(Page.getHeight() + PageBreak + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));
		g2d.translate(PageBreak + RightMargin + LeftMargin, PageBreak + BottomMargin + TopMargin);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		// Offsets between neighbouring columns and rows; the sheet at (col, row) is shifted by col
		// times TileX and row times TileY, as the inline sheets are.
		double TileX = PageBreak + RightMargin + LeftMargin;
		double TileY = PageBreak + BottomMargin + TopMargin;
		// Remaining sheets: the right column of the first two rows, then the bottom row from left
		// to right; the top-right clip starts at 1326 and is shifted 318, so it shows layout from
		// x 1008 on.
		paintTile(g, new Rectangle((int)((Page.getWidth() * 2) + PageBreak * 2 + Page.getImageableX()), (int) Page.getImageableY(), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()), TileX * 2, 0, newScaleX, newScaleY, newPageLayout);
		paintTile(g, new Rectangle((int)((Page.getWidth() * 2) + PageBreak * 2 + Page.getImageableX()), (int)(Page.getHeight() + PageBreak + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()), TileX * 2, TileY, newScaleX, newScaleY, newPageLayout);
		paintTile(g, new Rectangle((int) Page.getImageableX(), (int)((Page.getHeight() * 2) + PageBreak * 2 + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()), 0, TileY * 2, newScaleX, newScaleY, newPageLayout);
		paintTile(g, new Rectangle((int)(Page.getWidth() + PageBreak + Page.getImageableX()), (int)((Page.getHeight() * 2) + PageBreak * 2 + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()), TileX, TileY * 2, newScaleX, newScaleY, newPageLayout);
		paintTile(g, new Rectangle((int)((Page.getWidth() * 2) + PageBreak * 2 + Page.getImageableX()), (int)((Page.getHeight() * 2) + PageBreak * 2 + Page.getImageableY()), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()), TileX * 2, TileY * 2, newScaleX, newScaleY, newPageLayout);
		}

	/**
	 * Clips (if a clip is given), shifts, scales and paints on a child graphics, then disposes it,
	 * so g keeps its own clip and transform. Printing passes a null clip because its graphics is
	 * already clipped.
	 */
	private void paintTile(Graphics2D g, Rectangle clip, double dx, double dy, double sx, double sy, JImageViewPageLayout newPageLayout)
		{
		Graphics2D g2d = (Graphics2D) g.create();
		if (clip != null)
			{
			g2d.clip(clip);
			}
		g2d.translate(dx, dy);
		g2d.scale(sx, sy);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();
		}

	/**
	 * Prints the slice for newPageIndex, counting left to right and then top to bottom, so index 5
	 * is column 2, row 1.
	 */
	public int printPageFormat(Graphics2D g2d, PageFormat newPage, int newPageIndex, JImageViewPageLayout newPageLayout)
		{
		// A null layout, or an index of 9 or more, gives NO_SUCH_PAGE, which ends the print job.
		if ((newPageLayout != null) && (newPageIndex < 9))
			{
			// Clips the printer's graphics itself, so every slice below inherits the imageable
			// area of Page.
			g2d.clip(new Rectangle((int) Page.getImageableX(), (int) Page.getImageableY(), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));

			Graphics2D g = g2d;

			double LeftMargin = Page.getImageableX();
			double RightMargin = Page.getWidth() - (Page.getImageableX() + Page.getImageableWidth());

			double TopMargin = Page.getImageableY();
			double BottomMargin = Page.getHeight() - (Page.getImageableY() + Page.getImageableHeight());

			double newWidth = (Page.getWidth() * 3) - ((RightMargin + LeftMargin) * 2);
			double newHeight = (Page.getHeight() * 3) - ((BottomMargin + TopMargin) * 2);
			// Slices sit at multiples of these sizes; with TileW 468, page 5 is shifted minus 936
			// across and minus TileH down, so its clip at x 72 shows layout from 1008, as in the
			// preview.
			double TileW = Page.getWidth() - (LeftMargin + RightMargin);
			double TileH = Page.getHeight() - (TopMargin + BottomMargin);
			double newScaleX = newWidth / Page.getWidth();
			double newScaleY = newHeight / Page.getHeight();

			switch (newPageIndex)
				{
				case 0:
					g2d = (Graphics2D) g.create();
					g2d.translate(0, 0);
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, false);
						}
					g2d.dispose();
					break;
				case 1:
					g2d = (Graphics2D) g.create();
					g2d.translate(-(Page.getWidth() - (LeftMargin + RightMargin)), 0);
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, false);
						}
					g2d.dispose();
					break;
				case 2:
					g2d = (Graphics2D) g.create();
					g2d.translate(-(Page.getWidth() - (LeftMargin + RightMargin)) * 2, 0);
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, false);
						}
					g2d.dispose();
					break;
				case 3:
					g2d = (Graphics2D) g.create();
					g2d.translate(0, -(Page.getHeight() - (TopMargin + BottomMargin)));
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, false);
						}
					g2d.dispose();
					break;
				case 4:
					paintTile(g, null, -TileW, -TileH, newScaleX, newScaleY, newPageLayout);
					break;
				case 5:
					paintTile(g, null, -TileW * 2, -TileH, newScaleX, newScaleY, newPageLayout);
					break;
				case 6:
					paintTile(g, null, 0, -TileH * 2, newScaleX, newScaleY, newPageLayout);
					break;
				case 7:
					paintTile(g, null, -TileW, -TileH * 2, newScaleX, newScaleY, newPageLayout);
					break;
				case 8:
					paintTile(g, null, -TileW * 2, -TileH * 2, newScaleX, newScaleY, newPageLayout);
					break;
				default:
				}

			return Printable.PAGE_EXISTS;
			}
		else
			{
			return Printable.NO_SUCH_PAGE;
			}
		}

	public Point2D getScale()
		{
		return Scale;
		}
	
	/**
	 * Joins a localized format name, majorVersion and serialVersionUID with colons.
	 */
	public String getID()
		{
		return PageFormatStringTable.APP_STRINGS.getString("APP_FORMAT_NAME_TWOXTWO") + ":" + String.valueOf(majorVersion) + ":" + String.valueOf(serialVersionUID);
		}
	}
