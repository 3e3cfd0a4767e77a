/*
 * Static helpers for a source library service, with no shared state between calls. They split
 * "server:port" strings and read and write fields of the form keyword=[value] inside one-line
 * text. They also break comma lists into arrays, build file URLs and display names, and accept
 * image sources by extension. getInitString and getLaunchString build lines in that same
 * keyword=[value] form, and startNativeSourceLibraryService uses it to send the session id before
 * handing the socket to a server loop.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * Some utility stuff.
 */

public class SourceLibraryServiceUtils {
    
    public static String getServer(String sourcelibrary) {
	if (sourcelibrary == null) {
	    return sourcelibrary;
	}
	// Only the first colon counts, so "host:1234" gives "host", and a string without a colon is
	// returned whole.
	int j = sourcelibrary.indexOf(":");
	if (j >= 0) {
	    return sourcelibrary.substring(0, j);
	}
	else {
	    return sourcelibrary;
	}
    }
    
    public static int getPort(String sourcelibrary) {
	if (sourcelibrary == null) {
	    return 666;
	}
	int j = sourcelibrary.indexOf(":");
	if (j >= 0) {
	    // The text after the first colon must be a decimal integer, or parseInt throws
	    // NumberFormatException; "host:1234" gives 1234.
	    return Integer.parseInt(sourcelibrary.substring(j+1, sourcelibrary.length()));
	}
	else {
	    return 666;
	}
    }
    
    public static String setValue(String line, final String keyword, final String value) {
	String str = "";
	int k = 0;
	String str1 = "";
	k = 0;
	String str2 = keyword +"=[";
	if (line.length() > 0) {
	    k = line.indexOf(str2);
	    if (k >= 0) {
		// Keeps everything up to and including the opening bracket; the rest is rebuilt from the
		// next ']' after the match. For "a=[x] b=[y]" with keyword "b" and value "z" the result is
		// "a=[x] b=[z]".
		str1 = line.substring(0, k + str2.length());
		str = str1 + value + line.substring(line.indexOf("]",k));
	    }
	    else {
		// An absent keyword is appended after a space, while an empty input line yields an empty
		// string rather than a new field.
		str = line + " " + keyword +"=[" + value + "]";
	    }
	}
	return str;
    }
    
    public static String getValue(String line, final String keyword) {
	String str = "";
	int k = 0;
	String str1 = "";
	k = 0;
	String str2 = keyword +"=";
	if (line.length() > 0) {
	    k = line.indexOf(str2);
	    if (k >= 0) {
		// The start skips the '[' that follows "keyword=". For "a=[x] b=[ y ]" and keyword "b",
		// k=6, the range is 9 to 12, giving " y ", which is trimmed to "y".
		str = line.substring(k + (str2.length() + 1), line.indexOf("]",k + str2.length() ));
	    }
	}
	// An empty or missing value comes back as null, not "".
	if (str.equals("")) {
	    return null;
	}
	else {
	    return str.trim();
	}
    }
    
    public static String[] getValueList(final String line, final int nbtoskip) {
	ArrayList list = new ArrayList();
	int i = 0;
	int j = line.indexOf(",");
	int n = 0;
	String str3 = null;
	String str4 = null;
	// Each comma-terminated field counts toward nbtoskip, and empty fields between commas are kept
	// as "". For "a, b, c" with nbtoskip 1 the result is {"b","c"}.
	while (j >= 0) {
	    String str2 = line.substring( i, j );
	    if (n >= nbtoskip) {
		list.add(str2.trim());
	    }
	    n = n + 1;
	    i = j + 1;
	    j = line.indexOf(",",i);
	}
	// The last field is added whenever it is non-empty, even if fewer than nbtoskip fields came
	// before it.
	str3 = line.substring( i, line.length());
	if (str3.length() > 0) {
	    list.add(str3.trim());
	}
	if (list.size() > 0) {
	    return (String[])list.toArray( new String[list.size()]);
	}
	else {
	    return null;
	}
    }
    
    public static String[] getValueList(final String line, final String keyword, final int nbtoskip) {
	String str = "";
	int k = 0;
	String str1 = "";
	k = 0;
	String str2 = keyword +"=";
	if (line.length() > 0) {
	    k = line.indexOf(str2);
	    if (k >= 0) {
		// Same bracket extraction as getValue, but the text is not trimmed before splitting.
		str = line.substring(k + (str2.length() + 1), line.indexOf("]",k + str2.length() ));
	    }
	}
	if (str.equals("")) {
	    return null;
	}
	ArrayList list = new ArrayList();
	int i = 0;
	int j = str.indexOf(",");
	int n = 0;
	String str3 = null;
	String str4 = null;
	while (j >= 0) {
	    String str5 = str.substring( i, j );
	    if (n >= nbtoskip) {
		list.add(str5.trim());
	    }
	    n = n + 1;
	    i = j + 1;
	    j = str.indexOf(",",i);
	}
	str3 = str.substring( i, str.length());
	if (str3.length() > 0) {
	    list.add(str3.trim());
	}
	if (list.size() > 0) {
	    return (String[])list.toArray( new String[list.size()]);
	}
	else {
	    return null;
	}
    }
    
