/*
 * Splits controller ID strings of the form name:version:uniqueID, which may be followed by a
 * backslash and an inner controller ID. Each getter first cuts the string at the first backslash,
 * so colons inside the inner part never affect the name, version or unique ID.
 */
package com.TalraVia.iArt;

public class iArtIDUtils {
	// ************************************************************************
	// ***** Public static methods
	// ************************************************************************
	public static final long getUniqueID(String newID)
	{
		String ControllerID = newID;
		String FullID;
		int InnerControllerIDIdx = ControllerID.indexOf('\\');
		
		if (InnerControllerIDIdx < 0)
			FullID = ControllerID;
		else
			FullID = ControllerID.substring(0, InnerControllerIDIdx);

		// For "Pad:1.5:42\Sub" the part before the backslash is "Pad:1.5:42", and the text after
		// its last colon parses to 42; non-numeric text there throws NumberFormatException.
		return Long.parseLong(FullID.substring(FullID.lastIndexOf(':') + 1));    // Unique ID
	}
	
	public static final double getVersion(String newID)
	{
		String ControllerID = newID;
		String FullID;
		int InnerControllerIDIdx = ControllerID.indexOf('\\');
		
		if (InnerControllerIDIdx < 0)
			FullID = ControllerID;
		else
			FullID = ControllerID.substring(0, InnerControllerIDIdx);

		// Takes the text between the first and last colon, 1.5 in the example above; with fewer
		// than two colons that span is empty or invalid and the call throws.
		return Double.parseDouble(FullID.substring(FullID.indexOf(':') + 1, FullID.lastIndexOf(':'))); // Version
	}
	
	public static final String getReadableName(String newID)
	{
		String ControllerID = newID;
		String FullID;
		int InnerControllerIDIdx = ControllerID.indexOf('\\');
		
		if (InnerControllerIDIdx < 0)
			FullID = ControllerID;
		else
			FullID = ControllerID.substring(0, InnerControllerIDIdx);

		// With no colon, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
		return FullID.substring(0, FullID.indexOf(':')); // Readable name
	}

	public static final String getInnerControllerID(String newID)
	{
		String ControllerID = newID;
		int InnerControllerIDIdx = ControllerID.indexOf('\\');
		
		// Without a backslash the result is the empty string; otherwise it is everything after the
		// first backslash, "Sub" in the example, including any later backslashes.
		if (InnerControllerIDIdx < 0)
			return "";
		else
			return ControllerID.substring(InnerControllerIDIdx + 1, ControllerID.length());
	}
}
