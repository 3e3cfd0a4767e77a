package com.TalraVia.blendengine.script;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A script's header, its operation list, and the interactions attached to its operations.
 */
public class BlendScript {

	//Variables
	public final BlendScriptHeader Header;
	public final Vector<OpInfo> OpList;
	public final Vector<BlendScriptInteraction> InteractionList;
	public final HashMap<OpInfo, BlendScriptInteraction> InteractionLookup;
		
	//Methods
		/**Returns the operation list unchanged*/
		public static OpInfo[] filterOpList(OpInfo[] newOps){
			return newOps;
		}
	
		/**Returns the distinct library source IDs that a script uses*/
		public static String[] getOpListLibSources(OpInfo[] newOps){
			// Keeps first-seen order and drops repeated IDs, from colour and mask library sources
			// alike.
			ArrayList<String> newList = new ArrayList<String>();
			for(OpInfo newOp: newOps){
				if(newOp instanceof OpInfoSetColSrcLib){
					String newID = ((OpInfoSetColSrcLib)newOp).SrcID;
					if(!newList.contains(newID)){
						newList.add(newID);
					}
				}
				if(newOp instanceof OpInfoSetMskSrcLib){
					String newID = ((OpInfoSetMskSrcLib)newOp).SrcID;
					if(!newList.contains(newID)){
						newList.add(newID);
					}
				}
			}
			return newList.toArray(new String[newList.size()]);
		}
	
		/**
		 * Collects the run of flood-fill operations starting at newIdx and stops at the first
		 * other operation. An index at or past the end gives an empty vector.
		 */
		public static Vector<OpInfo> getDefaultFldFll(OpInfo[] newOps, int newIdx){
			Vector<OpInfo> newDefaultFldFll = new Vector<OpInfo>();
			for(int i = newIdx; i < newOps.length; i++){
				if(newOps[i] instanceof OpInfoEdtSelAreaFldFllPnt){
					newDefaultFldFll.add(newOps[i]);
				}else{
					return newDefaultFldFll;
				}
			}
			return newDefaultFldFll;
		}
	
		public static Vector<OpInfo> getDefaultPnt(OpInfo[] newOps, int newIdx){
			Vector<OpInfo> newDefaultPnt = new Vector<OpInfo>();
			for(int i = newIdx; i < newOps.length; i++){
				if(newOps[i] instanceof OpInfoEdtSelAreaFldFllPnt){
					newDefaultPnt.add(newOps[i]);
				}else{
					return newDefaultPnt;
				}
			}
			return newDefaultPnt;
		}
		
