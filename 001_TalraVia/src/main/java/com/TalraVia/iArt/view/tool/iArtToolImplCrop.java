/*
 * Implements an interactive crop tool for an image view. The user drags a rubber-band rectangle,
 * then moves, resizes or rotates it with handles, and getRectangle and getTheta report the
 * committed crop. Mouse events drive an integer state field. The crop's corners, edge midpoints,
 * centre and pivot stay fixed in image coordinates, while a committed affine transform plus a
 * working one for the drag in progress carry every change. transformPoints maps these through the
 * view's offset and scale into screen points, handle squares and an outline polygon, which
 * paintTool draws and the mouse handlers hit-test; each release folds the working transform into
 * the committed one through resetParams.
 */
package com.TalraVia.iArt.view.tool;

import com.TalraVia.swing.AbstractStandardAction;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
  * <p>Title: Crop Tool</p>
  *
  * <p>Description: Enables you to crop an image</p>
  */

public class iArtToolImplCrop extends MouseInputAdapter implements iArtTool {
  /**
   * Values used: 0 means no crop yet, and a press-drag draws a rubber band; 1 means a crop is
   * shown and idle; 3 is moving the pivot; 4 is moving the whole crop; 5 to 12 are dragging the N,
   * S, W, E, NW, SW, SE and NE handles in that order. Every edit state returns to 1 on release.
   */
  int state;
  int currentX, currentY, startX, startY;
  /**
   * During a rubber-band drag these hold the rectangle in view pixels; on release they are
   * overwritten with the same rectangle in image coordinates.
   */
  int beginX, beginY, width, height;
  /**
   * Scratch points for mapping the rubber band's two opposite corners into image coordinates;
   * CropSize ends up holding the far corner, not a size.
   */
  Point2D CropPoint;
  Point2D CropSize;
  int offsetX,offsetY;
  /**
   * Unsuffixed corner and midpoint fields are the crop as first drawn, in image coordinates; move,
   * resize and rotate never change them, because those edits live in the transforms. P is the
   * rotation pivot in image coordinates.
   */
  Point2D NW, NE, SE, SW,P;
  /**
   * Suffix-1 fields are the same points in screen pixels, rewritten by transformPoints; they hold
   * java.awt.Point objects, so every mapped position is rounded to a whole pixel.
   */
  Point2D NW1, NE1, SE1, SW1,P1;
  Point2D S, N, E, W;
  Point2D S1, N1, E1, W1;
  Point2D C,C1;
  /**
   * Fill is 60% opaque for the veil outside the crop; draw is fully opaque for the outline and
   * handles.
   */
  java.awt.AlphaComposite DrawComposite;
  java.awt.AlphaComposite FillComposite;
  /**
   * Running sum of pointer steps during a rotate drag; half of it, reduced modulo 360, becomes the
   * angle in degrees.
   */
  int Rotation;
  boolean drag = false;
  AbstractStandardAction cancelAction,resetAction,okAction,realignAction,DiscardCrop,CommitCrop;


  /**
   * Ratio of new to original extent during a resize drag; both go back to 1 on release.
   */
  double ScaleX,ScaleY;
  /**
   * oldX and oldY hold the pointer at the press or the previous drag event; newX and newY hold the
   * last position seen by determineRotation.
   */
  int oldX,oldY,newX,newY;


  /**
   * BaseCropTransform is the committed crop placement in image space; WorkingCropTransform is the
   * placement for the drag in progress and is identity when idle; TotalCropTransform is view
   * offset times view scale times whatever transformPoints last received; TotalPivotTransform
   * omits the crop part; InverseCropBaseTransform inverts TotalCropTransform as it stood at the
   * last commit.
   */
  java.awt.geom.AffineTransform InverseCropBaseTransform,BaseCropTransform,WorkingCropTransform,TotalPivotTransform,TotalCropTransform;

  Rectangle crop;
  /**
   * All polygons are in screen pixels: the crop outline plus an 8-pixel square at the pivot and at
   * each corner and midpoint. They serve both for drawing and for hit tests.
   */
  Polygon cropRectangle,rotateRectangle,NDrag,SDrag,EDrag,WDrag,NWDrag,NEDrag,SEDrag,SWDrag;

  com.TalraVia.iArt.view.iArtView ActiveCanvasPanel;
  com.TalraVia.iArt.iArt App;
  JPopupMenu cropOption;
  JLabel CropLabel;
  JPanel cropActions;

  java.awt.Cursor CropCursor,RotateCursor;

