/*
 * Writes bytes unchanged: a file gets a plain FileOutputStream, and wrapStream hands back the very
 * stream it was given.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class XMLIOEncoderImplPlainText
 implements XMLIOEncoder
{

 	public OutputStream getOutputStreamForFile(final File newFile)
      throws IOException
    {
        return new FileOutputStream(newFile);
    }


    public OutputStream wrapStream(final OutputStream newStream)
     throws IOException
    {
        return newStream;
    }

} // end class XMLIOEncoderImplPlainText
