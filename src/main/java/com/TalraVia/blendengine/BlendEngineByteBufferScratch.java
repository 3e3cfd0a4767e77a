/*
 * Byte-data scratch store. Each bank of the target is wrapped once in a ByteBuffer that shares the
 * bank array, so writing a wrapper saves the live pixels and reading into it overwrites them in
 * place. The file is split into fixed-size slots, each holding one full copy of all banks,
 * addressed by index in put and get. transfer copies one slot into another scratch, or the whole
 * file into a channel.
 */
package com.TalraVia.blendengine;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class BlendEngineByteBufferScratch extends BlendEngineBufferScratch {

	protected ByteBuffer[] TrgtBfrs;
	
	protected int TrgtBfrCnt;
	
	protected int TrgtBfrSz;
	protected int ScrtchBfrSz;
	public static long writeByteScratch(FileChannel newChannel, Rectangle newTrgtRect, DataBufferByte newTrgtDBfr) throws IOException{
		byte[][] TrgtDBfrBnkData = newTrgtDBfr.getBankData();
		int TrgtBfrCnt = TrgtDBfrBnkData.length;
		ByteBuffer[] TrgtBfrs = new ByteBuffer[TrgtDBfrBnkData.length];
		for(int i = 0;i<TrgtBfrCnt;i++) {
			TrgtBfrs[i] = ByteBuffer.wrap(TrgtDBfrBnkData[i]);
		}
		return newChannel.write(TrgtBfrs);
	}
	
	public static long readByteScratch(FileChannel newChannel, Rectangle newTrgtRect, DataBufferByte newTrgtDBfr) throws IOException{
		byte[][] TrgtDBfrBnkData = newTrgtDBfr.getBankData();
		int TrgtBfrCnt = TrgtDBfrBnkData.length;
		ByteBuffer[] TrgtBfrs = new ByteBuffer[TrgtDBfrBnkData.length];
		for(int i = 0;i<TrgtBfrCnt;i++) {
			TrgtBfrs[i] = ByteBuffer.wrap(TrgtDBfrBnkData[i]);
		}
		return newChannel.read(TrgtBfrs);
	}
	
	BlendEngineByteBufferScratch(File newScratch, Rectangle newTrgtRect, DataBuffer newTrgtDBfr) throws IOException{
		super(newScratch, newTrgtRect, newTrgtDBfr);
		byte[][] TrgtDBfrBnkData = ((DataBufferByte) TrgtDBfr).getBankData();
		TrgtBfrCnt = TrgtDBfrBnkData.length;
		TrgtBfrs = new ByteBuffer[TrgtDBfrBnkData.length];
		// The size of bank 0 is used for every bank, so the slot layout assumes all banks are the
		// same length.
		TrgtBfrSz = TrgtDBfrBnkData[0].length;
		for(int i = 0;i<TrgtBfrCnt;i++) {
			TrgtBfrs[i] = ByteBuffer.wrap(TrgtDBfrBnkData[i]);
		}
		// Slot size example: 4 banks of 1,000,000 bytes give 4,000,000; slot 2, bank 1 then starts
		// at 2*4,000,000+1,000,000 = 9,000,000.
		ScrtchBfrSz = TrgtBfrCnt*TrgtBfrSz;
	}
	
	BlendEngineByteBufferScratch(File newScratch, Rectangle newTrgtRect, DataBuffer newTrgtDBfr, FileChannel newChannel, long newCount) throws IOException{
		super(newScratch, newTrgtRect, newTrgtDBfr);
		byte[][] TrgtDBfrBnkData = ((DataBufferByte) TrgtDBfr).getBankData();
		TrgtBfrCnt = TrgtDBfrBnkData.length;
		TrgtBfrs = new ByteBuffer[TrgtDBfrBnkData.length];
		TrgtBfrSz = TrgtDBfrBnkData[0].length;
		for(int i = 0;i<TrgtBfrCnt;i++) {
			TrgtBfrs[i] = ByteBuffer.wrap(TrgtDBfrBnkData[i]);
		}
		ScrtchBfrSz = TrgtBfrCnt*TrgtBfrSz;
		System.out.println("Transferring from position "+newChannel.position()+" "+newCount+" Bytes");
		// transferFrom may copy fewer than newCount bytes; the printed result gives the actual
		// count.
		System.out.println("Transferred "+ScratchChannel.transferFrom(newChannel, 0, newCount));
	}
	
	@Override
	public void put(int newPos) throws IOException {
		for(int i = 0;i<TrgtBfrCnt;i++) {
			System.out.println("Writing ByteBuffer "+i+" at "+((newPos*ScrtchBfrSz)+(i*TrgtBfrSz)));
			// The index is widened to long before multiplying, so offsets past the int range still
			// come out right; a positional write leaves the channel's own position unchanged.
			System.out.println("Wrote "+ScratchChannel.write(TrgtBfrs[i], ((long)newPos*ScrtchBfrSz)+(i*TrgtBfrSz))+" Bytes");
			// Resets the wrapper's position to 0 after the write used it up, so the next put or
			// get covers the whole bank again; the bank bytes are untouched.
			TrgtBfrs[i].clear();
		}
	}

	@Override
	public void get(int newPos) throws IOException{
		for(int i = 0;i<TrgtBfrCnt;i++) {
			System.out.println("Reading ByteBuffer "+i+" from "+((newPos*ScrtchBfrSz)+(i*TrgtBfrSz)));
			// The read fills the bank array through the shared wrapper, replacing the image's
			// pixels with the stored slot.
			System.out.println("Read "+ScratchChannel.read(TrgtBfrs[i], ((long)newPos*ScrtchBfrSz)+(i*TrgtBfrSz))+" Bytes");
			TrgtBfrs[i].clear();
		}
	}

	@Override
	public void clear(int newPos) throws IOException {
	}

	@Override
	public void clearAll() throws IOException {
	}

	@Override
	public void transfer(BlendEngineBufferScratch newScratch, long newPos) throws IOException {
		if(newScratch instanceof BlendEngineByteBufferScratch) {
			BlendEngineByteBufferScratch Target = (BlendEngineByteBufferScratch) newScratch;
			for(int i = 0;i<Target.TrgtBfrCnt;i++) {
				System.out.println("Reading ByteBuffer "+i+" from "+((newPos*ScrtchBfrSz)+(i*TrgtBfrSz)));
				System.out.println("Read "+ScratchChannel.transferTo((newPos*ScrtchBfrSz)+(i*TrgtBfrSz), TrgtBfrSz, Target.ScratchChannel)+" Bytes");
			}
		} else {
			throw new IOException();
		}
	}

	@Override
	public void transfer(FileChannel newChannel) throws IOException {
		System.out.println("Transferring to position "+newChannel.position()+" "+ScratchChannel.size()+" Bytes");
		// Sends the whole file from offset 0 to newChannel's current position; transferTo may move
		// fewer bytes than asked.
		System.out.println("Transferred "+ScratchChannel.transferTo(0, ScratchChannel.size(), newChannel)+" Bytes");
	}

	@Override
	public long getStoreSize() {
		try {
			// A failed size query is reported as 0 rather than thrown.
			return ScratchChannel.size();
		} catch (Exception Ex) {
			System.out.println("Invalid Channel Size");
			return 0;
		}
	}

	@Override
	public void close() {
		try {
			ScratchChannel.close();
			Scratch.close();
		} catch (Exception Ex) {
			System.out.println("True comedy error: Failed to close the file because it failed to close the file!");
			Ex.printStackTrace();
		}
	}
}
