package com.TalraVia.imageprocessors.rgbi;

import com.TalraVia.imageprocessors.FldFllProcessor;
import com.TalraVia.imageprocessors.FldFllProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Operates a flood fill over the 8 neighbours of a point, using an array as a point stack.<br>
 * There are two types of implementation:<br>
 * 1 Deletion of the area to flood fill. Marking it by setting its mask values to 0.<br>
 * 2 Addition of the area to flood fill. Marking it by setting its mask values to max = 255.<br>
 * Both return the bounding rectangle of the filled area.<br>
 *<br><br>
 * A border is defined as a difference in color space. Identical colors to fill are allowed to lay<br>
 * somewhere on the canvas.<br>
*/
public class RGBiFldFllProcessors implements FldFllProcessors{

	/**
	 * Order matters: index 0 is the add processor (marks 255) and index 1 the subtract processor
	 * (marks 0). getFldFllProcessor relies on this order.
	 */
	private final FldFllProcessor[] processors={new AddMskFldFllProcessor(),new SubMskFldFllProcessor()};

//--Math & Geometry Fields

	protected int[] PntOffsts=null;
	protected int[] PntStck=null;

//--Canvas Fields

	/**Data of source/destination image.*/
	protected DataBufferByte FxdCnvsDB= null;
	/**Image-data as a bytes-array. Length is CanvasWidth*CanvasHeight*bands = ImageByteLength.*/
	protected byte[] FxdCnvsB= null;
	/**Canvas Width.*/
	protected int CnvsWidth=0;
	/**Canvas Height.*/
	protected int CnvsHeight=0;

/*#############################Setter & Getter#########################################################################*/

	@Override
	public final void setTrgt(Rectangle bounds,DataBuffer targetImageBuffer){
		FxdCnvsDB=(DataBufferByte)targetImageBuffer;
		FxdCnvsB=FxdCnvsDB.getData(0);
		CnvsWidth=bounds.width; CnvsHeight=bounds.height;
		// The offsets include 0, so the 3x3 scan also visits the pixel itself. That is how the
		// seed, which is pushed unmarked, gets marked.
		PntOffsts=new int[]{-1,0,1};
		// One slot per pixel is enough. A pixel is marked in the mask before it is pushed, and
		// marked pixels are never pushed again. setTrgt must run before any fill.
		PntStck=new int[CnvsWidth*CnvsHeight];
	}

	@Override
	public final FldFllProcessor getFldFllProcessor(int addSub,ProgressListener listener){
		// addSub 0 selects the add processor; any other value selects subtract.
		return addSub==0?processors[0]:processors[1];
	}

//---Internal Classes-----------------------------------------------------------------------------------------------

	/**Flood-filling scans a binary mask for connected areas of similar color.<br>
	 * Pixels to fill get the value of 0.
	*/
	class SubMskFldFllProcessor extends SubMskFldFllProcessorBase implements FldFllProcessor{

