/*
 * Flood fill interaction that names itself "FloodFill" and saves its message and width to XML.
 * getOpListDefaultInteractions creates one for the first of a run of flood fill mask edits before
 * a canvas fix. It uses the fix's index as start and the run length as op count; e.g. three flood
 * fills then a fix at index 7 give indices 7 to 10.
 */
package com.TalraVia.blendengine.script;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**Defines an interaction point*/
public class BlendScriptFloodFillInteraction extends BlendScriptInteraction {
	
	//Constructors
	/**Initialises an interaction*/
		public BlendScriptFloodFillInteraction(String newMessage, int newMessageWidth, int newOpListStartIdx, int newOpCount){
			super(INTERACTION_TYPE_FLOODFILL, newMessage, newMessageWidth, newOpListStartIdx, newOpCount);
		}
	
	/**Clones an interaction*/
		public BlendScriptFloodFillInteraction(BlendScriptInteraction newInteraction){
			super(newInteraction);
		}
		
		public String getName(){
			return "FloodFill";
		}
		
		/**
		 * Writes the same child layout as the other interaction kinds and differs only in the
		 * outer element name.
		 */
		public void saveData(Document newDoc, Element newParent){
			Element Interaction = newDoc.createElement("FloodFillInteraction");
			Element InteractionMessage = newDoc.createElement("Message");
			InteractionMessage.appendChild(newDoc.createTextNode(Message));
			Interaction.appendChild(InteractionMessage);
			Element InteractionMessageWidth = newDoc.createElement("MessageWidth");
			InteractionMessageWidth.appendChild(newDoc.createTextNode(String.valueOf(MessageWidth)));
			Interaction.appendChild(InteractionMessageWidth);
			Element InteractionParameters = newDoc.createElement("BasicParameters");
			Interaction.appendChild(InteractionParameters);
			newParent.appendChild(Interaction);
		}
}
