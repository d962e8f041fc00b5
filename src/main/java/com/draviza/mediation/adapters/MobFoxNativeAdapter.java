/*
 * Keeps a growing list of MobFox native networks made through the registry callback, which must be
 * set before initialize. initialize runs once: it stores the credentials and activity and puts one
 * network at index 0. Each loadAd makes, shows and appends another network, tagged with its list
 * position. getNativeAd later fetches a network's native object by that position, and getAd
 * returns entry 0.
 */
package com.draviza.mediation.adapters;

import android.app.Activity;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MobFoxNativeAdapter extends AdapterBase {
    private String appId;
    private String appKey;
    /**
     * Makes initialize one-shot, so later calls are ignored even when they pass other credentials.
     */
    private boolean isInitialized = false;
    private boolean testMode;
    private List<Object> adList;
    private Activity activity;

    private AdNetwork checkAdNetworkAdapter() {
        AdNetwork adNetwork = callback.createAdNetwork(AdNetworkName.MOBFOXNATIVE);
        // A null network is still returned, and initialize adds it to the list, which is why
        // getNativeAd checks entries for null.
        if (adNetwork != null) {
            adNetwork.initialize(appId, appKey, testMode, activity);
            adNetwork.adManagerListIndex = adList.size();
        }
        return adNetwork;
    }

    @Override
    public AdNetwork getAd() {
        if(adList != null && adList.size()>0) {
            AdNetwork adNetwork = (AdNetwork) adList.get(0);
            return adNetwork;
        }else{
            CALogManager.Instance().Log(CALogManager.LogType.INFO, MobFoxNativeAdapter.class.getSimpleName(), DeviceUtils.getMethodName(), "adList ", "is null");
        }
        return null;
    }

    @Override
    public void loadAd(int sceneIndex) {
        AdNetwork adNetwork = checkAdNetworkAdapter();
        // Requires that initialize has run and that the registry returned a network; the index
        // equals the slot add will fill, e.g. 1 for the first load.
        adNetwork.adManagerListIndex = adList.size();
        adNetwork.showAd(activity);
        adList.add(adNetwork);
    }

    @Override
    public void initialize(String appId, String appKey, boolean testMode, Activity activity) {
        if (!isInitialized) {
            isInitialized = true;
            this.appId = appId;
            this.appKey = appKey;
            this.testMode = testMode;
            this.activity = activity;
            adList = new ArrayList<>();
            AdNetwork adNetwork = checkAdNetworkAdapter();
            adList.add(adNetwork);
        }
    }

    @Override
    public Object getNativeAd(int adIndex) {
        // After initialize and two loads the list holds three entries, so indices 0 to 2 resolve
        // and 3 returns null; calling before initialize fails on the null list.
        if(adIndex < 0 || adIndex >= adList.size()){
            return null;
        }
        AdNetwork adNetwork = (AdNetwork) adList.get(adIndex);
        if(adNetwork != null){
            return adNetwork.getNativeAdObject();
        }
        return null;
    }
}
