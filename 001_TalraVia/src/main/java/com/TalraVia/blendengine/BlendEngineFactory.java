/*
 * Builds the default engine: BlendEngineImpl over an sRGB colour space with TYPE_INT_ARGB pixels,
 * the caller's size, scratch file and listener, and a fixed 10.
 */
package com.TalraVia.blendengine;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class BlendEngineFactory{
	
	public static BlendEngine getBlendEngine(Dimension BlendSize, File Scratch, ProgressListener ProgList)throws IOException{
		return new BlendEngineImpl(BlendSize, ColorSpace.getInstance(ColorSpace.CS_sRGB), BufferedImage.TYPE_INT_ARGB, Scratch, 10, ProgList);
	}
	
}
