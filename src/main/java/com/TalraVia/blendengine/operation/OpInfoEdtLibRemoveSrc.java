/*
 * Declares an empty class with no fields or methods.
 */
package com.TalraVia.blendengine.operation;

public class OpInfoEdtLibRemoveSrc 
{
    
}
