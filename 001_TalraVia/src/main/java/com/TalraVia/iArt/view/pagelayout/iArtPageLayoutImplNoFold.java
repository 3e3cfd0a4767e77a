/*
 * Layout for a single unfolded page: the whole imageable area of the page format becomes the page
 * area, the image is scaled to fit and centred in the image area, and the greeting text is drawn
 * over it. Printing and on-screen painting follow one sequence. calculateDivisions sets
 * PageAreaBounds and calls calcBounds, then paintLayout and paintText each draw on their own copy
 * of the graphics. paintLayout also rewrites the page size, image size and dpi labels as a side
 * effect of every paint.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class iArtPageLayoutImplNoFold extends iArtPageLayoutImplBase implements iArtPageLayout {

  /**
   * Both transforms are reused across paints and reset with setTo* each time rather than
   * reallocated.
   */
  AffineTransform CnvsScale = new AffineTransform();
  AffineTransform CnvsTrn = new AffineTransform();
  /**
   * Image area bounds, truncated to whole units in paintLayout.
   */
  double iw,ih,ix,iy;
  double scaleImageX, scaleImageY, scale;

  protected final void calculateDivisions(final Graphics2D g2d, final PageFormat pf) {
    // calcBounds runs after this so that it sees the updated PageAreaBounds.
    PageAreaBounds.setRect(pf.getImageableX(),pf.getImageableY(),pf.getImageableWidth(),pf.getImageableHeight());

    calcBounds(g2d);

  }

  protected final void paintLayout(final Graphics2D g2d, final PageFormat pf) {
    ix = (int)ImageAreaBounds.getX();
    iy = (int)ImageAreaBounds.getY();
    iw = (int)ImageAreaBounds.getWidth();
    ih = (int)ImageAreaBounds.getHeight();


    // With no image, the scale stays 1 and fw and fh become 0, so the image size label reads 0 x 0
    // mm.
    scaleImageX = scaleImageY = 0;
    scale = 1;
    if (VwPanel.VwImage != null) {
      // Fit-inside scaling picks the smaller factor. For example, a 400 x 300 area, ImageFill 1
      // and an 800 x 400 image give 0.5 and 0.75, so 0.5 is used and the image fills the width.
      scaleImageX = iw * ImageFill / VwPanel.VwImage.getWidth();
      scaleImageY = ih * ImageFill / VwPanel.VwImage.getHeight();
      scale = Math.min(scaleImageX, scaleImageY);
    }

    int fw=(VwPanel.VwImage != null) ? (int)(VwPanel.VwImage.getWidth() * scale) : 0;
    int fh=(VwPanel.VwImage != null) ? (int)(VwPanel.VwImage.getHeight() * scale) : 0;

    // 0.352777778 converts points (1/72 inch) to millimetres
    PageFormatLabel.setText(String.valueOf((int)(pf.getWidth() * 0.352777778 + 0.5)) + " x " + String.valueOf((int)(pf.getHeight() * 0.352777778 + 0.5)) + " mm");
    ImageFormatLabel.setText(String.valueOf((int)(fw * 0.352777778 + 0.5)) + " x " + String.valueOf((int)(fh * 0.352777778 + 0.5))+ " mm");
    // Dpi is the pixel width divided by the printed width in inches, since fw is in points at 72
    // per inch. For example, 1200 pixels over fw 288 (4 inches) gives 300 dpi.
    DpiFormatLabel.setText(String.valueOf((int)(VwPanel.VwImageWidth / (fw / 72.0))) + " dpi");

    CnvsScale.setToScale(scale,scale);

    // Centres the scaled image in the image area. Concatenating the scale after the translation
    // means points are scaled first and then shifted.
    CnvsTrn.setToTranslation(ix + (iw - fw) / 2d, iy + (ih - fh) / 2d);
    CnvsTrn.concatenate(CnvsScale);
    g2d.transform(CnvsTrn);

    if (VwPanel.VwImage != null) g2d.drawImage(VwPanel.VwImage, null, 0, 0);
    // Disposes only the copy created by the caller.
    g2d.dispose();

  }

  protected final void paintText(final Graphics2D g2d, final PageFormat pf) {
    if (LayoutText != null) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setColor(GreetingColourPreviewPanel.getBackground());
      g2d.setFont(GreetingFont);
      g2d.drawString(GreetingString, (float)TextAreaPenPosition.getX(), (float)TextAreaPenPosition.getY());
    }
  }

  /**
   * No controls of its own; addControls uses only fields not declared here.
   */
  protected final void buildControls() {}

  public iArtPageLayoutImplNoFold(final iArt app, final iArtView panel) {
    super(app, panel, 10);
    buildControls();
  }

  public final void initialisePageLayout() {
  }

  public final int printPageLayout(final Graphics g, final PageFormat pf, final int pageIndex) {
    // Only page index 0 exists; any higher index returns NO_SUCH_PAGE.
    if (pageIndex > 0) return Printable.NO_SUCH_PAGE;
    calculateDivisions((Graphics2D)g,pf);
    // Each painter gets a fresh copy from create(), so the transform that paintLayout applies does
    // not move where paintText draws.
    paintLayout((Graphics2D)g.create(),pf);
    paintText((Graphics2D)g.create(),pf);
    g.dispose();
    return Printable.PAGE_EXISTS;
  }

  public final void paintPageLayout(final Graphics g, final PageFormat pf) {
    calculateDivisions((Graphics2D)g,pf);
    paintLayout((Graphics2D)g.create(),pf);
    paintText((Graphics2D)g.create(),pf);
    g.dispose();
    }

  public final void addControls(final JPanel panel, final JLabel tTypeLabel, final JLabel tFontnameLabel, final JComboBox tFontnameCombo, final GridBagConstraints gbc)
  {
    // Rows stack downward by incrementing gbc.gridy, and each labelled row is followed by a strut
    // row for spacing.
    buildStandardLayout(panel, gbc, tTypeLabel, tFontnameLabel, tFontnameCombo);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridy++;
    buildComboLayout(ImageFillLabel,SetImageFill,panel, gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridy++;
    buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTPAGESIZE")),PageFormatLabel,panel,gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridy++;
    buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGESIZE")),ImageFormatLabel,panel,gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridy++;
    buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGEDPI")),DpiFormatLabel,panel,gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(10),gbc);
    // Text controls are added only when the configured layout type is 0.
    if (App.Config.LayoutType == 0) buildTextLayout(panel,gbc);
    gbc.gridx=0;gbc.gridy++;
    gbc.weightx=1.0;gbc.weighty=1.0;gbc.gridwidth=3;gbc.fill=GridBagConstraints.BOTH;
    // The last row has both weights at 1.0, so this glue absorbs the leftover space and keeps the
    // controls packed at the top.
    panel.add(Box.createGlue(),gbc);
  }

  public final void revalidateLayout() {
    // Does nothing while no view panel is set.
    if (VwPanel != null) VwPanel.revalidateView();
  }

  public final String toString() {
    return("No Fold");
  }

  public final void reset() {
  }
}
