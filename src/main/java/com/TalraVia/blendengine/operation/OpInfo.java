/*
 * Holds an operation type code fixed at construction; equals falls back to identity, and writeXML
 * writes nothing unless a subclass overrides it.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfo {

    final public int Type;

    public OpInfo(int newType)
    {
        Type=newType;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public void writeXML(Document newDoc, Element newParent, Dimension newSize)
    {

    }
    
}
