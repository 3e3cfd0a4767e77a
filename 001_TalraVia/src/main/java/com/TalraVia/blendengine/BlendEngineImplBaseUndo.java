/*
 * Provides undo and redo for the blend engine by combining stored snapshots with replay of
 * recorded operations. OpList holds OpUndoInfo entries, each with a LinkOpList of OpInfo
 * operations, and OpListIdx marks the current entry. Each snapshot in SnpShtList stores the
 * per-category operation indices and settings, and the FxdCnvs and selection-area buffers are
 * written to scratch files under the same slot index. To move back or forward, undoLstOps and
 * redoLstOps either step category indices directly or restore the nearest earlier snapshot and
 * replay forward with redoOps. dispose closes both scratch files.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

abstract class BlendEngineImplBaseUndo extends BlendEngineImplBaseFix implements BlendEngine {	
	/**
	 * Scans every non-null slot and returns the one whose OpIdx is the largest value not above
	 * slctdOpLstIdx, or -1 if no slot qualifies. Because the scan runs downward and uses >=, equal
	 * OpIdx values resolve to the lowest slot. Example: slots holding OpIdx -1, 3 and 7 with
	 * slctdOpLstIdx 5 select the slot holding 3.
	 */
	protected final int getLclSnpShtIdx(int slctdOpLstIdx) {
		int slctdSnpShtIdx=-1;
	
		int tmpLstIdx=-1;
		for(int snpShtIdx=SnpShtList.length-1;snpShtIdx>=0;snpShtIdx--) 		
			if(SnpShtList[snpShtIdx]!=null) {
				final int tmpOpLstIdx=SnpShtList[snpShtIdx].OpIdx;
				// tmpLstIdx starts at -1, so a snapshot taken at OpIdx -1, before any operation,
				// still qualifies.
				if(tmpOpLstIdx<=slctdOpLstIdx && tmpOpLstIdx>=tmpLstIdx) {
					tmpLstIdx=tmpOpLstIdx;
					slctdSnpShtIdx=snpShtIdx;
				}
			}
		
		return slctdSnpShtIdx;
	}
	
	// A quick undo is only possible for at most one selection area edit and one canvas fix, each with a stored quick undo state
	protected final boolean isSimpleOpUndo(List opLst) {
		int selAreaCnt=0,fxdCnvsCnt=0;
		
		for(int opLstIdx=0;opLstIdx<opLst.size();opLstIdx++) {
			if(((OpInfo)opLst.get(opLstIdx)).Type==10)
				selAreaCnt++;
			if(((OpInfo)opLst.get(opLstIdx)).Type==11)
				fxdCnvsCnt++;
	
			// The check runs on every pass, so the method fails as soon as a type 10 or 11 op
			// meets a quick-undo state of 0. Other op types are not counted, so a list of only
			// source or blend ops, or an empty list, returns true.
			if(fxdCnvsCnt==1 && QckUndoFxdCnvsState==0 || selAreaCnt==1 && QckUndoSelAreaState==0)
				return false;	

			if(fxdCnvsCnt>1 || selAreaCnt>1)
				return false;	
		}
		
		return true;
	}
	
	/**
	 * Each category op pre-decrements its category's list index and makes the earlier entry
	 * current, so one undone op steps exactly one entry back in its own list.
	 */
	protected final void undoOps(List opLst,Rectangle visn,ProgressListener pl) {
		for(int opLstIdx=0;opLstIdx<opLst.size();opLstIdx++)	
			switch(((OpInfo)opLst.get(opLstIdx)).Type) {
				case 1:{
					final OpInfoSetColSrc tmpOp=(OpInfoSetColSrc)ColSrcOpList.get(--ColSrcOpListIdx);
					ColSrcInfo=tmpOp;
					// Source changes only set a pending flag, while modification, transform and
					// blend changes refresh their state data immediately.
					ColSrcPending=true;
					
					break;}
				case 3:{
					final OpInfoSetColSrcMod tmpOp=(OpInfoSetColSrcMod)ColSrcModOpList.get(--ColSrcModOpListIdx);
					ColSrcModInfo=tmpOp;
					rfrshColSrcModStateData(pl);
					
					break;}
				case 7:{
					final OpInfoSetColSrcTileMode tmpOp=(OpInfoSetColSrcTileMode)ColSrcTileOpList.get(--ColSrcTileOpListIdx);
					ColSrcTileInfo=tmpOp;
					
					break;}
				case 5:{
					final OpInfoSetColSrcAfnTrns tmpOp=(OpInfoSetColSrcAfnTrns)ColSrcAfnTrnsOpList.get(--ColSrcAfnTrnsOpListIdx);
					ColSrcAfnTrnsInfo=tmpOp;
					rfrshColSrcAfnTrnsStateData(pl);
					
					break;}
				case 50:{
					final OpInfoSetMskSrc tmpOp=(OpInfoSetMskSrc)MskSrcOpList.get(--MskSrcOpListIdx);
					MskSrcInfo=tmpOp;
					MskSrcPending=true;
					
					break;}
				case 55:{
					final OpInfoSetMskSrcMod tmpOp=(OpInfoSetMskSrcMod)MskSrcModOpList.get(--MskSrcModOpListIdx);
					MskSrcModInfo=tmpOp;
					rfrshMskSrcModStateData(pl);
					
					break;}
				case 65:{
					final OpInfoSetMskSrcTileMode tmpOp=(OpInfoSetMskSrcTileMode)MskSrcTileOpList.get(--MskSrcTileOpListIdx);
					MskSrcTileInfo=tmpOp;
					
					break;}
				case 60:{
					final OpInfoSetMskSrcAfnTrns tmpOp=(OpInfoSetMskSrcAfnTrns)MskSrcAfnTrnsOpList.get(--MskSrcAfnTrnsOpListIdx);
					MskSrcAfnTrnsInfo=tmpOp;
					rfrshMskSrcAfnTrnsStateData(pl);
					
					break;}
				case 9:{
					final OpInfoSetBlnd tmpOp=(OpInfoSetBlnd)BlndOpList.get(--BlndOpListIdx);
					BlndInfo=tmpOp;
					rfrshBlndStateData(pl);

					break;}
				case 10:
					// Types 10 and 11 both restore SelAreaRect from the quick-undo copy and reset
					// their state to 0, so isSimpleOpUndo refuses a second quick undo of that kind
					// until the state is set again.
					SelAreaRect.setBounds(QckUndoSelAreaRect);
					QckUndoSelAreaState=0;
					System.arraycopy(QckUndoSelAreaB,0,SelAreaB,0,QckUndoSelAreaB.length);							
					
					break;
				case 11:
					SelAreaRect.setBounds(QckUndoSelAreaRect);
					QckUndoFxdCnvsState=0;
					copy(QckUndoFxdCnvs,FxdCnvs);
					
					break;
			}
	
	}
	
	protected final void redoOps(List opLst,Rectangle cnv,ProgressListener pl) {
		for(int opLstIdx=0;opLstIdx<opLst.size();opLstIdx++) {
			final Object opItm=opLst.get(opLstIdx);
			// Items may be OpUndoInfo entries, whose LinkOpList is replayed, or bare OpInfo items,
			// wrapped as a one-element sublist. This lets the method take both OpList slices and
			// LinkOpList slices.
			final List cmpOpLnkLst=opItm instanceof BlendEngineImplBase.OpUndoInfo?((BlendEngineImplBase.OpUndoInfo)opItm).LinkOpList:opLst.subList(opLstIdx,opLstIdx+1);
			
			for(int cmpOpLnkLstIdx=0;cmpOpLnkLstIdx<cmpOpLnkLst.size();cmpOpLnkLstIdx++) {
				final OpInfo opInfo=(OpInfo)cmpOpLnkLst.get(cmpOpLnkLstIdx);
				
				switch(opInfo.Type) {
					case 1:{
						// Redo pre-increments into the already recorded category list instead of
						// appending, so that list must still hold the entry being redone.
						final OpInfoSetColSrc tmpOp=(OpInfoSetColSrc)ColSrcOpList.get(++ColSrcOpListIdx);
						ColSrcInfo=tmpOp;
						ColSrcPending=true;
						
						break;}
					case 3:{
						final OpInfoSetColSrcMod tmpOp=(OpInfoSetColSrcMod)ColSrcModOpList.get(++ColSrcModOpListIdx);
						ColSrcModInfo=tmpOp;
						rfrshColSrcModStateData(pl);
	
						break;}
					case 7:{
						final OpInfoSetColSrcTileMode tmpOp=(OpInfoSetColSrcTileMode)ColSrcTileOpList.get(++ColSrcTileOpListIdx);
						ColSrcTileInfo=tmpOp;
						
						break;}
					case 5:{
						final OpInfoSetColSrcAfnTrns tmpOp=(OpInfoSetColSrcAfnTrns)ColSrcAfnTrnsOpList.get(++ColSrcAfnTrnsOpListIdx);
						ColSrcAfnTrnsInfo=tmpOp;
						rfrshColSrcAfnTrnsStateData(pl);
	
						break;}
					case 50:{
						final OpInfoSetMskSrc tmpOp=(OpInfoSetMskSrc)MskSrcOpList.get(++MskSrcOpListIdx);
						MskSrcInfo=tmpOp;
						MskSrcPending=true;
						
						break;}
					case 55:{
						final OpInfoSetMskSrcMod tmpOp=(OpInfoSetMskSrcMod)MskSrcModOpList.get(++MskSrcModOpListIdx);
						MskSrcModInfo=tmpOp;
						rfrshMskSrcModStateData(pl);
	
						break;}
					case 65:{
						final OpInfoSetMskSrcTileMode tmpOp=(OpInfoSetMskSrcTileMode)MskSrcTileOpList.get(++MskSrcTileOpListIdx);
						MskSrcTileInfo=tmpOp;
						
						break;}
					case 60:{
						final OpInfoSetMskSrcAfnTrns tmpOp=(OpInfoSetMskSrcAfnTrns)MskSrcAfnTrnsOpList.get(++MskSrcAfnTrnsOpListIdx);
						MskSrcAfnTrnsInfo=tmpOp;
						rfrshMskSrcAfnTrnsStateData(pl);
	
						break;}
					case 9:{
						final OpInfoSetBlnd tmpOp=(OpInfoSetBlnd)BlndOpList.get(++BlndOpListIdx);
						BlndInfo=tmpOp;
						rfrshBlndStateData(pl);
	
						break;}
					case 10:{							
						// Rbld is true only while the recorded edit is replayed, and each edit
						// method receives false as its flag argument.
						Rbld=true;
						
						final OpInfoEdtSelArea tmpOp=(OpInfoEdtSelArea)opInfo;
						// Edit type 0 clears, 1 fills, 2 replays a paint stroke and 3 a flood
						// fill. Any other value changes nothing except toggling Rbld.
						switch(tmpOp.MskEdtType) {
							case 0:
								clrSelArea(false,pl);
								
								break;
							case 1:
								fllSelArea(false,pl);
								
								break;
							case 2:{
								final OpInfoEdtSelAreaPnt tmpPntOp=(OpInfoEdtSelAreaPnt)tmpOp;
								// The first point starts the stroke with the recorded brush
								// settings, and each later point extends it with zero arguments.
								pntSelArea((Point)tmpPntOp.Points.get(0),tmpPntOp.Brush,tmpPntOp.BrushMode,tmpPntOp.SourceMode,false,cnv,pl);
								for(int ptIdx=1;ptIdx<tmpPntOp.Points.size();ptIdx++)
									pntExtSelArea((Point)tmpPntOp.Points.get(ptIdx),0.0,0.0,cnv,pl);
	
								break;}
							case 3:{
								final OpInfoEdtSelAreaFldFllPnt tmpFldFllOp=(OpInfoEdtSelAreaFldFllPnt)tmpOp;
								fldFllSelArea(tmpFldFllOp.Pnt,tmpFldFllOp.Thrshld,tmpFldFllOp.RltdMode,tmpFldFllOp.ProcessMode,false,cnv,pl);
								
								break;}
						}
	
						Rbld=false;
	
						break;}					
					case 11:{							
						Rbld=true;
	
						// Both sources and then the canvas are refreshed before fixCnvs runs.
						rfrshColSrc(pl);
						rfrshMskSrc(pl);
						rfrshCnvs();
					    fixCnvs(false,pl);
						
						Rbld=false;
						
						break;}
				}
			}
		}	 
	}		
	
	/**
	 * Precondition: SnpShtListIdx must already name this snapshot's slot, since the scratch reads
	 * use that field and not snpSht.SnpShtIdx. Both callers set it first. An IOException is
	 * printed and skips the rest of the restore.
	 */
	protected final void restoreSnpSht(BlendEngineSnapShot snpSht,Rectangle cnv,ProgressListener pl) {
		try {
			OpListIdx=snpSht.OpIdx;
			SnpShtSetIdx=snpSht.SnpShtSetIdx;
			SnpShtWndIdx=snpSht.SnpShtWndIdx;
			FxdCnvsSnpShtScrtch.get(SnpShtListIdx);
			SelMskSnpShtScrtch.get(SnpShtListIdx);
	
			final BlendEngineColourSrcState colSrcStt=snpSht.ColSrcState;
			ColSrcOpListIdx=colSrcStt.SrcIdx;
			ColSrcInfo=colSrcStt.Src;
			ColSrcModOpListIdx=colSrcStt.SrcModIdx;
			ColSrcModInfo=colSrcStt.SrcMod;
			ColSrcTileOpListIdx=colSrcStt.SrcTileIdx;
			ColSrcTileInfo=colSrcStt.SrcTile;
			ColSrcAfnTrnsOpListIdx=colSrcStt.SrcTrnsIdx;
			ColSrcAfnTrnsInfo=colSrcStt.SrcTrns;
			// Unlike undoOps, the colour and mask sources are refreshed immediately rather than
			// marked pending.
			rfrshColSrcStateData(pl);
			rfrshColSrcModStateData(pl);
			rfrshColSrcAfnTrnsStateData(pl);
			
			final BlendEngineMaskSrcState mskSrcStt=snpSht.MskSrcState;
			MskSrcOpListIdx=mskSrcStt.SrcIdx;
			MskSrcInfo=mskSrcStt.Src;
			MskSrcModOpListIdx=mskSrcStt.SrcModIdx;
			MskSrcModInfo=mskSrcStt.SrcMod;
			MskSrcTileOpListIdx=mskSrcStt.SrcTileIdx;
			MskSrcTileInfo=mskSrcStt.SrcTile;
			MskSrcAfnTrnsOpListIdx=mskSrcStt.SrcTrnsIdx;
			MskSrcAfnTrnsInfo=mskSrcStt.SrcTrns;
			rfrshMskSrcStateData(pl);
			rfrshMskSrcModStateData(pl);
			rfrshMskSrcAfnTrnsStateData(pl);
			
			BlndOpListIdx=snpSht.BlndIdx;
			BlndInfo=snpSht.Blnd;
			rfrshBlndStateData(pl);
			
			// Replay the linked operations recorded after the snapshot was taken
			if(OpListIdx!=-1) {
				final Vector lnkOpLst=((OpUndoInfo)OpList.get(OpListIdx)).LinkOpList;		
				// Example: a LinkOpList of size 5 with OpLinkIdx 2 replays items 3 and 4.
				// createSnapShot stores the last link index, so only link ops added after the
				// snapshot are replayed.
				redoOps(lnkOpLst.subList(snpSht.OpLinkIdx+1,lnkOpLst.size()),cnv,pl);
			}
		}		
		catch(IOException ioExp) {
			ioExp.printStackTrace();
		}
	}	
	
	/**
	 * Progress is reported before the scratch files are opened. Slot 0 then receives a default
	 * snapshot of the initial state (set 0, window 0, link index 0), and both buffers are written
	 * to scratch slot 0.
	 */
	public BlendEngineImplBaseUndo(Dimension cnvSize,ColorSpace intlCS,int preCalcThrshld,File scrtchPth,int undoCnt,ProgressListener pl) throws IOException{
		super(cnvSize,intlCS,preCalcThrshld,pl);
		
		if(pl!=null)
			pl.progressEvent("Initialising Scratch...");

		ScrtchPth=scrtchPth;
		SnpShtListLimit=undoCnt;
		SnpShtWndLimit=undoCnt;
		// Windows that wrap restart at 1, so later snapshots never overwrite the default in slot
		// 0.
		SnpShtListStrLimit=1;
		FxdCnvsSnpShtScrtch=BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"FxdCnvs.dat"),CnvsSizeRect,FxdCnvsDBfr);
		SelMskSnpShtScrtch=BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"SelArea.dat"),CnvsSizeRect,SelAreaDBfr);
		
		SnpShtListIdx=-1;
		// The slot index stays below SnpShtWndIdx+undoCnt and the window never exceeds undoCnt, so
		// the highest slot is 2*undoCnt. Example: undoCnt 3 gives at most slot 6 of 7.
		SnpShtList=new BlendEngineSnapShot[2*undoCnt+1];
	
		SnpShtWndIdx=0;
		SnpShtSetIdx=0;
		
		final BlendEngineColourSrcState defColSrcStt=new BlendEngineColourSrcState(ColSrcInfo,ColSrcOpListIdx,ColSrcModInfo,ColSrcModOpListIdx,ColSrcTileInfo,ColSrcTileOpListIdx,ColSrcAfnTrnsInfo,ColSrcAfnTrnsOpListIdx);
		final BlendEngineMaskSrcState defMskSrcStt=new BlendEngineMaskSrcState(MskSrcInfo,MskSrcOpListIdx,MskSrcModInfo,MskSrcModOpListIdx,MskSrcTileInfo,MskSrcTileOpListIdx,MskSrcAfnTrnsInfo,MskSrcAfnTrnsOpListIdx);
		final BlendEngineSnapShot defSnpSht=new BlendEngineSnapShot(0,SnpShtWndIdx,++SnpShtListIdx,OpListIdx,0,BlndInfo,BlndOpListIdx,defColSrcStt,defMskSrcStt,null);
		SnpShtList[SnpShtListIdx]=defSnpSht;
        FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
        SelMskSnpShtScrtch.put(SnpShtListIdx);
	}
	
	public final int getOpIdx(ProgressListener pl) {return OpListIdx;}		
	
	public final BlendEngineSnapShot createSnapShot(ProgressListener pl) {
		try {
			// Returns null without writing anything when the current slot already records
			// OpListIdx.
			if(SnpShtList[SnpShtListIdx].OpIdx==OpListIdx)
				return null;
		
			// Example with undoCnt 2: slots 1 and 2 fill in window 0. The next snapshot moves the
			// window to 1 and reuses slot 1. Once the window reaches 2 and is full, the set number
			// rises and the window resets to 1.
			if(SnpShtListIdx<SnpShtWndIdx+SnpShtListLimit) 
				SnpShtListIdx++;
			else
				if(SnpShtWndIdx<SnpShtWndLimit) {
					SnpShtWndIdx++;
					SnpShtListIdx=SnpShtWndIdx;
				} else {
					SnpShtSetIdx++;
					SnpShtWndIdx=SnpShtListStrLimit;
					SnpShtListIdx=SnpShtWndIdx;
				}
	
			final BlendEngineColourSrcState colSrcStt=new BlendEngineColourSrcState(ColSrcInfo,ColSrcOpListIdx,ColSrcModInfo,ColSrcModOpListIdx,ColSrcTileInfo,ColSrcTileOpListIdx,ColSrcAfnTrnsInfo,ColSrcAfnTrnsOpListIdx);
			final BlendEngineMaskSrcState mskSrcStt=new BlendEngineMaskSrcState(MskSrcInfo,MskSrcOpListIdx,MskSrcModInfo,MskSrcModOpListIdx,MskSrcTileInfo,MskSrcTileOpListIdx,MskSrcAfnTrnsInfo,MskSrcAfnTrnsOpListIdx);
			// Records the last link index of the current entry, so a restore replays only link ops
			// appended after this point.
			final int lstCoarseIdx=((OpUndoInfo)OpList.get(OpListIdx)).LinkOpList.size()-1;		
			final BlendEngineSnapShot newSnpShot=new BlendEngineSnapShot(SnpShtSetIdx,SnpShtWndIdx,SnpShtListIdx,OpListIdx,lstCoarseIdx,BlndInfo,BlndOpListIdx,colSrcStt,mskSrcStt,null);
			SnpShtList[SnpShtListIdx]=newSnpShot;
	        FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
	        SelMskSnpShtScrtch.put(SnpShtListIdx);
			
			return newSnpShot;
		}		
		catch(IOException ioExp) {
			ioExp.printStackTrace();
		}
		
		return null;
	}
	
	public final int getUndoCnt(boolean fullStructure,ProgressListener pl) {
		// Example: OpListIdx 2 with link list sizes 1, 3 and 2 gives 6 for the full structure and
		// 3 otherwise.
		if(fullStructure) {
			int undoCnt=0;
	
			for(int opLstIdx=0;opLstIdx<=OpListIdx;opLstIdx++)
				undoCnt+=((BlendEngineImplBase.OpUndoInfo)OpList.get(opLstIdx)).LinkOpList.size();
	
			return undoCnt;
		} else
			return OpListIdx+1;
	}
	
	public final OpInfo[] getUndoList(int undoItmIdx,ProgressListener pl) {
		final Vector lnkLst=new Vector();
		
		// Flattens, in order, the link ops of every entry after undoItmIdx through the end of
		// OpList, whatever the current position.
		for(int opLstIdx=undoItmIdx+1;opLstIdx<OpList.size();opLstIdx++) {
			final OpUndoInfo cmpOpInfo=(BlendEngineImplBase.OpUndoInfo)OpList.get(opLstIdx);
			
			for(int cmpOpLnkLstIdx=0;cmpOpLnkLstIdx<cmpOpInfo.LinkOpList.size();cmpOpLnkLstIdx++)
				lnkLst.add(cmpOpInfo.LinkOpList.get(cmpOpLnkLstIdx));
		}
		
		return (OpInfo[])lnkLst.toArray(new OpInfo[lnkLst.size()]);
	}
	
	public final OpInfo[] undoLstOp(Rectangle cnv,ProgressListener pl) {
		return undoLstOps(OpListIdx-1,cnv,pl);
	}
	
	/**
	 * destItmIdx must lie below OpListIdx and be at least -1 for the loop to stop. Example:
	 * OpListIdx 5 and destItmIdx 3 gather the link ops of entries 5 and then 4, leaving OpListIdx
	 * at 3.
	 */
	public final OpInfo[] undoLstOps(int destItmIdx,Rectangle cnv,ProgressListener pl) {
		if(getUndoCnt(false,pl)>0) {
			final Vector undoOpsLst=new Vector();
			
			while(OpListIdx!=destItmIdx) {
				final OpUndoInfo cmpOpInfo=(OpUndoInfo)OpList.get(OpListIdx--);
				undoOpsLst.addAll(cmpOpInfo.LinkOpList);
			}
			
			// Moves the window and slot position back to the nearest snapshot at or before the new
			// position, so later snapshots overwrite the abandoned ones.
			final int slctdSnpShtIdx=getLclSnpShtIdx(OpListIdx);
	
			final BlendEngineSnapShot lstSnpSht=SnpShtList[slctdSnpShtIdx];
			SnpShtWndIdx=lstSnpSht.SnpShtWndIdx;
			SnpShtListIdx=lstSnpSht.SnpShtIdx;
			
			if(isSimpleOpUndo(undoOpsLst))
				undoOps(undoOpsLst,cnv,pl);
			else {
				// restoreSnpSht rewinds OpListIdx to the snapshot's OpIdx, so the replay starts
				// just after the snapshot and ends at destItmIdx.
				restoreSnpSht(lstSnpSht,cnv,pl);

				redoOps(OpList.subList(OpListIdx+1,destItmIdx+1),cnv,pl);
				OpListIdx=destItmIdx;
			}
			
			// Returns the undone link ops, newest entry first, or null when there is nothing to
			// undo.
			return (OpInfo[])undoOpsLst.toArray(new OpInfo[undoOpsLst.size()]);
		} else
			return null;	
	}
	
	public final int getRedoCnt(boolean fullStructure,ProgressListener pl) {
		if(fullStructure) {
			int redoCnt=0;
	
			// Counts entries after OpListIdx, which mirrors getUndoCnt.
			for(int opLstIdx=OpListIdx+1;opLstIdx<OpList.size();opLstIdx++)
				redoCnt+=((BlendEngineImplBase.OpUndoInfo)OpList.get(opLstIdx)).LinkOpList.size();
	
			return redoCnt;
		} else
			return OpList.size()-(OpListIdx+1);
	}
	
	public final OpInfo[] redoLstOp(Rectangle cnv,ProgressListener pl) {
		return redoLstOps(OpListIdx+1,cnv,pl);
	}

	public final OpInfo[] redoLstOps(int destItmIdx,Rectangle cnv,ProgressListener pl) {
		if(getRedoCnt(false,pl)>0) {
			final int startOpLstIdx=OpListIdx;
			final Vector redoOpsLst=new Vector();
			
			// destItmIdx must exceed OpListIdx and stay below OpList.size() for the loop to end.
			while(OpListIdx!=destItmIdx) {
				final BlendEngineImplBase.OpUndoInfo tmpOpInfo=(BlendEngineImplBase.OpUndoInfo)OpList.get(++OpListIdx);
				redoOpsLst.addAll(tmpOpInfo.LinkOpList);
			}
			
			final int slctdSnpShtIdx=getLclSnpShtIdx(OpListIdx);
			
			final BlendEngineSnapShot lstSnpSht=SnpShtList[slctdSnpShtIdx];
			SnpShtWndIdx=lstSnpSht.SnpShtWndIdx;
			SnpShtListIdx=lstSnpSht.SnpShtIdx;
			
			// Replay from the current position unless a newer snapshot is available
			if(lstSnpSht.OpIdx<=startOpLstIdx) {
				// OpListIdx already equals destItmIdx after the loop, so only the restore path
				// needs to set it.
				redoOps(OpList.subList(startOpLstIdx+1,destItmIdx+1),cnv,pl);
			} else {				
				restoreSnpSht(SnpShtList[slctdSnpShtIdx],cnv,pl);			
				redoOps(OpList.subList(OpListIdx+1,destItmIdx+1),cnv,pl);
				OpListIdx=destItmIdx;
			}

			return (OpInfo[])redoOpsLst.toArray(new OpInfo[redoOpsLst.size()]);
		} else
			return null;	
	}		
	
	public final void dispose() {
		// Snapshot creation and restoration read and write these scratch buffers.
		FxdCnvsSnpShtScrtch.close();
		SelMskSnpShtScrtch.close();
	}
}
