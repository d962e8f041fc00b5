/*
 * Thin alias that reads a string through SharedPrefs, with the same need for DraviZa to be
 * initialized.
 */
package com.draviza.mediation.helper;

public class PreferencesHelper {

    public static String getString(String key, String defaultValue) {
        return SharedPrefs.getString(key, defaultValue);
    }
}
