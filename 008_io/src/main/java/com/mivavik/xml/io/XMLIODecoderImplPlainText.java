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
        if( newResourceString.indexOf("//") >= 0 )
        {
            newResource = new URL( newResourceString.replaceAll("//", "/") );
        }

        return newResource.openStream();
    }

    public InputStream wrapStream(final InputStream newStream)
     throws IOException
    {
        return newStream;
    }

} // end class XMLIODecoderImplPlainText