		@Override
		public final void process(int x, int y, int tolerance, boolean processRelated, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle) {

//-- Local fields
			int sp=0, parent=0;

//-- Local parameter fields
			int xLo=x,xHi=x;
			int yLo=y,yHi=y;

//-- Get and manipulate inner 'values'
			int p =  (offsets[y] * 3) + (x * 3);

			// The accepted range per channel is inclusive and centred on the seed colour. Bytes
			// are B,G,R at p+0..p+2, three per pixel. E.g. seed red 200 with tolerance 10 accepts
			// 190..210. Limits below 0 or above 255 never reject anything.
			int RLo = (FxdCnvsB[p+2]&255)-tolerance;//Prepare
			int GLo = (FxdCnvsB[p+1]&255)-tolerance;//tollerancei-
			int sx=x, sy=y;
			int BLo = (FxdCnvsB[p+0]&255)-tolerance;//ration

			int RHi = (FxdCnvsB[p+2]&255)+tolerance;
			int GHi = (FxdCnvsB[p+1]&255)+tolerance;
			int BHi = (FxdCnvsB[p+0]&255)+tolerance;

//-- Processing
			PntStck[sp++]=x+(y<<16);//push the first point on stack. Careful only works, if points are not negative!
			while(sp>0){ // repeat while something left on stack.

				// Points are packed 16 bits each, so coordinates must lie in 0..65535. The pop
				// takes slot 0 and refills it from the top, so the order is not LIFO, but every
				// pushed point is still visited exactly once.
				x=PntStck[0] & 65535; y=( PntStck[0] >>> 16 ) & 65535; sp--; PntStck[0]=PntStck[sp];// pop point from stack, top point moves to its place.
				for(int dx=0;dx<3;dx++){int nx;//get neigbours from binary image for its pixel values other than 0.

					// Limits are checked against the canvas size, not srcWidth/srcHeight.
					// offsets[ny] is the pixel index where row ny starts.
					for(int dy=0;dy<3;dy++){int ny,maskIdx,np,r,g,b;if(
					(nx=x+PntOffsts[dx])>=0 && nx<CnvsWidth && (ny=y+PntOffsts[dy])>=0 && ny<CnvsHeight && mask[maskIdx=offsets[ny] + nx]!=0 &&

					(np=offsets[ny]*3 + nx*3) >= 0 &&

					//range test
					(r = FxdCnvsB[np+2]&255)>=RLo && r<=RHi && //eq &255 necessary, because java handles bytes as signed, else, the value would be -128 for 128.
					(g = FxdCnvsB[np+1]&255)>=GLo && g<=GHi &&
					(b = FxdCnvsB[np+0]&255)>=BLo && b<=BHi

					){

						// Bounds are inclusive pixel coordinates, starting at the seed. E.g. a
						// fill over x 3..7 gives width 5 below.
						yLo = ny<yLo?ny:yLo;
						xHi = nx>xHi?nx:xHi;  // 'bound'ing
						yHi = ny>yHi?ny:yHi;  // box
						xLo = nx<xLo?nx:xLo;

						// Marking before the push keeps each pixel on the stack at most once.
						mask[maskIdx] = 0;//de-value pixel.

						PntStck[sp++]=nx+(ny<<16);//push Points on stack.
					}
				}}
			}

/*-set Rectangle Bounds*/ rectangle.setBounds(xLo, yLo, (xHi-xLo)+1, (yHi-yLo)+1);

/*-process related*/	if(processRelated) processRelated(sx,sy,tolerance,tolerance, mask, srcWidth, srcHeight, offsets, rectangle);

		}
	}

	/**Flood-filling scans a binary mask for connected areas of similar color.<br>
	* Pixels to fill get the value of 255.
	*/
	class AddMskFldFllProcessor extends AddMskFldFllProcessorBase implements FldFllProcessor{

