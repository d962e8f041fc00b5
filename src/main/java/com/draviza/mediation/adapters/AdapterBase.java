/*
 * Default adapter contract: every method does nothing or returns null, so a subclass overrides
 * only the calls it supports.
 */
package com.draviza.mediation.adapters;

import android.app.Activity;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.AdNetworkRegistry;

public class AdapterBase {

    /**
     * Shown subclasses call this to create networks, so set it before initialize.
     */
    public AdNetworkRegistry callback = null;

    public AdNetwork getAd() {
        return null;
    }

    public void loadAd(int sceneIndex) {

    }

    public void loadAdWithBinder(int sceneIndex,Object customBinder) {

    }

    public void initialize(String appId, String appKey, boolean testMode, Activity activity) {

    }

    public Object getNativeAd(int adIndex) {
        return null;
    }

}
