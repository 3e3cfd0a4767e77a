/*
 * Static entry points that each build a BlendEngineImpl in the sRGB colour space, passing the
 * fixed value 10 for the same constructor argument. The first overload also takes a scratch file,
 * source library, operation list and blend progress listener, and uses the BGRI colour model. The
 * second uses BGRI with no background image. The third lets the caller choose the image data
 * format and declares ClassNotFoundException.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class BlendEngineFactory {
	
	public static BlendEngine getBlendEngine(Dimension newSize, BufferedImage newBackground, File newDataPath, File newScrtchFile, SourceLibrary newSrcLib, List<OpInfo> newOpList, ProgressListener newProgressProc, BlendProgressListener newBlendProgressProc) throws IOException{
		return new BlendEngineImpl(newSize,ColorSpace.getInstance(ColorSpace.CS_sRGB),ImageProcessorFactory.COLOUR_MODEL_BGRI,newBackground, newDataPath, 10,newScrtchFile, newSrcLib, newOpList,newProgressProc,newBlendProgressProc);
	}
	
	public static BlendEngine getBlendEngine(Dimension newSize, File newDataPath, ProgressListener newProgressProc) throws IOException{
		return new BlendEngineImpl(newSize,ColorSpace.getInstance(ColorSpace.CS_sRGB),ImageProcessorFactory.COLOUR_MODEL_BGRI, null, newDataPath, 10, newProgressProc);
	}
	
	public static BlendEngine getBlendEngine(Dimension newSize, int ImageDataFormat, File newDataPath, BufferedImage newBackground, ProgressListener newProgressProc) throws IOException, ClassNotFoundException{
		return new  BlendEngineImpl(newSize,ColorSpace.getInstance(ColorSpace.CS_sRGB),ImageDataFormat, newBackground, newDataPath, 10, newProgressProc);
	}
}
