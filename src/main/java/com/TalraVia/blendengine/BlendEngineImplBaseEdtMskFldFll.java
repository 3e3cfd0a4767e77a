/*
 * Adds flood-fill selection to the mask-painting engine. fldFllSelArea first restores any stored
 * mask, then snapshots the selection mask for quick undo and appends an operation record. It then
 * hands the mask byte buffer to a flood-fill processor chosen by mode. A second buffer keeps the
 * mask as it was before the last fill, so repeating the fill at the same point and mode starts
 * again from that mask rather than stacking on the previous result. setPrvSelArea and
 * clearPrvSelArea save and restore a stored copy of the mask.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.imageprocessors.FldFllProcessor;
import com.TalraVia.blendengine.imageprocessors.FldFllProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

abstract class BlendEngineImplBaseEdtMskFldFll extends BlendEngineImplBaseEdtMskPnt implements BlendEngine
{
// protected
    protected static final int EDIT_MASK_FLOODFILL_STENCIL_WARP = 1, EDIT_MASK_FLOODFILL_SUBTRACT = 2, EDIT_MASK_FLOODFILL_FROM_SOURCE = 4, EDIT_MASK_FLOODFILL_RELATED_THRESHOLD = 3;
    protected FldFllProcessors FldFllPs;
    protected FldFllProcessor FldFillP;
    protected int FldFllMode;
    protected Point FldFllPnt;
    /**
     * Field initializers run after the superclass constructor returns, so this is sized from the
     * canvas width and height as they stand then; the copies below assume it is as long as
     * SelAreaB.
     */
    protected byte[] FldFllModBfr = new byte[ CnvsWidth*CnvsHeight ];
    /**
     * Selection bounds that belong to the saved pre-fill mask, put back together with it.
     */
    protected Rectangle FldFllModBfrSelRect = new Rectangle();
  
//constructors
    public BlendEngineImplBaseEdtMskFldFll( Dimension newSize, java.awt.color.ColorSpace newColSpce, int newColMdl, com.mivavik.awt.event.ProgressListener newProgressProc )
    {
        super( newSize, newColSpce, newColMdl, newProgressProc );
        CrntIntrnlPntInfo = null ;
        FldFllMode = 0 ;
        FldFllPnt = new Point();
        // The processor set is chosen by colour model and bound to the fixed canvas buffer; mode 0
        // gives the processor used until the first fill picks its own.
        FldFllPs = ImageProcessorFactory.getFldFllProcessor( ColMdl );
        FldFllPs.setTrgt( CnvsSizeRect, FxdCnvsDBfr );
        FldFillP = FldFllPs.getFldFllProcessor( FldFllMode );
    }

//floodfill selection area
    @Override
    public OpInfoEdtSelAreaFldFllPnt fldFllSelArea( Point newPnt, int newThrshld, boolean newRltdMode, int newFldFllMode, Rectangle newUpdateRect, ProgressListener newProgressProc )
    {
        clearPrvSelArea( newProgressProc );
        OpInfoEdtSelAreaFldFllPnt FldFllOp = new OpInfoEdtSelAreaFldFllPnt( new Dimension(CnvsWidth, CnvsHeight), new Point( newPnt ), newThrshld, newRltdMode, newFldFllMode );
        // The quick-undo snapshot of mask and bounds is taken before the fill touches SelAreaB.
        QckUndoSelAreaRect.setBounds( SelAreaRect );
        QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
        System.arraycopy( SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length );
        OpList.add( ++OpListIdx, FldFllOp );
        FldFillP = FldFllPs.getFldFllProcessor( newFldFllMode );

        // A repeat of the last fill at the same seed point and mode puts back the mask and bounds
        // saved before that fill, so the new fill replaces the old result instead of adding to it.
        if( (LstEdtMskOp == EDIT_MASK_FLOODFILL_FROM_SOURCE) && (FldFllPnt.equals(newPnt)) && (FldFllMode==newFldFllMode) )
        {
            SelAreaRect.setBounds( FldFllModBfrSelRect );
            System.arraycopy( FldFllModBfr, 0, SelAreaB, 0, FldFllModBfr.length );
        }
        else
        {
            // Otherwise the current mask becomes the new pre-fill snapshot, keyed by this point;
            // the mode is stored below for both branches.
            FldFllPnt.setLocation( newPnt );
            FldFllModBfrSelRect.setBounds( SelAreaRect );
            System.arraycopy( SelAreaB, 0, FldFllModBfr, 0, SelAreaB.length );
        }
        FldFllMode = newFldFllMode;
        FldFillP.process( newPnt.x, newPnt.y, newThrshld, newRltdMode, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, newUpdateRect );
        LstEdtMskOp = EDIT_MASK_FLOODFILL_FROM_SOURCE;
        SelAreaRect.setBounds( SelAreaRect.union( newUpdateRect ) );
        return FldFllOp;
    }
  
    @Override
    public void setPrvSelArea( ProgressListener newProgressProc ) 
    {
        // The stored copy is taken only once: while the state is full, later calls keep the first
        // snapshot.
        if( StoredSelAreaBState != STORED_SEL_MSK_STATE_FULL )
           System.arraycopy( SelAreaB, 0, StoredSelAreaB, 0, SelAreaB.length );
        Graphics2D g2D = SelArea.createGraphics() ;
        g2D.setColor( Color.WHITE );
        g2D.fillRect( 0, 0, SelArea.getWidth(), SelArea.getHeight() );
        StoredSelAreaBState =  STORED_SEL_MSK_STATE_FULL ;
    }
       
    @Override
    public void clearPrvSelArea( ProgressListener newProgressProc )  
    {
        // Restores only when a snapshot exists, then marks it empty so a second call changes
        // nothing.
        if( StoredSelAreaBState == STORED_SEL_MSK_STATE_FULL )
        {
           System.arraycopy( StoredSelAreaB, 0, SelAreaB, 0, StoredSelAreaB.length );
           StoredSelAreaBState =  STORED_SEL_MSK_STATE_EMPTY;
        }
    }
}
