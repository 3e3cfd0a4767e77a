/*
 * Serializable project header with an int mode and a source image. Default serialization covers
 * Mode, but the image field is transient: writeObject puts it into the stream as PNG bytes
 * straight after the default fields. readObject reads them back into a new image built by
 * Images.getImage at the PNG's width and height, filled with white, using COLOR_MODEL_BGRI and the
 * sRGB colour space. This gives every loaded copy that fixed pixel layout, whatever layout the
 * saved image had.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.mivavik.awt.image.util.Images;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class iArtControllerStudioProjectHeader
        implements Serializable
{

    public final int Mode;
    protected transient BufferedImage SourceImage;

    // Support methods
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        // Write the not transient fields
        s.defaultWriteObject();

        // Write the image as a PNG
        ImageIO.write(SourceImage, "png", s);
    }

    /**
     * Must read in the same order writeObject wrote: default fields first, then the PNG data.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException
    {
        // Read in the not transient fields
        s.defaultReadObject();

        // Init the image reader
        ImageReader SrcReader = ImageIO.getImageReadersBySuffix("png").next();
        // next() throws NoSuchElementException if no PNG reader is registered; only image index 0
        // is read after this.
        ImageInputStream SrcReaderStream = ImageIO.createImageInputStream(s);
        // true sets seek-forward-only, so the reader may discard data it has already passed; this
        // is enough because only the first image is read.
        SrcReader.setInput(SrcReaderStream, true);
        ImageReadParam SrcReaderParams = SrcReader.getDefaultReadParam();

        // Get image dimensions
        int newSrcWidth = SrcReader.getWidth(0);
        int newSrcHeight = SrcReader.getHeight(0);

        // Load in the image
        SourceImage = Images.getImage(newSrcWidth, newSrcHeight, Color.WHITE, Images.COLOR_MODEL_BGRI,
                ColorSpace.getInstance(ColorSpace.CS_sRGB));
        // With a destination set, read decodes into SourceImage and converts to its colour model
        // instead of allocating a new image.
        SrcReaderParams.setDestination(SourceImage);
        SrcReader.read(0, SrcReaderParams);

        SrcReaderStream.close();
    }

    public iArtControllerStudioProjectHeader(int newMode, BufferedImage newSourceImage)
    {
        Mode = newMode;
        SourceImage = newSourceImage;
    }

    /**
     * Returns the held image itself, so changes made by the caller affect this header.
     */
    public BufferedImage getCanvasImage()
    {
        return SourceImage;
    }

}
