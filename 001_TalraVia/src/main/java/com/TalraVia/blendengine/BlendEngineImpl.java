package com.TalraVia.blendengine;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.io.File;
import java.io.IOException;

class BlendEngineImpl extends BlendEngineImplBaseUndo implements BlendEngine{
	
	public BlendEngineImpl(Dimension BlendSize, ColorSpace ColSpace, int ColMdl, File Scratch, int MaxUndoCnt, ProgressListener ProgList)throws IOException{
		super(BlendSize, ColSpace, ColMdl, Scratch, MaxUndoCnt, ProgList);
	}
	
	public final BlendEnginePreview getBlndEngnePrv(Dimension Prv, ProgressListener PrgLs){
		if(Prv != null){
			if(PrgLs != null) PrgLs.progressEvent("Initialising new BlendEnginePreview (Max PrvCnvs Size: "+Prv.toString()+"...");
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
		if(AS > 0) return new BlendEngineImplBaseBlnd.BlendEnginePreviewImpl(AS, PrgLs);
		else return null;
	}
	
}
