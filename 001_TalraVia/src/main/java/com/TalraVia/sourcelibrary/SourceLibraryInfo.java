/*
 * Bundles a library's display name, icon, colour and data source with its targets, and indexes
 * each target by name; toString returns the name.
 */
package com.TalraVia.sourcelibrary;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

public class SourceLibraryInfo {
	public final Icon LibIcon;
	public final String LibName;
	public final Color LibColour;
	public final SourceLibrary LibData;
	public final ArrayList LibTargetList;
	public final HashMap LibTargetListNameMap;
	
	public SourceLibraryInfo(String displayName, Icon displayIcon, Color displayColour, SourceLibrary libraryData, ArrayList targetList) {
		LibName = displayName;
		LibIcon = displayIcon;
		LibColour = displayColour;
		LibData = libraryData;
		LibTargetListNameMap = new HashMap();
		LibTargetList = targetList;
		
		// Each element must be a SourceLibraryTargetInfo or the cast throws; if targets share a
		// name, only the last one stays in the map, while the list keeps them all.
		for(int i = 0, i2 = LibTargetList.size(); i < i2; i++) {
			LibTargetListNameMap.put(((SourceLibraryTargetInfo)LibTargetList.get(i)).TargetName, LibTargetList.get(i));
		}
	}
	
	public final String toString() {
		return LibName;
	}
}
