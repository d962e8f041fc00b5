/*
 * Older adapter contract with do-nothing defaults, where native loading goes through loadNativeAd,
 * which receives the activity and a request model and returns the ad object (null here).
 */
package com.draviza.mediation.adapters;

import android.app.Activity;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.AdNetworkRegistry;
import com.draviza.mediation.models.NativeAdRequest;

public class LegacyAdapterBase {

    /**
     * Registry handed in by the owner, as in the newer adapter base.
     */
    public AdNetworkRegistry callback = null;

    public AdNetwork getAd() {
        return null;
    }

    public Object loadNativeAd(int sceneIndex, Activity activity, NativeAdRequest nativeAdRequest) {
        return null;
    }

    public void initialize(String appId, String appKey, boolean testMode, Activity activity) {

    }


}
