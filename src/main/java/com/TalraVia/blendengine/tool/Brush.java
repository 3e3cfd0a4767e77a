/*
 * Describes a brush footprint as offsets from a centre point. It turns a point, or a drag between
 * two points, into rectangles for the painted area (the BrushRect fields) and for the cursor
 * outline (the CursorRect fields), optionally scaled and translated. The static factories build a
 * BrushImplRegular from width, eccentricity, softness and rotation, given directly or read back
 * from the XML that XMLBrushWriter produces. Subclasses supply cursor drawing, scaling and XML
 * output. The rectangle helpers only read the offset fields, which start at 0.
 */
package com.TalraVia.blendengine.tool;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public
abstract
class Brush
implements Serializable
{
  private static final long serialVersionUID = 3162319424379863349L;

    /**
     * Offsets from the centre point: Left and Top are added to the point, Width and Height give
     * the size of single-point rectangles, and Right and Bottom are used only by the drag
     * rectangles.
     */
    public int CursorRectLeft;
    public int CursorRectRight;
    public int CursorRectTop;
    public int CursorRectBottom;
    public int CursorRectWidth;
    public int CursorRectHeight;
    /**
     * These play the same roles as the cursor offsets, but for the area the brush paints.
     */
    public int BrushRectLeft;
    public int BrushRectRight;
    public int BrushRectTop;
    public int BrushRectBottom;
    public int BrushRectWidth;
    public int BrushRectHeight;
    public BrushPoint[] BrushPoints = null;
    /**
     * The final modifier fixes only the outer 3x3 array; each of its nine inner arrays starts null
     * and can be replaced.
     */
    public final BrushPoint[][][] CrossPoints = new BrushPoint[3][3][];

    /**
     * Reads the first Width, Eccentricity, Softness and Rotation elements found anywhere beneath
     * newParent, so a deeper nested element can be picked up instead of a direct child. Returns
     * null when any of the four is missing. An empty element makes getFirstChild() null and throws
     * NullPointerException, and non-integer text throws NumberFormatException. Example:
     * <Width>60</Width>, with the other three present, leads to getBrush(60, ...).
     */
    public static Brush getBrush(Element newParent)
    {
        Node widthNode = newParent.getElementsByTagName("Width").item(0);
        Node eccentricityNode = newParent.getElementsByTagName("Eccentricity").item(0);
        Node softnessNode = newParent.getElementsByTagName("Softness").item(0);
        Node rotationNode = newParent.getElementsByTagName("Rotation").item(0);
        if(widthNode != null && eccentricityNode != null &&
           softnessNode != null && rotationNode != null)
        {
            int WidthVal = Integer.parseInt(widthNode.getFirstChild().getNodeValue());
            int EccentricityVal = Integer.parseInt(eccentricityNode.getFirstChild().getNodeValue());
            int SoftnessVal = Integer.parseInt(softnessNode.getFirstChild().getNodeValue());
            int RotationVal = Integer.parseInt(rotationNode.getFirstChild().getNodeValue());
            return Brush.getBrush(WidthVal, EccentricityVal, SoftnessVal, RotationVal);
        }
        return null;
    }

    /**
     * Every brush made through this factory is a BrushImplRegular, which XMLBrushWriter's cast
     * relies on.
     */
    public static Brush getBrush(
    int newWidth,
    int newEccentricity,
    int newSoftness,
    int newRotation)
    {
        return new BrushImplRegular(newWidth, newEccentricity,
                                                  newSoftness, newRotation);
    }

    /**
     * Passes 60, 30, 10 and 45 as width, eccentricity, softness and rotation.
     */
    public static Brush getDefaultBrush()
    {
        return Brush.getBrush(60,30,10,45);
    }

    public abstract void writeXML(
                               Document newDocument,
                               Element ScriptElement);

    /**
     * Package-private, so only classes in this package can extend Brush.
     */
    Brush()
    {
    }

    /**
     * Builds the smallest rectangle holding both: the minimum of the left and top edges and the
     * maximum of the exclusive right and bottom edges. Example: (0,0,10,10) with (5,5,10,10) gives
     * right 15 and bottom 15, so (0,0,15,15).
     */
    Rectangle getCombinedRectangle(Rectangle newRectangle1, Rectangle newRectangle2)
    {
        int left   = Math.min(newRectangle1.x, newRectangle2.x);
        int top    = Math.min(newRectangle1.y, newRectangle2.y);
        int right  = Math.max(newRectangle1.x + newRectangle1.width,
                              newRectangle2.x + newRectangle2.width);
        int bottom = Math.max(newRectangle1.y + newRectangle1.height,
                              newRectangle2.y + newRectangle2.height);

        return new Rectangle(left, top, right - left, bottom - top);
    }


    /**
     * Computes the same union, written into Dst instead of a new Rectangle.
     */
    public void getCombinedRectangle(Rectangle newRectangle1, Rectangle newRectangle2, Rectangle Dst)
    {
        int left   = Math.min(newRectangle1.x, newRectangle2.x);
        int top    = Math.min(newRectangle1.y, newRectangle2.y);
        int right  = Math.max(newRectangle1.x + newRectangle1.width,
                              newRectangle2.x + newRectangle2.width);
        int bottom = Math.max(newRectangle1.y + newRectangle1.height,
                              newRectangle2.y + newRectangle2.height);

        Dst.setBounds(left, top, right - left, bottom - top);
    }

    /**
     * Shifts the point by BrushRectLeft and BrushRectTop and keeps the stored size. Example: with
     * Left -30, Top -30 and a 61x61 size, point (100,100) gives (70,70,61,61).
     */
    Rectangle getBrushRect(Point newPoint)
    {
        return new Rectangle(newPoint.x + BrushRectLeft,
                             newPoint.y + BrushRectTop,
                             BrushRectWidth,
                             BrushRectHeight);
    }

    Rectangle getBrushRect(int newx, int newy)
    {
        return new Rectangle(newx + BrushRectLeft,
                             newy + BrushRectTop,
                             BrushRectWidth,
                             BrushRectHeight);
    }

    public void getBrushRect(int newx, int newy, Rectangle Dst)
    {
        Dst.setBounds(newx + BrushRectLeft,
                             newy + BrushRectTop,
                             BrushRectWidth,
                             BrushRectHeight);
    }

    /**
     * Covers the brush at both ends of a drag: the smaller coordinate takes the Left/Top offset,
     * the larger takes the Right/Bottom offset, and the +1 treats Right and Bottom as inclusive.
     * Example: old (10,20) and new (40,5) with offsets -3 and 3 give left 7, top 2, right 43 and
     * bottom 23, so (7,2,37,22).
     */
    Rectangle getBrushDragRect(Point oldPoint, Point newPoint)
    {
        int left   = Math.min(oldPoint.x, newPoint.x) + BrushRectLeft;
        int top    = Math.min(oldPoint.y, newPoint.y) + BrushRectTop;
        int right  = Math.max(oldPoint.x, newPoint.x) + BrushRectRight;
        int bottom = Math.max(oldPoint.y, newPoint.y) + BrushRectBottom;

        return new Rectangle(left, top, right - left + 1, bottom - top + 1);
    }

    Rectangle getBrushDragRect(int oldx, int oldy, int newx, int newy)
    {
        int left   = Math.min(oldx, newx) + BrushRectLeft;
        int top    = Math.min(oldy, newy) + BrushRectTop;
        int right  = Math.max(oldx, newx) + BrushRectRight;
        int bottom = Math.max(oldy, newy) + BrushRectBottom;

        return new Rectangle(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Writes the drag rectangle into Dst and returns that same object.
     */
    public Rectangle getBrushDragRect(int oldx, int oldy, int newx, int newy, Rectangle Dst)
    {
        int left   = Math.min(oldx, newx) + BrushRectLeft;
        int top    = Math.min(oldy, newy) + BrushRectTop;
        int right  = Math.max(oldx, newx) + BrushRectRight;
        int bottom = Math.max(oldy, newy) + BrushRectBottom;

        Dst.setBounds(left, top, right - left + 1, bottom - top + 1);
        return Dst;
    }

    public
    Rectangle getCursorRect(int newx, int newy)
    {
        return new Rectangle(newx + CursorRectLeft,
                             newy + CursorRectTop,
                             CursorRectWidth,
                             CursorRectHeight);
    }

    public
    Rectangle getCursorRect(Point newPoint)
    {
        return new Rectangle(newPoint.x + CursorRectLeft,
                             newPoint.y + CursorRectTop,
                             CursorRectWidth,
                             CursorRectHeight);
    }

    /**
     * Scales only the offsets and the size, each rounded by adding 0.5 and casting; the point
     * itself is not scaled. The cast truncates toward zero, so Left -10 at scale 1.97 becomes
     * -19.7 + 0.5 = -19.2 and then -19.
     */
    public
    Rectangle getCursorRect(int newx, int newy, double newScale)
    {
        int ScaledCursorRectLeft   = (int)(CursorRectLeft   * newScale + 0.5);
        int ScaledCursorRectTop    = (int)(CursorRectTop    * newScale + 0.5);
        int ScaledCursorRectWidth  = (int)(CursorRectWidth  * newScale + 0.5);
        int ScaledCursorRectHeight = (int)(CursorRectHeight * newScale + 0.5);

        return new Rectangle(newx + ScaledCursorRectLeft,
                             newy + ScaledCursorRectTop,
                             ScaledCursorRectWidth,
                             ScaledCursorRectHeight);
    }

    public
    Rectangle getCursorRect(Point newPoint, double newScale)
    {
        int ScaledCursorRectLeft   = (int)(CursorRectLeft   * newScale + 0.5);
        int ScaledCursorRectTop    = (int)(CursorRectTop    * newScale + 0.5);
        int ScaledCursorRectWidth  = (int)(CursorRectWidth  * newScale + 0.5);
        int ScaledCursorRectHeight = (int)(CursorRectHeight * newScale + 0.5);

        return new Rectangle(newPoint.x + ScaledCursorRectLeft,
                             newPoint.y + ScaledCursorRectTop,
                             ScaledCursorRectWidth,
                             ScaledCursorRectHeight);
    }

    /**
     * Works like the brush drag rectangle but has no +1, then pads 5 on every side: left and top
     * move out by 5, and width and height grow by 10. Example: points (0,0) and (20,0) with
     * offsets -4 and 4 give (-9,-9,38,18).
     */
    public
    Rectangle getCursorDragRect(
    int oldx, int oldy,
    int newx, int newy)
    {
        int left   = Math.min(oldx, newx) + CursorRectLeft;
        int top    = Math.min(oldy, newy) + CursorRectTop;
        int right  = Math.max(oldx, newx) + CursorRectRight;
        int bottom = Math.max(oldy, newy) + CursorRectBottom;

        return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
    }

    public
    Rectangle getCursorDragRect(
    Point oldPoint,
    Point newPoint)
    {
        int left   = Math.min(oldPoint.x, newPoint.x) + CursorRectLeft;
        int top    = Math.min(oldPoint.y, newPoint.y) + CursorRectTop;
        int right  = Math.max(oldPoint.x, newPoint.x) + CursorRectRight;
        int bottom = Math.max(oldPoint.y, newPoint.y) + CursorRectBottom;

        return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
    }

    /**
     * Scales point plus offset together, so the points are taken in unscaled coordinates and the
     * result is in scaled ones. The 5-pixel padding is added after scaling, so it stays 5 at any
     * scale.
     */
    public
    Rectangle getCursorDragRect(
    int oldx, int oldy,
    int newx, int newy,
    double newScale)
    {
        int left   = (int)((Math.min(oldx, newx) + CursorRectLeft)  * newScale + 0.5);
        int top    = (int)((Math.min(oldy, newy) + CursorRectTop)   * newScale + 0.5);
        int right  = (int)((Math.max(oldx, newx) + CursorRectRight) * newScale + 0.5);
        int bottom = (int)((Math.max(oldy, newy) + CursorRectBottom)* newScale + 0.5);

        return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
    }

 /**
  * Works as the overload above, then adds the translation before the int cast, so the rounding
  * applies to the translated value.
  */
 public
 Rectangle getCursorDragRect(
 int oldx, int oldy,
 int newx, int newy,
 double newTranslateX, double newTranslateY,
 double newScale)
 {
     int left   = (int)((Math.min(oldx, newx) + CursorRectLeft)  * newScale + 0.5 + newTranslateX);
     int top    = (int)((Math.min(oldy, newy) + CursorRectTop)   * newScale + 0.5 + newTranslateY);
     int right  = (int)((Math.max(oldx, newx) + CursorRectRight) * newScale + 0.5 + newTranslateX);
     int bottom = (int)((Math.max(oldy, newy) + CursorRectBottom)* newScale + 0.5 + newTranslateY);

     return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
 }

    /**
     * Unlike the int overload with a scale, only the offsets are scaled here; the two points are
     * added as given, without scaling.
     */
    public
    Rectangle getCursorDragRect(Point oldPoint, Point newPoint, double newScale)
    {
        int left   = Math.min(oldPoint.x, newPoint.x) + (int)(CursorRectLeft * newScale + 0.5);
        int top    = Math.min(oldPoint.y, newPoint.y) + (int)(CursorRectTop * newScale + 0.5);
        int right  = Math.max(oldPoint.x, newPoint.x) + (int)(CursorRectRight * newScale + 0.5);
        int bottom = Math.max(oldPoint.y, newPoint.y) + (int)(CursorRectBottom * newScale + 0.5);

        return new Rectangle(left - 5, top - 5, right - left + 10, bottom - top + 10);
    }

    public
    abstract
    void drawCursor(int newx, int newy, Graphics2D newGraphics);

    public
    abstract
    void drawCursor(Point newPoint, Graphics2D newGraphics);

    public
    abstract
    void drawCursor(int newx, int newy, Graphics2D newGraphics, double newScale);

    public
    abstract
    void drawCursor(Point newPoint, Graphics2D newGraphics, double newScale);

    public
    abstract
    Brush getScaledInstance(double newScaleX, double newScaleY);
}
