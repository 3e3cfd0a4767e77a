/*
 * Byte-bank scratch store: each bank of the target DataBufferByte is wrapped in a ByteBuffer over
 * the same array, and slot n of the file holds all banks back to back. put writes straight from
 * the raster's arrays and get reads straight into them, so no extra copies are made.
 */
package com.TalraVia.blendengine;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

class BlendEngineByteBufferScratch extends BlendEngineBufferScratch{
	
	protected ByteBuffer[] TrgtBfrs;
	protected int TrgtBfrCnt;
	protected int TrgtBfrSz;
	protected int ScrtchBfrSz;
	
	BlendEngineByteBufferScratch(File Scratch, Rectangle TrgtRect, DataBuffer TrgtDBfr)throws IOException{
		super(Scratch, TrgtRect, TrgtDBfr);
		byte[][] Trgtbfrs = ((DataBufferByte)this.TrgtDBfr).getBankData();
		TrgtBfrCnt = Trgtbfrs.length;
		TrgtBfrs = new ByteBuffer[Trgtbfrs.length];
		TrgtBfrSz = Trgtbfrs[0].length;
		for (int i = 0;i<TrgtBfrCnt;i++){
			TrgtBfrs[i] = ByteBuffer.wrap(Trgtbfrs[i]);
		}
		// Slot size is banks times bank length, bank 0's length standing for all: 3 banks of 1000
		// bytes give 3000, so slot 2, bank 1 starts at 2*3000 + 1*1000 = 7000.
		ScrtchBfrSz = TrgtBfrCnt*TrgtBfrSz;
	}
	
	public final void put(int ScratchIndx)throws IOException{
		for (int i = 0;i<TrgtBfrCnt;i++){
			System.out.println("Writing ByteBuffer "+i+" at " + ((ScratchIndx*ScrtchBfrSz) + (i*TrgtBfrSz)) );
			System.out.println("Wrote "+ScratchChannel.write(TrgtBfrs[i], ((long)ScratchIndx*ScrtchBfrSz) + (i*TrgtBfrSz)) + " Bytes");
			// The positional transfer still advances the buffer position; clear rewinds it so the
			// next call sees the whole bank.
			TrgtBfrs[i].clear();
		}
		// Flushes file content to the device, without metadata.
		ScratchChannel.force(false);
	}
	
	public final void get(int ScratchIndx)throws IOException{
		for (int i = 0;i<TrgtBfrCnt;i++){
			System.out.println("Reading ByteBuffer "+i+" from " + ((ScratchIndx*ScrtchBfrSz) + (i*TrgtBfrSz)) );
			System.out.println("Read "+ScratchChannel.read(TrgtBfrs[i], ((long)ScratchIndx*ScrtchBfrSz) + (i*TrgtBfrSz)) + " Bytes");
			TrgtBfrs[i].clear();
		}
		ScratchChannel.force(false);
	}
	
	public final void close(){
		try{
			ScratchChannel.close();
			Scratch.close();
		}catch(Exception Ex){
			System.out.println("True comedy error: Failed to close the file because it failed to close the file!");
			Ex.printStackTrace();
		}
	}
	
}
