/*
 * Abstract base for a file-backed store that saves and restores the pixel banks of an image
 * DataBuffer. The static helpers check the buffer's data type and hand byte data to the byte
 * subclass; any other type gets an IOException. Each instance opens its scratch file for reading
 * and writing with synchronous content updates, and keeps the channel, target rectangle and target
 * buffer. Subclasses provide the slot-based put and get, the transfers to another scratch or a
 * channel, and close.
 */
package com.TalraVia.blendengine;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public abstract class BlendEngineBufferScratch {
	protected RandomAccessFile Scratch;
	protected FileChannel ScratchChannel;
	protected DataBuffer TrgtDBfr;
	protected Rectangle TrgtRect;

	/**
	 * Writes every bank of the buffer at the channel's current position, which then advances, and
	 * returns the bytes written; readScratch must start from that same position to restore them.
	 */
	public static long writeScratch(FileChannel newChannel, Rectangle newTrgtRect, DataBuffer newTrgtDBfr) throws IOException{
		switch(newTrgtDBfr.getDataType()) {
		case DataBuffer.TYPE_BYTE :
			return BlendEngineByteBufferScratch.writeByteScratch(newChannel,newTrgtRect,(DataBufferByte) newTrgtDBfr);
		}
		throw new IOException("Unsupported Image Format");
	}
	
	public static long readScratch(FileChannel newChannel, Rectangle newTrgtRect, DataBuffer newTrgtDBfr) throws IOException{
		switch(newTrgtDBfr.getDataType()) {
		case DataBuffer.TYPE_BYTE :
			return BlendEngineByteBufferScratch.readByteScratch(newChannel,newTrgtRect,(DataBufferByte) newTrgtDBfr);
		}
		throw new IOException("Unsupported Image Format");
	}

	/**
	 * Opens a new scratch file bound to the given buffer; only byte buffers are accepted.
	 */
	public static BlendEngineBufferScratch getScratch(File newScratch, Rectangle newTrgtRect, DataBuffer newTrgtDBfr) throws IOException {
		switch(newTrgtDBfr.getDataType()) {
		case DataBuffer.TYPE_BYTE :
			return new BlendEngineByteBufferScratch(newScratch,newTrgtRect,newTrgtDBfr);
		}
		throw new IOException("Unsupported Image Format");
	}
	
	/**
	 * Same as the plain factory, but the new scratch is also filled with newCount bytes copied
	 * from newChannel's current position into offset 0 of the scratch file.
	 */
	public static BlendEngineBufferScratch getScratch(File newScratch, Rectangle newTrgtRect, DataBuffer newTrgtDBfr, FileChannel newChannel, long newCount) throws IOException {
		switch(newTrgtDBfr.getDataType()) {
		case DataBuffer.TYPE_BYTE :
			return new BlendEngineByteBufferScratch(newScratch,newTrgtRect,newTrgtDBfr,newChannel, newCount);
		}
		throw new IOException("Unsupported Image Format");
	}
	
	
	
	/**
	 * Constructor for <tt>BlendEngineBufferScratch</tt> class.  Takes the <tt>Scratch</tt> <tt>File</tt>, the target <tt>Rectangle</tt> & the target <tt>DataBuffer</tt> who's data will be stored in this scratch.
	 * @param newScratch
	 * @param newTrgtRect
	 * @param newTrgtDBfr
	 */
	public BlendEngineBufferScratch(File newScratch, Rectangle newTrgtRect, DataBuffer newTrgtDBfr) throws IOException {
		// In "rwd" mode each change to file content is written to the device synchronously; the
		// channel belongs to this file, and close must release both.
		Scratch = new RandomAccessFile(newScratch,"rwd");
		ScratchChannel = Scratch.getChannel();
		TrgtRect = newTrgtRect;
		TrgtDBfr = newTrgtDBfr;
	}

	public abstract void put(int newPos) throws IOException;
	
	public abstract void get(int newPos) throws IOException;
	
	public abstract void clear(int newPos) throws IOException;
	
	public abstract void clearAll() throws IOException;
	
	public abstract void transfer(BlendEngineBufferScratch newScratch, long newPos) throws IOException;
	
	public abstract void transfer(FileChannel newChannel) throws IOException;
	
	public abstract long getStoreSize();
	
	/**
	 * Closes this instances ScratchChannel
	 */
	public abstract void close();
}
