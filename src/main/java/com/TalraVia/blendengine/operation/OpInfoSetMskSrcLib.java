/*
 * Records a library mask source named by a library ID and a source ID, passing 0 as the source
 * type.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoSetMskSrcLib extends OpInfoSetMskSrc {
	public final String LibID;
	public final String SrcID;
	
	public OpInfoSetMskSrcLib(String newSessionID, String newSourceID) {
		super(0);
		LibID = newSessionID;
		SrcID = newSourceID;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof OpInfoSetMskSrcLib) {
			OpInfoSetMskSrcLib d = (OpInfoSetMskSrcLib)obj;
			// Both IDs and the inherited Type must match; a null ID in this object throws
			// NullPointerException.
			return LibID.equals(d.LibID) && SrcID.equals(d.SrcID) && Type==d.Type;
		} else
			return false;
	}
	
	@Override
	public void writeXML(Document newDoc, Element newParent, Dimension newSize) {
		// Only SrcID is written; LibID and newSize do not appear in the output.
		Element SrcIDData = newDoc.createElement("SrcID");
		SrcIDData.appendChild(
			newDoc.createTextNode(
				SrcID
			)
		);
		newParent.appendChild(SrcIDData);
	}
}
