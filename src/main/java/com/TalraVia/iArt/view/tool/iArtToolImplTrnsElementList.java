/*
 * Implements a JImageView tool that lets the user drag out a rectangle and then rotate it, move
 * it, scale it and move its pivot with handles, shading the image outside it. Mouse events drive a
 * state machine held in state. A left drag in DRAW sizes the rectangle in screen pixels, and the
 * release converts it to image coordinates and switches to ROTATE. Each later press picks a
 * handle, and its drag builds workingTransform on top of the committed baseTransform. Each release
 * commits through updateTransform, which copies workingTransform into baseTransform and resets the
 * per-drag values. transformPoints maps the rectangle's corner, edge, centre and pivot points to
 * screen space for hit tests and paintTool, so it must run after any transform or view change.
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
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Extends MouseInputAdapter so the same object that answers the view's paint and panel requests
 * can also take the press, drag, move and release events that change the fields those requests
 * read.
 */
public class iArtToolImplTrnsElementList extends MouseInputAdapter implements JImageViewTool {

    /**
     * Values of state. Each SCALE state is named after the edge or corner that stays fixed while
     * the opposite handle follows the mouse, so the N handle enters SCALESOUTH and the NW handle
     * enters SCALESOUTHEAST. ROTATE is the resting state after a commit, from which a press picks
     * the next mode.
     */
    public static final int DRAW = 0;
    public static final int ROTATE = 1;
    public static final int TRANSLATE = 2;
    public static final int SCALESOUTH = 3;
    public static final int SCALENORTH = 4;
    public static final int SCALEEAST = 5;
    public static final int SCALEWEST = 6;
    public static final int SCALESOUTHEAST = 7;
    public static final int SCALENORTHEAST = 8;
    public static final int SCALENORTHWEST = 9;
    public static final int SCALESOUTHWEST = 10;
    public static final int TRANSLATE_PIVOT = 11;
    iArt App;
    JImageView VwPanel;
    int state;
    /**
     * Last pointer position seen by mouseMoved, used only for the cursor hit tests.
     */
    int moveX, moveY;
    /**
     * Pointer position from the previous press or drag event; drag cases measure deltas from it
     * and then overwrite it.
     */
    int oldX, oldY;
    /**
     * Current pointer position, written by determineRotation and copied into oldX, oldY by the
     * ROTATE case.
     */
    int newX, newY;
    /**
     * Scratch points that carry the drawn rectangle's top-left and bottom-right corners from
     * screen to image coordinates on release.
     */
    Point2D drawPoint, drawSize;
    /**
     * Rectangle being dragged out, in screen pixels while state is DRAW; the DRAW release rewrites
     * it in image coordinates.
     */
    int drawX, drawY, drawWidth, drawHeight;
    /**
     * drawDragStartX/Y is the press point and drawDragX/Y the latest drag point; the rectangle
     * spans the two whatever the drag direction.
     */
    int drawDragX, drawDragY, drawDragStartX, drawDragStartY;
    /**
     * Rotation accumulated in pointer pixels for the current drag; the ROTATE case turns half of
     * its reduced value into degrees, and updateTransform clears it.
     */
    int rotation;
    /**
     * Per-drag scale factors and translation in screen pixels, cleared by updateTransform after
     * each commit.
     */
    double scaleX, scaleY;
    int translateX, translateY;
    /**
     * fillComposite paints at 60% opacity for the shading outside the rectangle; drawComposite is
     * opaque for handles and outline.
     */
    AlphaComposite drawComposite, fillComposite;
    AbstractStandardAction commitAction, cancelAction, resetAction;
    /**
     * totalTransform maps rectangle coordinates to the screen through view offset, view scale and
     * the transform last passed to transformPoints. totalPivotTransform uses only the view part.
     * totalInverseTransform is the inverse captured at the last commit, which the scale cases use
     * to bring the pointer back into rectangle coordinates.
     */
    AffineTransform totalTransform, totalPivotTransform, totalInverseTransform;
    /**
     * Transform committed by the last release; every drag event rebuilds workingTransform from it
     * rather than from the previous event, which keeps repeated events from compounding.
     */
    AffineTransform baseTransform;
    /**
     * Transform under construction during a drag; updateTransform copies it into baseTransform and
     * resets it to identity.
     */
    AffineTransform workingTransform;
    /**
     * Corner points and pivot P; the corners are in untransformed rectangle (image) coordinates,
     * while P is stored after baseTransform.
     */
    Point2D NW, NE, SE, SW, P;
    /**
     * Screen positions of those points, rewritten by transformPoints.
     */
    Point2D NW1, NE1, SE1, SW1, P1;
    /**
     * Edge midpoints in rectangle coordinates; inside the mouse handlers the parameter E and some
     * locals shadow these, which is why those handlers write this.E and this.W.
     */
    Point2D S, N, E, W;
    Point2D S1, N1, E1, W1;
    Point2D C, C1;
    /**
     * Hit squares of 8 by 8 pixels around the screen-space edge midpoints, corners and pivot,
     * rebuilt by transformPoints and tested in mousePressed and mouseMoved.
     */
    Polygon NDrag, SDrag, EDrag, WDrag, PDrag;
    Polygon NWDrag, NEDrag, SEDrag, SWDrag;
    Rectangle transformRectangle;
    /**
     * Screen outline of the transformed rectangle, used to shade outside it and to hit-test
     * TRANSLATE.
     */
    Polygon transformPolygon;
    /**
     * Right-click menu holding commit, cancel and reset; actionsPanel below holds the cancel and
     * commit buttons.
     */
    JPopupMenu actionsMenu;
    JPanel actionsPanel;
    Cursor transformCursor;
    Cursor rotateCursor;

