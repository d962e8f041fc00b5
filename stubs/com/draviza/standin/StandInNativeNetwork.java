// Stand-in for an ad network's native-ad SDK (MobFox, MoPub, myTarget, StartApp are not rebuilt): it keeps
// the ids it is given and builds a plain native ad object from them on initialize and on each showAd.
package com.draviza.standin;

import android.app.Activity;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.constants.AdNetworkName;

public class StandInNativeNetwork extends AdNetwork {

    public static class NativeAd {
        public final AdNetworkName network;
        public final String appId;
        public final String appKey;
        public final boolean testMode;
        public final int index;
        public final Object binder;

        NativeAd(AdNetworkName network, String appId, String appKey, boolean testMode, int index, Object binder) {
            this.network = network;
            this.appId = appId;
            this.appKey = appKey;
            this.testMode = testMode;
            this.index = index;
            this.binder = binder;
        }

        @Override
        public String toString() {
            return network + " native ad #" + index + " (app " + appId + ", binder " + binder + ")";
        }
    }

    private final AdNetworkName network;
    private String appId;
    private String appKey;
    private boolean testMode;
    private Object binder;
    private NativeAd nativeAd;

    public StandInNativeNetwork(AdNetworkName network) {
        this.network = network;
    }

    @Override
    public void initialize(String appId, String appKey, boolean testMode, Activity activity) {
        this.appId = appId;
        this.appKey = appKey;
        this.testMode = testMode;
        nativeAd = new NativeAd(network, appId, appKey, testMode, adManagerListIndex, binder);
    }

    @Override
    public void showAd(Activity activity) {
        nativeAd = new NativeAd(network, appId, appKey, testMode, adManagerListIndex, binder);
    }

    @Override
    public void setMopubViewBinder(Object binder) {
        this.binder = binder;
    }

    @Override
    public Object getNativeAdObject() {
        return nativeAd;
    }
}
