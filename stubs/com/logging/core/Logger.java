// Stand-in for the com.logging.core logger: a small working replacement written from its callers (called members only).
package com.logging.core;

import android.util.Log;

import com.logging.core.level.LogLevel;

public class Logger {

    private static final String TAG = "Logger";

    private static Logger instance;

    private Logger() {
    }

    public static synchronized Logger getInstance() {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void log(String message, LogLevel level) {
        Log.d(TAG, level + " " + message);
    }
}