    /**
     * Recomputes every screen-space point and hit square from the rectangle points by composing
     * view offset, then view scale, then newTransform, so a rectangle point p lands at
     * offset(scale(newTransform(p))). Callers pass workingTransform mid-drag or baseTransform to
     * redisplay the committed state. It also leaves totalTransform set, which the next
     * updateTransform inverts.
     */
    protected void transformPoints(AffineTransform newTransform) {
        totalTransform.setTransform(VwPanel.VwOffst);
        totalTransform.concatenate(VwPanel.VwScale);
        totalTransform.concatenate(newTransform);
        totalPivotTransform.setTransform(VwPanel.VwOffst);
        totalPivotTransform.concatenate(VwPanel.VwScale);
        NW1 = totalTransform.transform(NW, NW1);
        NE1 = totalTransform.transform(NE, NE1);
        SE1 = totalTransform.transform(SE, SE1);
        SW1 = totalTransform.transform(SW, SW1);
        N1 = totalTransform.transform(N, N1);
        S1 = totalTransform.transform(S, S1);
        E1 = totalTransform.transform(E, E1);
        W1 = totalTransform.transform(W, W1);
        C1 = totalTransform.transform(C, C1);
        // The pivot goes through the view transform alone, since P is already in post-transform
        // coordinates.
        P1 = totalPivotTransform.transform(P, P1);
        // Each handle is a square from -4 to +4 pixels around its point; for example, a pivot at
        // (100, 50) gives corners (96, 46) and (104, 54).
        PDrag.reset();
        PDrag.addPoint((int) P1.getX() - 4, (int) P1.getY() - 4);
        PDrag.addPoint((int) P1.getX() - 4, (int) P1.getY() + 4);
        PDrag.addPoint((int) P1.getX() + 4, (int) P1.getY() + 4);
        PDrag.addPoint((int) P1.getX() + 4, (int) P1.getY() - 4);
        // The outline follows the transformed corners in NW, NE, SE, SW order, so it stays a
        // closed quadrilateral under rotation.
        transformPolygon.reset();
        transformPolygon.addPoint((int) (NW1.getX() + 0.5), (int) (NW1.getY() + 0.5));
        transformPolygon.addPoint((int) (NE1.getX() + 0.5), (int) (NE1.getY() + 0.5));
        transformPolygon.addPoint((int) (SE1.getX() + 0.5), (int) (SE1.getY() + 0.5));
        transformPolygon.addPoint((int) (SW1.getX() + 0.5), (int) (SW1.getY() + 0.5));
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
     * Turns the pointer move since oldX, oldY into an accumulated rotation amount. It uses only
     * the dominant axis of the move, with a sign that depends on which quadrant around the screen
     * pivot P1 the pointer is in, so a clockwise sweep around the pivot always adds. Returns
     * rotation reduced into -359..359; the field itself is left unreduced.
     */
    protected int determineRotation(MouseEvent E) {
        newX = E.getX();
        newY = E.getY();
        int XChange = newX - oldX;
        int YChange = newY - oldY;
        // On a tie the X change wins; for example, a move of (3, -3) counts as XChange 3 and
        // YChange 0.
        if (Math.max(Math.abs(XChange), Math.abs(YChange)) == Math.abs(XChange)) {
            YChange = 0;
        } else {
            XChange = 0;
        }
        // A pointer exactly level with the pivot matches neither branch and leaves rotation
        // unchanged.
        if (newY < P1.getY()) {
            if (newX <= P1.getX()) {
                if (XChange != 0) {
                    rotation += XChange;
                } else if (YChange != 0) {
                    rotation -= YChange;
                }
            } else {
                if (XChange != 0) {
                    rotation += XChange;
                } else if (YChange != 0) {
                    rotation += YChange;
                }
            }
        } else if (newY > P1.getY()) {
            if (newX <= P1.getX()) {
                if (XChange != 0) {
                    rotation -= XChange;
                } else if (YChange != 0) {
                    rotation -= YChange;
                }
            } else {
                if (XChange != 0) {
                    rotation -= XChange;
                } else if (YChange != 0) {
                    rotation += YChange;
                }
            }
        }
        // Integer division keeps the sign: 370 gives Revs 1 and returns 10, while -370 gives Revs
        // -1 and returns -10.
        int Revs = rotation / 360;
        return rotation - (Revs * 360);
    }

    /**
     * Commits the gesture by capturing the inverse of totalTransform, which transformPoints last
     * built from workingTransform, and then making workingTransform the new baseTransform. Callers
     * run transformPoints(workingTransform) first so the inverse matches the new base. The
     * per-drag values are reset and state returns to ROTATE even when the commit fails.
     */
    protected void updateTransform() {
        try {
            // createInverse throws when the determinant is zero, for example after a scale drag
            // pulls an edge onto the fixed edge so scaleY is 0; the copy below is then skipped and
            // baseTransform keeps its old value.
            totalInverseTransform = totalTransform.createInverse();
            baseTransform.setTransform(workingTransform);
        } catch (Exception Ex) {
            //a degenerate transform cannot be kept, so restore the base transform
            transformPoints(baseTransform);
        }
        workingTransform.setToIdentity();
        translateX = 0;
        translateY = 0;
        scaleY = 1.0;
        scaleX = 1.0;
        rotation = 0;
        state = ROTATE;
    }

    /**
     * Fills the right-click menu; it reads resetAction, so it has to run after buildActions
     * creates it.
     */
    protected void buildPopUpMenu() {
        actionsMenu = new JPopupMenu();
        commitAction.addManagedMenuItem(actionsMenu);
        cancelAction.addManagedMenuItem(actionsMenu);
        resetAction.addManagedMenuItem(actionsMenu);
    }

    /**
     * Disables commit and cancel until a rectangle exists, lays out the button row and creates the
     * reset action.
     */
    @SuppressWarnings("serial")
	protected void buildActions() {
        commitAction.setEnabled(false);
        cancelAction.setEnabled(false);
        // Pinning the minimum and maximum sizes to the preferred size keeps the BoxLayout of
        // actionsPanel from stretching or squeezing the row.
        JPanel ButtonPanel = new JPanel() {

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        ButtonPanel.setLayout(new GridLayout(1, 2));
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Added before commit, so cancel takes the left cell of the 1-by-2 grid.
        cancelAction.addManagedButton(ButtonPanel, true, true);
        commitAction.addManagedButton(ButtonPanel, true, true);
        // The glue takes the spare width, pushing the buttons to the right end of the panel.
        actionsPanel.add(Box.createGlue());
        actionsPanel.add(ButtonPanel);

        // Reset drops every committed and pending transform and returns to DRAW, so the next left
        // drag starts a new rectangle; the rectangle points and the enabled state of commit and
        // cancel are left as they are.
        resetAction = new AbstractStandardAction("Reset", null, 1) {

            @Override
            public void actionPerformed(ActionEvent e) {
                state = DRAW;
                rotation = 0;
                translateX = 0;
                translateY = 0;
                scaleX = 1;
                scaleY = 1;
                workingTransform.setToIdentity();
                baseTransform.setToIdentity();
                VwPanel.repaintView();
            }
        };
    }

    /**
     * Loads the two custom cursors from the classpath, sets up the control panel and starts in
     * DRAW with identity transforms. Only then does it build the actions and the menu, which read
     * the cancel and commit actions stored above.
     */
    public iArtToolImplTrnsElementList(AbstractStandardAction newCancelAction, AbstractStandardAction newCommitAction, iArt NewApp, JImageView NewVwPanel) {
        VwPanel = NewVwPanel;
        App = NewApp;
        ClassLoader Loader = getClass().getClassLoader();
        Toolkit tk = Toolkit.getDefaultToolkit();
        transformCursor = tk.createCustomCursor(tk.createImage(Loader.getResource("com/TalraVia/iArt/icons/Crop32.gif")), new Point(15, 15), "CropCursor");
        rotateCursor = tk.createCustomCursor(tk.createImage(Loader.getResource("com/TalraVia/iArt/icons/Rotate32.gif")), new Point(15, 15), "RotateCursor");
        drawPoint = new Point2D.Double();
        drawSize = new Point2D.Double();
        // Capped at its preferred size so a containing BoxLayout does not enlarge it.
        actionsPanel = new JPanel() {

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };
        actionsPanel.setBorder(BorderFactory.createEmptyBorder());
        actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.X_AXIS));
        cancelAction = newCancelAction;
        commitAction = newCommitAction;
        translateX = 0;
        translateY = 0;
        scaleY = 1.0;
        scaleX = 1.0;
        rotation = 0;
        state = DRAW;
        // These are java.awt.Point, whose setLocation(double, double) rounds to whole numbers, so
        // every stored point snaps to integer coordinates, transform results written into them
        // included; for example, a midpoint at 15.5 is stored as 16.
        C = new Point(0, 0);
        C1 = new Point(0, 0);
        P = new Point(0, 0);
        P1 = new Point(0, 0);
        NW = new Point(0, 0);
        NE = new Point(0, 0);
        SE = new Point(0, 0);
        SW = new Point(0, 0);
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
        PDrag = new Polygon();
        transformRectangle = new Rectangle();
        transformPolygon = new Polygon();
        fillComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
        drawComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        baseTransform = new AffineTransform();
        workingTransform = new AffineTransform();
        totalTransform = new AffineTransform();
        totalPivotTransform = new AffineTransform();
        totalInverseTransform = new AffineTransform();
        buildActions();
        buildPopUpMenu();
    }

