package com.TalraVia.blendengine.operation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoFixCnvs extends OpInfo  {
	/*
	 * Constructor
	 */
	public OpInfoFixCnvs() {
		super(14);
	}

	/**
	 * Builds a default FixInteraction holding the message "Interaction N (Fix)", a MessageWidth of
	 * 200 and an empty BasicParameters, so a count of 3 gives "Interaction 3 (Fix)". The root is
	 * attached to the parent only after its children are added.
	 */
	public static void writeDefaultInteractionXML(Document newDoc, Element newParent, int newInteractionCount) {
		/*
		 * Create the root
		 */
		Element Interaction = newDoc.createElement("FixInteraction");

		/*
		 * Set the Interaction Name
		 */
		Element InteractionMessage = newDoc.createElement("Message");
		InteractionMessage.appendChild(
			newDoc.createTextNode("Interaction " + newInteractionCount + " (Fix)")
		);
		Interaction.appendChild(InteractionMessage);

		/*
		 * Set the interaction name width
		 */
		Element InteractionMessageWidth = newDoc.createElement("MessageWidth");
		InteractionMessageWidth.appendChild(
			newDoc.createTextNode("200")
		);
		Interaction.appendChild(InteractionMessageWidth);

		/*
		 * Create the parameters holder for the interaction
		 */
		Element InteractionParameters = newDoc.createElement("BasicParameters");
		Interaction.appendChild(InteractionParameters);

		/*
		 * Append the root to the parent Staff
		 */
		newParent.appendChild(Interaction);
	}
}