  /**
   * iArtToolImplCrop Constructor
   *
   */
  public iArtToolImplCrop(AbstractStandardAction discardCropAction,AbstractStandardAction commitCropAction,com.TalraVia.iArt.iArt ParentApplication, com.TalraVia.iArt.view.iArtView ParentView) {
    // Construction order matters: App must be set before buildActions reads its configuration
    // strings, cropActions must exist before buildActions adds buttons to it, and the actions must
    // exist before buildPopUpMenu uses them.
    ActiveCanvasPanel  = ParentView;
    App = ParentApplication;

    ClassLoader cl = (this.getClass()).getClassLoader();
    java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();

    CropCursor = toolkit.createCustomCursor(toolkit.createImage(
                cl.getResource("com/TalraVia/iArt/icons/Crop32.gif")),
                new java.awt.Point(15, 15),
                "CropCursor");
    RotateCursor = toolkit.createCustomCursor(toolkit.createImage(
                cl.getResource("com/TalraVia/iArt/icons/Rotate32.gif")),
                new java.awt.Point(15, 15),
                "RotateCursor");

    CropPoint = new java.awt.geom.Point2D.Double();
    CropSize = new java.awt.geom.Point2D.Double();

    cropActions = new IArtToolImplCropClosure(this);
    cropActions.setBorder(BorderFactory.createEmptyBorder());
    cropActions.setLayout(new BoxLayout(cropActions, BoxLayout.X_AXIS));


    DiscardCrop = discardCropAction;
    CommitCrop = commitCropAction;
    // The tool starts with no crop, and all geometry stays at the origin until the first rubber
    // band is released.
    state = 0;
    NW = new Point(0,0);
    NE = new Point(0,0);
    SE = new Point(0,0);
    SW = new Point(0,0);
    C = new Point(0,0);
    C1 = new Point(0,0);
    NW1 = new Point(0,0);
    NE1 = new Point(0,0);
    SE1 = new Point(0,0);
    SW1 = new Point(0,0);
    S = new Point(0,0);
    N = new Point(0,0);
    E = new Point(0,0);
    W = new Point(0,0);
    S1 = new Point(0,0);
    N1 = new Point(0,0);
    E1 = new Point(0,0);
    W1 = new Point(0,0);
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
    FillComposite = java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.
        SRC_OVER, 0.6f);
    DrawComposite = java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.
        SRC_OVER, 1f);
    offsetX = 0;
    offsetY = 0;
    InverseCropBaseTransform = new AffineTransform();
    BaseCropTransform = new AffineTransform();
    WorkingCropTransform = new AffineTransform();
    TotalPivotTransform = new AffineTransform();
    TotalCropTransform = new AffineTransform();
    P = new Point(0,0);
    P1 = new Point(0,0);
    Rotation = 0;

    // INIT Actions
  buildActions();

  // GUI SETUP
  buildPopUpMenu();
  CropLabel = new JLabel("Adjust: Crop");
  }


/**
 * initialiseTool
 *
 * @return boolean
 */
public boolean initialiseTool() {
// The tool refuses to start when the view reports mode 1 and accepts any other mode.
if (ActiveCanvasPanel.getViewMode() == 1)
return false;

return true;

}


public boolean closeTool(){
  return true;
}



/**
 * Re-derives every screen point and polygon from the committed transform, using the view's current
 * offset and scale; call it after either changes so the handles stay over the image.
 */
public void revalidateTool() {
    // Re-Map Points
     transformPoints(this.BaseCropTransform);
}

/**
 *
 * @return boolean
 */
