package com.mivavik.xml.io;

public interface XMLIOSecretKeyGenerator
{
    /**
     * Returns one key byte. The secret-key encoder asks only for indexes 0 through 6.
     */
    public byte getByte( final int index );
} // end interface XMLIOSecretKeyGenerator
