/*
 * Contract for writing encoded XML: open an encoding stream to a file, or layer the encoding over
 * a stream the caller supplies.
 */
package com.mivavik.xml.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface XMLIOEncoder
{

 	public OutputStream getOutputStreamForFile(final File newFile)
      throws IOException;

    public OutputStream wrapStream(final OutputStream newStream)
     throws IOException;

} // end interface XMLIOEncoder
