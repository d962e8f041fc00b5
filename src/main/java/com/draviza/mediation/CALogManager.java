/*
 * One shared switch for SDK logging: Log drops every message until setLogEnabled(true), then
 * writes "method : key value" to android.util.Log, at debug level for DEV and info otherwise.
 */
package com.draviza.mediation;

import android.util.Log;

public class CALogManager {

    public enum LogType {
        INFO, DEV
    }

    private static final CALogManager instance = new CALogManager();

    /**
     * Volatile so a toggle made on one thread is seen by other threads that log.
     */
    private volatile boolean logEnabled = false;

    private CALogManager() {
    }

    public static CALogManager Instance() {
        return instance;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void Log(LogType logType, String tag, String methodName, String key, String value) {
        if (!logEnabled) {
            return;
        }
        String message = methodName + " : " + key + " " + value;
        if (logType == LogType.DEV) {
            Log.d(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
