package com.TalraVia.iArt;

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
        final BufferedImage image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        for( int y = 0; y < newHeight; y++ )
            for( int x = 0; x < newWidth; x++ )
                image.setRGB(x, y, (x * 255 / newWidth) << 16 | (y * 255 / newHeight) << 8 | 96);
        return image;
    }

    public static File write(final BufferedImage newImage, final File newFile) throws Exception
    {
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
        final int opened = newApp.Config.RecentImageStack.size();
        SwingUtilities.invokeAndWait(() -> newApp.DataInput.open(newFile, true, null, newApp.Statusbar));
        for( int i = 0; i < 200 && (newApp.Config.RecentImageStack.size() == opened || !newApp.AdjustAction.isEnabled()); i++ )
            Thread.sleep(50);
        idle();
    }

    /** Waits until the event queue has run what was posted to it. */
    public static void idle() throws Exception
    {
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
