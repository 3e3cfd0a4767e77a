/*
 * Paint interaction that names itself "Paint" and saves its message and width to XML.
 * getOpListDefaultInteractions creates one for the first of a run of paint mask edits before a
 * canvas fix. It uses the fix's index as start and the run length as op count; e.g. two paint
 * edits then a fix at index 4 give indices 4 to 6.
 */
package com.TalraVia.blendengine.script;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**Defines an interaction point*/
public class BlendScriptPaintInteraction extends BlendScriptInteraction {
	
	//Constructors
	/**Initialises an interaction*/
		public BlendScriptPaintInteraction(String newMessage, int newMessageWidth, int newOpListStartIdx, int newOpCount){
			super(INTERACTION_TYPE_PAINT, newMessage, newMessageWidth, newOpListStartIdx, newOpCount);
		}
	
	/**Clones an interaction*/
		public BlendScriptPaintInteraction(BlendScriptInteraction newInteraction){
			super(newInteraction);
		}
		
		public String getName(){
			return "Paint";
		}
		
		/**
		 * Only the message, the width and an empty BasicParameters element are written; the
		 * op-list indices are not saved.
		 */
		public void saveData(Document newDoc, Element newParent){
			Element Interaction = newDoc.createElement("PaintInteraction");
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
