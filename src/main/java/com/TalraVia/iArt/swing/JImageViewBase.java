package com.TalraVia.iArt.swing;

import com.TalraVia.blendengine.imageprocessors.GryScleProcessors;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.mivavik.awt.dnd.CopyListener;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.ImageTracker;
import com.mivavik.swing.event.KeyboardHoldListener;
import com.mivavik.util.StringTable;
import com.mivavik.xml.io.XMLIOSecretKeyGenerator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Image Viewer, implements ImageTracker,
 * {@link com.mivavik.awt.image.util.ImageTracker}.
 * <p/>
 * Image Viewer facilitates Tool Extensions that can be added and removed
 * to the Canvas View Event Queue to facilitate post kernel processing,
 * and real-time Painting.
 * 
 */
public abstract class JImageViewBase
	extends JPanel
	implements XMLIOSecretKeyGenerator, CopyListener, Printable{
	
	// View ID
	protected long iArtViewID = 6074446482929895352L;
	/**
	 * <p/>
	 * Canvas Image Viewer Modes.
	 */
	public static final int VIEW_MODE_IMAGE = 0,
							VIEW_MODE_PAGE = 1;
	/**
	 * StringTable for View
	 */	
	protected StringTable VwStringTable;
	/**
	 * View's Scrollability.
	 */
	protected boolean Scrollable;
	/**
	 * Event Delay for View Actions.
	 */
	protected long VwEventDelay;
	/**
	 * Tool in View. Responds to MouseEvents from Canvas Container Panel.
	 */
	protected JImageViewTool VwTool;
	/**
	 * Document Page Layout (Canvas Layout)
	 */
	protected JImageViewPageLayout VwPageLayout;
	/**
	 * Document Page Format
	 */
	protected JImageViewPageFormat VwPageFormat;
	/**
	 * View Mode.
	 */
	protected int VwMode;
	/**
	 * Zoom Scale Factor.
	 */
	protected double VwZoom;
	/**
	 * Background Color.
	 */
	protected Color VwBackgrnd;
	/**
	 * Whether Canvas Image Viewer is Enabled.
	 */
	protected boolean VwEnabled;
	/**
	 * Indicates Has View been changed, 
	 * i.e. whether Image size and view scale have not yet been adjusted.
	 */
	protected boolean VwAdjusting;
	/**
	 * Image Centred in Canvas Container Panel ScrollPane ViewPort.
	 */
	protected boolean VertCentreCanvas, HorizCentreCanvas;
	/**
	 * Container Layered Panel.
	 */
	protected JLayeredPane VwLayerPanel;
	/**
	 * Container JScrollPane.
	 */
	protected JScrollPane VwScrollPanel;
	/**
	 * Container JScrollPane View Port.
	 */
	protected JViewport VwScrollPanelVwprt;
	/**
	 * Canvas Control Panel.
	 */
	protected JPanel VwCntrlPanel;
	/**
	 * Canvas View Zoom Control Panel.
	 */
	protected JPanel VwZoomPanel;
	/**
	 * Canvas Tool Control Panel.
	 */
	protected JPanel VwToolPanel;
	/**
	 * Canvas View Panel.
	 */
	protected JPanel VwPanel;
	/**
	 * View Width.
	 */
	protected int VwWidth;
	/**
	 * View Height
	 */
	protected int VwHeight;
	/**
	 * View Size.
	 */
	protected Dimension VwSize;
	/**
	 * View Real Size.
	 */
	protected Point2D VwSizeReal;
	/**
	 * Viewer Paint Clip Rectangle.
	 */
	protected Rectangle VwClipRect;
	/**
	 * Image Viewer Panel Sizing rectangle.
	 */
	protected Rectangle VwPanelRect;
	/**
	 * Panel Size at Repaint Request.
	 */
	protected Dimension VwPanelSize;
	/**
	 * List of MouseListeners for View Panel to trigger View Event.
	 */
	protected Vector<MouseListener> VwMouseListenerList;
	/**
	 * List of MouseMotionListeners for View Panel to trigger View Event.
	 */
	protected Vector<MouseMotionListener> VwMouseMotionListenerList;
	/**
	 * Quick Triggers for View Paint.
	 */
	protected boolean F5Down, F5Toggle,
					  F6Down, F6Toggle,
					  F8FixedDown, F8Down,
					  F9Down, F10Down,
					  F11Down, F12Down,
					  SpaceDown;
	/**
	 * Trigger for Transform Preview.
	 */
	protected boolean F7Down;
	/**
	 * View Key Listeners.
	 */
	protected KeyboardHoldListener F7DownListener;
	/**
	 * View Original Image
	 * Helper Canvas Image Stack.
	 */
	protected BufferedImage HlprImage;
	/**
	 * View Original Image
	 * Helper Canvas Image TrnsfrmPs Processor.
	 */
	protected TrnsProcessors HlprImageFlipPs;
	/**
	 * Grayscale Viewer Processor.
	 */
	protected GryScleProcessors HlprImageGrySclePs;
	/**
	 * View Image Tracker. Manages Viewed Image.
	 */
	public final ImageTracker VwImageTracker;
	/**
	 * View Image, size and Dimension. Dynamic Image updated on Change
	 * in Image Stack.
	 */
	public BufferedImage VwImage;
	public DataBuffer VwImageDB;
	public final Dimension VwImageSize;
	public final Point2D VwImageSizeReal;
	public final Rectangle VwImageSizeRect;
	public final Rectangle VwImageVwdImageSizeRect;
	public final Rectangle VwSizeRect;
	/**
	 * View Image Raster.
	 */
	public int VwImageWidth,
			   VwImageHeight;
	/**
	 * ViewImage Transforms. {@link java.awt.geom.AffineTransform}
	 */
	public final AffineTransform VwOffst,
								 VwOffstInvrse,
								 VwScale,
								 VwScaleInvrse,
								 VwTrnsfrm,
								 VwTrnsfrmInvrse;
	
	/**
	 * Called when Zoom settings are changed. 
	 * Updates View Size. Updates View Panel Transforms.
	 */
	protected void ViewStateChanged() {
		// Rebuilds every view transform from VwZoom and the viewport. The viewport field and
		// VwPanelSize are not assigned in the constructor, so they must be set before this runs.
		// In page mode VwPageFormat must be non-null.
		VwScale.setToScale(VwZoom, VwZoom);
		VwSizeReal = VwScale.transform(
				(VwMode == VIEW_MODE_IMAGE) ?
						VwImageSizeReal : VwPageFormat.getSize(),
				VwSizeReal);
		// Adding 0.5 before the int cast rounds half up, which holds for the non-negative sizes
		// here. For example, 399.5 becomes 400.
		VwWidth = (int)(VwSizeReal.getX() + 0.5);
		VwHeight = (int)(VwSizeReal.getY() + 0.5);
		VwSize.setSize(VwWidth, VwHeight);
		VwSizeRect.setBounds(0,0,VwWidth,VwHeight);
		Dimension VwExtent = VwScrollPanelVwprt.getExtentSize();
		Point VwPosition = VwScrollPanelVwprt.getViewPosition();
		int x = 0, y = 0;
		if(HorizCentreCanvas) {
			// Centres the canvas only when it is smaller than the viewport; a larger canvas clamps
			// to 0. Example: an 800x600 image at zoom 0.5 gives 400x300, and in a 1000x700
			// viewport x = 300, y = 200.
			x = Math.max(0,(VwExtent.width-VwWidth)/2);
		}
		if(VertCentreCanvas) {
			y = Math.max(0,(VwExtent.height-VwHeight)/2);
		}
		Point CnvsVwOffset = new Point(x,y);
		Point CnvsVwdSize =
				new Point(
						Math.min(VwWidth, VwExtent.width), 
						Math.min(VwHeight, VwExtent.height));
		// The panel is at least the viewport size, so a small canvas still fills the view and the
		// centring offset has room.
		VwPanelSize.setSize(
				Math.max(VwExtent.width, VwWidth),
				Math.max(VwExtent.height, VwHeight));
		VwOffst.setToTranslation(CnvsVwOffset.x, CnvsVwOffset.y);
		VwSizeRect.setLocation(CnvsVwOffset.x, CnvsVwOffset.y);
		// This is the visible part of the canvas in viewport coordinates, shifted by the current
		// scroll position and limited to the extent.
		VwImageVwdImageSizeRect.setBounds(
				CnvsVwOffset.x + VwPosition.x,
				CnvsVwOffset.y + VwPosition.y,
				CnvsVwdSize.x, CnvsVwdSize.y);
		VwPanelRect.setBounds(0,0,VwPanelSize.width, VwPanelSize.height);
		VwClipRect.setBounds(VwScrollPanelVwprt.getViewRect());
		// The offset is applied before the scale, so canvas point p maps to offset + zoom * p.
		VwTrnsfrm.setTransform(VwOffst);
		VwTrnsfrm.concatenate(VwScale);
		// With a zoom of 0 the transforms are not invertible. The exception is caught and the
		// inverse fields keep their previous values.
		try {
			VwOffstInvrse.setTransform(VwOffst.createInverse());
			VwScaleInvrse.setTransform(VwScale.createInverse());
			VwTrnsfrmInvrse.setTransform(VwTrnsfrm.createInverse());
		} catch (NoninvertibleTransformException Ex) {
			System.out.println("Create Inverse Transforms Failed");
			Ex.printStackTrace();
		}
	}
	/**
	 * Image Mode Viewer Paint Override. Depending on Active Key Triggers,
	 * either uses the original or the helper Image for display.
	 * Draws a thirds/ninths grid overlay while F8 is down.
	 */
	protected void paintImage(
			Graphics2D g2d) {
		// The helper image replaces the canvas image while any of F9 to F12 is held. Both images
		// are drawn into the same scaled rectangle.
		if(!F9Down && !F10Down && !F11Down && !F12Down) {
			g2d.drawImage(VwImage,
					VwSizeRect.x,
					VwSizeRect.y,
					VwSizeRect.width + VwSizeRect.x,
					VwSizeRect.height + VwSizeRect.y,
					0, 0, VwImageWidth, VwImageHeight,
					this);
		} else {
			g2d.drawImage(HlprImage,
					VwSizeRect.x,
					VwSizeRect.y,
					VwSizeRect.width + VwSizeRect.x,
					VwSizeRect.height + VwSizeRect.y,
					0, 0, VwImageWidth, VwImageHeight,
					this);				
		}
		if(F8Down) {
			// The grid is drawn in image coordinates through VwTrnsfrm, so it scales and moves
			// with the canvas.
			g2d.transform(VwTrnsfrm);
			// A ninth of each side. Example: width 900 gives thick lines at 300 and 600 and thin
			// lines at 100, 200, 400, 500, 700 and 800.
			double x = VwImageWidth / 9.0,
				   y = VwImageHeight / 9.0;
			int x1 = (int)(x * 3.0),
				x2 = (int)(x * 6.0),
				y1 = (int)(y * 3.0),
				y2 = (int)(y * 6.0);
			// XOR mode keeps the lines visible over any pixel colour. Redrawing the same line
			// restores the pixels underneath.
			g2d.setXORMode(Color.BLACK);
			g2d.setStroke(new BasicStroke(3));
			g2d.drawLine(x1,0,x1,VwImageHeight);
			g2d.drawLine(x2,0,x2,VwImageHeight);
			g2d.drawLine(0, y1,VwImageWidth, y1);
			g2d.drawLine(0, y2,VwImageWidth, y2);
			int x3 = (int)(x), 
				x4 = (int)(x * 2.0),
				x5 = (int)(x * 4.0),
				x6 = (int)(x * 5.0),
				x7 = (int)(x * 7.0),
				x8 = (int)(x * 8.0),
				y3 = (int)(y), 
				y4 = (int)(y * 2.0),
				y5 = (int)(y * 4.0),
				y6 = (int)(y * 5.0),
				y7 = (int)(y * 7.0),
				y8 = (int)(y * 8.0);
			g2d.setXORMode(Color.GRAY);
			g2d.setStroke(new BasicStroke(1));
			g2d.drawLine(x3,0,x3,VwImageHeight);
			g2d.drawLine(x4,0,x4,VwImageHeight);
			g2d.drawLine(x5,0,x5,VwImageHeight);
			g2d.drawLine(x6,0,x6,VwImageHeight);
			g2d.drawLine(x7,0,x7,VwImageHeight);
			g2d.drawLine(x8,0,x8,VwImageHeight);
			g2d.drawLine(0, y3,VwImageWidth, y3);
			g2d.drawLine(0, y4,VwImageWidth, y4);
			g2d.drawLine(0, y5,VwImageWidth, y5);
			g2d.drawLine(0, y6,VwImageWidth, y6);
			g2d.drawLine(0, y7,VwImageWidth, y7);
			g2d.drawLine(0, y8,VwImageWidth, y8);
		}
		// The Graphics passed in is disposed here, so callers must pass a copy they no longer
		// need.
		g2d.dispose();
	}
	/**
	 * Page Mode Viewer Paint Override.
	 */
	protected void paintPage(
			Graphics2D g2d) {
		g2d.transform(VwTrnsfrm);
		if(VwPageFormat != null) {
			VwPageFormat.paintPageFormat(g2d, VwPageLayout);
		}
		// As in paintImage, the passed Graphics is disposed, so it must be a copy.
		g2d.dispose();
	}
	/**
	 * Constructs New Viewer given Scrollability, Scratch Directory,
	 * Image Filename Format, Maximum Preview Image Size and Viewer
	 * String Table.
	 */
	public JImageViewBase(
			boolean newScrollable,
			File newScratchFolder,
			String newScratchFormat,
			Dimension newMaxPreviewSize,
			StringTable newVwStringTable) {
		// The tracker is created first and is final, so it exists for the whole life of the view
		// and all image calls go through it.
		VwImageTracker = 
				new ImageTracker(
						newScratchFolder,
						newScratchFormat,
						newMaxPreviewSize);
		VwImage = null;
		VwImageDB = null;
		VwSizeRect = new Rectangle();
		VwImageSize = new Dimension();
		VwImageSizeRect = new Rectangle();
		VwImageSizeReal = new Point2D.Double();
		VwImageVwdImageSizeRect = new Rectangle();
		VwOffst = new AffineTransform();
		VwOffstInvrse = new AffineTransform();
		VwScale = new AffineTransform();
		VwScaleInvrse = new AffineTransform();
		VwTrnsfrm = new AffineTransform();
		VwTrnsfrmInvrse = new AffineTransform();
		VwStringTable = newVwStringTable;
		Scrollable = newScrollable;
		VwEventDelay = 0;
		// The view starts in image mode at zoom 1.0, disabled, with the canvas centred both ways.
		VwZoom = 1.0;
		VwEnabled = false;
		VwAdjusting = false;
		VwMode = VIEW_MODE_IMAGE;
		VwWidth = 0;
		VwHeight = 0;
		VwSize = new Dimension();
		VwClipRect = new Rectangle();
		VwPanelRect = new Rectangle();
		VwSizeReal = new Point2D.Double();
		VwMouseListenerList = new Vector<MouseListener>();
		VwMouseMotionListenerList = new Vector<MouseMotionListener>();
		VwTool = null;
		VwBackgrnd = Color.LIGHT_GRAY;
		HorizCentreCanvas = true;
		VertCentreCanvas = true;
	}
	/**
	 * Saves Canvas Image to Stack.
	 * @param newVwImage Image to Set as Canvas Image.
	 */
	public void setImage(
			BufferedImage newVwImage) {
		VwImageTracker.setImage(newVwImage);		
	}
	/**
	 * Returns the Canvas Image.
	 * @return Canvas Image.
	 */
	public BufferedImage getImage() {
		return VwImageTracker.getImage();
	}
	/**
	 * Returns the Canvas Image.
	 * @param newImageListener Image Change Listener.
	 * @return Canvas Image.
	 */
	public BufferedImage getImage(
			ImageChangeListener newImageListener) {
		return VwImageTracker.getImage(newImageListener);
	}
	/**
	 * Sets the active ImageChangeListener for Canvas Image.
	 * @param newImageListener Active Change Listener.
	 */
	public void addImageListener(
			ImageChangeListener newImageListener) {
		VwImageTracker.addImageListener(newImageListener);
	}
	/**
	 * Clears current Image Listener.
	 * @param newImageListener Current Image ChangeListener.
	 */
	public void removeImageListener(
			ImageChangeListener newImageListener) {
		VwImageTracker.removeImageListener(newImageListener);
	}
	/**
	 * Sets the Scale Factor for the Canvas View Substracting 20 pixels from
	 * the canvas containers extent size.
	 * @param newProgressProc {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void setZoom(
			ProgressListener newProgressProc) {
		Dimension Extent = VwScrollPanelVwprt.getExtentSize();
		// Leaves a 20-pixel margin in each direction inside the viewport extent.
		setZoom(new Dimension(Extent.width - 20, Extent.height - 20),
				null);
	}
	/**
	 * Sets the Scale Factor for the Canvas View to fit the specified
	 * new Maximum View Size.
	 * @param newMaxVwSize Maximum View Size.
	 * @param newProgressProc {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void setZoom(
			Dimension newMaxVwSize,
			ProgressListener newProgressProc) {
		Dimension Size = new Dimension();
		if(VwMode == VIEW_MODE_PAGE) {
			Size.setSize(
					VwPageFormat.getWidth(),
					VwPageFormat.getHeight());
		} else {
			Size.setSize(
					VwImageSize.getWidth(),
					VwImageSize.getHeight());
		}
		int maxWidth = newMaxVwSize.width,
			maxHeight = newMaxVwSize.height,
			ImageWidth = Size.width,
			ImageHeight = Size.height;
		// Fit-to-size zoom takes the smaller of the two ratios so the whole image fits. Example:
		// 780x580 for a 1600x800 image gives 0.4875 and 0.725, so 0.4875. A zero image side
		// divides as a double, giving Infinity or NaN rather than an exception.
		double ScaleWidth = (double)maxWidth/(double)ImageWidth;
        double ScaleHeight = (double)maxHeight/(double)ImageHeight;
        double ZmTo;
        if(ScaleWidth == 1.0 && ScaleHeight == 1.0) {
        	ZmTo = 1.0;
        } else {
        	ZmTo = (ScaleWidth < ScaleHeight) ? ScaleWidth : ScaleHeight;
        }
		setZoom(ZmTo, null);		
	}
	/**
	 * Sets the Scale Factor for the Canvas View.
	 * @param newVwZoom New Scale Factor.
	 * @param newProgressProc {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void setZoom(
			double newVwZoom, ProgressListener newProgressProc) {
		// Only stores the factor. The transforms and sizes change on the next revalidateView call.
		VwZoom = newVwZoom;
	}
	/**
	 * Returns Canvas View Zoom Scale Factor.
	 * @return Zoom Scale Factor.
	 */
	public double getZoom() {
		return VwZoom;
	}
	/**
	 * Returns Whether the Canvas View (i.e. Canvas View Transform) is Adjusted
	 * for the current view.
	 * @return View Transform Adjusted for Canvas Image.
	 */
	public boolean isZoomAdjusting() {
		return VwAdjusting;
	}
	/**
	 * Returns Rectangle of Newly Updated area transformed for
	 * Panels View Transform.
	 * @param newRect Rectangle in Raster Coordinates.
	 * @return Update Rectangle for View Panel.
	 */
	public Rectangle getViewRect(
			Rectangle newRect) {
		// Maps a raster rectangle to panel pixels and pads it by 5 pixels on each side. Example:
		// (10,10,20,20) at scale 2 with translation (100,50) gives (115,65,50,50).
		int
		x = (int)(newRect.x * VwTrnsfrm.getScaleX() + 0.5 +
				VwTrnsfrm.getTranslateX()),
		y = (int)(newRect.y * VwTrnsfrm.getScaleX() + 0.5 +
				VwTrnsfrm.getTranslateY()),
		w = (int)(newRect.width * VwTrnsfrm.getScaleX() + 0.5),
		h = (int)(newRect.height * VwTrnsfrm.getScaleX() + 0.5);
		return new Rectangle(x - 5, y - 5, w + 10, h + 10);
	}
	/**
	 * View Panel repaints View Panel.
	 */
	public void repaintView() {
		VwPanel.repaint();
	}
	/**
	 * View Panel repaints View Panel. newFlushRect argument is Ignored.
	 * @param newFlushRect Rectangle of Update Region.
	 */
	public void repaintView(
			Rectangle newFlushRect) {
		VwPanel.repaint();
	}
	/**
	 * View Panel repaints View Panel. newFlushRect argument is Ignored.
	 * @param newUpdateRect Rectangle of Requested Update.
	 * @param newFlushRect Rectangle of Update Region.
	 */
	public void repaintView(
			Rectangle newUpdateRect, Rectangle newFlushRect) {
		// Narrows the paint clip to the requested area. Only the clip uses newFlushRect's sibling
		// argument; newFlushRect itself is ignored.
		VwClipRect.setBounds(newUpdateRect);
		VwPanel.repaint();
	}
	/**
	 * Immediately Repaints Panel.
	 */
	public void repaintViewImmediately() {
		VwClipRect.setBounds(VwPanelRect);
		VwPanel.paintImmediately(VwPanelRect);
	}
	/**
	 * Immediately Repaints Panel.
	 * @param newFlushRect Rectangle of Update Region.
	 */
	public void repaintViewImmediately(
			Rectangle newFlushRect) {
		VwClipRect.setBounds(VwPanelRect);
		VwPanel.paintImmediately(VwPanelRect);
	}
	/**
	 * Immediately Repaints Panel.
	 * @param newUpdateRect Rectangle of Requested Update.
	 * @param newFlushRect Rectangle of Update Region.
	 */
	public void repaintViewImmediately(
			Rectangle newUpdateRect, Rectangle newFlushRect) {
		VwClipRect.setBounds(newUpdateRect);
		// The clip is narrowed to the update rectangle, but the whole panel rectangle is painted.
		VwPanel.paintImmediately(VwPanelRect);
	}
	/**
	 * Updates View Transformations and revalidates Panel Views.
	 */
	public void revalidateView() {
		// Transforms are recomputed before the tool revalidates, so the tool sees the current zoom
		// and offset.
		ViewStateChanged();
		if(VwTool != null && VwTool.isToolEnabled()) {
			VwTool.revalidateTool();
		}
		VwPanel.revalidate();
		VwPanel.repaint();
	}
	/**
	 * Adds MouseListener to Canvas Containers Panel.
	 * @param newMouseListener MouseListener to add.
	 */
	public void addViewMouseListener(
			MouseListener newMouseListener) {
		// Duplicates are not checked, so adding a listener twice registers it twice.
		VwMouseListenerList.add(newMouseListener);
	}
	/**
	 * Removes specified MouseListener from Canvas Containers Panel.
	 * @param newMouseListener MouseListener to Remove.
	 */
	public void removeViewMouseListener(
			MouseListener newMouseListener) {
		if(VwMouseListenerList.contains(newMouseListener)) {
			// removeElement drops only the first occurrence, so a listener added twice stays
			// registered once.
			VwMouseListenerList.removeElement(newMouseListener);
		}
	}
	/**
	 * Removes All MouseListeners from Canvas Containers Panel.
	 */
	public void removeAllViewMouseListeners() {
		VwMouseListenerList.clear();
	}
	/**
	 * Adds MouseMotionListener to Canvas Containers Panel.
	 * @param newMouseMotionListener MouseMotionListener to add.
	 */
	public void addViewMouseMotionListener(
			MouseMotionListener newMouseMotionListener) {
		VwMouseMotionListenerList.add(newMouseMotionListener);
	}
	/**
	 * Removes specified MouseMotionListener from Canvas Containers Panel.
	 * @param newMouseMotionListener MouseMotionListener to Remove.
	 */
	public void removeViewMouseMotionListener(
			MouseMotionListener newMouseMotionListener) {
		if(VwMouseMotionListenerList.contains(newMouseMotionListener)) {
			VwMouseMotionListenerList.removeElement(newMouseMotionListener);
		}
	}
	/**
	 * Removes All MouseMotionListeners from Canvas Containers Panel.
	 */
	public void removeAllViewMouseMotionListeners() {
		VwMouseMotionListenerList.clear();
	}
	/**
	 * Sets the CanvasTool.
	 * @param newCanvasTool Canvas Panel Tool Extension.
	 * @param newProgressListener {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void setTool(
			JImageViewTool newCanvasTool,
			ProgressListener newProgressListener) {
		if(newCanvasTool != null) {
			// The tool is switched only if the new tool initialises. If it fails, the current tool
			// stays active with its listeners and control panel.
			if(newCanvasTool.initialiseTool()) {
				getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
				if(VwTool != null) {
					JComponent ToolControlPanel = 
						VwTool.getToolControlPanel();
					if(ToolControlPanel != null) {
						VwToolPanel.remove(ToolControlPanel);
					}
					// The old tool's listeners are removed before the new tool's are added, so
					// only one tool receives view mouse events.
					removeViewMouseListener(VwTool);
					removeViewMouseMotionListener(VwTool);
				}
				VwTool = newCanvasTool;
				addViewMouseListener(VwTool);
				addViewMouseMotionListener(VwTool);
				JComponent ToolControlPanel = VwTool.getToolControlPanel();
				if(ToolControlPanel != null) {
					GridBagConstraints gc = new GridBagConstraints();
					gc.fill = GridBagConstraints.BOTH;
					gc.weightx = 1;
					gc.weighty = 0;
					VwToolPanel.add(ToolControlPanel, gc);
					VwToolPanel.validate();
				}
				revalidateView();
				VwToolPanel.repaint();
			}
		}
	}
	/**
	 * Shuts Down the Canvas Tool.
	 * @param newProgressListener {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void clearTool(
			ProgressListener newProgressListener) {
		if(VwTool != null) {
			// The tool is kept if closeTool refuses. Otherwise its panel and listeners are
			// detached before the reference is cleared.
			if(VwTool.closeTool()) {
				getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
				JComponent ToolControlPanel = 
					VwTool.getToolControlPanel();
				if(ToolControlPanel != null) {
					VwToolPanel.remove(ToolControlPanel);
				}
				removeViewMouseListener(VwTool);
				removeViewMouseMotionListener(VwTool);
				VwTool = null;
				revalidateView();
				VwToolPanel.paintImmediately(0, 0, VwToolPanel.getWidth(),
						VwToolPanel.getHeight());
			}
		}
	}
	/**
	 * Enables/Disables the active Canvas Tool.
	 * @param newValue New Tool Enable Value.
	 */
	public void setToolEnabled(
			boolean newValue) {
		if(VwTool != null) {
			VwTool.setToolEnabled(newValue);
		}
	}
	/**
	 * Returns whether the active Canvas tool is Enabled.
	 * @return Tool Enable Value.
	 */
	public boolean isToolEnabled() {
		// A view with no tool reports its tool as disabled.
		return (VwTool != null) ? VwTool.isToolEnabled() : false;
	}
	/**
	 * @return Active Canvas Tool.
	 */
	public JImageViewTool getTool() {
		return VwTool;
	}
	/**
	 * Returns Zero Size Preferred Panel Size.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(0,0);
	}
	/**
	 * Scrolls Panel to Rectangle.
	 */
	public void scrollRectToVisible(
			Rectangle newRect) {
		VwPanel.scrollRectToVisible(newRect);
	}
	public int getViewMode() {
		return VwMode;
	}
	/**
	 * Sets the Canvas View Mode.
	 * @param newMode New Canvas View Mode.
	 * @param newProgressListener {@link com.mivavik.awt.event.ProgressListener}.
	 */
	public void setViewMode(
			int newMode, ProgressListener newProgressListener) {
		VwMode = newMode;
	}

	public void setViewID(
			long newViewID) {
		// Bits are OR-ed in, so this can only set bits, never clear them. Repeated calls
		// accumulate, and the getByte key material changes with every new bit.
		iArtViewID |= newViewID;
	}
	
	public JImageViewPageLayout getPageLayout() {
		return VwPageLayout;
	}
	
	public void setPageLayout(
			JImageViewPageLayout newViewTemplate,
			ProgressListener newProgressListener) {
		VwPageLayout = newViewTemplate;		
	}
	
	public JImageViewPageFormat getPageFormat() {
		return VwPageFormat;
	}
	
	public void setPageFormat(
			JImageViewPageFormat newPageFormat,
			ProgressListener newProgressListener) {
		VwPageFormat = newPageFormat;
	}
	
	public boolean isEnabled() {
		return VwEnabled;
	}
	
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
		throws PrinterException {
		// Without a page format nothing is printed and the job reports NO_SUCH_PAGE.
		if(VwPageFormat != null) {
			return VwPageFormat.printPageFormat(
					(Graphics2D)g, pageFormat, pageIndex, VwPageLayout);
		}
		return Printable.NO_SUCH_PAGE;
	}
	/**
	 * Returns one of the bytes of the Viewers iArtViewID.
	 * Used to generate Encryption Key for Result Data, so that
	 * Data File is Encrypted to a specific Viewer.
	 * @param newIndex Index of required iArtViewID byte.
	 * @return One of the Bytes that make up UID.
	 */
	public byte getByte(
			int newIndex) {
		// Selects one byte of iArtViewID per index: 0 to 6 take the bytes at bit shifts 40, 48, 8,
		// 16, 32, 0 and 56; the byte at shift 24 is never returned, and any other index gives the
		// same byte as index 0. Masking with 0xFF and casting to byte turns values above 127 into
		// negatives, so key bytes range from -128 to 127.
		long Byte = 0xFF;
		switch (newIndex) {
			case 0:
				return (byte)((iArtViewID >> 40) & Byte);
			case 1:
				return (byte)((iArtViewID >> 48) & Byte);
			case 2:
				return (byte)((iArtViewID >> 8) & Byte);
			case 3:
				return (byte)((iArtViewID >> 16) & Byte);
			case 4:
				return (byte)((iArtViewID >> 32) & Byte);
			case 5:
				return (byte)(iArtViewID & Byte);
			case 6:
				return (byte)((iArtViewID >> 56) & Byte);
			default:
				return (byte)((iArtViewID >> 40) & Byte);
		} 
	}
	
}
