/*
 * Reports whether any list entry equals the given string ignoring case; a null target matches
 * nothing.
 */
package com.mivavik.lang;

import java.util.List;

public class Strings {

    public static boolean containsIgnoreCase(List<String> newStringList, String newString) {
        for (String Candidate : newStringList) {
            if (Candidate.equalsIgnoreCase(newString)) {
                return true;
            }
        }
        return false;
    }

}
