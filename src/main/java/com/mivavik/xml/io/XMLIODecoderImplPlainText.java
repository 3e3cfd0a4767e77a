/*
 * Returns input unchanged: files and URLs are opened as raw streams, and wrapStream returns its
 * argument.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class XMLIODecoderImplPlainText
 implements XMLIODecoder
{

    public InputStream getInputStreamForFile(final File newResource)
     throws IOException
    {
        return new FileInputStream(newResource);
    }


    public InputStream getInputStreamForURL(URL newResource)
     throws IOException
    {
        String newResourceString = newResource.toString();
        int start = newResourceString.indexOf("://");
        // start points just past the scheme separator, or is 0 when there is none, so the scheme's
        // own // survives the collapse below.
        start = ( start < 0 ) ? 0 : start + 3;
        if( newResourceString.indexOf("//", start) >= 0 )
        {
            newResource = new URL( newResourceString.substring(0, start)
             + newResourceString.substring(start).replaceAll("//", "/") );
        }

        return newResource.openStream();
    }

    public InputStream wrapStream(final InputStream newStream)
     throws IOException
    {
        return newStream;
    }

} // end class XMLIODecoderImplPlainText
