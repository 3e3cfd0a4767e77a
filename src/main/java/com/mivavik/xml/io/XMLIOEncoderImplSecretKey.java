/*
 * Encrypts with DES and then gzips. Each method derives the key from KeyGenerator exactly as the
 * secret-key decoder does, builds an encrypting cipher and returns a CipherOutputStream over a
 * GZIPOutputStream. The key is rebuilt on every call rather than cached, and any failure comes
 * back as an IOException whose cause is the original exception.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

class XMLIOEncoderImplSecretKey
 extends XMLIOImplSecretKeyBase
 implements XMLIOEncoder
{

    XMLIOEncoderImplSecretKey(final XMLIOSecretKeyGenerator newSecretKeyGenerator)
    {
        super(newSecretKeyGenerator);
    }


 	public OutputStream getOutputStreamForFile(final File newFile)
      throws IOException
    {

        try
        {

            // These are the same seven bytes, swapBytes and addParity steps as in the decoder. Any
            // change here must be mirrored there, or encrypted files will not decrypt.
            final byte[] secretKeyBits
             = addParity( swapBytes( new byte[]
                                         {
                                             KeyGenerator.getByte(0),
                                             KeyGenerator.getByte(1),
                                             KeyGenerator.getByte(2),
                                             KeyGenerator.getByte(3),
                                             KeyGenerator.getByte(4),
                                             KeyGenerator.getByte(5),
                                             KeyGenerator.getByte(6)
                                         } ) );
            // On a parity failure this returns null before the file is created or truncated, so
            // callers must check for null.
            if( !DESKeySpec.isParityAdjusted(secretKeyBits, 0) )
            {
                // The key failed the DES parity check.
                return null;
            } // end if

            Key key;
            Cipher cipher;
            key = new SecretKeySpec(secretKeyBits, "DES");
            // This is the same bare DES transformation as the decoder uses, so mode and padding
            // come from the same provider default.
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // The cipher writes into the gzip stream, so the file holds compressed ciphertext.
            // Closing the outer stream flushes the final cipher block before the gzip trailer.
            return new CipherOutputStream(new GZIPOutputStream(new FileOutputStream(newFile)), cipher);

        } // end try()
        catch(Exception Ex)
        {
            // Every failure, even an IOException from creating the file, is wrapped in a new
            // IOException with no message, so callers see one checked type.
            IOException ChainEx = new IOException();
            ChainEx.initCause(Ex);
            throw ChainEx;
        } // end try/catch()
    }


    public OutputStream wrapStream(final OutputStream newStream)
     throws IOException
    {

        try
        {

            final byte[] secretKeyBits
             = addParity( swapBytes( new byte[]
                                         {
                                             KeyGenerator.getByte(0),
                                             KeyGenerator.getByte(1),
                                             KeyGenerator.getByte(2),
                                             KeyGenerator.getByte(3),
                                             KeyGenerator.getByte(4),
                                             KeyGenerator.getByte(5),
                                             KeyGenerator.getByte(6)
                                         } ) );
            if( !DESKeySpec.isParityAdjusted(secretKeyBits, 0) )
            {
                // The key failed the DES parity check.
                return null;
            } // end if

            Key key;
            Cipher cipher;
            key = new SecretKeySpec(secretKeyBits, "DES");
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return new CipherOutputStream(new GZIPOutputStream(newStream), cipher);

        } // end try()
        catch(Exception Ex)
        {
            IOException ChainEx = new IOException();
            ChainEx.initCause(Ex);
            throw ChainEx;
        } // end try/catch()
    }

} // end class XMLIOEncoderImplSecretKey
