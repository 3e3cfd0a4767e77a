/*
 * Maps an integer encoding type to one of three shared encoder/decoder pairs: plain,
 * gzip-compressed, and DES-encrypted-then-compressed. The plain and compressed pairs are built
 * when the class loads. The secret-key pair stays null until initXMLIOSecretKeyGenerator supplies
 * a key source, so that call must come first. The static getters hand out the shared instances,
 * and the instance methods open file or URL streams through the same type-to-codec mapping.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class XMLIO
{

    /* These are the types of returns that the getXMLIOEncoder can return. */
    public static final int ENCODED_TYPE_PLAINTEXT = 0;
    public static final int ENCODED_TYPE_SECRETKEY = 1;
    public static final int ENCODED_TYPE_COMPRESSED = 2;

 	/**
 	 * These are shared by every caller of the getters below. The plain and compressed
 	 * implementations hold no fields, so sharing them carries no per-stream state.
 	 */
 	protected static final XMLIOEncoder PlainTextEncoder	    = new XMLIOEncoderImplPlainText();
 	protected static final XMLIOEncoder CompressedEncoder	    = new XMLIOEncoderImplCompressed();
 	/**
 	 * Not final: initXMLIOSecretKeyGenerator assigns it, and it is null until then. Before that
 	 * call, the secret-key branches below return or dereference null.
 	 */
 	protected static XMLIOEncoder SecretKeyEncoder	      = null;
    protected static final XMLIODecoder PlainTextDecoder = new XMLIODecoderImplPlainText();
    protected static final XMLIODecoder CompressedDecoder = new XMLIODecoderImplCompressed();
    protected static XMLIODecoder SecretKeyDecoder = null;


    public static void initXMLIOSecretKeyGenerator(final XMLIOSecretKeyGenerator newSecretKeyGenerator)
    {
        // Both directions are built from the same generator so that data written by the encoder
        // derives the same key when read back. Calling this again replaces both instances for all
        // later callers.
        SecretKeyEncoder  = new XMLIOEncoderImplSecretKey(newSecretKeyGenerator);
        SecretKeyDecoder  = new XMLIODecoderImplSecretKey(newSecretKeyGenerator);
    }

    /**
     * @param newType One of ENCODED_TYPE_PLAINTEXT, ENCODED_TYPE_SECRETKEY, or ENCODED_TYPE_COMPRESSED
     * @return If the type could not be recognized, an unencoded wrapper will be returned.
     */
 	public static XMLIOEncoder getXMLIOEncoder(final int newType)
 	{
        switch(newType)
        {
            case ENCODED_TYPE_SECRETKEY:
            return SecretKeyEncoder;
            case ENCODED_TYPE_COMPRESSED:
            return CompressedEncoder;
            // default sits beside the plain-text case, so any unrecognised type falls through to
            // it; for example, 7 or -1 yields PlainTextEncoder.
            default:
            case ENCODED_TYPE_PLAINTEXT:
            return PlainTextEncoder;
        }
 	} // end getXMLIOEncoder()


    /**
     * @param newType One of ENCODED_TYPE_PLAINTEXT, ENCODED_TYPE_SECRETKEY, or ENCODED_TYPE_COMPRESSED
     * @return If the type could not be recognized, an undecoded wrapper will be returned.
     */
 	public static XMLIODecoder getXMLIODecoder(final int newType)
 	{
        switch(newType)
        {
            case ENCODED_TYPE_SECRETKEY:
            return SecretKeyDecoder;
            case ENCODED_TYPE_COMPRESSED:
            return CompressedDecoder;
            default:
            case ENCODED_TYPE_PLAINTEXT:
            return PlainTextDecoder;
        }
 	} // end getXMLIODecoder()


    /**
     * This is an instance method even though it uses only the static codecs, so callers need an
     * XMLIO object. The caller owns the returned stream and must close it.
     */
    public OutputStream getOutputStreamForFile(final File newFile, final int newType)
     throws IOException
    {
        switch(newType)
        {
            case ENCODED_TYPE_SECRETKEY:
            // Throws NullPointerException if initXMLIOSecretKeyGenerator has not been called,
            // since SecretKeyEncoder is still null.
            return SecretKeyEncoder.getOutputStreamForFile(newFile);
            case ENCODED_TYPE_COMPRESSED:
            return CompressedEncoder.getOutputStreamForFile(newFile);
            default:
            case ENCODED_TYPE_PLAINTEXT:
            return PlainTextEncoder.getOutputStreamForFile(newFile);
        }
    } // end getOutputStreamForFile()


    public InputStream getInputStreamForFile(final File newFile, final int newType)
     throws IOException
    {

        switch(newType)
        {
            case ENCODED_TYPE_SECRETKEY:
            return SecretKeyDecoder.getInputStreamForFile(newFile);
            case ENCODED_TYPE_COMPRESSED:
            return CompressedDecoder.getInputStreamForFile(newFile);
            default:
            case ENCODED_TYPE_PLAINTEXT:
            return PlainTextDecoder.getInputStreamForFile(newFile);
        }

    } // end getInputStreamForFile()


    /**
     * Picks the decoder exactly as getInputStreamForFile does. The plain and secret-key decoders
     * collapse doubled slashes in the URL before opening it; the compressed decoder only logs.
     */
    public InputStream getInputStreamForURL(final URL newResource, final int newType)
     throws IOException
    {

        switch(newType)
        {
            case ENCODED_TYPE_SECRETKEY:
            return SecretKeyDecoder.getInputStreamForURL(newResource);
            case ENCODED_TYPE_COMPRESSED:
            return CompressedDecoder.getInputStreamForURL(newResource);
            default:
            case ENCODED_TYPE_PLAINTEXT:
            return PlainTextDecoder.getInputStreamForURL(newResource);
        }

    } // end getInputStreamForURL()


} // end class XMLIO
