/*
 * Implements HueSatProcessors for this package: setTrgts and process take no action, and
 * getHueSatProcessor returns null for every hue and saturation.
 */
package com.TalraVia.blendengine.imageprocessors.bgrb;

import com.TalraVia.blendengine.imageprocessors.HueSatProcessor;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;

public class BGRbHueSatProcessors implements HueSatProcessors {

	public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
	{
		
	}
	
	public HueSatProcessor getHueSatProcessor(int Hue, int Sat) 
	{
		return null;
	}

	public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, int Hue, int Sat)
	{
		
	}
}
