/*
 * Implements the hue/saturation contract for RGB byte images with no effect: setTrgts and process
 * leave buffers untouched, and getHueSatProcessor supplies no processor.
 */
package com.TalraVia.imageprocessors.rgbb;

import com.TalraVia.imageprocessors.HueSatProcessor;
import com.TalraVia.imageprocessors.HueSatProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public class RGBbHueSatProcessors implements HueSatProcessors
{
	public final void setTrgts(Rectangle bnds, DataBuffer smpDB, DataBuffer trgtDB, ProgressListener splProg)
	{
	}

	public final HueSatProcessor getHueSatProcessor(int hue, int sat, ProgressListener splProg)
	{
		// Null for every hue and saturation, so callers must handle it.
		return null;
	}
	
	public final void process(Rectangle bnds, DataBuffer smpDB, DataBuffer trgtDB, int hue, int sat)
	{
	}
}
