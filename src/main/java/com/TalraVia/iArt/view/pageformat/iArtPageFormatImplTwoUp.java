/*
 * Puts two copies of the same layout on one sheet, each turned a quarter turn and shrunk so that
 * each fills half the page. paintPageFormat draws the screen version on a white page clipped to
 * its imageable area, and printPageFormat draws the same on page 0 only. Both copy the graphics
 * before transforming it for the first copy, then use that copy for the second.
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

public class iArtPageFormatImplTwoUp extends iArtPageFormatImplBase implements JImageViewPageFormat
	{
	static final long serialVersionUID = 1352932986005264916L;
	static final double majorVersion = 1.0;

	Point2D.Double Scale = new Point2D.Double(0.5, 0.5);

	/**
	 * Fills the page white, then clips g2d to the imageable area; the clip stays on g2d after
	 * return, so everything drawn afterwards is bounded by it.
	 */
	protected void drawPaper(Graphics2D g2d, PageFormat newPage)
		{
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, (int) newPage.getWidth(), (int) newPage.getHeight());

		g2d.clip(new Rectangle((int) newPage.getImageableX(), (int) newPage.getImageableY(),
				(int) newPage.getImageableWidth(), (int) newPage.getImageableHeight()));
		}

	public iArtPageFormatImplTwoUp(JImageView newVwPanel, StringTable newStringTable)
		{
		super(newVwPanel, newStringTable);
		}

	public void paintPageFormat(Graphics2D g2d, JImageViewPageLayout newPageLayout)
		{
		drawPaper(g2d, Page);

		// Taken after drawPaper, so it carries the clip but not the rotation that follows; the
		// second copy starts from it.
		Graphics2D g = (Graphics2D) g2d.create();

		double w = Page.getWidth();
		double h = Page.getHeight();

		// Moving to the right edge before the 90-degree turn makes the layout's x axis run down
		// the page, with its top edge along the right side.
		g2d.translate(w, 0);
		g2d.rotate(Math.toRadians(90), 0, 0);

		// 1.4142 is the square root of two, the side ratio of ISO paper sizes
		if (Page.getOrientation() == PageFormat.PORTRAIT)
			{
			// For a 595 by 842 portrait page the layout's width shrinks to about 421, half the
			// height, and its height becomes 595, the page width.
			g2d.scale((Page.getWidth() / 1.4142) / Page.getWidth(), Page.getWidth() / Page.getHeight());
			}
		else
			{
			g2d.scale(Page.getHeight() / Page.getWidth(), (Page.getHeight() / 1.4142) / Page.getHeight());
			}

		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}

		g2d = g;

		// The second copy starts where the first one ends: halfway down in portrait, or halfway
		// across in landscape, where the first copy spans leftward from the right edge to about
		// w/2.
		if (Page.getOrientation() == PageFormat.PORTRAIT)
			{
			g2d.translate(w, h / 2);
			}
		else
			{
			g2d.translate(w / 2, 0);
			}

		g2d.rotate(Math.toRadians(90), 0, 0);

		if (Page.getOrientation() == PageFormat.PORTRAIT)
			{
			g2d.scale((Page.getWidth() / 1.4142) / Page.getWidth(), Page.getWidth() / Page.getHeight());
			}
		else
			{
			g2d.scale(Page.getHeight() / Page.getWidth(), (Page.getHeight() / 1.4142) / Page.getHeight());
			}

		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}

		g2d.dispose();
		}

	public int printPageFormat(Graphics2D g2d, PageFormat newPage, int newPageIndex, JImageViewPageLayout newPageLayout)
		{
		// Only index 0 exists, and a null layout yields no pages.
		if ((newPageLayout != null) && (newPageIndex < 1))
			{
			Graphics2D g = (Graphics2D) g2d.create();

			double w = Page.getWidth();
			double h = Page.getHeight();

			// Transforms the printer's graphics directly; g, copied beforehand, gives the second
			// copy an untouched start.
			g2d.translate(w, 0);
			g2d.rotate(Math.toRadians(90), 0, 0);

			if (Page.getOrientation() == PageFormat.PORTRAIT)
				{
				g2d.scale((Page.getWidth() / 1.4142) / Page.getWidth(), Page.getWidth() / Page.getHeight());
				}
			else
				{
				g2d.scale(Page.getHeight() / Page.getWidth(), (Page.getHeight() / 1.4142) / Page.getHeight());
				}

			newPageLayout.paintPageLayout(g2d, Page, true);

			g2d = g;

			if (Page.getOrientation() == PageFormat.PORTRAIT)
				{
				g2d.translate(w, h / 2);
				}
			else
				{
				g2d.translate(w / 2, 0);
				}

			g2d.rotate(Math.toRadians(90), 0, 0);

			if (Page.getOrientation() == PageFormat.PORTRAIT)
				{
				g2d.scale((Page.getWidth() / 1.4142) / Page.getWidth(), Page.getWidth() / Page.getHeight());
				}
			else
				{
				g2d.scale(Page.getHeight() / Page.getWidth(), (Page.getHeight() / 1.4142) / Page.getHeight());
				}

			newPageLayout.paintPageLayout(g2d, Page, true);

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
	
	public String getID()
		{
		return PageFormatStringTable.APP_STRINGS.getString("APP_FORMAT_NAME_TWOUP") + ":" + String.valueOf(majorVersion) + ":" + String.valueOf(serialVersionUID);
		}
	}
