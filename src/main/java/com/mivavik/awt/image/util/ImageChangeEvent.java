/*
 * Carries the event source and a BufferedImage to listeners; getImage returns the image reference
 * stored at construction.
 */
package com.mivavik.awt.image.util;

import java.awt.image.BufferedImage;
import java.util.EventObject;

public class ImageChangeEvent
	extends EventObject
{
	protected BufferedImage Image;
	
	public ImageChangeEvent(Object newSource, BufferedImage newImage)
	{
		super (newSource);

		Image = newImage;
	}
	
	public BufferedImage getImage()
	{
		return Image;
	}
}
