/*
 * Sets MskEdtType to 2 and treats any two instances of this class, subclasses included, as equal.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoEdtSelAreaInvrt 
extends OpInfoEdtSelArea {
    
    public OpInfoEdtSelAreaInvrt()
    {
        super(2);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof OpInfoEdtSelAreaInvrt)
            return true;
        else return false;
    }
    
}
