/*
 * Static, process-wide settings of the campaign SDK, which other classes read and write directly.
 * Parsing an AdSessionResponse overwrites the reward, dialog, skip and cache-lifetime fields.
 */
package com.draviza.sdk;

import android.content.Context;

/**
 * Settings of the campaign SDK: set by the app and by the ad server's session response.
 */
public class SdkConfig {

    public static Context context = null;

    public static String sdkVersion = "1.0";
    public static String appKey = null;

    /**
     * 24 hours in milliseconds: 24·60·60·1000 = 86,400,000, computed in long arithmetic.
     */
    public static long cacheDurationMs = 24L * 60L * 60L * 1000L;
    /**
     * Stays zero until a session response sets it.
     */
    public static long cacheTtl = 0L;

    public static String videoPrefix = "default";
    public static String imagePrefix = "default";
    public static String imageNamePrefix = "default";
    public static String aspectRatioVideo = "";

    public static String preRewardedMessage = "";
    public static String postRewardedMessage = "";
    public static String rewardCurrency = "";
    public static String privacyPolicyUrl = "";
    public static int rewardValue = 0;

    public static boolean showPreRewardDialog = false;
    public static boolean showPostRewardDialog = false;
    public static boolean skipable = false;
}
