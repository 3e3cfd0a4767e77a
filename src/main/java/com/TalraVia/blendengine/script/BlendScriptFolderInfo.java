/*
 * Serializable, immutable record of a script folder's name, description and visibility flag.
 */
package com.TalraVia.blendengine.script;

import java.io.Serializable;

/**Stores a blend script folder's details*/
public class BlendScriptFolderInfo implements Serializable{
	
	//Serial ID
		private static final long serialVersionUID = -3211773617167439618L;
	
	//Variables
		public final String Name;
		public final String Description;
		public final boolean Visible;
		
	//Constructor
		public BlendScriptFolderInfo(String newName, String newDescription, boolean newVisible){
			Name = newName;
			Description = newDescription;
			Visible = newVisible;
		}
		
		/**
		 * Returns only the name, so any string display of the folder shows just that.
		 */
		public String toString(){
			return Name;
		}

}
