// Stand-in for the com.eventlog.core event logger: a small working replacement written from its callers (called members only).
package com.eventlog.core;

import android.util.Log;

import com.eventlog.core.model.EventLevel;

public class EventLogger {

    private static final String TAG = "EventLogger";

    private static EventLogger instance;

    private EventLogger() {
    }

    public static synchronized EventLogger getInstance() {
        if (instance == null) instance = new EventLogger();
        return instance;
    }

    public void log(String message, EventLevel level) {
        Log.d(TAG, level + " " + message);
    }
}
