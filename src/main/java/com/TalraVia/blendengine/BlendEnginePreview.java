/*
 * Declares the preview side of the blend engine. Each setting (colour source, mask source, their
 * modifier, affine transform and tile mode, and the blend) can be previewed with a candidate
 * value, read back as an operation record, and synchronised either without an area or for a given
 * selection rectangle. A second group manages the preview images of the two sources through
 * image-change listeners, buffers and sizes. A last group refreshes and reads the canvas previews.
 * Most methods take a ProgressListener for progress reports.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.image.util.ImageChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface BlendEnginePreview {

    /**
     * Selection-area preview modes. They reuse the values 0 and 1 of the fixed canvas modes below,
     * so an int mode alone does not tell which pair it came from.
     */
    public static final int SEL_AREA_PRV_ALL = 0;
    public static final int SEL_AREA_PRV_SCALE = 1;
    public static final int FXD_CNVS_PRV_SCALE = 0;
    public static final int FXD_CNVS_PRV_CHECKERBOARD = 1;

    /////////////////
    //Source Preview
    //ColSrc
    public void prvColSrc(SourceLibrary newSrcLib, String newSrcClassName, String newSrcCode, ProgressListener newProgressProc);

    public void prvColSrc(Color newMono, ProgressListener newProgressProc);

    /**
     * Returns the pending colour source as an operation record.
     */
    public OpInfoSetColSrc getColSrcPrv(ProgressListener newProgressProc);

    /**
     * Unlike the modifier, transform, tile mode and blend variants, the source synch method
     * without an area returns nothing; only the Rectangle form returns the op.
     */
    public void synchColSrcPrv(ProgressListener newProgressProc);

    public OpInfoSetColSrc synchColSrc(Rectangle newSelArea, ProgressListener newProgressProc);

    //ColSrcMod
    public void prvColSrcMod(Point newHueSatPrm, Point newBrtnsCtrstPrm, int newTrnsModPrm, ProgressListener newProgressProc);

    public void prvColSrcHueSatMod(Point newHueSatPrm, ProgressListener newProgressProc);

    public void prvColSrcBrtnsCtrstMod(Point newBrtnsCtrstPrm, ProgressListener newProgressProc);

    public void prvColSrcTrnsMod(int newTrnsModPrm, ProgressListener newProgressProc);

    public OpInfoSetColSrcMod getColSrcModPrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcMod synchColSrcModPrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcMod synchColSrcMod(Rectangle newSelArea, ProgressListener newProgressProc);

    //ColSrcAfn
    public void prvColSrcAfnTrns(AffineTransformElement[] newAfnTrnsElmtPrm, ProgressListener newProgressProc);

    public OpInfoSetColSrcAfnTrns getColSrcAfnTrnsPrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcAfnTrns synchColSrcAfnTrnsPrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcAfnTrns synchColSrcAfnTrns(Rectangle newSelArea, ProgressListener newProgressProc);

    //ColSrcTileMode
    public void prvColSrcTileMode(boolean newColSrcTileModePrm, ProgressListener newProgressProc);

    public OpInfoSetColSrcTileMode getColSrcTileModePrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcTileMode synchColSrcTileModePrv(ProgressListener newProgressProc);

    public OpInfoSetColSrcTileMode synchColSrcTileMode(Rectangle newSelArea, ProgressListener newProgressProc);

    //MskSrc
    public void prvMskSrc(SourceLibrary newSrcLib, String newSrcClassName, String newSrcCode, ProgressListener newProgressProc);

    public void prvMskSrc(Color newMono, ProgressListener newProgressProc);

    public OpInfoSetMskSrc getMskSrcPrv(ProgressListener newProgressProc);

    public void synchMskSrcPrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrc synchMskSrc(Rectangle newSelArea, ProgressListener newProgressProc);

    //MskSrcMod
    public void prvMskSrcMod(Point newBrtnsCtrstPrm, int newTrnsModPrm, ProgressListener newProgressProc);

    public void prvMskSrcBrtnsCtrstMod(Point newBrtnsCtrstPrm, ProgressListener newProgressProc);

    public void prvMskSrcTrnsMod(int newTrnsModPrm, ProgressListener newProgressProc);

    public OpInfoSetMskSrcMod getMskSrcModPrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcMod synchMskSrcModPrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcMod synchMskSrcMod(Rectangle newSelArea, ProgressListener newProgressProc);

    //MskSrcAfn
    public void prvMskSrcAfnTrns(AffineTransformElement[] newAfnTrnsElmtPrm, ProgressListener newProgressProc);

    public OpInfoSetMskSrcAfnTrns getMskSrcAfnTrnsPrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcAfnTrns synchMskSrcAfnTrnsPrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcAfnTrns synchMskSrcAfnTrns(Rectangle newSelArea, ProgressListener newProgressProc);

    //MskSrcTileMode
    public void prvMskSrcTileMode(boolean newMskSrcTileModePrm, ProgressListener newProgressProc);

    public OpInfoSetMskSrcTileMode getMskSrcTileModePrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcTileMode synchMskSrcTileModePrv(ProgressListener newProgressProc);

    public OpInfoSetMskSrcTileMode synchMskSrcTileMode(Rectangle newSelArea, ProgressListener newProgressProc);

    //Blnd
    public void prvBlnd(Point newBlndPrm, ProgressListener newProgressProc);

    public OpInfoSetBlnd getBlndPrv(ProgressListener newProgressProc);

    public OpInfoSetBlnd synchBlndPrv(ProgressListener newProgressProc);

    public OpInfoSetBlnd synchBlnd(Rectangle newSelArea, ProgressListener newProgressProc);

    //Source State Preview Refresh Section
    public void addColSrcPrvImgListener(ImageChangeListener newImgListener);

    public void removeColSrcPrvImgListener(ImageChangeListener newImgListener);

    public void rfrshColSrcPrv(ProgressListener newProgressProc);

    /**
     * One overload of the buffer getter takes a listener, the other takes none.
     */
    public BufferedImage getColSrcPrvBfr(ImageChangeListener newImgListener);

    public BufferedImage getColSrcPrvBfr();

    public Dimension getColSrcPrvSize();

    public void addMskSrcPrvImgListener(ImageChangeListener newImgListener);

    public void removeMskSrcPrvImgListener(ImageChangeListener newImgListener);

    public void rfrshMskSrcPrv(ProgressListener newProgressProc);

    public BufferedImage getMskSrcPrvBfr(ImageChangeListener newImgListener);

    public BufferedImage getMskSrcPrvBfr();

    public Dimension getMskSrcPrvSize();

    //Preview Refresh Section
    public void rfrshFxdCnvsPrv(int newPrvMode);

    public void rfrshCnvsPrv();

    public BufferedImage getFxdCnvsPrvBfr();

    /**
     * getCnvsPrvBfr and getCnvsPrvSize read the canvas preview, which is separate from the fixed
     * canvas preview buffer above.
     */
    public BufferedImage getCnvsPrvBfr();

    public Dimension getCnvsPrvSize();

    public void rfrshBlndMskPrv(int newPrvMode);

}
