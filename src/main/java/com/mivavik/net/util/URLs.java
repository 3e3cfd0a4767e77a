/*
 * Static URL helpers: probing whether a URL can be opened, taking its last path segment or
 * extension, and handing it to the desktop to open, first through the Apple file manager class and
 * then through the Windows rundll32 command.
 */
package com.mivavik.net.util;

import java.io.InputStream;
import java.net.URL;

public class URLs {

    /**
     * True when openStream succeeds; the stream is closed at once, and any exception gives false.
     */
    public static boolean isFile(URL u) {
        try {
            InputStream ui = u.openStream();
            ui.close();
            return true;
        } catch (Exception Ex) {
            return false;
        }
    }

    /**
     * Takes the segment after the last slash of the URI path, so "/docs/a.txt" gives "a.txt"; a
     * trailing slash or a malformed URI gives "".
     */
    public static String getName(URL u) {
        try {
             String us = u.toURI().getPath();
             int i = us.lastIndexOf('/');
             if (i > 0 && i < us.length() - 1) {
                 return us.substring(i + 1);
             } else {
                 return "";
             }
        } catch (Exception Ex) {
            return "";
        }
     }

    public static String getExtension(URL u) {
        String ext = "";
        String s = u.toString();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Where the Apple class is absent, NoClassDefFoundError switches to the rundll32 command;
     * failures there are only printed.
     */
    public static void openLink(URL newURL) {
        try {
            com.apple.eio.FileManager.openURL(newURL.toString());
        } catch (NoClassDefFoundError er) {
            try {
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + newURL);
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
    }

    public static void openLink(String newURL) {
        try {
            com.apple.eio.FileManager.openURL(newURL);
        } catch (NoClassDefFoundError er) {
            try {
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + newURL);
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
        }
    }

}
