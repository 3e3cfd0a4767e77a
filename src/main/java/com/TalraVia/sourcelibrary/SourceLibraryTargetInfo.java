/*
 * Describes one target with a fixed name, icon and colour, plus public fields for its current
 * view, group, selection and selection colour that callers change directly.
 */
package com.TalraVia.sourcelibrary;

import java.awt.Color;

import javax.swing.Icon;

public class SourceLibraryTargetInfo {

    // Class Fields
    public final String TargetName;
    public final Icon TargetIcon;
    public final Color TargetColour;
    public String TargetView;
    public String TargetGroup;
    public String TargetSelection;
    public Color TargetColourSelection;

    /**
     * A new target starts with view "All", no group or selection, and white as its selection
     * colour.
     */
    public SourceLibraryTargetInfo(String newSelectionName, Icon newSelectionIcon, Color newSelColour) {

        // InitClass fields
        TargetName = newSelectionName;
        TargetIcon = newSelectionIcon;
        TargetColour = newSelColour;

        // Init Selection Fields
        TargetGroup = null;
        TargetSelection = null;
        TargetColourSelection = Color.WHITE;
        TargetView = "All";

        // Return
        return;
    }

    // Class Methods

    @Override
    public String toString() {

      // The target is shown by its name, as SourceLibraryInfo does with LibName.
      return TargetName;
    }
}
