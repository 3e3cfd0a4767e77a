/*
 * Stand-in for com.apple.eio.FileManager, the macOS-only class that
 * com.mivavik.net.util.URLs calls to show a link in the browser. Only the
 * member the program calls; it hands the link to the desktop's browser
 * (java.awt.Desktop, or xdg-open where the desktop has no browse action).
 */
package com.apple.eio;

import java.awt.Desktop;
import java.net.URI;

public class FileManager
{
    public static void openURL(final String newURL)
    {
        try
        {
            if( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) )
            {
                Desktop.getDesktop().browse(new URI(newURL));
            }
            else
            {
                new ProcessBuilder("xdg-open", newURL).start();
            }
        }
        catch(Exception Ex)
        {
            // Prints failures; the real openURL throws IOException instead.
            System.err.println("Could not open " + newURL + ": " + Ex);
        }
    }
}
