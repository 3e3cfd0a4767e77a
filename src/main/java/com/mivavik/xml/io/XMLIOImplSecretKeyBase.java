package com.mivavik.xml.io;

abstract class XMLIOImplSecretKeyBase
{

    protected final XMLIOSecretKeyGenerator KeyGenerator;


    XMLIOImplSecretKeyBase(final XMLIOSecretKeyGenerator newSecretKeyGenerator)
    {
        KeyGenerator = newSecretKeyGenerator;
    }


    /**
     * @return The bytes in reverse order.
     */
    protected static byte[] swapBytes(final byte[] newBytes)
    {
        final byte[] swapped = new byte[newBytes.length];
        for( int i = 0; i < newBytes.length; i++ )
        {
            // Example: {1, 2, 3} becomes {3, 2, 1}.
            swapped[i] = newBytes[newBytes.length - 1 - i];
        }
        return swapped;
    }


    /**
     * Spreads the 56 bits of 7 key bytes over 8 bytes, seven bits each, and
     * sets the low bit of each byte so that it has odd parity, as DES expects.
     */
    protected static byte[] addParity(final byte[] newKeyBits)
    {
        final byte[] key = new byte[8];
        for( int i = 0; i < 8; i++ )
        {
            int bits = 0;
            for( int j = 0; j < 7; j++ )
            {
                final int bit = i * 7 + j;
                // Takes bit i*7+j, counted from the high bit of byte 0, so at least seven input
                // bytes are needed.
                bits = (bits << 1) | ((newKeyBits[bit / 8] >> (7 - bit % 8)) & 1);
            }
            // Example: bits 1010101 have four ones, so the low bit is 1, giving 0xAB.
            key[i] = (byte)((bits << 1) | ((Integer.bitCount(bits) & 1) == 0 ? 1 : 0));
        }
        return key;
    }

} // end class XMLIOImplSecretKeyBase