public boolean isToolEnabled() {
  return true;
}


  /**
   * paintTool
   *
   * @param g Graphics2D
   */
  public void paintTool(java.awt.Graphics2D g) {
    // While a rubber band is being dragged, only its red outline is drawn, in view pixels. Once a
    // crop exists, the image area outside the crop polygon is veiled in translucent white, then
    // the handles, outline and pivot circle are drawn in opaque red.
    if (drag) {
      g.setColor(java.awt.Color.red);
      g.drawRect(beginX, beginY, width, height);
    }
    else if(state!=0&&cropRectangle!=null){
     g.setColor(java.awt.Color.white);
     g.setComposite(FillComposite);
     Area area = new Area(ActiveCanvasPanel.VwImageVwdImageSizeRect);
     Area crop = new Area(cropRectangle);
     area.subtract(crop);
     g.fill(area);
     g.setColor(java.awt.Color.red);
     g.setComposite(DrawComposite);
     g.fillPolygon(NDrag);
     g.fillPolygon(SDrag);
     g.fillPolygon(EDrag);
     g.fillPolygon(WDrag);
     g.fillPolygon(NWDrag);
     g.fillPolygon(SWDrag);
     g.fillPolygon(NEDrag);
     g.fillPolygon(SEDrag);
     g.fillPolygon(rotateRectangle);
     g.drawPolygon(cropRectangle);
     g.drawOval((int)P1.getX()-4, (int)P1.getY()-4, 8, 8);
    }
    // The Graphics passed in is disposed here, so callers must hand over a copy they will not use
    // again.
    g.dispose();
  }


  /**
   * Maps corners, midpoints and centre through view offset, view scale and partTransform (applied
   * first), but maps the pivot through the view alone, so the pivot stays where it was placed
   * while the crop rotates around it. TotalCropTransform is left holding this full mapping, which
   * resetParams inverts, so the last call before a commit must use the transform being committed.
   */
  public void transformPoints(java.awt.geom.AffineTransform partTransform){
    TotalCropTransform.setTransform(ActiveCanvasPanel.VwOffst);
    TotalCropTransform.concatenate(ActiveCanvasPanel.VwScale);
    TotalCropTransform.concatenate(partTransform);

    TotalPivotTransform.setTransform(ActiveCanvasPanel.VwOffst);
    TotalPivotTransform.concatenate(ActiveCanvasPanel.VwScale);

    NW1 = TotalCropTransform.transform(NW,NW1);
    NE1 = TotalCropTransform.transform(NE,NE1);
    SE1 = TotalCropTransform.transform(SE,SE1);
    SW1 = TotalCropTransform.transform(SW,SW1);
    N1 = TotalCropTransform.transform(N,N1);
    S1 = TotalCropTransform.transform(S,S1);
    E1 = TotalCropTransform.transform(E,E1);
    W1 = TotalCropTransform.transform(W,W1);

    C1 = TotalCropTransform.transform(C,C1);

    P1 = TotalPivotTransform.transform(P,P1);

    rotateRectangle.reset();

    // Each handle is an 8-by-8 square centred on its screen point; a pivot at (100,50) gives
    // corners from (96,46) to (104,54).
    rotateRectangle.addPoint((int)P1.getX()-4,(int)P1.getY()-4);
    rotateRectangle.addPoint((int)P1.getX()-4,(int)P1.getY()+4);
    rotateRectangle.addPoint((int)P1.getX()+4,(int)P1.getY()+4);
    rotateRectangle.addPoint((int)P1.getX()+4,(int)P1.getY()-4);

    cropRectangle.reset();
    cropRectangle.addPoint((int)(NW1.getX()+ 0.5d),(int)(NW1.getY()+ 0.5d));
    cropRectangle.addPoint((int)(NE1.getX()+ 0.5d),(int)(NE1.getY()+ 0.5d));
    cropRectangle.addPoint((int)(SE1.getX()+ 0.5d),(int)(SE1.getY()+ 0.5d));
    cropRectangle.addPoint((int)(SW1.getX()+ 0.5d),(int)(SW1.getY()+ 0.5d));

    NDrag.reset();
    NDrag.addPoint((int)(N1.getX()-4) ,(int)(N1.getY()-4) );
    NDrag.addPoint((int)(N1.getX()-4) ,(int)(N1.getY()+4) );
    NDrag.addPoint((int)(N1.getX()+4) ,(int)(N1.getY()+4) );
    NDrag.addPoint((int)(N1.getX()+4) ,(int)(N1.getY()-4) );

    SDrag.reset();
    SDrag.addPoint((int)(S1.getX()-4) ,(int)(S1.getY()-4) );
    SDrag.addPoint((int)(S1.getX()-4) ,(int)(S1.getY()+4) );
    SDrag.addPoint((int)(S1.getX()+4) ,(int)(S1.getY()+4) );
    SDrag.addPoint((int)(S1.getX()+4) ,(int)(S1.getY()-4) );

    EDrag.reset();
    EDrag.addPoint((int)(E1.getX()-4) ,(int)(E1.getY()-4) );
    EDrag.addPoint((int)(E1.getX()-4) ,(int)(E1.getY()+4) );
    EDrag.addPoint((int)(E1.getX()+4) ,(int)(E1.getY()+4) );
    EDrag.addPoint((int)(E1.getX()+4) ,(int)(E1.getY()-4) );

    WDrag.reset();
    WDrag.addPoint((int)(W1.getX()-4) ,(int)(W1.getY()-4) );
    WDrag.addPoint((int)(W1.getX()-4) ,(int)(W1.getY()+4) );
    WDrag.addPoint((int)(W1.getX()+4) ,(int)(W1.getY()+4) );
    WDrag.addPoint((int)(W1.getX()+4) ,(int)(W1.getY()-4) );

    NWDrag.reset();
    NWDrag.addPoint((int)(NW1.getX()-4) ,(int)(NW1.getY()-4) );
    NWDrag.addPoint((int)(NW1.getX()-4) ,(int)(NW1.getY()+4) );
    NWDrag.addPoint((int)(NW1.getX()+4) ,(int)(NW1.getY()+4) );
    NWDrag.addPoint((int)(NW1.getX()+4) ,(int)(NW1.getY()-4) );

    NEDrag.reset();
    NEDrag.addPoint((int)(NE1.getX()-4) ,(int)(NE1.getY()-4) );
    NEDrag.addPoint((int)(NE1.getX()-4) ,(int)(NE1.getY()+4) );
    NEDrag.addPoint((int)(NE1.getX()+4) ,(int)(NE1.getY()+4) );
    NEDrag.addPoint((int)(NE1.getX()+4) ,(int)(NE1.getY()-4) );

    SEDrag.reset();
    SEDrag.addPoint((int)(SE1.getX()-4) ,(int)(SE1.getY()-4) );
    SEDrag.addPoint((int)(SE1.getX()-4) ,(int)(SE1.getY()+4) );
    SEDrag.addPoint((int)(SE1.getX()+4) ,(int)(SE1.getY()+4) );
    SEDrag.addPoint((int)(SE1.getX()+4) ,(int)(SE1.getY()-4) );

    SWDrag.reset();
    SWDrag.addPoint((int)(SW1.getX()-4) ,(int)(SW1.getY()-4) );
    SWDrag.addPoint((int)(SW1.getX()-4) ,(int)(SW1.getY()+4) );
    SWDrag.addPoint((int)(SW1.getX()+4) ,(int)(SW1.getY()+4) );
    SWDrag.addPoint((int)(SW1.getX()+4) ,(int)(SW1.getY()-4) );


  }

  /**
   * Records the press position as the base for drag deltas. In state 1 it picks the edit mode from
   * the first shape that contains the pointer: the pivot is tested first and the crop body last,
   * so a handle overlapping the body wins. A press outside all of them leaves state at 1, which
   * makes the following drag a rotation. Other states ignore the press.
   */
  public void mousePressed(MouseEvent e) {
    oldX = e.getX();
    oldY = e.getY();
    if(SwingUtilities.isLeftMouseButton(e)){
      cropOption.setVisible(false);
       switch (state) {
          case 0:
            if(SwingUtilities.isLeftMouseButton(e))
            {
              startX = oldX;
              startY = oldY;
              ActiveCanvasPanel.repaintView();
            }
            break;
           case 1:
            // a click without a drag keeps the crop where it is
            if(WorkingCropTransform.isIdentity()) WorkingCropTransform.setTransform(BaseCropTransform);
            if(rotateRectangle.contains(oldX,oldY))
              state = 3;
            else if(NDrag.contains(oldX,oldY))
                state = 5;
            else if(SDrag.contains(oldX,oldY))
                state = 6;
            else if(EDrag.contains(oldX,oldY))
                state = 8;
            else if(WDrag.contains(oldX,oldY))
                state = 7;
            else if(NWDrag.contains(oldX,oldY))
                state = 9;
            else if(NEDrag.contains(oldX,oldY))
                state = 12;
            else if(SWDrag.contains(oldX,oldY))
                state = 10;
            else if(SEDrag.contains(oldX,oldY))
                state = 11;
            else if(cropRectangle.contains(oldX,oldY))
                state = 4;
              else break;

              break;
          default:
            break;
        }

    }
  }

  /**
   * The crop cursor is offered only before a crop exists; after that, mouseMoved picks a cursor by
   * handle.
   */
  public void mouseEntered(MouseEvent e){
    if(state==0)
      App.setCursor(CropCursor);
  }

  public void mouseExited(MouseEvent e){
    App.setCursor(java.awt.Cursor.getDefaultCursor());
  }

  /**
   * In state 0 with a rubber band drawn, this converts the band to image coordinates and seeds all
   * geometry from it; a plain click without a drag does nothing. Every other edit state except 3
   * commits through resetParams, which also puts state back to 1.
   */
  public void mouseReleased(MouseEvent e) {
    if(SwingUtilities.isLeftMouseButton(e)){
      switch (state) {
          case 0:
            if (!drag)
              break;
            drag = false;
            // For example, if the view's inverse transform halves coordinates, a band at view
            // (40,20) of size 100 by 60 becomes image (20,10) of size 50 by 30.
            CropPoint.setLocation(beginX,beginY);
            CropPoint = ActiveCanvasPanel.VwTrnsfrmInvrse.transform(CropPoint , CropPoint);
            CropSize.setLocation(beginX+width,beginY+height);
            CropSize = ActiveCanvasPanel.VwTrnsfrmInvrse.transform(CropSize , CropSize);
            beginX = (int)(CropPoint.getX()+ 0.5d);
            beginY = (int)(CropPoint.getY()+ 0.5d);
            // Width and height are rounded from the difference of the mapped corners, not from the
            // already rounded corners.
            width = (int)(CropSize.getX() - CropPoint.getX()+ 0.5d);
            height = (int)(CropSize.getY() - CropPoint.getY()+ 0.5d);
            crop.setBounds(beginX, beginY , width, height);
            NW.setLocation(beginX,beginY);
            NE.setLocation(beginX+ width,beginY);
            SE.setLocation(beginX+ width,beginY+ height);
            SW.setLocation(beginX,beginY+ height);
            NW1.setLocation(NW);
            NE1.setLocation(NE);
            SE1.setLocation(SE);
            SW1.setLocation(SW);
            // Pivot and centre start at the middle using integer halving, so a width of 51 places
            // them 25 pixels in.
            P.setLocation((beginX + width / 2),(beginY+height/2));
            C.setLocation(P);
            N.setLocation(NW.getX() + (NE.getX() - NW.getX())/2 , NW.getY());
            S.setLocation(SW.getX() + (SE.getX() - SW.getX())/2 , SW.getY());
            E.setLocation(NE.getX(), NE.getY() + (SE.getY() - NE.getY())/2 );
            W.setLocation(NW.getX(), NW.getY() + (SW.getY() - NW.getY())/2 );
            N1.setLocation(N);
            S1.setLocation(S);
            E1.setLocation(E);
            W1.setLocation(W);
            state=1;
            // Working is identity here, so the screen points match the drawn band; resetParams
            // then commits it and captures the inverse used by later handle drags.
            transformPoints(this.WorkingCropTransform);
            resetParams();

            ActiveCanvasPanel.repaintView();
            // OK and Cancel stay disabled until the first crop rectangle exists.
            okAction.setEnabled(true);
            cancelAction.setEnabled(true);
            break;

          // Reaching state 1 at release means the press missed every handle, so the drag was a
          // rotation, and it is committed here.
          case 1:
              resetParams();
              ActiveCanvasPanel.repaintView();
              break;
          // A pivot move changes only P and no transform, so there is nothing to commit.
          case 3:
            // GO BACK TO CROP
            state = 1;
            ActiveCanvasPanel.repaintView();
            break;
          case 4:
            // GO BACK TO CROP
              resetParams();

              ActiveCanvasPanel.repaintView();
              break;
           case 5:
              resetParams();
              ActiveCanvasPanel.repaintView();
             break;
          case 6:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 7:
              resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 8:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 9:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 10:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 11:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           case 12:
             resetParams();
              ActiveCanvasPanel.repaintView();
             break;
           default:
             break;
        }
    }
  }



  /**
   * Each edit state rebuilds WorkingCropTransform from scratch on every event, using running
   * totals combined with BaseCropTransform, instead of adding to the previous event's result.
   * Releasing the button therefore commits exactly the latest transform.
   */
  public void mouseDragged(MouseEvent e) {

    if(SwingUtilities.isLeftMouseButton(e)){
      switch (state) {
           case 0:
             drag = true;
             currentX = e.getX();
             currentY = e.getY();
             // The band is normalised so that dragging up or left still gives a non-negative size:
             // a start of (50,80) and a current point of (20,100) give an origin of (20,80) and a
             // size of 30 by 20.
             beginX = Math.min(startX, currentX);
             beginY = Math.min(startY, currentY);
             width  = Math.abs(currentX - startX);
             height = Math.abs(currentY - startY);

             ActiveCanvasPanel.scrollRectToVisible(new Rectangle(currentX, currentY, 1, 1)) ;
             ActiveCanvasPanel.repaintView();
             break;
           case 1:
             // The rotation is about the image-space pivot and applied after Base. The angle is
             // half the accumulated steps, so 30 pixels of circling tilts the crop 15 degrees.
             // Moving oldX and oldY forward makes the next event count only new motion.
             WorkingCropTransform.setToRotation(Math.toRadians(determineRotation(e)/2.0) , P.getX() , P.getY());
             WorkingCropTransform.concatenate(BaseCropTransform);
             transformPoints(WorkingCropTransform);
             ActiveCanvasPanel.repaintView();
             oldX = newX;
             oldY = newY;
             break;
           case 3:
             {
             java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
             Point2D.Double rsult = new Point2D.Double();
             ActiveCanvasPanel.VwTrnsfrmInvrse.transform(dst , rsult );
             // The pointer is converted to image coordinates for the pivot; the crop is redrawn
             // with the committed transform because it does not move.
             P.setLocation((int)rsult.getX(),rsult.getY());
             transformPoints(BaseCropTransform);
             ActiveCanvasPanel.scrollRectToVisible(rotateRectangle.getBounds());
             ActiveCanvasPanel.repaintView();
             }
             break;
           case 4:
            // DRAG RECTANGLE
             offsetX = offsetX + (e.getX() - oldX);
             offsetY = offsetY + (e.getY() - oldY);
             WorkingCropTransform.setToTranslation(offsetX,offsetY);
             WorkingCropTransform.concatenate(BaseCropTransform);
             transformPoints(WorkingCropTransform);
             ActiveCanvasPanel.scrollRectToVisible(cropRectangle.getBounds());
             ActiveCanvasPanel.repaintView();

             oldX = e.getX();
             oldY = e.getY();
             break;
           case 5: // Drag N
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            // The pointer is mapped back through the inverted committed mapping into the crop's
            // original frame, where its edges are axis-aligned, so a rotated crop still resizes
            // along its own sides. ScaleY is the new height over the original height, with S held
            // fixed: NW at y 100, SW at y 200 and the pointer at y 150 give 0.5. A pointer past S
            // gives a negative scale, which mirrors the crop; exactly at S gives 0, which
            // resetParams cannot invert.
            InverseCropBaseTransform.transform(dst , rsult );
             ScaleY = ((int)S.getY() - rsult.getY()) / ((SW.getY() - NW.getY()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            // Translate, scale, translate back: the scaling is about S's line and happens in the
            // original frame, before Base.
            WorkingCropTransform.translate(0, S.getY());
            WorkingCropTransform.scale(1d,ScaleY);
            WorkingCropTransform.translate(0, -S.getY());
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(NDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          case 6: // Drag S
           {
           java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
           Point2D.Double rsult = new Point2D.Double();
           InverseCropBaseTransform.transform(dst , rsult );
           // Same as the N handle with N fixed; both differences are negative for a normal drag,
           // so N at 100, SW at 200 and the pointer at 250 give (100-250)/(100-200) = 1.5.
           ScaleY = ((int)N.getY() - rsult.getY()) / (( NW.getY() - SW.getY()));
           WorkingCropTransform.setTransform(BaseCropTransform);
           WorkingCropTransform.translate(0, N.getY());
           WorkingCropTransform.scale(1d,ScaleY);
           WorkingCropTransform.translate(0, -N.getY());
           transformPoints(WorkingCropTransform);
           oldY = e.getY();
           oldX = e.getX();
           ActiveCanvasPanel.scrollRectToVisible(SDrag.getBounds());
           ActiveCanvasPanel.repaintView();
           }
           break;
          case 7: // Drag W
           {
           java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
           Point2D.Double rsult = new Point2D.Double();
           InverseCropBaseTransform.transform(dst , rsult );
           // The W handle scales width about E's line, as new width over original width.
           ScaleX = ((int)E.getX() - rsult.getX()) / (( NE.getX() - NW.getX()));
           WorkingCropTransform.setTransform(BaseCropTransform);
           WorkingCropTransform.translate(E.getX(), 0);
           WorkingCropTransform.scale(ScaleX,1d);
           WorkingCropTransform.translate(-E.getX(), 0);
           transformPoints(WorkingCropTransform);
           oldY = e.getY();
           oldX = e.getX();
           ActiveCanvasPanel.scrollRectToVisible(WDrag.getBounds());
           ActiveCanvasPanel.repaintView();
           }
           break;
          case 8:
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            InverseCropBaseTransform.transform(dst , rsult );
            // The E handle scales width about W's line.
            ScaleX = ((int)W.getX() - rsult.getX()) / (( NW.getX() - NE.getX()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            WorkingCropTransform.translate(W.getX(), 0);
            WorkingCropTransform.scale(ScaleX,1d);
            WorkingCropTransform.translate(-W.getX(), 0);
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(EDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          case 9:
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            InverseCropBaseTransform.transform(dst , rsult );
            // A corner scales each axis independently about the opposite corner (E.x, S.y), so the
            // aspect ratio is not kept.
            ScaleX = ((int)E.getX() - rsult.getX()) / ((NE.getX() - NW.getX()));
            ScaleY = ((int)S.getY() - rsult.getY()) / ((SW.getY() - NW.getY()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            WorkingCropTransform.translate(E.getX(), S.getY());
            WorkingCropTransform.scale(ScaleX,ScaleY);
            WorkingCropTransform.translate(-E.getX(), -S.getY());
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(NWDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          case 10:
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            InverseCropBaseTransform.transform(dst , rsult );
            // The SW corner is anchored at the point (E.x, N.y), which is NE.
            ScaleX = ((int)E.getX() - rsult.getX()) / ((NE.getX() - NW.getX()));
            ScaleY = ((int)N.getY() - rsult.getY()) / ((NW.getY() - SW.getY()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            WorkingCropTransform.translate(E.getX(), N.getY());
            WorkingCropTransform.scale(ScaleX,ScaleY);
            WorkingCropTransform.translate(-E.getX(), -N.getY());
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(SWDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          case 11:
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            InverseCropBaseTransform.transform(dst , rsult );
            // The SE corner is anchored at (W.x, N.y), which is NW.
            ScaleX = ((int)W.getX() - rsult.getX()) / ((NW.getX() - NE.getX()));
            ScaleY = ((int)N.getY() - rsult.getY()) / ((NW.getY() - SW.getY()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            WorkingCropTransform.translate(W.getX(), N.getY());
            WorkingCropTransform.scale(ScaleX,ScaleY);
            WorkingCropTransform.translate(-W.getX(), -N.getY());
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(SEDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          case 12:
            {
            java.awt.geom.Point2D.Double dst = new Point2D.Double((double)e.getX(),(double)e.getY());
            Point2D.Double rsult = new Point2D.Double();
            InverseCropBaseTransform.transform(dst , rsult );
            // The NE corner is anchored at (W.x, S.y), which is SW.
            ScaleX = ((int)W.getX() - rsult.getX()) / ((NW.getX() - NE.getX()));
            ScaleY = ((int)S.getY() - rsult.getY()) / ((SW.getY() - NW.getY()));
            WorkingCropTransform.setTransform(BaseCropTransform);
            WorkingCropTransform.translate(W.getX(), S.getY());
            WorkingCropTransform.scale(ScaleX,ScaleY);
            WorkingCropTransform.translate(-W.getX(), -S.getY());
            transformPoints(WorkingCropTransform);
            oldY = e.getY();
            oldX = e.getX();
            ActiveCanvasPanel.scrollRectToVisible(NEDrag.getBounds());
            ActiveCanvasPanel.repaintView();
            }
            break;
          default:
            break;
        }
    }
  }
  int moveX,moveY;
  /**
   * In state 1 the cursor matches the handle under the pointer, in the same priority order as
   * mousePressed, and elsewhere it shows the rotate cursor because a drag there rotates. The view
   * repaints on every move in every state.
   */
  public void mouseMoved(MouseEvent e){
    moveX = e.getX();
    moveY = e.getY();
    if(state == 1){
           if(rotateRectangle.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR));
          else if(NDrag.contains(moveX,moveY))
             App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.S_RESIZE_CURSOR));
          else if(SDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
          else if(EDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.W_RESIZE_CURSOR));
          else if(WDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.E_RESIZE_CURSOR));
          else if(NWDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SE_RESIZE_CURSOR));
          else if(NEDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.SW_RESIZE_CURSOR));
          else if(SWDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NE_RESIZE_CURSOR));
          else if(SEDrag.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.NW_RESIZE_CURSOR));
          else if(cropRectangle.contains(moveX,moveY))
            App.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR));

          else
            App.setCursor(RotateCursor);
     }
     ActiveCanvasPanel.repaintView();
  }


  /**
   * The inverse is taken from TotalCropTransform, which the last transformPoints built from
   * Working, so it matches the transform being committed. A singular mapping, such as a resize to
   * zero height, makes createInverse throw before Base is copied, so the previous commit and
   * inverse survive. Either way the per-drag totals are cleared and state becomes 1.
   */
  public void resetParams(){
    try {
            InverseCropBaseTransform = TotalCropTransform.createInverse();
            BaseCropTransform.setTransform(WorkingCropTransform);
      }
            catch(Exception e) {
            // a degenerate crop cannot be kept, so restore the base crop
            transformPoints(BaseCropTransform);
      }
    // An identity Working is the signal that the next press in state 1 starts from Base.
    WorkingCropTransform.setToIdentity();
    offsetX = 0;
    offsetY = 0;
    Rotation = 0;
    ScaleY = 1;
    ScaleX = 1;
    state = 1;
  }

  /**
   * Turns the pointer step since oldX/oldY into a change of Rotation. Only the larger axis counts,
   * with ties going to X. Its sign depends on the quadrant around the screen pivot, so circling
   * clockwise on screen always adds. For example, above-left of the pivot a step of (+6,+2) adds
   * 6, while below-right the same step subtracts 6; on the pivot's row nothing changes. Whole
   * turns of 360 are removed with truncating division, so -370 becomes -10.
   */
  public int determineRotation(MouseEvent e){
    newX = e.getX();
    newY = e.getY();
     int deltaX = newX - oldX;
    int deltaY = newY - oldY;
    if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) == Math.abs(deltaX)) {
      deltaY = 0;
    }
    else
      deltaX = 0;
    if (newY < P1.getY()) {
      if (newX <= P1.getX()) {
        // quad 1
        if (deltaX != 0)
          Rotation = Rotation + deltaX;
        else if (deltaY != 0)
          Rotation = Rotation - deltaY;
      }
      else { // quad 2
        if (deltaX != 0)
          Rotation = Rotation + deltaX;
        else if (deltaY != 0)
          Rotation = Rotation + deltaY;
      }
    }
    else if (newY > P1.getY()) {
      if (newX <= P1.getX()) {
        // quad 3
        if (deltaX != 0)
          Rotation = Rotation - deltaX;
        else if (deltaY != 0)
          Rotation = Rotation - deltaY;
      }
      else { // quad 4
        if (deltaX != 0)
          Rotation = Rotation - deltaX;
        else if (deltaY != 0)
          Rotation = Rotation + deltaY;
      }
    }
    int Rev = Rotation / 360;
    int Rot = Rotation - (Rev * 360);
    return Rot;
  }



/**
 * Fills the options menu from the actions that buildActions created; mousePressed hides the menu
 * on every left press.
 */
public void buildPopUpMenu(){
  cropOption = new JPopupMenu("Crop Options");
  okAction.addManagedMenuItem(cropOption);
  cancelAction.addManagedMenuItem(cropOption);
  resetAction.addManagedMenuItem(cropOption);
  realignAction.addManagedMenuItem(cropOption);
}


  public void realign(){
  }

/**
 * Returns the committed centre in image coordinates as a new point: C passed through
 * BaseCropTransform.
 */
public Point2D getCentrePoint(){
return BaseCropTransform.transform(C,new Point2D.Double());
}


  /**
   * Undoes the tilt by rotating through minus getTheta about the committed centre, then takes the
   * bounding box of the four corners in image coordinates, giving the upright extent of the crop.
   * Values are truncated, so a span from 10.4 to 60.9 gives x 10 and width 50.
   */
  public Rectangle getRectangle(){

    Rectangle rect = new Rectangle();
    double theTa = getTheta();
    Point ul = new Point(0,0),ur = new Point(0,0),lr = new Point(0,0),ll = new Point(0,0);
    AffineTransform t = new AffineTransform();
    t.setToRotation( -theTa, getCentrePoint().getX() , getCentrePoint().getY());
    t.concatenate(BaseCropTransform);
    Point2D p1 = t.transform(NW, ul);
    Point2D p2 = t.transform(NE, ur);
    Point2D p3 = t.transform(SE, lr);
    Point2D p4 = t.transform(SW, ll);

    double X1 = Math.min(Math.min(Math.min(p1.getX(), p2.getX()), p3.getX()), p4.getX());
    double y1 = Math.min(Math.min(Math.min(p1.getY(), p2.getY()), p3.getY()), p4.getY());
    double X2 = Math.max(Math.max(Math.max(p1.getX(), p2.getX()), p3.getX()), p4.getX());
    double Y2 = Math.max(Math.max(Math.max(p1.getY(), p2.getY()), p3.getY()), p4.getY());
    int x = (int)X1;
    int y = (int)y1;
    int w = (int)(X2 - X1);
    int h = (int)(Y2 - y1);
    rect.setBounds(x,y,w,h);
    return rect;
  }





  /**
   * Estimates the tilt from the screen corners and returns 0 when NW1 and NE1 share a truncated x
   * or y. Otherwise it finds the leftmost corner p1 and the topmost corner p2 (strict comparisons,
   * so earlier corners win ties) and takes the arctangent of p2's distance from the box's left
   * over p1's distance from its top. Angles above 45 degrees have 90 subtracted, keeping the
   * result within plus or minus 45. Example: leftmost (0,50) and topmost (87,0) give about 60
   * degrees, reported as about -30 in radians.
   */
  public double getTheta(){
    double theta = 0d;
    int x = (int)NW1.getX();
    int y = (int)NW1.getY();
    int x1 = (int)NE1.getX();
    int y1 = (int)NE1.getY();
    if(x!=x1&&y!=y1){
      Point2D p1 = NW1;
      double lowestX = NW1.getX();
      Point2D p2 = NW1;
      double lowestY = NW1.getY();
      if (Math.min(lowestX , NE1.getX()) != lowestX) {
        p1 = NE1;
        lowestX = NE1.getX();
      }
      if (Math.min(lowestY , NE1.getY()) != lowestY) {
        p2 = NE1;
        lowestY = NE1.getY();
      }
      if (Math.min(lowestX , SE1.getX()) != lowestX) {
        p1 = SE1;
        lowestX = SE1.getX();
      }
      if (Math.min(lowestY , SE1.getY()) != lowestY) {
        p2 = SE1;
        lowestY = SE1.getY();
      }
      if (Math.min(lowestX , SW1.getX()) != lowestX) {
        p1 = SW1;
        lowestX = SW1.getX();
      }
      if (Math.min(lowestY , SW1.getY()) != lowestY) {
        p2 = SW1;
        lowestY = SW1.getY();
      }
        Point2D.Double pc = new Point2D.Double(Math . min (p1 . getX () ,  p2 . getX ()) ,  Math . min (p1 . getY () ,  p2 . getY ()));
      double thetaA = Math.atan((double)(p2.getX()-pc.getX ())/(p1.getY() - pc . getY ()));
      double thetaDeg = Math.toDegrees(thetaA);
      if(thetaDeg>45)
        thetaDeg = thetaDeg - 90;
      theta = Math.toRadians(thetaDeg);
    }
    return theta;
  }



  /**
   * Creates the four actions as the numbered closure classes and places Cancel then OK side by
   * side in a two-column grid. The leading glue pushes that grid to the right of cropActions.
   * Labels and tips for confirm and cancel come from App's configuration strings.
   */
  protected void buildActions(){
     ClassLoader cl = (this.getClass()).getClassLoader();
    realignAction = new IArtToolImplCropClosure2(this, "TEST REALIGN", null, 1);

    okAction = new IArtToolImplCropClosure3(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM"),App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM_TIP"),new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Ok16.gif")),1);
    // OK and Cancel are enabled by mouseReleased once a rectangle is drawn.
    okAction.setEnabled(false);

    cancelAction = new IArtToolImplCropClosure4(this, App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CANCEL"),App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CANCEL_TIP"),new ImageIcon(cl.getResource("com/TalraVia/iArt/icons/Cancel16.gif")),1);
    cancelAction.setEnabled(false);

    JPanel cancelOkPanel = new IArtToolImplCropClosure5(this);
    cancelOkPanel.setLayout(new GridLayout(1,2));
    cancelOkPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));


      cancelAction.addManagedButton(cancelOkPanel,true,true);
      okAction.addManagedButton(cancelOkPanel,true,true);


   cropActions.add(Box.createGlue());
   cropActions.add(cancelOkPanel);


    resetAction = new IArtToolImplCropClosure6(this, "ResetScript", null, 1);

  }


  /**
   * Returns the tool to state 0 with identity transforms and cleared drag totals. Corner fields
   * keep their old values; paintTool ignores them in state 0, and the next rubber band replaces
   * them.
   */
  public void resetTool(){
    state = 0;
    Rotation = 0;
    offsetX = 0;
    offsetY = 0;
    ScaleX = 1;
    ScaleY = 1;
    WorkingCropTransform.setToIdentity();
    BaseCropTransform.setToIdentity();
    ActiveCanvasPanel.repaintView();
  }


  /**
   * Returns the right-aligned Cancel/OK strip built by buildActions.
   */
  public javax.swing.JComponent getToolControlPanel(){
    return cropActions;
  }

  }
