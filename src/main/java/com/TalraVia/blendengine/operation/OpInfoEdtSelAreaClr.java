/*
 * Sets MskEdtType to 0 and treats any two instances of this class, subclasses included, as equal.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoEdtSelAreaClr 
extends OpInfoEdtSelArea {
    
    public OpInfoEdtSelAreaClr()
    {
        super(0);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof OpInfoEdtSelAreaClr)
            return true;
        else return false;
    }
    
}
