package com.mivavik.swing;

import com.mivavik.swing.util.Threads;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A panel with a toolbar row, a client area and a status bar row. The client area is a 2x2 grid
 * holding a vertical tool panel, a horizontal tool panel and a canvas. The "primary" tool panel
 * spans two cells.
 */
public class JDividedPane extends JPanel {

  protected static final int DEFAULT_VERTICAL_PANEL_WIDTH = 250;
  
  /**
   * Supplies the maximum and minimum sizes of a tool panel. Switching sizers changes how a panel
   * sizes without rebuilding it.
   */
  protected interface ToolPanelSizer {
    public Dimension getMaximumSize();
    public Dimension getMinimumSize();
  }
  
  /**
   * Every method is empty, so an anonymous subclass can override only componentResized, as the
   * constructor does.
   */
  protected class ComponentAdapter implements ComponentListener {
  
    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }
  
  }

  /**
  * Sizes the vertical tool panel when it spans the full height of the client area.
  * The returned Dimension is reused between calls.
  */
  protected class ToolPanelSizerImplVerticalPrimary implements ToolPanelSizer {
  
    protected Dimension Size = new Dimension();
    
    /**
     * Asks the layout manager directly for the width because VerticalToolPanel.getPreferredSize
     * calls back into this method, and going through it would recurse without end.
     */
    public Dimension getMaximumSize() {
      Size.setSize(
          JDividedPane.this.VerticalToolPanel.getLayout().preferredLayoutSize(JDividedPane.this.VerticalToolPanel).width,
          JDividedPane.this.ClientArea.getHeight() );
      return Size;
    }
    public Dimension getMinimumSize() {
      // The minimum height is a fixed 500 pixels, whatever the client area's size.
      Size.setSize(JDividedPane.this.getPreferredSize().width, 500);
      return Size;
    }
  }

  /**
  * Sizes the vertical tool panel with a fixed width when it spans the full height of the client area.
  * The returned Dimension is reused between calls.
  */
  protected class ToolPanelSizerImplVerticalPrimaryFixedWidth implements ToolPanelSizer {
  
    /**
     * The width is constant for both maximum and minimum, so the panel's width does not follow its
     * contents.
     */
    protected int FixedWidth;
    protected Dimension Size;
    
    public ToolPanelSizerImplVerticalPrimaryFixedWidth(int newFixedWidth) {
      FixedWidth = newFixedWidth;
      Size = new Dimension();
    }
    
    public Dimension getMaximumSize() {
      Size.setSize(
          FixedWidth,
          JDividedPane.this.ClientArea.getHeight() );
      return Size;
    }
    public Dimension getMinimumSize() {
      Size.setSize(FixedWidth, 500);
      return Size;
    }
  }

  /**
   * The vertical panel shares its column with the horizontal panel, which spans both columns. For
   * example, a 700-pixel client area with a 150-pixel horizontal panel leaves 550 for this panel.
   * The returned Dimension is reused between calls.
   */
  protected class ToolPanelSizerImplVerticalSecondary implements ToolPanelSizer {
  
    protected Dimension Size = new Dimension();
    
    public Dimension getMaximumSize() {
      Size.setSize(
          JDividedPane.this.VerticalToolPanel.getLayout().preferredLayoutSize(JDividedPane.this.VerticalToolPanel).width,
          JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight() );
      return Size;
    }
    public Dimension getMinimumSize() {
      Size.setSize(JDividedPane.this.getPreferredSize().width, 500);
      return Size;
    }
  }

  /**
   * Fixed width as above, with the height reduced by the horizontal panel's height. The returned
   * Dimension is reused between calls.
   */
  protected class ToolPanelSizerImplVerticalSecondaryFixedWidth implements ToolPanelSizer {
  
    protected int FixedWidth;
    protected Dimension Size;
    
    public ToolPanelSizerImplVerticalSecondaryFixedWidth(int newFixedWidth) {
      FixedWidth = newFixedWidth;
      Size = new Dimension();
    }
    
    public Dimension getMaximumSize() {
      Size.setSize(
          FixedWidth,
          JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight() );
      return Size;
    }
    public Dimension getMinimumSize() {
      Size.setSize(FixedWidth, 500);
      return Size;
    }
  }

  /**
   * Spans the full client width. The returned Dimension is reused between calls.
   */
  protected class ToolPanelSizerImplHorizontalPrimary implements ToolPanelSizer {
  
    protected Dimension Size = new Dimension();
    
    public Dimension getMaximumSize() {
      Size.setSize(
          JDividedPane.this.ClientArea.getWidth(),
          JDividedPane.this.getPreferredSize().height );
      return Size;
    }
    public Dimension getMinimumSize() {
      Size.setSize(500, JDividedPane.this.HorizontalToolPanel.getPreferredSize().height);
      return Size;
    }
  }

  /**
   * Takes the client width less the vertical panel's width. For example, 1024 - 250 gives 774. The
   * returned Dimension is reused between calls.
   */
  protected class ToolPanelSizerImplHorizontalSecondary implements ToolPanelSizer {
  
    protected Dimension Size = new Dimension();
    
    public Dimension getMaximumSize() {
      Size.setSize(
          JDividedPane.this.ClientArea.getWidth() - JDividedPane.this.VerticalToolPanel.getWidth(),
          JDividedPane.this.getPreferredSize().height );
      return Size;
    }
    public Dimension getMinimumSize() {
      Size.setSize(500, JDividedPane.this.HorizontalToolPanel.getPreferredSize().height);
      return Size;
    }
  }
  
  /**
   * Instance initializers run after super() and before the constructor body, so every sizer exists
   * before createClientArea chooses one. The sizers read ClientArea and the panels only when
   * called, so those fields may still be null at this point.
   */
  protected final ToolPanelSizer VerticalPrimarySizer            = new ToolPanelSizerImplVerticalPrimary();
  protected final ToolPanelSizer VerticalPrimarySizerFixedWidth  = new ToolPanelSizerImplVerticalPrimaryFixedWidth(DEFAULT_VERTICAL_PANEL_WIDTH);
  protected final ToolPanelSizer VerticalSecondarySizer          = new ToolPanelSizerImplVerticalSecondary();
  protected final ToolPanelSizer VerticalSecondarySizerFixedWidth = new ToolPanelSizerImplVerticalSecondaryFixedWidth(DEFAULT_VERTICAL_PANEL_WIDTH);
  protected final ToolPanelSizer HorizontalPrimarySizer          = new ToolPanelSizerImplHorizontalPrimary();
  protected final ToolPanelSizer HorizontalSecondarySizer        = new ToolPanelSizerImplHorizontalSecondary();
  /**
   * Set once in createClientArea. setLayout reads this value and cannot change it.
   */
  protected boolean FixedWidth;
  
  /**
   * The groups reuse 0 and 1. Each value is only compared within its own parameter: any value
   * other than BOTTOM means top, other than LEFT means right, and other than VERTICAL means
   * horizontal primary.
   */
  public static final int VERTICAL_TOOL_PANEL_LEFT    = 0;
  public static final int VERTICAL_TOOL_PANEL_RIGHT   = 1;
  public static final int HORIZONTAL_TOOL_PANEL_TOP   = 0;
  public static final int HORIZONTAL_TOOL_PANEL_BOTTOM= 1;
  public static final int PRIMARY_TOOL_PANEL_VERTICAL = 0;
  public static final int PRIMARY_TOOL_PANEL_HORIZONTAL = 1;

  protected JPanel ClientArea;
  protected GridBagConstraints SouthPanelConstraints;

  protected JPanel VerticalToolPanel;
  protected ToolPanelSizer VerticalToolPanelSizer;

  protected JPanel HorizontalToolPanel;
  protected ToolPanelSizer HorizontalToolPanelSizer;
    
  protected JPanel CanvasPanel;

  protected JPanel ToolbarPanel;

  protected JPanel StatusbarPanel;

  protected JPanel createToolbarPanel() {
    ToolbarPanel = new JPanel() {
      Dimension Size = new Dimension();

      // The maximum and minimum width follow the current width and the height stays at the
      // preferred height, so this row never takes extra vertical space.
      public Dimension getMaximumSize() {
        Size.setSize(getWidth(), getPreferredSize().height);
        return Size;
      }
      public Dimension getMinimumSize() {
        Size.setSize(getWidth(), getPreferredSize().height);
        return Size;
      }
    };
    ToolbarPanel.setLayout(new GridBagLayout());
    ToolbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    ToolbarPanel.setBackground(Color.blue);
    return ToolbarPanel;
  }

  protected JPanel createWestContainerPanel() {
    VerticalToolPanel = new JPanel() {
      Dimension Size = new Dimension();

      // Copies the width into this panel's own Dimension instead of returning the sizer's object,
      // which the next sizer call overwrites.
      public Dimension getPreferredSize() {
        Size.setSize(JDividedPane.this.VerticalToolPanelSizer.getMaximumSize().width, super.getPreferredSize().height);
        return Size;
      }

      // Reads the sizer at call time, so a sizer swapped by setLayout takes effect on the next
      // layout pass.
      public Dimension getMaximumSize() {
        return JDividedPane.this.VerticalToolPanelSizer.getMaximumSize();
      }
      public Dimension getMinimumSize() {
        return JDividedPane.this.VerticalToolPanelSizer.getMinimumSize();
      }
    };
    VerticalToolPanel.setLayout(new GridBagLayout());
    VerticalToolPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    return VerticalToolPanel;
  }

  /**
   * The preferred size is left to the panel's layout. Only the limits come from the sizer.
   */
  protected JPanel createSouthContainerPanel() {
    HorizontalToolPanel = new JPanel() {
      public Dimension getMaximumSize() {
        return JDividedPane.this.HorizontalToolPanelSizer.getMaximumSize();
      }
      public Dimension getMinimumSize() {
        return JDividedPane.this.HorizontalToolPanelSizer.getMinimumSize();
      }
    };
    HorizontalToolPanel.setLayout(new GridBagLayout());
    HorizontalToolPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    HorizontalToolPanel.setBackground(Color.yellow);
    return HorizontalToolPanel;
  }

  /**
   * Chooses the sizers, builds the three client panels and places them in the 2x2 grid according
   * to the three position codes.
   */
  protected JPanel createClientArea(int newPrimaryToolPanel, int newHorizontalToolPanelPosition, int newVerticalToolPanelPosition, boolean newFixedWidth) {
    FixedWidth = newFixedWidth;
    ClientArea = new JPanel();
    ClientArea.setLayout(new GridBagLayout());
    ClientArea.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // GridBagLayout stores a copy of the constraints on each add, so one object can be reused.
    // Every field that varies must be reset before each add, or the previous value carries over.
    GridBagConstraints ClientAreaConstraints = new GridBagConstraints();

    if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL) {

      if (FixedWidth)
        VerticalToolPanelSizer = VerticalPrimarySizerFixedWidth;
      else
        VerticalToolPanelSizer = VerticalPrimarySizer;

      HorizontalToolPanelSizer = HorizontalSecondarySizer;
    }
    else {

      if (FixedWidth)
        VerticalToolPanelSizer = VerticalSecondarySizerFixedWidth;
      else
        VerticalToolPanelSizer = VerticalSecondarySizer;
      HorizontalToolPanelSizer = HorizontalPrimarySizer;
    }

    // The create methods also assign these fields. The returned panel is the same object.
    VerticalToolPanel = createWestContainerPanel();
    HorizontalToolPanel = createSouthContainerPanel();

    // The canvas gets whatever the tool panels leave. Its minimum height is 20 pixels.
    CanvasPanel = new JPanel() {
      Dimension Size = new Dimension();

      public Dimension getMaximumSize() {
        Size.setSize(
            JDividedPane.this.ClientArea.getWidth() - JDividedPane.this.VerticalToolPanel.getWidth(),
            JDividedPane.this.ClientArea.getHeight() - JDividedPane.this.HorizontalToolPanel.getHeight());
        return Size;
      }
      public Dimension getMinimumSize() {
        Size.setSize(getPreferredSize().width, 20);
        return Size;
      }
    };
    CanvasPanel.setLayout(new GridBagLayout());
    CanvasPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Bottom, left: the vertical panel is at (0,0), the canvas at (1,0) and the horizontal panel
    // in row 1. With a vertical primary, the vertical panel spans both rows. Otherwise the
    // horizontal panel spans both columns from column 0.
    if (newHorizontalToolPanelPosition == HORIZONTAL_TOOL_PANEL_BOTTOM) {

      if (newVerticalToolPanelPosition == VERTICAL_TOOL_PANEL_LEFT) {

        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span

        // Spanning two rows is what makes the vertical panel primary, and it matches
        // VerticalPrimarySizer's full client height.
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span

        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        ClientArea.add(VerticalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        ClientArea.add(CanvasPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        // Column 1 avoids the cell already covered by the two-row vertical panel.
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridx = 1;//column start location (column 1)
        else
          ClientAreaConstraints.gridx = 0;//column start location (column 0)

        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridheight = 1;//number of rows to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span

        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        ClientArea.add(HorizontalToolPanel, ClientAreaConstraints);

      }//if (VERTICAL_TOOL_PANEL_LEFT)
      else {//VERTICAL_TOOL_PANEL_RIGHT

        // Bottom, right: the canvas is at (0,0) and the vertical panel at (1,0), with the
        // horizontal panel below starting at column 0.
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        ClientArea.add(CanvasPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span

        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        ClientArea.add(VerticalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridheight = 1;//number of rows to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span

        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        ClientArea.add(HorizontalToolPanel, ClientAreaConstraints);

      }//if (VERTICAL_TOOL_PANEL_RIGHT)

      return ClientArea;

    }//if (HORIZONTAL_TOOL_PANEL_BOTTOM)
    else {//HORIZONTAL_TOOL_PANEL_TOP

      // Top, left: the horizontal panel is in row 0 and the canvas at (1,1). A primary horizontal
      // panel pushes the vertical panel down to row 1.
      if (newVerticalToolPanelPosition == VERTICAL_TOOL_PANEL_LEFT) {

        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridy = 0;//row start location (row 0)
        else
          ClientAreaConstraints.gridy = 1;//row start location (row 1)

        ClientAreaConstraints.gridwidth = 1;//number of columns to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span

        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        ClientArea.add(VerticalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridx = 1;//column start location (column 1)
        else
          ClientAreaConstraints.gridx = 0;//column start location (column 0)

        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridheight = 1;//number of rows to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span

        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        ClientArea.add(HorizontalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        ClientArea.add(CanvasPanel, ClientAreaConstraints);

      }//if (VERTICAL_TOOL_PANEL_LEFT)
      else {//VERTICAL_TOOL_PANEL_RIGHT

        // Top, right: the horizontal panel starts at (0,0) and the canvas sits at (0,1), with the
        // vertical panel in column 1.
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridheight = 1;//number of rows to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span

        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        ClientArea.add(HorizontalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridy = 0;//row start location (row 0)
        else
          ClientAreaConstraints.gridy = 1;//row start location (row 1)

        ClientAreaConstraints.gridwidth = 1;//number of columns to span

        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span

        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        ClientArea.add(VerticalToolPanel, ClientAreaConstraints);

        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        ClientArea.add(CanvasPanel, ClientAreaConstraints);

      }//if (VERTICAL_TOOL_PANEL_RIGHT)

      return ClientArea;

    }//if (HORIZONTAL_TOOL_PANEL_TOP)

  }

  /**
   * Sized like the toolbar: the current width and the preferred height.
   */
  protected JPanel createStatusbarPanel() {
    StatusbarPanel = new JPanel() {
      Dimension Size = new Dimension();

      public Dimension getMaximumSize() {
        Size.setSize(getWidth(), getPreferredSize().height);
        return Size;
      }
      public Dimension getMinimumSize() {
        Size.setSize(getWidth(), getPreferredSize().height);
        return Size;
      }
    };
    StatusbarPanel.setLayout(new GridBagLayout());
    StatusbarPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    StatusbarPanel.setBackground(Color.yellow);

    return StatusbarPanel;
  }

  /**
   * Defaults to a vertical primary panel, horizontal panel on top, vertical panel on the right and
   * a fixed width.
   */
  public JDividedPane() {
    this(PRIMARY_TOOL_PANEL_VERTICAL, HORIZONTAL_TOOL_PANEL_TOP, VERTICAL_TOOL_PANEL_RIGHT, true);
  }

  /**
   * Defaults to the horizontal panel at the bottom, the vertical panel on the left and a fixed
   * width.
   */
  public JDividedPane(int newPrimaryToolPanel) {
    this(newPrimaryToolPanel, HORIZONTAL_TOOL_PANEL_BOTTOM, VERTICAL_TOOL_PANEL_LEFT, true);
  }

  public JDividedPane(int newPrimaryToolPanel, int newHorizontalToolPanelPosition, int newVerticalToolPanelPosition, boolean newFixedWidth) {
    super();

    // One column. Only the client area row has weighty 1, so the toolbar and status bar keep their
    // preferred height.
    setLayout(new GridBagLayout());
    GridBagConstraints ContentAreaConstraints = new GridBagConstraints();

    ToolbarPanel = createToolbarPanel();
    ContentAreaConstraints.weightx = 1.0;
    ContentAreaConstraints.weighty = 0.0;
    ContentAreaConstraints.gridx = 0;
    ContentAreaConstraints.gridy = 0;
    ContentAreaConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(ToolbarPanel, ContentAreaConstraints);

    ClientArea = createClientArea(newPrimaryToolPanel, newHorizontalToolPanelPosition, newVerticalToolPanelPosition, newFixedWidth);
    ContentAreaConstraints.weightx = 1.0;
    ContentAreaConstraints.weighty = 1.0;
    ContentAreaConstraints.gridx = 0;
    ContentAreaConstraints.gridy = 1;
    ContentAreaConstraints.fill = GridBagConstraints.BOTH;
    add(ClientArea, ContentAreaConstraints);

    StatusbarPanel = createStatusbarPanel();
    ContentAreaConstraints.weightx = 1.0;
    ContentAreaConstraints.weighty = 0.0;
    ContentAreaConstraints.gridx = 0;
    ContentAreaConstraints.gridy = 2;
    ContentAreaConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(StatusbarPanel, ContentAreaConstraints);

    // The sizers read ClientArea's current width and height, so a resize triggers another layout
    // pass to pick up the new dimensions.
    addComponentListener( new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        revalidate();
      }
    });
    
  }
  
  /**
   * Rearranges the existing client area. The FixedWidth choice from construction is kept, and the
   * same panel objects are placed again rather than recreated. This method does not revalidate, so
   * callers such as main do that afterwards.
   */
  public void setLayout(int newPrimaryToolPanel, int newHorizontalToolPanelPosition, int newVerticalToolPanelPosition) {

    // The placements below mirror createClientArea. A change to one arrangement must be made in
    // both places.
    GridBagConstraints ClientAreaConstraints = new GridBagConstraints();
  
    //set maximum and minimum logic for tool panels
    //resize tool panels according
    //layout according to layout constraints
    if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL) {
  
      if (FixedWidth)
        VerticalToolPanelSizer = VerticalPrimarySizerFixedWidth;
      else
        VerticalToolPanelSizer = VerticalPrimarySizer;
  
      HorizontalToolPanelSizer = HorizontalSecondarySizer;
    }
    else {
  
      if (FixedWidth)
        VerticalToolPanelSizer = VerticalSecondarySizerFixedWidth;
      else
        VerticalToolPanelSizer = VerticalSecondarySizer;
  
      HorizontalToolPanelSizer = HorizontalPrimarySizer;
    }

    // Clearing the client area first prevents each panel from being added a second time next to
    // its old placement.
    Threads.safeRemoveAllComponents(ClientArea); 

    if (newHorizontalToolPanelPosition == HORIZONTAL_TOOL_PANEL_BOTTOM) {
  
      if (newVerticalToolPanelPosition == VERTICAL_TOOL_PANEL_LEFT) {
  
        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        Threads.safeAddComponent(VerticalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        Threads.safeAddComponent(CanvasPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridx = 1;//column start location (column 1)
        else
          ClientAreaConstraints.gridx = 0;//column start location (column 0)
  
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span
  
        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        Threads.safeAddComponent(HorizontalToolPanel, ClientArea, ClientAreaConstraints);
  
      }//if (VERTICAL_TOOL_PANEL_LEFT)
      else {//VERTICAL_TOOL_PANEL_RIGHT
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        Threads.safeAddComponent(CanvasPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        Threads.safeAddComponent(VerticalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span
  
        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        Threads.safeAddComponent(HorizontalToolPanel, ClientArea, ClientAreaConstraints);
  
      }//if (VERTICAL_TOOL_PANEL_RIGHT)
  
    }//if (HORIZONTAL_TOOL_PANEL_BOTTOM)
    else {//HORIZONTAL_TOOL_PANEL_TOP
  
      if (newVerticalToolPanelPosition == VERTICAL_TOOL_PANEL_LEFT) {
  
        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridy = 0;//row start location (row 0)
        else
          ClientAreaConstraints.gridy = 1;//row start location (row 1)
  
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        Threads.safeAddComponent(VerticalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridx = 1;//column start location (column 1)
        else
          ClientAreaConstraints.gridx = 0;//column start location (column 0)
  
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span
  
        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        Threads.safeAddComponent(HorizontalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        Threads.safeAddComponent(CanvasPanel, ClientArea, ClientAreaConstraints);
  
      }//if (VERTICAL_TOOL_PANEL_LEFT)
      else {//VERTICAL_TOOL_PANEL_RIGHT
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 0.0;//vertical no height opportunity for component
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 0;//row start location (row 0)
        ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridwidth = 1;//number of columns to span
        else
          ClientAreaConstraints.gridwidth = 2;//number of columns to span
  
        ClientAreaConstraints.fill = GridBagConstraints.HORIZONTAL;//components stretch in horizontal
        Threads.safeAddComponent(HorizontalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 0.0;//horizontal no width opportunity for component
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 1;//column start location (column 1)
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridy = 0;//row start location (row 0)
        else
          ClientAreaConstraints.gridy = 1;//row start location (row 1)
  
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
  
        if (newPrimaryToolPanel == PRIMARY_TOOL_PANEL_VERTICAL)
          ClientAreaConstraints.gridheight = 2;//number of rows to span
        else
          ClientAreaConstraints.gridheight = 1;//number of rows to span
  
        ClientAreaConstraints.fill = GridBagConstraints.VERTICAL;//components stretch in vertical
        Threads.safeAddComponent(VerticalToolPanel, ClientArea, ClientAreaConstraints);
  
        ClientAreaConstraints.weightx = 1.0;//horizontal add remaining width of frame to width of components
        ClientAreaConstraints.weighty = 1.0;//vertical add remaining height of frame to height of components
        ClientAreaConstraints.gridx = 0;//column start location (column 0)
        ClientAreaConstraints.gridy = 1;//row start location (row 1)
        ClientAreaConstraints.gridwidth = 1;//number of columns to span
        ClientAreaConstraints.gridheight = 1;//number of rows to span
        ClientAreaConstraints.fill = GridBagConstraints.BOTH;//components stretch in horizontal and vertical
        Threads.safeAddComponent(CanvasPanel, ClientArea, ClientAreaConstraints);
  
      }//if (VERTICAL_TOOL_PANEL_RIGHT)
  
    }//if (HORIZONTAL_TOOL_PANEL_TOP)
  }//setLayout


  public JPanel getVerticalToolPanel() {
    return VerticalToolPanel;
  }

  public JPanel getHorizontalToolPanel() {
    return HorizontalToolPanel;
  }

  public JPanel getCanvasPanel() {
    return CanvasPanel;
  }

  public JPanel getToolbarPanel() {
    return ToolbarPanel;
  }

  public JPanel getStatusbarPanel() {
    return StatusbarPanel;
  }


  /**
   * These are static because the anonymous listeners in main must reassign them, which they could
   * not do with a local variable.
   */
  static int Primary = PRIMARY_TOOL_PANEL_VERTICAL;
  static int Vertical = VERTICAL_TOOL_PANEL_LEFT;
  static int Horizontal = HORIZONTAL_TOOL_PANEL_BOTTOM;

  public static void main(String[] args) {
    try {

      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      JFrame DemoFrame = new JFrame();
      final JDividedPane DividedPane = new JDividedPane(Primary, Horizontal, Vertical, true);
      JPanel Toolbar = DividedPane.getToolbarPanel();
      JPanel VerticalTools = DividedPane.getVerticalToolPanel();
      JPanel HorizontalTools = DividedPane.getHorizontalToolPanel();
      JPanel Statusbar = DividedPane.getStatusbarPanel();

      // Each button shows the state a click switches to and rebuilds the layout with all three
      // current codes.
      final JButton PrimaryChange = new JButton("Horizontal");
      PrimaryChange.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            if (Primary == PRIMARY_TOOL_PANEL_VERTICAL) {
              Primary = PRIMARY_TOOL_PANEL_HORIZONTAL;
              PrimaryChange.setText("Vertical");
            }
            else {
              Primary = PRIMARY_TOOL_PANEL_VERTICAL;
              PrimaryChange.setText("Horizontal");
            }
            DividedPane.setLayout(Primary, Horizontal, Vertical);
            DividedPane.revalidate();
          }
      } );
      Toolbar.add(PrimaryChange);
      

     final JButton VerticalChange = new JButton("Right");
     VerticalChange.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            if (Vertical == VERTICAL_TOOL_PANEL_LEFT) {
              Vertical = VERTICAL_TOOL_PANEL_RIGHT;
              VerticalChange.setText("Left");
            }
            else {
              Vertical = VERTICAL_TOOL_PANEL_LEFT;
              VerticalChange.setText("Right");
            }

            DividedPane.setLayout(Primary, Horizontal, Vertical);
            DividedPane.revalidate();
          }
      } );
      Toolbar.add(VerticalChange);

     final JButton HorizontalChange = new JButton("Top");
     HorizontalChange.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent actionEvent) {
            if (Horizontal == HORIZONTAL_TOOL_PANEL_BOTTOM) {
              Horizontal = HORIZONTAL_TOOL_PANEL_TOP; 
              HorizontalChange.setText("Bottom");
            }
            else {
              Horizontal = HORIZONTAL_TOOL_PANEL_BOTTOM;
              HorizontalChange.setText("Top");
            }

            DividedPane.setLayout(Primary, Horizontal, Vertical);
            DividedPane.revalidate();
          }
      } );
     Toolbar.add(HorizontalChange); 

    /* JPanel VerticalTools */
      VerticalTools.add(
        new JPanel() {
          // The 230-pixel sample width fits inside the fixed 250-pixel vertical panel.
          Dimension Size = new Dimension();

          public Dimension getPreferredSize() {
            Size.setSize(230, 150);
            return Size;
          }

          public Dimension getMaximumSize() {
            return getPreferredSize();
          }
          public Dimension getMinimumSize() {
            return getPreferredSize();
          }
        }
      );

    /* JPanel HorizontalTools */
      HorizontalTools.add(
        new JPanel() {
          Dimension Size = new Dimension();

          public Dimension getPreferredSize() {
            Size.setSize(230, 150);
            return Size;
          }

          public Dimension getMaximumSize() {
            return getPreferredSize();
          }
          public Dimension getMinimumSize() {
            return getPreferredSize();
          }
        }
      );

    /* JPanel Statusbar */
      Statusbar.add(
        new JPanel() {
          Dimension Size = new Dimension();

          public Dimension getPreferredSize() {
            Size.setSize(20, 20);
            return Size;
          }

          public Dimension getMaximumSize() {
            return getPreferredSize();
          }
          public Dimension getMinimumSize() {
            return getPreferredSize();
          }
        }
      );

      DemoFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      DemoFrame.getContentPane().add(DividedPane);

      // pack lays the frame out at its preferred size first. setSize then enlarges it to 1024x768,
      // and validate lays it out again at that size.
      DemoFrame.pack();
      DemoFrame.show();

      DemoFrame.setSize(1024, 768);

      DemoFrame.validate();

    }//try
    catch (Exception e) {
      // Failures such as a look-and-feel error are only printed, so the demo window may not
      // appear.
      e.printStackTrace();
    }

  }//main
}//JDividedPane
