/*
 * Abstract ad network contract: initialize with app id, key and test flag, then show an ad or
 * return a native ad object.
 */
package com.draviza.mediation;

import android.app.Activity;

public abstract class AdNetwork {

    public int adManagerListIndex;

    public abstract void initialize(String appId, String appKey, boolean testMode, Activity activity);

    public abstract void showAd(Activity activity);

    public abstract void setMopubViewBinder(Object binder);

    public abstract Object getNativeAdObject();
}
