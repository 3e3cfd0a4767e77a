/*
 * Concrete engine that adds a starting background picture, scaled previews and batch replay of
 * operation lists to the undo-capable base. One constructor starts without ops and, when given a
 * background, draws it and stores the canvas in snapshot slot SnpShtListIdx; the other hands a
 * SourceLibrary and an op list to the base, then draws the background. Every blendOp and blendOps
 * overload funnels into blend, which replays ops through rebuildBlendEngine and returns the slice
 * of the op list they produced.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

class BlendEngineImpl extends BlendEngineImplBaseUndo implements BlendEngine{
	
	public BlendEngineImpl(Dimension BlendSize, ColorSpace ColSpace, int ColMdl, BufferedImage Background, File Scratch, int MaxUndoCnt, ProgressListener ProgList)throws IOException{
		super(BlendSize, ColSpace, ColMdl, Scratch, MaxUndoCnt, ProgList);
		if(Background != null){
			setBackground(Background);
			// Saves the canvas with the background drawn in to the current snapshot slot.
			FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
		}
	}
	
	public BlendEngineImpl(Dimension BlendSize, ColorSpace ColSpace, int ColMdl, BufferedImage Background, File Scratch, int MaxUndoCnt, File ScratchFile, SourceLibrary SrcLib, List<OpInfo> Ops, ProgressListener ProgList, BlendProgressListener BlndProgList)throws IOException{
		super(BlendSize, ColSpace, ColMdl, Scratch, MaxUndoCnt, ScratchFile, SrcLib, Ops, ProgList, BlndProgList);
		// Runs after the base constructor has handled its op list; setBackground ignores a null
		// background.
		setBackground(Background);
	}
	
	/** Draws the picture the canvas starts from into the fixed canvas. */
	private void setBackground(BufferedImage Background){
		if(Background == null) return;
		Graphics2D g2d = FxdCnvs.createGraphics();
		// Stretches the picture to exactly CnvsWidth by CnvsHeight, whatever its own size.
		g2d.drawImage(Background, 0, 0, CnvsWidth, CnvsHeight, null);
		g2d.dispose();
		rfrshCnvs();
	}
	
	public final BlendEnginePreview getBlndEngnePrv(Dimension Prv, ProgressListener PrgLs){
		if(Prv != null){
			if(PrgLs != null) PrgLs.progressEvent("Initialising new BlendEnginePreview (Max PrvCnvs Size: "+Prv.toString()+"...");
			// Scale is the smaller axis ratio, capped at 1: a 2000x1000 canvas with Prv 400x400
			// gives ASx 0.2 and ASy 0.4, so AS is 0.2; Prv 4000x4000 gives 1, so previews are
			// never enlarged.
			double ASx = (double)Prv.width/(double)CnvsSize.width;
			double ASy = (double)Prv.height/(double)CnvsSize.height;
			double AS = 0;
			if((ASx == 1)&&(ASy == 1)) AS = 1;
			else if(ASx < ASy) AS = Math.min(ASx, 1);
			else AS = Math.min(ASy, 1);
			return getBlndEngnePrv(AS, PrgLs);
		}else return null;
	}
	
	public final BlendEnginePreview getBlndEngnePrv(double AS, ProgressListener PrgLs){
		if(PrgLs != null) PrgLs.progressEvent("Initialising new "+AS+" scale BlendEnginePreview...");
		// A zero scale, from a zero-width Prv for example, yields null instead of a preview.
		if(AS > 0) return new BlendEnginePreviewImpl(AS, PrgLs);
		else return null;
	}
	
	/** Applies the ops through the op handling of rebuildBlendEngine.
	 * @return the ops as they now stand on the op list */
	protected List<OpInfo> blend(List<OpInfo> Ops, SourceLibrary SrcLib, ProgressListener PrgLs, BlendProgressListener BlndPrgLs){
		// Taken before the rebuild, so the slice below holds only the entries added after the
		// current position.
		int FirstIdx = OpListIdx + 1;
		if(BlndPrgLs != null) rebuildBlendEngine(Ops, SrcLib, null, null, PrgLs, BlndPrgLs);
		else rebuildBlendEngine(Ops, SrcLib, null, null, PrgLs);
		// A new Vector over the subList, so the Vector overloads can cast it and callers hold no
		// view into OpList.
		return new Vector<OpInfo>(OpList.subList(FirstIdx, OpListIdx + 1));
	}
	
	public OpInfo blendOp(OpInfo Op, SourceLibrary SrcLib){
		List<OpInfo> Done = blend(Arrays.asList(Op), SrcLib, null, null);
		// null when the op added no entry to the list.
		return Done.isEmpty() ? null : Done.get(0);
	}
	
	public OpInfo[] blendOps(OpInfo[] Ops, SourceLibrary SrcLib){
		return blend(Arrays.asList(Ops), SrcLib, null, null).toArray(new OpInfo[0]);
	}
	
	public OpInfo[] blendOps(OpInfo[] Ops, SourceLibrary SrcLib, ProgressListener PrgLs){
		return blend(Arrays.asList(Ops), SrcLib, PrgLs, null).toArray(new OpInfo[0]);
	}
	
	public OpInfo[] blendOps(OpInfo[] Ops, SourceLibrary SrcLib, BlendProgressListener BlndPrgLs){
		return blend(Arrays.asList(Ops), SrcLib, null, BlndPrgLs).toArray(new OpInfo[0]);
	}
	
	public List<OpInfo> blendOps(List<OpInfo> Ops, SourceLibrary SrcLib){
		return blend(Ops, SrcLib, null, null);
	}
	
	public List<OpInfo> blendOps(List<OpInfo> Ops, SourceLibrary SrcLib, ProgressListener PrgLs){
		return blend(Ops, SrcLib, PrgLs, null);
	}
	
	public List<OpInfo> blendOps(List<OpInfo> Ops, SourceLibrary SrcLib, BlendProgressListener BlndPrgLs){
		return blend(Ops, SrcLib, null, BlndPrgLs);
	}
	
	public Vector<OpInfo> blendOps(Vector<OpInfo> Ops, SourceLibrary SrcLib){
		// The cast holds because blend here always returns a new Vector.
		return (Vector<OpInfo>) blend(Ops, SrcLib, null, null);
	}
	
	public Vector<OpInfo> blendOps(Vector<OpInfo> Ops, SourceLibrary SrcLib, ProgressListener PrgLs){
		return (Vector<OpInfo>) blend(Ops, SrcLib, PrgLs, null);
	}
	
	public Vector<OpInfo> blendOps(Vector<OpInfo> Ops, SourceLibrary SrcLib, BlendProgressListener BlndPrgLs){
		return (Vector<OpInfo>) blend(Ops, SrcLib, null, BlndPrgLs);
	}
	
}
