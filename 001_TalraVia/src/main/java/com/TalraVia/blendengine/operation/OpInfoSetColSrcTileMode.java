/*
 * Records an on/off tile flag for the colour source under Type 7. equals compares only that flag,
 * and writing uses OpInfo's empty writer.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

public class OpInfoSetColSrcTileMode extends OpInfo implements
		Serializable {
	static final long serialVersionUID = 2273773223788783284L;

	public final boolean SrcTile;

	public OpInfoSetColSrcTileMode(boolean srcTile) {
		super(7);
		this.SrcTile = srcTile;
	}

	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetColSrcTileMode) {
			OpInfoSetColSrcTileMode ois = (OpInfoSetColSrcTileMode) obj;
			return this.SrcTile == ois.SrcTile;
		}
		return false;
	}
}
