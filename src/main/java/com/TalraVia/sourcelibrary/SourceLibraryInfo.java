/*
 * Bundles a library's display name, icon and colour with its SourceLibrary and its target list,
 * and builds a name-to-target map from that list at construction.
 */
package com.TalraVia.sourcelibrary;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

public class SourceLibraryInfo {

    // Class Fields
    public final String LibName;
    public final Icon LibIcon;
    public final Color LibColour;
    public final SourceLibrary LibData;
    public final ArrayList<SourceLibraryTargetInfo> LibTargetList;
    public final HashMap<String, SourceLibraryTargetInfo> LibTargetListNameMap;

    /**
     * The list is kept by reference and the map is filled once, so targets added to the list later
     * are not in the map.
     */
    public SourceLibraryInfo(String newLibraryName, Icon newLibraryIcon, Color newLibColour, SourceLibrary newLibraryData, ArrayList<SourceLibraryTargetInfo> newLibrarySelectionList) {

        // InitClass fields
        LibName = newLibraryName;
        LibIcon = newLibraryIcon;
        LibColour = newLibColour;
        LibData = newLibraryData;

        LibTargetListNameMap = new HashMap<String, SourceLibraryTargetInfo>();

        LibTargetList = newLibrarySelectionList;
        // Keys are TargetName values; if two targets share a name, the later one in the list wins.
        for (SourceLibraryTargetInfo LibTarget : LibTargetList) LibTargetListNameMap.put(LibTarget.TargetName, LibTarget);

        // Return
        return;
    }

    // Class Methods
    
    @Override
    public String toString() {

      return LibName;
    }
}
