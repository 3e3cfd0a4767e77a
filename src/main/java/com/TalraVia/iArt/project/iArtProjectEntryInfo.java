package com.TalraVia.iArt.project;

import java.io.Serializable;

/**
 * Immutable pair of an entry name and its save flag; both fields final.
 */
public class iArtProjectEntryInfo implements Serializable{
	
	/**
	 * Name of Project Entry.
	 */
	public final String EntryID;
	/**
	 * Whether Entry should be save.
	 */
	public final boolean EntryData;
	
	public iArtProjectEntryInfo(
			String newControllerID,
			boolean newControllerData) {
		EntryID = newControllerID;
		EntryData = newControllerData;
	}

}
