/*
 * Flood-fill selection over a canvas held as three separate byte planes for red, green and blue,
 * writing its result into a byte selection mask. setTrgt binds the planes, records the canvas size
 * and allocates the coordinate stack that every fill shares, so it must run before any fill.
 * getFldFllProcessor hands out one of two fillers: one marks pixels by setting their mask byte to
 * -1 and the other by setting it to 0. A pixel qualifies when each channel is within the threshold
 * of the seed colour. Each filler can grow a connected region from a seed, repeat that for every
 * matching region in related mode, or match a colour across the whole canvas.
 */
package com.TalraVia.blendengine.imageprocessors.bgrb;

import com.TalraVia.blendengine.imageprocessors.FldFllProcessor;
import com.TalraVia.blendengine.imageprocessors.FldFllProcessors;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRbFldFllProcessors implements FldFllProcessors {

	/**
	 * Filler that marks pixels by setting their mask byte to 0; PntRct is a scratch rectangle
	 * reused by every related fill to collect one region's bounds.
	 */
	abstract class SubMskFldFllProcessorBase implements FldFllProcessor
	{
		protected Rectangle PntRct = new Rectangle();
		public abstract void process(int x, int y, int Thrshld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);
		/**
		 * Takes a colour range from the seed pixel widened by RltdThrshld, for example red 100
		 * with RltdThrshld 10 giving 90..110, then scans the mask row by row. Each pixel still
		 * nonzero and in range starts a fresh connected fill with Thrshld, and that region's box
		 * is merged into EdtRct. Because each fill zeroes what it covers, later pixels of the same
		 * region fail the test and are not filled twice. Passing false for related mode keeps
		 * process from calling back here.
		 */
		public void processRelated(int x0, int y0, int Thrshld, int RltdThrshld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
			int y = 0;
			int ry2 = 0;
			int i = SelMskLookup[y0] + x0;
			int r,g,b;
			int r0 = (FxdCnvsRdB[i]&0xFF) - RltdThrshld;
			int g0 = (FxdCnvsGnB[i]&0xFF) - RltdThrshld;
			int b0 = (FxdCnvsBlB[i]&0xFF) - RltdThrshld;
			int r1 = (FxdCnvsRdB[i]&0xFF) + RltdThrshld;
			int g1 = (FxdCnvsGnB[i]&0xFF) + RltdThrshld;
			int b1 = (FxdCnvsBlB[i]&0xFF) + RltdThrshld;
			for(y=0;y < SelMskHeight;y++)
			{
				int iy = SelMskLookup[y];
				int x;
				for(x=0,i=iy;x < SelMskWidth;x++,i=iy+x)
		        { 
					if((SelMsk[i] != 0)&&((r = FxdCnvsRdB[i]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[i]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[i]&0xFF) >= b0)&&(b <= b1))
					{
						// fill this region and grow the edit rectangle to cover it
						process(x,y,Thrshld,false,SelMsk,SelMskWidth,SelMskHeight,SelMskLookup,PntRct);
						// Union of the two boxes: EdtRct (2,3,4,5) and PntRct (5,1,3,2) have right
						// edges 6 and 8 and bottom edges 8 and 3, giving (2,1,6,7).
						int left   = (EdtRct.x <= PntRct.x)?EdtRct.x:PntRct.x;
						int top    = (EdtRct.y <= PntRct.y)?EdtRct.y:PntRct.y;
						int rx1    = EdtRct.x + EdtRct.width;
						int rx2    = PntRct.x + PntRct.width;
						int right  = (rx1 >= rx2)?rx1:rx2;
						int ry1    = EdtRct.y + EdtRct.height;
						ry2        = PntRct.y + PntRct.height;
						int bottom = (ry1 >= ry2)?ry1:ry2;
						EdtRct.setBounds(left,top,right - left,bottom - top);
					}
		        }
			}
		}
	}
		
	class SubMskFldFllProcessor extends SubMskFldFllProcessorBase implements FldFllProcessor
	{
		/**
		 * Stack-based connected fill from (x0,y0); every neighbour is tested against the seed
		 * colour's fixed range, not its own neighbour's colour, so the region cannot drift. The
		 * box starts at the seed, so EdtRct is at least 1x1 even when nothing matches.
		 */
		public void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
		    int sz=0;
		    int rx=0;
		    int lx=0;
		    int ty=0;
		    int by=0;
			rx = lx = x0;
			by = ty = y0;
			// stack entries hold y in the high 16 bits and x in the low 16 bits
		    PntStck[sz++] = (y0<<16) + x0;
		    int idx = SelMskLookup[y0] + x0;
			int r0 = (FxdCnvsRdB[idx]&0xFF) - Thrshhld;
			int g0 = (FxdCnvsGnB[idx]&0xFF) - Thrshhld;
			int b0 = (FxdCnvsBlB[idx]&0xFF) - Thrshhld;
			int r1 = (FxdCnvsRdB[idx]&0xFF) + Thrshhld;
			int g1 = (FxdCnvsGnB[idx]&0xFF) + Thrshhld;
			int b1 = (FxdCnvsBlB[idx]&0xFF) + Thrshhld;
			int sx = x0, sy = y0;
		    while(sz > 0)
		    {
		    	// Pops from slot 0; x and y must each fit in 16 bits for this unpacking to hold.
		    	x0 = PntStck[0]&0xFFFF;
		        y0 = (PntStck[0]>>16)&0xFFFF;
		      	sz--;
		      	// Moving the last entry into slot 0 removes the popped one without shifting, so
		      	// pixels are visited in no fixed order.
		      	PntStck[0] = PntStck[sz];
				int x,y,r,g,b;
		        for(int i=0;i<3;i++)
		        {
		          // The -1,0,1 offsets cover the 3x3 block including the centre, so diagonals
		          // connect and the seed itself is tested too.
		          if(((x = x0+PntOffsts[i]) >= 0)&&(x < CnvsWidth))
		            {
		              for(int j=0;j<3;j++)
				        {
				          if(((y = y0+PntOffsts[j]) >= 0)&&(y < CnvsHeight))
			              {
				        	idx = SelMskLookup[y] + x;
				      		if((SelMsk[idx] != 0)&&((r = FxdCnvsRdB[idx]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[idx]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[idx]&0xFF) >= b0)&&(b <= b1))
				      		{
				      		  	lx = (x <lx)?x:lx;
				      		  	rx = (x >rx)?x:rx;
				      		  	ty = (y <ty)?y:ty;
				      		  	by = (y >by)?y:by;
				      		  	// Zeroing before pushing keeps any pixel from being pushed again,
				      		  	// which with a stack of width times height entries keeps it from
				      		  	// overflowing.
				      		  	SelMsk[idx] = 0;
				      		  	PntStck[sz++] = (y<<16) + x;
				      		}
				            }
				        }
		            }
		        }
		    }
		    EdtRct.setBounds(lx,ty,rx - lx + 1,by - ty + 1);
		    if(RltdMode) processRelated(sx,sy,Thrshhld,Thrshhld,SelMsk,SelMskWidth,SelMskHeight,SelMskLookup,EdtRct);
		}
		/**
		 * Zeroes the mask at every canvas pixel within Thrshhld of Col on all channels, regardless
		 * of connectivity. For example, Col (200,50,50) with threshold 20 takes red 180..220. Rows
		 * are indexed as y times CnvsWidth rather than through SelMskLookup, and EdtRct is left
		 * unchanged.
		 */
		public void process(Color Col, int Thrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
		    int R     = Col.getRed();
		    int G     = Col.getGreen();
		    int Bl    = Col.getBlue();
			int r0 = R - Thrshhld;
			int g0 = G - Thrshhld;
			int b0 = Bl - Thrshhld;
			int r1 = R + Thrshhld;
			int g1 = G + Thrshhld;
			int b1 = Bl + Thrshhld;
			int x = 0;
			int y = 0;
			int c = 0;
			int ci=0;
			int r,g,b;
			for(y=0;y < CnvsHeight;c=(++y)*CnvsWidth)
	        {
		      for(x=0,ci=c+x;x < CnvsWidth;x++,ci=c+x)
		      {
		    	if (((r = FxdCnvsRdB[ci]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[ci]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[ci]&0xFF) >= b0)&&(b <= b1))
		    	SelMsk[ci] = 0;
		      }
	        }
		}
	}
	
	/**
	 * Filler that marks pixels by setting their mask byte to -1, so bytes already at -1 count as
	 * done; PntRct collects each related region's bounds.
	 */
	abstract class AddMskFldFllProcessorBase implements FldFllProcessor
	{
		protected Rectangle PntRct = new Rectangle();
		public abstract void process(int x, int y, int Thrshld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct);
		/**
		 * Rescans the mask for pixels not yet -1 whose colour lies within RltdThrshld of the seed,
		 * fills each one's region and unions the boxes into EdtRct.
		 */
		public void processRelated(int x0, int y0, int Thrshld, int RltdThrshld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
			int y = 0;
			int ry2 = 0;
			int i = SelMskLookup[y0] + x0;
			int r,g,b;
			int r0 = (FxdCnvsRdB[i]&0xFF) - RltdThrshld;
			int g0 = (FxdCnvsGnB[i]&0xFF) - RltdThrshld;
			int b0 = (FxdCnvsBlB[i]&0xFF) - RltdThrshld;
			int r1 = (FxdCnvsRdB[i]&0xFF) + RltdThrshld;
			int g1 = (FxdCnvsGnB[i]&0xFF) + RltdThrshld;
			int b1 = (FxdCnvsBlB[i]&0xFF) + RltdThrshld;
			for(y=0;y < SelMskHeight;y++)
			{
				int iy = SelMskLookup[y];
				int x;
				for(x=0,i=iy;x < SelMskWidth;x++,i=iy+x)
		        { 
					if((SelMsk[i] != -1)&&((r = FxdCnvsRdB[i]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[i]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[i]&0xFF) >= b0)&&(b <= b1))
					{
						// fill this region and grow the edit rectangle to cover it
						process(x,y,Thrshld,false,SelMsk,SelMskWidth,SelMskHeight,SelMskLookup,PntRct);
						int left   = (EdtRct.x <= PntRct.x)?EdtRct.x:PntRct.x;
						int top    = (EdtRct.y <= PntRct.y)?EdtRct.y:PntRct.y;
						int rx1    = EdtRct.x + EdtRct.width;
						int rx2    = PntRct.x + PntRct.width;
						int right  = (rx1 >= rx2)?rx1:rx2;
						int ry1    = EdtRct.y + EdtRct.height;
						ry2        = PntRct.y + PntRct.height;
						int bottom = (ry1 >= ry2)?ry1:ry2;
						EdtRct.setBounds(left,top,right - left,bottom - top);
					}
		        }
			}
		}
	}

	class AddMskFldFllProcessor extends AddMskFldFllProcessorBase implements FldFllProcessor
	{
		/**
		 * Connected fill that sets matched mask bytes to -1; its stack handling, colour range and
		 * bounds tracking match the filler that zeroes.
		 */
		public void process(int x0, int y0, int Thrshhld, boolean RltdMode, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
		    int sz=0;
		    int rx=0;
		    int lx=0;
		    int ty=0;
		    int by=0;
			rx = lx = x0;
			by = ty = y0;
			// stack entries hold y in the high 16 bits and x in the low 16 bits
		    PntStck[sz++] = (y0<<16) + x0;
		    int idx = SelMskLookup[y0] + x0;
			int r0 = (FxdCnvsRdB[idx]&0xFF) - Thrshhld;
			int g0 = (FxdCnvsGnB[idx]&0xFF) - Thrshhld;
			int b0 = (FxdCnvsBlB[idx]&0xFF) - Thrshhld;
			int r1 = (FxdCnvsRdB[idx]&0xFF) + Thrshhld;
			int g1 = (FxdCnvsGnB[idx]&0xFF) + Thrshhld;
			int b1 = (FxdCnvsBlB[idx]&0xFF) + Thrshhld;
			int sx = x0, sy = y0;
		    while(sz > 0)
		    {
		    	x0 = PntStck[0]&0xFFFF;
		        y0 = (PntStck[0]>>16)&0xFFFF;
		      	sz--;
		      	PntStck[0] = PntStck[sz];
				int x,y,r,g,b;
		        for(int i=0;i<3;i++)
		        {
		          if(((x = x0+PntOffsts[i]) >= 0)&&(x < CnvsWidth))
		            {
		              for(int j=0;j<3;j++)
				        {
				          if(((y = y0+PntOffsts[j]) >= 0)&&(y < CnvsHeight))
			              {
				        	idx = SelMskLookup[y] + x;
				      		if((SelMsk[idx] != -1)&&((r = FxdCnvsRdB[idx]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[idx]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[idx]&0xFF) >= b0)&&(b <= b1))
				      		{
				      		  	lx = (x <lx)?x:lx;
				      		  	rx = (x >rx)?x:rx;
				      		  	ty = (y <ty)?y:ty;
				      		  	by = (y >by)?y:by;
				      		  	// Setting -1 before the push keeps a pixel from being pushed
				      		  	// twice.
				      		  	SelMsk[idx] = -1;
				      		  	PntStck[sz++] = (y<<16) + x;
				      		}
				            }
				        }
		            }
		        }
		    }
		    EdtRct.setBounds(lx,ty,rx - lx + 1,by - ty + 1);
		    if(RltdMode) processRelated(sx,sy,Thrshhld,Thrshhld,SelMsk,SelMskWidth,SelMskHeight,SelMskLookup,EdtRct);
		}
		/**
		 * Sets the mask to -1 at every canvas pixel whose channels lie within Thrshhld of Col.
		 */
		public void process(Color Col, int Thrshhld, byte[] SelMsk, int SelMskWidth, int SelMskHeight, int[] SelMskLookup, Rectangle EdtRct)
		{
		    int R     = Col.getRed();
		    int G     = Col.getGreen();
		    int Bl    = Col.getBlue();
			int r0 = R - Thrshhld;
			int g0 = G - Thrshhld;
			int b0 = Bl - Thrshhld;
			int r1 = R + Thrshhld;
			int g1 = G + Thrshhld;
			int b1 = Bl + Thrshhld;
			int x = 0;
			int y = 0;
			int c = 0;
			int ci=0;
			int r,g,b;
			for(y=0;y < CnvsHeight;c=(++y)*CnvsWidth)
	        {
		      for(x=0,ci=c+x;x < CnvsWidth;x++,ci=c+x)
		      {
		    	if (((r = FxdCnvsRdB[ci]&0xFF) >= r0)&&(r <= r1)&&((g = FxdCnvsGnB[ci]&0xFF) >= g0)&&(g <= g1)&&((b = FxdCnvsBlB[ci]&0xFF) >= b0)&&(b <= b1))
		    	SelMsk[ci] = -1;
		      }
	        }
		}
	}

	/**
	 * Slot 0 holds the filler that sets -1 and slot 1 the one that sets 0.
	 */
	private final FldFllProcessor[] FldFllPs = new FldFllProcessor[]{new AddMskFldFllProcessor(),new SubMskFldFllProcessor()};
	protected int[]                 PntOffsts= new int[]{-1,0,1};
	/**
	 * Shared by both fillers and sized to width times height by setTrgt.
	 */
	protected int[]                 PntStck  = null;
	protected DataBufferByte        FxdCnvsDB= null;
	protected byte[]                FxdCnvsRdB= null,FxdCnvsGnB= null,FxdCnvsBlB= null;
	protected int                   CnvsWidth= 0,CnvsHeight= 0;
	
	/**
	 * Casts to DataBufferByte, which throws ClassCastException for any other buffer type, and
	 * reads banks 0, 1 and 2 as red, green and blue. Each call allocates a fresh stack.
	 */
	public void setTrgt(Rectangle CnvsSize, DataBuffer FxdCnvs)
	{
		FxdCnvsDB = (DataBufferByte)FxdCnvs;
		FxdCnvsRdB= FxdCnvsDB.getData(0);
		FxdCnvsGnB= FxdCnvsDB.getData(1);
		FxdCnvsBlB= FxdCnvsDB.getData(2);
		CnvsWidth = CnvsSize.width;
		CnvsHeight= CnvsSize.height;
		PntStck   = new int[CnvsWidth * CnvsHeight];
	}

	/**
	 * Flag 0 selects the filler that sets -1; any other value selects the one that sets 0.
	 */
	public FldFllProcessor getFldFllProcessor(int FldFllProcessFlags) 
	{
		if(FldFllProcessFlags == 0) return FldFllPs[0];
		return FldFllPs[1];
	}
}
