/*
 * Runs one ScriptBlock's operations through the blend engine, on its own thread or on the caller's
 * thread depending on Type. start records the engine's current op index. run then notifies the
 * block listener, blends the content and reports completion, cancellation or failure back on the
 * Swing event thread.
 */
package com.TalraVia.iArt.view.controller.Studio.script;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.sourcelibrary.SourceLibrary;

import javax.swing.SwingUtilities;

public class ScriptBlockProcessor extends Thread {		
	// Script Block Processor Vars ------
	public static final int SCRIPT_BLOCK_PROCESSOR_TYPE_ASYNCHRONOUS = 0;
	public static final int SCRIPT_BLOCK_PROCESSOR_TYPE_SYNCHRONOUS = 1;

	protected int Type;
	protected BlendEngine Blender;
	protected SourceLibrary Library;
	protected ScriptBlock Block;
	protected int BlockStartBlendIdx;
	//---------------------------------
	
	public ScriptBlockProcessor(int newType, BlendEngine newBlender, SourceLibrary newLibrary, ScriptBlock newBlock) {
		// Assign Creation Params (Traps) --------------------
		Type = newType;
		Blender = newBlender;
		Library = newLibrary;
		Block = newBlock;
		//---------------------------------------------------
		
		BlockStartBlendIdx = -1;
	}
	
	/**
	 * A null or empty block does nothing, so no listener is called. The synchronous type calls run
	 * on the caller's thread instead of starting a new one.
	 */
	public synchronized void start() {
		if(Block != null && !Block.Content.isEmpty()) {
			BlockStartBlendIdx = Blender.getOpIdx();			
				
			if(Type == SCRIPT_BLOCK_PROCESSOR_TYPE_ASYNCHRONOUS)
				super.start();
			else run();
		}
	}

	public void run() {
		try {			
			// This is called directly on the running thread, unlike the later callbacks, which are
			// queued to the Swing event thread with invokeLater.
			Block.BlockListener.blockStartedAction();
			
			Blender.blendOps(Block.Content, Library, Block.ContentListener);
									
			if(isInterrupted()) throw new InterruptedException();
						
			SwingUtilities.invokeLater(new Runnable() { public void run() { Block.BlockListener.blockCompletedAction(BlockStartBlendIdx, Block.Content);	}});
		} catch (InterruptedException Ex) {
			SwingUtilities.invokeLater(new Runnable() { public void run() { Block.BlockListener.blockCancelledAction();	}});
		} catch (Exception Ex) {
			Ex.printStackTrace();
			SwingUtilities.invokeLater(new Runnable() { public void run() { Block.BlockListener.blockFailedAction(); }});
		}
	}
}
