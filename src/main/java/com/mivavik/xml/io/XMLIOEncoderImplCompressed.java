/*
 * Writes gzip data by layering GZIPOutputStream over a file or a given stream. The gzip trailer is
 * written only when the returned stream is finished or closed.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

class XMLIOEncoderImplCompressed
 implements XMLIOEncoder
{

 	public OutputStream getOutputStreamForFile(final File newFile)
      throws IOException
    {
        return new GZIPOutputStream(new FileOutputStream(newFile));
    }


    public OutputStream wrapStream(final OutputStream newStream)
     throws IOException
    {
        return new GZIPOutputStream(newStream);
    }

} // end class XMLIOEncoderImplCompressed
