/*
 * Lays out a two-fold card on one page. calculateDivisions splits the page's imageable area into
 * quarters: the lower-right quarter becomes the front panel and the top-left quarter becomes the
 * inside panel. paintLayout scales the view's image into the image area and centres it there.
 * paintText draws the greeting once upright and once rotated 180 degrees for the inside panel, and
 * paintGuides draws dashed fold lines. printPageLayout and paintPageLayout run the same sequence,
 * and calculateDivisions must come first because the later steps read the geometry fields and
 * bounds it fills. Two checkbox-driven flags decide whether guides appear on screen and in print.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Title: iArtPageLayoutImplTwoFold</p>
 * <p>Description: Two Fold Layout</p>
 */

public class iArtPageLayoutImplTwoFold
	extends iArtPageLayoutImplBase
	implements iArtPageLayout
{
	iArt App;
	iArtView VwPanel;
	
	// layout
	AffineTransform CnvsScale;
	AffineTransform CnvsTrn;	
	
	/**
	 * Page geometry in page units, refreshed by calculateDivisions: the i* values hold the
	 * imageable area, the i2* values the panel quarter, itw and ith the half sizes, and iml, imt,
	 * imr and imb the four margins.
	 */
	double iw;
	double ih;
	double i2w;
	double i2h;
	double ix;
	double iy;
	double i2x;
	double i2y;
	double itw;
	double ith;
	double imt;
	double imb;
	double iml;
	double imr;
	double scaleImageX;
	double scaleImageY;
	double scale;
	Stroke FocusStroke;
	boolean PaintGuides;
	boolean PrintGuides;
	JCheckBox ShowGuides;
	JCheckBox ShowPrintGuides;

	// Layout Data
	protected Rectangle2D InsideAreaBounds = new Rectangle2D.Double();
	protected Rectangle2D InsideTextAreaBounds = new Rectangle2D.Double();
	protected Point2D InsideTextAreaPenPosition = new Point2D.Double();

	/**
	 * Calculate the Different areas for text and Images
	 * 
	 */
	protected final void calculateDivisions(Graphics2D g2d, PageFormat pf)
	{
		// page format
		ix=pf.getImageableX();
		iy=pf.getImageableY();
		iw=pf.getImageableWidth();
		ih=pf.getImageableHeight();
		iml=ix;
		imt=iy;
		// Right margin, found as the page width minus the right edge of the imageable area; for a
		// 595-wide page with ix 72 and iw 451 it is 72.
		imr=pf.getWidth()-(iw+ix);
		imb=pf.getHeight()-(ih+iy);
		itw=iw/2.0d;
		ith=ih/2.0d;
		// Using the example above, itw is 225.5, i2x is 225.5+72+72=369.5 and i2w is
		// 225.5-72=153.5, so the quarter ends at 523, the imageable right edge. The vertical
		// values follow the same pattern.
		i2x=itw+iml+imr;
		i2y=ith+imt+imb;
		i2w=itw-imr;
		i2h=ith-imb;
		
		// The front panel takes the lower-right quarter, and the inside panel is set to the same
		// size in the top-left corner.
		PageAreaBounds.setRect(i2x, i2y, i2w, i2h);
		
		InsideAreaBounds.setRect(ix, iy, i2w, i2h);
		
		// Runs once the area rectangles are updated; the text block below then reads LayoutText.
		calcBounds(g2d);
		
		// The greeting block is centred in the inside panel with 10 units of vertical padding.
		// With the area at y 72 and height 300, ascent 20 and descent 5, the box is 35 high at y
		// 204.5, and the pen sits at 229.5. When text is off or empty, the previous inside
		// rectangles are kept.
		if ((TextCheckBox.isSelected() && (GreetingString.length() > 0)))
		{
			InsideTextAreaBounds.setRect(
				InsideAreaBounds.getX()+((InsideAreaBounds.getWidth()-LayoutText.getAdvance())/2.0d),
				InsideAreaBounds.getY()+((InsideAreaBounds.getHeight()-(LayoutText.getAscent()+LayoutText.getDescent()+10.0f))/2.0d),
				LayoutText.getAdvance(),
				LayoutText.getAscent()+LayoutText.getDescent()+10.0f);
			InsideTextAreaPenPosition.setLocation(
				InsideTextAreaBounds.getX(),
				InsideTextAreaBounds.getY()+LayoutText.getAscent()+5.0d);
		}
	}
	
	/**
	 * Paint Layout Components
	 * 
	 * @param g2d
	 * @param pf
	 */
	protected final void paintLayout(Graphics2D g2d, PageFormat pf)
	{
		scaleImageX = 0;
		scaleImageY = 0;
		scale = 1;
		if (VwPanel.VwImage != null)
		{
			// Each axis ratio fits the image into the image area scaled by ImageFill, and taking
			// the smaller one keeps the aspect ratio. For a 200x300 area, ImageFill 1 and a
			// 400x300 image, the ratios are 0.5 and 1.0, so the scale is 0.5.
			scaleImageX = ImageAreaBounds.getWidth() * ImageFill / VwPanel.VwImage.getWidth();
			scaleImageY = ImageAreaBounds.getHeight() * ImageFill / VwPanel.VwImage.getHeight();
			scale = Math.min(scaleImageX, scaleImageY);
		}
		else
		{
			// nothing to lay out without an image
			g2d.dispose();
			return;
		}
				
		// update information
		int pw = (int) ((pf.getWidth() * 0.352777778) + 0.5d);
		int ph = (int) ((pf.getHeight() * 0.352777778) + 0.5d);
		// These locals shadow the iw and ih fields with the drawn image size in points, and
		// paintGuides still reads the fields.
		int iw = (int) (VwPanel.VwImage.getWidth() * scale);
		int ih = (int) (VwPanel.VwImage.getHeight() * scale);
		int iwmm = (int) ((iw * 0.352777778) + 0.5d);
		int ihmm = (int) ((ih * 0.352777778) + 0.5d);
		// Pixel width divided by the printed width in inches; 1200 pixels drawn 288 points wide (4
		// inches) gives 300 dpi.
		int idpi = (int) (VwPanel.VwImageWidth / (iw / 72.0d));
		PageFormatLabel.setText(String.valueOf(pw) + " x " + String.valueOf(ph) + " mm");
		ImageFormatLabel.setText(String.valueOf(iwmm) + " x " + String.valueOf(ihmm) + " mm");
		DpiFormatLabel.setText(String.valueOf(idpi) + " dpi");
		
		// calculate layout matrices
		CnvsScale.setToScale(scale, scale);
		// calculate translation
		Point2D.Double AWT_Translate = new Point2D.Double(VwPanel.VwImage.getWidth(), VwPanel.VwImage.getHeight());
		// The source point is also the destination, so it is overwritten with the scaled image
		// size and the cast to Point2D.Double holds.
		AWT_Translate = (Point2D.Double) CnvsScale.transform(AWT_Translate, AWT_Translate);
		// setup translation matrix for image painting
		CnvsTrn.setToTranslation(
			ImageAreaBounds.getX() + (ImageAreaBounds.getWidth() - AWT_Translate.getX()) / 2,
			ImageAreaBounds.getY() + (ImageAreaBounds.getHeight() - AWT_Translate.getY()) / 2);
		CnvsTrn.concatenate(CnvsScale);
		// apply transform
		g2d.transform(CnvsTrn);
		if (VwPanel.VwImage != null)
		{
			g2d.drawImage(VwPanel.VwImage, null, 0, 0);
		}
		g2d.dispose();
	}	
	
	/**
	 * Paint Text Components
	 */
	protected final void paintText(Graphics2D g2d, PageFormat pf)
	{
		if (LayoutText != null)
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);	
			// Text colour comes from the preview panel's background.
			g2d.setColor(GreetingColourPreviewPanel.getBackground());
			g2d.setFont(GreetingFont);	
			
			// text on first greeting card
			g2d.drawString(GreetingString, (float)TextAreaPenPosition.getX(), (float)TextAreaPenPosition.getY());
			
			// text on second greeting card
			double centreAreaX=InsideTextAreaPenPosition.getX()+(InsideTextAreaBounds.getWidth()/2.0D);
			double centreAreaY=InsideTextAreaPenPosition.getY();
			g2d.rotate(Math.toRadians(180), centreAreaX, centreAreaY);
			g2d.drawString(GreetingString, (float)InsideTextAreaPenPosition.getX(), (float)InsideTextAreaPenPosition.getY());
		}
	}

	protected final void paintGuides(Graphics2D g2d, PageFormat pf)
	{
		g2d.setColor(Color.lightGray);
		g2d.setStroke(FocusStroke);
		// Both lines span the full page and pass through the middle of the imageable area, marking
		// the two folds; they use the field values from the last calculateDivisions call and the
		// dashed FocusStroke.
		g2d.drawLine((int) (itw + ix), 0, (int) (itw + ix), (int)pf.getHeight());
		g2d.drawLine(0, (int) (ith + iy), (int)pf.getWidth(), (int) (ith + iy));
		g2d.dispose();
	}
	
	protected final void buildControls()
	{
		ShowGuides = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWGUIDES"));
		ShowGuides.addActionListener(
			new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				JCheckBox checkBox = (JCheckBox) e.getSource();
				boolean selected = checkBox.isSelected();
				if (selected)
				{
					PaintGuides = true;
				}
				else
				{
					PaintGuides = false;
				}
				VwPanel.revalidateView();
			}
		}
		);
		// setSelected fires no action event, so this only matches the box to the flag values the
		// constructor sets.
		ShowGuides.setSelected(true);
		
		ShowPrintGuides = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_PRINTGUIDES"));
		ShowPrintGuides.addActionListener(
			new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				JCheckBox checkBox = (JCheckBox) e.getSource();
				boolean selected = checkBox.isSelected();
				if (selected)
				{
					PrintGuides = true;
				}
				else
				{
					PrintGuides = false;
				}
				VwPanel.revalidateView();
			}
		}
		);
		ShowPrintGuides.setSelected(false);
	}

	/**
	 * Constructor
	 * 
	 * @param app iArtApp
	 */
	public iArtPageLayoutImplTwoFold(iArt app, iArtView vPanel)
	{
		super(app, vPanel, 10);
		App = app;
		VwPanel = vPanel;
		CnvsScale = new AffineTransform();
		CnvsTrn = new AffineTransform();
		// The dash pattern is 4 units drawn, then 4 skipped, with round caps.
		FocusStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, new float[]{4f, 4f},0f);
		PaintGuides = true;
		PrintGuides = false;
		buildControls();
	}

	/**
	 * Initialise Layout
	 */
	public final void initialisePageLayout()
	{		
		return;
	}

	/**
	 * Layout painting for Printing...
	 * 
	 * @param g Graphics
	 * @param pf PageFormat
	 * @param pi Page Index
	 * 
	 * @return int
	 */
	public final int printPageLayout(Graphics g, PageFormat pf, int pi)
	{
		// we have only one page
		if (pi > 0) {return Printable.NO_SUCH_PAGE;}
		
		// painting
		calculateDivisions((Graphics2D)g, pf);
		// Each paint step gets its own Graphics copy, so the transform and rotation applied in one
		// step do not carry into the next.
		paintLayout((Graphics2D)g.create(), pf);
		paintText((Graphics2D)g.create(), pf);
		
		if (PrintGuides) paintGuides((Graphics2D)g.create(),pf);
		
		g.dispose();

		// we have printed
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Layout painting for graphic display
	 * 
	 * @param g Graphics
	 * @param pf PageFormat
	 */
	public final void paintPageLayout(Graphics g, PageFormat pf)
	{
		// painting
		calculateDivisions((Graphics2D)g, pf);
		paintLayout((Graphics2D)g.create(), pf);
		paintText((Graphics2D)g.create(), pf);
		
		if (PaintGuides) paintGuides((Graphics2D)g.create(),pf);
		
		g.dispose();
	}
	
	/**
	 * Add Controls to ControlsPanel
	 */
	public final void addControls(JPanel p, JLabel l, JLabel d, JComboBox c, GridBagConstraints g)
	{
		// From here each control group goes on a new grid row, separated by struts.
		buildStandardLayout(p,g,l,d,c);
		
		g.gridy++;
		p.add(Box.createVerticalStrut(5), g);
				
		g.gridy++;
		buildComboLayout(ImageFillLabel, SetImageFill, p, g);

		g.gridy++;
		p.add(Box.createVerticalStrut(5), g);
		
		g.gridy++;
		buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTPAGESIZE")),
			PageFormatLabel,
			p,
			g);
	
		g.gridy++;
		p.add(Box.createVerticalStrut(5), g);
	
		g.gridy++;
		buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGESIZE")),
			ImageFormatLabel,
			p,
			g);
	
		g.gridy++;
		p.add(Box.createVerticalStrut(5), g);
	
		g.gridy++;
		buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGEDPI")),
			DpiFormatLabel,
			p,
			g);
	
		g.gridy++;
		p.add(Box.createVerticalStrut(10), g);
	
		// Greeting text controls are added only for layout type 0.
		if (App.Config.LayoutType == 0)
		{
			buildTextLayout(p, g);
		}
		
		g.gridy++;
		p.add(Box.createVerticalStrut(10), g);
		
		// Show Guides Preference
		g.gridx = 0;
		g.gridy++;
		g.weightx = 1.0;
		g.weighty = 0;
		g.gridwidth = 3;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(ShowGuides, g);
		
		g.gridy++;
		p.add(Box.createVerticalStrut(5), g);

		// Print Guides yes or no
		g.gridx = 0;
		g.gridy++;
		g.weightx = 1.0;
		g.weighty = 0;
		g.gridwidth = 3;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(ShowPrintGuides, g);

		// GLUE - push panel to the top
		g.gridx = 0;
		g.gridy++;
		g.weightx = 1.0;
		g.weighty = 1.0;
		g.gridwidth = 3;
		g.fill = GridBagConstraints.BOTH;
		p.add(Box.createGlue(), g);
	}

	/**
	 * Revalidate the current layout
	 */
	public final void revalidateLayout()
	{
		if (VwPanel != null)
		{
			VwPanel.revalidateView();
		}
	}
	
	/**
	 * Page Layout as String
	 */
	public final String toString()
	{
		// Display name of this layout.
		return "Two Fold";
	}
	
	public final void reset()
	{
		return;
	}
}
