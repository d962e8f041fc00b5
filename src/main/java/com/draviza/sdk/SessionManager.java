package com.draviza.sdk;

import com.draviza.sdk.campaign.AdSessionResponse;
import com.draviza.sdk.logging.AppLogger;

/**
 * Keeps the current ad session: its token and the CDN root of the campaign media.
 */
public class SessionManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SessionManager instance;

    /**
     * Volatile so a token written on the response thread is seen by callers on other threads.
     */
    private volatile String sessionToken = null;
    private volatile String cdnPath = null;

    private final String logTag = "info_SessionManager";

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getCdnPath() {
        return cdnPath;
    }

    /**
     * Takes the values of a session response; a value the response lacks keeps the one before.
     */
    public void setSession(AdSessionResponse response) {
        // A null field keeps the earlier value, so a partial response never clears a token or CDN
        // path already stored.
        if (response.getSessionToken() != null)
            sessionToken = response.getSessionToken();
        if (response.getCdnPath() != null)
            cdnPath = response.getCdnPath();
        AppLogger.getInstance().log(logTag, "Session set: " + response, AppLogger.LogLevel.DEBUG, AppLogger.LogTarget.LOCAL);
    }
}
