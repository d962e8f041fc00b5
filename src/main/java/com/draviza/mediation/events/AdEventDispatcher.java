/*
 * A single shared relay from SDK code to the app's AdEventListener. Each method reads the listener
 * once into a local, so a setListener(null) running on another thread between the check and the
 * call cannot cause a NullPointerException. With no listener set, events are dropped silently.
 */
package com.draviza.mediation.events;

import com.draviza.mediation.constants.AdFormat;

public class AdEventDispatcher {

    private static final AdEventDispatcher instance = new AdEventDispatcher();

    /**
     * Volatile so a listener set on one thread is seen by threads that dispatch events.
     */
    private volatile AdEventListener listener;

    private AdEventDispatcher() {
    }

    public static AdEventDispatcher getInstance() {
        return instance;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void onAdResponse(String message, AdFormat adFormat, int showAdStatus) {
        AdEventListener current = listener;
        if (current != null) {
            current.onAdResponse(message, adFormat, showAdStatus);
        }
    }

    public void onSceneAdReady(AdFormat adFormat, int showAdStatus) {
        AdEventListener current = listener;
        if (current != null) {
            current.onSceneAdReady(adFormat, showAdStatus);
        }
    }

    public void onPostFetchMediation() {
        AdEventListener current = listener;
        if (current != null) {
            current.onPostFetchMediation();
        }
    }

    public void onSyncUserResponse(String json) {
        AdEventListener current = listener;
        if (current != null) {
            current.onSyncUserResponse(json);
        }
    }
}
