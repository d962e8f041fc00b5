/*
 * An eagerly created singleton holding the app's mediation settings as public fields that other
 * code fills in. initialize must run first: it stores the context used by getContext,
 * getDeviceUniqueIdentifier and SharedPrefs, and seeds bundleIdentifier with the package name. The
 * last two methods only forward to AdEventDispatcher, so nothing reaches the app until a listener
 * is set there.
 */
package com.draviza.mediation;

import android.content.Context;
import android.provider.Settings;

import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.StoreType;
import com.draviza.mediation.events.AdEventDispatcher;
import com.draviza.mediation.models.NativeAdRequest;

public class DraviZa {

    private static final DraviZa instance = new DraviZa();

    private Context context;

    public StoreType platform = StoreType.Google;
    public String bundleIdentifier;
    public String productName;
    public String supportEmail;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public boolean ChildDirected;
    public boolean isHideAds;
    public NativeAdRequest[] scenesArray;
    public boolean autoMediation;
    public DraviZaShowAdMechanism showAdMechanism;

    private DraviZa() {
    }

    public static DraviZa Instance() {
        return instance;
    }

    public void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The application context outlives any Activity, so the singleton keeps it; the given
        // context is used only when getApplicationContext returns null.
        this.context = applicationContext != null ? applicationContext : context;
        bundleIdentifier = context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public String getDeviceUniqueIdentifier() {
        // Goes through the stored context, so calling it before initialize throws
        // NullPointerException.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void EnableLog(boolean enable) {
        CALogManager.Instance().setLogEnabled(enable);
    }

    public void setAutoMediation(boolean autoMediation) {
        this.autoMediation = autoMediation;
    }

    public void setShowAdMechanism(DraviZaShowAdMechanism showAdMechanism) {
        this.showAdMechanism = showAdMechanism;
    }

    public void onPostFetchMediation() {
        AdEventDispatcher.getInstance().onPostFetchMediation();
    }

    public void successfulSyncUserResponseToPlatform(String json) {
        AdEventDispatcher.getInstance().onSyncUserResponse(json);
    }
}
