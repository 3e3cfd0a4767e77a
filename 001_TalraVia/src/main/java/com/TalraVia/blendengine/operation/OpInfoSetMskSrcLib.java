/*
 * Records a mask source picked by a library ID and a source ID, with SetSrcType 0.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpInfoSetMskSrcLib extends OpInfoSetMskSrc implements
		Serializable {
	static final long serialVersionUID = -963457252792956932L;

	public final String LibID;

	public final String SrcID;

	public OpInfoSetMskSrcLib(String libID, String srcID) {
		super(0);

		this.LibID = libID;

		this.SrcID = srcID;
	}

	/**
	 * Compares both IDs in a way that tolerates null: a null ID equals only null, and otherwise
	 * String.equals decides.
	 */
	public final boolean equals(Object obj) {
		if (obj instanceof OpInfoSetMskSrcLib) {
			OpInfoSetMskSrcLib ois = (OpInfoSetMskSrcLib) obj;
			return (this.LibID == null ? ois.LibID == null : this.LibID.equals(ois.LibID))
					&& (this.SrcID == null ? ois.SrcID == null : this.SrcID.equals(ois.SrcID));
		}
		return false;
	}

	/**
	 * Only SrcID is written; LibID takes part in equals but never appears in the XML.
	 */
	public final void writeXML(Document doc, Element element) {
		Node srcIDNd = doc.createElement("SrcID");
		srcIDNd.appendChild(doc.createTextNode(this.SrcID));
		element.appendChild(srcIDNd);
	}
}
