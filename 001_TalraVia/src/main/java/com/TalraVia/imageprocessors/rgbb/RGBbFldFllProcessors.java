/*
 * Builds selection masks by colour-tolerance flood fill over an image held as three byte planes
 * (red, green, blue). setTrgt binds the planes and canvas size and sizes a shared point stack, and
 * getFldFllProcessor then hands out one of two fills: one sets mask bytes to 0xff, the other
 * clears them to 0. Each fill spreads 8-connected from a seed over pixels whose three channels all
 * lie within ±frgMin of the seed's, and writes the filled bounding box into the caller's
 * Rectangle. With rltFrg set, processRelated then scans the whole canvas and fills from each
 * remaining pixel that matches the seed colour, growing that Rectangle to cover them.
 */
package com.TalraVia.imageprocessors.rgbb;

import com.TalraVia.imageprocessors.FldFllProcessor;
import com.TalraVia.imageprocessors.FldFllProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class RGBbFldFllProcessors implements FldFllProcessors {

	/** 塗りつぶし処理の配列 (0: マスク追加, 1: マスク削除)。 */
	private final FldFllProcessor[] FldFllPs = {new AddMskFldFllProcessor(), new SubMskFldFllProcessor()};

	/** 3x3画素のオフセット値配列。 */
	protected int[] PntOffsts = {-1,0,1};

    /** スタック */
    protected int[] PntStck = null;

    /** オリジナル画像の {@link DataBufferByte}。 */
    protected DataBufferByte FxdCnvsDB = null;

    /** オリジナル画像のR成分配列。 */
    protected byte[] FxdCnvsRdB = null;

	/** オリジナル画像のG成分配列。 */
	protected byte[] FxdCnvsGnB = null;

	/** オリジナル画像のB成分配列。 */
	protected byte[] FxdCnvsBlB = null;

    /** Canvas Width. */
    protected int CnvsWidth = 0;

    /** Canvas Height. */
    protected int CnvsHeight = 0;

	/** default constructor. */
	public RGBbFldFllProcessors() {
	}

	/** 塗りつぶし対象の設定。
	 * @param bnds  処理範囲の {@link Rectangle}
	 * @param trgtDB 処理対象の {@link DataBuffer}
	 */
	public final void setTrgt(Rectangle bnds, DataBuffer trgtDB)
	{
		// The buffer must be a DataBufferByte with at least three banks; banks 0, 1 and 2 are read
		// as red, green and blue, and the fills below only read them.
		FxdCnvsDB = (DataBufferByte)trgtDB;
		FxdCnvsRdB = FxdCnvsDB.getData(0);
		FxdCnvsGnB = FxdCnvsDB.getData(1);
		FxdCnvsBlB = FxdCnvsDB.getData(2);
		// Size comes from bnds, not the buffer; the fills use these values for neighbour bounds
		// checks, while processRelated scans with its own cnvsWdt and cnvsHgt arguments.
		CnvsWidth = bnds.width;
		CnvsHeight = bnds.height;
		// One slot per pixel is enough because a point is pushed only when its mask byte is set,
		// so each pixel enters the stack at most once per fill. setTrgt must run before any fill,
		// or the stack and planes are null.
		PntStck = new int[CnvsWidth*CnvsHeight];
	}

	/** {@link FldFllProcessor} インスタンスの取得。
	 * @param fllTyp 塗りつぶし種別 (0: マスク追加, それ以外: マスク削除)
	 * @param splProg プログレスリスナー
	 */
	public final FldFllProcessor getFldFllProcessor(int fllTyp, ProgressListener splProg)
	{
		// Type 0 gives the adding fill and any other value the removing fill; the same two
		// instances are returned each time, so both share this object's stack and planes.
		if(fllTyp == 0) return FldFllPs[0];
		return FldFllPs[1];
	}
	
	/**
	 * 塗りつぶした画素をマスクに追加する処理。
	 */
	class AddMskFldFllProcessor extends AddMskFldFllProcessorBase implements FldFllProcessor
	{
		AddMskFldFllProcessor()
		{
			super();
		}

		public final void process(int x, int y, int frgMin, boolean rltFrg, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle fllRct)
		{
			int dmy = 0;
			int idx = 0;
			// cnvsSY holds row start offsets, so a pixel's index is cnvsSY[y]+x. The window is the
			// seed channel ± frgMin, e.g. seed red 100 with frgMin 10 accepts red 90..110; bounds
			// are not clamped to 0..255.
			int pntIdx = cnvsSY[y] + x;
			int frgFxdRdMin = (FxdCnvsRdB[pntIdx]&0xff) - frgMin;
			int frgFxdGnMin = (FxdCnvsGnB[pntIdx]&0xff) - frgMin;
			int frgFxdBlMin = (FxdCnvsBlB[pntIdx]&0xff) - frgMin;
			
			int frgFxdRdMax = (FxdCnvsRdB[pntIdx]&0xff) + frgMin;
			int frgFxdGnMax = (FxdCnvsGnB[pntIdx]&0xff) + frgMin;
			int frgFxdBlMax = (FxdCnvsBlB[pntIdx]&0xff) + frgMin;

			// The box starts at the seed, so it contains the seed even when nothing else is
			// filled.
			int x0 = x;
			int y0 = y;
			int x1 = x;
			int y1 = y;
			// x and y are reused for popped points, so the seed is kept here for the related pass.
			int sx = x, sy = y;
			
			int crntX = 0;
			int crntY = 0;
			int crntRct = 0;

			int crntFxdRdMsk;
			int crntFxdGnMsk;
			int crntFxdBlMsk;
			
			// 初期ポイント登録
			PntStck[idx++] = (y<<16) + x;	
			
			// Points are packed as (y<<16)+x, e.g. (5,3) becomes 196613, so both coordinates must
			// be below 65536.
			while(idx > 0)
			{
				// スタックから取り出し
				x = (PntStck[0]&0xffff);
				y = (PntStck[0]>>16)&0xffff;

				// スタックから減らす
				idx--;
				// Pop takes slot 0 and moves the last entry into it; order is neither LIFO nor
				// FIFO, but each pushed point is still visited exactly once.
				PntStck[0] = PntStck[idx];
		
				// The nine offsets include (0,0), so a popped point also tests itself; when frgMin
				// is not negative the seed fills itself on the first pass. Diagonals count as
				// neighbours.
				for(int pntIdx0=0; pntIdx0<3; pntIdx0++ )
				{
		            for(int pntIdx1=0; pntIdx1<3; pntIdx1++)
		            {
		            	crntX = x + PntOffsts[pntIdx0];
		            	if(crntX >= 0  && crntX < CnvsWidth)
		            	{
		            		crntY = y + PntOffsts[pntIdx1];             	
		            		if(crntY >= 0  && crntY < CnvsHeight)
		            		{
		            			crntRct = (cnvsSY[crntY] + crntX);
		            			// Only bytes already at 0xff are skipped, which stops revisits;
		            			// any other value, including partial mask values, is eligible and
		            			// becomes 0xff.
		            			if(fllMsk[crntRct] != (byte)0xff)
		            			{
		            				crntFxdRdMsk = FxdCnvsRdB[crntRct]&0xff;
		            				if(crntFxdRdMsk >= frgFxdRdMin && crntFxdRdMsk <= frgFxdRdMax)
		            				{
		            					crntFxdGnMsk = FxdCnvsGnB[crntRct]&0xff;
		            					if(crntFxdGnMsk >= frgFxdGnMin && crntFxdGnMsk <= frgFxdGnMax)
		            					{
		            						crntFxdBlMsk = FxdCnvsBlB[crntRct]&0xff;
		            						if(crntFxdBlMsk >= frgFxdBlMin && crntFxdBlMsk <= frgFxdBlMax)
		            						{
												// Rect check
												x0 = (crntX < x0)?crntX:x0;
												y0 = (crntY < y0)?crntY:y0;
						
												x1 = (crntX > x1)?crntX:x1;
												y1 = (crntY > y1)?crntY:y1;
					
												// Marking before pushing is what keeps each pixel on
												// the stack once and the stack within width*height.
												fllMsk[crntRct] = (byte)0xff;
											
												PntStck[idx++] = (crntY<<16) + crntX;
		            						}
		            					}
		            				}
		            			}
		            		}
		            	}
		            }
		        }
			}
			   
			// x1 and y1 are inclusive, hence +1: a fill of only (4,7) gives (4,7,1,1). The related
			// pass starts after the stack is empty, so it can reuse PntStck from index 0.
			fllRct.setBounds(x0, y0, x1-x0+1, y1-y0+1);
			
			// 関連処理があれば
			if(rltFrg)processRelated(sx, sy, frgMin, frgMin, fllMsk, cnvsWdt, cnvsHgt, cnvsSY, fllRct);
		}
	}	
	
	/**
	 * マスク追加塗りつぶしの基底クラス。
	 */
	abstract class AddMskFldFllProcessorBase implements FldFllProcessor
	{
		/**
		 * Scratch box that receives each sub-fill's bounds inside processRelated before they are
		 * merged into the caller's rectangle.
		 */
		protected Rectangle PntRct = new Rectangle();
		
        public abstract void process(int srcX, int srcY, int frgMin, boolean rltFrg, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle fillRct);

        /** 基準色に近い画素を全体から探して塗りつぶす。
         *
         * @param srcX 基準色のX座標
         * @param srcY 基準色のY座標
         * @param frgMin1 塗りつぶしの許容値
         * @param frgMin2 基準色との一致の許容値
         * @param fllMsk 塗りつぶしマスク
         * @param cnvsWdt キャンバス幅
         * @param cnvsHgt キャンバス高さ
         * @param cnvsSY 各行の開始インデックス
         * @param trgtRct 塗りつぶした矩形範囲 (結果で拡張される)
         */
        public final void processRelated(int srcX, int srcY, int frgMin1, int frgMin2, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle trgtRct)
        {
        	int ret = 0;
        	int fillRct = 0;
        	// The match window is the source pixel's colour ± frgMin2; process passes the same
        	// tolerance for both frgMin1 and frgMin2.
        	int pntIdx = cnvsSY[srcY] + srcX;
        	int frgFxdRdMin = (FxdCnvsRdB[pntIdx]&0xff) - frgMin2;
        	int frgFxdGnMin = (FxdCnvsGnB[pntIdx]&0xff) - frgMin2;
        	int frgFxdBlMin = (FxdCnvsBlB[pntIdx]&0xff) - frgMin2;
	          	
        	int frgFxdRdMax = (FxdCnvsRdB[pntIdx]&0xff) + frgMin2;
	       	int frgFxdGnMax = (FxdCnvsGnB[pntIdx]&0xff) + frgMin2;
	       	int frgFxdBlMax = (FxdCnvsBlB[pntIdx]&0xff) + frgMin2;

	       	int endX = 0;
	       	int endY = 0;
            
            int crntFxdRdMsk;
    		int crntFxdGnMsk;
    		int crntFxdBlMsk;
            
            int pntIdx0 = 0;
            int crntX = 0;
            int crntY = 0;
            int y = 0;
            int x = 0;
            int pntIdx1 = 0;
            // Row-by-row scan of the whole canvas. Each unmarked pixel in range starts its own
            // fill, and that fill marks its region, so later pixels of the same region are skipped
            // and each region is filled once.
            for(y=0; y<cnvsHgt; y++)
            {
            	pntIdx0 = cnvsSY[y];
            	for(x=0, pntIdx1=pntIdx0; x<cnvsWdt; x++, pntIdx1=pntIdx0+x)
            	{
            		if(fllMsk[pntIdx1] != (byte)0xff)
            		{
            			// 色の一致確認
            			crntFxdRdMsk = FxdCnvsRdB[pntIdx1]&0xff;
						if(crntFxdRdMsk >= frgFxdRdMin && crntFxdRdMsk <= frgFxdRdMax)
						{
							crntFxdGnMsk = FxdCnvsGnB[pntIdx1]&0xff;
	        				if(crntFxdGnMsk >= frgFxdGnMin && crntFxdGnMsk <= frgFxdGnMax)
	    					{
								crntFxdBlMsk = FxdCnvsBlB[pntIdx1]&0xff;
								if(crntFxdBlMsk >= frgFxdBlMin && crntFxdBlMsk <= frgFxdBlMax)
			        			{
            						// The sub-fill centres its window on the scanned pixel's own
            						// colour with frgMin1, not on the source colour, and gets
            						// false so it cannot start another full scan.
            						process(x, y, frgMin1, false, fllMsk, cnvsWdt, cnvsHgt, cnvsSY, PntRct);
            				
            						// 矩形で開始点を保存
            						crntX = ((trgtRct.x<=PntRct.x)?trgtRct.x:PntRct.x);
            						crntY = ((trgtRct.y<=PntRct.y)?trgtRct.y:PntRct.y);

            						// 矩形で終了点を保存
            						endX = ((trgtRct.x+trgtRct.width>=PntRct.x+PntRct.width)?trgtRct.x+trgtRct.width:PntRct.x+PntRct.width);
            						endY = ((trgtRct.y+trgtRct.height>=PntRct.y+PntRct.height)?trgtRct.y+trgtRct.height:PntRct.y+PntRct.height);
            				
            						// 矩形のサイズを設定
            						trgtRct.setBounds(crntX, crntY, endX-crntX, endY-crntY);
			        			}
	    					}
						}
            		}
            	}
            }
        }
    }

	/**
	 * 塗りつぶした画素をマスクから削除する処理。
	 */
	class SubMskFldFllProcessor extends SubMskFldFllProcessorBase implements FldFllProcessor
	{
		SubMskFldFllProcessor()
		{
			super();
		}

		/**
		 * Same walk as the adding fill, but it removes pixels from the mask; the window, packing,
		 * stack and bounds rules are identical.
		 */
		public final void process(int x, int y, int frgMin, boolean rltFrg, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle fllRct)
		{
			int dmy = 0;
			int idx = 0;
			int smpIdx = cnvsSY[y] + x;
			int frgFxdRdMin = (FxdCnvsRdB[smpIdx]&0xff) - frgMin;
			int frgFxdGnMin = (FxdCnvsGnB[smpIdx]&0xff) - frgMin;
			int frgFxdBlMin = (FxdCnvsBlB[smpIdx]&0xff) - frgMin;
			
			int frgFxdRdMax = (FxdCnvsRdB[smpIdx]&0xff) + frgMin;
			int frgFxdGnMax = (FxdCnvsGnB[smpIdx]&0xff) + frgMin;
			int frgFxdBlMax = (FxdCnvsBlB[smpIdx]&0xff) + frgMin;

			int x0 = x;
			int y0 = y;
			int x1 = x;
			int y1 = y;
			int sx = x, sy = y;
			
			int crntX = 0;
			int crntY = 0;
			int crntRct = 0;

			int crntFxdRdMsk;
			int crntFxdGnMsk;
			int crntFxdBlMsk;
			
			// 初期ポイント登録
			PntStck[idx++] = (y<<16) + x;	
			
			while(idx > 0)
			{
				// スタックから取り出し
				x = (PntStck[0]&0xffff);
				y = (PntStck[0]>>16)&0xffff;

				// スタックから減らす
				idx--;
				PntStck[0] = PntStck[idx];
		
				for(int pntIdx0=0; pntIdx0<3; pntIdx0++ )
				{
		            for(int pntIdx1=0; pntIdx1<3; pntIdx1++)
		            {
		            	crntX = x + PntOffsts[pntIdx0];
		            	if(crntX >= 0  && crntX < CnvsWidth)
		            	{
		            		crntY = y + PntOffsts[pntIdx1];             	
		            		if(crntY >= 0  && crntY < CnvsHeight)
		            		{
		            			crntRct = (cnvsSY[crntY] + crntX);
		            			// Any non-zero byte is eligible here, partial values included;
		            			// pixels already at 0 stop the spread.
		            			if(fllMsk[crntRct] != 0x0)
		            			{
		            				crntFxdRdMsk = FxdCnvsRdB[crntRct]&0xff;
		            				if(crntFxdRdMsk >= frgFxdRdMin && crntFxdRdMsk <= frgFxdRdMax)
		            				{
		            					crntFxdGnMsk = FxdCnvsGnB[crntRct]&0xff;
		            					if(crntFxdGnMsk >= frgFxdGnMin && crntFxdGnMsk <= frgFxdGnMax)
		            					{
		            						crntFxdBlMsk = FxdCnvsBlB[crntRct]&0xff;
		            						if(crntFxdBlMsk >= frgFxdBlMin && crntFxdBlMsk <= frgFxdBlMax)
		            						{
												// Rect check
												x0 = (crntX < x0)?crntX:x0;
												y0 = (crntY < y0)?crntY:y0;
						
												x1 = (crntX > x1)?crntX:x1;
												y1 = (crntY > y1)?crntY:y1;
					
												// Clearing before pushing keeps each pixel on the
												// stack at most once.
												fllMsk[crntRct] = 0x0;
											
												PntStck[idx++] = (crntY<<16) + crntX;
		            						}
		            					}
		            				}
		            			}
		            		}
		            	}
		            }
		        }
			}
			   
			// Bounds are inclusive as in the adding fill; the related pass again runs only after
			// the stack is empty.
			fllRct.setBounds(x0, y0, x1-x0+1, y1-y0+1);
			
			// 関連処理があれば
			if(rltFrg)processRelated(sx, sy, frgMin, frgMin, fllMsk, cnvsWdt, cnvsHgt, cnvsSY, fllRct);
		}
	}	

	/**
	 * マスク削除塗りつぶしの基底クラス。
	 */
	abstract class SubMskFldFllProcessorBase implements FldFllProcessor
	{
		/**
		 * Scratch box for each removal sub-fill's bounds, merged into trgtRct after every call.
		 */
		protected Rectangle PntRct = new Rectangle();

        public abstract void process(int srcX, int srcY, int frgMin, boolean rltFrg, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle fillRct);

        /** 基準色に近い画素を全体から探して塗りつぶす。
         *
         * @param srcX 基準色のX座標
         * @param srcY 基準色のY座標
         * @param frgMin1 塗りつぶしの許容値
         * @param frgMin2 基準色との一致の許容値
         * @param fllMsk 塗りつぶしマスク
         * @param cnvsWdt キャンバス幅
         * @param cnvsHgt キャンバス高さ
         * @param cnvsSY 各行の開始インデックス
         * @param trgtRct 塗りつぶした矩形範囲 (結果で拡張される)
         */
        public final void processRelated(int srcX, int srcY, int frgMin1, int frgMin2, byte[] fllMsk, int cnvsWdt, int cnvsHgt, int[] cnvsSY, Rectangle trgtRct)
        {
        	int ret = 0;
        	int fillRct = 0;
        	int pntIdx = cnvsSY[srcY] + srcX;
        	int frgFxdRdMin = (FxdCnvsRdB[pntIdx]&0xff) - frgMin2;
        	int frgFxdGnMin = (FxdCnvsGnB[pntIdx]&0xff) - frgMin2;
        	int frgFxdBlMin = (FxdCnvsBlB[pntIdx]&0xff) - frgMin2;
	          	
        	int frgFxdRdMax = (FxdCnvsRdB[pntIdx]&0xff) + frgMin2;
	       	int frgFxdGnMax = (FxdCnvsGnB[pntIdx]&0xff) + frgMin2;
	       	int frgFxdBlMax = (FxdCnvsBlB[pntIdx]&0xff) + frgMin2;

	       	int endX = 0;
	       	int endY = 0;
            
            int crntFxdRdMsk;
    		int crntFxdGnMsk;
    		int crntFxdBlMsk;
            
            int pntIdx0 = 0;
            int crntX = 0;
            int crntY = 0;
            int y = 0;
            int x = 0;
            int pntIdx1 = 0;
            for(y=0; y<cnvsHgt; y++)
            {
            	pntIdx0 = cnvsSY[y];
            	for(x=0, pntIdx1=pntIdx0; x<cnvsWdt; x++, pntIdx1=pntIdx0+x)
            	{
            		// Candidates are pixels still in the mask (non-zero), so every region matching
            		// the source colour that is still selected gets cleared.
            		if(fllMsk[pntIdx1] != 0x0)
            		{
            			// 色の一致確認
            			crntFxdRdMsk = FxdCnvsRdB[pntIdx1]&0xff;
						if(crntFxdRdMsk >= frgFxdRdMin && crntFxdRdMsk <= frgFxdRdMax)
						{
							crntFxdGnMsk = FxdCnvsGnB[pntIdx1]&0xff;
	        				if(crntFxdGnMsk >= frgFxdGnMin && crntFxdGnMsk <= frgFxdGnMax)
	    					{
								crntFxdBlMsk = FxdCnvsBlB[pntIdx1]&0xff;
								if(crntFxdBlMsk >= frgFxdBlMin && crntFxdBlMsk <= frgFxdBlMax)
			        			{
            						// Centred on the scanned pixel's colour with frgMin1; false
            						// blocks a nested scan.
            						process(x, y, frgMin1, false, fllMsk, cnvsWdt, cnvsHgt, cnvsSY, PntRct);
            				
            						// 矩形で開始点を保存
            						crntX = ((trgtRct.x<=PntRct.x)?trgtRct.x:PntRct.x);
            						crntY = ((trgtRct.y<=PntRct.y)?trgtRct.y:PntRct.y);

            						// 矩形で終了点を保存
            						endX = ((trgtRct.x+trgtRct.width>=PntRct.x+PntRct.width)?trgtRct.x+trgtRct.width:PntRct.x+PntRct.width);
            						endY = ((trgtRct.y+trgtRct.height>=PntRct.y+PntRct.height)?trgtRct.y+trgtRct.height:PntRct.y+PntRct.height);
            				
            						// 矩形のサイズを設定
            						trgtRct.setBounds(crntX, crntY, endX-crntX, endY-crntY);
			        			}	
	    					}
						}
            		}
            	}
            }
        }
    }
}
