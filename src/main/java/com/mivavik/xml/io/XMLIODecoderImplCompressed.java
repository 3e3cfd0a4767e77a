/*
 * Reads gzip data by layering GZIPInputStream over a file, a URL or a given stream.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

class XMLIODecoderImplCompressed
 implements XMLIODecoder
{


    public InputStream getInputStreamForFile(final File newResource)
     throws IOException
    {
        // The GZIPInputStream constructor reads the gzip header at once, so a non-gzip file fails
        // here with an IOException rather than on the first read.
        return new GZIPInputStream(new FileInputStream(newResource));
    }


    public InputStream getInputStreamForURL(final URL newResource)
     throws IOException
    {
        String newResourceString = newResource.toString();
        if( newResourceString.indexOf("//") >= 0 )
        {
            System.out.println("Attempting to repair url " + newResource);
        }

        return new GZIPInputStream(newResource.openStream());

    }

    public InputStream wrapStream(final InputStream newStream)
     throws IOException
    {
        return new GZIPInputStream(newStream);
    }

} // end class XMLIODecoderImplCompressed
