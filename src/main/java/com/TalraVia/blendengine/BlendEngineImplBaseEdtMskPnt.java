/*
 * Paints the selection mask with a brush: pntSelArea starts a stroke and pntExtSelArea continues
 * it, each passing the previous and current points to a mask brush processor chosen from a 2×2
 * table. Continuous processors walk a Bresenham line between the two points, stamping the brush's
 * cross points at each step and the full brush at the end. Stutter processors stamp the full brush
 * only when the pointer leaves a rectangle around the last stamp. Add processors raise mask bytes
 * towards brush alpha; subtract processors lower them towards 255 minus alpha. The fields x0..y1,
 * MskBrsh and MskBrshP carry stroke state between calls, so pntSelArea must come before
 * pntExtSelArea.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.blendengine.tool.BrushImplRegular;
import com.TalraVia.blendengine.tool.BrushPoint;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

abstract class BlendEngineImplBaseEdtMskPnt extends BlendEngineImplBaseEdtMsk implements BlendEngine
{

    /**
     * Stamps Brsh from (x0,y0) to (x1,y1) into a row-major byte mask whose row start offsets come
     * from SelMskLookup, sets EdtRct to the touched region and returns it, or returns null when
     * nothing was stamped.
     */
    static interface MskBrshProcessor
    {
        Rectangle process( int x0,int y0,int x1,int y1, Brush Brsh, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct );
    }

    /**
     * Each pixel keeps the larger of its current value and the brush alpha, so stamps never lower
     * a mask byte.
     */
    class AddMskBrshProcessor implements MskBrshProcessor
    {
        
        @Override
        public Rectangle process( int x0, int y0, int x1, int y1, Brush Brsh, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct )
        {
            int idx, a, drgcount, brshcount, x, y, l, t;
            int f, sx, sy, dx, dy, px, py;
            BrushPoint[][][] BrshDrgPnts = Brsh.CrossPoints;
            BrushPoint[] BrshPnts = Brsh.BrushPoints, DrgPnts;
            BrushPoint BrshPnt;
            brshcount = BrshPnts.length;
            // Start equals end, as on the first call of a stroke: one full brush stamp at that
            // point.
            if( (x0==x1) && (y0==y1) )
            {
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    // Brush points off the mask are skipped on both axes. The & 0xff reads the
                    // byte as 0..255, so a current 200 (stored as -56) stays when alpha is 128,
                    // and is replaced only when alpha exceeds it.
                    if ((BrshPnt != null)
                            && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) < (a = BrshPnt.a)))
                    {
                        SelMsk[idx] = (byte) a;
                    }
                }
                // The touched region is the brush bounds at the point, padded by 2 on every side.
                EdtRct.setBounds( x0+Brsh.BrushRectLeft-2, y0+Brsh.BrushRectTop-2, Brsh.BrushRectWidth+4, Brsh.BrushRectHeight+4 );
            }
            else
            {
                // The region spans both endpoints plus the brush extent, padded by 2. For example,
                // x0=10, x1=20, BrushRectLeft=-3 and BrushRectRight=3 give l=7, x=5 and width
                // 20+3-7+4=20, covering 5..24.
                l = (x0<=x1 ? x0 : x1) + Brsh.BrushRectLeft;
                t = (y0<=y1 ? y0 : y1) + Brsh.BrushRectTop;
                EdtRct.setBounds( l-2, t-2, (x0>=x1 ?x0 :x1) + Brsh.BrushRectRight - l + 4, (y0>=y1 ?y0 :y1) + Brsh.BrushRectBottom - t + 4);
                // Bresenham setup: absolute deltas with step signs, doubled so the half-step error
                // term stays an integer.
                dy = y1 - y0;
                dx = x1 - x0;
                if (dy < 0) { dy = -dy; sy = -1; }
                else        { sy = 1; }
                if (dx < 0) { dx = -dx; sx = -1; }
                else        { sx = 1; }
                dy <<= 1;
                dx <<= 1;
                px = x0;
                py = y0;
                // X-major: x moves every step and y moves when the error f reaches 0. From (0,0)
                // to (4,2): dx=8, dy=4, f=0, visiting (1,1), (2,1), (3,2), (4,2).
                if (dx > dy) // -1 < Slope < 1
                {
                    f = dy - (dx >> 1);
                    while (x0 != x1)
                    {
                        if (f >= 0)
                        {
                            y0 += sy;
                            f -= dx;
                        }
                        x0 += sx;
                        f += dy;
                        // x0-px and y0-py are each -1, 0 or 1, so adding 1 indexes 0..2 by step
                        // direction; only the cross points for that direction are stamped, not the
                        // whole brush.
                        DrgPnts = BrshDrgPnts[x0-px+1][y0-py+1];
                        drgcount = DrgPnts.length;
                        for( int i=0; i<drgcount; i++ )
                        {
                            BrshPnt = DrgPnts[i];
                            if ((BrshPnt != null)
                                    && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                                    && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                                    && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) < (a = BrshPnt.a)))
                            {
                                SelMsk[idx] =  (byte)a;
                            }
                        }
                        // The previous step point gives the direction index for the next step.
                        px = x0;
                        py = y0;
                    }
                }
                else // abs(Slope) >= 1
                {
                    // Y-major mirror of the branch above, with the roles of x and y swapped.
                    f = dx - (dy >> 1);
                    while (y0 != y1)
                    {
                        if (f >= 0)
                        {
                            x0 += sx;
                            f -= dy;
                        }
                        y0 += sy;
                        f += dx;
                        DrgPnts = BrshDrgPnts[x0-px+1][y0-py+1];
                        drgcount = DrgPnts.length;
                        for( int i=0; i<drgcount; i++ )
                        {
                            BrshPnt = DrgPnts[i];
                            if ((BrshPnt != null)
                                    && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                                    && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                                    && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) < (a = BrshPnt.a)))
                            {
                                SelMsk[idx] =  (byte) a;
                            }
                        }
                        px = x0;
                        py = y0;
                    }
                }
                // The full brush goes down at the end point. The start point is not restamped,
                // since the call that ended there already stamped it in full.
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    if ((BrshPnt != null)
                            && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) < (a = BrshPnt.a)))
                    {
                        SelMsk[idx] = (byte) a;
                    }
                }
            }
            return EdtRct;
        }
    }

    /**
     * Each pixel is capped at 255-a and only lowered: a current 200 with alpha 128 becomes 127,
     * while a current 100 stays.
     */
    class SubMskBrshProcessor implements MskBrshProcessor
    {
        
        @Override
        public Rectangle process( int x0, int y0, int x1, int y1, Brush Brsh, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct )
        {
            int idx, a, drgcount, brshcount, x, y, l, t;
            int f, sx, sy, dx, dy, px, py;
            BrushPoint[][][] BrshDrgPnts = Brsh.CrossPoints;
            BrushPoint[] BrshPnts = Brsh.BrushPoints, DrgPnts;
            BrushPoint BrshPnt;
            brshcount = BrshPnts.length;
            if( (x0 == x1) && (y0==y1) )
            {
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    if ((BrshPnt != null)
                            && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) >= 255 - (a = BrshPnt.a)))
                    {
                        SelMsk[idx] = (byte) (255 - a);
                    }
                }
                EdtRct.setBounds( x0+Brsh.BrushRectLeft-2, y0+Brsh.BrushRectTop-2, Brsh.BrushRectWidth+4, Brsh.BrushRectHeight+4 );
            }
            else
            {
                // Same region and line geometry as the add processor; only the per-pixel rule
                // differs.
                l = (x0<=x1 ? x0 : x1) + Brsh.BrushRectLeft;
                t = (y0<=y1 ? y0 : y1) + Brsh.BrushRectTop;
                EdtRct.setBounds( l-2, t-2, (x0>=x1 ?x0 :x1) + Brsh.BrushRectRight - l + 4, (y0>=y1 ?y0 :y1) + Brsh.BrushRectBottom - t + 4);
                dy = y1 - y0;
                dx = x1 - x0;
                if (dy < 0) { dy = -dy; sy = -1; }
                else        { sy = 1; }
                if (dx < 0) { dx = -dx; sx = -1; }
                else        { sx = 1; }
                dy <<= 1;
                dx <<= 1;
                px = x0;
                py = y0;
                if (dx > dy) // -1 < Slope < 1
                {
                    f = dy - (dx >> 1);
                    while (x0 != x1)
                    {
                        if (f >= 0)
                        {
                            y0 += sy;
                            f -= dx;
                        }
                        x0 += sx;
                        f += dy;
                        DrgPnts = BrshDrgPnts[x0-px+1][y0-py+1];
                        drgcount = DrgPnts.length;
                        for( int i=0; i<drgcount; i++ )
                        {
                            BrshPnt = DrgPnts[i];
                            if ((BrshPnt != null)
                                    && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                                    && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                                    && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) >= 255 - (a = BrshPnt.a)))
                            {
                                SelMsk[idx] =  (byte)(255 - a);
                            }
                        }
                        px = x0;
                        py = y0;
                    }
                }
                else // abs(Slope) >= 1
                {
                    f = dx - (dy >> 1);
                    while (y0 != y1)
                    {
                        if (f >= 0)
                        {
                            x0 += sx;
                            f -= dy;
                        }
                        y0 += sy;
                        f += dx;
                        DrgPnts = BrshDrgPnts[x0-px+1][y0-py+1];
                        drgcount = DrgPnts.length;
                        for( int i=0; i<drgcount; i++ )
                        {
                            BrshPnt = DrgPnts[i];
                            if ((BrshPnt != null)
                                    && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                                    && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                                    && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) >= 255 - (a = BrshPnt.a)))
                            {
                                SelMsk[idx] =  (byte)(255 - a);
                            }
                        }
                        px = x0;
                        py = y0;
                    }
                }
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    if ((BrshPnt != null)
                            && (0 <= (x = x0 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y0 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) >= 255 - (a = BrshPnt.a)))
                    {
                        SelMsk[idx] =  (byte)(255 - a);
                    }
                }
            }
            return EdtRct;
        }
    }
    
    /**
     * Stutter variant: x0,y0 only signal a stroke start, and the brush is stamped at x1,y1 alone,
     * with no line between points.
     */
    class AddMskBrshStrProcessor implements MskBrshProcessor
    {
        /**
         * This rectangle persists in this processor instance across calls and strokes, because the
         * table holding it is an engine field.
         */
        Rectangle StutterRect = new Rectangle();
        
        @Override
        public Rectangle process( int x0, int y0, int x1, int y1, Brush Brsh, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct )
        {           
            int idx, a, brshcount, x, y;
            BrushPoint[] BrshPnts = Brsh.BrushPoints;
            BrushPoint BrshPnt;
            brshcount = BrshPnts.length;
            // Stamps when the stroke starts or the pointer has left the rectangle; otherwise the
            // mask is untouched and null is returned.
            if( ((x0 == x1) && (y0==y1)) || !StutterRect.contains(x1, y1) )
            {
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    if ((BrshPnt != null)
                            && (0 <= (x = x1 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y1 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) < (a = BrshPnt.a)))
                    {
                        SelMsk[idx] = (byte) a;
                    }
                }
                // Brsh must be a BrushImplRegular, or the cast throws. With e = 100-Eccentricity,
                // the square starts at x1-(50+e) with side Width+2e: Eccentricity 100 gives origin
                // x1-50 and side Width, while 60 gives origin x1-90 and side Width+80.
                BrushImplRegular b = (BrushImplRegular)Brsh;
                int e = (100-b.Eccentricity), e2 = 2*e;
                StutterRect.setBounds( (x1-(50+e)), (y1-(50+e)), b.Width+e2, b.Width+e2);
                EdtRct.setBounds( x1+Brsh.BrushRectLeft-2, y1+Brsh.BrushRectTop-2, Brsh.BrushRectWidth+4, Brsh.BrushRectHeight+4 );
                return EdtRct;
            }
            else
            {
                return null;
            }
        }
    }
    
    /**
     * Subtract stutter variant: same stamping rule, but with a fixed square that needs no brush
     * cast.
     */
    class SubMskBrshStrProcessor implements MskBrshProcessor
    {
        Rectangle StutterRect = new Rectangle();

        @Override
        public Rectangle process( int x0, int y0, int x1, int y1, Brush Brsh, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct )
        {           
            int idx, a, brshcount, x, y;
            BrushPoint[] BrshPnts = Brsh.BrushPoints;
            BrushPoint BrshPnt;
            brshcount = BrshPnts.length;
            if( ((x0 == x1) && (y0==y1)) || !StutterRect.contains(x1, y1) )
            {
                for( int i=0; i<brshcount; i++ )
                {
                    BrshPnt = BrshPnts[i];
                    if ((BrshPnt != null)
                            && (0 <= (x = x1 + BrshPnt.x)) && (x < SelMskWidth)
                            && (0 <= (y = y1 + BrshPnt.y)) && (y < SelMskHeight)
                            && ((SelMsk[idx = SelMskLookup[y] + x] & 0xff) >= 255 - (a = BrshPnt.a)))
                    {
                        SelMsk[idx] = (byte) (255 - a);
                    }
                }
                // Rectangle.contains includes x1-50 but excludes x1+50, so the next stamp comes
                // once the pointer moves left past x1-50 or right to x1+50 or beyond, and likewise
                // vertically.
                StutterRect.setBounds( x1-50, y1-50, 100, 100 );
                EdtRct.setBounds( x1+Brsh.BrushRectLeft-2, y1+Brsh.BrushRectTop-2, Brsh.BrushRectWidth+4, Brsh.BrushRectHeight+4 );
                return EdtRct;
            }
            else
            {
                return null;
            }
        }
    }

