package com.draviza.sdk.consent;

import java.util.Hashtable;

/**
 * Holds the user's consent parameters, which the app fills and the ad session request sends.
 */
public class ConsentManager {

    private static ConsentManager instance;

    /**
     * Hashtable rejects null keys and values, and each of its calls is synchronized.
     */
    private final Hashtable<String, Object> consentParams = new Hashtable<>();

    private ConsentManager() {
    }

    public static synchronized ConsentManager getInstance() {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }

    /**
     * This is the live table, so entries last until cleared; the consent test clears them in
     * finally.
     */
    public Hashtable<String, Object> getConsentParams() {
        return consentParams;
    }
}