		@Override
		public final void process(int x, int y, int tolerance, boolean processRelated, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle) {

//-- Local fields
			int sp=0, parent=0;

//-- Local parameter fields
			int xLo=x,xHi=x;
			int yLo=y,yHi=y;

//-- Get and manipulate inner 'values'
			int p =  (offsets[y] * 3) + (x * 3);

			int RLo = (FxdCnvsB[p+2]&255)-tolerance;//Prepare
			int GLo = (FxdCnvsB[p+1]&255)-tolerance;//tollerance i-
			int sx=x, sy=y;
			int BLo = (FxdCnvsB[p+0]&255)-tolerance;//ration

			int RHi = (FxdCnvsB[p+2]&255)+tolerance;
			int GHi = (FxdCnvsB[p+1]&255)+tolerance;
			int BHi = (FxdCnvsB[p+0]&255)+tolerance;

//-- Processing
			PntStck[sp++]=x+(y<<16);//push the first point on stack. Careful only works, if points are not negative!
			while(sp>0){ // repeat while something left on stack.

				x=PntStck[0] & 65535; y=( PntStck[0] >>> 16 ) & 65535; sp--; PntStck[0]=PntStck[sp];//pop point from stack, top point moves to its place.
				for(int dx=0;dx<3;dx++){int nx;//get neigbours from binary image for its pixel values other than 255.

					// A neighbour joins only if its mask byte is not already -1 and its colour is
					// in range.
					for(int dy=0;dy<3;dy++){int ny,maskIdx,np,r,g,b;if(

					(nx=x+PntOffsts[dx])>=0 && nx<CnvsWidth && (ny=y+PntOffsts[dy])>=0 && ny<CnvsHeight && mask[maskIdx=offsets[ny] + nx]!=-1 &&

					(np=offsets[ny]*3 + nx*3) >= 0 &&

					//range test
					(r = FxdCnvsB[np+2]&255)>=RLo && r<=RHi && //eq &255 necessary, because java handles bytes as signed, else, the value would be -128 for 128.
					(g = FxdCnvsB[np+1]&255)>=GLo && g<=GHi &&
					(b = FxdCnvsB[np+0]&255)>=BLo && b<=BHi

					){

						yLo = ny<yLo?ny:yLo;
						xHi = nx>xHi?nx:xHi;  // 'bound'ing
						yHi = ny>yHi?ny:yHi;  // box
						xLo = nx<xLo?nx:xLo;

						// -1 is the byte 255. The mask test above skips these pixels from now on.
						mask[maskIdx] = -1;//mark pixel.

						PntStck[sp++]=nx+(ny<<16);//push Points on stack.
					}
				}}
			}

/*-set Rectangle Bounds*/ rectangle.setBounds(xLo, yLo, (xHi-xLo)+1, (yHi-yLo)+1);

/*-do it again for surrounding lying areas*/	if(processRelated) processRelated(sx,sy,tolerance,tolerance, mask, srcWidth, srcHeight, offsets, rectangle);

		}
	}

//---Internal SuperClasses---------------------------------------------------------------------------------------------------

	abstract class SubMskFldFllProcessorBase implements FldFllProcessor{

		/**Process image from a given point, up to a given tolerance*/
		public abstract void process(int x, int y, int tolerance,boolean processRelated, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle);

//---Internal Methods------------------------------------------------------------------------------------------------------------

		public final void processRelated(int x, int y, int fillTolerance, int boundTolerance, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle){

//-- Local fields
					int p=0, q = 0;

//-- Local bound fields
			int xLo, xHi, yLo, yHi;//Source-bounds
			int rXl, rXh, rYl, rYh;//tmpSrc-bounds
			Rectangle tmpSrc = new Rectangle();

//-- Get and manipulate inner 'values'
			p =  offsets[y] * 3 +
					(x * 3);

			// The seed colour is read from the canvas again. The fill only writes the mask, so the
			// colours are unchanged.
			int RLo = (FxdCnvsB[p + 2]&255) - boundTolerance;//Prepare
			int GLo = (FxdCnvsB[p + 1]&255) - boundTolerance;//tollerance i-
			int BLo = (FxdCnvsB[p + 0]&255) - boundTolerance;//ration

			int RHi = (FxdCnvsB[p + 2]&255) + boundTolerance;
			int GHi = (FxdCnvsB[p + 1]&255) + boundTolerance;
			int BHi = (FxdCnvsB[p + 0]&255) + boundTolerance;

//-- Processing
			for(int i=0; i<srcHeight; i++){

				int rowOffset = offsets[i];
				p = rowOffset;
				q = rowOffset * 3;

				for(int j=0; j<srcWidth;j++){

					// Every unmarked pixel of the source area within boundTolerance of the seed
					// colour starts its own fill. processRelated is false there, so there is no
					// recursion. Pixels filled earlier are already 0 and are skipped.
					if(mask[p]!=0 &&

					(FxdCnvsB[q +2]&255)>=RLo && (FxdCnvsB[q +2]&255)<=RHi &&//remember tollerance
					(FxdCnvsB[q +1]&255)>=GLo && (FxdCnvsB[q +1]&255)<=GHi &&
					(FxdCnvsB[q +0]&255)>=BLo && (FxdCnvsB[q +0]&255)<=BHi	){

						process(j,i,fillTolerance,false,mask,srcWidth,srcHeight,offsets,tmpSrc);

//-- Set bounds to union of tmpRect and BoundsRect left means minX/minY

						rXl = rectangle.x<=tmpSrc.x?rectangle.x:tmpSrc.x;
						rYl = rectangle.y<=tmpSrc.y?rectangle.y:tmpSrc.y;

						xLo = rectangle.x;
						yLo = rectangle.y;
						// High edges are exclusive (x+width). E.g. (2,2,3,3) joined with
						// (6,1,2,2): x 2..8 and y 1..5 give (2,1,6,4).
						xHi = xLo + rectangle.width;
						yHi = yLo + rectangle.height;

						rXh = tmpSrc.x + tmpSrc.width;
						rYh = tmpSrc.y + tmpSrc.height;

						rXh = xHi>=rXh?xHi:rXh;
						rYh = yHi>=rYh?yHi:rYh;

						rectangle.setBounds(rXl,rYl,rXh-rXl,rYh-rYl);
					}
					// p indexes the mask at 1 byte per pixel; q indexes the canvas at 3 bytes per
					// pixel.
					p = rowOffset + (j+1);
					q = rowOffset*3 + ((j+1) *3);
				}
			}
		}
	}

