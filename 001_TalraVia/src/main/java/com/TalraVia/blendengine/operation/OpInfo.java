/*
 * Base record for one operation: a final integer Type that each subclass constructor fixes, plus
 * an XML writer that does nothing unless a subclass overrides it.
 */
package com.TalraVia.blendengine.operation;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfo implements Serializable {
	static final long serialVersionUID = 6387986083321468523L;

	public final int Type;

	public OpInfo(int type) {
		Type = type;
	}

	/**
	 * Falls back to identity comparison; subclasses that carry values replace it.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public void writeXML(Document doc, Element element) {
	}
}