    /**
     * keyword must be non-null; null entries in the list simply never match.
     */
    public static boolean containsValue(final String[] list, final String keyword) {
	for(int i=0; i<list.length; i++) {
	    if (keyword.equals(list[i])) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Splits the list at each entry equal to keyword. {"a","|","b","c"} with "|" gives
     * {{"a"},{"b","c"}}, two separators in a row add an empty array, and a trailing empty group is
     * dropped.
     */
    public static String[][] splitValueList(final String[] list, final String keyword) {
	ArrayList sublists = new ArrayList();
	ArrayList sublist = new ArrayList();
	for(int i=0; i<list.length; i++) {
	    if (list[i].equals(keyword)) {
		// Each group is copied into a new array before clearing, so the arrays already stored are
		// not emptied.
		sublists.add((String[])sublist.toArray( new String[sublist.size()] ));
		sublist.clear();
	    }
	    else {
		sublist.add(list[i]);
	    }
	}
	if (sublist.size() > 0) {
	    sublists.add((String[])sublist.toArray( new String[sublist.size()] ));
	}
	return (String[][])sublists.toArray( new String[sublists.size()][] );
    }
    
    /**
     * Keeps list order and drops every entry found in filterlist; each entry costs one scan of
     * filterlist.
     */
    public static String[] filterValueList(final String[] list, final String[] filterlist) {
	ArrayList valuelist = new ArrayList();
	for(int i=0; i<list.length; i++) {
	    if (containsValue(filterlist, list[i]) == false) {
		valuelist.add(list[i]);
	    }
	}
	return (String[])valuelist.toArray( new String[valuelist.size()] );
    }
    
    public static String getURL(final String sourcelibrary, final String file, final String extension) {
	String buff = null;
	// Backslashes become slashes, so "lib", "dir\\img", "png" gives "lib/dir/img.png", and a
	// trailing slash on sourcelibrary is not doubled.
	String str = file.replace('\\','/');
	if (sourcelibrary.endsWith("/")) {
	    buff = sourcelibrary + str + "." + extension;
	}
	else {
	    buff = sourcelibrary + "/" + str + "." + extension;
	}
	return buff;
    }
    
    /**
     * Takes the text after start and before the last hyphen. "user-photo-01" with start "user-"
     * gives "photo"; without start the whole name is returned.
     */
    public static String getDisplayName(final String filename, final String start) {
	int i = filename.indexOf(start);
	int j = filename.lastIndexOf("-");
	if ((i >= 0)&&(j >= 0)) {
	    return filename.substring(i + start.length(), j);
	}
	else if (i >= 0) {
	    return filename.substring(i + start.length(), filename.length());
	}
	else {
	    return filename;
	}
    }
    
    public static String getExtension(final URL url) {
	String ext = null;
	String s = url.getFile();
	int i = s.lastIndexOf('.');
	// A dot at index 0 or at the very end gives no extension, so ".png" and "a." both return null;
	// "/a/b.PNG" gives "png".
	if ((i > 0)&&(i < (s.length()-1))) {
	    ext = s.substring(i + 1).toLowerCase();
	}
	return ext;
    }
    
    public static boolean isValidSource(final URL source) {
	String ext = getExtension(source);
	if (ext != null) {
	    if ( (ext.equals("jpeg")) || (ext.equals("jpg")) || (ext.equals("png")) || (ext.equals("bmp")) || (ext.equals("pmp")) ) {
		return true;
	    }
	}
        return false;
    }
    
    public static String getInitString(final URL source) {
	// Sources rejected by isValidSource give null before any string is built.
	if (isValidSource(source) == false) {
	    return null;
	}
	String ext = getExtension(source);
	String frecipe = null;
	if (ext != null) {
	    if ( ext.equals("pam") ) {
		// The working directory is read from the user.dir system property each time.
		frecipe = new StringBuffer("startprocess=[openController] cwd=[").append( System.getProperty("user.dir") ).append("]").toString();
	    }
	    else {
		frecipe = new StringBuffer("startprocess=[ok] cwd=[").append( System.getProperty("user.dir") ).append("]").toString();
	    }
	}
	return frecipe;
    }
    
    public static String getLaunchString(final String prefix, final String imgname, final Dimension layerdimension, final Dimension griddimension) {
	// Grid size fills cols and rows, while the layer size is reused for the layered, print and
	// screen fields. The remaining fields are fixed, and every value uses the keyword=[value] form
	// that getValue reads.
	String frecipe = new StringBuffer(prefix).append(" imagename=[").append(imgname).append("] ").toString();
	frecipe = new StringBuffer(frecipe).append("cols=[").append(String.valueOf(griddimension.width)).append("] rows=[").append(String.valueOf(griddimension.height)).append("] ").toString();
	frecipe = new StringBuffer(frecipe).append("layered_cols=[").append(String.valueOf(layerdimension.width)).append("] layered_rows=[").append(String.valueOf(layerdimension.height)).append("] ").toString();
	frecipe = new StringBuffer(frecipe).append("print_cols=[").append(String.valueOf(layerdimension.width)).append("] print_rows=[").append(String.valueOf(layerdimension.height)).append("] ").toString();
	frecipe = new StringBuffer(frecipe).append("screen_cols=[").append(String.valueOf(layerdimension.width)).append("] screen_rows=[").append(String.valueOf(layerdimension.height)).append("] ").toString();
	frecipe = new StringBuffer(frecipe).append("keep_aspect_ratio=[no] number_positions=[9] number_layers=[3] number_buttons=[20]").toString();
	return frecipe;
    }
    
    public static void startNativeSourceLibraryService(final File pamdirectory, final String sessionid, final Socket socket, final BufferedReader buffer_in, final PrintWriter buffer_out, final ProgressListener progress) throws IOException {
	// mkdir creates only the last directory level, and its result is not checked.
	if (pamdirectory.isDirectory() == false) {
	    pamdirectory.mkdir();
	}
	// Blocks until the client sends its first line, which becomes the client name.
	String clientname = buffer_in.readLine();
	SourceLibraryServiceImplNativeLclSktStb server = new SourceLibraryServiceImplNativeLclSktStb(null, clientname, new File(pamdirectory, "pamsession"), socket, buffer_out, buffer_in, progress);
	// The session id is sent and flushed before run so the client receives it before the server
	// loop starts reading.
	buffer_out.println(new StringBuffer("session_id=[").append(sessionid).append("]").toString());
	buffer_out.flush();
	// run executes on the calling thread, so this method returns only when the server loop ends.
	server.run();
    }
    
    /**
     * Parses groups of "<subset>label". "<A>first<My>mine<B>second" gives {"A,first","B,second"},
     * because subsets named My or Hints (any case) and empty ones are skipped.
     */
    public static String[] getSubsetList(final String label) {
	String subset = null;
	String subsetlabel = null;
	int j = label.indexOf("<");
	int i = 0;
	ArrayList list = new ArrayList();
	while (j >= 0) {
	    i = j;
	    // Each '<' must be followed by a '>', and labels keep their spaces since only the subset
	    // is trimmed.
	    j = label.indexOf(">",i);
	    subset = label.substring(i+1,j).trim();
	    i = j;
	    j = label.indexOf("<",i);
	    subsetlabel = label.substring(i+1,(j>= 0)?j:label.length());
	    if ( !(subset.equalsIgnoreCase("My")) &&  !(subset.equalsIgnoreCase("Hints")) && (subset.length() > 0)) {
		list.add(new StringBuffer(subset).append(",").append(subsetlabel).toString());
	    }
	}
	if (list.size() > 0) {
	    return (String[])list.toArray( new String[list.size()] );
	}
	else {
	    return null;
	}
    }
    
    
    public static Dimension getFitSize(Dimension source, Dimension target) {
	return null;
    }
    
    
    /**
     * Returns the target size stretched along the source's longer side by the source's aspect ratio.
     * @param source size whose aspect ratio is used.
     * @param target size to stretch.
     * @return stretched copy of the target size.
     */
    public static Dimension getFillSize(Dimension source, Dimension target) {
	// A clone is used so the caller's target is not modified.
	Dimension size = (Dimension)target.clone();
	// A square source leaves the copy at the target size.
	if (source.width == source.height) {
	}
	else if (source.width > source.height) {
	    double aspectratio = source.width / (double)source.height;
	    // Source 200x100 gives ratio 2.0, so target 50x40 becomes 100x40; the cast truncates
	    // fractions.
	    size.setSize( (int)(target.width * aspectratio), target.height);
	}
	else {
	    double aspectratio = source.height / (double)source.width;
	    size.setSize( target.width, (int)(target.height * aspectratio));
	}
	return size;
    }
}