//protected
    protected MskBrshProcessor[][] MaskBrushProcessors = {{new AddMskBrshProcessor(), new SubMskBrshProcessor()}, {new AddMskBrshStrProcessor(), new SubMskBrshStrProcessor()}};
    /**
     * pntSelArea sets both to the same record, and pntExtSelArea appends stroke points to it.
     */
    protected OpInfoEdtSelAreaPnt CrntIntrnlPntInfo, CrntPntInfo;
    protected MskBrshProcessor MskBrshP; // Point selection brush processor (to update the selection area buffer when pntSelArea() is called)
    protected Brush MskBrsh = null;
    /**
     * x0,y0 hold the previous stroke point and x1,y1 the latest.
     */
    protected int left, top, x0, y0, x1, y1, rx1, rx2, ry1, ry2;
    
//constructors
    public  BlendEngineImplBaseEdtMskPnt( Dimension newSize, java.awt.color.ColorSpace newColSpce, int newColMdl, com.mivavik.awt.event.ProgressListener newProgressProc )
    {
        super( newSize, newColSpce, newColMdl, newProgressProc );
        MskBrshP = null;
        CrntIntrnlPntInfo = CrntPntInfo = null;
        top = left = y1 = x1 = y0 = x0 = ry2 = ry1 = rx2 = rx1 = 0;
    }
    
