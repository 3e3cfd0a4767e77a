/*
 * Holds a saved project's header: the entry list, the active entry ID, three version numbers, an
 * app ID and a canvas image. Java serialization writes the non-transient fields first. The two
 * private hooks then append the image as PNG bytes to the same stream and read it back in the same
 * order.
 */
package com.TalraVia.iArt.project;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class iArtProjectHeader implements Serializable {
	
	/**
	 * Default Serial Version UID.
	 */
	private static final long serialVersionUID = -793785114092398811L;
	/**
	 * ImageIO String Format.
	 */
	public static final String PROJECT_IMAGE_FORMAT = "png";

	/**
	 * List of Project Entries stored in Project File.
	 */
	public final String[] ControllerInfoList;
	/**
	 * ID of Active Project entry at time of saving.
	 */
	public final long ActiveControllerID;
	public final double SystemVersion;
	public final double AppMajorVersion;
	public final double AppMinorVersion;
	public final String AppID;
	/**
	 * Transient, so default serialization skips it; the image travels only through writeObject and
	 * readObject.
	 */
	protected transient BufferedImage CanvasImage;
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject(); // saves only non-static, non-transient fields
	    // Must come after defaultWriteObject, because readObject decodes the image only after
	    // reading the default fields. ImageIO.write rejects a null image.
	    ImageIO.write(CanvasImage, PROJECT_IMAGE_FORMAT, s);
	}
	
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		CanvasImage = ImageIO.read(s);
	}
	
	public iArtProjectHeader(
			String[] newControllerInfoList,
			long newActiveControllerID,
			double newSystemVersion,
			double newAppMajorVersion,
			double newAppMinorVersion,
			String newAppID,
			BufferedImage newCanvasImage) {
		ControllerInfoList = newControllerInfoList;
		ActiveControllerID = newActiveControllerID;
		SystemVersion = newSystemVersion;
		AppMajorVersion = newAppMajorVersion;
		AppMinorVersion = newAppMinorVersion;
		AppID = newAppID;
		CanvasImage = newCanvasImage;
	}
	
	public BufferedImage getCanvasImage() {
		return CanvasImage;
	}

}
