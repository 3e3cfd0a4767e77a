/*
 * Holds a target's fixed name, icon and colour, plus its changeable selection state: view, group,
 * selected item and selection colour.
 */
package com.TalraVia.sourcelibrary;

import java.awt.Color;

import javax.swing.Icon;

public class SourceLibraryTargetInfo {
	public String TargetView;
	public String TargetGroup;
	public String TargetSelection;
	public Color TargetColourSelection;
	public final Icon TargetIcon;
	public final String TargetName;
	public final Color TargetColour;
	
	public SourceLibraryTargetInfo(String displayName, Icon displayIcon, Color displayColour) {
		TargetName = displayName;
		TargetIcon = displayIcon;
		TargetColour = displayColour;
		// A new target starts with no group or selection, a white selection colour and the "All"
		// view, which SourceLibraryCache fills with the full category list.
		TargetGroup = null;
		TargetSelection = null;
		TargetColourSelection = Color.WHITE;
		TargetView = "All";
	}
	
	public final String toString() {
		return TargetName;
	}
}
