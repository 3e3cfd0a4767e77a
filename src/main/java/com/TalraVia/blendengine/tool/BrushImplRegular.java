/*
 * Builds a soft elliptical brush from four clamped integers; all derived data is computed once, in
 * the constructor. The constructor draws the cursor oval into a scratch image to find its bounding
 * box. It then evaluates a radial alpha ramp over a square table to make BrushPoints, which are
 * centre offsets with an alpha. Above BRUSH_APROX_THRESHOLD it also uses getEdge's Bresenham
 * lines, from the shape's extremes and from eight transformed box points to the centre, to fill
 * nine directional sets in CrossPoints. drawCursor paints the same rotated, squashed oval in XOR
 * mode; getScaledInstance, writeXML and equals work only from the four parameters.
 */
package com.TalraVia.blendengine.tool;

import com.mivavik.awt.image.util.Images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a graphical brush. It holds information about its
 * shape, it's lookup table of corresponding BlendPoints as well as methods to
 * draw a graphical cursor.
 * <p>
 * <i>Note:</i> Strictly spoken it is not correct to refer to this class as an
 * 'immutable class', since it has some mutable members. However, the only way
 * to initialize these members is the constructor, so that they behave as
 * immutable variables in the usual sense from the outside.
 */
public class BrushImplRegular extends Brush implements Serializable
{
    /**
     * Fixed stream version for Java serialization; if it changes, brushes serialized under the old
     * value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -7652900626695526499L;

    /**
     * Tag name of the element that writeXML wraps around the four parameter elements.
     */
    private static final String BRUSHIMPLREG = "RegularBrush";
    /**
     * The size of the longer axis in pixels.
     */
    public final int Width;
    /**
     * The reduction of the shorter axis relative to the longer axis in
     * percent (%).
     */
    public final int Eccentricity;
    /**
     * The softness value (almost a percentage).
     */
    public final int Softness;
    /**
     * The rotation of the non-spherical shape in degrees (°).
     */
    public final int Rotation;
    /**
     * The side length (and x0 and y0 origin coordinates) of the quadratic
     * drawing rectangle of an oval.
     */
    protected final int CursorDrawRectPos, CursorDrawRectSize;
    // Constants.
    /**
     * The tolerance threshold up to which brush size the time-saving
     * approximation for constructing the lookup tables should be applied.
     */
    protected static final int BRUSH_APROX_THRESHOLD = 120;
    /**
     * The minimum brush size.
     */
    protected static final int BRUSHSIZE_MIN = 1;
    /**
     * The maximum brush size.
     */
    protected static final int BRUSHSIZE_MAX = 255;
    /**
     * The minimum brush eccentricity in percent (%).
     */
    protected static final int BRUSHSHAPE_MIN = 1;
    /**
     * The maximum brush eccentricity in percent (%).
     */
    protected static final int BRUSHSHAPE_MAX = 90;
    /**
     * The minimum brush softness.
     */
    protected static final double BRUSHGAMMA_MIN = 1.0;
    /**
     * The maximum brush softness.
     */
    protected static final double BRUSHGAMMA_MAX = 100.0;
    /**
     * The minimum brush rotation angle in degrees (°)
     */
    protected static final int BRUSHROTATION_MIN = 0;
    /**
     * The maximum brush rotation angle in degrees (°)
     */
    protected static final int BRUSHROTATION_MAX = 359;
    /**
     * An epsilon value.
     */
    protected static final double EPSI = 0.04;
    /**
     * The eccentricity in a more useful floating point value of the same
     * meaning.
     */
    protected final double dEccentricity;
    /**
     * The rotation of the shape in radians, reduced to the range below 180
     * degrees.
     */
    protected final double dRotation;

