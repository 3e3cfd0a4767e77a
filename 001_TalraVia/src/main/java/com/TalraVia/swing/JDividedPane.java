/*
 * Builds a panel of three stacked rows: a toolbar strip, a client area and a status strip. The
 * client area holds a canvas panel and a vertical and a horizontal tool panel, placed with
 * GridBagLayout. The constructor arguments choose which tool panel spans a full edge, which side
 * each tool panel sits on, and whether the vertical panel has a fixed width. The tool panels take
 * their minimum and maximum sizes from sizer objects, which compute them from the current sizes of
 * the client area and the other panels. Resizing the pane triggers revalidate, so these live sizes
 * are recomputed.
 */
package com.TalraVia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JDividedPane extends JPanel {
  /**
   * Sizes the horizontal tool panel when variation is not 0, where it spans both columns of the
   * client area. Each call overwrites and returns the same Dimension, so a caller must not keep a
   * result across calls.
   */
  protected class ToolPanelSizerImplHorizontalPrimary implements ToolPanelSizer {
    protected Dimension Size = new Dimension();

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(500, JDividedPane.this.HorizontalToolPanel.getPreferredSize().height);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      // The full client-area width is allowed because this panel has gridwidth 2. The height cap
      // is the preferred height of the whole pane.
      this.Size.setSize(JDividedPane.this.ClientArea.getWidth(), JDividedPane.this.getPreferredSize().height);

      return this.Size;
    }
  }

  /**
   * Sizes the horizontal tool panel for variation 0, where the vertical tool panel spans both rows
   * and takes the column beside it.
   */
  protected class ToolPanelSizerImplHorizontalSecondary implements ToolPanelSizer {
    protected Dimension Size = new Dimension();

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(500, JDividedPane.this.HorizontalToolPanel.getPreferredSize().height);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      // The width left beside the vertical panel: a 900-pixel client area with a 230-pixel
      // vertical panel gives 670.
      this.Size.setSize(JDividedPane.this.ClientArea.getWidth() - JDividedPane.this.VerticalToolPanel.getWidth(), JDividedPane.this.getPreferredSize().height);

      return this.Size;
    }
  }

  /**
   * Sizes the vertical tool panel for variation 0 without a fixed width, where it spans both rows.
   * The minimum height is 500.
   */
  protected class ToolPanelSizerImplVerticalPrimary implements ToolPanelSizer {
    protected Dimension Size = new Dimension();

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(JDividedPane.this.getPreferredSize().width, 500);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      // The width comes from the layout manager's preferred size, not from
      // VerticalToolPanel.getPreferredSize. That override asks this sizer for its maximum width,
      // so calling it here would loop back without end.
      this.Size.setSize(JDividedPane.this.VerticalToolPanel.getLayout().preferredLayoutSize(JDividedPane.this.VerticalToolPanel).width, JDividedPane.this.ClientArea.getHeight());

      return this.Size;
    }
  }

  /**
   * Like the primary vertical sizer, but the width is given at construction and serves as both
   * minimum and maximum width. The field below passes 230.
   */
  protected class ToolPanelSizerImplVerticalPrimaryFixedWidth implements ToolPanelSizer {
    protected int FixedWidth;
    protected Dimension Size;

    public ToolPanelSizerImplVerticalPrimaryFixedWidth(int fixedwidth)
    {
      this.FixedWidth = fixedwidth;
      this.Size = new Dimension();
    }

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(this.FixedWidth, 500);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      this.Size.setSize(this.FixedWidth, JDividedPane.this.ClientArea.getHeight());

      return this.Size;
    }
  }

  /**
   * Sizes the vertical tool panel when variation is not 0, where the horizontal panel spans the
   * full width above or below it.
   */
  protected class ToolPanelSizerImplVerticalSecondary implements ToolPanelSizer {
    protected Dimension Size = new Dimension();

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(JDividedPane.this.getPreferredSize().width, 500);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      // The height is what the horizontal panel leaves: a 600-pixel client area with an 80-pixel
      // horizontal panel gives 520.
      this.Size.setSize(JDividedPane.this.VerticalToolPanel.getLayout().preferredLayoutSize(JDividedPane.this.VerticalToolPanel).width, JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight());

      return this.Size;
    }
  }

  /**
   * Fixed-width form of the secondary vertical sizer; its maximum height likewise subtracts the
   * horizontal panel's height.
   */
  protected class ToolPanelSizerImplVerticalSecondaryFixedWidth implements ToolPanelSizer {
    protected int FixedWidth;
    protected Dimension Size;

    public ToolPanelSizerImplVerticalSecondaryFixedWidth(int fixedwidth)
    {
      this.FixedWidth = fixedwidth;
      this.Size = new Dimension();
    }

    public final Dimension getMinimumSize()
    {
      this.Size.setSize(this.FixedWidth, 500);

      return this.Size;
    }

    public final Dimension getMaximumSize()
    {
      this.Size.setSize(this.FixedWidth, JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight());

      return this.Size;
    }
  }

  /**
   * A listener whose callbacks all do nothing. Only componentResized is not final, so an anonymous
   * subclass can react to resizing alone, as the constructor does.
   */
  protected class ComponentAdapter implements ComponentListener {
    public final void componentHidden(ComponentEvent componentevent)
    {
    }

    public final void componentMoved(ComponentEvent componentevent)
    {
    }

    public void componentResized(ComponentEvent componentevent)
    {
    }

    public final void componentShown(ComponentEvent componentevent)
    {
    }
  }

  /**
   * The minimum and maximum size a tool panel reports to its layout. The tool panels'
   * getMinimumSize and getMaximumSize delegate here.
   */
  protected static interface ToolPanelSizer {
    public abstract Dimension getMinimumSize();

    public abstract Dimension getMaximumSize();
  }
  /**
   * Each pane owns one instance of each sizer. createClientArea copies two of them into
   * VerticalToolPanelSizer and HorizontalToolPanelSizer.
   */
  protected final ToolPanelSizer VerticalPrimarySizer = new ToolPanelSizerImplVerticalPrimary();
  protected final ToolPanelSizer VerticalPrimarySizerFixedWidth = new ToolPanelSizerImplVerticalPrimaryFixedWidth(230);
  protected final ToolPanelSizer VerticalSecondarySizer = new ToolPanelSizerImplVerticalSecondary();
  protected final ToolPanelSizer VerticalSecondarySizerFixedWidth = new ToolPanelSizerImplVerticalSecondaryFixedWidth(230);
  protected final ToolPanelSizer HorizontalPrimarySizer = new ToolPanelSizerImplHorizontalPrimary();
  protected final ToolPanelSizer HorizontalSecondarySizer = new ToolPanelSizerImplHorizontalSecondary();
  protected boolean FixedWidth;
  protected JPanel ClientArea;
  protected JPanel VerticalToolPanel;
  /**
   * Set in createClientArea before the tool panels are created. The panels' size methods
   * dereference it, so it must not be null once layout runs.
   */
  protected ToolPanelSizer VerticalToolPanelSizer;
  protected JPanel HorizontalToolPanel;
  protected ToolPanelSizer HorizontalToolPanelSizer;
  protected JPanel CanvasPanel;
  protected JPanel ToolbarPanel;
  protected JPanel StatusbarPanel;
  static int Primary = 0;
  static int Vertical = 0;
  static int Horizontal = 1;

  /**
   * The toolbar strip reports its current width and its preferred height as both minimum and
   * maximum, so the outer layout does not stretch it vertically. Before the first layout, getWidth
   * returns 0.
   */
  protected final JPanel createToolbarPanel()
  {
    this.ToolbarPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      public final Dimension getMaximumSize()
      {
        this.Size.setSize(this.getWidth(), this.getPreferredSize().height);

        return this.Size;
      }

      public final Dimension getMinimumSize()
      {
        this.Size.setSize(this.getWidth(), this.getPreferredSize().height);

        return this.Size;
      }
    };
    this.ToolbarPanel.setLayout(new GridBagLayout());
    this.ToolbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.ToolbarPanel.setBackground(Color.BLUE);
    return this.ToolbarPanel;
  }

  /**
   * Creates the vertical tool panel. All three of its size queries go through
   * VerticalToolPanelSizer.
   */
  protected final JPanel createWestContainerPanel()
  {
    this.VerticalToolPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      public final Dimension getPreferredSize()
      {
        // Setting the preferred width to the sizer's maximum width makes GridBagLayout give the
        // panel its full allowed width, while the height follows its contents.
        this.Size.setSize(JDividedPane.this.VerticalToolPanelSizer.getMaximumSize().width, super.getPreferredSize().height);

        return this.Size;
      }

      public final Dimension getMaximumSize()
      {
        return JDividedPane.this.VerticalToolPanelSizer.getMaximumSize();
      }

      public final Dimension getMinimumSize()
      {
        return JDividedPane.this.VerticalToolPanelSizer.getMinimumSize();
      }
    };
    this.VerticalToolPanel.setLayout(new GridBagLayout());
    this.VerticalToolPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    return this.VerticalToolPanel;
  }

  /**
   * Creates the horizontal tool panel. Only its minimum and maximum go through
   * HorizontalToolPanelSizer; its preferred size still comes from its contents.
   */
  protected final JPanel createSouthContainerPanel()
  {
    this.HorizontalToolPanel = new JPanel()
    {
      public final Dimension getMaximumSize()
      {
        return JDividedPane.this.HorizontalToolPanelSizer.getMaximumSize();
      }

      public final Dimension getMinimumSize()
      {
        return JDividedPane.this.HorizontalToolPanelSizer.getMinimumSize();
      }
    };
    this.HorizontalToolPanel.setLayout(new GridBagLayout());
    this.HorizontalToolPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.HorizontalToolPanel.setBackground(Color.YELLOW);
    return this.HorizontalToolPanel;
  }

  /**
   * Builds the client-area grid. A variation of 0 lets the vertical panel span two rows; any other
   * value lets the horizontal panel span two columns. A panelposition of 1 puts the horizontal
   * panel below the canvas; any other value puts it above. A clientlocation of 0 puts the vertical
   * panel left of the canvas; any other value puts it on the right. fixedwidth selects the
   * 230-pixel vertical sizer.
   */
  protected final JPanel createClientArea(int variation, int panelposition, int clientlocation, boolean fixedwidth)
  {
    this.FixedWidth = fixedwidth;
    this.ClientArea = new JPanel();

    this.ClientArea.setLayout(new GridBagLayout());
    this.ClientArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    GridBagConstraints gridbagconstraints = new GridBagConstraints();

    if (variation == 0) {
      if (this.FixedWidth)
        this.VerticalToolPanelSizer = this.VerticalPrimarySizerFixedWidth;
      else
        this.VerticalToolPanelSizer = this.VerticalPrimarySizer;
      this.HorizontalToolPanelSizer = this.HorizontalSecondarySizer;
    } else {
      if (this.FixedWidth)
        this.VerticalToolPanelSizer = this.VerticalSecondarySizerFixedWidth;
      else
        this.VerticalToolPanelSizer = this.VerticalSecondarySizer;
      this.HorizontalToolPanelSizer = this.HorizontalPrimarySizer;
    }
    // The sizers are assigned above before these panels are built, because the panels' size
    // methods read them. The sizers in turn read ClientArea and the other tool panel, which both
    // exist by the time layout queries sizes.
    this.VerticalToolPanel = createWestContainerPanel();
    this.HorizontalToolPanel = createSouthContainerPanel();
    this.CanvasPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      public final Dimension getMaximumSize()
      {
        // The canvas may take whatever the two tool panels leave of the client area.
        this.Size.setSize(JDividedPane.this.ClientArea.getWidth() - JDividedPane.this.VerticalToolPanel.getWidth(), JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight());

        return this.Size;
      }

      public final Dimension getMinimumSize()
      {
        // The height may shrink to 20 pixels, while the width stays at the preferred width.
        this.Size.setSize(this.getPreferredSize().width, 20);

        return this.Size;
      }
    };
    this.CanvasPanel.setLayout(new GridBagLayout());
    this.CanvasPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // Here the horizontal panel sits in row 1, below the canvas in row 0. The canvas has weight 1
    // in both directions, so it takes the spare space.
    if (panelposition == 1) {
      if (clientlocation == 0) {
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = (variation == 0 ? 2 : 1);
        // fill 3 is GridBagConstraints.VERTICAL; the 1 below is BOTH and the 2 is HORIZONTAL.
        gridbagconstraints.fill = 3;
        this.ClientArea.add(this.VerticalToolPanel, gridbagconstraints);
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 1;
        this.ClientArea.add(this.CanvasPanel, gridbagconstraints);
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        // With variation 0 the vertical panel already fills column 0 of row 1, so this panel takes
        // column 1 only. Otherwise it starts at column 0 and spans both columns.
        gridbagconstraints.gridx = (variation == 0 ? 1 : 0);
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = (variation == 0 ? 1 : 2);
        gridbagconstraints.fill = 2;
        this.ClientArea.add(this.HorizontalToolPanel, gridbagconstraints);
      } else {
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.fill = 1;
        this.ClientArea.add(this.CanvasPanel, gridbagconstraints);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = (variation == 0 ? 2 : 1);
        gridbagconstraints.fill = 3;
        this.ClientArea.add(this.VerticalToolPanel, gridbagconstraints);
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.gridwidth = (variation == 0 ? 1 : 2);
        gridbagconstraints.fill = 2;
        this.ClientArea.add(this.HorizontalToolPanel, gridbagconstraints);
      }
    } else if (clientlocation == 0) {
      gridbagconstraints.weightx = 0.0D;
      gridbagconstraints.weighty = 1.0D;
      gridbagconstraints.gridx = 0;
      // With variation 0 the vertical panel starts in row 0 and spans both rows. Otherwise it
      // starts in row 1 beside the canvas, under the full-width horizontal panel.
      gridbagconstraints.gridy = (variation == 0 ? 0 : 1);
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = (variation == 0 ? 2 : 1);
      gridbagconstraints.fill = 3;
      this.ClientArea.add(this.VerticalToolPanel, gridbagconstraints);
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.weighty = 0.0D;
      gridbagconstraints.gridx = (variation == 0 ? 1 : 0);
      gridbagconstraints.gridy = 0;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.gridwidth = (variation == 0 ? 1 : 2);
      gridbagconstraints.fill = 2;
      this.ClientArea.add(this.HorizontalToolPanel, gridbagconstraints);
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.weighty = 1.0D;
      gridbagconstraints.gridx = 1;
      gridbagconstraints.gridy = 1;
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.fill = 1;
      this.ClientArea.add(this.CanvasPanel, gridbagconstraints);
    } else {
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.weighty = 0.0D;
      gridbagconstraints.gridx = 0;
      gridbagconstraints.gridy = 0;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.gridwidth = (variation == 0 ? 1 : 2);
      gridbagconstraints.fill = 2;
      this.ClientArea.add(this.HorizontalToolPanel, gridbagconstraints);
      gridbagconstraints.weightx = 0.0D;
      gridbagconstraints.weighty = 1.0D;
      gridbagconstraints.gridx = 1;
      gridbagconstraints.gridy = (variation == 0 ? 0 : 1);
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = (variation == 0 ? 2 : 1);
      gridbagconstraints.fill = 3;
      this.ClientArea.add(this.VerticalToolPanel, gridbagconstraints);
      gridbagconstraints.weightx = 1.0D;
      gridbagconstraints.weighty = 1.0D;
      gridbagconstraints.gridx = 0;
      gridbagconstraints.gridy = 1;
      gridbagconstraints.gridwidth = 1;
      gridbagconstraints.gridheight = 1;
      gridbagconstraints.fill = 1;
      this.ClientArea.add(this.CanvasPanel, gridbagconstraints);
    }
    return this.ClientArea;
  }

  protected final JPanel createStatusbarPanel()
  {
    this.StatusbarPanel = new JPanel()
    {
      Dimension Size = new Dimension();

      public final Dimension getMaximumSize()
      {
        this.Size.setSize(this.getWidth(), this.getPreferredSize().height);

        return this.Size;
      }

      public final Dimension getMinimumSize()
      {
        this.Size.setSize(this.getWidth(), this.getPreferredSize().height);

        return this.Size;
      }
    };
    this.StatusbarPanel.setLayout(new GridBagLayout());
    this.StatusbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.StatusbarPanel.setBackground(Color.YELLOW);
    return this.StatusbarPanel;
  }

  /**
   * The defaults lead to the last branch of createClientArea. The horizontal panel sits at row 0,
   * column 0, above the canvas at row 1, column 0, and the 230-pixel vertical panel fills column 1
   * across both rows.
   */
  public JDividedPane()
  {
    this(0, 0, 1, true);
  }

  public JDividedPane(int variation, int panelposition, int clientlocation, boolean fixedwidth)
  {
    super();
    // A single column of three rows: toolbar, client area and status bar. Only the client area has
    // vertical weight, so it alone grows in height.
    setLayout(new GridBagLayout());
    GridBagConstraints gridbagconstraints = new GridBagConstraints();
    this.ToolbarPanel = createToolbarPanel();
    gridbagconstraints.weightx = 1.0D;
    gridbagconstraints.weighty = 0.0D;
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 0;
    gridbagconstraints.fill = 2;
    add(this.ToolbarPanel, gridbagconstraints);
    this.ClientArea = createClientArea(variation, panelposition, clientlocation, fixedwidth);
    gridbagconstraints.weightx = 1.0D;
    gridbagconstraints.weighty = 1.0D;
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 1;
    gridbagconstraints.fill = 1;
    add(this.ClientArea, gridbagconstraints);
    this.StatusbarPanel = createStatusbarPanel();
    gridbagconstraints.weightx = 1.0D;
    gridbagconstraints.weighty = 0.0D;
    gridbagconstraints.gridx = 0;
    gridbagconstraints.gridy = 2;
    gridbagconstraints.fill = 2;
    add(this.StatusbarPanel, gridbagconstraints);
    // The sizers read live widths and heights, which change on resize, so a relayout is queued to
    // apply the new limits.
    addComponentListener(new ComponentAdapter()
    {
      public final void componentResized(ComponentEvent componentevent)
      {
        JDividedPane.this.revalidate();
      }
    });
  }

  /**
   * Callers fill the returned panels. Each one uses its own GridBagLayout, so components are
   * placed by the constraints passed with add.
   */
  public final JPanel getVerticalToolPanel()
  {
    return this.VerticalToolPanel;
  }

  public final JPanel getHorizontalToolPanel()
  {
    return this.HorizontalToolPanel;
  }

  public final JPanel getCanvasPanel()
  {
    return this.CanvasPanel;
  }

  public final JPanel getStatusbarPanel()
  {
    return this.StatusbarPanel;
  }
}
