/*
 * Decrypts data written by the secret-key encoder. Each method derives a DES key from KeyGenerator
 * and returns a CipherInputStream over a GZIPInputStream. Bytes are therefore first gunzipped and
 * then decrypted, the reverse of the encoder, which encrypts and then gzips. The three methods
 * differ only in their source stream, and the key is rebuilt on every call rather than cached.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Key;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

class XMLIODecoderImplSecretKey
 extends XMLIOImplSecretKeyBase
 implements XMLIODecoder
{

    /**
     * Hands the generator to the base class. XMLIO builds this with the same generator as the
     * matching encoder.
     */
    XMLIODecoderImplSecretKey(final XMLIOSecretKeyGenerator newSecretKeyGenerator)
    {
        super(newSecretKeyGenerator);
    }

    public InputStream getInputStreamForFile(final File newFile)
     throws IOException
    {
        try
        {

            // Seven bytes from indexes 0 to 6 pass through swapBytes and then addParity. The
            // result must match what the encoder derives, so the same sequence appears in every
            // method of both classes.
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
            // isParityAdjusted needs eight bytes from offset 0, each with odd parity. On a parity
            // failure this returns null without opening the file. An array that is too short makes
            // it throw InvalidKeyException, which the catch below wraps.
            if( !DESKeySpec.isParityAdjusted(secretKeyBits, 0) )
            {
                // The key failed the DES parity check.
                return null;
            } // end if

            Key key;
            Cipher cipher;
            key = new SecretKeySpec(secretKeyBits, "DES");
            // The bare name leaves mode and padding to the provider's default for DES. The encoder
            // uses the same string, so both sides agree.
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Order matters: the file holds gzip of ciphertext, so GZIPInputStream sits next to
            // the file and the cipher decrypts what it yields.
            return new CipherInputStream(new GZIPInputStream(new FileInputStream(newFile)), cipher);

        } // end try()
        catch(Exception Ex)
        {
            // Every failure, including an IOException from opening the file or a missing DES
            // provider, is rethrown as a new IOException with no message and the original as its
            // cause.
            IOException ChainEx = new IOException();
            ChainEx.initCause(Ex);
            throw ChainEx;
        } // end try/catch()
    }


    public InputStream getInputStreamForURL(URL newResource)
     throws IOException
    {
        String newResourceString = newResource.toString();
        if( newResourceString.indexOf("//") >= 0 )
        {
            newResource = new URL( newResourceString.replaceAll("(?<!:)//", "/") );
        }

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
            cipher.init(Cipher.DECRYPT_MODE, key);

            return new CipherInputStream(new GZIPInputStream(newResource.openStream()), cipher);

        } // end try()
        catch(Exception Ex)
        {
            IOException ChainEx = new IOException();
            ChainEx.initCause(Ex);
            throw ChainEx;
        } // end try/catch()
    }

    public InputStream wrapStream(final InputStream newStream)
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
            cipher.init(Cipher.DECRYPT_MODE, key);

            return new CipherInputStream(new GZIPInputStream(newStream), cipher);

        } // end try()
        catch(Exception Ex)
        {
            IOException ChainEx = new IOException();
            ChainEx.initCause(Ex);
            throw ChainEx;
        } // end try/catch()
    }

} // end class XMLIODecoderImplSecretKey