		/**
		 * Each fix-canvas op closes a run of mask edits. After clear or fill, a fix interaction is
		 * keyed to the fix op with count 0. After a paint or flood-fill run, it is keyed to the
		 * run's first op with the run length. Edits with no later fix produce nothing. Example:
		 * flood fill, flood fill, paint, fix gives "Interaction 1 (Paint)" on the paint op with
		 * count 1.
		 */
		public static HashMap getOpListDefaultInteractions(OpInfo[] newOps){
			HashMap<OpInfo, BlendScriptInteraction> newMap = new HashMap<OpInfo, BlendScriptInteraction>();
			int InteractionCount = 0;
			OpInfo newOp;
			OpInfoEdtSelArea LastMskOp; //Holds the state of the last operation that changed the mask
			OpInfoEdtSelArea MskOp;
			int MskOpCounter = 0; //Holds the number of operations since the last Msk Changing operation (so for adding/subtracting/hiding etc this variable total could be reset to zero if the last operation was in another mode)
			int i;
			
		//Loop through ops list and add interactions where appropriate
			LastMskOp = null;
			for(i = 0; i < newOps.length; i++){
				newOp = newOps[i];
				if(newOp.Type == BlendEngine.OP_EDT_SEL_AREA){
					MskOp = (OpInfoEdtSelArea)newOp;
					/* Interaction Requirements are as follows
					 * -> Look to see if operation is interactive
					 * -> If so, and previous operation non-interactive, set operation and start counter
					 * -> If operation is interactive and same state as previous, increment internal counter
					 * -> If operation is interactive and not same as previous, set operation and restart counter
					 * -> If operation isn't interactive then (initially) just detect if it is a fix, and if so keep reference to mask
					 * -> If its not a fix, then mark trigger for next interaction
					 * -> If operation isn't interactive and a fix operation is stored, then make a fix interaction
					 */
					if(MskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_FLDFLL){
						// A change of edit kind starts a new run at this op and resets the
						// counter.
						if(LastMskOp == null || LastMskOp.MskEdtType != BlendEngine.OP_EDT_SEL_AREA_FLDFLL){
							LastMskOp = MskOp;
							MskOpCounter = 0;
						}
						// After the reset LastMskOp is always a flood fill here, so the count
						// includes the run's first op.
						if(LastMskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_FLDFLL){
							MskOpCounter++;
						}
					}else if(MskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_PNT){
						if(LastMskOp == null || LastMskOp.MskEdtType != BlendEngine.OP_EDT_SEL_AREA_PNT){
							LastMskOp = MskOp;
							MskOpCounter = 0;
						}
						if(LastMskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_PNT){
							MskOpCounter++;
						}
					}else if(MskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_CLR){
						// Clear and fill replace the run's start but leave the counter as it was.
						LastMskOp = MskOp;
					}else if(MskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_FILL){
						LastMskOp = MskOp;
					}
				}else if(newOp.Type == BlendEngine.OP_FIX_CNVS){
					if(LastMskOp != null){
						if(LastMskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_CLR || LastMskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_FILL){
							// Numbers start at 1 and rise only when an interaction is made.
							newMap.put(newOp, new BlendScriptFixInteraction("Interaction " + ++InteractionCount + " (Fix)", 200, i, 0));
						}else{
							if(LastMskOp.MskEdtType == BlendEngine.OP_EDT_SEL_AREA_PNT){
								String Type = "(Paint)";
								newMap.put(LastMskOp, new BlendScriptPaintInteraction("Interaction " + ++InteractionCount + " " + Type, 200, i, MskOpCounter));
							}else{
								String Type = "(FloodFill)";
								newMap.put(LastMskOp, new BlendScriptFloodFillInteraction("Interaction " + ++InteractionCount + " " + Type, 200, i, MskOpCounter));
							}
						}
					}
					// Every fix ends the current run, whatever kind it was.
					LastMskOp = null;
				}
			}	
			return newMap;
		}
	//Constructor
		public BlendScript(BlendScriptHeader newHeader, Vector<OpInfo> newOps, Vector<BlendScriptInteraction> newInteractionList, HashMap<OpInfo, BlendScriptInteraction> newInteractionLookup){
			// The collections are kept as passed, not copied.
			Header = newHeader;
			OpList = newOps;
			InteractionList = newInteractionList;
			InteractionLookup = newInteractionLookup;
		}
			
		/**
		 * Returns the first match in list order, or null.
		 */
		public OpInfo instanceOf(Class<? extends OpInfo> newOpType){
			for(OpInfo newItem: OpList){
				if(newOpType.isInstance(newItem)){
					return newItem;
				}
			}
			return null;
		}
	
		/**
		 * Searches from newStartIdx inclusive; a negative start makes Vector.get throw.
		 */
		public OpInfo instanceOf(int newStartIdx, Class<? extends OpInfo> newOpType){
			for(int i = newStartIdx; i < OpList.size(); i++){
				OpInfo newItem = OpList.get(i);
				if(newOpType.isInstance(newItem)){
					return newItem;
				}
			}
			return null;
		}
		
		public OpInfo lastInstanceOf(Class<? extends OpInfo> newOpType){
			for(int i = OpList.size() - 1; i >= 0; i--){
				OpInfo newItem = OpList.get(i);
				if(newOpType.isInstance(newItem)){
					return newItem;
				}
			}
			return null;
		}
		
		/**
		 * Searches strictly before newStartIdx, unlike instanceOf(int, ...), which includes its
		 * start.
		 */
		public OpInfo lastInstanceOf(int newStartIdx, Class<? extends OpInfo> newOpType){
			for(int i = newStartIdx - 1; i >= 0; i--){
				OpInfo newItem = OpList.get(i);
				if(newOpType.isInstance(newItem)){
					return newItem;
				}
			}
			return null;
		}
		
	
	}
