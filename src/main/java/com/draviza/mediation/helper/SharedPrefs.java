/*
 * Static access to the private preferences file draviza_prefs, looked up on each call through
 * DraviZa's stored context, so DraviZa.initialize must run before any call. put uses apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.draviza.mediation.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.draviza.mediation.DraviZa;

public class SharedPrefs {

    private static final String PREFS_NAME = "draviza_prefs";

    private static SharedPreferences getPreferences() {
        return DraviZa.Instance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
