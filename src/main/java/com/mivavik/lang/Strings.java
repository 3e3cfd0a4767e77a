package com.mivavik.lang;

import java.util.List;

public class Strings {

    public static boolean containsIgnoreCase(List<String> newStringList, String newString) {
        for (String aNewStringList : newStringList) {
            if (aNewStringList.equalsIgnoreCase(newString)) {
                return true;
            }
        }
        return false;
    }

}
