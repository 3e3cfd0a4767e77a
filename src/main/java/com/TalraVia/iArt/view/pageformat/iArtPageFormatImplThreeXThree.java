/*
 * Previews and prints one page layout enlarged across a three-by-three grid of sheets, as a poster
 * tiled over nine pages. paintPageFormat draws nine white sheets with a fixed gap between them,
 * then paints the layout into each sheet's imageable area, shifted so the image runs on from one
 * sheet to the next. printPageFormat applies the same scale and shifts for one page index per
 * call. The overlap slider, built in the constructor and placed by addPageFormatInterface, sets
 * how much image each sheet repeats from its neighbour, and both paint paths read its current
 * value on every call.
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

public class iArtPageFormatImplThreeXThree extends iArtPageFormatImplBase implements JImageViewPageFormat {

    private static final long serialVersionUID = 5297830164522093107L;
    
    /**
     * Joined into getID; String.valueOf renders this value as "1.0".
     */
    private static final double majorVersion = 1.00;
    
    /**
     * Gap between sheets in the on-screen preview only: it enters getSize and the preview shifts,
     * but the print shifts leave it out because each printed tile is its own sheet.
     */
    private static final int PageBreak = 15;
    
    protected JSlider OverlapSlider;
    protected JLabel OverlapSliderValueLabel;
    protected JLabel OverlapSliderLabel;
    
    /**
     * Reported by getScale as a fixed three sheets across and three down; nothing in this class
     * changes it when the overlap or margins change.
     */
    protected Point2D.Double Scale = new Point2D.Double(3, 3);
    protected Point2D.Double Size;
    
    /**
     * The sheet at row r and column c gets its top-left corner at (c*(W+PageBreak),
     * r*(H+PageBreak)); with W=612 the columns start at x 0, 627 and 1254, and each coordinate is
     * truncated to int on its own.
     */
    protected void drawPaper(Graphics2D g2d) {
        g2d.setColor(Color.WHITE);

        g2d.fillRect(0, 0, (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()+PageBreak), 0, (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()*2+PageBreak*2), 0, (int)Page.getWidth(), (int)Page.getHeight());
         
        g2d.fillRect(0, (int)(Page.getHeight()+PageBreak), (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()+PageBreak), (int)(Page.getHeight()+PageBreak), (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()*2+PageBreak*2), (int)(Page.getHeight()+PageBreak), (int)Page.getWidth(), (int)Page.getHeight());
        
        g2d.fillRect(0, (int)(Page.getHeight()*2+PageBreak*2), (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()+PageBreak), (int)(Page.getHeight()*2+PageBreak*2), (int)Page.getWidth(), (int)Page.getHeight());
        g2d.fillRect((int)(Page.getWidth()*2+PageBreak*2), (int)(Page.getHeight()*2+PageBreak*2), (int)Page.getWidth(), (int)Page.getHeight());
    }
    
    ////
    // iArtPageFormatImplThreeXThree
    ////
    public iArtPageFormatImplThreeXThree(JImageView         newVwPanel,
                                         StringTable        newStringTable) {
        super(newVwPanel, newStringTable);
        
        OverlapSliderLabel = new JLabel("Overlap");
        // Range 0 to 200, starting at 0; the value is used directly as an overlap in the same
        // units as the page margins.
        OverlapSlider = new JSlider(0, 200, 0);
        // Refreshing the label and repainting on each change lets the preview follow the slider
        // while it is dragged. The value label is assigned only after this listener is added, and
        // the listener runs only on later changes.
        OverlapSlider.addChangeListener(new ChangeListener () {
            public void stateChanged(ChangeEvent e) {
                OverlapSliderValueLabel.setText(String.valueOf(OverlapSlider.getValue()));
                VwPanel.repaintView();
            }
        });
        // A fixed width of 18 keeps the row from reflowing when the number of digits changes.
        OverlapSliderValueLabel = new JFixedWidthLabel(18, String.valueOf(OverlapSlider.getValue()));
    }
    
    public boolean hasPageFormatInterface() {
        return true;
    }
    public void    addPageFormatInterface(JPanel              newControllerPanel,
                                          GridBagConstraints  newConstraints) {
        
        // Leaves gridy two rows further on and the other constraint fields set as for the last
        // cell, so a caller adding rows afterwards must reset any field it relies on.
        newConstraints.gridx        = 0;
        newConstraints.gridy        = newConstraints.gridy + 1;
        
        newControllerPanel.add(Box.createVerticalStrut(5), newConstraints);
        
        newConstraints.gridy        = newConstraints.gridy + 1;
        
        newConstraints.gridx        = 0;
        newConstraints.weightx      = 0.0;
        newConstraints.weighty      = 0.0;
        newConstraints.gridwidth    = 1;
        newConstraints.fill         = GridBagConstraints.NONE;
        newConstraints.anchor       = GridBagConstraints.EAST;
        newControllerPanel.add(OverlapSliderLabel, newConstraints);
        
        newConstraints.gridx        = 1;
        newConstraints.weightx      = 0.0;
        newConstraints.weighty      = 0.0;
        newConstraints.gridwidth    = 1;
        newConstraints.fill         = GridBagConstraints.NONE;
        newConstraints.anchor       = GridBagConstraints.CENTER;
        newControllerPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);
        
        // The slider spans three columns and is the only cell with weightx 1.0, so it takes all
        // extra width.
        newConstraints.gridx        = 2;
        newConstraints.weightx      = 1.0;
        newConstraints.weighty      = 0.0;
        newConstraints.gridwidth    = 3;
        newConstraints.fill         = GridBagConstraints.HORIZONTAL;
        newConstraints.anchor       = GridBagConstraints.WEST;
        newControllerPanel.add(OverlapSlider, newConstraints);
        
        newConstraints.gridx        = 5;
        newConstraints.weightx      = 0.0;
        newConstraints.weighty      = 0.0;
        newConstraints.gridwidth    = 1;
        newConstraints.fill         = GridBagConstraints.NONE;
        newConstraints.anchor       = GridBagConstraints.WEST;
        newControllerPanel.add(OverlapSliderValueLabel, newConstraints);
    }
    
    /**
     * Three sheets plus two gaps on each axis; for a 612 by 792 PageSize this gives 1866 by 2406.
     * It reads PageSize, while drawPaper and the paint paths read Page.
     */
    public Point2D getSize() {
        return new Point2D.Double((PageSize.getX()*3)+(PageBreak*2), (PageSize.getY()*3)+(PageBreak*2));
    }
    public double getWidth() {
        return (PageSize.getX()*3)+(PageBreak*2);
    }
    public double getHeight() {
        return (PageSize.getY()*3)+(PageBreak*2);
    }
    
    public void    paintPageFormat(Graphics2D                  g2d, 
                                   JImageViewPageLayout        newPageLayout) {
        // Paper goes down first so the tiles paint over white.
        drawPaper(g2d);
        
        // g keeps the untransformed graphics; each tile gets a fresh copy from g.create so its
        // clip, translate and scale do not carry into the next tile, and the copy is disposed
        // afterwards.
        Graphics2D g = g2d;
        
        int Overlap = OverlapSlider.getValue();
        
        // Each margin is the gap between a paper edge and the imageable area; a page 612 wide with
        // imageable x 72 and width 468 gives 72 on both sides.
        double LeftMargin       = (Page.getImageableX()); 
        double RightMargin      = (Page.getWidth()-(Page.getImageableX()+Page.getImageableWidth()));
        double TopMargin        = (Page.getImageableY()); 
        double BottomMargin     = (Page.getHeight()-(Page.getImageableY()+Page.getImageableHeight()));

        // Worked example: W=612, L=R=72, Overlap 0 gives 1836-288=1548, so newScaleX = 1548/612 ≈
        // 2.53; Overlap 10 gives 1528 and about 2.50, so a larger overlap shrinks the image to
        // leave room for the repeated strips.
        double newWidth             = ((Page.getWidth()*3)-((RightMargin+LeftMargin+Overlap)*2));
        double newHeight            = ((Page.getHeight()*3)-((BottomMargin+TopMargin+Overlap)*2));
        
        double newScaleX            = newWidth/Page.getWidth();
        double newScaleY            = newHeight/Page.getHeight();
        
        //top left
        g2d = (Graphics2D)g.create();
        // Each tile paints the whole enlarged layout and this clip shows only that sheet's
        // imageable window, keeping margins and gaps white.
        g2d.clip(new Rectangle((int)Page.getImageableX(), (int)Page.getImageableY(), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        g2d.translate(0,0);
        g2d.scale(newScaleX, newScaleY);
        
        // With a null layout the preview still shows nine blank sheets.
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //top mid
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)(Page.getWidth()+PageBreak+Page.getImageableX()), (int)Page.getImageableY(), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        // Tile 1's window starts at screen x W+PageBreak+L; subtracting this shift gives layout
        // position W-R-Overlap, which lies Overlap units left of where tile 0 is clipped at W-R,
        // so the last Overlap units of tile 0 appear again at the start of tile 1. With Overlap 0
        // the image is continuous.
        g2d.translate(PageBreak+RightMargin+LeftMargin+Overlap,0);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //top right
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)((Page.getWidth()+PageBreak)*2+Page.getImageableX()), (int)Page.getImageableY(), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        // The third column doubles the per-column step.
        g2d.translate((PageBreak+RightMargin+LeftMargin+Overlap)*2,0);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //mid left
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)Page.getImageableX(), (int)(Page.getHeight()+PageBreak+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        // Rows follow the same rule as columns, using the page height and the top and bottom
        // margins.
        g2d.translate(0, PageBreak+BottomMargin+TopMargin+Overlap);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //mid mid
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)(Page.getWidth()+PageBreak+Page.getImageableX()), (int)(Page.getHeight()+PageBreak+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        g2d.translate(PageBreak+RightMargin+LeftMargin+Overlap,PageBreak+BottomMargin+TopMargin+Overlap);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //mid right
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)((Page.getWidth()+PageBreak)*2+Page.getImageableX()), (int)(Page.getHeight()+PageBreak+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        g2d.translate((PageBreak+RightMargin+LeftMargin+Overlap)*2,PageBreak+BottomMargin+TopMargin+Overlap);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //bot left
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)Page.getImageableX(), (int)((Page.getHeight()+PageBreak)*2+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        g2d.translate(0, (PageBreak+BottomMargin+TopMargin+Overlap)*2);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //bot mid
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)(Page.getWidth()+PageBreak+Page.getImageableX()), (int)((Page.getHeight()+PageBreak)*2+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        g2d.translate(PageBreak+RightMargin+LeftMargin+Overlap,(PageBreak+BottomMargin+TopMargin+Overlap)*2);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
        //bot right
        g2d = (Graphics2D)g.create();
        g2d.clip(new Rectangle((int)((Page.getWidth()+PageBreak)*2+Page.getImageableX()), (int)((Page.getHeight()+PageBreak)*2+Page.getImageableY()), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
        // The bottom-right tile takes two steps on each axis.
        g2d.translate((PageBreak+RightMargin+LeftMargin+Overlap)*2,(PageBreak+BottomMargin+TopMargin+Overlap)*2);
        g2d.scale(newScaleX, newScaleY);
        
        if(newPageLayout!=null) {
            newPageLayout.paintPageLayout(g2d, Page, false);
        }
        
        g2d.dispose();
        
    }
    /**
     * Page indexes 0 to 8 map row by row to tiles (row = index/3, column = index%3). An index of 9
     * or more, or a null layout, returns NO_SUCH_PAGE, so a print job stops after nine pages. A
     * negative index passes the check, draws nothing in the default branch and still returns
     * PAGE_EXISTS.
     */
    public int    printPageFormat(Graphics2D                  g2d,
                                  PageFormat                  newPage,
                                  int                         newPageIndex,
                                  JImageViewPageLayout        newPageLayout) {
        
        if(newPageLayout!=null && newPageIndex<9) {
            
            // This clip is set on the passed graphics itself rather than on a copy, so it stays in
            // force after the method returns; it keeps all painting inside the imageable area of
            // Page.
            g2d.clip(new Rectangle((int)Page.getImageableX(), (int)Page.getImageableY(), (int)Page.getImageableWidth(), (int)Page.getImageableHeight()));
            
            Graphics2D g = g2d;
            
            // Overlap, margins and scale are computed exactly as in the preview, so each printed
            // page matches its on-screen tile.
            int Overlap = OverlapSlider.getValue();
        
            double LeftMargin       = (Page.getImageableX()); 
            double RightMargin      = (Page.getWidth()-(Page.getImageableX()+Page.getImageableWidth()));
            double TopMargin        = (Page.getImageableY()); 
            double BottomMargin     = (Page.getHeight()-(Page.getImageableY()+Page.getImageableHeight()));

            double newWidth             = ((Page.getWidth()*3)-((RightMargin+LeftMargin+Overlap)*2));
            double newHeight            = ((Page.getHeight()*3)-((BottomMargin+TopMargin+Overlap)*2));

            double newScaleX            = newWidth/Page.getWidth();
            double newScaleY            = newHeight/Page.getHeight();

            
            switch(newPageIndex) {
                case 0: //top left
                    g2d = (Graphics2D)g.create();
                    // Page 0 shows the layout's own top-left corner, so it needs no shift.
                    g2d.translate(0,0);
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        // true here, where the preview passes false, tells the layout it is
                        // painting for print.
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 1: //top mid
                    g2d = (Graphics2D)g.create();
                    // Worked example: W=612, L=R=72, Overlap 0 gives a shift of -468, so this
                    // page's imageable left edge at x 72 shows layout position 540, which is W-R,
                    // exactly where page 0's window ended.
                    g2d.translate(-(Page.getWidth()-((LeftMargin+RightMargin+Overlap))),0);
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 2: //top right
                    g2d = (Graphics2D)g.create();
                    // Twice the column step; with the same numbers, -936.
                    g2d.translate(-((Page.getWidth()*2)-((LeftMargin+RightMargin+Overlap)*2)),0);
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 3: //mid left
                    g2d = (Graphics2D)g.create();
                    // Rows use the page height with the top and bottom margins, in the same way
                    // that columns use the width.
                    g2d.translate(0, -(Page.getHeight()-((TopMargin+BottomMargin+Overlap))));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 4: //mid mid
                    g2d = (Graphics2D)g.create();
                    g2d.translate(-(Page.getWidth()-((LeftMargin+RightMargin+Overlap))),-(Page.getHeight()-((TopMargin+BottomMargin+Overlap))));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 5: //mid right
                    g2d = (Graphics2D)g.create();
                    g2d.translate(-((Page.getWidth()*2)-((LeftMargin+RightMargin+Overlap)*2)),-(Page.getHeight()-((TopMargin+BottomMargin+Overlap))));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 6: //bot left
                    g2d = (Graphics2D)g.create();
                    g2d.translate(0, -((Page.getHeight()*2)-((TopMargin+BottomMargin+Overlap)*2)));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 7: //bot mid
                    g2d = (Graphics2D)g.create();
                    g2d.translate(-(Page.getWidth()-((LeftMargin+RightMargin+Overlap))),-((Page.getHeight()*2)-((TopMargin+BottomMargin+Overlap)*2)));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                case 8: //bot right
                    g2d = (Graphics2D)g.create();
                    g2d.translate(-((Page.getWidth()*2)-((LeftMargin+RightMargin+Overlap)*2)),-((Page.getHeight()*2)-((TopMargin+BottomMargin+Overlap)*2)));
                    g2d.scale(newScaleX, newScaleY);

                    if(newPageLayout!=null) {
                        newPageLayout.paintPageLayout(g2d, Page, true);
                    }

                    g2d.dispose();
                    break;
                default:
                    break;
            }
            // Returned for every index below 9 once the layout is non-null, whichever branch ran.
            return Printable.PAGE_EXISTS;
        }
        else {
            return Printable.NO_SUCH_PAGE;
        }
    }
    
    /**
     * Returns the field object itself, so a caller that changes its coordinates changes what later
     * calls see.
     */
    public Point2D getScale() {
        return Scale;
    }
    
    public String getID() {
        // The ID is the localized format name, the version and serialVersionUID, joined with
        // colons.
        return PageFormatStringTable.APP_STRINGS.getString("APP_FORMAT_NAME_THREEXTHREE")+":"+String.valueOf(majorVersion)+":"+String.valueOf(serialVersionUID);
    }
}
