/*
 * Final-field holder pairing each colour source operation record (source, modifier, tile mode,
 * affine transform) with an int index; all fields are public and set once in the constructor.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;

public class BlendEngineColourSrcState{
		public final OpInfoSetColSrc Src;
		public final OpInfoSetColSrcMod SrcMod;
		public final OpInfoSetColSrcAfnTrns SrcTrns;
		public final OpInfoSetColSrcTileMode SrcTile;
		public final int SrcIdx;
		public final int SrcModIdx;
		public final int SrcTrnsIdx;
		public final int SrcTileIdx;
		
		/**
		 * Arguments come as source, modifier, tile, transform, each followed by its index, unlike
		 * the field order.
		 */
		public BlendEngineColourSrcState(OpInfoSetColSrc ColSrc, int ColSrcIdx, OpInfoSetColSrcMod ColSrcMod, int ColSrcModIdx, OpInfoSetColSrcTileMode ColSrcTile, int ColSrcTileIdx, OpInfoSetColSrcAfnTrns ColSrcTrns, int ColSrcTrnsIdx){
			Src = ColSrc;
			SrcMod = ColSrcMod;
			SrcTrns = ColSrcTrns;
			SrcTile = ColSrcTile;
			SrcIdx = ColSrcIdx;
			SrcModIdx = ColSrcModIdx;
			SrcTrnsIdx = ColSrcTrnsIdx;
			SrcTileIdx = ColSrcTileIdx;
		}
	}