    /**
     * Reports false when the view is in page mode and true in every other mode.
     */
    public boolean initialiseTool() {
        if (VwPanel.getViewMode() != JImageViewBase.VIEW_MODE_PAGE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean closeTool() {
        return true;
    }

    /**
     * Redraws the committed rectangle with the view's current offset and scale, which
     * transformPoints reads afresh on every call.
     */
    public void revalidateTool() {
        transformPoints(baseTransform);
    }

    /**
     * Always reports enabled; setToolEnabled below ignores its argument.
     */
    public boolean isToolEnabled() {
        return true;
    }

    public void setToolEnabled(boolean newValue) {
    }

    /**
     * In DRAW it draws a red outline of the rectangle being dragged. Otherwise it shades the
     * visible image area outside the transformed outline with translucent white and draws the
     * handles, outline and pivot ring in opaque red. It disposes g2d at the end, so the caller
     * must pass a Graphics2D it will not use again.
     */
    public void paintTool(Graphics2D g2d) {
        if (state == DRAW) {
            g2d.setColor(Color.red);
            g2d.drawRect(drawX, drawY, drawWidth, drawHeight);
        } else {
            if (transformPolygon == null) {
            } else {
                g2d.setColor(Color.white);
                g2d.setComposite(fillComposite);
                // Subtracting the outline from the visible image rectangle leaves only the region
                // outside it to shade.
                java.awt.geom.Area mainR = new java.awt.geom.Area(VwPanel.VwImageVwdImageSizeRect);
                java.awt.geom.Area cropR = new java.awt.geom.Area(transformPolygon);
                mainR.subtract(cropR);
                g2d.fill(mainR);
                g2d.setColor(Color.red);
                g2d.setComposite(drawComposite);
                g2d.fillPolygon(NDrag);
                g2d.fillPolygon(SDrag);
                g2d.fillPolygon(EDrag);
                g2d.fillPolygon(WDrag);
                g2d.fillPolygon(NWDrag);
                g2d.fillPolygon(SWDrag);
                g2d.fillPolygon(NEDrag);
                g2d.fillPolygon(SEDrag);
                g2d.fillPolygon(PDrag);
                g2d.drawPolygon(transformPolygon);
                // Ring of diameter 8 over the pivot square, matching its ±4 bounds.
                g2d.drawOval((int) P1.getX() - 4, (int) P1.getY() - 4, 8, 8);
            }
        }
        g2d.dispose();
    }

    /**
     * Records the press point for later deltas. With the left button it hides the popup and
     * chooses the gesture: in DRAW it anchors a new rectangle, and otherwise it tests the handles
     * in a fixed order and sets state to the matching mode.
     */
    @Override
    public void mousePressed(java.awt.event.MouseEvent E) {
        oldX = E.getX();
        oldY = E.getY();
        if (SwingUtilities.isLeftMouseButton(E)) {
            actionsMenu.setVisible(false);
            if (state == DRAW) {
                drawDragStartX = oldX;
                drawDragStartY = oldY;
                VwPanel.repaintView();
            } else {
                // Starting from the committed transform means a press followed by a release with
                // no drag commits nothing new.
                workingTransform.setTransform(baseTransform);
                // The pivot is tested first because it starts at the centre, inside the outline,
                // and can overlap a handle. A press that hits nothing keeps the current state, so
                // outside the outline it starts a rotation.
                if (PDrag.contains(oldX, oldY)) {
                    state = TRANSLATE_PIVOT;
                } else if (NDrag.contains(oldX, oldY)) {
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
                } else if (transformPolygon.contains(oldX, oldY)) {
                    state = TRANSLATE;
                }
            }
        }
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent e) {
        // The crop cursor shows only before a rectangle exists; after that, mouseMoved chooses the
        // cursor.
        if (state == DRAW) {
            App.setCursor(transformCursor);
        }
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent e) {
        App.setCursor(java.awt.Cursor.getDefaultCursor());
    }

    /**
     * A left release ends the gesture: DRAW turns the screen rectangle into image coordinates and
     * builds its points, a pivot move just returns to ROTATE, and every other mode commits through
     * transformPoints and then updateTransform. A right release opens the actions menu at the
     * pointer.
     */
    @Override
    public void mouseReleased(java.awt.event.MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            switch (state) {
                case DRAW:
                    // Both corners go through the view's inverse transform, and width and height
                    // are rounded differences in image units; for example, corners (10.2, 4.0) and
                    // (60.9, 30.4) give drawX 10, drawY 4, width 51 and height 26.
                    drawPoint.setLocation(drawX, drawY);
                    drawPoint = VwPanel.VwTrnsfrmInvrse.transform(drawPoint, drawPoint);
                    drawSize.setLocation(drawX + drawWidth, drawY + drawHeight);
                    drawSize = VwPanel.VwTrnsfrmInvrse.transform(drawSize, drawSize);
                    drawX = (int) (drawPoint.getX() + 0.5);
                    drawY = (int) (drawPoint.getY() + 0.5);
                    drawWidth = (int) (drawSize.getX() - drawPoint.getX() + 0.5);
                    drawHeight = (int) (drawSize.getY() - drawPoint.getY() + 0.5);
                    transformRectangle.setBounds(drawX, drawY, drawWidth, drawHeight);
                    NW.setLocation(drawX, drawY);
                    NE.setLocation(drawX + drawWidth, drawY);
                    SE.setLocation(drawX + drawWidth, drawY + drawHeight);
                    SW.setLocation(drawX, drawY + drawHeight);
                    NW1.setLocation(NW);
                    NE1.setLocation(NE);
                    SE1.setLocation(SE);
                    SW1.setLocation(SW);
                    // Pivot and centre start at the middle using integer halves, so a width of 51
                    // gives an x offset of 25.
                    P.setLocation(drawX + (drawWidth / 2), drawY + (drawHeight / 2));
                    C.setLocation(P);
                    N.setLocation(NW.getX() + (NE.getX() - NW.getX()) / 2.0, NW.getY());
                    S.setLocation(SW.getX() + (SE.getX() - SW.getX()) / 2.0, SW.getY());
                    E.setLocation(NE.getX(), NE.getY() + (SE.getY() - NE.getY()) / 2.0);
                    W.setLocation(NW.getX(), NW.getY() + (SW.getY() - NW.getY()) / 2.0);
                    N1.setLocation(N);
                    S1.setLocation(S);
                    E1.setLocation(E);
                    W1.setLocation(W);
                    // workingTransform is identity here, from the constructor, reset or the last
                    // commit, so this commit makes the plain rectangle the base and moves state to
                    // ROTATE.
                    transformPoints(workingTransform);
                    updateTransform();
                    VwPanel.repaintView();
                    // Commit and cancel become usable only once a rectangle exists.
                    commitAction.setEnabled(true);
                    cancelAction.setEnabled(true);
                    break;
                case TRANSLATE_PIVOT:
                    // Moving the pivot changes no transform, so nothing is committed.
                    state = ROTATE;
                    break;
                default:
                    transformPoints(workingTransform);
                    updateTransform();
                    break;
            }
            VwPanel.repaintView();
        } else if (SwingUtilities.isRightMouseButton(e)) {
            actionsMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Left drags update the gesture chosen on press. Each transform case rebuilds workingTransform
     * from baseTransform, or from a total kept since the press, instead of adding to the last
     * event. It then refreshes the screen points and scrolls the moved handle into view.
     */
    @Override
    public void mouseDragged(java.awt.event.MouseEvent E) {
        if (SwingUtilities.isLeftMouseButton(E)) {
            switch (state) {
                case DRAW:
                    drawDragX = E.getX();
                    drawDragY = E.getY();
                    // Min and abs keep the width and height non-negative when dragging up or left;
                    // for example, start (50, 40) and pointer (20, 90) give x 20, y 40, width 30
                    // and height 50.
                    drawX = Math.min(drawDragStartX, drawDragX);
                    drawY = Math.min(drawDragStartY, drawDragY);
                    drawWidth = Math.abs(drawDragX - drawDragStartX);
                    drawHeight = Math.abs(drawDragY - drawDragStartY);
                    VwPanel.scrollRectToVisible(new Rectangle(drawDragX, drawDragY, 1, 1));
                    VwPanel.repaintView();
                    break;
                case ROTATE:
                    // Half the reduced rotation becomes degrees about P, so a rotation of 30 turns
                    // 15 degrees. The rotation is applied after baseTransform, matching P's
                    // post-transform coordinates.
                    workingTransform.setToRotation(Math.toRadians((double) determineRotation(E) / 2.0), P.getX(), P.getY());
                    workingTransform.concatenate(baseTransform);
                    transformPoints(workingTransform);
                    VwPanel.repaintView();
                    oldX = newX;
                    oldY = newY;
                    break;
                case TRANSLATE:
                    // translateX and translateY add up the whole drag since the press, so the
                    // offset is applied once on top of baseTransform.
                    translateX = translateX + (E.getX() - oldX);
                    translateY = translateY + (E.getY() - oldY);
                    workingTransform.setToTranslation(translateX, translateY);
                    workingTransform.concatenate(baseTransform);
                    transformPoints(workingTransform);
                    VwPanel.scrollRectToVisible(transformPolygon.getBounds());
                    VwPanel.repaintView();
                    oldX = E.getX();
                    oldY = E.getY();
                    break;
                // The pointer is mapped back through totalInverseTransform into the untransformed
                // rectangle. scaleY is the ratio that puts the north edge at the pointer while the
                // south edge stays fixed: with NW.y 20, SW.y 120 and pointer y 70, scaleY is (120
                // - 70) / 100 = 0.5, and 120 + 0.5 * (20 - 120) = 70.
                case SCALESOUTH: {    //North
                    java.awt.geom.Point2D M = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D M1 = new java.awt.geom.Point2D.Double();
                    M1 = totalInverseTransform.transform(M, M1);
                    scaleY = ((int) S.getY() - M1.getY()) / (SW.getY() - NW.getY());
                    // The translate-scale-translate sequence scales about the line y = S.y in
                    // rectangle coordinates, before baseTransform applies.
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(0, S.getY());
                    workingTransform.scale(1, scaleY);
                    workingTransform.translate(0, -S.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(NDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Mirror of the case above, with the north edge fixed and the south edge
                // following, so the denominator is minus the height; N.y 20, height 100 and
                // pointer y 170 give (20 - 170) / -100 = 1.5.
                case SCALENORTH: {    //South
                    java.awt.geom.Point2D W = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D W1 = new java.awt.geom.Point2D.Double();
                    W1 = totalInverseTransform.transform(W, W1);
                    scaleY = ((int) N.getY() - W1.getY()) / (NW.getY() - SW.getY());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(0, N.getY());
                    workingTransform.scale(1, scaleY);
                    workingTransform.translate(0, -N.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(SDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Keeps the east edge at this.E.x and moves the west edge to the pointer; dragging
                // past the east edge gives a negative scaleX, which mirrors the rectangle.
                case SCALEEAST: {    //West
                    java.awt.geom.Point2D WE = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WE1 = new java.awt.geom.Point2D.Double();
                    WE1 = totalInverseTransform.transform(WE, WE1);
                    scaleX = ((int) this.E.getX() - WE1.getX()) / (NE.getX() - NW.getX());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.E.getX(), 0);
                    workingTransform.scale(scaleX, 1);
                    workingTransform.translate(-this.E.getX(), 0);
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(WDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Keeps the west edge at this.W.x and moves the east edge to the pointer.
                case SCALEWEST: {    //East
                    java.awt.geom.Point2D WW = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WW1 = new java.awt.geom.Point2D.Double();
                    WW1 = totalInverseTransform.transform(WW, WW1);
                    scaleX = ((int) this.W.getX() - WW1.getX()) / (NW.getX() - NE.getX());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.W.getX(), 0);
                    workingTransform.scale(scaleX, 1);
                    workingTransform.translate(-this.W.getX(), 0);
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(EDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // The corner cases combine two edge formulas and scale both axes about the
                // opposite corner, here (E.x, S.y), while the NW handle follows the pointer.
                case SCALESOUTHEAST: {    //North West
                    java.awt.geom.Point2D WSE = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WSE1 = new java.awt.geom.Point2D.Double();
                    WSE1 = totalInverseTransform.transform(WSE, WSE1);
                    scaleX = ((int) this.E.getX() - WSE1.getX()) / (NE.getX() - NW.getX());
                    scaleY = ((int) S.getY() - WSE1.getY()) / (SW.getY() - NW.getY());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.E.getX(), S.getY());
                    workingTransform.scale(scaleX, scaleY);
                    workingTransform.translate(-this.E.getX(), -S.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(NWDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Anchors the corner at (E.x, N.y) while the SW handle follows the pointer.
                case SCALENORTHEAST: {    //South West
                    java.awt.geom.Point2D WNE = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WNE1 = new java.awt.geom.Point2D.Double();
                    WNE1 = totalInverseTransform.transform(WNE, WNE1);
                    scaleX = ((int) this.E.getX() - WNE1.getX()) / (NE.getX() - NW.getX());
                    scaleY = ((int) N.getY() - WNE1.getY()) / (NW.getY() - SW.getY());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.E.getX(), N.getY());
                    workingTransform.scale(scaleX, scaleY);
                    workingTransform.translate(-this.E.getX(), -N.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(SWDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Anchors the corner at (W.x, N.y) while the SE handle follows the pointer.
                case SCALENORTHWEST: {    //South East
                    java.awt.geom.Point2D WNW = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WNW1 = new java.awt.geom.Point2D.Double();
                    WNW1 = totalInverseTransform.transform(WNW, WNW1);
                    scaleX = ((int) this.W.getX() - WNW1.getX()) / (NW.getX() - NE.getX());
                    scaleY = ((int) N.getY() - WNW1.getY()) / (NW.getY() - SW.getY());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.W.getX(), N.getY());
                    workingTransform.scale(scaleX, scaleY);
                    workingTransform.translate(-this.W.getX(), -N.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(SEDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Anchors the corner at (W.x, S.y) while the NE handle follows the pointer.
                case SCALESOUTHWEST: {    //North East
                    java.awt.geom.Point2D WSW = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D WSW1 = new java.awt.geom.Point2D.Double();
                    WSW1 = totalInverseTransform.transform(WSW, WSW1);
                    scaleX = ((int) this.W.getX() - WSW1.getX()) / (NW.getX() - NE.getX());
                    scaleY = ((int) S.getY() - WSW1.getY()) / (SW.getY() - NW.getY());
                    workingTransform.setTransform(baseTransform);
                    workingTransform.translate(this.W.getX(), S.getY());
                    workingTransform.scale(scaleX, scaleY);
                    workingTransform.translate(-this.W.getX(), -S.getY());
                    transformPoints(workingTransform);
                    oldY = E.getY();
                    oldX = E.getX();
                    VwPanel.scrollRectToVisible(NEDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
                // Moves the pivot to the pointer through the view's inverse only, so P stays in
                // post-transform coordinates; x is truncated by the cast and y rounded by Point.
                // The redisplay uses baseTransform because the rectangle itself does not change.
                case TRANSLATE_PIVOT: {
                    java.awt.geom.Point2D Piv = new java.awt.geom.Point2D.Double((double) E.getX(), (double) E.getY());
                    java.awt.geom.Point2D Piv1 = new java.awt.geom.Point2D.Double();
                    Piv1 = VwPanel.VwTrnsfrmInvrse.transform(Piv, Piv1);
                    P.setLocation((int) (Piv1.getX()), Piv1.getY());
                    transformPoints(baseTransform);
                    VwPanel.scrollRectToVisible(PDrag.getBounds());
                    VwPanel.repaintView();
                    break;
                }
            }
        }
    }

    /**
     * Only in ROTATE, sets a cursor that previews what a press would do, testing the handles in
     * the same order as mousePressed; every move repaints the view whatever the state.
     */
    @Override
    public void mouseMoved(MouseEvent E) {
        moveX = E.getX();
        moveY = E.getY();
        if (state == ROTATE) {
            if (PDrag.contains(moveX, moveY)) {
                App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR));
            } else {
                // Resize cursors name the fixed side, matching the state the handle would enter;
                // for example, the N handle shows S_RESIZE_CURSOR.
                if (NDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.S_RESIZE_CURSOR));
                } else if (SDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
                } else if (EDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.W_RESIZE_CURSOR));
                } else if (WDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.E_RESIZE_CURSOR));
                } else if (NWDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SE_RESIZE_CURSOR));
                } else if (NEDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SW_RESIZE_CURSOR));
                } else if (SWDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NE_RESIZE_CURSOR));
                } else if (SEDrag.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR));
                } else if (transformPolygon.contains(moveX, moveY)) {
                    App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR));
                } else {
                    // Outside every handle and the outline a press starts a rotation, hence the
                    // rotate cursor.
                    App.setCursor(rotateCursor);
                }
            }
        }
        VwPanel.repaintView();
    }

    @Override
    public JComponent getToolControlPanel() {
        return actionsPanel;
    }

    @Override
    public Icon getToolIcon() {
        return null;
    }
}
