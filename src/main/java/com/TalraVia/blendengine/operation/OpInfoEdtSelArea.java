/*
 * Fixes every instance's Type at 13 and keeps the constructor argument as MskEdtType.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoEdtSelArea 
extends OpInfo {
    
    final public int MskEdtType;
    
    public OpInfoEdtSelArea(int newType)
    {
        super(13);
        MskEdtType=newType;
    }
    
}