    /**
     * Constructor. Instantiates an immutable Brush object and calculates all
     * lookup tables.
     *
     * @param newWidth Width of the brush.
     * @param newEccentricity Eccentricity of the brush in percent (%).
     * @param newSoftness Softness of the brush.
     * @param newRotation Angle of the optional non-spherical shape in degrees
     * (°).
     */
    BrushImplRegular(int newWidth, int newEccentricity, int newSoftness,
            int newRotation)
    {

        // Each parameter is clamped into its range rather than rejected, so any int is accepted: a
        // width of 300 becomes 255, and a width of 0 or -5 becomes 1. These four clamped values
        // are all that equals, writeXML and getScaledInstance use.
        Width = Math.min(Math.max(newWidth, BRUSHSIZE_MIN), BRUSHSIZE_MAX);
        // Eccentricity is held to 1..90 percent, so the short axis keeps at least a tenth of the
        // long one and Beta below stays positive; at 90 it is Alpha * 0.1.
        Eccentricity = Math.min(Math.max(newEccentricity, BRUSHSHAPE_MIN),
                BRUSHSHAPE_MAX);
        // The softness bounds are doubles, so they are cast for the clamp; the stored result is an
        // integer in 1..100.
        Softness = Math.min(Math.max(newSoftness, (int) BRUSHGAMMA_MIN),
                (int) BRUSHGAMMA_MAX);
        // Rotation is clamped, not wrapped: 360 becomes 359 and -10 becomes 0.
        Rotation = Math.min(Math.max(newRotation, BRUSHROTATION_MIN),
                BRUSHROTATION_MAX);

        // The same clamped angle as Rotation, recomputed here only to derive dRotation.
        int FullRotation = Math.min(Math.max(newRotation, BRUSHROTATION_MIN),
                BRUSHROTATION_MAX);
        // At the minimum eccentricity of 1 the angle is ignored, so such brushes are sampled and
        // drawn with no rotation at all.
        if (Eccentricity == 1)
        {
            dRotation = 0.0;
        } else
        {
            // An ellipse looks the same after a half turn, so angles of 180 and above are folded
            // back by 180 degrees; 270 gives the radians of 90, about 1.5708, and 359 gives those
            // of 179.
            if (FullRotation > 179)
            {
                dRotation = Math.toRadians(FullRotation - 180);
            } else
            {
                dRotation = Math.toRadians(FullRotation);
            }
        }
        // Percent to fraction, e.g. 40 becomes 0.4; 1 - dEccentricity is the vertical squash used
        // in every transform and in Beta.
        dEccentricity = Eccentricity / 100.0;

        // Integer half of the width, so Width 51 gives 25 and the oval square spans -25 to 26
        // around the drawing origin, while Width 50 gives -25 to 25.
        CursorDrawRectPos = Width / 2;
        // The outline is drawn as a circle of diameter Width before the y squash, so Width is the
        // length of the long axis.
        CursorDrawRectSize = Width;
        // Exponent of the radial alpha falloff; 1 means a hard edge.
        double dSoftness = Math.pow(BRUSHGAMMA_MAX,
                ((BRUSHGAMMA_MAX - Softness) / BRUSHGAMMA_MAX));
        // The lookup table covers the area where the alpha value exceeds
        // this fraction of its maximum.
        double Accuracy = 0.02;
        // Scale factor of the radial falloff.
        double k = Math.pow(24, 1 / dSoftness);
        // Size is the diameter at which the ramp z falls to Accuracy: z = 0.02 when (k *
        // r1)^dSoftness = 0.98 / 0.02 = 49, so r1 = 49^(1/dSoftness) / k half-widths. Softness 100
        // (dSoftness 1, k 24) with Width 51 gives ceil(51 * 49) / 24 = 2499 / 24, truncated to
        // 104. Softness 50 (dSoftness 10) gives about 76 / 1.374, which is 55.
        int Size = (int) (Math.ceil(Width * Math.pow((1 - Accuracy) / Accuracy,
                1 / dSoftness)) / k);
        // Integer table centre; BrushPoint offsets and the drawing origin are measured from (x0,
        // y0): 52 for Size 104 and 27 for Size 55.
        int x0 = Size / 2;
        int y0 = Size / 2;
        // Floating centre for the ramp; for odd sizes it lies half a cell right of and below x0,
        // y0 (27.5 against 27 for Size 55).
        double X0 = Size / 2.0;
        double Y0 = Size / 2.0;
        // Semi-axes in pixels: Width 51 with Eccentricity 40 gives Alpha 25.5 and Beta 15.3.
        double Alpha = Width / 2.0;
        double Beta = Alpha * (1 - dEccentricity);
        // Indexed [X][Y], column first, unlike the row-major preview bytes; cells stay null where
        // the alpha ends up zero.
        BrushPoint BrushLookup[][] = new BrushPoint[Size][Size];

        // Scratch image of the table size; the code below reads and writes its bytes as one byte
        // per pixel with a row length of Size, and the cast that follows fails if the buffer is
        // not byte-based.
        BufferedImage Preview = Images.getImage(Size, Size, Color.WHITE, Images.COLOR_MODEL_M);
        WritableRaster PreviewRaster = Preview.getRaster();
        DataBufferByte PreviewByteBuffer = (DataBufferByte) PreviewRaster.
                getDataBuffer();
        // Bank 0 is the image's own pixel storage, so the outline drawn through Graphics2D below
        // can be read straight from this array.
        byte PreviewData[] = PreviewByteBuffer.getData(0);

        // This context draws the same transform and oval as drawCursor, so the cursor rectangle
        // found from it matches the cursor that is later painted.
        Graphics2D newGraphics = (Graphics2D) Preview.getGraphics();
        // Fill the background white.
        newGraphics.setColor(java.awt.Color.white);
        // Clears the whole image so that only pixels hit by the outline differ from the background
        // when the bytes are read.
        newGraphics.fillRect(0, 0, Preview.getWidth(), Preview.getHeight());
        // Draw the cursor outline, which serves as mask for the cursor
        // rectangle.
        newGraphics.setColor(Color.black);
        // Same order as drawCursor: move to the table centre, rotate, then squash y, turning the
        // circle of diameter Width into the rotated ellipse with axes Width and Width * (1 -
        // dEccentricity).
        newGraphics.translate(x0, y0);
        newGraphics.rotate(dRotation);
        newGraphics.scale(1, 1 - dEccentricity);

        // The outline is drawn but not filled, so the box found from it bounds the visible cursor
        // line.
        newGraphics.drawOval(-CursorDrawRectPos, -CursorDrawRectPos,
                CursorDrawRectSize, CursorDrawRectSize);

        // Minima start at Size and maxima at 0, so the first qualifying cell sets both ends; the
        // brush rectangle below starts the same way.
        CursorRectLeft = Size;
        CursorRectRight = 0;
        CursorRectTop = Size;
        CursorRectBottom = 0;
        BrushRectLeft = Size;
        BrushRectRight = 0;
        BrushRectTop = Size;
        BrushRectBottom = 0;

        // Every BrushPoint with nonzero alpha, in row-major scan order; it becomes BrushPoints.
        ArrayList<BrushPoint> Centre = new ArrayList<BrushPoint>();
        // Extreme row and column seen so far, starting at the centre, so a cell becomes an extreme
        // only if it lies at or beyond the centre in that direction.
        int t = y0,
         r = x0,
         b = y0,
         l = x0;
        // T, B1, L and R end up holding all nonzero cells on the topmost row, bottom row, leftmost
        // column and rightmost column; ties are appended and a new extreme clears the list.
        ArrayList<BrushPoint> T = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> B1 = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> L = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> R = new ArrayList<BrushPoint>();
        //-------------------------------------------------------------------
        // Compute a smooth elliptic alpha ramp for the blend points of the
        // lookup table, together with the cursor and brush rectangles and
        // the outermost points of the shape.
        int Y = 0;
        // Visits every cell row by row, Y outer and X inner, which is also the byte order index Y
        // * Size + X expects.
        while (Y < Size)
        {
            int X = 0;
            while (X < Size)
            {
                // Rotates the offset from the floating centre by -dRotation and divides by the
                // semi-axes. This undoes the drawing transform, so a point on the nominal outline
                // gives r1 = 1.
                double Xp = ((X - X0) * Math.cos(dRotation) +
                        (Y - Y0) * Math.sin(dRotation)) / Alpha;
                // The short axis is divided by Beta, so for Eccentricity 40 a cell 15.3 pixels off
                // centre across the shape counts as far out as one 25.5 pixels along it.
                double Yp = (- (X - X0) * Math.sin(dRotation) +
                        (Y - Y0) * Math.cos(dRotation)) / Beta;
                // Normalised elliptic radius: 0 at the centre, 1 on the nominal outline, 2 at
                // twice the semi-axis distance.
                double r1 = Math.sqrt(Xp * Xp + Yp * Yp);
                // k is 24^(1/dSoftness), so at r1 = 1 this is 24 and z is 1/25 for every softness,
                // which gives an alpha of 10 on the nominal outline; a larger dSoftness makes rg
                // grow faster around that radius.
                double rg = Math.pow(k * r1, dSoftness);
                // z falls from 1 at the centre toward 0 but never reaches it, which is why the
                // table is cut at Size and the small values are dropped below.
                double z = 1 / (1 + rg);
                // Row-major byte index; the lookup table itself is addressed [X][Y].
                int index = Y * Size + X;
                // Original value as temporarily stored cursor mask.
                int cvalue = PreviewData[index];
                // Here the new alpha value.
                int value = (int) (z * 256);
                // z at or very near 1 gives 256, which does not fit the 0..255 alpha range, so it
                // is capped.
                if (value == 256)
                {
                    value = 255;
                }
                // Throw away close to zero entries.
                if (value <= 4)
                {
                    // Alphas of 1 to 4, that is z below 5/256, count as empty: such cells get no
                    // BrushPoint and do not widen the brush rectangle.
                    value = 0;
                }
                // dSoftness is exactly 1 only for Softness 100, because 100^0 is exactly 1.0; then
                // every alpha becomes either 255 or 0.
                if (dSoftness == 1)
                {
                    // The split is at 128, so a ramp value of 129 becomes 255 and 128 becomes 0.
                    if (value > 128)
                    {
                        value = 255;
                    } else
                    {
                        value = 0;
                    }
                }
                // The preview byte is overwritten with the inverted alpha only after the outline
                // value was read from it, so the read must stay before this write; full alpha
                // stores 0 and empty stores 255.
                PreviewData[index] = (byte) (255 - value);
                // A zero byte is taken as a cell the black outline touched; its bounding box is
                // the cursor rectangle, whatever the alpha there.
                if (cvalue == 0)
                {
                    CursorRectLeft = Math.min(CursorRectLeft, X);
                    CursorRectRight = Math.max(CursorRectRight, X);
                    CursorRectTop = Math.min(CursorRectTop, Y);
                    CursorRectBottom = Math.max(CursorRectBottom, Y);
                }
                // Only cells with nonzero alpha enter the brush rectangle, the lookup table and
                // the point lists.
                if (value > 0)
                {
                    BrushRectLeft = Math.min(BrushRectLeft, X);
                    BrushRectRight = Math.max(BrushRectRight, X);
                    BrushRectTop = Math.min(BrushRectTop, Y);
                    BrushRectBottom = Math.max(BrushRectBottom, Y);

                    // BrushPoints hold offsets from the integer centre: cell (60, 40) with x0 = y0
                    // = 52 becomes (8, -12). The table still keeps the point at its absolute cell.
                    int offsetx = X - x0;
                    int offsety = Y - y0;
                    BrushPoint BlendPoint = new BrushPoint(offsetx, offsety,
                            value);
                    BrushLookup[X][Y] = BlendPoint;
                    // Row-major order means BrushPoints runs from the top row down, each row from
                    // left to right.
                    Centre.add(BlendPoint);

                    // Smaller Y is higher up; a new topmost row restarts the list, and an equal
                    // row adds to it.
                    if (Y < t)
                    {
                        t = Y;
                        T.clear();
                        T.add(BlendPoint);
                    } else if (Y == t)
                    {
                        T.add(BlendPoint);
                    }
                    // Since rows are scanned top to bottom, L ends with every nonzero cell of the
                    // leftmost column, in top-to-bottom order.
                    if (X < l)
                    {
                        l = X;
                        L.clear();
                        L.add(BlendPoint);
                    } else if (X == l)
                    {
                        L.add(BlendPoint);
                    }
                    // Each lower row replaces the list, so B1 ends as the whole bottom row, left
                    // to right.
                    if (Y > b)
                    {
                        b = Y;
                        B1.clear();
                        B1.add(BlendPoint);
                    } else if (Y == b)
                    {
                        B1.add(BlendPoint);
                    }
                    // As with L, R collects the rightmost column top to bottom; a new maximum X
                    // discards the column gathered so far.
                    if (X > r)
                    {
                        r = X;
                        R.clear();
                        R.add(BlendPoint);
                    } else if (X == r)
                    {
                        R.add(BlendPoint);
                    }
                } else
                {
                    // An explicit null marks a zero-alpha cell; getEdge tests for it, as do the
                    // neighbour checks in the eight loops over the transformed scan lines.
                    BrushLookup[X][Y] = null;
                }
                // X and Y are not used after the loops; the extremes live in t, l, b, r and their
                // lists.
                X++;
            }
            Y++;
        }
        //-------------------------------------------------------------------
        // Create lists of points in every of the 9 cross sections.
        // First Index: 0, 1, 2 = column 1, 2, 3 (left, center, right)
        // Second Index: 0, 1, 2 = row 1, 2, 3 (top, center, bottom)
        ArrayList<BrushPoint> CCentre = new ArrayList<BrushPoint>();
        // Like CCentre above, these lists are filled only when Width exceeds
        // BRUSH_APROX_THRESHOLD; each contains check below keeps them free of duplicates by
        // equals, at the cost of a linear search per insert.
        ArrayList<BrushPoint> CUp = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CUpRight = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CRight = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CDownRight = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CDown = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CDownLeft = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CLeft = new ArrayList<BrushPoint>();
        ArrayList<BrushPoint> CUpLeft = new ArrayList<BrushPoint>();
        //-------------------------------------------------------------------
        BrushPoints = new BrushPoint[Centre.size()];
        // BrushPoints gets every nonzero cell in scan order, whichever branch follows.
        Centre.toArray(BrushPoints);
        // For small brush sizes use the complete set of blend points in
        // every cross section as time saving approximation.
        if (Width <= BRUSH_APROX_THRESHOLD)
        {
            // The test uses the clamped Width, not the table Size. At Width 120 or less all nine
            // entries refer to one and the same BrushPoints array, so a change made through one
            // entry is seen through every other.
            CrossPoints[1][1] = BrushPoints;
            CrossPoints[1][0] = BrushPoints;
            CrossPoints[2][0] = BrushPoints;
            CrossPoints[2][1] = BrushPoints;
            CrossPoints[2][2] = BrushPoints;
            CrossPoints[1][2] = BrushPoints;
            CrossPoints[0][2] = BrushPoints;
            CrossPoints[0][1] = BrushPoints;
            CrossPoints[0][0] = BrushPoints;
        } else
        {
            // Scan lines from the extreme boundary points to the center.
            BrushPoint TopPoint = T.get(T.size() / 2);
            // The middle element of each extreme list, e.g. index 2 of five, stands for that side.
            // It must be read before getEdge below clears the same list.
            BrushPoint BottomPoint = B1.get(B1.size() / 2);
            BrushPoint LeftPoint = L.get(L.size() / 2);
            BrushPoint RightPoint = R.get(R.size() / 2);
            // BrushPoint holds offsets, so adding x0 and y0 turns the extreme point back into
            // table coordinates. getEdge then replaces T with the cells on the line from there to
            // the centre, start excluded and centre included, now given in table coordinates
            // rather than offsets.
            getEdge(x0 + TopPoint.x, y0 + TopPoint.y, x0, y0, x0, y0,
                    BrushLookup, T);
            // Likewise B1 becomes the line from the middle bottom cell up to the centre.
            getEdge(x0 + BottomPoint.x, y0 + BottomPoint.y, x0, y0, x0, y0,
                    BrushLookup, B1);
            // L becomes the line from the middle leftmost cell across to the centre.
            getEdge(x0 + LeftPoint.x, y0 + LeftPoint.y, x0, y0, x0, y0,
                    BrushLookup, L);
            // R becomes the line from the middle rightmost cell to the centre; all four lists now
            // index BrushLookup directly.
            getEdge(x0 + RightPoint.x, y0 + RightPoint.y, x0, y0, x0, y0,
                    BrushLookup, R);
            // Transform the corners and edge midpoints of the lookup table
            // according to the shape's eccentricity and rotation.
            AffineTransform Trans = AffineTransform.getTranslateInstance( -x0,
                    y0);
            // AffineTransform concatenates, so a point first gets translate(x0, -y0), then the
            // scale, then translate(-x0, y0). x is unchanged and y becomes (y - y0) * (1 -
            // dEccentricity) + y0, a vertical squash about the centre row: with y0 = 100 and
            // dEccentricity 0.4, y = 0 maps to 40.
            Trans.scale(1, 1 - dEccentricity);
            Trans.translate(x0, - y0);
            // Trans1 then rotates about the table centre by dRotation, the same angle used for the
            // drawn outline, so the reference points follow the shape's orientation.
            AffineTransform Trans1 = AffineTransform.getRotateInstance(
                    dRotation, x0, y0);
            // Top edge midpoint; with the numbers above and dRotation 0 it ends at (100, 40).
            Point2D.Double Top = new Point2D.Double(x0, 0);
            Trans.transform(Top, Top);
            Trans1.transform(Top, Top);
            // Each point is transformed in place, first by Trans and then by Trans1; swapping the
            // two would rotate before squashing and give other points.
            Point2D.Double TopRight = new Point2D.Double(Size - 1, 0);
            Trans.transform(TopRight, TopRight);
            Trans1.transform(TopRight, TopRight);
            Point2D.Double Right = new Point2D.Double(Size - 1, y0);
            Trans.transform(Right, Right);
            Trans1.transform(Right, Right);
            // With y0 = 100, factor 0.6 and no rotation, the corner (199, 199) maps to y = 99 *
            // 0.6 + 100 = 159.4.
            Point2D.Double BottomRight = new Point2D.Double(Size - 1, Size - 1);
            Trans.transform(BottomRight, BottomRight);
            Trans1.transform(BottomRight, BottomRight);
            Point2D.Double Bottom = new Point2D.Double(x0, Size - 1);
            Trans.transform(Bottom, Bottom);
            Trans1.transform(Bottom, Bottom);
            Point2D.Double BottomLeft = new Point2D.Double(0, Size - 1);
            Trans.transform(BottomLeft, BottomLeft);
            Trans1.transform(BottomLeft, BottomLeft);
            // Points on the centre row, such as this left midpoint, keep their y under the squash
            // and move only through the rotation.
            Point2D.Double Left = new Point2D.Double(0, y0);
            Trans.transform(Left, Left);
            Trans1.transform(Left, Left);
            // Under the same example the corner (0, 0) becomes (0, 40) before rotation.
            Point2D.Double TopLeft = new Point2D.Double(0, 0);
            Trans.transform(TopLeft, TopLeft);
            Trans1.transform(TopLeft, TopLeft);
            // Instantiate array lists for the 8 sections.
            ArrayList<BrushPoint> TopList = new ArrayList<BrushPoint>();
            // Each of these eight lists receives the cells along one line from a transformed point
            // to the centre.
            ArrayList<BrushPoint> TopRightList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> RightList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> BottomRightList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> BottomList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> BottomLeftList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> LeftList = new ArrayList<BrushPoint>();
            ArrayList<BrushPoint> TopLeftList = new ArrayList<BrushPoint>();

            // Fill the section lists by scanning lines from the transformed
            // points to the center of the shape.
            getEdge((int) (Top.x + 0.5), (int) (Top.y + 0.5), x0, y0, x0, y0,
                    BrushLookup, TopList);
            // Adding 0.5 before the cast rounds non-negative coordinates to the nearest cell;
            // negative ones are truncated toward zero. Cells outside 0..Size-1 are skipped by
            // getEdge as the line is walked, so the start may lie off the table.
            getEdge((int) (TopRight.x + 0.5), (int) (TopRight.y + 0.5),
                    x0, y0, x0, y0, BrushLookup, TopRightList);
            // Right midpoint line; in the unrotated case it is a horizontal run along row y0 into
            // the centre.
            getEdge((int) (Right.x + 0.5), (int) (Right.y + 0.5), x0, y0,
                    x0, y0, BrushLookup, RightList);
            getEdge((int) (BottomRight.x + 0.5), (int) (BottomRight.y + 0.5),
                    x0, y0, x0, y0, BrushLookup, BottomRightList);
            // Bottom midpoint line; with no rotation it runs straight up column x0 from the
            // squashed bottom edge.
            getEdge((int) (Bottom.x + 0.5), (int) (Bottom.y + 0.5), x0, y0,
                    x0, y0, BrushLookup, BottomList);
            getEdge((int) (BottomLeft.x + 0.5), (int) (BottomLeft.y + 0.5),
                    x0, y0, x0, y0, BrushLookup, BottomLeftList);
            // Left midpoint line, mirroring the right one about the centre.
            getEdge((int) (Left.x + 0.5), (int) (Left.y + 0.5), x0, y0, x0,
                    y0, BrushLookup, LeftList);
            // Top-left corner line; the corner lines run diagonally in the unrotated case, and
            // getEdge then steps x and y together.
            getEdge((int) (TopLeft.x + 0.5), (int) (TopLeft.y + 0.5), x0, y0,
                    x0, y0, BrushLookup, TopLeftList);
            // Fill in the list of BrushPoints of all 9 cross section now.
            // Do that by filling in the points of every single scanning line
            // In its concerning cross sections.
            for (BrushPoint Index : T)
            {
                // Each cell of the top scan line is given in table coordinates and is looked up
                // again to fetch the stored BrushPoint with centre offsets. It goes into every
                // section except CDown.
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                // Each corner section also gets one 4-neighbour of the line cell: below it for
                // CUpRight and CUpLeft, left of it for CDownRight, right of it for CDownLeft. That
                // neighbour may be a null cell; contains lets at most one null into a list, and
                // the remove(null) calls after all loops take it out.
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // Right scan line: every section except CLeft. The neighbours are the left cell for
            // CUpRight and CDownRight, the cell above for CDownLeft and the cell below for
            // CUpLeft, again unchecked for null.
            for (BrushPoint Index : R)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }

                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // Bottom scan line: every section except CUp. The neighbours are left for CUpRight,
            // above for CDownRight and CDownLeft, and right for CUpLeft.
            for (BrushPoint Index : B1)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }

                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // Left scan line: every section except CRight. The neighbours are below for CUpRight,
            // above for CDownRight, and right for CDownLeft and CUpLeft.
            for (BrushPoint Index : L)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // The eight transformed scan lines feed all five of CCentre, CUp, CRight, CLeft and
            // CDown. They add a corner neighbour only when that cell is not null, so these loops
            // never put a null into a list.
            for (BrushPoint Index : TopList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                // The neighbour pattern matches the top scan line: below, left, right, below for
                // CUpRight, CDownRight, CDownLeft and CUpLeft.
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // The top-right line uses the same neighbour pattern as the top line.
            for (BrushPoint Index : TopRightList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // The right midpoint line uses the right-line pattern: left, left, above, below.
            for (BrushPoint Index : RightList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // The bottom-right line shares the right-line pattern.
            for (BrushPoint Index : BottomRightList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CDownRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y + 1]);
                }
            }

            // The bottom midpoint line uses the bottom-line pattern: left, above, above, right.
            for (BrushPoint Index : BottomList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // The bottom-left line shares the bottom-line pattern.
            for (BrushPoint Index : BottomLeftList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x - 1][Index.y] != null &&
                        !CUpRight.contains(BrushLookup[Index.x - 1][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x - 1][Index.y]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // The left midpoint line uses the left-line pattern: below, above, right, right.
            for (BrushPoint Index : LeftList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // The top-left line shares the left-line pattern and is the last list merged, so later
            // points land at the end of each section.
            for (BrushPoint Index : TopLeftList)
            {
                if (!CCentre.contains(BrushLookup[Index.x][Index.y]))
                {
                    CCentre.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CUp.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUp.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CDown.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDown.add(BrushLookup[Index.x][Index.y]);
                }
                if (!CLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CLeft.add(BrushLookup[Index.x][Index.y]);
                }
                // Combine with corners - very important!
                if (!CUpRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y + 1] != null &&
                        !CUpRight.contains(BrushLookup[Index.x][Index.y + 1]))
                {
                    CUpRight.add(BrushLookup[Index.x][Index.y + 1]);
                }
                if (!CDownRight.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x][Index.y - 1] != null &&
                        !CDownRight.contains(BrushLookup[Index.x][Index.y - 1]))
                {
                    CDownRight.add(BrushLookup[Index.x][Index.y - 1]);
                }
                if (!CDownLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CDownLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CDownLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
                if (!CUpLeft.contains(BrushLookup[Index.x][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x][Index.y]);
                }
                if (BrushLookup[Index.x + 1][Index.y] != null &&
                        !CUpLeft.contains(BrushLookup[Index.x + 1][Index.y]))
                {
                    CUpLeft.add(BrushLookup[Index.x + 1][Index.y]);
                }
            }

            // Drop empty neighbour entries from the corner sections.
            CUpRight.remove(null);
            // ArrayList.remove(Object) drops only the first match, which is enough because the
            // contains checks let at most one null into each corner list; only the T, R, B1 and L
            // loops can add one.
            CDownRight.remove(null);
            CDownLeft.remove(null);
            CUpLeft.remove(null);
            // Set up the Brush list array.
            // First Index: 0, 1, 2 = column 1, 2, 3 (left, center, right)
            // Second Index: 0, 1, 2 = row 1, 2, 3 (top, center, bottom)
            CrossPoints[1][1] = new BrushPoint[CCentre.size()];
            // Arrays are sized from the lists and filled in insertion order; the index pairs are
            // [column][row], so [2][0] is the upper-right section and [0][2] the lower-left.
            CCentre.toArray(CrossPoints[1][1]);
            CrossPoints[1][0] = new BrushPoint[CUp.size()];
            CUp.toArray(CrossPoints[1][0]);
            // CUpRight is copied only after its null was removed, so the array length counts real
            // points only.
            CrossPoints[2][0] = new BrushPoint[CUpRight.size()];
            CUpRight.toArray(CrossPoints[2][0]);
            CrossPoints[2][1] = new BrushPoint[CRight.size()];
            CRight.toArray(CrossPoints[2][1]);
            CrossPoints[2][2] = new BrushPoint[CDownRight.size()];
            CDownRight.toArray(CrossPoints[2][2]);
            CrossPoints[1][2] = new BrushPoint[CDown.size()];
            CDown.toArray(CrossPoints[1][2]);
            CrossPoints[0][2] = new BrushPoint[CDownLeft.size()];
            CDownLeft.toArray(CrossPoints[0][2]);
            CrossPoints[0][1] = new BrushPoint[CLeft.size()];
            CLeft.toArray(CrossPoints[0][1]);
            CrossPoints[0][0] = new BrushPoint[CUpLeft.size()];
            CUpLeft.toArray(CrossPoints[0][0]);
        }

        //-------------------------------------------------------------------
        // Merge the brush and cursor rectangles and make their positions
        // relative to the brush center.
        BrushRectLeft = Math.min(BrushRectLeft, CursorRectLeft);
        // The brush rectangle is widened to also contain the cursor outline box, so it covers both
        // the painted alpha and the drawn cursor.
        BrushRectRight = Math.max(BrushRectRight, CursorRectRight);
        BrushRectTop = Math.min(BrushRectTop, CursorRectTop);
        BrushRectBottom = Math.max(BrushRectBottom, CursorRectBottom);

        // Widths and heights are inclusive cell counts, e.g. left 10 and right 90 give 81; the
        // shift below does not change them, since both ends move by the same amount.
        BrushRectWidth = (BrushRectRight - BrushRectLeft + 1);
        BrushRectHeight = (BrushRectBottom - BrushRectTop + 1);

        // Makes the brush rectangle centre-relative, matching the BrushPoint offsets: with x0 =
        // 52, left 10 becomes -42 and right 94 becomes 42.
        BrushRectLeft = BrushRectLeft - x0;
        BrushRectRight = BrushRectRight - x0;
        BrushRectTop = BrushRectTop - y0;
        BrushRectBottom = BrushRectBottom - y0;

        // The cursor rectangle gets the same inclusive size and shift; it is not widened by the
        // brush rectangle, so it can be the smaller of the two.
        CursorRectWidth = (CursorRectRight - CursorRectLeft + 1);
        CursorRectHeight = (CursorRectBottom - CursorRectTop + 1);

        CursorRectLeft = CursorRectLeft - x0;
        CursorRectRight = CursorRectRight - x0;
        CursorRectTop = CursorRectTop - y0;
        CursorRectBottom = CursorRectBottom - y0;
    }

    /**
     * Collects the BrushPoints with nonzero alpha along a Bresenham line
     * through the brush lookup table. The start point itself is only
     * included if it equals the end point.
     *
     * @param x0 The X start coordinate of the line.
     * @param y0 The Y start coordinate of the line.
     * @param x1 The X end coordinate of the line.
     * @param y1 The Y end coordinate of the line.
     * @param X Unused.
     * @param Y Unused.
     * @param BrushLookup the source indexed brush array.
     * @param Dst The destination list, cleared before it is filled.
     */
    protected void getEdge(int x0, int y0, int x1, int y1, int X, int Y,
            BrushPoint[][] BrushLookup, ArrayList<BrushPoint> Dst)
    {
        // Side length taken from the first column; the table is square, so the same bound checks
        // both X and Y.
        int s = BrushLookup[0].length;
        // Dst is cleared first, so a caller may pass the list its start point came from, as the
        // constructor does with T, B1, L and R, as long as the coordinates were read beforehand.
        Dst.clear();
        // A line of one cell would never enter the stepping loops, so that cell is handled here.
        if (x0 == x1 && y0 == y1)
        {
            // Trivial case pixel-point.
            if (x0 >= 0 && x0 < s && y0 >= 0 && y0 < s &&
                    BrushLookup[x0][y0] != null && BrushLookup[x0][y0].a > 0)
            {
                // Points are built from table indices, not centre offsets, together with the
                // stored alpha; callers use them to index BrushLookup again.
                Dst.add(new BrushPoint(x0, y0, BrushLookup[x0][y0].a));
            }
        } else
        {
            int sx, sy;
            int f, dx, dy;

            // The code works with absolute deltas plus a step of +1 or -1 on each axis, so two
            // loops cover every direction.
            dy = y1 - y0;
            if (dy < 0)
            {
                dy = -dy;
                sy = -1;
            } else
            {
                sy = 1;
            }
            dx = x1 - x0;
            if (dx < 0)
            {
                dx = -dx;
                sx = -1;
            } else
            {
                sx = 1;
            }
            // Doubling the deltas keeps the error term integral; dx >> 1 of the doubled value
            // equals the original dx.
            dy <<= 1;
            dx <<= 1;
            // x drives the loop when the line is flatter than 45 degrees; a diagonal with equal
            // deltas takes the y branch.
            if (dx > dy)
            {
                // From (3, 0) to (0, 0): dx is 6 and dy 0, f starts at -3, y never steps, and the
                // loop adds (2, 0), (1, 0) and (0, 0), but never the start cell.
                f = dy - (dx >> 1);
                while (x0 != x1)
                {
                    // A non-negative error means the ideal line has drifted half a cell, so y
                    // steps once and the error is pulled back by the doubled dx.
                    if (f >= 0)
                    {
                        y0 += sy;
                        f -= dx;
                    }
                    x0 += sx;
                    f += dy;
                    // Each visited cell is checked against the table bounds and skipped when null
                    // or zero alpha, so the result can have gaps and may even be empty.
                    if (x0 >= 0 && x0 < s && y0 >= 0 && y0 < s &&
                            BrushLookup[x0][y0] != null &&
                            BrushLookup[x0][y0].a > 0)
                    {
                        Dst.add(new BrushPoint(x0, y0, BrushLookup[x0][y0].a));
                    }
                }
            } else
            {
                // Steep case, mirrored: from (1, 4) to (0, 0) the doubled deltas are 2 and 8, f
                // starts at -2, and the cells added are (1, 3), (0, 2), (0, 1) and (0, 0).
                f = dx - (dy >> 1);
                // The loop ends when y reaches y1; the error term brings x to x1 on the same step.
                while (y0 != y1)
                {
                    if (f >= 0)
                    {
                        x0 += sx;
                        f -= dy;
                    }
                    y0 += sy;
                    f += dx;
                    if (x0 >= 0 && x0 < s && y0 >= 0 && y0 < s &&
                            BrushLookup[x0][y0] != null &&
                            BrushLookup[x0][y0].a > 0)
                    {
                        Dst.add(new BrushPoint(x0, y0, BrushLookup[x0][y0].a));
                    }
                }
            }
        }
    }

    /**
     * Draws the cursor outline centred on (newx, newy) in XOR mode against white, so drawing it
     * again at the same place restores the pixels beneath. The transform and paint mode stay
     * changed on newGraphics after the call, so a caller that reuses it must save and restore them
     * or pass a copy.
     */
    @Override
    public final void drawCursor(int newx, int newy, Graphics2D newGraphics)
    {
        newGraphics.setXORMode(Color.white);
        newGraphics.translate(newx, newy);
        newGraphics.rotate(dRotation);
        // The squash comes after the rotation on the context, so it acts first on the oval's own
        // coordinates, as in the constructor's outline.
        newGraphics.scale(1, 1 - dEccentricity);
        newGraphics.drawOval(- CursorDrawRectPos, - CursorDrawRectPos,
                CursorDrawRectSize, CursorDrawRectSize);
    }

    /**
     * Same as the int version, taking the centre from a Point; newGraphics is left rotated, scaled
     * and in XOR mode as well.
     */
    @Override
    public final void drawCursor(Point newPoint, Graphics2D newGraphics)
    {
        newGraphics.setXORMode(Color.white);
        newGraphics.translate(newPoint.x, newPoint.y);
        newGraphics.rotate(dRotation);
        newGraphics.scale(1, 1 - dEccentricity);
        newGraphics.drawOval(- CursorDrawRectPos, - CursorDrawRectPos,
                CursorDrawRectSize, CursorDrawRectSize);
    }

    /**
     * Scales the square's offset and size separately, with rounding: Width 51 at scale 1.5 gives
     * an offset of 38 (from 37.5) and a size of 77 (from 76.5). The squash and the angle stay as
     * they are.
     */
    @Override
    public final void drawCursor(int newx, int newy, Graphics2D newGraphics,
            double newScale)
    {
        int ScaledCursorDrawRectPos = (int) (CursorDrawRectPos * newScale + 0.5);
        int ScaledCursorDrawRectSize = (int) (CursorDrawRectSize * newScale + 0.5);
        newGraphics.setXORMode(Color.white);
        newGraphics.translate(newx, newy);
        newGraphics.rotate(dRotation);
        newGraphics.scale(1, 1 - dEccentricity);
        newGraphics.drawOval(- ScaledCursorDrawRectPos, - ScaledCursorDrawRectPos,
                ScaledCursorDrawRectSize, ScaledCursorDrawRectSize);
    }

    /**
     * Point variant of the scaled cursor, with the same rounding and the same lasting change to
     * newGraphics.
     */
    @Override
    public final void drawCursor(Point newPoint, Graphics2D newGraphics,
            double newScale)
    {
        int ScaledCursorDrawRectPos = (int) (CursorDrawRectPos * newScale + 0.5);
        int ScaledCursorDrawRectSize = (int) (CursorDrawRectSize * newScale + 0.5);
        newGraphics.setXORMode(Color.white);
        newGraphics.translate(newPoint.x, newPoint.y);
        newGraphics.rotate(dRotation);
        newGraphics.scale(1, 1 - dEccentricity);
        newGraphics.drawOval(- ScaledCursorDrawRectPos, - ScaledCursorDrawRectPos,
                ScaledCursorDrawRectSize, ScaledCursorDrawRectSize);
    }

    /**
     * The new width is the current width times the mean of both scale factors, truncated and then
     * clamped again by the constructor. Width 40 with scales 2 and 3 gives 100; Width 200 at scale
     * 2 gives 400, stored as 255. The full constructor work runs again for the new brush.
     */
    @Override
    public Brush getScaledInstance(double newScalex, double newScaley)
    {
        return new BrushImplRegular((int) (Width * ((newScalex + newScaley) /
                2.0)), Eccentricity, Softness, Rotation);
    }

    /**
     * Writes the four clamped parameters as decimal text children of one RegularBrush element.
     * Derived values such as dRotation or the tables are not written; they follow from these four.
     */
    @Override
    public void writeXML(Document newDoc, Element newParent)
    {
        Element BrushType = newDoc.createElement(BRUSHIMPLREG);

        Element BWidth = newDoc.createElement("Width");
        BWidth.appendChild(newDoc.createTextNode(String.valueOf(Width)));
        BrushType.appendChild(BWidth);

        Element BEccentricity = newDoc.createElement("Eccentricity");
        BEccentricity.appendChild(newDoc.createTextNode(String.valueOf(Eccentricity)));
        BrushType.appendChild(BEccentricity);

        Element BSoftness = newDoc.createElement("Softness");
        BSoftness.appendChild(newDoc.createTextNode(String.valueOf(Softness)));
        BrushType.appendChild(BSoftness);

        Element BRotation = newDoc.createElement("Rotation");
        BRotation.appendChild(newDoc.createTextNode(String.valueOf(Rotation)));
        BrushType.appendChild(BRotation);

        // The element is attached to newParent only after all four children were added, so the
        // parent never holds a partial brush element.
        newParent.appendChild(BrushType);
    }

    /**
     * Two brushes are equal when their four clamped parameters match, so brushes built with widths
     * 300 and 255 compare equal; every derived field follows from these values. Objects of other
     * classes, and null, give false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BrushImplRegular)
        {
            final BrushImplRegular d = (BrushImplRegular) obj;
            return (this.Width == d.Width && this.Eccentricity == d.Eccentricity &&
                    this.Softness == d.Softness && this.Rotation == d.Rotation);
        } else
        {
            return false;
        }
    }
}
