/*
 * Layout for a page folded once. The imageable area is halved, and only the lower half (horizontal
 * fold) or the right half (vertical fold) receives the image and text, with a dashed guide along
 * the fold. A combo box sets the fold direction in ControllerFold, and two checkboxes toggle the
 * guide on screen and in print; each control refreshes the view when it changes. Painting runs
 * calculateDivisions, then paintLayout and paintText on separate graphics copies, then paintGuides
 * if enabled. paintLayout also rewrites the page, image and dpi labels.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class iArtPageLayoutImplOneFold extends iArtPageLayoutImplBase implements iArtPageLayout {

  AffineTransform CnvsScale = new AffineTransform();
  AffineTransform CnvsTrn = new AffineTransform();
  /**
   * PaintGuides governs on-screen painting and PrintGuides governs printed output; each is driven
   * by its checkbox.
   */
  boolean PaintGuides = true;
  boolean PrintGuides = false;
  JLabel PageLayoutLabel;
  JComboBox PageLayoutCombo;
  JCheckBox ShowGuides;
  JCheckBox ShowPrintGuides;
  /**
   * calculateDivisions fills these. iml, imt, imr and imb are the left, top, right and bottom
   * margins. itw and ith are half the imageable width and height. i2x, i2y, i2w and i2h place and
   * size the second half.
   */
  double iw,ih,i2x,i2y,i2w,i2h,ix,iy;
  double itw,ith;
  double imt,imb,iml,imr;
  double scaleImageX, scaleImageY, scale;
  /**
   * 0 puts the content in the lower half, and any other value puts it in the right half; the value
   * is set from the combo index.
   */
  int ControllerFold=0;
  /**
   * Dashed stroke one unit wide, with dashes 4 on and 4 off, used for the fold guide.
   */
  Stroke FocusStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f, new float[] {4.0f, 4.0f}, 0.0f);

  protected final void calculateDivisions(final Graphics2D g2d, final PageFormat pf) {
    ix = pf.getImageableX();
    iy = pf.getImageableY();
    iw = pf.getImageableWidth();
    ih = pf.getImageableHeight();

    iml = ix;
    imt = iy;
    // The right and bottom margins are whatever the page extends beyond the imageable rectangle.
    imr = pf.getWidth()-(iw+ix);
    imb = pf.getHeight()-(ih+iy);

    itw = iw / 2;
    ith = ih / 2;

    // Worked example: a 612 x 792 page with 72 margins gives iw 468 and itw 234, so i2x = 234 + 72
    // + 72 = 378 and i2w = 234 - 72 = 162. The right half then runs from 378 to 540, starting one
    // margin past the page centre and ending at the imageable right edge. Vertically, i2y is 468
    // and i2h is 252, ending at 720.
    i2x = itw+iml+imr;
    i2y = ith+imt+imb;

    i2w = itw - iml;
    i2h = ith - imt;

    // Only the chosen half becomes the page area that calcBounds works from.
    if (ControllerFold == 0) PageAreaBounds.setRect(ix,i2y,iw,i2h);
    else PageAreaBounds.setRect(i2x,iy,i2w,ih);

    calcBounds(g2d);

  }

  protected final void paintLayout(final Graphics2D g2d, final PageFormat pf) {
    scaleImageX = scaleImageY = 0;
    scale = 1;
    // Fit-inside scale, using the smaller of the width and height ratios against the image area.
    if (VwPanel.VwImage != null) {
      scaleImageX = ImageAreaBounds.getWidth() * ImageFill / VwPanel.VwImage.getWidth();
      scaleImageY = ImageAreaBounds.getHeight() * ImageFill / VwPanel.VwImage.getHeight();
      scale = Math.min(scaleImageX, scaleImageY);
    }
    // With no image, it returns before touching the labels, so they keep their previous text, and
    // it still disposes the copy it was given.
    if (VwPanel.VwImage == null) {
      g2d.dispose();
      return;
    }

    int fw=(int)(VwPanel.VwImage.getWidth() * scale);
    int fh=(int)(VwPanel.VwImage.getHeight() * scale);

    // 0.352777778 converts points (1/72 inch) to millimetres
    PageFormatLabel.setText(String.valueOf((int)(pf.getWidth() * 0.352777778 + 0.5)) + " x " + String.valueOf((int)(pf.getHeight() * 0.352777778 + 0.5)) + " mm");
    ImageFormatLabel.setText(String.valueOf((int)(fw * 0.352777778 + 0.5)) + " x " + String.valueOf((int)(fh * 0.352777778 + 0.5))+ " mm");
    DpiFormatLabel.setText(String.valueOf((int)(VwPanel.VwImageWidth / (fw / 72.0))) + " dpi");

    CnvsScale.setToScale(scale,scale);

    // Scaling the image's far corner gives its on-page size as doubles. Passing origPt as the
    // destination makes transform overwrite it and return it as newPt.
    Point2D origPt = new Point2D.Double(VwPanel.VwImage.getWidth(),VwPanel.VwImage.getHeight());
    Point2D newPt = CnvsScale.transform(origPt,origPt);

    // Offsets by half the leftover space on each axis to centre the image in the image area; the
    // scale is applied before this shift.
    CnvsTrn.setToTranslation(ImageAreaBounds.getX() + ((ImageAreaBounds.getWidth() - newPt.getX()) / 2d), ImageAreaBounds.getY() + ((ImageAreaBounds.getHeight() - newPt.getY()) / 2d));
    CnvsTrn.concatenate(CnvsScale);
    g2d.transform(CnvsTrn);

    if (VwPanel.VwImage != null) g2d.drawImage(VwPanel.VwImage, null, 0, 0);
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
   * Draws across the whole page at half the imageable height or width from the imageable origin.
   * With the example page, that is the line y = 396 or x = 306, which is the page centre.
   */
  protected final void paintGuides(final Graphics2D g2d, final PageFormat pf) {
    g2d.setColor(Color.lightGray);
    g2d.setStroke(FocusStroke);
    if (ControllerFold == 0) g2d.drawLine(0, (int)(ith + iy), (int) pf.getWidth(), (int)(ith + iy));
    else g2d.drawLine((int)(itw + ix), 0, (int)(itw + ix), (int)pf.getHeight());
    g2d.dispose();
  }

  protected final void buildControls() {
    PageLayoutLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTFOLD"));
    // Index 0 is the horizontal option, which maps to ControllerFold 0, and any other index maps
    // to 1.
    PageLayoutCombo = new JComboBox(new String[] {App.Config.APP_LABEL_STRINGS.getString("LABEL_PAGELAYOUTHORIZONTAL"),App.Config.APP_LABEL_STRINGS.getString("LABEL_PAGELAYOUTVERTICAL")});
    PageLayoutCombo.addItemListener(new ItemListener() {
      public final void itemStateChanged(final ItemEvent e) {
        // JComboBox fires an item event for both deselection and selection, so one change may
        // refresh the view twice.
        if (e.getItem() != null) {
          if (PageLayoutCombo.getSelectedIndex() == 0) ControllerFold = 0;
          else ControllerFold = 1;
          VwPanel.revalidateView();
        }
      }
    });
    ShowGuides = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_SHOWGUIDES"));
    ShowGuides.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent ev) {
        if (((JCheckBox)ev.getSource()).isSelected()) PaintGuides = true;
        else PaintGuides = false;
        VwPanel.revalidateView();
      }
    });
    // setSelected fires no ActionEvent, so the starting flags come from the field initialisers,
    // which match these selections.
    ShowGuides.setSelected(true);
    ShowPrintGuides = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_PRINTGUIDES"));
    ShowPrintGuides.addActionListener(new ActionListener() {
      public final void actionPerformed(final ActionEvent ev) {
        if (((JCheckBox)ev.getSource()).isSelected()) PrintGuides = true;
        else PrintGuides = false;
        VwPanel.revalidateView();
      }
    });
    ShowPrintGuides.setSelected(false);
  }

  public iArtPageLayoutImplOneFold(final iArt app, final iArtView panel) {
    super(app, panel, 10);
    buildControls();
  }

  public final void initialisePageLayout() {
  }

  public final int printPageLayout(final Graphics g, final PageFormat pf, final int pageIndex) {
    // Only page index 0 exists; any higher index returns NO_SUCH_PAGE.
    if (pageIndex > 0) return Printable.NO_SUCH_PAGE;
    calculateDivisions((Graphics2D)g,pf);
    paintLayout((Graphics2D)g.create(),pf);
    paintText((Graphics2D)g.create(),pf);
    // Printing checks PrintGuides, while paintPageLayout checks PaintGuides, so guides can show on
    // screen without reaching paper.
    if (PrintGuides) paintGuides((Graphics2D)g.create(),pf);
    g.dispose();
    return Printable.PAGE_EXISTS;
  }

  public final void paintPageLayout(final Graphics g, final PageFormat pf) {
    calculateDivisions((Graphics2D)g,pf);
    paintLayout((Graphics2D)g.create(),pf);
    paintText((Graphics2D)g.create(),pf);
    if (PaintGuides) paintGuides((Graphics2D)g.create(),pf);
    g.dispose();
  }

  public final void addControls(final JPanel panel, final JLabel tTypeLabel, final JLabel tFontnameLabel, final JComboBox tFontnameCombo, final GridBagConstraints gbc)
  {
    // Same stacking as the unfolded layout, with a fold-direction row added first and the two
    // guide checkboxes added after the text controls.
    buildStandardLayout(panel, gbc, tTypeLabel, tFontnameLabel, tFontnameCombo);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridy++;
    buildComboLayout(PageLayoutLabel,PageLayoutCombo,panel, gbc);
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
    if (App.Config.LayoutType == 0) buildTextLayout(panel,gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(10),gbc);
    gbc.gridx=0;gbc.gridy++;
    // Checkbox rows span all three columns and stretch horizontally without taking vertical
    // weight.
    gbc.weightx=1.0;gbc.weighty=0.0;gbc.gridwidth=3;gbc.fill=GridBagConstraints.HORIZONTAL;
    panel.add(ShowGuides,gbc);
    gbc.gridy++;
    panel.add(Box.createVerticalStrut(5),gbc);
    gbc.gridx=0;gbc.gridy++;
    gbc.weightx=1.0;gbc.weighty=0.0;gbc.gridwidth=3;gbc.fill=GridBagConstraints.HORIZONTAL;
    panel.add(ShowPrintGuides,gbc);
    gbc.gridx=0;gbc.gridy++;
    // The final glue row, weighted 1.0 both ways, takes the leftover space below the checkboxes.
    gbc.weightx=1.0;gbc.weighty=1.0;gbc.gridwidth=3;gbc.fill=GridBagConstraints.BOTH;
    panel.add(Box.createGlue(),gbc);
  }

  public final void revalidateLayout() {
    // Does nothing while no view panel is set.
    if (VwPanel != null) VwPanel.revalidateView();
  }

  public final String toString() {
    return("One Fold");
  }

  public final void reset() {
  }
}
