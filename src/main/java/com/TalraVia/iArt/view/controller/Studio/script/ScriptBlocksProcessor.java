/*
 * Runs a list of ScriptBlocks one after another through the blend engine, on a new thread or on
 * the caller's thread. run stores each block in CurrentBlock, together with the engine's op index,
 * before calling runBlock. It stops at the first block that is cancelled or fails. With more than
 * one block it also reports overall progress counted in blocks.
 */
package com.TalraVia.iArt.view.controller.Studio.script;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class ScriptBlocksProcessor extends Thread {	
	// Script Blocks Processor Vars -----
	public static final int SCRIPT_BLOCKS_PROCESSOR_TYPE_ASYNCHRONOUS = 0;
	public static final int SCRIPT_BLOCKS_PROCESSOR_TYPE_SYNCHRONOUS = 1;

	protected int Type;
	protected BlendEngine Blender;
	protected SourceLibrary Library;
	protected Vector<ScriptBlock> Blocks;
	protected ProgressListener BlocksProgressListener;	
	protected ScriptBlock CurrentBlock;
	protected int BlockStartBlendIdx;
	//---------------------------------	
	
	public ScriptBlocksProcessor(int newType, BlendEngine newBlender, SourceLibrary newLibrary, Vector<ScriptBlock> newBlocks, 
			ProgressListener newBlocksProgressListener) {
		// Assign Creation Params (Traps) --------------------
		Type = newType;
		Blender = newBlender;
		Library = newLibrary;
		Blocks = newBlocks;
		BlocksProgressListener = newBlocksProgressListener;
		//---------------------------------------------------
	
		CurrentBlock = null;
		BlockStartBlendIdx = -1;
	}
	
	public synchronized void start() {
		if(Blocks != null) {								
			if(Type == SCRIPT_BLOCKS_PROCESSOR_TYPE_ASYNCHRONOUS)
				super.start();
			else run();
		}
	}

	public void run() {
		// For three blocks this reports progress 0, 1 and 2, then finally 3. The final event and
		// popProgressRange also run after an early break, which keeps push and pop paired. A
		// single block skips progress reporting, and an empty list does nothing.
		if(Blocks.size() > 1) { 
			BlocksProgressListener.pushProgressRange(0, Blocks.size(), 10000);
		
			for (int i = 0; i < Blocks.size(); i++) {
				BlocksProgressListener.progressEvent(i);
				
				BlockStartBlendIdx = Blender.getOpIdx();
				CurrentBlock = Blocks.get(i);
				
				if(!runBlock()) break;
			}
		
			BlocksProgressListener.progressEvent(Blocks.size());
			BlocksProgressListener.popProgressRange();
		} else if(!Blocks.isEmpty()) { 
			BlockStartBlendIdx = Blender.getOpIdx();
			CurrentBlock = Blocks.get(0);
			runBlock();
		}
	}
	
	public boolean runBlock() {
		try {			
			CurrentBlock.BlockListener.blockStartedAction();
			
			Blender.blendOps(CurrentBlock.Content, Library, CurrentBlock.ContentListener);
									
			if(isInterrupted()) throw new InterruptedException();

			// invokeAndWait holds this thread until the listener has read CurrentBlock and
			// BlockStartBlendIdx, so the next loop pass cannot overwrite them first. An interrupt
			// while waiting lands in the cancelled branch.
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { CurrentBlock.BlockListener.blockCompletedAction(BlockStartBlendIdx, CurrentBlock.Content);	}});
			
			return true;
		} catch (InterruptedException Ex) {
			SwingUtilities.invokeLater(new Runnable() { public void run() { CurrentBlock.BlockListener.blockCancelledAction();	}});
		} catch (Exception Ex) {
			Ex.printStackTrace();
			SwingUtilities.invokeLater(new Runnable() { public void run() { CurrentBlock.BlockListener.blockFailedAction(); }});
		}
		
		return false;
	}
}
