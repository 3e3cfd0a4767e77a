/*
 * Loads four ResourceBundles for one locale at construction and looks up strings in them with a
 * caller-supplied fallback. getString first probes the key through checkString and then reads it
 * again, so a missing key yields the default instead of an exception.
 */
package com.mivavik.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class StringTable
{

    public final ResourceBundle APP_STRINGS;
    public final ResourceBundle APP_LABEL_STRINGS;
    public final ResourceBundle APP_ACTION_STRINGS;
    public final ResourceBundle APP_ERRORS_STRINGS;

    protected final Locale AppLocale;
    protected final String   AppStrings;
    protected final String   AppLabelStrings;
    protected final String   AppActionStrings;
    protected final String   AppErrorStrings;

    /**
     * All four getBundle calls share one locale. If any base name has no bundle, getBundle throws
     * MissingResourceException and construction fails.
     */
    public StringTable(String newAppStrings, String newAppLabelStrings, String newAppActionStrings, String newAppErrorStrings, Locale newTableLocale)
    {
        // assign string table name
        AppStrings = newAppStrings;
        AppLabelStrings = newAppLabelStrings;
        AppActionStrings = newAppActionStrings;
        AppErrorStrings = newAppErrorStrings;

        // save locale selected for the string table
        AppLocale = newTableLocale;

        // initialize loadable resource strings
        APP_STRINGS = ResourceBundle.getBundle(AppStrings, AppLocale);
        APP_LABEL_STRINGS = ResourceBundle.getBundle(AppLabelStrings, AppLocale);
        APP_ACTION_STRINGS = ResourceBundle.getBundle(AppActionStrings, AppLocale);
        APP_ERRORS_STRINGS = ResourceBundle.getBundle(AppErrorStrings, AppLocale);

    } /* StringTable Constructor */


    public boolean checkString(ResourceBundle newBundle, String newID)
    {
        // check if key exists
        boolean result = true;

        // Any exception counts as an absent key, including MissingResourceException for an unknown
        // key and ClassCastException for a value that is not a String.
        try {
            newBundle.getString(newID);
        } catch (Exception Ex) {
            result = false;
        }

        return result;

    } /* checkString Method */


    public String getString(ResourceBundle newBundle, String newID, String newDefaultString)
    {
        // For example, a missing key "title" with default "Untitled" returns "Untitled"; a present
        // key is fetched a second time here.
        if (checkString(newBundle, newID))
        {
            newDefaultString = newBundle.getString(newID);
        }

        return newDefaultString;

    } /* getString Method */


}
