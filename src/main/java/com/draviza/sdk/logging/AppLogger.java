package com.draviza.sdk.logging;

import android.util.Log;

/**
 * Logger of the SDK. Every target logs locally (android.util.Log); the remote error service is not part of this build.
 */
public class AppLogger {

    public enum LogLevel {
        DEBUG,
        INFO,
        ERROR
    }

    public enum LogTarget {
        LOCAL,
        SENTRY,
        ALL
    }

    private static AppLogger instance;

    private AppLogger() {
    }

    public static synchronized AppLogger getInstance() {
        if (instance == null) instance = new AppLogger();
        return instance;
    }

    /**
     * The target is ignored and every level goes to android.util.Log under the tag. A null level
     * throws from the switch.
     */
    public void log(String tag, String message, LogLevel level, LogTarget target) {
        switch (level) {
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
        }
    }
}