//point
    @Override
    public OpInfoEdtSelAreaPnt pntExtSelArea( Point newPoint, double newSizeModifier, double newSoftnessModifier, Rectangle newUpdateRect, ProgressListener newProgressProc ) 
    {
        // A stroke is extended only when the last mask operation was a brush stroke; otherwise the
        // update rectangle is emptied and null is returned.
        if( LstEdtMskOp == OP_EDT_SEL_AREA_PNT )
        {
             // The latest point becomes the previous one, so this segment continues from where the
             // last call ended.
             x0 = x1; // record to correctly multiplot (line draw) mask brush points when user drags
             y0 = y1;
             x1 = newPoint.x;
             y1 = newPoint.y;
             // The point is recorded only when the processor stamped; a stutter processor's null
             // return drops it.
             if( MskBrshP.process( x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, newUpdateRect ) != null )
                CrntIntrnlPntInfo.Points.add( new Point( newPoint ) );
             SelAreaRect.setBounds( SelAreaRect.union( newUpdateRect ) );
             return CrntPntInfo;
         }
         else
         {
             newUpdateRect.setBounds( EMPTY_RECT );
             return null;
         }
     }

    @Override
    public OpInfoEdtSelAreaPnt pntSelArea( Point newStartPoint, Brush newBrush, int newBrshMode, int newEdtMode, Rectangle newUpdateRect, ProgressListener newProgressProc ) 
    {
        // Restores any stored mask before the stroke snapshot below is taken.
        clearPrvSelArea( newProgressProc );
        CrntIntrnlPntInfo = new OpInfoEdtSelAreaPnt( new Dimension(CnvsWidth, CnvsHeight), new Point( newStartPoint ), 0d, 0d, newBrshMode, newEdtMode, newBrush );
        QckUndoSelAreaRect.setBounds( SelAreaRect );
        QckUndoSelAreaState =  QCK_UNDO_SEL_MSK_STATE_FULL ;
        System.arraycopy( SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length );
        // The record is inserted just after the current operation index, which then points at it.
        OpList.add( ++OpListIdx, CrntIntrnlPntInfo );
        CrntPntInfo = CrntIntrnlPntInfo;
        MskBrsh = newBrush;
        MskBrshP = MaskBrushProcessors[ newBrshMode ][ newEdtMode ];
        x0 = newStartPoint.x; // record to correctly multiplot (line draw) mask brush points when user drags
        y0 = newStartPoint.y;
        // x1,y1 are assigned in the argument list and equal the start, so the processor sees a
        // single point: it stamps once, and stutter processors reset their rectangle here.
        MskBrshP.process( x0, y0, x1 = newStartPoint.x, y1 = newStartPoint.y, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, newUpdateRect );
        // Marks a brush stroke as the last mask operation, which pntExtSelArea requires before it
        // will extend the stroke.
        LstEdtMskOp = OP_EDT_SEL_AREA_PNT;
        SelAreaRect.setBounds( SelAreaRect.union( newUpdateRect ) );
        return CrntPntInfo;
    }
     
}
