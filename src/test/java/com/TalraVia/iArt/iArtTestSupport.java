package com.TalraVia.iArt;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/** Builds the main window as main does and opens pictures in it the way the File menu does. */
public class iArtTestSupport
{
    /** A picture with a different colour in every pixel. */
    public static BufferedImage picture(final int newWidth, final int newHeight)
    {
        // Red follows x, green follows y and blue is fixed at 96. For a width of 40, x = 20 gives
        // red 20 × 255 / 40 = 127.
        final BufferedImage image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        for( int y = 0; y < newHeight; y++ )
            for( int x = 0; x < newWidth; x++ )
                image.setRGB(x, y, (x * 255 / newWidth) << 16 | (y * 255 / newHeight) << 8 | 96);
        return image;
    }

    public static File write(final BufferedImage newImage, final File newFile) throws Exception
    {
        // The format name is the text after the last dot, e.g. "out.jpg" gives "jpg".
        ImageIO.write(newImage, newFile.getName().substring(newFile.getName().lastIndexOf('.') + 1), newFile);
        return newFile;
    }

    public static iArt start() throws Exception
    {
        final iArt app = new iArt(new String[0], ColorSpace.getInstance(ColorSpace.CS_sRGB), 2);
        app.setVisible(true);
        return app;
    }

    /** Opens the file through the program's data input and waits until the Adjust controller is reset on it. */
    public static void open(final iArt newApp, final File newFile) throws Exception
    {
        // The stack size before opening. The wait ends once the stack has grown and Adjust is
        // enabled, or after 200 × 50 ms = 10 s without failing.
        final int opened = newApp.Config.RecentImageStack.size();
        SwingUtilities.invokeAndWait(() -> newApp.DataInput.open(newFile, true, null, newApp.Statusbar));
        for( int i = 0; i < 200 && (newApp.Config.RecentImageStack.size() == opened || !newApp.AdjustAction.isEnabled()); i++ )
            Thread.sleep(50);
        idle();
    }

    /** Waits until the event queue has run what was posted to it. */
    public static void idle() throws Exception
    {
        // The sleep gives background work time to post its events. The empty invokeAndWait returns
        // only after everything queued before it has run.
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The first component of the given type in the container, searched depth first, or null. */
    public static <T> T find(final Container newParent, final Class<T> newType)
    {
        for( final Component child : newParent.getComponents() )
        {
            if( newType.isInstance(child) )
                return newType.cast(child);
            if( child instanceof Container && find((Container) child, newType) != null )
                return find((Container) child, newType);
        }
        return null;
    }

    /** Waits for the window the program shows that is of the given type or holds a component of it, and returns that. */
    public static <T> T showing(final Class<T> newType) throws Exception
    {
        // Polls every 50 ms for about 5 s. Hidden windows are skipped, and the test fails if
        // nothing appears.
        for( int i = 0; i < 100; i++, Thread.sleep(50) )
            for( final Window window : Window.getWindows() )
                if( window.isShowing() && (newType.isInstance(window) || find(window, newType) != null) )
                    return newType.isInstance(window) ? newType.cast(window) : find(window, newType);
        throw new AssertionError("no " + newType.getSimpleName() + " shown");
    }

    /** Every channel of every pixel within the tolerance. */
    public static void assertPixels(final BufferedImage expected, final BufferedImage actual, final int tolerance)
    {
        // Sizes are checked first so getRGB on the actual image stays in bounds.
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for( int y = 0; y < expected.getHeight(); y++ )
            for( int x = 0; x < expected.getWidth(); x++ )
                for( int shift = 0; shift < 24; shift += 8 )
                    assertEquals(expected.getRGB(x, y) >> shift & 0xff, actual.getRGB(x, y) >> shift & 0xff, tolerance);
    }
}
