/*
 * Round-trips a small 5 by 3 BGR image through the BMP and PMP writers and readers and requires
 * every pixel to come back unchanged; the BMP file must also decode with the JDK's own ImageIO
 * reader.
 */
package com.mivavik.imageio;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageIOTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /** 5 wide, so BMP rows need padding. */
    private static BufferedImage picture()
    {
        // At 3 bytes a pixel a row is 15 bytes, which BMP pads to 16.
        final BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_3BYTE_BGR);
        for( int y = 0; y < 3; y++ )
            for( int x = 0; x < 5; x++ )
                image.setRGB(x, y, (x * 50) << 16 | (y * 80) << 8 | (x + y) * 20);
        return image;
    }

    private static void assertSamePixels(final BufferedImage expected, final BufferedImage actual)
    {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for( int y = 0; y < expected.getHeight(); y++ )
            for( int x = 0; x < expected.getWidth(); x++ )
                assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getRGB(x, y));
    }

    @Test
    public void bmpWritesAndReadsBackTheSamePixels() throws Exception
    {
        final BufferedImage image = picture();
        final File file = new File(Folder.getRoot(), "picture.bmp");
        BasicBMPImageIO.write(file, image);
        assertSamePixels(image, BasicBMPImageIO.read(file, null, null, null));
        assertSamePixels(image, javax.imageio.ImageIO.read(file));
    }

    @Test
    public void pmpWritesAndReadsBackTheSamePixels() throws Exception
    {
        final BufferedImage image = picture();
        // write is given a name without extension and returns the file it wrote, which must end in
        // .pmp.
        final File file = BasicPMPImageIO.write(image, new File(Folder.getRoot(), "picture"));
        assertTrue(file.getName().endsWith(".pmp"));
        assertSamePixels(image, BasicPMPImageIO.read(null, file));
    }
}
