/*
 * Lets the user drag out a crop rectangle on a JImageView, then rotate, move and resize it with
 * the mouse before the commit or discard actions given to the constructor are run. The mouse
 * handlers drive a state machine held in state: NOT_READY while the first box is being dragged,
 * READY once a rectangle exists, and ROTATE, MOVE or one of the SCALE states while a handle is
 * held. The rectangle is kept as fixed corner, midpoint, centre and pivot points in image
 * coordinates plus a committed BaseCropTransform. Each drag step builds WorkingCropTransform from
 * the base, and resetParams copies it back into the base when most gestures end. transformPoints
 * carries everything through the view offset and scale into screen points and handle polygons,
 * which paintTool, mousePressed and mouseMoved all read, so it runs after every transform change.
 */
package com.TalraVia.iArt.view.tool;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewBase;
import com.TalraVia.iArt.swing.JImageViewTool;
import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * This is the crop tool for the canvasPanel;
 *
 */
public class iArtToolImplCrop extends MouseInputAdapter implements JImageViewTool {

    /**
     * Values for state. NOT_READY and READY mark whether a rectangle exists; the others are set
     * only between a press on a handle or inside the crop and its release. Each SCALE name gives
     * the side or corner that stays fixed: a press on the north handle selects SCALESOUTH, which
     * scales about the south edge.
     */
    public static final int NOT_READY = 0;
    public static final int READY = 1;
    public static final int CROP = 2;
    public static final int ROTATE = 3;
    public static final int MOVE = 4;
    public static final int SCALESOUTH = 5;
    public static final int SCALENORTH = 6;
    public static final int SCALEEAST = 7;
    public static final int SCALEWEST = 8;
    public static final int SCALESOUTHEAST = 9;
    public static final int SCALENORTHEAST = 10;
    public static final int SCALENORTHWEST = 11;
    public static final int SCALESOUTHWEST = 12;
    /**
     * Current mode, one of the constants above; every mouse handler switches on it, and paintTool
     * draws the crop only when it is not NOT_READY.
     */
    int state;
    /**
     * During the first drag, beginX, beginY, width and height describe the rubber-band box in view
     * pixels; mouseReleased overwrites them with the same box rounded into image coordinates.
     */
    int currentX, currentY, startX, startY, beginX, beginY, width, height;
    /**
     * Scratch points used on release to carry the box's top-left and bottom-right corners from
     * view to image coordinates.
     */
    Point2D CropPoint;
    Point2D CropSize;
    int offsetX, offsetY;
    /**
     * Unsuffixed points are the crop's corners, edge midpoints, centre C and pivot P in image
     * coordinates before any crop transform; the ones ending in 1 are their screen positions,
     * rewritten by transformPoints. All are created as java.awt.Point, so every value stored into
     * them is rounded to whole pixels.
     */
    Point2D NW, NE, SE, SW, P, NW1, NE1, SE1, SW1, P1, S, N, E, W, S1, N1, E1, W1, C, C1;
    /**
     * FillComposite shades the area outside the crop at 60% opacity; DrawComposite restores full
     * opacity for the outline and handles.
     */
    AlphaComposite DrawComposite, FillComposite;
    /**
     * Rotation in degrees accumulated from mouse movement by determineRotation, zeroed on each
     * commit.
     */
    int Rotation;
    double ScaleX, ScaleY;
    /**
     * oldX and oldY hold the previous mouse position for delta calculations; newX and newY are
     * written by determineRotation and copied back into oldX and oldY after each rotation step.
     */
    int oldX, oldY, newX, newY;
    boolean Top, Left;
    boolean drag = false;
    /**
     * okAction and cancelAction forward to CommitCrop and DiscardCrop, the actions handed to the
     * constructor.
     */
    AbstractStandardAction cancelAction, resetAction, okAction, realignAction, DiscardCrop, CommitCrop;
    /**
     * Maps screen pixels back to the crop's own unplaced coordinates, so the scale cases can
     * compare the pointer with NW, S, E and the rest along the crop's own axes even when it is
     * rotated. It is refreshed only in resetParams.
     */
    AffineTransform InverseCropBaseTransform;
    /**
     * BaseCropTransform is the committed placement of the crop in image space;
     * WorkingCropTransform holds the placement being dragged and becomes the base when the gesture
     * is committed.
     */
    AffineTransform BaseCropTransform;
    AffineTransform WorkingCropTransform;
    /**
     * TotalPivotTransform is view offset times view scale; TotalCropTransform appends the crop
     * transform, so the crop transform acts first, in image space.
     */
    AffineTransform TotalPivotTransform;
    AffineTransform TotalCropTransform;
    /**
     * Image-space bounds of the rectangle as first drawn.
     */
    Rectangle crop;
    /**
     * Screen outline of the crop with corners in NW, NE, SE, SW order; it is hit-tested for MOVE
     * presses and cut out of the shaded area in paintTool.
     */
    Polygon cropRectangle;
    /**
     * 8 by 8 pixel handle squares around the pivot and each corner and edge midpoint, rebuilt by
     * transformPoints.
     */
    Polygon rotateRectangle;
    Polygon NDrag;
    Polygon SDrag;
    Polygon EDrag;
    Polygon WDrag;
    Polygon NWDrag;
    Polygon NEDrag;
    Polygon SEDrag;
    Polygon SWDrag;
    JImageView ActiveCanvasPanel;
    iArt App;
    /**
     * Popup listing the OK, Cancel, reset and realign actions, built by buildPopUpMenu and hidden
     * on each left press.
     */
    JPopupMenu cropOption;
    JLabel CropLabel;
    JPanel cropActions;

    //Used to track mouseMoved events
    int moveX, moveY;
    /**
     * CropCursor is shown on entering the view before a rectangle exists; RotateCursor is shown
     * when hovering outside the crop, where a drag rotates it.
     */
    Cursor CropCursor;
    Cursor RotateCursor;

