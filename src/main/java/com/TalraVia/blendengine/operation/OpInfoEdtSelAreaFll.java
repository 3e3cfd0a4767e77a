/*
 * Sets MskEdtType to 1 and treats any two instances of this class, subclasses included, as equal.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoEdtSelAreaFll 
extends OpInfoEdtSelArea {
    
    public OpInfoEdtSelAreaFll()
    {
        super(1);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof OpInfoEdtSelAreaFll)
            return true;
        else return false;
    }
    
}
