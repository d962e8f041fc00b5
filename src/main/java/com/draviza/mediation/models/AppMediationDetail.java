/*
 * Plain holder mirroring the mediation response, with every scalar kept as a String, even flags
 * such as childDirected and isHideAds, so these need converting before use.
 */
package com.draviza.mediation.models;

import java.util.List;

public class AppMediationDetail {
    public String message;
    public String mediationMode;
    public String childDirected;
    public String isRtb;
    public String supportURL;
    public String gpMoreAppsURL;
    public String gpRateUsURL;
    public String deviceID;
    public String appID;
    public String region;
    public String sessionToken;
    public String packageName;
    public String title;
    public String adsQueueType;
    public String isHideAds;
    public List<Sequences> sequences;
    public List<ADIDS> adIDsDetail;

    /**
     * One scene: interstitial, rewarded and interactive each have an ordered ad list, a skip-first
     * flag and a failover id, while native, icon and banner each carry a single AdDetail.
     */
    public static class Sequences {
        public String isFirstSkip;
        public String isFirstSkipRewardedVideo;
        public String isFirstSkipInteractive;
        public String failOverAdID;
        public String failOverAdIDRewardedVideo;
        public String failOverAdIDInteractive;
        public String seqTitleID;
        public List<AdDetail> interstitialAdsDetail;
        public List<AdDetail> rewardedVideoAdsDetail;
        public List<AdDetail> interactiveAdsDetail;
        public AdDetail nativeAdsDetail;
        public AdDetail iconAdsDetail;
        public AdDetail bannerAdsDetail;
    }

    /**
     * Settings of one ad slot; only enabled is typed, and width, height, position and size stay
     * strings.
     */
    public static class AdDetail {
        public String adID;
        public String width;
        public String height;
        public String position;
        public String size;
        public boolean enabled;
    }

    /**
     * One ad id entry: its value type, target OS and value, all kept as text.
     */
    public static class ADIDS {
        public String adValueType;
        public String OS;
        public String adValue;
    }
}
