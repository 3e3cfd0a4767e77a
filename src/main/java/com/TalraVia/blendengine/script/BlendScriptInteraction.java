/*
 * Base type for interaction points: it stores a kind code, a message with its width and a range of
 * op-list indices, and leaves naming and XML saving to the Fix, Paint and FloodFill subclasses.
 */
package com.TalraVia.blendengine.script;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class BlendScriptInteraction {
	
	//Interaction Types
	public static final int INTERACTION_TYPE_FIX = 0;
	/**
	 * Kind codes are consecutive: Fix 0, Paint 1, FloodFill 2.
	 */
	public static final int INTERACTION_TYPE_PAINT = INTERACTION_TYPE_FIX + 1;
	public static final int INTERACTION_TYPE_FLOODFILL = INTERACTION_TYPE_PAINT + 1;

	//Variables
	public final int Type;
	public final String Message;
	public final int MessageWidth;
	public final int OpListStartIdx;
	public final int OpListEndIdx;
	
	//Constructors
	/**Initialises an interaction*/
		public BlendScriptInteraction(int newType, String newMessage, int newMessageWidth, int newOpListStartIdx, int newOpCount){
			Type = newType;
			Message = newMessage;
			MessageWidth = newMessageWidth;
			OpListStartIdx = newOpListStartIdx;
			// End index is start plus op count, e.g. start 7 and count 3 give 10.
			OpListEndIdx = OpListStartIdx + newOpCount;
		}
	
	/**Clones an interaction*/
		public BlendScriptInteraction(BlendScriptInteraction newInteraction){
			// Copies every field including Type, so a subclass copy keeps the source's kind even
			// if it differs from its own.
			Type = newInteraction.Type;
			Message = newInteraction.Message;
			MessageWidth = newInteraction.MessageWidth;
			OpListStartIdx = newInteraction.OpListStartIdx;
			OpListEndIdx = newInteraction.OpListEndIdx;
		}
		
		public abstract String getName();
		public abstract void saveData(Document newDoc, Element newParent);
		
	}
