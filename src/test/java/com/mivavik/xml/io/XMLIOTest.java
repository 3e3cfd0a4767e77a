/*
 * Writes a fixed XML script through XMLIO's encoder for a type into memory and reads it back
 * through the matching decoder, for plain, compressed and secret-key types. The secret-key type
 * uses a key generator set through a static initializer, so useKey must run before a write and the
 * same seed must be active for the read; all tests share that state. The last test serves encoded
 * bytes from a local HTTP server and opens them with getInputStreamForURL.
 */
package com.mivavik.xml.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class XMLIOTest
{
    private static final String TEXT = "<script name=\"test\"><op type=\"1\"/></script>";

    private static byte[] write(final int newType) throws Exception
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final OutputStream out = XMLIO.getXMLIOEncoder(newType).wrapStream(bytes);
        out.write(TEXT.getBytes(StandardCharsets.UTF_8));
        // Closed before toByteArray so any bytes the wrapping encoder still holds reach the
        // buffer.
        out.close();
        return bytes.toByteArray();
    }

    private static String read(final int newType, final byte[] newData) throws Exception
    {
        final InputStream in = XMLIO.getXMLIODecoder(newType).wrapStream(new ByteArrayInputStream(newData));
        final String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return text;
    }

    private static void useKey(final int newSeed)
    {
        // Key byte for index i is seed*31 + i*17 cut to a byte: seed 1 gives 31 at index 0 and
        // 201, read as -55, at index 10.
        XMLIO.initXMLIOSecretKeyGenerator(index -> (byte)(newSeed * 31 + index * 17));
    }

    @Test
    public void plainTextAndCompressedStreamsReadBack() throws Exception
    {
        assertEquals(TEXT, read(XMLIO.ENCODED_TYPE_PLAINTEXT, write(XMLIO.ENCODED_TYPE_PLAINTEXT)));
        final byte[] compressed = write(XMLIO.ENCODED_TYPE_COMPRESSED);
        // ISO-8859-1 maps each byte to one char, so this searches the raw bytes for the tag name
        // in the clear.
        assertFalse(new String(compressed, StandardCharsets.ISO_8859_1).contains("script"));
        assertEquals(TEXT, read(XMLIO.ENCODED_TYPE_COMPRESSED, compressed));
    }

    @Test
    public void secretKeyStreamReadsBackOnlyWithTheSameKey() throws Exception
    {
        useKey(1);
        final byte[] secret = write(XMLIO.ENCODED_TYPE_SECRETKEY);
        assertFalse(new String(secret, StandardCharsets.ISO_8859_1).contains("script"));
        assertEquals(TEXT, read(XMLIO.ENCODED_TYPE_SECRETKEY, secret));

        useKey(2);
        String other;
        try
        {
            // Decoding with seed 2 may throw or return other text; both end as a value unequal to
            // TEXT.
            other = read(XMLIO.ENCODED_TYPE_SECRETKEY, secret);
        }
        catch(Exception Ex)
        {
            other = null;
        }
        assertNotEquals(TEXT, other);
    }

    @Test
    public void plainTextAndSecretKeyScriptsOpenFromANetworkURL() throws Exception
    {
        useKey(1);
        final byte[] plain = write(XMLIO.ENCODED_TYPE_PLAINTEXT), secret = write(XMLIO.ENCODED_TYPE_SECRETKEY);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path /Wizards/plain.xml gets the plain bytes; any other path gets the
            // secret-key bytes.
            final byte[] data = exchange.getRequestURI().getPath().equals("/Wizards/plain.xml") ? plain : secret;
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        try
        {
            final String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/Wizards/";
            for( final int type : new int[] { XMLIO.ENCODED_TYPE_PLAINTEXT, XMLIO.ENCODED_TYPE_SECRETKEY } )
            {
                final String name = ( type == XMLIO.ENCODED_TYPE_PLAINTEXT ) ? "/plain.xml" : "/secret.xml";
                final InputStream in = XMLIO.getXMLIODecoder(type).getInputStreamForURL(new URL(root + name));
                assertEquals(TEXT, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                in.close();
            }
        }
        finally
        {
            // In finally so the server stops even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }
}
