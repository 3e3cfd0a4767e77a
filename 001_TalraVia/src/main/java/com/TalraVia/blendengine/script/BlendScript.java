/*
 * Holds references to a script's header, its op array and an untyped interaction map, and offers a
 * static pass that removes repeated ops of five types from a mutable list in place.
 */
package com.TalraVia.blendengine.script;

import com.TalraVia.blendengine.operation.OpInfo;

import java.util.Map;
import java.util.Vector;

public class BlendScript
{
	public final BlendScriptHeader Header;
	public final OpInfo[] OpList;
	public final Map InteractionLookup;
	
	// Walks backwards and keeps only the last op of each filtered type per section; type 11 starts a new section.
	public static void filterOpList(Vector opList)
	{
		// Each flag records whether that type has already been kept since the last type 11 further
		// toward the end; for example, types [1, 1, 11, 1] become [1, 11, 1] because only index 0
		// is a second 1 before a reset.
		boolean op1 = false, op3 = false, op50 = false, op55 = false, op9 = false;
		
		// Going from the end means a removal only shifts entries already visited, so the index of
		// every entry still to check stays valid.
		for (int i = opList.size() - 1; i >= 0; i--)
		{
			final OpInfo opInfo = (OpInfo)opList.get(i);
			
			switch (opInfo.Type)
			{
				case 1:
					if (!op1) op1 = true;
					else opList.remove(i);
					break;
					
				case 3:
					if (!op3) op3 = true;
					else opList.remove(i);
					break;
					
				case 9:
					if (!op9) op9 = true;
					else opList.remove(i);
					break;
					
				case 50:
					if (!op50) op50 = true;
					else opList.remove(i);
					break;
					
				case 55:
					if (!op55) op55 = true;
					else opList.remove(i);
					break;
					
				case 11:
					op1 = op3 = op9 = op50 = op55 = false;
					break;
			}
		}
	}
	
	public BlendScript(BlendScriptHeader header, OpInfo[] opList, Map interactionLookup)
	{
		this.Header = header;
		this.OpList = opList;
		this.InteractionLookup = interactionLookup;
	}
}
