/*
 * Declares the preview interface for colour-source, mask-source and blend settings. Each setting
 * has prv methods that take new values and return nothing, a synch method without arguments that
 * returns an OpInfo object, and a synch method that also takes a flag and a canvas rectangle.
 * Colour and mask sources can be given as a library folder and item, or as a solid colour or an
 * int mask value. The rfrsh methods return BufferedImage previews.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface BlendEnginePreview {
	public void prvColSrc(SourceLibrary library,String folderName,String itemName,ProgressListener pl);

	public void prvColSrc(Color solidClr,ProgressListener pl);
	
	public OpInfoSetColSrc synchColSrcPrv(ProgressListener pl);
	
	public OpInfoSetColSrc synchColSrc(boolean prvColSrcStatsFlg,Rectangle cnv,ProgressListener pl);

	/**
	 * The combined modification methods take both adjustment points plus an int, while each
	 * single-adjustment variant takes one point.
	 */
	public void prvColSrcMod(Point hueSatAdj,Point brtnsCtrstAdj,int bit,ProgressListener pl);
	
	public void prvColSrcHueSatMod(Point hueSatAdj,ProgressListener pl);

	public void prvColSrcBrtnsCtrstMod(Point brtnsCtrstAdj,ProgressListener pl);

	public void prvColSrcTrnsMod(int trns,ProgressListener pl);
	
	public OpInfoSetColSrcMod synchColSrcModPrv(ProgressListener pl);
	
	public OpInfoSetColSrcMod synchColSrcMod(boolean prvColSrcStatsFlg,Rectangle cnv,ProgressListener pl);
	
	public void prvMskSrc(SourceLibrary library,String folderName,String itemName,ProgressListener pl);

	public void prvMskSrc(int msk,ProgressListener pl);
	
	public OpInfoSetMskSrc synchMskSrcPrv(ProgressListener pl);
	
	public OpInfoSetMskSrc synchMskSrc(boolean prvMskSrcStatsFlg,Rectangle cnv,ProgressListener pl);

	public void prvMskSrcMod(Point brtnsCtrstAdj,int bit,ProgressListener pl);
		
	public void prvMskSrcBrtnsCtrstMod(Point brtnsCtrstAdj,ProgressListener pl);

	public void prvMskSrcTrnsMod(int trns,ProgressListener pl);
	
	public OpInfoSetMskSrcMod synchMskSrcModPrv(ProgressListener pl);
	
	public OpInfoSetMskSrcMod synchMskSrcMod(boolean prvMskSrcStatsFlg,Rectangle cnv,ProgressListener pl);

	public void prvBlnd(Point blndMode,ProgressListener pl);
	
	public OpInfoSetBlnd synchBlndPrv(ProgressListener pl);
	
	public OpInfoSetBlnd synchBlnd(boolean prvMskSrcStatsFlg,Rectangle cnv,ProgressListener pl);

	/**
	 * Only the two source previews take a ProgressListener, and the blend-mask preview takes an
	 * alpha value instead.
	 */
	public BufferedImage rfrshColSrcPrv(ProgressListener pl);
	
	public BufferedImage rfrshMskSrcPrv(ProgressListener pl);
	
	public BufferedImage rfrshFxdCnvsPrv();
	
	public BufferedImage rfrshCnvsPrv();
	
	public BufferedImage rfrshBlndMskPrv(int alphaTrns);
}