    /**
     * The order of steps matters: App must be set before buildActions reads its strings,
     * cropActions must exist before buildActions adds the button panel to it, and buildPopUpMenu
     * needs the actions that buildActions creates.
     */
    public iArtToolImplCrop(AbstractStandardAction NoCrop, AbstractStandardAction YesCrop, iArt NewApp, JImageView NewView) {
        ActiveCanvasPanel = NewView;
        App = NewApp;
        ClassLoader Loader = getClass().getClassLoader();
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The hotspot at (15, 15) puts the click point near the middle of the 32 pixel cursor
        // image.
        CropCursor = tk.createCustomCursor(tk.createImage(Loader.getResource("com/TalraVia/iArt/icons/Crop32.gif")), new Point(15, 15), "CropCursor");
        RotateCursor = tk.createCustomCursor(tk.createImage(Loader.getResource("com/TalraVia/iArt/icons/Rotate32.gif")), new Point(15, 15), "RotateCursor");
        CropPoint = new Point2D.Double();
        CropSize = new Point2D.Double();
        // Reports its preferred size as its maximum so layouts holding it do not stretch it.
        cropActions = new JPanel() {

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        cropActions.setBorder(BorderFactory.createEmptyBorder());
        cropActions.setLayout(new BoxLayout(cropActions, BoxLayout.X_AXIS));
        DiscardCrop = NoCrop;
        CommitCrop = YesCrop;
        // Start with no rectangle, so the first left drag draws one.
        state = NOT_READY;
        // Each point is created once here; later code updates these objects in place through
        // setLocation or as transform destinations.
        NW = new Point(0, 0);
        NE = new Point(0, 0);
        SE = new Point(0, 0);
        SW = new Point(0, 0);
        C = new Point(0, 0);
        C1 = new Point(0, 0);
        NW1 = new Point(0, 0);
        NE1 = new Point(0, 0);
        SE1 = new Point(0, 0);
        SW1 = new Point(0, 0);
        S = new Point(0, 0);
        N = new Point(0, 0);
        E = new Point(0, 0);
        W = new Point(0, 0);
        S1 = new Point(0, 0);
        N1 = new Point(0, 0);
        E1 = new Point(0, 0);
        W1 = new Point(0, 0);
        NDrag = new Polygon();
        SDrag = new Polygon();
        EDrag = new Polygon();
        WDrag = new Polygon();
        NWDrag = new Polygon();
        NEDrag = new Polygon();
        SEDrag = new Polygon();
        SWDrag = new Polygon();
        crop = new Rectangle();
        rotateRectangle = new Polygon();
        cropRectangle = new Polygon();
        FillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
        DrawComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
        offsetX = 0;
        offsetY = 0;
        // Identity crop transforms mean the rectangle sits exactly where it was drawn.
        InverseCropBaseTransform = new AffineTransform();
        BaseCropTransform = new AffineTransform();
        WorkingCropTransform = new AffineTransform();
        TotalPivotTransform = new AffineTransform();
        TotalCropTransform = new AffineTransform();
        P = new Point(0, 0);
        P1 = new Point(0, 0);
        Rotation = 0;
        buildActions();
        buildPopUpMenu();
        CropLabel = new JLabel("Adjust: Crop");
    }

    @Override
    public boolean initialiseTool() {
        // Refuses activation in page view mode by returning false; otherwise shows the crop tip
        // overlay when the tip string is configured. The tip size comes from a second string
        // parsed as an int, so that string must hold a whole number whenever the message exists.
        if (ActiveCanvasPanel.getViewMode() != JImageViewBase.VIEW_MODE_PAGE) {
            if (App.Config.checkString(App.Config.APP_STRINGS, "APP_CROP_TIP_MESSAGE")) {
                ActiveCanvasPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_CROP_TIP_MESSAGE"), Integer.parseInt(App.Config.APP_STRINGS.getString("APP_CROP_TIP_MESSAGE_SIZE")), null);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean closeTool() {
        return true;
    }

    @Override
    public void revalidateTool() {
        // Rebuilds screen points and handles from the committed transform while re-reading the
        // view's current offset and scale, which keeps the overlay aligned after the view zooms or
        // scrolls.
        transformPoints(BaseCropTransform);
    }

    @Override
    public boolean isToolEnabled() {
        // Always reports enabled; setToolEnabled below ignores its argument.
        return true;
    }

    @Override
    public void setToolEnabled(boolean newValue) {
    }

    @Override
    public void paintTool(Graphics2D g2d) {
        // During the first drag only the red rubber-band box is drawn, in view pixels. Once a
        // rectangle exists the image minus the crop polygon is washed in white, then the handles,
        // outline and pivot ring are drawn in red from the polygons transformPoints built. In
        // NOT_READY outside a drag nothing is drawn.
        if (drag) {
            //Draw the drag Rectangle
            g2d.setColor(Color.red);
            g2d.drawRect(beginX, beginY, width, height);
        } else if (state != NOT_READY) {
            if (cropRectangle != null) {
                g2d.setColor(Color.white);
                g2d.setComposite(FillComposite);
                //fill and invert crop polygon
                Area mainR = new Area(ActiveCanvasPanel.VwImageVwdImageSizeRect);
                Area cropR = new Area(cropRectangle);
                mainR.subtract(cropR);
                g2d.fill(mainR);

                //Draw
                g2d.setColor(Color.red);
                g2d.setComposite(DrawComposite);

                //Draw resize indicators
                g2d.fillPolygon(NDrag);
                g2d.fillPolygon(SDrag);
                g2d.fillPolygon(EDrag);
                g2d.fillPolygon(WDrag);
                g2d.fillPolygon(NWDrag);
                g2d.fillPolygon(SWDrag);
                g2d.fillPolygon(NEDrag);
                g2d.fillPolygon(SEDrag);
                //Draw rotate indicator
                g2d.fillPolygon(rotateRectangle);
                g2d.drawPolygon(cropRectangle);
                // Ring centred on the pivot's screen position with the same 8 pixel extent as the
                // rotate handle.
                g2d.drawOval((int) P1.getX() - 4, (int) P1.getY() - 4, 8, 8);
            }
        }
        // Disposes the graphics passed in, so callers must hand over a context they will not draw
        // with again.
        g2d.dispose();
    }

    /**
     * Each crop point goes through newTransform first, then the view scale and offset; the pivot
     * skips newTransform because it is kept in plain image coordinates. For example if VwOffst
     * translates by (10, 20), VwScale scales by 2 and newTransform is identity, NW at (50, 40)
     * lands on screen at (110, 100). Every drag step and commit calls this so painting and hit
     * tests see the same shapes.
     */
    public void transformPoints(AffineTransform newTransform) {
        TotalCropTransform.setTransform(ActiveCanvasPanel.VwOffst);
        TotalCropTransform.concatenate(ActiveCanvasPanel.VwScale);
        TotalCropTransform.concatenate(newTransform);

        TotalPivotTransform.setTransform(ActiveCanvasPanel.VwOffst);
        TotalPivotTransform.concatenate(ActiveCanvasPanel.VwScale);

        // Each transform call writes into the existing screen point and returns it, so these
        // assignments keep the same objects.
        NW1 = TotalCropTransform.transform(NW, NW1);
        NE1 = TotalCropTransform.transform(NE, NE1);
        SE1 = TotalCropTransform.transform(SE, SE1);
        SW1 = TotalCropTransform.transform(SW, SW1);
        N1 = TotalCropTransform.transform(N, N1);
        S1 = TotalCropTransform.transform(S, S1);
        E1 = TotalCropTransform.transform(E, E1);
        W1 = TotalCropTransform.transform(W, W1);
        C1 = TotalCropTransform.transform(C, C1);
        P1 = TotalPivotTransform.transform(P, P1);

        //Set rotation handle polygon around the pivot point, which is only offset and
        //scaled, not crop-transformed
        rotateRectangle.reset();
        rotateRectangle.addPoint((int) P1.getX() - 4, (int) P1.getY() - 4);
        rotateRectangle.addPoint((int) P1.getX() - 4, (int) P1.getY() + 4);
        rotateRectangle.addPoint((int) P1.getX() + 4, (int) P1.getY() + 4);
        rotateRectangle.addPoint((int) P1.getX() + 4, (int) P1.getY() - 4);

        //Set polygon for cropRectangle
        cropRectangle.reset();
        // Adding 0.5 before the int cast rounds the non-negative screen coordinates to the nearest
        // pixel.
        cropRectangle.addPoint((int) (NW1.getX() + 0.5), (int) (NW1.getY() + 0.5));
        cropRectangle.addPoint((int) (NE1.getX() + 0.5), (int) (NE1.getY() + 0.5));
        cropRectangle.addPoint((int) (SE1.getX() + 0.5), (int) (SE1.getY() + 0.5));
        cropRectangle.addPoint((int) (SW1.getX() + 0.5), (int) (SW1.getY() + 0.5));

        //Set cropRectangle Resize polygons
        NDrag.reset();
        NDrag.addPoint((int) (N1.getX() - 4), (int) (N1.getY() - 4));
        NDrag.addPoint((int) (N1.getX() - 4), (int) (N1.getY() + 4));
        NDrag.addPoint((int) (N1.getX() + 4), (int) (N1.getY() + 4));
        NDrag.addPoint((int) (N1.getX() + 4), (int) (N1.getY() - 4));
        SDrag.reset();
        SDrag.addPoint((int) (S1.getX() - 4), (int) (S1.getY() - 4));
        SDrag.addPoint((int) (S1.getX() - 4), (int) (S1.getY() + 4));
        SDrag.addPoint((int) (S1.getX() + 4), (int) (S1.getY() + 4));
        SDrag.addPoint((int) (S1.getX() + 4), (int) (S1.getY() - 4));
        EDrag.reset();
        EDrag.addPoint((int) (E1.getX() - 4), (int) (E1.getY() - 4));
        EDrag.addPoint((int) (E1.getX() - 4), (int) (E1.getY() + 4));
        EDrag.addPoint((int) (E1.getX() + 4), (int) (E1.getY() + 4));
        EDrag.addPoint((int) (E1.getX() + 4), (int) (E1.getY() - 4));
        WDrag.reset();
        WDrag.addPoint((int) (W1.getX() - 4), (int) (W1.getY() - 4));
        WDrag.addPoint((int) (W1.getX() - 4), (int) (W1.getY() + 4));
        WDrag.addPoint((int) (W1.getX() + 4), (int) (W1.getY() + 4));
        WDrag.addPoint((int) (W1.getX() + 4), (int) (W1.getY() - 4));
        NWDrag.reset();
        NWDrag.addPoint((int) (NW1.getX() - 4), (int) (NW1.getY() - 4));
        NWDrag.addPoint((int) (NW1.getX() - 4), (int) (NW1.getY() + 4));
        NWDrag.addPoint((int) (NW1.getX() + 4), (int) (NW1.getY() + 4));
        NWDrag.addPoint((int) (NW1.getX() + 4), (int) (NW1.getY() - 4));
        NEDrag.reset();
        NEDrag.addPoint((int) (NE1.getX() - 4), (int) (NE1.getY() - 4));
        NEDrag.addPoint((int) (NE1.getX() - 4), (int) (NE1.getY() + 4));
        NEDrag.addPoint((int) (NE1.getX() + 4), (int) (NE1.getY() + 4));
        NEDrag.addPoint((int) (NE1.getX() + 4), (int) (NE1.getY() - 4));
        SEDrag.reset();
        SEDrag.addPoint((int) (SE1.getX() - 4), (int) (SE1.getY() - 4));
        SEDrag.addPoint((int) (SE1.getX() - 4), (int) (SE1.getY() + 4));
        SEDrag.addPoint((int) (SE1.getX() + 4), (int) (SE1.getY() + 4));
        SEDrag.addPoint((int) (SE1.getX() + 4), (int) (SE1.getY() - 4));
        SWDrag.reset();
        SWDrag.addPoint((int) (SW1.getX() - 4), (int) (SW1.getY() - 4));
        SWDrag.addPoint((int) (SW1.getX() - 4), (int) (SW1.getY() + 4));
        SWDrag.addPoint((int) (SW1.getX() + 4), (int) (SW1.getY() + 4));
        SWDrag.addPoint((int) (SW1.getX() + 4), (int) (SW1.getY() - 4));
    }

    /**
     * mousePressed determines which cropselection to enter or to pivot around
     * depending on location of mousePress within the CanvasPanel
     * @param E the mouse event
     */
    @Override
    public void mousePressed(MouseEvent E) {
        // The press position is recorded for every button as the start for MOVE deltas and
        // rotation steps.
        oldX = E.getX();
        oldY = E.getY();
        if (SwingUtilities.isLeftMouseButton(E)) {
            // Any left press hides the crop options popup.
            cropOption.setVisible(false);
            switch (state) {
                // Before a rectangle exists the press only records the anchor corner; mouseDragged
                // builds the box from it.
                case NOT_READY:
                    if (SwingUtilities.isLeftMouseButton(E)) {
                        startX = oldX;
                        startY = oldY;
                        ActiveCanvasPanel.repaintView();
                    }
                    break;
                case READY:
                    //a click without a drag keeps the crop where it is
                    if (WorkingCropTransform.isIdentity()) WorkingCropTransform.setTransform(BaseCropTransform);
                    // Tests run in a fixed priority: pivot handle, edge handles, corner handles,
                    // then the crop interior for MOVE. When handles overlap on a small crop the
                    // earlier test wins; a press outside all of them leaves state READY, so the
                    // following drag rotates the crop.
                    if (rotateRectangle.contains(oldX, oldY)) {
                        state = ROTATE;
                    } else if (NDrag.contains(oldX, oldY)) {
                        // The north handle is dragged while the south edge stays put, hence
                        // SCALESOUTH; the other handles map the same way to their opposite side or
                        // corner.
                        state = SCALESOUTH;
                    } else if (SDrag.contains(oldX, oldY)) {
                        state = SCALENORTH;
                    } else if (EDrag.contains(oldX, oldY)) {
                        state = SCALEWEST;
                    } else if (WDrag.contains(oldX, oldY)) {
                        state = SCALEEAST;
                    } else if (NWDrag.contains(oldX, oldY)) {
                        state = SCALESOUTHEAST;
                    } else if (NEDrag.contains(oldX, oldY)) {
                        state = SCALESOUTHWEST;
                    } else if (SWDrag.contains(oldX, oldY)) {
                        state = SCALENORTHEAST;
                    } else if (SEDrag.contains(oldX, oldY)) {
                        state = SCALENORTHWEST;
                    } else if (cropRectangle.contains(oldX, oldY)) {
                        state = MOVE;
                    }
                    break;
                // Other states ignore presses; they only exist between a press and its release.
                default:
            }
        }
    }

    /**
     * mouseEntered to keep track of mouse events within the canvas
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // The custom crop cursor is shown only before a rectangle exists; afterwards mouseMoved
        // picks the cursor.
        if (state == NOT_READY) {
            App.setCursor(CropCursor);
        }
    }

    /**
     * mouseExited to keep track of mouse events when leaving canvas
     */
    @Override
    public void mouseExited(MouseEvent e) {
        // Any exit restores the default cursor whatever the state.
        App.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * mouseReleased determines iArt's behaviour when releasing an interface tool
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Only a left release ends a gesture.
        if (SwingUtilities.isLeftMouseButton(e)) {

            switch (state) {

                case NOT_READY:

                    // A click without a drag leaves no rectangle and stays NOT_READY.
                    if (!drag) {
                        break;
                    }
                    drag = false;
                    CropPoint.setLocation(beginX, beginY);
                    // The view's inverse transform maps both corners from view pixels into image
                    // coordinates, writing into the same point objects.
                    CropPoint = ActiveCanvasPanel.VwTrnsfrmInvrse.transform(CropPoint, CropPoint);
                    CropSize.setLocation(beginX + width, beginY + height);
                    CropSize = ActiveCanvasPanel.VwTrnsfrmInvrse.transform(CropSize, CropSize);
                    // Rounds the image-space box. For example corners mapped to (12.4, 7.6) and
                    // (52.5, 47.6) give beginX 12, beginY 8, width (int) 40.6 = 40 and height
                    // (int) 40.5 = 40.
                    beginX = (int) (CropPoint.getX() + 0.5);
                    beginY = (int) (CropPoint.getY() + 0.5);
                    width = (int) (CropSize.getX() - CropPoint.getX() + 0.5);
                    height = (int) (CropSize.getY() - CropPoint.getY() + 0.5);
                    crop.setBounds(beginX, beginY, width, height);
                    //Set up base crop rectangle vertex points
                    NW.setLocation(beginX, beginY);
                    NE.setLocation(beginX + width, beginY);
                    SE.setLocation(beginX + width, beginY + height);
                    SW.setLocation(beginX, beginY + height);
                    NW1.setLocation(NW);
                    NE1.setLocation(NE);
                    SE1.setLocation(SE);
                    SW1.setLocation(SW);
                    //Set up rotation points, set P to be centre point of cropRectangle
                    P.setLocation(beginX + (width / 2), beginY + (height / 2));
                    C.setLocation(P);

                    // Edge midpoints serve as handle anchors and as the fixed lines for scaling.
                    N.setLocation(NW.getX() + ((NE.getX() - NW.getX()) / 2), NW.getY());
                    S.setLocation(SW.getX() + ((SE.getX() - SW.getX()) / 2), SW.getY());
                    E.setLocation(NE.getX(), NE.getY() + ((SE.getY() - NE.getY()) / 2));
                    W.setLocation(NW.getX(), NW.getY() + ((SW.getY() - NW.getY()) / 2));

                    N1.setLocation(N);
                    S1.setLocation(S);
                    E1.setLocation(E);
                    W1.setLocation(W);
                    state = READY;

                    // Every place that sets NOT_READY also resets the working transform to
                    // identity, so here the screen points match the drawn box. This must run
                    // before resetParams, which inverts the TotalCropTransform it builds.
                    transformPoints(WorkingCropTransform);
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    //once a crop area has been drawn this activates the apply Crop button
                    okAction.setEnabled(true);
                    cancelAction.setEnabled(true);
                    break;
                // A release after rotating from outside the handles commits the rotated working
                // transform as the new base.
                case READY:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                // Moving the pivot changes only P, so nothing is committed and the base transform
                // stays as it was.
                case ROTATE:
                    state = READY;
                    ActiveCanvasPanel.repaintView();
                    break;
                // Move and every scale case commit the same way: resetParams makes the working
                // transform the base and refreshes the inverse used by the next scale.
                case MOVE:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALENORTH:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALESOUTH:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALEEAST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALEWEST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALESOUTHEAST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALESOUTHWEST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALENORTHEAST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                case SCALENORTHWEST:
                    resetParams();
                    ActiveCanvasPanel.repaintView();
                    break;
                default:
            }
        }
    }

    /**
     * mouseDragged determines iArt's behaviour whilst an interface tool is held
     * down
     */
    @Override
    public void mouseDragged(MouseEvent E) {
        // Only left drags act. Inside this method E is the MouseEvent, which hides the east
        // midpoint field of the same name, so the scale cases reach the midpoints through this.E
        // and this.W.
        if (SwingUtilities.isLeftMouseButton(E)) {
            switch (state) {
                case NOT_READY:
                    // drag tells paintTool and mouseReleased that a rubber-band box is in
                    // progress.
                    drag = true;
                    currentX = E.getX();
                    currentY = E.getY();
                    //Update beginning x,y for selection zone
                    beginX = Math.min(startX, currentX);
                    beginY = Math.min(startY, currentY);
                    width = Math.abs(currentX - startX);
                    height = Math.abs(currentY - startY);
                    // Scrolls the view to follow the pointer when the box is dragged past the
                    // visible edge.
                    ActiveCanvasPanel.scrollRectToVisible(new Rectangle(currentX, currentY, 1, 1));
                    ActiveCanvasPanel.repaintView();
                    break;
                case READY:
                    //Rotate the crop area about the pivot point
                    WorkingCropTransform.setToRotation(Math.toRadians(determineRotation(E) / 2.0), P.getX(), P.getY());
                    WorkingCropTransform.concatenate(BaseCropTransform);
                    transformPoints(WorkingCropTransform);
                    ActiveCanvasPanel.repaintView();
                    // newX and newY were set by determineRotation; copying them makes the next
                    // step measure only new movement.
                    oldX = newX;
                    oldY = newY;
                    break;
                case ROTATE: {
                    // Dragging the pivot handle moves the pivot to the pointer, converted into
                    // image coordinates; the crop itself is redrawn from its unchanged base
                    // transform.
                    Point2D Piv = new Point2D.Double(E.getX(), E.getY());
                    Point2D Piv1 = new Point2D.Double();
                    Piv1 = ActiveCanvasPanel.VwTrnsfrmInvrse.transform(Piv, Piv1);
                    //converts mouse position to image co-ordinates
                    P.setLocation((int) Piv1.getX(), Piv1.getY());

                    transformPoints(BaseCropTransform);

                    ActiveCanvasPanel.scrollRectToVisible(rotateRectangle.getBounds());
                    ActiveCanvasPanel.repaintView();

                    break;
                }
                case MOVE:
                    //Take in the offset X and Y for the crop move
                    offsetX += E.getX() - oldX;
                    offsetY += E.getY() - oldY;
                    WorkingCropTransform.setToTranslation(offsetX, offsetY);
                    WorkingCropTransform.concatenate(BaseCropTransform);
                    transformPoints(WorkingCropTransform);
                    ActiveCanvasPanel.scrollRectToVisible(cropRectangle.getBounds());
                    ActiveCanvasPanel.repaintView();
                    oldX = E.getX();
                    oldY = E.getY();

                    break;
                case SCALESOUTH: {
                    // The pointer is mapped into the crop's unplaced coordinates, where its edges
                    // are axis-aligned, so the scale is a ratio along the crop's own y axis.
                    Point2D M = new Point2D.Double(E.getX(), E.getY());
                    Point2D M1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    M1 = InverseCropBaseTransform.transform(M, M1);
                    // Distance from the fixed south edge to the pointer over the height. With NW.y
                    // 100, SW.y and S.y 200 and the pointer at y 50, ScaleY is 150 / 100 = 1.5,
                    // putting the north edge at 50. Past the south edge the value turns negative
                    // and flips the crop; exactly on it the value is 0.
                    ScaleY = ((int) S.getY() - M1.getY()) / (SW.getY() - NW.getY());
                    // Scales about the fixed edge: the points are shifted so that edge sits at 0,
                    // scaled, shifted back, and then placed by the base transform.
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(0, S.getY());
                    WorkingCropTransform.scale(1, ScaleY);
                    WorkingCropTransform.translate(0, -S.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    // Keeps the handle being dragged, the north one, in view.
                    ActiveCanvasPanel.scrollRectToVisible(NDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                case SCALENORTH: {
                    // These locals hide the west midpoint fields W and W1 only inside this block.
                    Point2D W = new Point2D.Double(E.getX(), E.getY());
                    Point2D W1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    W1 = InverseCropBaseTransform.transform(W, W1);
                    // Same ratio with the north edge fixed; the denominator NW.y - SW.y is the
                    // negative height, so pulling the south handle down gives a positive factor.
                    // N.y 100, height 100 and the pointer at 250 give (100 - 250) / -100 = 1.5.
                    ScaleY = ((int) N.getY() - W1.getY()) / (NW.getY() - SW.getY());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(0, N.getY());
                    WorkingCropTransform.scale(1, ScaleY);
                    WorkingCropTransform.translate(0, -N.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(SDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // West handle drag with the east edge fixed. With NW.x 100, NE.x and E.x 300 and
                // the pointer at x 50, ScaleX is (300 - 50) / 200 = 1.25, putting the west edge at
                // 50.
                case SCALEEAST: {
                    Point2D WE = new Point2D.Double(E.getX(), E.getY());
                    Point2D WE1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WE1 = InverseCropBaseTransform.transform(WE, WE1);
                    ScaleX = ((int) this.E.getX() - WE1.getX()) / (NE.getX() - NW.getX());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.E.getX(), 0);
                    WorkingCropTransform.scale(ScaleX, 1);
                    WorkingCropTransform.translate(-this.E.getX(), 0);
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(WDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // East handle drag with the west edge fixed; dividing by NW.x - NE.x flips the
                // sign so moving right of the west edge gives a positive factor.
                case SCALEWEST: {
                    Point2D WW = new Point2D.Double(E.getX(), E.getY());
                    Point2D WW1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WW1 = InverseCropBaseTransform.transform(WW, WW1);
                    ScaleX = ((int) this.W.getX() - WW1.getX()) / (NW.getX() - NE.getX());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.W.getX(), 0);
                    WorkingCropTransform.scale(ScaleX, 1);
                    WorkingCropTransform.translate(-this.W.getX(), 0);
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(EDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // Northwest corner drag: each factor is computed as in the west and north handle
                // cases, and the scale is centred on (E.x, S.y), the southeast corner, which stays
                // fixed.
                case SCALESOUTHEAST: {
                    Point2D WSE = new Point2D.Double(E.getX(), E.getY());
                    Point2D WSE1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WSE1 = InverseCropBaseTransform.transform(WSE, WSE1);
                    ScaleX = ((int) this.E.getX() - WSE1.getX()) / (NE.getX() - NW.getX());
                    ScaleY = ((int) S.getY() - WSE1.getY()) / (SW.getY() - NW.getY());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.E.getX(), S.getY());
                    WorkingCropTransform.scale(ScaleX, ScaleY);
                    WorkingCropTransform.translate(-this.E.getX(), -S.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(NWDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // Northeast corner drag with the southwest corner (W.x, S.y) fixed.
                case SCALESOUTHWEST: {
                    Point2D WSW = new Point2D.Double(E.getX(), E.getY());
                    Point2D WSW1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WSW1 = InverseCropBaseTransform.transform(WSW, WSW1);
                    ScaleX = ((int) this.W.getX() - WSW1.getX()) / (NW.getX() - NE.getX());
                    ScaleY = ((int) S.getY() - WSW1.getY()) / (SW.getY() - NW.getY());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.W.getX(), S.getY());
                    WorkingCropTransform.scale(ScaleX, ScaleY);
                    WorkingCropTransform.translate(-this.W.getX(), -S.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(NEDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // Southwest corner drag with the northeast corner (E.x, N.y) fixed.
                case SCALENORTHEAST: {
                    Point2D WNE = new Point2D.Double(E.getX(), E.getY());
                    Point2D WNE1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WNE1 = InverseCropBaseTransform.transform(WNE, WNE1);
                    ScaleX = ((int) this.E.getX() - WNE1.getX()) / (NE.getX() - NW.getX());
                    ScaleY = ((int) N.getY() - WNE1.getY()) / (NW.getY() - SW.getY());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.E.getX(), N.getY());
                    WorkingCropTransform.scale(ScaleX, ScaleY);
                    WorkingCropTransform.translate(-this.E.getX(), -N.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(SWDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                // Southeast corner drag with the northwest corner (W.x, N.y) fixed.
                case SCALENORTHWEST: {
                    Point2D WNW = new Point2D.Double(E.getX(), E.getY());
                    Point2D WNW1 = new Point2D.Double();
                    //converts mouse position to image co-ordinates
                    WNW1 = InverseCropBaseTransform.transform(WNW, WNW1);
                    ScaleX = ((int) this.W.getX() - WNW1.getX()) / (NW.getX() - NE.getX());
                    ScaleY = ((int) N.getY() - WNW1.getY()) / (NW.getY() - SW.getY());
                    WorkingCropTransform.setTransform(BaseCropTransform);
                    WorkingCropTransform.translate(this.W.getX(), N.getY());
                    WorkingCropTransform.scale(ScaleX, ScaleY);
                    WorkingCropTransform.translate(-this.W.getX(), -N.getY());
                    transformPoints(WorkingCropTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    ActiveCanvasPanel.scrollRectToVisible(SEDrag.getBounds());
                    ActiveCanvasPanel.repaintView();
                    break;
                }
                default:
            }
        }
    }

    /**
     * mouseMoved keeps track of position of mouse calls repaint
     */
    @Override
    public void mouseMoved(MouseEvent E) {
        // The pointer position is kept for the hover tests below.
        moveX = E.getX();
        moveY = E.getY();

        // Hover tests follow the same priority as mousePressed, so the cursor shows which gesture
        // a press would start; outside every handle and the crop the rotate cursor marks that a
        // drag there rotates.
        if (state == READY) {
            if (rotateRectangle.contains(moveX, moveY)) {

                App.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else if (NDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            } else if (SDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            } else if (EDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            } else if (WDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else if (NWDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            } else if (NEDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            } else if (SWDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            } else if (SEDrag.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            } else if (cropRectangle.contains(moveX, moveY)) {
                App.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else {
                App.setCursor(RotateCursor);
            }
        }
        // Repaints on every move, in any state.
        ActiveCanvasPanel.repaintView();
    }

    /**
     * Commits a finished gesture. The inverse comes from TotalCropTransform as the last
     * transformPoints call left it, so that call must come first. createInverse throws when there
     * is no inverse, for example after a scale factor of 0 from releasing exactly on the fixed
     * edge; then the base stays as it was and the screen points are rebuilt from it. Either way
     * the working values are cleared and state becomes READY.
     */
    public void resetParams() {
        try {
            InverseCropBaseTransform = TotalCropTransform.createInverse();
            //working transform becomes the new BaseCropTransform
            BaseCropTransform.setTransform(WorkingCropTransform);
        } catch (Exception Ex) {
            //a degenerate crop cannot be kept, so restore the base crop
            transformPoints(BaseCropTransform);
        }
        //reset working crop transform
        WorkingCropTransform.setToIdentity();
        offsetX = 0;
        offsetY = 0;
        Rotation = 0;
        ScaleX = 1;
        ScaleY = 1;
        state = READY;
    }

    /**
     * Change the value of the Rotation value and return it reduced to less than 360 degrees
     *
     *@param E the MouseEvent that causes rotation
     */
    public int determineRotation(MouseEvent E) {
        // Only the larger of the x and y movement counts, and on a tie x wins, so a move of (+6,
        // -2) becomes (+6, 0).
        newX = E.getX();
        newY = E.getY();
        int XChange = newX - oldX;
        int YChange = newY - oldY;
        if (Math.max(Math.abs(XChange), Math.abs(YChange)) == Math.abs(XChange)) {
            YChange = 0;
        } else {
            XChange = 0;
        }
        //if canvas click position is at the top
        if (newY < P1.getY()) {
            //if canvas click position is at the left
            if (newX <= P1.getX()) {
                if (XChange != 0) {
                    Rotation += XChange;
                } else if (YChange != 0) {
                    Rotation -= YChange;
                }
            } else //if canvas click position is at the right 
            if (XChange != 0) {
                Rotation += XChange;
            } else if (YChange != 0) {
                Rotation += YChange;
            }
        } else //if canvas click position is at the bottom
        {
            if (newY > P1.getY()) {
                //if canvas click position is at the left
                if (newX <= P1.getX()) {
                    if (XChange != 0) {
                        Rotation -= XChange;
                    } else if (YChange != 0) {
                        Rotation -= YChange;
                    }
                } else //if canvas click position is at the right
                if (XChange != 0) {
                    Rotation -= XChange;
                } else if (YChange != 0) {
                    Rotation += YChange;
                }
            }
        }
        // Strips whole turns with Java's truncating division, so the sign is kept: Rotation 725
        // returns 5 and -370 returns -10. Rotation itself is not reduced.
        int Revs = Rotation / 360;
        return Rotation - (Revs * 360);
    }

    public void buildPopUpMenu() {
        // Needs the actions from buildActions; each is registered with the popup through
        // addManagedMenuItem.
        cropOption = new JPopupMenu("Crop Options");
        okAction.addManagedMenuItem(cropOption);
        cancelAction.addManagedMenuItem(cropOption);
        resetAction.addManagedMenuItem(cropOption);
        realignAction.addManagedMenuItem(cropOption);
    }

    public void realign() {
    }

    public Point2D getCentrePoint() {
        // The original centre C carried through the committed base transform, so any drag in
        // progress is ignored.
        return BaseCropTransform.transform(C, new Point2D.Double());
    }

    public Rectangle getRectangle() {
        // Gives the crop as an axis-aligned image-space rectangle: the base-placed corners are
        // turned back by getTheta's angle about the current centre and their bounding box is
        // taken. The angle is measured from the screen corners of the last transformPoints call,
        // and the result is truncated toward zero.
        Rectangle Rect = new Rectangle();
        double Theta = getTheta();
        Point2D NW2 = new Point(0, 0);
        Point2D NE2 = new Point(0, 0);
        Point2D SW2 = new Point(0, 0);
        Point2D SE2 = new Point(0, 0);
        AffineTransform AT = new AffineTransform();
        //Undo the rotation about the centre point
        AT.setToRotation(-Theta, getCentrePoint().getX(), getCentrePoint().getY());
        AT.concatenate(BaseCropTransform);
        NW2 = AT.transform(NW, NW2);
        NE2 = AT.transform(NE, NE2);
        SE2 = AT.transform(SE, SE2);
        SW2 = AT.transform(SW, SW2);

        double minX = Math.min(NW2.getX(), SW2.getX());
        minX = Math.min(minX, SE2.getX());
        minX = Math.min(minX, NE2.getX());
        double maxX = Math.max(NW2.getX(), SW2.getX());
        maxX = Math.max(maxX, SE2.getX());
        maxX = Math.max(maxX, NE2.getX());
        double minY = Math.min(NW2.getY(), SW2.getY());
        minY = Math.min(minY, SE2.getY());
        minY = Math.min(minY, NE2.getY());
        double maxY = Math.max(NW2.getY(), SW2.getY());
        maxY = Math.max(maxY, SE2.getY());
        maxY = Math.max(maxY, NE2.getY());
        Rect.setBounds((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
        return Rect;
    }

    /**
     * Estimates the crop's rotation from its four screen corners. If the top edge NW1 to NE1 is
     * level or upright in whole pixels the angle is 0. Otherwise a is the leftmost and b the
     * topmost corner, and atan of run over rise is folded into -45 to 45 degrees. Corners (0, 50),
     * (87, 0), (137, 87), (50, 137) give atan(87 / 50), about 60 degrees, folded to about -30,
     * returned in radians.
     */
    public double getTheta() {
        //assume that the angle[placing] is right as long as rotational angle not larger
        //than 45 degrees
        double Theta = 0;
        int nwx = (int) NW1.getX();
        int nwy = (int) NW1.getY();
        int nex = (int) NE1.getX();
        int ney = (int) NE1.getY();
        if (nwx != nex && nwy != ney) {
            Point2D a = NW1;
            double ax = NW1.getX();
            Point2D b = NW1;
            double by = NW1.getY();
            // Strict comparisons keep the earlier corner, in NW1, NE1, SE1, SW1 order, when two
            // share the extreme value.
            if (Math.min(ax, NE1.getX()) != ax) {
                a = NE1;
                ax = NE1.getX();
            }
            if (Math.min(by, NE1.getY()) != by) {
                b = NE1;
                by = NE1.getY();
            }
            if (Math.min(ax, SE1.getX()) != ax) {
                a = SE1;
                ax = SE1.getX();
            }
            if (Math.min(by, SE1.getY()) != by) {
                b = SE1;
                by = SE1.getY();
            }
            if (Math.min(ax, SW1.getX()) != ax) {
                a = SW1;
                ax = SW1.getX();
            }
            if (Math.min(by, SW1.getY()) != by) {
                b = SW1;
                by = SW1.getY();
            }
            // c pairs a's x with b's y, so bc is the horizontal run from a to b and ca the
            // vertical rise.
            Point2D.Double c = new Point2D.Double(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()));
            double bc = b.getX() - c.getX();
            double ca = a.getY() - c.getY();
            Theta = Math.toDegrees(java.lang.Math.atan(bc / ca));
            if (Theta > 45) {
                Theta = Theta - 90;
            }
            Theta = Math.toRadians(Theta);
        }
        return Theta;
    }

    /**
     * Creates the realign, OK, Cancel and reset actions and places Cancel then OK at the right end
     * of cropActions. Labels and tooltips come from App.Config.APP_ACTION_STRINGS and icons from
     * the class path, so both must be available when the constructor runs.
     */
    protected void buildActions() {
        ClassLoader Loader = getClass().getClassLoader();
        realignAction = new AbstractStandardAction("TEST REALIGN", null, 1) {

            @Override
            public void actionPerformed(ActionEvent e) {
                realign();
            }
        };
        okAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM_TIP"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Ok16.gif")), 1) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CommitCrop.actionPerformed(e);
            }
        };
        // OK stays disabled until mouseReleased completes a first rectangle; resetTool disables it
        // again.
        okAction.setEnabled(false);

        cancelAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CANCEL"),
                App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CANCEL_TIP"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Cancel16.gif")), 1) {

            @Override
            public void actionPerformed(ActionEvent e) {
                DiscardCrop.actionPerformed(e);
            }
        };
        // Cancel is usable at once, so the tool can be left before any crop is drawn.
        cancelAction.setEnabled(true);
        // Create the OK and Cancel buttons
        JPanel CropCancelPanel = new JPanel() {

            // Pinning maximum and minimum to the preferred size keeps the button pair from
            // stretching or shrinking in the box layout.
            @Override
            public Dimension getMaximumSize() {
                return this.getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return this.getPreferredSize();
            }
        };
        // One row of two equal cells, Cancel first.
        CropCancelPanel.setLayout(new GridLayout(1, 2));
        CropCancelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cancelAction.addManagedButton(CropCancelPanel, true, true);
        okAction.addManagedButton(CropCancelPanel, true, true);
        // Glue takes the spare width of the horizontal box, pushing the buttons to its right end.
        cropActions.add(Box.createGlue());
        cropActions.add(CropCancelPanel);
        // Clears state and transforms to start a new rectangle; unlike resetTool it leaves the
        // corner points and the enabled state of OK as they are.
        resetAction = new AbstractStandardAction("ResetScript", null, 1) {

            @Override
            public void actionPerformed(ActionEvent e) {
                state = NOT_READY;
                Rotation = 0;
                offsetX = 0;
                offsetY = 0;
                ScaleX = 1;
                ScaleY = 1;
                WorkingCropTransform.setToIdentity();
                BaseCropTransform.setToIdentity();
                ActiveCanvasPanel.repaintView();
            }
        };
    }

    public void resetTool() {
        // Returns to NOT_READY with OK disabled and every transform identity, then repaints so the
        // shading and handles disappear.
        state = NOT_READY;
        okAction.setEnabled(false);
        // Only the corner points are cleared; midpoints, pivot and handle polygons keep old values
        // but are neither drawn nor hit-tested until mouseReleased rebuilds them from a new box.
        for (Point2D Corner : new Point2D[] {NW, NE, SE, SW, NW1, NE1, SE1, SW1}) Corner.setLocation(0, 0);
        Rotation = 0;
        offsetX = 0;
        offsetY = 0;
        ScaleX = 1;
        ScaleY = 1;
        WorkingCropTransform.setToIdentity();
        BaseCropTransform.setToIdentity();
        ActiveCanvasPanel.repaintView();
    }

    @Override
    public javax.swing.Icon getToolIcon() {
        return null;
    }

    @Override
    public JComponent getToolControlPanel() {
        // The panel holding the Cancel and OK buttons built in buildActions.
        return cropActions;
    }


    public AbstractStandardAction getDefaultAction() {
        // OK, which forwards to the commit action passed to the constructor.
        return okAction;
    }

    public JLabel getLabel() {
        return CropLabel;
    }
}
