/*
 * Tiles one layout across a two-by-two block of sheets, with a user-set overlap so that
 * neighbouring sheets share a strip of the image. The constructor builds an Overlap slider whose
 * changes repaint the view, and addPageFormatInterface places it in the controller panel.
 * paintPageFormat and printPageFormat both read the slider when called and derive the same
 * enlargement and offsets from the margins of the inherited Page format. The preview draws all
 * four sheets with a PageBreak gap, while printing draws one sheet per index from 0 to 3.
 */
package com.TalraVia.iArt.view.pageformat;

import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewPageFormat;
import com.TalraVia.iArt.swing.JImageViewPageLayout;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.util.StringTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class iArtPageFormatImplTwoXTwo extends iArtPageFormatImplBase implements JImageViewPageFormat
	{
	static final long serialVersionUID = -7563716716727262533L;
	static final double majorVersion = 1.0;

	/**
	 * Preview gap between sheets, shared by drawPaper, the size getters and the sheet offsets.
	 */
	static final int PageBreak = 15;

	protected JSlider OverlapSlider;
	protected JLabel OverlapSliderValueLabel;
	protected JLabel OverlapSliderLabel;

	protected Point2D.Double Scale = new Point2D.Double(2, 2);
	protected Point2D.Double Size;

	/**
	 * Four white page-sized rectangles; the second column and row start at page size plus
	 * PageBreak, for example 627 for a 612-wide page.
	 */
	protected void drawPaper(Graphics2D g2d)
		{
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) Page.getWidth() + PageBreak, 0, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect(0, (int) Page.getHeight() + PageBreak, (int) Page.getWidth(), (int) Page.getHeight());
		g2d.fillRect((int) Page.getWidth() + PageBreak, (int) Page.getHeight() + PageBreak, (int) Page.getWidth(), (int) Page.getHeight());
		}

	public iArtPageFormatImplTwoXTwo(JImageView newVwPanel, StringTable newStringTable)
		{
		super(newVwPanel, newStringTable);

		GridBagConstraints c = new GridBagConstraints();

		OverlapSliderLabel = new JLabel("Overlap");
		// Overlap ranges from 0 to 200 and starts at 0, so a new format tiles without overlap.
		OverlapSlider = new JSlider(0, 200, 0);
		OverlapSlider.addChangeListener(new ChangeListener()
			{
			// Updates the number beside the slider and repaints, so the preview follows the slider
			// as it moves.
			public void stateChanged(ChangeEvent e)
				{
				OverlapSliderValueLabel.setText(String.valueOf(OverlapSlider.getValue()));
				VwPanel.repaintView();
				}
			});
		// Created after the listener is attached; the listener reads this field only when the
		// slider changes, and by then it is set.
		OverlapSliderValueLabel = new JFixedWidthLabel(18, String.valueOf(OverlapSlider.getValue()));
		}

	@Override
	public boolean hasPageFormatInterface()
		{
		return true;
		}

	@Override
	public void addPageFormatInterface(JPanel newControllerPanel, GridBagConstraints newConstraints)
		{
		// Adds two rows below the caller's gridy: a 5-pixel vertical strut, then the label at
		// column 0, a 5 by 5 spacer, the slider spanning columns 2 to 4 and taking all extra
		// width, and the value label at column 5.
		newConstraints.gridx = 0;
		newConstraints.gridy = newConstraints.gridy + 1;
		newControllerPanel.add(Box.createVerticalStrut(5), newConstraints);
		newConstraints.gridy = newConstraints.gridy + 1;
		newConstraints.gridx = 0;
		newConstraints.weightx = 0.0;
		newConstraints.weighty = 0.0;
		newConstraints.gridwidth = 1;
		newConstraints.fill = GridBagConstraints.NONE;
		newConstraints.anchor = GridBagConstraints.EAST;
		newControllerPanel.add(OverlapSliderLabel, newConstraints);
		newConstraints.gridx = 1;
		newConstraints.weightx = 0.0;
		newConstraints.weighty = 0.0;
		newConstraints.gridwidth = 1;
		newConstraints.fill = GridBagConstraints.NONE;
		newConstraints.anchor = GridBagConstraints.CENTER;
		newControllerPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);
		newConstraints.gridx = 2;
		newConstraints.weightx = 1.0;
		newConstraints.weighty = 0.0;
		newConstraints.gridwidth = 3;
		newConstraints.fill = GridBagConstraints.HORIZONTAL;
		newConstraints.anchor = GridBagConstraints.WEST;
		newControllerPanel.add(OverlapSlider, newConstraints);
		newConstraints.gridx = 5;
		newConstraints.weightx = 0.0;
		newConstraints.weighty = 0.0;
		newConstraints.gridwidth = 1;
		newConstraints.fill = GridBagConstraints.NONE;
		newConstraints.anchor = GridBagConstraints.WEST;
		// newConstraints is left with the last cell's settings and a gridy two higher than on
		// entry.
		newControllerPanel.add(OverlapSliderValueLabel, newConstraints);
		}

	/**
	 * Two page sizes plus one gap; 612 by 792 gives 1239 by 1599.
	 */
	public Point2D getSize()
		{
		return new Point2D.Double(PageSize.getX() * 2 + PageBreak, PageSize.getY() * 2 + PageBreak);
		}

	public double getWidth()
		{
		return PageSize.getX() * 2 + PageBreak;
		}

	public double getHeight()
		{
		return PageSize.getY() * 2 + PageBreak;
		}

	public void paintPageFormat(Graphics2D g2d, JImageViewPageLayout newPageLayout)
		{
		drawPaper(g2d);

		Graphics2D g = g2d;

		int Overlap = OverlapSlider.getValue(); // this is roughly in 1/72's of
												// an inch

		double LeftMargin = Page.getImageableX();
		double RightMargin = Page.getWidth() - (Page.getImageableX() + Page.getImageableWidth());

		double TopMargin = Page.getImageableY();
		double BottomMargin = Page.getHeight() - (Page.getImageableY() + Page.getImageableHeight());

		// The enlargement shrinks as the overlap grows: a 612-wide page with 72-point margins and
		// an overlap of 36 gives newWidth 1224 minus 180, which is 1044, and newScaleX about 1.71.
		double newWidth = (Page.getWidth() * 2) - (RightMargin + LeftMargin + Overlap);
		double newHeight = (Page.getHeight() * 2) - (BottomMargin + TopMargin + Overlap);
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
		g2d.clip(new Rectangle((int) (Page.getWidth() + PageBreak + Page.getImageableX()), (int) Page.getImageableY(), (int) Page.getImageableWidth(),
				(int) Page.getImageableHeight()));
		// The shift comes before the scale, so it is in preview units: with an overlap of 36 it is
		// 195 and the clip starts at 699, so this sheet shows layout from x 504 on while the first
		// ends at 540, a shared strip of 36.
		g2d.translate(PageBreak + RightMargin + LeftMargin + Overlap, 0);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int) Page.getImageableX(), (int) (Page.getHeight() + PageBreak + Page.getImageableY()), (int) Page.getImageableWidth(),
				(int) Page.getImageableHeight()));
		g2d.translate(0, PageBreak + BottomMargin + TopMargin + Overlap);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();

		g2d = (Graphics2D) g.create();
		g2d.clip(new Rectangle((int) (Page.getWidth() + PageBreak + Page.getImageableX()), (int) (Page.getHeight() + PageBreak + Page.getImageableY()),
				(int) Page.getImageableWidth(), (int) Page.getImageableHeight()));
		g2d.translate(PageBreak + RightMargin + LeftMargin + Overlap, PageBreak + BottomMargin + TopMargin + Overlap);
		g2d.scale(newScaleX, newScaleY);
		if (newPageLayout != null)
			{
			newPageLayout.paintPageLayout(g2d, Page, false);
			}
		g2d.dispose();
		}

	/**
	 * Sheet 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; a null layout or an
	 * index of 4 or more gives NO_SUCH_PAGE.
	 */
	public int printPageFormat(Graphics2D g2d, PageFormat newPage, int newPageIndex, JImageViewPageLayout newPageLayout)
		{
		if ((newPageLayout != null) && (newPageIndex < 4))
			{
			// The clip is set on the printer's graphics itself, so each case's child copy inherits
			// it.
			g2d.clip(new Rectangle((int) Page.getImageableX(), (int) Page.getImageableY(), (int) Page.getImageableWidth(), (int) Page.getImageableHeight()));

			Graphics2D g = g2d;

			int Overlap = OverlapSlider.getValue(); // this is roughly in 1/72's
													// of an inch

			double LeftMargin = Page.getImageableX();
			double RightMargin = Page.getWidth() - (Page.getImageableX() + Page.getImageableWidth());

			double TopMargin = Page.getImageableY();
			double BottomMargin = Page.getHeight() - (Page.getImageableY() + Page.getImageableHeight());

			double newWidth = (Page.getWidth() * 2) - ((RightMargin + LeftMargin + Overlap));
			double newHeight = (Page.getHeight() * 2) - ((BottomMargin + TopMargin + Overlap));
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
						newPageLayout.paintPageLayout(g2d, Page, true);
						}
					g2d.dispose();
					break;
				case 1:
					g2d = (Graphics2D) g.create();
					// Shifts by the imageable width less the overlap, minus 432 with the numbers
					// above, so printed page 1 starts at layout x 504, as its preview sheet does.
					g2d.translate(-(Page.getWidth() - (LeftMargin + RightMargin + Overlap)), 0);
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, true);
						}
					g2d.dispose();
					break;
				case 2:
					g2d = (Graphics2D) g.create();
					g2d.translate(0, -(Page.getHeight() - (TopMargin + BottomMargin + Overlap)));
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, true);
						}
					g2d.dispose();
					break;
				case 3:
					g2d = (Graphics2D) g.create();
					// Both shifts are combined for the bottom-right sheet.
					g2d.translate(-(Page.getWidth() - (LeftMargin + RightMargin + Overlap)), -(Page.getHeight() - (TopMargin + BottomMargin + Overlap)));
					g2d.scale(newScaleX, newScaleY);
					if (newPageLayout != null)
						{
						newPageLayout.paintPageLayout(g2d, Page, true);
						}
					g2d.dispose();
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
