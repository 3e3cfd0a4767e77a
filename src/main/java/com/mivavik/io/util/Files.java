/*
 * Static helpers for local files: short extensions, stripping an extension, copying between files
 * and streams, mapping a path into another directory tree, and deleting a tree. The copy methods
 * pass IOException on; the others report trouble with an empty string, null, or a printed message.
 */
package com.mivavik.io.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class Files {

    /**
     * Accepts only a last dot that is neither first nor last and sits within five characters of
     * the end: "photo.JPEG" (length 10, dot at 5, and 5 > 4) gives "jpeg", while "notes.backup"
     * (length 12, dot at 5, and 5 is not > 6) gives "".
     */
    public static String getExtension(File f) {
        String ext = "";
        String fs = f.toString();
        int i = fs.lastIndexOf('.');
        if (i > 0 && i < f.toString().length() - 1 && i > f.toString().length() - 6) {
            ext = fs.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /**
     * With no dot, substring(0, -1) throws and the catch returns null; "dir/report.txt" becomes
     * "dir/report".
     */
    public static File getFile(File f) {
        try {
            String fs = f.toString();
            return new File(fs.substring(0, fs.lastIndexOf('.')));
        } catch (Exception Ex) {
            return null;
        }
    }

    /**
     * Does nothing if s is missing, is not a regular file, or equals d; otherwise d is created or
     * truncated, and both channels close in finally even when the transfer throws.
     */
    public static void copyFile(File s, File d) throws IOException {
        if (s.exists() && s.isFile()) {
            if (! s.equals(d)) {
                FileChannel in = null, out = null;
                try {
                    in = new FileInputStream(s).getChannel();
                    out = new FileOutputStream(d).getChannel();
                    in.transferTo(0, in.size(), out);
                } finally {
                    if (in != null) in.close();
                    if (out != null) out.close();
                }
            }
        }
    }

    /**
     * Only the input is closed here; out belongs to the caller and stays open.
     */
    public static void copyFile(File s, OutputStream out) throws IOException {
        if (s.exists() && s.isFile()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(s);
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes);
                }
            } finally {
                if (in != null) in.close();
            }
        }
    }

    /**
     * in is left open for the caller, while d is created or truncated and its stream closed in
     * finally.
     */
    public static void copyFile(InputStream in, File d) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(d);
            byte[] buffer = new byte[1024];
            int bytes;
            while ((bytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * Example: sf "/a/src", df "/b/dst" and f "/a/src/x/y.txt" leave "/x/y.txt" after the prefix,
     * giving "/b/dst/x/y.txt"; the result is null if either directory is missing, f lies outside
     * sf, or anything throws.
     */
    public static File relocateFile(File sf, File df, File f) {
        try {
            if (! sf.isDirectory() || ! df.isDirectory()) {
                return null;
            }
            if (sf.equals(f)) {
                return df;
            }
            String newSourcePathString = sf.toString();
            String newTargetPathString = f.toString();
            // The separator check keeps "/a/srcold/z" from passing as a child of "/a/src".
            if (! newTargetPathString.startsWith(newSourcePathString)
                    || (! newSourcePathString.endsWith(File.separator)
                        && newTargetPathString.length() > newSourcePathString.length()
                        && newTargetPathString.charAt(newSourcePathString.length()) != File.separatorChar)) {
                return null;
            }
            return new File(df, newTargetPathString.substring(newSourcePathString.length(), newTargetPathString.length()));
        } catch (Exception Ex) {
            return null;
        }
    }

    /**
     * A failed delete of f is only printed; false comes only from a nested call that returned
     * false.
     */
    public static boolean deleteFolder(File f) {
        if (! deleteFolderContents(f)) {
            return false;
        }
        if (! f.delete()) {
            System.out.println("FAILED to delete folder: " + f);
        }
        return true;
    }

    /**
     * Regular files are deleted directly and anything else through deleteFolder, which recurses
     * back here; a null listing from a non-directory deletes nothing.
     */
    public static boolean deleteFolderContents(File f) {
        File [] FolderContents = f.listFiles();
        if (FolderContents != null && FolderContents.length > 0) {
            for (File FolderContent : FolderContents) {
                if (FolderContent.isFile()) {
                    final String FileName = FolderContent.toString();
                    if (! FolderContent.delete()) {
                        System.out.println("FAILED to delete file: " + FileName);
                    }
                } else {
                    if (! deleteFolder(FolderContent)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
