/*
 * Paints brush strokes into the selection mask SelAreaB and logs them for undo. pntSelArea starts
 * a stroke: it snapshots the selection for quick undo, logs an OpInfoEdtSelAreaPnt, picks a
 * processor from MaskBrushProcessors by OpType and Modifier, and stamps the first point.
 * pntExtSelArea then passes each later point to that same processor, and the x0..y1 fields carry
 * the previous endpoint between calls. Each processor writes alpha bytes into the mask and fills
 * the caller's Rectangle with the area it may have changed, which both methods merge into
 * SelAreaRect.
 */
package com.TalraVia.blendengine;

import com.TalraVia.awt.AlphaPoint;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.blendengine.tool.BrushImplRegular;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;

//**********************************************************************************************************************
//**********************************************************************************************************************
// BlendEngineImplBaseEdtMskPnt
//**********************************************************************************************************************
//**********************************************************************************************************************
abstract class BlendEngineImplBaseEdtMskPnt extends BlendEngineImplBaseEdtMsk implements BlendEngine {

	/**
	 * Brush and processor chosen when a stroke starts; pntExtSelArea reuses them, so it must only
	 * follow pntSelArea.
	 */
	protected Brush MskBrsh = null;
	/**
	 * CrntIntrnlPntInfo is set on every stroke start and collects the stroke's points; CrntPntInfo
	 * is what callers get back: the same object for a standalone op, null for a linked one.
	 */
	protected OpInfoEdtSelAreaPnt CrntIntrnlPntInfo = null;
	protected OpInfoEdtSelAreaPnt CrntPntInfo = null;

	public BlendEngineImplBaseEdtMskPnt(Dimension CnvsSize, ColorSpace ICCPrflOut, int CnvsSmplBts, ProgressListener PrgrssLstnr) {
		super(CnvsSize, ICCPrflOut, CnvsSmplBts, PrgrssLstnr);
	}

