/*
 * Serializable, immutable record of a blend script's name, descriptive text, interaction style,
 * source library and engine versions, and the URLs of its root, script file and thumbnail.
 */
package com.TalraVia.blendengine.script;

import java.io.Serializable;
import java.net.URL;

/**Stores a blend script's details*/
public class BlendScriptHeader implements Serializable{
	
	//Serial ID
		private static final long serialVersionUID = 6054480272379109905L;

	//Variables
		public final double SrcLibVer;
		public final double BlndEngnVer;
		public final String Name;
		public final String Description;
		public final int InteractionStyle;
		public final String FurtherInfo;
		public final int FurtherInfoWidth;
		public final URL Root;
		public final URL Resource;
		public final URL ThumbnailResource;
		
	//Constructor
		public BlendScriptHeader(String newName, URL newScriptRoot, URL newScriptFile, URL newThumbnailFile, String newDescription, String newFurtherInfo, int newFurtherInfoWidth, int newInteractionStyle, double newSrcLibVer, double newBlndEngnVer){
			// Parameter order differs from field order: the root, script file and thumbnail URLs
			// come before the description, and the two versions come last.
			SrcLibVer = newSrcLibVer;
			BlndEngnVer = newBlndEngnVer;
			Name = newName;
			Description = newDescription;
			FurtherInfo = newFurtherInfo;
			FurtherInfoWidth = newFurtherInfoWidth;
			InteractionStyle = newInteractionStyle;
			Root =  newScriptRoot;		
			Resource = newScriptFile;
			ThumbnailResource = newThumbnailFile;
		}
		
		/**
		 * Returns only the name as the header's string form.
		 */
		public String toString(){
			return Name;
		}
		
	}
