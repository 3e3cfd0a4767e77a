/*
 * Builds a Swing image view on top of JImageViewBase: a fixed-height top row for tools, a
 * JLayeredPane holding the scrolling VwPanel with two sliding overlays above it, and a
 * fixed-height bottom row with zoom controls and toolbar buttons. Zoom requests from the slider,
 * the combo box, the mouse wheel and the minus and equals keys all end in setZoom. setZoom writes
 * the value back into the slider silently and into the combo text. A KeyEventDispatcher sends
 * Space, minus, equals and function keys to dispatch methods that share the F*Down and SpaceDown
 * flags. AccessoryState and TipState record whether each overlay is open, closed to its bar, or
 * hidden, and each slide helper updates them.
 */
package com.TalraVia.iArt.swing;

import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtSlider;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.ImageChangeEvent;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.swing.action.AbstractToggleAction;
import com.mivavik.swing.action.ActionButtonDescriptor;
import com.mivavik.swing.event.KeyboardHoldActionEvent;
import com.mivavik.swing.event.KeyboardHoldListener;
import com.mivavik.util.Platforms;
import com.mivavik.util.StringTable;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class JImageView extends JImageViewBase
 {
  /**
   * setViewID ORs further bits into this value, and getByte cuts bytes 0, 2, 4 and 6 from it.
   */
  protected long iArtViewLayoutID = -5384207176777964161L;
  /**
   * Time in milliseconds before which mouse-motion and zoom-slider events are dropped. After each
   * handled event it becomes now plus VwEventDelay. Both the VwPanel motion listener and the
   * slider listener read and write it, so an event on one also holds back the other.
   */
  protected long NextVwEvent = 0l;
  protected AbstractToggleAction OriginalToggleAction, GreyToggleAction;
  /*________________________________________________________________________________________________*/
  protected JPanel AccessoryPanelContent;
  protected JPanel AccessoryPanelBar;
  protected JPanel AccessoryPanel;
  /**
   * AccessoryState holds one of the OVERLAY_PANEL_* constants. It decides where
   * revalidateAccessoryOverlayPanel places the panel and which branch dispatchF5 takes, so every
   * slide helper sets it after moving the panel.
   */
  protected int AccessoryPanelHeight, AccessoryPanelWidth, AccessoryState;
  protected JPanel TipPanelContent;
  protected JPanel TipPanelBar;
  protected JPanel TipPanel;
  /**
   * TipState holds one of the OVERLAY_PANEL_* constants and drives revalidateTipOverlayPanel,
   * dispatchF6 and hideTipOverlayPanel in the same way AccessoryState drives the accessory panel.
   */
  protected int TipPanelHeight, TipPanelWidth, TipState;
  /**
   * One entry per '@'-separated paragraph of Tip, filled by buildTip and drawn by TipPanelContent.
   * Line breaks depend on TipWidth, so the array must be rebuilt whenever Tip or TipWidth changes.
   */
  protected TipParagraph[] TipParagraphs;
  /**
   * Pixel width of the tip panel. buildTip wraps text at this width minus twice TIP_PANEL_MARGIN,
   * so a width of 200 wraps at 180.
   */
  protected int TipWidth;
  protected String Tip;
  protected JPanel TopPanel, BottomPanel, BottomLeftPanel, BottomRightPanel;
  protected iArtSlider VwZmSlider;
  protected JZoomComboBox VwZmSelector;
  /**
   * AccessoryVisible decides whether showAccessoryOverlayPanel slides a new accessory open or
   * leaves it closed to its bar. AccessoryAnimated only switches the stepped slide on or off; the
   * final position is set either way.
   */
  protected boolean AccessoryVisible, AccessoryAnimated, AccessoryHidden;
  protected boolean TipVisible, TipAnimated, TipHidden;
  protected URL OverlayImageFile;
  protected DragToolImpl DragTool;
    /*________________________________________________________________________________________________*/
    protected class TipParagraph
     {
       /**
        * Lines and LinePositions are parallel: entry j of LinePositions is the pen position, on
        * the baseline, at which entry j of Lines is drawn.
        */
       public final Vector<TextLayout> Lines;
       public final Vector<Point2D.Float> LinePositions;
       public TipParagraph()
        {
          Lines = new Vector<TextLayout>();
          LinePositions = new Vector<Point2D.Float>();
        }
     }
    /*________________________________________________________________________________________________*/
    protected class iArtTransferableImplVwImage implements Transferable
     {
       /**
        * Snapshot taken when this Transferable is created. copyData(null) builds a new raster, so
        * drawing into VwImage afterwards does not change what is pasted.
        */
       protected final BufferedImage CopiedImage = new BufferedImage(VwImage.getColorModel(), VwImage.copyData(null), VwImage.isAlphaPremultiplied(), null);
       public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.imageFlavor}; }
       public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.imageFlavor.equals(flavor); }
       public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException { if (DataFlavor.imageFlavor.equals(flavor)) return CopiedImage; else throw new UnsupportedFlavorException(flavor); }
     }
    /*________________________________________________________________________________________________*/
    protected class ZoomComboBoxEditor implements ComboBoxEditor
     {
       /**
        * A JLabel editor shows text but accepts no typing, so the editable combo only displays
        * what setItem or setZoomText put there. The listener methods are empty because the label
        * never fires actions.
        */
       protected JLabel Editor=new JLabel();
       public ZoomComboBoxEditor() { Editor.setBorder(null); }
       public void addActionListener(ActionListener l) { }//do nothing
       public Component getEditorComponent() { return Editor; }
       public Object getItem() { return Editor.getText(); }
       public void removeActionListener(ActionListener l){ }//do nothing
       public void setItem(Object anObject)
        {
          if (anObject != null) Editor.setText(anObject.toString());
          else Editor.setText("");
        }
       public void setZoomText(String newValue) { Editor.setText(newValue); }
       public void selectAll() { Editor.requestFocus(); }
     }
    /*________________________________________________________________________________________________*/
    protected class JZoomComboBox extends iArtComboBox
     {
       ZoomComboBoxEditor Editor;
       /**
        * Each constructor installs a fresh label editor and keeps it in Editor, so setZoomText can
        * show a percentage that is not one of the list items, such as "125%".
        */
       public JZoomComboBox(ComboBoxModel aModel) { super(aModel); setEditable(true); setEditor(Editor = new ZoomComboBoxEditor()); }
       public JZoomComboBox(Object[] items) { super(items); setEditable(true); setEditor(Editor = new ZoomComboBoxEditor()); }
       public JZoomComboBox(Vector items) { super(items); setEditable(true); setEditor(Editor = new ZoomComboBoxEditor()); }
       public JZoomComboBox() { setEditable(true); setEditor(Editor = new ZoomComboBoxEditor()); }
       public void setZoomText(String newValue) { Editor.setZoomText(newValue); }
     }
    /*________________________________________________________________________________________________*/
    protected class DragToolImpl extends MouseInputAdapter
     {
       int m_XDifference;
       int m_YDifference;
       boolean m_dragging;
       public void mousePressed(MouseEvent e)
        {
          // Stores the press point in VwPanel coordinates; mouseDragged measures each drag offset
          // from this point.
          m_XDifference = e.getX();
          m_YDifference = e.getY();
        }
       public void mouseDragged(MouseEvent e)
        {
           // Moves the view opposite to the mouse so the image follows the pointer. Example: view
           // at (100,50), press at (200,200), drag to (230,190) gives newX 100-30 = 70 and newY
           // 50+10 = 60.
           Point p = VwScrollPanelVwprt.getViewPosition();
           int newX = p.x - (e.getX() - m_XDifference);
           int newY = p.y - (e.getY() - m_YDifference);
           // The upper limit is the panel size minus the viewport size, so the view never scrolls
           // past VwPanel's right or bottom edge; the lower limit is 0.
           int maxX = VwPanel.getWidth() - VwScrollPanelVwprt.getWidth();
           int maxY = VwPanel.getHeight() - VwScrollPanelVwprt.getHeight();
           if (newX < 0) newX = 0;
           if (newX > maxX) newX = maxX;
           if (newY < 0) newY = 0;
           if (newY > maxY) newY = maxY;
           VwScrollPanelVwprt.setViewPosition(new Point(newX, newY));
        }
     }
  /*________________________________________________________________________________________________*/
  protected static final int OVERLAY_PANEL_OPEN = 0;
  protected static final int OVERLAY_PANEL_CLOSED = 1;
  protected static final int OVERLAY_PANEL_HIDDEN = 2;
  protected static final int TIP_PANEL_MARGIN = 10;
  protected static final int TIP_PANEL_LINE_BREAK = 5;
  /**
   * Also used as the width of the accessory panel's bar and as the strip left visible when either
   * overlay is closed.
   */
  protected static final int TIP_PANEL_BAR_HEIGHT = 15;
  protected static final int DEFAULT_TIP_PANEL_WIDTH = 120;
  protected static final int DEFAULT_TIP_PANEL_HEIGHT = 500;
  /*________________________________________________________________________________________________*/
    protected void showAccessoryPanel(boolean Show)
     {
       // Slides the accessory panel horizontally in 20 steps. Each step busy-waits about 1 ms and
       // calls paintImmediately, so every step is drawn while the loop holds the calling thread
       // instead of returning to the event queue.
       final int t=20, m=1;
       int y = AccessoryPanel.getY();
       int xi, cx, cy, rx, ry, rwidth, rheight;
       if (Show) xi = Math.abs(AccessoryPanel.getX()) / t;
       else xi = 15 / t;
       if (AccessoryAnimated)
        {
          // The repaint region starts at the panel's bottom-anchored top: visible height minus the
          // content's preferred height minus the horizontal scrollbar height.
          rx = 0; ry = VwScrollPanel.getVisibleRect().height-AccessoryPanelContent.getPreferredSize().height-VwScrollPanel.getHorizontalScrollBar().getHeight();
          rwidth = AccessoryPanel.getWidth(); rheight = AccessoryPanel.getHeight();
          cy = AccessoryPanel.getY(); cx = AccessoryPanel.getX();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             cx += xi; AccessoryPanel.setLocation(cx,cy);
             VwPanel.paintImmediately(rx,ry,rwidth,rheight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       // The final setLocation covers the pixels lost to integer step division and records the new
       // state for revalidation and key handling.
       if (Show) { AccessoryPanel.setLocation(0,y); AccessoryState=OVERLAY_PANEL_OPEN; AccessoryHidden=false; }
       else { AccessoryPanel.setLocation(-(AccessoryPanel.getWidth()-15),y); AccessoryState=OVERLAY_PANEL_CLOSED; AccessoryHidden=true; };
       VwPanel.paintImmediately(VwPanelRect);
     }
  /*________________________________________________________________________________________________*/
    protected void hideAccessoryPanel()
     {
       final int t=20, m=1;
       int xi = (AccessoryPanel.getWidth()-15) / t;
       int cx, cy, rx, ry, rwidth, rheight;
       if (AccessoryAnimated)
        {
          rx = 0; ry = VwScrollPanel.getVisibleRect().height-AccessoryPanelContent.getPreferredSize().height-VwScrollPanel.getHorizontalScrollBar().getHeight();
          rwidth = AccessoryPanel.getWidth(); rheight = AccessoryPanel.getHeight();
          cy = AccessoryPanel.getY(); cx = AccessoryPanel.getX();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             cx -= xi; AccessoryPanel.setLocation(cx,cy);
             VwPanel.paintImmediately(rx,ry,rwidth,rheight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       AccessoryPanel.setLocation(-(AccessoryPanel.getWidth()-15),VwScrollPanel.getVisibleRect().height-AccessoryPanelContent.getPreferredSize().height-VwScrollPanel.getHorizontalScrollBar().getHeight());
       AccessoryState=OVERLAY_PANEL_CLOSED; AccessoryHidden=true;
       VwPanel.paintImmediately(VwPanelRect);
     }
  /*________________________________________________________________________________________________*/
    protected void clearAccessoryPanel()// only called from public method
     {
       final int t=20, m=1;
       int xi = 0, cx, cy, rx, ry, rwidth, rheight;
       // The full width slides out only when the panel is open and F5 is not held. Otherwise xi is
       // 15/20 = 0, so the loop just repaints before the jump to -width.
       if (AccessoryState == OVERLAY_PANEL_OPEN && !F5Down) xi = AccessoryPanel.getWidth()/t;
       else xi = 15 / t;
       if (AccessoryAnimated)
        {
          rx = 0; ry = VwScrollPanel.getVisibleRect().height-AccessoryPanelContent.getPreferredSize().height-VwScrollPanel.getHorizontalScrollBar().getHeight();
          rwidth = AccessoryPanel.getWidth(); rheight = AccessoryPanel.getHeight();
          cy = AccessoryPanel.getY(); cx = AccessoryPanel.getX();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             cx -= xi; AccessoryPanel.setLocation(cx,cy);
             VwPanel.paintImmediately(rx,ry,rwidth,rheight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       // At x = -width the whole panel, bar included, sits left of the layer panel. The hidden
       // state makes revalidateAccessoryOverlayPanel keep it there.
       AccessoryPanel.setLocation(-AccessoryPanel.getWidth(),VwScrollPanel.getVisibleRect().height-AccessoryPanelContent.getPreferredSize().height-VwScrollPanel.getHorizontalScrollBar().getHeight());
       AccessoryState = OVERLAY_PANEL_HIDDEN; AccessoryHidden=true;
       VwPanel.paintImmediately(VwPanelRect);
     }
  /*________________________________________________________________________________________________*/
    protected void showTipPanel(boolean Show)
     {
       // Re-anchors the panel to the right edge, left of the vertical scrollbar, before sliding.
       // Example: layer width 800, TipWidth 200 and a 15-pixel scrollbar give x 585.
       TipPanel.setLocation(VwLayerPanel.getWidth()-TipWidth-VwScrollPanel.getVerticalScrollBar().getWidth(),TipPanel.getY());
       final int t=15, m=1;
       int yi=0, cx, tx, ty, twidth, theight;
       cx = TipPanel.getX();
       // Each step moves down by |y|/15. A closed 300-pixel panel at y = -285 moves 19 pixels per
       // step, reaching 0 after 15 steps. With Show false, the step is 15/15 = 1 pixel.
       if (Show) yi = Math.abs(TipPanel.getY()) / t;
       else yi = TIP_PANEL_BAR_HEIGHT / t;
       if (TipAnimated)
        {
          tx = VwLayerPanel.getWidth()-TipWidth-VwScrollPanel.getVerticalScrollBar().getWidth(); ty = 0;
          twidth = TipPanel.getWidth(); theight = TipPanel.getHeight();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             TipPanel.setLocation(cx,TipPanel.getY()+yi);
             VwPanel.paintImmediately(tx,ty,twidth,theight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       // Snaps to the exact end position after the integer steps and records the state.
       if (Show) { TipPanel.setLocation(cx,0); TipState=OVERLAY_PANEL_OPEN; TipHidden=false; }
       else { TipPanel.setLocation(cx,-(TipPanel.getHeight()-TIP_PANEL_BAR_HEIGHT)); TipState=OVERLAY_PANEL_CLOSED; TipHidden=true; };
       VwPanel.paintImmediately(VwPanelRect);
     }
  /*________________________________________________________________________________________________*/
    protected void hideTipPanel()
     {
       final int t=TIP_PANEL_BAR_HEIGHT, m=1;
       int cx, tx, ty, yi, twidth, theight;
       cx = TipPanel.getX();
       yi = (TipPanel.getHeight()-TIP_PANEL_BAR_HEIGHT) / t;
       if (TipAnimated)
        {
          tx = VwLayerPanel.getWidth()-TipWidth-VwScrollPanel.getVerticalScrollBar().getWidth(); ty = 0;
          twidth = TipPanel.getWidth(); theight = TipPanel.getHeight();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             TipPanel.setLocation(cx,TipPanel.getY()-yi);
             VwPanel.paintImmediately(tx,ty,twidth,theight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       TipPanel.setLocation(cx,-(TipPanel.getHeight()-TIP_PANEL_BAR_HEIGHT)); ;
       TipState=OVERLAY_PANEL_CLOSED; TipHidden=true;
       VwPanel.paintImmediately(VwPanelRect);
     }
  /*________________________________________________________________________________________________*/
    protected void clearTipPanel()// only called from public methods
     {
       final int t=TIP_PANEL_BAR_HEIGHT, m=1;
       int cx, tx, ty, yi, twidth, theight;
       cx = TipPanel.getX();
       // Lifts by height/15 per step so the bar leaves as well. The panel ends at -height in the
       // hidden state.
       yi = TipPanel.getHeight() / t;
       if (TipAnimated)
        {
          tx = VwLayerPanel.getWidth()-TipWidth-VwScrollPanel.getVerticalScrollBar().getWidth(); ty = 0;
          twidth = TipPanel.getWidth(); theight = TipPanel.getHeight();
          for (int i=0;i<t;i++)
           {
             long Time = System.currentTimeMillis()+m;
             TipPanel.setLocation(cx,TipPanel.getY()-yi);
             VwPanel.paintImmediately(tx,ty,twidth,theight);
             while (System.currentTimeMillis()<Time) {};
           }
        }
       TipPanel.setLocation(cx,-TipPanel.getHeight());
       VwPanel.paintImmediately(VwPanelRect);
       TipState=OVERLAY_PANEL_HIDDEN; TipHidden=false;
     }
  /*________________________________________________________________________________________________*/
    protected void decorateLayout(ActionButtonDescriptor[][] newToolbarActions)
     {
       // Fills panels created by buildLayout, so it must run after them. VwToolPanel, VwZoomPanel
       // and VwCntrlPanel become aliases of the top, bottom-left and bottom-right panels.
       ClassLoader Loader = getClass().getClassLoader();
       VwToolPanel = TopPanel;
       VwZoomPanel = BottomLeftPanel;
       VwCntrlPanel = BottomRightPanel;
       // Zoom icons, the slider and the selector are added only for a scrollable view. The icons
       // load through this class's class loader.
       if (Scrollable)
        {
          JLabel LeftIcon = new JLabel(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ZoomOut16.gif")));
          JLabel RightIcon = new JLabel(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/ZoomIn16.gif")));
          VwZoomPanel.add(LeftIcon);
          VwZoomPanel.add(VwZmSlider);
          VwZoomPanel.add(RightIcon);
          VwZoomPanel.add(VwZmSelector);
        }
       // The leading glue pushes the button groups to the right end of the bottom-right panel.
       VwCntrlPanel.add(Box.createHorizontalGlue());
       {
         JPanel GroupPanel;
         // actionCount is not reset for each group. Once any non-null descriptor has been counted,
         // every later group panel is added too, even if all its slots are null.
         int actionCount = 0;
         for (ActionButtonDescriptor[] actionSet : newToolbarActions)
          {
            // Pinning the minimum and maximum size to the preferred size stops the BoxLayout of
            // VwCntrlPanel from stretching a group.
            GroupPanel = new JPanel()
             {
               public Dimension getMaximumSize() { return getPreferredSize(); }
               public Dimension getMinimumSize() { return getPreferredSize(); }
             };
            // One grid column per slot, null slots included, so a null still takes up a column's
            // width.
            GroupPanel.setLayout(new GridLayout(1,actionSet.length));
            GroupPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            for (ActionButtonDescriptor action : actionSet)
             {
               if (action != null)
                {
                  actionCount++;
                  action.addManagedButton(GroupPanel);
                }
             }
            if (actionCount>0)
             {
               VwCntrlPanel.add(GroupPanel);
               VwCntrlPanel.add(Box.createHorizontalStrut(5));
             }
          }
       }
     }
  /*________________________________________________________________________________________________*/
    protected void buildLayout(final ActionButtonDescriptor[][] newToolbarActions)
     {
       // Both overlays start hidden. The grid uses row 0 for the toolbar, rows 1 to 3 for the
       // layered view, and row 4 for the bottom bar.
       AccessoryState = OVERLAY_PANEL_HIDDEN;
       TipState = OVERLAY_PANEL_HIDDEN;
       setLayout(new GridBagLayout());
       setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(0,5,0,5)));
       GridBagConstraints c = new GridBagConstraints();
       c.fill = GridBagConstraints.HORIZONTAL;
       c.gridwidth = 3; c.gridheight = 1;
       c.weightx = 1; c.weighty = 0;
       c.gridy = 0;//toolbar
       TopPanel = new JPanel()
        {
          // Fixes the toolbar row at 34 pixels high while keeping its natural width.
          public Dimension getPreferredSize() { return new Dimension(super.getPreferredSize().width,34); }
          public Dimension getMaximumSize() { return getPreferredSize(); }
          public Dimension getMinimumSize() { return getPreferredSize(); }
        };
       TopPanel.setLayout(new GridBagLayout());
       TopPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       add(TopPanel,c);
       c.fill = GridBagConstraints.BOTH;
       c.gridwidth = 3; c.gridheight = 3;
       c.weightx = 1; c.weighty = 1;
       c.gridy = 1;
       // A scrollable view always shows both scrollbars; otherwise they are never shown and the
       // view is fitted on resize.
       if (Scrollable) VwScrollPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
       else VwScrollPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       // Wheel scrolling is turned off so the wheel can drive zoom through the slider instead.
       VwScrollPanel.setWheelScrollingEnabled(false);
       VwScrollPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       if (Scrollable)
        {
          VwScrollPanel.addMouseWheelListener(new MouseWheelListener()
           {
             public void mouseWheelMoved(MouseWheelEvent e)
              {
                if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
                 {
                   // Units are subtracted, so rolling up (negative units, e.g. -3) raises the
                   // slider by 3 and zooms in. Block scrolls are ignored.
                   VwZmSlider.setValue(VwZmSlider.getValue()-e.getUnitsToScroll());
                 }
              }
           });
        }
       AccessoryPanel = new JPanel();
       // With a null layout, children keep whatever bounds revalidateAccessoryOverlayPanel gives
       // them.
       AccessoryPanel.setLayout(null);
       AccessoryPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       AccessoryPanel.setSize(DEFAULT_TIP_PANEL_WIDTH, DEFAULT_TIP_PANEL_HEIGHT);
       AccessoryPanel.setLocation(-DEFAULT_TIP_PANEL_WIDTH, 0);
       AccessoryPanel.addMouseListener(new MouseAdapter()
        {
          // Any x below 0 covers both the closed and the hidden positions, so a click opens the
          // panel from either state.
          public void mouseReleased(MouseEvent e) { if (AccessoryPanel.getX() < 0) showAccessoryPanel(true); else hideAccessoryPanel(); }
        });
       AccessoryPanelContent = new JPanel();
       AccessoryPanelContent.setLayout(new GridLayout(1,1));
       AccessoryPanelContent.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       AccessoryPanelContent.setSize(DEFAULT_TIP_PANEL_WIDTH, DEFAULT_TIP_PANEL_HEIGHT);
       AccessoryPanelContent.setLocation(-DEFAULT_TIP_PANEL_WIDTH, 0);
       AccessoryPanelBar = new JPanel()
        {
          public Dimension getPreferredSize() { return new Dimension(DEFAULT_TIP_PANEL_WIDTH,super.getPreferredSize().height); }
          public void paintComponent(Graphics g)
           {
             super.paintComponent(g);
             g.setColor(Color.gray);
             // Draws three grip lines near the quarter points. For a 15-pixel-wide bar, b is 3 and
             // x is 3, 7 and 11.
             int x; double b=(getWidth()-3)/(double)4;
             for (int i=1; i<=3; i++) { x = (int)(b*i)+i-1; g.drawLine(x, 0, x, getHeight()); }
           }
        };
       AccessoryPanelBar.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       AccessoryPanelBar.setSize(DEFAULT_TIP_PANEL_WIDTH, DEFAULT_TIP_PANEL_HEIGHT);
       AccessoryPanelBar.setLocation(-DEFAULT_TIP_PANEL_WIDTH, 0);
       AccessoryPanelBar.addMouseListener(new MouseAdapter()
        {
          public void mouseReleased(MouseEvent e) { if (AccessoryPanel.getX() < 0) showAccessoryPanel(true); else hideAccessoryPanel(); }
        });
       AccessoryPanel.add(AccessoryPanelContent);
       AccessoryPanel.add(AccessoryPanelBar);
       TipPanel = new JPanel();
       TipPanel.setLayout(null);
       TipPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       TipPanel.setSize(DEFAULT_TIP_PANEL_WIDTH, DEFAULT_TIP_PANEL_HEIGHT);
       TipPanel.setLocation(0,-DEFAULT_TIP_PANEL_HEIGHT);
       TipPanelContent = new JPanel()
        {
          public void paintComponent(Graphics g)
           {
             super.paintComponent(g);
             Vector<TextLayout> Lines;
             Vector<Point2D.Float> LinePositions;
             Point2D.Float Pos;
             Graphics2D g2d = (Graphics2D) g;
             g2d.setColor(Color.BLACK);
             // Nothing is drawn until a tip is set, since buildTip fills TipParagraphs only when
             // Tip is non-null.
             if (Tip == null) return;
             for (TipParagraph Paragraph : TipParagraphs)
              {
                Lines = Paragraph.Lines;
                LinePositions = Paragraph.LinePositions;
                for (int j=0; j<Lines.size(); j++)
                 {
                   Pos = LinePositions.get(j);
                   Lines.get(j).draw(g2d, Pos.x, Pos.y);
                 }
              }
           }
        };
       TipPanelContent.setSize(DEFAULT_TIP_PANEL_WIDTH, DEFAULT_TIP_PANEL_HEIGHT-TIP_PANEL_BAR_HEIGHT);
       TipPanelContent.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       TipPanelContent.setLocation(0, -DEFAULT_TIP_PANEL_HEIGHT);
       TipPanelContent.addMouseListener(new MouseAdapter()
        {
          // Clicking the text closes the panel to its bar, whereas the bar itself toggles between
          // open and closed.
          public void mouseReleased(MouseEvent e) { hideTipPanel(); }
        });
       TipPanelBar = new JPanel()
        {
          public void paintComponent(Graphics g)
           {
             super.paintComponent(g);
             g.setColor(Color.gray);
             int y; double b=(getHeight()-3)/(double)4;
             for (int i=1; i<=3; i++) { y = (int)(b*i)+i-1; g.drawLine(0, y, getWidth(), y); }
           }
        };
       TipPanelBar.setSize(DEFAULT_TIP_PANEL_WIDTH, TIP_PANEL_BAR_HEIGHT);
       TipPanelBar.setLocation(0, -DEFAULT_TIP_PANEL_HEIGHT);
       TipPanelBar.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       TipPanelBar.addMouseListener(new MouseAdapter()
        {
          public void mouseReleased(MouseEvent e) { if (TipPanel.getY() < 0) showTipPanel(true); else hideTipPanel(); }
        });
       TipPanel.add(TipPanelContent);
       TipPanel.add(TipPanelBar);
       VwLayerPanel = new JLayeredPane();
       // JLayeredPane has no layout manager, so the scroll pane is sized to the layer panel by
       // hand on each resize. A non-scrollable view also re-fits its zoom, and both overlays are
       // moved to match the new extent.
       VwLayerPanel.addComponentListener(new ComponentAdapter()
        {
          public void componentResized(ComponentEvent e)
           {
             VwScrollPanel.setBounds(0,0,VwLayerPanel.getWidth(),VwLayerPanel.getHeight());
             VwScrollPanel.validate();
             if (!Scrollable) setZoom((ProgressListener)null);
             revalidateView();
             revalidateTipOverlayPanel();
             revalidateAccessoryOverlayPanel();
           }
        });
       VwLayerPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       // Layer order puts the tip above the accessory panel, and both above the image.
       VwLayerPanel.add(VwScrollPanel,JLayeredPane.DEFAULT_LAYER);
       VwLayerPanel.add(AccessoryPanel,JLayeredPane.PALETTE_LAYER);
       VwLayerPanel.add(TipPanel,JLayeredPane.POPUP_LAYER);
       add(VwLayerPanel,c);
       VwScrollPanelVwprt = VwScrollPanel.getViewport();
       VwScrollPanelVwprt.addChangeListener(new ChangeListener()
        {
          public void stateChanged(ChangeEvent changeEvent)
           {
             Point VwPosition = VwScrollPanelVwprt.getViewPosition();
             Dimension VwExtent = VwScrollPanelVwprt.getExtentSize();
             // Example: extent 800x600 with VwWidth 500 and VwHeight 700 gives a viewed size of
             // (500,600). With centring, the offset is (150, max(0,-50) = 0).
             Point CnvsVwdSize = new Point(Math.min(VwWidth,VwExtent.width),
                                         Math.min(VwHeight,VwExtent.height));//canvas
             Point CnvsVwOffset;
             if (HorizCentreCanvas) CnvsVwOffset = new Point(Math.max(0,((VwExtent.width-VwWidth)/2)),
                                                         Math.max(0,((VwExtent.height-VwHeight)/2)));//canvas
             else CnvsVwOffset = new Point(0,0);//canvas
             VwImageVwdImageSizeRect.setBounds(CnvsVwOffset.x+VwPosition.x,
                                                     CnvsVwOffset.y+VwPosition.y,
                                                     CnvsVwdSize.x,
                                                     CnvsVwdSize.y);
             // Keeps VwClipRect equal to the visible part of VwPanel so painting covers only what
             // the viewport shows.
             VwClipRect.setBounds(VwScrollPanelVwprt.getViewRect());
             VwLayerPanel.repaint();
           }
        });
       VwPanelSize = new Dimension();
       VwPanel = new JPanel()
        {
          public Dimension getPreferredSize() { return VwPanelSize; }
          public Dimension getMaximumSize() { return VwPanelSize; }
          public Dimension getMinimumSize() { return VwPanelSize; }
          public void paintComponent(Graphics g)
           {
             // Each painter gets its own g.create() copy, so changes it makes to the Graphics
             // state do not reach the next painter. The tool overlay is skipped while zoom is
             // adjusting.
             g.setClip(VwClipRect);
             g.setColor(VwBackgrnd);
             g.fillRect(VwClipRect.x,VwClipRect.y,VwClipRect.width,VwClipRect.height);
             if (VwMode == VIEW_MODE_IMAGE && VwImage != null) paintImage((Graphics2D)g.create());
             else if (VwMode == VIEW_MODE_PAGE && VwPageLayout != null) paintPage((Graphics2D)g.create());
             if (VwTool != null && VwTool.isToolEnabled() && !isZoomAdjusting()) VwTool.paintTool((Graphics2D)g.create());
             // Restores VwClipRect to the whole visible rectangle for the next paint.
             VwClipRect.setBounds(VwScrollPanelVwprt.getViewRect());
           }
        };
       VwPanel.addMouseListener(new MouseAdapter()
        {
          public void mouseClicked(MouseEvent e)
           {
             // While Space is held, every mouse event goes to DragTool instead of the listeners in
             // VwMouseListenerList.
             if (SpaceDown) DragTool.mouseClicked(e);
             else for (MouseListener listener : VwMouseListenerList) listener.mouseClicked(e);
           }
          public void mouseEntered(MouseEvent e)
           {
             if (SpaceDown) DragTool.mouseEntered(e);
             else for (MouseListener listener : VwMouseListenerList) listener.mouseEntered(e);
           }
          public void mouseExited(MouseEvent e)
           {
             if (SpaceDown) DragTool.mouseExited(e);
             else for (MouseListener listener : VwMouseListenerList) listener.mouseExited(e);
           }
          public void mousePressed(MouseEvent e)
           {
             if (SpaceDown) DragTool.mousePressed(e);
             else for (MouseListener listener : VwMouseListenerList) listener.mousePressed(e);
           }
          public void mouseReleased(MouseEvent e)
           {
             if (SpaceDown) DragTool.mouseReleased(e);
             else for (MouseListener listener : VwMouseListenerList) listener.mouseReleased(e);
           }
        });
       VwPanel.addMouseMotionListener(new MouseMotionAdapter()
        {
          public void mouseDragged(MouseEvent e)
           {
             // Events arriving before NextVwEvent are dropped unless VwEventDelay is 0. With a
             // delay of 40 ms, an event handled at time t blocks further ones until after t+40.
             if (VwEventDelay == 0 || System.currentTimeMillis() > NextVwEvent)
              {
                if (SpaceDown) DragTool.mouseDragged(e);
                else for (MouseMotionListener listener : VwMouseMotionListenerList) listener.mouseDragged(e);
                NextVwEvent = System.currentTimeMillis()+VwEventDelay;
              }
           }
          public void mouseMoved(MouseEvent e)
           {
             if (VwEventDelay == 0 || System.currentTimeMillis() > NextVwEvent)
              {
                if (SpaceDown) DragTool.mouseMoved(e);
                else for (MouseMotionListener listener : VwMouseMotionListenerList) listener.mouseMoved(e);
                NextVwEvent = System.currentTimeMillis()+VwEventDelay;
              }
           }
        });
       VwPanel.setBackground(new Color(132,125,132));
       VwPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       VwScrollPanel.setViewportView(VwPanel);
       c.fill = GridBagConstraints.HORIZONTAL;
       c.gridwidth = 3; c.gridheight = 1;
       c.weightx = 1; c.weighty = 0;
       c.gridy = 4;
       BottomPanel = new JPanel()
        {
          public Dimension getPreferredSize() { return new Dimension(super.getPreferredSize().width,34); }
          public Dimension getMaximumSize() { return getPreferredSize(); }
          public Dimension getMinimumSize() { return getPreferredSize(); }
        };
       BottomPanel.setLayout(new GridBagLayout());
       BottomPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       GridBagConstraints bc = new GridBagConstraints();
       BottomLeftPanel = new JPanel();
       BottomLeftPanel.setLayout(new BoxLayout(BottomLeftPanel,BoxLayout.X_AXIS));
       BottomLeftPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       // The range is 0 to 100 and starts at 50, which the mapping below ties to zoom 1.0. The
       // slider stays disabled until setZoom enables it.
       VwZmSlider = new iArtSlider(0,100,50)
        {
          public Dimension getPreferredSize() { return new Dimension(150,super.getPreferredSize().height); }
        };
       VwZmSlider.setEnabled(false);
       VwZmSlider.addQuietChangeListener(new ChangeListener()
        {
          public void stateChanged(ChangeEvent changeEvent)
           {
             // Shares the NextVwEvent throttle. Zoom is set only while the slider is enabled,
             // because setZoom disables it while moving the knob silently; without that check each
             // programmatic move would call setZoom again.
             if (System.currentTimeMillis() > NextVwEvent)
              {
                VwAdjusting = VwZmSlider.getValueIsAdjusting();
                int val = VwZmSlider.getValue();
                if (VwZmSlider.isEnabled())
                 {
                   //piecewise linear mapping from slider position to zoom factor
                   switch (val)
                    {
                      case 0: setZoom(0.1D,(ProgressListener)null); break;
                      case 15: setZoom(0.5D,(ProgressListener)null); break;
                      case 30: setZoom(0.75D,(ProgressListener)null); break;
                      case 50: setZoom(1.0D,(ProgressListener)null); break;
                      case 70: setZoom(1.5D,(ProgressListener)null); break;
                      case 85: setZoom(2.0D,(ProgressListener)null); break;
                      case 100: setZoom(3.0D,(ProgressListener)null); break;
                      // Segment example: val 60 gives 0.025789...*10 + 1.0, about 1.258. Val 99
                      // gives 0.070714...*14 + 2.0 = 2.99, just below the exact 3.0 at 100.
                      default:
                        // The first segment uses val-1, so val 1 gives 0.1, the same as val 0, and
                        // val 8 gives 0.027857...*7 + 0.1 = 0.295.
                        if (val > 0 && val < 15) setZoom(0.027857142857142858D*(val-1)+0.1D,(ProgressListener)null);
                        else if (val > 15 && val < 30) setZoom(0.017142857142857144D*(val-15)+0.5D,(ProgressListener)null);
                        else if (val > 30 && val < 50) setZoom(0.01263157894736842D*(val-30)+0.75D,(ProgressListener)null);
                        else if (val > 50 && val < 70) setZoom(0.025789473684210525D*(val-50)+1.0D,(ProgressListener)null);
                        else if (val > 70 && val < 85) setZoom(0.034999999999999996D*(val-70)+1.5D,(ProgressListener)null);
                        else setZoom(0.07071428571428572D*(val-85)+2.0D,(ProgressListener)null);
                    }
                 }
                NextVwEvent = System.currentTimeMillis()+VwEventDelay;
                VwZmSlider.requestFocus();
                revalidateView();
              }
           }
        });
       // Index 0 is the "Fit to View" label taken from the string table; the other items are fixed
       // percentages that the parse branch reads.
       VwZmSelector = new JZoomComboBox(new String[]{VwStringTable.getString(VwStringTable.APP_LABEL_STRINGS,"LABEL_FITTOVIEW","Fit to View"),"50%","75%","100%","150%","200%","300%"})
        {
          public Dimension getPreferredSize() { return new Dimension(75,super.getPreferredSize().height); }
        };
       VwZmSelector.setSelectedIndex(0);
       VwZmSelector.addQuietItemListener(new ItemListener()
        {
          public void itemStateChanged(ItemEvent e)
           {
             if (VwZmSelector.isEnabled() && e.getStateChange() == ItemEvent.SELECTED)
              {
                int SelIdx = VwZmSelector.getSelectedIndex();
                String Sel = (String) VwZmSelector.getSelectedItem();
                if (SelIdx == 0) {
                  //Fit to View
                  double ZmTo;
                  // Fit example: an 820x600 extent leaves 800x580 after the 20-pixel margins. A
                  // 1600x900 image then gives scales 0.5 and about 0.644, and the smaller, 0.5,
                  // keeps the whole image in view.
                  Dimension Size = new Dimension();
                  if (VwMode == VIEW_MODE_PAGE) Size.setSize(VwPageFormat.getWidth(),VwPageFormat.getHeight());
                  else Size.setSize(VwImageSize.getWidth(), VwImageSize.getHeight());
                  int maxWidth = VwScrollPanelVwprt.getExtentSize().width-20;
                  int maxHeight = VwScrollPanelVwprt.getExtentSize().height-20;
                  int ImageWidth = Size.width;
                  int ImageHeight = Size.height;
                  double ScaleWidth = maxWidth/(double)ImageWidth;
                  double ScaleHeight = maxHeight/(double)ImageHeight;
                  // The smaller scale is chosen so neither side overflows. The result is clamped
                  // to 0.1–3.0, the same range the slider covers.
                  if (ScaleWidth == 1.0 && ScaleHeight == 1.0) ZmTo = 1.0;
                  else if (ScaleWidth < ScaleHeight) ZmTo = ScaleWidth;
                  else ZmTo = ScaleHeight;
                  ZmTo = Math.max(0.1D,Math.min(3.0D,ZmTo));
                  // Shows the fitted zoom as a truncated percentage, so 0.644 is displayed as
                  // "64%".
                  VwZmSelector.setSelectedItem(String.valueOf((int)(ZmTo*100))+"%");
                  setZoom(ZmTo,(ProgressListener)null);
                 }
                else {
                  String val;
                  int pos;
                  // The text before '%' is parsed and clamped to 10–300, so "125%" sets 1.25 and
                  // "500%" sets 3.0. Text that fails to parse selects index 3, the "100%" item.
                  try {
                    val = Sel;
                    pos = val.indexOf('%');
                    if (pos != -1) val = val.substring(0, pos);
                    setZoom(Math.max(10,Math.min(300,Integer.parseInt(val)))/100D,(ProgressListener)null);
                   }
                  catch (NumberFormatException Ex) { VwZmSelector.setSelectedIndex(3); };//100%
                 }
                VwZmSlider.requestFocusInWindow();
                revalidateView();
              }
           }
        });
       BottomPanel.add(BottomLeftPanel,bc);
       bc.fill = GridBagConstraints.HORIZONTAL;
       bc.gridx = 1;
       bc.weightx = 1;
       BottomRightPanel = new JPanel();
       BottomRightPanel.setLayout(new BoxLayout(BottomRightPanel,BoxLayout.X_AXIS));
       BottomRightPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
       BottomPanel.add(BottomRightPanel,bc);
       add(BottomPanel,c);
       c.fill = GridBagConstraints.NONE;
       c.gridwidth = 1; c.gridheight = 1;
       c.weightx = 0; c.weighty = 0;
       c.gridx = 1; c.gridy = 2;
       decorateLayout(newToolbarActions);
     }
  /*________________________________________________________________________________________________*/
    protected String buildSection(String newSection,String newKey,ArrayList<Point> newIndexStore,Point RemCount)
     {
       // Every second piece between occurrences of newKey is a marked range, recorded as start and
       // end indexes into the returned, key-free string. Example: "ab#1cd#1ef" returns "abcdef",
       // adds (2,4) and adds 4 to RemCount.x. String.split treats newKey as a regular expression
       // and drops trailing empty pieces.
       String s = "";
       int SectionCount = 0;
       int MarkedSectionStart = 0;
       boolean InMarkedSection = false;
       String[] Sections = newSection.split(newKey);
       for (String Section : Sections)
        {
          s += Section;
          if (InMarkedSection)
           {
             InMarkedSection = false;
             newIndexStore.add(new Point(MarkedSectionStart, MarkedSectionStart+Section.length()));
           }
          else {
             InMarkedSection = true;
             MarkedSectionStart = Section.length() + SectionCount;
           }
          SectionCount += Section.length();
        }
       // Adds the number of key characters removed from this section.
       RemCount.x += newSection.length()-s.length();
       return s;
     }
  /*________________________________________________________________________________________________*/
    private static int removedBefore(String newSection,String newKey,int newPos)
     {
       // Counts the key characters that lie before newPos. Example: in "a#2b#2cd",
       // removedBefore(...,"#2",6) finds keys at 1 and 4 and returns 4, turning index 6 into 2 in
       // "abcd".
       int n = 0;
       int i = newSection.indexOf(newKey);
       while (i >= 0 && i < newPos)
        {
          n += newKey.length();
          i = newSection.indexOf(newKey, i+newKey.length());
        }
       return n;
     }
  /*________________________________________________________________________________________________*/
    protected void buildTip()
     {
       if (Tip != null)
        {
          ArrayList<Point> BlueSectionIndexes = new ArrayList<Point>();
          ArrayList<Point> RedSectionIndexes = new ArrayList<Point>();
          // '@' separates paragraphs. Inside a paragraph, text between pairs of "#1" is red and
          // text between pairs of "#2" is blue.
          String[] P = Tip.split("@");//paragraph separator
          AttributedString[] Paragraphs = new AttributedString[P.length];
          Point RedRemCount, BlueRemCount;//used to correct indexes during processing
          for (int i=0; i<P.length; i++)
           {
             RedRemCount = new Point(); BlueRemCount = new Point();
             RedSectionIndexes.clear();
             BlueSectionIndexes.clear();
             // Red ranges are found first and index into r, which still holds "#2" keys. Blue
             // ranges are found in r and therefore index the final string s directly.
             String r = buildSection(P[i], "#1", RedSectionIndexes, RedRemCount);
             String s= buildSection(r, "#2", BlueSectionIndexes, BlueRemCount);
             //add attributes for correct positions
             Paragraphs[i] = new AttributedString(s);
             Paragraphs[i].addAttribute(TextAttribute.FAMILY, "SansSerif");
             // Shifts each red range left by the "#2" characters removed before its start and end,
             // so it lines up with s.
             for (Point Indexes : RedSectionIndexes)
                Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.RED, Indexes.x-removedBefore(r,"#2",Indexes.x),Indexes.y-removedBefore(r,"#2",Indexes.y));
             for (Point Indexes : BlueSectionIndexes)
                Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.BLUE, Indexes.x,Indexes.y);
           }
          TipParagraphs = new TipParagraph[Paragraphs.length];
          // Each line adds its ascent before drawing and its descent plus leading after, and each
          // paragraph adds TIP_PANEL_LINE_BREAK, starting TIP_PANEL_MARGIN below the top.
          float wrappingWidth = TipWidth-2*TIP_PANEL_MARGIN;
          float curY = TIP_PANEL_MARGIN;
          Point2D.Float penPosition;
          for (int i=0; i<Paragraphs.length; i++)
           {
             AttributedCharacterIterator iter = Paragraphs[i].getIterator();
             FontRenderContext frc = new FontRenderContext(null, true, true);
             TextLayout layout;
             LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);
             TipParagraphs[i] = new TipParagraph();
             while (measurer.getPosition() < iter.getEndIndex())
              {
                layout = measurer.nextLayout(wrappingWidth);
                curY += layout.getAscent();
                penPosition = new Point2D.Float(TIP_PANEL_MARGIN,curY);
                TipParagraphs[i].LinePositions.add(penPosition);
                TipParagraphs[i].Lines.add(layout);
                curY += layout.getDescent()+layout.getLeading();
              }
             curY += TIP_PANEL_LINE_BREAK;
           }
          // The total text height plus the 15-pixel bar gives the panel height. Example: text
          // ending at curY 120.4 gives (int)120.4 + 15 = 135.
          TipPanelHeight = (int)curY + TIP_PANEL_BAR_HEIGHT;
        }
       else TipPanelHeight = DEFAULT_TIP_PANEL_HEIGHT;
       // The panel starts at -height, fully above view. The bar fills its bottom 15 pixels and the
       // content fills the rest.
       TipPanel.setBounds(0,-TipPanelHeight,TipWidth,TipPanelHeight);
       TipPanelBar.setBounds(0,TipPanel.getHeight()-(TIP_PANEL_BAR_HEIGHT),TipWidth,TIP_PANEL_BAR_HEIGHT);
       TipPanelContent.setBounds(0,0,TipWidth,TipPanel.getHeight()-TIP_PANEL_BAR_HEIGHT);
       TipPanelContent.validate();
       TipPanel.validate();
     }
  /*________________________________________________________________________________________________*/
    protected boolean dispatchF12(KeyEvent e)
     {
       int KeyType = e.getID();
       // Acts only on the first press, since repeated presses are skipped while F12Down is set.
       // Release clears the flag and repaints.
       if (KeyType == KeyEvent.KEY_PRESSED && !F12Down) { F12Down = true; HlprImageGrySclePs.process(ImageProcessorFactory.GRYSCLE_NTSC); repaint(); }
       else if (KeyType == KeyEvent.KEY_RELEASED) { F12Down = false; repaint(); }
       return true;
     }
    protected boolean dispatchF11(KeyEvent e)
     {
       int KeyType = e.getID();
       if (KeyType == KeyEvent.KEY_PRESSED && !F11Down) { F11Down = true; HlprImageFlipPs.process(ImageProcessorFactory.TRNS_FLPX); repaint(); }
       else if (KeyType == KeyEvent.KEY_RELEASED) { F11Down = false; repaint(); }
       return true;
     }
    protected boolean dispatchF10(KeyEvent e)
     {
       int KeyType = e.getID();
       if (KeyType == KeyEvent.KEY_PRESSED && !F10Down) { F10Down = true; HlprImageFlipPs.process(ImageProcessorFactory.TRNS_FLPY); repaint(); }
       else if (KeyType == KeyEvent.KEY_RELEASED) { F10Down = false; repaint(); };
       return true;
     }
    protected boolean dispatchF9(KeyEvent e)
     {
       int KeyType = e.getID();
       if (KeyType == KeyEvent.KEY_PRESSED && !F9Down)
        {
          try {
            if (OverlayImageFile != null)
             {
               // F9Down is set only after the overlay file is read into HlprImage. If reading
               // fails, the trace is printed and the flag stays false. With no overlay set, the
               // press does nothing but is still consumed.
               BasicBMPImageIO.read(OverlayImageFile,HlprImage,null,null);
               F9Down = true;
               repaint();
             }
          } catch (Exception Ex) { Ex.printStackTrace(); };
        }
       else if (KeyType == KeyEvent.KEY_RELEASED)
        {
          F9Down = false; repaint();
        }
       return true;
     }
    protected boolean dispatchF7(KeyEvent e)
     {
       int KeyType = e.getID();
       // Press and release are both ignored while F10 or F11 is held. Otherwise the listener, when
       // set, gets a hold event carrying the key and whether it was pressed or released.
       if (KeyType == KeyEvent.KEY_PRESSED && !F7Down && !(F10Down || F11Down))
        {
          //ignore other function keys
          F7Down = true;
          if (F7DownListener != null) F7DownListener.actionHoldPerformed(new KeyboardHoldActionEvent(this,0,"Hold",KeyEvent.VK_F7,KeyEvent.KEY_PRESSED));
        }
       else if (KeyType == KeyEvent.KEY_RELEASED && F7Down && !(F10Down || F11Down))
        {
          //ignore other function keys
          F7Down = false;
          if (F7DownListener != null) F7DownListener.actionHoldPerformed(new KeyboardHoldActionEvent(this,0,"Hold",KeyEvent.VK_F7,KeyEvent.KEY_RELEASED));
        }
       repaint();
       return true;
     }
    protected boolean dispatchF8(KeyEvent e)
     {
       int KeyType = e.getID();
       // F8 flips the grid only while held. With F8FixedDown false, pressing sets F8Down true and
       // releasing restores false; with it true, the grid hides while held.
       if (KeyType == KeyEvent.KEY_PRESSED && !F10Down) { F8Down = !F8FixedDown; repaint(); }
       else if (KeyType == KeyEvent.KEY_RELEASED) { F8Down = F8FixedDown; repaint(); };
       return true;
     }
    protected boolean dispatchF5(KeyEvent e)
     {
       int KeyType = e.getID();
       // In toggle mode, the default, F5Down is never set, so each press switches between open and
       // closed and the release branches never match. Without toggle, the press sets F5Down and
       // the release undoes the press, making the panel a hold-to-peek.
       if (KeyType == KeyEvent.KEY_PRESSED && !F5Down && (AccessoryState == OVERLAY_PANEL_CLOSED))
        {
          showAccessoryPanel(true);
          if (!F5Toggle) F5Down = true;
        }
       else if (KeyType == KeyEvent.KEY_PRESSED && !F5Down && (AccessoryState == OVERLAY_PANEL_OPEN))
        {
          hideAccessoryPanel();
          if (!F5Toggle) F5Down = true;
        }
       else if (KeyType == KeyEvent.KEY_RELEASED && F5Down && AccessoryState == OVERLAY_PANEL_OPEN && !F5Toggle)
        {
          hideAccessoryPanel();
          F5Down = false;
        }
       else if (KeyType == KeyEvent.KEY_RELEASED && F5Down && !F5Toggle)
        {
          showAccessoryPanel(true);
          F5Down = false;
        }
       return true;
     }
    protected boolean dispatchF6(KeyEvent e)
     {
       int KeyType = e.getID();
       // Same press and release scheme as dispatchF5, applied to the tip panel, F6Down and
       // F6Toggle.
       if (KeyType == KeyEvent.KEY_PRESSED && !F6Down && (TipState == OVERLAY_PANEL_CLOSED))
        {
          showTipPanel(true);
          if (!F6Toggle) F6Down = true;
        }
       else if (KeyType == KeyEvent.KEY_PRESSED && !F6Down && (TipState == OVERLAY_PANEL_OPEN))
        {
          hideTipPanel();
          if (!F6Toggle) F6Down = true;
        }
       else if (KeyType == KeyEvent.KEY_RELEASED && F6Down && TipState == OVERLAY_PANEL_OPEN && !F6Toggle)
        {
          hideTipPanel();
          F6Down = false;
        }
       else if (KeyType == KeyEvent.KEY_RELEASED && F6Down && !F6Toggle)
        {
          showTipPanel(true);
          F6Down = false;
        }
       return true;
     }
    protected boolean dispatchSpace(KeyEvent e)
     {
       int KeyType = e.getID();
       // Space held turns on drag mode for VwPanel's mouse routing and shows the move cursor.
       // Release turns it off.
       if (KeyType == KeyEvent.KEY_PRESSED && !SpaceDown) { SpaceDown = true; setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)); }
       else if (KeyType == KeyEvent.KEY_RELEASED && SpaceDown) { SpaceDown = false; setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
       return true;
     }
    protected boolean dispatchPlus(KeyEvent e)
     {
       AWTKeyStroke s = KeyStroke.getAWTKeyStrokeForEvent(e);
       // Acts on key release only when the menu shortcut modifier is down, and returns false
       // otherwise so the key reaches other components. Examples: 0.3 becomes 0.425, 0.75 becomes
       // 1.0, 1.0 becomes 2.0, and 2.5 is capped at 3.0.
       if (s.getKeyEventType() == KeyEvent.KEY_RELEASED && isMenuShortcutKeyDown(e))
        {
          double z = getZoom();
          if (z < 0.5D) z = Math.min(0.5D,z+0.125D); else if (z >= 0.5D && z < 1.0D) z = Math.min(1.0D,z+0.25D); else z = Math.min(3.0D,z+1.0D);
          setZoom(z,(ProgressListener)null);
          revalidateView();
          return true;
        }
       return false;
     }
    protected boolean dispatchMinus(KeyEvent e)
     {
       AWTKeyStroke s = KeyStroke.getAWTKeyStrokeForEvent(e);
       if (s.getKeyEventType() == KeyEvent.KEY_RELEASED && isMenuShortcutKeyDown(e))
        {
          double z = getZoom();
          // Mirrors dispatchPlus downwards. Examples: 0.5 becomes 0.375, 1.0 becomes 0.75, 1.5 is
          // floored at 1.0, 3.0 becomes 2.0, and small values stop at 0.1.
          if (z <= 0.5D) z = Math.max(0.1D,z-0.125D); else if (z > 0.5D && z <= 1.0D) z = Math.max(0.5D,z-0.25D); else z = Math.max(1.0D,z-1.0D);
          setZoom(z,(ProgressListener)null);
          revalidateView();
          return true;
        }
       return false;
     }
    protected boolean isMenuShortcutKeyDown(KeyEvent e)
     {
       if (Platforms.getPlatform() == Platforms.PLATFORM_OSX)
        {
          // On macOS the modifiers must equal META_DOWN_MASK exactly, so Cmd with Shift does not
          // count. Elsewhere, isControlDown ignores any other modifiers.
          return e.getModifiersEx() == KeyEvent.META_DOWN_MASK;
        }
       else return e.isControlDown();
     }
  /*________________________________________________________________________________________________*/
    public JImageView(boolean newScrollable,
                      File newScratchFolder,
                      String newScratchFormat,
                      Dimension newMaxPreviewSize,
                      ActionButtonDescriptor[][] newToolbarActions,
                      StringTable newVwStringTable)
         {
           super(newScrollable,newScratchFolder,newScratchFormat,newMaxPreviewSize,newVwStringTable);
           // On each image change, the listener refreshes the cached size fields, including zero
           // sizes for a null image. It then, for a non-null image, points both helper processors
           // at the data buffers of VwImage and HlprImage.
           VwImageTracker.addImageListener(new ImageChangeListener()
            {
              public void imageChanged(ImageChangeEvent e)
               {
                 VwImage = e.getImage();
                 if (VwImage == null) { VwImageDB = null; VwImageWidth = 0; VwImageHeight = 0; }
                 else { VwImageDB = VwImage.getRaster().getDataBuffer(); VwImageWidth = VwImage.getWidth(); VwImageHeight = VwImage.getHeight(); }
                 VwImageSize.setSize(VwImageWidth,VwImageHeight);
                 VwImageSizeReal.setLocation(VwImageWidth,VwImageHeight);
                 VwImageSizeRect.setBounds(0,0,VwImageWidth,VwImageHeight);
                 if (VwImage == null) return;
                 // HlprImage is reallocated only when its size differs from VwImage, so same-sized
                 // image changes reuse it.
                 if (HlprImage == null || HlprImage.getWidth() != VwImageWidth || HlprImage.getHeight() != VwImageHeight)
                    HlprImage = Images.getImage(VwImageWidth,VwImageHeight,Color.BLACK);
                 HlprImageFlipPs.setTrgts(VwImageSizeRect,VwImage.getRaster().getDataBuffer(),HlprImage.getRaster().getDataBuffer());
                 HlprImageGrySclePs.setTrgts(VwImageSizeRect,VwImage.getRaster().getDataBuffer(),HlprImage.getRaster().getDataBuffer());
               }
            });
           DragTool = new DragToolImpl();
           AccessoryVisible = true;
           AccessoryAnimated = true;
           AccessoryHidden = false;
           TipVisible = true;
           TipAnimated = true;
           TipHidden = false;
           // buildLayout must run before any method that touches the panels or zoom controls.
           // HlprImage and the processors are set after it.
           buildLayout(newToolbarActions);
           HlprImage = null;
           OverlayImageFile = null;
           HlprImageFlipPs = ImageProcessorFactory.getTrnsProcessor(ImageProcessorFactory.COLOUR_MODEL_BGRI);
           HlprImageGrySclePs = ImageProcessorFactory.getGryScleProcessors(ImageProcessorFactory.COLOUR_MODEL_BGRI);
           // All key flags start released. F5Toggle and F6Toggle default to true, so F5 and F6
           // toggle the overlays rather than acting while held.
           F5Down=F6Down=F9Down=F8FixedDown=F8Down=F10Down=F11Down=F12Down=SpaceDown=F7Down=false;
           F7DownListener = null;
           F5Toggle = F6Toggle = true;
           final int CurrentPlatform = Platforms.getPlatform();
           KeyboardFocusManager KeyboardManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
           // A KeyEventDispatcher on the current KeyboardFocusManager sees key events for every
           // component. Returning true stops further dispatch, so the keys handled here do not
           // reach the focused component.
           KeyboardManager.addKeyEventDispatcher(new KeyEventDispatcher()
            {
              public boolean dispatchKeyEvent(KeyEvent e)
               {
                 switch (e.getKeyCode())
                  {
                    case KeyEvent.VK_SPACE: return dispatchSpace(e);
                    case KeyEvent.VK_MINUS: return dispatchMinus(e);
                    case KeyEvent.VK_EQUALS: return dispatchPlus(e);
                    // On macOS, F1 to F4 take the roles of F9 to F12. F2 to F4 also do so in a
                    // non-scrollable view.
                    case KeyEvent.VK_F1: return CurrentPlatform == Platforms.PLATFORM_OSX && dispatchF9(e);//Mac only
                    case KeyEvent.VK_F2: return (!Scrollable || CurrentPlatform == Platforms.PLATFORM_OSX) && dispatchF10(e);
                    case KeyEvent.VK_F3: return (!Scrollable || CurrentPlatform == Platforms.PLATFORM_OSX) && dispatchF11(e);
                    case KeyEvent.VK_F4: return (!Scrollable || CurrentPlatform == Platforms.PLATFORM_OSX) && dispatchF12(e);
                    case KeyEvent.VK_F5: return Scrollable && dispatchF5(e);
                    case KeyEvent.VK_F6: return dispatchF6(e);
                    case KeyEvent.VK_F7: return Scrollable && dispatchF7(e);
                    case KeyEvent.VK_F8: return Scrollable && dispatchF8(e);
                    case KeyEvent.VK_F9: return CurrentPlatform != Platforms.PLATFORM_OSX && dispatchF9(e);//all but Mac
                    case KeyEvent.VK_F10: return Scrollable && CurrentPlatform != Platforms.PLATFORM_OSX && dispatchF10(e);
                    case KeyEvent.VK_F11: return Scrollable && CurrentPlatform != Platforms.PLATFORM_OSX && dispatchF11(e);
                    case KeyEvent.VK_F12: return Scrollable && CurrentPlatform != Platforms.PLATFORM_OSX && dispatchF12(e);
                    default: return false;
                  }
               }
            });
         }
  /*________________________________________________________________________________________________*/
    public void setCanvasGridVisible(boolean newValue) { F8FixedDown = newValue; F8Down = newValue; repaintView(); }
  /*________________________________________________________________________________________________*/
    public void setF7DownListener(KeyboardHoldListener newF7DownListener) { F7DownListener=newF7DownListener; }
  /*________________________________________________________________________________________________*/
    public void setZoom(double newVwZoom,ProgressListener newProgressProc)
     {
       // Zero or negative values fall through to setZoom(ProgressListener), which the resize
       // handler also uses to fit a non-scrollable view.
       if (newVwZoom > 0)
        {
          super.setZoom(newVwZoom,newProgressProc);
          // Returns before touching the controls while they do not exist yet, since buildLayout
          // creates them.
          if (VwZmSlider==null || VwZmSelector==null) return;
          // Disabling the slider makes its change listener skip setZoom while the knob is moved to
          // match.
          VwZmSlider.setEnabled(false);
          int val = (int)(VwZoom*100);
          //inverse of the slider-to-zoom mapping
          switch (val)
           {
             case 10: VwZmSlider.setValueSilently(0); break;
             case 50: VwZmSlider.setValueSilently(15); break;
             case 75: VwZmSlider.setValueSilently(30); break;
             case 100: VwZmSlider.setValueSilently(50); break;
             case 150: VwZmSlider.setValueSilently(70); break;
             case 200: VwZmSlider.setValueSilently(85); break;
             case 300: VwZmSlider.setValueSilently(100); break;
             default:
               // Inverse example: zoom 1.258 gives val 125, and (1.258-1.0)/0.025789... + 50 gives
               // about 60. The int cast truncates, so the slider can land one below the value that
               // produced the zoom.
               if (val > 10 && val < 50) VwZmSlider.setValueSilently((int)((VwZoom-0.1D)/0.027857142857142858D+1));
               else if (val > 50 && val < 75) VwZmSlider.setValueSilently((int)((VwZoom-0.5D)/0.017142857142857144D+15));
               else if (val > 75 && val < 100) VwZmSlider.setValueSilently((int)((VwZoom-0.75D)/0.01263157894736842D+30));
               else if (val > 100 && val < 150) VwZmSlider.setValueSilently((int)((VwZoom-1.0D)/0.025789473684210525D+50));
               else if (val > 150 && val < 200) VwZmSlider.setValueSilently((int)((VwZoom-1.5D)/0.034999999999999996D+70));
               else VwZmSlider.setValueSilently((int)((VwZoom-2.0D)/0.07071428571428572D+85));
           }
          VwZmSlider.setEnabled(true);
          // Shows the truncated percentage, e.g. "125%", through the label editor even when it is
          // not a list item.
          VwZmSelector.setZoomText(String.valueOf((int)(VwZoom*100))+"%");
        }
       else setZoom((ProgressListener)null);
     }
  /*________________________________________________________________________________________________*/
    public void setEnabled(boolean newValue)
     {
       // Updates VwEnabled and enables or disables the slider, selector and scroll pane with it.
       VwEnabled = newValue;
       VwZmSlider.setEnabled(VwEnabled);
       VwZmSelector.setEnabled(VwEnabled);
       VwScrollPanel.setEnabled(VwEnabled);
     }
  /*________________________________________________________________________________________________*/
    public void setCanvasBackground(Color newColor) { VwBackgrnd = newColor; }
    public Color getCanvasBackground(Color newColor) { return VwBackgrnd; }
  /*________________________________________________________________________________________________*/
    public void setCanvasHorizontalCentred(boolean newValue) { HorizCentreCanvas = newValue; revalidateView(); }
  /*________________________________________________________________________________________________*/
    public void setCanvasVerticalCentred(boolean newValue) { VertCentreCanvas = newValue; revalidateView(); }
  /*________________________________________________________________________________________________*/
    public void setOverlayImage(URL newOverlay,ProgressListener newProgressListener) { OverlayImageFile = newOverlay; }
    public URL getOverlayImage() { return OverlayImageFile; }
    public void clearOverlayImage(ProgressListener newProgressListener) { OverlayImageFile = null; }
  /*________________________________________________________________________________________________*/
    public void showAccessoryOverlayPanel(JImageViewAccessory newAccessory,ProgressListener newProgressListener)
     {
       //add the new accessory panel
       AccessoryPanelContent.add(newAccessory.getAccessoryPanel());
       // The hidden state makes revalidation place the panel at -width, so the slide starts fully
       // out of view.
       AccessoryState = OVERLAY_PANEL_HIDDEN;
       revalidateAccessoryOverlayPanel();
       newAccessory.refresh();
       // When AccessoryVisible is false, showAccessoryPanel(false) moves nothing in its loop and
       // ends in the closed position with the bar showing.
       showAccessoryPanel(AccessoryVisible);
     }
    public void revalidateAccessoryOverlayPanel()
     {
       Dimension VwExtent = VwScrollPanelVwprt.getExtentSize();
       // The panel spans the viewport width, with the bar taking the last 15 pixels. Example: an
       // extent of 600 puts a closed panel at x = -585 and a hidden one at -600.
       AccessoryPanelContent.setSize(VwExtent.width-TIP_PANEL_BAR_HEIGHT,AccessoryPanel.getHeight());
       AccessoryPanelContent.validate();
       AccessoryPanel.setSize(VwExtent.width,AccessoryPanel.getHeight());
       AccessoryPanel.validate();
       int x = 0;
       switch (AccessoryState)
        {
          case OVERLAY_PANEL_CLOSED:  { x = -(AccessoryPanel.getWidth()-TIP_PANEL_BAR_HEIGHT); break; }
          case OVERLAY_PANEL_HIDDEN:  { x = -AccessoryPanel.getWidth(); break; }
        }
       // Anchors the panel's bottom just above the horizontal scrollbar, using the content's
       // preferred height.
       int y = VwScrollPanel.getHeight()-VwScrollPanel.getHorizontalScrollBar().getHeight()-AccessoryPanelContent.getPreferredSize().height;
       int width = VwExtent.width;
       int height = AccessoryPanelContent.getPreferredSize().height;
       AccessoryPanel.setBounds(x,y,width,height);
       AccessoryPanelContent.setBounds(0,0,width-TIP_PANEL_BAR_HEIGHT,height);
       AccessoryPanelBar.setBounds(AccessoryPanelContent.getWidth(),0,TIP_PANEL_BAR_HEIGHT,AccessoryPanelContent.getHeight());
       AccessoryPanel.validate();
       AccessoryPanel.paintImmediately(0,0,AccessoryPanel.getWidth(),AccessoryPanel.getHeight());
     }
    public void hideAccessoryOverlayPanel()
     {
       if (AccessoryState == OVERLAY_PANEL_OPEN && !F5Down) hideAccessoryPanel();
     }
    public void showAccessoryOverlayPanel()
     {
       if (AccessoryState == OVERLAY_PANEL_CLOSED) showAccessoryPanel(true);
     }
    public void clearAccessoryOverlayPanel(ProgressListener newProgressListener)
     {
       clearAccessoryPanel();
       AccessoryPanelContent.removeAll();
       AccessoryPanelContent.validate();
     }
    public void setAccessoryOverlayPanelVisible(boolean newValue) { AccessoryVisible = newValue; }
    public void setAccessoryOverlayPanelAnimated(boolean newValue) { AccessoryAnimated = newValue; }
    public void setAccessoryOverlayPanelToggle(boolean newValue) { F5Toggle = newValue; }
  /*________________________________________________________________________________________________*/
    public void showTipOverlayPanel(String newTip,int newTipWidth,ProgressListener newProgressListener)
     {
       revalidateView();
       // A null or unchanged tip returns right after revalidateView, so repeating the call does
       // not rebuild or re-animate the panel.
       if (newTip == null || newTip.equals(Tip)) return;
       // An open panel is slid away first so the old text is gone before the new layout is built.
       if (TipState == OVERLAY_PANEL_OPEN) clearTipPanel();//slight hack to remove panel before re-writing
       Tip = newTip;
       TipWidth = newTipWidth;
       buildTip();
       TipState = OVERLAY_PANEL_HIDDEN;
       revalidateTipOverlayPanel();
       TipPanel.validate();
       TipPanel.paintImmediately(0,0,TipPanel.getWidth(),TipPanel.getHeight());
       // The slide runs on the event dispatch thread, directly if already there and otherwise
       // through invokeLater.
       if (SwingUtilities.isEventDispatchThread()) showTipPanel(TipVisible);
       else SwingUtilities.invokeLater(new Runnable() { public void run() { showTipPanel(TipVisible); }});
     }
    public void revalidateTipOverlayPanel()
     {
       Dimension VwExtent = VwScrollPanelVwprt.getExtentSize();
       int y = 0;
       switch (TipState)
        {
          case OVERLAY_PANEL_CLOSED: { y = -(TipPanel.getHeight()-TIP_PANEL_BAR_HEIGHT); break; }
          case OVERLAY_PANEL_HIDDEN: { y = -TipPanel.getHeight(); break; }
        }
       // Right-aligns the panel within the viewport extent, with y chosen by TipState.
       int x = VwExtent.width-TipPanel.getWidth();
       int width = TipPanel.getWidth();
       int height = TipPanel.getHeight();
       TipPanel.setBounds(x,y,width,height);
     }
    public void hideTipOverlayPanel()
     {
       // The tip stays open while F6 is held in hold-to-peek mode.
       if (TipState == OVERLAY_PANEL_OPEN && !F6Down)
        {
           if (SwingUtilities.isEventDispatchThread()) hideTipPanel();
           else SwingUtilities.invokeLater(new Runnable() { public void run() { hideTipPanel(); }});
        }
     }
    public void showTipOverlayPanel()
     {
     }
    public void clearTipOverlayPanel(ProgressListener newProgressListener)
     {
       // From other threads, invokeAndWait makes Tip null before this method returns. Any
       // exception is printed.
       if (SwingUtilities.isEventDispatchThread()) { clearTipPanel(); Tip=null; }
       else {
          try { SwingUtilities.invokeAndWait(new Runnable() { public void run() { clearTipPanel(); Tip=null; }}); }
          catch (Exception Ex) { Ex.printStackTrace(); };
        }
     }
    public void setTipOverlayPanelVisible(boolean newValue) { TipVisible = newValue; }
    public void setTipOverlayPanelAnimated(boolean newValue) { TipAnimated = newValue; }
    public void setTipOverlayPanelToggle(boolean newValue) { F6Toggle = newValue; }
  /*________________________________________________________________________________________________*/
    public Transferable copy() { return new iArtTransferableImplVwImage();  }
    public Transferable copyAll() { return new iArtTransferableImplVwImage(); }
  /*________________________________________________________________________________________________*/
    public void setViewID(long newViewID) { super.setViewID(newViewID); iArtViewLayoutID |= newViewID; }
  /*________________________________________________________________________________________________*/
    public byte getByte(int newIndex)
     {
       //even indexes come from the layout id, odd ones from the base view
       switch(newIndex)
        {
          // Index 0 takes bits 40–47, index 2 bits 8–15, index 4 bits 32–39 and index 6 bits 0–7
          // of iArtViewLayoutID.
          case 0: return (byte) ((iArtViewLayoutID >> 40) & 0xFF);
          case 1: return super.getByte(newIndex);
          case 2: return (byte) ((iArtViewLayoutID >> 8) & 0xFF);
          case 3: return super.getByte(newIndex);
          case 4: return (byte) ((iArtViewLayoutID >> 32) & 0xFF);
          case 5: return super.getByte(newIndex);
          case 6: return (byte) (iArtViewLayoutID & 0xFF);
          default: return super.getByte(newIndex);
        }
     }
  /*________________________________________________________________________________________________*/
 }
