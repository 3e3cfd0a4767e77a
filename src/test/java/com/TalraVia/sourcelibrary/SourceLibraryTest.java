/*
 * Checks that a generated 33 by 21 PNG, opened through the library factory, lists as one view
 * holding one group holding one source, and that the source reads back as BMP data with the same
 * pixels. The shared helper runs once with no server and once against a broker started on a free
 * localhost port in a background thread, so both routes must give the same listing and pixels.
 */
package com.TalraVia.sourcelibrary;

import static org.junit.Assert.*;

import com.TalraVia.sourcelibrary.sourcelibraryservice.SourceLibraryServiceUtils;
import com.mivavik.awt.event.ProgressAdapter;
import com.mivavik.imageio.BasicBMPImageIO;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceLibraryTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    private final ProgressAdapter Progress = new ProgressAdapter();

    /** Opens a picture as the Studio does and checks what the library offers of it. */
    private void openAndList(final File newRoot, final String newServer) throws Exception
    {
        final BufferedImage picture = new BufferedImage(33, 21, BufferedImage.TYPE_INT_RGB);
        for( int y = 0; y < 21; y++ )
            for( int x = 0; x < 33; x++ )
                picture.setRGB(x, y, (x * 7) << 16 | (y * 11) << 8 | (x + y));
        final File file = Folder.newFile("picture.png");
        ImageIO.write(picture, "png", file);

        final SourceLibrary library = SourceLibraryLocater.getSourceLibraryFactory(newRoot, newServer, Progress).getSourceLibrary(file, Progress);
        final String[] views = library.getVwList(Progress);
        assertEquals(1, views.length);
        final String[] groups = library.getGrpList(views[0], Progress);
        assertEquals(1, groups.length);
        final String[][] sources = library.getSrcList(groups[0], Progress);
        assertEquals(1, sources.length);
        assertEquals(1, sources[0].length);
        assertEquals(groups[0], library.getSrcGrp(sources[0][0], Progress));

        assertEquals(new Dimension(33, 21), library.getSrcSize("z_0/x0/1_P_16_", Progress));
        // The source is decoded with the BMP reader, so getSrc must yield BMP data, and the loop
        // below needs every pixel to match the PNG exactly.
        final BufferedImage source = BasicBMPImageIO.read(library.getSrc(sources[0][0], null, Progress), null, null, null);
        assertEquals(33, source.getWidth());
        assertEquals(21, source.getHeight());
        for( int y = 0; y < 21; y++ )
            for( int x = 0; x < 33; x++ )
                assertEquals(picture.getRGB(x, y), source.getRGB(x, y));

        library.close(Progress);
    }

    @Test
    public void picturePutsOneSourceInTheLibraryInProcess() throws Exception
    {
        openAndList(Folder.newFolder("scratch", "studioscratch"), null);
    }

    @Test
    public void theSameLibraryThroughABrokerOnLocalhost() throws Exception
    {
        final int port;
        try( ServerSocket free = new ServerSocket(0) )
        {
            // Binding port 0 lets the system pick a free port, and closing at once lets the broker
            // bind that number.
            port = free.getLocalPort();
        }
        final File root = new File(Folder.getRoot(), "broker/studioscratch");
        final Thread broker = new Thread(() -> SourceLibraryServiceUtils.main(new String[]{ String.valueOf(port), root.toString() }));
        // A daemon thread lets the JVM exit after the tests without stopping the broker.
        broker.setDaemon(true);
        broker.start();
        // Fixed pause for the broker to start listening before any client connects.
        Thread.sleep(500);
        new Socket("localhost", port).close();     // a client that leaves before it says anything
        // Another pause before the real client, which must still be served after that empty
        // connection.
        Thread.sleep(200);
        openAndList(root, "localhost:" + port);
    }
}
