/*
 * Contract for a page layout, which prints a page by index for a given page format and paints the
 * layout. It also initialises the layout, adds its option controls to a supplied panel with
 * grid-bag constraints, and resets itself.
 */
package com.TalraVia.iArt.view.pagelayout;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.print.PageFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public interface iArtPageLayout{

    public int printPageLayout(Graphics g, PageFormat pf, int pgIndx);

    public void paintPageLayout(Graphics g, PageFormat pf);

    public void initialisePageLayout();

    public void addControls(JPanel pgopt, JLabel olbl, JLabel dlbl, JComboBox snbox, GridBagConstraints gridBagConstraints1);

    public void reset();

}
