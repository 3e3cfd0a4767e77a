/*
 * Contract for reading encoded XML: open a decoding stream from a file or URL, or layer the
 * decoding over a stream the caller already has.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface XMLIODecoder
{

    public InputStream getInputStreamForFile(final File newResource)
     throws IOException;

    public InputStream getInputStreamForURL(final URL newResource)
     throws IOException;

    public InputStream wrapStream(final InputStream newStream)
     throws IOException;

} // end interface XMLIODecoder
