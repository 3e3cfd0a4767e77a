/*
 * Maps the JVM's os.name system property to one of the PLATFORM_ constants by case-insensitive
 * substring tests. The tests run in a fixed order and the first match wins, so names are checked
 * for Windows, then Apple, Solaris, Linux and finally generic Unix.
 */
package com.mivavik.util;

public class Platforms 
{

	/** Enumerated constants for platform identifiers. */
	public static final int PLATFORM_WIN32   = 0;
	public static final int PLATFORM_OSX     = 1;
	public static final int PLATFORM_LINUX   = 2;
	public static final int PLATFORM_SOLARIS = 3;
	public static final int PLATFORM_UNIX    = 4;
	public static final int PLATFORM_UNKNOWN = 5;
	
	public static int getPlatform()
	{
		// Stays PLATFORM_UNKNOWN when none of the tests below match.
		int newPlatform = PLATFORM_UNKNOWN;
		
		String Name = System.getProperty("os.name");

		if ( Name.toUpperCase().indexOf("WINDOWS") != -1
		||   Name.toUpperCase().indexOf("MICROSOFT") != -1)
		{
			newPlatform = PLATFORM_WIN32;
		}
		else if ( System.getProperty("mrj.version") != null
		||        Name.toUpperCase().indexOf("APPLE") != -1
		||        Name.toUpperCase().indexOf("MAC") != -1 )
		{
			// Also chosen when the mrj.version property exists, even if os.name names no Apple
			// system.
			newPlatform = PLATFORM_OSX;
		}
		else if ( Name.toUpperCase().indexOf("SUN") != -1
		||        Name.toUpperCase().indexOf("SOLARIS") != -1)
		{
			newPlatform = PLATFORM_SOLARIS;
		}
		else if ( Name.toUpperCase().indexOf("LINUX") != -1
		||        Name.toUpperCase().indexOf("REDHAT") != -1
		||        Name.toUpperCase().indexOf("SUSE") != -1
		||        Name.toUpperCase().indexOf("MANDRAKE") != -1
		||        Name.toUpperCase().indexOf("DEBIAN") != -1) 
		{
			newPlatform = PLATFORM_LINUX;
		}
		else if ( Name.toUpperCase().indexOf("NIX") != -1 )	
		{
			// Only names that failed every earlier test reach this; "NIX" also matches inside
			// "UNIX".
			newPlatform = PLATFORM_UNIX;
		}
		
		return newPlatform;
		
	} /* getPlatform() method */

} /* class Platforms */