	/**
	 * Raises each touched mask byte to the brush alpha when it is lower, so overlapping stamps
	 * keep the maximum and never erase. A start call (equal endpoints) stamps the whole brush. A
	 * move walks a Bresenham line, stamps at each step the CrossPoints set chosen by that step's
	 * direction, then stamps the full brush at the end point.
	 */
	class AddMskBrshProcessor implements MskBrshProcessor {
		public final Rectangle process(int x0, int y0, int x1, int y1,
			Brush Bsh, byte[] MskB, int CnvsWidth, int CnvsHeight, int[] MskBlkIdxs, Rectangle Rct)
		{
			int xPT = 0, yPT = 0, a;
			AlphaPoint[][][] Pnts3x3 = Bsh.CrossPoints;
			AlphaPoint[] Pnts = Bsh.BrushPoints;
			int i, L = Pnts.length;
			if (x0==x1 && y0==y1) {
				/***** Single mark ************************************************************************************************/
				for (i = 0; i < L; i++) {
					AlphaPoint aPnt = Pnts[i];
					a = aPnt.a;
					if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
						if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
							// MskBlkIdxs holds each row's start offset, so row yPT, column xPT is
							// at MskBlkIdxs[yPT]+xPT; the two bounds checks skip brush points that
							// fall off the canvas.
							int indx = MskBlkIdxs[yPT]+xPT;
							// & 0xff reads the byte as unsigned 0..255; e.g. a stored 200 (byte
							// -56) against a = 128 stays 200.
							if ((MskB[indx] & 0xff) < a) {
								MskB[indx] = (byte)a;
							}
						}
					}
				}
				BrushImplRegular Bsh_ = (BrushImplRegular)Bsh;
				// Dirty area is the brush rectangle placed at the point, padded by 2 pixels on
				// every side.
				Rct.setBounds(x0+Bsh.BrushRectLeft -2,y0+Bsh.BrushRectTop -2,Bsh.BrushRectWidth +4,Bsh.BrushRectHeight+4);
			} else {
				/***** Continuous Brush Mark ***************************************************************************************/

				Rct.setBounds(	(x0<=x1 ? x0 : x1)+Bsh.BrushRectLeft-2,
								(y0<=y1 ? y0 : y1)+Bsh.BrushRectTop-2,
								(x0>=x1 ? x0 : x1)+Bsh.BrushRectRight-(x0<=x1 ? x0 : x1)-Bsh.BrushRectLeft+4,
								(y0>=y1 ? y0 : y1)+Bsh.BrushRectBottom-(y0<=y1 ? y0 : y1)-Bsh.BrushRectTop+4);

				// Rct, set just above, spans both endpoints' brush rectangles plus a 2-pixel
				// margin. xPTOld/yPTOld hold the previous step's position so the step direction
				// can be derived.
				int xPTOld = x0, yPTOld = y0, dx, dy, F;

				dx=x1-x0; dy=y1-y0;
				int incDiagonalY = 1;
				if (dy < 0) {
					dy = -dy; incDiagonalY = -1;
				}
				int incDiagonalX = 1;
				if (dx < 0) {
					dx = -dx; incDiagonalX = -1;
				}
				// Doubled deltas keep the error term F an integer; the longer axis advances every
				// iteration and the shorter one only when F is non-negative.
				int incDiagonalJ = dy<<1;
				int incDiagonalI = dx<<1;
				if (incDiagonalI > incDiagonalJ) {
					// Example (0,0) to (4,2): I=8, J=4, F starts at 0; the steps land on (1,1),
					// (2,1), (3,2), (4,2), with F after each being -4, 0, -4, 0.
					F = incDiagonalJ - (incDiagonalI >> 1);
				 	while (x0 != x1) {
						if (F >= 0) {
							y0 += incDiagonalY;
							F -= incDiagonalI;
						}
						x0 += incDiagonalX;
						F += incDiagonalJ;

						// Each step moves by -1, 0 or 1 on each axis, so adding 1 gives an index
						// 0..2 into CrossPoints, selecting the point set stored for that
						// direction.
						AlphaPoint[] aPnts = Pnts3x3[x0-xPTOld+1][y0-yPTOld+1];
						for (i = 0, L = aPnts.length; i < L; i++) {
							AlphaPoint aPnt = aPnts[i];
							a = aPnt.a;
							if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
								if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
									int indx = MskBlkIdxs[yPT]+xPT;
									if ((MskB[indx] & 0xff) < a) {
										MskB[indx] = (byte)a;
									}
								}
							}
						}
						xPTOld = x0; yPTOld = y0;
					}
				} else {
					F = incDiagonalI - (incDiagonalJ >> 1);
					while (y0 != y1) {
						if (F >= 0) {
							x0 += incDiagonalX;
							F -= incDiagonalJ;
						}
						y0 += incDiagonalY;
						F += incDiagonalI;

						AlphaPoint[] aPnts = Pnts3x3[x0-xPTOld+1][y0-yPTOld+1];
						for (i = 0, L = aPnts.length; i < L; i++) {
							AlphaPoint aPnt = aPnts[i];
							a = aPnt.a;
							if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
								if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
									int indx = MskBlkIdxs[yPT]+xPT;
									if ((MskB[indx] & 0xff) < a) {
										MskB[indx] = (byte)a;
									}
								}
							}
						}
						xPTOld = x0; yPTOld = y0;
					}
				}


				// The walk ends with x0,y0 equal to x1,y1, so this stamps the complete brush at
				// the stroke end.
				for (i = 0, L = Pnts.length; i < L; i++) {
					AlphaPoint aPnt = Pnts[i];
					a = aPnt.a;
					if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
						if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
							int indx = MskBlkIdxs[yPT]+xPT;
							if ((MskB[indx] & 0xff) < a) {
								MskB[indx] = (byte)a;
							}
						}
					}
				}
			}
			return Rct;

		}
	}


	/**
	 * Subtracting counterpart of the add processor with the same single-mark, line-walk and
	 * end-stamp steps: each touched byte becomes min(current, 255-a), so full alpha clears a byte
	 * to 0 and repeated passes never raise a value.
	 */
	class SubMskBrshProcessor implements MskBrshProcessor {
		public final Rectangle process(int x0, int y0, int x1, int y1,
			Brush Bsh, byte[] MskB, int CnvsWidth, int CnvsHeight, int[] MskBlkIdxs, Rectangle Rct)
		{
			int xPT = 0, yPT = 0, a;
			AlphaPoint[][][] Pnts3x3 = Bsh.CrossPoints;
			AlphaPoint[] Pnts = Bsh.BrushPoints;
			int i, L = Pnts.length;
			if (x0==x1 && y0==y1) {
				/***** Single mark ************************************************************************************************/
				for (i = 0; i < L; i++) {
					AlphaPoint aPnt = Pnts[i];
					a = aPnt.a;
					if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
						if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
							int indx = MskBlkIdxs[yPT]+xPT;
							// Example: a = 255 sets any byte to 0; a = 55 lowers 230 to 200 and
							// leaves 150 unchanged.
							if ((MskB[indx] & 0xff) >= 255-a) {
								MskB[indx] = (byte)(255-a);
							}
						}
					}
				}
				Rct.setBounds(x0+Bsh.BrushRectLeft -2,y0+Bsh.BrushRectTop -2,Bsh.BrushRectWidth +4,Bsh.BrushRectHeight+4);
			} else {
				/***** Continuous Brush Mark ***************************************************************************************/

				Rct.setBounds(	(x0<=x1 ? x0 : x1)+Bsh.BrushRectLeft-2,
								(y0<=y1 ? y0 : y1)+Bsh.BrushRectTop-2,
								(x0>=x1 ? x0 : x1)+Bsh.BrushRectRight-(x0<=x1 ? x0 : x1)-Bsh.BrushRectLeft+4,
								(y0>=y1 ? y0 : y1)+Bsh.BrushRectBottom-(y0<=y1 ? y0 : y1)-Bsh.BrushRectTop+4);

				int xPTOld = x0, yPTOld = y0, dx, dy, F;

				dx=x1-x0; dy=y1-y0;
				int incDiagonalY = 1;
				if (dy < 0) {
					dy = -dy; incDiagonalY = -1;
				}
				int incDiagonalX = 1;
				if (dx < 0) {
					dx = -dx; incDiagonalX = -1;
				}
				int incDiagonalJ = dy<<1;
				int incDiagonalI = dx<<1;
				if (incDiagonalI > incDiagonalJ) {
					F = incDiagonalJ - (incDiagonalI >> 1);
					while (x0 != x1) {
						if (F >= 0) {
							y0 += incDiagonalY;
							F -= incDiagonalI;
						}
						x0 += incDiagonalX;
						F += incDiagonalJ;

						AlphaPoint[] aPnts = Pnts3x3[x0-xPTOld+1][y0-yPTOld+1];
						for (i = 0, L = aPnts.length; i < L; i++) {
							AlphaPoint aPnt = aPnts[i];
							a = aPnt.a;
							if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
								if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
									int indx = MskBlkIdxs[yPT]+xPT;
									if ((MskB[indx] & 0xff) >= 255-a) {
										MskB[indx] = (byte)(255-a);
									}
								}
							}
						}

						xPTOld = x0; yPTOld = y0;
					}
				} else {
					F = incDiagonalI - (incDiagonalJ >> 1);
					while (y0 != y1) {
						if (F >= 0) {
							x0 += incDiagonalX;
							F -= incDiagonalJ;
						}
						y0 += incDiagonalY;
						F += incDiagonalI;

						AlphaPoint[] aPnts = Pnts3x3[x0-xPTOld+1][y0-yPTOld+1];
						for (i = 0, L = aPnts.length; i < L; i++) {
							AlphaPoint aPnt = aPnts[i];
							a = aPnt.a;
							if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
								if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
									int indx = MskBlkIdxs[yPT]+xPT;
									if ((MskB[indx] & 0xff) >= 255-a) {
										MskB[indx] = (byte)(255-a);
									}
								}
							}
						}

						xPTOld = x0; yPTOld = y0;
					}
				}


				for (i = 0, L = Pnts.length; i < L; i++) {
					AlphaPoint aPnt = Pnts[i];
					a = aPnt.a;
					if ((xPT = x0+aPnt.x) >= 0 && xPT < CnvsWidth) {
						if ((yPT = y0+aPnt.y) >= 0 && yPT < CnvsHeight) {
							int indx = MskBlkIdxs[yPT]+xPT;
							if ((MskB[indx] & 0xff) >= 255-a) {
								MskB[indx] = (byte)(255-a);
							}
						}
					}
				}
			}
			return Rct;


		}

	}


	//**********************************************************************************************************************
	// MskBrshProcessor
	//**********************************************************************************************************************
	interface MskBrshProcessor {
		/**
		 * Stamps the brush from (x0,y0) to (x1,y1) into the row-major mask MskB, which is
		 * addressed through MskBlkIdxs, writes the affected area into Rct and returns it; the
		 * spaced processors return null when they skip a move.
		 */
		public Rectangle process(int x0, int y0, int x1, int y1,
						   		 Brush Bsh, byte[] MskB, int CnvsWidth, int CnvsHeight, int[] MskBlkIdxs, Rectangle Rct
		);
	}
	//**********************************************************************************************************************
	protected MskBrshProcessor[][] MaskBrushProcessors = { 	{new AddMskBrshProcessor(),			new SubMskBrshProcessor() },
															{new AddMskBrshStrProcessor(),		new SubMskBrshStrProcessor() }
	};
	//**********************************************************************************************************************
	protected MskBrshProcessor MskBrshP = null;



	//**********************************************************************************************************************
	// pntSelArea
	//**********************************************************************************************************************
	public final OpInfoEdtSelAreaPnt pntSelArea(Point PT_, Brush Bsh, int OpType, int Modifier, boolean LinkOp, Rectangle Rct,
		ProgressListener PrgrssLstnr)
	{

		// The op record starts with the press point; pntExtSelArea appends later points to it.
		CrntIntrnlPntInfo = new OpInfoEdtSelAreaPnt(new Dimension(CnvsWidth, CnvsHeight), new Point(PT_), 0, 0, OpType, Modifier, Bsh);
		// Copies the selection mask and its bounds into the quick-undo buffers before they change;
		// this is skipped only for a linked op whose head undo op has type 10, and a linked call
		// needs an entry at OpListIdx.
		if (!LinkOp || (LinkOp) && ((OpUndoInfo)OpList.get(OpListIdx)).UndoOp.Type != 10) {
			QckUndoSelAreaRect.setBounds(SelAreaRect);
			QckUndoSelAreaState = 1;
			System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
		}
		// During a rebuild nothing is logged and CrntPntInfo keeps its earlier value. A standalone
		// op is inserted as a new entry after OpListIdx; a linked one is appended to the head
		// entry's LinkOpList.
		if (!Rbld) {
			if (!LinkOp) {
				OpList.add(++OpListIdx, new OpUndoInfo(CrntIntrnlPntInfo));
				CrntPntInfo = CrntIntrnlPntInfo;
			} else {
				((OpUndoInfo)OpList.get(OpListIdx)).LinkOpList.add(CrntIntrnlPntInfo);
				CrntPntInfo = null;
			}
		}


		MskBrsh = Bsh;
		// Row is OpType (0 selects the line-walking processors, 1 the spaced-stamp ones), column
		// is Modifier (0 adds, 1 subtracts); any other value throws
		// ArrayIndexOutOfBoundsException.
		MskBrshP = MaskBrushProcessors[OpType][Modifier];
		// Both endpoints equal the press point, so the processor stamps a single mark, and a
		// spaced processor also re-centres its StutterRect.
		x0 = PT_.x;
		y0 = PT_.y;
		x1 = PT_.x;
		y1 = PT_.y;
		MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, Rct);
		// Setting 2 here is what lets pntExtSelArea continue this stroke.
		LstEdtMskOp = 2;
		SelAreaRect.setBounds(SelAreaRect.union(Rct));
		return CrntPntInfo;
	}


	/**
	 * Stroke endpoints kept between calls; x1,y1 is the last point handed to the processor.
	 */
	protected int left, top, x0 = 0, y0 = 0, x1 = 0, y1 = 0;
	protected int rx1, rx2, ry1, ry2;



	//**********************************************************************************************************************
	// pntExtSelArea
	//**********************************************************************************************************************
	public final OpInfoEdtSelAreaPnt pntExtSelArea(Point PT_, double dx, double dy, Rectangle Rct,	ProgressListener PrgrssLstnr) {
		// Only continues a stroke begun by pntSelArea; otherwise Rct is emptied and null is
		// returned.
		if (LstEdtMskOp == 2) {
			// The old end becomes the new start. x1,y1 advance even when the processor skips the
			// move, so the next segment starts from the skipped point.
			x0 = x1; y0 = y1;
			x1 = PT_.x; y1 = PT_.y;
			// A null result means the move left no mark, so the point is not added to the op's
			// Points.
			if (MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, Rct) != null) {
				if (!Rbld) {
					CrntIntrnlPntInfo.Points.add(new Point(PT_));
				}
			}
			SelAreaRect.setBounds(SelAreaRect.union(Rct));
			return CrntPntInfo;
		} else {
			Rct.setBounds(BlendEngineConstants.EMPTY_RECT);
			return null;
		}
	}


	/**
	 * Spaced stamping: stamps the full brush at the new point only, with no connecting line, and
	 * ignores moves that end inside StutterRect. The rect lives in this instance across strokes,
	 * but a start call (equal endpoints) always stamps and re-centres it.
	 */
	class AddMskBrshStrProcessor implements MskBrshProcessor {
		// Moves ending inside this area leave no new mark
		Rectangle StutterRect = new Rectangle();

		public final Rectangle process(int x0, int y0, int x1, int y1,
				Brush Bsh, byte[] MskB, int CnvsWidth, int CnvsHeight, int[] MskBlkIdxs, Rectangle Rct)
		{
			int xPT = 0, yPT = 0, a;
			AlphaPoint[] Pnts = Bsh.BrushPoints;
			int i, L = Pnts.length, indx, dx = 0, dy = 0;
			if ((x0!=x1 || y0!=y1) && StutterRect.contains(x1, y1)) {
				return null;
			}

			/***** Single mark ************************************************************************************************/
			for (i = 0; i < L; i++) {
				AlphaPoint aPnt = Pnts[i];
				a = aPnt.a;
				if ((xPT = x1+aPnt.x) >= 0 && xPT < CnvsWidth) {
					if ((yPT = y1+aPnt.y) >= 0 && yPT < CnvsHeight) {
						indx = MskBlkIdxs[yPT]+xPT;
						if ((MskB[indx] & 0xff) < a) {
							MskB[indx] = (byte)a;
						}
					}
				}
			}
			BrushImplRegular Bsh_ = (BrushImplRegular)Bsh;
			// Margin d = 100 - Eccentricity; with Eccentricity 80 and Width 100, d = 20 and the
			// rect spans x1-70 up to x1+70, so the next stamp needs a move of about 70 pixels on
			// one axis.
			dx += (100-Bsh_.Eccentricity);
			dy = dx;
			StutterRect.setBounds(x1-50-dx, y1-50-dy, Bsh_.Width+2*dx, Bsh_.Width+2*dy);
			Rct.setBounds(x1+Bsh.BrushRectLeft -2,y1+Bsh.BrushRectTop -2,Bsh.BrushRectWidth +4,Bsh.BrushRectHeight+4);
			return Rct;

		}
	}


	class SubMskBrshStrProcessor implements MskBrshProcessor {
		// Moves ending inside this area leave no new mark
		Rectangle StutterRect = new Rectangle();

		public final Rectangle process(int x0, int y0, int x1, int y1,
				Brush Bsh, byte[] MskB, int CnvsWidth, int CnvsHeight, int[] MskBlkIdxs, Rectangle Rct)
		{
			int xPT = 0, yPT = 0, a;
			AlphaPoint[] Pnts = Bsh.BrushPoints;
			int i, L = Pnts.length, indx;
			if ((x0!=x1 || y0!=y1) && StutterRect.contains(x1, y1)) {
				return null;
			}

			/***** Single mark ************************************************************************************************/
			for (i = 0; i < L; i++) {
				AlphaPoint aPnt = Pnts[i];
				a = aPnt.a;
				if ((xPT = x1+aPnt.x) >= 0 && xPT < CnvsWidth) {
					if ((yPT = y1+aPnt.y) >= 0 && yPT < CnvsHeight) {
						indx = MskBlkIdxs[yPT]+xPT;
						if ((MskB[indx] & 0xff) >= 255-a) {
							MskB[indx] = (byte)(255-a);
						}
					}
				}
			}
			// Fixed 100x100 box centred on the stamp: the pointer must leave x1±50 or y1±50 before
			// the next mark.
			StutterRect.setBounds(x1-50, y1-50, 100, 100);
			Rct.setBounds(x1+Bsh.BrushRectLeft -2,y1+Bsh.BrushRectTop -2,Bsh.BrushRectWidth +4,Bsh.BrushRectHeight+4);
			return Rct;

		}

	}

}