	abstract class AddMskFldFllProcessorBase implements FldFllProcessor{

		/**Process image from a given point, up to a given tolerance*/
		public abstract void process(int x, int y, int tolerance,boolean processRelated, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle);

//---Internal Methods------------------------------------------------------------------------------------------------------------

		public final void processRelated(int x, int y, int fillTolerance, int boundTolerance, byte[] mask, int srcWidth, int srcHeight, int[] offsets, Rectangle rectangle){

//-- Local fields
			int p=0, q = 0;

//-- Local bound fields
			int xLo, xHi, yLo, yHi;//Source Bounds
			int rXl, rXh, rYl, rYh;//tmpSrc Bounds
			Rectangle tmpSrc = new Rectangle();

//-- Get and manipulate inner 'values'
			p =  offsets[y] * 3 + (x * 3);

			int RLo = (FxdCnvsB[p + 2]&255) - boundTolerance;//Prepare
			int GLo = (FxdCnvsB[p + 1]&255) - boundTolerance;//tolerance
			int BLo = (FxdCnvsB[p + 0]&255) - boundTolerance;//ration

			int RHi = (FxdCnvsB[p + 2]&255) + boundTolerance;
			int GHi = (FxdCnvsB[p + 1]&255) + boundTolerance;
			int BHi = (FxdCnvsB[p + 0]&255) + boundTolerance;

//-- Processing
			for(int i=0; i<srcHeight;i++){

				int rowOffset = offsets[i];
				p = rowOffset;
				q = rowOffset * 3;

				for(int j=0; j<srcWidth;j++){

					// Same scan as the subtract variant, but here -1 means already filled.
					if(mask[p]!=-1 &&

					(FxdCnvsB[q +2]&255)>=RLo && (FxdCnvsB[q +2]&255)<=RHi && //remember tolerance
					(FxdCnvsB[q +1]&255)>=GLo && (FxdCnvsB[q +1]&255)<=GHi &&
					(FxdCnvsB[q +0]&255)>=BLo && (FxdCnvsB[q +0]&255)<=BHi	){

						process(j,i,fillTolerance,false,mask,srcWidth,srcHeight,offsets,tmpSrc);

//-- Set bounds to union of tmpRect and BoundsRect left means minX/minY

						rXl = rectangle.x<=tmpSrc.x?rectangle.x:tmpSrc.x;
						rYl = rectangle.y<=tmpSrc.y?rectangle.y:tmpSrc.y;

						xLo = rectangle.x;
						yLo = rectangle.y;
						xHi = xLo + rectangle.width;
						yHi = yLo + rectangle.height;

						rXh = tmpSrc.x + tmpSrc.width;
						rYh = tmpSrc.y + tmpSrc.height;

						rXh = xHi>=rXh?xHi:rXh;
						rYh = yHi>=rYh?yHi:rYh;

						rectangle.setBounds(rXl,rYl,rXh-rXl,rYh-rYl);
					}
					p = rowOffset + (j+1);
					q = rowOffset*3 + ((j+1) *3);
				}
			}
		}
	}
}
