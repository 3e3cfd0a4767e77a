/*
 * Moves a raster's DataBuffer to and from numbered slots of a scratch file. getScratch picks the
 * subclass from the buffer's data type, throwing IOException for anything but TYPE_BYTE; the
 * constructor opens the file read-write with its FileChannel, after which put, get and close act
 * on it.
 */
package com.TalraVia.blendengine;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public abstract class BlendEngineBufferScratch{
	
	protected RandomAccessFile Scratch;
	protected FileChannel ScratchChannel;
	
	protected DataBuffer TrgtDBfr;
	protected Rectangle TrgtRect;
	
	public static BlendEngineBufferScratch getScratch(File Scratch, Rectangle TrgtRect, DataBuffer TrgtDBfr)throws IOException{
		switch( TrgtDBfr.getDataType() ){
			case DataBuffer.TYPE_BYTE:
				return new BlendEngineByteBufferScratch(Scratch, TrgtRect, TrgtDBfr);
			default:
				throw new IOException("Unsupported Image Format");
		}
	}
	
	public BlendEngineBufferScratch(File Scratch, Rectangle TrgtRect, DataBuffer TrgtDBfr)throws IOException{
		// Mode rw creates the file if it is missing.
		this.Scratch = new RandomAccessFile(Scratch,"rw");
		ScratchChannel = this.Scratch.getChannel();
		
		this.TrgtRect = TrgtRect;
		this.TrgtDBfr = TrgtDBfr;
	}
	
	public abstract void put(int ScratchIndx)throws IOException;
	public abstract void get(int ScratchIndx)throws IOException;
	public abstract void close();
	
}
